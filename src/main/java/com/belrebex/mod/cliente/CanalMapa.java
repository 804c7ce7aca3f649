/*
 * Carries map traffic on the belrebex:mapa channel. Each server payload is decoded as UTF-8 and
 * passed unchanged to Mapa.INSTANCIA on the game thread, and enviar sends text back on the same
 * channel.
 */
package com.belrebex.mod.cliente;

import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.event.EventNetworkChannel;

/** El mapa: lo que llega del server se le pasa tal cual a Mapa. */
final class CanalMapa {

    static final ResourceLocation ID = new ResourceLocation("belrebex", "mapa");

    private CanalMapa() {}

    /**
     * Announces protocol version "1" and accepts any version reported by either side.
     */
    static void registrar() {
        EventNetworkChannel canal = NetworkRegistry.ChannelBuilder.named(ID)
                .networkProtocolVersion(() -> Integer.toString(1))
                .clientAcceptedVersions(v -> true).serverAcceptedVersions(v -> true)
                .eventNetworkChannel();
        canal.addListener(CanalMapa::recibir);
    }

    /**
     * Reads the bytes before queueing, so the lambda holds a finished string rather than the
     * buffer.
     */
    private static void recibir(NetworkEvent.ServerCustomPayloadEvent evento) {
        NetworkEvent.Context ctx = evento.getSource().get();
        FriendlyByteBuf buf = evento.getPayload();
        if (buf == null) return;
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        String texto = new String(bytes, StandardCharsets.UTF_8);
        // The whole text, head line included, goes to Mapa unparsed.
        ctx.enqueueWork(() -> Mapa.INSTANCIA.mensaje(texto));
        ctx.setPacketHandled(true);
    }

    static void enviar(String texto) {
        // Without a connection the text is dropped without error, and nothing is queued for later.
        ClientPacketListener conexion = Minecraft.m_91087_().m_91403_();
        if (conexion != null) {
            conexion.m_104955_(new ServerboundCustomPayloadPacket(ID, new FriendlyByteBuf(
                    Unpooled.wrappedBuffer(texto.getBytes(StandardCharsets.UTF_8)))));
        }
    }
}
