package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** Stand-in de net.minecraftforge.client.gui.overlay.NamedGuiOverlay: solo lo que el mod usa (su id). */
public record NamedGuiOverlay(ResourceLocation id) {
}
