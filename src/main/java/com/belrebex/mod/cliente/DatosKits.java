/*
 * Parses a JSON payload into a kit list, a free count and an optional tiered weapon, as records
 * that can build item stacks for display. desdeJson is the only parser: it fills a fresh instance
 * field by field, with texto and color supplying defaults for absent values. prueba feeds it a
 * built-in sample. After parsing, algoListo reports whether anything can be claimed, and falta
 * formats a remaining time given in milliseconds.
 */
package com.belrebex.mod.cliente;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * Datos de los kits y del arma por niveles, leídos desde JSON.
 */
final class DatosKits {

    record Llave(String clase, int cuantas, String nombre) {}

    record Objeto(String item, int cuantos, String nombre, boolean brillo) {
        ItemStack pila() {
            var s = DatosVitrina.item(item).m_41777_();
            // The count is clamped to 1..64 before it is set, so a JSON n of 0 gives 1 and 100
            // gives 64.
            s.m_41764_(Math.max(1, Math.min(64, cuantos)));
            // Glint is shown by adding an enchantment at level 1, not by any separate flag.
            if (brillo) s.m_41663_(Enchantments.f_44986_, 1);
            return s;
        }
    }

    record Kit(String id, String nombre, String rango, int color,
               String cada, long horas, boolean tiene, long espera,
               long monedas, int fragmentos, int bloques,
               List<Llave> llaves, List<Objeto> objetos) {
        /**
         * A kit counts as ready only when the player has it and its wait is exactly zero; a kit
         * that is not owned is never ready, whatever its wait.
         */
        boolean listo() { return tiene && espera == 0L; }
    }

    /**
     * Un nivel del arma. La espada lleva el CustomModelData del nivel
     * y el id del nivel en PublicBukkitValues.
     */
    record Nivel(String id, String nombre, int color, int modelo,
                 double dano, double velocidad, String poder,
                 List<String> encantamientos, List<String> descripcion) {

        ItemStack espada() {
            var espada = new ItemStack(Items.f_42393_);
            // A model of 0 is the default when the JSON omits "model", and it leaves
            // CustomModelData unset.
            if (modelo > 0) {
                espada.m_41784_().m_128405_("CustomModelData", modelo);
            }
            var marca = new CompoundTag();
            // The level id stored here is the same id that Arma.suyo matches against the weapon's
            // current level.
            marca.m_128359_("ohmdaillink:arma-nivel", id());
            espada.m_41784_().m_128365_("PublicBukkitValues", marca);
            // A level-1 enchantment is added to every sword, whatever the level's own enchantment
            // list says; that list stays plain text.
            espada.m_41663_(Enchantments.f_44977_, 1);
            return espada;
        }
    }

    /**
     * El arma del jugador: su nivel actual, si ya la reclamó, y todos
     * los niveles posibles.
     */
    record Arma(String nivel, boolean reclamada, List<Nivel> niveles) {
        Nivel suyo() {
            // Returns the first level whose id equals the current one, or null when none matches,
            // for example when "level" was absent and defaulted to an empty string.
            for (var n : niveles) if (n.id().equals(nivel)) return n;
            return null;
        }
    }

    /**
     * Filled from "free", or 36 when the key is missing.
     */
    int libres;
    final List<Kit> kits = new ArrayList<>();
    Arma arma;
    /**
     * Set only by prueba, never by desdeJson.
     */
    boolean prueba;          // datos de muestra

    boolean algoListo() {
        for (var k : kits) if (k.listo()) return true;
        // The weapon counts only if it exists, its current level is found among the levels, and it
        // is unclaimed; the sample data passes all three checks.
        return arma != null && arma.suyo() != null && !arma.reclamada();
    }

    static int color(String hex) {
        try {
            // Strips '#' and forces full alpha, so "#57c765" becomes 0xFF57C765. A null string,
            // bad digits, or a value too large for an int, such as eight hex digits above
            // 7FFFFFFF, all throw and fall back to the gold default.
            return 0xFF000000 | Integer.parseInt(hex.replace("#", ""), 16);
        } catch (RuntimeException e) {
            return 0xFFE3AC44;
        }
    }

    /** Lee los datos desde JSON. */
    static DatosKits desdeJson(String json) {
        var o = JsonParser.parseString(json).getAsJsonObject();
        var d = new DatosKits();
        d.libres = o.has("free") ? o.get("free").getAsInt() : 36;
        // "kits" must be present, and each kit needs "keys" and "items" arrays; a missing array
        // makes the loop fail, while other kit fields fall back to defaults.
        for (var e : o.getAsJsonArray("kits")) {
            var k = e.getAsJsonObject();
            var llaves = new ArrayList<Llave>();
            for (var x : k.getAsJsonArray("keys")) {
                var l = x.getAsJsonObject();
                llaves.add(new Llave(texto(l, "k", "comun"),
                    l.get("n").getAsInt(), texto(l, "name", "Llave")));
            }
            var objetos = new ArrayList<Objeto>();
            for (var x : k.getAsJsonArray("items")) {
                var obj = x.getAsJsonObject();
                objetos.add(new Objeto(texto(obj, "item", "minecraft:chest"),
                    obj.get("n").getAsInt(), texto(obj, "name", ""),
                    obj.has("glint") && obj.get("glint").getAsBoolean()));
            }
            d.kits.add(new Kit(texto(k, "id", ""), texto(k, "name", "Kit"),
                texto(k, "rank", ""), color(texto(k, "color", "#e3ac44")),
                texto(k, "every", ""),
                k.has("hours") ? k.get("hours").getAsLong() : 168L,
                k.has("has") && k.get("has").getAsBoolean(),
                k.has("wait") ? k.get("wait").getAsLong() : 0L,
                k.has("coins") ? k.get("coins").getAsLong() : 0L,
                k.has("frags") ? k.get("frags").getAsInt() : 0,
                k.has("blocks") ? k.get("blocks").getAsInt() : 0,
                llaves, objetos));
        }
        // "weapon" is optional; without it arma stays null, which algoListo checks before using
        // it.
        if (o.has("weapon")) {
            var w = o.getAsJsonObject("weapon");
            var niveles = new ArrayList<Nivel>();
            for (var e : w.getAsJsonArray("levels")) {
                var n = e.getAsJsonObject();
                var ench = new ArrayList<String>();
                // Each level needs "ench", "desc", "dmg" and "spd"; only id, name, color, model
                // and power have defaults.
                for (var x : n.getAsJsonArray("ench")) ench.add(x.getAsString());
                var desc = new ArrayList<String>();
                for (var x : n.getAsJsonArray("desc")) desc.add(x.getAsString());
                niveles.add(new Nivel(texto(n, "id", ""), texto(n, "name", "Arma"),
                    color(texto(n, "color", "#e3ac44")),
                    n.has("model") ? n.get("model").getAsInt() : 0,
                    n.get("dmg").getAsDouble(), n.get("spd").getAsDouble(),
                    texto(n, "power", ""), ench, desc));
            }
            d.arma = new Arma(texto(w, "level", ""),
                w.has("claimed") && w.get("claimed").getAsBoolean(), niveles);
        }
        return d;
    }

