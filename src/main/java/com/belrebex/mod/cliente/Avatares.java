package com.belrebex.mod.cliente;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * Los soportes de armadura llamados "belrebex:avatar:&lt;modo&gt;" se dibujan como un jugador con la piel de ese modo: miran al
 * jugador cercano, lo saludan al acercarse y mueven la cabeza cuando estan solos. El soporte en si no se toca.
 */
public final class Avatares {

    /**
     * One shared instance holds every dummy and every broken stand.
     */
    static final Avatares INSTANCIA = new Avatares();
    static final String PREFIJO = "belrebex:avatar:";
    // Los unicos modos que se dibujan como avatar.
    private static final java.util.Set<String> MODOS = java.util.Set.of("survival", "arena", "bedwars", "skywars", "dungeons");
    private static final double MIRA = 10.0;   // distancia a la que el muneco mira al jugador
    private static final double SALUDA = 5.0;  // distancia a la que saluda
    private static final int SALUDO = 36;      // ticks que dura el saludo

    /** "belrebex:avatar:arena" -> "arena"; cualquier otro soporte o nombre -> null. */
    static String modo(Entity ent) {
        // Only named stands count. "belrebex:avatar:" with nothing after it gives an empty mode,
        // which is not in MODOS.
        if (ent instanceof ArmorStand && ent.m_8077_()) {
            String linea = ent.m_7770_().getString();
            if (!linea.startsWith(PREFIJO)) return null;
            String modo = linea.substring(PREFIJO.length());
            return MODOS.contains(modo) ? modo : null;
        }
        return null;
    }

    /** El jugador de mentira que se dibuja en lugar del soporte. */
    static final class Muneco extends AbstractClientPlayer {

        final String modo;
        final ResourceLocation piel;
        boolean saludo;       // se prende al acercarse y se apaga al alejarse; volver a llegar vuelve a saludar
        int quieto;           // ticks sin nadie cerca
        int saludoDesde = -1; // tick en que empezo el saludo; -1 si no saluda

        Muneco(ClientLevel nivel, String modo) {
            // UUID fijo por modo, sacado del nombre.
            super(nivel, new GameProfile(
                    java.util.UUID.nameUUIDFromBytes(("belrebex-avatar-" + modo).getBytes()), "avatar"));
            this.modo = modo;
            this.piel = new ResourceLocation("belrebex", "textures/avatar/" + modo + ".png");
        }

        @Override public ResourceLocation m_108560_() { return piel; }
        @Override public boolean m_108559_() { return true; }
        @Override public String m_108564_() { return "default"; }
        @Override public boolean m_108555_() { return false; }
        @Override public ResourceLocation m_108561_() { return null; }
        @Override public ResourceLocation m_108563_() { return null; }
        @Override protected PlayerInfo m_108558_() { return null; }   // sin entrada en la lista de jugadores
        @Override public boolean m_5833_() { return false; }
        @Override public boolean m_7500_() { return false; }
        @Override public Component m_5446_() { return Component.m_237119_(); } // sin nombre

