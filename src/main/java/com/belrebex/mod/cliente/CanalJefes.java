/*
 * Handles the belrebex:jefes channel on the client. A boss path arrives split across several
 * "camino i/n" payloads, and boss records arrive one per "ficha" payload. recibir queues mensaje
 * on the client thread. Path chunks collect in llegando until the last one, then parse into a new
 * DatosJefes that keeps earlier fichas and becomes ultimo. "abrir" builds PantallaCamino or
 * PantallaJefe from ultimo, while "resultado" and "cerrar" reach a held non-dePrueba PantallaJefe.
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
 * El canal de los jefes (belrebex:jefes).
 *
 * El camino llega por entregas ("camino i/n"); las fichas, de una en una.
 */
final class CanalJefes {
    static final ResourceLocation ID = new ResourceLocation("belrebex", "jefes");
    /** El camino por entregas que va llegando. */
    private static StringBuilder llegando;
    /** Lo último que llegó, para reabrir la pantalla. */
    private static DatosJefes ultimo;

    private CanalJefes() {}

    static void registrar() {
        EventNetworkChannel canal = NetworkRegistry.ChannelBuilder.named(ID)
                .networkProtocolVersion(() -> Integer.toString(1))
                .clientAcceptedVersions(v -> true)
                .serverAcceptedVersions(v -> true)
                .eventNetworkChannel();
        canal.addListener(CanalJefes::recibir);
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
            if (cabeza.startsWith("camino ")) {
                // For "camino 2/3", the text after the 7-character prefix splits to {"2","3"}, so
                // i is 2 and n is 3. A missing part or a non-number throws into the catch.
                String[] parte = cabeza.substring(7).trim().split("/");
                int i = Integer.parseInt(parte[0]);
                int n = Integer.parseInt(parte[1]);
                // Chunk 1 always starts a fresh buffer, discarding any half-received path.
                if (i == 1) {
                    llegando = new StringBuilder();
                }
                // A chunk that arrives with no chunk 1 before it is ignored.
                if (llegando == null) {
                    return;
                }
                llegando.append(cuerpo);
                // Only when i reaches n is the joined text parsed; for "1/1" the single body is
                // parsed at once.
                if (i < n) {
                    return;
                }
                String json = llegando.toString();
                // Cleared before parsing, so after a failed parse any later chunks are ignored
                // until a new chunk 1.
                llegando = null;
                DatosJefes nuevo = DatosJefes.camino(json);
                // Las fichas ya recibidas se conservan en el camino nuevo.
                if (ultimo != null) {
                    // If the new path already holds an id, putAll overwrites it with the older
                    // record.
                    nuevo.fichas.putAll(ultimo.fichas);
                }
                ultimo = nuevo;
                if (mc.f_91080_ instanceof PantallaCamino p && !p.dePrueba()) {
                    p.refrescar(ultimo);
                }
                return;
            }

            if (cabeza.equals("ficha")) {
                DatosJefes.Ficha f = DatosJefes.ficha(cuerpo);
                if (ultimo == null) {
                    // A ficha may come before any path; this empty DatosJefes holds it so the next
                    // path can merge it.
                    ultimo = new DatosJefes();
                }
                // Keyed by id, so a repeated ficha replaces the earlier one.
                ultimo.fichas.put(f.id(), f);
                if (mc.f_91080_ instanceof PantallaJefe p && !p.dePrueba()) {
                    p.llego(f);
                }
                return;
            }

            if (cabeza.startsWith("abrir")) {
                if (ultimo == null) {
                    return;
                }
                // "abrir camino" builds the path screen, with an optional third word or null.
                // "abrir <id> altar" builds the boss screen for that id with true. Any other form
                // does nothing, and unlike the other commands, neither checks what f_91080_ holds
                // first.
                String[] p = cabeza.split("\\s+");
                if (p.length >= 2 && p[1].equals("camino")) {
                    mc.m_91152_(new PantallaCamino(ultimo, p.length >= 3 ? p[2] : null));
                    return;
                }
                if (p.length >= 3 && p[2].equals("altar")) {
                    mc.m_91152_(new PantallaJefe(ultimo, p[1], true));
                }
                return;
            }

            if (cabeza.startsWith("resultado")) {
                if (mc.f_91080_ instanceof PantallaJefe p && !p.dePrueba()) {
                    p.resultado(cabeza.endsWith("ok"), cuerpo.trim());
                }
                return;
            }

            if (cabeza.equals("cerrar")) {
                if (mc.f_91080_ instanceof PantallaJefe p && !p.dePrueba()) {
                    p.invocado();
                }
            }
        } catch (RuntimeException e) {
            // Un paquete viejo o defectuoso del servidor no tumba el juego.
            LogUtils.getLogger().warn("belrebex: los jefes llegaron rotos ({}): {}", cabeza, e.toString());
        }
    }

    /** Lo último que se recibió, o null. */
    static DatosJefes datos() {
        return ultimo;
    }

    /** Borra lo recibido, también el camino a medio llegar. */
    static void olvidar() {
        llegando = null;
        ultimo = null;
    }

    static void enviar(String texto) {
        ClientPacketListener conexion = Minecraft.m_91087_().m_91403_();
        if (conexion != null) {
            conexion.m_104955_(new ServerboundCustomPayloadPacket(ID,
                    new FriendlyByteBuf(Unpooled.wrappedBuffer(texto.getBytes(StandardCharsets.UTF_8)))));
        }
    }
}
