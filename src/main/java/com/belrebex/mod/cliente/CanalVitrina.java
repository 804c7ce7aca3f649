/*
 * Receives server text messages for the showcase on its own channel and reassembles a JSON state
 * that arrives split into numbered pieces. It keeps the last parsed state and uses it to open,
 * refresh or report results to a PantallaVitrina. registrar hooks recibir to the channel. recibir
 * decodes the payload as UTF-8 and queues mensaje on the client thread, which dispatches on the
 * message's first line. The static llegando and ultimo are shared across messages and cleared by
 * olvidar, while enviar writes replies back on the same channel.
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
 * Cliente de la vitrina: recibe el estado, lo entrega a la
 * {@link PantallaVitrina} y envia de vuelta las respuestas.
 */
final class CanalVitrina {
    /**
     * The same id names the incoming listener channel and the outgoing reply packets.
     */
    static final ResourceLocation ID = new ResourceLocation("belrebex", "vitrina");

    /**
     * Holds the bodies of "datos" pieces from piece 1 up to the last; null means no transfer is
     * under way.
     */
    private static StringBuilder llegando;
    /**
     * Last state that parsed without error; "abrir" does nothing while it is null.
     */
    private static DatosVitrina ultimo;

    private CanalVitrina() {
    }

    static void registrar() {
        // Both version predicates accept anything, so a version mismatch never rejects the
        // channel.
        EventNetworkChannel canal = NetworkRegistry.ChannelBuilder
                .named(ID)
                .networkProtocolVersion(() -> Integer.toString(1))
                .clientAcceptedVersions(v -> true)
                .serverAcceptedVersions(v -> true)
                .eventNetworkChannel();
        canal.addListener(CanalVitrina::recibir);
    }

    private static void recibir(NetworkEvent.ServerCustomPayloadEvent evento) {
        NetworkEvent.Context ctx = evento.getSource().get();
        FriendlyByteBuf buf = evento.getPayload();
        if (buf == null) {
            return;
        }
        // Decoding here means the queued task captures only the finished string, not the buffer.
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        String texto = new String(bytes, StandardCharsets.UTF_8);
        // mensaje touches the current screen, so it runs through enqueueWork on the client thread
        // instead of the network thread.
        ctx.enqueueWork(() -> mensaje(texto));
        ctx.setPacketHandled(true);
    }

    static void mensaje(String texto) {
        Minecraft mc = Minecraft.m_91087_();
        // The first line is the header and the rest is the body, so "datos 2/3\n{..." gives cabeza
        // "datos 2/3". Without a newline the whole trimmed text is the header and the body is
        // empty.
        int corte = texto.indexOf('\n');
        String cabeza = corte < 0 ? texto.trim() : texto.substring(0, corte).trim();
        String cuerpo = corte < 0 ? "" : texto.substring(corte + 1);

        if (cabeza.startsWith("datos ")) {
            // "datos 2/3" splits into ["2","3"], giving i=2 and n=3.
            String[] parte = cabeza.substring(6).trim().split("/");
            int i = Integer.parseInt(parte[0]);
            int n = Integer.parseInt(parte[1]);
            // Piece 1 always starts a fresh buffer, discarding any unfinished one.
            if (i == 1) {
                llegando = new StringBuilder();
            }
            // Pieces that arrive with no piece 1 before them are dropped.
            if (llegando == null) {
                return;
            }
            llegando.append(cuerpo);
            // With n=3, pieces 1 and 2 only append, and the JSON is parsed when piece 3 arrives.
            if (i < n) {
                return;
            }
            String json = llegando.toString();
            // The buffer is cleared before parsing, so a failed parse leaves nothing half-built
            // behind.
            llegando = null;
            try {
                ultimo = DatosVitrina.desdeJson(json);
            } catch (RuntimeException e) {
                LogUtils.getLogger().warn("belrebex: la vitrina llego rota: {}",
                        e.toString());
                // On failure ultimo keeps its previous state.
                return;
            }
            // Only a real, non-test showcase that is already open is refreshed.
            if (mc.f_91080_ instanceof PantallaVitrina p && !p.dePrueba()) {
                p.refrescar(ultimo);
            }
        } else if (cabeza.startsWith("abrir")) {
            if (ultimo == null) {
                return;
            }
            // "abrir X" yields jefe "X", and a bare "abrir" yields "".
            String jefe = cabeza.length() > 6 ? cabeza.substring(6).trim() : "";
            if (mc.f_91080_ instanceof PantallaVitrina p && !p.dePrueba()) {
                return; // ya la tiene abierta
            }
            mc.m_91152_(new PantallaVitrina(ultimo, jefe));
        } else if (cabeza.startsWith("resultado")) {
            // The result counts as success only when the header ends in "ok", and the trimmed body
            // is passed along.
            if (mc.f_91080_ instanceof PantallaVitrina p && !p.dePrueba()) {
                p.resultado(cabeza.endsWith("ok"), cuerpo.trim());
            }
        }
    }

    /**
     * After this, "abrir" is ignored until a complete "datos" transfer arrives again.
     */
    static void olvidar() {
        llegando = null;
        ultimo = null;
    }

    /**
     * Sends the text as raw UTF-8 on the showcase channel. It is silently skipped when there is no
     * connection.
     */
    static void enviar(String texto) {
        ClientPacketListener conexion = Minecraft.m_91087_().m_91403_();
        if (conexion == null) {
            return;
        }
        conexion.m_104955_(new ServerboundCustomPayloadPacket(ID,
                new FriendlyByteBuf(Unpooled.wrappedBuffer(
                        texto.getBytes(StandardCharsets.UTF_8)))));
    }
}
