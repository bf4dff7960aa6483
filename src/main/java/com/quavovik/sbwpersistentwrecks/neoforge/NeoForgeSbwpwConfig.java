/*
 * Declares the mod's server settings as a NeoForge config schema and serves them to shared code
 * through the SbwpwConfigView interface, using the single INSTANCE. The static block builds one
 * ModConfigSpec with three sections (general, effects, performance) and keeps a value handle for
 * each key. Each getter reads its handle when called, so callers see whatever values are loaded at
 * that moment. Second-based settings become game ticks by multiplying by 20. Settings already
 * stored in ticks, distances, chances, powers and flags are returned unchanged.
 */
package com.quavovik.sbwpersistentwrecks.neoforge;

import com.quavovik.sbwpersistentwrecks.SbwpwConfigView;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class NeoForgeSbwpwConfig implements SbwpwConfigView {
    /**
     * INSTANCE is created before the static block assigns the handles. That order causes no
     * problem because the constructor reads nothing, and every getter reads its handle only when
     * it is called.
     */
    public static final NeoForgeSbwpwConfig INSTANCE = new NeoForgeSbwpwConfig();

    /**
     * SPEC holds the complete schema. It is assigned once, at the end of the static block, after
     * every section has been closed.
     */
    public static final ModConfigSpec SPEC;

    /**
     * These package-private handles stay bound to their keys. Calling get() on one returns the
     * value currently loaded for that key, not a copy taken at build time.
     */
    static final ModConfigSpec.BooleanValue ENABLED;
    static final ModConfigSpec.IntValue EXTENDED_BURN_SECONDS;
    static final ModConfigSpec.IntValue COOLING_SECONDS;
    static final ModConfigSpec.BooleanValue KEEP_COOLED_WRECKS;
    static final ModConfigSpec.IntValue COOLED_LIFETIME_MINUTES;
    static final ModConfigSpec.BooleanValue KEEP_COLLISION;
    static final ModConfigSpec.BooleanValue PREVENT_WRECK_MOUNTING;
    static final ModConfigSpec.BooleanValue ENABLE_WRECK_DANGER_ZONES;
    static final ModConfigSpec.DoubleValue WRECK_DANGER_DAMAGE;
    static final ModConfigSpec.IntValue WRECK_DANGER_INTERVAL_TICKS;
    static final ModConfigSpec.IntValue DEFUSER_MIN_DURATION_SECONDS;
    static final ModConfigSpec.IntValue DEFUSER_MAX_DURATION_SECONDS;

    static final ModConfigSpec.BooleanValue ENABLE_EXTENDED_FIRE;
    static final ModConfigSpec.BooleanValue ENABLE_EXTENDED_SMOKE;
    static final ModConfigSpec.BooleanValue ENABLE_DISTANT_SMOKE_BEACON;
    static final ModConfigSpec.IntValue SMOKE_BEACON_DISTANCE;
    static final ModConfigSpec.BooleanValue ENABLE_COOLING_SMOKE;
    static final ModConfigSpec.BooleanValue ENABLE_SPARKS;
    static final ModConfigSpec.BooleanValue ENABLE_BURNING_SOUNDS;
    static final ModConfigSpec.DoubleValue PARTICLE_DENSITY;
    static final ModConfigSpec.IntValue PARTICLE_RENDER_DISTANCE;
    static final ModConfigSpec.IntValue SOUND_DISTANCE;
    static final ModConfigSpec.BooleanValue IGNITE_NEARBY_BLOCKS;
    static final ModConfigSpec.BooleanValue ENABLE_DEFUSER_EFFECTS;
    static final ModConfigSpec.BooleanValue ENABLE_SECONDARY_EXPLOSIONS;
    static final ModConfigSpec.BooleanValue ENABLE_SECONDARY_EXPLOSION_WARNINGS;
    static final ModConfigSpec.IntValue SECONDARY_EXPLOSION_WARNING_DISTANCE;
    static final ModConfigSpec.DoubleValue SECONDARY_EXPLOSION_CHANCE;
    static final ModConfigSpec.IntValue SECONDARY_EXPLOSION_MIN_DELAY_SECONDS;
    static final ModConfigSpec.IntValue SECONDARY_EXPLOSION_MAX_DELAY_SECONDS;
    static final ModConfigSpec.DoubleValue SECONDARY_EXPLOSION_POWER;

    static final ModConfigSpec.IntValue MAX_PERSISTENT_PER_DIMENSION;
    static final ModConfigSpec.IntValue MAX_BURNING_PER_CHUNK;
    static final ModConfigSpec.BooleanValue REDUCE_DISTANT_EFFECTS;
    static final ModConfigSpec.IntValue COOLED_CHECK_INTERVAL;
    static final ModConfigSpec.BooleanValue REMOVE_OLDEST_WHEN_LIMIT_REACHED;

    static {
        // Each comment() call applies only to the define that follows it. push and pop nest key
        // names, so "enabled" is stored as general.enabled.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.push("general");
        ENABLED = builder.define("enabled", true);
        // Ranges that end at 86,400 seconds still fit in an int after the tick conversion: 86,400
        // × 20 = 1,728,000.
        EXTENDED_BURN_SECONDS = builder
                .comment("Extra burning time after the original white bar reaches zero.")
                .defineInRange("extendedBurnDurationSeconds", 2400, 0, 86_400);
        COOLING_SECONDS = builder
                .comment("Light smoke period after the additional fire ends.")
                .defineInRange("coolingDurationSeconds", 120, 0, 86_400);
        KEEP_COOLED_WRECKS = builder.define("keepCooledWrecks", true);
        // The upper bound is 5,256,000 minutes. The lifetime getter clamps that value when it
        // converts it to ticks.
        COOLED_LIFETIME_MINUTES = builder.comment("Zero means permanent.").defineInRange("cooledWreckLifetimeMinutes", 0, 0, 5_256_000);
        KEEP_COLLISION = builder.define("keepCollision", true);
        PREVENT_WRECK_MOUNTING = builder.define("preventWreckMounting", true);
        ENABLE_WRECK_DANGER_ZONES = builder
                .comment("Burning wrecks lightly hurt entities standing on or inside them.")
                .define("enableWreckDangerZones", true);
        WRECK_DANGER_DAMAGE = builder
                .comment("Base damage in health points per danger tick. Tanks multiply this slightly.")
                .defineInRange("wreckDangerDamage", 1.0, 0.0, 10.0);
        WRECK_DANGER_INTERVAL_TICKS = builder
                .comment("Ticks between danger-zone damage pulses. 20 ticks is one second.")
                .defineInRange("wreckDangerIntervalTicks", 40, 1, 1200);
        // The minimum and maximum defuser durations are validated separately (1–60 and 1–120
        // seconds). Each is converted to ticks independently.
        DEFUSER_MIN_DURATION_SECONDS = builder
                .comment("Fastest wreck removal channel with the Superb Warfare defuser.")
                .defineInRange("defuserMinDurationSeconds", 3, 1, 60);
        DEFUSER_MAX_DURATION_SECONDS = builder
                .comment("Slowest wreck removal channel with the Superb Warfare defuser. Heavy wrecks use more of this range.")
                .defineInRange("defuserMaxDurationSeconds", 8, 1, 120);
        // Every pop must match a push. A missing pop would nest all later sections under general.
        builder.pop();

        builder.push("effects");
        ENABLE_EXTENDED_FIRE = builder.define("enableExtendedFire", true);
        ENABLE_EXTENDED_SMOKE = builder.define("enableExtendedSmoke", true);
        ENABLE_DISTANT_SMOKE_BEACON = builder
                .comment("Show a subtle long-range black smoke marker above large burning wrecks.")
                .define("enableDistantSmokeBeacon", true);
        // The beacon distance may go up to 768 blocks. particleRenderDistance is capped at 512.
        SMOKE_BEACON_DISTANCE = builder.comment("Max distance in blocks for distant smoke beacon particles.").defineInRange("smokeBeaconDistance", 512, 0, 768);
        ENABLE_COOLING_SMOKE = builder.define("enableCoolingSmoke", true);
        ENABLE_SPARKS = builder.define("enableSparks", true);
        ENABLE_BURNING_SOUNDS = builder.define("enableBurningSounds", true);
        PARTICLE_DENSITY = builder.defineInRange("particleDensity", 1.0, 0.0, 10.0);
        PARTICLE_RENDER_DISTANCE = builder.defineInRange("particleRenderDistance", 512, 0, 512);
        SOUND_DISTANCE = builder.defineInRange("soundDistance", 64, 0, 512);
        IGNITE_NEARBY_BLOCKS = builder.define("igniteNearbyBlocks", false);
        ENABLE_DEFUSER_EFFECTS = builder
                .comment("Show sound and particles while salvaging with the defuser. The actionbar progress remains visible.")
                .define("enableDefuserEffects", true);
        ENABLE_SECONDARY_EXPLOSIONS = builder
                .comment("Burning wrecks can occasionally detonate remaining ammunition once.")
                .define("enableSecondaryExplosions", true);
        ENABLE_SECONDARY_EXPLOSION_WARNINGS = builder
                .comment("Warn nearby players when a burning wreck has armed ammunition.")
                .define("enableSecondaryExplosionWarnings", true);
        SECONDARY_EXPLOSION_WARNING_DISTANCE = builder
                .comment("Distance in blocks for unstable ammunition actionbar warnings and crackle sounds.")
                .defineInRange("secondaryExplosionWarningDistance", 28, 0, 128);
        // The chance is bounded to 0.0–1.0, so it is returned as stored, with no rescaling.
        SECONDARY_EXPLOSION_CHANCE = builder
                .comment("Base chance per wreck. Heavy ammo vehicles multiply this internally.")
                .defineInRange("secondaryExplosionChance", 0.12, 0.0, 1.0);
        // Both delay bounds are stored in seconds and converted to ticks by their getters.
        SECONDARY_EXPLOSION_MIN_DELAY_SECONDS = builder
                .comment("Minimum delay after the extended burning phase starts.")
                .defineInRange("secondaryExplosionMinDelaySeconds", 20, 0, 86_400);
        SECONDARY_EXPLOSION_MAX_DELAY_SECONDS = builder
                .comment("Maximum delay after the extended burning phase starts.")
                .defineInRange("secondaryExplosionMaxDelaySeconds", 240, 0, 86_400);
        SECONDARY_EXPLOSION_POWER = builder
                .comment("Base explosion power. TNT is 4.0; this defaults lower.")
                .defineInRange("secondaryExplosionPower", 2.0, 0.0, 10.0);
        builder.pop();

        builder.push("performance");
        // The performance limits and the check interval have a minimum of 1. Their getters can
        // therefore never return zero.
        MAX_PERSISTENT_PER_DIMENSION = builder.defineInRange("maximumPersistentWrecksPerDimension", 250, 1, 10_000);
        MAX_BURNING_PER_CHUNK = builder.defineInRange("maximumBurningWrecksPerChunk", 32, 1, 1024);
        REDUCE_DISTANT_EFFECTS = builder.define("reduceDistantEffects", true);
        COOLED_CHECK_INTERVAL = builder.defineInRange("cooledWreckCheckIntervalTicks", 200, 1, 72_000);
        REMOVE_OLDEST_WHEN_LIMIT_REACHED = builder.define("removeOldestWhenDimensionLimitIsReached", true);
        builder.pop();

        // build() must run after the last pop so that the spec contains all three sections.
        SPEC = builder.build();
    }

    /**
     * The private constructor means INSTANCE is the only instance of this class.
     */
    private NeoForgeSbwpwConfig() {
    }

    @Override
    public boolean enabled() {
        return ENABLED.get();
    }

    @Override
    public int extendedBurnDurationTicks() {
        // For example, the default of 2400 seconds becomes 2400 × 20 = 48,000 ticks.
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

    @Override
    public int cooledWreckLifetimeTicks() {
        // Large minute values would overflow int when converted to ticks
        return (int) Math.min((long) COOLED_LIFETIME_MINUTES.get() * 60 * 20, Integer.MAX_VALUE);
    }

    @Override
    public boolean keepCollision() {
        return KEEP_COLLISION.get();
    }

    @Override
    public boolean preventWreckMounting() { return PREVENT_WRECK_MOUNTING.get(); }
    @Override
    public boolean enableWreckDangerZones() { return ENABLE_WRECK_DANGER_ZONES.get(); }
    @Override
    public double wreckDangerDamage() { return WRECK_DANGER_DAMAGE.get(); }
    /**
     * This value is already in ticks, so it is returned without conversion, for example the
     * default of 40.
     */
    @Override
    public int wreckDangerIntervalTicks() { return WRECK_DANGER_INTERVAL_TICKS.get(); }
    /**
     * With the defaults, the minimum is 3 s → 60 ticks and the maximum is 8 s → 160 ticks.
     */
    @Override
    public int defuserMinDurationTicks() { return DEFUSER_MIN_DURATION_SECONDS.get() * 20; }
    @Override
    public int defuserMaxDurationTicks() { return DEFUSER_MAX_DURATION_SECONDS.get() * 20; }

    @Override
    public boolean enableExtendedFire() {
        return ENABLE_EXTENDED_FIRE.get();
    }

    @Override
    public boolean enableExtendedSmoke() {
        return ENABLE_EXTENDED_SMOKE.get();
    }

    @Override
    public boolean enableDistantSmokeBeacon() { return ENABLE_DISTANT_SMOKE_BEACON.get(); }

    @Override
    public int smokeBeaconDistance() { return SMOKE_BEACON_DISTANCE.get(); }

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

    /**
     * The density is returned as the raw multiplier in the 0.0–10.0 range.
     */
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
    public boolean enableSecondaryExplosions() { return ENABLE_SECONDARY_EXPLOSIONS.get(); }
    @Override
    public boolean enableSecondaryExplosionWarnings() { return ENABLE_SECONDARY_EXPLOSION_WARNINGS.get(); }
    @Override
    public int secondaryExplosionWarningDistance() { return SECONDARY_EXPLOSION_WARNING_DISTANCE.get(); }
    @Override
    public double secondaryExplosionChance() { return SECONDARY_EXPLOSION_CHANCE.get(); }
    /**
     * With the defaults, the minimum is 20 s → 400 ticks and the maximum is 240 s → 4,800 ticks.
     */
    @Override
    public int secondaryExplosionMinDelayTicks() { return SECONDARY_EXPLOSION_MIN_DELAY_SECONDS.get() * 20; }
    @Override
    public int secondaryExplosionMaxDelayTicks() { return SECONDARY_EXPLOSION_MAX_DELAY_SECONDS.get() * 20; }
    @Override
    public double secondaryExplosionPower() { return SECONDARY_EXPLOSION_POWER.get(); }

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
        // This interval is stored in ticks, so the default of 200 is returned unchanged.
        return COOLED_CHECK_INTERVAL.get();
    }

    @Override
    public boolean removeOldestWhenDimensionLimitIsReached() {
        return REMOVE_OLDEST_WHEN_LIMIT_REACHED.get();
    }
}
