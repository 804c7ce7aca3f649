package net.minecraft.client.particle;

import anfitrion.Registro;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Stand-in de net.minecraft.client.particle.ParticleEngine: solo lo que el mod usa. Guarda las particulas vivas, las avanza cada tic hasta su vida y anota cuantas dibuja de cada tipo. */
public class ParticleEngine {
    private final List<Particle> vivas = new ArrayList<>();

    /** add. */
    public void m_107344_(Particle particula) {
        vivas.add(particula);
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
        for (Particle p : vivas) n.merge(String.valueOf(p.m_7556_()), 1, Integer::sum);
        n.forEach((tipo, k) -> Registro.mundo("particulas " + tipo + ": " + k));
    }

    /** Gancho del anfitrion: otro mundo, sin las particulas del anterior. */
    public void limpiar() {
        vivas.clear();
    }
}
