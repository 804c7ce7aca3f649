package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Stand-in de net.minecraft.core.particles.DustParticleOptions: polvo de un color y tamaño. */
public class DustParticleOptions implements ParticleOptions {

    /**
     * Keeps neither color nor scale, unlike the game.
     */
    public DustParticleOptions(Vector3f color, float escala) {
    }

    /** El id del tipo (writeToString añade el color y el tamaño; aqui no se muestran). */
    @Override
    public String toString() {
        return "minecraft:dust";
    }
}
