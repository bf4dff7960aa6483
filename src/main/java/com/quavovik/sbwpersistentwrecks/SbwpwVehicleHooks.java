/*
 * Server-side lifecycle management for wrecks and detached wreck parts, entered through entity
 * hooks (base tick, removal, save) and a per-level tick. The hooks mark entities in SbwpwWreckData
 * and register them in an in-memory per-dimension map. The level tick walks that map and advances
 * each wreck through original burning, extended burning, cooling and the cooled state. Along the
 * way it applies fire damage, optional secondary explosions with warnings, and particle and sound
 * effects. It also freezes parts once they settle and trims old cooled wrecks when a dimension
 * holds too many. The map lives only in memory, so a rescan every 20 ticks refills it from loaded
 * entities.
 */
package com.quavovik.sbwpersistentwrecks;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Stateless holder of static hooks; the only shared state is MANAGED, so every caller sees the
 * same registry.
 */
public final class SbwpwVehicleHooks {
    /**
     * Registry of managed entities, keyed by dimension and then UUID, holding live Entity
     * references; pruneRemoved drops entries that are removed or no longer in that level.
     */
    private static final Map<ResourceKey<Level>, Map<UUID, Entity>> MANAGED = new HashMap<>();

    /**
     * Lower bound for the health offset that keeps a completed wreck just above its removal
     * threshold; used with the fraction below.
     */
    private static final float MIN_RENDERABLE_HEALTH_OFFSET = 0.001F;
    private static final float RENDERABLE_HEALTH_FRACTION = 0.000001F;
    /**
     * The level tick rescans every loaded entity only on game times divisible by this, so a full
     * scan runs once per 20 ticks rather than every tick.
     */
    private static final int LOADED_WRECK_RESCAN_INTERVAL_TICKS = 20;
    /**
     * Grace period in ticks before a detached part may be frozen; the server measures it from the
     * part's first managed tick, the client from its own tickCount.
     */
    private static final int DETACHED_PART_SETTLE_GRACE_TICKS = 60;
    /**
     * Squared speed limit for settling, equal to 0.08 blocks per tick, compared against
     * getDeltaMovement().lengthSqr() to avoid a square root.
     */
    private static final double DETACHED_PART_SETTLE_SPEED_SQR = 0.0064D;

    private SbwpwVehicleHooks() {
    }

