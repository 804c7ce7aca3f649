package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in de net.minecraftforge.client.event.RegisterKeyMappingsEvent: solo lo que el mod usa. Las teclas van a la lista del anfitrion. */
public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> destino;

    public RegisterKeyMappingsEvent(List<KeyMapping> destino) {
        this.destino = destino;
    }

    public void register(KeyMapping tecla) {
        destino.add(tecla);
    }
}
