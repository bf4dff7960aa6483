// Stand-in for NeoForge's RegisterEvent: posted on the mod bus once per registry, when entries
// may be put into it.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /** Puts the value into the registry when this event is for that registry. */
    public <T, V extends T> V register(ResourceKey<? extends Registry<T>> key, ResourceLocation id, V value) {
        return key == registryKey ? BuiltInRegistries.registry(key).register(id, value) : null;
    }
}
