/*
 * Models a player's arsenal of items and their cosmetic options, parsed from JSON. desdeJson reads
 * the payload's objetos array into Objeto records, each holding its selected aspecto and efecto
 * ids and lists of Opcion entries; both items and options are kept only when Arsenal's tables know
 * their ids. Opcion.avance turns progress counters into a fraction from 0 to 1, and
 * Objeto.aspecto/efecto resolve a selected id to its option. The objeto methods rebuild an
 * ItemStack carrying the ohmdaillink keys under PublicBukkitValues. prueba runs hand-built JSON
 * through the same parser, and QUE_HACE and COLORES are immutable lookup tables keyed as
 * "objeto:opcion", where every colour has full alpha.
 */
package com.belrebex.mod.cliente;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Holds the parsed item list plus a test flag; instances are filled by desdeJson, which prueba
 * also goes through.
 */
final class DatosArsenal {

    // Qué hace cada opción.
    static final Map<String, String> QUE_HACE = Map.ofEntries(
            Map.entry("pico-omega:original",
                    "Chispas en la mano y, cada 10 segundos, el Pulso de Ohm: un anillo de luz que se abre desde tus pies y un Ω que sube."),
            Map.entry("pico-omega:aurora",
                    "Cada 10 segundos, una cortina de aurora verde y violeta sube a tu alrededor."),
            Map.entry("pico-omega:estrellas",
                    "Cada 10 segundos caen estrellas a tu alrededor y sube un Ω de oro."),
            Map.entry("botas-viento:original",
                    "Corriendo, remolinos y plumas detrás de tus pies; quieto, una brisa sube en espiral por los tobillos."),
            Map.entry("botas-viento:chispas",
                    "Corriendo, una estela de chispas eléctricas; quieto, te chisporrotean los tobillos."),
            Map.entry("botas-viento:petalos",
                    "Corriendo, una estela de pétalos; quieto, caen pétalos a tu alrededor."),
            Map.entry("elitros-ohm:original",
                    "Planeando, una estela de Ohm desde la punta de cada ala; en el piso, motas violetas."),
            Map.entry("elitros-ohm:brasas",
                    "Planeando, una estela de brasas; en el piso, ascuas que caen de las alas."),
            Map.entry("elitros-ohm:copos",
                    "Planeando, una estela de copos de nieve; en el piso, nieva desde tus alas."),
            Map.entry("espada-sanguina:original",
                    "Gotas de sangre que caen de la hoja y un tajo rojo con cada golpe."),
            Map.entry("espada-sanguina:luna",
                    "Motas de plata en la hoja y un tajo de luna con cada golpe."),
            Map.entry("espada-sanguina:cristal",
                    "Destellos de rubí y fragmentos de cristal que saltan con cada golpe."),
            Map.entry("pico-nucleo:original",
                    "Brasas que suben de la cabeza y lava que salta al picar."),
            Map.entry("pico-nucleo:alma",
                    "Fuego de alma azul que sube de la cabeza y salta al picar."),
            Map.entry("pico-nucleo:cristales",
                    "Cristales de amatista que suben y saltan al picar."),
            Map.entry("amuleto-iman:original",
                    "Un anillo rojo y cian te da vueltas a la cintura, y salen chispas de lo que atrae."),
            Map.entry("amuleto-iman:orbita",
                    "Dos anillos de estrellas te orbitan, y lo que atrae brilla de oro."),
            Map.entry("amuleto-iman:rayos",
                    "Rayos que van de lo que atrae hasta tu cintura."),
            Map.entry("arma-rango:original",
                    "Chispas del color de tu rango en la hoja y un tajo con cada golpe; en la Leyenda, brasas y un tajo doble."),
            Map.entry("arma-rango:dragon",
                    "Motas violetas del End que suben de la hoja y un tajo de dragón con cada golpe."),
            Map.entry("arma-rango:escarcha",
                    "Copos de nieve que caen de la hoja y un tajo helado que suelta cristales."),
            Map.entry("arma-rango:tormenta",
                    "La hoja chisporrotea y cada golpe deja un arco eléctrico."),
            Map.entry("arma-rango:sakura",
                    "Pétalos que se desprenden de la hoja y vuelan con cada golpe."),
            Map.entry("arma-rango:prisma",
                    "Chispas que dan la vuelta a todos los colores, y un tajo de arcoíris."));

