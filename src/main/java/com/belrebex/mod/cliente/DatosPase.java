/*
 * Holds everything the season pass screen shows: the reward catalog of both tracks, the player's
 * stars and claims, the daily, weekly and event missions, and the prices and balances. The data is
 * filled either from one server JSON document by desdeJson or from built-in sample data by prueba.
 * desdeJson reads the catalog first and applies the progress object only when its season matches
 * the catalog's. It fills missions through misiones and rewards through premio, the same reader
 * prueba uses for its paid track. nivel, dentro, estado and porReclamar then derive what the
 * screen draws from estrellas, porNivel and the claim sets, and scalar JSON values that are
 * missing or malformed fall back to defaults through entero, largo and texto.
 */
package com.belrebex.mod.cliente;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belrebex.mod.cliente.interfaz.Casilla;
import com.belrebex.mod.cliente.interfaz.Icono;
import com.belrebex.mod.cliente.interfaz.Pintar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.item.ItemStack;

/**
 * Todo lo que la pantalla del Pase muestra, el catálogo y el progreso, leído de
 * una sola vez. También sabe armar una temporada de prueba, para ver la pantalla
 * sin un servidor.
 */
final class DatosPase {
    /**
     * Una misión, ya con el progreso.
     */
    record Mision(String id, String arte, String texto, int meta, int llevo, int premio, boolean hecha) {
    }

    /**
     * El premio de un nivel y, si es un objeto del Arsenal, cuál es.
     */
    record Premio(int nivel, String arte, String cosmetico, String titulo, List<String> lineas, String itemId,
                  String arsenal) {
        /**
         * Shortcut for rewards with no Arsenal item: itemId and arsenal are null, so objeto
         * returns null for them.
         */
        Premio(int nivel, String arte, String cosmetico, String titulo, List<String> lineas) {
            this(nivel, arte, cosmetico, titulo, lineas, null, null);
        }

        /**
         * El objeto del Arsenal que trae el premio, o null si no trae uno.
         */
        ItemStack objeto() {
            // Starts from itemId, and an arsenal value of the form id:variant overrides it. For
            // example, arsenal hacha-talamontes:roble-liria with arte aspecto gives id
            // hacha-talamontes, aspect roble-liria and effect original; with arte efecto-arsenal
            // the variant goes to the effect instead.
            String id = itemId;
            String aspecto = "original";
            String efecto = "original";
            // An indexOf greater than 0 requires a non-empty id before the colon; a value without
            // a colon, or starting with one, leaves itemId in use.
            if (arsenal != null && arsenal.indexOf(':') > 0) {
                id = arsenal.substring(0, arsenal.indexOf(':'));
                String cual = arsenal.substring(arsenal.indexOf(':') + 1);
                if ("efecto-arsenal".equals(arte)) efecto = cual;
                else aspecto = cual;
            }
            // Only ids contained in Arsenal.PASE produce a stack; anything else, including no id
            // at all, yields null.
            if (id == null || !Arsenal.PASE.contains(id)) return null;
            return DatosArsenal.objeto(id, null, aspecto, efecto);
        }

        /**
         * El icono que se pinta de él en su casilla.
         */
        Icono icono() {
            // A cosmetic that has its own icon wins over everything else.
            Icono c = cosmetico == null ? null : Icono.deCosmetico(cosmetico);
            if (c != null) return c;
            // Mount cosmetics without a direct icon use PantallaEstablo.icono for the mount's
            // clase, or the stable menu icon when the id matches no TipoMontura.
            if (cosmetico != null && cosmetico.startsWith("montura-")) {
                TipoMontura t = TipoMontura.porId(cosmetico);
                return t == null ? Icono.MENU_ESTABLO : PantallaEstablo.icono(t.clase);
            }
            // Otherwise the art keyword picks the icon, and unknown keywords fall to VARIOS;
            // premio defaults arte to varios, so rewards it reads always reach this switch with a
            // value.
            return switch (arte) {
                case "monedas" -> Icono.MONEDA;
                case "fragmentos" -> Icono.FRAGMENTO;
                case "llave" -> Icono.LLAVE;
                case "bloques" -> Icono.BLOQUES;
                case "objeto" -> Icono.OBJETO;
                case "nombre" -> Icono.NOMBRE;
                case "estela" -> Icono.ESTELA;
                case "mascota" -> Icono.MASCOTA;
                case "efecto" -> Icono.EFECTO;
                case "herramienta" -> Icono.HERRAMIENTA;
                case "aspecto" -> Icono.ASPECTO;
                case "efecto-arsenal" -> Icono.EFECTO_ARSENAL;
                case "home" -> Icono.HOME;
                case "mochila" -> Icono.MOCHILA;
                default -> Icono.VARIOS;
            };
        }

        /**
         * Una línea corta: el título si tiene, si no la primera.
         */
        String corto() {
            // A title with a colon keeps only the part after the first colon, trimmed, so Montura:
            // Koi de Jade becomes Koi de Jade.
            if (titulo != null) return titulo.contains(":") ? titulo.substring(titulo.indexOf(':') + 1).trim() : titulo;
            // With no title and no lines the label falls back to the level, for example Nivel 12.
            return lineas.isEmpty() ? "Nivel " + nivel : lineas.get(0);
        }
    }

