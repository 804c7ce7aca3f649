package net.minecraft.client.gui.narration;

/** Stand-in de net.minecraft.client.gui.narration.NarrationElementOutput: la narracion no existe aqui. */
public interface NarrationElementOutput {
}
