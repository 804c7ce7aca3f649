package com.belrebex.mod.cliente;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** La cara pública de las monturas para el resto del cliente. */
public final class Jinete {

    private Jinete() {}

    /** Si el jugador local está sentado en una montura. */
    public static boolean sentado() {
        return Monturas.INSTANCIA.sentando;
    }

    /** Cuánto se alza la cámara del jugador dado; 0 si no es un jugador. */
    public static double alzaCamara(Entity quien, float parcial) {
        // Non-player entities, null included, give 0.0 because instanceof is false for them.
        return quien instanceof Player jinete ? Monturas.INSTANCIA.alza(jinete, parcial) : 0.0;
    }
}
