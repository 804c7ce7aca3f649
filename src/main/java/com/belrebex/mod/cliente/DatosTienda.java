/*
 * Builds the store's catalog model, either by parsing a JSON document in desdeJson or by filling a
 * hard-coded sample in prueba. desdeJson reads the discount first so that each price is reduced as
 * it is read. It also reads rank definitions before the catalog so that rank items can take their
 * rank's colors. The finished object holds the articles, the owned ids, the equipped name style
 * and the balances, and estado combines them to decide how each article is shown.
 */
package com.belrebex.mod.cliente;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belrebex.mod.cliente.interfaz.Icono;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** El catálogo tal como lo pinta la tienda, armado del JSON. */
final class DatosTienda {

    /** Las estanterías: id, nombre y subtítulo. */
    static final String[][] ESTANTES = {
            {"nombre", "Nombre", "Colores y degradados"},
            {"homes", "Hogar", "Homes y protección"},
            {"rangos", "Rangos", "Una etiqueta y su kit"},
            {"objetos", "Objetos", "Lo que el juego no da"}
    };

    /** Prueba: los datos son inventados. */
    boolean prueba;

    /**
     * Stays null when the JSON has no "coins" value or it is JSON null; estado then gives
     * SIN_ECONOMIA to anything not owned, exclusive or locked. fragmentos follows the same rule
     * with "fragments".
     */
    Long saldo;
    Long fragmentos;
    /**
     * Kept in insertion order; articulo scans it linearly, so with duplicate ids the first one
     * wins.
     */
    final List<Articulo> articulos = new ArrayList<>();
    /**
     * Owned article ids; estado also checks each article's requiere id against this set to decide
     * whether it is locked.
     */
    final Set<String> tuyos = new HashSet<>();

    /** El estilo de nombre puesto, y el descuento en curso en porcentaje. */
    String puesto;
    /**
     * A percentage, so 12.5 means 12.5% off; it is 0 when the JSON has no "discount".
     */
    double descuento;

    /** La etiqueta corta de cada rango. */
    final Map<String, String> etiquetas = new HashMap<>();

    /** En qué está un artículo, en este momento y para este jugador. */
    enum Estado { VENTA, FALTA, BLOQUEADO, EXCLUSIVO, TUYO, PUESTO, SIN_ECONOMIA }

    /** Un producto de una estantería. */
    record Articulo(String id, String nombre, String descripcion, long precio,
                    String estante, String tipo, String requiere, boolean repetible,
                    String exclusivo, int[] colores, boolean animado, String material) {

        /**
         * Assumes tipo is non-null; desdeJson substitutes "comando" when "kind" is missing.
         */
        boolean esNombre() { return tipo.equals("nombre"); }

        /** Si está en la estantería de rangos. */
        boolean esRango() { return estante.equals("rangos"); }

        /** El id del rango sin el prefijo "rango-", o null si no es un rango. */
        String rango() { return id.startsWith("rango-") ? id.substring(6) : null; }

        /** El ícono de cada artículo. */
        Icono icono() {
            // Id prefixes are checked before material, so "botas-viento" gets the boots icon even
            // though its material is ENCHANTED_BOOK.
            if (id.startsWith("botas")) return Icono.TIENDA_BOTAS;
            if (id.startsWith("pico")) return Icono.TIENDA_PICO;
            if (esRango()) {
                // A rangos item whose id lacks the "rango-" prefix, or whose rank gets no logo
                // from deRango, falls back to the tag icon.
                Icono logo = rango() == null ? null : Icono.deRango(rango(), 0L);
                return logo != null ? logo : Icono.TIENDA_ETIQUETA;
            }
            // Null is mapped to "" because a switch on a null String throws NullPointerException.
            return switch (material == null ? "" : material) {
                case "NAME_TAG" -> Icono.TIENDA_ETIQUETA;
                case "ENCHANTED_BOOK" -> Icono.TIENDA_TOMO;
                case "GOLDEN_SHOVEL" -> Icono.TIENDA_PALA;
                // For example, "RED_BED" gives the bed icon, while "PAPER" or an unknown material
                // gives the generic object icon.
                default -> material != null && material.endsWith("_BED") ? Icono.TIENDA_CAMA : Icono.OBJETO;
            };
        }

        /** El grupo en que se muestra: los exclusivos van aparte. */
        String grupo() {
            // Exclusivity is tested first, so an exclusive name style lands in "No se venden"
            // instead of Colores, Degradados or Animados.
            if (exclusivo != null) return "No se venden";
            // The animated flag wins over the color count; with one color or an empty array the
            // result is "Colores", and with three colors and no animation it is "Degradados".
            if (esNombre()) return animado ? "Animados" : colores.length > 1 ? "Degradados" : "Colores";
            // Repeatable homes items, such as the protection block packs, are grouped apart from
            // the one-time extra homes.
            if (estante.equals("homes")) return repetible ? "Bloques de protección" : "Homes";
            return switch (estante) {
                case "rangos" -> "Rangos";
                case "objetos" -> "Tomos";
                // A shelf outside the known ids gets an empty group name.
                default -> "";
            };
        }
    }

