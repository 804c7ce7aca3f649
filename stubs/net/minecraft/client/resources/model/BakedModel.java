package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.model.ItemOverrides;

/** Stand-in de net.minecraft.client.resources.model.BakedModel: solo lo que el mod usa. */
public interface BakedModel {
    /** getOverrides. */
    ItemOverrides m_7343_();
}
