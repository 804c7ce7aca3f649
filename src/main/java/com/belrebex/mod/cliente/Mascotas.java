package com.belrebex.mod.cliente;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

/**
 * Mascotas que llevan los jugadores: el server manda quién lleva cuál
 * en mensajes de texto, y el movimiento se simula en cada cliente.
 * Además, la vitrina: todas las razas de una temporada frente al jugador.
 */
public final class Mascotas {

    /**
     * This is the only instance, since the constructor is private.
     */
    static final Mascotas INSTANCIA = new Mascotas();

    /** Más cerca de la cámara que esto no se dibuja. */
    private static final double CERCA = 0.6;
    /** Más lejos de la cámara que esto no se dibuja. */
    private static final double LEJOS = 64;

    /**
     * puestas is what the server has said, vivas is what is simulated and drawn, and recien holds
     * players still waiting for their appearance puff.
     */
    private final Map<UUID, Tipo> puestas = new HashMap<>();
    private final Map<UUID, Mascota> vivas = new HashMap<>();
    private final Set<UUID> recien = new HashSet<>();

    /** Un render por tipo, compartido por todas las mascotas de ese tipo. */
    private final Map<Tipo, RenderMascota> renders = new EnumMap<>(Tipo.class);

    /** Las que se muestran en la vitrina frente al jugador. */
    private final List<Mascota> vitrina = new ArrayList<>();

    /** Tipo de prueba: el jugador propio lleva este en vez del que
     *  mande el server. */
    private Tipo prueba;

    /** Mensajes recibidos desde el último {@link #limpiar()}
     *  (diagnóstico, lo muestra {@link #estado()}). */
    private int mensajes;

    private Mascotas() {
    }

    /** Vacía todo; los mensajes del server vuelven a llenar las puestas. */
    void limpiar() {
        // prueba is not cleared here, so a test type survives a limpiar.
        vitrina.clear();
        puestas.clear();
        vivas.clear();
        recien.clear();
        mensajes = 0;
    }

    /** Pone (o con null saca) el tipo de prueba y marca al jugador
     *  propio para el puf de aparición. */
    void probar(Tipo t) {
        prueba = t;
        Minecraft mc = Minecraft.m_91087_();
        // This mark is consumed only when tick creates a new Mascota for that player.
        if (mc.f_91074_ != null) recien.add(mc.f_91074_.m_20148_());
    }

    /** La vitrina de la temporada 1. */
    boolean vitrina() { return vitrina(1); }

    /** Alterna la vitrina: si no había, pone en fila frente al jugador
     *  todas las razas de la temporada y devuelve true; si había (o no
     *  hay jugador), la saca y devuelve false. */
    boolean vitrina(int temporada) {
        Minecraft mc = Minecraft.m_91087_();
        if (!vitrina.isEmpty() || mc.f_91074_ == null) {
            vitrina.clear();
            return false;
        }
        Player yo = mc.f_91074_;
        double yaw = Math.toRadians(yo.m_146908_());
        // With yaw 0, adelante is (0, 0, 1) and costado is (-1, 0, 0).
        Vec3 adelante = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        Vec3 costado = new Vec3(-Math.cos(yaw), 0, -Math.sin(yaw));
        Tipo[] todas = Arrays.stream(Tipo.values())
                .filter(t -> t.temporada == temporada).toArray(Tipo[]::new);
        // This is the longest gesture of the season, or 40 if the season has no races.
        int mayor = Arrays.stream(todas).mapToInt(t -> t.gesto)
                .max().orElse(40);
        // Offsets are centred on the player. With five races the offsets run from -2 to 2, times
        // 1.3 gives -2.6 to 2.6 blocks.
        for (int i = 0; i < todas.length; i++) {
            // En fila de costado, 3.2 al frente; las que no pisan quedan
            // un poco en el aire.
            Vec3 p = yo.m_20182_().m_82549_(adelante.m_82490_(3.2))
                    .m_82549_(costado.m_82490_((i - (todas.length - 1) / 2.0) * 1.3));
            if (!todas[i].pisa())
                p = p.m_82520_(0, todas[i].mov == Tipo.Mov.ORBITA ? 1.1 : 0.9, 0);
            var m = new Mascota(todas[i], yo.m_9236_(), p,
                    (float) Math.toRadians(-yo.m_146908_()) + (float) Math.PI);
            // Every showcase pet gets the same gesture length: at least 60, and 20 more than the
            // longest. A longest gesture of 50 gives 70.
            m.largoGesto = Math.max(60, mayor + 20);
            vitrina.add(m);
        }
        return true;
    }

    /** Resumen para diagnóstico. */
    String estado() {
        return "mascotas del server: " + puestas.size()
                + " (" + mensajes + " mensajes), dibujadas: " + vivas.size()
                + (prueba != null ? ", probando " + prueba.archivo : "");
    }