    // Par de colores ARGB de cada opción.
    static final Map<String, int[]> COLORES = Map.ofEntries(
            Map.entry("pico-omega:original", new int[] {0xFF38D6E4, 0xFF8A58D0}),
            Map.entry("pico-omega:aurora", new int[] {0xFF5AFFB0, 0xFF8A58D0}),
            Map.entry("pico-omega:estrellas", new int[] {0xFFFFFFFF, 0xFFE3AC44}),
            Map.entry("botas-viento:original", new int[] {0xFFFFFFFF, 0xFF38D6E4}),
            Map.entry("botas-viento:chispas", new int[] {0xFFFFE95A, 0xFFFFFFFF}),
            Map.entry("botas-viento:petalos", new int[] {0xFFFF8AB8, 0xFFFFD8E8}),
            Map.entry("elitros-ohm:original", new int[] {0xFF38D6E4, 0xFF8A58D0}),
            Map.entry("elitros-ohm:brasas", new int[] {0xFFFF8A20, 0xFFB02000}),
            Map.entry("elitros-ohm:copos", new int[] {0xFFFFFFFF, 0xFFA8F0FF}),
            Map.entry("espada-sanguina:original", new int[] {0xFFFF4A5A, 0xFF6A0010}),
            Map.entry("espada-sanguina:luna", new int[] {0xFFD8DDE6, 0xFF8A58D0}),
            Map.entry("espada-sanguina:cristal", new int[] {0xFFFFD8E8, 0xFFD1243A}),
            Map.entry("pico-nucleo:original", new int[] {0xFFFF8A20, 0xFFB02000}),
            Map.entry("pico-nucleo:alma", new int[] {0xFF80F0FF, 0xFF20B0FF}),
            Map.entry("pico-nucleo:cristales", new int[] {0xFFE0B0FF, 0xFFA060FF}),
            Map.entry("amuleto-iman:original", new int[] {0xFFD1243A, 0xFF38D6E4}),
            Map.entry("amuleto-iman:orbita", new int[] {0xFFE3AC44, 0xFFFFFFFF}),
            Map.entry("amuleto-iman:rayos", new int[] {0xFFBFF4FF, 0xFF38D6E4}),
            Map.entry("arma-rango:original", new int[] {0xFFFFE08A, 0xFF57C765}),
            Map.entry("arma-rango:dragon", new int[] {0xFFE0B0FF, 0xFF6A2AB0}),
            Map.entry("arma-rango:escarcha", new int[] {0xFFFFFFFF, 0xFFA8F0FF}),
            Map.entry("arma-rango:tormenta", new int[] {0xFFFFFFFF, 0xFFFFE95A}),
            Map.entry("arma-rango:sakura", new int[] {0xFFFFD8E8, 0xFFFF8AB8}),
            Map.entry("arma-rango:prisma", new int[] {0xFFFF60E0, 0xFF60D0FF}),
            Map.entry("hacha-talamontes:hojas", new int[] {0xFF7BD84A, 0xFFE0B040}),
            Map.entry("pala-excavacion:polvo-dorado", new int[] {0xFFFFF2C2, 0xFFE3AC44}),
            Map.entry("azada-huerto:mariposas", new int[] {0xFFFFE95A, 0xFF9FF6FF}),
            Map.entry("pico-eterno:chispas-ohm", new int[] {0xFF38D6E4, 0xFFB48AF0}));

