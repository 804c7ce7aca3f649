/*
 * Client map state, held in a single instance: a cell grid read from a gzip resource, territory,
 * sub-region and sea names with palettes from a JSON resource, and the discovery data the server
 * sends as text. cargar must run before lookups and does nothing once it has succeeded. mensaje
 * and prueba fill puntos, pisadas and jefes and mark the fog stale; niebla then rebuilds the fog
 * texture on demand, and the clear cells it computes also answer claro.
 */
package com.belrebex.mod.cliente;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;

final class Mapa {

    static final Mapa INSTANCIA = new Mapa();

    static final ResourceLocation ARTE = new ResourceLocation("belrebex", "textures/mapa/mundo.png");
    static final ResourceLocation ICONOS = new ResourceLocation("belrebex", "textures/mapa/iconos.png");
    static final ResourceLocation NIEBLA = new ResourceLocation("belrebex", "mapa/niebla");

    /** MAR_VISIBLE: celdas de mar que se ven junto a lo descubierto; BORDE: celdas de transición de la bruma; TAPADO: alfa de la bruma cerrada. */
    private static final int MAR_VISIBLE = 6;
    private static final int BORDE = 3;
    private static final int TAPADO = 236;

    /**
     * Set only after the grid and names load; if a read fails it stays false and a later cargar
     * call tries again.
     */
    boolean cargado;
    int ancho, alto, origenX, origenZ, bloques; // rejilla: celdas, origen en bloques y bloques por celda
    /**
     * These defaults stay when the art image cannot be read.
     */
    int artAncho = 1600, artAlto = 1572;

    /** Por celda, dos bytes: territorio y subregión. */
    private byte[] celdas;

    // Territorios, cada uno con su paleta de tres tonos.
    final Map<Integer, Region> regiones = new LinkedHashMap<>();
    /**
     * Three RGB colours per territory id, parsed from the JSON hex strings.
     */
    final Map<Integer, int[]> paletas = new HashMap<>();
    static final int[] PALETA_OHM = {0xE3AC44, 0xF3CD7A, 0xFFFFFF};
    static final int[] PALETA_MAR = {0x7FB6FF, 0xBFE9FF, 0xFFFFFF};
    static final int[] PALETA_NETHER = {0xFF6A4D, 0xFFB347, 0xFFD27A};
    static final int[] PALETA_END = {0xB388FF, 0xE6D7FF, 0x7FD4FF};
    final Map<Integer, Lugar> subregiones = new LinkedHashMap<>();
    final List<Lugar> mares = new ArrayList<>();
    /**
     * Rows from the JSON prueba section, read by prueba: points as id, x, z; arenas as key, x, z,
     * name or null, difficulty.
     */
    private final List<Object[]> pruebaPuntos = new ArrayList<>();
    private final List<Object[]> pruebaArenas = new ArrayList<>();

    record Region(int id, String nombre, int x, int z, int color) {}

    record Lugar(int id, String nombre, int x, int z) {}

    // Lo que manda el servidor.
    boolean recibido;
    final Map<String, Punto> puntos = new LinkedHashMap<>(); // clave → punto
    final Set<Integer> pisadas = new HashSet<>(); // ids de subregión (centena = territorio)
    final List<Jefe> jefes = new ArrayList<>();
    /** Lo que pidió el servidor al abrir el mapa. */
    String abrirEn;

    record Punto(String id, boolean estatua, int x, int z, boolean hecho, boolean descubierto) {}

    record Jefe(String id, boolean principal, int x, int z, char estado, int dificultad, String nombre) {}

    private DynamicTexture niebla;
    /**
     * Per cell, whether the fog leaves it visible; null until the first rebuild.
     */
    private boolean[] claro;
    /**
     * Starts true so the first niebla call builds the texture, and is set again whenever pisadas
     * may have changed.
     */
    private boolean nieblaVieja = true;

    private Mapa() {}

