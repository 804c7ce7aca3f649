package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

/** Stand-in de net.minecraft.client.player.RemotePlayer: otro jugador visto desde el cliente. */
public class RemotePlayer extends AbstractClientPlayer {

    public RemotePlayer(ClientLevel nivel, GameProfile perfil) {
        super(nivel, perfil);
    }
}
