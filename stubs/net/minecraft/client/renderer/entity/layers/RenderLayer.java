package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.Entity;

/** Stand-in de net.minecraft.client.renderer.entity.layers.RenderLayer: solo lo que el mod usa. */
public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {
    private final RenderLayerParent<T, M> padre;

    public RenderLayer(RenderLayerParent<T, M> padre) {
        this.padre = padre;
    }

    /** getParentModel. */
    public M m_117386_() {
        return padre.m_7200_();
    }

    /** render. */
    public abstract void m_6494_(PoseStack pose, MultiBufferSource buffers, int luz, T entidad, float paso,
            float pasoAmp, float parcial, float edad, float cabezaY, float cabezaX);
}
