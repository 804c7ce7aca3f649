package net.minecraft.nbt;

import java.util.ArrayList;

/** Stand-in de net.minecraft.nbt.ListTag: una lista de valores NBT (aqui, compuestos y listas). */
public class ListTag extends ArrayList<Tag> implements Tag {

    @Override
    public ListTag m_6426_() {
        ListTag copia = new ListTag();
        for (Tag t : this) copia.add(t.m_6426_());
        return copia;
    }
}
