package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;

/** Stand-in de net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket: canal y bytes para el servidor. */
public class ServerboundCustomPayloadPacket implements Packet<Object> {
    public final ResourceLocation canal;
    public final FriendlyByteBuf datos;

    /**
     * No write or handle here, unlike the game's packet.
     */
    public ServerboundCustomPayloadPacket(ResourceLocation canal, FriendlyByteBuf datos) {
        this.canal = canal;
        this.datos = datos;
    }
}