    /**
     * Items in the order they appear in the payload's objetos array; entries whose id is not a key
     * of Arsenal.ASPECTOS are left out, so this can be shorter than the input.
     */
    final List<Objeto> objetos = new ArrayList<>();
    /**
     * Stays false unless the instance came from prueba, which sets it after parsing.
     */
    boolean prueba;

    /**
     * One selectable aspect or effect: libre marks it as already unlocked, texto is its condition
     * text, valor the current progress (null when the payload has none) and meta the target (0
     * when absent).
     */
    record Opcion(String id, String nombre, boolean libre, String texto, Double valor, int meta) {
        float avance() {
            // Unlocked options report full progress whatever the counters say; otherwise a missing
            // valor or a non-positive meta gives 0, which also avoids dividing by zero. Example:
            // valor 187 and meta 250 give 0.748, while valor 262 and meta 250 would give 1.048 and
            // are capped at 1.
            return libre ? 1f : (valor == null || meta <= 0) ? 0f : (float) Math.min(1.0, valor / meta);
        }
    }

    /**
     * One arsenal item: aspecto and efecto hold the selected ids, which are not checked against
     * the option lists; nivel is null unless the payload gave a value found in Arsenal.NIVELES.
     */
    record Objeto(String id, String nombre, String como, boolean tiene, String aspecto, String efecto,
                  List<Opcion> aspectos, List<Opcion> efectos, String nivel) {
        /**
         * Resolves an aspect id to its option, with the fallback rules of buscar.
         */
        Opcion aspecto(String id) {
            return buscar(aspectos, id);
        }

        /**
         * Same lookup over the effect list.
         */
        Opcion efecto(String id) {
            return buscar(efectos, id);
        }

        /**
         * Linear search by exact id; when nothing matches, including a null id, since equals(null)
         * is false, the first option in list order comes back instead, so a selected id that was
         * filtered out during parsing still yields an option. null is returned only for an empty
         * list, which happens when the payload had no such array or none of its entries were
         * known.
         */
        private static Opcion buscar(List<Opcion> l, String id) {
            for (Opcion o : l) {
                if (o.id().equals(id)) {
                    return o;
                }
            }
            return l.isEmpty() ? null : l.get(0);
        }
    }

    /**
     * The root must be a JSON object holding an objetos array of objects; malformed text makes
     * JsonParser throw instead of returning partial data.
     */
    static DatosArsenal desdeJson(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        DatosArsenal d = new DatosArsenal();
        for (JsonElement e : o.getAsJsonArray("objetos")) {
            JsonObject b = e.getAsJsonObject();
            String id = texto(b, "id", "");
            if (!Arsenal.ASPECTOS.containsKey(id)) {
                continue; // objeto desconocido
            }
            // Defaults: nombre falls back to the id, como to empty text, tiene to false, and
            // aspecto and efecto to original; option lists are filtered against the ids known for
            // this item. nivel is read once to test membership in Arsenal.NIVELES and once to
            // store it, so an unrecognised level ends up null.
            d.objetos.add(new Objeto(id, texto(b, "nombre", id), texto(b, "como", ""),
                    b.has("tiene") && b.get("tiene").getAsBoolean(),
                    texto(b, "aspecto", "original"), texto(b, "efecto", "original"),
                    opciones(b, "aspectos", Arsenal.ASPECTOS.get(id)),
                    opciones(b, "efectos", Arsenal.EFECTOS.get(id)),
                    b.has("nivel") && Arsenal.NIVELES.contains(texto(b, "nivel", ""))
                            ? texto(b, "nivel", "") : null));
        }
        return d;
    }

