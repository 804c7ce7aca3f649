package com.belrebex.mod.cliente.interfaz;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Motor de iconos animados: cuadros clave por porcentaje del ciclo, interpolados en pasos de
 * 1/8 para que el movimiento salte en vez de deslizarse. Además del movimiento, un HALO de
 * copias tintadas de la silueta marca el borde y una capa de luz puede destellar encima.
 */
public final class Gesto {

    /** Para pruebas: si no es null, fija la fase del ciclo (0..1); null = vuelve al ciclo. */
    public static Float prueba;

    private static final class Def {
        final int ms;
        final float ox, oy;                          // pivote, relativo al ancho/alto del icono
        final List<float[]> mueve = new ArrayList<>();   // {p, x, y, rotación°, esx, esy}
        final List<float[]> brilla = new ArrayList<>();  // {p, alfa} -> halo
        final List<float[]> destella = new ArrayList<>(); // {p, alfa} -> capa de luz
        int color;                                       // color del halo
        Icono silueta;                                   // null = sin halo
        Icono luz;                                       // capa de luz; null = sin destellos
        boolean tonos;                                   // recorre TONOS a lo largo del ciclo

        Def(int ms, float ox, float oy) {
            this.ms = ms;
            this.ox = ox;
            this.oy = oy;
        }

        Def brillo(int color, Icono silueta) {
            this.color = color;
            this.silueta = silueta;
            return this;
        }

        Def luz(Icono luz) {
            this.luz = luz;
            return this;
        }

        Def tonos() {
            tonos = true;
            return this;
        }
    }

    private static final Map<String, Def> GESTOS = new HashMap<>();
    // Capas del icono de estilo que se recorren en un ciclo.
    private static final Icono[] TONOS = {Icono.MENU_ESTILO, Icono.ESTILO_TONO_1,
            Icono.ESTILO_TONO_2, Icono.ESTILO_TONO_3, Icono.ESTILO_TONO_4, Icono.ESTILO_TONO_5,
            Icono.ESTILO_TONO_6, Icono.ESTILO_TONO_7};
    // {dx, dy, alfa%} del halo: cruz fuerte, diagonales y un segundo anillo más tenue.
    private static final int[][] HALO = {
            {-1, 0, 40}, {1, 0, 40}, {0, -1, 40}, {0, 1, 40},
            {-1, -1, 22}, {1, -1, 22}, {-1, 1, 22}, {1, 1, 22},
            {-2, 0, 12}, {2, 0, 12}, {0, -2, 12}, {0, 2, 12}};

    private Gesto() {
    }

    /**
     * Pinta el icono con el gesto de {@code id}; sin gesto registrado o con {@code desde}
     * negativo, lo pinta estático. {@code desde} es el instante de inicio en ms.
     */
    public static void dibujar(GuiGraphics g, String id, Icono icono, int x, int y, int escala,
            long desde) {
        var d = desde < 0 ? null : GESTOS.get(id);
        if (d == null) {
            Pintar.icono(g, icono, x, y, escala);
            return;
        }
        // Fase del ciclo según el reloj desde {@code desde}.
        float c = prueba != null ? prueba : (float) ((Util.m_137550_() - desde) % d.ms) / d.ms;
        float w = icono.ancho * escala;
        float h = icono.alto * escala;
        float[] m = en(d.mueve, c);

        var pose = g.m_280168_();
        pose.m_85836_();
        // Moves to the pivot plus the frame offset, both as fractions of the icon size. For
        // example, w=32, ox=.5 and m[1]=-.06 give x + 0.44*32 = x + 14.08.
        pose.m_252880_(x + (d.ox + m[1]) * w, y + (d.oy + m[2]) * h, 0);
        if (m[3] != 0) {
            pose.m_252781_(Axis.f_252403_.m_252977_(m[3]));
        }
        // Only the magnitude of the horizontal scale goes to the pose. Its sign becomes espejo
        // below.
        pose.m_85841_(Math.abs(m[4]), m[5], 1);
        // Undoing the pivot offset makes the rotation and scale happen around the pivot and not
        // the icon's corner.
        pose.m_252880_(-d.ox * w, -d.oy * h, 0);
        // Una escala horizontal negativa no va a la pose: se resuelve invirtiendo u0/u1 en el dibujo.
        boolean espejo = m[4] < 0;

        if (d.silueta != null) {
            float b = en(d.brilla, c)[1];
            if (b > 0) {
                for (var o : HALO) {
                    // The halo offsets are in icon pixels, so they grow with escala. The alpha is
                    // b times the ring percentage, e.g. b=1 gives 40% on the cross and 12% on the
                    // outer ring.
                    dibujo(g, d.silueta, o[0] * escala, o[1] * escala, w, h, espejo,
                            Pintar.alfa(d.color, b * o[2] / 100f));
                }
            }
        }
        // Con tonos, la capa depende de la fase del ciclo.
        Icono capa = d.tonos ? TONOS[Math.min(7, (int) (c * TONOS.length))] : icono;
        dibujo(g, capa, 0, 0, w, h, espejo, 0xFFFFFFFF);
        if (d.luz != null) {
            float l = en(d.destella, c)[1];
            if (l > 0) {
                // La luz va a tres cuartos de su alfa, con tope en 1.
                dibujo(g, d.luz, 0, 0, w, h, espejo, Pintar.alfa(0xFFFFFFFF, Math.min(1f, l * 0.75f)));
            }
        }
        pose.m_85849_();
    }