        /** Un tick del muneco: sigue al soporte, mira al jugador si esta cerca y lo saluda al llegar. */
        void pasar(ArmorStand soporte, Player quien) {
            this.f_19797_++; // el tick propio, para las poses
            // Avanza el movimiento del brazo.
            this.f_20920_ = this.f_20921_;
            this.m_21203_();

            // Misma posicion y giro de cuerpo que el soporte, sin interpolar.
            float cuerpo = soporte.m_146908_();
            this.f_20883_ = this.f_20884_ = cuerpo;
            this.m_146922_(cuerpo);
            this.f_19859_ = cuerpo;
            // The previous head yaw is taken before the new yaw is set below, so the head still
            // blends between ticks while the body does not.
            this.f_20886_ = this.f_20885_;
            this.f_19860_ = this.m_146909_();
            this.m_6034_(soporte.m_20185_(), soporte.m_20186_(), soporte.m_20189_());
            this.f_19854_ = this.f_19790_ = this.m_20185_();
            this.f_19855_ = this.f_19791_ = this.m_20186_();
            this.f_19856_ = this.f_19792_ = this.m_20189_();

            float cabezaQuiere = cuerpo; // sin nadie cerca mira de frente
            float miradaQuiere = 0f;
            // 99 is beyond MIRA and SALUDA + 3, so with no player the dummy looks ahead and its
            // greeting resets.
            double d = quien == null ? 99 : quien.m_20270_(soporte);
            if (quien != null && d < MIRA) {
                double dx = quien.m_20185_() - this.m_20185_(), dz = quien.m_20189_() - this.m_20189_();
                double dy = quien.m_20188_() - this.m_20188_();
                // The constant is degrees per radian. The 90-degree shift turns the angle measured
                // from +X into a yaw.
                cabezaQuiere = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875) - 90f;
                // La cabeza no gira mas de 70 grados respecto al cuerpo.
                cabezaQuiere = cuerpo + Mth.m_14036_(Mth.m_14177_(cabezaQuiere - cuerpo), -70f, 70f);
                miradaQuiere = (float) Mth.m_14008_(
                        -(Mth.m_14136_(dy, Math.sqrt(dx * dx + dz * dz)) * 57.2957763671875), -35.0, 35.0);
                quieto = 0;
            } else {
                // Sin nadie: la cabeza se mueve despacio de un lado a otro; el cuerpo no gira.
                quieto++;
                // The mode's length shifts the phase, so dummies of different modes sway out of
                // step. Modes of equal length sway together.
                cabezaQuiere = cuerpo + 35f * Mth.m_14031_(quieto / 60f + modo.length());
                miradaQuiere  = 6f * Mth.m_14031_(quieto / 45f);
            }
            // The head turns at most 9 degrees a tick and the pitch at most 5, so turns are
            // smooth.
            this.f_20885_ += Mth.m_14036_(Mth.m_14177_(cabezaQuiere - this.f_20885_), -9f, 9f);
            this.m_146926_(this.m_146909_() + Mth.m_14036_(miradaQuiere - this.m_146909_(), -5f, 5f));

            // El saludo: al entrar en el rango, una vez hasta que el jugador se aleje.
            if (quien != null && d < SALUDA && !saludo) {
                saludo = true;
                saludoDesde = this.f_19797_;
            } else if (d > SALUDA + 3) {
                saludo = false;
            }
            // The wave ends once more than 36 ticks have passed, that is, at tick 37.
            if (saludoDesde >= 0 && this.f_19797_ - saludoDesde > SALUDO) saludoDesde = -1;

            // De vez en cuando mueve el brazo, en un momento distinto segun el modo.
            if (saludoDesde < 0 && this.f_19797_ % 140 == (modo.hashCode() & 127)) this.m_6674_(InteractionHand.MAIN_HAND);

