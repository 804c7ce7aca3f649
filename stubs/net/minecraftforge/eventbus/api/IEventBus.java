package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

/** Stand-in de net.minecraftforge.eventbus.api.IEventBus: solo lo que el mod usa. */
public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> oyente);

    <T extends Event> void addListener(EventPriority prioridad, Consumer<T> oyente);

    /** Reparte el evento; true si acabo cancelado. */
    boolean post(Event evento);
}
