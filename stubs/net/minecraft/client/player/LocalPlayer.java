package net.minecraft.client.player;

import anfitrion.Registro;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

/** Stand-in de net.minecraft.client.player.LocalPlayer: el jugador de este cliente, con su conexion. */
public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener f_108617_;

    public LocalPlayer(ClientLevel nivel, GameProfile perfil, ClientPacketListener conexion) {
        super(nivel, perfil);
        this.f_108617_ = conexion;
    }

    /** Chat o barra de accion: se imprime en el acto. */
    @Override
    public void m_5661_(Component mensaje, boolean barra) {
        Registro.mensaje(barra ? "barra" : "chat", mensaje.getString());
    }
}