    /**
     * Un mensaje del server, línea por línea y en orden:
     * {@code m <uuid> <id>} pone o cambia, {@code x <uuid>} saca,
     * {@code todo} vacía antes (resync entero).
     */
    void mensaje(String cuerpo) {
        mensajes++;
        Map<UUID, Tipo> previas = null;
        for (String linea : cuerpo.split("\n")) {
            // Blank or unknown lines fall to default. A double space leaves an empty field, so
            // uuid fails and the line is skipped.
            String[] p = linea.trim().split(" ");
            switch (p[0]) {
                case "todo" -> {
                    previas = new HashMap<>(puestas);
                    puestas.clear();
                }
                case "m" -> {
                    UUID u = p.length >= 3 ? uuid(p[1]) : null;
                    if (u == null) continue;
                    Tipo t = Tipo.porId(p[2]);
                    // La anterior: la puesta actual o, tras un "todo",
                    // la que había antes del corte.
                    Tipo vieja = puestas.containsKey(u) ? puestas.get(u)
                            : previas != null ? previas.get(u) : null;
                    // When porId gives null the entry is removed, the same as "x".
                    if (t == null) puestas.remove(u);
                    else {
                        puestas.put(u, t);
                        // The puff is marked only when the type really changes.
                        if (vieja != t) recien.add(u);
                    }
                }
                case "x" -> {
                    UUID u = p.length >= 2 ? uuid(p[1]) : null;
                    if (u != null) puestas.remove(u);
                }
                default -> { }
            }
        }
    }

    /**
     * This gives null for a malformed UUID, and callers skip that line.
     */
    private static UUID uuid(String s) {
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    void tick() {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel nivel = mc.f_91073_;
        if (nivel == null || mc.f_91074_ == null) {
            // Only the simulated pets are dropped. puestas stays, so the pets come back once a
            // world and player exist again.
            vivas.clear();
            return;
        }
        // Con el juego en pausa no avanza nada.
        if (mc.m_91104_()) return;
        // A paused game returns before this point, so the showcase also stands still.
        for (Mascota m : vitrina) m.tickVitrina();
        // This aliases puestas unless a test type is set. In that case a copy is used, so the test
        // type never goes into puestas.
        Map<UUID, Tipo> efectivas = puestas;
        if (prueba != null) {
            efectivas = new HashMap<>(puestas);
            efectivas.put(mc.f_91074_.m_20148_(), prueba);
        }
        var it = vivas.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            Mascota m = e.getValue();
            // A player missing from efectivas gives null, which never equals a type, so that pet
            // is removed.
            if (efectivas.get(e.getKey()) != m.tipo) {
                // Tipo cambiado o sacado: desaparece, con puf si está en
                // este mundo.
                if (m.mundo == nivel) Efectos.puf(nivel, m.posEn(1f));
                it.remove();
            }
        }
        for (var e : efectivas.entrySet()) {
            UUID u = e.getKey();
            Player d = nivel.m_46003_(u);
            if (d != null && !d.m_5833_() && !d.m_20145_()) {
                Mascota m = vivas.get(u);
                if (m == null) {
                    m = new Mascota(e.getValue(), d);
                    vivas.put(u, m);
                    // Puf de aparición solo si recién se la pusieron.
                    if (recien.remove(u)) Efectos.puf(nivel, m.posEn(1f));
                } else {
                    m.tick(d);
                }
            } else {
                // The pet is rebuilt when the player shows again, with a puff only if still marked
                // in recien.
                vivas.remove(u); // jugador ausente, espectador o invisible
            }
        }
    }

    void dibujar(RenderLevelStageEvent e) {
        // This skips all the buffer work when there is nothing to draw.
        if (vivas.isEmpty() && vitrina.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        Vec3 cam = e.getCamera().m_90583_();
        float pt = e.getPartialTick();
        PoseStack ps = e.getPoseStack();
        // El buffer source del juego; al final se cierran solo los
        // RenderType usados.
        MultiBufferSource.BufferSource buf = mc.m_91269_().m_110104_();
        Set<RenderType> usados = new HashSet<>();
        // Las vivas y las de la vitrina se dibujan igual.
        List<Mascota> todas = new ArrayList<>(vivas.values());
        todas.addAll(vitrina);
        for (Mascota m : todas) {
            if (m.mundo != mc.f_91073_) continue;
            Vec3 p = m.posEn(pt);
            double d2 = p.m_82557_(cam);
            // Squared distances are compared, so the limits are 0.36 and 4096. The frustum box
            // spans 2 × 2 blocks, from 0.6 below to 1.4 above the position.
            if (d2 < CERCA * CERCA || d2 > LEJOS * LEJOS) continue;
            // Solo las que están dentro del frustum.
            if (!e.getFrustum().m_113029_(new AABB(
                    p.f_82479_ - 1, p.f_82480_ - 0.6, p.f_82481_ - 1,
                    p.f_82479_ + 1, p.f_82480_ + 1.4, p.f_82481_ + 1))) continue;
            // Renderers are created lazily, one per type, on first draw.
            RenderMascota r = renders.computeIfAbsent(m.tipo, RenderMascota::new);
            // La luz del bloque del cuerpo, como cualquier entidad.
            int luz = LevelRenderer.m_109541_(mc.f_91073_,
                    BlockPos.m_274561_(p.f_82479_, p.f_82480_ + 0.3, p.f_82481_));
            ps.m_85836_();
            ps.m_85837_(p.f_82479_ - cam.f_82479_, p.f_82480_ - cam.f_82480_,
                    p.f_82481_ - cam.f_82481_);
            ps.m_252781_(Axis.f_252436_.m_252961_(m.giroEn(pt)));
            ps.m_252781_(Axis.f_252529_.m_252961_(m.inclinaEn(pt)));
            r.render(ps, m, buf, null, null, luz);
            ps.m_85849_();
            // Each used RenderType is closed once, after the loop, so pets of the same type share
            // one batch.
            usados.add(r.getRenderType(m, r.getTextureLocation(m), buf, pt));
        }
        for (RenderType t : usados) buf.m_109912_(t);
    }
}
