package com.belrebex.mod.cliente;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Una mascota: comportamiento puro (sin renderizado) en el cliente. Sigue a su dueño
 * flotando, saltando, caminando, caminando y volando, u orbitando según su tipo; o
 * vive quieta en una vitrina sin dueño.
 */
final class Mascota implements GeoAnimatable {
    private static final double SALTO = 20.0;
    private static final double GRAVEDAD = 0.08;
    private static final double ESCALON = 1.05;

    final Tipo tipo;

    /** El dueño; en una vitrina, un UUID al azar. */
    final UUID dueno;

    enum Estado { QUIETA, CAMINA, VUELA }

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final RandomSource azar = RandomSource.m_216327_();
    private final float fase; // desfase del bamboleo: cada una distinta

    /** La dimensión donde vive ahora: si el dueño cambia de mundo, se aparece allá. */
    Level mundo;

    private Vec3 pos;
    /** Posición del tick anterior, interpolada con pos por el render. */
    private Vec3 antes;

    private double vx;
    private double vy; // velocidad vertical
    private double vz;

    /** Rumbo horizontal (radianes), suavizado hacia la velocidad o hacia donde mira el dueño. */
    private float giro;
    private float giroAntes;

    /** Ladeo volando: cuánto se inclina hacia donde avanza, suavizado. */
    private float inclina;
    private float inclinaAntes;

    /** Giro de la cabeza quieta hacia el dueño, con tope. */
    private float cuello;
    private float cuelloAntes;

    private boolean enSuelo; // posada sobre bloque
    /** CAMINA_Y_VUELA: va por el aire hacia el hombro del dueño. */
    private boolean volando;
    /** El bloque de delante le cortó el paso en el último tick. */
    private boolean bloqueada;

    private int edad;
    /** Ticks seguidos con el dueño en el aire (ni en suelo, ni en agua, ni montado). */
    private int aireDueno;
    private int espera;
    private int parpadeo;
    private int proximoParpadeo = 40;

    /** Ticks desde que aterrizó (se detiene en 99). */
    private int aterrizo = 99;

    private int gestoHasta = -1;                 // edad en que termina el gesto en curso
    private int quietaDesde;                     // ticks seguidos en calma
    private int gestoListo = 100;                // edad antes de la cual no hay gesto espontáneo
    private boolean gestoParado = true;          // la animación del último gesto ya se reinició; arranca en true: en reposo no hay nada que detener
    private double base;                         // altura del suelo de la vitrina
    int largoGesto = 60;
    Estado estado = Estado.QUIETA;
    static int forzarRegion;

    Mascota(Tipo tipo, Player d) {
        this.tipo = tipo;
        dueno = d.m_20148_();
        // Phase in [0, 2π) taken from the owner's UUID, so the same owner always gets the same bob
        // and orbit offset.
        fase = (d.m_20148_().hashCode() & 0xFFFF) / 65535f * (float) (Math.PI * 2);
        aparecer(d, false);
    }

    /** Ejemplar de vitrina: vive en un punto del mundo, sin dueño. */
    Mascota(Tipo tipo, Level mundo, Vec3 donde, float giro) {
        this.tipo = tipo;
        dueno = UUID.randomUUID();
        fase = azar.m_188501_() * (float) (Math.PI * 2);
        this.mundo = mundo;
        antes = donde;
        pos = donde;
        base = donde.f_82480_;
        giroAntes = giro;
        this.giro = giro;
        enSuelo = tipo.pisa();
    }

    void tickVitrina() {
        tickVitrina(null);
    }

