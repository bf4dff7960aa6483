// Stand-in for SBW's items: the defuser.
package com.atsuishio.superbwarfare.init;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ModItems {
    public static final Item DEFUSER = BuiltInRegistries.ITEM.register(new ResourceLocation("superbwarfare", "defuser"), new Item(new Item.Properties().stacksTo(1)));

    private ModItems() {
    }
}
