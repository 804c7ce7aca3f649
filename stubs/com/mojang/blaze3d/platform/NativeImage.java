package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** Stand-in de com.mojang.blaze3d.platform.NativeImage: solo lo que el mod usa. Guarda los pixeles de verdad, en ABGR. */
public class NativeImage implements AutoCloseable {
    public enum Format { RGBA }

    private final int ancho;
    private final int alto;
    private final int[] pixeles;

    /**
     * Pixels live in a Java array, always zeroed whatever limpia says; Minecraft uses native
     * memory.
     */
    public NativeImage(int ancho, int alto, boolean limpia) {
        this.ancho = ancho;
        this.alto = alto;
        this.pixeles = new int[ancho * alto];
    }

    public NativeImage(Format formato, int ancho, int alto, boolean limpia) {
        this(ancho, alto, limpia);
    }

    /** read: lee un PNG. */
    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage leida = ImageIO.read(in);
        if (leida == null) throw new IOException("no es una imagen");
        NativeImage im = new NativeImage(leida.getWidth(), leida.getHeight(), false);
        for (int y = 0; y < im.alto; y++)
            for (int x = 0; x < im.ancho; x++) {
                // ARGB -> ABGR: se cruzan rojo y azul.
                int c = leida.getRGB(x, y);
                im.m_84988_(x, y, (c & 0xFF00FF00) | (c >> 16 & 0xFF) | (c & 0xFF) << 16);
            }
        return im;
    }

    public int m_84982_() {
        return ancho;
    }

    public int m_85084_() {
        return alto;
    }

    /** getPixelRGBA (ABGR, el rojo en el byte bajo). */
    public int m_84985_(int x, int y) {
        return pixeles[y * ancho + x];
    }

    public void m_84988_(int x, int y, int abgr) {
        pixeles[y * ancho + x] = abgr;
    }

    /**
     * Frees nothing here, unlike Minecraft, which releases the native pixel memory.
     */
    @Override
    public void close() {
    }
}
