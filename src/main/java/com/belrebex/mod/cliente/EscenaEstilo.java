package com.belrebex.mod.cliente;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;
import com.belrebex.mod.cliente.interfaz.Lote;
import com.belrebex.mod.cliente.interfaz.Pintar;
import com.belrebex.mod.cliente.interfaz.Tema;
import com.belrebex.mod.cliente.interfaz.Vitrina3D;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;

/**
 * 🎬 {@code EscenaEstilo} — la vitrina viva del taller de estilos.
 *
 * <p>Una copia del jugador camina en el visor y suelta su estela, su efecto y
 * su mascota. La estela le sigue los pasos (las chispas se quedan atrás, no le
 * siguen la pantalla).</p>
 */
final class EscenaEstilo {

    /** Qué vestir: estela y efecto son ids ("estela-estrellas") o null; mascota el id del Tipo o null. */
    private String estela;
    private String efecto;
    private String nombre;
    private Tipo mascota;
    /** Modo efecto: se queda quieto y golpea al zombi; si no, camina soltando la estela. */
    private boolean verEfecto;

    /** Copia del jugador local que se dibuja como cualquier jugador. */
    private static final class Copia extends RemotePlayer {
        Copia(ClientLevel mundo, LocalPlayer yo) {
            super(mundo, yo.m_36316_());
            // Copia las partes visibles de la piel del jugador.
            this.m_20088_().m_135381_(
                RemotePlayer.f_36089_, yo.m_20088_().m_135370_(RemotePlayer.f_36089_));
            // The copy is placed 600 blocks under the local player's position.
            this.m_6034_(yo.m_20185_(), yo.m_20186_() - 600, yo.m_20189_());
        }
    }

    private Copia jugador;
    /** El malo del efecto: un zombi que aparece y recibe el golpe. */
    private Zombie zombi;
    private MascotaEnMenu vistaMascota;

    /** La estela: Chispas vivas que se quedan atrás andando. */
    private final List<Chispa> chispas = new ArrayList<>();
    private final RandomSource azar = RandomSource.m_216327_();

    private int tic;
    private int edad;
    private int ciclo;
    private boolean zombiVisible;
    private float andado;
    private float andadoAntes;

    /** Pone el estilo a vestir. */
    void poner(String estela, String efecto, String mascota, String nombre, boolean verEfecto) {
        // The emission counter restarts only when the trail really changes; the comparison handles
        // null on either side.
        if (estela == null ? this.estela != null : !estela.equals(this.estela)) this.tic = 0;
        this.estela = estela;
        this.efecto = efecto;
        this.nombre = nombre;
        Tipo t = Tipo.porId(mascota);
        // The pet view is rebuilt only when the type changes, so repeated calls keep its running
        // animation.
        if (t != this.mascota) {
            this.mascota = t;
            this.vistaMascota = t == null ? null : new MascotaEnMenu(t);
        }
        // Switching mode restarts the fight cycle and hides the zombie, so it always reappears
        // from the start.
        if (verEfecto != this.verEfecto) {
            this.verEfecto = verEfecto;
            this.ciclo = 0;
            this.zombiVisible = false;
        }
        // Before the copy exists, crear() calls vestir() itself.
        if (jugador != null) vestir();
    }

