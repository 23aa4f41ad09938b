// Stand-in for Forge's EventBus API: the bus that mods register listeners on.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Registers the @SubscribeEvent methods of a class (static ones) or of an object (instance ones). */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    /** Sends the event to its listeners; true when it ended canceled. */
    boolean post(Event event);
}
