/*
 * Supplies the GeckoLib object renderer for Mascota, built from a ModeloMascota for one Tipo.
 * Per-bone light and colour are adjusted in renderRecursively, then each bone is handed on to the
 * GeckoLib base with the altered values.
 */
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

/** Render GeckoLib de la mascota: los huesos {@code luz*} van a brillo máximo, la matriz se captura en
 * el preRender y el centinela tiñe sus luces con los colores de la mascota. */
final class RenderMascota
extends GeoObjectRenderer<Mascota> {

    /**
     * One renderer per Tipo, each wrapping its own model.
     */
    RenderMascota(Tipo tipo) {
        super(new ModeloMascota(tipo));
    }

    @Override
    public RenderType getRenderType(Mascota mascota, ResourceLocation textura, MultiBufferSource buffers, float pt) {
        return RenderType.m_110473_(textura);
    }

    @Override
    public void preRender(PoseStack poseStack, Mascota mascota, BakedGeoModel model, MultiBufferSource buffers, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // new Matrix4f copies the current pose matrix, so later pushes and pops on the PoseStack
        // do not change the stored value.
        this.objectRenderTranslations = new Matrix4f(poseStack.m_85850_().m_252922_());
    }

    @Override
    public void renderRecursively(PoseStack poseStack, Mascota mascota, GeoBone bone, RenderType renderType, MultiBufferSource buffers, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        if (bone.getName().startsWith("luz")) {
            // Only this call's local parameter changes; the packedLight the caller passed is
            // untouched.
            packedLight = 0xF000F0;
        }
        if (mascota.tipo == Tipo.CENTINELA) {
            String nombre = bone.getName();
            // Bones are matched by prefix: luz_capa uses color(1), luz_chispa uses color(2), and
            // every other bone of a CENTINELA, luz or not, uses color(0).
            float[] c = nombre.startsWith("luz_capa") ? mascota.color(1) : (nombre.startsWith("luz_chispa") ? mascota.color(2) : mascota.color(0));
            float claro = nombre.startsWith("luz_nucleo") ? 0.35f : 0.0f;
            // Mixes each channel toward white by claro; with c = {0.2, 0.4, 0.6} and claro 0.35,
            // red = 0.2 + 0.8 × 0.35 = 0.48, green = 0.61 and blue = 0.74.
            red = c[0] + (1.0f - c[0]) * claro;
            green = c[1] + (1.0f - c[1]) * claro;
            blue = c[2] + (1.0f - c[2]) * claro;
        }
        super.renderRecursively(poseStack, mascota, bone, renderType, buffers, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