    /**
     * Maps the key rarity codes the server sends to the words shown; codes not listed are shown as
     * sent.
     */
    private static final Map<String, String> LLAVES = Map.of(
            "comun", "común", "rara", "rara", "epica", "épica");
    /**
     * Indexed by month value minus one, so January is 0.
     */
    private static final String[] MESES = {"enero", "febrero", "marzo", "abril", "mayo", "junio", "julio",
            "agosto", "septiembre", "octubre", "noviembre", "diciembre"};

    /**
     * True only for data built by prueba.
     */
    boolean prueba;

    String temporada = "Temporada 1";
    String fechas = "";
    /**
     * Season start and end, plus the day and week reset instants, all in epoch milliseconds; each
     * is 0 when the server omits it.
     */
    long inicio;
    long finTemporada;
    long finDia;
    long finSemana;
    /**
     * Number of levels and stars per level. desdeJson clamps levels to 1..500 and perLevel to at
     * least 1, which keeps nivel and dentro from dividing by zero.
     */
    int niveles = 100;
    int porNivel = 100;

    /**
     * Tu avance en esta temporada.
     */
    int estrellas;
    boolean premium;

    /**
     * El precio y, si un evento lo bajó, a cuánto estaba antes, o 0 si no lo bajó.
     */
    int precio = 5000;
    int precioAntes;
    /**
     * From the server this is true only when forSale is present and true.
     */
    boolean aLaVenta = true;
    /**
     * Price text and payment address; prueba leaves both null during an event.
     */
    String dinero;
    String pagarEn;

    /**
     * Los premios, por número de nivel.
     */
    final Map<Integer, Premio> gratis = new HashMap<>();
    final Map<Integer, Premio> pago = new HashMap<>();
    /**
     * Levels already claimed on each track; estado checks these before anything else.
     */
    final Set<Integer> cobradosGratis = new HashSet<>();
    final Set<Integer> cobradosPago = new HashSet<>();

    /**
     * Los ids cosméticos que traes colocados.
     */
    final Set<String> puestos = new HashSet<>();

    /**
     * Misiones de hoy y de esta semana.
     */
    final List<Mision> diarias = new ArrayList<>();
    final List<Mision> semanales = new ArrayList<>();

    /**
     * Las misiones especiales del evento.
     */
    final List<Mision> especiales = new ArrayList<>();
    /**
     * Star bonuses for finishing every daily or weekly mission. The server values default to 0, so
     * these field values only hold for prueba.
     */
    int bonoDiario = 60;
    int bonoSemanal = 300;

    /**
     * (Evento) el bono que cobras por completar las misiones del evento.
     */
    int bonoEspecial;
    /**
     * True only when every mission of the batch is done, the progress belongs to the current day
     * or week, and the server flags the bonus as collected.
     */
    boolean bonoDiarioHecho;
    boolean bonoSemanalHecho;

    /**
     * En qué región del mapa estás.
     */
    String region;

    /**
     * Un evento de temporada mientras corre, o null; multiplica las estrellas y trae sus misiones.
     */
    String evento;
    /**
     * Star multiplier of the event, at least 1; finEvento is the event's end in epoch
     * milliseconds.
     */
    int estrellasPor = 1;
    long finEvento;
    /**
     * Tu saldo en AmayaCoins, o null si no lo sabemos.
     */
    Long saldo;
    /**
     * Fragment count from the top-level fragments value, 0 when absent.
     */
    int fragmentos;

    // ---- Leer ----

    int nivel() {
        // Whole levels reached, capped at niveles: 3745 stars at 100 per level gives 37.
        return Math.min(niveles, estrellas / porNivel);
    }

    int dentro() {
        // Progress inside the current level: 3745 stars gives 45 of 100. At the last level it
        // returns porNivel, so the bar shows full instead of the leftover remainder.
        return nivel() >= niveles ? porNivel : estrellas % porNivel;
    }

    /**
     * Qué toca en la barra: -1 antes de empezar, -2 al cerrar, 0 corriendo.
     */
    int momento() {
        long ahora = System.currentTimeMillis();
        // The start is tested first, so a time before inicio gives -1 even when it is also past
        // finTemporada.
        return ahora < inicio ? -1 : ahora >= finTemporada ? -2 : 0;
    }

    Casilla.Estado estado(int n, boolean dePago) {
        // Claimed comes first: a claimed reward stays COBRADO, or PUESTO when its cosmetic is
        // equipped, even if the paid track is no longer owned.
        Premio p = (dePago ? pago : gratis).get(n);
        if ((dePago ? cobradosPago : cobradosGratis).contains(n))
            return p != null && p.cosmetico != null && puestos.contains(p.cosmetico)
                    ? Casilla.Estado.PUESTO : Casilla.Estado.COBRADO;
        // Unclaimed paid rewards stay locked without premium, whatever the level.
        if (dePago && !premium) return Casilla.Estado.CANDADO;
        // A reward at or below the current level is ready: with nivel 37, level 37 is LISTO and
        // level 38 is FALTA.
        return n > nivel() ? Casilla.Estado.FALTA : Casilla.Estado.LISTO;
    }