    /** La etiqueta corta de un rango: PIONERO, no "Rango Pionero". */
    String etiqueta(Articulo a) {
        // A label from the rank definitions wins; otherwise the name loses a leading "Rango " and
        // is upper-cased with Locale.ROOT, so "Rango Guardián" becomes "GUARDIÁN". Non-rank
        // articles always take this fallback.
        String puesta = a.rango() == null ? null : etiquetas.get(a.rango());
        return puesta != null ? puesta
                : a.nombre().replaceFirst("^Rango ", "").toUpperCase(Locale.ROOT);
    }

    /**
     * Only "catalog" must be present, and each of its entries needs an "id"; every other top-level
     * key is optional.
     */
    static DatosTienda desdeJson(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        DatosTienda d = new DatosTienda();
        Map<String, int[]> coloresRango = new HashMap<>();
        // Read before the catalog because each item's price is reduced with it as it is built.
        d.descuento = o.has("discount") ? o.get("discount").getAsDouble() : 0;
        // "ranks" maps a rank id to an object with an optional "name" and "colors".
        if (o.has("ranks") && o.get("ranks").isJsonObject()) {
            for (var e : o.getAsJsonObject("ranks").entrySet()) {
                JsonObject r = e.getValue().getAsJsonObject();
                String nombre = DatosMenu.texto(r, "name");
                // A rank without a name gets no label entry, so etiqueta falls back to the article
                // name.
                if (nombre != null) d.etiquetas.put(e.getKey(), nombre);
                // Colors are stored even when empty, so a defined rank with no "colors" still
                // overrides its item, leaving no colors and animation off.
                coloresRango.put(e.getKey(), colores(r));
            }
        }
        for (JsonElement el : o.getAsJsonArray("catalog")) {
            JsonObject a = el.getAsJsonObject();
            String id = DatosMenu.texto(a, "id");
            String tab = DatosMenu.texto(a, "tab");
            String kind = DatosMenu.texto(a, "kind");
            int[] colores = colores(a);
            boolean animado = a.has("animated") && a.get("animated").getAsBoolean();
            // Un rango toma los colores que trae su definición; con más de uno, va animado.
            String rango = id.startsWith("rango-") ? id.substring(6) : null;
            // For example, if rank "pionero" defines two colors, item "rango-pionero" takes them
            // and becomes animated, replacing its own "colors" and "animated" values.
            if (rango != null && coloresRango.containsKey(rango)) {
                colores = coloresRango.get(rango);
                animado = colores.length > 1;
            }
            // A missing or empty "tab" puts name items on the "nombre" shelf and everything else
            // on "homes"; a missing "kind" becomes "comando", and a missing "price" gives 0.
            d.articulos.add(new Articulo(id, texto(a, "name", id), texto(a, "desc", ""),
                    a.has("price") ? rebajar(a.get("price").getAsDouble(), d.descuento) : 0,
                    tab != null && !tab.isEmpty() ? tab : "nombre".equals(kind) ? "nombre" : "homes",
                    kind == null ? "comando" : kind,
                    DatosMenu.texto(a, "requires"),
                    a.has("repeatable") && a.get("repeatable").getAsBoolean(),
                    DatosMenu.texto(a, "exclusive"),
                    colores, animado, DatosMenu.texto(a, "icon")));
        }
        // Ownership is optional; each entry is read as a string id.
        if (o.has("owned") && o.get("owned").isJsonArray()) {
            for (JsonElement el : o.getAsJsonArray("owned")) d.tuyos.add(el.getAsString());
        }
        // May be null when nothing is equipped, and then estado never returns PUESTO.
        d.puesto = DatosMenu.texto(o, "equipped");
        // An explicit JSON null is skipped so that saldo stays null instead of failing conversion.
        if (o.has("coins") && !o.get("coins").isJsonNull()) d.saldo = o.get("coins").getAsLong();
        if (o.has("fragments") && !o.get("fragments").isJsonNull()) d.fragmentos = o.get("fragments").getAsLong();
        return d;
    }

