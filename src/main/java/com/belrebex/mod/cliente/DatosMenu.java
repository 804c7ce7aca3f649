/*
 * Builds a snapshot of what the /menu screen shows. delCliente fills it from what the client
 * already holds: player names from the connection, pass figures from CanalPase.ultimo and map
 * progress from Mapa.INSTANCIA. desdeJson starts from that snapshot and layers server JSON on top,
 * so most client values survive when the matching key or object is missing. prueba builds a fixed
 * sample without touching any of those sources, and the entero and texto helpers are also called
 * by DatosPerfil.
 */
package com.belrebex.mod.cliente;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;

/**
 * Estado de /menu en un dato. {@link #desdeJson} lee lo que manda el servidor
 * sobre la base de {@link #delCliente}, que usa lo que el cliente ya tiene en mano.
 */
final class DatosMenu {

    boolean prueba;

    String rango;
    /**
     * Opaque grey in ARGB, kept when no rank arrives or its color cannot be parsed.
     */
    int colorRango = 0xFFB9BABD;
    /**
     * Filled from rank.colors through NombrePintado.hex; unlike colorRango, nothing here adds an
     * alpha byte.
     */
    int[] coloresRango;
    /** Id del rango. */
    String rangoId;
    String region;
    Integer minutosJugados;
    Long saldo;
    Long fragmentos;

    Integer paseNivel;
    /**
     * Stays 100 unless CanalPase or pass.levels supplies a count.
     */
    int  paseNiveles = 100;
    float paseFrac;
    Integer pasePorReclamar;

    Integer misionesHechas;
    Integer misionesHoy;

    String  oficio;
    Integer oficioNivel;
    float   oficioFrac;

    Integer explorado;
    Integer logros;
    Integer logrosTotal;
    Integer logrosPorCobrar;

    Integer buzon;
    Integer trofeos;
    Integer viajes;
    Integer viajesTotal;
    String  puesto;
    Boolean kitListo;
    /** Null si el servidor todavía no lo dijo. */
    Boolean vinculado;

    boolean admin;
    boolean enLobby;
    boolean bedwars;
    Integer enCola;
    String  evento;
    String  finEvento;

    /** Quién está conectado · viene del cliente, no del servidor. */
    List<String> conectados = List.of();
    /**
     * Only desdeJson sets this, to 0 when max is absent.
     */
    int maxJugadores;

    // ---- Construcción ----

    /** Lo que sabe el cliente solo, leído de la conexión, {@code CanalPase} y el {@code Mapa}. */
    static DatosMenu delCliente() {
        DatosMenu d = new DatosMenu();
        Minecraft mc = Minecraft.m_91087_();

        // The connection is null outside a world, and then conectados keeps the empty List.of().
        if (mc.m_91403_() != null) {
            List<String> nombres = new ArrayList<>();
            for (PlayerInfo p : mc.m_91403_().m_105142_())
                nombres.add(p.m_105312_().getName());
            // Case-insensitive, so "ana" sorts before "Bruno" even though uppercase comes first in
            // plain ordering.
            nombres.sort(String.CASE_INSENSITIVE_ORDER);
            d.conectados = nombres;
        }

        DatosPase p = CanalPase.ultimo;
        if (p != null) {
            d.saldo        = p.saldo;
            d.fragmentos   = (long) p.fragmentos;
            d.paseNivel    = p.nivel();
            d.paseNiveles  = p.niveles;
            // Casting before the division keeps it in float: 30 of 50 gives 0.6 instead of 0, and
            // a porNivel of 0 gives Infinity or NaN rather than an exception.
            d.paseFrac     = (float) p.dentro() / p.porNivel;
            d.pasePorReclamar = p.porReclamar();
            d.misionesHoy   = p.diarias.size();
            // misionesHoy counts every daily mission; this counts only those whose hecha() is
            // true.
            d.misionesHechas = (int) p.diarias.stream().filter(DatosPase.Mision::hecha).count();
            // The event is copied only when it is named and its especiales list is non-empty.
            if (p.evento != null && !p.especiales.isEmpty()) {
                d.evento    = p.evento;
                d.finEvento = DatosPase.falta(p.finEvento);
            }
        }

        Mapa m = Mapa.INSTANCIA;
        // Requiring a non-empty subregion map keeps the percentage below from dividing by zero.
        if (m.recibido && !m.subregiones.isEmpty()) {
            // This is a whole percent, truncated: 17 of 50 subregions gives 34.
            d.explorado  = m.pisadas.size() * 100 / m.subregiones.size();
            // Counts only discovered points, while viajesTotal counts all of them.
            d.viajes     = (int) m.puntos.values().stream().filter(Mapa.Punto::descubierto).count();
            d.viajesTotal = m.puntos.size();
        }
        return d;
    }

