package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/** Stand-in de net.minecraft.network.FriendlyByteBuf: envuelve un ByteBuf de netty; solo lo que el mod usa. */
public class FriendlyByteBuf {
    /**
     * Wraps the buffer, where the game's class extends ByteBuf.
     */
    private final ByteBuf fuente;

    public FriendlyByteBuf(ByteBuf fuente) {
        this.fuente = fuente;
    }

    public int readableBytes() {
        return fuente.readableBytes();
    }

    public FriendlyByteBuf readBytes(byte[] destino) {
        fuente.readBytes(destino);
        return this;
    }

    /** Para el anfitrion: los bytes que quedan, como UTF-8, sin consumirlos. */
    public String texto() {
        return fuente.toString(StandardCharsets.UTF_8);
    }
}
