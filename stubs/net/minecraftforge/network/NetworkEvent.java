package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in de net.minecraftforge.network.NetworkEvent: solo lo que el mod usa. */
public class NetworkEvent extends Event {
    private final FriendlyByteBuf payload;
    private final Supplier<Context> source;

    public NetworkEvent(FriendlyByteBuf payload, Supplier<Context> source) {
        this.payload = payload;
        this.source = source;
    }

    public FriendlyByteBuf getPayload() {
        return payload;
    }

    public Supplier<Context> getSource() {
        return source;
    }

    /** Un payload del servidor en un canal propio. */
    public static class ServerCustomPayloadEvent extends NetworkEvent {
        public ServerCustomPayloadEvent(FriendlyByteBuf payload, Supplier<Context> source) {
            super(payload, source);
        }
    }

    public static class Context {
        /**
         * El anfitrion entrega en el hilo del juego, asi que la tarea corre en el acto (como Forge si ya esta en ese
         * hilo) y, como toda tarea del juego, si falla queda en el registro y el juego sigue.
         */
        public CompletableFuture<Void> enqueueWork(Runnable tarea) {
            Minecraft.correr(tarea);
            return CompletableFuture.completedFuture(null);
        }

        /**
         * Does nothing: the flag is not stored, unlike Forge, which records it in the context.
         */
        public void setPacketHandled(boolean manejado) {
        }
    }
}
