package net.minecraft.tags;

/** Stand-in de net.minecraft.tags.TagKey: una etiqueta (agua, lava...); se compara por identidad. */
public class TagKey<T> {
}
