package com.belrebex.mod.cliente;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belrebex.mod.cliente.interfaz.Icono;

import java.util.ArrayList;
import java.util.List;

/**
 * Estado de /perfil. La parte compartida con el menú se lee con
 * {@link DatosMenu#desdeJson}; el resto sale del propio mensaje del perfil.
 */
final class DatosPerfil {

    boolean prueba;

    /** Nombre del rango. */
    String rango;
    int    colorRango = 0xFFB9BABD;

    /** Id del rango. */
    String rangoId;
    /** Degradado del rango (los {@code colors} del menú). */
    int[] coloresRango;

    /** Desde cuándo juega. Null si el servidor no lo manda. */
    String desde;

    Long    saldo;
    Long    fragmentos;
    Integer minutosJugados;

    Integer muertes;
    Integer criaturas;
    Long    bloquesPicados;
    /** Distancia en centímetros. */
    Long    distanciaCm;
    /** Racha, en minutos. */
    Integer rachaMin;

    /** Bloques de protección, tres valores. Null si no llegan. */
    int[] proteccion;

    String  oficio;
    Integer oficioNivel;
    /** Nivel máximo del oficio; llega en {@code job.max} del menú. */
    int oficioMax = 25;
    float   oficioFrac;

    Integer paseNivel;
    int  paseNiveles = 100;
    float paseFrac;

    Integer explorado;
    Integer logros;
    /** Total de logros. */
    Integer logrosTotal;
    Integer trofeos;

    /** Los premios del buzón que se pueden reclamar. */
    final List<Premio> buzon = new ArrayList<>();

    /** Días de registro diario. Y el calendario del mes, con sus premios. */
    int dias;
    final List<Premio> calendario = new ArrayList<>();

    /** Un premio del buzón o un día del calendario, con su arte. */
    record Premio(String clave, String titulo, List<String> lineas, String arte) {
        /** El icono de la carta según su arte. */
        Icono icono() {
            // Unknown art, including "otro" and "nada", shows VARIOS.
            return switch (arte) {
                case "monedas"     -> Icono.MONEDA;
                case "bloques"     -> Icono.BLOQUES;
                case "objeto"      -> Icono.OBJETO;
                case "nombre"      -> Icono.NOMBRE;
                case "rango"       -> Icono.ESTRELLA;
                case "llave"       -> Icono.LLAVE;
                case "fragmentos"  -> Icono.FRAGMENTO;
                default            -> Icono.VARIOS;
            };
        }

        /** Todo lo que no son monedas cuenta como especial. */
        boolean especial() { return !arte.equals("monedas"); }
    }

    // ---- Construcción ----

    /** Lee el perfil que manda el servidor, con el menú incluido. */
    static DatosPerfil desdeJson(String json) {
        // Everything else in the profile starts from the field defaults, such as oficioMax 25 and
        // paseNiveles 100.
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        DatosPerfil d = new DatosPerfil();

        // El centro del perfil es lo mismo que el menú: se rellena desde el mismo molde.
        if (o.has("menu") && o.get("menu").isJsonObject()) {
            JsonObject menu = o.getAsJsonObject("menu");
            // The menu is sent back through DatosMenu.desdeJson as text, and that starts from
            // delCliente. So values the menu omits, like coins, can come from the client's
            // CanalPase data instead of staying null.
            DatosMenu m = DatosMenu.desdeJson(menu.toString());
            d.rango         = m.rango;
            d.colorRango    = m.colorRango;
            d.rangoId       = m.rangoId;
            d.coloresRango  = m.coloresRango;
            d.saldo         = m.saldo;
            d.fragmentos    = m.fragmentos;
            d.minutosJugados = m.minutosJugados;
            d.oficio        = m.oficio;
            d.oficioNivel   = m.oficioNivel;
            d.oficioFrac    = m.oficioFrac;
            // El tope del oficio viene en job.max; si falta, queda el de siempre.
            if (menu.has("job") && menu.get("job").isJsonObject()) {
                Integer max = DatosMenu.entero(menu.getAsJsonObject("job"), "max");
                // Zero or negative maxima are ignored, which keeps 25.
                if (max != null && max > 0) d.oficioMax = max;
            }
            d.paseNivel     = m.paseNivel;
            d.paseNiveles   = m.paseNiveles;
            d.paseFrac      = m.paseFrac;
            d.explorado     = m.explorado;
            d.logros        = m.logros;
            d.logrosTotal   = m.logrosTotal;
            d.trofeos       = m.trofeos;
        }

        // These fields are read from the top level of the profile message, not from menu. blocks
        // and distanceCm are read as long.
        d.desde           = DatosMenu.texto(o, "since");
        d.muertes         = DatosMenu.entero(o, "deaths");
        d.criaturas       = DatosMenu.entero(o, "kills");
        d.bloquesPicados  = largo(o, "blocks");
        d.distanciaCm     = largo(o, "distanceCm");
        d.rachaMin        = DatosMenu.entero(o, "streak");
        // Anything other than exactly three entries leaves proteccion null.
        if (o.has("claimBlocks") && o.get("claimBlocks").isJsonArray() && o.getAsJsonArray("claimBlocks").size() == 3) {
            JsonArray b = o.getAsJsonArray("claimBlocks");
            d.proteccion = new int[] { b.get(0).getAsInt(), b.get(1).getAsInt(), b.get(2).getAsInt() };
        }

        if (o.has("mailbox") && o.get("mailbox").isJsonArray())
            for (JsonElement e : o.getAsJsonArray("mailbox")) {
                // premio returns null for entries that are not objects, and those are skipped.
                Premio p = premio(e, null);
                // Sin clave no hay qué reclamar.
                if (p != null && p.clave() != null) d.buzon.add(p);
            }

        // A missing days reads as 0.
        d.dias = o.has("days") ? o.get("days").getAsInt() : 0;
        // Cada día del calendario; el que no trae premio queda sin recompensa.
        if (o.has("calendar") && o.get("calendar").isJsonArray()) {
            // n counts every entry, object or not, so a day's number is its position in the array.
            // A non-object third entry still becomes "Día 3" with the empty-day card.
            int n = 0;
            for (JsonElement e : o.getAsJsonArray("calendar")) {
                n++;
                Premio p = premio(e, "Día " + n);
                // The empty-day art "nada" falls through to Icono.VARIOS.
                d.calendario.add(p != null ? p
                    : new Premio(null, "Día " + n, List.of("§7Sin recompensa"), "nada"));
            }
        }
        return d;
    }

