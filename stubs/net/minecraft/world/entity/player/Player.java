package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in de net.minecraft.world.entity.player.Player: solo lo que el mod usa. */
public class Player extends LivingEntity {
    // DATA_PLAYER_MODE_CUSTOMISATION: las capas visibles de la piel.
    public static final Dato<Byte> f_36089_ = new Dato<>((byte) 0);

    private final GameProfile perfil;
    private final Inventory inventario = new Inventory();
    private final Abilities habilidades = new Abilities();

    public Player(Level nivel, GameProfile perfil) {
        super(EntityType.PLAYER, nivel);
        this.perfil = perfil;
        this.uuid = perfil.getId();
    }

    public GameProfile m_36316_() { return perfil; }
    public Inventory m_150109_() { return inventario; }
    public Abilities m_150110_() { return habilidades; }
    public void m_6885_() { }
    /**
     * m_7500_ always gives false and m_5661_ drops its message, while the game's versions depend
     * on the player and show the text.
     */
    public boolean m_7500_() { return false; }
    public void m_5661_(Component mensaje, boolean barra) { }

    @Override
    public Component m_5446_() { return Component.m_237113_(perfil.getName()); }

    // La mano principal es la casilla elegida del inventario.
    @Override
    public ItemStack m_6844_(EquipmentSlot ranura) {
        return ranura == EquipmentSlot.MAINHAND ? inventario.objetos[inventario.f_35977_] : super.m_6844_(ranura);
    }

    @Override
    public void m_8061_(EquipmentSlot ranura, ItemStack st) {
        if (ranura == EquipmentSlot.MAINHAND) inventario.objetos[inventario.f_35977_] = st;
        else super.m_8061_(ranura, st);
    }
}
