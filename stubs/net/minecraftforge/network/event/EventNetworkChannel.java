package net.minecraftforge.network.event;

import java.util.function.Consumer;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.network.NetworkEvent;

/** Stand-in de net.minecraftforge.network.event.EventNetworkChannel: solo lo que el mod usa. Cada canal tiene su bus. */
public class EventNetworkChannel {
    private final EventBus bus = new EventBus();

    public <T extends NetworkEvent> void addListener(Consumer<T> oyente) {
        bus.addListener(oyente);
    }

    /** Del anfitrion: reparte un evento de red a los oyentes de este canal. */
    public void repartir(NetworkEvent evento) {
        bus.post(evento);
    }
}
