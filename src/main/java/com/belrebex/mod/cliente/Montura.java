package com.belrebex.mod.cliente;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * La montura de un jugador en el cliente: elige animación según su
 * velocidad y, si vuela o va por el fondo, cabecea y se ladea.
 */
final class Montura implements GeoAnimatable {

    final TipoMontura tipo;
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private int edad;
    private double horizontal, vertical;
    private boolean enSuelo;

    private String anim = "quieta";
    private double ritmo = 1;

    /** Cabeceo y ladeo suavizados, con el valor del tick anterior para
     *  interpolar. */
    private float cabeceo, cabeceoAntes, ladeo, ladeoAntes;
    /**
     * NaN means there is no previous turn yet, so the first tick never rolls.
     */
    private float giroAntes = Float.NaN;

    /** Color de las hojas del ciervo: sigue, con un fade por canal, el
     *  color de la paleta del mapa bajo el jugador. */
    private final float[] hojas = {0.5f, 0.83f, 0.42f};
    private int[] paleta; // del mapa; null hasta el primer muestreo
    boolean desdeArriba;

    Montura(TipoMontura tipo) { this.tipo = tipo; }

    /**
     * Un tick con el jugador montado: velocidad suavizada, elección de
     * animación, pose de vuelo y color de las hojas.
     */
    void tick(Player p) {
        edad++;
        Vec3 d = p.m_20182_().m_82492_(p.f_19854_, p.f_19855_, p.f_19856_);
        // A squared length over 16 means more than 4 blocks in one tick, and that counts as zero
        // movement.
        if (d.m_82556_() > 16) d = Vec3.f_82478_; // un salto así no es velocidad
        // Each tick keeps 60% of the old value. Starting from rest at a steady 0.2, the first tick
        // reads 0.08.
        horizontal = horizontal * 0.6 + Math.hypot(d.f_82479_, d.f_82481_) * 0.4;
        vertical = vertical * 0.6 + d.f_82480_ * 0.4;
        enSuelo = p.m_20096_();
        elegir();

        // Cabeceo según la pendiente del movimiento y ladeo según cuánto
        // gira el cuerpo; solo en el aire y en clases de vuelo o fondo.
        cabeceoAntes = cabeceo; ladeoAntes = ladeo;
        float quiereCabeceo = 0, quiereLadeo = 0;
        float giro = p.f_20883_; // la montura gira con el player
        if (!Float.isNaN(giroAntes) && (tipo.clase == TipoMontura.Clase.VUELO
                || tipo.clase == TipoMontura.Clase.FONDO) && !enSuelo) {
            // The floor of 0.05 on horizontal keeps a near-hover from pitching steeply. The pitch
            // is clamped to -0.6..0.5.
            quiereCabeceo = (float) Mth.m_14008_(
                    Math.atan2(vertical, Math.max(horizontal, 0.05)) * 0.7, -0.6, 0.5);
            quiereLadeo = Mth.m_14036_(Mth.m_14177_(giro - giroAntes) * 0.06f, -0.55f, 0.55f);
        }
        giroAntes = giro;
        // The pose eases toward its target by 20% and 15% per tick. On the ground the target is 0,
        // so the pose settles back.
        cabeceo += (quiereCabeceo - cabeceo) * 0.2f;
        ladeo += (quiereLadeo - ladeo) * 0.15f;
        // Solo el ciervo se tiñe: cada 10 ticks toma la paleta del mapa
        // bajo el jugador y las hojas van hacia su primer color.
        if (tipo.archivo.equals("ciervo") && edad % 10 == 1)
            paleta = Mapa.INSTANCIA.paletaEn(
                    p.m_9236_(), p.m_20185_(), p.m_20189_(), Mascota.forzarRegion);
        // edad % 10 == 1 samples on the first tick and then every 10. Only paleta[0] is used, so
        // the palette needs at least one entry. Each channel closes 8% of the gap per tick.
        if (paleta != null) {
            int c = paleta[0];
            hojas[0] += ((c >> 16 & 0xFF) / 255f - hojas[0]) * 0.08f;
            hojas[1] += ((c >> 8 & 0xFF) / 255f - hojas[1]) * 0.08f;
            hojas[2] += ((c & 0xFF) / 255f - hojas[2]) * 0.08f;
        }
    }

    /** Un tick en la vitrina: la animación pedida si la montura la
     *  tiene, si no "quieta". */
    void tickVitrina(String modo) {
        edad++;
        // A null mode, or one the model lacks, falls back to "quieta".
        anim = modo != null && tipo.tiene(modo) ? modo : "quieta";
        ritmo = 1;
    }

    private void elegir() {
        switch (tipo.clase) {
            case TIERRA -> {
                // At horizontal 0.12 the walk plays at 1×, and at 0.34 the run plays at 1×.
                if (horizontal < 0.015) poner("quieta", 1);
                else if (horizontal > 0.24 && tipo.tiene("corre"))
                    poner("corre", Mth.m_14008_(horizontal / 0.34, 0.8, 1.5));
                else poner("anda", Mth.m_14008_(horizontal / 0.12, 0.6, 1.9));
            }
            case NADO, FONDO -> {
                double v = Math.hypot(horizontal, vertical);
                if (v < 0.02) poner("quieta", 1);
                else poner("anda", Mth.m_14008_(v / 0.16, 0.6, 1.8));
            }
            // Flight flaps when climbing, when slow, or when there is no "planea". Otherwise it
            // glides.
            case VUELO -> {
                if (enSuelo) poner("quieta", 1);
                else if (vertical > 0.03 || horizontal < 0.25 || !tipo.tiene("planea"))
                    poner("anda", Mth.m_14008_(0.8 + vertical * 4, 0.8, 1.6));
                else poner("planea", 1);
            }
            // Any other class keeps its previous animation.
            default -> { }
        }
    }

    private void poner(String a, double r) {
        // si el archivo no la trae, se queda en la quieta antes que
        // pedirle al controlador una animación que no existe
        anim = tipo.tiene(a) ? a : "quieta";
        ritmo = r;
    }

    float cabeceoEn(float pt) { return Mth.m_14179_(pt, cabeceoAntes, cabeceo); }

    float ladeoEn(float pt) { return Mth.m_14179_(pt, ladeoAntes, ladeo); }

    /** Color actual de las hojas (ciervo). */
    float[] colorHojas() { return hojas; }

    String animacion() { return anim; }

    // -- GeoAnimatable ------------------------------------------------------

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The speed is reapplied every frame from ritmo, and a switch between animations blends
        // over 6 ticks.
        controllers.add(new AnimationController<>(this, "mov", 6, st -> {
            st.getController().setAnimationSpeed(ritmo);
            return st.setAndContinue(Animaciones.de(tipo, anim));
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }

    /**
     * Animation time follows edad, which advances only in tick and tickVitrina.
     */
    @Override
    public double getTick(Object objeto) { return edad; }

    /** Los RawAnimation se arman una vez por animación: el controlador
     *  los pide en cada frame de cada montura. */
    static final class Animaciones {
        private static final Map<String, RawAnimation> CACHE = new HashMap<>();

        /**
         * Keys include archivo, so types sharing an animation name never collide. "ciervo.anda"
         * loops "animation.belrebex.ciervo.anda".
         */
        static RawAnimation de(TipoMontura tipo, String nombre) {
            return CACHE.computeIfAbsent(tipo.archivo + "." + nombre,
                    k -> RawAnimation.begin().thenLoop("animation.belrebex." + k));
        }
    }
}
