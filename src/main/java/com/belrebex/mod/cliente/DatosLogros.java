package com.belrebex.mod.cliente;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Fuente de datos de la pestaña de Logros: el catálogo, los cumplidos, los cobrados y el avance por
 * medidor, leídos del JSON del servidor o armados acá como datos de prueba.
 * <p>
 * Los logros por VOLUMEN (llegar a 100 horas, 50 kills) se generan en escalera desde serie + medidor:
 * cada meta de la serie es un logro aparte.
 */
final class DatosLogros {

    /** Palabras de la dificultad y el color de cada nivel. */
    static final String[] DIFICULTADES = {"Fácil", "Medio", "Difícil", "Extremo"};
    static final int[] COLORES = {0xFF3FA34D, 0xFF38B6C4, 0xFF8A63D2, 0xFFE3AC44};

    enum Estado {LISTO, FALTA, COBRADO}

    record Logro(String id, String cat, String nombre, String desc, int dif,
                 // escalera: avanza con un medidor y tiene una meta. null = logro fijo.
                 String medidor, double meta,
                 // premio del logro
                 double monedas, double xp, int fragmentos,
                 // posición en su escalera (desde 1) y largo de la serie; 0 en los fijos.
                 int escalon, int escalones) {
        boolean escalera() {
            return medidor != null;
        }

        /** Glifo del propio logro: por el medidor si tiene, si no por la categoría. */
        String glifo() {
            return DatosLogros.glifo(medidor, cat);
        }

        /** Color de la línea: el del nivel de dificultad. */
        int color() {
            // The clamp keeps the index inside COLORES even for a Logro built with an out-of-range
            // dif.
            return COLORES[Math.max(0, Math.min(3, dif))];
        }
    }

    final List<Logro> logros = new ArrayList<>();
    final Set<String> cumplidos = new HashSet<>();
    final Set<String> cobrados = new HashSet<>();
    /** Avance por medidor. */
    final Map<String, Double> valores = new HashMap<>();
    boolean prueba;

    Estado estado(Logro l) {
        // COBRADO wins over LISTO, so an id in cobrados counts as done even when it is missing
        // from cumplidos.
        return cobrados.contains(l.id()) ? Estado.COBRADO
                : cumplidos.contains(l.id()) ? Estado.LISTO : Estado.FALTA;
    }

    /** Cuánto llevás: el valor del medidor, redondeado abajo y topado en la meta. */
    double llevo(Logro l) {
        if (l.medidor() == null) return 0;
        // The meter value is floored before capping at the goal. With horas at 57.3, goal 72 gives
        // 57 and goal 48 gives 48. Fixed achievements always give 0.
        return Math.min(Math.floor(valores.getOrDefault(l.medidor(), 0.0)), l.meta());
    }

    int porReclamar() {
        int n = 0;
        // Counts only achievements that are done but not yet claimed.
        for (Logro l : logros) if (estado(l) == Estado.LISTO) n++;
        return n;
    }

    int hechos() {
        int n = 0;
        // Both LISTO and COBRADO count as done.
        for (Logro l : logros) if (estado(l) != Estado.FALTA) n++;
        return n;
    }

    Logro logro(String id) {
        // Linear search over the list. It returns null when the id is absent.
        for (Logro l : logros) if (l.id().equals(id)) return l;
        return null;
    }

    List<String> categorias() {
        List<String> l = new ArrayList<>();
        // Categories come back in order of first appearance in logros, with no repeats.
        for (Logro x : logros) if (!l.contains(x.cat())) l.add(x.cat());
        return l;
    }

    // ── El glifo de cada logro: un solo símbolo, según QUÉ mide. ──

    private static final Object[][] POR_MEDIDOR = { // medidor → glifo
            {Pattern.compile("^muertes$"), "calavera"},
            {Pattern.compile("^camas$"), "luna"},
            {Pattern.compile("^cofres|^lugares-completos$|^regiones-completas$"), "cofre"},
            {Pattern.compile("^fragmentos$"), "estrella"},
            {Pattern.compile("^saldo$|^comercios$"), "moneda"},
            {Pattern.compile("^peces$"), "pez"},
            {Pattern.compile("^km-bote$|^mares$"), "barco"},
            {Pattern.compile("^nivel-max$|^dificiles$"), "calavera"},
    };
    private static final Map<String, String> POR_CATEGORIA = Map.ofEntries( // categoría → glifo si no hay medidor
            Map.entry("Tiempo", "reloj"),
            Map.entry("Supervivencia", "corazon"),
            Map.entry("Distancia", "bota"),
            Map.entry("Exploración", "brujula"),
            Map.entry("Combate", "espada"),
            Map.entry("Combate insólito", "espada"),
            Map.entry("Minería y cosecha", "pico"),
            Map.entry("Cosas hechas", "yunque"),
            Map.entry("Oficio", "martillo"),
            Map.entry("Riqueza", "moneda"),
            Map.entry("Maneras de morir", "calavera"),
            Map.entry("Animales", "pata"),
            Map.entry("Oficios y objetos", "martillo"),
            Map.entry("Mundo", "brujula"),
            Map.entry("Gastronomía", "manzana"),
            Map.entry("Jefes", "corona"),
            Map.entry("Pesca", "pez"),
            Map.entry("Vida en el server", "estrella")
    );

