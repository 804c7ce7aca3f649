package net.minecraft.client.renderer;

/** Stand-in de net.minecraft.client.renderer.PostChain: solo lo que el mod usa (el efecto de pantalla puesto). */
public class PostChain {
}
