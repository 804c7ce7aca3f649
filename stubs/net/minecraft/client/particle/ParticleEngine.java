package net.minecraft.client.particle;

/** Stand-in de net.minecraft.client.particle.ParticleEngine: solo lo que el mod usa. Sin simulacion: las particulas no se guardan. */
public class ParticleEngine {
    /** add. */
    public void m_107344_(Particle particula) {
    }
}
