package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

/** Stand-in de net.minecraft.client.multiplayer.PlayerInfo: una entrada de la lista de jugadores. */
public class PlayerInfo {
    private final GameProfile perfil;

    public PlayerInfo(GameProfile perfil) {
        this.perfil = perfil;
    }

    public GameProfile m_105312_() {
        return perfil;
    }
}
