package com.belrebex.mod.cliente;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * Modelo GeckoLib de la montura: los recursos salen de su {@link TipoMontura}.
 */
final class ModeloMontura extends GeoModel<Montura> {

    private final TipoMontura tipo;

    /**
     * Resources depend only on the type, so every Montura of that type shares them.
     */
    ModeloMontura(TipoMontura tipo) { this.tipo = tipo; }

    @Override
    public ResourceLocation getModelResource(Montura m) { return tipo.geo; }

    @Override
    public ResourceLocation getTextureResource(Montura m) { return tipo.textura; }

    @Override
    public ResourceLocation getAnimationResource(Montura m) { return tipo.archivoAnimaciones; }

    /** Cabeceo y ladeo sobre el hueso "raiz", si el modelo lo tiene. */
    @Override
    public void setCustomAnimations(Montura m, long instanceId, AnimationState<Montura> st) {
        // Models without "raiz" get no pitch or roll at all.
        CoreGeoBone raiz = getAnimationProcessor().getBone("raiz");
        if (raiz != null) {
            float pt = st.getPartialTick();
            // Both values are interpolated between the previous and the current tick.
            raiz.setRotX(m.cabeceoEn(pt)); // cabeceo
            raiz.setRotZ(m.ladeoEn(pt));   // inclinándose en la curva
        }
    }
}
