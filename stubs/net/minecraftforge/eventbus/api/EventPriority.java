package net.minecraftforge.eventbus.api;

/** Stand-in de net.minecraftforge.eventbus.api.EventPriority: solo lo que el mod usa. En orden de llamada. */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
