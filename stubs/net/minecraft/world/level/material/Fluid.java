package net.minecraft.world.level.material;

/** Stand-in de net.minecraft.world.level.material.Fluid: solo como tipo de las etiquetas de fluidos. */
public class Fluid {
}