    /** "10%", o con coma si tiene decimales: "12,5%". */
    String descuentoTexto() {
        // 10.0 equals its rint, so it prints "10%"; 12.5 does not, so "12.5" becomes "12,5%".
        return (descuento == Math.rint(descuento) ? String.valueOf((long) descuento)
                : String.valueOf(descuento).replace('.', ',')) + "%";
    }

    /** Con descuento el precio se redondea hacia abajo; sin él, al entero más cercano. */
    static long rebajar(double precio, double descuento) {
        // With a 15% discount, 999 gives 849.15, floored to 849; with no discount, 999.6 rounds to
        // 1000. A discount of 0 or less only rounds.
        return descuento > 0 ? (long) Math.floor(precio * (1 - descuento / 100))
                : Math.round(precio);
    }

    /**
     * Each entry is a color string converted by NombrePintado.hex; without a "colors" array the
     * result is an empty array.
     */
    private static int[] colores(JsonObject o) {
        if (o.has("colors") && o.get("colors").isJsonArray()) {
            JsonArray lista = o.getAsJsonArray("colors");
            int[] r = new int[lista.size()];
            for (int i = 0; i < r.length; i++) r[i] = NombrePintado.hex(lista.get(i).getAsString());
            return r;
        }
        return new int[0];
    }

    /**
     * Returns the fallback whenever DatosMenu.texto yields null for the key.
     */
    private static String texto(JsonObject o, String clave, String siFalta) {
        String s = DatosMenu.texto(o, clave);
        return s == null ? siFalta : s;
    }

    /**
     * Returns null when no article has this id.
     */
    Articulo articulo(String id) {
        for (Articulo a : articulos) if (a.id().equals(id)) return a;
        return null;
    }

    /**
     * Checks run in order: owned, exclusive, locked, no economy, then price. In the sample, casa6
     * needs casa5, which is owned, and 6350 ≥ 2000, so it is VENTA; casa7 needs the unowned casa6,
     * so it is BLOQUEADO.
     */
    Estado estado(Articulo a) {
        if (tuyos.contains(a.id()))
            return a.esNombre() && a.id().equals(puesto) ? Estado.PUESTO : Estado.TUYO;
        if (a.exclusivo() != null) return Estado.EXCLUSIVO;
        if (a.requiere() != null && !tuyos.contains(a.requiere())) return Estado.BLOQUEADO;
        if (saldo == null) return Estado.SIN_ECONOMIA;
        // A balance equal to the price counts as enough.
        return saldo < a.precio() ? Estado.FALTA : Estado.VENTA;
    }

    /**
     * Unknown shelf ids are returned unchanged as their own display name.
     */
    static String nombreEstante(String id) {
        for (String[] e : ESTANTES) if (e[0].equals(id)) return e[1];
        return id;
    }

