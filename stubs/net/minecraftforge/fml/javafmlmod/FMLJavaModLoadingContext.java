package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in de net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext: solo lo que el mod usa. Un solo mod, un solo bus. */
public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext CONTEXTO = new FMLJavaModLoadingContext();

    private final IEventBus bus = new EventBus();

    public static FMLJavaModLoadingContext get() {
        return CONTEXTO;
    }

    public IEventBus getModEventBus() {
        return bus;
    }
}
