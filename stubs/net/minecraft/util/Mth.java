package net.minecraft.util;

/** Stand-in de net.minecraft.util.Mth: solo las cuentas que el mod usa. */
public class Mth {

    public static float m_14031_(float a) {
        // Exact Math.sin and Math.cos here, unlike the game's Mth.sin and Mth.cos, which read a
        // precomputed table and give slightly rounded values.
        return (float) Math.sin(a);
    }

    public static float m_14089_(float a) {
        return (float) Math.cos(a);
    }

    public static int m_14107_(double v) {
        return (int) Math.floor(v);
    }

    public static float m_14036_(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double m_14008_(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    public static float m_14179_(float t, float a, float b) {
        return a + t * (b - a);
    }

    public static double m_14139_(double t, double a, double b) {
        return a + t * (b - a);
    }

    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    /** Grados llevados a [-180, 180). */
    public static float m_14177_(float g) {
        float r = g % 360f;
        if (r >= 180f) r -= 360f;
        if (r < -180f) r += 360f;
        return r;
    }

    /** Interpola angulos por el camino corto. */
    public static float m_14189_(float t, float a, float b) {
        return a + t * m_14177_(b - a);
    }

    /** Color 0xRRGGBB de un tono, saturacion y brillo entre 0 y 1. */
    public static int m_14169_(float tono, float sat, float brillo) {
        return java.awt.Color.HSBtoRGB(tono, sat, brillo) & 0xFFFFFF;
    }
}
