package com.belrebex.mod.cliente.interfaz;

import net.minecraft.Util;

/**
 * Un valor de interfaz que se acerca a su meta con suavizado exponencial
 * según el tiempo real entre frames.
 */
public final class Valor {

    private float v;
    private float meta;
    private final float rapidez;
    private long antes = Util.m_137569_();

    public Valor(float inicial, float rapidez) {
        this.meta = inicial;
        this.v = inicial;
        this.rapidez = rapidez;
    }

    /** Avanza hacia la meta y devuelve el valor de este frame. */
    public float ahora() {
        long t = Util.m_137569_();
        // dt is capped at 0.1 s so a long pause cannot jump the value. The exponential factor
        // keeps the speed independent of frame rate: rapidez 10 at 16 ms closes about 15% of the
        // gap.
        float dt = Math.min(0.1f, (t - antes) / 1_000_000_000f);
        antes = t;
        v += (meta - v) * (1f - (float) Math.exp(-rapidez * dt));
        // The value snaps to the target so it settles exactly.
        if (Math.abs(meta - v) < 0.001f) v = meta;
        return v;
    }

    public float visto() {
        return v;
    }

    public void ir(float meta) {
        this.meta = meta;
    }

    public float meta() {
        return meta;
    }

    public void poner(float x) {
        v = meta = x;
    }

    // ======================================================
    // Curvas
    // ======================================================

    /** EaseOutCubic. */
    public static float suave(float t) {
        float u = 1f - Math.max(0f, Math.min(1f, t));
        return 1f - u * u * u;
    }

    /** EaseOutBack: sobrepasa el destino y vuelve. */
    public static float rebote(float t) {
        t = Math.max(0f, Math.min(1f, t));
        float c = 1.6f;
        float u = t - 1f;
        // The ends are exact: rebote(0) = 0 and rebote(1) = 1. In between, the value goes past 1.
        return 1f + (c + 1f) * u * u * u + c * u * u;
    }

    /** 0→1→0 suave según el reloj, con el periodo dado. */
    public static float latido(long periodoMs) {
        // The result is 0 at the start of each period and 1 halfway through. periodoMs must not be
        // 0, because the long modulo would throw.
        double f = (Util.m_137550_() % periodoMs) / (double) periodoMs;
        return (float) (0.5 - 0.5 * Math.cos(f * Math.PI * 2));
    }
}
