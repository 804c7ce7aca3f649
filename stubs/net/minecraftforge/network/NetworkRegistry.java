package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.event.EventNetworkChannel;

/** Stand-in de net.minecraftforge.network.NetworkRegistry: solo lo que el mod usa. Guarda los canales por nombre. */
public class NetworkRegistry {
    private static final Map<ResourceLocation, EventNetworkChannel> CANALES = new HashMap<>();

    /** Del anfitrion: un payload del servidor en el canal; false si ningun canal tiene ese nombre. */
    public static boolean entregar(ResourceLocation canal, FriendlyByteBuf datos) {
        EventNetworkChannel c = CANALES.get(canal);
        if (c == null) return false;
        NetworkEvent.Context ctx = new NetworkEvent.Context();
        c.repartir(new NetworkEvent.ServerCustomPayloadEvent(datos, () -> ctx));
        return true;
    }

    public static class ChannelBuilder {
        private final ResourceLocation nombre;

        private ChannelBuilder(ResourceLocation nombre) {
            this.nombre = nombre;
        }

        public static ChannelBuilder named(ResourceLocation nombre) {
            return new ChannelBuilder(nombre);
        }

        // Las versiones no se negocian aqui.
        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> acepta) {
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> acepta) {
            return this;
        }

        public EventNetworkChannel eventNetworkChannel() {
            EventNetworkChannel canal = new EventNetworkChannel();
            // A second channel with the same name replaces the first here, where Forge refuses a
            // duplicate name with an exception.
            CANALES.put(nombre, canal);
            return canal;
        }
    }
}
