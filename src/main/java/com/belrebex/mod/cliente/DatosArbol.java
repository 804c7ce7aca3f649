package com.belrebex.mod.cliente;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** El árbol de talentos: el grafo (ramas, nodos y aristas) y el estado del jugador. */
final class DatosArbol {

    /** Una rama del árbol, con su nombre, lo que hace y su color. */
    record Rama(String id, String nombre, String que, int color) {
    }

    /** Un nodo del árbol, con su tipo, su rama y dónde cae en el cuadro. */
    record Nodo(String id, char t, int rama, String nombre, String desc, String precio,
                int x, int y) {
    }

    final List<Rama> ramas = new ArrayList<>();
    final List<Nodo> nodos = new ArrayList<>();
    /**
     * If two nodes share an id, both stay in nodos but porId keeps only the later one.
     */
    final Map<String, Nodo> porId = new HashMap<>();
    /**
     * Only edges whose two ends exist in porId are kept here.
     */
    final List<String[]> aristas = new ArrayList<>();          // las líneas de la mallita
    /**
     * Every kept edge is stored in both directions. An edge listed twice adds the neighbour twice.
     */
    final Map<String, List<String>> vecinos = new HashMap<>(); // para saber qué se alcanza
    /**
     * These defaults match the fallbacks used when "keyCost" or "maxKeys" is missing.
     */
    int costoClave = 3;
    int maxClaves = 2;

    // El estado del jugador.
    final Set<String> aprendidos = new LinkedHashSet<>();
    int puntos;
    int ganados;
    boolean apagado;
    /**
     * Stays true unless a "reset" block sets "free" to false or pruebaReiniciar runs.
     */
    boolean reinicioGratis = true;
    int costoReinicio = 20;
    int fragmentos;
    final Map<String, Integer> fuentes = new LinkedHashMap<>();
    final Map<String, Double> cliente = new HashMap<>();
    boolean prueba;

    /** Si ya se tiene el estado del jugador; lo que sale solo de la forma no lo trae. */
    boolean conEstado;

    /** El grafo, sin estado. */
    static DatosArbol desdeForma(String json) {
        // The "branches", "nodes" and "edges" arrays are required. If one is missing, Gson returns
        // null and the loop throws NullPointerException.
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        DatosArbol d = new DatosArbol();
        for (JsonElement e : o.getAsJsonArray("branches")) {
            JsonObject r = e.getAsJsonObject();
            // The colour is always made opaque. For example, a missing colour becomes 0xffe3ac44.
            Integer color = DatosMenu.entero(r, "color");
            d.ramas.add(new Rama(DatosMenu.texto(r, "id"), DatosMenu.texto(r, "name"),
                    DatosMenu.texto(r, "about"), 0xff000000 | (color == null ? 0xe3ac44 : color)));
        }
        for (JsonElement e : o.getAsJsonArray("nodes")) {
            JsonObject n = e.getAsJsonObject();
            String t = DatosMenu.texto(n, "t");
            Integer b = DatosMenu.entero(n, "b");
            Integer x = DatosMenu.entero(n, "x");
            Integer y = DatosMenu.entero(n, "y");
            // A missing or empty "t" becomes 'm', which costs 1 and shows as "Nodo". A missing "b"
            // becomes -1, so rama() returns null. A missing x or y becomes 0.
            Nodo nodo = new Nodo(DatosMenu.texto(n, "id"),
                    (t == null || t.isEmpty()) ? 'm' : t.charAt(0),
                    b == null ? -1 : b, DatosMenu.texto(n, "name"), DatosMenu.texto(n, "desc"),
                    DatosMenu.texto(n, "price"),
                    x == null ? 0 : x, y == null ? 0 : y);
            d.nodos.add(nodo);
            d.porId.put(nodo.id(), nodo);
        }
        for (JsonElement e : o.getAsJsonArray("edges")) {
            JsonArray par = e.getAsJsonArray();
            // Each edge must be an array of at least two strings. Edges that name unknown nodes
            // are skipped.
            String a = par.get(0).getAsString();
            String b = par.get(1).getAsString();
            if (!d.porId.containsKey(a) || !d.porId.containsKey(b)) {
                continue;
            }
            d.aristas.add(new String[]{a, b});
            d.vecinos.computeIfAbsent(a, k -> new ArrayList<>()).add(b);
            d.vecinos.computeIfAbsent(b, k -> new ArrayList<>()).add(a);
        }
        Integer k = DatosMenu.entero(o, "keyCost");
        Integer m = DatosMenu.entero(o, "maxKeys");
        d.costoClave = k == null ? 3 : k;
        d.maxClaves = m == null ? 2 : m;
        // "raiz" is added even if the graph has no node with that id.
        d.aprendidos.add("raiz"); // la raíz viene aprendida
        return d;
    }