    /** Una tienda de muestra con datos inventados. */
    static DatosTienda prueba() {
        DatosTienda d = new DatosTienda();
        d.prueba = true;
        d.saldo = 6350L;
        d.fragmentos = 21L;

        // The homes form a chain in which each one requires the previous one; casa4 requires
        // nothing.
        casa(d, "casa4", "Cuarto", 3, 500, null, "WHITE_BED");
        casa(d, "casa5", "Quinto", 4, 1000, "casa4", "YELLOW_BED");
        casa(d, "casa6", "Sexto", 5, 2000, "casa5", "RED_BED");
        casa(d, "casa7", "Septimo", 6, 3000, "casa6", "BLUE_BED");
        casa(d, "casa8", "Octavo", 7, 4500, "casa7", "PURPLE_BED");

        // Each pair is an amount and a price, so {100, 400} gives "bloques-100" for 400; these
        // packs are repeatable.
        for (int[] b : new int[][]{{100, 400}, {500, 1800}, {1000, 3200}})
            d.articulos.add(new Articulo("bloques-" + b[0], b[0] + " bloques de protección",
                    "Para agrandar tu terreno con la pala de oro. Se puede comprar las veces que quieras.",
                    b[1], "homes", "comando", null, true, null, new int[0], false, "GOLDEN_SHOVEL"));

        String[][] colores = {
                {"pasto", "3fa34d"}, {"diamante", "38b6c4"}, {"amatista", "8a63d2"},
                {"redstone", "d1483a"}, {"oro", "e3ac44"}, {"lapis", "3b5fd9"},
                {"rosa", "e86aa6"}, {"naranja", "e8873a"}, {"lima", "9fd13a"},
                {"hueso", "d9d2c0"}, {"carbón", "4a4a4a"}};
        // The accent is removed only from the id, so "carbón" gives "color-carbon", while the
        // display name keeps it; each color string is parsed as base 16.
        for (String[] c : colores)
            d.articulos.add(new Articulo("color-" + c[0].replace("ó", "o"), "Nombre color " + c[0],
                    "", 300, "nombre", "nombre", null, false, null,
                    new int[]{Integer.parseInt(c[1], 16)}, false, "PAPER"));

        degradado(d, "efecto-calido", "Nombre degradado cálido", "De redstone a oro a pasto.", 800, false, 0xD1483A, 0xE3AC44, 0x3FA34D);
        degradado(d, "efecto-frio", "Nombre degradado frío", "De diamante a amatista.", 800, false, 0x38B6C4, 0x8A63D2);
        degradado(d, "efecto-nether", "Nombre degradado nether", "De amatista a redstone.", 800, false, 0x8A63D2, 0xD1483A);
        degradado(d, "efecto-oceano", "Nombre degradado océano", "", 800, false, 0x3B5FD9, 0x38B6C4);
        degradado(d, "efecto-aurora", "Nombre degradado aurora", "", 1000, false, 0x3FA34D, 0x38B6C4, 0x8A63D2);
        degradado(d, "efecto-ocaso", "Nombre degradado ocaso", "", 1000, false, 0xE8873A, 0xE86AA6, 0x8A63D2);
        degradado(d, "efecto-lava", "Nombre degradado lava", "", 1000, false, 0xD1483A, 0xE8873A, 0xE3AC44);
        degradado(d, "animado-fuego", "Nombre animado fuego", "", 2500, true, 0xD1483A, 0xE8873A, 0xE3AC44);
        degradado(d, "animado-arcoiris", "Nombre animado arcoíris", "", 3000, true, 0xD1483A, 0xE3AC44, 0x3FA34D, 0x38B6C4, 0x8A63D2);

        // Exclusives cost 0 and keep in exclusivo how they are obtained, so estado shows them as
        // EXCLUSIVO unless they are owned.
        exclusivo(d, "animado-estelar", "Nombre animado estelar",
                "Recompensa del día 15 del registro diario", true,
                0x38B6C4, 0xFFFFFF, 0x8A63D2, 0xE86AA6);
        exclusivo(d, "efecto-cofre", "Nombre degradado tesoro",
                "Sale del cofre raro del lobby", false, 0xE3AC44, 0xFFFFFF, 0x38B6C4);
        exclusivo(d, "animado-ohm", "Nombre animado Ohm",
                "Sale del cofre épico del lobby", true,
                0x8A63D2, 0xE86AA6, 0xE3AC44, 0xFFFFFF, 0x8A63D2);

        // Guardián requires Pionero and Leyenda requires Guardián, so they unlock one after
        // another; here the ranks keep their own colors because no rank definitions override them.
        d.articulos.add(new Articulo("rango-pionero", "Rango Pionero",
                "Tu nombre con la bandera y la etiqueta PIONERO. Kit cada semana: 1.500 AmayaCoins, 2 fragmentos, 1 llave común, zanahorias doradas y perlas. Y tu arma propia, el Filo del Pionero. Todo con /kit.",
                50000, "rangos", "comando", null, false, null,
                new int[]{0x3FA34D, 0x9FD13A}, true, "NAME_TAG"));
        d.articulos.add(new Articulo("rango-guardian", "Rango Guardián",
                "Tu nombre con el escudo y la etiqueta GUARDIÁN. Suma otro kit semanal: 3.500 AmayaCoins, 4 fragmentos, 1 llave rara, 250 bloques de protección y provisiones. Tu arma crece al Filo del Guardián, que roba vida.",
                100000, "rangos", "comando", "rango-pionero", false, null,
                new int[]{0x3B5FD9, 0x38B6C4}, true, "NAME_TAG"));
        d.articulos.add(new Articulo("rango-leyenda", "Rango Leyenda",
                "Tu nombre con la corona y la etiqueta LEYENDA. Suma el kit mayor: 8.000 AmayaCoins, 8 fragmentos, 1 llave épica, 500 bloques, un tótem y más. Tu arma llega al Filo de la Leyenda, la mejor del server.",
                500000, "rangos", "comando", "rango-guardian", false, null,
                new int[]{0xE3AC44, 0xE8873A, 0xD1483A}, true, "NAME_TAG"));

        tomo(d, "tomo-proteccion-5", "Tomo de Protección V",
                "Un nivel más que el máximo del juego. Para una pieza de armadura, también de mods.", 1500);
        tomo(d, "tomo-proteccion-6", "Tomo de Protección VI",
                "Dos niveles más que el máximo del juego. Para una pieza de armadura, también de mods.", 4000);
        tomo(d, "tomo-eficiencia-6", "Tomo de Eficiencia VI",
                "Un nivel más que el máximo del juego. Para pico, hacha, pala o azada.", 2000);
        tomo(d, "tomo-irrompibilidad-4", "Tomo de Irrompibilidad IV",
                "Un nivel más que el máximo del juego. Para cualquier cosa que se gaste.", 1500);

        // Rewards with price 0 whose exclusivo text describes how they are earned; their ids
        // select the boots and pickaxe icons.
        d.articulos.add(new Articulo("botas-viento", "Botas del Viento",
                "Botas de diamante que te hacen correr un 20% más.", 0, "objetos", "objeto",
                null, false, "Recompensa por 7 días de juego", new int[0], false, "ENCHANTED_BOOK"));
        d.articulos.add(new Articulo("pico-omega", "Pico Omega",
                "Pico de diamante con Eficiencia VI.", 0, "objetos", "objeto",
                null, false, "Recompensa por 15 días de juego", new int[0], false, "ENCHANTED_BOOK"));

        // Owning casa4 and casa5 leaves casa6 as the next home on sale.
        d.tuyos.addAll(List.of("casa4", "casa5", "color-pasto", "color-diamante", "efecto-calido"));
        // Filled so that etiqueta returns these labels directly for the three ranks.
        d.etiquetas.putAll(Map.of("pionero", "PIONERO", "guardian", "GUARDIÁN", "leyenda", "LEYENDA"));
        d.puesto = "efecto-calido";
        return d;
    }

