package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in de net.minecraft.world.entity.LivingEntity: solo lo que el mod usa. */
public class LivingEntity extends Entity {
    // yBodyRot, yBodyRotO, yHeadRot, yHeadRotO.
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    // swinging, swingingArm, swingTime.
    public boolean f_20911_;
    public InteractionHand f_20912_;
    public int f_20913_;
    // hurtTime, hurtDuration, deathTime.
    public int f_20916_, f_20917_, f_20919_;
    // oAttackAnim, attackAnim.
    public float f_20920_, f_20921_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    // Nombres de Mojang: el accessor de mixin SinNadoAcostado los escribe.
    public float swimAmount, swimAmountO;
    private final Map<EquipmentSlot, ItemStack> equipo = new EnumMap<>(EquipmentSlot.class);

    public LivingEntity(EntityType<? extends LivingEntity> tipo, Level nivel) {
        super(tipo, nivel);
    }

    public ItemStack m_6844_(EquipmentSlot ranura) { return equipo.getOrDefault(ranura, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot ranura, ItemStack st) { equipo.put(ranura, st); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    /** swing: el golpe dura 6 ticks. */
    public void m_6674_(InteractionHand mano) {
        // The length is fixed at 6 ticks, with half of it at 3, while the game's length changes
        // with haste and mining fatigue.
        if (!f_20911_ || f_20913_ >= 3 || f_20913_ < 0) {
            f_20913_ = -1;
            f_20911_ = true;
            f_20912_ = mano;
        }
    }

    /** updateSwingTime. */
    public void m_21203_() {
        if (f_20911_) {
            if (++f_20913_ >= 6) {
                f_20913_ = 0;
                f_20911_ = false;
            }
        } else {
            f_20913_ = 0;
        }
        f_20921_ = f_20913_ / 6f;
    }

    /**
     * Both always give false here, whatever the entity is doing.
     */
    public boolean m_21255_() { return false; }
    public boolean m_5803_() { return false; }
}
