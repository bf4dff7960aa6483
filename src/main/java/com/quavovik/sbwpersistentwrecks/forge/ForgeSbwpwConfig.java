/*
 * Exposes the mod's settings to shared code through the SbwpwConfigView interface, backed by a
 * Forge config spec. The static initializer defines every entry with its default and allowed range
 * in three sections, general, effects and performance, and then builds SPEC from them. Each getter
 * reads the current value from its entry on every call, so nothing is cached here. Entries stored
 * in seconds or minutes are converted to ticks at 20 per second, while entries already in ticks or
 * blocks are returned unchanged. The values are only meaningful once Forge has loaded a config for
 * SPEC.
 */
package com.quavovik.sbwpersistentwrecks.forge;

import com.quavovik.sbwpersistentwrecks.SbwpwConfigView;

import net.minecraftforge.common.ForgeConfigSpec;

public final class ForgeSbwpwConfig implements SbwpwConfigView {
    /**
     * The single shared instance handed to code that takes a SbwpwConfigView. It holds no state of
     * its own, since every getter reads the static entries below, and the private constructor
     * stops any second instance from being made.
     */
    public static final ForgeSbwpwConfig INSTANCE = new ForgeSbwpwConfig();
    /**
     * Assigned last in the static initializer, after every entry is defined and every section is
     * popped, so the built spec contains all of them.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Package-private, so other classes in this package can read the raw entries, for example
     * seconds before conversion to ticks, without going through the interface.
     */
    static final ForgeConfigSpec.BooleanValue ENABLED;
    static final ForgeConfigSpec.IntValue EXTENDED_BURN_SECONDS;
    static final ForgeConfigSpec.IntValue COOLING_SECONDS;
    static final ForgeConfigSpec.BooleanValue KEEP_COOLED_WRECKS;
    static final ForgeConfigSpec.IntValue COOLED_LIFETIME_MINUTES;
    static final ForgeConfigSpec.BooleanValue KEEP_COLLISION;
    static final ForgeConfigSpec.BooleanValue PREVENT_WRECK_MOUNTING;
    static final ForgeConfigSpec.BooleanValue ENABLE_WRECK_DANGER_ZONES;
    static final ForgeConfigSpec.DoubleValue WRECK_DANGER_DAMAGE;
    static final ForgeConfigSpec.IntValue WRECK_DANGER_INTERVAL_TICKS;
    static final ForgeConfigSpec.IntValue DEFUSER_MIN_DURATION_SECONDS;
    static final ForgeConfigSpec.IntValue DEFUSER_MAX_DURATION_SECONDS;
    static final ForgeConfigSpec.BooleanValue ENABLE_EXTENDED_FIRE;
    static final ForgeConfigSpec.BooleanValue ENABLE_EXTENDED_SMOKE;
    static final ForgeConfigSpec.BooleanValue ENABLE_DISTANT_SMOKE_BEACON;
    static final ForgeConfigSpec.IntValue SMOKE_BEACON_DISTANCE;
    static final ForgeConfigSpec.BooleanValue ENABLE_COOLING_SMOKE;
    static final ForgeConfigSpec.BooleanValue ENABLE_SPARKS;
    static final ForgeConfigSpec.BooleanValue ENABLE_BURNING_SOUNDS;
    static final ForgeConfigSpec.DoubleValue PARTICLE_DENSITY;
    static final ForgeConfigSpec.IntValue PARTICLE_RENDER_DISTANCE;
    static final ForgeConfigSpec.IntValue SOUND_DISTANCE;
    static final ForgeConfigSpec.BooleanValue IGNITE_NEARBY_BLOCKS;
    static final ForgeConfigSpec.BooleanValue ENABLE_DEFUSER_EFFECTS;
    static final ForgeConfigSpec.BooleanValue ENABLE_SECONDARY_EXPLOSIONS;
    static final ForgeConfigSpec.BooleanValue ENABLE_SECONDARY_EXPLOSION_WARNINGS;
    static final ForgeConfigSpec.IntValue SECONDARY_EXPLOSION_WARNING_DISTANCE;
    static final ForgeConfigSpec.DoubleValue SECONDARY_EXPLOSION_CHANCE;
    static final ForgeConfigSpec.IntValue SECONDARY_EXPLOSION_MIN_DELAY_SECONDS;
    static final ForgeConfigSpec.IntValue SECONDARY_EXPLOSION_MAX_DELAY_SECONDS;
    static final ForgeConfigSpec.DoubleValue SECONDARY_EXPLOSION_POWER;
    static final ForgeConfigSpec.IntValue MAX_PERSISTENT_PER_DIMENSION;
    static final ForgeConfigSpec.IntValue MAX_BURNING_PER_CHUNK;
    static final ForgeConfigSpec.BooleanValue REDUCE_DISTANT_EFFECTS;
    static final ForgeConfigSpec.IntValue COOLED_CHECK_INTERVAL;
    static final ForgeConfigSpec.BooleanValue REMOVE_OLDEST_WHEN_LIMIT_REACHED;

