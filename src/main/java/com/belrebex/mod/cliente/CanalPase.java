/*
 * Receives pase data from the server, keeps the last parsed DatosPase, and opens or updates
 * PantallaPase. The head line picks the action: "datos" replaces the stored data, "abrir" opens
 * the screen or switches its tab, and "resultado" reports an outcome to the open screen. olvidar
 * clears the stored data.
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

/** El pase, tal como lo manda el server. */
final class CanalPase {

    static final ResourceLocation ID = new ResourceLocation("belrebex", "pase");

    /**
     * Package-visible, so other classes here can read the last parsed pase. It is null until a
     * valid "datos" message arrives.
     */
    static DatosPase ultimo;

    private CanalPase() {}

    static void registrar() {
        EventNetworkChannel canal = NetworkRegistry.ChannelBuilder.named(ID)
                .networkProtocolVersion(() -> Integer.toString(1))
                .clientAcceptedVersions(v -> true).serverAcceptedVersions(v -> true)
                .eventNetworkChannel();
        canal.addListener(CanalPase::recibir);
    }

    private static void recibir(NetworkEvent.ServerCustomPayloadEvent evento) {
        // The payload is copied to a string before enqueueWork, since the handling runs later on
        // the game thread.
        NetworkEvent.Context ctx = evento.getSource().get();
        FriendlyByteBuf buf = evento.getPayload();
        if (buf == null) return;
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        String texto = new String(bytes, StandardCharsets.UTF_8);
        ctx.enqueueWork(() -> mensaje(texto));
        ctx.setPacketHandled(true);
    }

    static void mensaje(String texto) {
        Minecraft mc = Minecraft.m_91087_();
        int corte = texto.indexOf('\n');
        // Head and body are split at the first newline. Text without a newline is all head, with
        // an empty body.
        String cabeza = corte < 0 ? texto.trim() : texto.substring(0, corte).trim();
        String cuerpo = corte < 0 ? "" : texto.substring(corte + 1);

        if (cabeza.equals("datos")) {
            try { ultimo = DatosPase.desdeJson(cuerpo); }
            catch (RuntimeException e) {
                // Llegó roto: se cuenta, no se cae.
                LogUtils.getLogger().warn("belrebex: el pase llego roto: {}", e.toString());
                // A broken message leaves the previous ultimo untouched.
                return;
            }
            // Only a live screen that is not a test one is refreshed.
            if (mc.f_91080_ instanceof PantallaPase p && !p.dePrueba()) p.refrescar(ultimo);

        } else if (cabeza.startsWith("abrir")) {
            if (ultimo == null) return;
            // "abrir <pestaña>" aterriza en esa pestaña.
            String pestana = cabeza.length() > 6 ? cabeza.substring(6).trim() : "";
            if (mc.f_91080_ instanceof PantallaPase p && !p.dePrueba()) {
                // ¿Ya lo estaba viendo? — se va a esa pestaña sin rehacer la pantalla.
                p.irAPestana(pestana);
            } else {
                // Otherwise a new screen opens on the stored data at that tab.
                mc.m_91152_(new PantallaPase(ultimo, pestana));
            }

        } else if (cabeza.startsWith("resultado")
                && mc.f_91080_ instanceof PantallaPase p && !p.dePrueba()) {
            // Success is true only when the head ends in "ok".
            p.resultado(cabeza.endsWith("ok"), cuerpo.trim());
        }
    }

    /** Borra lo recibido del server. */
    static void olvidar() { ultimo = null; }

    static void enviar(String texto) {
        // With no connection the text is dropped.
        ClientPacketListener conexion = Minecraft.m_91087_().m_91403_();
        if (conexion != null) {
            conexion.m_104955_(new ServerboundCustomPayloadPacket(ID, new FriendlyByteBuf(
                    Unpooled.wrappedBuffer(texto.getBytes(StandardCharsets.UTF_8)))));
        }
    }
}
