package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Stand-in de net.minecraft.client.multiplayer.ClientLevel: el mundo del cliente con sus entidades, que pone el anfitrion. */
public class ClientLevel extends Level {
    private final List<Entity> entidades = new ArrayList<>();

    /** Gancho del anfitrion: una entidad entra al mundo. */
    public void agregar(Entity e) {
        entidades.add(e);
    }

    /** Gancho del anfitrion: una entidad sale del mundo. */
    public void quitar(Entity e) {
        entidades.remove(e);
    }

    public Iterable<Entity> m_104735_() {
        return entidades;
    }

    public List<AbstractClientPlayer> m_6907_() {
        // This builds a new list on every call, so changing it never changes the world; the game's
        // players() hands back the level's own list.
        List<AbstractClientPlayer> jugadores = new ArrayList<>();
        for (Entity e : entidades) if (e instanceof AbstractClientPlayer p) jugadores.add(p);
        return jugadores;
    }

    public Entity m_6815_(int id) {
        for (Entity e : entidades) if (e.m_19879_() == id) return e;
        return null;
    }

    public Player m_46003_(UUID id) {
        for (AbstractClientPlayer p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** Las entidades de esa clase cuya caja toca la caja dada. */
    public <T extends Entity> List<T> m_45976_(Class<T> clase, AABB caja) {
        List<T> halladas = new ArrayList<>();
        for (Entity e : entidades) {
            AABB b = e.m_20191_();
            if (clase.isInstance(e) && b.minX < caja.maxX && b.maxX > caja.minX && b.minY < caja.maxY
                    && b.maxY > caja.minY && b.minZ < caja.maxZ && b.maxZ > caja.minZ) halladas.add(clase.cast(e));
        }
        return halladas;
    }

    /** addParticle: como en el juego, la particula va al motor de particulas. */
    @Override
    public void m_7106_(ParticleOptions p, double x, double y, double z, double vx, double vy, double vz) {
        // Every particle reaches the engine here. The game goes through the level renderer, which
        // can drop particles far from the camera or cut them by the particle setting.
        Minecraft.m_91087_().f_91061_.m_107370_(p, x, y, z, vx, vy, vz);
    }

    /** Un sonido en el sitio: no se oye nada. */
    public void m_7785_(double x, double y, double z, SoundEvent sonido, SoundSource fuente, float volumen, float tono, boolean demora) {
    }
}
