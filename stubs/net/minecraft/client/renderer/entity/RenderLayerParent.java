package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.Entity;

/** Stand-in de net.minecraft.client.renderer.entity.RenderLayerParent: solo lo que el mod usa. */
public interface RenderLayerParent<T extends Entity, M extends EntityModel<T>> {
    /** getModel. */
    M m_7200_();
}
