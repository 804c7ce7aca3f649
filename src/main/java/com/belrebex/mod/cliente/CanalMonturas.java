/*
 * Receives mount and stable data from the server and routes it by the first word of the head line.
 * Mount updates go to Monturas.INSTANCIA, while stable data is parsed into DatosEstablo and drives
 * PantallaEstablo. Any arriving message sets conServer, which olvidar resets together with the
 * stored stable.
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

/** Las monturas y el establo, tal como los manda el server. */
final class CanalMonturas {

    static final ResourceLocation ID = new ResourceLocation("belrebex", "monturas");

    /** Último establo que llegó: lo usa "abrir", y la pantalla abierta se refresca con él. */
    private static DatosEstablo establo;

    /** ¿Hay un Belrebex del otro lado? Se enciende con el primer mensaje que llega. */
    private static boolean conServer;

    private CanalMonturas() {}

    static void registrar() {
        EventNetworkChannel canal = NetworkRegistry.ChannelBuilder.named(ID)
                .networkProtocolVersion(() -> Integer.toString(1))
                .clientAcceptedVersions(v -> true).serverAcceptedVersions(v -> true)
                .eventNetworkChannel();
        canal.addListener(CanalMonturas::recibir);
    }

    /**
     * Decodes the payload to UTF-8 immediately and defers mensaje to the game thread through
     * enqueueWork.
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
        // Set before parsing, so even a broken message counts as a server being present.
        conServer = true;
        Minecraft mc = Minecraft.m_91087_();
        int corte = texto.indexOf('\n');
        String cabeza = corte < 0 ? texto.trim() : texto.substring(0, corte).trim();
        String cuerpo = corte < 0 ? "" : texto.substring(corte + 1);
        try {
            // Only the head's first word selects the case, so "m 12" picks "m". Unknown words
            // match no case and do nothing.
            switch (cabeza.split(" ")[0]) {
                // These cases receive the full text, head included, not just the body.
                case "todo", "m", "x" -> Monturas.INSTANCIA.mensaje(texto);

                case "yo" -> Monturas.INSTANCIA.yo(cuerpo);

                case "establo" -> {
                    // If parsing throws, the catch below logs it and the previous establo is kept,
                    // because the assignment never happens.
                    establo = DatosEstablo.desdeJson(cuerpo);
                    if (mc.f_91080_ instanceof PantallaEstablo p && !p.dePrueba()) p.refrescar(establo);
                }

                case "abrir" -> {
                    if (establo == null) break;   // sin establo no hay qué abrir
                    if (!(mc.f_91080_ instanceof PantallaEstablo p) || p.dePrueba()) {
                        // An open stable screen that is not a test one is left as it is rather
                        // than rebuilt.
                        mc.m_91152_(new PantallaEstablo(establo, null));
                    }
                }

                case "resultado" -> {
                    if (mc.f_91080_ instanceof PantallaEstablo p && !p.dePrueba()) {
                        // "resultado ok" reports success and any other ending reports failure; the
                        // trimmed body is passed along either way.
                        p.resultado(cabeza.endsWith("ok"), cuerpo.trim());
                    }
                }
            }
        } catch (RuntimeException e) {
            // Llegó roto: se cuenta, no se cae.
            LogUtils.getLogger().warn("belrebex: las monturas llegaron rotas ({}): {}", cabeza, e.toString());
        }
    }

    /** ¿Hay un Belrebex del otro lado? */
    static boolean conServer() { return conServer; }

    /** Borra todo lo recibido del server. */
    static void olvidar() {
        // Resets conServer, so no server is assumed until the next message arrives.
        establo = null;
        conServer = false;
    }

    static void enviar(String texto) {
        // With no connection the text is dropped without error.
        ClientPacketListener conexion = Minecraft.m_91087_().m_91403_();
        if (conexion != null) {
            conexion.m_104955_(new ServerboundCustomPayloadPacket(ID, new FriendlyByteBuf(
                    Unpooled.wrappedBuffer(texto.getBytes(StandardCharsets.UTF_8)))));
        }
    }
}
