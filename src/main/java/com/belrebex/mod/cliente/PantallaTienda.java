/*
 * Client screen for buying and equipping catalogue articles, laid out as three columns: shelves on
 * the left, a scrolling article list in the middle and a detail card on the right. armar()
 * computes the layout and creates the widgets, armarFilas() turns the filter and the chosen shelf
 * into positioned Fila rows, and elegir() plus actualizar() keep the selected id and the single
 * visible action button in step with d.estado(). Outside test mode, purchases and equip toggles
 * are sent through CanalTienda.enviar. The server answers later through resultado() and
 * refrescar(), which replace d and rebuild the rows. In test mode (d.prueba), comprar() and
 * alternar() change d directly instead.
 */
package com.belrebex.mod.cliente;

import com.belrebex.mod.cliente.interfaz.Boton;
import com.belrebex.mod.cliente.interfaz.Campo;
import com.belrebex.mod.cliente.interfaz.Icono;
import com.belrebex.mod.cliente.interfaz.Lista;
import com.belrebex.mod.cliente.interfaz.PantallaOhm;
import com.belrebex.mod.cliente.interfaz.Pintar;
import com.belrebex.mod.cliente.interfaz.Valor;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

/** la tienda: estantes a la izquierda, catálogo en medio y ficha del artículo elegido a la derecha */
final class PantallaTienda extends PantallaOhm {

    private static final int FILA = 24; // alto de una fila del catálogo
    private static final int TITULO_GRUPO = 18;
    private static final int ALTO_ESTANTE = 32;

    private DatosTienda d; // refrescar() lo reemplaza con los datos nuevos
    private int estante; // índice en ESTANTES, no id

    /**
     * One row of the catalogue, at vertical offset y inside the list; a group title row has a
     * title and a null article, an article row has a null title.
     */
    private record Fila(int y, String titulo, DatosTienda.Articulo a) {}

    private String filtro = ""; // normalizado: sin tildes, en minúsculas
    private String elegido; // id del artículo que se está mirando
    private Campo buscar;
    private Articulos lista;
    private Boton comprar;
    private Boton verde; // Ponérmelo
    private Boton gris;
    /**
     * Rebuilt by armarFilas() in top-to-bottom order, so the y values only grow; mover(),
     * primero(), enLista() and the list's hit tests all rely on that order.
     */
    private final List<Fila> filas = new ArrayList<>();
    /**
     * Total content height of the rows plus a 4 px bottom margin, handed to the list through
     * Articulos.largo().
     */
    private int largo;

    /**
     * Shelf-change transition: elegirEstante() resets it to 0 and moves it toward 1, and encima()
     * covers the list with a fading panel while it is below 1.
     */
    private final Valor cambio = new Valor(1, 9);
    /**
     * Current toast text, or null when none; avisoMal picks the red style and avisoDesde is the
     * clock reading that encima() measures the 3500 ms lifetime from.
     */
    private String aviso;
    private boolean avisoMal;
    private long avisoDesde;
    /**
     * Time of the last request sent by pedir(); resultado() sets it back to 0 so the next click is
     * not held back.
     */
    private long esperandoDesde;

    private int lx0, lx1, mx0, mx1, fx0, fx1; // las tres columnas
    private int cy0; // donde empiezan la barra de búsqueda y la lista

    /**
     * Starts on shelf 0 when no entry of ESTANTES has the given id; if several ids matched, the
     * last one would win because the loop does not stop.
     */
    PantallaTienda(DatosTienda d, String estante) {
        super(Component.m_237113_("Tienda"));
        this.d = d;
        for (int i = 0; i < DatosTienda.ESTANTES.length; i++)
            if (DatosTienda.ESTANTES[i][0].equals(estante)) this.estante = i;
    }

    /**
     * Rebuilds the whole layout for the current screen size; it can run more than once, so it
     * carries over the search text and the selection. Example: a 1000×500 screen gives ancho 800,
     * vx0 100, lx0 110, lx1 268, fx0 660, fx1 890, mx0 276 and mx1 652.
     */
    @Override
    protected void armar() {
        // The window is the screen minus an 8 px margin on each side, capped at 800×420 and
        // centred.
        int ancho = Math.min(f_96543_ - 16, 800);
        int alto = Math.min(f_96544_ - 16, 420);
        vx0 = (f_96543_ - ancho) / 2;
        vy0 = (f_96544_ - alto) / 2;
        vx1 = vx0 + ancho;
        vy1 = vy0 + alto;

        // en ventanas angostas los estantes y la ficha se achican
        boolean grande = ancho >= 760;
        // Below 760 px of width the shelf column shrinks from 158 to 130 px and the card column
        // from 230 to 196 px; the middle list takes whatever width is left.
        lx0 = vx0 + 10;
        lx1 = vx0 + (grande ? 168 : 140);
        fx1 = vx1 - 10;
        fx0 = fx1 - (grande ? 230 : 196);
        mx0 = lx1 + 8;
        mx1 = fx0 - 8;
        cy0 = vy0 + 33;

        // Close button in the top-right corner of the window, calling the screen's own m_7379_.
        m_142416_(new Boton(vx1 - 24, vy0 + 7, 16, 16, "x", Boton.Estilo.CONTORNO, this::m_7379_));
        m_142416_(new Boton(vx0 + 8, vy0 + 6, 46, 18, "‹ Menú", Boton.Estilo.CONTORNO, this::alMenu));

        // buscar. Tab entra y sale del campo; Esc, si hay algo escrito, lo borra primero
        String antes = buscar == null ? "" : buscar.m_94155_();
        // The search field sits at the top of the shelf column, above the first shelf, which
        // yEstante() places 26 px lower.
        buscar = m_142416_(new Campo(lx0, cy0, lx1 - lx0, 18, "Buscar…  (Tab)"));
        // buscar is still the field from the previous build here, so its text is read before being
        // replaced and then written back.
        buscar.m_94144_(antes); // rearmar la pantalla no borra la búsqueda
        // Enter inside the field calls m_7522_(null), the same call Tab makes when the field has
        // focus.
        buscar.alCambiar(this::filtrar).alEnter(() -> m_7522_(null));
        // The list fills the middle column from cy0 down to 10 px above the window bottom.
        lista = m_142416_(new Articulos(mx0, cy0, mx1 - mx0, vy1 - 10 - cy0));

        // tres botones en el mismo lugar: actualizar() deja visible uno solo
        int by = vy1 - 18 - 20;
        // All three action buttons share one rectangle at the bottom of the card, 8 px in from
        // each side.
        int bw = fx1 - fx0 - 16;
        // The buy button asks for a second click with the given prompt; elegir() and refrescar()
        // call desarmar() on it so a pending confirmation never carries over to another article or
        // to new data.
        comprar = m_142416_(new Boton(fx0 + 8, by, bw, 20, "", Boton.Estilo.ORO, this::comprar)
                .confirmar("Clic otra vez para comprar"));
        verde = m_142416_(new Boton(fx0 + 8, by, bw, 20, "", Boton.Estilo.VERDE, this::alternar));
        gris = m_142416_(new Boton(fx0 + 8, by, bw, 20, "", Boton.Estilo.GRIS, this::botonGris));

        // Rows must exist before the selection is checked, since enLista() and primero() read
        // filas.
        armarFilas();
        // Keeps the previous selection only if the current rows still show it; otherwise the first
        // article, or null when the list is empty.
        if (elegido == null || !enLista(elegido)) elegido = primero();
        actualizar();
    }