    /**
     * Dibuja un icono tintado. Con el lote activo pinta un quad, invirtiendo u0/u1 para espejar;
     * sin lote, lo dibuja sin espejo y con la escala redondeada al entero más cercano.
     */
    private static void dibujo(
            GuiGraphics g, Icono i, float x, float y, float w, float h, boolean espejo, int argb) {
        // Without the batch, mirroring and fractional positions are lost. Scale is rounded, with a
        // floor of 1.
        if (!Lote.activo()) {
            Pintar.iconoTenido(g, i, Math.round(x), Math.round(y),
                    Math.max(1, Math.round(w / i.ancho)), argb);
            return;
        }
        // UVs are normalised against a 256x144 atlas.
        float aw = Icono.ANCHO_ATLAS;
        float ah = Icono.ALTO_ATLAS;
        float u0 = i.u / aw;
        float u1 = (i.u + i.ancho) / aw;
        var pila = g.m_280168_().m_85850_().m_252922_();
        Lote.iconoTenido(pila, x, y, x + w, y + h, espejo ? u1 : u0, i.v / ah, espejo ? u0 : u1,
                (i.v + i.alto) / ah, argb);
    }

    /** Valores en la fase {@code c}, interpolados en pasos de 1/8; pasado el último cuadro, el último. */
    private static float[] en(List<float[]> cuadros, float c) {
        // Frames must be sorted by p, with the first at 0 and the last at 1. cerrar guarantees the
        // two ends.
        for (int i = 0; i + 1 < cuadros.size(); i++) {
            float[] a = cuadros.get(i);
            float[] b = cuadros.get(i + 1);
            if (c < b[0]) {
                // Progress between two frames snaps down to eighths. For example, a[0]=0, b[0]=.5,
                // c=.2 gives .4*8=3.2, floor 3, so p=.375.
                float p = (float) Math.floor((c - a[0]) / (b[0] - a[0]) * 8) / 8;
                // Index 0 (the phase) stays 0, since callers only read indexes from 1 on.
                float[] v = new float[a.length];
                for (int j = 1; j < a.length; j++) {
                    v[j] = a[j] + (b[j] - a[j]) * p;
                }
                return v;
            }
        }
        // This returns the stored frame itself, not a copy, so callers must only read it.
        return cuadros.get(cuadros.size() - 1);
    }

    // ── Definiciones ──────────────────────────────────────────────────────────────────────

    private static Def gesto(String id, int ms, float ox, float oy, String cuadros) {
        var d = new Def(ms, ox, oy);
        // The format is "percent: key value ...; ...", for example "50: r-10 s1.08".
        for (String tramo : cuadros.split(";")) {
            var p = tramo.split(":");
            float t = Float.parseFloat(p[0].trim()) / 100f;
            // {p, dx, dy, rot, esx, esy}
            float[] m = {t, 0, 0, 0, 1, 1};
            boolean mueve = false;
            for (String pieza : p[1].trim().split("\\s+")) {
                // The key is everything before the first sign, digit or dot. For example, "sx-.4"
                // gives k="sx" and n=-0.4.
                String k = pieza.replaceAll("[-.0-9].*", "");
                float n = Float.parseFloat(pieza.substring(k.length()));
                switch (k) {
                    // Offsets are written as a percentage of the icon size, so x-6 becomes -0.06.
                    case "x" -> m[1] = n / 100f;
                    case "y" -> m[2] = n / 100f;
                    case "r" -> m[3] = n;
                    case "s" -> {
                        m[4] = n;
                        m[5] = n;
                    }
                    case "sx" -> m[4] = n;
                    case "sy" -> m[5] = n;
                    case "b" -> d.brilla.add(new float[]{t, n});
                    case "l" -> d.destella.add(new float[]{t, n});
                    // An unknown key throws inside the static block, so the class fails to load.
                    default -> throw new IllegalArgumentException("gesto " + id + ": " + pieza);
                }
                // A segment holding only b or l adds no motion frame. A motion frame starts from
                // rest for any key it omits, so "60: r6" also puts y back to 0.
                mueve |= !k.equals("b") && !k.equals("l");
            }
            if (mueve) {
                d.mueve.add(m);
            }
        }
        // After cerrar, every list has at least two frames, at 0 and at 1, so en always finds a
        // pair.
        cerrar(d.mueve, new float[]{0, 0, 0, 0, 1, 1});
        cerrar(d.brilla, new float[]{0, 0});
        cerrar(d.destella, new float[]{0, 0});
        GESTOS.put(id, d);
        return d;
    }

    /** Todo gesto arranca y termina en reposo si no define los cuadros 0 y 100. */
    private static void cerrar(List<float[]> cuadros, float[] quieto) {
        // An empty list gets the rest frame at 0 and then another at 1.
        if (cuadros.isEmpty() || cuadros.get(0)[0] > 0) {
            cuadros.add(0, quieto.clone());
        }
        if (cuadros.get(cuadros.size() - 1)[0] < 1) {
            var fin = quieto.clone();
            fin[0] = 1;
            cuadros.add(fin);
        }
    }

