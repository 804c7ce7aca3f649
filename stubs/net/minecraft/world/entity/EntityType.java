package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Stand-in de net.minecraft.world.entity.EntityType: solo lo que el mod usa. toString() es el id. */
public class EntityType<T extends Entity> {
    private static final Map<String, EntityType<?>> TODOS = new HashMap<>();

    public static final EntityType<Player> PLAYER = new EntityType<>("minecraft:player", null, 0.6f, 1.8f, 1.62f);
    public static final EntityType<ArmorStand> ARMOR_STAND =
            new EntityType<>("minecraft:armor_stand", ArmorStand::new, 0.5f, 1.975f, 1.7775f);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("minecraft:item", ItemEntity::new, 0.25f, 0.25f, 0.2125f);
    // ZOMBIE.
    public static final EntityType<Zombie> f_20501_ = new EntityType<>("minecraft:zombie", Zombie::new, 0.6f, 1.95f, 1.74f);
    static {
        // Los cuerpos que nombran los datos del mod y sus pruebas, como criaturas sin mas.
        for (Object[] t : new Object[][] {{"bee", 0.7f, 0.6f}, {"blaze", 0.6f, 1.8f}, {"husk", 0.6f, 1.95f},
                {"ravager", 1.95f, 2.2f}, {"skeleton", 0.6f, 1.99f}, {"spider", 1.4f, 0.9f}, {"stray", 0.6f, 1.99f},
                {"witch", 0.6f, 1.95f}, {"wither_skeleton", 0.7f, 2.4f}}) {
            // Each of these ids builds a plain LivingEntity here, not the game's own class for
            // that creature, so instanceof checks on those classes never match.
            new EntityType<LivingEntity>("minecraft:" + t[0], LivingEntity::new, (float) t[1], (float) t[2], 0.85f * (float) t[2]);
        }
    }

    private final String id;
    private final BiFunction<EntityType<T>, Level, T> fabrica;
    final float ancho, alto, ojos;

    private EntityType(String id, BiFunction<EntityType<T>, Level, T> fabrica, float ancho, float alto, float ojos) {
        this.id = id;
        this.fabrica = fabrica;
        this.ancho = ancho;
        this.alto = alto;
        this.ojos = ojos;
        TODOS.put(id, this);
    }

    /** byString: solo los tipos de arriba. */
    public static Optional<EntityType<?>> m_20632_(String id) {
        return Optional.ofNullable(TODOS.get(id.contains(":") ? id : "minecraft:" + id));
    }

    /** create: una entidad nueva de este tipo, o null para el jugador. */
    public T m_20615_(Level nivel) {
        return fabrica == null ? null : fabrica.apply(this, nivel);
    }

    @Override
    public String toString() { return id; }
}
