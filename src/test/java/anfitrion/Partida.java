/*
 * Test harness that builds one Anfitrion on first use and feeds it text lines, capturing
 * everything printed to System.out during each call. correr is synchronized and swaps System.out,
 * so callers cannot interleave output. State left by earlier calls, such as an open session,
 * carries into later ones.
 */
package anfitrion;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Arranca el mod en el anfitrion, una vez por clase de prueba (cada una corre en su JVM), y le
 * escribe lineas como una persona; devuelve lo que el anfitrion imprimio.
 */
public final class Partida {
    private static Anfitrion anfitrion;
    /** Lo que imprimio el arranque. */
    private static String arranque;

    private Partida() {}

    /** Lo que imprimio el anfitrion al cargar el mod. */
    public static String arranque() {
        correr();
        return arranque;
    }

    public static synchronized String correr(String... lineas) {
        PrintStream antes = System.out;
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        System.setOut(new PrintStream(salida, true, StandardCharsets.UTF_8));
        try {
            if (anfitrion == null) {
                anfitrion = new Anfitrion();
                // Only the constructor's output is stored, taken before any line runs; later calls
                // never change it.
                arranque = salida.toString(StandardCharsets.UTF_8);
            }
            for (String l : lineas) anfitrion.linea(l);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            System.setOut(antes);
        }
        // Each call writes to a fresh buffer, so the result holds only this call's output, plus
        // the startup text on the very first call.
        return salida.toString(StandardCharsets.UTF_8);
    }

    /** El uuid del jugador local, de la linea que imprime "entrar". */
    public static String uuid(String salida) {
        int i = salida.indexOf("entraste como ");
        // 14 is the length of "entraste como "; the next 36 characters are a UUID in its usual
        // hyphenated text form.
        return salida.substring(i + 14, i + 50);
    }
}
