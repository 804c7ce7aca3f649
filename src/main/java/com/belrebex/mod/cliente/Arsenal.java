package com.belrebex.mod.cliente;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Los objetos del arsenal con sus aspectos y efectos. El servidor los marca en "PublicBukkitValues"; el cliente solo dibuja el
 * modelo del aspecto marcado, y un objeto sin marca valida se ve con el modelo de siempre.
 */
public final class Arsenal {

    /** Las seis armas ancestrales. */
    static final List<String> ANCESTRAL =
            List.of("pico-ancestral", "hacha-ancestral", "pala-ancestral", "azada-ancestral", "espada-ancestral", "arco-ancestral");

    /** Los objetos del pase. */
    static final List<String> PASE = List.of("hacha-talamontes", "pala-excavacion", "azada-huerto", "pico-eterno");

    // Cada objeto: sus aspectos, sus efectos y el item de Minecraft que debe ser para contar como tal.
    static final Map<String, List<String>> ASPECTOS = new LinkedHashMap<>();
    /**
     * Every id in ASPECTOS needs an entry here too, because efecto() calls contains() on the list
     * with no null check once objeto() has accepted the id.
     */
    static final Map<String, List<String>> EFECTOS = new LinkedHashMap<>();
    static final Map<String, Item> MATERIAL = new LinkedHashMap<>();
    /**
     * Registering an id again replaces its aspects and material. Every list starts with
     * "original", which aspecto() and the override fall back to.
     */
    private static void objeto(String id, Item material, String... aspectos) {
        ASPECTOS.put(id, List.of(aspectos));
        MATERIAL.put(id, material);
    }
    static {
        objeto("pico-omega", Items.f_42390_, "original", "aurora", "obsidiana");
        objeto("botas-viento", Items.f_42475_, "original", "tormenta", "cerezo");
        objeto("elitros-ohm", Items.f_42741_, "original", "ceniza", "escarcha");
        objeto("espada-sanguina", Items.f_42393_, "original", "luna", "rubi");
        objeto("pico-nucleo", Items.f_42395_, "original", "alma", "geoda");
        objeto("amuleto-iman", Items.f_42686_, "original", "ojo", "polaris");
        // This shares its material with espada-sanguina and espada-ancestral, so these objects are
        // told apart only by their marks, never by the item.
        objeto("arma-rango", Items.f_42393_, "original", "dragon", "escarcha", "tormenta", "sakura", "prisma");
        // Armas ancestrales: cada una sobre su propio item.
        objeto("pico-ancestral", Items.f_42395_, "original", "musgo", "eco");
        objeto("hacha-ancestral", Items.f_42396_, "original", "musgo", "eco");
        objeto("pala-ancestral", Items.f_42394_, "original", "musgo", "eco");
        objeto("azada-ancestral", Items.f_42397_, "original", "musgo", "eco");
        objeto("espada-ancestral", Items.f_42393_, "original", "musgo", "eco");
        objeto("arco-ancestral", Items.f_42411_, "original", "musgo", "eco");
        // Objetos del pase.
        objeto("hacha-talamontes", Items.f_42391_, "original", "roble-liria", "escarcha", "brasa-incendium");
        objeto("pala-excavacion", Items.f_42389_, "original", "arena-silvara", "cristal-escarcha", "prisma");
        objeto("azada-huerto", Items.f_42392_, "original", "trigo-dorado", "calabaza-otono", "cosecha-lunar");
        objeto("pico-eterno", Items.f_42390_, "original", "amatista", "obsidiana-ohm", "nebulosa");
        EFECTOS.put("pico-omega", List.of("original", "aurora", "estrellas"));
        EFECTOS.put("botas-viento", List.of("original", "chispas", "petalos"));
        EFECTOS.put("elitros-ohm", List.of("original", "brasas", "copos"));
        EFECTOS.put("espada-sanguina", List.of("original", "luna", "cristal"));
        EFECTOS.put("pico-nucleo", List.of("original", "alma", "cristales"));
        EFECTOS.put("amuleto-iman", List.of("original", "orbita", "rayos"));
        EFECTOS.put("arma-rango", List.of("original", "dragon", "escarcha", "tormenta", "sakura", "prisma"));
        // The six ancestral weapons share one effect list, filled from ANCESTRAL, so that list
        // must name the same ids as the objeto() calls above.
        for (String id : ANCESTRAL) EFECTOS.put(id, List.of("original", "musgo", "eco"));
        EFECTOS.put("hacha-talamontes", List.of("original", "hojas"));
        EFECTOS.put("pala-excavacion", List.of("original", "polvo-dorado"));
        EFECTOS.put("azada-huerto", List.of("original", "mariposas"));
        EFECTOS.put("pico-eterno", List.of("original", "chispas-ohm"));
    }
    private Arsenal() {
    }

    // Las armas de rango tienen un modelo por nivel: el aspecto se lee con el nivel como sufijo.
    static final List<String> NIVELES = List.of("pionero", "guardian", "leyenda");

    /** El texto guardado bajo la clave en "PublicBukkitValues", o null si no esta. */
    private static String marca(ItemStack st, String clave) {
        CompoundTag tag = st.m_41783_();
        // In NBT, type 10 is a compound tag and type 8 a string tag. A value of another type
        // counts as missing.
        if (tag == null || !tag.m_128425_("PublicBukkitValues", 10)) return null;
        CompoundTag pdc = tag.m_128469_("PublicBukkitValues");
        return pdc.m_128425_(clave, 8) ? pdc.m_128461_(clave) : null;
    }

