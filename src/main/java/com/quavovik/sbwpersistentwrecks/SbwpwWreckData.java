/*
 * Stores and reads the wreck state of a vehicle entity in a single compound tag kept inside the
 * entity's persistent data. The mark methods move an entity into a managed state, and they fill in
 * identity fields the first time: destruction time, type id and UUID. The getters and setters let
 * callers advance the phase and count down the timers on later ticks. Readers go through root(),
 * which never attaches anything to the entity. Every writer goes through getOrCreateRoot(), so its
 * changes are stored on the entity and persist with it.
 */
package com.quavovik.sbwpersistentwrecks;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public final class SbwpwWreckData {
    /**
     * All keys below live inside this one sub-compound, so they sit apart from any other
     * persistent data on the entity.
     */
    private static final String ROOT = "sbwpersistentwrecks";
    private static final String MANAGED = "ManagedWreck";
    private static final String PHASE = "Phase";
    private static final String ORIGINAL_EXPIRED = "OriginalBarExpired";
    private static final String EXTENDED_TICKS = "RemainingExtendedBurnTicks";
    private static final String COOLING_TICKS = "RemainingCoolingTicks";
    private static final String COOLED_AGE = "CooledWreckAge";
    private static final String CLEANUP_ELIGIBLE = "CleanupEligibility";
    private static final String DESTRUCTION_TIMESTAMP = "DestructionTimestamp";
    private static final String ENTITY_TYPE = "EntityType";
    private static final String ENTITY_UUID = "EntityUuid";
    private static final String LAST_MANAGED_LEVEL_TICK = "LastManagedLevelTick";
    private static final String DETACHED_PART = "DetachedWreckPart";
    private static final String DETACHED_PART_SETTLED = "DetachedPartSettled";
    private static final String DETACHED_PART_FIRST_MANAGED_TICK = "DetachedPartFirstManagedTick";
    private static final String PERSISTENT_VEHICLE = "PersistentVehicle";
    private static final String FIRE_SUPPRESSED = "FireSuppressed";
    private static final String SECONDARY_EXPLOSION_ROLLED = "SecondaryExplosionRolled";
    private static final String SECONDARY_EXPLOSION_DONE = "SecondaryExplosionDone";
    private static final String SECONDARY_EXPLOSION_TRIGGER_REMAINING = "SecondaryExplosionTriggerRemainingTicks";

    private SbwpwWreckData() {
    }

    /**
     * For reads only. If the sub-compound is missing, getCompound returns a new empty tag that is
     * not attached, so writes to it would be lost. Missing keys read as false, 0 or an empty
     * string.
     */
    public static CompoundTag root(Entity entity) {
        return entity.getPersistentData().getCompound(ROOT);
    }

    /**
     * Puts the tag back under ROOT. When it was missing, the fresh empty tag becomes attached.
     * When it already existed, the same tag is simply stored again, so calling this repeatedly is
     * harmless.
     */
    public static CompoundTag getOrCreateRoot(Entity entity) {
        CompoundTag data = entity.getPersistentData().getCompound(ROOT);
        entity.getPersistentData().put(ROOT, data);
        return data;
    }

    public static boolean isManaged(Entity entity) {
        return root(entity).getBoolean(MANAGED);
    }

    /**
     * Only the first call builds the full record with the configured burn and cooling durations.
     * Later calls only pull a NORMAL phase back to ORIGINAL_SBW_WRECK and leave the counters
     * alone, so marking again never restarts the timers.
     */
    public static void markOriginalWreck(Entity entity) {
        CompoundTag data = getOrCreateRoot(entity);
        if (!data.getBoolean(MANAGED)) {
            data.putBoolean(MANAGED, true);
            data.putString(PHASE, SbwpwPhase.ORIGINAL_SBW_WRECK.name());
            data.putBoolean(ORIGINAL_EXPIRED, false);
            data.putInt(EXTENDED_TICKS, SbwpwPlatform.config().extendedBurnDurationTicks());
            data.putInt(COOLING_TICKS, SbwpwPlatform.config().coolingDurationTicks());
            data.putInt(COOLED_AGE, 0);
            data.putBoolean(CLEANUP_ELIGIBLE, false);
            data.putBoolean(FIRE_SUPPRESSED, false);
            // This is wall-clock milliseconds, not game ticks.
            data.putLong(DESTRUCTION_TIMESTAMP, System.currentTimeMillis());
            // Uses the registry id when the lookup returns one, otherwise the entity type's
            // toString.
            data.putString(ENTITY_TYPE, EntityTypeName.nameOf(entity) == null ? entity.getType().toString() : EntityTypeName.nameOf(entity).toString());
            data.putUUID(ENTITY_UUID, entity.getUUID());
        } else if (phase(entity) == SbwpwPhase.NORMAL) {
            setPhase(entity, SbwpwPhase.ORIGINAL_SBW_WRECK);
        }
    }

    /**
     * Sets the persistent flag on every call, but writes the timestamp, type and UUID only if they
     * are absent, so the first recorded destruction time is kept. It does not set MANAGED.
     */
    public static void markPersistentVehicle(Entity entity, long gameTime) {
        CompoundTag data = getOrCreateRoot(entity);
        data.putBoolean(PERSISTENT_VEHICLE, true);
        if (!data.contains(DESTRUCTION_TIMESTAMP)) {
            data.putLong(DESTRUCTION_TIMESTAMP, System.currentTimeMillis());
        }
        if (!data.contains(ENTITY_TYPE)) {
            data.putString(ENTITY_TYPE, EntityTypeName.nameOf(entity) == null ? entity.getType().toString() : EntityTypeName.nameOf(entity).toString());
        }
        if (!data.hasUUID(ENTITY_UUID)) {
            data.putUUID(ENTITY_UUID, entity.getUUID());
        }
    }

    /**
     * The identity fields are stamped only if the entity was not yet managed. After that the part
     * is always forced to managed, detached, original-expired, fire-suppressed and not
     * cleanup-eligible. The counters default to 0 only when absent.
     */
    public static void markDetachedPart(Entity entity, long gameTime) {
        CompoundTag data = getOrCreateRoot(entity);
        if (!data.getBoolean(MANAGED)) {
            data.putLong(DESTRUCTION_TIMESTAMP, System.currentTimeMillis());
            data.putString(ENTITY_TYPE, EntityTypeName.nameOf(entity) == null ? entity.getType().toString() : EntityTypeName.nameOf(entity).toString());
            data.putUUID(ENTITY_UUID, entity.getUUID());
        }
        data.putBoolean(MANAGED, true);
        data.putBoolean(DETACHED_PART, true);
        data.putBoolean(ORIGINAL_EXPIRED, true);
        // phase() reads through root(), which now sees the tag attached by getOrCreateRoot above.
        if (phase(entity) == SbwpwPhase.NORMAL) {
            data.putString(PHASE, SbwpwPhase.COOLED_WRECK.name());
        }
        if (!data.contains(EXTENDED_TICKS)) {
            data.putInt(EXTENDED_TICKS, 0);
        }
        if (!data.contains(COOLING_TICKS)) {
            data.putInt(COOLING_TICKS, 0);
        }
        if (!data.contains(COOLED_AGE)) {
            data.putInt(COOLED_AGE, 0);
        }
        data.putBoolean(CLEANUP_ELIGIBLE, false);
        data.putBoolean(FIRE_SUPPRESSED, true);
        // Records the game tick of the first call only. Later calls keep the original value.
        if (!data.contains(DETACHED_PART_FIRST_MANAGED_TICK)) {
            data.putLong(DETACHED_PART_FIRST_MANAGED_TICK, gameTime);
        }
    }

    /**
     * Advances only ORIGINAL_SBW_WRECK or NORMAL to EXTENDED_BURNING, so a wreck that is already
     * cooling or cooled is not set burning again. The durations are filled only when missing,
     * which means counters set by markOriginalWreck keep whatever they have counted down to.
     */
    public static void markOriginalExpired(Entity entity) {
        CompoundTag data = getOrCreateRoot(entity);
        data.putBoolean(MANAGED, true);
        data.putBoolean(ORIGINAL_EXPIRED, true);
        if (phase(entity) == SbwpwPhase.ORIGINAL_SBW_WRECK || phase(entity) == SbwpwPhase.NORMAL) {
            setPhase(entity, SbwpwPhase.EXTENDED_BURNING);
        }
        if (!data.contains(EXTENDED_TICKS)) {
            data.putInt(EXTENDED_TICKS, SbwpwPlatform.config().extendedBurnDurationTicks());
        }
        if (!data.contains(COOLING_TICKS)) {
            data.putInt(COOLING_TICKS, SbwpwPlatform.config().coolingDurationTicks());
        }
    }

    /**
     * A blank or unrecognised phase name reads as NORMAL. An entity with no stored data, or with a
     * stale name, therefore behaves as an unmanaged entity.
     */
    public static SbwpwPhase phase(Entity entity) {
        String phase = root(entity).getString(PHASE);
        if (phase.isBlank()) {
            return SbwpwPhase.NORMAL;
        }
        try {
            return SbwpwPhase.valueOf(phase);
        } catch (IllegalArgumentException ignored) {
            return SbwpwPhase.NORMAL;
        }
    }

    public static void setPhase(Entity entity, SbwpwPhase phase) {
        getOrCreateRoot(entity).putString(PHASE, phase.name());
    }

    public static boolean originalExpired(Entity entity) {
        return root(entity).getBoolean(ORIGINAL_EXPIRED);
    }

    public static boolean isDetachedPart(Entity entity) {
        return root(entity).getBoolean(DETACHED_PART);
    }

    public static boolean isPersistentVehicle(Entity entity) {
        return root(entity).getBoolean(PERSISTENT_VEHICLE);
    }

    public static boolean detachedPartSettled(Entity entity) {
        return root(entity).getBoolean(DETACHED_PART_SETTLED);
    }

    public static void setDetachedPartSettled(Entity entity, boolean settled) {
        getOrCreateRoot(entity).putBoolean(DETACHED_PART_SETTLED, settled);
    }

    public static long detachedPartFirstManagedTick(Entity entity) {
        return root(entity).getLong(DETACHED_PART_FIRST_MANAGED_TICK);
    }

    public static int extendedTicks(Entity entity) {
        return root(entity).getInt(EXTENDED_TICKS);
    }

    /**
     * Negative values are stored as 0, so callers can subtract freely. For example,
     * setExtendedTicks(e, 5 - 20) stores 0.
     */
    public static void setExtendedTicks(Entity entity, int ticks) {
        getOrCreateRoot(entity).putInt(EXTENDED_TICKS, Math.max(0, ticks));
    }

    public static int coolingTicks(Entity entity) {
        return root(entity).getInt(COOLING_TICKS);
    }

    public static void setCoolingTicks(Entity entity, int ticks) {
        getOrCreateRoot(entity).putInt(COOLING_TICKS, Math.max(0, ticks));
    }

    public static int cooledAge(Entity entity) {
        return root(entity).getInt(COOLED_AGE);
    }

    public static void setCooledAge(Entity entity, int age) {
        getOrCreateRoot(entity).putInt(COOLED_AGE, Math.max(0, age));
    }

    public static boolean cleanupEligible(Entity entity) {
        return root(entity).getBoolean(CLEANUP_ELIGIBLE);
    }

    public static void setCleanupEligible(Entity entity, boolean eligible) {
        getOrCreateRoot(entity).putBoolean(CLEANUP_ELIGIBLE, eligible);
    }

    public static boolean fireSuppressed(Entity entity) {
        return root(entity).getBoolean(FIRE_SUPPRESSED);
    }

    public static void setFireSuppressed(Entity entity, boolean suppressed) {
        getOrCreateRoot(entity).putBoolean(FIRE_SUPPRESSED, suppressed);
    }

    public static boolean secondaryExplosionRolled(Entity entity) {
        return root(entity).getBoolean(SECONDARY_EXPLOSION_ROLLED);
    }

    public static boolean secondaryExplosionDone(Entity entity) {
        return root(entity).getBoolean(SECONDARY_EXPLOSION_DONE);
    }

    public static int secondaryExplosionTriggerRemainingTicks(Entity entity) {
        return root(entity).getInt(SECONDARY_EXPLOSION_TRIGGER_REMAINING);
    }

    /**
     * Marks the roll as made and clears done. The trigger is held at 1 or more, so a request of 0
     * or less still leaves a pending trigger, distinct from the 0 that setSecondaryExplosionDone
     * writes.
     */
    public static void setSecondaryExplosionPlanned(Entity entity, int triggerRemainingTicks) {
        CompoundTag data = getOrCreateRoot(entity);
        data.putBoolean(SECONDARY_EXPLOSION_ROLLED, true);
        data.putBoolean(SECONDARY_EXPLOSION_DONE, false);
        data.putInt(SECONDARY_EXPLOSION_TRIGGER_REMAINING, Math.max(1, triggerRemainingTicks));
    }

    public static void setSecondaryExplosionDone(Entity entity) {
        CompoundTag data = getOrCreateRoot(entity);
        data.putBoolean(SECONDARY_EXPLOSION_ROLLED, true);
        data.putBoolean(SECONDARY_EXPLOSION_DONE, true);
        data.putInt(SECONDARY_EXPLOSION_TRIGGER_REMAINING, 0);
    }

    /**
     * Returns true at most once per game-time value for each entity, so per-tick work runs once
     * even if it is reached twice in a tick. For example, a first call at 1000 stores 1000 and
     * returns true, a second call at 1000 returns false, and a call at 1001 returns true.
     */
    public static boolean claimManagedTick(Entity entity, long gameTime) {
        CompoundTag data = getOrCreateRoot(entity);
        if (data.contains(LAST_MANAGED_LEVEL_TICK) && data.getLong(LAST_MANAGED_LEVEL_TICK) == gameTime) {
            return false;
        }
        data.putLong(LAST_MANAGED_LEVEL_TICK, gameTime);
        return true;
    }

    public static String entityType(Entity entity) {
        return root(entity).getString(ENTITY_TYPE);
    }

    /**
     * Prefers the UUID stored at marking time and falls back to the live entity's UUID when none
     * was stored.
     */
    public static UUID entityUuid(Entity entity) {
        CompoundTag data = root(entity);
        return data.hasUUID(ENTITY_UUID) ? data.getUUID(ENTITY_UUID) : entity.getUUID();
    }

    private static final class EntityTypeName {
        private static ResourceLocation nameOf(Entity entity) {
            return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        }
    }
}
