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

/** El menú: los datos vienen del server si los manda; si no, se usan los del cliente. */
final class CanalMenu {

    static final ResourceLocation ID = new ResourceLocation("belrebex", "menu");

    /** El último JSON válido que llegó del server. */
    private static String ultimo;

    private CanalMenu() {}

    static void registrar() {
        EventNetworkChannel canal = NetworkRegistry.ChannelBuilder.named(ID)
                .networkProtocolVersion(() -> Integer.toString(1))
                .clientAcceptedVersions(v -> true).serverAcceptedVersions(v -> true)
                .eventNetworkChannel();
        canal.addListener(CanalMenu::recibir);
    }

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

    private static void mensaje(String texto) {
        int corte = texto.indexOf('\n');
        // Only a message whose trimmed first line is exactly "datos" counts. Text without a
        // newline, or with any other header, is ignored.
        if (corte < 0 || !texto.substring(0, corte).trim().equals("datos")) return;

        String cuerpo = texto.substring(corte + 1);
        DatosMenu d;
        try {
            // The body is parsed before it is kept, so ultimo only ever holds text that parsed at
            // least once.
            d = DatosMenu.desdeJson(cuerpo);
        } catch (RuntimeException e) {
            // Llegó roto: se cuenta, no se cae.
            LogUtils.getLogger().warn("belrebex: el menu llego roto: {}", e.toString());
            return;
        }
        // The raw JSON is stored rather than d, and datos() parses it again on every call.
        ultimo = cuerpo;

        if (Minecraft.m_91087_().f_91080_ instanceof PantallaMenu p && !p.dePrueba()) {
            // Only a live screen is refreshed. A dePrueba screen, or no PantallaMenu at all, is
            // left as is.
            p.refrescar(d);          // ya está abierto, llegó mientras navegaba
        }
    }

    /** Los datos que tiene a la mano: lo del server si ya llegó, los propios si no. */
    static DatosMenu datos() {
        // If the stored text fails to parse, it is thrown away, and the client's own data is used
        // until a new valid "datos" arrives.
        if (ultimo != null) {
            try { return DatosMenu.desdeJson(ultimo); }
            catch (RuntimeException e) { ultimo = null; }
        }
        return DatosMenu.delCliente();
    }

    /** Vuelve a los datos propios hasta que el server mande otros. */
    static void olvidar() { ultimo = null; }

    /** Le pide el menú al server. */
    static void pedir() {
        ClientPacketListener conexion = Minecraft.m_91087_().m_91403_();
        if (conexion != null) {
            // The request body is always the fixed text "pedir".
            conexion.m_104955_(new ServerboundCustomPayloadPacket(ID, new FriendlyByteBuf(
                    Unpooled.wrappedBuffer("pedir".getBytes(StandardCharsets.UTF_8)))));
        }
    }
}
