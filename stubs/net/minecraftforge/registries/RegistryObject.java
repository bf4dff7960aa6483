// Stand-in for Forge's RegistryObject: a registry entry that exists once registration ran.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final Supplier<T> holder;
    private final ResourceLocation id;

    RegistryObject(Supplier<T> holder, ResourceLocation id) {
        this.holder = holder;
        this.id = id;
    }

    @Override
    public T get() {
        return holder.get();
    }

    public ResourceLocation getId() {
        return id;
    }
}