    /** Lo que sabe el servidor, sobre la base de lo que ya tiene el cliente. */
    static DatosMenu desdeJson(String json) {
        // The client snapshot is the base, so keys the server omits keep client values such as
        // conectados and viajes.
        DatosMenu d = delCliente();
        // Gson throws if the text is not valid JSON or its root is not an object.
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();

        if (o.has("rank")) {
            JsonElement r = o.get("rank");
            if (r.isJsonObject()) {
                d.rango = r.getAsJsonObject().get("name").getAsString();
                d.rangoId = texto(r.getAsJsonObject(), "id");
                if (r.getAsJsonObject().has("colors") && r.getAsJsonObject().get("colors").isJsonArray()) {
                    // Degradado del rango: todos sus colores.
                    JsonArray lista = r.getAsJsonObject().getAsJsonArray("colors");
                    d.coloresRango = new int[lista.size()];
                    for (int i = 0; i < lista.size(); i++)
                        d.coloresRango[i] = NombrePintado.hex(lista.get(i).getAsString());
                }
                // The first character is dropped and the rest is read as hex with 0xFF alpha
                // forced in, so "#3FA34D" becomes 0xFF3FA34D; a missing, empty or non-hex color is
                // caught, leaving the earlier value.
                try { d.colorRango = 0xFF000000 | Integer.parseInt(r.getAsJsonObject().get("color").getAsString().substring(1), 16); }
                catch (RuntimeException ignorado) { /* un color vacío no rompe el resto */ }
            }
        }

        d.region = texto(o, "region");
        // An absent lobby key means false.
        d.enLobby = o.has("lobby") && o.get("lobby").getAsBoolean();
        d.minutosJugados = entero(o, "minutes");
        if (o.has("coins") && !o.get("coins").isJsonNull()) d.saldo = o.get("coins").getAsLong();
        if (o.has("fragments") && !o.get("fragments").isJsonNull()) d.fragmentos = o.get("fragments").getAsLong();
        d.maxJugadores = o.has("max") ? o.get("max").getAsInt() : 0;
        d.admin = o.has("admin") && o.get("admin").getAsBoolean();

        if (o.has("pass") && o.get("pass").isJsonObject()) {
            JsonObject p = o.getAsJsonObject("pass");
            d.paseNivel   = entero(p, "level");
            // Once pass is present, its fields replace the client ones even when keys are absent:
            // levels falls back to 100, frac to 0 and entero fields to null.
            d.paseNiveles = p.has("levels") ? p.get("levels").getAsInt() : 100;
            d.paseFrac    = p.has("frac") ? p.get("frac").getAsFloat() : 0f;
            d.pasePorReclamar = entero(p, "claim");
            d.misionesHechas = entero(p, "todayDone");
            d.misionesHoy    = entero(p, "today");
        }

        if (o.has("event") && o.get("event").isJsonObject()) {
            JsonObject e = o.getAsJsonObject("event");
            d.evento   = texto(e, "name");
            // Without endsAt, finEvento is null even when CanalPase had set it.
            d.finEvento = e.has("endsAt") ? DatosPase.falta(e.get("endsAt").getAsLong()) : null;
        }

        // A job key that is not an object, such as JSON null, clears the trade and sets level 0;
        // an absent job leaves both untouched.
        if (o.has("job")) {
            if (o.get("job").isJsonObject()) {
                JsonObject j = o.getAsJsonObject("job");
                d.oficio        = texto(j, "name");
                d.oficioNivel   = entero(j, "level");
                d.oficioFrac    = j.has("frac") ? j.get("frac").getAsFloat() : 0f;
            } else {
                d.oficio = null;
                d.oficioNivel = 0;
            }
        }

        // Overrides the client's percentage only when the key is present.
        if (o.has("explored"))    d.explorado    = o.get("explored").getAsInt();
        if (o.has("achievements") && o.get("achievements").isJsonObject()) {
            JsonObject a = o.getAsJsonObject("achievements");
            d.logros         = entero(a, "done");
            d.logrosTotal    = entero(a, "total");
            d.logrosPorCobrar = entero(a, "claim");
        }

        d.buzon  = entero(o, "mailbox");
        d.trofeos = entero(o, "trophies");
        if (o.has("worn") && o.get("worn").isJsonArray()) {
            JsonArray puestos = o.getAsJsonArray("worn");
            // ["Brasas","Alas","Capa"] gives "Brasas +2", a single entry gives just its name, and
            // an empty array gives "Nada".
            d.puesto = puestos.isEmpty() ? "Nada"
                : puestos.get(0).getAsString() + (puestos.size() > 1 ? " +" + (puestos.size() - 1) : "");
        }
        if (o.has("kitReady")) d.kitListo = o.get("kitReady").getAsBoolean();
        // If linked is absent, vinculado stays null.
        if (o.has("linked"))  d.vinculado = o.get("linked").getAsBoolean();

        d.enCola = entero(o, "queue");
        d.bedwars = o.has("bedwars") && o.get("bedwars").getAsBoolean();
        return d;
    }

