/*
 * Client-side cosmetic particle effects for arsenal items. registrar hooks a client tick listener,
 * and on each END phase tick() walks the players of f_91073_ that pass its visibility and RADIO
 * checks. For each one it picks at most one main-hand routine by item id, then independently runs
 * the off-hand amulet, feet boots and wings routines. Each routine turns the item's effect string
 * into colours, a ChispaArsenal cell and spawn rates. Per-player memory lives in ESTADO and GOLPE,
 * and tick() writes the last two ESTADO slots only after every routine has run, so the routines
 * always read the previous tick's values.
 */
package com.belrebex.mod.cliente;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * Partículas de los objetos del arsenal (cliente), dibujadas con ChispaArsenal.
 *
 * Cada tick revisa, para cada jugador cercano, el ítem de la mano principal,
 * el amuleto de la mano secundaria, las botas y las alas, y lanza las
 * partículas según el efecto cosmético de cada objeto.
 */
final class EfectosArsenal {

    /**
     * Only static members; never instantiated.
     */
    private EfectosArsenal() {}

    /**
     * Colour constants as 24-bit hex values, passed to ChispaArsenal as the two colours c1 and c2
     * of each particle.
     */
    private static final int    CIAN     = 0x38D6E4, VIOLETA = 0x8A58D0, BLANCO   = 0xFFFFFF;
    private static final int    CIELO    = 0xBFF4FF, ROJO    = 0xD1243A, SANGRE   = 0x6A0010;
    private static final int    LAVA     = 0xFF8A20, BRASA_FIN = 0xB02000, ORO     = 0xE3AC44;
    private static final int    VERDE    = 0x5AFFB0, AMARILLO  = 0xFFE95A, ROSA     = 0xFF8AB8;
    private static final int    ROSA_CLARO = 0xFFD8E8, ALMA  = 0x20B0FF, ALMA_CLARO = 0x80F0FF;
    private static final int    AMATISTA = 0xA060FF, PLATA = 0xD8DDE6, HIELO = 0xA8F0FF;
    private static final int    HOJA_1   = 0x7BD84A, HOJA_2 = 0x2F6A10, HOJA_SECA = 0xE0B040, PASTO = 0x3FA34D;
    private static final double RADIO    = 40;

    /**
     * Per-player float[3] state: [0] counts idle ticks for the boots, [1] holds the last tick's
     * m_20186_() - f_19855_, and [2] is 1 when f_20911_ was true on the last tick. The map's weak
     * keys let an entry disappear once its Player is otherwise unreachable.
     */
    private static final Map<Player, float[]> ESTADO = new WeakHashMap<>();
    /**
     * Per-player block being watched by the pass stamps: {BlockPos, the BlockState seen when it
     * was stored, remaining ticks as an Integer starting at 8}.
     */
    private static final Map<Player, Object[]> GOLPE = new WeakHashMap<>();
    /**
     * One random source shared by every routine for noise, sizes, lifetimes and coin flips.
     */
    private static final RandomSource AZAR = RandomSource.m_216327_();

    /** Si es true, el pico omega lanza su pulso en el siguiente tick. */
    static boolean pulsoYa = false;
    /** Efecto a usar en lugar del equipado (vista previa del editor), o null. */
    static String forzado = null;

