/*
 * Starts the run named "armaRango" through a system property and checks that its server commands
 * and screenshots appear in the trace in that order, and that the trace ends with the game closed.
 * Each index must be positive, so a missing line (-1) fails the chain of comparisons.
 */
package com.belrebex.mod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import anfitrion.Partida;

import org.junit.jupiter.api.Test;

/** Un recorrido automatico nombrado al lanzar corre con el mundo cargado hasta cerrar el juego. */
class RecorridoTest {

    @Test
    void elRecorridoNombradoCorreSusComandosYFotosEnOrdenYCierraElJuego() {
        System.setProperty("belrebex.prueba", "armaRango");
        String s = Partida.correr("tics 50", "entrar", "tics 400");
        int gamemode = s.indexOf("[servidor] gamemode creative @a");
        int arma = s.indexOf("[servidor] item replace entity @a hotbar.0 with netherite_sword{PublicBukkitValues:");
        int inventario = s.indexOf("[chat] Saved screenshot as arma-inventario.png");
        int tajo = s.indexOf("[chat] Saved screenshot as arma-tajo-prisma.png");
        assertTrue(0 < gamemode && gamemode < arma && arma < inventario && inventario < tajo, s);
        assertTrue(s.endsWith("el juego se cerro\n"), s);
    }
}
