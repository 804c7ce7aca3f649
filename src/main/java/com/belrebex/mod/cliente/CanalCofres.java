/*
 * Handles the belrebex:cofres channel on the client and keeps no state of its own: each "ver" or
 * "abrir" payload carries the full chest JSON. recibir queues mensaje on the client thread.
 * mensaje parses the header line, builds DatosCofres, and either feeds a non-dePrueba
 * PantallaCofre in f_91080_ or passes a new one to m_91152_. "mal" warnings go to the held screen
 * or to f_91074_. enviar sends player actions back on the same ID.
 */
package com.belrebex.mod.cliente;

import com.mojang.logging.LogUtils;

import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.event.EventNetworkChannel;

/**
 * El canal por el que los cofres hablan con el cliente (belrebex:cofres).
 * El cliente no conoce ninguno: muestra lo que le manda el servidor.
 */
final class CanalCofres {
    static final ResourceLocation ID = new ResourceLocation("belrebex", "cofres");

    private CanalCofres() {}

    static void registrar() {
        EventNetworkChannel canal = NetworkRegistry.ChannelBuilder.named(ID)
                .networkProtocolVersion(() -> Integer.toString(1))
                .clientAcceptedVersions(v -> true)
                .serverAcceptedVersions(v -> true)
                .eventNetworkChannel();
        canal.addListener(CanalCofres::recibir);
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

        // Headers other than "ver", "abrir" and "mal" fall through and are ignored without a log
        // line.
        try {
            // Both headers act the same way: a held non-dePrueba screen is updated in place with
            // mostrar, and otherwise a new screen is built, so a dePrueba one is replaced.
            if (cabeza.equals("ver") || cabeza.equals("abrir")) {
                // Parsed before anything touches the screen, so bad JSON goes straight to the
                // catch and leaves the current screen unchanged.
                DatosCofres d = DatosCofres.desdeJson(cuerpo);
                if (mc.f_91080_ instanceof PantallaCofre p && !p.dePrueba()) {
                    p.mostrar(d);
                } else {
                    mc.m_91152_(new PantallaCofre(d));
                }
            } else if (cabeza.equals("mal")) {
                // El aviso va a la pantalla abierta o, si no la hay, al chat.
                if (mc.f_91080_ instanceof PantallaCofre p && !p.dePrueba()) {
                    p.aviso(cuerpo.trim());
                } else if (mc.f_91074_ != null) {
                    mc.f_91074_.m_5661_(Component.m_237113_("§7" + cuerpo.trim()), false);
                }
            }
        } catch (RuntimeException e) {
            // Un JSON viejo o defectuoso no tumba el juego.
            LogUtils.getLogger().warn("belrebex: el cofre llego roto ({}): {}", cabeza, e.toString());
        }
    }

    /** Sin estado que olvidar. */
    static void olvidar() {
    }

    static void enviar(String texto) {
        ClientPacketListener conexion = Minecraft.m_91087_().m_91403_();
        // Without a connection the text is dropped.
        if (conexion != null) {
            conexion.m_104955_(new ServerboundCustomPayloadPacket(ID,
                    new FriendlyByteBuf(Unpooled.wrappedBuffer(texto.getBytes(StandardCharsets.UTF_8)))));
        }
    }
}