    /**
     * Builds the option list for one key; an absent key yields an empty list, and options whose id
     * is not in conocidas are dropped while the payload's order is kept. Duplicate ids are kept as
     * given, and buscar then returns the first of them.
     */
    private static List<Opcion> opciones(JsonObject b, String clave, List<String> conocidas) {
        List<Opcion> l = new ArrayList<>();
        if (!b.has(clave)) {
            return l;
        }
        for (JsonElement e : b.getAsJsonArray(clave)) {
            JsonObject o = e.getAsJsonObject();
            String id = texto(o, "id", "");
            if (!conocidas.contains(id)) {
                continue;
            }
            // libre is false unless the payload says true; valor stays null when absent so avance
            // can tell missing data apart from zero, while meta defaults to 0, which avance also
            // treats as no progress.
            l.add(new Opcion(id, texto(o, "nombre", id),
                    o.has("libre") && o.get("libre").getAsBoolean(),
                    texto(o, "texto", ""),
                    o.has("valor") ? o.get("valor").getAsDouble() : null,
                    o.has("meta") ? o.get("meta").getAsInt() : 0));
        }
        return l;
    }

    private static String texto(JsonObject o, String k, String si) {
        // Returns the value as text, or the fallback si when the key is missing or JSON null;
        // Gson's getAsString also accepts numbers and booleans and returns their text form.
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : si;
    }

    // ---- Reconstrucción del ítem con sus datos de Bukkit ----

    static ItemStack objeto(Objeto o, String aspecto, String efecto) {
        // Delegates with the item's own id and nivel; the aspecto and efecto arguments are used in
        // place of the ones stored in o, so any combination can be built.
        return objeto(o.id(), o.nivel(), aspecto, efecto);
    }

    static ItemStack objeto(String id, String nivel, String aspecto, String efecto) {
        // Each call creates a fresh stack of the item's material from Arsenal.MATERIAL and a new
        // compound, so nothing is shared between stacks.
        ItemStack st = new ItemStack(Arsenal.MATERIAL.get(id));
        CompoundTag pdc = new CompoundTag();
        // arma-rango is identified by its level key instead of the objeto key, with a missing
        // nivel falling back to pionero; every other item stores its id under ohmdaillink:objeto.
        // Only one of the two keys is written for a given stack.
        if ("arma-rango".equals(id)) {
            pdc.m_128359_("ohmdaillink:arma-nivel", nivel == null ? "pionero" : nivel);
        } else {
            pdc.m_128359_("ohmdaillink:objeto", id);
        }
        // aspecto and efecto keys are written for every item, whatever its id.
        pdc.m_128359_("ohmdaillink:aspecto", aspecto);
        pdc.m_128359_("ohmdaillink:efecto", efecto);
        // The compound goes under PublicBukkitValues on the stack's own tag, the name Bukkit uses
        // for an item's persistent data.
        st.m_41784_().m_128365_("PublicBukkitValues", pdc);
        return st;
    }

    // ---- Datos de prueba ----