    /**
     * Must be called once. Each call adds another listener, and a second call would run tick()
     * twice per client tick.
     */
    static void registrar() {
        // ClientTickEvent fires for both START and END, so filtering to END makes tick() run once
        // per client tick.
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent e) -> {
            if (e.phase == TickEvent.Phase.END) tick();
        });
    }

    /** Efecto cosmético de un stack (el forzado, o el del propio objeto). */
    private static String efecto(ItemStack st) {
        // When forzado is set it replaces the effect of every slot checked in tick(): main hand,
        // off hand, feet and chest alike.
        return forzado != null ? forzado : Arsenal.efecto(st);
    }

    private static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        // Returns early because the loop below dereferences f_91073_ and f_91075_; it also returns
        // whenever m_91104_() is true.
        if (mc.f_91073_ == null || mc.m_91104_() || mc.f_91075_ == null) return;

        for (Player p : mc.f_91073_.m_6907_()) {
            // Skips players for which m_20145_() or m_5833_() is true, and players whose m_20280_
            // value against f_91075_ exceeds RADIO squared.
            if (p.m_20145_() || p.m_5833_() || p.m_20280_(mc.f_91075_) > RADIO * RADIO) continue;
            // A new player starts with all three slots at 0. Because s[2] is 0, a player first
            // seen while f_20911_ is already true gets a slash on that first tick.
            float[] s = ESTADO.computeIfAbsent(p, k -> new float[3]);

            ItemStack enMano = p.m_21205_();
            String mano = Arsenal.objeto(enMano);
            // The else-if chain runs at most one main-hand routine per player per tick; the first
            // matching id wins.
            if ("pico-omega".equals(mano)) {
                picoOmega(mc, p, efecto(enMano));
            } else if ("espada-sanguina".equals(mano)) {
                espada(mc, p, s, efecto(enMano));
            } else if ("pico-nucleo".equals(mano)) {
                picoNucleo(mc, p, efecto(enMano));
            } else if ("arma-rango".equals(mano)) {
                armaRango(mc, p, s, efecto(enMano), Arsenal.nivel(enMano));
            } else if (mano != null && Arsenal.ANCESTRAL.contains(mano)) {
                ancestral(mc, p, s, mano, efecto(enMano));
            } else if (mano != null && Arsenal.PASE.contains(mano)
                    && (p == mc.f_91074_ || CanalEstilo.verOtros())) {
                pase(mc, p, efecto(enMano));
            }

            // The off-hand amulet is checked regardless of what the main hand holds. Its effect is
            // read from the off-hand stack, unless forzado overrides it.
            if ("amuleto-iman".equals(Arsenal.objeto(p.m_21206_())))
                amuleto(mc, p, efecto(p.m_21206_()));

            ItemStack pies = p.m_6844_(EquipmentSlot.FEET);
            if ("botas-viento".equals(Arsenal.objeto(pies)))
                botas(p, s, efecto(pies));

            if (CapaArsenal.conAlas(p))
                alas(p, efecto(p.m_6844_(EquipmentSlot.CHEST)));

            // Written after the routines ran, so botas() reads the previous tick's vertical
            // change. A value below -0.55 there triggers the landing ring.
            s[1] = (float) (p.m_20186_() - p.f_19855_);
            // Stored after use, so `f_20911_ && s[2] == 0` in the routines is true only on the
            // first tick the flag turns on. This gives one slash per swing instead of one per
            // tick.
            s[2] = p.f_20911_ ? 1 : 0;
        }
    }

    // ==================== Utilidades ====================

    /** Ruido uniforme en [-a, a]. */
    private static double ruido(double a) { return (AZAR.m_188500_() - 0.5) * 2 * a; }

    /** Dirección horizontal hacia donde mira el cuerpo del jugador. */
    private static Vec3 adelante(Player p) {
        // Converts f_20883_ from degrees to radians before the trig calls.
        float y = p.f_20883_ * ((float) Math.PI / 180F);
        // The vector has zero height, so only the horizontal heading of f_20883_ matters. Its
        // vertical look angle is ignored.
        return new Vec3(-Mth.m_14031_(y), 0, Mth.m_14089_(y));
    }

    /** Perpendicular horizontal (derecha del cuerpo). */
    private static Vec3 derecha(Player p) {
        Vec3 f = adelante(p);
        // Maps (x, 0, z) to (-z, 0, x), whose dot product with the input is 0. For example,
        // forward (0, 0, 1) gives (-1, 0, 0).
        return new Vec3(-f.f_82481_, 0, f.f_82479_);
    }

    /**
     * True only for the local player while the camera is in FIRST_PERSON. Other players never
     * count, even when the local view is first person.
     */
    private static boolean primeraPersona(Minecraft mc, Player p) {
        return p == mc.f_91074_ && mc.f_91066_.m_92176_() == CameraType.FIRST_PERSON;
    }

    /**
     * Punto de "la mano del jugador": en PRIMERA persona (propia), delante y a la
     * derecha de la cámara; en TERCERA (o para los demás), a la altura del brazo
     * derecho, adelantado respecto al cuerpo.
     */
    private static Vec3 mano(Minecraft mc, Player p) {
        // The first-person point follows the camera look vector. The third-person point follows
        // the body heading, so the position tracks what is actually rendered.
        if (primeraPersona(mc, p)) {
            Vec3 mira = p.m_20252_(1f);
            // der is derived from the look vector and world up (0,1,0) and then normalised, so the
            // 0.45 sideways offset has a fixed length.
            Vec3 der = mira.m_82537_(new Vec3(0, 1, 0)).m_82541_();
            // From the m_20299_ point: 0.9 along the look, 0.45 along der and 0.25 down.
            return p.m_20299_(1f).m_82549_(mira.m_82490_(0.9)).m_82549_(der.m_82490_(0.45))
                    .m_82520_(0, -0.25, 0);
        }
        return p.m_20182_()
                .m_82549_(adelante(p).m_82490_(0.45))
                .m_82549_(derecha(p).m_82490_(0.4))
                .m_82520_(0, p.m_6047_() ? 1.1 : 1.35, 0);
    }

    /** Bloque que el jugador está picando ahora mismo, o null. */
    private static BlockHitResult picando(Minecraft mc, Player p) {
        // The local player's state comes from the client's own controller flag m_105296_() and the
        // crosshair target f_91077_. Nothing like that exists for other players.
        if (p == mc.f_91074_) {
            if (mc.f_91072_ != null && mc.f_91072_.m_105296_()
                    && mc.f_91077_ instanceof BlockHitResult b && b.m_6662_() == HitResult.Type.BLOCK)
                return b;
            return null;
        }
        // Other players only count while f_20911_ is set. Their target comes from a fresh
        // 4.5-block ray from their view, and only BLOCK hits are kept.
        if (!p.f_20911_) return null;
        HitResult h = p.m_19907_(4.5, 1f, false);
        return h instanceof BlockHitResult b && b.m_6662_() == HitResult.Type.BLOCK ? b : null;
    }

    /** Chispas que salen de la cara del bloque picado; la celda 9 gira al volar. */
    private static void chispasDelBloque(BlockHitResult b, int celda, int c1, int c2, int n,
                                         float gravedad) {
        // n0 is the unit normal of the hit face.
        Vec3 n0 = Vec3.m_82528_(b.m_82434_().m_122436_());
        // Starts 0.05 out along the normal so the sparks spawn just outside the face rather than
        // inside the block.
        Vec3 en = b.m_82450_().m_82549_(n0.m_82490_(0.05));
        for (int i = 0; i < n; i++) {
            // Velocity is 0.12 along the normal plus up to ±0.12 noise per axis and a further 0.06
            // upward. Size runs from 0.09 to 0.14, and lifetime is 10 plus a random bonus. The
            // last argument is 0.2 only for ROMBO cells and 0 otherwise.
            ChispaArsenal.soltar(en.f_82479_, en.f_82480_, en.f_82481_,
                    n0.f_82479_ * 0.12 + ruido(0.12), n0.f_82480_ * 0.12 + ruido(0.12) + 0.06,
                    n0.f_82481_ * 0.12 + ruido(0.12), celda, c1, c2,
                    0.09f + AZAR.m_188501_() * 0.05f, 10 + AZAR.m_188503_(8), gravedad,
                    celda == ChispaArsenal.ROMBO ? 0.2f : 0f);
        }
    }

    /** Una partícula suelta en un punto, solo con velocidad vertical. */
    private static void suelto(Vec3 q, double vy, int celda, int c1, int c2, float tam, int vida,
                               float gravedad) {
        // Horizontal velocity is always 0. The final argument is 0.12 for ROMBO, HOJA and PLUMA
        // cells and 0 for every other cell.
        ChispaArsenal.soltar(q.f_82479_, q.f_82480_, q.f_82481_, 0, vy, 0, celda, c1, c2,
                tam, vida, gravedad, celda == ChispaArsenal.ROMBO || celda == ChispaArsenal.HOJA || celda == ChispaArsenal.PLUMA ? 0.12f : 0f);
    }

    // ====================== Pico Omega ======================

    private static void picoOmega(Minecraft mc, Player p, String ef) {
        // All timing below uses the player's own f_19797_ counter, so rates and phases differ
        // between players.
        int t = p.f_19797_;
        // Any effect other than aurora and estrellas, including "original", falls to the default
        // colours.
        int c1 = switch (ef) { case "aurora" -> VERDE; case "estrellas" -> BLANCO; default -> CIAN; };
        int c2 = switch (ef) { case "estrellas" -> ORO; default -> VIOLETA; };

        // estela desde la mano — el artefacto deja huella de su color
        if (t % 4 == 0 && AZAR.m_188499_()) {
            Vec3 m = mano(mc, p);
            suelto(m.m_82520_(ruido(0.15), 0.1 + ruido(0.15), ruido(0.15)), 0.015,
                    ef.equals("aurora") ? ChispaArsenal.BRILLO : ChispaArsenal.CHISPA, c1, c2, 0.08f, 14, 0f);
        }

        // picando: chispas de la cara del bloque
        BlockHitResult b = picando(mc, p);
        // Only the "original" effect swaps the first spark colour to CIELO. Other unknown effects
        // keep CIAN.
        if (b != null && (t % 2 == 0))
            chispasDelBloque(b, ChispaArsenal.CHISPA, ef.equals("original") ? CIELO : c1, c2, 3, 0.4f);

        // pulso cada 200 ticks, desfasado por jugador (o cuando se fuerza)
        if ((t + p.m_19879_() * 7) % 200 != 0 && !pulsoYa) return;
        // pulsoYa is static and cleared here, so a forced pulse is taken by the first pico-omega
        // holder reached in the loop that tick, not by every holder.
        pulsoYa = false;
        double y = p.m_20186_() + 0.1;
        switch (ef) {
            case "aurora" -> {
                // 40 glows on a ring of radius 1.3, one every 9 degrees.
                for (int j = 0; j < 40; j++) {
                    double a = j * Math.PI * 2 / 40;
                    // sin(3a) gives three crests around the ring. Heights run from 0.2 at the
                    // troughs to 1.2 at the crests.
                    double alto = 0.2 + (Math.sin(a * 3) + 1) * 0.5; // ondula
                    ChispaArsenal.soltar(p.m_20185_() + Math.cos(a) * 1.3, y + alto,
                            p.m_20189_() + Math.sin(a) * 1.3, 0, 0.05 + AZAR.m_188501_() * 0.03, 0,
                            ChispaArsenal.BRILLO, j % 3 == 0 ? CIAN : VERDE, VIOLETA, 0.28f, 30, 0f, 0f);
                }
                mc.f_91073_.m_7785_(p.m_20185_(), p.m_20186_(), p.m_20189_(),
                        SoundEvents.f_276532_, SoundSource.PLAYERS, 0.9f, 1.6f, false);
            }
            case "estrellas" -> {
                // 24 sparks start about 3.2 above the feet, scattered up to ±2.2 horizontally, and
                // fall at -0.08 per tick.
                for (int j = 0; j < 24; j++)
                    ChispaArsenal.soltar(p.m_20185_() + ruido(2.2), p.m_20186_() + 3.2 + ruido(0.6),
                            p.m_20189_() + ruido(2.2), ruido(0.01), -0.08, ruido(0.01),
                            ChispaArsenal.CHISPA, BLANCO, ORO, 0.16f + AZAR.m_188501_() * 0.08f, 34, 0.15f, 0f);
                // The omega glyph above the head is skipped for the local player in first person,
                // where it would sit over the camera.
                if (!primeraPersona(mc, p))
                    ChispaArsenal.soltar(p.m_20185_(), p.m_20186_() + p.m_20206_() + 0.45,
                            p.m_20189_(), 0, 0.02, 0, ChispaArsenal.OMEGA, ORO, BLANCO, 0.32f, 34, 0f, 0f);
                mc.f_91073_.m_7785_(p.m_20185_(), p.m_20186_(), p.m_20189_(),
                        SoundEvents.f_144243_, SoundSource.PLAYERS, 0.9f, 1.9f, false);
            }
            default -> {
                // 36 sparks leave a 0.4 ring at 10-degree steps, moving outward at 0.22.
                for (int j = 0; j < 36; j++) {
                    double a = j * Math.PI * 2 / 36;
                    ChispaArsenal.soltar(p.m_20185_() + Math.cos(a) * 0.4, y,
                            p.m_20189_() + Math.sin(a) * 0.4, Math.cos(a) * 0.22, 0.01,
                            Math.sin(a) * 0.22, ChispaArsenal.CHISPA, CIELO, VIOLETA, 0.14f, 18, 0f, 0f);
                }
                // 12 larger glows leave a 0.6 ring with a small outward push and 0.06 of lift.
                for (int j = 0; j < 12; j++) {
                    double a = j * Math.PI * 2 / 12;
                    ChispaArsenal.soltar(p.m_20185_() + Math.cos(a) * 0.6, y + 0.1,
                            p.m_20189_() + Math.sin(a) * 0.6, Math.cos(a) * 0.05, 0.06,
                            Math.sin(a) * 0.05, ChispaArsenal.BRILLO, CIAN, VIOLETA, 0.30f, 22, 0f, 0f);
                }
                if (!primeraPersona(mc, p))
                    ChispaArsenal.soltar(p.m_20185_(), p.m_20186_() + p.m_20206_() + 0.45,
                            p.m_20189_(), 0, 0.025, 0, ChispaArsenal.OMEGA, CIELO, VIOLETA, 0.32f, 34, 0f, 0f);
                mc.f_91073_.m_7785_(p.m_20185_(), p.m_20186_(), p.m_20189_(),
                        SoundEvents.f_144243_, SoundSource.PLAYERS, 0.9f, 1.3f, false);
            }
        }
    }

    // ====================== Espada Sanguina ======================

    private static void espada(Minecraft mc, Player p, float[] s, String ef) {
        // m is computed every tick even though each effect emits only on its own interval: every 6
        // ticks for luna, 7 for cristal and 18 for the default blood drop.
        int t = p.f_19797_;
        Vec3 m = mano(mc, p);
        switch (ef) {
            case "luna" -> { // plata, cadencia más lenta
                if (t % 6 == 0)
                    suelto(m.m_82520_(ruido(0.15), 0.2 + ruido(0.15), ruido(0.15)), 0.01,
                            ChispaArsenal.BRILLO, PLATA, VIOLETA, 0.09f, 20, 0f);
            }
            case "cristal" -> { // cristal suave, destello rosa claro
                if (t % 7 == 0)
                    suelto(m.m_82520_(ruido(0.15), 0.2 + ruido(0.15), ruido(0.15)), 0,
                            ChispaArsenal.ROMBO, ROSA_CLARO, ROJO, 0.07f, 22, 0.05f);
            }
            // The default drop falls from 0.15 above the hand with a gravity of 0.7, giving a
            // dripping blood look.
            default -> { if (t % 18 == 0)
                ChispaArsenal.soltar(m.f_82479_ + ruido(0.08), m.f_82480_ + 0.15,
                        m.f_82481_ + ruido(0.08), 0, -0.02, 0, ChispaArsenal.GOTA, ROJO, SANGRE, 0.07f, 30, 0.7f, 0f);
            }
        }
        // Rising-edge check: s[2] still holds the previous tick's f_20911_, so the slash fires
        // once per swing.
        if (p.f_20911_ && s[2] == 0) tajo(p, ef);
    }

    /** Arco de partículas al frente del golpe, con la textura del filo. */
    private static void tajo(Player p, String ef) {
        Vec3 mira = p.m_20252_(1f);
        // der and arriba form a frame across the look direction, so the arc stays facing the view
        // at any pitch.
        Vec3 der = mira.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        Vec3 arriba = der.m_82537_(mira).m_82541_();
        // The arc centre sits 1.3 along the look from the m_20299_ point.
        Vec3 c = p.m_20299_(1f).m_82549_(mira.m_82490_(1.3));
        int c1 = switch (ef) { case "luna" -> BLANCO; case "cristal" -> ROSA_CLARO; default -> 0xFF4A5A; };
        int c2 = switch (ef) { case "luna" -> VIOLETA; case "cristal" -> ROJO; default -> SANGRE; };
        // 15 points spread from -70 to +70 degrees in 10-degree steps.
        for (int j = 0; j <= 14; j++) {
            double a = Math.toRadians(-70 + 140.0 * j / 14);
            // Sideways offset sin(a) reaches about ±0.94 at the ends. Height cos(a) * 0.45 - 0.2
            // is 0.25 at the middle (j = 7) and about -0.05 at the ends, so the arc bows upward.
            Vec3 q = c.m_82549_(der.m_82490_(Math.sin(a) * 1.0))
                    .m_82549_(arriba.m_82490_(Math.cos(a) * 0.45 - 0.2));
            if (ef.equals("cristal"))
                // cristal: los pedazos luminosos vuelan adelante como esquirlas
                ChispaArsenal.soltar(q.f_82479_, q.f_82480_, q.f_82481_,
                        mira.f_82479_ * 0.08 + ruido(0.06), 0.05 + ruido(0.04),
                        mira.f_82481_ * 0.08 + ruido(0.06), ChispaArsenal.ROMBO, c1, c2, 0.12f, 16, 0.6f, 0.3f);
            else {
                // Velocity is only 3% of the look vector, which keeps the slash hanging in place.
                // Lifetimes of 11 to 14 come from j % 4.
                ChispaArsenal.soltar(q.f_82479_, q.f_82480_, q.f_82481_,
                        mira.f_82479_ * 0.03, mira.f_82480_ * 0.03, mira.f_82481_ * 0.03,
                        ChispaArsenal.CHISPA, c1, c2, 0.26f, 11 + (j % 4), 0f, 0f); // el tajo se sostiene en el aire
                // Even points add a short-lived glow that doubles the brightness of the edge.
                if (j % 2 == 0) ChispaArsenal.soltar(q.f_82479_, q.f_82480_, q.f_82481_,
                        0, -0.01, 0, ChispaArsenal.BRILLO, c1, c2, 0.30f, 9, 0f, 0f);
            }
        }
    }

    // ====================== Arma de Rango ======================

    /** Colores del arma-rango según su nivel. */
    private static int[] colorRango(String nivel) {
        // Any level other than guardian and leyenda, including an unknown one, gets the green
        // pair.
        return switch (nivel) {
            case "guardian" -> new int[]{ 0x8FE3EC, 0x38B6C4 };
            case "leyenda"  -> new int[]{ 0xFFE08A, 0xFF8A20 };
            default         -> new int[]{ 0xD9FFB0, 0x57C765 };
        };
    }

    /** Arma de rango: rastro energético desde la mano + tajo de filo al golpear. */
    private static void armaRango(Minecraft mc, Player p, float[] s, String ef, String nivel) {
        int t = p.f_19797_;
        Vec3 m = mano(mc, p);
        boolean leyenda = "leyenda".equals(nivel);
        // Emission interval in ticks: 6 for leyenda, 9 for guardian and 13 otherwise.
        int cada = leyenda ? 6 : "guardian".equals(nivel) ? 9 : 13; // a más nivel, más estela
        int[] rango = colorRango(nivel);
        int celda; int c1; int c2; float gravedad;
        switch (ef) {
            case "escarcha" -> { celda = ChispaArsenal.ROMBO; c1 = BLANCO; c2 = HIELO; gravedad = 0.05f; }
            case "tormenta" -> { celda = ChispaArsenal.CHISPA; c1 = BLANCO; c2 = AMARILLO; gravedad = 0f; }
            case "dragon"   -> { celda = ChispaArsenal.BRILLO; c1 = 0xE0B0FF; c2 = 0x4A1080; gravedad = -0.02f; }
            case "sakura"   -> { celda = ChispaArsenal.HOJA; c1 = ROSA_CLARO; c2 = ROSA; gravedad = 0.08f; }
            // The second colour comes from t % 80 / 80f, which runs 0 to 0.9875, through
            // Mth.m_14169_. It changes continuously over an 80-tick cycle.
            case "prisma"   -> { celda = ChispaArsenal.CHISPA; c1 = BLANCO; c2 = Mth.m_14169_(t % 80 / 80f, 0.65f, 1f); gravedad = 0f; }
            // The default effect uses level colours. Leyenda gets BRASA cells with a negative
            // gravity of -0.03; every other level gets plain sparks.
            default         -> { celda = leyenda ? ChispaArsenal.BRASA : ChispaArsenal.CHISPA; c1 = rango[0]; c2 = rango[1];
                                  gravedad = leyenda ? -0.03f : 0f; }
        }
        if (t % cada == 0)
            suelto(m.m_82520_(ruido(0.15), 0.2 + ruido(0.15), ruido(0.15)), 0,
                    celda, c1, c2, 0.08f, 20, gravedad);
        // Only HOJA and ROMBO effects keep their own cell in the slash. Every other cell becomes
        // CHISPA, which selects the flat-edge branch of tajoCon.
        if (p.f_20911_ && s[2] == 0)
            tajoCon(p, celda == ChispaArsenal.HOJA || celda == ChispaArsenal.ROMBO ? celda : ChispaArsenal.CHISPA, c1, c2, leyenda);
    }

    /** Tajo del filo con colores dados: celda 0 = filo plano, otra = esquirlas de esa celda. */
    private static void tajoCon(Player p, int celda, int c1, int c2, boolean doble) {
        Vec3 mira = p.m_20252_(1f);
        Vec3 der = mira.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        Vec3 arriba = der.m_82537_(mira).m_82541_();
        Vec3 c = p.m_20299_(1f).m_82549_(mira.m_82490_(1.3));
        // Same 15-point, ±70-degree arc and geometry as tajo, with caller-supplied colours.
        for (int i = 0; i <= 14; i++) {
            double a = Math.toRadians(-70 + 140.0 * i / 14);
            Vec3 q = c.m_82549_(der.m_82490_(Math.sin(a) * 1.0))
                    .m_82549_(arriba.m_82490_(Math.cos(a) * 0.45 - 0.2));
            // Any cell except CHISPA becomes forward-flying shards with gravity 0.4. CHISPA draws
            // the flat edge that hangs in place.
            if (celda != ChispaArsenal.CHISPA)
                ChispaArsenal.soltar(q.f_82479_, q.f_82480_, q.f_82481_,
                        mira.f_82479_ * 0.06 + ruido(0.05), 0.03 + ruido(0.03),
                        mira.f_82481_ * 0.06 + ruido(0.05), celda, c1, c2, 0.12f, 16, 0.4f, 0.3f);
            else {
                ChispaArsenal.soltar(q.f_82479_, q.f_82480_, q.f_82481_,
                        mira.f_82479_ * 0.03, mira.f_82480_ * 0.03, mira.f_82481_ * 0.03,
                        ChispaArsenal.CHISPA, c1, c2, 0.24f, 11 + i % 4, 0f, 0f);
                // The extra glow layer appears only when doble is set. Callers pass leyenda for
                // the ranged weapon and eco for ancestral weapons.
                if (doble && i % 2 == 0)
                    ChispaArsenal.soltar(q.f_82479_, q.f_82480_, q.f_82481_,
                            0, -0.01, 0, ChispaArsenal.BRILLO, c1, c2, 0.30f, 9, 0f, 0f);
            }
        }
    }

    // ====================== Armas ancestrales ======================

    /** Armas ancestrales: estela desde la mano, chispas al picar y tajo en espada y hacha. */
    private static void ancestral(Minecraft mc, Player p, float[] s, String objeto, String ef) {
        int t = p.f_19797_;
        // musgo and eco get their own colours; every other effect gets the teal default.
        int c1 = switch (ef) { case "musgo" -> 0xA6FF5A; case "eco" -> 0x29DFEB; default -> 0x4FFFE0; };
        int c2 = switch (ef) { case "musgo" -> HOJA_2; case "eco" -> 0x064A55; default -> 0x0E6A5E; };
        // Cell per effect: HOJA for musgo, ANILLO for eco and BRILLO otherwise.
        int celda = ef.equals("musgo") ? ChispaArsenal.HOJA : ef.equals("eco") ? ChispaArsenal.ANILLO : ChispaArsenal.BRILLO;
        // For eco, late is true only when t % 24 is 0, 1 or 6. With the rate of 1 below, that
        // gives three puffs every 24 ticks, for example at t = 24, 25 and 30. Other effects always
        // pass and emit every 5 ticks.
        boolean late = !ef.equals("eco") || t % 24 < 2 || t % 24 == 6; // eco late a pulsos

        // energía desde la mano (eco: a latidos, cada tick del latido)
        if (late && t % (ef.equals("eco") ? 1 : 5) == 0) {
            Vec3 m = mano(mc, p);
            // Rises at 0.025 to 0.045 per tick. musgo leaves fall slightly with gravity 0.01,
            // while the others drift up with -0.01.
            ChispaArsenal.soltar(m.f_82479_ + ruido(0.15), m.f_82480_ + 0.1,
                    m.f_82481_ + ruido(0.15), ruido(0.01), 0.025 + AZAR.m_188501_() * 0.02,
                    ruido(0.01), celda, c1, c2, ef.equals("eco") ? 0.14f : 0.07f + AZAR.m_188501_() * 0.03f,
                    18 + AZAR.m_188503_(10), ef.equals("musgo") ? 0.01f : -0.01f, celda == ChispaArsenal.HOJA ? 0.12f : 0f);
        }

        // picando: herramientas = chispas de la cara del bloque (hojas en musgo)
        BlockHitResult b = picando(mc, p);
        // The sword and the bow never spark on blocks; only the other ancestral items do.
        if (b != null && t % 2 == 0 && !objeto.equals("espada-ancestral") && !objeto.equals("arco-ancestral"))
            chispasDelBloque(b, ef.equals("musgo") ? ChispaArsenal.HOJA : ChispaArsenal.ROMBO, c1, c2, 3, 0.6f);

        // tajo del filo al golpear (espada y hacha)
        boolean golpe = p.f_20911_ && s[2] == 0;
        // Only the sword and the axe slash, using HOJA shards for musgo and the flat edge
        // otherwise.
        if (golpe && (objeto.equals("espada-ancestral") || objeto.equals("hacha-ancestral")))
            tajoCon(p, ef.equals("musgo") ? ChispaArsenal.HOJA : ChispaArsenal.CHISPA, c1, c2, ef.equals("eco"));
    }

    // ====================== Estampas de pase ======================

    /** Pares de colores de las mariposas del pase mariposas. */
    private static final int[][] ALAS = { {0xFFE95A, 0xE3AC44}, {0x9FF6FF, 0x38B6C4},
            {0xFFB0D8, 0xE86AA6}, {0xF4ECFF, 0xB48AF0} };

    /** Bloque que se está picando o, si no, el que está bajo la mira mientras se golpea. */
    private static BlockHitResult golpeando(Minecraft mc, Player p) {
        // The fallback to the crosshair block applies only to the local player while f_20911_ is
        // set. For others it returns exactly what picando gives.
        BlockHitResult b = picando(mc, p);
        if (b == null && p == mc.f_91074_ && p.f_20911_
                && mc.f_91077_ instanceof BlockHitResult h && h.m_6662_() == HitResult.Type.BLOCK)
            b = h;
        return b;
    }

    /**
     * Estampas de pase: chispas al picar y, cuando el bloque golpeado cambia de
     * estado en los 8 ticks siguientes, un estallido en su centro.
     */
    private static void pase(Minecraft mc, Player p, String ef) {
        // "original" has no stamp. Returning this early also means GOLPE is never filled for it.
        if (ef.equals("original")) return;
        int t = p.f_19797_;
        BlockHitResult b = golpeando(mc, p);
        if (b != null) {
            // recuerda el bloque golpeado y su estado para notar cuándo cambia
            // (uno que ya cambió se queda hasta su estallido, más abajo)
            Object[] previo = GOLPE.get(p);
            // The stored block is replaced only when nothing is stored or the stored block still
            // matches its saved state; the match is tested by reference with ==. Each replacement
            // resets the countdown to 8, so it never runs out while the player keeps hitting.
            if (previo == null || mc.f_91073_.m_8055_((BlockPos) previo[0]) == previo[1])
                GOLPE.put(p, new Object[]{ b.m_82425_(), mc.f_91073_.m_8055_(b.m_82425_()), 8 });
            // chispas mientras se pica el bloque
            if (picando(mc, p) != null && t % 2 == 0)
                switch (ef) {
                    // Only three stamps spark while mining. "mariposas" and unknown effects fall
                    // through and draw nothing here.
                    case "hojas"         -> chispasDelBloque(b, ChispaArsenal.HOJA, AZAR.m_188499_() ? HOJA_1 : HOJA_SECA, HOJA_2, 1, 0.12f);
                    case "polvo-dorado"  -> chispasDelBloque(b, ChispaArsenal.BRILLO, 0xFFF2C2, ORO, 2, -0.02f);
                    case "chispas-ohm"   -> chispasDelBloque(b, ChispaArsenal.CHISPA, CIAN, VIOLETA, 2, 0.5f);
                }
        }

        // This part runs every tick, whether or not the player is hitting anything now, so a
        // watched block can still burst after the swing ends.
        Object[] g = GOLPE.get(p);
        if (g == null) return;
        BlockPos pos = (BlockPos) g[0];
        BlockState ahora = mc.f_91073_.m_8055_(pos);
        // The state is compared by reference against the one saved when the block was stored. Any
        // mismatch counts as a change and triggers the burst at the block.
        if (ahora != g[1]) { // el bloque cambió: estalla
            GOLPE.remove(p);
            estallido(Vec3.m_82512_(pos), ef);
        } else if ((int) g[2] <= 1) {
            GOLPE.remove(p); // 8 ticks sin cambio: se olvida el bloque
        } else g[2] = (int) g[2] - 1;
    }

    /** El estallido de cada estampa sobre el bloque. */
    static void estallido(Vec3 c, String ef) {
        // Package-visible, so other code can call it. Effects not listed here draw nothing.
        switch (ef) {
            case "hojas" -> { // remolino de hojas empujado por un viento al azar
                    // One random wind angle is shared by all 12 leaves, so the whole swirl drifts
                    // the same way.
                    double viento = AZAR.m_188500_() * Math.PI * 2;
                    for (int i = 0; i < 12; i++) {
                        // 12 leaves at 30-degree steps on a 0.4 ring. Every fourth leaf (i = 0, 4,
                        // 8) takes the dry colour.
                        double a = i * Math.PI / 6;
                        int c1 = i % 4 == 0 ? HOJA_SECA : HOJA_1;
                        ChispaArsenal.soltar(c.f_82479_ + Math.cos(a) * 0.4,
                                c.f_82480_ + ruido(0.3), c.f_82481_ + Math.sin(a) * 0.4,
                                Math.cos(a) * 0.05 + Math.cos(viento) * 0.06,
                                0.06 + AZAR.m_188501_() * 0.06,
                                Math.sin(a) * 0.05 + Math.sin(viento) * 0.06, ChispaArsenal.HOJA,
                                c1, HOJA_2, 0.11f + AZAR.m_188501_() * 0.05f,
                                30 + AZAR.m_188503_(16), 0.06f, 0.15f);
                    }
                }
            case "polvo-dorado" -> {
                    // 10 motes within ±0.5 horizontally. Every third mote is a CHISPA and the rest
                    // are BRILLO, with slight negative gravity so they float up.
                    for (int i = 0; i < 10; i++) // polvo dorado que sube flotando
                        ChispaArsenal.soltar(c.f_82479_ + ruido(0.5), c.f_82480_ + ruido(0.3),
                                c.f_82481_ + ruido(0.5), ruido(0.02),
                                0.02 + AZAR.m_188501_() * 0.03, ruido(0.02), i % 3 == 0 ? ChispaArsenal.CHISPA : ChispaArsenal.BRILLO,
                                0xFFF2C2, ORO, 0.07f + AZAR.m_188501_() * 0.06f,
                                24 + AZAR.m_188503_(16), -0.01f, 0f);
                }
            case "mariposas" -> {
                    // 2 plus AZAR.m_188503_(2) butterflies. Each takes a random colour pair row
                    // from ALAS.
                    int n = 2 + AZAR.m_188503_(2);
                    for (int i = 0; i < n; i++) { // mariposas de colores que suben flotando
                        int[] col = ALAS[AZAR.m_188503_(ALAS.length)];
                        ChispaArsenal.soltar(c.f_82479_ + ruido(0.3), c.f_82480_ + 0.1,
                                c.f_82481_ + ruido(0.3), ruido(0.03), 0.05, ruido(0.03),
                                ChispaArsenal.MARIPOSA, col[0], col[1], 0.08f + AZAR.m_188501_() * 0.03f,
                                50 + AZAR.m_188503_(20), 0f, 0f);
                    }
                    for (int i = 0; i < 3; i++) // polvo verde que sube
                        ChispaArsenal.soltar(c.f_82479_ + ruido(0.4), c.f_82480_,
                                c.f_82481_ + ruido(0.4), ruido(0.02), 0.03, ruido(0.02),
                                ChispaArsenal.BRILLO, 0xE0FFB0, PASTO, 0.06f, 16, -0.01f, 0f);
                }
            case "chispas-ohm" -> { // destello central + chispas que saltan y caen
                    // The large central ring has zero velocity. The OMEGA puff starts 0.2 higher
                    // and rises at 0.03.
                    suelto(c, 0, ChispaArsenal.ANILLO, CIAN, VIOLETA, 0.6f, 12, 0f); // destello central gordo
                    suelto(c.m_82520_(0, 0.2, 0), 0.03, ChispaArsenal.OMEGA, 0xD6FBFF, VIOLETA, 0.13f, 22, 0f); // nube alta
                    // 8 sparks jump up at 0.08 to 0.16 and fall back under gravity 0.6. The
                    // colours alternate between CIAN and lavender.
                    for (int i = 0; i < 8; i++) // chispas que saltan y caen
                        ChispaArsenal.soltar(c.f_82479_, c.f_82480_, c.f_82481_,
                                ruido(0.15), 0.08 + AZAR.m_188501_() * 0.08, ruido(0.15),
                                ChispaArsenal.CHISPA, i % 2 == 0 ? CIAN : 0xB48AF0, VIOLETA, 0.1f,
                                12 + AZAR.m_188503_(8), 0.6f, 0f);
                }
        }
    }

    // ====================== Pico Núcleo ======================

    private static void picoNucleo(Minecraft mc, Player p, String ef) {
        int t = p.f_19797_;
        // Only "cristales" uses ROMBO cells; every other effect uses BRASA.
        int celda = ef.equals("cristales") ? ChispaArsenal.ROMBO : ChispaArsenal.BRASA;
        int c1 = switch (ef) { case "cristales" -> 0xE0B0FF; case "alma" -> ALMA_CLARO; default -> LAVA; };
        int c2 = switch (ef) { case "cristales" -> AMATISTA; case "alma" -> ALMA; default -> BRASA_FIN; };
        // ráfaga de núcleo desde la mano
        if (t % 3 == 0) {
            Vec3 m = mano(mc, p);
            ChispaArsenal.soltar(m.f_82479_ + ruido(0.12), m.f_82480_ + 0.12,
                    m.f_82481_ + ruido(0.12), ruido(0.01), 0.03 + AZAR.m_188501_() * 0.03,
                    ruido(0.01), celda, c1, c2, 0.05f + AZAR.m_188501_() * 0.03f,
                    20 + AZAR.m_188503_(12), -0.02f, celda == ChispaArsenal.ROMBO ? 0.15f : 0f);
        }
        // picando con él: chispas con la celda del efecto
        BlockHitResult b = picando(mc, p);
        // "original" gets a gold first colour on block sparks. It otherwise uses the default lava
        // colours, which is also what unknown effects get.
        if (b != null && t % 2 == 0)
            chispasDelBloque(b, celda, ef.equals("original") ? 0xFFD040 : c1, c1, 4, 0.8f);
    }

    // ====================== Amuleto Imán ======================

    private static void amuleto(Minecraft mc, Player p, String ef) {
        int t = p.f_19797_;
        // The orbit height drops from 0.95 to 0.7 when m_6047_() is true.
        double y = p.m_20186_() + (p.m_6047_() ? 0.7 : 0.95);
        switch (ef) {
            case "rayos" -> { // relámpagos parpadeando alrededor
                for (int k = 0; k < 4; k++) {
                    // Four bolts a quarter turn apart rotate 0.4 radians per tick at radius 0.6.
                    // Lifetimes of 5 ticks make them flicker.
                    double a = t * 0.4 + k * Math.PI / 2;
                    ChispaArsenal.soltar(p.m_20185_() + Math.cos(a) * 0.6, y + ruido(0.15),
                            p.m_20189_() + Math.sin(a) * 0.6, 0, 0, 0, ChispaArsenal.BRILLO, CIELO, CIAN,
                            0.10f, 5, 0f, 0f);
                }
            }
            case "orbita" -> { // dos gemas orbitando en planos distintos
                for (int k = 0; k < 2; k++) {
                    // Two gems half a turn apart at radius 0.75. The opposite tilt signs put their
                    // orbits in two crossing planes.
                    double a = t * 0.18 + k * Math.PI, inclina = k == 0 ? 0.35 : -0.35;
                    ChispaArsenal.soltar(p.m_20185_() + Math.cos(a) * 0.75,
                            y + Math.sin(a) * inclina, p.m_20189_() + Math.sin(a) * 0.75,
                            0, 0, 0, ChispaArsenal.CHISPA, k == 0 ? ORO : BLANCO, ORO, 0.12f, 10, 0f, 0f);
                }
            }
            default -> { // tres esferas girando alrededor
                for (int k = 0; k < 3; k++) {
                    // Three spheres 120 degrees apart at radius 0.65, bobbing ±0.08. The first is
                    // red and the others cyan.
                    double a = t * 0.22 + k * Math.PI * 2 / 3;
                    ChispaArsenal.soltar(p.m_20185_() + Math.cos(a) * 0.65,
                            y + Math.sin(t * 0.1 + k) * 0.08, p.m_20189_() + Math.sin(a) * 0.65,
                            0, 0, 0, ChispaArsenal.BRILLO, k == 0 ? ROJO : CIAN, k == 0 ? SANGRE : VIOLETA, 0.13f, 7, 0f, 0f);
                }
            }
        }
        // Every 5 ticks, for every ItemEntity inside the player's m_20191_ box grown by 6.0
        // through m_82400_.
        if (t % 5 == 0) // "imán" visible hacia los ítems cercanos (todos los efectos)
            for (ItemEntity it : mc.f_91073_.m_45976_(ItemEntity.class,
                    p.m_20191_().m_82400_(6.0))) {
                // d points from the item to a spot 0.9 above the player's m_20182_ position.
                Vec3 d = p.m_20182_().m_82520_(0, 0.9, 0).m_82546_(it.m_20182_());
                if (ef.equals("rayos")) // relámpago trazado del ítem al cuerpo
                    for (int i = 1; i < 8; i++) {
                        Vec3 q = it.m_20182_().m_82520_(0, 0.25, 0)
                                .m_82549_(d.m_82490_(i / 8.0))
                                .m_82520_(ruido(0.12), ruido(0.12), ruido(0.12));
                        suelto(q, 0, ChispaArsenal.CHISPA, BLANCO, CIAN, 0.10f, 4, 0f);
                    }
                else
                    ChispaArsenal.soltar(it.m_20185_(), it.m_20186_() + 0.25, it.m_20189_(),
                            d.f_82479_ * 0.1, d.f_82480_ * 0.1, d.f_82481_ * 0.1,
                            ChispaArsenal.CHISPA, ef.equals("orbita") ? ORO : CIAN, ef.equals("orbita") ? BLANCO : ROJO,
                            0.10f, 9, 0f, 0f);
            }
    }

    // ====================== Botas del Viento ======================

    /**
     * Botas del viento: rastro al correr, chispitas al caminar, remolino en los
     * pies tras 20 ticks quieto y onda al aterrizar de una caída rápida.
     */
    private static void botas(Player p, float[] s, String ef) {
        // Horizontal distance between the m_20185_/m_20189_ position and f_19854_/f_19856_. It
        // selects the run, walk and idle branches below.
        double vel = Math.hypot(p.m_20185_() - p.f_19854_, p.m_20189_() - p.f_19856_);
        int t = p.f_19797_;
        Vec3 pie = p.m_20182_();
        int c1 = switch (ef) { case "chispas" -> AMARILLO; case "petalos" -> ROSA; default -> BLANCO; };
        int c2 = switch (ef) { case "chispas" -> BLANCO; case "petalos" -> ROSA_CLARO; default -> CIAN; };
        int rastro = switch (ef) { case "chispas" -> ChispaArsenal.CHISPA; case "petalos" -> ChispaArsenal.HOJA; default -> ChispaArsenal.REMOLINO; };
        float gravedad = ef.equals("petalos") ? 0.03f : 0f; // los pétalos caen despacio

        // Running needs m_20096_() and more than 0.18 of horizontal distance.
        if (p.m_20096_() && vel > 0.18) {
            // — al correr: rastro detrás de los pies
            Vec3 atras = new Vec3(p.f_19854_ - p.m_20185_(), 0, p.f_19856_ - p.m_20189_()).m_82541_();
            // Two particles per tick: the effect's trail cell and a BRILLO. The trail cell gets
            // the 0.3 last argument unless it is CHISPA.
            for (int j = 0; j < 2; j++)
                ChispaArsenal.soltar(pie.f_82479_ + ruido(0.25), pie.f_82480_ + 0.1 + AZAR.m_188501_() * 0.25,
                        pie.f_82481_ + ruido(0.25), atras.f_82479_ * 0.08, 0.02 + (ef.equals("petalos") ? 0.04 : 0),
                        atras.f_82481_ * 0.08, j == 0 ? rastro : ChispaArsenal.BRILLO, c1, c2, 0.14f + AZAR.m_188501_() * 0.06f,
                        ef.equals("chispas") ? 8 : 16, gravedad, j == 0 && rastro != ChispaArsenal.CHISPA ? 0.3f : 0f);
            // nubecilla extra, solo en "original"
            if (t % 5 == 0 && ef.equals("original"))
                ChispaArsenal.soltar(pie.f_82479_ + ruido(0.3), pie.f_82480_ + 0.4, pie.f_82481_ + ruido(0.3),
                        atras.f_82479_ * 0.05, 0.06, atras.f_82481_ * 0.05, ChispaArsenal.PLUMA, BLANCO, CIELO, 0.12f, 40, 0.04f, 0.08f);
            // Any movement on m_20096_ resets the idle counter.
            s[0] = 0;
        } else if (p.m_20096_() && vel > 0.03) {
            // — caminando despacio: solo chispitas juguetonas
            if (t % 3 == 0)
                ChispaArsenal.soltar(pie.f_82479_ + ruido(0.2), pie.f_82480_ + 0.08, pie.f_82481_ + ruido(0.2),
                        0, 0.02, 0, ChispaArsenal.BRILLO, c1, c2, 0.10f, 12, 0f, 0f);
            s[0] = 0;
        } else if (p.m_20096_()) {
            // In the air none of these branches run, so s[0] keeps its value rather than
            // resetting.
            s[0]++;
            // The swirl starts once more than 20 idle ticks have accumulated, that is, from the
            // 21st.
            if (s[0] > 20) {
                // quieto: dos remolinos subiendo alrededor de los pies
                for (int k = 0; k < 2; k++) {
                    // Two particles half a turn apart circle at radius 0.42. Their height alto
                    // climbs 0.018 per tick and wraps at 0.7, about every 39 ticks.
                    double a = t * 0.28 + k * Math.PI, alto = (t * 0.018 + k * 0.3) % 0.7;
                    ChispaArsenal.soltar(pie.f_82479_ + Math.cos(a) * 0.42, pie.f_82480_ + 0.05 + alto,
                            pie.f_82481_ + Math.sin(a) * 0.42, -Math.sin(a) * 0.02, 0.005,
                            Math.cos(a) * 0.02, ef.equals("chispas") ? ChispaArsenal.CHISPA : ChispaArsenal.BRILLO,
                            ef.equals("original") ? CIELO : c1, c2, 0.09f, ef.equals("chispas") ? 5 : 12, 0f, 0f);
                }
                // Every 14 ticks an extra trail particle appears. Petals start 0.8 up and sink;
                // the other effects rise.
                if (t % 14 == 0)
                    ChispaArsenal.soltar(pie.f_82479_ + ruido(0.4), pie.f_82480_ + 0.05 + (ef.equals("petalos") ? 0.8 : 0),
                            pie.f_82481_ + ruido(0.4), 0, ef.equals("petalos") ? -0.01 : 0.03, 0,
                            rastro, c1, c2, 0.16f, 22, gravedad * 0.3f, 0.25f);
            }
        }

        // onda en el impacto si cayó rápido
        if (p.m_20096_() && s[1] < -0.55) {
            // 24 particles at 15-degree steps spread outward at 0.2 from a 0.3 ring around the
            // feet.
            for (int j = 0; j < 24; j++) {
                double a = j * Math.PI * 2 / 24;
                ChispaArsenal.soltar(pie.f_82479_ + Math.cos(a) * 0.3, pie.f_82480_ + 0.1, pie.f_82481_ + Math.sin(a) * 0.3,
                        Math.cos(a) * 0.2, 0.02 + (ef.equals("petalos") ? 0.08 : 0), Math.sin(a) * 0.2, rastro, c1, c2, 0.2f, 16, gravedad, rastro == ChispaArsenal.CHISPA ? 0f : 0.3f);
            }
        }
    }

    // ====================== Alas ======================

    private static void alas(Player p, String ef) {
        int t = p.f_19797_;
        // brasas and copos get their own cells and colours; every other effect uses CIAN/VIOLETA
        // sparks.
        int celda = switch (ef) { case "brasas" -> ChispaArsenal.BRASA; case "copos" -> ChispaArsenal.ROMBO; default -> ChispaArsenal.CHISPA; };
        int c1 = switch (ef) { case "brasas" -> LAVA; case "copos" -> BLANCO; default -> CIAN; };
        int c2 = switch (ef) { case "brasas" -> BRASA_FIN; case "copos" -> HIELO; default -> VIOLETA; };
        // With m_21255_() true both wingtips emit every tick; otherwise only a sparse glint
        // appears on the back.
        if (p.m_21255_()) {
                // planeando: las puntas de las alas brillan y sueltan estela
                Vec3 mira = p.m_20252_(1f);
                Vec3 der = mira.m_82537_(new Vec3(0, 1, 0)).m_82541_();
                // The base point is 0.3 up from m_20182_ and 0.4 back along the look vector.
                Vec3 c = p.m_20182_().m_82520_(0, 0.3, 0).m_82546_(mira.m_82490_(0.4)); // detrás de la espalda
                // lado takes only -1 and +1, placing one tip 1.9 to each side along der.
                for (int lado = -1; lado <= 1; lado += 2) {
                    Vec3 q = c.m_82549_(der.m_82490_(1.9 * lado));
                    ChispaArsenal.soltar(q.f_82479_, q.f_82480_, q.f_82481_, 0, ef.equals("copos") ? -0.02 : 0, 0,
                            celda, c1, c2, celda == ChispaArsenal.BRASA ? 0.09f : 0.12f, 22, ef.equals("copos") ? 0.05f : 0f, celda == ChispaArsenal.ROMBO ? 0.2f : 0f);
                    // estela de polvo desprendiéndose de las puntas
                    if (t % 2 == 0) ChispaArsenal.soltar(q.f_82479_ + ruido(0.1), q.f_82480_ + ruido(0.1), q.f_82481_ + ruido(0.1),
                            0, -0.01, 0, ChispaArsenal.BRILLO, ef.equals("original") ? VIOLETA : c1, ef.equals("original") ? 0x2C1450 : c2, 0.2f, 26, 0f, 0f);
                }
        } else if (t % 12 == 0) { // sin planear: destello ocasional en la espalda
                // About 0.45 behind the body, 1.2 ± 0.3 high and up to ±0.6 sideways, so the glint
                // lands at a random spot on the back.
                Vec3 q = p.m_20182_().m_82546_(adelante(p).m_82490_(0.45)).m_82520_(0, 1.2 + ruido(0.3), 0).m_82549_(derecha(p).m_82490_(ruido(0.6)));
                // For "original" the glint is a violet/gold BRILLO; other effects use their own
                // cell and colours.
                ChispaArsenal.soltar(q.f_82479_, q.f_82480_, q.f_82481_, 0, -0.015, 0, ef.equals("original") ? ChispaArsenal.BRILLO : celda, ef.equals("original") ? VIOLETA : c1, ef.equals("original") ? ORO : c2, 0.08f, 40, 0f, celda == ChispaArsenal.ROMBO ? 0.1f : 0f);
        }
    }
}
