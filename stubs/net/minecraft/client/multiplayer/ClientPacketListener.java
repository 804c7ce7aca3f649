package net.minecraft.client.multiplayer;

import anfitrion.Registro;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket;

/** Stand-in de net.minecraft.client.multiplayer.ClientPacketListener: lo que se manda al servidor queda en el Registro. */
public class ClientPacketListener {
    /** La lista de jugadores del servidor; la llena el anfitrion. */
    public final List<PlayerInfo> conectados = new ArrayList<>();

    public void m_104955_(Packet<?> paquete) {
        if (paquete instanceof ServerboundCustomPayloadPacket p) Registro.enviado(p.canal + " " + p.datos.texto());
        else Registro.enviado(paquete.getClass().getSimpleName());
    }

    public void m_246623_(String comando) {
        Registro.enviado("/" + comando);
    }

    public Collection<PlayerInfo> m_105142_() {
        return conectados;
    }
}
