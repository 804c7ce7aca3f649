/*
 * Receives perfil data from the server as UTF-8 text, keeps the last parsed DatosPerfil, and
 * drives PantallaPerfil. mensaje splits the head line from the body. "datos" replaces the stored
 * data and refreshes a live screen, "abrir" opens the screen or moves it to a tab, and "resultado"
 * forwards an outcome. olvidar drops the stored data.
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

/** El perfil, tal como lo manda el server. */
final class CanalPerfil {

    static final ResourceLocation ID = new ResourceLocation("belrebex", "perfil");

    /**
     * Last successfully parsed perfil. It is null until the first valid "datos" message, and again
     * after olvidar.
     */
    private static DatosPerfil ultimo;

    private CanalPerfil() {}

    /**
     * Protocol version "1" is announced, but any version is accepted on both sides.
     */
    static void registrar() {
        EventNetworkChannel canal = NetworkRegistry.ChannelBuilder.named(ID)
                .networkProtocolVersion(() -> Integer.toString(1))
                .clientAcceptedVersions(v -> true).serverAcceptedVersions(v -> true)
                .eventNetworkChannel();
        canal.addListener(CanalPerfil::recibir);
    }

    /**
     * Reads the whole payload now, queues mensaje, and marks the packet handled.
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
     * For "abrir ajustes" the head is "abrir ajustes" and the body is empty, since the text has no
     * newline.
     */
    static void mensaje(String texto) {
        Minecraft mc = Minecraft.m_91087_();
        int corte = texto.indexOf('\n');
        String cabeza = corte < 0 ? texto.trim() : texto.substring(0, corte).trim();
        String cuerpo = corte < 0 ? "" : texto.substring(corte + 1);

        if (cabeza.equals("datos")) {
            try { ultimo = DatosPerfil.desdeJson(cuerpo); }
            catch (RuntimeException e) {
                // Llegó roto: se cuenta, no se cae.
                LogUtils.getLogger().warn("belrebex: el perfil llego roto: {}", e.toString());
                // A parse failure keeps the old perfil.
                return;
            }
            if (mc.f_91080_ instanceof PantallaPerfil p && !p.dePrueba()) p.refrescar(ultimo);

        } else if (cabeza.startsWith("abrir")) {
            // "abrir [pestaña]" — el pedido del server puede traer en qué pestaña aterrizar.
            if (ultimo == null) return;
            // substring(6) removes "abrir ", so "abrir ajustes" gives "ajustes". Plain "abrir" has
            // length 5 and gives "".
            String pestana = cabeza.length() > 6 ? cabeza.substring(6).trim() : "";
            if (mc.f_91080_ instanceof PantallaPerfil p && !p.dePrueba()) {
                // ¿Ya lo estaba viendo? — se va a esa pestaña sin rehacer el perfil entero.
                p.irAPestana(pestana);
            } else {
                // With no live PantallaPerfil that is not a test one, a new one is built from the
                // stored data.
                mc.m_91152_(new PantallaPerfil(ultimo, pestana));
            }

        } else if (cabeza.startsWith("resultado")
                && mc.f_91080_ instanceof PantallaPerfil p && !p.dePrueba()) {
            // A head ending in "ok" counts as success, and the trimmed body is passed along.
            p.resultado(cabeza.endsWith("ok"), cuerpo.trim());
        }
    }

    /** Borra lo recibido del server. */
    static void olvidar() { ultimo = null; }

    static void enviar(String texto) {
        // Nothing is sent when there is no connection.
        ClientPacketListener conexion = Minecraft.m_91087_().m_91403_();
        if (conexion != null) {
            conexion.m_104955_(new ServerboundCustomPayloadPacket(ID, new FriendlyByteBuf(
                    Unpooled.wrappedBuffer(texto.getBytes(StandardCharsets.UTF_8)))));
        }
    }
}
