/*
 * Read-only accessors for the persistent-wreck settings. Callers such as the defuser logic obtain
 * them through SbwpwPlatform.config() and read them on demand.
 */
package com.quavovik.sbwpersistentwrecks;

/** View of the persistent-wreck configuration. */
public interface SbwpwConfigView {
    boolean enabled();

    int extendedBurnDurationTicks();

    int coolingDurationTicks();

    boolean keepCooledWrecks();

    int cooledWreckLifetimeTicks();

    boolean keepCollision();

    boolean preventWreckMounting();

    boolean enableWreckDangerZones();

    double wreckDangerDamage();

    int wreckDangerIntervalTicks();

    /**
     * The defuser raises this value to at least 20 ticks before using it.
     */
    int defuserMinDurationTicks();

    /**
     * When this is lower than the clamped minimum, the defuser lifts it to that minimum, so the
     * duration range never inverts.
     */
    int defuserMaxDurationTicks();

    boolean enableExtendedFire();

    boolean enableExtendedSmoke();

    boolean enableDistantSmokeBeacon();

    int smokeBeaconDistance();

    boolean enableCoolingSmoke();

    boolean enableSparks();

    boolean enableBurningSounds();

    double particleDensity();

    int particleRenderDistance();

    int soundDistance();

    boolean igniteNearbyBlocks();

    /**
     * Gates the defuser's particles and work sounds; the completion sound plays regardless.
     */
    boolean enableDefuserEffects();

    boolean enableSecondaryExplosions();

    boolean enableSecondaryExplosionWarnings();

    int secondaryExplosionWarningDistance();

    double secondaryExplosionChance();

    int secondaryExplosionMinDelayTicks();

    int secondaryExplosionMaxDelayTicks();

    double secondaryExplosionPower();

    int maximumPersistentWrecksPerDimension();

    int maximumBurningWrecksPerChunk();

    boolean reduceDistantEffects();

    int cooledWreckCheckIntervalTicks();

    boolean removeOldestWhenDimensionLimitIsReached();
}