    /** El glifo de un logro: por el medidor si tiene, si no por la categoría. */
    static String glifo(String medidor, String cat) {
        if (medidor != null)
            for (Object[] p : POR_MEDIDOR)
                if (((Pattern) p[0]).matcher(medidor).find()) return (String) p[1];
        return glifoDeCategoria(cat);
    }

    /** El glifo de una categoría sola. Categoría desconocida → la estrella. */
    static String glifoDeCategoria(String cat) {
        // Unknown categories get the star, and that includes "Otros", the fallback that desdeJson
        // uses.
        return POR_CATEGORIA.getOrDefault(cat, "estrella");
    }

    // ── Construcción ────────────────────────────────────────────

    /** Arma los logros desde los crudos, contando en cada serie (medidor en la posición 5)
     *  cuántos escalones tiene y cuál es cada uno. */
    private void numerar(List<Object[]> crudos) {
        Map<String, Integer> cuantos = new HashMap<>();
        // The first pass counts every series up front, because each Logro needs its series length
        // when it is built.
        for (Object[] c : crudos) if (c[5] != null) cuantos.merge((String) c[5], 1, Integer::sum);
        Map<String, Integer> vistos = new HashMap<>();
        for (Object[] c : crudos) {
            String m = (String) c[5];
            // A step number is the order of appearance within its series in crudos, starting at 1.
            // The metas are not sorted here, so the input must already list each series in
            // ascending order.
            int esc = m == null ? 0 : vistos.merge(m, 1, Integer::sum);
            logros.add(new Logro((String) c[0], (String) c[1], (String) c[2], (String) c[3],
                    (int) c[4], m, (double) c[6], (double) c[7], (double) c[8], (int) c[9],
                    esc, m == null ? 0 : cuantos.get(m)));
        }
    }

    /** Lee el catálogo, los cumplidos, los cobrados y el avance del JSON del servidor. */
    static DatosLogros desdeJson(String json) {
        // The JSON must have an object at the root. Every top-level key is optional, and a missing
        // one leaves its collection empty.
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        DatosLogros d = new DatosLogros();
        List<Object[]> crudos = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        if (o.has("catalog"))
            for (JsonElement e : o.getAsJsonArray("catalog")) {
                JsonObject l = e.getAsJsonObject();
                String id = DatosMenu.texto(l, "id"), nombre = DatosMenu.texto(l, "name");
                // sin id o sin nombre se descarta; un id repetido no duplica logros
                if (id == null || nombre == null || !ids.add(id)) continue;
                String catTexto = DatosMenu.texto(l, "cat");
                String desc = DatosMenu.texto(l, "desc");
                Integer dif = DatosMenu.entero(l, "dif");
                String meter = DatosMenu.texto(l, "meter");
                double goal = l.has("goal") ? l.get("goal").getAsDouble() : 0.0;
                // A missing or non-positive goal drops the meter, so the entry becomes a fixed
                // achievement with escalera() false and escalon 0.
                if (goal <= 0) meter = null;        // sin meta es un logro fijo, no una escalera
                crudos.add(new Object[]{id,
                        catTexto != null ? catTexto : "Otros", nombre, desc != null ? desc : "",
                        dif != null ? Math.max(0, Math.min(3, dif)) : 0,
                        meter, goal, num(l, "coins"), num(l, "xp"), (int) num(l, "frags")});
            }
        d.numerar(crudos);
        // Listed ids are not checked against the catalog. Unknown ones stay in the sets, but the
        // counters only walk logros, so they never count.
        if (o.has("ids"))
            for (JsonElement e : o.getAsJsonArray("ids")) d.cumplidos.add(e.getAsString());
        if (o.has("claimed"))
            for (JsonElement e : o.getAsJsonArray("claimed")) d.cobrados.add(e.getAsString());
        if (o.has("values"))
            for (var en : o.getAsJsonObject("values").entrySet())
                d.valores.put(en.getKey(), en.getValue().getAsDouble());
        return d;
    }

