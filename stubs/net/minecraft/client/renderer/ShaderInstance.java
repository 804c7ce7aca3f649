package net.minecraft.client.renderer;

/** Stand-in de net.minecraft.client.renderer.ShaderInstance: solo lo que el mod usa (el tipo que va a setShader). */
public class ShaderInstance {
}