    private boolean crear() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return false;
        jugador = new Copia(mc.f_91073_, mc.f_91074_);
        zombi = EntityType.f_20501_.m_20615_(mc.f_91073_);
        // Creation can yield null; every later use of the zombie checks for it.
        if (zombi != null) {
            zombi.m_6034_(mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_() - 600, mc.f_91074_.m_20189_());
            zombi.m_21561_(true);   // agresivo: brazos en alto
        }
        vestir();
        return true;
    }

    /** Copia la armadura de los slots del jugador de verdad. */
    private void vestir() {
        LocalPlayer yo = Minecraft.m_91087_().f_91074_;
        if (yo == null) return;
        for (EquipmentSlot s : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            jugador.m_8061_(s, yo.m_6844_(s).m_41777_());
        }
        // Arma en la mano solo en modo efecto.
        jugador.m_8061_(EquipmentSlot.MAINHAND,
            verEfecto ? new ItemStack(Items.f_42388_) : ItemStack.f_41583_);
    }

    /**
     * The copy walks only when a trail is chosen and the effect mode is off.
     */
    private boolean camina() { return estela != null && !verEfecto; }

    void tick() {
        // If there is no level or local player yet, creation is retried on every tick until it
        // succeeds.
        if (jugador == null && !crear()) return;
        edad++;
        // Saved before advancing so suelo() can interpolate between the two with the partial tick.
        andadoAntes = andado;
        boolean camina = camina();
        if (camina) andado += PASO;
        jugador.f_19797_++;

        // Pasitos: la animación de caminar se actualiza a mano cada tick.
        jugador.f_267362_.m_267566_(camina ? Math.min(1, PASO * 4.5f) : 0, 0.4f);
        brazo();
        // With ZX = -1.7 and ZZ = 0.35 this gives about 78.4 degrees. The zombie's angle in
        // efectos() is about -101.6 degrees, 180 apart, so the two face each other.
        float giro = verEfecto
            ? (float) Math.toDegrees(Math.atan2(-ZX, ZZ))   // de cara al malito
            : 180f;                                          // de frente en la vitrina
        mirar(jugador, giro);

        if (verEfecto) efectos();
        // The trail is emitted every second tick. tic counts emissions, not ticks, so every "tic %
        // n" pattern and the rainbow hue step once per emission.
        if (camina && edad % 2 == 0) { tic++; estela(); }

        if (vistaMascota != null) {
            vistaMascota.tick(camina);
            adornoMascota();
        }
        Iterator<Chispa> it = chispas.iterator();
        while (it.hasNext()) if (!it.next().tick(camina ? PASO : 0)) it.remove();
    }

    /** Cuerpo y cabeza juntos, mirando al mismo lado. */
    private static void mirar(LivingEntity e, float yaw) {
        // The current and previous values are set to the same yaw, so nothing turns between ticks
        // while rendering.
        e.m_146922_(yaw); e.f_19859_ = yaw;
        e.f_20883_ = yaw; e.f_20884_ = yaw;
        e.f_20885_ = yaw; e.f_20886_ = yaw;
        e.m_146926_(0); e.f_19860_ = 0;
    }

    /** El golpe del brazo: dura 6 ticks. */
    private void brazo() {
        // The old value is copied before the new one is computed, so both the previous and the
        // current tick's progress are available.
        jugador.f_20920_ = jugador.f_20921_;
        if (jugador.f_20911_) {
            jugador.f_20913_++;
            if (jugador.f_20913_ >= 6) {
                jugador.f_20913_ = 0;
                jugador.f_20911_ = false;
            }
        }
        // Progress runs 0, 1/6 … 5/6 over six ticks and then drops back to 0 when the swing ends.
        jugador.f_20921_ = jugador.f_20911_ ? jugador.f_20913_ / 6f : 0;
    }

    /** El numerito lucha a su paso; cada {@code CICLO} ticks el malo reaparece. */
    private void efectos() {
        // Timeline of one 66-tick cycle: at 4 the zombie appears with smoke, at 24 the arm is
        // armed, at 26 the hit lands, at 38 the zombie vanishes, and at 66 the counter wraps to 0.
        // The counter advances even when the zombie could not be created.
        ciclo = (ciclo + 1) % CICLO;
        if (zombi == null) return;
        mirar(zombi, (float) Math.toDegrees(Math.atan2(ZX, -ZZ)));
        zombi.f_19797_++;   // el caminado del zombi

        if (ciclo == 4) {   // sale del piso: humo
            zombiVisible = true;
            zombi.f_20919_ = 0;
            zombi.f_20916_ = 0;
            puf(ZX, 0.2, ZZ);
        }
        if (ciclo == GOLPE - 2) {   // el brazo se arma justo antes
            // Starting at -1 matters because brazo() runs before efectos() in tick(): the next
            // brazo() call lands on 0, so the swing shows its first frame. The hit at GOLPE comes
            // two ticks later, with the swing at 1/6.
            jugador.f_20911_ = true;
            jugador.f_20913_ = -1;
            jugador.f_20912_ = InteractionHand.MAIN_HAND;
        }
        if (ciclo >= GOLPE && zombiVisible) {
            if (ciclo == GOLPE) { zombi.f_20916_ = 10; zombi.f_20917_ = 10; }
            else if (zombi.f_20916_ > 0) zombi.f_20916_--;   // hurtTime decae
            if (ciclo >= GOLPE + QUEDA) { zombiVisible = false; puf(ZX, 0.2, ZZ); }
        }

        // The effect phase k runs 0..8, which is cycle ticks 26..34. Outside that window no effect
        // particles are spawned.
        int k = ciclo - GOLPE;
        if (efecto == null || k < 0 || k > 8) return;
        // Centro del efecto: a la altura del pecho del zombi.
        double cx = ZX, cy = 0.98, cz = ZZ;
        switch (efecto) {
            case "efecto-rayo" -> rayo(cx, cy, cz, k);
            case "efecto-supernova" -> supernova(cx, cy, cz, k);
            default -> { if (k == 0) { varias(Clase.CHISPA, cx, cy, cz, 14, 0.3, 0.4);
                varias(Clase.FUEGO_ARTIFICIO, cx, cy, cz, 6, 0.1, 0.08); } }
        }
    }

    // Avance por tick al caminar y tope de chispas vivas.
    private static final float PASO = 0.13f;
    private static final int MAXIMO = 260;

    // El escenario del efecto: dónde se para el zombi y los tiempos del ciclo.
    private static final double ZX = -1.7, ZZ = 0.35;
    private static final int CICLO = 66, GOLPE = 26, QUEDA = 12;
    private static final float TAMANO = 0.75f;

    // ╔════════════════════════════════════════════════════════════════════╗
    // ║  LA ESTELA — cada estilo se mueve y SE QUEDA ATRÁS.                ║
    // ╚════════════════════════════════════════════════════════════════════╝

    private void estela() {
        double x = 0, y = 0.12, z = ZZ;
        switch (estela) {
            case "estela-estrellas" -> {   // la clásica: polvo brillante, varitas y cera
                polvo(x + jit(0.25), y + 0.1 + azar.m_188500_() * 0.3, z + jit(0.25),
                    0xF7DC94, -1, 0.6f);
                if (tic % 3 == 0) una(Clase.VARA, x + jit(0.2), y + 0.2, z + jit(0.2),
                    0, 0.01, 0);
                if (azar.m_188503_(6) == 0) una(Clase.CERA, x + jit(0.3), y + 0.4, z + jit(0.3),
                    0, 0, 0);
            }
            case "estela-brasas" -> {      // llamitas que trepan, polvo y a veces lava
                una(Clase.LLAMITA, x + jit(0.2), y, z + jit(0.2), 0, 0.02, 0);
                if (tic % 2 == 0) polvo(x + jit(0.3), y + 0.15, z + jit(0.3), 0xFF9A1F, 0x5A0B00, 0.8f);
                if (azar.m_188503_(14) == 0) una(Clase.LAVA, x, y, z, 0, 0, 0);
            }
            case "estela-copos" -> {       // nieve que baja
                una(Clase.COPO, x + jit(0.3), y + 0.5, z + jit(0.3), 0, -0.02, 0);
                polvo(x + jit(0.3), y + 0.1, z + jit(0.3), 0xEAF6FF, -1, 0.55f);
            }
            case "estela-notas" -> {       // notas con un tono al azar
                if (tic % 4 == 0) {
                    Chispa c = una(Clase.NOTA, x + jit(0.2), y + 0.3, z + jit(0.2), 0, 0, 0);
                    // Picks one of 25 evenly spaced tones from 0 to 1 inclusive.
                    nota(c, (azar.m_188503_(25)) / 24f);
                }
            }
            case "estela-corazones" -> {   // polvo rosa + de vez en cuando un corazón
                if (tic % 5 == 0) una(Clase.CORAZON, x + jit(0.25), y + 0.5, z + jit(0.25), 0, 0, 0);
                polvo(x + jit(0.25), y + 0.1, z + jit(0.25), 0xE86AA6, -1, 0.6f);
            }
            case "estela-portal" -> {      // partículas de portal que vuelven al centro
                varias(Clase.PORTAL, x, y + 0.3, z, 3, 0.2, 0.25);
                if (tic % 3 == 0) una(Clase.PORTAL_INVERSO, x + jit(0.2), y, z + jit(0.2), 0, 0, 0);
            }
            case "estela-alma" -> {        // llamas azules que trepan, de vez en cuando un almita
                una(Clase.LLAMA_ALMA, x + jit(0.2), y, z + jit(0.2), 0, 0.015, 0);
                if (azar.m_188503_(6) == 0) una(Clase.ALMA, x + jit(0.25), y + 0.2, z + jit(0.25),
                    0, 0.02, 0);
            }
            case "estela-arcoiris" -> {    // dos hilos de polvo, uno a cada lado, rotando el tono
                for (int s : new int[]{-1, 1}) {
                    // The right-hand thread is 0.15 ahead in hue. The hue completes a cycle every
                    // 50 emissions. Example: tic 10 gives 0.2 on the left and 0.35 on the right.
                    float tono = (float) ((tic * 0.02 + (s > 0 ? 0.15 : 0)) % 1.0);
                    // The mask drops the alpha byte that HSBtoRGB sets, leaving plain RGB for
                    // polvo().
                    polvo(x + 0.22 * s, y + 0.1, z, Color.HSBtoRGB(tono, 0.75f, 1f) & 0xFFFFFF,
                        -1, 0.9f);
                }
            }
            case "estela-constelacion" -> {   // el polvo dura poco, las varas se quedan
                if (tic % 3 == 0) una(Clase.VARA, x + jit(0.5), y + 0.3 + azar.m_188500_() * 0.9,
                    z + jit(0.5), 0, 0.005, 0);
                polvo(x + jit(0.4), y + 0.2 + azar.m_188500_() * 0.8, z + jit(0.4),
                    0x38B6C4, 0x8A63D2, 0.7f);
            }
            default -> polvo(x + jit(0.2), y + 0.1, z + jit(0.2), 0xF7DC94, -1, 0.6f);
        }
    }

    // ╔════════════════════════════════════════════════════════════════════╗
    // ║  LOS EFECTOS DE ATAQUE — fase = ciclo − GOLPE (0..8).              ║
    // ╚════════════════════════════════════════════════════════════════════╝

    /** El rayo: baja en zigzag y al final pum + chisporroteo. */
    private void rayo(double cx, double cy, double cz, int k) {
        if (k > 3) return;   // solo las primeras 4 fases
        double piso = 0;
        // The bolt's top drops 1.75 per phase: 7, 5.25, 3.5, 1.75. Its six points span 1.5 below
        // that.
        double arriba = piso + 7 - k * 1.75;   // baja con cada fase
        for (int i = 0; i < 6; i++) {
            double y = arriba - i * 0.3;
            double zx = Mth.m_14031_((float) (y * 7.3)) * 0.18;   // el zigzag eléctrico
            double zz = Mth.m_14031_((float) (y * 4.1 + 1)) * 0.18;
            polvo(cx + zx, y, cz + zz, 0xBFF4FF, -1, 0.9f);
            if (i % 2 == 0) una(Clase.VARA, cx + zx, y, cz, 0, 0, 0);
        }
        if (k == 3) {   // ¡PUM!
            varias(Clase.CHISPA, cx, piso + 0.2, cz, 20, 0.4, 0.5);
            una(Clase.DESTELLO, cx, cy, cz, 0, 0, 0);
        }
    }

    /** La supernova: destello, anillo que se expande + {@code FUEGO_ARTIFICIO} al final. */
    private void supernova(double cx, double cy, double cz, int k) {
        if (k == 0) { una(Clase.DESTELLO, cx, cy, cz, 0, 0, 0); return; }
        // The ring grows to r = 2.8 with 26 points at k = 8.
        double r = 0.35 * k;
        int puntos = 10 + k * 2;
        for (int i = 0; i < puntos; i++) {   // anillo de fuego expandiéndose
            double a = i * Math.PI * 2 / puntos;
            polvo(cx + Math.cos(a) * r, cy - 0.2, cz + Math.sin(a) * r,
                0xFFE7A0, 0xD1483A, 1.3f);
        }
        if (k == 8) varias(Clase.FUEGO_ARTIFICIO, cx, cy, cz, 16, 0.10, 0.18); // ¡BUM!
    }

    /** El humito de la entrada y de la salida del malo. */
    private void puf(double x, double y, double z) {
        for (int i = 0; i < 8; i++) {
            Chispa c = una(Clase.NUBE, x + jit(0.3), y + azar.m_188500_() * 1.4, z + jit(0.3),
                jit(0.03), 0.02, jit(0.03));
            // NUBE keeps the default side from ladoBase(), so puffs end 2.2 times that size.
            c.lado *= 2.2f;
        }
    }

    // ── ADORNOS DE MASCOTA (cosmético vivo; los movimientos los hace MascotaEnMenu) ──

    private void adornoMascota() {
        double[] p = lugarMascota(1f);
        switch (mascota) {
            case LUCIERNAGA -> { if (edad % 10 == 0) polvo(p[0], p[1] + 0.1, p[2], 0xD6FF6B, -1, 0.5f); }
            case ESTRELLA -> { if (edad % 12 == 0) una(Clase.VARA, p[0] + jit(0.25), p[1] + 0.2,
                p[2] + jit(0.25), 0, -0.01, 0); }
            case ESPECTRO -> { if (edad % 30 == 0) una(Clase.ALMA, p[0], p[1] + 0.1, p[2],
                0, 0.01, 0); }
            default -> { }
        }
    }

    // ── PARTÍCULAS (sprites del atlas de partículas de vanilla) ──

    /** Las clases dicen qué sprite usa la partícula; sus reglas van POR CHISPA. */
    private enum Clase {
        // Animadas por edad: recorren sus cuadros de "desde" a "hasta".
        POLVO("generic", 7, 0), VARA("glitter", 7, 0), CERA("glow"),
        LLAMITA("flame"), LLAMA_ALMA("soul_fire_flame"), LAVA("lava"),
        COPO("generic", 7, 0),
        NOTA("note"), CORAZON("heart"),
        // Portal: un cuadro al azar, fijo toda la vida.
        PORTAL("generic", 0, 7), PORTAL_INVERSO("generic", 0, 7),
        ALMA("soul", 0, 10), CHISPA("glow"),
        FUEGO_ARTIFICIO("spark", 7, 0), DESTELLO("flash"), NUBE("generic", 7, 0);

        final String base; final int desde, hasta;
        /**
         * Cached on first use per class and shared by every particle. After that, the atlas is not
         * asked again.
         */
        TextureAtlasSprite[] cuadros;   // perezoso: se busca en el atlas la primera vez
        Clase(String base) { this(base, -1, -1); }
        Clase(String base, int desde, int hasta) { this.base = base; this.desde = desde; this.hasta = hasta; }

        TextureAtlasSprite[] cuadros() {
            if (cuadros == null) {
                TextureAtlas atlas = (TextureAtlas) Minecraft.m_91087_().m_91097_()
                    .m_118506_(TextureAtlas.f_118260_);
                if (desde < 0) cuadros = new TextureAtlasSprite[]{ atlas.m_118316_(new ResourceLocation(base)) };
                else {
                    // A range builds one frame per index, inclusive at both ends. For example,
                    // generic 7 to 0 gives eight frames, generic_7 first.
                    cuadros = new TextureAtlasSprite[Math.abs(hasta - desde) + 1];
                    for (int i = 0; i < cuadros.length; i++) {
                        int c = desde + (hasta > desde ? i : -i);   // descendente = para abajo
                        cuadros[i] = atlas.m_118316_(new ResourceLocation(base + "_" + c));
                    }
                }
            }
            return cuadros;
        }
    }

    private enum Forma { FIJA, CRECE, ENCOGE, LLAMA, DESTELLO, PORTAL }

    /** Una partícula, en unidades del mundo de la escena. */
    private static final class Chispa {
        final Clase clase;
        double x, y, z, xo, yo, zo;
        double vx, vy, vz, x0, y0, z0;
        int edad, vida;
        float r = 1, g = 1, b = 1, a = 1, r2 = -1, g2, b2;
        float lado, gravedad, roce = 0.98f;
        Forma forma = Forma.FIJA;
        boolean porEdad = true, apaga;
        int cuadro;
        Chispa(Clase clase) { this.clase = clase; }

        /** Un tick de vida; el aire la frena, el portal vuelve a su origen. */
        boolean tick(float corre) {
            xo = x; yo = y; zo = z;
            // A particle with vida 1 dies on its first tick and is never moved.
            if (++edad >= vida) return false;
            if (forma == Forma.PORTAL) {
                // sale hacia afuera y al final vuelve al origen
                z0 += corre;   // la estela le corre el origen
                // The curve makes the particle swing out and come back. At t = 0, u = 1 (at origin
                // plus velocity). At t = 0.25, u = 1.125 (furthest out). At t = 1, u = 0 (back on
                // the origin). The extra (1 - t) starts it one unit higher and lowers it to the
                // origin's height.
                float t = (float) edad / vida;
                float curva = -t + t * t * 2;
                float u = 1 - curva;
                x = x0 + vx * u; y = y0 + vy * u + (1 - t); z = z0 + vz * u;
                return true;
            }
            vy -= 0.04 * gravedad;
            // Adding the walk step to z every tick is what leaves the trail behind the walking
            // copy.
            x += vx; y += vy; z += vz + corre;   // se queda atrás al caminar
            vx *= roce; vy *= roce; vz *= roce;
            // The floor sits at 0.02. Landing kills vertical speed and cuts sideways speed to 70%.
            if (y < 0.02) { y = 0.02; vy = 0; vx *= 0.7; vz *= 0.7; }   // el pisito las aguanta
            return true;
        }
    }

    /**
     * Uniform offset in [-r, r).
     */
    private double jit(double r) { return (azar.m_188500_() * 2 - 1) * r; }

    /** El tamaño base del lado, con algo de azar. */
    private float ladoBase() {
        // Gives a side between 0.1 and 0.2 world units.
        return 0.1f * (azar.m_188501_() * 0.5f + 0.5f) * 2;
    }

    private Chispa agregar(Chispa c, double x, double y, double z) {
        // Origin and previous position start equal to the spawn point, so the first frame does not
        // interpolate from zero.
        c.x0 = c.xo = c.x = x; c.y0 = c.yo = c.y = y; c.z0 = c.zo = c.z = z;
        // The list is capped at MAXIMO (260). New particles are appended, so index 0 is always the
        // oldest one.
        if (chispas.size() >= MAXIMO) chispas.remove(0);   // tope: se va la más vieja
        chispas.add(c);
        return c;
    }

    /** Polvo de color que crece de golpe; si {@code hasta} no es negativo, pasa a ese color. */
    private void polvo(double x, double y, double z, int rgb, int hasta, float escala) {
        Chispa c = new Chispa(Clase.POLVO);
        // The same brightness factor is applied to both colors, so the fade to the end color keeps
        // the brightness.
        float luz = (azar.m_188501_() * 0.4f) + 0.6f;   // brillo al azar entre 0.6 y 1
        c.r = ((rgb >> 16) & 255) / 255f * luz; c.g = ((rgb >> 8) & 255) / 255f * luz; c.b = (rgb & 255) / 255f * luz;
        if (hasta >= 0) {
            c.r2 = ((hasta >> 16) & 255) / 255f * luz; c.g2 = ((hasta >> 8) & 255) / 255f * luz; c.b2 = (hasta & 255) / 255f * luz;
        }
        // The base life is 8 / (0.2..1.0), that is 8..40 ticks, then scaled. Example: 8 × 0.6
        // truncates to 4. The floor of 1 keeps tiny scales alive for one tick.
        c.vida = Math.max(1, (int) ((int) (8f / (azar.m_188501_() * 0.8f + 0.2f)) * escala));
        c.lado = ladoBase() * 0.75f * escala;
        c.forma = Forma.CRECE;
        c.roce = 0.96f;
        c.vx = jit(0.012); c.vy = jit(0.012); c.vz = jit(0.012);
        agregar(c, x, y, z);
    }

    private void varias(Clase clase, double x, double y, double z, int cuantas,
                        double abre, double velocidad) {
        for (int i = 0; i < cuantas; i++) una(clase, x + azar.m_188583_() * abre,
            y + azar.m_188583_() * abre, z + azar.m_188583_() * abre,
            azar.m_188583_() * velocidad, azar.m_188583_() * velocidad, azar.m_188583_() * velocidad);
    }

    private Chispa una(Clase clase, double x, double y, double z, double vx, double vy, double vz) {
        Chispa c = new Chispa(clase);
        c.vx = vx; c.vy = vy; c.vz = vz;
        c.lado = ladoBase();
        switch (clase) {
            case VARA -> {   // se quedan flotando; se apagan a la mitad de la vida
                c.vida = 60 + azar.m_188503_(12);
                c.lado *= 0.75f; c.gravedad = 0.0125f; c.roce = 0.91f;
                c.apaga = true; c.r2 = 0.95f; c.g2 = 0.87f; c.b2 = 0.79f;
            }
            case CERA -> {   // bolitas naranjas que se encogen
                c.vida = 10 + azar.m_188503_(30); c.r = 0.91f; c.g = 0.55f; c.b = 0.08f;
                c.lado *= 0.75f; c.roce = 0.96f; c.forma = Forma.ENCOGE;
            }
            case LLAMITA, LLAMA_ALMA -> {   // llamas que trepan despacito
                c.vida = (int) (8f / (azar.m_188501_() * 0.8f + 0.2f)) + 4;
                if (clase == Clase.LLAMITA) c.lado *= 0.5f;   // el alma es el doble
                c.roce = 0.96f; c.forma = Forma.LLAMA;
                c.vx += jit(0.005); c.vz += jit(0.005);
            }
            case LAVA -> {   // bocanada que sube y cae achicándose
                c.vida = (int) (16f / (azar.m_188501_() * 0.8f + 0.2f));
                c.vx = jit(0.10); c.vz = jit(0.10); c.vy = 0.05f + azar.m_188501_() * 0.40f;
                c.lado *= 0.20f + azar.m_188501_() * 2; c.gravedad = 0.75f; c.roce = 0.999f;
                c.forma = Forma.ENCOGE;
            }
            case COPO -> {   // caen despacio: gravedad baja, sin roce
                c.vida = (int) (32f / (azar.m_188501_() * 0.8f + 0.2f));
                c.lado *= 0.75f; c.gravedad = 0.05f; c.roce = 1f;
                c.vx += jit(0.01); c.vz += jit(0.01);
            }
            case NOTA -> {   // saltan hacia arriba y frenan enseguida
                c.vida = 6; c.lado *= 1.5f; c.vy = 0.2; c.roce = 0.66f;
            }
            case CORAZON -> {   // suben un poco y frenan
                c.vida = 16; c.lado *= 1.5f; c.vy = 0.10; c.roce = 0.86f;
            }
            case PORTAL -> {   // la soplada la generan quienes las crean
                c.vida = azar.m_188503_(10) + 40;
                float brillo = azar.m_188501_() * 0.6f + 0.4f;
                c.r = brillo * 0.9f; c.g = brillo * 0.3f; c.b = brillo;
                c.lado = 0.1f * (azar.m_188501_() * 0.2f + 0.5f);
                c.forma = Forma.PORTAL;
                c.porEdad = false; c.cuadro = azar.m_188503_(8);
            }
            case PORTAL_INVERSO -> {
                c.vida = azar.m_188503_(2) + 60;
                float brillo = azar.m_188501_() * 0.6f + 0.4f;
                c.r = brillo * 0.9f; c.g = brillo * 0.3f; c.b = brillo;
                c.lado = 0.1f * (azar.m_188501_() * 0.2f + 0.5f) * 1.5f;
                c.forma = Forma.ENCOGE;
                c.porEdad = false; c.cuadro = azar.m_188503_(8);
            }
            case ALMA -> {   // suben un poquito y duran un rato
                c.vida = (int) (8f / (azar.m_188501_() * 0.8f + 0.2f)) + 4;
                c.lado *= 1.5f; c.roce = 0.96f;
            }
            case CHISPA -> {   // salen CHIQUITAS Y BLANCAS
                c.vida = 3 + azar.m_188503_(3); c.r = 1; c.g = 0.9f; c.b = 1;
                c.vx *= 0.25; c.vy *= 0.25; c.vz *= 0.25; c.lado *= 0.75f; c.roce = 0.96f;
            }
            case FUEGO_ARTIFICIO -> {   // chispas que caen y se apagan
                c.vida = 48 + azar.m_188503_(12);
                c.lado *= 0.5f; c.gravedad = 0.10f; c.roce = 0.91f; c.apaga = true;
            }
            case DESTELLO -> { c.vida = 4; c.forma = Forma.DESTELLO; c.lado = 2.4f; }
            case NUBE -> { c.vida = 8 + azar.m_188503_(6); c.a = 0.85f; c.roce = 0.9f; }
            default -> c.vida = 20;
        }
        return agregar(c, x, y, z);
    }

    /** Color de la nota: {@code t} en [0,1] recorre el arcoíris. */
    private static void nota(Chispa c, float t) {
        // The three channels are offset by 0, 1/3 and 2/3 of a turn (0x55/255 = 1/3). sin × 0.65 +
        // 0.35 ranges from -0.3 to 1, and the negative part is clamped to 0.
        c.r = Math.max(0, Mth.m_14031_((t + 0x00 / 255f) * 6.2831855f) * 0.65f + 0.35f);
        c.g = Math.max(0, Mth.m_14031_((t + 0x55 / 255f) * 6.2831855f) * 0.65f + 0.35f);
        c.b = Math.max(0, Mth.m_14031_((t + 0xAA / 255f) * 6.2831855f) * 0.65f + 0.35f);
    }

    /** Dónde va la mascota, en el mundo (x, y, z desde los pies del jugador). */
    private double[] lugarMascota(float pt) {
        double derecha, alto, atras;
        // Floating pets hover at 1.45 with a ±0.06 bob. Grounded ones stand beside the feet. With
        // yaw 180 the grounded offset comes out as (1.0, 0, 0.15).
        if (vistaMascota != null && vistaMascota.flota()) {
            derecha = 0.85; alto = 1.45 + Math.sin((edad + pt) / 9.0) * 0.06; atras = 0.35;
        } else {
            derecha = 1.0; alto = 0; atras = 0.15;   // en el piso, al lado
        }
        // Without a copy the default facing of 180 degrees is used.
        double yaw = Math.toRadians(jugador == null ? 180 : jugador.m_146908_());
        return new double[]{
            -Math.cos(yaw) * derecha + Math.sin(yaw) * atras, alto,
            -Math.sin(yaw) * derecha - Math.cos(yaw) * atras};
    }

    // ── DIBUJAR ──

    /** Dibuja jugador+partículas+suelo+mascota+nombre en el recuadro dado. */
    void dibujar(GuiGraphics g, int x0, int y0, int x1, int y1,
                 float escala, float giro, float inclina, float pt) {
        if (jugador == null) return;
        int cx = (x0 + x1) / 2;
        int piso = y1 - Math.round(escala * 0.55f);
        // Modo efecto: se corre y se achica para que entre el zombi.
        float dx = verEfecto ? 0.85f : 0, dz = verEfecto ? -0.175f : 0;
        float e = verEfecto ? escala * 0.85f : escala;
        // Misma proyección que usa Vitrina3D, para ubicar suelo, sombra, chispas y nombre.
        Matrix4f m = new Matrix4f()
            .translate(cx, piso, 150f)
            .scale(e, e, -e).rotateZ((float) Math.PI)
            .rotateX(inclina * 0.017453292f).rotateY(giro * 0.017453292f)
            .translate(dx, 0, dz);
        Pintar.recortar(g, x0, y0, x1, y1);   // NADA cae fuera del recuadro
        suelo(g, m, pt);
        Vector3f pies = m.transformPosition(new Vector3f());
        Vitrina3D.sombra(g, pies.x, pies.y, e * 0.9f);
        Vitrina3D.dibujar(g, cx, piso, e, giro, inclina, (ps, buffers) -> {
            ps.m_252880_(dx, 0, dz);   // el mismo corrimiento que la matriz
            EntityRenderDispatcher dis = Minecraft.m_91087_().m_91290_();
            // Entity shadows are turned off only around these two draws and switched back on right
            // after.
            dis.m_114468_(false);   // sin sombra de entidad: la pone Vitrina3D
            RenderSystem.runAsFancy(() -> {
                // El motor dibuja el golpe del brazo y al zombi cuando toca.
                dis.m_114384_(jugador, 0, 0, 0, 0, pt, ps, buffers, 0xF000F0);
                if (verEfecto && zombiVisible && zombi != null)
                    dis.m_114384_(zombi, ZX, 0, ZZ, 0, pt, ps, buffers, 0xF000F0);
            });
            dis.m_114468_(true);
            if (vistaMascota != null) {
                double[] p = lugarMascota(pt);
                ps.m_85836_();
                ps.m_85837_(p[0], p[1], p[2]);   // a su costadito, a altura
                // Gira con el cuerpo del jugador.
                ps.m_252781_(Axis.f_252436_.m_252977_(-jugador.m_146908_()));
                vistaMascota.dibujarAca(ps, buffers, pt);
                ps.m_85849_();
            }
        });
        particulas(g, m, e, pt);      // chispas y destellos: 2D, por orden
        cartel(g, m, cx, pt);         // el nombre arriba del jugador
        // Clipping is lifted only after all 2D layers, including the name, are drawn.
        Pintar.sinRecorte(g);
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);   // limpia el buffer de profundidad
    }

    /** Grilla de puntitos en el piso que corre al caminar y se desvanece en el borde. */
    private void suelo(GuiGraphics g, Matrix4f m, float pt) {
        float tam = 0.5f;
        // The shift is taken modulo one cell (0.5), so the grid loops without a jump.
        // Interpolating with the previous tick's distance keeps it smooth between ticks.
        float corrido = Mth.m_14179_(pt, andadoAntes, andado) % tam;   // avanza hacia mí
        Vector3f v = new Vector3f();
        for (int i = -7; i <= 7; i++) for (int j = -8; j <= 7; j++) {
            float wx = i * tam, wz = j * tam + corrido;
            // Points farther than 3.4 units are skipped. Alpha falls linearly from 0.75 at the
            // center to 0 at that radius.
            float d = (float) Math.sqrt(wx * wx + wz * wz) / 3.4f;   // borde suavito
            if (d >= 1) continue;
            m.transformPosition(v.set(wx, 0, wz));
            float a = (1 - d) * 0.75f;
            int px = Math.round(v.x), py = Math.round(v.y);
            Pintar.rect(g, px, py, px + 2, py + 1, Pintar.alfa(0xFFA9A4BC, a));
        }
    }

    /**
     * Cada partícula es un cuadradito del atlas con sus 4 esquinas, su color y
     * su alpha, proyectado a la pantalla con la matriz de la escena.
     */
    private void particulas(GuiGraphics g, Matrix4f m, float escala, float pt) {
        if (chispas.isEmpty()) return;   // nada que dibujar
        Lote.cortar();                   // corta el lote pendiente antes de dibujar aparte
        Matrix4f gui = g.m_280168_().m_85850_().m_252922_();
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        Vector3f v = new Vector3f();
        for (Chispa c : chispas) {
            // t is the particle's age fraction, clamped to 1.
            float t = Math.min(1, (c.edad + pt) / c.vida);
            float tam = switch (c.forma) {
                case CRECE -> Math.min(1, t * 32);                    // aparece de golpe
                case ENCOGE -> 1 - t;                                 // se consume
                case LLAMA -> 1 - t * t * 0.5f;                       // flamita: se achica al final
                case PORTAL -> 1 - (1 - t) * (1 - t);                 // crece rapidito
                // The flash size is a sine over its four ticks. Before age 1 it is negative and
                // the quad is skipped; it peaks two ticks later.
                case DESTELLO -> Mth.m_14031_((c.edad + pt - 1) * 0.25f * (float) Math.PI);
                default -> 1;
            };
            if (tam <= 0) continue;
            float alfa = c.a;
            // Fading particles keep full alpha for the first half of life, then fade linearly:
            // half alpha at t = 0.75 and zero at the end.
            if (c.apaga && t > 0.5f) alfa *= 1 - (t - 0.5f) * 2;
            if (c.forma == Forma.DESTELLO) alfa = Math.max(0, 0.6f - (c.edad + pt - 1) * 0.125f);
            float rr = c.r, gg = c.g, bl = c.b;
            if (c.r2 >= 0) { rr = Mth.m_14179_(t, c.r, c.r2); gg = Mth.m_14179_(t, c.g, c.g2);
                bl = Mth.m_14179_(t, c.b, c.b2); }   // pasa del color inicial al final

            TextureAtlasSprite[] cuadros = c.clase.cuadros();
            // Age-driven classes step through their frames over the lifetime. The others keep the
            // random frame chosen at spawn.
            TextureAtlasSprite s = cuadros[c.porEdad
                ? Math.min(cuadros.length - 1, (int) (t * cuadros.length))
                : c.cuadro % cuadros.length];

            m.transformPosition(v.set((float) Mth.m_14139_(pt, c.xo, c.x),
                (float) Mth.m_14139_(pt, c.yo, c.y), (float) Mth.m_14139_(pt, c.zo, c.z)));
            // El lado va en el MUNDO (escalado por la proyección), con un mínimo de medio píxel
            // y re-achicado (0.75).
            float h = Math.max(0.6f, c.lado * escala * tam * 0.75f);
            float x0 = v.x - h, x1 = v.x + h, y0 = v.y - h, y1 = v.y + h;
            // Cada esquina con su coordenada de textura, color y alpha.
            bb.m_252986_(gui, x0, y0, v.z).m_7421_(s.m_118409_(), s.m_118411_()).m_85950_(rr, gg, bl, alfa).m_5752_();
            bb.m_252986_(gui, x0, y1, v.z).m_7421_(s.m_118409_(), s.m_118412_()).m_85950_(rr, gg, bl, alfa).m_5752_();
            bb.m_252986_(gui, x1, y1, v.z).m_7421_(s.m_118410_(), s.m_118412_()).m_85950_(rr, gg, bl, alfa).m_5752_();
            bb.m_252986_(gui, x1, y0, v.z).m_7421_(s.m_118410_(), s.m_118411_()).m_85950_(rr, gg, bl, alfa).m_5752_();
        }
        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, TextureAtlas.f_118260_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        // Particles are depth-tested against the scene but don't hide each other. The mask is
        // restored right after the draw.
        RenderSystem.depthMask(false);   // las partículas NO graban el Z
        BufferUploader.m_231202_(bb.m_231175_());
        RenderSystem.depthMask(true);
    }

    /** El nombre arriba del jugador, con sus colores o su onda. */
    private void cartel(GuiGraphics g, Matrix4f m, int cx, float pt) {
        Vector3f v = m.transformPosition(new Vector3f(0, 2.15f, 0));
        String nombre = jugador.m_36316_().getName();
        int w = Pintar.ancho(nombre);
        int x = Math.round(v.x) - w / 2, y = Math.round(v.y) - 9;
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        // The name is pushed 400 forward and popped afterwards, so it stays in front of the
        // particles without affecting later drawing.
        ps.m_252880_(0, 0, 400);   // arriba de las partículas
        Pintar.rect(g, x - 2, y - 1, x + w + 1, y + 9, 0x40000000);
        FormattedCharSequence s;
        // With no style name set, the plain name is drawn.
        if (this.nombre == null) s = FormattedCharSequence.m_13714_(nombre, Style.f_131099_);
        else if (DatosEstilo.animado(this.nombre))
            s = NombrePintado.onda(nombre, this.nombre.equals("nombre-supernova"), x,
                Minecraft.m_91087_().m_91268_().m_85445_(), false);
        else s = NombrePintado.de(nombre, DatosEstilo.colores(this.nombre), false, false);
        Pintar.texto(g, s, x, y, Tema.TEXTO, false);
        ps.m_85849_();
    }
}
