package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** Stand-in de net.minecraft.client.player.AbstractClientPlayer: un jugador del lado del cliente, con piel de Steve. */
public class AbstractClientPlayer extends Player {

    public AbstractClientPlayer(ClientLevel nivel, GameProfile perfil) {
        super(nivel, perfil);
    }

    public ResourceLocation m_108560_() {
        // This is always Steve's wide skin; the game takes the skin, and the model name below,
        // from the player's info, or a default picked by UUID.
        return new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    }

    public boolean m_108559_() {
        return true;
    }

    public String m_108564_() {
        return "default";
    }

    public boolean m_108555_() {
        return false;
    }

    public ResourceLocation m_108561_() {
        return null;
    }

    public ResourceLocation m_108563_() {
        return null;
    }

    protected PlayerInfo m_108558_() {
        return null;
    }
}