    // ---- Utilidades ----

    static Integer entero(JsonObject o, String clave) {
        // Missing keys and JSON null both give null, so callers can tell an unknown value from 0;
        // a non-numeric value throws from getAsInt.
        return o.has(clave) && !o.get(clave).isJsonNull() ? o.get(clave).getAsInt() : null;
    }
    /**
     * Same rule as entero, but reads the value as a string.
     */
    static String texto(JsonObject o, String clave) {
        return o.has(clave) && !o.get(clave).isJsonNull() ? o.get(clave).getAsString() : null;
    }

    /** Datos de prueba para ver el menú sin tocar un servidor. */
    static DatosMenu prueba() {
        // Built from a bare instance rather than delCliente, so it never reads the connection,
        // CanalPase or Mapa, and paseNiveles keeps its default 100.
        DatosMenu d = new DatosMenu();
        d.prueba        = true;
        d.rango         = "LEYENDA";
        d.rangoId       = "leyenda";
        d.colorRango    = 0xFFE3AC44;
        d.coloresRango  = new int[] { 0xE3AC44, 0xE8873A, 0xD1483A };
        d.region        = "Liria";
        d.minutosJugados = 6745;
        d.saldo         = 6350L;
        d.fragmentos    = 21L;
        d.paseNivel     = 37;
        d.paseFrac      = 0.6f;
        d.pasePorReclamar = 3;
        d.misionesHechas = 5;
        d.misionesHoy    = 9;
        d.oficio        = "Minero";
        d.oficioNivel   = 12;
        d.oficioFrac    = 0.35f;
        d.explorado     = 34;
        d.logros        = 120;
        d.logrosTotal   = 1161;
        d.logrosPorCobrar = 4;
        d.buzon         = 2;
        d.trofeos       = 7;
        d.viajes        = 18;
        d.viajesTotal   = 127;
        d.puesto        = "Brasas";
        d.kitListo      = true;
        d.vinculado     = false;
        d.admin         = true;
        d.bedwars       = true;
        d.enCola        = 2;
        d.evento        = "Cierre de la Pretemporada";
        d.finEvento     = "2 días";
        d.conectados    = List.of("Dev", "Ejemplo_01", "Fulana", "Mengano", "Zutano");
        d.maxJugadores  = 20;
        return d;
    }
}
