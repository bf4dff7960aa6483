// Stand-in for Minecraft's Items: air and the vanilla items the salvage tables fall back to.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item REDSTONE = register("redstone");
    public static final Item GUNPOWDER = register("gunpowder");
    public static final Item CHEST = register("chest");

    private Items() {
    }

    private static Item register(String name) {
        // Every item here is a plain Item, whereas Minecraft ties air and chest to their blocks.
        return BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft", name), new Item(new Item.Properties()));
    }
}
