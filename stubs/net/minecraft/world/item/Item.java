package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Stand-in de net.minecraft.world.item.Item: solo lo que el mod usa, mas el registro de items. */
public class Item {
    /** El registro de items por id, en orden de alta (respalda ForgeRegistries.ITEMS). */
    public static final Map<ResourceLocation, Item> REGISTRO = new LinkedHashMap<>();

    private ResourceLocation id;

    /** Da de alta el item con su id ("minecraft:diamond") y lo devuelve. */
    public static <T extends Item> T registrar(String id, T item) {
        String[] p = id.split(":", 2);
        ((Item) item).id = new ResourceLocation(p[0], p[1]);
        REGISTRO.put(((Item) item).id, item);
        return item;
    }

    public ResourceLocation id() { return id; }
}