    /** El estado del jugador, sobre el grafo que ya se tiene. */
    void ponerEstado(String json) {
        // This replaces the learned set, and "learned" is required. A missing number becomes 0.
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        aprendidos.clear();
        for (JsonElement e : o.getAsJsonArray("learned")) {
            aprendidos.add(e.getAsString());
        }
        aprendidos.add("raiz");
        puntos = numero(o, "points");
        ganados = numero(o, "earned");
        apagado = o.has("off") && o.get("off").getAsBoolean();
        // Without a "reset" block, the previous reset values are kept. With one, a missing "cost"
        // gives 0, not 20.
        if (o.has("reset")) {
            JsonObject r = o.getAsJsonObject("reset");
            reinicioGratis = !r.has("free") || r.get("free").getAsBoolean();
            costoReinicio = numero(r, "cost");
            fragmentos = numero(r, "fragments");
        }
        // The sources are cleared and refilled in JSON order.
        fuentes.clear();
        if (o.has("sources")) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("sources").entrySet()) {
                fuentes.put(e.getKey(), e.getValue().getAsInt());
            }
        }
        cliente.clear();
        if (o.has("client")) {
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("client").entrySet()) {
                cliente.put(e.getKey(), e.getValue().getAsDouble());
            }
        }
        conEstado = true;
    }

    private static int numero(JsonObject o, String k) {
        Integer n = DatosMenu.entero(o, k);
        return n == null ? 0 : n;
    }

    // --- Reglas ---

    int costo(Nodo n) {
        // A key costs costoClave, the root costs nothing, and every other type costs 1.
        return n.t() == 'k' ? costoClave : n.t() == 'r' ? 0 : 1;
    }

    /**
     * Learned ids that are not in the graph are skipped.
     */
    int claves() {
        int k = 0;
        for (String id : aprendidos) {
            Nodo n = porId.get(id);
            if (n != null && n.t() == 'k') {
                k++;
            }
        }
        return k;
    }

    /**
     * A node with no edges is never reachable.
     */
    boolean alcanza(Nodo n) {
        for (String v : vecinos.getOrDefault(n.id(), List.of())) {
            if (aprendidos.contains(v)) {
                return true;
            }
        }
        return false;
    }

    /** Por qué no se puede aprender este nodo ahora mismo, o null si se puede. */
    String motivo(Nodo n) {
        // The order of these checks decides the message. Learned nodes still read "Aprendido."
        // when the tree is off, and points are checked last.
        if (n.t() == 'r') {
            return "Lo tienes desde el principio.";
        }
        if (aprendidos.contains(n.id())) {
            return "Aprendido.";
        }
        if (apagado) {
            return "En los minijuegos el árbol está apagado.";
        }
        if (!alcanza(n)) {
            return "Primero aprende un nodo vecino.";
        }
        if (n.t() == 'k' && claves() >= maxClaves) {
            return "Ya tienes " + maxClaves + " claves: es el máximo.";
        }
        if (puntos < costo(n)) {
            return costo(n) == 1 ? "Te falta un punto."
                    : "Te faltan puntos: una clave cuesta " + costo(n) + ".";
        }
        return null;
    }

    /** La rama a la que pertenece un nodo, o null si no tiene. */
    Rama rama(Nodo n) {
        // An index outside ramas, including -1, gives null.
        return n.rama() >= 0 && n.rama() < ramas.size() ? ramas.get(n.rama()) : null;
    }

    static String tipo(char t) {
        return switch (t) {
            case 'k' -> "Clave";
            case 'n' -> "Nodo grande";
            case 'f' -> "Nodo chico";
            case 'r' -> "Raíz";
            default -> "Nodo";
        };
    }

    /** El árbol de ejemplo para probar sin servidor, con parte ya aprendida.
     *  El grafo se lee de assets/belrebex/prueba/arbol.json. */
    static DatosArbol prueba() {
        // The learned ids set below must exist in arbol.json, or costo and claves ignore them.
        DatosArbol d = desdeForma(formaPrueba());
        d.prueba = true;
        d.conEstado = true;
        // Tres ramas andadas hasta distinta altura, con las hojas de cada tramo.
        Map<String, Integer> hasta = new LinkedHashMap<>();
        hasta.put("filo", 3);
        hasta.put("senda", 2);
        hasta.put("jinete", 1);
        d.aprendidos.add("filo-l0");
        hasta.forEach((r, k) -> {
            for (int m = 0; m <= k; m++) {
                d.aprendidos.add(r + "-" + m);
                if (m < k) {
                    for (int j = 0; j < 3; j++) {
                        d.aprendidos.add(r + "-f" + (m + 1) + "-" + j);
                    }
                }
            }
        });
        d.puntos = 5;
        // The learned set ends with 29 ids: raiz, filo-l0, 13 for filo, 9 for senda and 5 for
        // jinete. So ganados = 29 - 1 + 5 = 33, where the -1 leaves out the free root.
        d.ganados = d.aprendidos.size() - 1 + d.puntos;
        d.fuentes.put("dia", 14);
        d.fuentes.put("semana", 6);
        d.fuentes.put("nivel", 4);
        d.fuentes.put("jefe", 3);
        d.fuentes.put("logros", 11);
        d.fragmentos = 12;
        return d;
    }

    /** La forma de ejemplo, leída de assets/belrebex/prueba/arbol.json. */
    static String formaPrueba() {
        // A missing resource makes getResourceAsStream return null. readAllBytes then throws
        // NullPointerException, which is rethrown with the path.
        try (InputStream in = DatosArbol.class
                .getResourceAsStream("/assets/belrebex/prueba/arbol.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("falta assets/belrebex/prueba/arbol.json", e);
        }
    }

    /** Aprender y reiniciar sin servidor, con las mismas reglas de costo. */
    void pruebaAprender(Nodo n) {
        // Nothing is checked here, so call motivo(n) first. Otherwise puntos can go negative or a
        // node can be counted twice.
        aprendidos.add(n.id());
        puntos -= costo(n);
    }

    void pruebaReiniciar() {
        // Every learned node refunds its costo, and the root and unknown ids refund 0. For
        // example, one key plus two nodes gives back 3 + 1 + 1 = 5. costoReinicio is not charged
        // here.
        int devueltos = 0;
        for (String id : aprendidos) {
            Nodo n = porId.get(id);
            devueltos += n == null ? 0 : costo(n);
        }
        aprendidos.clear();
        aprendidos.add("raiz");
        puntos += devueltos;
        reinicioGratis = false;
    }
}