    static {
        // Each push opens a named section whose keys sit under it in the config file, and each pop
        // must match it. An unmatched push would nest every later entry under the wrong section.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("general");
        ENABLED = builder.define("enabled", true);
        // comment(...) attaches only to the define call chained after it. Entries without a
        // chained comment get none in the file.
        EXTENDED_BURN_SECONDS = builder.comment("Extra burning time after the original white bar reaches zero.")
                .defineInRange("extendedBurnDurationSeconds", 2400, 0, 86_400);
        COOLING_SECONDS = builder.comment("Light smoke period after the additional fire ends.")
                .defineInRange("coolingDurationSeconds", 120, 0, 86_400);
        KEEP_COOLED_WRECKS = builder.define("keepCooledWrecks", true);
        // Lifetime is stored in minutes, and zero is the sentinel for "never expires". The ceiling
        // of 5,256,000 is large enough that cooledWreckLifetimeTicks has to clamp its tick
        // conversion.
        COOLED_LIFETIME_MINUTES = builder.comment("Zero means permanent.")
                .defineInRange("cooledWreckLifetimeMinutes", 0, 0, 5_256_000);
        KEEP_COLLISION = builder.define("keepCollision", true);
        PREVENT_WRECK_MOUNTING = builder.define("preventWreckMounting", true);
        ENABLE_WRECK_DANGER_ZONES = builder.comment("Burning wrecks lightly hurt entities standing on or inside them.")
                .define("enableWreckDangerZones", true);
        WRECK_DANGER_DAMAGE = builder.comment("Base damage in health points per danger tick. Tanks multiply this slightly.")
                .defineInRange("wreckDangerDamage", 1.0D, 0.0D, 10.0D);
        // This value is already in ticks, so wreckDangerIntervalTicks returns it unconverted. The
        // lower bound of 1 rules out a zero interval.
        WRECK_DANGER_INTERVAL_TICKS = builder.comment("Ticks between danger-zone damage pulses. 20 ticks is one second.")
                .defineInRange("wreckDangerIntervalTicks", 40, 1, 1_200);
        // The minimum and maximum defuser durations are bounded separately, 1 to 60 and 1 to 120
        // seconds. With the defaults, 3 and 8 seconds become 60 and 160 ticks.
        DEFUSER_MIN_DURATION_SECONDS = builder.comment("Fastest wreck removal channel with the Superb Warfare defuser.")
                .defineInRange("defuserMinDurationSeconds", 3, 1, 60);
        DEFUSER_MAX_DURATION_SECONDS = builder.comment("Slowest wreck removal channel with the Superb Warfare defuser. Heavy wrecks use more of this range.")
                .defineInRange("defuserMaxDurationSeconds", 8, 1, 120);
        builder.pop();

        builder.push("effects");
        ENABLE_EXTENDED_FIRE = builder.define("enableExtendedFire", true);
        ENABLE_EXTENDED_SMOKE = builder.define("enableExtendedSmoke", true);
        ENABLE_DISTANT_SMOKE_BEACON = builder.comment("Show a subtle long-range black smoke marker above large burning wrecks.")
                .define("enableDistantSmokeBeacon", true);
        SMOKE_BEACON_DISTANCE = builder.comment("Max distance in blocks for distant smoke beacon particles.")
                .defineInRange("smokeBeaconDistance", 512, 0, 768);
        ENABLE_COOLING_SMOKE = builder.define("enableCoolingSmoke", true);
        ENABLE_SPARKS = builder.define("enableSparks", true);
        ENABLE_BURNING_SOUNDS = builder.define("enableBurningSounds", true);
        PARTICLE_DENSITY = builder.defineInRange("particleDensity", 1.0D, 0.0D, 10.0D);
        PARTICLE_RENDER_DISTANCE = builder.defineInRange("particleRenderDistance", 512, 0, 512);
        SOUND_DISTANCE = builder.defineInRange("soundDistance", 64, 0, 512);
        IGNITE_NEARBY_BLOCKS = builder.define("igniteNearbyBlocks", false);
        ENABLE_DEFUSER_EFFECTS = builder.comment("Show sound and particles while salvaging with the defuser. The actionbar progress remains visible.")
                .define("enableDefuserEffects", true);
        ENABLE_SECONDARY_EXPLOSIONS = builder.comment("Burning wrecks can occasionally detonate remaining ammunition once.")
                .define("enableSecondaryExplosions", true);
        ENABLE_SECONDARY_EXPLOSION_WARNINGS = builder.comment("Warn nearby players when a burning wreck has armed ammunition.")
                .define("enableSecondaryExplosionWarnings", true);
        SECONDARY_EXPLOSION_WARNING_DISTANCE = builder.comment("Distance in blocks for unstable ammunition actionbar warnings and crackle sounds.")
                .defineInRange("secondaryExplosionWarningDistance", 28, 0, 128);
        // The chance is a probability between 0 and 1. The default of 0.12 is the base value that
        // the comment says is multiplied for heavy ammunition vehicles.
        SECONDARY_EXPLOSION_CHANCE = builder.comment("Base chance per wreck. Heavy ammo vehicles multiply this internally.")
                .defineInRange("secondaryExplosionChance", 0.12D, 0.0D, 1.0D);
        // Both delay bounds count from the start of the extended burning phase and are stored in
        // seconds. The getters turn the defaults of 20 and 240 seconds into 400 and 4,800 ticks.
        SECONDARY_EXPLOSION_MIN_DELAY_SECONDS = builder.comment("Minimum delay after the extended burning phase starts.")
                .defineInRange("secondaryExplosionMinDelaySeconds", 20, 0, 86_400);
        SECONDARY_EXPLOSION_MAX_DELAY_SECONDS = builder.comment("Maximum delay after the extended burning phase starts.")
                .defineInRange("secondaryExplosionMaxDelaySeconds", 240, 0, 86_400);
        SECONDARY_EXPLOSION_POWER = builder.comment("Base explosion power. TNT is 4.0; this defaults lower.")
                .defineInRange("secondaryExplosionPower", 2.0D, 0.0D, 10.0D);
        builder.pop();

        // The caps in this section are counts of wrecks, not ticks. The check interval at the end
        // of the section is already in ticks and is returned unconverted.
        builder.push("performance");
        MAX_PERSISTENT_PER_DIMENSION = builder.defineInRange("maximumPersistentWrecksPerDimension", 250, 1, 10_000);
        MAX_BURNING_PER_CHUNK = builder.defineInRange("maximumBurningWrecksPerChunk", 32, 1, 1024);
        REDUCE_DISTANT_EFFECTS = builder.define("reduceDistantEffects", true);
        COOLED_CHECK_INTERVAL = builder.defineInRange("cooledWreckCheckIntervalTicks", 200, 1, 72_000);
        REMOVE_OLDEST_WHEN_LIMIT_REACHED = builder.define("removeOldestWhenDimensionLimitIsReached", true);
        builder.pop();
        // The build happens only after the last pop, so the section stack is empty when the spec
        // is fixed.
        SPEC = builder.build();
    }

