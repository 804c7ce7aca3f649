package com.belrebex.mod.cliente;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.belrebex.mod.cliente.interfaz.Icono;
import com.belrebex.mod.cliente.interfaz.Pintar;
import com.belrebex.mod.mixin.SinNadoAcostado;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;

/**
 * Quien monta que, segun el server, y las monturas que se dibujan en el cliente siguiendo a su jinete.
 */
final class Monturas {

    /**
     * Single shared instance; the constructor is private.
     */
    static final Monturas INSTANCIA = new Monturas();

    /** Lo que se resta a la altura del asiento de la montura para levantar al jinete. */
    private static final float BAJO_EL_JINETE = 0.625f;
    /** Distancia maxima a la que se dibuja una montura. */
    private static final double LEJOS = 96.0;

    /** Quien esta montando que, segun el server. */
    private final Map<UUID, TipoMontura> montados = new HashMap<>();
    /**
     * Mounts drawn on the client, keyed by rider UUID. tick creates and removes them, and dibujar
     * only reads them.
     */
    private final Map<UUID, Montura> vivas = new HashMap<>();
    /** Un render por tipo de montura. */
    private final Map<TipoMontura, RenderMontura> renders = new HashMap<>();
    /** Ids de los jugadores cuyo PoseStack se levanto en el Pre y falta bajar en el Post. */
    private final Set<Integer> levantados = new HashSet<>();

    /** Montura de prueba del jugador local. */
    private TipoMontura prueba;
    /** Mientras se dibuja un jinete levantado. */
    boolean sentando;
    /** Dibujando dentro de la vitrina: ahi no se levanta al jinete. */
    boolean enVitrina;
    /**
     * Counts received server messages; only estado reports it.
     */
    private int mensajes;

    private String miClase;
    private float aguante, aguanteMax, aguanteAntes;
    private boolean puedeVolar;

    private Monturas() {}

    /**
     * Keeps renders and the test mount. aguante is not reset, but barra hides while aguanteMax is
     * 0.
     */
    void limpiar() {
        miClase = null;
        aguanteMax = 0;
        montados.clear();
        vivas.clear();
        levantados.clear();
        sentando = false;
        mensajes = 0;
    }

    /**
     * After a reload, types are looked up again by id. Ids that no longer exist turn into null and
     * are dropped, and prueba becomes null the same way. Renders and drawn mounts are rebuilt on
     * demand.
     */
    void recargado() {
        renders.clear();
        vivas.clear();
        if (prueba != null) prueba = TipoMontura.porId(prueba.id);
        montados.replaceAll((u, t) -> TipoMontura.porId(t.id));
        montados.values().removeIf(Objects::isNull);
    }

    void probar(TipoMontura t) {
        prueba = t;
    }

    /** La montura de un jugador; para el jugador local manda la de prueba, si hay. */
    TipoMontura de(Player jugador) {
        Minecraft mc = Minecraft.m_91087_();
        if (prueba != null && mc.f_91074_ != null && jugador.m_20148_().equals(mc.f_91074_.m_20148_())) {
            return prueba;
        }
        return montados.get(jugador.m_20148_());
    }

    String estado() {
        return "montados segun el server: " + montados.size() + " (" + mensajes + " mensajes), dibujadas: " + vivas.size()
            + ", monturas conocidas: " + TipoMontura.todas().size()
            + (prueba != null ? ", probando " + prueba.archivo : "");
    }

    /**
     * El server manda los cambios, no fotos: "todo" borra todo, "m uuid id" pone/cambia el montado, "x uuid" lo quita.
     */
    void mensaje(String texto) {
        mensajes++;
        // One change per line. Blank, unknown or short lines are ignored, as is a line whose UUID
        // does not parse.
        for (String parteRaw : texto.split("\n")) {
            String[] p = parteRaw.trim().split(" ");
            switch (p[0]) {
                case "todo" -> montados.clear();
                case "m" -> {
                    UUID u = p.length >= 3 ? uuid(p[1]) : null;
                    TipoMontura t = p.length >= 3 ? TipoMontura.porId(p[2]) : null;
                    // An "m" line with an unknown mount id removes that rider's mount rather than
                    // keeping the old one.
                    if (u != null && t != null) montados.put(u, t); else if (u != null) montados.remove(u);
                }
                case "x" -> {
                    UUID u = p.length >= 2 ? uuid(p[1]) : null;
                    if (u != null) montados.remove(u);
                }
                default -> {}
            }
        }
    }

