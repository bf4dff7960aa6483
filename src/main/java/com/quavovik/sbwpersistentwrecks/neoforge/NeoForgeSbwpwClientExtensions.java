/*
 * Registers a mod configuration screen with NeoForge and builds that screen from the mod's config
 * values. registerConfigScreen attaches a factory to the given mod container. When the factory
 * runs, it calls createConfigScreen, which builds a new SbwpwConfigScreen around the parent screen
 * and a newly built entry list. Each entry reads and writes one static NeoForgeSbwpwConfig value
 * through getter and setter method references, so the screen and the config share that state. The
 * screen is also handed NeoForgeSbwpwConfig.SPEC::save as its save action. Nothing is built until
 * the factory is invoked, so registration itself creates no screen.
 */
package com.quavovik.sbwpersistentwrecks.neoforge;

import com.quavovik.sbwpersistentwrecks.client.SbwpwConfigScreen;
import com.quavovik.sbwpersistentwrecks.client.SbwpwConfigScreen.Category;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * The class is final and package-private, so only code in the neoforge package can reach it. All
 * of its behaviour is static and sits behind the one registration method; the other two methods
 * are private helpers that run only when the factory is called.
 */
final class NeoForgeSbwpwClientExtensions {
    /**
     * The empty private constructor stops instances from being made, since the class holds only
     * static helpers and keeps no per-instance state.
     */
    private NeoForgeSbwpwClientExtensions() {
    }

    /**
     * Callers must pass the mod's own container, because the extension point is stored on that
     * container and belongs to it. The method only registers a factory; no screen exists until the
     * framework invokes that factory. It references client GUI types such as Screen, so it needs
     * those classes to be loadable wherever it is called.
     */
    static void registerConfigScreen(ModContainer modContainer) {
        // The lambda matches IConfigScreenFactory's two-argument shape but ignores the container
        // argument. Only the parent is forwarded, so the config screen can hand control back to
        // whichever screen opened it. Each call to the factory builds a new screen, not a shared
        // one.
        IConfigScreenFactory factory = (container, parent) -> createConfigScreen(parent);
        // The factory is stored under the IConfigScreenFactory class as its key. The framework
        // uses that same key to look the factory up later, so the key type and the factory's type
        // must match.
        modContainer.registerExtensionPoint(IConfigScreenFactory.class, factory);
    }

    /**
     * Each call makes a new entry list and a new screen. Values are not copied in here; the screen
     * reads them through the getters whenever it asks, so it sees current config state. The bound
     * reference SPEC::save is evaluated at this point, so SPEC must already be non-null or the
     * call throws NullPointerException.
     */
    private static Screen createConfigScreen(Screen parent) {
        // The arguments go in this order: the parent to return to, the entry list, and the save
        // action. Setters change the in-memory config values, while SPEC::save is given to the
        // screen separately, so when changes are persisted depends on when the screen runs that
        // action.
        return new SbwpwConfigScreen(parent, configEntries(), NeoForgeSbwpwConfig.SPEC::save);
    }

