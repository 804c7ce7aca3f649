package com.belrebex.mod.cliente;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoObjectRenderer;

/**
 * Render GeckoLib de la montura, como {@link RenderMascota}: los huesos {@code luz*} van a brillo
 * máximo y la matriz se captura en el preRender. Además, las hojas se tiñen con el color de la
 * montura y, vistas desde arriba, las astas y las hojas se vuelven translúcidas. */
final class RenderMontura
extends GeoObjectRenderer<Montura> {

    RenderMontura(TipoMontura tipo) {
        super(new ModeloMontura(tipo));
    }

    @Override
    public RenderType getRenderType(Montura montura, ResourceLocation textura, MultiBufferSource buffers, float pt) {
        return RenderType.m_110473_(textura);
    }

    @Override
    public void preRender(PoseStack poseStack, Montura montura, BakedGeoModel model, MultiBufferSource buffers, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // A copy is taken, so later pushes and pops on the stack do not change the captured
        // matrix.
        this.objectRenderTranslations = new Matrix4f(poseStack.m_85850_().m_252922_());
    }

    @Override
    public void renderRecursively(PoseStack poseStack, Montura m, GeoBone bone, RenderType renderType, MultiBufferSource buffers, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        String nombre = bone.getName();
        if (nombre.startsWith("luz")) {
            // Full block and sky light, whatever the surroundings.
            packedLight = 0xF000F0;
        }
        // Only bones named exactly astas or hojas are affected, not prefixes. Other bones keep the
        // incoming alpha.
        if (m.desdeArriba && (nombre.equals("astas") || nombre.equals("hojas"))) {
            alpha = 0.3f;
        }
        // The leaf colour always replaces the tint, from above or not. The alpha set just before
        // is kept.
        if (nombre.equals("hojas")) {
            float[] c = m.colorHojas();
            red = c[0];
            green = c[1];
            blue = c[2];
        }
        super.renderRecursively(poseStack, m, bone, renderType, buffers, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