    /**
     * Un tick de vitrina: sin persecución. Con {@code acompana} null recorre sola sus
     * estados y su gesto; QUIETA la deja quieta con un gesto cada rato; cualquier otro
     * la pone en movimiento sin gesto.
     */
    void tickVitrina(Estado acompana) {
        edad++;
        antes = pos;               // el render interpola desde acá
        giroAntes = giro;
        inclinaAntes = inclina;
        cuelloAntes = cuello;

        if (acompana == Estado.QUIETA) {
            estado = Estado.QUIETA;
            // Held quiet: a gesture starts every 120 ticks, first at age 60.
            if (edad % 120 == 60) gestoHasta = edad + tipo.gesto;
        } else if (acompana != null) {
            estado = tipo.pisa() ? Estado.CAMINA : Estado.VUELA;
            gestoHasta = -1;
        } else {
            // Ciclo: 60 ticks por estado y luego quieta con el gesto.
            int t = edad % (180 + largoGesto);
            int etapa = t < 180 ? t / 60 : 3;
            // Relies on the declaration order of Estado: reordering the enum changes the cycle.
            estado = etapa == 3 ? Estado.QUIETA : Estado.values()[etapa];
            if (t == 190) gestoHasta = edad + tipo.gesto;
        }

        // Las saltarinas brincan en su sitio mientras no estén quietas.
        if (tipo.mov == Tipo.Mov.SALTA) {
            // The decrement happens only on the ground and while not QUIETA, so the 6-tick pause
            // counts only between hops.
            if (enSuelo && estado != Estado.QUIETA && espera-- <= 0) {
                vy = 0.32;
                enSuelo = false;
                espera = 6;
            }
            if (!enSuelo) {
                // Same gravity and drag as caer; a hop at 0.32 lands back on base, clamped there.
                vy = (vy - GRAVEDAD) * 0.98;
                double ny = pos.f_82480_ + vy;
                if (ny <= base) {
                    ny = base;
                    vy = 0.0;
                    enSuelo = true;
                    aterrizo = 0;
                }
                pos = new Vec3(pos.f_82479_, ny, pos.f_82481_);
            }
        }
        parpadear();
        clima();
        if (aterrizo < 99) aterrizo++;
        if (mundo != null) Efectos.adorno(this, pos, edad);
    }

    void tick(Player d) {
        edad++;
        antes = pos;
        giroAntes = giro;
        inclinaAntes = inclina;
        cuelloAntes = cuello;
        aireDueno = !d.m_20096_() && !d.m_20069_() && !d.m_20159_() ? aireDueno + 1 : 0;
        // La que solo camina espera al dueño mientras él va por el aire.
        boolean espera = tipo.mov == Tipo.Mov.CAMINA && (aireDueno > 0 || d.m_21255_());
        if (d.m_9236_() == mundo && (espera || !(pos.m_82557_(d.m_20182_()) > SALTO * SALTO))) {
            switch (tipo.mov) {
                case FLOTA:
                    flotar(hombro(d, 0.0));
                    break;
                case SALTA:
                    saltar(d);
                    break;
                case CAMINA_Y_VUELA:
                    caminarOVolar(d);
                    break;
                case CAMINA:
                    caminar(d, espera);
                    break;
                case ORBITA:
                    orbitar(d);
                    break;
                default:
                    break;
            }
            orientar(d);
            parpadear();
            gesticular(d);
            clima();
            if (aterrizo < 99) aterrizo++;
            Efectos.adorno(this, pos, edad);
            return;
        }
        // Otro mundo o demasiado lejos: se aparece junto al dueño.
        aparecer(d, true);
    }

    private void aparecer(Player d, boolean nube) {
        // Only shows the old cloud when the pet is in the owner's world; from the constructor pos
        // is null and nube is false.
        if (nube && pos != null && mundo == d.m_9236_()) Efectos.puf(mundo, pos);
        mundo = d.m_9236_();
        vz = 0.0;
        vy = 0.0;
        vx = 0.0;
        volando = false;
        enSuelo = false;
        if (!tipo.pisa()) {
            pos = hombro(d, 0.0);
        } else {
            // Busca piso junto al dueño; si no hay cerca, empieza en su hombro.
            Vec3 junto = junto(d);
            double piso = piso(junto.f_82479_, d.m_20186_() + 0.5, junto.f_82481_);
            // The spot is used only when a finite floor exists no more than 2 blocks below the
            // owner; otherwise the pet starts on the shoulder.
            if (!Double.isNaN(piso) && piso != Double.NEGATIVE_INFINITY && !(d.m_20186_() - piso > 2.0)) {
                pos = new Vec3(junto.f_82479_, piso, junto.f_82481_);
                enSuelo = true;
            } else {
                pos = hombro(d, 0.0);
                volando = tipo.mov == Tipo.Mov.CAMINA_Y_VUELA;
            }
        }
        antes = pos;
        // Same convention as atan2(vx, vz) in orientar, so turning right after reappearing does
        // not cause a spin.
        giro = giroAntes = (float) Math.toRadians(-d.m_146908_());
        if (nube) Efectos.puf(mundo, pos);
    }