    static DatosArsenal prueba() {
        // Builds a sample payload by plain string concatenation with no escaping, so no argument
        // may contain quotes or backslashes. Each objetoPrueba call adds one item, and orig()
        // comes first in every list. The replace matches only the arma-rango entry, because it is
        // the only one with tiene true and aspecto dragon. Example: the Pico Omega obsidiana
        // aspect has valor 187, meta 250 and libre false, so avance gives 0.748.
        String json = "{\"objetos\":[" + (
                objetoPrueba("pico-omega", "Pico Omega", "Recompensa por 192 horas jugadas", true,
                        "aurora", "original",
                        "[" + orig() + "," + op("aurora", "Aurora", true, "Juega 250 horas", 262, 250)
                                + "," + op("obsidiana", "Obsidiana estelar", false, "Cumple 250 logros", 187, 250) + "]",
                        "[" + orig("Pulso de Ohm") + "," + op("aurora", "Aurora boreal", true, "Descubre 15 regiones", 17, 15)
                                + "," + op("estrellas", "Lluvia de estrellas", false, "Juega 300 horas", 262, 300) + "]") + ","
                + objetoPrueba("botas-viento", "Botas del Viento", "Recompensa por 168 horas jugadas", true,
                        "original", "original",
                        "[" + orig() + "," + op("tormenta", "Tormenta", false, "Recorre 150 km a pie", 96.4, 150)
                                + "," + op("cerezo", "Cerezo", false, "Visita 25 aldeas", 11, 25) + "]",
                        "[" + orig("Viento") + "," + op("chispas", "Chispas", false, "Recorre 300 km a pie", 96.4, 300)
                                + "," + op("petalos", "Pétalos", true, "Activa 10 estatuas de Ohm", 12, 10) + "]") + ","
                + objetoPrueba("elitros-ohm", "Élitros de Ohm", "Cofre épico", false, "original", "original",
                        "[" + orig() + "," + op("ceniza", "Dragón de Ceniza", false, "Vence 10 jefes distintos", 4, 10)
                                + "," + op("escarcha", "Dragón de Escarcha", false, "Vuela 100 km con élitros", 0, 100) + "]",
                        "[" + orig("Estela de Ohm") + "," + op("brasas", "Brasas", false, "Vence 20 jefes distintos", 4, 20)
                                + "," + op("copos", "Copos de nieve", false, "Vuela 250 km con élitros", 0, 250) + "]") + ","
                + objetoPrueba("espada-sanguina", "Espada Sanguina", "Cofre épico", false, "original", "original",
                        "[" + orig() + "," + op("luna", "Luna de Sangre", true, "Derrota 2000 criaturas", 2310, 2000)
                                + "," + op("rubi", "Rubí", true, "Cumple 150 logros", 187, 150) + "]",
                        "[" + orig("Sangre") + "," + op("luna", "Tajo de luna", false, "Derrota 5000 criaturas", 2310, 5000)
                                + "," + op("cristal", "Cristal", false, "Vence 15 jefes distintos", 4, 15) + "]") + ","
                + objetoPrueba("pico-nucleo", "Pico del Núcleo", "Cofre épico", false, "original", "original",
                        "[" + orig() + "," + op("alma", "Alma", false, "Abre 100 cofres del mundo", 63, 100)
                                + "," + op("geoda", "Geoda", false, "Juega 150 horas", 124, 150) + "]",
                        "[" + orig("Brasas") + "," + op("alma", "Fuego de alma", false, "Abre 250 cofres del mundo", 63, 250)
                                + "," + op("cristales", "Cristales", false, "Cumple 300 logros", 187, 300) + "]") + ","
                + objetoPrueba("amuleto-iman", "Amuleto Imán", "Cofre épico", false, "original", "original",
                        "[" + orig() + "," + op("ojo", "Ojo de Ohm", true, "Activa 12 estatuas de Ohm", 12, 12)
                                + "," + op("polaris", "Polaris", false, "Activa 50 piedras de Ohm", 31, 50) + "]",
                        "[" + orig("Campo magnético") + "," + op("orbita", "Órbita de estrellas", false, "Activa 100 piedras de Ohm", 31, 100)
                                + "," + op("rayos", "Rayos", false, "Cumple 400 logros", 187, 400) + "]") + ","
                + objetoPrueba("arma-rango", "Filo del Guardián", "Viene con tu rango", true, "dragon", "dragon",
                        "[" + orig() + "," + op("dragon", "Colmillo del Dragón", true, "Vence 15 jefes distintos", 16, 15)
                                + "," + op("escarcha", "Hoja de Escarcha", false, "Derrota 3000 criaturas", 2310, 3000)
                                + "," + op("tormenta", "Filo de Tormenta", false, "Sale en el cofre raro", 0, 1)
                                + "," + op("sakura", "Sakura", true, "Sale en el cofre épico", 1, 1)
                                + "," + op("prisma", "Prisma de Ohm", false, "Sale en el cofre épico", 0, 1) + "]",
                        "[" + orig("Chispas de rango") + "," + op("dragon", "Motas del End", true, "Vence 15 jefes distintos", 16, 15)
                                + "," + op("escarcha", "Escarcha", false, "Derrota 3000 criaturas", 2310, 3000)
                                + "," + op("tormenta", "Tormenta", false, "Sale en el cofre raro", 0, 1)
                                + "," + op("sakura", "Pétalos", true, "Sale en el cofre épico", 1, 1)
                                + "," + op("prisma", "Arcoíris", false, "Sale en el cofre épico", 0, 1) + "]") + ","
                + objetoPrueba("hacha-talamontes", "Hacha Talamontes", "Pase premium · Temporada 1, nivel 1", true,
                        "roble-liria", "hojas",
                        "[" + orig() + "," + op("roble-liria", "Roble de Liria", true, "Nivel 5 del pase premium", 1, 1)
                                + "," + op("escarcha", "Escarcha", true, "Nivel 45 del pase premium", 1, 1)
                                + "," + op("brasa-incendium", "Brasa de Incendium", false, "Nivel 75 del pase premium", 0, 1) + "]",
                        "[" + orig("Ninguno") + "," + op("hojas", "Hojas al viento", true, "Nivel 25 del pase premium", 1, 1) + "]") + ","
                + objetoPrueba("pico-eterno", "Pico Eterno", "Pase premium · Temporada 1, nivel 50", true,
                        "original", "original",
                        "[" + orig() + "," + op("amatista", "Amatista", true, "Nivel 53 del pase premium", 1, 1)
                                + "," + op("obsidiana-ohm", "Obsidiana de Ohm", false, "Nivel 70 del pase premium", 0, 1)
                                + "," + op("nebulosa", "Nebulosa", false, "Nivel 85 del pase premium", 0, 1) + "]",
                        "[" + orig("Ninguno") + "," + op("chispas-ohm", "Chispas de Ohm", false, "Nivel 73 del pase premium", 0, 1) + "]"))
                // el arma de rango de prueba lleva el nivel guardián
                .replace("\"tiene\":true,\"aspecto\":\"dragon\"",
                        "\"tiene\":true,\"nivel\":\"guardian\",\"aspecto\":\"dragon\"") + "]}";
        // The sample goes through the same parser as real data, so unknown items and options are
        // filtered here too, and the guardian level is kept only if Arsenal.NIVELES contains it.
        DatosArsenal d = desdeJson(json);
        // Marks the result so it can be told apart from data parsed from a real payload.
        d.prueba = true;
        return d;
    }

