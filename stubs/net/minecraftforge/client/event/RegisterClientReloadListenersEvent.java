/*
 * Takes only ResourceManagerReloadListener, unlike Forge, which accepts any
 * PreparableReloadListener.
 */
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in de net.minecraftforge.client.event.RegisterClientReloadListenersEvent: solo lo que el mod usa. */
public class RegisterClientReloadListenersEvent extends Event {
    private final List<ResourceManagerReloadListener> destino;

    public RegisterClientReloadListenersEvent(List<ResourceManagerReloadListener> destino) {
        this.destino = destino;
    }

    public void registerReloadListener(ResourceManagerReloadListener oyente) {
        destino.add(oyente);
    }
}
