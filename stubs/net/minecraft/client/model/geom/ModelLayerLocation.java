package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** Stand-in de net.minecraft.client.model.geom.ModelLayerLocation: solo lo que el mod usa (el nombre de una capa de modelo). */
public class ModelLayerLocation {
    /**
     * Both names are discarded and equality is identity, so a layer is found only through the same
     * instance. The game compares the names.
     */
    public ModelLayerLocation(ResourceLocation modelo, String capa) {
    }
}