    /**
     * Without "id", or with a null "id", the class is cleared and the maximum is zeroed, which
     * hides the bar. Missing fields default to null, 0 or false.
     */
    void yo(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        if (!o.has("id") || o.get("id").isJsonNull()) {
            miClase = null;
            aguanteMax = 0;
            return;
        }
        miClase = o.has("clase") ? o.get("clase").getAsString() : null;
        aguante = o.has("aguante") ? o.get("aguante").getAsFloat() : 0;
        aguanteMax = o.has("max") ? o.get("max").getAsFloat() : 0;
        puedeVolar = o.has("volar") && o.get("volar").getAsBoolean();
    }

    private static UUID uuid(String s) {
        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Cada tick: prender las monturas que faltan y que cada montura siga a su jinete. */
    void tick() {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel nivel = mc.f_91073_;
        // With no level or local player there is nothing to follow, so all drawn mounts are
        // dropped.
        if (nivel == null || mc.f_91074_ == null) {
            vivas.clear();
            return;
        }

        // En pausa no se mueve nada.
        if (mc.m_91104_()) return;

        // The test mount goes into a copy, so it is never written into the server's map.
        Map<UUID, TipoMontura> efectivas = montados;
        if (prueba != null) {
            efectivas = new HashMap<>(montados);
            efectivas.put(mc.f_91074_.m_20148_(), prueba);
        }

        // Quita las monturas cuyo jinete ya no monta o cambio de tipo.
        Iterator<Map.Entry<UUID, Montura>> it = vivas.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Montura> e = it.next();
            // Types are compared by reference, so a changed type removes the mount and a fresh one
            // is created below.
            if (efectivas.get(e.getKey()) != e.getValue().tipo) it.remove();
        }

        for (Map.Entry<UUID, TipoMontura> entrada : efectivas.entrySet()) {
            Player jugador = nivel.m_46003_(entrada.getKey());
            // A rider who is not in the level loses the drawn mount, so coming back creates a new
            // one with the puff.
            if (jugador == null) {
                vivas.remove(entrada.getKey());
                continue;
            }
            Montura m = vivas.get(entrada.getKey());
            if (m == null) {
                m = new Montura(entrada.getValue());
                vivas.put(entrada.getKey(), m);
                // Humito al aparecer.
                Efectos.puf(nivel, jugador.m_20182_().m_82520_(0, 0.6, 0));
            }
            m.tick(jugador);
            // Anula la pose de nado acostado mientras monta.
            ((SinNadoAcostado) jugador).belrebex$nado(0);
            ((SinNadoAcostado) jugador).belrebex$nadoAntes(0);
        }

        flotar(mc.f_91074_);

        // El aguante baja mientras vuela.
        aguanteAntes = aguante;
        // aguanteAntes keeps the previous value for interpolation in barra. The drain is 0.05 per
        // tick, which is 1 per second at 20 ticks, and it stops at 0. Only yo raises aguante
        // again.
        if (miClase != null && mc.f_91074_.m_150110_().f_35935_) aguante = Math.max(0, aguante - 0.05f);
    }