    /** Punto sobre el hombro del dueño, algo atrás y a un lado, con un bamboleo suave. */
    private Vec3 hombro(Player d, double arriba) {
        double yaw = Math.toRadians(d.m_146908_());
        double atras = 0.85;
        double lado = 0.75;
        double x = d.m_20185_() + Math.sin(yaw) * atras - Math.cos(yaw) * lado;
        double z = d.m_20189_() - Math.cos(yaw) * atras - Math.sin(yaw) * lado;
        double y = d.m_20186_() + d.m_20206_() * 0.82 + arriba + Math.sin(edad * 0.1 + fase) * 0.05;
        return new Vec3(x, y, z);
    }

    /** Punto en el suelo junto al dueño: un paso detrás y a un lado. */
    private Vec3 junto(Player d) {
        double yaw = Math.toRadians(d.m_146908_());
        double atras = 1.0;
        double lado = 0.9;
        return new Vec3(d.m_20185_() + Math.sin(yaw) * atras - Math.cos(yaw) * lado, d.m_20186_(),
                d.m_20189_() - Math.cos(yaw) * atras - Math.sin(yaw) * lado);
    }

    /** Persecución suave (resorte amortiguado) hacia el destino, con tope de velocidad. */
    private void flotar(Vec3 destino) {
        // Damped spring: 0.72 keeps speed, 0.085 pulls toward the goal. From rest 10 blocks away
        // the first tick moves 0.85; speed is capped at 1.6 per tick.
        vx = vx * 0.72 + (destino.f_82479_ - pos.f_82479_) * 0.085;
        vy = vy * 0.72 + (destino.f_82480_ - pos.f_82480_) * 0.085;
        vz = vz * 0.72 + (destino.f_82481_ - pos.f_82481_) * 0.085;
        double v = Math.sqrt(vx * vx + vy * vy + vz * vz);
        if (v > 1.6) {
            vx *= 1.6 / v;
            vy *= 1.6 / v;
            vz *= 1.6 / v;
        }
        pos = pos.m_82520_(vx, vy, vz);
        estado = !(Math.hypot(vx, vz) > 0.05) && !(Math.abs(vy) > 0.08) ? Estado.QUIETA : Estado.VUELA;
    }

    private void saltar(Player d) {
        Vec3 meta = junto(d);
        double dx = meta.f_82479_ - pos.f_82479_;
        double dz = meta.f_82481_ - pos.f_82481_;
        double dist = Math.hypot(dx, dz);
        double sube = d.m_20186_() - pos.f_82480_;
        if (enSuelo) {
            vz = 0.0;
            vx = 0.0;
            if (espera > 0) {
                espera--;
            } else if (dist > 0.9 || sube > 0.6) {
                // Salto más alto cuanto más lejos o más arriba está la meta.
                vy = dist > 8.0 ? 0.5 : !(sube > 0.6) && !(dist > 3.0) ? 0.32 : 0.42;
                // Approximate ticks in the air for this vy, ignoring drag: 0.42 gives 10.5 ticks,
                // so a 3-block gap gets 3 / 10.5 ≈ 0.29 per tick.
                double vuelo = 2.0 * vy / GRAVEDAD;
                double v = Mth.m_14008_(dist / vuelo, 0.04, 0.45);
                if (dist > 0.001) {
                    vx = dx / dist * v;
                    vz = dz / dist * v;
                }
                enSuelo = false;
            }
        }
        boolean estaba = enSuelo;
        caer();
        // Pause before the next hop: a short one when the goal is still far, so long chases look
        // continuous.
        if (!estaba && enSuelo) espera = dist > 3.0 ? 1 : 5;
        estado = enSuelo && !(dist > 0.9) ? Estado.QUIETA : Estado.CAMINA;
    }