            // Lleva en la mano lo mismo que el soporte.
            ItemStack enLaMano = soporte.m_6844_(EquipmentSlot.MAINHAND);
            // Copies only when the stacks differ, so the dummy holds its own stack and is not
            // re-copied every tick.
            if (!ItemStack.m_41728_(enLaMano, this.m_21205_())) this.m_8061_(EquipmentSlot.MAINHAND, enLaMano.m_41777_());
        }
    }

    /**
     * Entity ids only mean something within one level, which is why the map is emptied when the
     * level changes.
     */
    private final Map<Integer, Muneco> porSoporte = new HashMap<>();
    /**
     * A broken stand is not retried until olvidar() runs.
     */
    private final java.util.Set<Integer> rotos = new java.util.HashSet<>(); // soportes que fallaron: se quedan como estatua
    private ClientLevel nivel; // el mundo de los munecos guardados

    private Avatares() { }

    /** Olvida todos los munecos y los soportes rotos. */
    void olvidar() { porSoporte.clear(); rotos.clear(); nivel = null; }

    void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            if (nivel != null) olvidar();
            return;
        }
        // A new level invalidates every stored id.
        if (mc.f_91073_ != nivel) { olvidar(); nivel = mc.f_91073_; }
        Iterator<Map.Entry<Integer, Muneco>> it = porSoporte.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Muneco> e = it.next();
            Entity soporte = mc.f_91073_.m_6815_(e.getKey());
            // A stand that is gone or renamed off avatar loses its dummy. A new one is built on
            // its next draw.
            if (!(soporte instanceof ArmorStand st) || modo(st) == null) { it.remove(); continue; }
            try {
                e.getValue().pasar(st, mc.f_91074_);
            } catch (RuntimeException ex) {
                // Si falla, el soporte queda como estatua y no se reintenta.
                rotos.add(e.getKey());
                // Removing through the iterator is needed because the map is being walked.
                it.remove();
                LogUtils.getLogger()
                        .warn("belrebex: el avatar {} no se pudo mover, queda como estatua: {}", st.m_19879_(), ex.toString());
            }
        }
    }

    /** Antes de dibujar un soporte de avatar: dibuja su muneco en su lugar y cancela el dibujo del soporte. */
    void antes(RenderLivingEvent.Pre<?, ?> e) {
        // Broken stands fall through and are drawn normally.
        if (!(e.getEntity() instanceof ArmorStand soporte) || rotos.contains(soporte.m_19879_())) return;
        String modo = modo(soporte);
        Minecraft mc = Minecraft.m_91087_();
        if (modo == null || mc.f_91073_ == null) return;

        Muneco m = porSoporte.get(soporte.m_19879_());
        // Dummies are built only here, on first draw. tick() only advances the ones that exist.
        if (m == null || !m.modo.equals(modo)) { // si el soporte cambio de modo, se arma uno nuevo
            try {
                m = new Muneco(mc.f_91073_, modo);
                // One step first, so the first frame already has position, pose and held item.
                m.pasar(soporte, mc.f_91074_);
                // Sin interpolacion en el primer cuadro.
                m.f_20886_ = m.f_20885_;
                m.f_19860_ = m.m_146909_();
            } catch (RuntimeException ex) {
                rotos.add(soporte.m_19879_());
                LogUtils.getLogger()
                        .warn("belrebex: no se pudo armar el avatar {}, queda como estatua: {}", modo, ex.toString());
                return;
            }
            porSoporte.put(soporte.m_19879_(), m);
        }
        // Pose propia, copiada de la del evento.
        PoseStack propia = new PoseStack();
        // Only the top pose and normal matrices are copied into a fresh stack, so the renderer's
        // pushes and pops never touch the event's stack.
        propia.m_85850_().m_252922_().set(e.getPoseStack().m_85850_().m_252922_());
        propia.m_85850_().m_252943_().set(e.getPoseStack().m_85850_().m_252943_());
        // Si el dibujo falla, el soporte se dibuja normal y queda como estatua.
        try {
            EntityRenderer<? super Muneco> renderer = mc.m_91290_().m_114382_(m);
            renderer.m_7392_(m, m.m_146908_(), e.getPartialTick(), propia, e.getMultiBufferSource(), e.getPackedLight());
            // Cancelled only after a successful draw, so a failure still shows the stand.
            e.setCanceled(true);
        } catch (RuntimeException ex) {
            rotos.add(soporte.m_19879_());
            porSoporte.remove(soporte.m_19879_());
            LogUtils.getLogger()
                    .warn("belrebex: no se pudo dibujar el avatar {}, queda como estatua: {}", modo, ex.toString());
        }
    }

    /** Mientras dura el saludo, levanta y agita el brazo derecho del muneco. */
    public static void posar(PlayerModel<?> modelo, LivingEntity quien, float edad) {
        if (!(quien instanceof Muneco m) || m.saludoDesde < 0) return;
        // Ticks since the wave began. edad may carry a partial tick.
        float t = edad - m.saludoDesde;
        // Sube al empezar, baja al terminar.
        float altura = Mth.m_14036_(Math.min(t / 4f, (SALUDO - t) / 4f), 0f, 1f);
        modelo.f_102811_.f_104203_ = Mth.m_14179_(altura, modelo.f_102811_.f_104203_, -2.75f);
        modelo.f_102811_.f_104204_ = Mth.m_14179_(altura, modelo.f_102811_.f_104204_, 0f);
        modelo.f_102811_.f_104205_ = Mth.m_14179_(altura, modelo.f_102811_.f_104205_, 0.15f + 0.35f * Mth.m_14031_(t * 0.55f));
        // The sleeve copies the arm after the arm's final angles are set.
        modelo.f_103375_.m_104315_(modelo.f_102811_); // la manga sigue al brazo
    }

    /** Sin etiqueta de nombre para el muneco ni para su soporte. */
    void nombre(RenderNameTagEvent e) { if (e.getEntity() instanceof Muneco || modo(e.getEntity()) != null) e.setResult(Event.Result.DENY); }
}
