package net.minecraft.network.protocol;

/** Stand-in de net.minecraft.network.protocol.Packet: solo la marca de paquete. */
public interface Packet<T> {
}
