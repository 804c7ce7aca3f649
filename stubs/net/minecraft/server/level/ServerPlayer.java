package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Stand-in de net.minecraft.server.level.ServerPlayer: un jugador del lado del servidor. */
public class ServerPlayer extends Player {

    /**
     * The game also takes the server.
     */
    public ServerPlayer(Level nivel, GameProfile perfil) {
        super(nivel, perfil);
    }
}
