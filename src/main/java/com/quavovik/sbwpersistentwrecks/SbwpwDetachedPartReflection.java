package com.quavovik.sbwpersistentwrecks;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Reflection helpers for detached Superb Warfare turret wreck parts. */
final class SbwpwDetachedPartReflection {
    private static final String TURRET_WRECK_CLASS =
            "com.atsuishio.superbwarfare.entity.vehicle.TurretWreckEntity";
    private static final String TURRET_WRECK_ID = "superbwarfare:turret_wreck";
    private static final float STABLE_HEALTH = 100.0F;
    /**
     * Caches per class, including failed lookups as empty, so each class is looked up only once.
     */
    private static final Map<Class<?>, Optional<Method>> SET_HEALTH_METHODS = new ConcurrentHashMap<>();

    private SbwpwDetachedPartReflection() {
    }

    /** Returns true for Superb Warfare turret wreck entities, matched by class name or entity type id. */
    static boolean isDetachedWreckPart(Entity entity) {
        if (entity == null) {
            return false;
        }
        // Matching by class name needs no compile-time dependency on Superb Warfare. The
        // registry-id check covers entities whose class name differs.
        if (TURRET_WRECK_CLASS.equals(entity.getClass().getName())) {
            return true;
        }
        ResourceLocation typeName = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        return TURRET_WRECK_ID.equals(typeName.toString());
    }

    /** Resets the part's health and keeps it visible and invulnerable. */
    static void keepAlive(Entity entity) {
        // Sets health back to 100 on every call. The part is also kept visible and made
        // invulnerable to damage.
        setHealth(entity, STABLE_HEALTH);
        entity.setInvisible(false);
        entity.setInvulnerable(true);
    }

    private static void setHealth(Entity entity, float health) {
        Optional<Method> method = SET_HEALTH_METHODS.computeIfAbsent(entity.getClass(), SbwpwDetachedPartReflection::findSetHealth);
        method.ifPresent(setter -> {
            try {
                setter.invoke(entity, health);
            } catch (ReflectiveOperationException ignored) {
                // Health stays unchanged when the setter cannot be invoked.
            }
        });
    }

    private static Optional<Method> findSetHealth(Class<?> type) {
        try {
            // getMethod finds only public methods, including inherited ones. A class without a
            // public setHealth(float) gets an empty entry, and its health is never changed.
            Method method = type.getMethod("setHealth", float.class);
            method.setAccessible(true);
            return Optional.of(method);
        } catch (ReflectiveOperationException ignored) {
            return Optional.empty();
        }
    }
}
