package com.mojang.blaze3d.platform;

/**
 * Stand-in de com.mojang.blaze3d.platform.Window: una ventana de tamaño fijo en pixeles y la escala
 * de la interfaz, que da el ancho y alto escalados.
 */
public class Window {
    private final int ancho, alto;
    private double escala = 1;

    public Window(int anchoPixeles, int altoPixeles) {
        this.ancho = anchoPixeles;
        this.alto = altoPixeles;
    }

    public int m_85441_() {
        return ancho;
    }

    public int m_85442_() {
        return alto;
    }

    /** La mayor escala hasta la pedida (0 = sin tope) que deja al menos 320x240. */
    public int m_85385_(int pedida, boolean unicode) {
        // The unicode flag is ignored here; in the game, Window raises an odd scale by one when
        // that flag is set.
        int s = 1;
        while (s != pedida && ancho / (s + 1) >= 320 && alto / (s + 1) >= 240) s++;
        return s;
    }

    public void m_85378_(double escala) {
        this.escala = escala;
    }

    public double m_85449_() {
        return escala;
    }

    public int m_85445_() {
        return (int) Math.ceil(ancho / escala);
    }

    public int m_85446_() {
        return (int) Math.ceil(alto / escala);
    }
}
