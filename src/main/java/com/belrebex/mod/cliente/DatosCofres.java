package com.belrebex.mod.cliente;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Los datos de un cofre que manda el servidor: su aspecto, la tabla de premios y, si ya se abrió,
 * el premio tirado y cuánto dura el giro.
 */
final class DatosCofres {

    /**
     * Una línea de la lista del giro. «t» ya viene escrito por el servidor; el cliente solo lo
     * muestra junto a su probabilidad.
     */
    record Premio(String titulo, double pct, String tipo, String item, String objeto, String arma,
            String llave, boolean tuyo, boolean anuncio) {}

    /** La rareza se calcula con la probabilidad, que ya manda el servidor: no se asigna en ningún
     * sitio. */
    enum Rareza {
        COMUN("Común", 0xFFB9BABD),
        RARO("Raro", 0xFF4AA8FF),
        EPICO("Épico", 0xFFB06BFF),
        LEGENDARIO("Legendario", 0xFFE3AC44);

        final String nombre;
        final int color;

        Rareza(String nombre, int color) {
            this.nombre = nombre;
            this.color = color;
        }

        /**
         * Thresholds are exclusive upper bounds on the percentage. For example, 0.9 gives
         * LEGENDARIO, 4.3 gives EPICO, 13.7 gives RARO and 34.2 gives COMUN, while exactly 1.5 is
         * already EPICO.
         */
        static Rareza de(double pct) {
            return pct < 1.5 ? LEGENDARIO : pct < 5 ? EPICO : pct < 15 ? RARO : COMUN;
        }
    }

    final String clase;
    final String nombre;
    final String adorno;
    final String llave;
    final int color;
    /** Colores de la clase; sin paleta, solo el color principal. */
    final int[] paleta;
    final String cofre;
    final int llaves;
    final String nivel;
    final String tienda;

    final List<Premio> premios = new ArrayList<>();

    /** El premio tirado, o null si el cofre aún no se abre. */
    final Premio gano;
    /** Fila de la tabla del premio tirado, -1 si no está en ella. */
    final int ganoFila;
    /** Duración del giro, en milisegundos. */
    final long giro;

    /** Cofre de prueba, armado en el cliente y no recibido del servidor. */
    boolean prueba;

    private DatosCofres(JsonObject o) {
        clase = texto(o, "clase", "comun");
        nombre = texto(o, "nombre", "Cofre");
        adorno = texto(o, "adorno", "✦");
        llave = texto(o, "llave", "llave");
        color = DatosKits.color(texto(o, "color", "#e8e8e8"));
        JsonArray pal = o.has("paleta") ? o.getAsJsonArray("paleta") : new JsonArray();
        // The array has at least one slot, so index 0 always exists. With no palette it holds only
        // the main color; with a palette, the first entry replaces the main color.
        paleta = new int[Math.max(1, pal.size())];
        paleta[0] = color;
        for (int i = 0; i < pal.size(); i++) paleta[i] = DatosKits.color(pal.get(i).getAsString());
        cofre = texto(o, "cofre", "minecraft:chest");
        // A missing key count means zero keys.
        llaves = o.has("llaves") ? o.get("llaves").getAsInt() : 0;
        nivel = texto(o, "nivel", "");
        tienda = texto(o, "tienda", "minecraft.tienda.example/tienda");

        // Table rows without "pct" get 0, which Rareza.de ranks as LEGENDARIO.
        if (o.has("premios"))
            for (JsonElement e : o.getAsJsonArray("premios")) premios.add(premio(e.getAsJsonObject(), 0));

        // A "gano" that is absent, JSON null or not an object leaves the chest closed, with no
        // prize, row -1 and a spin of 0.
        if (o.has("gano") && o.get("gano").isJsonObject()) {
            JsonObject g = o.getAsJsonObject("gano");
            int i = g.has("i") ? g.get("i").getAsInt() : -1;
            // An index outside the table is stored as -1 rather than pointing at some other row.
            ganoFila = i >= 0 && i < premios.size() ? i : -1;
            // A "pct" inside "gano" wins. Otherwise the matched row's percentage is used, or 50
            // when no row matches.
            gano = premio(g, ganoFila >= 0 ? premios.get(ganoFila).pct() : 50);
            // Spin time is clamped to 2500–9000 ms, so 12000 becomes 9000 and 1000 becomes 2500.
            // When it is missing, the spin lasts 6000 ms.
            giro = o.has("giro") ? Math.max(2500, Math.min(9000, o.get("giro").getAsLong())) : 6000L;
        } else {
            gano = null;
            ganoFila = -1;
            giro = 0;
        }
    }