    private ForgeSbwpwConfig() {
    }

    @Override
    public boolean enabled() {
        return ENABLED.get();
    }

    @Override
    public int extendedBurnDurationTicks() {
        // Converts seconds to ticks. The default of 2,400 seconds gives 48,000 ticks, and the
        // maximum of 86,400 seconds gives 1,728,000 ticks, which fits comfortably in an int.
        return EXTENDED_BURN_SECONDS.get() * 20;
    }

    @Override
    public int coolingDurationTicks() {
        return COOLING_SECONDS.get() * 20;
    }

    @Override
    public boolean keepCooledWrecks() {
        return KEEP_COOLED_WRECKS.get();
    }

    /**
     * The minutes are widened to long before multiplying by 1,200 ticks per minute. At the
     * ceiling, 5,256,000 × 1,200 = 6,307,200,000, which is above Integer.MAX_VALUE
     * (2,147,483,647), so the result is clamped to the int maximum. Zero passes through as 0,
     * which keeps its "permanent" meaning.
     */
    @Override
    public int cooledWreckLifetimeTicks() {
        // Large minute values exceed the int range once converted to ticks
        return (int) Math.min((long) COOLED_LIFETIME_MINUTES.get() * 60 * 20, Integer.MAX_VALUE);
    }

    @Override
    public boolean keepCollision() {
        return KEEP_COLLISION.get();
    }

