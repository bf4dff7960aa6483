/*
 * Turns a wrecked vehicle entity into a pile of item drops, and into a short text preview of what
 * it would yield. classify builds a lowercase identity string from the stored wreck type, the
 * registry key and the class name, and picks one salvage class by ordered substring checks, with
 * the vehicle's max health as a fallback. dropFor fills a DropSink with steel plus per-class
 * random rolls, then spawn puts the stacks into the world. preview maps the same class to fixed
 * labels without rolling anything.
 */
package com.quavovik.sbwpersistentwrecks;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public final class SbwpwSalvage {
    private SbwpwSalvage() {
    }

    /**
     * Returns the total number of items spawned, which is the sum of the stack counts and not the
     * number of stacks. Rolls come from the level's random source, so two calls on the same target
     * can give different results.
     */
    public static int dropFor(Entity target) {
        DropSink drops = new DropSink(target);
        SalvageClass salvageClass = classify(target);

        // Detached parts return early with their own small table and never reach addCommonFrame,
        // so their steel range is 1..3 instead of the frame range.
        if (salvageClass == SalvageClass.DETACHED_PART) {
            drops.add("superbwarfare:steel_ingot", 1, 3, Items.IRON_INGOT);
            drops.chance("superbwarfare:copper_plate", 0.35F, 1, 2, Items.COPPER_INGOT);
            drops.chance("minecraft:redstone", 0.25F, 1, 2, Items.REDSTONE);
            return drops.spawn();
        }

        addCommonFrame(drops, salvageClass);

        switch (salvageClass) {
            case DRONE -> addDrone(drops);
            case LIGHT -> addLightVehicle(drops);
            case WHEELED -> addWheeledVehicle(drops);
            case APC -> addApc(drops);
            case TANK -> addTank(drops);
            case AIRCRAFT -> addAircraft(drops);
            case NAVAL -> addNaval(drops);
            case TURRET -> addTurret(drops);
            case DEFAULT -> addDefaultVehicle(drops);
            // This class is already handled and returned above, so this branch adds nothing.
            case DETACHED_PART -> {
            }
        }

        return drops.spawn();
    }

    /**
     * Only classifies the target, without rolling or spawning anything. The percentage is a fixed
     * literal for each class and is not derived from the chance tables used by dropFor.
     */
    public static SalvagePreview preview(Entity target) {
        return switch (classify(target)) {
            case DETACHED_PART -> new SalvagePreview("Detached part", "Small", 35);
            case DRONE -> new SalvagePreview("Drone", "Small", 70);
            case LIGHT -> new SalvagePreview("Light vehicle", "Light", 65);
            case WHEELED -> new SalvagePreview("Wheeled vehicle", "Medium", 85);
            case APC -> new SalvagePreview("Armored vehicle", "High", 55);
            case TANK -> new SalvagePreview("Tank", "Very high", 75);
            case AIRCRAFT -> new SalvagePreview("Aircraft", "High", 60);
            case NAVAL -> new SalvagePreview("Naval vehicle", "Medium", 45);
            case TURRET -> new SalvagePreview("Weapon system", "High", 50);
            case DEFAULT -> new SalvagePreview("Vehicle", "Medium", 45);
        };
    }

    /**
     * Each class gets a guaranteed steel range plus three independent rolls. For example, TANK
     * gives 8..16 steel. DRONE and DEFAULT fall to the default branch and get 3..7.
     */
    private static void addCommonFrame(DropSink drops, SalvageClass salvageClass) {
        int steelMin = switch (salvageClass) {
            case LIGHT, NAVAL -> 2;
            case WHEELED -> 4;
            case APC, AIRCRAFT -> 5;
            case TANK, TURRET -> 8;
            default -> 3;
        };
        int steelMax = switch (salvageClass) {
            case LIGHT, NAVAL -> 5;
            case WHEELED -> 8;
            case APC, AIRCRAFT -> 11;
            case TANK, TURRET -> 16;
            default -> 7;
        };

        drops.add("superbwarfare:steel_ingot", steelMin, steelMax, Items.IRON_INGOT);
        drops.chance("superbwarfare:copper_plate", 0.70F, 1, 3, Items.COPPER_INGOT);
        drops.chance("minecraft:redstone", 0.65F, 1, 4, Items.REDSTONE);
        // If this item id is not registered, the roll still drops, but as redstone.
        drops.chance("superbwarfare:longer_wire", 0.45F, 1, 2, Items.REDSTONE);
    }

    /**
     * The motor is guaranteed through add. Every chance call after it rolls independently, so any
     * subset of those items can drop together.
     */
    private static void addDrone(DropSink drops) {
        drops.add("superbwarfare:motor", 1, 2, Items.REDSTONE);
        drops.chance("superbwarfare:propeller", 0.70F, 1, 2, Items.IRON_INGOT);
        drops.chance("superbwarfare:small_battery_pack", 0.35F, 1, 1, Items.REDSTONE);
        drops.chance("minecraft:gunpowder", 0.35F, 1, 3, Items.GUNPOWDER);
    }

    private static void addLightVehicle(DropSink drops) {
        drops.chance("superbwarfare:wheel", 0.65F, 1, 2, Items.IRON_INGOT);
        drops.chance("superbwarfare:large_motor", 0.25F, 1, 1, Items.IRON_INGOT);
        drops.chance("superbwarfare:motor", 0.55F, 1, 1, Items.REDSTONE);
        drops.chance("superbwarfare:medium_battery_pack", 0.35F, 1, 1, Items.REDSTONE);
        drops.chance("superbwarfare:light_armament_module", 0.16F, 1, 1, Items.IRON_INGOT);
        drops.chance("superbwarfare:heavy_ammo", 0.25F, 2, 6, Items.GUNPOWDER);
    }

    /**
     * A chest is the only vanilla item in this table that is rolled for its own sake and not as a
     * fallback.
     */
    private static void addWheeledVehicle(DropSink drops) {
        drops.chance("superbwarfare:wheel", 0.85F, 2, 4, Items.IRON_INGOT);
        drops.chance("superbwarfare:large_motor", 0.35F, 1, 1, Items.IRON_INGOT);
        drops.chance("superbwarfare:medium_battery_pack", 0.45F, 1, 1, Items.REDSTONE);
        drops.chance("minecraft:chest", 0.30F, 1, 2, Items.CHEST);
        drops.chance("superbwarfare:light_armament_module", 0.14F, 1, 1, Items.IRON_INGOT);
        drops.chance("superbwarfare:medium_armament_module", 0.08F, 1, 1, Items.IRON_INGOT);
        drops.chance("superbwarfare:heavy_ammo", 0.25F, 3, 8, Items.GUNPOWDER);
    }

    private static void addApc(DropSink drops) {
        drops.chance("superbwarfare:track", 0.45F, 1, 2, Items.IRON_INGOT);
        drops.chance("superbwarfare:wheel", 0.35F, 2, 4, Items.IRON_INGOT);
        drops.chance("superbwarfare:large_motor", 0.45F, 1, 1, Items.IRON_INGOT);
        drops.chance("superbwarfare:medium_battery_pack", 0.55F, 1, 1, Items.REDSTONE);
        drops.chance("superbwarfare:medium_armament_module", 0.20F, 1, 1, Items.IRON_INGOT);
        drops.chance("superbwarfare:vehicle_gun", 0.14F, 1, 1, Items.IRON_INGOT);
        drops.chance("superbwarfare:heavy_ammo", 0.45F, 4, 12, Items.GUNPOWDER);
        drops.chance("superbwarfare:small_shell_he", 0.18F, 1, 3, Items.GUNPOWDER);
    }

    private static void addTank(DropSink drops) {
        drops.chance("superbwarfare:track", 0.75F, 1, 2, Items.IRON_INGOT);
        drops.chance("superbwarfare:large_motor", 0.55F, 1, 1, Items.IRON_INGOT);
        drops.chance("superbwarfare:medium_battery_pack", 0.45F, 1, 2, Items.REDSTONE);
        drops.chance("superbwarfare:large_battery_pack", 0.20F, 1, 1, Items.REDSTONE);
        drops.chance("superbwarfare:heavy_armament_module", 0.18F, 1, 1, Items.IRON_INGOT);
        drops.chance("superbwarfare:vehicle_gun", 0.20F, 1, 1, Items.IRON_INGOT);
        drops.chance("superbwarfare:large_shell_he", 0.30F, 1, 3, Items.GUNPOWDER);
        drops.chance("superbwarfare:heavy_ammo", 0.55F, 6, 16, Items.GUNPOWDER);
    }

    private static void addAircraft(DropSink drops) {
        drops.chance("superbwarfare:large_motor", 0.60F, 1, 2, Items.IRON_INGOT);
        drops.chance("superbwarfare:large_propeller", 0.45F, 1, 2, Items.IRON_INGOT);
        drops.chance("superbwarfare:propeller", 0.55F, 1, 3, Items.IRON_INGOT);
        drops.chance("superbwarfare:medium_battery_pack", 0.50F, 1, 1, Items.REDSTONE);
        drops.chance("superbwarfare:large_battery_pack", 0.22F, 1, 1, Items.REDSTONE);
        drops.chance("superbwarfare:missile_engine", 0.16F, 1, 1, Items.GUNPOWDER);
        drops.chance("superbwarfare:heavy_armament_module", 0.12F, 1, 1, Items.IRON_INGOT);
        drops.chance("superbwarfare:heavy_ammo", 0.38F, 5, 12, Items.GUNPOWDER);
    }

    private static void addNaval(DropSink drops) {
        drops.chance("superbwarfare:large_motor", 0.38F, 1, 1, Items.IRON_INGOT);
        drops.chance("superbwarfare:motor", 0.45F, 1, 1, Items.REDSTONE);
        drops.chance("superbwarfare:large_propeller", 0.35F, 1, 1, Items.IRON_INGOT);
        drops.chance("superbwarfare:propeller", 0.45F, 1, 2, Items.IRON_INGOT);
        drops.chance("superbwarfare:small_battery_pack", 0.28F, 1, 1, Items.REDSTONE);
        drops.chance("superbwarfare:light_armament_module", 0.16F, 1, 1, Items.IRON_INGOT);
    }

    private static void addTurret(DropSink drops) {
        drops.chance("superbwarfare:large_motor", 0.35F, 1, 1, Items.IRON_INGOT);
        drops.chance("superbwarfare:medium_battery_pack", 0.50F, 1, 1, Items.REDSTONE);
        drops.chance("superbwarfare:large_battery_pack", 0.22F, 1, 1, Items.REDSTONE);
        drops.chance("superbwarfare:heavy_armament_module", 0.18F, 1, 1, Items.IRON_INGOT);
        drops.chance("superbwarfare:laser_unit", 0.22F, 1, 4, Items.REDSTONE);
        drops.chance("superbwarfare:vehicle_gun", 0.18F, 1, 1, Items.IRON_INGOT);
        drops.chance("superbwarfare:large_shell_he", 0.22F, 1, 2, Items.GUNPOWDER);
    }

    private static void addDefaultVehicle(DropSink drops) {
        drops.chance("superbwarfare:large_motor", 0.25F, 1, 1, Items.IRON_INGOT);
        drops.chance("superbwarfare:medium_battery_pack", 0.35F, 1, 1, Items.REDSTONE);
        drops.chance("superbwarfare:wheel", 0.25F, 1, 2, Items.IRON_INGOT);
        drops.chance("superbwarfare:track", 0.20F, 1, 1, Items.IRON_INGOT);
        drops.chance("superbwarfare:heavy_ammo", 0.20F, 2, 6, Items.GUNPOWDER);
    }

    /**
     * The first match wins, so the order of the checks decides overlaps. For example, an identity
     * containing both "tank" and "truck" becomes TANK, because the tank check runs before the
     * truck check. The needles are matched against the whole identity, including the full class
     * name with its package.
     */
    private static SalvageClass classify(Entity target) {
        String identity = identity(target);
        // The detached check runs before any name matching, so a detached part of a tank is still
        // DETACHED_PART.
        if (SbwpwWreckData.isDetachedPart(target) || SbwpwDetachedPartReflection.isDetachedWreckPart(target)) {
            return SalvageClass.DETACHED_PART;
        }
        if (containsAny(identity, "drone", "swarm_drone")) {
            return SalvageClass.DRONE;
        }
        if (containsAny(identity, "ah_6", "mi_28", "a_10a", "ju_87", "bl_132", "yx_100")) {
            return SalvageClass.AIRCRAFT;
        }
        if (containsAny(identity, "speedboat", "boat")) {
            return SalvageClass.NAVAL;
        }
        if (containsAny(identity, "annihilator", "laser_tower", "waveforce_tower", "hpj_11", "mk_42", "mle_1934", "type_63", "tom_6")) {
            return SalvageClass.TURRET;
        }
        if (containsAny(identity, "m_1a_2", "t_90a", "ztz_99a", "prism_tank", "kv_16", "plz_05", "tank")) {
            return SalvageClass.TANK;
        }
        if (containsAny(identity, "bmp_2", "bradley", "lav_150", "lav_25", "lav_ad")) {
            return SalvageClass.APC;
        }
        if (containsAny(identity, "truck")) {
            return SalvageClass.WHEELED;
        }
        if (containsAny(identity, "pick_up", "pickup", "wheel_chair")) {
            return SalvageClass.LIGHT;
        }

        // Unknown vehicle names are classified by their max health
        float maxHealth = SbwpwVehicleReflection.maxHealth(target);
        // maxHealth is NaN when the target is not a vehicle or the getter cannot be called, and
        // the target then stays DEFAULT. Otherwise, 700 or more gives TANK, 400 to 699.x gives
        // APC, and 120 or less gives LIGHT. A value such as 250 falls through to DEFAULT.
        if (!Float.isNaN(maxHealth)) {
            if (maxHealth >= 700.0F) {
                return SalvageClass.TANK;
            }
            if (maxHealth >= 400.0F) {
                return SalvageClass.APC;
            }
            if (maxHealth <= 120.0F) {
                return SalvageClass.LIGHT;
            }
        }

        return SalvageClass.DEFAULT;
    }

    /**
     * Joins the stored type, the registry key (namespace:path) and the class name, separated by
     * spaces. A null stored type becomes the text "null". Lowercasing with Locale.ROOT keeps
     * matching independent of the default locale.
     */
    private static String identity(Entity target) {
        ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType());
        String storedType = SbwpwWreckData.entityType(target);
        String className = target.getClass().getName();
        return (storedType + " " + type + " " + className).toLowerCase(Locale.ROOT);
    }

    /**
     * This is a plain substring test, not a word match, so "boat" also matches "speedboat" and any
     * longer name that contains it.
     */
    private static boolean containsAny(String value, String... needles) {
        for (String needle : needles) {
            if (value.contains(needle)) {
                return true;
            }
        }
        return false;
    }

    private enum SalvageClass {
        DETACHED_PART,
        DRONE,
        LIGHT,
        WHEELED,
        APC,
        TANK,
        AIRCRAFT,
        NAVAL,
        TURRET,
        DEFAULT
    }

    /**
     * Collects every stack first and spawns them later, so all rolls finish before any entity is
     * added. A single RandomSource, taken from the target's level, drives the chance rolls, the
     * counts and the throw velocities.
     */
    private static final class DropSink {
        private final Entity target;
        private final RandomSource random;
        private final List<ItemStack> stacks = new ArrayList<>();

        private DropSink(Entity target) {
            this.target = target;
            this.random = target.level().random;
        }

        /**
         * Always appends a stack. If min is 0 the stack can be empty, and spawn then skips it.
         */
        private void add(String itemId, int min, int max, Item fallback) {
            stacks.add(stack(itemId, count(min, max), fallback));
        }

        /**
         * nextFloat returns a value in [0, 1), so a chance of 0.35 passes about 35% of the time,
         * 1.0 always passes and 0 never does.
         */
        private void chance(String itemId, float chance, int min, int max, Item fallback) {
            if (random.nextFloat() < chance) {
                add(itemId, min, max, fallback);
            }
        }

        /**
         * Spawns each non-empty stack at the target's position and adds up the counts of the
         * stacks it spawns.
         */
        private int spawn() {
            int recovered = 0;
            Level level = target.level();
            for (ItemStack stack : stacks) {
                if (stack.isEmpty()) {
                    continue;
                }

                recovered += stack.getCount();
                // The 0.35 offset lifts the items slightly above the wreck's base position.
                ItemEntity itemEntity = new ItemEntity(level, target.getX(), target.getY() + 0.35, target.getZ(), stack);
                // The horizontal speed on each axis is in [-0.125, 0.125) and the upward speed is
                // in [0.18, 0.30), which gives a small scattered pop.
                itemEntity.setDeltaMovement((random.nextDouble() - 0.5) * 0.25, 0.18 + random.nextDouble() * 0.12, (random.nextDouble() - 0.5) * 0.25);
                level.addFreshEntity(itemEntity);
            }
            return recovered;
        }

        /**
         * Both bounds are inclusive. For example, min 2 and max 5 gives nextInt(4), which is 0..3,
         * so the count is 2..5. When max is not above min, min is returned, so nextInt never gets
         * a bound of zero or less.
         */
        private int count(int min, int max) {
            if (max <= min) {
                return min;
            }
            return min + random.nextInt(max - min + 1);
        }

        // Uses the fallback item when the id is invalid or not registered
        private static ItemStack stack(String itemId, int count, Item fallback) {
            // tryParse returns null for a malformed id instead of throwing.
            ResourceLocation id = ResourceLocation.tryParse(itemId);
            if (id == null) {
                return new ItemStack(fallback, count);
            }
            // getOptional is empty when the id is well formed but not registered, for example when
            // the items of that namespace are not loaded. The fallback item is used in that case.
            return BuiltInRegistries.ITEM.getOptional(id)
                .map(item -> new ItemStack(item, count))
                .orElseGet(() -> new ItemStack(fallback, count));
        }
    }

    /**
     * The data shown for a salvage class. rarePartsChancePercent is a whole-number percentage.
     */
    public record SalvagePreview(String wreckClass, String yield, int rarePartsChancePercent) {
        /**
         * Returns the same value as the yield() accessor.
         */
        public String yieldText() {
            return yield;
        }
    }
}
