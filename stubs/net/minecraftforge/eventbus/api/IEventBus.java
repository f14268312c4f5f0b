// Stand-in for Forge's IEventBus, not the real interface: registers handlers and posts events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers every static @SubscribeEvent method of the given class. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Returns true when the event was cancelled. */
    boolean post(Event event);
}