    // ---------- el catálogo ----------

    /** todo lo filtrado, con sus títulos de grupo. Sin búsqueda = el estante solo; con búsqueda
     *  = todos los estantes */
    private void armarFilas() {
        // With an empty filter, only the chosen shelf is listed, with one title per group; with a
        // filter, every shelf is scanned in ESTANTES order and each gets one title carrying the
        // shelf name.
        filas.clear();
        int y = 0;
        if (filtro.isEmpty()) y = grupos(DatosTienda.ESTANTES[estante][0], y, true);
        else for (String[] e : DatosTienda.ESTANTES) y = grupos(e[0], y, false);
        // Example: one shelf with groups of 2 and 1 articles gives 18+24+24+18+24 = 108, so largo
        // is 112.
        largo = y + 4;
    }

    /**
     * Appends the rows for one shelf starting at y and returns the y below the last row, or y
     * unchanged when nothing on that shelf passes the filter.
     */
    private int grupos(String est, int y, boolean porGrupo) {
        // Group order is the order in which groups first appear among the shelf's articles that
        // are not exclusive.
        List<String> orden = new ArrayList<>();
        List<DatosTienda.Articulo> estos = new ArrayList<>();
        for (DatosTienda.Articulo a : d.articulos) {
            if (!a.estante().equals(est) || !pasa(a)) continue;
            estos.add(a);
            // Exclusive articles do not add their group to the order, so their position comes from
            // the "No se venden" entry appended below.
            if (!orden.contains(a.grupo()) && a.exclusivo() == null) orden.add(a.grupo());
        }
        // Returning early also skips the title, so shelves with no matches add no empty heading.
        if (estos.isEmpty()) return y;
        orden.add("No se venden"); // el grupo de los exclusivos va al final
        // List.sort is stable, so articles inside one group keep the order they have in
        // d.articulos.
        estos.sort((p, q) -> Integer.compare(orden.indexOf(p.grupo()), orden.indexOf(q.grupo())));

        String titulo = null;
        for (DatosTienda.Articulo a : estos) {
            // A title row is added each time this text changes; with porGrupo false it is the same
            // for every article, so only one title is added.
            String t = porGrupo ? a.grupo() : DatosTienda.nombreEstante(est);
            if (!t.equals(titulo)) { filas.add(new Fila(y, t, null)); y += TITULO_GRUPO; titulo = t; }
            filas.add(new Fila(y, null, a));
            y += FILA;
        }
        return y;
    }

    /**
     * An article passes when every word of the filter is a substring of its normalised name,
     * description, group, shelf name and, for exclusives, the word "exclusivo". Example: filter
     * "rojo nom" matches an article named "Nombre Rojo".
     */
    private boolean pasa(DatosTienda.Articulo a) {
        if (filtro.isEmpty()) return true;
        String todo = normal(a.nombre() + " " + a.descripcion() + " " + a.grupo()
            + " " + DatosTienda.nombreEstante(a.estante()) + (a.exclusivo() != null ? " exclusivo" : ""));
        // filtro is already trimmed in filtrar(), so the split yields no empty leading word.
        for (String palabra : filtro.split("\\s+")) if (!todo.contains(palabra)) return false;
        return true;
    }

    /**
     * Decomposes accented letters, strips the combining marks and lowercases with the root locale,
     * so "Tú" and "TU" both become "tu".
     */
    private static String normal(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD)
            .replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /**
     * Counts the shelf's articles that pass the filter, for the number drawn on each shelf; with
     * an empty filter it is the full count.
     */
    private int cuantos(String est) {
        int n = 0;
        for (DatosTienda.Articulo a : d.articulos) if (a.estante().equals(est) && pasa(a)) n++;
        return n;
    }

    /** el id del primer artículo de la lista, o null si no hay ninguno */
    private String primero() {
        // Title rows have a null article and are skipped.
        for (Fila f : filas) if (f.a != null) return f.a.id();
        return null;
    }

    private boolean enLista(String id) {
        for (Fila f : filas) if (f.a != null && f.a.id().equals(id)) return true;
        return false;
    }

    // ---------- navegación: ratón, flechas y atajos ----------

    private void filtrar(String s) {
        // Rebuilds only when the normalised text really changes, so adding a space or switching
        // accents on the same letters does no work.
        String nuevo = normal(s.trim());
        if (nuevo.equals(filtro)) return;
        filtro = nuevo;
        armarFilas();
        // Scrolls the list back to the top, since the old offset would point into rows that no
        // longer exist.
        lista.irA(0, false);
        // si lo elegido ya no sale en la lista, se elige el primero
        if (!enLista(elegido)) elegir(primero(), false);
    }

    /**
     * Switches shelf and clears any search; choosing the shelf already shown does nothing unless a
     * filter is active, in which case it just clears it.
     */
    private void elegirEstante(int i) {
        if (i == estante && filtro.isEmpty()) return;
        estante = i;
        // Setting the field text also runs filtrar() through the field's change callback; the
        // lines below reset filtro and rebuild anyway, so the result holds either way.
        if (!buscar.m_94155_().isEmpty()) buscar.m_94144_(""); // dispara filtrar() y rearma
        filtro = "";
        armarFilas();
        lista.irA(0, false);
        // Restarting the transition at 0 makes encima() draw its cover panel over the list, which
        // then fades out as cambio approaches 1.
        cambio.poner(0);
        cambio.ir(1);
        // Selects the first article of the new shelf with the selection sound, or null when the
        // shelf is empty.
        elegir(primero(), true);
    }