    void cargar() {
        if (cargado) return;
        ResourceManager rm = Minecraft.m_91087_().m_91098_();
        // Grid layout: five big-endian ints (width, height, origin X, origin Z, blocks per cell),
        // then two bytes per cell in row-major order; a short file makes readFully throw and
        // loading stops.
        try (InputStream in = rm.m_215593_(new ResourceLocation("belrebex", "mapa/celdas.bin.gz")).m_215507_();
             DataInputStream d = new DataInputStream(new GZIPInputStream(in))) {
            ancho = d.readInt();
            alto = d.readInt();
            origenX = d.readInt();
            origenZ = d.readInt();
            bloques = d.readInt();
            celdas = new byte[ancho * alto * 2]; // por celda: territorio y subregión, 2 bytes
            d.readFully(celdas);
        } catch (IOException e) {
            LogUtils.getLogger().error("belrebex: no se pudo leer el mapa", e);
            return;
        }
        try (InputStream in = rm.m_215593_(new ResourceLocation("belrebex", "mapa/datos.json")).m_215507_()) {
            JsonObject raiz = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (JsonElement e : raiz.getAsJsonArray("regiones")) {
                JsonObject o = e.getAsJsonObject();
                JsonArray ancla = o.getAsJsonArray("ancla"), cs = o.getAsJsonArray("colores");
                int[] p = new int[3];
                // Each colour is a hex string with its first character dropped; with fewer than
                // three entries the last one repeats, e.g. two colours A, B give A, B, B.
                for (int i = 0; i < 3; i++) p[i] = Integer.parseInt(cs.get(Math.min(i, cs.size() - 1)).getAsString().substring(1), 16);
                paletas.put(o.get("id").getAsInt(), p);
                String color = cs.get(0).getAsString();
                regiones.put(o.get("id").getAsInt(), new Region(o.get("id").getAsInt(), o.get("nombre").getAsString(),
                        ancla.get(0).getAsInt(), ancla.get(1).getAsInt(), Integer.parseInt(color.substring(1), 16)));
            }
            for (JsonElement e : raiz.getAsJsonArray("subregiones")) {
                JsonObject o = e.getAsJsonObject();
                JsonArray c = o.getAsJsonArray("centro");
                subregiones.put(o.get("id").getAsInt(), new Lugar(o.get("id").getAsInt(), o.get("nombre").getAsString(),
                        c.get(0).getAsInt(), c.get(1).getAsInt()));
            }
            for (JsonElement e : raiz.getAsJsonArray("mares")) {
                JsonObject o = e.getAsJsonObject();
                JsonArray ancla = o.getAsJsonArray("ancla");
                mares.add(new Lugar(o.get("id").getAsInt(), o.get("nombre").getAsString(),
                        ancla.get(0).getAsInt(), ancla.get(1).getAsInt()));
            }
            if (raiz.has("prueba")) { // datos para ensayar el mapa
                JsonObject prueba = raiz.getAsJsonObject("prueba");
                for (JsonElement e : prueba.getAsJsonArray("puntos")) {
                    JsonArray fila = e.getAsJsonArray();
                    pruebaPuntos.add(new Object[]{fila.get(0).getAsString(), fila.get(1).getAsInt(), fila.get(2).getAsInt()});
                }
                for (JsonElement e : prueba.getAsJsonArray("arenas")) {
                    JsonArray fila = e.getAsJsonArray(); // clave, x, z, nombre (o null), dificultad
                    pruebaArenas.add(new Object[]{fila.get(0).getAsString(), fila.get(1).getAsInt(), fila.get(2).getAsInt(),
                            fila.get(3).isJsonNull() ? null : fila.get(3).getAsString(), fila.get(4).getAsInt()});
                }
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.getLogger().error("belrebex: no se pudieron leer los nombres del mapa", e);
            return;
        }
        // A missing art image is only logged; the grid and names still count as loaded.
        try (InputStream in = rm.m_215593_(ARTE).m_215507_();
             NativeImage im = NativeImage.m_85058_(in)) {
            artAncho = im.m_84982_();
            artAlto = im.m_85084_();
        } catch (IOException e) {
            LogUtils.getLogger().error("belrebex: no se pudo leer el dibujo del mapa", e);
        }
        cargado = true;
    }

    int bloquesX() {
        return ancho * bloques;
    }

    int bloquesZ() {
        return alto * bloques;
    }

    /** Celda de la rejilla que cae bajo un punto del mundo, o -1 si cae afuera. */
    private int celda(double x, double z) {
        // floor keeps points just before the origin out of cell 0; e.g. origin 0 and 16 blocks per
        // cell, x = -1 gives -1 and so -1 overall, where plain integer division would give 0.
        int cx = (int) Math.floor((x - origenX) / bloques);
        int cz = (int) Math.floor((z - origenZ) / bloques);
        return cx < 0 || cz < 0 || cx >= ancho || cz >= alto ? -1 : cz * ancho + cx;
    }

    int regionEn(double x, double z) {
        int i = celda(x, z);
        // First byte of each pair is the territory; 0 means outside the grid or no territory.
        return i < 0 ? 0 : celdas[i * 2] & 0xFF;
    }

    /** Paleta del lugar dado; forzar, si no es 0, elige el territorio. */
    int[] paletaEn(Level mundo, double x, double z, int forzar) {
        cargar();
        int r = forzar;
        if (r == 0) {
            // Two dimensions get fixed palettes; the grid is read only in the third dimension
            // checked, and only once loaded, otherwise PALETA_OHM is used.
            if (mundo.m_46472_() == Level.f_46429_) return PALETA_NETHER;
            if (mundo.m_46472_() == Level.f_46430_) return PALETA_END;
            if (mundo.m_46472_() != Level.f_46428_ || !cargado) return PALETA_OHM;
            r = regionEn(x, z);
        }
        // Territory ids above 100 are seas, and an id without a palette falls back to PALETA_OHM;
        // e.g. 103 gives PALETA_MAR.
        if (r > 100) return PALETA_MAR;
        return paletas.getOrDefault(r, PALETA_OHM);
    }

    int subregionEn(double x, double z) {
        int i = celda(x, z);
        return i < 0 ? 0 : subDeCelda(i);
    }

    private int subDeCelda(int i) {
        int r = celdas[i * 2] & 0xFF, n = celdas[i * 2 + 1] & 0xFF;
        // Sub-region id is territory times 100 plus the second byte, only for territories 1 to 100
        // with a nonzero second byte; e.g. bytes 8 and 5 give 805, and 805 / 100 recovers
        // territory 8.
        return r > 0 && r <= 100 && n > 0 ? r * 100 + n : 0;
    }

    boolean claro(double x, double z) {
        int i = celda(x, z);
        // False until the fog has been rebuilt at least once.
        return i >= 0 && claro != null && claro[i];
    }

    /** Si alguna subregión pisada es de ese territorio. */
    boolean regionDescubierta(int region) {
        for (int s : pisadas) if (s / 100 == region) return true;
        return false;
    }

    void mensaje(String texto) {
        if (texto.startsWith("abrir ")) {
            abrirEn = texto.substring(6).trim();
            Minecraft mc = Minecraft.m_91087_();
            if (!(mc.f_91080_ instanceof PantallaMapa)) mc.m_91152_(new PantallaMapa());
            return;
        }
        if (!texto.startsWith("todo")) return;
        puntos.clear();
        jefes.clear();
        // The old set is kept so the fog is marked stale only when the discovered sub-regions
        // actually change.
        Set<Integer> antes = new HashSet<>(pisadas);
        pisadas.clear();
        for (String linea : texto.split("\n")) {
            // At most 8 fields, so the last one keeps its spaces; a boss line with a two-word name
            // keeps the whole name in c[7].
            String[] c = linea.split(" ", 8);
            try {
                switch (c[0]) {
                    // Point line: p id kind x z done discovered, where kind E marks a statue and
                    // "1" means true.
                    case "p" -> puntos.put(c[1], new Punto(c[1], c[2].equals("E"), Integer.parseInt(c[3]),
                            Integer.parseInt(c[4]), c[5].equals("1"), c[6].equals("1")));
                    case "s" -> {
                        // Each field after "s" is split again because the eighth field can hold
                        // several space-separated ids.
                        for (int k = 1; k < c.length; k++)
                            for (String s : c[k].split(" "))
                                if (!s.isBlank()) pisadas.add(Integer.parseInt(s));
                    }
                    // Boss line: j id kind x z state difficulty [name]; kind R marks a main boss,
                    // state is the first character of its field, and a missing name falls back to
                    // the id.
                    case "j" -> jefes.add(new Jefe(c[1], c[2].equals("R"), Integer.parseInt(c[3]),
                            Integer.parseInt(c[4]), c[5].charAt(0), Integer.parseInt(c[6]),
                            c.length > 7 ? c[7] : c[1]));
                    default -> {
                    }
                }
            } catch (RuntimeException ignorado) {
                // línea mal formada: se salta
            }
        }
        recibido = true;
        if (!antes.equals(pisadas)) nieblaVieja = true;
    }

    void limpiar() {
        recibido = false;
        puntos.clear();
        jefes.clear();
        pisadas.clear();
        abrirEn = null;
        nieblaVieja = true;
    }

    /** Llena el mapa con los datos de prueba. */
    void prueba(boolean todo) {
        cargar();
        limpiar();
        Set<Integer> algunas = Set.of(1, 2, 8, 15); // sin todo, solo estos territorios
        for (Lugar l : subregiones.values())
            if (todo || algunas.contains(l.id / 100)) pisadas.add(l.id);
        int i = 0;
        for (Object[] p : pruebaPuntos) { // uno de cada tres queda sin descubrir
            String id = (String) p[0];
            // i++ % 3 != 2 leaves every third point (indexes 2, 5, 8…) undiscovered, while every
            // point is marked done.
            puntos.put(id, new Punto(id, id.startsWith("E"), (int) p[1], (int) p[2], true, i++ % 3 != 2));
        }
        char[] estados = {'v', 'd', 'b'};
        int k = 0;
        for (Object[] a : pruebaArenas) { // los estados van rotando; sin nombre, 'p'
            String clave = (String) a[0];
            String nombre = (String) a[3];
            // Keys starting with R are main bosses; k advances only for named arenas, so named
            // ones cycle v, d, b in their own order regardless of unnamed ones between them.
            jefes.add(new Jefe(clave, clave.startsWith("R"), (int) a[1], (int) a[2],
                    nombre == null ? 'p' : estados[k++ % 3], (int) a[4], nombre == null ? "-" : nombre));
        }
        recibido = true;
        nieblaVieja = true;
    }

    ResourceLocation niebla() {
        if (!cargado) return null;
        // Rebuilt on the first call and after data changes; otherwise the registered texture is
        // reused as is.
        if (nieblaVieja || niebla == null) {
            rehacerNiebla();
            nieblaVieja = false;
        }
        return NIEBLA;
    }

    /** Recalcula la textura de bruma según las subregiones pisadas. */
    private void rehacerNiebla() {
        // Breadth-first search from every visited land cell gives each cell its four-neighbour
        // distance to discovered land, up to tope = 9; cells farther away keep MAX_VALUE.
        int n = ancho * alto;
        claro = new boolean[n];
        int[] dist = new int[n];
        Arrays.fill(dist, Integer.MAX_VALUE);
        ArrayDeque<Integer> cola = new ArrayDeque<>();
        for (int i = 0; i < n; i++) {
            int s = subDeCelda(i);
            if (s != 0 && pisadas.contains(s)) {
                claro[i] = true;
                dist[i] = 0;
                cola.add(i);
            }
        }
        int tope = MAR_VISIBLE + BORDE;
        while (!cola.isEmpty()) { // distancia a lo descubierto, solo hasta el tope
            int i = cola.poll();
            int d = dist[i];
            // Cells at the cap receive a distance but are not expanded, which bounds the search.
            if (d >= tope) continue;
            int x = i % ancho, z = i / ancho;
            // -1 marks a neighbour past the grid edge, so rows do not wrap into each other.
            int[] vecinos = {x > 0 ? i - 1 : -1, x < ancho - 1 ? i + 1 : -1,
                    z > 0 ? i - ancho : -1, z < alto - 1 ? i + ancho : -1};
            for (int v : vecinos) {
                if (v >= 0 && dist[v] > d + 1) {
                    dist[v] = d + 1;
                    cola.add(v);
                }
            }
        }
        NativeImage im = new NativeImage(NativeImage.Format.RGBA, ancho, alto, false);
        for (int z = 0; z < alto; z++) {
            for (int x = 0; x < ancho; x++) {
                int i = z * ancho + x;
                boolean tierra = subDeCelda(i) != 0;
                int d = dist[i], alfa;
                if (claro[i]) alfa = 0;
                else if (!tierra && d <= MAR_VISIBLE) { // mar cerca de lo descubierto: se ve
                    claro[i] = true;
                    alfa = 0;
                } else if (d == Integer.MAX_VALUE) alfa = TAPADO;
                else {
                    // With BORDE 3 and TAPADO 236: land at distance 2 gives 2 * 236 / 4 = 118,
                    // land at 4 or more is fully fogged, and sea at 7, 8, 9 gives 59, 118, 177.
                    int pasado = tierra ? d : d - MAR_VISIBLE; // tierra: la bruma empieza ya en la orilla
                    alfa = Math.min(TAPADO, pasado * TAPADO / (BORDE + 1));
                }
                // The sine pattern stays within about ±1.6, shifting the grey by up to about ±22
                // for a cloudy look; clamp keeps each channel in 0 to 255.
                double nube = Math.sin(x * 0.045) * Math.cos(z * 0.038) + Math.sin((x + z) * 0.021) * 0.6;
                int luz = (int) (14 * nube);
                int r = clamp(0xAC + luz), gr = clamp(0xB4 + luz), b = clamp(0xC0 + luz);
                im.m_84988_(x, z, (alfa << 24) | (b << 16) | (gr << 8) | r); // AABBGGRR
            }
        }
        // The first build registers the texture under NIEBLA; later builds pass the new image to
        // the same texture instead of registering another.
        if (niebla == null) {
            niebla = new DynamicTexture(im);
            Minecraft.m_91087_().m_91097_().m_118495_(NIEBLA, niebla);
        } else {
            niebla.m_117988_(im);
            niebla.m_117985_();
        }
        niebla.m_117960_(true, false); // filtro lineal, sin mipmaps
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    int porcentaje() {
        // Whole percent of known sub-regions that were visited, truncated; e.g. 7 of 40 gives 17.
        // Ids in pisadas that are missing from subregiones still count.
        return subregiones.isEmpty() ? 0 : pisadas.size() * 100 / subregiones.size();
    }
}
