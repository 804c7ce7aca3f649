package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in de net.minecraftforge.client.event.ClientPlayerNetworkEvent: solo lo que el mod usa (nada de su contenido). */
public class ClientPlayerNetworkEvent extends Event {
    /** Al entrar a un servidor. */
    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }

    /** Al salir. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
