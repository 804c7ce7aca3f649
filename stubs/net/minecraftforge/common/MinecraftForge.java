package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in de net.minecraftforge.common.MinecraftForge: solo lo que el mod usa. */
public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new EventBus();
}
