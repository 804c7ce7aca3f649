package net.minecraft.core.particles;

/** Stand-in de net.minecraft.core.particles.ParticleOptions: lo que se le pasa al mundo para soltar una particula. */
public interface ParticleOptions {
}
