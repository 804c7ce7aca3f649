package com.belrebex.mod.cliente;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

/**
 * Modelo GeckoLib de la mascota: {@code assets/belrebex/geo/mascota/<arch>.geo.json},
 * {@code textures/mascota/<arch>.png} y {@code animations/mascota/<arch>.animation.json}.
 */
final class ModeloMascota extends GeoModel<Mascota> {

    private final ResourceLocation geo;
    private final ResourceLocation textura;
    private final ResourceLocation animaciones;

    ModeloMascota(Tipo tipo) {
        // Every path comes from tipo.archivo. "slime" gives geo/mascota/slime.geo.json.
        geo = new ResourceLocation("belrebex", "geo/mascota/" + tipo.archivo + ".geo.json");
        textura = new ResourceLocation("belrebex", "textures/mascota/" + tipo.archivo + ".png");
        animaciones = new ResourceLocation("belrebex", "animations/mascota/" + tipo.archivo + ".animation.json");
    }

    @Override
    public ResourceLocation getModelResource(Mascota m) { return geo; }

    @Override
    public ResourceLocation getTextureResource(Mascota m) { return textura; }

    @Override
    public ResourceLocation getAnimationResource(Mascota m) { return animaciones; }

    /**
     * Lo que se anima por código cada frame:
     *  - <b>parpadeo</b>: el hueso "ojos" se aplana;
     *  - <b>cuello</b>: el hueso "cuello" gira en Y;
     *  - <b>estirón</b>: el hueso "raiz" se estira;
     *  - los fragmentos del Centinela.
     */
    @Override
    public void setCustomAnimations(Mascota m, long instanceId, AnimationState<Mascota> st) {
        float pt = st.getPartialTick();
        CoreGeoBone ojos = getAnimationProcessor().getBone("ojos");
        if (ojos != null) {
            // All three scales are set every frame, so the eyes return to full size once they
            // open.
            ojos.setScaleX(1f);
            ojos.setScaleY(m.ojosCerrados() ? 0.12f : 1f);
            ojos.setScaleZ(1f);
        }
        CoreGeoBone cuello = getAnimationProcessor().getBone("cuello");
        if (cuello != null) cuello.setRotY(m.cuelloEn(pt));
        // Estirón: la raíz se estira en Y y se afina en X/Z, conservando
        // el volumen.
        CoreGeoBone raiz = getAnimationProcessor().getBone("raiz");
        if (raiz != null) {
            float y = m.estirar(pt);
            // X and Z scale by 1/√y, so x·y·z stays 1. For y = 1.44, xz ≈ 0.833. estirar must stay
            // above zero.
            float xz = (float) (1 / Math.sqrt(y));
            raiz.setScaleX(xz);
            raiz.setScaleY(y);
            raiz.setScaleZ(xz);
        }
        if (m.tipo == Tipo.CENTINELA) centinela(m, pt);
    }

    /**
     * This clamps to 0..1 and then eases the value: 0 → 0, 0.5 → 0.5, 1 → 1.
     */
    private static float suave(float x) {
        x = Mth.m_14036_(x, 0, 1);
        return x * x * (3 - 2 * x);
    }

    /**
     * The pulse rises from de to subida and falls from bajada to hasta. Both spans must be
     * non-zero, because they are divisors.
     */
    private static float pulso(float x, float de, float subida, float bajada, float hasta) {
        return suave((x - de) / (subida - de)) * (1 - suave((x - bajada) / (hasta - bajada)));
    }

    /**
     * Fragmentos de luz del Centinela: giran en dos anillos inclinados y,
     * durante el gesto, van a su pose (siete en arco y dos abajo); las
     * chispas orbitan aparte.
     */
    private void centinela(Mascota m, float pt) {
        float t = m.segundos(pt);
        int g = m.tickGesto();
        // omega is 0 outside the gesture. It is full from 22% to 72% of the gesture and back to 0
        // at 95%. With gesto 40, it is full from tick 8.8 to 28.8. gesto must not be 0.
        float omega = g < 0 ? 0 : pulso((g + pt) / m.tipo.gesto, 0, .22f, .72f, .95f);
        // Nueve fragmentos: cinco en el anillo A y cuatro en el B.
        for (int i = 0; i < 9; i++) {
            CoreGeoBone b = getAnimationProcessor().getBone("luz_frag_" + i);
            if (b == null) continue;
            boolean anilloA = i < 5;
            // Ring A spaces its fragments by 2π/5 and ring B by 2π/4, and the two rings turn in
            // opposite directions.
            float a = t * (anilloA ? 1.1f : -0.85f)
                    + (anilloA ? i : i - 5) * 6.2831855f / (anilloA ? 5 : 4);
            float r = anilloA ? 6.4f : 4.8f;
            Vector3f v = new Vector3f(Mth.m_14089_(a) * r, 0, Mth.m_14031_(a) * r);
            if (anilloA) v.rotateX(0.5f).rotateZ(0.2f);
            else v.rotateX(-0.7f).rotateZ(-0.5f);
            // Pose del gesto: siete en arco, dos abajo a los costados.
            float ox, oy, giroZ;
            if (i < 7) {
                // i = 0..6 give -45° to 225° in steps of 45°, on radius 4.8, raised 0.8.
                float d = 0.017453292f * (-45 + 45 * i);
                ox = Mth.m_14089_(d) * 4.8f; oy = Mth.m_14031_(d) * 4.8f + 0.8f;
                // Each arc fragment turns 90° past its angle on the arc.
                giroZ = d + 1.5707964f;
            } else {
                ox = (i == 7 ? -1 : 1) * 5.308f; oy = -2.608f; giroZ = 1.5707964f;
            }
            // X is negated here and for the sparks, so both sets share the same mirroring.
            b.setPosX(-Mth.m_14179_(omega, v.x, ox));
            b.setPosY(Mth.m_14179_(omega, v.y, oy));
            b.setPosZ(Mth.m_14179_(omega, v.z, 0));
            b.setRotX(0);
            // The spin fades out as the gesture pose takes over, and the scale grows to 1.25.
            b.setRotY((1 - omega) * a);
            b.setRotZ(omega * giroZ);
            float s = 1 + omega * 0.25f;
            b.setScaleX(s); b.setScaleY(s); b.setScaleZ(s);
        }
        for (int i = 0; i < 6; i++) { // chispas: órbita propia
            CoreGeoBone b = getAnimationProcessor().getBone("luz_chispa_" + i);
            if (b == null) continue;
            float a = -t * 0.6f + i * 6.2831855f / 6;
            b.setPosX(-Mth.m_14089_(a) * 9.6f);
            b.setPosY(Mth.m_14031_(t * 2 + i) * 1.9f);
            b.setPosZ(Mth.m_14031_(a) * 9.6f);
            float s = 0.7f + 0.3f * Mth.m_14031_(t * 3 + i * 1.7f);
            b.setScaleX(s); b.setScaleY(s); b.setScaleZ(s);
        }
    }
}
