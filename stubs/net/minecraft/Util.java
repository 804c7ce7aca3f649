package net.minecraft;

/**
 * Stand-in de net.minecraft.Util: solo lo que el mod usa. El reloj es de mentira: arranca en la
 * hora real al cargar la clase y solo avanza cuando el anfitrion lo mueve (50 ms por tic).
 */
public class Util {
    private static long reloj = System.currentTimeMillis();

    public static long m_137550_() {
        return reloj;
    }

    public static long m_137569_() {
        return reloj * 1_000_000L;
    }

    /** Gancho del anfitrion: adelanta el reloj. */
    public static void avanzar(long ms) {
        reloj += ms;
    }

    public static OS m_137581_() {
        // This is always UNKNOWN here; the game detects the running system.
        return OS.UNKNOWN;
    }

    /** El sistema operativo; abrir un enlace solo lo imprime. */
    public enum OS {
        UNKNOWN;

        public void m_137646_(String enlace) {
            System.out.println("[enlace] " + enlace);
        }
    }
}
