// Stand-in for Minecraft's BuiltInRegistries: the item, entity type and particle type registries.
package net.minecraft.core.registries;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, new ResourceLocation("minecraft", "air"));
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE, new ResourceLocation("minecraft", "pig"));
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>(Registries.PARTICLE_TYPE, null);
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = Map.of(Registries.ITEM, ITEM, Registries.ENTITY_TYPE, ENTITY_TYPE, Registries.PARTICLE_TYPE, PARTICLE_TYPE);

    private BuiltInRegistries() {
    }

    /** The registry behind a registry key, for the loaders' deferred registers. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        // Keys other than these three give null; Minecraft's class has no such method and looks
        // registries up through its own registry of registries.
        return (Registry<T>) BY_KEY.get(key);
    }
}
