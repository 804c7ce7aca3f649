package net.minecraftforge.client.event;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in de net.minecraftforge.client.event.ModelEvent: solo lo que el mod usa. */
public class ModelEvent extends Event {
    /** Modelos extra que cargar: van al conjunto del anfitrion. */
    public static class RegisterAdditional extends ModelEvent {
        private final Set<ResourceLocation> destino;

        public RegisterAdditional(Set<ResourceLocation> destino) {
            this.destino = destino;
        }

        public void register(ResourceLocation modelo) {
            destino.add(modelo);
        }
    }

    /** Los modelos ya horneados; el mapa se puede cambiar. */
    public static class ModifyBakingResult extends ModelEvent {
        private final Map<ResourceLocation, BakedModel> modelos;

        public ModifyBakingResult(Map<ResourceLocation, BakedModel> modelos) {
            this.modelos = modelos;
        }

        public Map<ResourceLocation, BakedModel> getModels() {
            return modelos;
        }
    }
}