    private static double num(JsonObject o, String clave) {
        // A missing or null key gives 0, and negative numbers are raised to 0.
        return o.has(clave) && !o.get(clave).isJsonNull() ? Math.max(0, o.get(clave).getAsDouble()) : 0;
    }

    /** Número romano del escalón; alcanza hasta 39. */
    private static String romano(int n) {
        String[] d = {"", "X", "XX", "XXX"}, u = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX"};
        // The tens index is capped at 3, so 40 and above come out wrong. The longest series here
        // has 19 steps.
        return d[Math.min(3, n / 10)] + u[n % 10];
    }

    /**
     * Una serie entera de un golpe: cada meta es un logro aparte con id medidor:meta. El premio,
     * la dificultad y los fragmentos crecen con el escalón: el último se lee como Extremo y da
     * fragmentos; el primero, como Fácil y nada.
     */
    private static void escalones(List<Object[]> l, String cat, String nombre, String meter,
                                  String desc, double precio, double... metas) {
        int n = metas.length;
        for (int i = 0; i < n; i++) {
            // el premio crece con el escalón, redondeado a 5
            double coins = Math.max(5, Math.round(precio * 6.0 * Math.pow(i + 1, 1.3) / 5.0) * 5L);
            // Fragments go only to series with four or more steps: 5 on the last step, 2 on the
            // one before, and 1 from two thirds of the way up. For n = 8 that is 0,0,0,0,0,1,2,5,
            // since 8 * 2 / 3 = 5.
            int frags = n < 4 ? 0 : i == n - 1 ? 5 : i == n - 2 ? 2 : i >= n * 2 / 3 ? 1 : 0;
            // The ROOT locale groups with commas, and these are swapped for dots, so 250000 shows
            // as "250.000" in the description.
            String meta = String.format(Locale.ROOT, "%,d", Math.round(metas[i])).replace(',', '.');
            // The id rounds the goal, so "piedra:25000" is the form that cumplidos and cobrados
            // must use. A single-step series gets no numeral.
            l.add(new Object[]{meter + ":" + Math.round(metas[i]), cat,
                    n == 1 ? nombre : nombre + " " + romano(i + 1),
                    String.format(desc, meta), Math.min(3, i * 4 / n),  // la dificultad sube con el escalón
                    meter, metas[i], coins, coins / 2, frags});
        }
    }

    private static void extra(List<Object[]> l, String id, String cat, String nombre, String desc, int dif) {
        // dif indexes four-entry arrays, so it must be 0 to 3; any other value throws. For dif 2
        // this gives 100 coins, 50 xp and 1 fragment.
        double coins = new double[]{15, 40, 100, 250}[dif];
        l.add(new Object[]{"extra:" + id, cat, nombre, desc, dif,
                null, 0.0, coins, coins / 2, new int[]{0, 0, 1, 3}[dif]});
    }

