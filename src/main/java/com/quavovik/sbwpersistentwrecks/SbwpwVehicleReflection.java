/*
 * Calls methods of the vehicle base class named by SbwpwConstants.SBW_VEHICLE_CLASS through
 * reflection, without compiling against that class. For an entity's class, it walks up the
 * superclasses to the class with that name, looks up four public methods on it and caches them per
 * entity class. The public accessors return false or NaN when the entity is not such a vehicle,
 * when a method is absent or when the call fails, so callers must check for these results.
 */
package com.quavovik.sbwpersistentwrecks;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;

public final class SbwpwVehicleReflection {
    /**
     * Keyed by the concrete entity class. computeIfAbsent records no mapping when createAccess
     * returns null, so classes that are not vehicles are scanned again on every call.
     */
    private static final Map<Class<?>, Access> CACHE = new ConcurrentHashMap<>();

    private SbwpwVehicleReflection() {
    }

    public static boolean isSbwVehicle(Entity entity) {
        return findVehicleClass(entity.getClass()) != null;
    }

    public static boolean isWreck(Entity entity) {
        Access access = access(entity.getClass());
        if (access == null || access.isWreck == null) {
            return false;
        }

        try {
            // invoke wraps any exception thrown by the target method in InvocationTargetException,
            // a ReflectiveOperationException, so such exceptions also give false here.
            return (boolean) access.isWreck.invoke(entity);
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    public static float health(Entity entity) {
        Access access = access(entity.getClass());
        if (access == null || access.getHealth == null) {
            return Float.NaN;
        }
        try {
            // Casting to Number accepts any numeric return type before converting it to float.
            return ((Number) access.getHealth.invoke(entity)).floatValue();
        } catch (ReflectiveOperationException ignored) {
            return Float.NaN;
        }
    }

    public static float maxHealth(Entity entity) {
        Access access = access(entity.getClass());
        if (access == null || access.getMaxHealth == null) {
            return Float.NaN;
        }
        try {
            return ((Number) access.getMaxHealth.invoke(entity)).floatValue();
        } catch (ReflectiveOperationException ignored) {
            return Float.NaN;
        }
    }

    public static boolean setHealth(Entity entity, float health) {
        Access access = access(entity.getClass());
        if (access == null || access.setHealth == null) {
            return false;
        }
        try {
            // The float is boxed for invoke. True is returned only when the call completes without
            // a reflective failure.
            access.setHealth.invoke(entity, health);
            return true;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    private static Access access(Class<?> entityClass) {
        return CACHE.computeIfAbsent(entityClass, SbwpwVehicleReflection::createAccess);
    }

    private static Access createAccess(Class<?> entityClass) {
        Class<?> vehicleClass = findVehicleClass(entityClass);
        if (vehicleClass == null) {
            return null;
        }

        return new Access(
            method(vehicleClass, "isWreck"),
            method(vehicleClass, "getHealth"),
            method(vehicleClass, "getMaxHealth"),
            method(vehicleClass, "setHealth", float.class)
        );
    }

    // Walks up the hierarchy looking for the Superb Warfare vehicle base class
    private static Class<?> findVehicleClass(Class<?> type) {
        // Compares class names, so the vehicle class is never referenced directly. Only
        // superclasses are checked, not interfaces.
        for (Class<?> cursor = type; cursor != null; cursor = cursor.getSuperclass()) {
            if (SbwpwConstants.SBW_VEHICLE_CLASS.equals(cursor.getName())) {
                return cursor;
            }
        }
        return null;
    }

    private static Method method(Class<?> type, String name) {
        return method(type, name, new Class<?>[0]);
    }

    private static Method method(Class<?> type, String name, Class<?>... parameterTypes) {
        try {
            // getMethod finds public methods, including inherited ones. A missing method becomes
            // null, which disables only that one accessor.
            Method method = type.getMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Each method can be null independently of the others.
     */
    private record Access(Method isWreck, Method getHealth, Method getMaxHealth, Method setHealth) {
    }
}