    private void caminarOVolar(Player d) {
        Vec3 meta = junto(d);
        double dx = meta.f_82479_ - pos.f_82479_;
        double dz = meta.f_82481_ - pos.f_82481_;
        double dist = Math.hypot(dx, dz);
        boolean quiereVolar = aireDueno > 8 || d.m_21255_() || dist > 7.0 || Math.abs(d.m_20186_() - pos.f_82480_) > 2.5
                || bloqueada;
        if (volando) {
            flotar(hombro(d, 0.3));
            estado = Estado.VUELA;
            // Se posa cuando el dueño está en el suelo y ella ya está cerca.
            if (!quiereVolar && aireDueno == 0 && pos.m_82554_(d.m_20182_()) < 3.5) {
                volando = false;
                enSuelo = false;
                bloqueada = false;
            }
            return;
        }
        if (quiereVolar) {
            volando = true;
            // Only an upward push: this tick it does not move; flotar takes over from the next
            // tick.
            vy = 0.25;
            estado = Estado.VUELA;
            return;
        }
        // Speed grows with distance: at 2 blocks 0.36, capped at 0.42; within 0.5 blocks it stops.
        // Each tick closes 35% of the gap to that speed.
        double quiere = dist > 0.5 ? Mth.m_14008_(dist * 0.18, 0.1, 0.42) : 0.0;
        double tx = dist > 0.001 ? dx / dist * quiere : 0.0;
        double tz = dist > 0.001 ? dz / dist * quiere : 0.0;
        vx += (tx - vx) * 0.35;
        vz += (tz - vz) * 0.35;
        caer();
        estado = !enSuelo ? Estado.VUELA : Math.hypot(vx, vz) > 0.025 ? Estado.CAMINA : Estado.QUIETA;
    }

    private void caminar(Player d, boolean espera) {
        Vec3 meta = junto(d);
        double dx = meta.f_82479_ - pos.f_82479_;
        double dz = meta.f_82481_ - pos.f_82481_;
        double dist = Math.hypot(dx, dz);
        // Muy lejos, muy por encima o por debajo, o atascada: se aparece junto al dueño.
        if (!espera && (dist > 12.0 || Math.abs(d.m_20186_() - pos.f_82480_) > 4.0 || bloqueada && dist > 4.0)) {
            aparecer(d, true);
            return;
        }
        // BROTE walks slower than the other walkers.
        double tope = tipo == Tipo.BROTE ? 0.3 : 0.42;
        double quiere = !espera && dist > 0.5 ? Mth.m_14008_(dist * 0.18, 0.08, tope) : 0.0;
        double tx = dist > 0.001 ? dx / dist * quiere : 0.0;
        double tz = dist > 0.001 ? dz / dist * quiere : 0.0;
        vx += (tx - vx) * 0.35;
        vz += (tz - vz) * 0.35;
        caer();
        estado = Math.hypot(vx, vz) > 0.025 ? Estado.CAMINA : Estado.QUIETA;
    }

    private void orbitar(Player d) {
        double ang = edad * 0.035 + fase;
        double r = 1.9;
        Vec3 meta = new Vec3(d.m_20185_() + Math.cos(ang) * r,
                d.m_20186_() + d.m_20206_() + 0.75 + Math.sin(edad * 0.05 + fase) * 0.15,
                d.m_20189_() + Math.sin(ang) * r);
        flotar(meta);
        estado = Estado.VUELA;
    }

