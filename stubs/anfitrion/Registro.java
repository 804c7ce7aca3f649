/*
 * Collects what the stubs would show or send, in static lists of rounded coordinates plus text;
 * chat lines print at once, and fill rectangles are kept only while enHud is true.
 */
package anfitrion;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in del anfitrion: lo que el juego mostraria o mandaria, anotado para que el anfitrion lo
 * imprima. Los sustitutos de stubs/ escriben aqui; no es parte del mod.
 */
public final class Registro {
    /** Textos dibujados en la pantalla en este cuadro, con su sitio. */
    public static final List<String> TEXTOS = new ArrayList<>();
    /** Imagenes de una textura dibujadas en la pantalla en este cuadro, con su centro. */
    public static final List<String> IMAGENES = new ArrayList<>();
    /** Lo que dibujo el mundo en este cuadro (modelos GeckoLib, entidades, estandartes, bloques y objetos). */
    public static final List<String> MUNDO = new ArrayList<>();
    /** Lo que el mod dibujo en el HUD tras cada capa, mientras {@link #enHud}. */
    public static final List<String> HUD = new ArrayList<>();
    public static boolean enHud;
    /** Lo que el mod mando al servidor desde el ultimo "enviados". */
    public static final List<String> ENVIADOS = new ArrayList<>();

    private Registro() { }

    /** Un texto dibujado en (x, y) de la pantalla, en pixeles de la interfaz. */
    public static void texto(String texto, float x, float y) {
        TEXTOS.add(Math.round(x) + "," + Math.round(y) + " " + texto);
    }

    /** Un trozo (u, v) de una textura dibujado con su centro en (x, y) de la pantalla. */
    public static void imagen(Object textura, float u, float v, float x, float y) {
        IMAGENES.add(Math.round(x) + "," + Math.round(y) + " " + textura + " " + Math.round(u) + "," + Math.round(v));
    }

    /** Un rectangulo relleno: solo se anota el del HUD. */
    public static void relleno(int x0, int y0, int x1, int y1, int color) {
        if (enHud) HUD.add("relleno " + x0 + "," + y0 + " a " + x1 + "," + y1 + " #" + Integer.toHexString(color));
    }

    /** Algo que dibujo el mundo. */
    public static void mundo(String que) {
        MUNDO.add(que);
    }

    /** Un mensaje del chat o de la barra de accion: se imprime en el acto. */
    public static void mensaje(String donde, String texto) {
        System.out.println("[" + donde + "] " + texto);
    }

    /** Algo que el mod mando al servidor (canal y texto, o un comando). */
    public static void enviado(String que) {
        ENVIADOS.add(que);
    }
}
