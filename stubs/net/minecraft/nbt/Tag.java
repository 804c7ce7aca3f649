package net.minecraft.nbt;

/** Stand-in de net.minecraft.nbt.Tag: un valor NBT que se guarda dentro de otro (compuesto o lista). */
public interface Tag {

    /** Copia profunda. */
    Tag m_6426_();
}