    private static Premio premio(JsonObject o, double pct) {
        return new Premio(texto(o, "t", "?"), o.has("pct") ? o.get("pct").getAsDouble() : pct,
                texto(o, "tipo", "monedas"), texto(o, "item", "minecraft:paper"),
                texto(o, "obj", ""), texto(o, "arma", ""), texto(o, "llave", ""),
                o.has("tuyo") && o.get("tuyo").getAsBoolean(),
                o.has("anuncio") && o.get("anuncio").getAsBoolean());
    }

    private static String texto(JsonObject o, String k, String si) {
        // A missing key or a JSON null falls back to the default. Any other primitive, such as a
        // number or boolean, is returned as its text.
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : si;
    }

    static DatosCofres desdeJson(String json) {
        // Malformed text, or a top-level value that is not an object, throws instead of returning
        // a chest.
        return new DatosCofres(JsonParser.parseString(json).getAsJsonObject());
    }

    boolean abriendo() {
        return gano != null;
    }

    /**
     * Lo que se muestra en la fila: el arma de rango con su aspecto, un objeto del arsenal en su
     * versión original, o si no el item tal cual.
     */
    ItemStack pila(Premio p) {
        // A ranged-weapon skin takes priority over an arsenal object, and the object only counts
        // when Arsenal.MATERIAL knows it. An empty level is passed on as null.
        if (!p.arma().isEmpty())
            return DatosArsenal.objeto("arma-rango", nivel.isEmpty() ? null : nivel, p.arma(), p.arma());
        if (!p.objeto().isEmpty() && Arsenal.MATERIAL.containsKey(p.objeto()))
            return DatosArsenal.objeto(p.objeto(), null, "original", "original");
        return DatosVitrina.item(p.item());
    }

    // --- Pruebas: cofres armados en el cliente para mirarlos sin abrir nada. Los de menos del 5 %
    // van marcados con anuncio.

    private static String fila(String t, double pct, String tipo, String item, String arma, String llave,
            boolean tuyo) {
        // Values are pasted into the JSON without escaping, so they must not contain quotes or
        // backslashes. Rows under 5 % are marked with "anuncio" true.
        return "{\"t\":\"" + t + "\",\"pct\":" + pct + ",\"tipo\":\"" + tipo + "\",\"item\":\"" + item
                + "\",\"obj\":\"\",\"arma\":\"" + arma + "\",\"llave\":\"" + llave + "\",\"tuyo\":" + tuyo
                + ",\"anuncio\":" + (pct < 5) + "}";
    }

