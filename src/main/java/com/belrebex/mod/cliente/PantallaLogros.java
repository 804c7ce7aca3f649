package com.belrebex.mod.cliente;

import com.mojang.blaze3d.vertex.PoseStack;
import com.belrebex.mod.cliente.interfaz.Boton;
import com.belrebex.mod.cliente.interfaz.Campo;
import com.belrebex.mod.cliente.interfaz.Icono;
import com.belrebex.mod.cliente.interfaz.Lista;
import com.belrebex.mod.cliente.interfaz.PantallaOhm;
import com.belrebex.mod.cliente.interfaz.Pestanas;
import com.belrebex.mod.cliente.interfaz.Pintar;
import com.belrebex.mod.cliente.interfaz.Valor;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import org.lwjgl.glfw.GLFW;

/**
 * Pantalla de logros.
 *
 * <p>Por cada logro se ve su estado, cuánto te falta y qué paga. Un panel angosto de categorías
 * filtra la lista y unas pestañas eligen qué se muestra (reclamables / por hacer / hechos / todos).
 * A la izquierda, el avance total (los hechos contra el catálogo) y el botón para reclamarlo todo.
 */
final class PantallaLogros extends PantallaOhm {
    /**
     * FILA and FILA_CAT include a 2 px gap; rows are drawn 2 px shorter.
     */
    private static final int FILA = 40, TITULO_GRUPO = 18, FILA_CAT = 22, ALTO_RESUMEN = 82;

    /**
     * These indices follow the order of VISTAS and of the tab labels.
     */
    private static final int RECLAMAR = 0, POR_HACER = 1, HECHOS = 2, TODOS = 3;
    private static final String[] VISTAS = {"reclamar", "pendientes", "hechos", "todos"};

    private DatosLogros d;

    private int vista;
    /** Categoría elegida, o null para mostrar todos los logros. */
    private String categoria;
    private String filtro = "";
    private final List<String> categorias = new ArrayList<>();
    private final List<Fila> filas = new ArrayList<>();
    /** Cuántos reclamar/pendientes/hechos/totales con la categoría vigente (los números de las pestañas). */
    private final int[] cuantos = new int[4];
    private int largo;

    private Pestanas pestanas;
    private Campo buscar;
    private Logros lista;
    private Categorias listaCat;
    private Boton todo;
    /** 0→1 al cambiar de vista o de categoría: un fundido sobre la lista, en vez de un salto duro. */
    private final Valor cambio = new Valor(1, 9);

    private String aviso;
    private boolean avisoMal;
    /** esperandoDesde: mientras dura la espera no se vuelve a pedir al server. */
    private long esperandoDesde, avisoDesde;

    // Geometría (la fija armar(); las listas se acomodan adentro).
    private int lx0, lx1, rx0, rx1, cy0;

    /** Una fila de la lista: un encabezado de categoría, o un logro. */
    private record Fila(int y, String titulo, DatosLogros.Logro l) {}

    PantallaLogros(DatosLogros d, String vista) {
        super(Component.m_237113_("Logros"));
        this.d = d;
        int v = List.of(VISTAS).indexOf(vista == null ? "" : vista);
        this.vista = v >= 0 ? v : d.porReclamar() > 0 ? RECLAMAR : POR_HACER;
        categorias.addAll(d.categorias());
    }

    @Override
    protected void armar() {
        // The window is at most 800×420, with at least 8 px of margin on each side.
        int ancho = Math.min(f_96543_ - 16, 800), alto = Math.min(f_96544_ - 16, 420);
        vx0 = (f_96543_ - ancho) / 2;
        vy0 = (f_96544_ - alto) / 2;
        vx1 = vx0 + ancho;
        vy1 = vy0 + alto;

        // From 760 px wide on, the left panel grows from 148 to 176 and the search field from 122
        // to 150.
        boolean grande = ancho >= 760;
        lx0 = vx0 + 10;
        lx1 = vx0 + (grande ? 176 : 148);
        rx0 = lx1 + 8;
        rx1 = vx1 - 10;
        cy0 = vy0 + 33; // debajo de la franja del título

        m_142416_(new Boton(vx1 - 24, vy0 + 7, 16, 16, "x", Boton.Estilo.CONTORNO, this::m_7379_));
        m_142416_(new Boton(vx0 + 8, vy0 + 6, 46, 18, "‹ Menú", Boton.Estilo.CONTORNO, this::alMenu));

        // Panel de la izquierda: avance total + reclamar todo + por categoría.
        todo = m_142416_(new Boton(lx0 + 6, cy0 + ALTO_RESUMEN - 26, lx1 - lx0 - 12, 20, "", Boton.Estilo.ORO, this::reclamarTodo));
        listaCat = m_142416_(new Categorias(lx0, cy0 + ALTO_RESUMEN + 6, lx1 - lx0, (vy1 - 10) - (cy0 + ALTO_RESUMEN + 6)));

        // Panel de la derecha: pestañas + búsqueda y la lista.
        int bw = grande ? 150 : 122;
        pestanas = m_142416_(new Pestanas(rx0, cy0, (rx1 - rx0) - bw - 8, 20,
                List.of("Reclamar", "Por hacer", "Hechos", "Todos"), vista, this::elegirVista)
                .contador(i -> i == RECLAMAR && cuantos[i] == 0 ? null : Pintar.numero(cuantos[i])));
        // When armar runs again, the typed text moves to the new field; filtro is kept, so the
        // rows still match it.
        String antes = buscar == null ? "" : buscar.m_94155_();
        buscar = m_142416_(new Campo(rx1 - bw, cy0 + 1, bw, 18, "Buscar…  (Tab)"));
        buscar.m_94144_(antes);
        // Enter drops focus from the field so the shortcut keys work again.
        buscar.alCambiar(this::filtrar).alEnter(() -> m_7522_(null));
        lista = m_142416_(new Logros(rx0, cy0 + 26, rx1 - rx0, (vy1 - 10) - (cy0 + 26)));
        armarFilas();
        actualizar();
    }

