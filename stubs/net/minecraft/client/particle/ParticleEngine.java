package net.minecraft.client.particle;

import anfitrion.Registro;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.particles.ParticleOptions;

/** Stand-in de net.minecraft.client.particle.ParticleEngine: solo lo que el mod usa. Guarda las particulas vivas, las avanza cada tic hasta su vida y anota cuantas dibuja de cada tipo: las del juego por su id, las del mod por su modo de dibujo. */
public class ParticleEngine {
    private final List<Particle> vivas = new ArrayList<>();

    /** add. */
    public void m_107344_(Particle particula) {
        vivas.add(particula);
    }

    /** createParticle: la particula del juego para esas opciones entra a las vivas. */
    public Particle m_107370_(ParticleOptions tipo, double x, double y, double z, double vx, double vy, double vz) {
        // Any options give a particle here. The game builds it through the provider registered for
        // its type and gives null when there is none.
        Particle p = new DelJuego(tipo, x, y, z);
        m_107344_(p);
        return p;
    }

    /** Gancho del anfitrion: un tic; las que cumplieron su vida se van. */
    public void tic() {
        vivas.removeIf(p -> {
            p.m_5989_();
            return p.f_107224_ > p.f_107225_;
        });
    }

    /** Gancho del anfitrion: el cuadro, sin GPU; anota cuantas hay de cada tipo. */
    public void dibujar() {
        Map<String, Integer> n = new TreeMap<>();
        for (Particle p : vivas) n.merge(String.valueOf(p instanceof DelJuego j ? j.tipo : p.m_7556_()), 1, Integer::sum);
        n.forEach((tipo, k) -> Registro.mundo("particulas " + tipo + ": " + k));
    }

    /** Gancho del anfitrion: otro mundo, sin las particulas del anterior. */
    public void limpiar() {
        vivas.clear();
    }

    /** Una particula del juego (llama, humo, polvo…): vive sus tics y se cuenta por su tipo. */
    private static final class DelJuego extends Particle {
        final ParticleOptions tipo;

        DelJuego(ParticleOptions tipo, double x, double y, double z) {
            super(null, x, y, z);
            this.tipo = tipo;
        }

        /** Sin hojas de particulas en el anfitrion. */
        @Override
        public ParticleRenderType m_7556_() {
            return null;
        }
    }
}