    /** Una carta del buzón o un día del mes. Cada uno con su título a falta. */
    private static Premio premio(JsonElement e, String tituloSiFalta) {
        // Mailbox cards pass no fallback title, so their titulo can be null.
        if (e == null || !e.isJsonObject()) return null;
        JsonObject o = e.getAsJsonObject();
        List<String> lineas = new ArrayList<>();
        if (o.has("lines") && o.get("lines").isJsonArray())
            for (JsonElement l : o.getAsJsonArray("lines")) lineas.add(l.getAsString());
        String titulo = DatosMenu.texto(o, "title");
        String arte   = DatosMenu.texto(o, "art");
        // arte is never null from here, because missing art becomes "otro". A Premio built
        // elsewhere with a null arte would make the switch in icono() throw.
        return new Premio(DatosMenu.texto(o, "key"), titulo != null ? titulo : tituloSiFalta, lineas, arte != null ? arte : "otro");
    }

    /**
     * Works like DatosMenu.entero, but for counters read as long.
     */
    private static Long largo(JsonObject o, String clave) {
        return o.has(clave) && !o.get(clave).isJsonNull() ? o.get(clave).getAsLong() : null;
    }

    static DatosPerfil prueba() {
        DatosPerfil d = new DatosPerfil();
        d.prueba        = true;
        d.rango         = "PIONERO";
        d.colorRango    = 0xFF3FA34D;
        d.rangoId       = "pionero";
        d.coloresRango  = new int[] { 0x3FA34D, 0x9FD13A };
        d.desde         = "23 de septiembre";
        d.saldo         = 6350L;
        d.fragmentos    = 21L;
        d.minutosJugados = 6745;
        d.muertes       = 14;
        d.criaturas     = 1204;
        d.bloquesPicados = 38112L;
        d.distanciaCm   = 41_230_000L;     // 412,3 km
        d.rachaMin      = 552;
        d.proteccion    = new int[] { 1150, 300, 320 };
        d.oficio        = "Minero";
        d.oficioNivel   = 12;
        d.oficioFrac    = 0.35f;
        d.paseNivel     = 37;
        d.paseFrac      = 0.6f;
        d.explorado     = 34;
        d.logros        = 120;
        d.logrosTotal   = 1398;
        d.trofeos       = 7;
        d.buzon.add(new Premio("diaria:18", "Registro diario · día 18", List.of("§f40 §7AmayaCoins"), "monedas"));
        d.buzon.add(new Premio("tiempo:100", "100 horas jugadas", List.of("§f500 §7AmayaCoins", "§f+250 §7bloques de protección"), "monedas"));
        d.buzon.add(new Premio("web:1", "Compra en la web", List.of("§dLlave rara", "Desde tienda.example"), "llave"));
        d.buzon.add(new Premio("evento:1", "Evento: Cierre de la Pretemporada", List.of("§b3 §7fragmentos de Ohm"), "fragmentos"));
        d.buzon.add(new Premio("diaria:20", "Registro diario · día 20", List.of("§dTomo de protección V"), "objeto"));
        // El mes de prueba, con sus premios fijos.
        d.dias = 18;
        // Index n - 1 holds day n. The zeros sit on days 10, 15, 20, 25 and 30, whose switch cases
        // replace them.
        int[] monedas = {20,20,25,25,50,25,100,30,30,0,30,35,35,100,0,35,40,40,40,0,100,45,45,45,0,50,50,50,50,0};
        for (int n = 1; n <= 30; n++) {
            Premio p = switch (n) {
                case 10 -> new Premio(null, "Día 10", List.of("§f+200 §7bloques de protección"), "bloques");
                case 15 -> new Premio(null, "Día 15", List.of("§dNombre animado Estelar", "Exclusivo: no se vende en la tienda."), "nombre");
                case 20 -> new Premio(null, "Día 20", List.of("§dTomo de protección V"), "objeto");
                case 25 -> new Premio(null, "Día 25", List.of("§f+500 §7bloques de protección"), "bloques");
                case 30 -> new Premio(null, "Día 30", List.of("§5Rango OMEGA", "El único que no se compra."), "rango");
                default -> new Premio(null, "Día " + n, List.of("§f" + monedas[n - 1] + " §7AmayaCoins"), "monedas");
            };
            d.calendario.add(p);
        }
        return d;
    }
}