    // ── Filas ───────────────────────────────────────────────────────────────

    /** Arma las filas para la vista y la categoría vigentes (y cuenta cada pestaña aparte, para los números). */
    private void armarFilas() {
        filas.clear();
        Arrays.fill(cuantos, 0);
        boolean buscando = !filtro.isEmpty();
        // Con búsqueda se miran todas las categorías, cada una con su encabezado.
        int y = 0;
        for (String cat : categorias) {
            // A search ignores the chosen category and scans them all.
            if (!buscando && categoria != null && !categoria.equals(cat)) continue;
            List<DatosLogros.Logro> estos = new ArrayList<>();
            Set<String> escaleras = new HashSet<>();
            // Aparte por estado; "por hacer" para una escalera es solo el siguiente escalón
            // (salvo buscando).
            List<DatosLogros.Logro> listos = new ArrayList<>(), faltan = new ArrayList<>(), cobrados = new ArrayList<>(), proximos = new ArrayList<>();
            for (DatosLogros.Logro l : d.logros) {
                if (!l.cat().equals(cat) || !pasa(l)) continue;
                DatosLogros.Estado e = d.estado(l);
                (e == DatosLogros.Estado.LISTO ? listos
                        : e == DatosLogros.Estado.COBRADO ? cobrados : faltan).add(l);
            }
            for (DatosLogros.Logro l : faltan) {
                // In every view but search, a ladder keeps only its first pending rung in d.logros
                // order: HashSet.add returns false for a meter already seen, so later rungs are
                // skipped.
                if (!buscando && l.escalera() && !escaleras.add(l.medidor())) continue;
                proximos.add(l);
            }
            cuantos[RECLAMAR] += listos.size();
            cuantos[POR_HACER] += proximos.size();
            cuantos[HECHOS] += listos.size() + cobrados.size();
            cuantos[TODOS] += listos.size() + faltan.size() + cobrados.size();
            switch (vista) {
                case RECLAMAR -> estos.addAll(listos);
                case POR_HACER -> estos.addAll(proximos);
                case HECHOS -> { estos.addAll(listos); estos.addAll(cobrados); }
                default -> { estos.addAll(listos); estos.addAll(faltan); estos.addAll(cobrados); }
            }
            if (estos.isEmpty()) continue; // categoría sin coincidencias en esta vista: no la muestra
            // A header goes in only when several categories can appear: all of them, or a search.
            // Each header adds TITULO_GRUPO (18) and each achievement adds FILA (40).
            if (categoria == null || buscando) { filas.add(new Fila(y, cat, null)); y += TITULO_GRUPO; }
            for (DatosLogros.Logro l : estos) { filas.add(new Fila(y, null, l)); y += FILA; }
        }
        // Content height with 4 px of bottom padding. Example: one header and three achievements
        // give 18 + 3·40 + 4 = 142.
        largo = y + 4;
    }

    /** ¿Coincide el logro con el texto buscado? (nombre, descripción, categoría o dificultad). */
    private boolean pasa(DatosLogros.Logro l) {
        if (filtro.isEmpty()) return true;
        // l.dif() must be a valid index into DIFICULTADES, or this throws.
        String todo = normal(l.nombre() + " " + l.desc() + " " + l.cat() + " " + DatosLogros.DIFICULTADES[l.dif()]);
        // filtro is already trimmed and normalized by filtrar, so both sides compare the same way.
        // Every word must appear somewhere (AND), in any order.
        for (String palabra : filtro.split("\\s+"))
            if (!todo.contains(palabra)) return false;
        return true;
    }

