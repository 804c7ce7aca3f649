package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in de net.minecraft.world.entity.Entity: solo lo que el mod usa. La posicion son campos
 * simples: el anfitrion mueve las entidades poniendolas en su sitio.
 */
public class Entity {
    private static int ultimoId;

    private final EntityType<?> tipo;
    private final Level nivel;
    private final int id = ++ultimoId;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    // xo/yo/zo (posicion del tick anterior) y xOld/yOld/zOld.
    public double f_19854_, f_19855_, f_19856_;
    public double f_19790_, f_19791_, f_19792_;
    private float yRot, xRot;
    // yRotO, xRotO.
    public float f_19859_, f_19860_;
    // tickCount.
    public int f_19797_;
    private Vec3 movimiento = Vec3.f_82478_;
    private Component nombre;
    private final Datos datos = new Datos();

    public Entity(EntityType<?> tipo, Level nivel) {
        this.tipo = tipo;
        this.nivel = nivel;
    }

    public EntityType<?> m_6095_() { return tipo; }
    public Level m_9236_() { return nivel; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float v) { yRot = v; }
    public void m_146926_(float v) { xRot = v; }

    public float m_20205_() { return tipo.ancho; }
    public float m_20206_() { return tipo.alto; }
    public AABB m_20191_() {
        double a = tipo.ancho / 2.0;
        return new AABB(x - a, y, z - a, x + a, y + tipo.alto, z + a);
    }

    public double m_20188_() { return y + tipo.ojos; }

    public Vec3 m_20299_(float pt) {
        return new Vec3(f_19854_ + (x - f_19854_) * pt, f_19855_ + (y - f_19855_) * pt + (m_20188_() - y),
                f_19856_ + (z - f_19856_) * pt);
    }

    /** Hacia donde mira, interpolado entre el tick anterior y este. */
    public Vec3 m_20252_(float pt) {
        float pitch = (f_19860_ + (xRot - f_19860_) * pt) * ((float) Math.PI / 180F);
        float yaw = -(f_19859_ + (yRot - f_19859_) * pt) * ((float) Math.PI / 180F);
        double cp = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cp, -Math.sin(pitch), Math.cos(yaw) * cp);
    }

    /** La mirada no choca con los bloques del anfitrion: nunca da con nada. */
    public HitResult m_19907_(double distancia, float pt, boolean fluidos) {
        return new HitResult(m_20299_(pt).m_82549_(m_20252_(pt).m_82490_(distancia)));
    }

    public float m_20270_(Entity otra) { return (float) Math.sqrt(m_20280_(otra)); }
    public double m_20280_(Entity otra) {
        double dx = x - otra.x, dy = y - otra.y, dz = z - otra.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3 m_20184_() { return movimiento; }
    public void m_20334_(double x, double y, double z) { movimiento = new Vec3(x, y, z); }

    /** onGround: en el juego lo deja el movimiento; aqui, si el bloque justo bajo los pies tiene forma de choque. */
    public boolean m_20096_() {
        BlockPos bajo = BlockPos.m_274561_(x, y - 1.0E-3, z);
        return !nivel.m_8055_(bajo).m_60812_(nivel, bajo).m_83281_();
    }

    /** isInWater: si el bloque de sus pies tiene agua. */
    public boolean m_20069_() { return nivel.m_6425_(m_20183_()).m_205070_(FluidTags.f_13131_); }
    /**
     * These five always give false and m_6858_ ignores its argument, while the game's versions
     * read or change the entity's state.
     */
    public boolean m_20145_() { return false; }
    public boolean m_6047_() { return false; }
    public boolean m_6144_() { return false; }
    public boolean m_5833_() { return false; }
    public boolean m_20159_() { return false; }
    public void m_6858_(boolean si) { }

    public boolean m_8077_() { return nombre != null; }
    public Component m_7770_() { return nombre; }
    public void m_6593_(Component c) { nombre = c; }
    /**
     * With no custom name this gives the type id as literal text, such as "minecraft:zombie",
     * while the game gives the type's translatable name.
     */
    public Component m_5446_() { return nombre != null ? nombre : Component.m_237113_(tipo.toString()); }

    public Datos m_20088_() { return datos; }

    /** Stand-in de SynchedEntityData: valores por clave, sin sincronizar con nadie. */
    public static final class Datos {
        private final Map<Dato<?>, Object> valores = new HashMap<>();

        @SuppressWarnings("unchecked")
        public <T> T m_135370_(Dato<T> clave) { return (T) valores.getOrDefault(clave, clave.inicial); }
        public <T> void m_135381_(Dato<T> clave, T valor) { valores.put(clave, valor); }
    }

    /** Stand-in de EntityDataAccessor: una clave con su valor inicial. */
    public static final class Dato<T> {
        final T inicial;

        public Dato(T inicial) { this.inicial = inicial; }
    }
}
