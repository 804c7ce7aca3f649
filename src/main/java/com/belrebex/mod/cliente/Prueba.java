/*
 * Chooses one scripted run by the belrebex.prueba system property when the class loads. tick then
 * feeds that run the client and a running tick count, but only on ticks where both checked fields
 * are set. consola and foto are helpers the runs call.
 */
package com.belrebex.mod.cliente;

import java.util.Map;
import java.util.function.ObjIntConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.server.IntegratedServer;

/**
 * Los recorridos automaticos: el que se nombra al lanzar el juego con
 * {@code -Dbelrebex.prueba=<nombre>} corre con el mundo cargado, tic a tic, hasta que el mismo
 * cierra el juego. Sin nombre no hace nada.
 */
final class Prueba {

    /**
     * Map.of makes the name-to-run table immutable; a name not listed here leaves no run chosen,
     * so tick does nothing.
     */
    private static final Map<String, ObjIntConsumer<Minecraft>> RECORRIDOS = Map.of(
            "armaRango", PruebaArsenal::armaRango,
            "arsenal", PruebaArsenal::tick,
            "pantalla", PruebaArsenal::pantalla,
            "herramientasPase", PruebaArsenal::herramientasPase,
            "monturas", PruebaMonturas::tick,
            "servidor", PruebaMonturas::servidor);

    /** El recorrido elegido al lanzar; null en una partida normal. */
    private static final ObjIntConsumer<Minecraft> ELEGIDO = RECORRIDOS.get(System.getProperty("belrebex.prueba", ""));

    /** Tics con el mundo cargado. */
    private static int tic;

    private Prueba() {}

    static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        // Los recorridos usan el jugador sin mirar si hay: solo cuentan con mundo.
        if (ELEGIDO == null || mc.f_91073_ == null || mc.f_91074_ == null) return;
        // Pre-increment: the first call a run receives carries 1, and tic only advances on ticks
        // that passed the checks above.
        ELEGIDO.accept(mc, ++tic);
    }

    /** Corre un comando de vanilla, sin barra, como la consola del servidor integrado. */
    static void consola(Minecraft mc, String comando) {
        // With no integrated server returned the command is dropped without any message.
        IntegratedServer s = mc.m_91092_();
        if (s == null) return;
        // execute queues the command onto the server's own thread instead of running it on the
        // client thread that calls consola.
        s.execute(() -> s.m_129892_().m_230957_(s.m_129893_(), comando));
    }

    /** Guarda una captura del cuadro con ese nombre, como la tecla de capturas. */
    static void foto(Minecraft mc, String nombre) {
        // The file name gets .png appended, and the consumer forwards the result message through
        // mc.f_91074_, so that field must be set; tick guarantees this for the runs.
        Screenshot.m_92295_(mc.f_91069_, nombre + ".png", mc.m_91385_(), m -> mc.f_91074_.m_5661_(m, false));
    }
}