    /** Minúsculas sin acentos: que "misión" lo encuentre "Misión" y "Final" lo encuentre "final". */
    private static String normal(String s) {
        // NFD splits an accented letter into its base letter plus a combining mark, and \p{M}
        // drops the mark. Locale.ROOT keeps lowercasing from depending on the system language.
        return Normalizer.normalize(s, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** Refresca el botón de reclamarlo todo y su contador. */
    private void actualizar() {
        int n = d.porReclamar();
        todo.f_93623_ = n > 0;
        todo.texto(n > 0 ? "Reclamar todo · " + Pintar.numero(n) : "Nada por reclamar");
    }

    // ── Filtros ───────────────────────────────────────────────────────────────

    private void elegirVista(int i) {
        vista = i;
        armarFilas();
        // Back to the top, since the old offset may exceed the new length.
        lista.irA(0, false);
        // Restarts the fade from 0.
        cambio.poner(0); cambio.ir(1);
    }

    private void elegirCategoria(String cat) {
        // Skips the rebuild only when nothing would change. With a search active, clicking the
        // current category still goes through so the search gets cleared.
        if (filtro.isEmpty() && (cat == null ? categoria == null : cat.equals(categoria))) return;
        categoria = cat;
        // Cambiar de categoría borra la búsqueda, para ver todo lo de ahí adentro.
        if (!buscar.m_94155_().isEmpty()) buscar.m_94144_("");
        filtro = "";
        armarFilas();
        lista.irA(0, false);
        cambio.poner(0); cambio.ir(1);
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.get(), 1.9F, 0.2F));
    }

    private void filtrar(String s) {
        String nuevo = normal(s.trim());
        // Text that normalizes to the same filter (extra spaces, accents, case) rebuilds nothing
        // and keeps the scroll.
        if (nuevo.equals(filtro)) return;
        filtro = nuevo;
        armarFilas();
        lista.irA(0, false);
    }

    // ── Reclamar ─────────────────────────────────────────────────────────────