    private static void casa(DatosTienda d, String id, String n, int antes, long precio,
                             String requiere, String material) {
        // With antes 3 the description reads "de 3 a 4".
        d.articulos.add(new Articulo(id, n + " home",
                "Un /sethome más: pasas de " + antes + " a " + (antes + 1) + ".",
                precio, "homes", "comando", requiere, false, null, new int[0], false, material));
    }

    private static void degradado(DatosTienda d, String id, String n, String desc,
                                  long precio, boolean animado, int... colores) {
        // The varargs array becomes the article's colors; its length and the animado flag decide
        // the group.
        d.articulos.add(new Articulo(id, n, desc, precio, "nombre", "nombre",
                null, false, null, colores, animado, "PAPER"));
    }

    private static void exclusivo(DatosTienda d, String id, String n, String como,
                                  boolean animado, int... colores) {
        d.articulos.add(new Articulo(id, n, "", 0, "nombre", "nombre",
                null, false, como, colores, animado, "PAPER"));
    }

    private static void tomo(DatosTienda d, String id, String n, String desc, long precio) {
        // Books are repeatable and sit on the objetos shelf, so grupo puts them under "Tomos".
        d.articulos.add(new Articulo(id, n, desc, precio, "objetos", "objeto",
                null, true, null, new int[0], false, "ENCHANTED_BOOK"));
    }
}
