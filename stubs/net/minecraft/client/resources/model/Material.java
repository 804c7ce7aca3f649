package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Function;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** Stand-in de net.minecraft.client.resources.model.Material: solo lo que el mod usa. Una textura dentro de un atlas. */
public class Material {
    private final ResourceLocation textura;

    public Material(ResourceLocation atlas, ResourceLocation textura) {
        this.textura = textura;
    }

    /** buffer: el de los buffers para el tipo de su textura. */
    public VertexConsumer m_119194_(MultiBufferSource buffers, Function<ResourceLocation, RenderType> tipo) {
        // Types by texture, not atlas as in the game, and skips sprite wrapping.
        return buffers.m_6299_(tipo.apply(textura));
    }
}