    /**
     * Reclama uno. Fuera de la previa lo pide al server; en previa lo marca cobrado al momento
     * y avisa lo que paga.
     */
    private void reclamar(DatosLogros.Logro l) {
        // Only a ready achievement can be claimed.
        if (d.estado(l) != DatosLogros.Estado.LISTO) return;
        // Outside preview nothing is marked locally; the new state only arrives through refrescar.
        if (!d.prueba) { pedir("reclamar " + l.id()); return; }
        d.cobrados.add(l.id());
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                SoundEvents.f_11871_, 1.2F, 0.6F));
        avisar("✔ " + l.nombre() + paga(l.monedas(), l.xp(), l.fragmentos()));
        armarFilas();
        actualizar();
    }

    /** Reclama todos los listos. En previa, de golpe y con el total en un aviso. */
    private void reclamarTodo() {
        // With nothing ready there is no request, no sound and no notice.
        if (d.porReclamar() == 0) return;
        if (!d.prueba) { pedir("reclamar *"); return; }
        int n = 0;
        double monedas = 0, xp = 0;
        int frags = 0;
        for (DatosLogros.Logro l : d.logros) if (d.estado(l) == DatosLogros.Estado.LISTO) {
            d.cobrados.add(l.id());
            n++; monedas += l.monedas(); xp += l.xp(); frags += l.fragmentos();
        }
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                SoundEvents.f_12275_, 1.2F, 0.5F));
        avisar("✔ " + n + (n == 1 ? " logro" : " logros") + paga(monedas, xp, frags));
        armarFilas();
        actualizar();
    }

    /** El texto de lo que paga, para el aviso. */
    private static String paga(double monedas, double xp, int frags) {
        StringBuilder s = new StringBuilder();
        // Amounts are doubles and are rounded only for display. Example: 12.6 coins shows as 13.
        if (monedas > 0) s.append(" · +").append(Pintar.numero(Math.round(monedas))).append(" AmayaCoins");
        if (xp > 0) s.append(" · +").append(Pintar.numero(Math.round(xp))).append(" XP de oficio");
        if (frags > 0) s.append(" · +").append(frags).append(frags == 1 ? " fragmento" : " fragmentos");
        return s.toString();
    }

    private void avisar(String s) { aviso = s; avisoMal = false; avisoDesde = Util.m_137550_(); }

    /** Envía el pedido al server, salvo que haya otro esperando respuesta desde hace menos de 3 s. */
    private void pedir(String texto) {
        long ahora = Util.m_137550_();
        // At most one request every 3000 ms. resultado puts esperandoDesde back to 0, so after any
        // reply the next request goes out at once.
        if (ahora - esperandoDesde < 3000) return;
        esperandoDesde = ahora;
        CanalLogros.enviar(texto);
    }

    // ── Respuestas del server ──────────────────────────────

    void refrescar(DatosLogros nuevo) { d = nuevo; armarFilas(); actualizar(); }

    void resultado(boolean ok, String texto) {
        // Any reply, good or bad, ends the wait.
        esperandoDesde = 0;
        Minecraft.m_91087_().m_91106_().m_120367_(ok
                ? SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.2F, 0.5F)
                : SimpleSoundInstance.m_119755_(SoundEvents.f_12507_, 1.0F, 0.6F));
        avisar(texto);
        // Set after avisar, because avisar always clears avisoMal.
        avisoMal = !ok;
    }

    /** Vuelve al menú; fuera de la previa le pide sus datos al server. */
    private void alMenu() {
        Minecraft mc = Minecraft.m_91087_();
        // In preview the menu opens with sample data and nothing is asked of the server.
        if (d.prueba) mc.m_91152_(new PantallaMenu(DatosMenu.prueba()));
        else {
            // Opens with what CanalMenu.datos() holds now, then asks the server for its data.
            mc.m_91152_(new PantallaMenu(CanalMenu.datos()));
            CanalMenu.pedir();
        }
    }

    // ── Teclas ───────────────────────────────────────────────────────────────

    @Override
    public boolean m_7933_(int tecla, int scan, int mods) {
        if (!lista()) return true;
        boolean escribe = buscar.m_93696_();
        // 256 is Escape. While typing, the first Escape clears the text instead of closing the
        // screen.
        if (tecla == GLFW.GLFW_KEY_ESCAPE && escribe && !buscar.m_94155_().isEmpty()) { buscar.m_94144_(""); return true; }
        // 258 is Tab. It moves focus into the search field, or takes it out.
        if (tecla == GLFW.GLFW_KEY_TAB) { m_7522_(escribe ? null : buscar); return true; } // TAB: tipear o soltar.
        if (!escribe) {
            if (Teclas.MENU.m_90832_(tecla, scan)) { alMenu(); return true; }
            // 49 is the "1" key, so keys 1 to 4 pick tabs 0 to 3.
            int i = tecla - GLFW.GLFW_KEY_1; // 1-4: las pestañas
            if (i >= 0 && i < 4) { pestanas.elegir(i); return true; }
            // 262 is right and 263 is left. Adding 3 mod 4 steps back one with wrap-around: from
            // tab 0 it goes to 3.
            if (tecla == GLFW.GLFW_KEY_LEFT || tecla == GLFW.GLFW_KEY_RIGHT) { pestanas.elegir((vista + (tecla == GLFW.GLFW_KEY_RIGHT ? 1 : 3)) % 4); return true; }
            if (tecla == GLFW.GLFW_KEY_DOWN || tecla == GLFW.GLFW_KEY_UP) { // ↑/↓: la categoría de al lado (0 = todas)
                int actual = categoria == null ? -1 : categorias.indexOf(categoria);
                // Clamped between -1 (all categories) and the last one. With no categories, n is
                // always -1.
                int n = Math.max(-1, Math.min(categorias.size() - 1, actual + (tecla == GLFW.GLFW_KEY_DOWN ? 1 : -1)));
                elegirCategoria(n < 0 ? null : categorias.get(n));
                // Row 0 of the category panel is "Todas", hence n + 1.
                listaCat.mostrar(n + 1);
                return true;
            }
            // 257 is Enter and 335 is keypad Enter.
            if (tecla == GLFW.GLFW_KEY_ENTER || tecla == GLFW.GLFW_KEY_KP_ENTER) { reclamarTodo(); return true; }
        }
        return super.m_7933_(tecla, scan, mods);
    }

    @Override
    public void m_86600_() { buscar.m_94120_(); }

    // ── Pintura ─────────────────────────────────────────────────────────────

    @Override
    protected void dibujar(GuiGraphics g, int mx, int my, float pt) {
        Pintar.ventana(g, vx0, vy0, vx1, vy1);
        titulo(g);
        resumen(g);
        if (filas.isEmpty()) vacio(g);
    }

    /** Lo que va por ENCIMA de todo: el fundido entre vistas y el aviso de reclamo. */
    @Override
    protected void encima(GuiGraphics g, int mx, int my, float pt) {
        float cf = cambio.ahora();
        // During a change the list area is covered with its own background colour, which fades
        // away as cf goes to 1.
        if (cf < 1) Pintar.rect(g, rx0, cy0 + 26, rx1, (vy1 - 10), Pintar.alfa(0xFF1C1B21, 1 - Valor.suave(cf)));
        if (aviso == null) return;
        long pasado = Util.m_137550_() - avisoDesde;
        // A notice lives 3500 ms, counted from avisar.
        if (pasado > 3500) { aviso = null; return; }
        // Fades in over the first 150 ms and out over the last 400. Example: at 3300 ms, a =
        // min(1, 200/400) = 0.5.
        float a = Math.min(1, pasado / 150F) * Math.min(1, (3500 - pasado) / 400F);
        String texto = recortar(aviso, (rx1 - rx0) - 40);
        int w = Pintar.ancho(texto) + 30;
        int x = (rx0 + rx1 - w) / 2, y = vy1 - 40;
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // Slides up 6 px while it appears. z = 300 puts it in front of the list.
        pose.m_252880_(0, (1 - a) * 6, 300);
        Pintar.rect(g, x, y, x + w, y + 20, Pintar.alfa(0xFF0A090D, a));
        Pintar.rect(g, x + 1, y + 1, x + w - 1, y + 19, Pintar.alfa(avisoMal ? Pintar.mezclar(0xFF0A090D, 0xFFD1483A, 0.45F) : 0xFF1D4D13, a));
        Pintar.rect(g, x + 1, y + 1, x + 4, y + 19, Pintar.alfa(avisoMal ? 0xFFD1483A : 0xFF7EFC20, a));
        if (a > 0.05F) Pintar.texto(g, texto, x + 14, y + 6, Pintar.alfa(0xFFFFFFFF, a));
        pose.m_85849_();
    }

    private void titulo(GuiGraphics g) {
        int y0 = vy0 + 3, y1 = vy0 + 27;
        Pintar.rect(g, vx0 + 3, y0, vx1 - 3, y1, 0xFF131217);
        // chispas que laten sobre la franja, en posiciones fijas (semilla constante)
        long semilla = 29L;
        for (int i = 0; i < 40; i++) {
            // A 64-bit linear congruential generator with a fixed seed, so the 40 sparks land in
            // the same spots every frame. The unsigned shift keeps the value non-negative before
            // %.
            semilla = semilla * 6364136223846793005L + 1442695040888963407L;
            int x = vx0 + 6 + (int) ((semilla >>> 33) % (vx1 - vx0 - 12));
            int y = y0 + 2 + (int) ((semilla >>> 20) % (y1 - y0 - 4));
            // Each spark pulses with one of 7 periods, from 2200 to 4060 ms in steps of 310.
            float a = 0.15F + 0.45F * Valor.latido(2200 + (i % 7) * 310);
            Pintar.rect(g, x, y, x + 1, y + 1, Pintar.alfa(0xFFE3AC44, a));
        }
        Pintar.rect(g, vx0 + 3, y1, vx1 - 3, y1 + 1, Pintar.alfa(0xFFE3AC44, 0.55F));
        Pintar.icono(g, Icono.MENU_LOGRO, vx0 + 62, y0 + 4, 1);
        Pintar.texto(g, "§lLOGROS", vx0 + 82, y0 + 8, 0xFFFFFFFF);
        Pintar.texto(g, "Cada logro, cuánto te falta y qué paga", vx0 + 82 + Pintar.ancho("§lLOGROS") + 10, y0 + 8, 0xFF77777E);
    }

    /** Panel izquierdo: cuántos hechos llevás contra el catálogo. */
    private void resumen(GuiGraphics g) {
        int y0 = cy0, y1 = cy0 + ALTO_RESUMEN;
        Pintar.panel(g, lx0, y0, lx1, y1);
        int hechos = d.hechos(), total = d.logros.size();
        Pintar.texto(g, "TUS LOGROS", lx0 + 7, y0 + 7, 0xFF77777E);
        String n = Pintar.numero(hechos);
        Pintar.grande(g, n, lx0 + 7, y0 + 18, 2, 0xFFFFFFFF, 0xFF0A090D);
        // The big number is drawn at scale 2, so its width counts double.
        Pintar.texto(g, "de " + Pintar.numero(total), lx0 + 7 + Pintar.ancho(n) * 2 + 5, y0 + 25, 0xFFB9BABD);
        // Integer percentage, truncated: 2 of 3 shows 66%. An empty catalogue shows 0% instead of
        // dividing by zero.
        int pct = total == 0 ? 0 : hechos * 100 / total;
        Pintar.derecha(g, pct + "%", lx1 - 7, y0 + 7, 0xFFE3AC44);
        Pintar.barraOro(g, lx0 + 6, y0 + 38, lx1 - 6, y0 + 44, total == 0 ? 0 : (float) hechos / total, 10);
    }

    /** La lista vacía: lo que se ve si no hay nada que reclamar / pendiente, y por qué. */
    private void vacio(GuiGraphics g) {
        int cx = (rx0 + rx1) / 2, cy = ((cy0 + 26) + vy1) / 2 - 24;
        Pintar.iconoTenido(g, Icono.LOGRO_ESTRELLA, cx - 16, cy - 30, 2, 0xFF4A4A50);
        String a, b;
        if (!filtro.isEmpty()) {
            a = "Nada con «" + buscar.m_94155_().trim() + "».";
            b = "Prueba con «zombi», «horas» o «diamante».";
        } else if (vista == RECLAMAR) {
            a = "No tienes nada por reclamar.";
            b = "Lo que cumplas aparece aquí. Mira «Por hacer».";
        } else if (vista == HECHOS) {
            a = "Todavía no cumpliste ninguno aquí.";
            b = "Mira «Por hacer»: hay de todo.";
        } else {
            a = "Ya los cumpliste todos.";
            b = "No queda nada por hacer aquí.";
        }
        Pintar.centrado(g, a, cx, cy + 8, 0xFFFFFFFF);
        Pintar.centrado(g, b, cx, cy + 22, 0xFFB9BABD);
    }

    private static String recortar(String s, int ancho) {
        if (Pintar.ancho(s) <= ancho) return s;
        String r = s;
        while (!r.isEmpty() && Pintar.ancho(r + "…") > ancho) r = r.substring(0, r.length() - 1);
        // stripTrailing keeps a space from sitting before the ellipsis.
        return r.stripTrailing() + "…";
    }

    // ── Lista de categorías ──────────────────────────────────────────────────

    /** El panel de la izquierda: avance por categoría, y qué se puede reclamar en cada una. */
    private final class Categorias extends Lista {
        Categorias(int x, int y, int ancho, int alto) {
            super(x, y, ancho, alto, false);
            fondo = 0xFF1C1B21;
            paso = 66;
        }

        @Override
        protected int largo() { return (categorias.size() + 1) * FILA_CAT; } // +1 por «Todas»

        /** Trae la fila i (0 = Todas) a la vista, para que la elegida con las flechas no quede afuera. */
        void mostrar(int i) {
            int y = i * FILA_CAT;
            // Scrolls only as far as needed to show row i, at the top or the bottom edge.
            if (y < corrido()) irA(y, true);
            else if (y + FILA_CAT > corrido() + vista()) irA(y + FILA_CAT - vista(), true);
        }

        @Override
        protected void contenido(GuiGraphics g, int mx, int my, float pt) {
            int w = grueso();
            for (int i = 0; i <= categorias.size(); i++) {
                int y = i * FILA_CAT;
                // Rows outside the visible window are skipped.
                if (y + FILA_CAT < corrido() || y > corrido() + vista()) continue;
                String cat = i == 0 ? null : categorias.get(i - 1); // null = todas las categorías
                int hechos = 0, total = 0, listos = 0;
                for (DatosLogros.Logro l : d.logros) {
                    if (cat != null && !l.cat().equals(cat)) continue;
                    total++;
                    DatosLogros.Estado e = d.estado(l);
                    // LISTO counts as done as well as COBRADO; only FALTA does not. These totals
                    // are recomputed every frame for each visible row.
                    if (e != DatosLogros.Estado.FALTA) hechos++;
                    if (e == DatosLogros.Estado.LISTO) listos++;
                }
                // While searching no row is highlighted, since the search ignores the category.
                boolean sel = filtro.isEmpty()
                        && (cat == null ? categoria == null : cat.equals(categoria));
                boolean encima = mx >= 0 && mx < w && my >= y && my < y + FILA_CAT - 2;
                int fondoFila = sel ? Pintar.mezclar(0xFF26252C, 0xFFE3AC44, 0.13F)
                        : encima ? Pintar.mezclar(0xFF26252C, 0xFFFFFFFF, 0.05F) : 0xFF26252C;
                Pintar.bisel(g, 0, y, w, y + FILA_CAT - 2, fondoFila,
                        0xFF36353E, 0xFF151419, 0xFF0A090D);
                if (sel) Pintar.rect(g, 1, y + 1, 4, y + FILA_CAT - 3, 0xFFE3AC44);
                Icono ic = Icono.deLogro(cat == null ? "estrella" : DatosLogros.glifoDeCategoria(cat));
                Pintar.iconoTenido(g, ic, 5, y + 2, 1, listos > 0 ? 0xFFE3AC44 : 0xFF9C9AA6);
                // Derecha primero: el nombre se recorta lo que quede.
                String derecha = listos > 0 ? "+" + listos : hechos + "/" + total;
                int wd = Pintar.ancho(derecha);
                Pintar.derecha(g, derecha, w - 5, y + 6, listos > 0 ? 0xFFE3AC44 : 0xFF77777E);
                Pintar.texto(g, recortar(cat == null ? "§lTodas" : cat, (w - 26) - wd - 8), 24, y + 6,
                        sel ? 0xFFFFFFFF : 0xFFB9BABD);
            }
        }

        @Override
        protected void clic(double x, double y, int boton) {
            int i = (int) (y / FILA_CAT);
            // Clicks below the last row, or in the 2 px gap (offsets 20 and 21 of 22), do nothing.
            if (i < 0 || i > categorias.size() || y - i * FILA_CAT >= 20) return;
            // Clears focus first so the search field drops the typing focus.
            PantallaLogros.this.m_7522_(null); // un clic en la lista le quita el foco a la búsqueda
            elegirCategoria(i == 0 ? null : categorias.get(i - 1));
        }
    }

    // ── Lista de logros ──────────────────────────────────────────────────────

    /** Títulos de cada categoría y filas de logros, con su estado (listo / hecho / progreso). */
    private final class Logros extends Lista {
        Logros(int x, int y, int ancho, int alto) {
            super(x, y, ancho, alto, false);
            fondo = 0xFF1C1B21;
            paso = 80;
        }

        @Override
        protected int largo() { return largo; }

        @Override
        protected void contenido(GuiGraphics g, int mx, int my, float pt) {
            int w = grueso();
            for (Fila f : filas) {
                // Only rows that touch the visible part are drawn.
                if (f.y + FILA < corrido() || f.y > corrido() + vista()) continue;
                if (f.l == null) {
                    Icono ic = Icono.deLogro(DatosLogros.glifoDeCategoria(f.titulo));
                    Pintar.iconoTenido(g, ic, 0, f.y + 1, 1, 0xFF9C9AA6);
                    Pintar.texto(g, "§l" + f.titulo, 18, f.y + 5, 0xFFB9BABD);
                    // Una línea hasta el borde: separa las categorías sin contar nada.
                    int tw = 18 + Pintar.ancho("§l" + f.titulo) + 8;
                    Pintar.rect(g, tw, f.y + 9, w - 2, f.y + 10, 0xFF3A3644);
                    continue;
                }
                fila(g, f, w, mx >= 0 && mx < w && my >= f.y && my < f.y + FILA - 2);
            }
        }

        private void fila(GuiGraphics g, Fila f, int w, boolean encima) {
            DatosLogros.Logro l = f.l;
            int y = f.y, y1 = y + FILA - 2;
            DatosLogros.Estado e = d.estado(l);
            int color = l.color();
            int fondoFila = switch (e) {
                case LISTO -> Pintar.mezclar(0xFF26252C, 0xFFE3AC44, 0.09F + 0.06F * Valor.latido(1800L));
                case COBRADO -> Pintar.mezclar(0xFF26252C, 0xFF0A090D, 0.18F);
                default -> 0xFF26252C;
            };
            if (encima && e == DatosLogros.Estado.LISTO) fondoFila = Pintar.mezclar(fondoFila, 0xFFFFFFFF, 0.06F);
            Pintar.bisel(g, 0, y, w, y1, fondoFila,
                    0xFF36353E, 0xFF151419, 0xFF0A090D);
            if (e == DatosLogros.Estado.LISTO) Pintar.marco(g, 0, y, w, y1, Pintar.alfa(0xFFE3AC44, encima ? 1 : 0.7F));

            // El medallón con el ícono del logro. Los que faltan salen apagados.
            boolean falta = e == DatosLogros.Estado.FALTA;
            int tinte = falta ? Pintar.mezclar(color, 0xFF5A5866, 0.55F) : color;
            Pintar.hundido(g, 3, y + 3, 35, y + 35, Pintar.mezclar(0xFF17161B, color, falta ? 0.06F : 0.16F));
            Pintar.iconoTenido(g, Icono.deLogro(l.glifo()), 3, y + 3, 2, tinte);
            if (l.escalera()) {
                String esc = String.valueOf(l.escalon());
                Pintar.texto(g, esc, 34 - Pintar.ancho(esc), y + 26, falta ? 0xFF77777E : 0xFFFFFFFF);
            }

            // ── A la derecha: botón / progreso + lo que da, anclado al borde ──
            int der = w - 6;
            // A fixed 128 px column for the status on the right; the text gets the rest.
            int col = 128, x0d = der - col;
            switch (e) {
                case LISTO -> {
                    String s = "¡Reclamar!";
                    int bw = Pintar.ancho(s) + 14;
                    Pintar.bisel(g, der - bw, y + 4, der, y + 18,
                            encima ? 0xFFFFD66B : 0xFFD99A1C, 0xFFFFD66B, 0xFF7A5200, 0xFF0A090D);
                    Pintar.texto(g, s, der - bw + 7, y + 7, 0xFFFFFFFF);
                }
                case COBRADO -> {
                    Pintar.derecha(g, "Cobrado", der, y + 6, 0xFF7EFC20);
                    Pintar.icono(g, Icono.TILDE, der - Pintar.ancho("Cobrado") - 10, y + 6, 1);
                }
                default -> {
                    if (l.escalera()) {
                        double llevo = d.llevo(l);
                        String s = Pintar.numero(Math.round(llevo)) + " / " + Pintar.numero(Math.round(l.meta()));
                        Pintar.derecha(g, s, der, y + 4, 0xFFB9BABD);
                        Pintar.barra(g, x0d, y + 14, der, y + 19, (float) (llevo / l.meta()),
                                0xFF3C8527, 0xFF6CC349, 0xFF1D4D13, 1);
                    } else Pintar.derecha(g, "Pendiente", der, y + 6, 0xFF77777E);
                }
            }
            // Lo que paga, debajo del estado: fragmentos, monedas y XP.
            paga(g, l, der, y + 21, e == DatosLogros.Estado.COBRADO);

            // ── El texto, recortado al ancho que queda ──
            int tx = 42;
            // The text is cut 10 px short of the status column.
            int libre = x0d - 10 - tx;
            Pintar.texto(g, recortar("§l" + l.nombre(), libre), tx, y + 5,
                    e == DatosLogros.Estado.COBRADO ? 0xFFB9BABD : 0xFFFFFFFF);
            Pintar.texto(g, recortar(l.desc(), libre), tx, y + 16, falta ? 0xFFB9BABD : 0xFF77777E);
            String dif = DatosLogros.DIFICULTADES[l.dif()];
            Pintar.texto(g, dif, tx, y + 27, falta ? Pintar.mezclar(color, 0xFF77777E, 0.4F) : color);
            String resto = l.escalera() ? " · escalón " + l.escalon() + " de " + l.escalones() : " · una vez";
            Pintar.texto(g, recortar(resto, libre - Pintar.ancho(dif)), tx + Pintar.ancho(dif), y + 27, 0xFF77777E);
        }

        /** Lo que paga: fragmentos, monedas y XP con su ícono, encolumnado a la derecha, debajo del estado. */
        private void paga(GuiGraphics g, DatosLogros.Logro l, int der, int y, boolean cobrado) {
            float luz = cobrado ? 0.5F : 1;
            int x = der;
            if (l.fragmentos() > 0) {
                String s = String.valueOf(l.fragmentos());
                Pintar.derecha(g, s, x, y + 5, cobrado ? 0xFF77777E : 0xFF38B6C4);
                // Amounts are laid out right to left. Each one moves x back by its text width plus
                // 1, and by 20 for its 16 px icon.
                x -= Pintar.ancho(s) + 1;
                Pintar.icono(g, Icono.FRAGMENTO, x - 16, y, 1, luz, 1);
                x -= 20;
            }
            if (l.monedas() > 0) {
                String s = Pintar.numero(Math.round(l.monedas()));
                Pintar.derecha(g, s, x, y + 5, cobrado ? 0xFF77777E : 0xFFE3AC44);
                x -= Pintar.ancho(s) + 1;
                Pintar.icono(g, Icono.MONEDA, x - 16, y, 1, luz, 1);
                x -= 20;
            }
            if (l.xp() > 0) {
                String s = "+" + Pintar.numero(Math.round(l.xp())) + " XP";
                Pintar.derecha(g, s, x, y + 5, cobrado ? 0xFF77777E : 0xFFB4E86A);
            }
        }

        @Override
        protected void clic(double x, double y, int boton) {
            for (Fila f : filas) {
                // Headers and the 2 px gap do not react. reclamar only acts on LISTO, so clicking
                // other rows does nothing.
                if (f.l == null || y < f.y || y >= f.y + FILA - 2) continue;
                reclamar(f.l);
                return;
            }
        }
    }

    // ── Acciones para la previa ──

    boolean dePrueba() { return d.prueba; }

    /**
     * Sets the fade straight to 1 so the preview shows the result without the transition.
     */
    void pruebaVista(int i) { pestanas.elegir(i); cambio.poner(1); }

    void pruebaCategoria(String cat) { elegirCategoria(cat); cambio.poner(1); }

    void pruebaBuscar(String s) { m_7522_(buscar); buscar.m_94144_(s); }

    void pruebaReclamar(String id) {
        DatosLogros.Logro l = d.logro(id);
        if (l != null) reclamar(l);
    }

    void pruebaReclamarTodo() { reclamarTodo(); }
}