    /** Datos de prueba: catálogo armado acá, con avance, cumplidos y cobros de ejemplo. */
    static DatosLogros prueba() {
        DatosLogros d = new DatosLogros();
        // Marks the data as coming from the test catalog rather than from the server JSON.
        d.prueba = true;
        List<Object[]> l = new ArrayList<>();

        // ── ESCALERAS: metas espaciadas pero alcanzables. Más escalones = más fragmentos. ──
        escalones(l, "Tiempo", "Veterano", "horas", "Juega %s horas en el server",
                1.5, 1, 3, 6, 12, 18, 24, 36, 48, 72, 96, 120, 168, 240, 360, 480, 720, 1000, 1500, 2000);
        escalones(l, "Tiempo", "Constancia", "dias", "Entra al server %s días distintos",
                1.5, 1, 3, 5, 7, 10, 14, 21, 30, 45, 60, 90, 120, 150, 180, 270, 365);
        escalones(l, "Supervivencia", "Intocable", "racha", "Pasa %s horas de juego seguidas sin morir",
                1.5, 1, 2, 3, 5, 8, 12, 20, 30, 50, 75, 100, 150, 200);
        escalones(l, "Supervivencia", "Viejo conocido de la muerte", "muertes", "Muere %s veces",
                0.5, 1, 5, 10, 25, 50, 100, 250, 500);
        escalones(l, "Supervivencia", "Sabio", "nivel-xp", "Llega al nivel %s de experiencia",
                1, 5, 10, 15, 20, 30, 40, 50, 75, 100, 150);
        escalones(l, "Supervivencia", "Dormilón", "camas", "Duerme %s noches",
                0.5, 1, 5, 10, 25, 50, 100, 250, 500);
        escalones(l, "Distancia", "Trotamundos", "km", "Recorre %s km en total",
                1.5, 1, 5, 10, 25, 50, 75, 100, 150, 200, 300, 400, 500, 750, 1000, 1500, 2000, 3000, 5000);
        escalones(l, "Distancia", "Caminante", "km-pie", "Camina o corre %s km",
                1, 1, 5, 10, 25, 50, 100, 200, 350, 500, 750, 1000, 2000);
        escalones(l, "Distancia", "Navegante", "km-bote", "Navega %s km en bote",
                1, 1, 5, 10, 25, 50, 100, 250, 500);
        escalones(l, "Distancia", "Canguro", "saltos", "Salta %s veces",
                0.5, 100, 500, 1000, 5000, 10000, 25000, 50000);
        escalones(l, "Exploración", "Explorador", "regiones", "Descubre %s regiones del mapa",
                1.5, 1, 3, 5, 10, 15, 20, 30, 40, 50, 75, 100);
        escalones(l, "Exploración", "Vecino", "aldeas", "Visita %s aldeas distintas",
                1, 1, 3, 5, 10, 20, 35, 50);
        for (String[] b : new String[][]{
                {"zombie", "Cazazombis", "zombis"}, {"creeper", "Antiexplosivos", "creepers"},
                {"skeleton", "Arquero contra arquero", "esqueletos"}, {"spider", "Aracnofobia", "arañas"},
                {"enderman", "Sin mirar a los ojos", "endermans"}, {"witch", "Cazabrujas", "brujas"}})
            escalones(l, "Combate", b[1], "baja-" + b[0], "Derrota %s " + b[2],
                    1, 10, 50, 100, 250, 500, 1000, 2500, 5000);
        escalones(l, "Minería y cosecha", "Rico en diamantes", "diamantes", "Pica %s menas de diamante",
                1.5, 1, 5, 10, 25, 50, 100, 250, 500);
        escalones(l, "Minería y cosecha", "Leñador", "troncos", "Tala %s troncos",
                1, 64, 256, 1000, 2500, 5000, 10000, 25000);
        escalones(l, "Minería y cosecha", "Minero", "piedra", "Pica %s bloques de piedra",
                1, 100, 1000, 5000, 10000, 25000, 50000, 100000, 250000);
        escalones(l, "Minería y cosecha", "Granjero", "cosechas", "Cosecha %s cultivos",
                1, 10, 100, 500, 1000, 5000, 10000);
        escalones(l, "Cosas hechas", "Artesano", "fabricados", "Fabrica %s objetos",
                1, 10, 100, 500, 1000, 5000, 10000, 50000);
        escalones(l, "Cosas hechas", "Encantador", "encantamientos", "Encanta %s objetos",
                1.5, 1, 5, 10, 25, 50, 100);
        escalones(l, "Oficio", "Oficio", "nivel-oficio", "Llega al nivel %s de tu oficio",
                2, 5, 10, 15, 20, 25);
        escalones(l, "Riqueza", "Ahorrista", "saldo", "Junta %s AmayaCoins",
                1.5, 1000, 5000, 10000, 25000, 50000, 100000, 250000);
        escalones(l, "Riqueza", "Comerciante", "comercios", "Comercia %s veces con aldeanos",
                1, 1, 10, 50, 100, 250, 500);
        escalones(l, "Animales", "Criador", "crias", "Cría %s animales",
                1, 1, 10, 50, 100, 250, 500, 1000);
        escalones(l, "Animales", "Domador", "domados", "Domestica %s animales",
                1, 1, 5, 10, 25, 50);
        escalones(l, "Pesca", "Pescador", "peces", "Pesca %s veces",
                1, 1, 10, 50, 100, 250, 500, 1000);
        escalones(l, "Vida en el server", "Coleccionista", "fragmentos", "Junta %s fragmentos de Ohm",
                1.5, 5, 10, 25, 50, 100, 250);
        escalones(l, "Vida en el server", "Saqueador", "cofres", "Abre %s cofres de las regiones",
                1, 1, 10, 25, 50, 100, 250);

        // ── FIJOS: logros únicos, sin medidor. ──
        extra(l, "nieve-blaze", "Combate insólito", "Bola de nieve mortal", "Derrota a un blaze a bolazos de nieve", 2);
        extra(l, "pescado", "Combate insólito", "Pescado en la cara", "Pégale a alguien con un pescado", 0);
        extra(l, "puno-creeper", "Combate insólito", "A puño limpio", "Derrota a un creeper sin armas", 1);
        extra(l, "flecha-propia", "Maneras de morir", "Fuego amigo", "Muere por tu propia flecha", 1);
        extra(l, "caida-alta", "Maneras de morir", "Ley de gravedad", "Muere al caer más de 50 bloques", 0);
        extra(l, "lava", "Maneras de morir", "Abrazo de lava", "Muere en la lava", 0);
        extra(l, "rayo", "Maneras de morir", "Elegido por el cielo", "Muere por un rayo", 3);
        extra(l, "pastel", "Gastronomía", "Pastel compartido", "Come una porción de pastel", 0);
        extra(l, "podrida", "Gastronomía", "Estómago de hierro", "Come carne podrida con hambre al mínimo", 1);
        extra(l, "banquete", "Gastronomía", "Banquete", "Come veinte comidas distintas", 2);
        extra(l, "jefe-colmena", "Jefes", "La Reina caída", "Vence a la Reina de la Colmena", 2);
        extra(l, "jefe-abismo", "Jefes", "Señor del Abismo", "Vence al Señor del Abismo en Difícil", 3);
        extra(l, "jefe-escarcha", "Jefes", "Deshielo", "Vence al Guardián de la Escarcha", 1);
        extra(l, "end", "Mundo", "Más allá", "Entra al End", 2);
        extra(l, "nether", "Mundo", "Ida y vuelta", "Vuelve vivo del Nether", 0);
        extra(l, "bienvenida", "Vida en el server", "Bienvenido", "Entra al server por primera vez", 0);
        extra(l, "vincular", "Vida en el server", "Vinculado", "Vincula tu cuenta en la web", 0);
        d.numerar(l);

        // El avance de prueba: cuánto lleva cada medidor.
        Map<String, Double> v = new LinkedHashMap<>();
        for (Object[] p : new Object[][]{
                {"horas", 57.3}, {"dias", 23.0}, {"racha", 4.2},
                {"muertes", 31.0}, {"nivel-xp", 27.0}, {"camas", 18.0},
                {"km", 212.0}, {"km-pie", 140.0}, {"km-bote", 12.0}, {"saltos", 5400.0}, {"regiones", 17.0},
                {"aldeas", 6.0}, {"baja-zombie", 312.0}, {"baja-creeper", 88.0}, {"baja-skeleton", 150.0},
                {"baja-spider", 61.0}, {"baja-enderman", 9.0},

                {"baja-witch", 3.0}, {"diamantes", 64.0}, {"troncos", 1800.0}, {"piedra", 31000.0},
                {"cosechas", 420.0}, {"fabricados", 2400.0}, {"encantamientos", 12.0},
                {"nivel-oficio", 13.0}, {"saldo", 6350.0}, {"comercios", 44.0},
                {"crias", 73.0}, {"domados", 2.0}, {"peces", 47.0}, {"fragmentos", 21.0}, {"cofres", 33.0}
        }) v.put((String) p[0], (double) p[1]);
        d.valores.putAll(v);
        // cumplidos: los escalones alcanzados por su medidor y algunos fijos
        for (Logro x : d.logros)
            if (x.escalera() && d.valores.getOrDefault(x.medidor(), 0.0) >= x.meta())
                d.cumplidos.add(x.id());
        for (String id : new String[]{"pescado", "caida-alta", "lava", "pastel", "nether",
                "bienvenida", "vincular", "jefe-escarcha", "nieve-blaze"}) d.cumplidos.add("extra:" + id);
        // todo lo cumplido queda cobrado, salvo unos pocos que quedan por reclamar
        d.cobrados.addAll(d.cumplidos);
        // Each of these ids is reached by its test value, so it shows as claimable, for example
        // peces at 47 against a goal of 10.
        for (String id : new String[]{"horas:48", "dias:21", "km:200", "baja-zombie:250", "diamantes:50",
                "piedra:25000", "saldo:5000", "regiones:15", "extra:nieve-blaze", "extra:jefe-escarcha",
                "fabricados:1000", "peces:10"}) d.cobrados.remove(id);
        return d;
    }
}