    @Override
    public boolean preventWreckMounting() {
        return PREVENT_WRECK_MOUNTING.get();
    }

    @Override
    public boolean enableWreckDangerZones() {
        return ENABLE_WRECK_DANGER_ZONES.get();
    }

    @Override
    public double wreckDangerDamage() {
        return WRECK_DANGER_DAMAGE.get();
    }

    @Override
    public int wreckDangerIntervalTicks() {
        return WRECK_DANGER_INTERVAL_TICKS.get();
    }

    @Override
    public int defuserMinDurationTicks() {
        // With the bounds of 1 to 60 seconds, the result ranges from 20 to 1,200 ticks.
        return DEFUSER_MIN_DURATION_SECONDS.get() * 20;
    }

    @Override
    public int defuserMaxDurationTicks() {
        // With the bounds of 1 to 120 seconds, the result ranges from 20 to 2,400 ticks.
        return DEFUSER_MAX_DURATION_SECONDS.get() * 20;
    }

    @Override
    public boolean enableExtendedFire() {
        return ENABLE_EXTENDED_FIRE.get();
    }

    @Override
    public boolean enableExtendedSmoke() {
        return ENABLE_EXTENDED_SMOKE.get();
    }

    @Override
    public boolean enableDistantSmokeBeacon() {
        return ENABLE_DISTANT_SMOKE_BEACON.get();
    }

    @Override
    public int smokeBeaconDistance() {
        return SMOKE_BEACON_DISTANCE.get();
    }

    @Override
    public boolean enableCoolingSmoke() {
        return ENABLE_COOLING_SMOKE.get();
    }

    @Override
    public boolean enableSparks() {
        return ENABLE_SPARKS.get();
    }

    @Override
    public boolean enableBurningSounds() {
        return ENABLE_BURNING_SOUNDS.get();
    }

    @Override
    public double particleDensity() {
        return PARTICLE_DENSITY.get();
    }

    @Override
    public int particleRenderDistance() {
        return PARTICLE_RENDER_DISTANCE.get();
    }

    @Override
    public int soundDistance() {
        return SOUND_DISTANCE.get();
    }

    @Override
    public boolean igniteNearbyBlocks() {
        return IGNITE_NEARBY_BLOCKS.get();
    }

    @Override
    public boolean enableDefuserEffects() {
        return ENABLE_DEFUSER_EFFECTS.get();
    }

    @Override
    public boolean enableSecondaryExplosions() {
        return ENABLE_SECONDARY_EXPLOSIONS.get();
    }

    @Override
    public boolean enableSecondaryExplosionWarnings() {
        return ENABLE_SECONDARY_EXPLOSION_WARNINGS.get();
    }

    @Override
    public int secondaryExplosionWarningDistance() {
        return SECONDARY_EXPLOSION_WARNING_DISTANCE.get();
    }

    @Override
    public double secondaryExplosionChance() {
        return SECONDARY_EXPLOSION_CHANCE.get();
    }

    @Override
    public int secondaryExplosionMinDelayTicks() {
        // Uses the same seconds-to-ticks factor as the max delay, so the two results stay
        // comparable in tick units.
        return SECONDARY_EXPLOSION_MIN_DELAY_SECONDS.get() * 20;
    }

    @Override
    public int secondaryExplosionMaxDelayTicks() {
        return SECONDARY_EXPLOSION_MAX_DELAY_SECONDS.get() * 20;
    }

    @Override
    public double secondaryExplosionPower() {
        return SECONDARY_EXPLOSION_POWER.get();
    }

    @Override
    public int maximumPersistentWrecksPerDimension() {
        return MAX_PERSISTENT_PER_DIMENSION.get();
    }

    @Override
    public int maximumBurningWrecksPerChunk() {
        return MAX_BURNING_PER_CHUNK.get();
    }

    @Override
    public boolean reduceDistantEffects() {
        return REDUCE_DISTANT_EFFECTS.get();
    }

    @Override
    public int cooledWreckCheckIntervalTicks() {
        return COOLED_CHECK_INTERVAL.get();
    }

    @Override
    public boolean removeOldestWhenDimensionLimitIsReached() {
        return REMOVE_OLDEST_WHEN_LIMIT_REACHED.get();
    }
}