    /**
     * Emits one item object with the fields desdeJson reads; tiene is printed as a bare true or
     * false literal, and aspectos and efectos must already be JSON arrays. The tiene field is
     * followed directly by aspecto, which is the order the replace in prueba depends on.
     */
    private static String objetoPrueba(String id, String nombre, String como, boolean tiene,
                                       String asp, String ef, String aspectos, String efectos) {
        return "{\"id\":\"" + id + "\",\"nombre\":\"" + nombre + "\",\"como\":\"" + como + "\","
                + "\"tiene\":" + tiene + ",\"aspecto\":\"" + asp + "\",\"efecto\":\"" + ef + "\","
                + "\"aspectos\":" + aspectos + ",\"efectos\":" + efectos + "}";
    }

    /**
     * Default first option, named Original.
     */
    private static String orig() {
        return orig("Original");
    }

    /**
     * Always libre and without valor or meta, so avance returns 1 for it through the libre branch.
     */
    private static String orig(String nombre) {
        return "{\"id\":\"original\",\"nombre\":\"" + nombre + "\",\"libre\":true,\"texto\":\"Viene con el objeto\"}";
    }

    /**
     * valor is a double, so whole numbers print as, for example, 262.0, which getAsDouble reads
     * back unchanged; meta is an int and prints without a decimal part.
     */
    private static String op(String id, String nombre, boolean libre, String texto, double valor, int meta) {
        return "{\"id\":\"" + id + "\",\"nombre\":\"" + nombre + "\",\"libre\":" + libre + ","
                + "\"texto\":\"" + texto + "\",\"valor\":" + valor + ",\"meta\":" + meta + "}";
    }
}
