// Stand-in for Forge's IEventBus: Forge's names over the real net.neoforged bus it hands on to.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

import net.neoforged.bus.api.Event;

@FunctionalInterface
public interface IEventBus {
    static IEventBus of(net.neoforged.bus.api.IEventBus bus) {
        return () -> bus;
    }

    /** The bus that does the work. */
    net.neoforged.bus.api.IEventBus delegate();

    default <T extends Event> void addListener(Consumer<T> listener) {
        delegate().addListener(listener);
    }

    default <T extends Event> void addListener(EventPriority priority, Consumer<T> listener) {
        delegate().addListener(priority.toBus(), listener);
    }

    default <T extends Event> T post(T event) {
        return delegate().post(event);
    }
}
