package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.enchantment.Enchantment;

/** Stand-in de net.minecraft.world.item.ItemStack: item, cantidad y NBT de verdad. */
public final class ItemStack {
    // EMPTY.
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    private final Item item;
    private int cantidad;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int cantidad) {
        this.item = item;
        this.cantidad = cantidad;
    }

    /** getItem: aire si esta vacia. */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public boolean m_41619_() { return item == null || item == Items.f_41852_ || cantidad <= 0; }
    public void m_41764_(int n) { cantidad = n; }

    public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack c = new ItemStack(item, cantidad);
        if (tag != null) c.tag = tag.m_6426_();
        return c;
    }

    /** matches: mismo item, cantidad y NBT. */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) return a.m_41619_() && b.m_41619_();
        return a.item == b.item && a.cantidad == b.cantidad && Objects.equals(a.tag, b.tag);
    }

    /** getHoverName: aqui, el id del item. */
    public Component m_41786_() { return Component.m_237113_(m_41720_().id().toString()); }

    /** enchant: sin efecto aqui. */
    public void m_41663_(Enchantment e, int nivel) { }
}
