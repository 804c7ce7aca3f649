package net.minecraft.client.renderer.block.model;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Stand-in de net.minecraft.client.renderer.block.model.ItemOverrides: solo lo que el mod usa. Sin overrides: queda el modelo dado. */
public class ItemOverrides {
    public ItemOverrides() {
    }

    /** resolve. */
    public BakedModel m_173464_(BakedModel modelo, ItemStack pila, ClientLevel mundo, LivingEntity quien, int semilla) {
        return modelo;
    }
}
