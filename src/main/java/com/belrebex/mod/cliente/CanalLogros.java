/*
 * Receives the logros catalog and progress from the server, keeps the last assembled DatosLogros
 * and drives PantallaLogros. recibir decodes each payload and queues mensaje. Catalog chunks build
 * up in llegando, armar merges catalogo with detalle once both exist, and olvidar clears all of
 * this static state.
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

/** Los logros: catálogo y avance, tal como los manda el server. */
final class CanalLogros {

    static final ResourceLocation ID = new ResourceLocation("belrebex", "logros");

    /** El catálogo puede llegar troceado en varios paquetes ("catalogo i/n"). */
    private static String catalogo, detalle;
    /**
     * Chunks gathered so far. Null means no catalog is being assembled, so stray later chunks are
     * dropped.
     */
    private static StringBuilder llegando;

    /** Último catálogo + detalle armados; lo usa "abrir". */
    private static DatosLogros ultimo;

    private CanalLogros() {}

    /**
     * Announces protocol version "1", accepts any version on either side, and sends every server
     * payload to recibir.
     */
    static void registrar() {
        EventNetworkChannel canal = NetworkRegistry.ChannelBuilder.named(ID)
                .networkProtocolVersion(() -> Integer.toString(1))
                .clientAcceptedVersions(v -> true).serverAcceptedVersions(v -> true)
                .eventNetworkChannel();
        canal.addListener(CanalLogros::recibir);
    }

    /**
     * Copies the readable bytes into a UTF-8 string right away, because the handling runs later
     * through enqueueWork.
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

    /**
     * The head before the first newline picks the action: for "catalogo 2/3\n[...]" the head is
     * "catalogo 2/3" and the body is "[...]".
     */
    static void mensaje(String texto) {
        Minecraft mc = Minecraft.m_91087_();
        int corte = texto.indexOf('\n');
        String cabeza = corte < 0 ? texto.trim() : texto.substring(0, corte).trim();
        String cuerpo = corte < 0 ? "" : texto.substring(corte + 1);

        if (cabeza.startsWith("catalogo ")) {
            // Drops the nine characters of "catalogo ", so "2/3" gives i = 2 and n = 3.
            String[] parte = cabeza.substring(9).trim().split("/");
            int i = Integer.parseInt(parte[0]), n = Integer.parseInt(parte[1]);
            if (i == 1) llegando = new StringBuilder();
            if (llegando == null) return;
            llegando.append(cuerpo);
            // With n = 3, chunks 1/3 and 2/3 only append; 3/3 completes the text and tries to
            // assemble.
            if (i < n) return;
            catalogo = llegando.toString();
            llegando = null;
            armar(mc);

        } else if (cabeza.equals("datos")) {
            // Combines with whatever catalog is already stored, so progress can update without the
            // catalog being sent again.
            detalle = cuerpo;
            armar(mc);

        } else if (cabeza.equals("abrir")) {
            if (ultimo == null) return;
            // Si ya está abierta no se toca; si no, se abre con lo guardado.
            if (!(mc.f_91080_ instanceof PantallaLogros p) || p.dePrueba()) {
                mc.m_91152_(new PantallaLogros(ultimo, ""));
            }

        } else if (cabeza.startsWith("resultado")
                && mc.f_91080_ instanceof PantallaLogros p && !p.dePrueba()) {
            // Success comes from the head's ending: "resultado ok" gives true, and anything else
            // gives false.
            p.resultado(cabeza.endsWith("ok"), cuerpo.trim());
        }
    }

    /** Catálogo + detalle en mano → los datos al día (y la pantalla, si está viva, se refresca). */
    private static void armar(Minecraft mc) {
        if (catalogo == null || detalle == null) return;
        try {
            // The catalog becomes the value of "catalog" and detalle is spliced in as further
            // members: "[1]" and "\"x\":2" yield {"catalog":[1],"x":2}.
            ultimo = DatosLogros.desdeJson("{\"catalog\":" + catalogo + "," + detalle + "}");
        } catch (RuntimeException e) {
            // Llegó roto: se cuenta, no se cae.
            LogUtils.getLogger().warn("belrebex: los logros llegaron rotos: {}", e.toString());
            // On failure the previous ultimo stays in place.
            return;
        }
        if (mc.f_91080_ instanceof PantallaLogros p && !p.dePrueba()) p.refrescar(ultimo);
    }

    /** Borra todo lo recibido del server. */
    static void olvidar() {
        catalogo = null;
        detalle = null;
        llegando = null;
        ultimo = null;
    }

    static void enviar(String texto) {
        // With no connection the text is dropped; otherwise its UTF-8 bytes go out raw on this
        // channel.
        ClientPacketListener conexion = Minecraft.m_91087_().m_91403_();
        if (conexion != null) {
            conexion.m_104955_(new ServerboundCustomPayloadPacket(ID, new FriendlyByteBuf(
                    Unpooled.wrappedBuffer(texto.getBytes(StandardCharsets.UTF_8)))));
        }
    }
}