    /** Gravedad y avance horizontal sobre el terreno real; si el paso está cortado, no avanza. */
    private void caer() {
        vy = (vy - GRAVEDAD) * 0.98;
        double nx = pos.f_82479_ + vx;
        double nz = pos.f_82481_ + vz;
        double piso = piso(nx, pos.f_82480_, nz);
        // This flag feeds caminarOVolar, where it triggers flight, and caminar, where it reappears
        // next to the owner once farther than 4.
        bloqueada = Double.isNaN(piso);
        if (bloqueada) {
            nx = pos.f_82479_;
            nz = pos.f_82481_;
            vz = 0.0;
            vx = 0.0;
            // When blocked, the floor is read again at the current spot, which can also be NaN;
            // the pet then counts as airborne and falls, as it does over NEGATIVE_INFINITY.
            piso = piso(nx, pos.f_82480_, nz);
        }
        double ny = pos.f_82480_ + vy;
        boolean estaba = enSuelo;
        if (!Double.isNaN(piso) && ny <= piso) {
            ny = piso;
            vy = 0.0;
            enSuelo = true;
        } else {
            enSuelo = false;
        }
        if (!estaba && enSuelo) aterrizo = 0;
        pos = new Vec3(nx, ny, nz);
    }

    /**
     * Altura del piso bajo (x, z) buscando desde un escalón sobre y hasta 4 bloques
     * debajo. NaN si lo primero que encuentra es más alto que un escalón (paso
     * cortado); NEGATIVE_INFINITY si no hay piso.
     */
    private double piso(double x, double y, double z) {
        BlockPos.MutableBlockPos bp = new BlockPos.MutableBlockPos();
        int bx = Mth.m_14107_(x);
        int bz = Mth.m_14107_(z);
        int by = Mth.m_14107_(y + ESCALON);
        // Scans from the block holding y+1.05 down to four blocks under floor(y); the first block
        // with a collision shape or a fluid decides. For y = 64.0 that is blocks 65 down to 60: a
        // full block at 65 tops out at 66, above 65.05, so the path is cut (NaN); a half-height
        // block at 64 gives 64.5, which is climbable.
        while (by >= Mth.m_14107_(y) - 4) {
            bp.m_122178_(bx, by, bz);
            BlockState st = mundo.m_8055_(bp);
            VoxelShape forma = st.m_60812_(mundo, bp);
            double techo;
            if (!forma.m_83281_()) {
                techo = by + forma.m_83297_(Direction.Axis.Y);
            } else {
                FluidState agua = st.m_60819_();
                if (agua.m_76178_()) {
                    by--;
                    continue;
                }
                techo = by + agua.m_76155_(mundo, bp);
            }
            // Anything more than one step above y counts as a wall, not as floor.
            return techo > y + ESCALON ? Double.NaN : techo;
        }
        return Double.NEGATIVE_INFINITY;
    }

    private void orientar(Player d) {
        // Moviéndose encara su velocidad; quieta, hacia donde mira el dueño. El giro se acerca de a poco.
        double h = Math.hypot(vx, vz);
        float quiere = h > 0.03 ? (float) Math.atan2(vx, vz) : (float) Math.toRadians(-d.m_146908_());
        // The difference goes through degrees so it can be wrapped and the turn takes the short
        // way round; it closes 25% of the gap each tick. giro itself is never wrapped.
        giro += Mth.m_14177_((quiere - giro) * 57.295776F) * 0.017453292F * 0.25F;

        // Inclinación: volando se ladea según la rapidez; las orbitantes no se ladean.
        float inclinar = tipo.mov != Tipo.Mov.ORBITA && (tipo.mov == Tipo.Mov.FLOTA || estado == Estado.VUELA)
                ? (float) Math.min(0.45, h * 1.4) : 0.0F;
        inclina += (inclinar - inclina) * 0.3F;

        // Cabeza quieta: suaviza hacia el ángulo al dueño (respecto al rumbo), con tope.
        float mirar = 0.0F;
        if (estado == Estado.QUIETA) {
            float hacia = (float) Math.atan2(d.m_20185_() - pos.f_82479_, d.m_20189_() - pos.f_82481_);
            // Limits the head turn to ±0.8 rad from the heading.
            mirar = Mth.m_14036_(Mth.m_14177_((hacia - giro) * 57.295776F) * 0.017453292F, -0.8F, 0.8F);
        }
        cuello += (mirar - cuello) * 0.2F;
    }