    /**
     * Un cofre de prueba de la clase dada («epica» o rara). Si {@code gano} es una fila válida de
     * la tabla, el cofre viene ya abierto con ese premio y un giro de 6200 ms.
     */
    static DatosCofres prueba(String clase, int gano, int llaves) {
        boolean epico = clase.equals("epica");
        String tabla = epico ? "[" + fila("400 a 900 AmayaCoins", 34.2, "monedas", "minecraft:gold_ingot", "", "", false) + ","
                        + fila("2 a 4 fragmentos de Ohm", 22.8, "fragmentos", "minecraft:diamond", "", "", false) + ","
                        + fila("1500 bloques de protección", 13.7, "bloques", "minecraft:golden_shovel", "", "", false) + ","
                        + fila("Llave épica", 8.6, "llave", "minecraft:tripwire_hook", "", "epica", false) + ","
                        + fila("Nombre animado Ohm (exclusivo)", 5.7, "articulo", "minecraft:name_tag", "", "", false) + ","
                        + fila("Tótem de la inmortalidad", 6.8, "objetos", "minecraft:totem_of_undying", "", "", false) + ","
                        + fila("Aspecto Sakura para el arma de rango", 4.3, "aspecto", "minecraft:netherite_sword", "sakura", "", false) + ","
                        + fila("Elytra", 2.9, "objetos", "minecraft:elytra", "", "", false) + ","
                        + fila("Aspecto Prisma para el arma de rango (exclusivo)", 0.9, "aspecto", "minecraft:netherite_sword", "prisma", "", false) + "]"
                : "[" + fila("120 a 260 AmayaCoins", 38.5, "monedas", "minecraft:gold_ingot", "", "", false) + ","
                        + fila("1 a 2 fragmentos de Ohm", 19.2, "fragmentos", "minecraft:diamond", "", "", false) + ","
                        + fila("600 bloques de protección", 15.4, "bloques", "minecraft:golden_shovel", "", "", false) + ","
                        + fila("250 XP de oficio", 11.5, "xp", "minecraft:experience_bottle", "", "", false) + ","
                        + fila("Llave rara", 7.7, "llave", "minecraft:tripwire_hook", "", "rara", false) + ","
                        + fila("Aspecto Tormenta para el arma de rango", 3.8, "aspecto", "minecraft:netherite_sword", "tormenta", "", false) + ","
                        + fila("Libro encantado al azar", 3.9, "objetos", "minecraft:enchanted_book", "", "", true) + "]";
        String cabeza = epico
                ? "{\"clase\":\"epica\",\"nombre\":\"Relicario de Ohm\",\"adorno\":\"☄\",\"llave\":\"llave épica\","
                        + "\"color\":\"#b388ff\",\"paleta\":[\"#8a63d2\",\"#e86aa6\",\"#e3ac44\",\"#ffffff\"],\"cofre\":\"minecraft:ender_chest\","
                : "{\"clase\":\"rara\",\"nombre\":\"Arca de las Mareas\",\"adorno\":\"❖\",\"llave\":\"llave rara\","
                        + "\"color\":\"#38b6c4\",\"paleta\":[\"#38b6c4\",\"#ffffff\",\"#3b5fd9\",\"#7fe3ee\"],\"cofre\":\"minecraft:ender_chest\",";
        String json = cabeza + "\"llaves\":" + llaves + ",\"nivel\":\"guardian\","
                + "\"tienda\":\"minecraft.tienda.example/tienda\",\"premios\":" + tabla;
        // This first parse, without "gano", is only used to read the table and check the requested
        // row.
        DatosCofres sin = desdeJson(json + "}");
        // A row outside the table leaves the test chest closed, since no "gano" is appended.
        if (gano >= 0 && gano < sin.premios.size()) {
            Premio p = sin.premios.get(gano);
            // Ranges become a fixed amount in the won line. For example, "400 a 900 AmayaCoins"
            // shows as "640 AmayaCoins".
            String t = p.titulo().replace("400 a 900", "640").replace("120 a 260", "185")
                    .replace("2 a 4", "3").replace("1 a 2 fragmentos", "2 fragmentos")
                    .replace(" para el arma de rango", " para tu arma de rango");
            // No "pct" is written here, so the constructor takes the percentage from row "i" of
            // the table.
            json += ",\"gano\":{\"i\":" + gano + ",\"t\":\"" + t + "\",\"tipo\":\"" + p.tipo()
                    + "\",\"item\":\"" + p.item() + "\",\"obj\":\"\",\"arma\":\"" + p.arma()
                    + "\",\"llave\":\"" + p.llave() + "\"},\"giro\":6200";
        }
        // The JSON text is only closed with "}" at each parse, which lets the "gano" part be
        // appended in between.
        DatosCofres d = desdeJson(json + "}");
        d.prueba = true;
        return d;
    }
}
