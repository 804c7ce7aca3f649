package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/** Stand-in de net.minecraft.client.resources.model.ModelBakery: solo lo que el mod usa. */
public class ModelBakery {
    /** BANNER_BASE. */
    public static final Material f_119224_ = new Material(
            new ResourceLocation("minecraft", "textures/atlas/banner_patterns.png"),
            new ResourceLocation("minecraft", "entity/banner_base"));
}
