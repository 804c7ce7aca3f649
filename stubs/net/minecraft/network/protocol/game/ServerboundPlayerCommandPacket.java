package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** Stand-in de net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket: solo lo que el mod usa. */
public class ServerboundPlayerCommandPacket implements Packet<Object> {

    /**
     * Keeps neither entity nor action, unlike the game.
     */
    public ServerboundPlayerCommandPacket(Entity quien, Action accion) {
    }

    public enum Action {
        START_FALL_FLYING
    }
}
