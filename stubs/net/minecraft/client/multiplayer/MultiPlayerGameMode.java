package net.minecraft.client.multiplayer;

/** Stand-in de net.minecraft.client.multiplayer.MultiPlayerGameMode: solo si el jugador esta picando un bloque. */
public class MultiPlayerGameMode {
    /** Lo pone el anfitrion. */
    public boolean picando;

    public boolean m_105296_() {
        return picando;
    }
}
