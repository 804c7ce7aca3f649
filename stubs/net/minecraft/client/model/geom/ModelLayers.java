package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** Stand-in de net.minecraft.client.model.geom.ModelLayers: solo lo que el mod usa. */
public class ModelLayers {
    /** BANNER. */
    public static final ModelLayerLocation f_171264_ = new ModelLayerLocation(new ResourceLocation("minecraft", "banner"), "main");
}
