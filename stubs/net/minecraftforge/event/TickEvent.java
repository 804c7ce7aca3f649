package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in de net.minecraftforge.event.TickEvent: solo lo que el mod usa. */
public class TickEvent extends Event {
    public enum Phase { START, END }

    /**
     * Only the phase is kept, where Forge's TickEvent also carries type and side.
     */
    public final Phase phase;

    public TickEvent(Phase phase) {
        this.phase = phase;
    }

    /** Un tic del cliente, al empezar y al terminar. */
    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }
}
