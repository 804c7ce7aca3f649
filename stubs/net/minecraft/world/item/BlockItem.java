package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Stand-in de net.minecraft.world.item.BlockItem: el item de un bloque. */
public class BlockItem extends Item {
    /** setBlockEntityData: guarda los datos bajo "BlockEntityTag". */
    public static void m_186338_(ItemStack st, BlockEntityType<?> tipo, CompoundTag datos) {
        // tipo is ignored, and an empty tag is stored as is. The game writes the type's id into
        // the tag and removes the key when the tag is empty.
        st.m_41784_().m_128365_("BlockEntityTag", datos);
    }
}