    /**
     * Runs at the head of each vehicle base tick; client-side calls, a disabled config and
     * non-matching entities return at once. Each server-side vehicle is marked persistent with the
     * current game time, but only wrecks are registered. A wreck whose original timer has already
     * expired has its health pinned and its managed phase advanced here as well as from the level
     * tick.
     */
    public static void onVehicleBaseTickHead(Entity vehicle) {
        if (!(vehicle.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (!SbwpwPlatform.config().enabled() || !SbwpwVehicleReflection.isSbwVehicle(vehicle)) {
            return;
        }

        SbwpwWreckData.markPersistentVehicle(vehicle, serverLevel.getGameTime());
        if (!SbwpwVehicleReflection.isWreck(vehicle)) {
            return;
        }

        SbwpwWreckData.markOriginalWreck(vehicle);
        register(serverLevel, vehicle);

        // Once the original wreck timer has run out, health would fall to the removal threshold;
        // pinning it each tick keeps the wreck in the world while the extended phases run.
        if (SbwpwWreckData.originalExpired(vehicle)) {
            keepCompletedWreckRenderable(vehicle, SbwpwVehicleReflection.maxHealth(vehicle));
            tickManagedCompletedWreck(serverLevel, vehicle);
        }
    }

    /**
     * Removal hook: returns true when the removal is taken over here, false to let it proceed. A
     * wreck counts as finished only when health and maxHealth are finite, maxHealth is positive
     * and health is at or below -maxHealth. For example, maxHealth 500 and health -500 qualifies,
     * but health -499 does not.
     */
    public static boolean onCompletedWreckRemoval(Entity vehicle) {
        if (!SbwpwVehicleReflection.isSbwVehicle(vehicle)) {
            return false;
        }
        if (!SbwpwVehicleReflection.isWreck(vehicle)) {
            return false;
        }

        float health = SbwpwVehicleReflection.health(vehicle);
        float maxHealth = SbwpwVehicleReflection.maxHealth(vehicle);
        boolean completedOriginalTimer = Float.isFinite(health)
                && Float.isFinite(maxHealth)
                && maxHealth > 0.0F
                && health <= -maxHealth;
        if (!completedOriginalTimer) {
            return false;
        }

        // Health is restored before the side check, so the client also keeps the wreck renderable;
        // the client then returns true without consulting the config.
        keepCompletedWreckRenderable(vehicle, maxHealth);
        if (vehicle.level().isClientSide()) {
            return true;
        }
        if (!(vehicle.level() instanceof ServerLevel serverLevel) || !SbwpwPlatform.config().enabled()) {
            return false;
        }

        // Order matters: the wreck is marked and registered first, then flagged as expired, then
        // ticked once, so its first managed tick already sees the expired state.
        SbwpwWreckData.markOriginalWreck(vehicle);
        register(serverLevel, vehicle);
        SbwpwWreckData.markOriginalExpired(vehicle);
        tickManagedCompletedWreck(serverLevel, vehicle);
        return true;
    }

    /**
     * Base-tick hook for detached wreck parts; returns true only when the part was frozen during
     * this call. The client decides from local motion alone. The server records the part, keeps it
     * alive and freezes it once settled; a part that was settled before stays frozen without
     * re-checking motion.
     */
    public static boolean onDetachedPartBaseTickHead(Entity part) {
        if (!SbwpwDetachedPartReflection.isDetachedWreckPart(part)) {
            return false;
        }

        if (part.level().isClientSide()) {
            if (shouldClientSuppressDetachedPartTick(part)) {
                freezeDetachedPart(part);
                return true;
            }
            return false;
        }
        if (!(part.level() instanceof ServerLevel serverLevel) || !SbwpwPlatform.config().enabled()) {
            return false;
        }

        SbwpwWreckData.markDetachedPart(part, serverLevel.getGameTime());
        register(serverLevel, part);
        SbwpwDetachedPartReflection.keepAlive(part);

        if (SbwpwWreckData.detachedPartSettled(part) || canSettleDetachedPart(serverLevel, part)) {
            SbwpwWreckData.setDetachedPartSettled(part, true);
            freezeDetachedPart(part);
            return true;
        }

        // Gravity is turned back on for unsettled parts, undoing any no-gravity flag left from an
        // earlier freeze or spawn state.
        part.setNoGravity(false);
        return false;
    }

    /**
     * Removal hook for detached parts. On the client it always keeps the part and returns true; on
     * the server it returns true whenever the mod is enabled, registering the part and freezing it
     * if it can settle. Unlike the tick hook, it checks canSettleDetachedPart without first
     * consulting the stored settled flag.
     */
    public static boolean onDetachedPartRemoval(Entity part) {
        if (!SbwpwDetachedPartReflection.isDetachedWreckPart(part)) {
            return false;
        }

        if (part.level().isClientSide()) {
            SbwpwDetachedPartReflection.keepAlive(part);
            return true;
        }
        if (!(part.level() instanceof ServerLevel serverLevel) || !SbwpwPlatform.config().enabled()) {
            return false;
        }

        SbwpwWreckData.markDetachedPart(part, serverLevel.getGameTime());
        register(serverLevel, part);
        SbwpwDetachedPartReflection.keepAlive(part);

        if (canSettleDetachedPart(serverLevel, part)) {
            SbwpwWreckData.setDetachedPartSettled(part, true);
            freezeDetachedPart(part);
        }
        return true;
    }

    /**
     * Forces saving for any entity that matches one of four tests: vehicle type, detached-part
     * type, a persistent-vehicle mark, or a managed mark. Returns false for all entities when the
     * config is disabled.
     */
    public static boolean shouldForceEntitySave(Entity entity) {
        if (!SbwpwPlatform.config().enabled()) {
            return false;
        }
        return SbwpwVehicleReflection.isSbwVehicle(entity)
                || SbwpwDetachedPartReflection.isDetachedWreckPart(entity)
                || SbwpwWreckData.isPersistentVehicle(entity)
                || SbwpwWreckData.isManaged(entity);
    }

    /**
     * Searches the player's bounding box inflated by radius, so the area is a box rather than a
     * sphere. Among managed entities it picks the one with the smallest squared distance, or
     * returns null if none is found.
     */
    public static Entity nearestManaged(ServerPlayer player, double radius) {
        return player.level()
                .getEntities(player, player.getBoundingBox().inflate(radius), SbwpwWreckData::isManaged)
                .stream()
                .min(Comparator.comparingDouble(entity -> player.distanceToSqr(entity)))
                .orElse(null);
    }

    /**
     * Picks the managed entity the player is aiming at. The search box stretches along the look
     * vector by radius and is padded by 2 blocks. Candidates beyond radius, or too close to give a
     * direction, are skipped.
     */
    public static Entity lookedAtManaged(ServerPlayer player, double radius) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        AABB box = player.getBoundingBox().expandTowards(look.scale(radius)).inflate(2.0D);
        Entity best = null;
        double bestScore = Double.MAX_VALUE;

        for (Entity entity : player.level().getEntities(player, box, SbwpwWreckData::isManaged)) {
            Vec3 toEntity = entity.getBoundingBox().getCenter().subtract(eye);
            double distance = toEntity.length();
            if (distance > radius || distance < 0.001D) {
                continue;
            }

            // The look vector is a unit vector, so the dot product with the normalized offset is
            // the cosine of the angle; anglePenalty is 0 dead ahead and 2 directly behind.
            double anglePenalty = 1.0D - look.dot(toEntity.normalize());
            double score = anglePenalty * 120.0D + distance;
            // Only targets with a penalty below 0.04 (cosine above 0.96, roughly 16 degrees
            // off-axis) are eligible. The score weights the angle heavily: a target 10 blocks
            // straight ahead scores 10, while one 5 blocks away with a penalty of 0.03 scores 5 +
            // 3.6 = 8.6 and wins.
            if (anglePenalty < 0.04D && score < bestScore) {
                best = entity;
                bestScore = score;
            }
        }

        // When nothing is in the aim cone, falls back to the nearest managed entity within at most
        // 8 blocks.
        return best != null ? best : nearestManaged(player, Math.min(8.0D, radius));
    }

    /**
     * Discards managed entities in the inflated box around the player and returns the count. It
     * selects by the managed mark rather than through MANAGED, so entries left in the map are
     * dropped by the next prune.
     */
    public static int removeRadius(ServerPlayer player, double radius) {
        int[] count = {0};
        player.level()
                .getEntities(player, player.getBoundingBox().inflate(radius), SbwpwWreckData::isManaged)
                .forEach(entity -> {
                    entity.discard();
                    count[0]++;
                });
        return count[0];
    }

    /**
     * Discards every tracked entity still live in this level and returns how many were discarded.
     * The whole dimension entry is then cleared, including stale entries that were skipped.
     */
    public static int removeAllInDimension(ServerLevel level) {
        Map<UUID, Entity> entities = MANAGED.get(level.dimension());
        if (entities == null) {
            return 0;
        }

        int count = 0;
        // Works over an array snapshot so the map's values are not iterated while entities are
        // being discarded.
        for (Entity entity : entities.values().toArray(Entity[]::new)) {
            if (entity == null || entity.isRemoved() || entity.level() != level) {
                continue;
            }
            entity.discard();
            count++;
        }
        entities.clear();
        return count;
    }

    /**
     * Per-level tick, run only when enabled. Helper subsystems tick first and the periodic rescan
     * runs next, so newly found wrecks are handled in the same tick. The loop then dispatches each
     * live managed entity by kind and phase.
     */
    public static void onServerLevelTick(ServerLevel level) {
        if (!SbwpwPlatform.config().enabled()) {
            return;
        }

        SbwpwDefuserProgress.tick(level);
        SbwpwFireExtinguisherSpray.prune(level);
        if (level.getGameTime() % LOADED_WRECK_RESCAN_INTERVAL_TICKS == 0L) {
            discoverLoadedWrecks(level);
        }

        Map<UUID, Entity> entities = MANAGED.get(level.dimension());
        if (entities == null || entities.isEmpty()) {
            return;
        }

        // A snapshot is required here because tickManagedCompletedWreck can reach
        // enforceDimensionLimit, which calls pruneRemoved and removes entries from this same map.
        for (Entity entity : entities.values().toArray(Entity[]::new)) {
            if (entity == null || entity.isRemoved() || entity.level() != level || !SbwpwWreckData.isManaged(entity)) {
                continue;
            }

            if (SbwpwWreckData.isDetachedPart(entity)) {
                tickManagedDetachedPart(level, entity);
                continue;
            }

            SbwpwPhase phase = SbwpwWreckData.phase(entity);
            if (phase == SbwpwPhase.NORMAL) {
                continue;
            }
            // An expired original wreck has its health re-pinned here too, so it stays renderable
            // even on ticks where its own base-tick hook does not run.
            if (SbwpwWreckData.originalExpired(entity) && SbwpwVehicleReflection.isSbwVehicle(entity) && SbwpwVehicleReflection.isWreck(entity)) {
                keepCompletedWreckRenderable(entity, SbwpwVehicleReflection.maxHealth(entity));
            }

            // During the original phase the heat zone runs at full intensity (remaining 0, not
            // fading) and the effects run with smoke only, since flame intensity is 0 when fire
            // and sparks are excluded.
            if (phase == SbwpwPhase.ORIGINAL_SBW_WRECK) {
                applyWreckDangerZone(level, entity, 0, false);
                playBurningEffects(level, entity, 0, false);
            } else {
                tickManagedCompletedWreck(level, entity);
            }
        }

        // Drops entries discarded during this tick, such as cooled wrecks removed by cleanup.
        pruneRemoved(level);
    }

    /**
     * Rebuilds the registry from loaded entities, since MANAGED is empty after restart and misses
     * entities that were loaded but have not ticked yet. Already-managed entities are only
     * re-added; detached parts and original wrecks are marked first. It uses registerLoaded
     * instead of register, so the map is not pruned once per entity.
     */
    private static void discoverLoadedWrecks(ServerLevel level) {
        for (Entity entity : level.getAllEntities()) {
            if (entity == null || entity.isRemoved() || entity.level() != level) {
                continue;
            }
            if (SbwpwWreckData.isManaged(entity)) {
                registerLoaded(level, entity);
                continue;
            }
            if (SbwpwDetachedPartReflection.isDetachedWreckPart(entity)) {
                SbwpwWreckData.markDetachedPart(entity, level.getGameTime());
                registerLoaded(level, entity);
                continue;
            }
            if (SbwpwVehicleReflection.isSbwVehicle(entity) && SbwpwVehicleReflection.isWreck(entity)) {
                SbwpwWreckData.markOriginalWreck(entity);
                registerLoaded(level, entity);
            }
        }
    }

    /**
     * Jumps a vehicle straight to cooling with a full cooling timer. It also marks any secondary
     * explosion as done, so none can still fire, and clears fire.
     */
    public static void extinguish(Entity vehicle) {
        SbwpwWreckData.markOriginalExpired(vehicle);
        SbwpwWreckData.setExtendedTicks(vehicle, 0);
        SbwpwWreckData.setCoolingTicks(vehicle, SbwpwPlatform.config().coolingDurationTicks());
        SbwpwWreckData.setPhase(vehicle, SbwpwPhase.COOLING);
        // With fire suppressed, the heat zone deals no damage, playCoolingEffects returns early
        // and the distant beacon is skipped, so an extinguished wreck cools without smoke. A
        // natural transition from burning clears this flag instead.
        SbwpwWreckData.setFireSuppressed(vehicle, true);
        SbwpwWreckData.setSecondaryExplosionDone(vehicle);
        vehicle.clearFire();
        if (vehicle.level() instanceof ServerLevel level) {
            register(level, vehicle);
        }
    }

    /**
     * True for every vehicle wreck while enabled, regardless of its managed phase.
     */
    public static boolean shouldSuppressSbwLowHealthSmoke(Entity vehicle) {
        return SbwpwPlatform.config().enabled() && SbwpwVehicleReflection.isSbwVehicle(vehicle)
                && SbwpwVehicleReflection.isWreck(vehicle);
    }

    /**
     * Advances a managed wreck by at most one step of its phase countdown. EXTENDED_BURNING counts
     * down extendedTicks and then switches to COOLING with a fresh cooling timer. COOLING counts
     * down coolingTicks and then becomes COOLED_WRECK and cleanup-eligible. COOLED_WRECK ages by
     * one each step and may be cleaned up.
     */
    private static void tickManagedCompletedWreck(ServerLevel level, Entity entity) {
        // Both the vehicle hook and the level tick can call this in the same game tick; work
        // proceeds only when claimManagedTick, given the current game time, returns true.
        if (!SbwpwWreckData.claimManagedTick(entity, level.getGameTime())) {
            return;
        }
        SbwpwPhase phase = SbwpwWreckData.phase(entity);

        if (phase == SbwpwPhase.EXTENDED_BURNING) {
            int remaining = SbwpwWreckData.extendedTicks(entity);
            if (remaining > 0) {
                // The explosion check sees the remaining count before it is decremented, and the
                // effects see that same value, so a timer of N gives N burning steps with values N
                // down to 1.
                maybeTriggerSecondaryExplosion(level, entity, remaining);
                SbwpwWreckData.setExtendedTicks(entity, remaining - 1);
                applyWreckDangerZone(level, entity, remaining, true);
                playBurningEffects(level, entity, remaining);
            } else {
                // Reached when the counter is 0. The phase changes here, but cooling itself starts
                // on the next claimed step.
                entity.clearFire();
                SbwpwWreckData.setFireSuppressed(entity, false);
                SbwpwWreckData.setPhase(entity, SbwpwPhase.COOLING);
                SbwpwWreckData.setCoolingTicks(entity, SbwpwPlatform.config().coolingDurationTicks());
            }
            return;
        }

        // Fire is cleared on every cooling step, not only on entry, so a re-ignited wreck does not
        // keep burning while cooling.
        if (phase == SbwpwPhase.COOLING) {
            entity.clearFire();
            int remaining = SbwpwWreckData.coolingTicks(entity);
            if (remaining > 0) {
                SbwpwWreckData.setCoolingTicks(entity, remaining - 1);
                playCoolingEffects(level, entity, remaining);
            } else {
                entity.clearFire();
                SbwpwWreckData.setPhase(entity, SbwpwPhase.COOLED_WRECK);
                SbwpwWreckData.setCleanupEligible(entity, true);
            }
            return;
        }

        // cooledAge counts claimed steps spent in COOLED_WRECK; the first step stores 1, and
        // maybeCleanupCooled compares that value with the lifetime.
        if (phase == SbwpwPhase.COOLED_WRECK) {
            int age = SbwpwWreckData.cooledAge(entity) + 1;
            SbwpwWreckData.setCooledAge(entity, age);
            maybeCleanupCooled(level, entity, age);
        }
    }

    /**
     * Same once-per-game-time gate as for wrecks. A part stays frozen once flagged settled;
     * otherwise it keeps gravity until it meets the settle test.
     */
    private static void tickManagedDetachedPart(ServerLevel level, Entity entity) {
        if (!SbwpwWreckData.claimManagedTick(entity, level.getGameTime())) {
            return;
        }
        SbwpwDetachedPartReflection.keepAlive(entity);
        if (SbwpwWreckData.detachedPartSettled(entity) || canSettleDetachedPart(level, entity)) {
            SbwpwWreckData.setDetachedPartSettled(entity, true);
            freezeDetachedPart(entity);
        } else {
            entity.setNoGravity(false);
        }
    }

    /**
     * A stored first tick of 0 means none was recorded, so no grace applies. Example: first
     * managed at tick 1000; at 1059 the gap is 59 and the part still cannot settle. From tick 1060
     * it settles if it is on the ground and moving at 0.08 blocks per tick or less.
     */
    private static boolean canSettleDetachedPart(ServerLevel level, Entity part) {
        long firstManagedTick = SbwpwWreckData.detachedPartFirstManagedTick(part);
        if (firstManagedTick > 0L && level.getGameTime() - firstManagedTick < DETACHED_PART_SETTLE_GRACE_TICKS) {
            return false;
        }
        return part.onGround() && part.getDeltaMovement().lengthSqr() <= DETACHED_PART_SETTLE_SPEED_SQR;
    }

    /**
     * The client relies only on the part's own tickCount, which must exceed 60, and on local
     * ground and speed state, without any server-side data.
     */
    private static boolean shouldClientSuppressDetachedPartTick(Entity part) {
        return part.tickCount > DETACHED_PART_SETTLE_GRACE_TICKS && part.onGround()
                && part.getDeltaMovement().lengthSqr() <= DETACHED_PART_SETTLE_SPEED_SQR;
    }

    /**
     * Zeroes motion and disables gravity so the part stays put. It also forces the part visible,
     * makes it invulnerable and clears fire.
     */
    private static void freezeDetachedPart(Entity part) {
        part.setDeltaMovement(Vec3.ZERO);
        part.setNoGravity(true);
        part.setInvisible(false);
        part.setInvulnerable(true);
        part.clearFire();
    }

    /**
     * Sets health to -maxHealth plus a small offset. The offset is at least 0.001 and scales with
     * maxHealth at one millionth, but never exceeds 1% of maxHealth. Example: maxHealth 500 gives
     * max(0.001, 0.0005) = 0.001, capped at 5, so health becomes -499.999. For maxHealth 0.05, the
     * 1% cap of 0.0005 wins. A non-finite or non-positive maxHealth leaves health unchanged, but
     * visibility is still forced on.
     */
    private static void keepCompletedWreckRenderable(Entity vehicle, float maxHealth) {
        if (Float.isFinite(maxHealth) && maxHealth > 0.0F) {
            // Keep health slightly above -maxHealth so the wreck never reaches its removal threshold.
            float offset = Math.min(maxHealth * 0.01F,
                    Math.max(MIN_RENDERABLE_HEALTH_OFFSET, maxHealth * RENDERABLE_HEALTH_FRACTION));
            SbwpwVehicleReflection.setHealth(vehicle, -maxHealth + offset);
        }
        vehicle.setInvisible(false);
    }

    /**
     * Rolls once whether a burning wreck will explode. A failed roll marks the explosion done,
     * which stops all further checks through the early return above. A successful roll stores the
     * remaining-ticks value at which the explosion should fire. Later calls either set it off or
     * play warnings.
     */
    private static void maybeTriggerSecondaryExplosion(ServerLevel level, Entity vehicle, int remaining) {
        SbwpwConfigView config = SbwpwPlatform.config();
        if (!config.enableSecondaryExplosions() || SbwpwWreckData.secondaryExplosionDone(vehicle)) {
            return;
        }
        if (!SbwpwVehicleReflection.isSbwVehicle(vehicle) || !SbwpwVehicleReflection.isWreck(vehicle)) {
            return;
        }

        // The chance is the configured base times a per-vehicle multiplier, clamped to 0..1.
        // Example: base 0.2 with multiplier 2.4 gives 0.48, so roughly half of such wrecks arm.
        if (!SbwpwWreckData.secondaryExplosionRolled(vehicle)) {
            double chance = clamp01(config.secondaryExplosionChance() * secondaryExplosionChanceMultiplier(vehicle));
            if (level.random.nextDouble() >= chance) {
                SbwpwWreckData.setSecondaryExplosionDone(vehicle);
                return;
            }

            // Delay bounds are clamped into 0..total and kept ordered. Example: total 1200, min
            // 200, max 600 gives a delay from 200 to 600 inclusive. A delay of 300 stores a
            // trigger of 900, which fires 300 ticks in if the countdown starts at total. The
            // trigger never goes below 1, so it can still fire on the last burning tick.
            int total = Math.max(1, config.extendedBurnDurationTicks());
            int minDelay = Math.max(0, Math.min(config.secondaryExplosionMinDelayTicks(), total));
            int maxDelay = Math.max(minDelay, Math.min(config.secondaryExplosionMaxDelayTicks(), total));
            int delay = minDelay;
            if (maxDelay > minDelay) {
                delay += level.random.nextInt(maxDelay - minDelay + 1);
            }
            int triggerRemaining = Math.max(1, total - delay);
            SbwpwWreckData.setSecondaryExplosionPlanned(vehicle, triggerRemaining);
        }

        // When the countdown is still above the trigger, the difference is the number of ticks
        // left before the blast; it drives the warnings.
        int triggerRemaining = SbwpwWreckData.secondaryExplosionTriggerRemainingTicks(vehicle);
        if (triggerRemaining > 0 && remaining <= triggerRemaining) {
            doSecondaryExplosion(level, vehicle);
        } else if (triggerRemaining > 0) {
            playSecondaryExplosionWarning(level, vehicle, remaining - triggerRemaining);
        }
    }

    /**
     * Warnings run only when enabled, with a positive distance and a non-spectator player within
     * it. Urgency and stride tighten as the blast nears. Example: with 80 ticks left, sparks come
     * every 5 ticks, sound every 24 and the action-bar message every 20.
     */
    private static void playSecondaryExplosionWarning(
            ServerLevel level,
            Entity vehicle,
            int ticksUntilExplosion) {
        SbwpwConfigView config = SbwpwPlatform.config();
        int warningDistance = config.secondaryExplosionWarningDistance();
        if (!config.enableSecondaryExplosionWarnings()
                || warningDistance <= 0
                || !hasNearbyPlayer(level, vehicle, warningDistance)) {
            return;
        }

        long effectTick = level.getGameTime();
        double urgency = warningUrgency(ticksUntilExplosion);
        // Bands at 100 and 400 ticks match warningUrgency: at most 100 ticks is most urgent, at
        // most 400 is intermediate, anything longer is calm.
        int sparkStride = ticksUntilExplosion <= 100 ? 5 : ticksUntilExplosion <= 400 ? 10 : 24;
        int soundStride = ticksUntilExplosion <= 100 ? 24 : ticksUntilExplosion <= 400 ? 40 : 80;
        int actionbarStride = ticksUntilExplosion <= 100 ? 20 : 40;

        if (config.enableSparks() && effectTick % sparkStride == 0L) {
            double width = Math.max(0.75D, vehicle.getBbWidth() * 0.42D);
            double height = Math.max(0.55D, vehicle.getBbHeight() * 0.50D);
            // Example: urgency 1.0 with density 1 gives round(3) = 3 lava particles, plus 1 flame
            // while at most 400 ticks remain. Density below 0.5 is raised to 0.5, and the count
            // never drops below 1.
            int count = Math.max(1, (int) Math.round((1.0D + urgency * 2.0D) * Math.max(0.5D, config.particleDensity())));
            sendParticlesAt(level, vehicle, ParticleTypes.LAVA, count, width, 0.18D + urgency * 0.12D, width, 0.0D, height);
            if (ticksUntilExplosion <= 400) {
                sendParticlesAt(level, vehicle, ParticleTypes.FLAME, Math.max(1, count / 2), width * 0.85D, 0.12D, width * 0.85D, 0.015D, height);
            }
        }

        if (config.enableBurningSounds() && effectTick % soundStride == 0L) {
            float volume = (float) (0.18D + urgency * 0.42D);
            float pitch = (float) (1.18D + urgency * 0.35D + level.random.nextDouble() * 0.12D);
            level.playSound(null, vehicle.getX(), vehicle.getY() + Math.max(0.35D, vehicle.getBbHeight() * 0.45D), vehicle.getZ(), SoundEvents.FIRE_AMBIENT, SoundSource.BLOCKS, volume, pitch);
        }

        if (effectTick % actionbarStride == 0L) {
            warnNearbyPlayers(level, vehicle, warningDistance, ticksUntilExplosion);
        }
    }

    /**
     * Maps time left to a 0.35, 0.65 or 1.0 urgency step, which scales spark count, spark spread,
     * volume and pitch.
     */
    private static double warningUrgency(int ticksUntilExplosion) {
        if (ticksUntilExplosion <= 100) {
            return 1.0D;
        }
        if (ticksUntilExplosion <= 400) {
            return 0.65D;
        }
        return 0.35D;
    }

    /**
     * Sends the warning to the action bar, not chat, for every non-spectator in range. The text
     * turns red with 100 ticks or fewer left, gold otherwise.
     */
    private static void warnNearbyPlayers(ServerLevel level, Entity vehicle, int distance, int ticksUntilExplosion) {
        double maxDistance = distance * distance;
        ChatFormatting color = ticksUntilExplosion <= 100 ? ChatFormatting.RED : ChatFormatting.GOLD;
        Component warning = Component.literal("Unstable ammunition - keep distance").withStyle(color);
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) {
                continue;
            }
            if (player.distanceToSqr(vehicle) <= maxDistance) {
                player.displayClientMessage(warning, true);
            }
        }
    }

    /**
     * Power is the configured value times the per-vehicle multiplier, clamped to 0..10; for
     * example 4.0 × 1.35 = 5.4. ExplosionInteraction.NONE makes the blast break no blocks.
     */
    private static void doSecondaryExplosion(ServerLevel level, Entity vehicle) {
        // Marked done first, so the explosion cannot repeat even if later steps in this method
        // fail.
        SbwpwWreckData.setSecondaryExplosionDone(vehicle);
        SbwpwConfigView config = SbwpwPlatform.config();
        double multiplier = secondaryExplosionPowerMultiplier(vehicle);
        float power = (float) Math.max(0.0D, Math.min(10.0D, config.secondaryExplosionPower() * multiplier));
        double y = vehicle.getY() + Math.max(0.35D, vehicle.getBbHeight() * 0.45D);

        level.explode(null, vehicle.getX(), y, vehicle.getZ(), power, Level.ExplosionInteraction.NONE);

        sendParticlesAt(level, vehicle, ParticleTypes.FLAME, 10, 0.85D, 0.35D, 0.85D, 0.06D, Math.max(0.45D, vehicle.getBbHeight() * 0.45D));
        sendParticlesAt(level, vehicle, ParticleTypes.LAVA, 4, 0.55D, 0.35D, 0.55D, 0.02D, Math.max(0.45D, vehicle.getBbHeight() * 0.45D));
        playBlackSmokeColumn(level, vehicle,
                Math.max(1.0D, config.particleDensity()) * 1.4D,
                Math.max(1.0D, vehicle.getBbWidth()),
                Math.max(1.0D, vehicle.getBbHeight()),
                true,
                1,
                level.getGameTime(),
                1.0D);

        // The blast is centred on the wreck, so its health is re-pinned afterwards in case the
        // explosion lowered it past the removal threshold.
        if (SbwpwVehicleReflection.isSbwVehicle(vehicle) && SbwpwVehicleReflection.isWreck(vehicle)) {
            keepCompletedWreckRenderable(vehicle, SbwpwVehicleReflection.maxHealth(vehicle));
        }
    }

    /**
     * Hurts non-managed entities near the wreck with fire damage every configured interval. Damage
     * is the configured value times the vehicle multiplier times a 0.55..1.0 intensity factor,
     * clamped to 0.1..4. Example: 1.0 × 1.55 × 1.0 = 1.55.
     */
    private static void applyWreckDangerZone(ServerLevel level, Entity vehicle, int remaining, boolean fading) {
        SbwpwConfigView config = SbwpwPlatform.config();
        int interval = Math.max(1, config.wreckDangerIntervalTicks());
        if (!config.enableWreckDangerZones() || config.wreckDangerDamage() <= 0.0D || SbwpwWreckData.fireSuppressed(vehicle)) {
            return;
        }
        // An interval below 1 is raised to 1, so the modulo never divides by zero.
        if (level.getGameTime() % interval != 0L) {
            return;
        }

        double intensity = burnIntensity(config, remaining, fading);
        double multiplier = wreckDangerMultiplier(vehicle);
        float damage = (float) Math.max(0.1D, Math.min(4.0D, config.wreckDangerDamage() * multiplier * (0.55D + intensity * 0.45D)));
        AABB heatBox = wreckDangerBox(vehicle, multiplier);

        for (Entity target : level.getEntities(vehicle, heatBox, candidate -> isWreckDangerTarget(vehicle, candidate))) {
            if (target.hurt(level.damageSources().inFire(), damage) && config.enableSparks()) {
                level.sendParticles(ParticleTypes.SMOKE, target.getX(), target.getY() + 0.12D, target.getZ(), 1, 0.08D, 0.03D, 0.08D, 0.004D);
            }
        }
    }

    /**
     * Padding grows with the multiplier but is capped. Example: multiplier 1.55 adds 0.295
     * horizontally and 0.605 vertically; any multiplier of 4.2 or more reaches the caps of 0.56
     * and 0.90.
     */
    private static AABB wreckDangerBox(Entity vehicle, double multiplier) {
        double horizontal = 0.14D + Math.min(0.42D, multiplier * 0.10D);
        double vertical = 0.45D + Math.min(0.45D, multiplier * 0.10D);
        return vehicle.getBoundingBox().inflate(horizontal, vertical, horizontal);
    }

    /**
     * Besides excluding the wreck, other managed entities, vehicles, spectators and fire-immune
     * entities, a target must overlap a vertical band. Its top must be no more than 0.12 below the
     * wreck's bottom, and its bottom no more than 0.72 above the wreck's top.
     */
    private static boolean isWreckDangerTarget(Entity vehicle, Entity target) {
        return target != vehicle
                && target.isAlive()
                && !target.isSpectator()
                && !target.fireImmune()
                && !SbwpwWreckData.isManaged(target)
                && !SbwpwVehicleReflection.isSbwVehicle(target)
                && target.getBoundingBox().maxY >= vehicle.getBoundingBox().minY - 0.12D
                && target.getBoundingBox().minY <= vehicle.getBoundingBox().maxY + 0.72D;
    }

    /**
     * Substring groups are tried in order and the first hit wins, so a broad token like "tank" in
     * an earlier group outranks later groups. maxHealth is used only when no token matches. Each
     * of the multiplier methods below uses this same pattern.
     */
    private static double wreckDangerMultiplier(Entity vehicle) {
        String identity = wreckIdentity(vehicle);
        if (containsAny(identity, "m_1a_2", "t_90a", "ztz_99a", "prism_tank", "kv_16", "plz_05", "tank")) {
            return 1.55D;
        }
        if (containsAny(identity, "bmp_2", "bradley", "lav_150", "lav_25", "lav_ad")) {
            return 1.30D;
        }
        if (containsAny(identity, "truck", "pick_up", "pickup", "speedboat", "boat", "drone", "swarm_drone")) {
            return 0.75D;
        }

        // Health fallback: 700 or more gives 1.50, 400 to below 700 gives 1.25, 120 or less gives
        // 0.75, and anything between 120 and 400, or a non-finite value, gives 1.0.
        float maxHealth = SbwpwVehicleReflection.maxHealth(vehicle);
        if (Float.isFinite(maxHealth)) {
            if (maxHealth >= 700.0F) {
                return 1.50D;
            }
            if (maxHealth >= 400.0F) {
                return 1.25D;
            }
            if (maxHealth <= 120.0F) {
                return 0.75D;
            }
        }
        return 1.0D;
    }

    /**
     * Scales the base chance of arming a secondary explosion, ranging from 0.65 to 2.40.
     */
    private static double secondaryExplosionChanceMultiplier(Entity vehicle) {
        String identity = wreckIdentity(vehicle);
        if (containsAny(identity, "m_1a_2", "t_90a", "ztz_99a", "prism_tank", "kv_16", "plz_05", "tank")) {
            return 2.40D;
        }
        if (containsAny(identity, "bmp_2", "bradley", "lav_150", "lav_25", "lav_ad")) {
            return 1.80D;
        }
        if (containsAny(identity, "a_10a", "mi_28", "ah_6", "ju_87", "bl_132", "yx_100")) {
            return 1.70D;
        }
        if (containsAny(identity, "rocket", "tow", "hmg", "annihilator", "laser_tower", "waveforce_tower", "hpj_11", "mk_42", "mle_1934", "type_63", "tom_6")) {
            return 2.00D;
        }
        if (containsAny(identity, "drone", "swarm_drone")) {
            return 1.30D;
        }
        if (containsAny(identity, "truck", "pick_up", "pickup", "speedboat", "boat")) {
            return 0.65D;
        }

        float maxHealth = SbwpwVehicleReflection.maxHealth(vehicle);
        if (Float.isFinite(maxHealth)) {
            if (maxHealth >= 700.0F) {
                return 2.20D;
            }
            if (maxHealth >= 400.0F) {
                return 1.60D;
            }
            if (maxHealth <= 120.0F) {
                return 0.75D;
            }
        }
        return 1.0D;
    }

    /**
     * Scales secondary explosion power; with no token match, health only distinguishes 700 or more
     * (1.30) and 120 or less (0.70).
     */
    private static double secondaryExplosionPowerMultiplier(Entity vehicle) {
        String identity = wreckIdentity(vehicle);
        if (containsAny(identity, "m_1a_2", "t_90a", "ztz_99a", "prism_tank", "kv_16", "plz_05", "tank")) {
            return 1.35D;
        }
        if (containsAny(identity, "bmp_2", "bradley", "lav_150", "lav_25", "lav_ad", "rocket", "tow", "hmg", "annihilator", "laser_tower", "waveforce_tower", "hpj_11", "mk_42", "mle_1934", "type_63", "tom_6")) {
            return 1.15D;
        }
        if (containsAny(identity, "truck", "pick_up", "pickup", "speedboat", "boat", "drone", "swarm_drone")) {
            return 0.75D;
        }

        float maxHealth = SbwpwVehicleReflection.maxHealth(vehicle);
        if (Float.isFinite(maxHealth)) {
            if (maxHealth >= 700.0F) {
                return 1.30D;
            }
            if (maxHealth <= 120.0F) {
                return 0.70D;
            }
        }
        return 1.0D;
    }

    /**
     * Builds a match string from the stored type, the entity type and the class name, lowercased
     * with Locale.ROOT so matching does not depend on the server's locale.
     */
    private static String wreckIdentity(Entity vehicle) {
        return (SbwpwWreckData.entityType(vehicle)
                + " "
                + vehicle.getType()
                + " "
                + vehicle.getClass().getName()).toLowerCase(Locale.ROOT);
    }

    private static boolean containsAny(String value, String... needles) {
        for (String needle : needles) {
            if (value.contains(needle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shortcut for extended burning, with fire and sparks included and intensity fading with the
     * remaining ticks.
     */
    private static void playBurningEffects(ServerLevel level, Entity vehicle, int remaining) {
        playBurningEffects(level, vehicle, remaining, true);
    }

    /**
     * Skips all work unless some non-spectator is within the largest of the particle, sound and
     * (if enabled) beacon distances. Strides grow as intensity falls, and also when
     * reduceDistantEffects applies with no player within 32 blocks. Example: flame intensity 0.5
     * with a close player gives a fire stride of 3 + 6 = 9.
     */
    private static void playBurningEffects(ServerLevel level, Entity vehicle, int remaining, boolean includeFireAndSparks) {
        SbwpwConfigView config = SbwpwPlatform.config();
        int beaconDistance = config.enableDistantSmokeBeacon() ? config.smokeBeaconDistance() : 0;
        if (!hasNearbyPlayer(level, vehicle, Math.max(Math.max(config.particleRenderDistance(), config.soundDistance()), beaconDistance))) {
            return;
        }

        // Each burning wreck counts every burning wreck in its chunk, itself included. With a
        // limit of 3, a fourth burning wreck puts all four over budget: they skip flames and
        // sparks and drop to 70% smoke.
        int chunkBurning = burningWrecksInChunk(level, vehicle.chunkPosition());
        boolean overChunkEffectBudget = chunkBurning > config.maximumBurningWrecksPerChunk();
        boolean closePlayer = hasNearbyPlayer(level, vehicle, 32.0D);
        long effectTick = level.getGameTime();
        double burnIntensity = burnIntensity(config, remaining, includeFireAndSparks);
        double flameIntensity = flameIntensity(config, remaining, includeFireAndSparks);
        int fireStride = (config.reduceDistantEffects() && !closePlayer ? 8 : 3) + (int) Math.round((1.0D - flameIntensity) * 12.0D);
        int smokeStride = (config.reduceDistantEffects() && !closePlayer ? 3 : 2) + (int) Math.round((1.0D - burnIntensity) * 8.0D);
        double density = Math.max(0.1D, config.particleDensity());
        double smokeDensity = density * (0.22D + burnIntensity * 0.78D);
        if (overChunkEffectBudget) {
            smokeDensity *= 0.70D;
        }

        double width = Math.max(1.0D, vehicle.getBbWidth());
        double height = Math.max(1.0D, vehicle.getBbHeight());
        double flameRadius = Math.max(0.30D, Math.min(1.25D, width * 0.20D)) * (0.45D + flameIntensity * 0.55D);

        // Flames need a flame intensity above 0.02, so they stop at about the last 12% of the
        // burn, where the smoothstep curve reaches 0.
        if (includeFireAndSparks
                && flameIntensity > 0.02D
                && !overChunkEffectBudget
                && config.enableExtendedFire()
                && effectTick % Math.max(1, fireStride) == 0L) {
            int baseFlames = Math.max(1, (int) Math.round(5.0D * density * flameIntensity));
            sendParticlesAt(level, vehicle, ParticleTypes.FLAME, baseFlames, flameRadius, 0.15D + 0.10D * flameIntensity, flameRadius, 0.01D + 0.02D * flameIntensity, Math.max(0.45D, height * 0.35D));
            if (closePlayer && flameIntensity > 0.35D && effectTick % (fireStride * 2L) == 0L) {
                int upperFlames = Math.max(1, (int) Math.round(3.0D * density * flameIntensity));
                sendParticlesAt(level, vehicle, ParticleTypes.FLAME, upperFlames, flameRadius * 0.55D, 0.12D, flameRadius * 0.55D, 0.02D + 0.015D * flameIntensity, Math.max(0.8D, height * 0.62D));
            }
        }

        if (config.enableExtendedSmoke() && effectTick % Math.max(1, smokeStride) == 0L) {
            playBlackSmokeColumn(level, vehicle, smokeDensity, width, height, closePlayer, smokeStride, effectTick, burnIntensity);
        }
        // The beacon is decided separately from the close smoke column and reaches only players
        // between 48 blocks and the beacon distance.
        if (shouldPlayDistantSmokeBeacon(config, level, vehicle, effectTick, burnIntensity)) {
            playDistantSmokeBeacon(level, vehicle, smokeDensity, width, height, effectTick, burnIntensity);
        }

        // Spark spacing is 20 divided by flame intensity, but never below 20 ticks; intensity
        // 0.25, for example, gives one lava particle every 80 ticks.
        if (includeFireAndSparks
                && flameIntensity > 0.18D
                && !overChunkEffectBudget
                && config.enableSparks()
                && effectTick % Math.max(20, Math.round(20.0D / flameIntensity)) == 0L) {
            sendParticlesAt(level, vehicle, ParticleTypes.LAVA, 1, flameRadius * 0.45D, 0.20D, flameRadius * 0.45D, 0.0D, Math.max(0.45D, height * 0.45D));
        }

        if (includeFireAndSparks
                && flameIntensity > 0.08D
                && config.enableBurningSounds()
                && effectTick % 60L == 0L
                && hasNearbyPlayer(level, vehicle, config.soundDistance())) {
            float volume = (float) (0.25D + flameIntensity * 0.70D);
            level.playSound(null, vehicle.getX(), vehicle.getY(), vehicle.getZ(), SoundEvents.FIRE_AMBIENT, SoundSource.BLOCKS, volume, 0.62F + level.random.nextFloat() * 0.20F);
        }
    }

    /**
     * A tall beacon is shown only for large wrecks that are not fire-suppressed, with a beacon
     * distance above 48 and a player in the 48-to-distance band. Its stride runs from 14 ticks at
     * full intensity to 38 at none.
     */
    private static boolean shouldPlayDistantSmokeBeacon(SbwpwConfigView config, ServerLevel level, Entity vehicle, long effectTick, double intensity) {
        if (!config.enableDistantSmokeBeacon()
                || !config.enableExtendedSmoke()
                || config.smokeBeaconDistance() <= 48
                || SbwpwWreckData.fireSuppressed(vehicle)
                || !isLargeSmokeBeaconWreck(vehicle)) {
            return false;
        }
        if (!hasPlayerInDistanceBand(level, vehicle, 48.0D, config.smokeBeaconDistance())) {
            return false;
        }
        int stride = 14 + (int) Math.round((1.0D - clamp01(intensity)) * 24.0D);
        return effectTick % Math.max(1, stride) == 0L;
    }

    /**
     * Scatters 1 to 4 smoke puffs per call up a leaning plume. Height and spread grow with
     * smokeBeaconScale, and drift follows the wreck's fixed wind direction. It sends only to
     * players between 48 blocks and the beacon distance.
     */
    private static void playDistantSmokeBeacon(ServerLevel level, Entity vehicle, double density, double width, double height, long effectTick, double intensity) {
        SbwpwConfigView config = SbwpwPlatform.config();
        double clampedIntensity = clamp01(intensity);
        double scale = smokeBeaconScale(vehicle);
        int count = Math.max(1, Math.min(4, (int) Math.round((0.55D + scale * 0.35D) * density * (0.45D + clampedIntensity * 0.55D))));
        double baseY = Math.max(1.10D, height * 0.82D);
        double sourceSpread = Math.max(0.95D, Math.min(3.85D, width * (0.42D + scale * 0.10D)));
        double plumeHeight = (6.5D + scale * 6.5D) * (0.62D + clampedIntensity * 0.38D);
        Vec3 wind = smokeWind(vehicle, 0.020D + scale * 0.006D);
        ParticleOptions softSmoke = SbwpwPlatform.distantSmokeParticle();
        ParticleOptions blackCore = SbwpwPlatform.heavySmokeParticle();

        for (int i = 0; i < count; i++) {
            // Raising a uniform random number to the 1.55 power biases rise toward the base, so
            // most puffs sit low while a few reach the plume top.
            double rise = Math.pow(level.random.nextDouble(), 1.55D) * plumeHeight;
            double spreadAtRise = sourceSpread * (0.55D + rise * 0.105D);
            double angle = level.random.nextDouble() * Math.PI * 2.0D;
            // The square root of a uniform random number spreads puffs evenly over the disc
            // instead of bunching them at the centre.
            double radial = Math.sqrt(level.random.nextDouble()) * spreadAtRise;
            double windDrift = rise * (1.7D + level.random.nextDouble() * 1.5D);
            double x = vehicle.getX() + Math.cos(angle) * radial + wind.x * windDrift * 30.0D;
            double y = vehicle.getY() + baseY + rise + level.random.nextDouble() * 0.55D;
            double z = vehicle.getZ() + Math.sin(angle) * radial + wind.z * windDrift * 30.0D;
            double lift = 0.026D + clampedIntensity * 0.032D + level.random.nextDouble() * 0.024D;
            double swirl = (level.random.nextDouble() - 0.5D) * (0.014D + rise * 0.0012D);
            // Dark core particles appear only in the lowest 2.25 blocks, with a chance that grows
            // from 0.34 to 0.52 with intensity; higher puffs are always the soft smoke.
            ParticleOptions particle = rise < 2.25D && level.random.nextDouble() < 0.34D + clampedIntensity * 0.18D
                    ? blackCore
                    : softSmoke;
            sendDirectedParticle(level, vehicle, particle, x, y, z,
                    wind.x * (1.05D + rise * 0.08D) + Math.cos(angle) * swirl,
                    lift,
                    wind.z * (1.05D + rise * 0.08D) + Math.sin(angle) * swirl,
                    48.0D,
                    config.smokeBeaconDistance());
        }

        // Once every 70 ticks, one extra puff goes high and wide, with stronger wind drift, to
        // extend the plume top.
        if (effectTick % 70L == 0L) {
            double upperRise = plumeHeight * (0.62D + level.random.nextDouble() * 0.36D);
            double upperSpread = sourceSpread * (1.15D + level.random.nextDouble() * 1.20D);
            double angle = level.random.nextDouble() * Math.PI * 2.0D;
            double radial = Math.sqrt(level.random.nextDouble()) * upperSpread;
            double x = vehicle.getX() + Math.cos(angle) * radial + wind.x * upperRise * 55.0D;
            double y = vehicle.getY() + baseY + upperRise;
            double z = vehicle.getZ() + Math.sin(angle) * radial + wind.z * upperRise * 55.0D;
            sendDirectedParticle(level, vehicle, softSmoke, x, y, z, wind.x * 1.75D, 0.03D + clampedIntensity * 0.02D, wind.z * 1.75D, 48.0D, config.smokeBeaconDistance());
        }
    }

    /**
     * Large when any listed identity token matches. Otherwise it takes a finite maxHealth of at
     * least 360, a width of at least 2.15 or a height of at least 2.0.
     */
    private static boolean isLargeSmokeBeaconWreck(Entity vehicle) {
        String identity = wreckIdentity(vehicle);
        if (containsAny(identity, "m_1a_2", "t_90a", "ztz_99a", "prism_tank", "kv_16", "plz_05",
                "tank", "bmp_2", "bradley", "lav_150", "lav_25", "lav_ad", "annihilator",
                "laser_tower", "waveforce_tower", "hpj_11", "mk_42", "mle_1934", "type_63",
                "tom_6", "a_10a", "mi_28", "ah_6", "ju_87", "bl_132", "yx_100")) {
            return true;
        }

        float maxHealth = SbwpwVehicleReflection.maxHealth(vehicle);
        return (Float.isFinite(maxHealth) && maxHealth >= 360.0F)
                || vehicle.getBbWidth() >= 2.15D
                || vehicle.getBbHeight() >= 2.00D;
    }

    /**
     * Returns a value from 1.1125 to 1.45: because classScale is never below 0.55, the minimum is
     * 0.70 + 0.55 × 0.75. Health reaches full scale at 900 and size at 5.0. Example: maxHealth 900
     * gives 0.70 + 1.0 × 0.75 = 1.45.
     */
    private static double smokeBeaconScale(Entity vehicle) {
        float maxHealth = SbwpwVehicleReflection.maxHealth(vehicle);
        double healthScale = Float.isFinite(maxHealth) ? clamp01((maxHealth - 250.0D) / 650.0D) : 0.45D;
        double sizeScale = clamp01((Math.max(vehicle.getBbWidth(), vehicle.getBbHeight()) - 1.80D) / 3.20D);
        String identity = wreckIdentity(vehicle);
        double classScale = containsAny(identity, "m_1a_2", "t_90a", "ztz_99a", "prism_tank", "kv_16", "tank") ? 1.0D : 0.55D;
        return 0.70D + Math.max(Math.max(healthScale, sizeScale), classScale) * 0.75D;
    }

    /**
     * Derives wind from the UUID, so each wreck drifts in a stable direction every tick. The low
     * 10 bits pick the angle, the next 8 bits pick a strength factor from 0.75 to 1.30, and the
     * result is horizontal only.
     */
    private static Vec3 smokeWind(Entity vehicle, double strength) {
        long windSeed = vehicle.getUUID().getLeastSignificantBits() ^ vehicle.getUUID().getMostSignificantBits();
        double windAngle = (windSeed & 1023L) / 1024.0D * Math.PI * 2.0D;
        double windStrength = strength * (0.75D + ((windSeed >>> 10) & 255L) / 255.0D * 0.55D);
        return new Vec3(Math.cos(windAngle) * windStrength, 0.0D, Math.sin(windAngle) * windStrength);
    }

    /**
     * When not fading, intensity is 1. Otherwise it runs from 0.10 to 1.0 on a curve; example:
     * remaining at half of total gives 0.5^1.35 ≈ 0.392, so 0.10 + 0.353 ≈ 0.45.
     */
    private static double burnIntensity(SbwpwConfigView config, int remaining, boolean fading) {
        if (!fading) {
            return 1.0D;
        }
        int total = Math.max(1, config.extendedBurnDurationTicks());
        double ratio = clamp01(remaining / (double) total);
        return 0.10D + Math.pow(ratio, 1.35D) * 0.90D;
    }

    /**
     * Smoothstep over the part of the burn above 12% remaining. Example: ratio 0.56 normalizes to
     * 0.5, which gives 0.5; a ratio of 0.12 or less gives 0.
     */
    private static double flameIntensity(SbwpwConfigView config, int remaining, boolean includeFireAndSparks) {
        if (!includeFireAndSparks) {
            return 0.0D;
        }
        int total = Math.max(1, config.extendedBurnDurationTicks());
        double ratio = clamp01(remaining / (double) total);
        double normalized = clamp01((ratio - 0.12D) / 0.88D);
        return normalized * normalized * (3.0D - 2.0D * normalized);
    }

    /**
     * Emits heavy smoke from random points over the wreck's footprint, rising with lift that grows
     * with intensity and drifting with the wreck's wind. A wider soft plume is added only every
     * third stride tick when intensity is above 0.18.
     */
    private static void playBlackSmokeColumn(ServerLevel level, Entity vehicle, double density, double width, double height, boolean closePlayer, int stride, long effectTick, double intensity) {
        double clampedIntensity = clamp01(intensity);
        int blackCount = Math.max(1, (int) Math.round((closePlayer ? 3.2D : 2.8D) * density));
        double baseY = Math.max(0.95D, height * 0.78D);
        double sourceSpread = Math.max(0.45D, Math.min(1.55D, width * 0.24D)) * (0.65D + clampedIntensity * 0.35D);
        double columnRadius = Math.max(0.24D, Math.min(0.88D, width * 0.14D)) * (0.70D + clampedIntensity * 0.30D);
        // Source points are jittered in the wreck's own frame from its yaw, stretched 1.35 times
        // along its forward axis, so the smoke base follows the hull's orientation.
        double yaw = Math.toRadians(vehicle.getYRot());
        double forwardX = -Math.sin(yaw);
        double forwardZ = Math.cos(yaw);
        double sideX = Math.cos(yaw);
        double sideZ = Math.sin(yaw);
        // Uses the same bit layout as smokeWind for the angle, so the column and the distant
        // beacon lean the same way; the strength here is a fixed 0.006 to 0.012.
        long windSeed = vehicle.getUUID().getLeastSignificantBits() ^ vehicle.getUUID().getMostSignificantBits();
        double windAngle = (windSeed & 1023L) / 1024.0D * Math.PI * 2.0D;
        double windStrength = 0.006D + ((windSeed >>> 10) & 255L) / 255.0D * 0.006D;
        double windX = Math.cos(windAngle) * windStrength;
        double windZ = Math.sin(windAngle) * windStrength;
        ParticleOptions heavySmoke = SbwpwPlatform.heavySmokeParticle();

        for (int i = 0; i < blackCount; i++) {
            double sourceForward = (level.random.nextDouble() - 0.5D) * sourceSpread * 1.35D;
            double sourceSide = (level.random.nextDouble() - 0.5D) * sourceSpread;
            double sourceX = vehicle.getX() + forwardX * sourceForward + sideX * sourceSide;
            double sourceZ = vehicle.getZ() + forwardZ * sourceForward + sideZ * sourceSide;
            double radius = columnRadius * (0.35D + level.random.nextDouble() * 0.65D);
            double angle = level.random.nextDouble() * Math.PI * 2.0D;
            double radial = Math.sqrt(level.random.nextDouble()) * radius;
            double x = sourceX + Math.cos(angle) * radial;
            double y = vehicle.getY() + baseY + level.random.nextDouble() * 0.28D;
            double z = sourceZ + Math.sin(angle) * radial;
            double swirl = (level.random.nextDouble() - 0.5D) * 0.004D;
            double driftX = windX + Math.cos(angle) * swirl;
            double driftZ = windZ + Math.sin(angle) * swirl;
            double lift = 0.040D + clampedIntensity * 0.075D + level.random.nextDouble() * (0.018D + clampedIntensity * 0.035D);
            sendDirectedParticle(level, vehicle, heavySmoke, x, y, z, driftX, lift, driftZ);
        }

        // A stride of 2 means soft puffs every 6 ticks; the explosion path passes a stride of 1,
        // giving a check every 3 ticks.
        if (clampedIntensity > 0.18D && effectTick % (stride * 3L) == 0L) {
            int softCount = Math.max(1, (int) Math.round((closePlayer ? 1.8D : 1.4D) * density * clampedIntensity));
            for (int i = 0; i < softCount; i++) {
                double angle = level.random.nextDouble() * Math.PI * 2.0D;
                double radial = Math.sqrt(level.random.nextDouble()) * columnRadius * (1.4D + clampedIntensity * 2.6D);
                double x = vehicle.getX() + Math.cos(angle) * radial;
                double y = vehicle.getY() + baseY + 1.2D + clampedIntensity * 2.4D + level.random.nextDouble() * (1.0D + clampedIntensity * 2.2D);
                double z = vehicle.getZ() + Math.sin(angle) * radial;
                sendDirectedParticle(level, vehicle, heavySmoke, x, y, z, windX * 1.20D, 0.045D + clampedIntensity * 0.045D + level.random.nextDouble() * 0.025D, windZ * 1.20D);
            }
        }
    }

    /**
     * Cooling smoke thins as cooling progresses. Example: total 1200 and remaining 900 gives
     * progress 0.25, a stride of 14 ticks and intensity 0.75, so heavy smoke. Above 55% progress,
     * intensity falls to 0.45 or below and the plain smoke particle is used instead.
     */
    private static void playCoolingEffects(ServerLevel level, Entity vehicle, int remaining) {
        SbwpwConfigView config = SbwpwPlatform.config();
        if (SbwpwWreckData.fireSuppressed(vehicle)
                || !config.enableCoolingSmoke()
                || !hasNearbyPlayer(level, vehicle, config.particleRenderDistance())) {
            return;
        }

        // A total below 1 is raised to 1, so the division cannot be by zero.
        int total = Math.max(1, config.coolingDurationTicks());
        double progress = 1.0D - (remaining / (double) total);
        int stride = 8 + (int) (progress * 24.0D);
        long effectTick = level.getGameTime();
        if (effectTick % Math.max(1, stride) != 0L) {
            return;
        }

        double coolingIntensity = clamp01(1.0D - progress);
        ParticleOptions smoke = coolingIntensity > 0.45D ? SbwpwPlatform.heavySmokeParticle() : ParticleTypes.SMOKE;
        double spread = 0.25D + coolingIntensity * 0.55D;
        sendParticles(level, vehicle, smoke, 1, spread, 0.25D + coolingIntensity * 0.25D, spread, 0.002D + coolingIntensity * 0.004D);
        if (config.enableSparks() && coolingIntensity > 0.45D && effectTick % 100L == 0L) {
            sendParticles(level, vehicle, ParticleTypes.LAVA, 1, 0.22D, 0.20D, 0.22D, 0.0D);
        }
    }

    /**
     * Clamps to the 0..1 range used for ratios, chances and intensity inputs throughout.
     */
    private static double clamp01(double value) {
        if (value < 0.0D) {
            return 0.0D;
        }
        if (value > 1.0D) {
            return 1.0D;
        }
        return value;
    }

    /**
     * With keepCooledWrecks off, a cooled wreck is discarded on its first cooled step. A lifetime
     * of 0 or less disables the age limit; otherwise the wreck is discarded once its age reaches
     * the lifetime. On check ticks each cooled wreck runs the dimension limit, so several trims
     * can happen in one tick.
     */
    private static void maybeCleanupCooled(ServerLevel level, Entity vehicle, int cooledAge) {
        SbwpwConfigView config = SbwpwPlatform.config();
        if (!config.keepCooledWrecks()) {
            vehicle.discard();
            return;
        }

        int lifetime = config.cooledWreckLifetimeTicks();
        if (lifetime > 0 && cooledAge >= lifetime) {
            vehicle.discard();
            return;
        }

        int interval = Math.max(1, config.cooledWreckCheckIntervalTicks());
        if (level.getGameTime() % interval == 0L && config.removeOldestWhenDimensionLimitIsReached()) {
            enforceDimensionLimit(level, config.maximumPersistentWrecksPerDimension());
        }
    }

    /**
     * Adds the entity, then prunes the whole dimension map, so each call costs a pass over all
     * entries.
     */
    private static void register(ServerLevel level, Entity vehicle) {
        registerLoaded(level, vehicle);
        pruneRemoved(level);
    }

    /**
     * Put by UUID, so registering the same entity again only replaces its entry.
     */
    private static void registerLoaded(ServerLevel level, Entity vehicle) {
        MANAGED.computeIfAbsent(level.dimension(), ignored -> new HashMap<>()).put(vehicle.getUUID(), vehicle);
    }

    /**
     * Removes entries whose entity is gone or has left this level, so an entity that changes
     * dimension drops out of the old map.
     */
    private static void pruneRemoved(ServerLevel level) {
        Map<UUID, Entity> entities = MANAGED.get(level.dimension());
        if (entities == null) {
            return;
        }

        Iterator<Map.Entry<UUID, Entity>> iterator = entities.entrySet().iterator();
        while (iterator.hasNext()) {
            Entity entity = iterator.next().getValue();
            if (entity == null || entity.isRemoved() || entity.level() != level) {
                iterator.remove();
            }
        }
    }

    /**
     * The limit counts every tracked entry, including burning wrecks and detached parts, but only
     * cleanup-eligible wrecks are discarded, and at most one per call. min over a reversed
     * comparator picks the highest cooledAge, that is, the wreck cooled longest. A limit of 0 or
     * less disables the check.
     */
    private static void enforceDimensionLimit(ServerLevel level, int limit) {
        if (limit <= 0) {
            return;
        }

        pruneRemoved(level);
        Map<UUID, Entity> entities = MANAGED.get(level.dimension());
        if (entities == null || entities.size() <= limit) {
            return;
        }

        entities.values().stream()
                .filter(entity -> entity != null && !entity.isRemoved() && SbwpwWreckData.cleanupEligible(entity))
                .min(Comparator.comparingInt(SbwpwWreckData::cooledAge).reversed())
                .ifPresent(Entity::discard);
    }

    /**
     * Counts only EXTENDED_BURNING entries whose current chunk equals pos; wrecks in the original
     * or cooling phases do not count toward the budget.
     */
    private static int burningWrecksInChunk(ServerLevel level, ChunkPos pos) {
        Map<UUID, Entity> entities = MANAGED.get(level.dimension());
        if (entities == null) {
            return 0;
        }

        int count = 0;
        for (Entity entity : entities.values()) {
            if (entity != null
                    && !entity.isRemoved()
                    && entity.chunkPosition().equals(pos)
                    && SbwpwWreckData.phase(entity) == SbwpwPhase.EXTENDED_BURNING) {
                count++;
            }
        }
        return count;
    }

    /**
     * Compares squared distances with the square of the threshold and ignores spectators; returns
     * as soon as one player qualifies.
     */
    private static boolean hasNearbyPlayer(ServerLevel level, Entity vehicle, double distance) {
        double max = distance * distance;
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) {
                continue;
            }
            if (player.distanceToSqr(vehicle) <= max) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses a default height of 45% of the bounding box, but at least 0.4 blocks above the wreck's
     * feet.
     */
    private static void sendParticles(ServerLevel level, Entity vehicle, ParticleOptions particle, int count, double dx, double dy, double dz, double speed) {
        sendParticlesAt(level, vehicle, particle, count, dx, dy, dz, speed, Math.max(0.4D, vehicle.getBbHeight() * 0.45D));
    }

    /**
     * Sends a spread burst to each non-spectator within the particle render distance, centred on
     * the wreck and raised by yOffset. The true flag requests long-distance delivery, so distant
     * players in range still receive it.
     */
    private static void sendParticlesAt(ServerLevel level, Entity vehicle, ParticleOptions particle, int count, double dx, double dy, double dz, double speed, double yOffset) {
        SbwpwConfigView config = SbwpwPlatform.config();
        double x = vehicle.getX();
        double y = vehicle.getY() + yOffset;
        double z = vehicle.getZ();
        double maxDistance = config.particleRenderDistance() * config.particleRenderDistance();
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) {
                continue;
            }
            if (player.distanceToSqr(vehicle) <= maxDistance) {
                level.sendParticles(player, particle, true, x, y, z, count, dx, dy, dz, speed);
            }
        }
    }

    /**
     * Near variant: any player from 0 up to the particle render distance.
     */
    private static void sendDirectedParticle(ServerLevel level, Entity vehicle, ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        sendDirectedParticle(level, vehicle, particle, x, y, z, xSpeed, ySpeed, zSpeed,
                0.0D, SbwpwPlatform.config().particleRenderDistance());
    }

    /**
     * A count of 0 makes the client treat the three speed values as the particle's velocity,
     * scaled by the final 1.0, instead of as spread. Players outside the inclusive squared band
     * between minDistance and maxDistance are skipped, and negative bounds are treated as 0.
     */
    private static void sendDirectedParticle(
            ServerLevel level,
            Entity vehicle,
            ParticleOptions particle,
            double x,
            double y,
            double z,
            double xSpeed,
            double ySpeed,
            double zSpeed,
            double minDistance,
            double maxDistance) {
        double minDistanceSqr = Math.max(0.0D, minDistance) * Math.max(0.0D, minDistance);
        double max = Math.max(0.0D, maxDistance);
        double maxDistanceSqr = max * max;
        for (ServerPlayer player : level.players()) {
            double distanceSqr = player.distanceToSqr(vehicle);
            if (player.isSpectator()
                    || distanceSqr < minDistanceSqr
                    || distanceSqr > maxDistanceSqr) {
                continue;
            }
            level.sendParticles(player, particle, true, x, y, z, 0, xSpeed, ySpeed, zSpeed, 1.0D);
        }
    }

    /**
     * True if any non-spectator's squared distance lies inside the inclusive band; negative bounds
     * act as 0.
     */
    private static boolean hasPlayerInDistanceBand(ServerLevel level, Entity vehicle, double minDistance, double maxDistance) {
        double min = Math.max(0.0D, minDistance) * Math.max(0.0D, minDistance);
        double max = Math.max(0.0D, maxDistance) * Math.max(0.0D, maxDistance);
        for (ServerPlayer player : level.players()) {
            double distance = player.distanceToSqr(vehicle);
            if (player.isSpectator() || distance < min || distance > max) {
                continue;
            }
            return true;
        }
        return false;
    }
}