    /** cambia el artículo elegido, con sonido si se pide */
    private void elegir(String id, boolean sonido) {
        // Re-selecting the same non-null id changes nothing and plays no sound; a null id always
        // goes through and clears the selection.
        if (id != null && id.equals(elegido)) return;
        elegido = id;
        comprar.desarmar(); // confirmar una compra vieja sería comprar sin mirar
        if (sonido) Minecraft.m_91087_().m_91106_()
            .m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.get(), 1.9f, 0.20f));
        actualizar();
    }

    /** desplaza la lista hasta que el elegido quede a la vista */
    private void mostrarElegido() {
        // Scrolls only when needed: if the row plus the 18 px of a title above it starts above the
        // visible window, the list scrolls up to show that title; if the row ends below it, the
        // list scrolls down to leave a 4 px margin. Example: view 200, offset 0, row at 210 gives
        // irA(210+24-200+4 = 38).
        for (Fila f : filas) {
            if (f.a == null || !f.a.id().equals(elegido)) continue;
            if (f.y - TITULO_GRUPO < lista.corrido()) lista.irA(f.y - TITULO_GRUPO, true);
            else if (f.y + FILA > lista.corrido() + lista.vista())
                lista.irA(f.y + FILA - lista.vista() + 4, true);
        }
    }

    /**
     * Looks the article up again in the current d, so after refrescar() it reflects the new data,
     * or null if the id is gone.
     */
    private DatosTienda.Articulo elegido() {
        return elegido == null ? null : d.articulo(elegido);
    }

    // ---------- los botones ----------

    private void actualizar() {
        // All three buttons start hidden; each state below shows at most one of them, and a null
        // selection leaves all three hidden.
        comprar.f_93624_ = verde.f_93624_ = gris.f_93624_ = false;
        DatosTienda.Articulo a = elegido();
        if (a == null) return;

        // VENTA shows the gold buy button; TUYO shows the green toggle for names and a disabled
        // grey label otherwise; PUESTO shows an enabled grey "take it off"; BLOQUEADO shows a grey
        // jump to the required article, disabled if that article is unknown; the remaining states
        // show a disabled grey label.
        switch (d.estado(a)) {
            case VENTA -> { comprar.f_93624_ = true; comprar.texto("Comprar · " + Pintar.numero(a.precio())); }

            case TUYO -> {
                if (a.esNombre()) {
                    verde.f_93624_ = true;
                    verde.texto("Ponérmelo");
                } else {
                    grisApagado("Ya es tuyo");
                }
            }

            case PUESTO -> { gris.f_93624_ = true; gris.f_93623_ = true; gris.texto("Quitármelo"); }

            case BLOQUEADO -> {
                DatosTienda.Articulo antes = d.articulo(a.requiere());
                gris.f_93624_ = true; gris.f_93623_ = antes != null;
                gris.texto("Ver: " + (antes == null ? a.requiere() : antes.nombre()));
            }

            // Example: price 500 with a balance of 320 reads "Te faltan 180".
            case FALTA -> grisApagado("Te faltan " + Pintar.numero(a.precio() - d.saldo));

            case EXCLUSIVO -> grisApagado("No se vende");

            case SIN_ECONOMIA -> grisApagado("La tienda todavía no cobra");
        }
    }

    /** el botón gris visible pero desactivado, con el texto dado */
    private void grisApagado(String texto) { gris.f_93624_ = true; gris.f_93623_ = false; gris.texto(texto); }

    /**
     * Acts only when the state is still VENTA, so a stale confirmation cannot buy something
     * already owned or unaffordable.
     */
    private void comprar() {
        DatosTienda.Articulo a = elegido();
        if (a == null || d.estado(a) != DatosTienda.Estado.VENTA) return;

        // Outside test mode it only sends the request; the balance and ownership change when the
        // server answers through refrescar().
        if (!d.prueba) { pedir("comprar " + a.id()); return; }

        // Test mode changes the local data directly: it lowers the balance, records ownership
        // unless the article is repeatable, and equips names straight away.
        d.saldo -= a.precio();
        if (!a.repetible()) d.tuyos.add(a.id()); // lo repetible no queda como tuyo
        if (a.esNombre()) d.puesto = a.id();
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.4f, 0.5f));
        avisar("Compraste " + (a.esNombre() ? "el " + corto(a) : a.nombre()) + (d.prueba ? " (prueba)" : ""));
        actualizar();
    }

    /**
     * Toggles the equipped name; it needs the selected article to be a name that is in d.tuyos.
     */
    private void alternar() {
        DatosTienda.Articulo a = elegido();
        if (a == null || !a.esNombre() || !d.tuyos.contains(a.id())) return;

        if (!d.prueba) { pedir("poner " + a.id()); return; }

        // Equips it when another name or no name is worn; if this one is already worn it clears
        // d.puesto.
        boolean poner = !a.id().equals(d.puesto);
        d.puesto = poner ? a.id() : null;
        Minecraft.m_91087_().m_91106_()
            .m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.get(), 1.4f, 0.4f));
        avisar((poner ? "Te pusiste el " : "Te sacaste el ") + corto(a));
        actualizar();
    }

    /** el botón gris: quita el nombre puesto o lleva al artículo que hace falta antes */
    private void botonGris() {
        // Shared handler for the grey button, which by actualizar() is only enabled in the PUESTO
        // state or in BLOQUEADO with a known required article.
        DatosTienda.Articulo a = elegido();
        if (a == null) return;
        DatosTienda.Estado e = d.estado(a);
        if (e == DatosTienda.Estado.PUESTO) alternar();
        else if (e == DatosTienda.Estado.BLOQUEADO) {
            DatosTienda.Articulo antes = d.articulo(a.requiere());
            if (antes != null) { // si la búsqueda lo esconde, se borra la búsqueda
                // If the search hides the required article, the search text, filter and rows are
                // reset so elegir() and mostrarElegido() can find its row.
                if (!enLista(antes.id())) { buscar.m_94144_(""); filtro = ""; armarFilas(); }
                elegir(antes.id(), true);
                mostrarElegido();
            }
        }
    }

    /**
     * Drops a leading "Nombre " from the article name for toasts and the name preview.
     */
    private static String corto(DatosTienda.Articulo a) { return a.nombre().replaceFirst("^Nombre ", ""); }

    /** no manda otro pedido mientras el anterior espera respuesta (hasta 3 s): dos clics no son dos compras */
    private void pedir(String texto) {
        // Requests within 3000 ms of the last one are dropped, unless resultado() has reset
        // esperandoDesde in between.
        long ahora = Util.m_137550_();
        if (ahora - esperandoDesde < 3000) return;
        esperandoDesde = ahora;
        CanalTienda.enviar(texto);
    }

    /**
     * Resets avisoMal so a new toast is green; resultado() sets the colour afterwards.
     */
    private void avisar(String s) { aviso = s; avisoMal = false; avisoDesde = Util.m_137550_(); }

    // ---------- para la prueba ----------

    boolean dePrueba() { return d.prueba; }

    /** elige el estante y salta la transición */
    void pruebaEstante(int i) {
        // The transition value is set to 1 after elegirEstante() has reset it, so the cover panel
        // is never drawn.
        elegirEstante(i);
        cambio.poner(1); // sin la transición
    }

    /** elige el artículo sin sonido y lo deja a la vista */
    void pruebaElegir(String id) { elegir(id, false); mostrarElegido(); }

    /**
     * Focuses the field first, then writes the text, which runs filtrar() through the change
     * callback.
     */
    void pruebaBuscar(String s) { m_7522_(buscar); buscar.m_94144_(s); }

    /**
     * Returns the buy button or the green button if its flag f_93624_ is set, otherwise the grey
     * one.
     */
    Boton pruebaBoton() {
        return comprar.f_93624_ ? comprar : verde.f_93624_ ? verde : gris;
    }

    // ---------- el mensaje que vuelve del servidor ----------

    /** datos nuevos: rearma la lista y conserva lo elegido si sigue en ella */
    void refrescar(DatosTienda nuevo) {
        // Replaces the data wholesale; rows are rebuilt before the selection is checked against
        // them.
        this.d = nuevo;
        armarFilas();
        if (elegido == null || !enLista(elegido)) elegido = primero();
        // Drops any pending buy confirmation, since the article's price or state may have changed.
        comprar.desarmar();
        actualizar();
    }

    /** salta al estante con ese id */
    void irAEstante(String id) {
        // Does nothing when no shelf has that id.
        for (int i = 0; i < DatosTienda.ESTANTES.length; i++)
            if (DatosTienda.ESTANTES[i][0].equals(id)) elegirEstante(i);
    }

    /** respuesta del servidor a un pedido: suena y avisa, en rojo si falló */
    void resultado(boolean ok, String texto) {
        // Clears the request throttle so the player can act again at once after any answer.
        esperandoDesde = 0;
        Minecraft.m_91087_().m_91106_().m_120367_(ok
            ? SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.4f, 0.5f)
            : SimpleSoundInstance.m_119755_(SoundEvents.f_12507_, 1.0f, 0.6f));
        avisar(texto);
        // Set after avisar(), which always clears it, so a failed answer shows in red.
        avisoMal = !ok;
    }

    // ---------- ir y venir entre el Menú y la Tienda ----------

    /** vuelve al Menú; fuera de la prueba le pide sus datos al servidor */
    private void alMenu() {
        // In test mode it opens the menu with its test data; otherwise it opens the menu with the
        // data CanalMenu already holds and then asks the server for fresh data.
        Minecraft mc = Minecraft.m_91087_();
        if (d.prueba) mc.m_91152_(new PantallaMenu(DatosMenu.prueba()));
        else {
            mc.m_91152_(new PantallaMenu(CanalMenu.datos()));
            CanalMenu.pedir();
        }
    }

    // ---------- teclado ----------

    @Override
    public boolean m_7933_(int tecla, int scan, int mods) {
        // When lista() is false every key is consumed and nothing happens.
        if (!lista()) return true;

        // Records whether the search field has focus; single-key shortcuts below only apply when
        // it does not, so typing letters or digits never switches shelf.
        boolean escribe = buscar.m_93696_();
        // Escape with text in the field clears the text and keeps the screen open; with an empty
        // field Escape falls through to the default handling.
        if (tecla == GLFW.GLFW_KEY_ESCAPE && escribe && !buscar.m_94155_().isEmpty()) { buscar.m_94144_(""); return true; }
        // Tab toggles focus between the search field and nothing.
        if (tecla == GLFW.GLFW_KEY_TAB) { m_7522_(escribe ? null : buscar); return true; }

        // Up and down move through articles even while typing in the search field.
        if (tecla == GLFW.GLFW_KEY_DOWN || tecla == GLFW.GLFW_KEY_UP) {
            mover(tecla == GLFW.GLFW_KEY_DOWN ? 1 : -1);
            return true;
        }

        if (!escribe) {
            if (Teclas.MENU.m_90832_(tecla, scan)) { alMenu(); return true; }
            // 1, 2, 3… eligen estante
            int i = tecla - GLFW.GLFW_KEY_1;
            // The digit keys are consecutive GLFW codes, so pressing 3 gives i = 2, the third
            // shelf; digits beyond the number of shelves fall through.
            if (i >= 0 && i < DatosTienda.ESTANTES.length) { elegirEstante(i); return true; }
            if (tecla == GLFW.GLFW_KEY_LEFT || tecla == GLFW.GLFW_KEY_RIGHT) {
                int n = DatosTienda.ESTANTES.length;
                // Adding n - 1 instead of subtracting 1 keeps the modulo non-negative. Example: 4
                // shelves on shelf 0, Left gives (0 + 3) % 4 = 3, the last shelf.
                elegirEstante((estante + (tecla == GLFW.GLFW_KEY_RIGHT ? 1 : n - 1)) % n);
                return true;
            }
            if (tecla == GLFW.GLFW_KEY_ENTER || tecla == GLFW.GLFW_KEY_KP_ENTER) {
                // Enter calls m_5691_ on the first of the three buttons whose f_93624_ and
                // f_93623_ flags are both set, so a disabled grey label does nothing.
                for (Boton b : new Boton[]{comprar, verde, gris})
                    if (b.f_93624_ && b.f_93623_) { b.m_5691_(); break; }
                return true;
            }
        }
        return super.m_7933_(tecla, scan, mods);
    }

    /** las flechas saltan de artículo en artículo y se saltan los títulos de grupo solas */
    private void mover(int paso) {
        // Works on the list of article ids only, so a step of 1 never lands on a title row.
        List<String> ids = new ArrayList<>();
        for (Fila f : filas) if (f.a != null) ids.add(f.a.id());
        if (ids.isEmpty()) return;
        // indexOf returns -1 for a null or unlisted selection, which jumps to the first article.
        int i = ids.indexOf(elegido);
        // The index is clamped to the ends instead of wrapping. Example: 5 articles with the last
        // selected and a step of 1 gives min(4, 5) = 4, equal to i, so nothing changes.
        int j = i < 0 ? 0 : Math.max(0, Math.min(ids.size() - 1, i + paso));
        if (j != i) { elegir(ids.get(j), true); mostrarElegido(); }
    }

    // ---------- los estantes ----------

    /** un clic en un estante lo elige */
    @Override
    public boolean m_6375_(double mx, double my, int boton) {
        // Only left clicks inside the shelf column are checked; each shelf is hit when the pointer
        // is inside its 32 px band.
        if (lista() && boton == 0 && mx >= lx0 && mx < lx1) {
            for (int i = 0; i < DatosTienda.ESTANTES.length; i++) {
                int y = yEstante(i);
                if (my >= y && my < y + ALTO_ESTANTE) {
                    // Takes focus off the search field, so the shortcut keys work straight after
                    // the click.
                    m_7522_(null); // el clic saca el teclado de la barra si estaba
                    elegirEstante(i);
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, boton);
    }

    /**
     * Shelves start 26 px below the search field's top and are 36 px apart, leaving a 4 px gap
     * under each 32 px shelf.
     */
    private int yEstante(int i) { return cy0 + 26 + i * 36; }

    @Override
    public void m_86600_() { buscar.m_94120_(); } // hace parpadear el cursor del campo

    // ---------- lo que se dibuja ----------

    @Override
    protected void dibujar(GuiGraphics g, int mx, int my, float pt) {
        // The frame, title bar, shelves and card are drawn here; the empty-result message is added
        // only when no rows exist.
        Pintar.ventana(g, vx0, vy0, vx1, vy1);
        titulo(g);

        estantes(g, mx, my);
        ficha(g);
        // An empty filas can only come from a search with no matches or an empty shelf, and the
        // message quotes the typed text.
        if (filas.isEmpty()) vacio(g);
    }

    /**
     * Draws the shelf-change cover over the list, then the toast, which lives 3500 ms from
     * avisoDesde.
     */
    @Override
    protected void encima(GuiGraphics g, int mx, int my, float pt) {
        // al cambiar de estante la lista aparece desde el color de fondo
        float c = cambio.ahora();
        // The cover is opaque at c = 0 and fades as Valor.suave(c) rises, so the new list seems to
        // appear out of the background colour.
        if (c < 1) Pintar.rect(g, mx0, cy0, mx1, vy1 - 10, Pintar.alfa(0xFF1C1B21, 1 - Valor.suave(c)));

        if (aviso == null) return;
        long pasado = Util.m_137550_() - avisoDesde;
        // The toast clears itself here once expired, so no timer is needed elsewhere.
        if (pasado > 3500) { aviso = null; return; }

        // Fades in over the first 150 ms and out over the last 400 ms. Example: at 75 ms alpha is
        // 0.5, at 3300 ms it is 200/400 = 0.5.
        float a = Math.min(1, pasado / 150f) * Math.min(1, (3500 - pasado) / 400f);
        // The text is cut to the middle column width minus 30 px, and the box is 30 px wider than
        // the text, centred in that column.
        String texto = recortar(aviso, mx1 - mx0 - 30);
        int w = Pintar.ancho(texto) + 30;
        int x = (mx0 + mx1 - w) / 2;
        int y = vy1 - 40;

        var pose = g.m_280168_();
        pose.m_85836_();
        // The second argument (1 - a) * 6 goes from 6 down to 0 as the toast becomes opaque, so it
        // settles while fading in and moves away while fading out.
        pose.m_252880_(0, (1 - a) * 6, 300);
        Pintar.rect(g, x, y, x + w, y + 20, Pintar.alfa(0xFF0A090D, a));
        // The inner fill is dark red for failures and dark green otherwise, with a 3 px accent
        // strip on the left in a matching colour.
        Pintar.rect(g, x + 1, y + 1, x + w - 1, y + 19,
            Pintar.alfa(avisoMal ? Pintar.mezclar(0xFF0A090D, 0xFFD1483A, 0.45f) : 0xFF1D4D13, a));
        Pintar.rect(g, x + 1, y + 1, x + 4, y + 19, Pintar.alfa(avisoMal ? 0xFFD1483A : 0xFF7EFC20, a));
        if (a > 0.05f) Pintar.texto(g, texto, x + 14, y + 6, Pintar.alfa(0xFFFFFFFF, a));
        pose.m_85849_();
    }

    /** la barra del título, con el saldo a la derecha */
    private void titulo(GuiGraphics g) {
        // The title bar spans from 3 to 27 px below the window top, with a one-pixel line under
        // it.
        int y0 = vy0 + 3, y1 = vy0 + 27;
        Pintar.rect(g, vx0 + 3, y0, vx1 - 3, y1, 0xFF131217);
        // polvo de luna: 40 puntitos con posición fija y parpadeo propio, calculados y no guardados
        long semilla = 41;
        // The seed restarts at 41 on every frame, so the 40 dots land on the same pixels each time
        // and only their alpha changes.
        for (int i = 0; i < 40; i++) {
            // One step of a 64-bit linear congruential generator; the overflow wraps silently in
            // Java, which is what such a generator needs.
            semilla = semilla * 6364136223846793005L + 1442695040888963407L;
            // The unsigned shift keeps the value non-negative, so the modulo stays inside the bar
            // width minus 12 px.
            int x = vx0 + 6 + (int) ((semilla >>> 33) % (vx1 - vx0 - 12));
            int y = y0 + 2 + (int) ((semilla >>> 20) % (y1 - y0 - 4));
            // Seven different blink periods, 2200 ms to 4060 ms in steps of 310 ms, with alpha
            // between 0.15 and 0.6.
            float a = 0.15f + 0.45f * Valor.latido(2200 + (i % 7) * 310);
            Pintar.rect(g, x, y, x + 1, y + 1, Pintar.alfa(0xFFE3AC44, a));
        }
        Pintar.rect(g, vx0 + 3, y1, vx1 - 3, y1 + 1, Pintar.alfa(0xFFE3AC44, 0.55f));

        Pintar.icono(g, Icono.MENU_TIENDA, vx0 + 62, y0 + 4, 1);
        Pintar.texto(g, "§lTIENDA", vx0 + 82, y0 + 8, 0xFFFFFFFF);

        // Chips are laid out from the right edge leftward: fragments first, when present, then
        // coins to their left, with a 4 px gap.
        int x = vx1 - 30;
        // A null count means no chip for fragments; the coin chip below is skipped the same way
        // for a null balance.
        if (d.fragmentos != null) { // sin fragmentos no hay ficha
            String frag = Pintar.numero(d.fragmentos);
            x -= Pintar.anchoFicha(frag);
            Pintar.ficha(g, Icono.FRAGMENTO, frag, x, y0 + 3, 0xFF38B6C4);
            x -= 4;
        }
        if (d.saldo != null) {
            String coins = Pintar.numero(d.saldo);
            x -= Pintar.anchoFicha(coins);
            Pintar.ficha(g, Icono.MONEDA, coins, x, y0 + 3, 0xFFE3AC44);
        }
    }

    private void estantes(GuiGraphics g, int mx, int my) {
        // Icons are picked by shelf index, so this array must have an entry for each shelf in
        // ESTANTES.
        Icono[] iconos = {Icono.NOMBRE, Icono.TIENDA_CAMA, Icono.RANGO_LEYENDA_0, Icono.TIENDA_TOMO};

        for (int i = 0; i < DatosTienda.ESTANTES.length; i++) {
            String[] e = DatosTienda.ESTANTES[i];
            int y = yEstante(i);
            // Counts the matches of this shelf for the number on its right, which is gold when a
            // search has at least one hit there.
            int n = cuantos(e[0]);
            // While a search is active no shelf is drawn as selected, because the list then spans
            // every shelf.
            boolean sel = i == estante && filtro.isEmpty();
            boolean encima = mx >= lx0 && mx < lx1 && my >= y && my < y + ALTO_ESTANTE;
            // con búsqueda y cero resultados: sigue visible pero apagado
            boolean vacio = !filtro.isEmpty() && n == 0;

            // A selected shelf gets a faint gold tint, a hovered one a faint white tint, and
            // selected wins when both hold.
            int fondo = sel ? Pintar.mezclar(0xFF26252C, 0xFFE3AC44, 0.13f)
                : encima ? Pintar.mezclar(0xFF26252C, 0xFFFFFFFF, 0.05f) : 0xFF26252C;
            Pintar.bisel(g, lx0, y, lx1, y + ALTO_ESTANTE, fondo, 0xFF36353E, 0xFF151419, 0xFF0A090D);
            if (sel) Pintar.rect(g, lx0 + 1, y + 1, lx0 + 4, y + ALTO_ESTANTE - 1, 0xFFE3AC44);

            // A shelf with no search hits keeps its place but draws its icon at 40% and its title
            // in grey.
            Pintar.icono(g, iconos[i], lx0 + 7, y + 8, 1, vacio ? 0.40f : 1, 1);
            Pintar.texto(g, "§l" + e[1], lx0 + 27, y + 7, vacio ? 0xFF77777E : sel ? 0xFFFFFFFF : 0xFFB9BABD);
            Pintar.texto(g, recortar(e[2], lx1 - lx0 - 33), lx0 + 27, y + 19, 0xFF77777E);

            // cuántos artículos del estante pasan el filtro
            Pintar.derecha(g, String.valueOf(n), lx1 - 6, y + 7,
                !filtro.isEmpty() && n > 0 ? 0xFFE3AC44 : 0xFF77777E);
        }

        // abajo, tu nombre como se ve ahora
        int y1 = vy1 - 10, y0 = y1 - 44;
        // The 44 px "your name now" panel is skipped when it would start less than 4 px below
        // where one more shelf would begin.
        if (y0 < yEstante(DatosTienda.ESTANTES.length) + 4) return; // si no cabe bajo los estantes, no se pinta
        Pintar.panel(g, lx0, y0, lx1, y1);
        Pintar.texto(g, "TU NOMBRE AHORA", lx0 + 7, y0 + 7, 0xFF77777E);

        // Shows the worn name applied to the player's own name, or the plain name with "Sin color"
        // when nothing is worn or the worn id is unknown.
        DatosTienda.Articulo puesto = d.puesto == null ? null : d.articulo(d.puesto);
        String nombre = jugador();
        if (puesto == null) {
            Pintar.texto(g, "§l" + nombre, lx0 + 7, y0 + 20, 0xFFFFFFFF);
            Pintar.texto(g, "Sin color", lx0 + 7, y0 + 31, 0xFF77777E);
        } else {
            Pintar.texto(g, NombrePintado.de(nombre, puesto.colores(), puesto.animado(), true),
                lx0 + 7, y0 + 20, 0xFFFFFFFF);
            Pintar.texto(g, recortar(corto(puesto), lx1 - lx0 - 14), lx0 + 7, y0 + 31, 0xFF77777E);
        }
    }

    /**
     * Centred in the middle column, 20 px above the centre, with the icon drawn at scale 2 above
     * the text.
     */
    private void vacio(GuiGraphics g) {
        int cx = (mx0 + mx1) / 2;
        int cy = (cy0 + vy1) / 2 - 20;
        Pintar.icono(g, Icono.MENU_BUSCAR, cx - 16, cy - 34, 2);
        Pintar.centrado(g, "Nada con «" + buscar.m_94155_().trim() + "».", cx, cy + 4, 0xFFFFFFFF);
        Pintar.centrado(g, "Prueba con «nombre», «home» o «tomo».", cx, cy + 18, 0xFFB9BABD);
    }

    /**
     * Draws the card for the selected article: preview, name, shelf and group, description, then a
     * state box just above the action button.
     */
    private void ficha(GuiGraphics g) {
        int y1 = vy1 - 10;
        Pintar.panel(g, fx0, cy0, fx1, y1);

        DatosTienda.Articulo a = elegido();
        if (a == null) {
            Pintar.centrado(g, "Elige algo de la lista", (fx0 + fx1) / 2, (cy0 + y1) / 2, 0xFF77777E);
            return;
        }

        // The state is read once per frame, and the box height and its contents below both depend
        // on it.
        DatosTienda.Estado e = d.estado(a);
        int x0 = fx0 + 8, x1 = fx1 - 8, cx = (x0 + x1) / 2;
        int y = cy0 + 8;

        // The preview box is 64 px tall; the name starts 8 px below it.
        vitrina(g, a, x0, y, x1, y + 64, cx);

        y += 72;
        Pintar.texto(g, recortar("§l" + a.nombre(), x1 - x0), x0, y, 0xFFFFFFFF);
        y += 12;
        String est = DatosTienda.nombreEstante(a.estante());
        // The group is shown after the shelf name only when it differs from it.
        Pintar.texto(g, a.grupo().equals(est) ? est : est + " · " + a.grupo(), x0, y, 0xFF77777E);
        y += 15;

        // la descripción ocupa lo que deje libre el cuadro de abajo
        int by = y1 - 8 - 20;
        // The state box ends 6 px above the button row and is 58 px tall for VENTA and FALTA,
        // which have three lines of amounts, and 38 px otherwise.
        int cy1 = by - 6;
        int cy0c = cy1 - (e == DatosTienda.Estado.VENTA || e == DatosTienda.Estado.FALTA ? 58 : 38);
        // Description lines are 10 px apart and fill the space down to 4 px above the box.
        // Example: at a height of 420, y is cy0+107 and the box starts at cy0+285 for VENTA, so
        // (285-4-107)/10 = 17 lines.
        int renglones = Math.max(0, (cy0c - 4 - y) / 10);
        parrafo(g, descripcion(a), x0, y, x1 - x0, renglones, 0xFFB9BABD);

        Pintar.hundido(g, x0, cy0c, x1, cy1, 0xFF17161B);
        int tx = x0 + 6, ty = cy0c + 6;

        switch (e) {
            // Shows the balance, the price and the difference; the price label adds the discount
            // text when d.descuento is positive.
            case VENTA, FALTA -> {
                cuenta(g, "Tienes", Pintar.numero(d.saldo), tx, x1 - 6, ty + 1, 0xFFFFFFFF);
                cuenta(g, d.descuento > 0 ? "Cuesta (−" + d.descuentoTexto() + " regateo)" : "Cuesta",
                    Pintar.numero(a.precio()), tx, x1 - 6, ty + 17, 0xFFE3AC44);
                Pintar.rect(g, tx, ty + 29, x1 - 6, ty + 30, 0xFF3A3644);
                // The sign picks the label and colour and the absolute value is shown. Example:
                // balance 300 and price 450 read "Te faltan 150" in red.
                long queda = d.saldo - a.precio();
                cuenta(g, queda >= 0 ? "Te quedan" : "Te faltan", Pintar.numero(Math.abs(queda)),
                    tx, x1 - 6, ty + 36, queda >= 0 ? 0xFF7EFC20 : 0xFFFF6B5E);
            }
            case TUYO -> {
                Pintar.icono(g, Icono.TILDE, tx, ty + 1, 1);
                Pintar.texto(g, "§lYa es tuyo", tx + 10, ty, 0xFF7EFC20);
                Pintar.texto(g, a.esNombre() ? "Póntelo cuando quieras." : "Ya lo compraste.",
                    tx, ty + 13, 0xFFB9BABD);
            }
            case PUESTO -> {
                Pintar.texto(g, "§lLo tienes puesto", tx, ty, 0xFFE3AC44);
                Pintar.texto(g, "Así te ven en el chat y en Tab.", tx, ty + 13, 0xFFB9BABD);
            }
            // Names the required article, or shows its raw id when d does not know it.
            case BLOQUEADO -> {
                DatosTienda.Articulo antes = d.articulo(a.requiere());
                Pintar.texto(g, "Primero necesitas", tx, ty, 0xFF77777E);
                Pintar.texto(g, recortar(antes == null ? a.requiere() : antes.nombre(), x1 - tx - 6),
                    tx, ty + 13, 0xFFFFFFFF);
                Pintar.icono(g, Icono.CANDADO, x1 - 14, ty + 1, 1);
            }
            case EXCLUSIVO -> {
                Pintar.texto(g, "§lNo se vende", tx, ty, 0xFFC7B2F0);
                Pintar.texto(g, recortar(a.exclusivo(), x1 - tx - 6), tx, ty + 13, 0xFFB9BABD);
            }
            case SIN_ECONOMIA -> {
                Pintar.texto(g, "Cuesta " + Pintar.numero(a.precio()), tx, ty, 0xFFE3AC44);
                Pintar.texto(g, "La economía está apagada.", tx, ty + 13, 0xFFB9BABD);
            }
        }
    }

    /**
     * One row of amounts: grey label at x0, value right-aligned 12 px before x1, and a coin icon
     * in that space.
     */
    private static void cuenta(GuiGraphics g, String rotulo, String valor, int x0, int x1, int y, int color) {
        Pintar.texto(g, rotulo, x0, y, 0xFF77777E);
        Pintar.derecha(g, valor, x1 - 12, y, color);
        Pintar.icono(g, Icono.MONEDA, x1 - 10, y - 4, 1, 1, 1);
    }

    /** la muestra del artículo en lo alto de la ficha */
    private void vitrina(GuiGraphics g, DatosTienda.Articulo a, int x0, int y0, int x1, int y1, int cx) {
        Pintar.hundido(g, x0, y0, x1, y1, 0xFF141318);
        // The glow colour is the article's first colour forced opaque, or gold when it has no
        // colours; the gradient covers only the top half of the box.
        int luz = a.colores().length > 0 ? a.colores()[0] | 0xFF000000 : 0xFFE3AC44;
        Pintar.degradado(g, x0 + 2, y0 + 2, x1 - 2, (y0 + y1) / 2, Pintar.alfa(luz, 0.16f), 0);

        String nombre = jugador();

        // Names are previewed twice: large at double scale with a dark copy one pixel right and
        // down behind it, then small as a line of chat.
        if (a.esNombre()) {
            Pintar.texto(g, "ASÍ SE VERÍA", x0 + 6, y0 + 6, 0xFF77777E);
            var s = NombrePintado.de(nombre, a.colores(), a.animado(), false);
            // The measured width is doubled because the text is drawn at scale 2, so cx - w / 2
            // centres the scaled name.
            int w = Pintar.fuente().m_92724_(s) * 2;
            int x = cx - w / 2;
            var pose = g.m_280168_();
            pose.m_85836_();
            pose.m_252880_(x + 1, y0 + 22, 0);
            pose.m_85841_(2, 2, 1);
            Pintar.texto(g, nombre, 0, 0, 0xFF0A090D, false); // sombra del nombre grande
            pose.m_85849_();
            pose.m_85836_();
            pose.m_252880_(x, y0 + 21, 0);
            pose.m_85841_(2, 2, 1);
            Pintar.texto(g, s, 0, 0, 0xFFFFFFFF, false);
            pose.m_85849_();

            // y en pequeño, como una línea del chat
            var chico = NombrePintado.de(nombre, a.colores(), a.animado(), false);
            // The chat line is centred as a whole by adding the widths of the coloured name and
            // this suffix.
            String dice = "§7: ¡hola a todos!";
            int wc = Pintar.fuente().m_92724_(chico) + Pintar.ancho(dice);
            Pintar.texto(g, chico, cx - wc / 2, y0 + 47, 0xFFFFFFFF);
            Pintar.texto(g, dice, cx - wc / 2 + Pintar.fuente().m_92724_(chico), y0 + 47, 0xFFFFFFFF);
        } else if (a.esRango()) {
            // Ranks get rising sparks, a floating icon and the rank label; everything moves with
            // the clock and nothing is stored between frames.
            long ms = Util.m_137550_();
            // Articles without colours fall back to one gold colour for the sparks and the label.
            int[] colores = a.colores().length > 0 ? a.colores() : new int[]{0xE3AC44};

            // chispas que suben y se apagan: la posición sale del número de chispa y del tiempo,
            // sin estado guardado
            int lx = x0 + 8;
            // Eight sparks share a 1700 ms cycle, each shifted 397 ms from the previous one, so
            // they are spread out in time.
            for (int i = 0; i < 8; i++) {
                long t = ms + i * 397L;
                // p runs from 0 to 1 in each cycle; the spark climbs 50 px and its alpha falls
                // from 0.9 to 0. Example: i = 1 at a clock of 0 gives t = 397 and p of about 0.23,
                // so it sits 12 px up.
                float p = (t % 1700) / 1700f;
                int vuelta = (int) (t / 1700);
                // Each new cycle moves the spark 23 px sideways modulo 44, so a spark does not
                // rise in the same column twice in a row.
                int px = lx + 4 + (int) ((i * 37L + vuelta * 23L) % 44);
                int py = y1 - 6 - Math.round(p * 50);
                // Sparks take colours at 0, 0.5 and 1 along the palette in turn, and every third
                // spark is 2 px wide instead of 1.
                int color = NombrePintado.en(colores, (i % 3) / 2f) | 0xFF000000;
                int lado = i % 3 == 0 ? 2 : 1;
                Pintar.rect(g, px, py, px + lado, py + lado, Pintar.alfa(color, (1 - p) * 0.9f));
            }

            // Uses the rank's own icon when the rank has one, otherwise the article icon; it is
            // drawn at scale 3 and bobs up and down by up to 2 px.
            Icono logo = a.rango() == null ? null : Icono.deRango(a.rango(), ms);
            int flota = Math.round((float) Math.sin(ms / 450.0) * 2);
            Pintar.icono(g, logo != null ? logo : a.icono(), lx, y0 + 8 + flota, 3);

            int rx0 = lx + 52, rcx = (rx0 + x1) / 2;
            String etiqueta = d.etiqueta(a);
            var s = NombrePintado.de(etiqueta, colores, a.animado(), true);
            int ws = Pintar.fuente().m_92724_(s);
            // The label is doubled only when twice its width fits in the space right of the icon
            // minus 18 px; otherwise it stays at scale 1.
            int escala = ws * 2 <= x1 - rx0 - 18 ? 2 : 1;
            var pose = g.m_280168_();
            pose.m_85836_();
            pose.m_252880_(rcx - ws * escala / 2f, y0 + 14, 0);
            pose.m_85841_(escala, escala, 1);
            // The last argument is true only at scale 1.
            Pintar.texto(g, s, 0, 0, 0xFFFFFFFF, escala == 1);
            pose.m_85849_();

            // debajo, el rango seguido de tu nombre
            String resto = " §f" + nombre;
            int wc = ws + Pintar.ancho(resto);
            // The "rank plus your name" line is centred in the right part but never starts left of
            // rx0, and the name is cut to what is left before x1 - 4.
            int xc = Math.max(rx0, rcx - wc / 2);
            Pintar.texto(g, s, xc, y0 + 42, 0xFFFFFFFF);
            Pintar.texto(g, recortar(resto, x1 - 4 - xc - ws), xc + ws, y0 + 42, 0xFFFFFFFF);
        } else {
            // Other articles show only their icon at scale 3, roughly centred.
            Pintar.icono(g, a.icono(), cx - 24, y0 + 8, 3);
        }
    }

    /** la descripción; a los nombres se les antepone qué hace el color */
    private static String descripcion(DatosTienda.Articulo a) {
        // Non-name articles use their description as is.
        if (!a.esNombre())
            return a.descripcion();
        // The first sentence depends on the colours: animated takes priority, then more than one
        // colour, then a single colour.
        String base = a.animado() ? "Un degradado que se mueve, en tu nombre del chat y de la lista de jugadores."
            : a.colores().length > 1 ? "Un degradado en tu nombre del chat y de la lista de jugadores."
            : "Tu nombre de este color en el chat y en la lista de jugadores.";
        String extra = a.descripcion().isEmpty() ? "" : " " + a.descripcion();
        // The closing sentence about putting it on and taking it off is left out for exclusive
        // names.
        return base + extra + (a.exclusivo() == null ? " Te lo pones y te lo sacas cuando quieras." : "");
    }

    private static void parrafo(GuiGraphics g, String s, int x, int y, int ancho, int maximo, int color) {
        // The text is split into the lines returned for width ancho, and only the first maximo are
        // drawn, 10 px apart; the rest is dropped without an ellipsis.
        List<FormattedCharSequence> lineas = Pintar.fuente().m_92923_(Component.m_237113_(s), ancho);
        for (int i = 0; i < Math.min(maximo, lineas.size()); i++)
            Pintar.texto(g, lineas.get(i), x, y + i * 10, color, false);
    }

    /**
     * Falls back to "Tú" when mc.f_91074_ is null, so the previews still draw.
     */
    private static String jugador() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ == null ? "Tú" : mc.f_91074_.m_36316_().getName();
    }

    /** corta el texto y le pone «…» si no cabe en el ancho */
    private static String recortar(String s, int ancho) {
        // Removes one character at a time until the text plus "…" fits, then trims trailing spaces
        // before the ellipsis; if nothing fits the result is just "…".
        if (Pintar.ancho(s) <= ancho) return s;
        String r = s;
        while (!r.isEmpty() && Pintar.ancho(r + "…") > ancho) r = r.substring(0, r.length() - 1);
        return r.stripTrailing() + "…";
    }

    // ---------- la lista de artículos ----------

    private final class Articulos extends Lista {
        /**
         * The scrolling middle list; its coordinates are relative to the list, so x starts at 0
         * and y is the Fila offset within the content.
         */
        Articulos(int x, int y, int ancho, int alto) {
            super(x, y, ancho, alto, false);
            fondo = 0xFF1C1B21;
            // paso is set to two catalogue rows, 48 px.
            paso = FILA * 2;
        }

        /**
         * Content height comes straight from the screen's largo, so it follows every armarFilas().
         */
        @Override protected int largo() { return PantallaTienda.this.largo; }

        @Override
        protected void contenido(GuiGraphics g, int mx, int my, float pt) {
            // Rows entirely above or below the visible window are skipped; a row that is only
            // partly visible is still drawn.
            int w = grueso();
            for (Fila f : filas) {
                if (f.y + FILA < corrido() || f.y > corrido() + vista()) continue;
                // Title rows draw bold text and a divider line from 8 px past the text to 2 px
                // from the right edge.
                if (f.a == null) {
                    Pintar.texto(g, "§l" + f.titulo, 2, f.y + 6, 0xFFB9BABD);
                    int tw = Pintar.ancho("§l" + f.titulo) + 8;
                    Pintar.rect(g, tw, f.y + 10, w - 2, f.y + 11, 0xFF3A3644);
                    continue;
                }
                // The hover band is the 22 px row body; the last 2 px of each row are a gap that
                // neither hovers nor clicks.
                fila(g, f, w, mx >= 0 && mx < w && my >= f.y && my < f.y + FILA - 2);
            }
        }

        /**
         * Draws one article row: the swatch or icon on the left, the price or status on the right,
         * and the name in between, cut to the space left over.
         */
        private void fila(GuiGraphics g, Fila f, int w, boolean encima) {
            DatosTienda.Articulo a = f.a;
            int y = f.y, y1 = y + FILA - 2;
            // Selection is matched by id, so the highlight survives refrescar() when the id is
            // still present.
            boolean sel = a.id().equals(elegido);
            DatosTienda.Estado e = d.estado(a);

            // Selected beats hovered, and a selected row also gets a gold frame.
            int fondoFila = sel ? Pintar.mezclar(0xFF26252C, 0xFFE3AC44, 0.12f)
                : encima ? Pintar.mezclar(0xFF26252C, 0xFFFFFFFF, 0.05f) : 0xFF26252C;
            Pintar.bisel(g, 0, y, w, y1, fondoFila, 0xFF36353E, 0xFF151419, 0xFF0A090D);
            if (sel) Pintar.marco(g, 0, y, w, y1, 0xFFE3AC44);

            // la muestra: franja de colores para los nombres, ícono para lo demás
            Pintar.hundido(g, 2, y + 1, 22, y1 - 1, 0xFF17161B);
            if (a.esNombre()) {
                // Sixteen one-pixel columns sample the palette from 0 to 1 in steps of 1/15, so
                // both ends of the palette are shown.
                for (int i = 0; i < 16; i++) {
                    int rgb = NombrePintado.en(a.colores(), i / 15f) | 0xFF000000;
                    Pintar.rect(g, 4 + i, y + 3, 5 + i, y1 - 3, rgb);
                }
            } else {
                // Rank articles use their rank icon when one exists, and blocked articles draw
                // their icon at 45%.
                Icono logo = a.rango() == null ? null : Icono.deRango(a.rango(), Util.m_137550_());
                Pintar.icono(g, logo != null ? logo : a.icono(), 4, y + 3, 1,
                    e == DatosTienda.Estado.BLOQUEADO ? 0.45f : 1, 1);
            }

            // The right-hand content ends 6 px before the row edge; ancho below measures how much
            // of that content there is.
            int der = w - 6;

            // a la derecha va lo que cuesta o lo que ya tienes, y el nombre se corta por donde quepa
            int ancho;
            switch (e) {
                // Every state with a price shows it: gold when buyable, red when short, grey
                // otherwise, with a dimmer coin unless buyable.
                case VENTA, BLOQUEADO, FALTA, SIN_ECONOMIA -> {
                    String precio = Pintar.numero(a.precio());
                    int color = e == DatosTienda.Estado.VENTA ? 0xFFE3AC44
                        : e == DatosTienda.Estado.FALTA ? 0xFFFF6B5E : 0xFF77777E;
                    Pintar.icono(g, Icono.MONEDA, der - 16, y + 3, 1, e == DatosTienda.Estado.VENTA ? 1 : 0.55f, 1);
                    Pintar.derecha(g, precio, der - 18, y + 7, color);
                    // 20 px covers the coin icon and its gap; blocked rows add a padlock left of
                    // the price and 12 px more.
                    ancho = Pintar.ancho(precio) + 20;
                    if (e == DatosTienda.Estado.BLOQUEADO) {
                        Pintar.icono(g, Icono.CANDADO, der - ancho - 10, y + 7, 1);
                        ancho += 12;
                    }
                }
                case TUYO -> {
                    Pintar.derecha(g, "Tuyo", der, y + 7, 0xFF7EFC20);
                    Pintar.icono(g, Icono.TILDE, der - Pintar.ancho("Tuyo") - 10, y + 7, 1);
                    ancho = Pintar.ancho("Tuyo") + 12;
                }
                case PUESTO -> {
                    Pintar.derecha(g, "§lEn uso", der, y + 7, 0xFFE3AC44);
                    ancho = Pintar.ancho("§lEn uso");
                }
                // Any other state, EXCLUSIVO among them, shows a purple "Exclusivo" label.
                default -> {
                    Pintar.derecha(g, "Exclusivo", der, y + 7, 0xFFC7B2F0);
                    ancho = Pintar.ancho("Exclusivo");
                }
            }

            // The name starts at x 28, after the swatch, and keeps 8 px clear of the right-hand
            // content. Example: row width 376 and a right part 44 px wide leave 370 - 44 - 8 - 28
            // = 290 px.
            int libre = der - ancho - 8 - 28;
            String texto = recortar(a.nombre(), libre);
            // Names and ranks draw the cut name in their own colours, passed through
            // NombrePintado.legibles first; other articles are plain white, or grey when blocked.
            if (a.esNombre() || a.esRango()) {
                Pintar.texto(g, NombrePintado.de(texto, NombrePintado.legibles(a.colores()), a.animado(), false),
                    28, y + 7, 0xFFFFFFFF);
            } else {
                Pintar.texto(g, texto, 28, y + 7, e == DatosTienda.Estado.BLOQUEADO ? 0xFF77777E : 0xFFFFFFFF);
            }
        }

        /**
         * Clicks use the same 22 px band as hover; clicks on titles or in gaps change nothing.
         */
        @Override
        protected void clic(double x, double y, int boton) {
            for (Fila f : filas) {
                if (f.a == null || y < f.y || y >= f.y + FILA - 2) continue;
                elegir(f.a.id(), true);
                return;
            }
        }
    }
}
