package com.belrebex.mod.cliente;

import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;

/**
 * Canal propio del mod: recibe los mensajes de mascotas y, al entrar, anuncia al servidor los canales del mod, saluda en cada uno
 * y manda la version del mod.
 */
final class Canal {

    /**
     * This is also the pets channel whose messages recibir() takes.
     */
    static final ResourceLocation ID = new ResourceLocation("belrebex", "mascotas");
    static final int VERSION = 1;
    /** Canal estandar para anunciar los canales propios. */
    private static final ResourceLocation REGISTRO = new ResourceLocation("minecraft", "register");

    private Canal() { }

    static void registrar() {
        // Any protocol version is accepted on both sides, so a mismatch never refuses the
        // connection.
        var canal = NetworkRegistry.ChannelBuilder.named(ID)
                .networkProtocolVersion(() -> Integer.toString(VERSION))
                .clientAcceptedVersions(v -> true)   // cualquier version se acepta
                .serverAcceptedVersions(v -> true)   // en ambos lados
                .eventNetworkChannel();
        canal.addListener(Canal::recibir);
    }

    private static void recibir(NetworkEvent.ServerCustomPayloadEvent evento) {
        var ctx = evento.getSource().get();
        FriendlyByteBuf buf = evento.getPayload();
        if (buf == null) return;
        // The bytes are copied into a String now, so the queued task never reads the buffer later.
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        String texto = new String(bytes, StandardCharsets.UTF_8);
        // Al hilo del juego: el payload llega al hilo de red.
        ctx.enqueueWork(() -> Mascotas.INSTANCIA.mensaje(texto));
        ctx.setPacketHandled(true);
    }

    /** Al entrar al juego: anuncia todos los canales del mod en un solo payload de registro, saluda en cada uno y manda la
     *  version del mod. */
    static void saludar() {
        var conexion = Minecraft.m_91087_().m_91403_();
        if (conexion == null) return;
        // The register payload is channel names separated by NUL. It goes first, so the server
        // knows every channel before any greeting arrives. CanalMenu is announced but gets no
        // greeting.
        conexion.m_104955_(new ServerboundCustomPayloadPacket(REGISTRO, texto(ID + "\0" + CanalMapa.ID + "\0" + CanalPase.ID
                + "\0" + CanalMenu.ID + "\0" + CanalPerfil.ID + "\0" + CanalTienda.ID + "\0" + CanalEstilo.ID
                + "\0" + CanalArbol.ID + "\0" + CanalMonturas.ID + "\0" + CanalLogros.ID + "\0" + CanalVitrina.ID
                + "\0" + CanalArsenal.ID + "\0" + CanalJefes.ID + "\0" + CanalKits.ID + "\0" + CanalCofres.ID
                + "\0" + VERSION_ID)));
        // Only this channel's greeting carries VERSION. The others always send "hola 1".
        conexion.m_104955_(new ServerboundCustomPayloadPacket(ID, texto("hola " + VERSION)));
        conexion.m_104955_(new ServerboundCustomPayloadPacket(CanalMapa.ID, texto("hola 1")));
        conexion.m_104955_(new ServerboundCustomPayloadPacket(CanalPase.ID, texto("hola 1")));
        conexion.m_104955_(new ServerboundCustomPayloadPacket(CanalPerfil.ID, texto("hola 1")));
        conexion.m_104955_(new ServerboundCustomPayloadPacket(CanalTienda.ID, texto("hola 1")));
        conexion.m_104955_(new ServerboundCustomPayloadPacket(CanalEstilo.ID, texto("hola 1")));
        conexion.m_104955_(new ServerboundCustomPayloadPacket(CanalArbol.ID, texto("hola 1")));
        conexion.m_104955_(new ServerboundCustomPayloadPacket(CanalMonturas.ID, texto("hola 1")));
        conexion.m_104955_(new ServerboundCustomPayloadPacket(CanalLogros.ID, texto("hola 1")));
        conexion.m_104955_(new ServerboundCustomPayloadPacket(CanalVitrina.ID, texto("hola 1")));
        conexion.m_104955_(new ServerboundCustomPayloadPacket(CanalArsenal.ID, texto("hola 1")));
        conexion.m_104955_(new ServerboundCustomPayloadPacket(CanalJefes.ID, texto("hola 1")));
        conexion.m_104955_(new ServerboundCustomPayloadPacket(CanalKits.ID, texto("hola 1")));
        conexion.m_104955_(new ServerboundCustomPayloadPacket(CanalCofres.ID, texto("hola 1")));
        // La version del mod va al final.
        conexion.m_104955_(new ServerboundCustomPayloadPacket(VERSION_ID, texto(versionDelMod())));
    }

    /** Canal por el que se manda la version del mod. */
    static final ResourceLocation VERSION_ID = new ResourceLocation("belrebex", "version");

    /** La version del mod segun su informacion de carga; "0" si no se encuentra. */
    static String versionDelMod() {
        return ModList.get().getModContainerById("belrebex").map(c -> c.getModInfo().getVersion().toString()).orElse("0");
    }

    private static FriendlyByteBuf texto(String s) {
        // Raw UTF-8 with no length prefix. The receiver reads the whole payload as the text.
        return new FriendlyByteBuf(Unpooled.wrappedBuffer(s.getBytes(StandardCharsets.UTF_8)));
    }
}