    private static String texto(JsonObject o, String k, String si) {
        // A key that is missing or holds JSON null yields the default; any other value goes
        // through getAsString.
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : si;
    }

    /** Datos de muestra. */
    static DatosKits prueba() {
        // In this sample the second kit's wait of 388800000 renders through falta as "4 d 12 h",
        // and the first kit plus the unclaimed weapon level make algoListo true.
        var json = """
            {"free":14,"kits":[
             {"id":"pionero","name":"Kit Pionero","rank":"pionero","color":"#57c765","every":"una vez por semana",
              "hours":168,"has":true,"wait":0,"coins":1500,"frags":2,"blocks":0,
              "keys":[{"k":"comun","n":1,"name":"Llave común"}],
              "items":[{"item":"minecraft:golden_carrot","n":32,"name":"Zanahorias doradas","glint":false},
                       {"item":"minecraft:ender_pearl","n":16,"name":"Perlas de Ender","glint":false}]},
             {"id":"guardian","name":"Kit Guardián","rank":"guardian","color":"#38b6c4","every":"una vez por semana",
              "hours":168,"has":true,"wait":388800000,"coins":3500,"frags":4,"blocks":250,
              "keys":[{"k":"rara","n":1,"name":"Llave rara"}],
              "items":[{"item":"minecraft:golden_apple","n":8,"name":"Manzanas doradas","glint":false},
                       {"item":"minecraft:firework_rocket","n":64,"name":"Cohetes","glint":false},
                       {"item":"minecraft:experience_bottle","n":32,"name":"Botellas de experiencia","glint":false}]},
             {"id":"leyenda","name":"Kit Leyenda","rank":"leyenda","color":"#e3ac44","every":"una vez por semana",
              "hours":168,"has":false,"wait":0,"coins":8000,"frags":8,"blocks":500,
              "keys":[{"k":"epica","n":1,"name":"Llave épica"}],
              "items":[{"item":"minecraft:enchanted_golden_apple","n":2,"name":"Manzana encantada","glint":false},
                       {"item":"minecraft:totem_of_undying","n":1,"name":"Tótem de la inmortalidad","glint":false},
                       {"item":"minecraft:experience_bottle","n":64,"name":"Botellas de experiencia","glint":false}]}],
             "weapon":{"level":"guardian","claimed":false,"levels":[
              {"id":"pionero","name":"Filo del Pionero","color":"#57c765","model":7001,"dmg":9.0,"spd":1.6,"power":"",
               "ench":["Filo V","Botín II"],"desc":["La hoja de quien llego primero.","Sube de nivel con tu rango."]},
              {"id":"guardian","name":"Filo del Guardián","color":"#38b6c4","model":7002,"dmg":11.0,"spd":1.6,"power":"robavida",
               "ench":["Filo VI","Botín III","Filo arrasador III"],"desc":["Cada golpe te devuelve parte del daño como vida.","Sube de nivel con tu rango."]},
              {"id":"leyenda","name":"Filo de la Leyenda","color":"#e3ac44","model":7003,"dmg":14.0,"spd":1.8,"power":"robavida",
               "ench":["Filo VIII","Botín IV","Filo arrasador III","Aspecto ígneo II"],"desc":["La hoja de los que llegaron hasta el final.","Sube de nivel con tu rango."]}]}}
            """;
        var d = desdeJson(json);
        // Marks the result as sample data after parsing, since the parser itself never sets this
        // flag.
        d.prueba = true;
        return d;
    }

    /** Texto del tiempo que falta: min, h, h+min o d+h. */
    static String falta(long ms) {
        // Rounds up to whole minutes with a floor of one, so 0 ms gives 1 min and 90000 ms gives 2
        // min.
        long min = Math.max(1L, (ms + 59_999L) / 60_000L);
        long h = min / 60;
        // From 24 hours on, leftover minutes are dropped: 6480 min is 108 h and prints as "4 d 12
        // h".
        if (h >= 24) return h / 24 + " d " + h % 24 + " h";
        // Minutes are appended only when nonzero, so 62 min prints "1 h 2 min" and 60 min prints
        // "1 h".
        return h > 0 ? h + " h" + (min % 60 > 0 ? " " + min % 60 + " min" : "") : min + " min";
    }
}
