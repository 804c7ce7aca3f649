package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

/** Stand-in de net.minecraftforge.registries.IForgeRegistry: solo lo que el mod usa. */
public interface IForgeRegistry<V> {
    ResourceLocation getKey(V valor);

    V getValue(ResourceLocation clave);
}
