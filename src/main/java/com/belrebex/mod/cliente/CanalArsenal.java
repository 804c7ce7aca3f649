/*
 * Handles the belrebex:arsenal channel on the client, following the same receive-and-queue pattern
 * as the other channels. The first line of a payload picks the command. "datos" parses a JSON body
 * into the static ultimo and refreshes a non-dePrueba PantallaArsenal held in f_91080_. "abrir"
 * passes a new PantallaArsenal built from ultimo to m_91152_, and "resultado" hands the success
 * flag and message to the held screen. enviar sends choices back on the same ID, and olvidar drops
 * ultimo, so "abrir" does nothing until new data comes.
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
 * El canal del Arsenal (belrebex:arsenal).
 * El cliente no conoce el catálogo: lo recibe del servidor y le reenvía lo que se elige.
 */
final class CanalArsenal {
    static final ResourceLocation ID = new ResourceLocation("belrebex", "arsenal");
    /** Lo último que llegó, para reabrir la pantalla. */
    private static DatosArsenal ultimo;

    private CanalArsenal() {}

    static void registrar() {
        EventNetworkChannel canal = NetworkRegistry.ChannelBuilder.named(ID)
                .networkProtocolVersion(() -> Integer.toString(1))
                .clientAcceptedVersions(v -> true)
                .serverAcceptedVersions(v -> true)
                .eventNetworkChannel();
        canal.addListener(CanalArsenal::recibir);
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

        // Only the parse sits inside the try. If it throws, the assignment never happens, ultimo
        // keeps its previous value and no refresh is done.
        if (cabeza.equals("datos")) {
            try {
                ultimo = DatosArsenal.desdeJson(cuerpo);
            } catch (RuntimeException e) {
                // Un JSON viejo o defectuoso no tumba el juego.
                LogUtils.getLogger().warn("belrebex: el arsenal llego roto: {}", e.toString());
                return;
            }
            if (mc.f_91080_ instanceof PantallaArsenal p && !p.dePrueba()) {
                p.refrescar(ultimo);
            }
        } else if (cabeza.equals("abrir")) {
            // Ignored before any "datos". A non-dePrueba PantallaArsenal already in f_91080_ is
            // kept, while a dePrueba one is replaced.
            if (ultimo != null && (!(mc.f_91080_ instanceof PantallaArsenal p) || p.dePrueba())) {
                mc.m_91152_(new PantallaArsenal(ultimo));
            }
        } else if (cabeza.startsWith("resultado") && mc.f_91080_ instanceof PantallaArsenal p && !p.dePrueba()) {
            p.resultado(cabeza.endsWith("ok"), cuerpo.trim());
        }
    }

    /** Borra lo último recibido. */
    static void olvidar() {
        ultimo = null;
    }

    static void enviar(String texto) {
        // Sending needs a live connection; when it is null the text is discarded.
        ClientPacketListener conexion = Minecraft.m_91087_().m_91403_();
        if (conexion != null) {
            conexion.m_104955_(new ServerboundCustomPayloadPacket(ID,
                    new FriendlyByteBuf(Unpooled.wrappedBuffer(texto.getBytes(StandardCharsets.UTF_8)))));
        }
    }
}
