package net.minecraftforge.client.event;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in de net.minecraftforge.client.event.EntityRenderersEvent: solo lo que el mod usa. */
public class EntityRenderersEvent extends Event {
    /** Para agregar capas a los renderers; aqui solo los de jugador, por piel. */
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<String, EntityRenderer<? extends Player>> pieles;

        public AddLayers(Map<String, EntityRenderer<? extends Player>> pieles) {
            this.pieles = pieles;
        }

        public Set<String> getSkins() {
            return pieles.keySet();
        }

        @SuppressWarnings("unchecked")
        public <R extends EntityRenderer<? extends Player>> R getSkin(String piel) {
            return (R) pieles.get(piel);
        }
    }
}