    int porReclamar() {
        int n = 0;
        // Counts both tracks at every level from 1 to niveles. Levels missing from a map are
        // skipped, and locked paid rewards never count.
        for (int i = 1; i <= niveles; i++) {
            if (gratis.containsKey(i) && estado(i, false) == Casilla.Estado.LISTO) n++;
            if (pago.containsKey(i) && estado(i, true) == Casilla.Estado.LISTO) n++;
        }
        return n;
    }

    /**
     * Cuánto queda, en minutos / horas / días, hasta un momento en el futuro.
     */
    static String falta(long hasta) {
        // Past instants clamp to 0 minutes. From 2880 minutes (two days) upward it shows whole
        // days, so 47 hours shows 47 h while 2 days and 5 hours shows 2 días.
        long minutos = Math.max(0, (hasta - System.currentTimeMillis()) / 60000);
        if (minutos >= 24 * 60 * 2) return (minutos / (24 * 60)) + " días";
        // Under an hour it shows at least 1 min, so 30 seconds left still reads 1 min.
        return minutos >= 60 ? (minutos / 60) + " h" : Math.max(1, minutos) + " min";
    }

    // ---- Armar, desde el servidor ----

    static DatosPase desdeJson(String json) {
        JsonObject todo = JsonParser.parseString(json).getAsJsonObject();
        JsonObject cat = todo.getAsJsonObject("catalog");
        // A missing or non-object progress value becomes an empty object, so every later lookup
        // returns its default.
        JsonObject prog = todo.has("progress") && todo.get("progress").isJsonObject()
                ? todo.getAsJsonObject("progress") : new JsonObject();
        DatosPase d = new DatosPase();

        // The season number ties the progress to this catalog, and it also names the season when
        // name is missing.
        int season = entero(cat, "season", 1);
        d.temporada = texto(cat, "name", "Temporada " + season);
        d.inicio = largo(cat, "startsAt");
        d.finTemporada = largo(cat, "endsAt");
        // Date text from the epoch range; it is replaced below if the server also sends from and
        // to.
        d.fechas = fechas(d.inicio, d.finTemporada);

        d.niveles = Math.max(1, Math.min(500, entero(cat, "levels", 100)));
        d.porNivel = Math.max(1, entero(cat, "perLevel", 100));

        // From the server the price defaults to 0, not to the 5000 field default.
        d.precio = entero(cat, "price", 0);
        d.aLaVenta = cat.has("forSale") && cat.get("forSale").getAsBoolean();
        d.dinero = texto(cat, "money", null);
        d.bonoDiario = entero(cat, "dailyBonus", 0);
        d.bonoSemanal = entero(cat, "weeklyBonus", 0);
        d.finDia = largo(cat, "dayEndsAt");
        d.finSemana = largo(cat, "weekEndsAt");

        // Rewards with a level of 0 or less come back null from premio and are dropped; when a
        // level repeats, the last entry wins.
        for (JsonElement e : lista(cat, "free")) {
            Premio p = premio(e.getAsJsonObject());
            if (p != null) d.gratis.put(p.nivel(), p);
        }
        for (JsonElement e : lista(cat, "premium")) {
            Premio p = premio(e.getAsJsonObject());
            if (p != null) d.pago.put(p.nivel(), p);
        }

        // Progress from another season is ignored, so stars, premium, claims and equipped
        // cosmetics stay empty or zero.
        boolean suyo = entero(prog, "season", -1) == season;
        if (suyo) {
            d.estrellas = entero(prog, "stars", 0);
            d.premium = prog.has("premium") && prog.get("premium").getAsBoolean();
            for (JsonElement e : lista(prog, "free")) d.cobradosGratis.add(e.getAsInt());
            for (JsonElement e : lista(prog, "paid")) d.cobradosPago.add(e.getAsInt());
            // Only the values of the equipped object are kept, as cosmetic ids; its keys are not
            // used, and non-primitive values are skipped.
            if (prog.has("equipped") && prog.get("equipped").isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : prog.getAsJsonObject("equipped").entrySet())
                    if (e.getValue().isJsonPrimitive()) d.puestos.add(e.getValue().getAsString());
            }
        }

        // The defaults -9 and -8 differ, so a day missing on either side never matches; the next
        // line does the same for the week.
        boolean hoy = suyo && cat.has("day") && entero(prog, "day", -9) == entero(cat, "day", -8);
        boolean semana = suyo && cat.has("week") && entero(prog, "week", -9) == entero(cat, "week", -8);

        // misiones sits to the left of the && so the mission list is filled even when the bonus
        // test fails. Progress is passed only when the day matches; otherwise every mission starts
        // at 0.
        d.bonoDiarioHecho = misiones(lista(cat, "daily"), hoy ? prog : null, "daily", d.diarias) && hoy
                && prog.has("dailyBonus") && prog.get("dailyBonus").getAsBoolean();
        d.bonoSemanalHecho = misiones(lista(cat, "weekly"), semana ? prog : null, "weekly", d.semanales) && semana
                && prog.has("weeklyBonus") && prog.get("weeklyBonus").getAsBoolean();