    /**
     * Entries are grouped in order: 12 GENERAL, 19 EFFECTS, then 5 PERFORMANCE, and List.of keeps
     * that order. The only boolean that defaults to false is igniteNearbyBlocks. A 40-tick danger
     * interval is 2 seconds at 20 ticks per second. The secondary chance of 0.12 sits in a 0.0 to
     * 1.0 range, matching a probability. The defuser minimum and maximum have separate bounds,
     * 1–60 and 1–120 seconds, and so do the two secondary delays, 0 to 86,400 each. Their defaults
     * of 3 and 8, and 20 and 240, put each minimum below its maximum.
     */
    private static List<SbwpwConfigScreen.ConfigEntry> configEntries() {
        // Entries take category, key, label, tooltip, default, then min and max for
        // numbers, then getter and setter. List.of gives a fixed list that rejects null entries.
        // The ranges are written as products so their units stay visible: 40 * 60 is 2,400 seconds
        // (40 minutes) and 24 * 60 * 60 is 86,400 seconds (one day). The cooled lifetime cap, 10 *
        // 365 * 24 * 60, is 5,256,000 minutes, roughly ten years without leap days, and fits
        // easily in an int. Its default of 0 means permanent, not instant removal. At 20 ticks per
        // second, the 1,200-tick danger cap is one minute and the 72,000-tick check cap is one
        // hour. Both interval minimums are 1 tick, so zero is never offered.
        return List.of(
            SbwpwConfigScreen.bool(Category.GENERAL, "enabled", "Enabled",
                "Master switch for persistent wreck logic.", true,
                NeoForgeSbwpwConfig.ENABLED::get, NeoForgeSbwpwConfig.ENABLED::set),
            SbwpwConfigScreen.integer(Category.GENERAL, "extendedBurnDurationSeconds",
                "Extended Burn Seconds", "Extra fire time after the white bar reaches zero.",
                40 * 60, 0, 24 * 60 * 60, NeoForgeSbwpwConfig.EXTENDED_BURN_SECONDS::get,
                NeoForgeSbwpwConfig.EXTENDED_BURN_SECONDS::set),
            SbwpwConfigScreen.integer(Category.GENERAL, "coolingDurationSeconds",
                "Cooling Seconds", "Light smoke time after the extra fire ends.",
                120, 0, 24 * 60 * 60, NeoForgeSbwpwConfig.COOLING_SECONDS::get,
                NeoForgeSbwpwConfig.COOLING_SECONDS::set),
            SbwpwConfigScreen.bool(Category.GENERAL, "keepCooledWrecks", "Keep Cooled Wrecks",
                "Keep wrecks after all fire and smoke finishes.", true,
                NeoForgeSbwpwConfig.KEEP_COOLED_WRECKS::get, NeoForgeSbwpwConfig.KEEP_COOLED_WRECKS::set),
            SbwpwConfigScreen.integer(Category.GENERAL, "cooledWreckLifetimeMinutes",
                "Cooled Lifetime Minutes", "How long cooled wrecks stay; zero is permanent.",
                0, 0, 10 * 365 * 24 * 60, NeoForgeSbwpwConfig.COOLED_LIFETIME_MINUTES::get,
                NeoForgeSbwpwConfig.COOLED_LIFETIME_MINUTES::set),
            SbwpwConfigScreen.bool(Category.GENERAL, "keepCollision", "Keep Collision",
                "Keep the wreck collision box active.", true,
                NeoForgeSbwpwConfig.KEEP_COLLISION::get, NeoForgeSbwpwConfig.KEEP_COLLISION::set),
            SbwpwConfigScreen.bool(Category.GENERAL, "preventWreckMounting", "Prevent Mounting",
                "Stop players from entering destroyed wrecks.", true,
                NeoForgeSbwpwConfig.PREVENT_WRECK_MOUNTING::get, NeoForgeSbwpwConfig.PREVENT_WRECK_MOUNTING::set),
            SbwpwConfigScreen.bool(Category.GENERAL, "enableWreckDangerZones", "Danger Zones",
                "Burning wrecks lightly hurt entities touching them.", true,
                NeoForgeSbwpwConfig.ENABLE_WRECK_DANGER_ZONES::get, NeoForgeSbwpwConfig.ENABLE_WRECK_DANGER_ZONES::set),
            SbwpwConfigScreen.decimal(Category.GENERAL, "wreckDangerDamage", "Danger Damage",
                "Base damage per pulse; tanks multiply it slightly.", 1.0, 0.0, 10.0,
                NeoForgeSbwpwConfig.WRECK_DANGER_DAMAGE::get, NeoForgeSbwpwConfig.WRECK_DANGER_DAMAGE::set),
            SbwpwConfigScreen.integer(Category.GENERAL, "wreckDangerIntervalTicks",
                "Danger Interval", "Ticks between danger damage pulses.", 40, 1, 1200,
                NeoForgeSbwpwConfig.WRECK_DANGER_INTERVAL_TICKS::get, NeoForgeSbwpwConfig.WRECK_DANGER_INTERVAL_TICKS::set),
            SbwpwConfigScreen.integer(Category.GENERAL, "defuserMinDurationSeconds",
                "Defuser Min Seconds", "Fastest salvage channel time with the defuser.", 3, 1, 60,
                NeoForgeSbwpwConfig.DEFUSER_MIN_DURATION_SECONDS::get, NeoForgeSbwpwConfig.DEFUSER_MIN_DURATION_SECONDS::set),
            SbwpwConfigScreen.integer(Category.GENERAL, "defuserMaxDurationSeconds",
                "Defuser Max Seconds", "Slowest salvage channel time with the defuser.", 8, 1, 120,
                NeoForgeSbwpwConfig.DEFUSER_MAX_DURATION_SECONDS::get, NeoForgeSbwpwConfig.DEFUSER_MAX_DURATION_SECONDS::set),
            SbwpwConfigScreen.bool(Category.EFFECTS, "enableExtendedFire", "Extended Fire",
                "Show flames during the extra burning phase.", true,
                NeoForgeSbwpwConfig.ENABLE_EXTENDED_FIRE::get, NeoForgeSbwpwConfig.ENABLE_EXTENDED_FIRE::set),
            SbwpwConfigScreen.bool(Category.EFFECTS, "enableExtendedSmoke", "Extended Smoke",
                "Show the tall black smoke column.", true,
                NeoForgeSbwpwConfig.ENABLE_EXTENDED_SMOKE::get, NeoForgeSbwpwConfig.ENABLE_EXTENDED_SMOKE::set),
            SbwpwConfigScreen.bool(Category.EFFECTS, "enableDistantSmokeBeacon", "Distant Smoke Beacon",
                "Subtle long-range smoke above large burning wrecks.", true,
                NeoForgeSbwpwConfig.ENABLE_DISTANT_SMOKE_BEACON::get, NeoForgeSbwpwConfig.ENABLE_DISTANT_SMOKE_BEACON::set),
            SbwpwConfigScreen.integer(Category.EFFECTS, "smokeBeaconDistance", "Beacon Distance",
                "Max blocks for distant smoke beacon particles.", 512, 0, 768,
                NeoForgeSbwpwConfig.SMOKE_BEACON_DISTANCE::get, NeoForgeSbwpwConfig.SMOKE_BEACON_DISTANCE::set),
            SbwpwConfigScreen.bool(Category.EFFECTS, "enableCoolingSmoke", "Cooling Smoke",
                "Show lighter smoke while the wreck cools.", true,
                NeoForgeSbwpwConfig.ENABLE_COOLING_SMOKE::get, NeoForgeSbwpwConfig.ENABLE_COOLING_SMOKE::set),
            SbwpwConfigScreen.bool(Category.EFFECTS, "enableSparks", "Sparks",
                "Show embers and sparks around burning wrecks.", true,
                NeoForgeSbwpwConfig.ENABLE_SPARKS::get, NeoForgeSbwpwConfig.ENABLE_SPARKS::set),
            SbwpwConfigScreen.bool(Category.EFFECTS, "enableBurningSounds", "Burning Sounds",
                "Play fire sounds near burning wrecks.", true,
                NeoForgeSbwpwConfig.ENABLE_BURNING_SOUNDS::get, NeoForgeSbwpwConfig.ENABLE_BURNING_SOUNDS::set),
            SbwpwConfigScreen.decimal(Category.EFFECTS, "particleDensity", "Particle Density",
                "Multiplier for fire, smoke, and spark particles.", 1.0, 0.0, 10.0,
                NeoForgeSbwpwConfig.PARTICLE_DENSITY::get, NeoForgeSbwpwConfig.PARTICLE_DENSITY::set),
            SbwpwConfigScreen.integer(Category.EFFECTS, "particleRenderDistance", "Particle Render Distance",
                "Max distance for wreck particles.", 512, 0, 512,
                NeoForgeSbwpwConfig.PARTICLE_RENDER_DISTANCE::get, NeoForgeSbwpwConfig.PARTICLE_RENDER_DISTANCE::set),
            SbwpwConfigScreen.integer(Category.EFFECTS, "soundDistance", "Sound Distance",
                "Max distance for burning wreck sounds.", 64, 0, 512,
                NeoForgeSbwpwConfig.SOUND_DISTANCE::get, NeoForgeSbwpwConfig.SOUND_DISTANCE::set),
            SbwpwConfigScreen.bool(Category.EFFECTS, "igniteNearbyBlocks", "Ignite Nearby Blocks",
                "Allow burning wrecks to light nearby blocks.", false,
                NeoForgeSbwpwConfig.IGNITE_NEARBY_BLOCKS::get, NeoForgeSbwpwConfig.IGNITE_NEARBY_BLOCKS::set),
            SbwpwConfigScreen.bool(Category.EFFECTS, "enableDefuserEffects", "Defuser Effects",
                "Show sound and particles while salvaging with the defuser.", true,
                NeoForgeSbwpwConfig.ENABLE_DEFUSER_EFFECTS::get, NeoForgeSbwpwConfig.ENABLE_DEFUSER_EFFECTS::set),
            SbwpwConfigScreen.bool(Category.EFFECTS, "enableSecondaryExplosions", "Secondary Explosions",
                "Allow burning wrecks to detonate remaining ammunition once.", true,
                NeoForgeSbwpwConfig.ENABLE_SECONDARY_EXPLOSIONS::get, NeoForgeSbwpwConfig.ENABLE_SECONDARY_EXPLOSIONS::set),
            SbwpwConfigScreen.bool(Category.EFFECTS, "enableSecondaryExplosionWarnings", "Explosion Warnings",
                "Warn nearby players when ammunition becomes unstable.", true,
                NeoForgeSbwpwConfig.ENABLE_SECONDARY_EXPLOSION_WARNINGS::get,
                NeoForgeSbwpwConfig.ENABLE_SECONDARY_EXPLOSION_WARNINGS::set),
            SbwpwConfigScreen.integer(Category.EFFECTS, "secondaryExplosionWarningDistance", "Warning Distance",
                "Blocks for unstable ammunition warnings.", 28, 0, 128,
                NeoForgeSbwpwConfig.SECONDARY_EXPLOSION_WARNING_DISTANCE::get,
                NeoForgeSbwpwConfig.SECONDARY_EXPLOSION_WARNING_DISTANCE::set),
            SbwpwConfigScreen.decimal(Category.EFFECTS, "secondaryExplosionChance", "Secondary Chance",
                "Base chance per wreck; tanks and ammo vehicles multiply it.", 0.12, 0.0, 1.0,
                NeoForgeSbwpwConfig.SECONDARY_EXPLOSION_CHANCE::get,
                NeoForgeSbwpwConfig.SECONDARY_EXPLOSION_CHANCE::set),
            SbwpwConfigScreen.integer(Category.EFFECTS, "secondaryExplosionMinDelaySeconds", "Secondary Min Delay",
                "Minimum seconds before a secondary explosion can happen.", 20, 0, 24 * 60 * 60,
                NeoForgeSbwpwConfig.SECONDARY_EXPLOSION_MIN_DELAY_SECONDS::get,
                NeoForgeSbwpwConfig.SECONDARY_EXPLOSION_MIN_DELAY_SECONDS::set),
            SbwpwConfigScreen.integer(Category.EFFECTS, "secondaryExplosionMaxDelaySeconds", "Secondary Max Delay",
                "Maximum seconds before a secondary explosion can happen.", 240, 0, 24 * 60 * 60,
                NeoForgeSbwpwConfig.SECONDARY_EXPLOSION_MAX_DELAY_SECONDS::get,
                NeoForgeSbwpwConfig.SECONDARY_EXPLOSION_MAX_DELAY_SECONDS::set),
            SbwpwConfigScreen.decimal(Category.EFFECTS, "secondaryExplosionPower", "Secondary Power",
                "Base explosion power; TNT is 4.0.", 2.0, 0.0, 10.0,
                NeoForgeSbwpwConfig.SECONDARY_EXPLOSION_POWER::get,
                NeoForgeSbwpwConfig.SECONDARY_EXPLOSION_POWER::set),
            SbwpwConfigScreen.integer(Category.PERFORMANCE, "maximumPersistentWrecksPerDimension",
                "Max Wrecks Per Dimension", "Limit persistent wrecks in one dimension.", 250, 1, 10_000,
                NeoForgeSbwpwConfig.MAX_PERSISTENT_PER_DIMENSION::get,
                NeoForgeSbwpwConfig.MAX_PERSISTENT_PER_DIMENSION::set),
            SbwpwConfigScreen.integer(Category.PERFORMANCE, "maximumBurningWrecksPerChunk",
                "Max Burning Per Chunk", "Limit active burning wreck effects per chunk.", 32, 1, 1024,
                NeoForgeSbwpwConfig.MAX_BURNING_PER_CHUNK::get,
                NeoForgeSbwpwConfig.MAX_BURNING_PER_CHUNK::set),
            SbwpwConfigScreen.bool(Category.PERFORMANCE, "reduceDistantEffects",
                "Reduce Distant Effects", "Lower particle load far away from the player.", true,
                NeoForgeSbwpwConfig.REDUCE_DISTANT_EFFECTS::get, NeoForgeSbwpwConfig.REDUCE_DISTANT_EFFECTS::set),
            SbwpwConfigScreen.integer(Category.PERFORMANCE, "cooledWreckCheckIntervalTicks",
                "Cooled Check Interval", "Tick interval for cooled wreck cleanup checks.", 200, 1, 72_000,
                NeoForgeSbwpwConfig.COOLED_CHECK_INTERVAL::get, NeoForgeSbwpwConfig.COOLED_CHECK_INTERVAL::set),
            SbwpwConfigScreen.bool(Category.PERFORMANCE, "removeOldestWhenDimensionLimitIsReached",
                "Remove Oldest At Limit", "Delete the oldest wreck when the dimension limit is hit.", true,
                NeoForgeSbwpwConfig.REMOVE_OLDEST_WHEN_LIMIT_REACHED::get,
                NeoForgeSbwpwConfig.REMOVE_OLDEST_WHEN_LIMIT_REACHED::set)
        );
    }
}
