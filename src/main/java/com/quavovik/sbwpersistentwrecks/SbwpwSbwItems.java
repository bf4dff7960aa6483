package com.quavovik.sbwpersistentwrecks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Recognises the items the wreck interactions use by their registry id, so the SBW defuser is
 * matched without a compile-time dependency on that mod.
 */
public final class SbwpwSbwItems {
    private static final String FIRE_EXTINGUISHER_ID = SbwpwConstants.MOD_ID + ":fire_extinguisher";
    private static final String DEFUSER_ID = "superbwarfare:defuser";

    private SbwpwSbwItems() {
    }

    public static boolean isFireExtinguisher(ItemStack stack) {
        return is(stack, FIRE_EXTINGUISHER_ID);
    }

    public static boolean isDefuser(ItemStack stack) {
        return is(stack, DEFUSER_ID);
    }

    private static boolean is(ItemStack stack, String itemId) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && itemId.equals(id.toString());
    }
}