        // Coins may be fractional and are floored to a whole balance; a missing or null value
        // leaves saldo null.
        if (todo.has("coins") && !todo.get("coins").isJsonNull())
            d.saldo = (long) Math.floor(todo.get("coins").getAsDouble());
        d.fragmentos = entero(todo, "fragments", 0);
        d.region = texto(todo, "region", null);
        // When payUrl is absent or blank, a fixed shop address is used instead.
        d.pagarEn = texto(todo, "payUrl", "https://minecraft.example/tienda?t=pase");
        // Si el servidor manda las fechas ya resueltas, mandan esas.
        try {
            // from and to must be ISO yyyy-MM-dd dates. If either is missing, parse fails on the
            // empty string and the epoch-derived text is kept. Unlike the epoch range, to is taken
            // as the last day itself.
            d.fechas = fechas(java.time.LocalDate.parse(texto(todo, "from", "")),
                    java.time.LocalDate.parse(texto(todo, "to", "")));
        } catch (RuntimeException sinFechas) {
            // Nos quedamos con las que ya pusimos.
        }

        if (todo.has("event") && todo.get("event").isJsonObject()) {
            JsonObject ev = todo.getAsJsonObject("event");
            d.evento = texto(ev, "name", "Evento");
            // The multiplier is floored at 1, so 0 or negative values mean no boost.
            d.estrellasPor = Math.max(1, entero(ev, "starsX", 1));
            d.finEvento = largo(ev, "endsAt");
            d.bonoEspecial = entero(ev, "bonus", 0);
            int antes = entero(ev, "priceBefore", 0);
            // The previous price is kept only when it is higher than the current one: 5000 against
            // 4000 stays 5000, while 3000 against 4000 becomes 0 and no discount is shown.
            d.precioAntes = antes > d.precio ? antes : 0;
            for (JsonElement e : lista(ev, "special")) {
                JsonObject m = e.getAsJsonObject();
                // Event missions cap progress at the goal, and their done flag comes straight from
                // the server rather than from progress reaching the goal; fragments is the reward.
                int meta = Math.max(1, entero(m, "goal", 1));
                d.especiales.add(new Mision(texto(m, "id", "?"), texto(m, "art", "otra"), texto(m, "text", "?"),
                        meta, Math.min(meta, entero(m, "have", 0)), entero(m, "fragments", 0),
                        m.has("done") && m.get("done").getAsBoolean()));
            }
        }
        return d;
    }

    /**
     * Lee una tanda de misiones, llenando {@code destino}; dice si todas están hechas, para el bono.
     */
    private static boolean misiones(JsonArray cat, JsonObject prog, String clave, List<Mision> destino) {
        // The progress object for this batch maps mission ids to counters; with no progress every
        // counter reads 0.
        JsonObject avance = prog != null && prog.has(clave) && prog.get(clave).isJsonObject()
                ? prog.getAsJsonObject(clave) : new JsonObject();
        // Las ya cerradas vienen en una lista aparte.
        Set<String> hechas = new HashSet<>();
        // The closed-missions key is the batch key plus Done, such as dailyDone.
        if (prog != null) for (JsonElement e : lista(prog, clave + "Done")) hechas.add(e.getAsString());

        // An empty batch starts false, so it never counts as all done and never grants the bonus.
        boolean todas = cat.size() > 0;
        for (JsonElement e : cat) {
            JsonObject m = e.getAsJsonObject();
            String id = texto(m, "id", "?");
            int meta = Math.max(1, entero(m, "goal", 1));
            boolean hecha = hechas.contains(id);
            // A closed mission shows full progress. An open one has its counter capped at the
            // goal, so 30 against a goal of 24 shows 24 but stays not done.
            int llevo = hecha ? meta : Math.min(meta, entero(avance, id, 0));
            destino.add(new Mision(id, texto(m, "art", "otra"), texto(m, "text", "?"), meta, llevo,
                    entero(m, "stars", 0), hecha));
            // Any open mission turns the result false; the reward kept in each Mision is its stars
            // value.
            todas &= hecha;
        }
        return todas;
    }

    private static Premio premio(JsonObject p) {
        int nivel = entero(p, "level", 0);
        // The level must be positive; callers drop the null.
        if (nivel <= 0) return null;
        String titulo = texto(p, "title", null);
        String arte = texto(p, "art", "varios");
        List<String> l = new ArrayList<>();
        // Si trae cosmético, el título va al final como su nombre; si no, va primero.
        if (titulo != null && !p.has("cosmetic")) l.add(titulo);
        String item = texto(p, "item", null);
        // Las herramientas llevan su nombre delante; los demás objetos, más abajo.
        if (item != null && "herramienta".equals(arte)) l.add(item);
        int monedas = entero(p, "coins", 0);
        if (monedas > 0) l.add(Pintar.numero(monedas) + " AmayaCoins");
        int frag = entero(p, "fragments", 0);
        if (frag > 0) l.add(frag + (frag == 1 ? " fragmento de Ohm" : " fragmentos de Ohm"));
        int bloques = entero(p, "blocks", 0);
        if (bloques > 0) l.add(bloques + " bloques de protección");
        String llave = texto(p, "key", null);
        if (llave != null) {
            // A key of epica with keys 3 gives 3 llaves épicas, and a single key gives Llave
            // épica; keys below 1 count as 1.
            String clase = LLAVES.getOrDefault(llave, llave);
            int cuantas = Math.max(1, entero(p, "keys", 1));
            l.add(cuantas > 1 ? cuantas + " llaves " + clase + "s" : "Llave " + clase);
        }
        if (item != null && !"herramienta".equals(arte)) l.add(item);
        String articulo = texto(p, "article", null);
        if (articulo != null) l.add(articulo);
        if (p.has("home") && p.get("home").getAsBoolean()) l.add("Un home más");
        // A backpack reward that has a title shows only its title, not this fixed line.
        if (p.has("backpack") && p.get("backpack").getAsBoolean() && titulo == null)
            l.add("Mochila del Pase: /mochila, 9 casillas para siempre");
        String cosmetico = texto(p, "cosmetic", null);
        // With a cosmetic, the title goes last, or the raw cosmetic id when there is no title.
        if (cosmetico != null) l.add(titulo != null ? titulo : cosmetico);
        return new Premio(nivel, arte, cosmetico, titulo, l,
                texto(p, "itemId", null), texto(p, "arsenal", null));
    }

    private static String fechas(long desde, long hasta) {
        // Missing or inverted instants give empty text.
        if (desde <= 0 || hasta <= desde) return "";
        // Dates use the system time zone, and the end instant is exclusive, so one day is taken
        // off. A start at midnight on the 1st of November and an end at midnight on the 1st of
        // December read Del 1 al 30 de noviembre.
        return fechas(java.time.Instant.ofEpochMilli(desde).atZone(java.time.ZoneId.systemDefault()).toLocalDate(),
                java.time.Instant.ofEpochMilli(hasta).atZone(java.time.ZoneId.systemDefault()).toLocalDate().minusDays(1));
    }

    /**
     * Cómo se dice, en el mismo mes o repartido en dos.
     */
    private static String fechas(java.time.LocalDate a, java.time.LocalDate b) {
        String mesB = MESES[b.getMonthValue() - 1];
        // When month and year are the same, the month is named once; otherwise both months are
        // named, including the same month in different years.
        return a.getMonthValue() == b.getMonthValue() && a.getYear() == b.getYear()
                ? "Del " + a.getDayOfMonth() + " al " + b.getDayOfMonth() + " de " + mesB
                : "Del " + a.getDayOfMonth() + " de " + MESES[a.getMonthValue() - 1]
                        + " al " + b.getDayOfMonth() + " de " + mesB;
    }

    private static JsonArray lista(JsonObject o, String clave) {
        // Anything that is not an array reads as empty, so loops over it simply do nothing.
        return o.has(clave) && o.get(clave).isJsonArray() ? o.getAsJsonArray(clave) : new JsonArray();
    }

    /**
     * Un valor ausente o mal formado devuelve el de reserva, no se cae.
     */
    private static int entero(JsonObject o, String clave, int otro) {
        try {
            // Reads the value as a double and floors it, so 2.9 gives 2 and -0.5 gives -1; a
            // non-numeric string throws and the fallback is returned.
            return o.has(clave) && !o.get(clave).isJsonNull() ? (int) Math.floor(o.get(clave).getAsDouble()) : otro;
        } catch (RuntimeException malo) {
            return otro;
        }
    }

    private static long largo(JsonObject o, String clave) {
        try {
            // Absent, null or unreadable instants read as 0, which fechas treats as unset.
            return o.has(clave) && !o.get(clave).isJsonNull() ? o.get(clave).getAsLong() : 0;
        } catch (RuntimeException malo) {
            return 0;
        }
    }

    private static String texto(JsonObject o, String clave, String otro) {
        // Objects, arrays and JSON null give the fallback; numbers and booleans come back as their
        // text.
        if (!o.has(clave) || !o.get(clave).isJsonPrimitive()) return otro;
        String s = o.get(clave).getAsString().trim();
        // Blank or whitespace-only text also gives the fallback.
        return s.isEmpty() ? otro : s;
    }

    /**
     * La temporada del banco de pruebas, para ver la pantalla sin un servidor;
     * el argumento escoge la foto.
     */
    static DatosPase prueba(String cual) {
        DatosPase d = new DatosPase();
        d.prueba = true;

        long ahora = System.currentTimeMillis();
        long dia = 86_400_000L;
        // Times are relative to now: the season started 7 days ago and ends in 23 days and an
        // hour, the day resets in 5 h 10 min, and the week resets in 4 days and an hour.
        d.inicio = ahora - 7 * dia;
        d.finTemporada = ahora + 23 * dia + 3_600_000L;
        d.finDia = ahora + 5 * 3_600_000L + 10 * 60_000L;
        d.finSemana = ahora + 4 * dia + 3_600_000L;
        d.fechas = "Del 1 al 30 de noviembre";
        d.region = "Liria";
        // Rewards are filled before claims, so the paid map exists when the claims below check it.
        premios(d);

        // Any value other than premium or evento gives the free-track snapshot.
        boolean prem = "premium".equals(cual);
        // 8240 stars is level 82 with 40 inside, and 3745 stars is level 37 with 45 inside.
        d.estrellas = prem ? 8240 : 3745;
        d.premium = prem;
        d.saldo = prem ? 18_420L : 6_350L;
        d.fragmentos = prem ? 64 : 21;

        // Claims stop below the reached level, so some rewards wait. The free snapshot shows
        // levels 34 to 37 ready, four in all. The premium snapshot shows 81 and 82 on both tracks
        // plus paid level 75, five in all.
        int cobradoHasta = prem ? 80 : 33;
        for (int n = 1; n <= cobradoHasta; n++) {
            d.cobradosGratis.add(n);
            // The paid map already holds every level here, because premios fills the gaps.
            if (prem && d.pago.containsKey(n)) d.cobradosPago.add(n);
        }
        if (prem) {
            d.puestos.add("mascota-dragon");
            d.puestos.add("estela-alma");
            d.puestos.add("nombre-supernova");
            d.cobradosPago.remove(75); // deja un premio de pago por reclamar
        }

        // Con evento, la temporada acaba cuando acaba él.
        boolean ev = "evento".equals(cual);
        // During the event, mission rewards double to 120 stars for each daily mission and 600 for
        // each weekly one.
        int veces = ev ? 2 : 1;
        if (!ev) {
            d.dinero = "50 MXN";
            d.pagarEn = "https://minecraft.example/tienda?t=pase";
        }
        if (ev) {
            d.evento = "Cierre de la Pretemporada";
            d.estrellasPor = 2;
            d.finEvento = ahora + 3 * dia + 2 * 3_600_000L;
            d.bonoDiario = 120;
            d.bonoSemanal = 600;
            d.bonoEspecial = 10;
            d.precioAntes = 5000;
            d.precio = 4000;
            // The event's end replaces the season's end.
            d.finTemporada = d.finEvento;

            String[][] esp = {
                    {"ev-jefes", "jefe", "Vence a 3 jefes distintos", "3", "1", "5"},
                    {"ev-cofres", "cofres", "Abre 10 cofres de exploración", "10", "10", "5"},
                    {"ev-regiones", "lugares", "Descubre 5 lugares nuevos", "5", "2", "5"},
                    {"ev-oficio", "monedas", "Gana 500 AmayaCoins con tu oficio", "500", "130", "5"},
            };
            for (String[] m : esp) {
                int meta = Integer.parseInt(m[3]);
                int llevo = Integer.parseInt(m[4]);
                // A mission is done when its progress reaches the goal, so ev-cofres at 10 of 10
                // is done.
                d.especiales.add(new Mision(m[0], m[1], m[2], meta, llevo, Integer.parseInt(m[5]), llevo >= meta));
            }
        }

        // {id, arte, texto, meta, llevo}
        String[][] hoy = {
                {"caza", "criaturas", "Derrota 20 criaturas hostiles", "20", "20"},
                {"aldeas", "aldeas", "Visita 2 aldeas distintas", "2", "1"},
                {"menas", "minero", "Pica 24 menas", "24", "9"},
                {"tiempo", "tiempo", "Juega 30 minutos", "30", "30"},
                {"troncos", "talador", "Tala 48 troncos", "48", "48"},
                {"cofres", "cofres", "Abre 3 cofres de exploración", "3", "0"},
                {"caza-nivel", "criaturas", "Derrota 10 criaturas de nivel 4 o más", "10", "4"},
                {"cultivos", "granjero", "Cosecha 40 cultivos maduros", "40", "17"},
                {"pesca", "pescador", "Pesca 8 veces", "8", "2"},
        };
        // The event shows all nine daily and eight weekly missions; otherwise only the first three
        // daily and four weekly are shown.
        for (int i = 0; i < (ev ? 9 : 3); i++) {
            String[] m = hoy[i];
            int meta = Integer.parseInt(m[3]);
            int llevo = Integer.parseInt(m[4]);
            d.diarias.add(new Mision(m[0], m[1], m[2], meta, llevo, 60 * veces, llevo >= meta));
        }
        String[][] semana = {
                {"caza-region", "criaturas", "Derrota 80 criaturas en Liria", "80", "52"},
                {"aldeas-region", "aldeas", "Visita 4 aldeas distintas de Liria", "4", "4"},
                {"jefe", "jefe", "Vence a un jefe de región, en cualquier dificultad", "1", "0"},
                {"monedas", "monedas", "Gana 150 AmayaCoins con tu oficio", "150", "96"},
                {"ev-menas", "minero", "Pica 150 menas", "150", "61"},
                {"ev-troncos", "talador", "Tala 250 troncos", "250", "250"},
                {"ev-aldeas", "aldeas", "Visita 8 aldeas distintas", "8", "3"},
                {"ev-viaje", "distancia", "Recorre 40.000 bloques", "40000", "12800"},
        };
        for (int i = 0; i < (ev ? 8 : 4); i++) {
            String[] m = semana[i];
            int meta = Integer.parseInt(m[3]);
            int llevo = Integer.parseInt(m[4]);
            d.semanales.add(new Mision(m[0], m[1], m[2], meta, llevo, 300 * veces, llevo >= meta));
        }
        return d;
    }

    /**
     * Llena los premios de prueba: los gratis a mano, con relleno de monedas, y los
     * de pago leídos con el mismo lector que usa lo del servidor.
     */
    private static void premios(DatosPase d) {
        // Each entry is {coins, fragments, key label, blocks, item}, read back by position below.
        Map<Integer, Object[]> gratis = new HashMap<>();
        gratis.put(5, new Object[]{0, 1, null, 0, null});
        gratis.put(10, new Object[]{200, 0, "común", 0, null});
        gratis.put(15, new Object[]{0, 1, null, 0, null});
        gratis.put(20, new Object[]{0, 3, null, 300, null});
        gratis.put(25, new Object[]{0, 2, null, 0, null});
        gratis.put(30, new Object[]{300, 0, "rara", 0, null});
        gratis.put(35, new Object[]{0, 2, null, 0, null});
        gratis.put(40, new Object[]{0, 0, null, 0, "Tomo de Protección V"});
        gratis.put(45, new Object[]{0, 2, null, 0, null});
        gratis.put(50, new Object[]{400, 5, "épica", 0, null});
        gratis.put(55, new Object[]{0, 3, null, 0, null});
        gratis.put(60, new Object[]{0, 0, null, 0, "Tomo de Eficiencia VI"});
        gratis.put(65, new Object[]{0, 3, null, 0, null});
        gratis.put(70, new Object[]{500, 0, "rara", 0, null});
        gratis.put(75, new Object[]{0, 3, null, 0, null});
        gratis.put(80, new Object[]{0, 0, null, 0, "Tomo de Irrompibilidad IV"});
        gratis.put(85, new Object[]{0, 4, null, 0, null});
        gratis.put(90, new Object[]{0, 8, "épica", 0, null});
        gratis.put(95, new Object[]{0, 4, null, 0, null});
        gratis.put(100, new Object[]{1000, 10, "épica x2", 0, null});

        for (int n = 1; n <= d.niveles; n++) {
            Object[] g = gratis.get(n);
            // Levels without an entry give filler coins: 20 below level 25, 25 from level 25, 30
            // from level 50 and 35 from level 75.
            int relleno = n >= 75 ? 35 : n >= 50 ? 30 : n >= 25 ? 25 : 20;
            if (g == null) {
                d.gratis.put(n, new Premio(n, "monedas", null, null, List.of(relleno + " AmayaCoins")));
                continue;
            }
            int monedas = (int) g[0], frag = (int) g[1], bloques = (int) g[3];
            String llave = (String) g[2], objeto = (String) g[4];
            List<String> l = new ArrayList<>();
            if (monedas > 0) l.add(Pintar.numero(monedas) + " AmayaCoins");
            if (frag > 0) l.add(frag + (frag == 1 ? " fragmento de Ohm" : " fragmentos de Ohm"));
            if (bloques > 0) l.add(bloques + " bloques de protección");
            // A key label ending in x2 becomes two epic keys; any other label reads as Llave
            // followed by the label.
            if (llave != null) l.add(llave.endsWith("x2") ? "2 llaves épicas" : "Llave " + llave);
            if (objeto != null) l.add(objeto);
            int clases = (monedas > 0 ? 1 : 0) + (frag > 0 ? 1 : 0) + (bloques > 0 ? 1 : 0)
                    + (llave != null ? 1 : 0) + (objeto != null ? 1 : 0);
            // More than one kind of content makes the art varios. Level 20 has 3 fragments and 300
            // blocks, so it is varios; level 40 has only an item, so it is objeto.
            String arte = clases > 1 ? "varios" : objeto != null ? "objeto" : llave != null ? "llave"
                    : frag > 0 ? "fragmentos" : bloques > 0 ? "bloques" : "monedas";
            d.gratis.put(n, new Premio(n, arte, null, null, l));
        }

        // Los premios de pago, en el formato que manda el servidor.
        String[] especiales = {
                "{level:1,art:'herramienta',itemId:'hacha-talamontes',item:'Hacha Talamontes'}",
                "{level:5,art:'aspecto',arsenal:'hacha-talamontes:roble-liria',title:'Aspecto del hacha: Roble de Liria'}",
                "{level:10,art:'varios',cosmetic:'montura-escarabajo',title:'Montura: Escarabajo de Ámbar'}",
                "{level:12,art:'fragmentos',fragments:2}",
                "{level:15,art:'herramienta',itemId:'pala-excavacion',item:'Pala de Excavación'}",
                "{level:18,art:'aspecto',arsenal:'pala-excavacion:arena-silvara',title:'Aspecto de la pala: Arena de Silvara'}",
                "{level:20,art:'mascota',cosmetic:'mascota-zorro',title:'Mascota: Zorrito de Escarcha'}",
                "{level:25,art:'efecto-arsenal',arsenal:'hacha-talamontes:hojas',blocks:250,title:'Efecto del hacha: Hojas al viento'}",
                "{level:27,art:'fragmentos',fragments:2}",
                "{level:30,art:'herramienta',itemId:'azada-huerto',item:'Azada del Huerto'}",
                "{level:33,art:'aspecto',arsenal:'azada-huerto:trigo-dorado',title:'Aspecto de la azada: Trigo dorado'}",
                "{level:35,art:'varios',cosmetic:'montura-koi',title:'Montura: Koi de Jade'}",
                "{level:40,art:'mascota',cosmetic:'mascota-medusa',title:'Mascota: Medusa de las Islas'}",
                "{level:42,art:'fragmentos',fragments:2}",
                "{level:45,art:'aspecto',arsenal:'hacha-talamontes:escarcha',home:true,title:'Aspecto del hacha: Escarcha'}",
                "{level:48,art:'mochila',backpack:true,title:'Mochila del Pase'}",
                "{level:50,art:'herramienta',itemId:'pico-eterno',item:'Pico Eterno',coins:500}",
                "{level:53,art:'aspecto',arsenal:'pico-eterno:amatista',title:'Aspecto del pico: Amatista'}",
                "{level:55,art:'efecto-arsenal',arsenal:'pala-excavacion:polvo-dorado',title:'Efecto de la pala: Polvo dorado'}",
                "{level:57,art:'fragmentos',fragments:2}",
                "{level:58,art:'aspecto',arsenal:'azada-huerto:calabaza-otono',title:'Aspecto de la azada: Calabaza de Otoño'}",
                "{level:60,art:'mascota',cosmetic:'mascota-brote',title:'Mascota: Brote de Silvara'}",
                "{level:63,art:'efecto-arsenal',arsenal:'azada-huerto:mariposas',title:'Efecto de la azada: Mariposas'}",
                "{level:65,art:'varios',cosmetic:'montura-nautilo',title:'Montura: Nautilo de Ohm'}",
                "{level:68,art:'aspecto',arsenal:'pala-excavacion:cristal-escarcha',title:'Aspecto de la pala: Cristal de Escarcha'}",
                "{level:70,art:'aspecto',arsenal:'pico-eterno:obsidiana-ohm',blocks:250,title:'Aspecto del pico: Obsidiana de Ohm'}",
                "{level:72,art:'fragmentos',fragments:2}",
                "{level:73,art:'efecto-arsenal',arsenal:'pico-eterno:chispas-ohm',title:'Efecto del pico: Chispas de Ohm'}",
                "{level:75,art:'aspecto',arsenal:'hacha-talamontes:brasa-incendium',coins:500,title:'Aspecto del hacha: Brasa de Incendium'}",
                "{level:78,art:'aspecto',arsenal:'azada-huerto:cosecha-lunar',title:'Aspecto de la azada: Cosecha Lunar'}",
                "{level:80,art:'mascota',cosmetic:'mascota-ballena',title:'Mascota: Ballena del Cielo'}",
                "{level:83,art:'aspecto',arsenal:'pala-excavacion:prisma',title:'Aspecto de la pala: Prisma'}",
                "{level:85,art:'aspecto',arsenal:'pico-eterno:nebulosa',title:'Aspecto del pico: Nebulosa'}",
                "{level:87,art:'fragmentos',fragments:2}",
                "{level:90,art:'varios',coins:500,blocks:250,fragments:3}",
                "{level:95,art:'mascota',cosmetic:'mascota-centinela',title:'Mascota: Centinela de Ohm'}",
                "{level:97,art:'fragmentos',fragments:2}",
                "{level:100,art:'varios',cosmetic:'montura-manta',coins:1000,title:'Montura: Mantarraya Celeste'}",
        };
        // These strings use single quotes and unquoted names, which Gson's lenient parsing
        // accepts. Each has a positive level, so premio never returns null here.
        for (String e : especiales) {
            Premio p = premio(JsonParser.parseString(e).getAsJsonObject());
            d.pago.put(p.nivel(), p);
        }
        // Los demás niveles de pago dan monedas.
        for (int n = 1; n <= d.niveles; n++) d.pago.putIfAbsent(n, new Premio(n, "monedas", null, null, List.of("40 AmayaCoins")));

        // Monturas de la línea gratis, sumadas a lo que ya daba su nivel.
        String[][] monturas = {
                {"3", "montura-ciervo", "Montura: Ciervo de Liria"},
                {"30", "montura-tortuga", "Montura: Tortuga Remo"},
                {"60", "montura-caballito", "Montura: Caballito Abisal"},
                {"100", "montura-grulla", "Montura: Grulla de Papel"},
        };
        // Each mount replaces the free reward of its level with a varios reward carrying the mount
        // cosmetic and title, with the earlier lines kept first. For example, level 30 keeps its
        // coins and key and adds Montura: Tortuga Remo.
        for (int i = 0; i < monturas.length; i++) {
            int n = Integer.parseInt(monturas[i][0]);
            boolean deGratis = i < 4;
            List<String> l = new ArrayList<>();
            if (deGratis && d.gratis.get(n) != null) l.addAll(d.gratis.get(n).lineas());
            l.add(monturas[i][2]);
            (deGratis ? d.gratis : d.pago).put(n, new Premio(n, "varios", monturas[i][1], monturas[i][2], l));
        }
    }
}
