/*
 * Handles the belrebex:arbol custom-payload channel on the client. registrar hooks recibir, which
 * copies each payload into a UTF-8 string and queues mensaje on the client thread. mensaje treats
 * the first line as the command and the rest as the body. An "arbol" body replaces the static
 * datos, "estado" bodies update it, and "abrir" or "resultado" act on PantallaArbol. olvidar
 * clears datos, so "estado" and "abrir" do nothing until a new "arbol" arrives.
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
 * El canal del árbol (belrebex:arbol).
 */
final class CanalArbol {
    static final ResourceLocation ID = new ResourceLocation("belrebex", "arbol");
    /** El árbol recibido por última vez, o null antes de recibirlo. */
    private static DatosArbol datos;

    private CanalArbol() {}

    /** El árbol recibido, o null. */
    static DatosArbol datos() {
        return datos;
    }

    static void registrar() {
        // The accept lambdas return true for any version string, so the "1" version never blocks a
        // peer.
        EventNetworkChannel canal = NetworkRegistry.ChannelBuilder.named(ID)
                .networkProtocolVersion(() -> Integer.toString(1))
                .clientAcceptedVersions(v -> true)
                .serverAcceptedVersions(v -> true)
                .eventNetworkChannel();
        canal.addListener(CanalArbol::recibir);
    }

    private static void recibir(NetworkEvent.ServerCustomPayloadEvent evento) {
        NetworkEvent.Context ctx = evento.getSource().get();
        FriendlyByteBuf buf = evento.getPayload();
        if (buf == null) {
            return;
        }
        // The bytes become a String before queuing, so the queued work never reads the buffer
        // after this handler returns.
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        String texto = new String(bytes, StandardCharsets.UTF_8);
        ctx.enqueueWork(() -> mensaje(texto));
        ctx.setPacketHandled(true);
    }

    /** Un paquete del servidor, ya en el hilo cliente. */
    static void mensaje(String texto) {
        Minecraft mc = Minecraft.m_91087_();
        // For "estado\nx=1", corte is 6, cabeza is "estado" and cuerpo is "x=1". With no newline,
        // the trimmed whole text is the command and cuerpo is empty.
        int corte = texto.indexOf('\n');
        String cabeza = corte < 0 ? texto.trim() : texto.substring(0, corte).trim();
        String cuerpo = corte < 0 ? "" : texto.substring(corte + 1);
        try {
            if (cabeza.equals("arbol")) {
                datos = DatosArbol.desdeForma(cuerpo);
                return;
            }
            if (cabeza.equals("estado")) {
                // State that comes before any tree is dropped, not kept for later.
                if (datos != null) {
                    datos.ponerEstado(cuerpo);
                    if (mc.f_91080_ instanceof PantallaArbol p && !p.dePrueba()) {
                        p.refrescar(datos);
                    }
                }
                return;
            }
            if (cabeza.equals("abrir")) {
                // Acts only once the tree and its state are both in. It leaves a non-dePrueba
                // PantallaArbol in f_91080_ alone but replaces a dePrueba one.
                if (datos != null && datos.conEstado && (!(mc.f_91080_ instanceof PantallaArbol p) || p.dePrueba())) {
                    mc.m_91152_(new PantallaArbol(datos));
                }
                return;
            }
            // Success is read from a trailing "ok", so "resultado ok" gives true and "resultado
            // fallo" gives false.
            if (cabeza.startsWith("resultado") && mc.f_91080_ instanceof PantallaArbol p && !p.dePrueba()) {
                p.resultado(cabeza.endsWith("ok"), cuerpo.trim());
            }
        } catch (RuntimeException e) {
            // Un árbol malformado se avisa por el log y se sigue jugando.
            LogUtils.getLogger().warn("belrebex: el arbol llego roto ({}): {}", cabeza, e.toString());
        }
    }

    /** Borra el árbol recibido. */
    static void olvidar() {
        datos = null;
    }

    static void enviar(String texto) {
        ClientPacketListener conexion = Minecraft.m_91087_().m_91403_();
        // With no connection the text is discarded without notice.
        if (conexion != null) {
            conexion.m_104955_(new ServerboundCustomPayloadPacket(ID,
                    new FriendlyByteBuf(Unpooled.wrappedBuffer(texto.getBytes(StandardCharsets.UTF_8)))));
        }
    }
}
