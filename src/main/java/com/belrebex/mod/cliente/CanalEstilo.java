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
 * El canal del estilo (belrebex:estilo).
 * Como el Arsenal, el cliente no tiene el catálogo: lo recibe del servidor y le manda
 * lo que se elige.
 */
final class CanalEstilo {
    static final ResourceLocation ID = new ResourceLocation("belrebex", "estilo");
    /** Lo último que llegó, para reabrir la pantalla. */
    private static DatosEstilo ultimo;

    private CanalEstilo() {}

    /** Si se ven los de los demás; mientras no han llegado datos, sí. */
    static boolean verOtros() {
        return ultimo == null || ultimo.otros;
    }

    static void registrar() {
        EventNetworkChannel canal = NetworkRegistry.ChannelBuilder.named(ID)
                .networkProtocolVersion(() -> Integer.toString(1))
                .clientAcceptedVersions(v -> true)
                .serverAcceptedVersions(v -> true)
                .eventNetworkChannel();
        canal.addListener(CanalEstilo::recibir);
    }

    /**
     * Runs off the client thread. The bytes become a String before the handling is queued.
     */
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

        if (cabeza.equals("datos")) {
            try {
                // On failure ultimo keeps the previous catalogue and no screen is refreshed.
                ultimo = DatosEstilo.desdeJson(cuerpo);
            } catch (RuntimeException e) {
                LogUtils.getLogger().warn("belrebex: el estilo llego roto: {}", e.toString());
                return;
            }
            if (mc.f_91080_ instanceof PantallaEstilo p && !p.dePrueba()) {
                p.refrescar(ultimo);
            }
        } else if (cabeza.startsWith("abrir")) {
            // Nothing opens before the first "datos".
            if (ultimo == null) {
                return;
            }
            // Lo que sigue a "abrir " es la pestaña a la que saltar.
            String pestana = cabeza.length() > 6 ? cabeza.substring(6).trim() : "";
            // An open real screen only switches tab. Otherwise a new screen opens on that tab.
            if (mc.f_91080_ instanceof PantallaEstilo p && !p.dePrueba()) {
                p.irAClase(pestana);
            } else {
                mc.m_91152_(new PantallaEstilo(ultimo, pestana));
            }
        } else if (cabeza.startsWith("resultado") && mc.f_91080_ instanceof PantallaEstilo p && !p.dePrueba()) {
            // Success depends only on the header ending in "ok".
            p.resultado(cabeza.endsWith("ok"), cuerpo.trim());
        }
    }

    /** Borra lo último recibido. */
    static void olvidar() {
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