    static {
        // Perfil: sube y baja.
        gesto("perfil", 600, .5f, 1f,
                "0: r0; 50: y-8; 100: r0");
        // Buzón: se sacude de lado a lado.
        gesto("buzon", 400, .5f, .5f,
                "0: r0; 25: x-6 r-6; 75: x6 r6; 100: r0");
        // Logros: la medalla se balancea colgada de arriba.
        gesto("logros", 900, .5f, 0f,
                "0: r0; 25: r14; 75: r-14; 100: r0");
        // Estilo: gira, se infla y recorre los tonos.
        gesto("estilo", 1400, .5f, .5f,
                "0: r0; 50: r-10 s1.08; 100: r0").tonos();
        // Trofeos: salta con halo y destello.
        gesto("trofeos", 700, .5f, 1f,
                "0: y0 b0 l0; 40: y-14 b1 l.4; 100: y0 b0 l0").brillo(0xFFFFD54A, Icono.SILUETA_TROFEOS).luz(Icono.LUZ_TROFEOS);
        // Web: gira sobre su eje vertical.
        gesto("web", 1200, .5f, .5f,
                "0: sx1; 25: sx.4; 50: sx-1; 75: sx-.4; 100: sx1");
        // Pase: sube meciéndose, con halo.
        gesto("pase", 1200, .5f, .5f,
                "0: y0 r-4 b0; 50: y-10 r4 b1; 100: y0 r-4 b0").brillo(0xFFFFD54A, Icono.SILUETA_PASE);
        // Misiones: se aplasta y vuelve.
        gesto("misiones", 800, .5f, .5f,
                "0: sy1; 50: sy.75; 100: sy1");
        // Evento: late con halo.
        gesto("evento", 900, .5f, .5f,
                "0: s1 b0; 50: s1.12 b1; 100: s1 b0").brillo(0xFFC58CF0, Icono.SILUETA_EVENTO);
        // Árbol: se mece desde la base.
        gesto("arbol", 1400, .5f, 1f,
                "0: r0; 25: r-7; 75: r7; 100: r0");
        // Oficio: golpe que gira desde la esquina inferior izquierda.
        gesto("oficio", 500, 0f, 1f,
                "0: r0; 50: r-35; 100: r0");
        // Mapa: gira un poco y se agranda.
        gesto("mapa", 900, .5f, .5f,
                "0: r0; 50: r-6 s1.1; 100: r0");
        // Viajes: la brújula oscila hasta asentarse.
        gesto("viajes", 1000, .5f, .5f,
                "0: r0; 30: r25; 60: r-15; 100: r0");
        // Jefes: temblor con halo.
        gesto("jefes", 400, .5f, .5f,
                "0: x0 b0; 20: x-5 y3; 40: x5 y-3 b1; 60: x-4 y-2; 80: x4 y2; 100: x0 b0").brillo(0xFFE5483B, Icono.SILUETA_JEFES);
        // Lobby y survival: se agacha y salta.
        gesto("lobby", 700, .5f, 1f,
                "0: r0; 30: sx1.1 sy.9; 60: y-14 sx.95 sy1.05; 100: r0");
        // survival uses the same definition as lobby under its own id.
        gesto("survival", 700, .5f, 1f,
                "0: r0; 30: sx1.1 sy.9; 60: y-14 sx.95 sy1.05; 100: r0");
        // Tienda: se balancea cada vez menos.
        gesto("tienda", 800, .5f, .3f,
                "0: r0; 20: r-12 y-6; 40: r10; 60: r-6 y-3; 80: r4; 100: r0");
        // Kits: rebote elástico.
        gesto("kits", 700, .5f, 1f,
                "0: s1; 25: sx1.15 sy.85; 50: sx.9 sy1.15 y-8; 75: sx1.05 sy.95; 100: s1");
        // Arena: se encoge y estalla con destello.
        gesto("arena", 600, .5f, .5f,
                "0: s1; 30: s.85; 45: s1.18 l.6; 100: s1").luz(Icono.LUZ_ARENA);
        // Bedwars: se inclina despacio.
        gesto("bedwars", 1600, .5f, 1f,
                "0: r0; 50: r-5 sx1.05 sy.95; 100: r0");
        // Admin: se inclina de golpe y rebota.
        gesto("admin", 800, .5f, 1f,
                "0: r0; 30: r-40; 45: r12; 60: r0; 100: r0");
        // Arsenal: se levanta girando, con halo.
        gesto("arsenal", 900, .5f, 1f,
                "0: r0 b0; 35: y-12 r-10 b1; 60: r6; 100: r0 b0").brillo(0xFFD59CF5, Icono.SILUETA_ARSENAL);
        // Establo: trote — rebota, se acomoda, para.
        gesto("establo", 600, .5f, 1f,
                "0: r0; 25: y-10 r-8; 50: r0; 75: y-6 r4; 100: r0");
    }
}
