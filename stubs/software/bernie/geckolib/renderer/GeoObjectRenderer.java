package software.bernie.geckolib.renderer;

import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

import anfitrion.Registro;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/** Stand-in de software.bernie.geckolib.renderer.GeoObjectRenderer: solo lo que el mod usa. No pinta
 * vértices: anima, llama a los ganchos y anota en el Registro qué modelo dibujó y dónde, y el color y
 * la opacidad de cada hueso que no va blanco y opaco. */
public class GeoObjectRenderer<T extends GeoAnimatable> {
    private final GeoModel<T> modelo;
    protected Matrix4f objectRenderTranslations = new Matrix4f();

    public GeoObjectRenderer(GeoModel<T> model) {
        modelo = model;
    }

    public ResourceLocation getTextureLocation(T animatable) {
        return modelo.getTextureResource(animatable);
    }

    public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(texture);
    }

    /**
     * Empty here, so objectRenderTranslations stays the identity, where GeckoLib's preRender
     * copies the current pose into it.
     */
    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) { }

    /** Anota el color del hueso si no es blanco y opaco y recorre los hijos con los mismos valores. */
    public void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        if (red != 1 || green != 1 || blue != 1 || alpha != 1)
            Registro.mundo(String.format(Locale.ROOT, "hueso %s color %.2f %.2f %.2f %.2f", bone.getName(), red, green, blue, alpha));
        for (GeoBone hijo : bone.hijos) {
            renderRecursively(poseStack, animatable, hijo, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    public void render(PoseStack poseStack, T animatable, MultiBufferSource bufferSource, RenderType renderType, VertexConsumer buffer, int packedLight) {
        ResourceLocation geo = modelo.getModelResource(animatable);
        BakedGeoModel baked = modelo.getBakedModel(geo);
        if (baked == null) return; // GeckoLib fallaría: no se dibuja nada
        float pt = Minecraft.m_91087_().m_91296_();
        ResourceLocation textura = getTextureLocation(animatable);
        if (renderType == null) renderType = getRenderType(animatable, textura, bufferSource, pt);
        // overlay 0: sin overlay
        preRender(poseStack, animatable, baked, bufferSource, buffer, false, pt, packedLight, 0, 1, 1, 1, 1);
        // The instance id is the identity hash, where GeckoLib uses hashCode(), so objects that
        // are equal still get separate managers here.
        modelo.animar(animatable, System.identityHashCode(animatable), pt);
        Matrix4f m = poseStack.m_85850_().m_252922_();
        Registro.mundo(String.format(Locale.ROOT, "geo %s textura %s en %.2f %.2f %.2f", geo, textura, m.m30(), m.m31(), m.m32()));
        for (GeoBone b : baked.raices) {
            renderRecursively(poseStack, animatable, b, renderType, bufferSource, buffer, false, pt, packedLight, 0, 1, 1, 1, 1);
        }
    }
}