    /** Gesto espontáneo tras un rato en calma; moverse lo corta (salvo a las orbitantes). */
    private void gesticular(Player d) {
        double dx = d.m_20185_() - d.f_19854_;
        double dz = d.m_20189_() - d.f_19856_;
        // Orbiters never stand still, so their calm is judged by the owner instead: dx²+dz² under
        // 0.0025 means under 0.05 blocks.
        boolean calma = tipo.mov == Tipo.Mov.ORBITA ? dx * dx + dz * dz < 0.0025 : estado == Estado.QUIETA;
        quietaDesde = calma ? quietaDesde + 1 : 0;
        // Moving cuts a gesture short, except for orbiters, whose own motion would otherwise
        // always cut it.
        if (gestoHasta > edad && !calma && tipo.mov != Tipo.Mov.ORBITA) gestoHasta = edad;
        // Needs over 80 calm ticks, past the cooldown, and a 1-in-240 chance each tick; after a
        // gesture ends, the next one waits at least 200 ticks.
        if (gestoHasta <= edad && quietaDesde > 80 && edad > gestoListo && azar.m_188503_(240) == 0) {
            gestoHasta = edad + tipo.gesto;
            gestoListo = gestoHasta + 200;
        }
    }

    /** Tick dentro del gesto en curso, o -1 si no hay gesto. */
    int tickGesto() {
        // Counts from 0 up to tipo.gesto - 1.
        return gestoHasta > edad ? tipo.gesto - (gestoHasta - edad) : -1;
    }

    float giro() {
        return giro;
    }

    private void parpadear() {
        if (parpadeo > 0) {
            parpadeo--;
        } else if (--proximoParpadeo <= 0) {
            parpadeo = 3; // ~0.15 s cerrados
            // Next blink in 50 to 139 ticks.
            proximoParpadeo = 50 + azar.m_188503_(90); // parpadea cada 2.5–7 s
        }
    }

    Vec3 posEn(float pt) {
        return antes.m_165921_(pos, pt);
    }

    float giroEn(float pt) {
        return Mth.m_14179_(pt, giroAntes, giro);
    }

    float inclinaEn(float pt) {
        return Mth.m_14179_(pt, inclinaAntes, inclina);
    }

    float cuelloEn(float pt) {
        return Mth.m_14179_(pt, cuelloAntes, cuello);
    }

    boolean ojosCerrados() {
        // El zorro cierra los ojos durante la parte central de su gesto.
        if (tipo == Tipo.ZORRO) {
            int g = tickGesto();
            // With the gesture running, the fox's eyes stay closed from tick 14 up to 13 ticks
            // before the end.
            if (g >= 14 && g < tipo.gesto - 12) return true;
        }
        return parpadeo > 0;
    }

    private final float[][] colores = {{1.0F, 1.0F, 1.0F}, {1.0F, 1.0F, 1.0F}, {1.0F, 1.0F, 1.0F}};
    private int[] paleta = Mapa.PALETA_OHM;
    private boolean lluvia;