    /** Con montura de nado, mantiene al jugador local cerca de la superficie del agua. */
    private void flotar(Player yo) {
        TipoMontura t = de(yo);
        // A class sent by the server wins; the local mount type is used only when there is none.
        boolean nado = "nado".equals(miClase) || (miClase == null && t != null && t.clase == TipoMontura.Clase.NADO);
        if (t == null || !nado || !yo.m_20069_() || yo.m_6144_()) return;

        double sobre = base(yo, TipoMontura.Clase.NADO, 1f);
        if (!Minecraft.m_91087_().f_91066_.f_92089_.m_90857_()) {
            // Sin saltar, empuja hacia la superficie.
            Vec3 v = yo.m_20184_();
            // Vertical speed is (sobre - 0.9) * 0.3, clamped to -0.05..0.12. For example, sobre
            // 0.9 gives 0, sobre 1.5 gives 0.12 and sobre 0.5 is clamped to -0.05.
            yo.m_20334_(v.f_82479_, Mth.m_14008_((sobre - 0.9) * 0.3, -0.05, 0.12), v.f_82481_);
        }
    }

    void barra(GuiGraphics g, int ancho, int alto, float pt) {
        Minecraft mc = Minecraft.m_91087_();
        if (miClase == null || aguanteMax <= 0 || mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        boolean volando = mc.f_91074_.m_150110_().f_35935_;
        // Sin volar y con el aguante lleno no se muestra.
        if (!volando && aguante >= aguanteMax - 0.01f) return;
        // Interpolates between the last two ticks. For example, aguante 5 of 10 gives 0.5.
        float fraccion = Mth.m_14036_(Mth.m_14179_(pt, aguanteAntes, aguante) / aguanteMax, 0, 1);

        // The bar is 82 px wide, centred 6 px to the right and 60 px above the bottom.
        int w = 82, x0 = ancho / 2 - w / 2 + 6, y0 = alto - 60;
        Pintar.icono(g, Icono.MONTURA_VUELO, x0 - 15, y0 - 5, 1);
        g.m_280509_(x0 - 1, y0 - 1, x0 + w + 1, y0 + 5, 0xC0000000);
        int color = fraccion < 0.2f ? 0xFFD1483A : fraccion < 0.5f ? 0xFFE3AC44 : 0xFFBFE9FF;
        g.m_280509_(x0, y0, x0 + Math.round(w * fraccion), y0 + 4, color);
        g.m_280509_(x0, y0, x0 + Math.round(w * fraccion), y0 + 1, 0x60FFFFFF);
        if (!puedeVolar && !volando) {
            String s = "recuperando el aliento";
            g.m_280056_(mc.f_91062_, s, ancho / 2 - mc.f_91062_.m_92895_(s) / 2 + 6, y0 - 11, 0xA0FFFFFF, true);
        }
    }

    /** Cuanto hay que subir la montura para que flote en el agua. */
    private double base(Player jugador, TipoMontura t, float pt) {
        return base(jugador, t.clase, pt);
    }

    private double base(Player jugador, TipoMontura.Clase clase, float pt) {
        if (clase != TipoMontura.Clase.NADO || !jugador.m_20069_()) return 0;
        // Altura de los pies.
        double altura = Mth.m_14139_(pt, jugador.f_19855_, jugador.m_20186_());
        BlockPos pos = BlockPos.m_274561_(jugador.m_20185_(), altura, jugador.m_20189_());
        FluidState fluido = jugador.m_9236_().m_6425_(pos);
        if (!fluido.m_205070_(FluidTags.f_13131_)) return 0;
        // Sube hasta cuatro bloques mientras arriba siga habiendo agua, para dar con la superficie.
        for (int i = 0; i < 4; i++) {
            FluidState arriba = jugador.m_9236_().m_6425_(pos.m_7494_());
            if (!arriba.m_205070_(FluidTags.f_13131_)) break;
            pos = pos.m_7494_();
            fluido = arriba;
        }
        // Queda un poco por debajo de la superficie.
        double superficie = pos.m_123342_() + fluido.m_76155_(jugador.m_9236_(), pos);
        // For example, feet at 62.0 and a top water block at 63 with a fluid height of 0.9 give
        // 63.9 - 0.1 - 62 = 1.8.
        return superficie - 0.1 - altura;
    }

    /**
     * Que tanto se levanta/baja el transform del torso del Player
     */
    static double alzaEn(TipoMontura t) {
        // Same lift as alza, but without the water offset and without a player.
        return t.asientoY() - BAJO_EL_JINETE;
    }

    double alza(Player jugador, float pt) {
        TipoMontura t = de(jugador);
        if (t == null || jugador.m_5833_() || jugador.m_5803_()) return 0; // espectadores y dormidos no se levantan

        return base(jugador, t, pt) + t.asientoY() - BAJO_EL_JINETE;
    }

    /**
     * Levanta al jinete antes de que se dibuje, con un translate en su PoseStack.
     */
    void antesDelJinete(RenderPlayerEvent.Pre e) {
        if (enVitrina) return;
        Player jugador = e.getEntity();
        double alza = alza(jugador, e.getPartialTick());
        // Only an exact 0 skips the push. The Post pops only ids recorded here, so push and pop
        // stay paired.
        if (alza == 0) return;

        e.getPoseStack().m_85836_();
        e.getPoseStack().m_85837_(0, alza, 0);
        levantados.add(jugador.m_19879_());
        sentando = true;
    }

    /** Deshace el levantado del Pre. */
    void despuesDelJinete(RenderPlayerEvent.Post e) {
        if (levantados.remove(e.getEntity().m_19879_())) {
            e.getPoseStack().m_85849_();
            sentando = false;
        }
    }

    void dibujar(RenderLevelStageEvent e) {
        if (vivas.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Vec3 cam = e.getCamera().m_90583_();
        float pt = e.getPartialTick();
        PoseStack ps = e.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        Set<RenderType> usados = new HashSet<>();
        for (Map.Entry<UUID, Montura> entrada : vivas.entrySet()) {
            Player jugador = mc.f_91073_.m_46003_(entrada.getKey());
            Montura m = entrada.getValue();
            // Invisible riders and spectators get no mount drawn.
            if (jugador == null || jugador.m_20145_() || jugador.m_5833_()) continue;

            double x = Mth.m_14139_(pt, jugador.f_19854_, jugador.m_20185_());
            double y = Mth.m_14139_(pt, jugador.f_19855_, jugador.m_20186_()) + base(jugador, m.tipo, pt);
            double z = Mth.m_14139_(pt, jugador.f_19856_, jugador.m_20189_());

            // Ni muy lejos ni fuera de la vista.
            if (new Vec3(x, y, z).m_82557_(cam) > LEJOS * LEJOS) continue;
            // The box is 5 blocks wide and runs from 1 block below to 2.5 blocks above.
            if (!e.getFrustum().m_113029_(new AABB(x - 2.5, y - 1.0, z - 2.5, x + 2.5, y + 2.5, z + 2.5))) {
                continue;
            }

            m.desdeArriba = jugador == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_();
            RenderMontura render = renders.computeIfAbsent(m.tipo, RenderMontura::new);
            // Light is sampled 0.6 above the mount's base.
            int luz = LevelRenderer.m_109541_(mc.f_91073_, BlockPos.m_274561_(x, y + 0.6, z));

            float giro = Mth.m_14189_(pt, jugador.f_20884_, jugador.f_20883_);
            ps.m_85836_();
            ps.m_85837_(x - cam.f_82479_, y - cam.f_82480_, z - cam.f_82481_);
            // Turns with the rider's interpolated body yaw.
            ps.m_252781_(Axis.f_252436_.m_252977_(-giro));
            // Corre la montura para que el asiento quede bajo el jinete.
            ps.m_252880_(0, 0, -m.tipo.asientoZ());
            render.render(ps, m, buffers, null, null, luz);
            ps.m_85849_();

            usados.add(render.getRenderType(m, render.getTextureLocation(m), buffers, pt));
        }
        // Each render type used is flushed once, after all mounts have been queued.
        for (RenderType tipo : usados) buffers.m_109912_(tipo);
    }
}
