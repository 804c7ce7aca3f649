package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/** Stand-in de net.minecraftforge.fml.loading.FMLEnvironment: solo lo que el mod usa. Aqui siempre es el cliente. */
public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
}
