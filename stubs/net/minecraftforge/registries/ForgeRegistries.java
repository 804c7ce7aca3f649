package net.minecraftforge.registries;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** Stand-in de net.minecraftforge.registries.ForgeRegistries: solo lo que el mod usa. Los items salen de Item.REGISTRO. */
public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>() {
        @Override
        public ResourceLocation getKey(Item item) {
            for (Map.Entry<ResourceLocation, Item> e : Item.REGISTRO.entrySet()) {
                if (e.getValue() == item) return e.getKey();
            }
            return null;
        }

        @Override
        public Item getValue(ResourceLocation clave) {
            // Como en Forge: una clave que no esta da el aire.
            return Item.REGISTRO.getOrDefault(clave, Items.f_41852_);
        }
    };
}
