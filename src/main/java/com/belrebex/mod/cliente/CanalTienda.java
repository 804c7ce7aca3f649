/*
 * Receives tienda data from the server, keeps the last parsed DatosTienda, and opens or updates
 * PantallaTienda. Each payload is decoded when it arrives and then handled by mensaje on the game
 * thread. There the head line chooses between replacing the data, opening at a shelf, and
 * reporting a result to the open screen.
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

/** La tienda, tal como la manda el server. */
final class CanalTienda {

    /**
     * Identifier used both by the listener and by enviar.
     */
    static final ResourceLocation ID = new ResourceLocation("belrebex", "tienda");

    /** Lo último que respondió el server: lo usa "abrir" sin volver a pedir. */
    private static DatosTienda ultimo;

    private CanalTienda() {}

    /**
     * The channel announces "1" but accepts any protocol version from either side.
     */
    static void registrar() {
        EventNetworkChannel canal = NetworkRegistry.ChannelBuilder.named(ID)
                .networkProtocolVersion(() -> Integer.toString(1))
                .clientAcceptedVersions(v -> true).serverAcceptedVersions(v -> true)
                .eventNetworkChannel();
        canal.addListener(CanalTienda::recibir);
    }

    /**
     * A null payload is skipped. Otherwise the bytes become a UTF-8 string before queueing.
     */
    private static void recibir(NetworkEvent.ServerCustomPayloadEvent evento) {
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
        // The head is trimmed but the body is not, so whitespace and later lines reach DatosTienda
        // unchanged.
        String cabeza = corte < 0 ? texto.trim() : texto.substring(0, corte).trim();
        String cuerpo = corte < 0 ? "" : texto.substring(corte + 1);

        if (cabeza.equals("datos")) {
            try { ultimo = DatosTienda.desdeJson(cuerpo); }
            catch (RuntimeException e) {
                // Llegó roto: se cuenta, no se cae.
                LogUtils.getLogger().warn("belrebex: la tienda llego roto: {}", e.toString());
                // On failure the previous ultimo stays and no refresh happens.
                return;
            }
            // Refreshes only a live screen that is not a test one.
            if (mc.f_91080_ instanceof PantallaTienda p && !p.dePrueba()) p.refrescar(ultimo);

        } else if (cabeza.startsWith("abrir")) {
            // Without data from an earlier "datos" message there is nothing to open.
            if (ultimo == null) return;
            // "abrir <estante>" aterriza en ese estante.
            String pestana = cabeza.length() > 6 ? cabeza.substring(6).trim() : "";
            // The shelf name is whatever follows "abrir ": "abrir armas" gives "armas", and a bare
            // "abrir" gives "". An open screen just moves to that shelf.
            if (mc.f_91080_ instanceof PantallaTienda p && !p.dePrueba()) {
                // ¿Ya está comprando? — se va a ese estante sin rehacer la pantalla.
                p.irAEstante(pestana);
            } else {
                // Otherwise a new screen opens at that shelf.
                mc.m_91152_(new PantallaTienda(ultimo, pestana));
            }

        } else if (cabeza.startsWith("resultado")
                && mc.f_91080_ instanceof PantallaTienda p && !p.dePrueba()) {
            // Success only when the head ends in "ok", as in "resultado ok".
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
