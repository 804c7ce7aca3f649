package net.minecraft.tags;

/** Stand-in de net.minecraft.tags.FluidTags: solo la etiqueta del agua. */
public class FluidTags {
    @SuppressWarnings("rawtypes")
    public static final TagKey f_13131_ = new TagKey<>();
}