    /** Cada 10 ticks mira si le llueve encima (paraguas) y, el centinela, la paleta de la región; los colores se acercan a ella de a poco. */
    private void clima() {
        if (mundo == null) return;
        // The rain check and the region lookup run every 10 ticks; the color easing below runs
        // every tick.
        if (edad % 10 == 0) {
            BlockPos arriba = BlockPos.m_274561_(pos.f_82479_, pos.f_82480_ + 1.0, pos.f_82481_);
            lluvia = tipo.tiene("paraguas") && mundo.m_46758_(arriba);
            if (tipo == Tipo.CENTINELA) {
                paleta = Mapa.INSTANCIA.paletaEn(mundo, pos.f_82479_, pos.f_82481_, forzarRegion);
            }
        }
        if (tipo == Tipo.CENTINELA) {
            for (int i = 0; i < 3; i++) {
                // Needs a palette of at least three colors packed as 0xRRGGBB; each channel closes
                // 8% of the gap per tick.
                int c = paleta[i];
                float[] actual = colores[i];
                actual[0] += ((c >> 16 & 0xff) / 255.0F - actual[0]) * 0.08F;
                actual[1] += ((c >> 8 & 0xff) / 255.0F - actual[1]) * 0.08F;
                actual[2] += ((c & 0xff) / 255.0F - actual[2]) * 0.08F;
            }
        }
    }

    boolean lluvia() {
        return lluvia;
    }

    float[] color(int i) {
        return colores[i];
    }

    float segundos(float pt) {
        return (edad + pt) / 20.0F + fase;
    }

    /** Estiramiento vertical de las saltarinas: se alarga en el aire y se aplasta al aterrizar. */
    float estirar(float pt) {
        if (tipo.mov != Tipo.Mov.SALTA) return 1.0F;
        if (!enSuelo) return 1.0F + Mth.m_14036_((float) vy * 0.9F, -0.12F, 0.22F);
        // Lands squashed to 0.72 and grows back to full height over 6 ticks.
        if (aterrizo < 6) return 0.72F + 0.28F * Math.min(1.0F, (aterrizo + pt) / 6.0F);
        return 1.0F;
    }

    double velocidad() {
        return Math.hypot(vx, vz);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "mov", 5, st -> {
            String nombre = tipo.animacion(estado);
            // Las que caminan mueven las patas al ritmo de su velocidad.
            st.getController()
                    .setAnimationSpeed(nombre.equals("camina")
                    && (tipo.mov == Tipo.Mov.CAMINA_Y_VUELA || tipo.mov == Tipo.Mov.CAMINA)
                    ? Mth.m_14008_(velocidad() / 0.18, 0.6, 1.8) : 1.0);
            return st.setAndContinue(Animaciones.de(tipo, nombre));
        }));
        controllers.add(new AnimationController<>(this, "clima", 10,
                st -> lluvia && tipo.tiene("paraguas") ? st.setAndContinue(Animaciones.de(tipo, "paraguas"))
                : PlayState.STOP));
        controllers.add(new AnimationController<>(this, "gesto", 3, st -> {
            if (gestoHasta > edad) {
                gestoParado = false;
                return st.setAndContinue(Animaciones.una(tipo, "gesto"));
            }
            // Resets once when the gesture ends so the next gesture plays from its start;
            // gestoParado keeps the reset from repeating every frame.
            if (!gestoParado) {
                st.getController().forceAnimationReset();
                gestoParado = true;
            }
            return PlayState.STOP;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public double getTick(Object objeto) {
        // Animations run on the pet's own age, which also advances in a display case.
        return edad;
    }

    /** Animaciones compartidas por tipo y nombre. */
    static final class Animaciones {
        private static final Map<String, RawAnimation> CACHE = new HashMap<>();

        /** Animación en bucle. */
        static RawAnimation de(Tipo tipo, String nombre) {
            return CACHE.computeIfAbsent(tipo.archivo + "." + nombre,
                    k -> RawAnimation.begin().thenLoop("animation.belrebex." + k));
        }

        /** Animación que se reproduce una sola vez. */
        static RawAnimation una(Tipo tipo, String nombre) {
            // The "#una" suffix keeps the play-once animation separate from a looping one with the
            // same name.
            return CACHE.computeIfAbsent(tipo.archivo + "." + nombre + "#una",
                    k -> RawAnimation.begin().thenPlay("animation.belrebex." + tipo.archivo + "." + nombre));
        }
    }
}
