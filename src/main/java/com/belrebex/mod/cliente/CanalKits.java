/*
 * Handles the belrebex:kits channel on the client. recibir copies each payload to text and queues
 * mensaje on the client thread, which reads the first line as the command and the rest as the
 * body. "datos" parses a kit JSON into the static ultimo and refreshes a non-dePrueba PantallaKits
 * in f_91080_. "abrir" passes a new PantallaKits built from ultimo to m_91152_, and "resultado"
 * gives the held screen the outcome for one kit key. olvidar clears ultimo.
 */
package com.belrebex.mod.cliente;

import com.mojang.logging.LogUtils;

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

/**
 * El canal de los kits (belrebex:kits).
 */
final class CanalKits {
    static final ResourceLocation ID = new ResourceLocation("belrebex", "kits");
    /** Lo último que llegó, para reabrir la pantalla. */
    private static DatosKits ultimo;

    private CanalKits() {}

    static void registrar() {
        EventNetworkChannel canal = NetworkRegistry.ChannelBuilder.named(ID)
                .networkProtocolVersion(() -> Integer.toString(1))
                .clientAcceptedVersions(v -> true)
                .serverAcceptedVersions(v -> true)
                .eventNetworkChannel();
        canal.addListener(CanalKits::recibir);
    }

    private static void recibir(NetworkEvent.ServerCustomPayloadEvent evento) {
        NetworkEvent.Context ctx = evento.getSource().get();
        FriendlyByteBuf buf = evento.getPayload();
        if (buf == null) {
            return;
        }
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        String texto = new String(bytes, StandardCharsets.UTF_8);
        ctx.enqueueWork(() -> mensaje(texto));
        ctx.setPacketHandled(true);
    }

    /** Un paquete del servidor, ya en el hilo cliente. */
    static void mensaje(String texto) {
        Minecraft mc = Minecraft.m_91087_();
        int corte = texto.indexOf('\n');
        String cabeza = corte < 0 ? texto.trim() : texto.substring(0, corte).trim();
        String cuerpo = corte < 0 ? "" : texto.substring(corte + 1);
        try {
            if (cabeza.equals("datos")) {
                // If parsing throws, ultimo is left as it was and the catch logs the header.
                ultimo = DatosKits.desdeJson(cuerpo);
                if (mc.f_91080_ instanceof PantallaKits p && !p.dePrueba()) {
                    p.refrescar(ultimo);
                }
            } else if (cabeza.equals("abrir")) {
                // Nothing happens before the first "datos". A held non-dePrueba PantallaKits is
                // not replaced; a dePrueba one is.
                if (ultimo != null && (!(mc.f_91080_ instanceof PantallaKits p) || p.dePrueba())) {
                    mc.m_91152_(new PantallaKits(ultimo));
                }
            } else if (cabeza.startsWith("resultado")) {
                // "resultado ok k1" splits into three words, giving success true and key "k1".
                // Fewer than three words drops the result. Success here needs the second word to
                // be exactly "ok", rather than a trailing "ok" as in the other channels.
                String[] p = cabeza.split("\\s+");
                if (mc.f_91080_ instanceof PantallaKits pk && !pk.dePrueba() && p.length >= 3) {
                    // "resultado <ok|otro> <clave>", con el mensaje en el cuerpo.
                    pk.resultado(p[1].equals("ok"), p[2], cuerpo.trim());
                }
            }
        } catch (RuntimeException e) {
            // Un JSON viejo o defectuoso no tumba el juego.
            LogUtils.getLogger().warn("belrebex: los kits llegaron rotos ({}): {}", cabeza, e.toString());
        }
    }

    /** Borra lo último recibido. */
    static void olvidar() {
        ultimo = null;
    }

    static void enviar(String texto) {
        // With no connection the request is silently dropped.
        ClientPacketListener conexion = Minecraft.m_91087_().m_91403_();
        if (conexion != null) {
            conexion.m_104955_(new ServerboundCustomPayloadPacket(ID,
                    new FriendlyByteBuf(Unpooled.wrappedBuffer(texto.getBytes(StandardCharsets.UTF_8)))));
        }
    }
}
