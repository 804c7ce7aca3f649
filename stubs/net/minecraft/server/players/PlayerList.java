package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in de net.minecraft.server.players.PlayerList: los jugadores del servidor (ninguno en el sustituto). */
public class PlayerList {
    private final List<ServerPlayer> jugadores = new ArrayList<>();

    public List<ServerPlayer> m_11314_() {
        return jugadores;
    }
}