    /**
     * Gives the id only when the mark names a known object and the stack's item is that object's
     * material. A null or empty stack gives null.
     */
    public static String objeto(ItemStack st) {
        if (st == null || st.m_41619_()) return null;
        String id = marca(st, "ohmdaillink:objeto");
        // Un arma de rango se reconoce por su marca de nivel.
        if (id == null && marca(st, "ohmdaillink:arma-nivel") != null) id = "arma-rango";
        // Solo cuenta si el objeto es conocido y el item es su material.
        return id != null && ASPECTOS.containsKey(id) && MATERIAL.get(id) == st.m_41720_() ? id : null;
    }

    /** El nivel marcado; sin marca valida, "pionero". */
    public static String nivel(ItemStack st) {
        // This does not check the material, so any stack with a valid level mark reports that
        // level.
        String n = st == null ? null : marca(st, "ohmdaillink:arma-nivel");
        return n != null && NIVELES.contains(n) ? n : "pionero";
    }

    public static String aspecto(ItemStack st) {
        String id = objeto(st);
        String a  = id == null ? null : marca(st, "ohmdaillink:aspecto");
        // ASPECTOS.get(id) is non-null here because objeto() already checked containsKey. A
        // missing or unlisted aspect gives "original".
        return a != null && ASPECTOS.get(id).contains(a) ? a : "original";
    }

    /** El efecto marcado si el objeto lo admite; si no, "original". */
    public static String efecto(ItemStack st) {
        String id = objeto(st);
        String e  = id == null ? null : marca(st, "ohmdaillink:efecto");
        return e != null && EFECTOS.get(id).contains(e) ? e : "original";
    }

    // --- Modelos ---------------------------------------------------------------------------------------------------------------------
    static ResourceLocation modelo(String objeto, String aspecto) {
        // Only the object id has hyphens turned into underscores. ("hacha-talamontes",
        // "roble-liria") gives belrebex:item/arsenal/hacha_talamontes_roble-liria.
        return new ResourceLocation("belrebex", "item/arsenal/" + objeto.replace('-', '_') + "_" + aspecto);
    }
    /** El modelo a dibujar: un arma de rango agrega el nivel como sufijo del aspecto. */
    static ResourceLocation modelo(String objeto, String aspecto, ItemStack st) {
        // ("arma-rango", "dragon") at level "guardian" gives
        // item/arsenal/arma_rango_dragon_guardian.
        return "arma-rango".equals(objeto) ? modelo(objeto, aspecto + "_" + nivel(st)) : modelo(objeto, aspecto);
    }

    /**
     * This must list every name that modelo(objeto, aspecto, st) can produce. A name left out is
     * never registered, so drawing falls back.
     */
    private static List<ResourceLocation> modelos(String id, String aspecto) {
        if ("arma-rango".equals(id)) return NIVELES.stream().map(n -> modelo(id, aspecto + "_" + n)).toList();
        return List.of(modelo(id, aspecto));
    }

    /**
     * Rebuilt on every bake and read on every draw. It holds only the models that actually baked.
     */
    private static final Map<ResourceLocation, BakedModel> MODELOS = new HashMap<>();

    static void registrar(IEventBus modBus) {
        // Registrar los modelos propios de cada aspecto.
        modBus.addListener((ModelEvent.RegisterAdditional e) ->
                ASPECTOS.forEach((id, asp) -> asp.forEach(a ->
                        modelos(id, a).forEach(e::register))));

        modBus.addListener((ModelEvent.ModifyBakingResult e) -> {
            Map<ResourceLocation, BakedModel> modelos = e.getModels();
            // Clearing first means a reload drops models that no longer bake.
            MODELOS.clear();
            ASPECTOS.forEach((id, asp) -> asp.forEach(a ->
                    modelos(id, a).forEach(k -> {
                        BakedModel m = modelos.get(k);
                        // Missing models are skipped, and the override then falls back to
                        // "original" or the usual model.
                        if (m != null) MODELOS.put(k, m);
                    })));
            // Se envuelve el modelo de inventario de cada material para elegir el del aspecto al dibujar.
            for (Item material : MATERIAL.values()) {
                ModelResourceLocation clave = new ModelResourceLocation(ForgeRegistries.ITEMS.getKey(material), "inventory");
                BakedModel base = modelos.get(clave);
                if (base != null && !(base instanceof Envuelto)) modelos.put(clave, new Envuelto(base));
            }
        });
    }

    /** Modelo de siempre con overrides que eligen el modelo del aspecto. */
    private static final class Envuelto extends BakedModelWrapper<BakedModel> {

        private final ItemOverrides overrides;

        Envuelto(BakedModel base) {
            super(base);
            // Kept so unmarked stacks still resolve through the usual model's overrides.
            ItemOverrides deSiempre = base.m_7343_(); // las overrides del modelo original se conservan
            this.overrides = new ItemOverrides() {
                @Override
                public BakedModel m_173464_(BakedModel modelo, ItemStack st, ClientLevel mundo, LivingEntity quien, int semilla) {
                    String id = objeto(st);
                    if (id != null) {
                        // El del aspecto; si no existe, el "original"; si tampoco, el modelo de siempre.
                        BakedModel m = MODELOS.get(modelo(id, aspecto(st), st));
                        if (m == null) m = MODELOS.get(modelo(id, "original", st));
                        if (m != null) {
                            // The chosen model's own overrides still apply. A null result means
                            // the model itself is used.
                            BakedModel tirado = m.m_7343_().m_173464_(m, st, mundo, quien, semilla); // sus propias overrides
                            return tirado != null ? tirado : m;
                        }
                    }
                    // This passes the unwrapped base, so the usual overrides see the model they
                    // were built for.
                    return deSiempre.m_173464_(base, st, mundo, quien, semilla);
                }
            };
        }

        @Override public ItemOverrides m_7343_() { return overrides; }
    }
}
