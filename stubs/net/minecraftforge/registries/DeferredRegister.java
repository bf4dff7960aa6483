// Stand-in for Forge's DeferredRegister, sharing the NeoForge stand-in's registration.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.IEventBus;

public final class DeferredRegister<T> {
    private final net.neoforged.neoforge.registries.DeferredRegister<T> register;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        register = net.neoforged.neoforge.registries.DeferredRegister.create(registryKey, namespace);
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        net.neoforged.neoforge.registries.DeferredHolder<T, I> holder = register.register(name, supplier);
        return new RegistryObject<>(holder, holder.getId());
    }

    public void register(IEventBus bus) {
        // Listeners go onto the wrapped net.neoforged bus, where Forge adds them to the Forge bus
        // itself.
        register.register(bus.delegate());
    }
}
