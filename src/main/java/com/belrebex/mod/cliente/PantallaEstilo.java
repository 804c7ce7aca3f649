/*
 * Builds the style screen: a column of the four cosmetic classes on the left, a scrolling
 * catalogue of the selected class in the middle, and a showcase on the right that renders what is
 * worn plus whatever item is being tried. The DatosEstilo data and the selected id flow through
 * armarFilas, which rebuilds the rows, and actualizar, which feeds the scene and shows one of
 * three stacked action buttons. Keys, clicks and the inner Cosas list all change the selection
 * through elegir or elegirClase, which then call actualizar. In test data mode changes are applied
 * locally; otherwise pedir sends a throttled request, and refrescar and resultado take in what
 * comes back. The geometry fields set in armar are shared by drawing, hit tests and the notice
 * overlay, so armar must run before any of them.
 */
package com.belrebex.mod.cliente;

import com.mojang.blaze3d.vertex.PoseStack;
import com.belrebex.mod.cliente.interfaz.Boton;
import com.belrebex.mod.cliente.interfaz.Icono;
import com.belrebex.mod.cliente.interfaz.Lista;
import com.belrebex.mod.cliente.interfaz.PantallaOhm;
import com.belrebex.mod.cliente.interfaz.Pintar;
import com.belrebex.mod.cliente.interfaz.Valor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

/**
 * El menú de estilo: cuatro mundos (Estelas, Efectos, Mascotas, Nombres) como
 * lista, y la vitrina a su derecha, donde lo elegido se ve puesto.
 */
final class PantallaEstilo extends PantallaOhm {

    /**
     * Replaced as a whole by refrescar; every row, state and label is read from it, never cached
     * apart from filas.
     */
    private DatosEstilo d;
    private DatosEstilo.Clase clase;
    /**
     * Id of the item shown in the showcase; it may be worn or merely being tried, and it is
     * re-picked whenever it drops out of the current rows.
     */
    private String elegido;

    private Cosas lista;
    /**
     * The three buttons share one position, and actualizar sets f_93624_ on at most one of them,
     * so only one sits in that spot at a time.
     */
    private Boton verde;
    private Boton gris;
    private Boton oro;

    // Una fila es una cosa, o el filete que parte los dos grupos en la misma
    // lista.
    private record Fila(int y, String titulo, DatosEstilo.Cosa c) {}
    /**
     * Rows in content coordinates: a header row has titulo set and c null, while an item row has c
     * set.
     */
    private final List<Fila> filas = new ArrayList<>();
    /**
     * Total content height for the Cosas scroll, kept in step with filas by armarFilas.
     */
    private int largo;

    private final EscenaEstilo escena = new EscenaEstilo();
    /** La rampa del cambio de mundo. */
    private final Valor cambio = new Valor(1f, 9f);
    /**
     * Rotation passed to the scene; it changes only by dragging, or through pruebaGiro.
     */
    private float giro = -32;
    /**
     * Set by a left press inside the showcase and cleared on release, so drags that start
     * elsewhere never rotate the scene.
     */
    private boolean girando;

    /**
     * The notice text and the time it was raised; encima clears it after 3000 ms.
     */
    private String aviso;
    private boolean avisoMal;
    private long avisoDesde;
    /**
     * Time of the last request sent; resultado zeroes it so the next request is not held back by
     * the throttle.
     */
    private long esperandoDesde;

    // Geometría compartida por el dibujo, los clics y el aviso.
    private int lx0, lx1, mx0, mx1, sx0, sx1, sy1, cy0;

    /**
     * An unknown or null class key falls back to ESTELA, so clase is never null after
     * construction.
     */
    PantallaEstilo(DatosEstilo datos, String clase) {
        super(Component.m_237113_("Estilo"));
        this.d = datos;
        var c = DatosEstilo.Clase.porClave(clase == null ? "" : clase);
        this.clase = c != null ? c : DatosEstilo.Clase.ESTELA;
    }

    @Override
    protected void armar() {
        // The window is at most 800 by 420 and is centred with 8 px of margin per side, so a 1000
        // px wide screen gives ancho 800 and vx0 100.
        int ancho = Math.min(f_96543_ - 16, 800);
        int alto = Math.min(f_96544_ - 16, 420);
        vx0 = (f_96543_ - ancho) / 2;
        vy0 = (f_96544_ - alto) / 2;
        vx1 = vx0 + ancho;
        vy1 = vy0 + alto;
        // At 760 px or wider the class and list columns widen; at 800 px lx1 is vx0+160, mx0
        // vx0+168, mx1 vx0+364 and sx0 vx0+372, while at 700 px they become vx0+136, 144, 310 and
        // 318.
        boolean grande = ancho >= 760;

        lx0 = vx0 + 10;
        lx1 = vx0 + (grande ? 160 : 136);
        mx0 = lx1 + 8;
        mx1 = mx0 + (grande ? 196 : 166);
        sx0 = mx1 + 8;
        sx1 = vx1 - 10;
        cy0 = vy0 + 33;
        // The showcase ends above the detail card, leaving ALTO_FICHA plus 6 px of gap and 10 px
        // of margin at the bottom.
        sy1 = vy1 - 10 - ALTO_FICHA - 6;

        m_142416_(new Boton(vx1 - 24, vy0 + 7, 16, 16, "x", Boton.Estilo.CONTORNO, this::m_7379_));
        m_142416_(new Boton(vx0 + 8, vy0 + 6, 46, 18, "‹ Menú", Boton.Estilo.CONTORNO, this::alMenu));

        lista = m_142416_(new Cosas(mx0, cy0, mx1 - mx0, vy1 - 10 - cy0));

        // The button sits 8 px inside the lower right corner of the showcase, so clicks on it
        // reach super before the drag in m_6375_ takes over.
        int bw = 128, bx = sx1 - 8 - bw, by = sy1 - 8 - 20;
        verde = m_142416_(new Boton(bx, by, bw, 20, "Ponérmelo", Boton.Estilo.VERDE, this::alternar));
        gris = m_142416_(new Boton(bx, by, bw, 20, "", Boton.Estilo.GRIS, this::botonGris));
        oro = m_142416_(new Boton(bx, by, bw, 20, "", Boton.Estilo.ORO, this::alPase));

        // Rows must exist before enLista and inicial run; a selection that is still listed
        // survives a rebuild, such as on a resize.
        armarFilas();
        if (elegido == null || !enLista(elegido)) elegido = inicial();
        actualizar();
    }

    // ─── la lista ────────────────────────────────────────────────────────────

    /** Las filas de la clase, en dos grupos: tuyos arriba, por ganar abajo.
     *  Lo puesto cuenta como tuyo. */
    private void armarFilas() {
        // Worn and owned items go to the first group and everything else to the second, each
        // keeping the order that d.de returns.
        filas.clear();
        var tuyos = new ArrayList<DatosEstilo.Cosa>();
        var por = new ArrayList<DatosEstilo.Cosa>();
        for (var c : d.de(clase)) {
            var e = d.estado(c);
            (e == DatosEstilo.Estado.PUESTO || e == DatosEstilo.Estado.TUYO ? tuyos : por).add(c);
        }
        // Example: with two owned and three to win, the headers sit at y 0 and 66, the items at 18
        // and 42 and at 84, 108 and 132, and largo ends as 156 plus 4, which is 160.
        int y = 0;
        if (!tuyos.isEmpty()) {
            filas.add(new Fila(y, (clase.femenino ? "Tuyas" : "Tuyos") + " · " + tuyos.size(), null));
            y += TITULO_GRUPO;
            for (var c : tuyos) { filas.add(new Fila(y, null, c)); y += FILA; }
        }
        if (!por.isEmpty()) {
            filas.add(new Fila(y, "Por ganar en el pase · " + por.size(), null));
            y += TITULO_GRUPO;
            for (var c : por) { filas.add(new Fila(y, null, c)); y += FILA; }
        }
        largo = y + 4;
    }

    /**
     * Prefers the item worn in this class when it is listed; otherwise the first item row. Null
     * only when the class has no rows at all.
     */
    private String inicial() {
        var puesto = d.puestos.get(clase);
        if (puesto != null && enLista(puesto)) return puesto;
        for (var f : filas) if (f.c != null) return f.c.id();
        return null;
    }

    private boolean enLista(String id) {
        for (var f : filas) if (f.c != null && f.c.id().equals(id)) return true;
        return false;
    }

    /**
     * Choosing the current class does nothing, so the ramp and the sound only play on a real
     * change.
     */
    private void elegirClase(DatosEstilo.Clase c) {
        if (c == clase) return;
        clase = c;
        armarFilas();
        // Scrolls back to the top because the old offset has no meaning for a different row list.
        lista.irA(0, false);
        cambio.poner(0); cambio.ir(1);              // el mundo se entra de a poco
        elegido = inicial();
        sonido(1.9f, 0.2f);
        actualizar();
    }

    /**
     * A null id or the same id is ignored, so repeated clicks on one row neither replay the sound
     * nor refresh.
     */
    private void elegir(String id, boolean sonar) {
        if (id == null || id.equals(elegido)) return;
        elegido = id;
        if (sonar) sonido(1.9f, 0.2f);
        actualizar();
    }

    /** Lleva el rollo hasta la cosa elegida. */
    private void mostrarElegido() {
        for (var f : filas) {
            if (f.c == null || !f.c.id().equals(elegido)) continue;
            // Scrolls up far enough to show a header's height above the row, or down until the row
            // bottom plus 4 px fits; with vista 200, corrido 0 and a row at y 228, it scrolls to
            // 228+24-200+4, which is 56.
            if (f.y - TITULO_GRUPO < lista.corrido()) lista.irA(f.y - TITULO_GRUPO, true);
            else if (f.y + FILA > lista.corrido() + lista.vista())
                lista.irA(f.y + FILA - lista.vista() + 4, true);
        }
    }

    private DatosEstilo.Cosa elegido() {
        return elegido == null ? null : d.cosa(elegido);
    }

    /** Pone la escena y el botón según lo elegido. */
    private void actualizar() {
        // Clears f_93624_ on all three buttons first so the switch below can set exactly one, and
        // none when nothing is chosen.
        verde.f_93624_ = gris.f_93624_ = oro.f_93624_ = false;
        var c = elegido();

        // Lo puesto por clase, y lo elegido por encima de eso: lo que hoy llevas
        // más lo que estás probando.
        String[] ver = new String[DatosEstilo.Clase.values().length];
        // Starts from what is worn in every class, then replaces the chosen item's class with the
        // chosen id, so the scene shows the whole outfit with one piece swapped in.
        for (var k : DatosEstilo.Clase.values()) ver[k.ordinal()] = d.puestos.get(k);
        if (c != null) ver[c.clase().ordinal()] = c.id();
        String estela = ver[DatosEstilo.Clase.ESTELA.ordinal()];
        String efecto = ver[DatosEstilo.Clase.EFECTO.ordinal()];
        String masc = ver[DatosEstilo.Clase.MASCOTA.ordinal()];
        String nombre = ver[DatosEstilo.Clase.NOMBRE.ordinal()];
        // True only while the effect class is open and some effect, worn or tried, is present.
        boolean elegEfecto = clase == DatosEstilo.Clase.EFECTO
                && ver[DatosEstilo.Clase.EFECTO.ordinal()] != null;
        escena.poner(estela, efecto, masc, nombre, elegEfecto);

        // The scene is updated even with no selection; only the buttons stay hidden.
        if (c == null) return;
        // PUESTO and FALTA_NIVEL share the grey button, and botonGris tells them apart again by
        // the state.
        switch (d.estado(c)) {
            case PUESTO -> {
                gris.f_93624_ = true; gris.f_93623_ = true;
                gris.texto("Quitármelo");
            }
            case TUYO -> verde.f_93624_ = true;
            case RECLAMAR -> { oro.f_93624_ = true; oro.texto("Reclamarlo en el pase"); }
            case FALTA_NIVEL -> {
                gris.f_93624_ = true; gris.f_93623_ = true;
                gris.texto("Ver en el pase");
            }
            case SIN_PREMIUM -> { oro.f_93624_ = true; oro.texto("Ver el pase premium"); }
        }
    }

    // ─── acciones ────────────────────────────────────────────────────────────

    private void alternar() {
        var c = elegido();
        // Only owned ids can be worn or removed; other states reach the pass through other
        // buttons.
        if (c == null || !d.tuyos.contains(c.id())) return;
        if (d.prueba) {                     // en prueba no hay servidor: se cambia aquí
            // Toggles: if the item is already worn in its class it is removed, otherwise it
            // replaces whatever that class wore.
            boolean poner = !c.id().equals(d.puestos.get(c.clase()));
            if (poner) d.puestos.put(c.clase(), c.id());
            else d.puestos.remove(c.clase());
            sonido(poner ? 1.2f : 0.9f, 0.5f);
            avisar((poner ? "Te pusiste " : "Te quitaste ") + articulo(c) + c.corto()
                    + (d.prueba ? " (prueba)" : ""));
            // Rows are rebuilt because the worn state moves items between groups and changes their
            // labels.
            armarFilas();
            actualizar();
            return;
        }
        // Outside test mode nothing changes locally; the screen waits for refrescar and resultado.
        pedir("poner " + c.id());
    }

    /** "el efecto", "la estela" — para cerrar "Te pusiste X". */
    private static String articulo(DatosEstilo.Cosa c) {
        // Builds the article from the class's femenino flag and its lowercased name, dropping " al
        // derrotar", and ends with a space so the item name can follow.
        return (c.clase().femenino ? "la " : "el ") + c.clase().nombre.toLowerCase()
                .replace(" al derrotar", "") + " ";
    }

    /** Quita lo puesto, o lleva al pase. */
    private void botonGris() {
        var c = elegido();
        if (c == null) return;
        // The worn case removes it through alternar; every other state goes to the pass.
        if (d.estado(c) == DatosEstilo.Estado.PUESTO) alternar();else alPase();
    }

    /** Alterna si ves las estelas y mascotas de los demás. */
    private void verOtros() {
        // Outside test mode the request names the opposite of the current d.otros value, and the
        // flag only changes once new data arrives.
        if (!d.prueba) { pedir("otros " + (d.otros ? "off" : "on")); return; }
        d.otros = !d.otros;
        sonido(1.4f, 0.4f);
        avisar(d.otros ? "Ahora ves las estelas y mascotas de los demás"
                : "Ya no ves las de los demás (las tuyas sí)");
    }

    private void alPase() {
        var mc = Minecraft.m_91087_();
        if (d.prueba) {
            // Test mode opens the pass with test data of the matching track, so no server is
            // involved.
            mc.m_91152_(new PantallaPase(DatosPase.prueba(d.premium ? "premium" : "base")));
        } else {
            // Closes this screen, then passes "pase" to the player's connection, only when a
            // player exists.
            mc.m_91152_(null);
            if (mc.f_91074_ != null) mc.f_91074_.f_108617_.m_246623_("pase");
        }
    }

    private void alMenu() {
        var mc = Minecraft.m_91087_();
        if (d.prueba) mc.m_91152_(new PantallaMenu(DatosMenu.prueba()));
        else {
            // Opens the menu with CanalMenu.datos() first and then calls CanalMenu.pedir.
            mc.m_91152_(new PantallaMenu(CanalMenu.datos()));
            CanalMenu.pedir();
        }
    }

    private void avisar(String texto) {
        // Resets avisoMal, so resultado has to set it after calling this.
        aviso = texto; avisoMal = false; avisoDesde = Util.m_137550_();
    }

    private void pedir(String parte) {
        long ahora = Util.m_137550_();
        // Drops any request within 3000 ms of the last one that was sent; a dropped request does
        // not move the window.
        if (ahora - esperandoDesde < 3000) return;      // a lo sumo un pedido cada tres segundos
        esperandoDesde = ahora;
        CanalEstilo.enviar(parte);
    }

    /**
     * Rebuilds from the new data and keeps the selection only if it is still a listed row.
     */
    void refrescar(DatosEstilo nuevo) {
        d = nuevo;
        armarFilas();
        if (elegido == null || !enLista(elegido)) elegido = inicial();
        actualizar();
    }

    /** Cambia a la clase de esa clave, si existe. */
    void irAClase(String clave) {
        var c = DatosEstilo.Clase.porClave(clave);
        if (c != null) elegirClase(c);
    }

    /** El servidor contestó a tu pedido. */
    void resultado(boolean ok, String texto) {
        // Clears the throttle so a new request can go out right away.
        esperandoDesde = 0;
        var mc = Minecraft.m_91087_();
        mc.m_91106_().m_120367_(ok ? SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.get(), 1.2f, 0.5f)
                : SimpleSoundInstance.m_119755_(SoundEvents.f_12507_, 1.0f, 0.6f));
        avisar(texto);
        // Must come after avisar, which would otherwise reset it to false.
        avisoMal = !ok;
    }

    private static void sonido(float tono, float vol) {
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.get(), tono, vol));
    }

    // ─── teclas ──────────────────────────────────────────────────────────────

    @Override
    public boolean m_7933_(int tecla, int scan, int mods) {
        // When lista() is false every key is consumed and nothing else runs.
        if (!lista()) return true;
        if (tecla == GLFW.GLFW_KEY_DOWN || tecla == GLFW.GLFW_KEY_UP) {
            mover(tecla == GLFW.GLFW_KEY_DOWN ? 1 : -1);
            return true;
        }
        if (Teclas.MENU.m_90832_(tecla, scan)) { alMenu(); return true; }
        // 1‒4 salta al mundo.
        int n = tecla - GLFW.GLFW_KEY_1;
        var clases = DatosEstilo.Clase.values();
        if (n >= 0 && n < clases.length) { elegirClase(clases[n]); return true; }
        if (tecla == GLFW.GLFW_KEY_LEFT || tecla == GLFW.GLFW_KEY_RIGHT || tecla == GLFW.GLFW_KEY_TAB) {
            int total = clases.length;
            boolean atras = tecla == GLFW.GLFW_KEY_LEFT || (tecla == GLFW.GLFW_KEY_TAB && m_96638_());
            // Adding total minus 1 steps back without a negative remainder: LEFT from ordinal 0
            // gives (0+3)%4, which is 3, the last class.
            elegirClase(clases[(clase.ordinal() + (atras ? total - 1 : 1)) % total]);
            return true;
        }
        // Enter acciona el botón del estado.
        if (tecla == GLFW.GLFW_KEY_ENTER || tecla == GLFW.GLFW_KEY_KP_ENTER) {
            // Fires the first button that has both f_93624_ and f_93623_ set; the key is consumed
            // even when none qualifies.
            for (var b : new Boton[]{verde, gris, oro}) if (b.f_93624_ && b.f_93623_) { b.m_5691_(); break; }
            return true;
        }
        return super.m_7933_(tecla, scan, mods);
    }

    private void mover(int paso) {
        var ids = new ArrayList<String>();
        for (var f : filas) if (f.c != null) ids.add(f.c.id());
        if (ids.isEmpty()) return;
        // A selection missing from the rows gives -1, so any arrow press moves to the first item.
        int i = ids.indexOf(elegido);
        // Clamped to the ends: from the last of 5 items a step down gives min(4, 5), which is 4,
        // equal to i, so nothing happens.
        int nuevo = i < 0 ? 0 : Math.max(0, Math.min(ids.size() - 1, i + paso));
        if (nuevo == i) return;
        elegir(ids.get(nuevo), true);
        mostrarElegido();
    }

    // ─── clic ────────────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mx, double my, int boton) {
        // Right and middle clicks, and any click while lista() is false, go straight to super.
        if (!lista() || boton != GLFW.GLFW_MOUSE_BUTTON_LEFT) return super.m_6375_(mx, my, boton);
        // Los cuatro mundos.
        if (mx >= lx0 && mx < lx1) {
            var clases = DatosEstilo.Clase.values();
            for (int i = 0; i < clases.length; i++) {
                int y = yClase(i);
                if (my >= y && my < y + ALTO_CLASE) { elegirClase(clases[i]); return true; }
            }
            // The toggle area is tested after the class tiles and only inside the left column.
            if (my >= vy1 - 10 - ALTO_OTROS && my < vy1 - 10) { verOtros(); return true; }
        }
        // La vitrina: arrastrarla gira la escena.
        if (mx >= sx0 && mx < sx1 && my >= cy0 && my < sy1) {
            // super gets the first try so the action buttons inside the showcase still work; only
            // clicks that no widget takes start the drag.
            if (super.m_6375_(mx, my, boton)) return true;      // por los botones de adentro
            girando = true;
            return true;
        }
        return super.m_6375_(mx, my, boton);
    }

    @Override
    public boolean m_7979_(double mx, double my, int boton, double dx, double dy) {
        // Each pixel of horizontal drag turns the scene by 1.6; vertical movement is ignored.
        if (girando) { giro += (float) dx * 1.6f; return true; }
        return super.m_7979_(mx, my, boton, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int boton) {
        // The release that ends a drag is consumed so it does not reach other widgets.
        if (girando) { girando = false; return true; }
        return super.m_6348_(mx, my, boton);
    }

    private static final int FILA = 24, TITULO_GRUPO = 18;
    private static final int ALTO_CLASE = 50, ALTO_FICHA = 62, ALTO_OTROS = 44;

    /**
     * Tiles are ALTO_CLASE tall with 4 px gaps, so tile i starts 54·i px below cy0, and the fourth
     * one starts at cy0+162.
     */
    private int yClase(int i) { return cy0 + i * (ALTO_CLASE + 4); }

    // ─── lo que se ve ────────────────────────────────────────────────────────

    @Override
    public void m_86600_() {
        escena.tick();
    }

    @Override
    protected void dibujar(GuiGraphics g, int mx, int my, float pt) {
        Pintar.ventana(g, vx0, vy0, vx1, vy1);
        titulo(g);
        clases(g, mx, my);
        otros(g, mx, my);
        vitrina(g, mx, my, pt);
        ficha(g);
    }

    @Override
    protected void encima(GuiGraphics g, int mx, int my, float pt) {
        // El cambio de mundo: la lista se entra de a poco.
        float t = cambio.ahora();
        // While the ramp is below 1, a rectangle in the list background colour covers the list and
        // fades out as the ramp rises, so the new class appears gradually.
        if (t < 1) {
            Pintar.rect(g, mx0, cy0, mx1, vy1 - 10, Pintar.alfa(0xFF1C1B21, 1 - Valor.suave(t)));
        }
        if (aviso == null) return;
        long edad = Util.m_137550_() - avisoDesde;
        // Expired notices are cleared here, so drawing alone ends them.
        if (edad > 3000) { aviso = null; return; }
        // Fades in over 150 ms and out over the last 400 ms: at 75 ms a is 0.5, from 150 to 2600
        // ms it is 1, and at 2800 ms it is 200/400, which is 0.5.
        float a = Math.min(1, edad / 150f) * Math.min(1, (3000 - edad) / 400f);
        String texto = recortar(aviso, sx1 - sx0 - 30);
        int w = Pintar.ancho(texto) + 30;
        int x = (sx0 + sx1 - w) / 2, y = cy0 + 22;
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // The push before and the pop after keep this lift and z offset on the notice alone; it
        // slides down 6 px as it fades in.
        pose.m_252880_(0, (1 - a) * -6, 450);
        Pintar.rect(g, x, y, x + w, y + 20, Pintar.alfa(0xFF0A090D, a));
        Pintar.rect(g, x + 1, y + 1, x + w - 1, y + 19,
                Pintar.alfa(avisoMal ? Pintar.mezclar(0xFF0A090D, 0xFFD1483A, 0.45f) : 0xFF1D4D13, a));
        Pintar.rect(g, x + 1, y + 1, x + 4, y + 19, Pintar.alfa(avisoMal ? 0xFFD1483A : 0xFF7EFC20, a));
        if (a > 0.05f) Pintar.texto(g, texto, x + 14, y + 6, Pintar.alfa(0xFFFFFFFF, a));
        pose.m_85849_();
    }

    // ─── título: una banda con su niebla ─────────────────────────────────────

    private void titulo(GuiGraphics g) {
        int y0 = vy0 + 3, y1 = vy0 + 27;
        Pintar.rect(g, vx0 + 3, y0, vx1 - 3, y1, 0xFF131217);
        // Una niebla tenue de puntos que laten, siempre en los mismos lugares.
        long semilla = 73;
        // A fixed seed and a linear congruential step give the same 40 positions every frame, so
        // the dots pulse in place instead of jumping.
        for (int i = 0; i < 40; i++) {
            semilla = semilla * 6364136223846793005L + 1442695040888963407L;
            // Unsigned shifts keep the value non-negative, so the remainder always falls inside
            // the band.
            int x = vx0 + 6 + (int) ((semilla >>> 33) % (vx1 - vx0 - 12));
            int y = y0 + 2 + (int) ((semilla >>> 20) % (y1 - y0 - 4));
            // The dots fall into seven groups by i%7, each passing a different value from 2200 to
            // 4060 to Valor.latido, so they do not pulse in unison.
            float a = 0.15f + 0.45f * Valor.latido(2200 + (i % 7) * 310);
            Pintar.rect(g, x, y, x + 1, y + 1, Pintar.alfa(0xFF8A63D2, a));
        }
        Pintar.rect(g, vx0 + 3, y1, vx1 - 3, y1 + 1, Pintar.alfa(0xFF8A63D2, 0.6f));

        Pintar.icono(g, Icono.MENU_ESTILO, vx0 + 62, y0 + 4, 1);
        Pintar.texto(g, "§lESTILO", vx0 + 82, y0 + 8, 0xFFFFFFFF);
        Pintar.texto(g, "Los cosméticos de la pista premium del pase",
                vx0 + 82 + Pintar.ancho("§lESTILO") + 10, y0 + 8, 0xFF77777E);
        // La ficha del nivel a la derecha.
        String nivel = "Nivel " + d.nivel + (d.premium ? " · premium" : "");
        // Right-aligned 30 px from the edge, leaving room for the close button at vx1-24.
        int fx = vx1 - 30 - Pintar.anchoFicha(nivel);
        Pintar.ficha(g, d.premium ? Icono.BOLETO : Icono.ESTRELLA, nivel, fx, y0 + 3, 0xFFE3AC44);
    }

    // ─── los cuatro mundos ───────────────────────────────────────────────────

    private void clases(GuiGraphics g, int mx, int my) {
        var clases = DatosEstilo.Clase.values();
        for (int i = 0; i < clases.length; i++) {
            var c = clases[i];
            int y = yClase(i);
            boolean sel = c == clase;
            boolean encima = mx >= lx0 && mx < lx1 && my >= y && my < y + ALTO_CLASE;
            // Selection wins over hover; an unselected tile under the cursor gets a slight
            // lightening.
            int fondo = sel ? Pintar.mezclar(0xFF26252C, 0xFF8A63D2, 0.16f)
                    : encima ? Pintar.mezclar(0xFF26252C, 0xFFFFFFFF, 0.05f) : 0xFF26252C;
            Pintar.bisel(g, lx0, y, lx1, y + ALTO_CLASE, fondo,
                    0xFF36353E, 0xFF151419, 0xFF0A090D);
            if (sel) Pintar.rect(g, lx0 + 1, y + 1, lx0 + 4, y + ALTO_CLASE - 1, 0xFF8A63D2);

            // El ítem puesto, o el icono de la clase, apagado, si no hay nada.
            String puesto = d.puestos.get(c);
            var ep = puesto == null ? null : d.cosa(puesto);
            Pintar.hundido(g, lx0 + 6, y + 6, lx0 + 26, y + 26, 0xFF17161B);
            // With nothing worn the class icon is drawn at half strength; a worn item shows its
            // own icon at full strength.
            Pintar.icono(g, ep != null ? ep.icono() : c.icono, lx0 + 8, y + 8, 1,
                    ep != null ? 1 : 0.5f, 1);
            String nom = c == DatosEstilo.Clase.EFECTO ? "Efecto" : c.nombre;
            Pintar.texto(g, "§l" + nom, lx0 + 31, y + 7, sel ? 0xFFFFFFFF : 0xFFB9BABD);
            // Shows the owned count over the class total, taken from tuyosDe and de.
            Pintar.derecha(g, d.tuyosDe(c) + "/" + d.de(c).size(), lx1 - 6, y + 7, 0xFF77777E);
            // Qué tienes puesto en este mundo.
            if (ep == null)
                Pintar.texto(g, "Nada puesto", lx0 + 31, y + 19, 0xFF77777E);
            else Pintar.texto(g, recortar(ep.corto(), lx1 - lx0 - 37), lx0 + 31, y + 19, 0xFFE3AC44);
            // Y cuándo se ve: la palabra de cada mundo.
            String que = switch (c) {
                case ESTELA -> "Detrás de tus pasos";
                case EFECTO -> "Al vencer monstruos";
                case MASCOTA -> "Te acompaña";
                case NOMBRE -> "Chat, Tab y cabeza";
            };
            Pintar.texto(g, recortar(que, lx1 - lx0 - 14), lx0 + 7, y + 36,
                    Pintar.alfa(0xFF77777E, 0.8f), false);
        }
    }

    /** El interruptor para ver o no las estelas y mascotas de los demás. */
    private void otros(GuiGraphics g, int mx, int my) {
        int y1 = vy1 - 10, y0 = y1 - ALTO_OTROS;
        // Skipped when its top would overlap the class tiles: yClase(4) is cy0+216, so the bottom
        // margin must leave at least ALTO_OTROS below that.
        if (y0 < yClase(DatosEstilo.Clase.values().length)) return;     // no entra: se calla
        boolean encima = mx >= lx0 && mx < lx1 && my >= y0 && my < y1;
        Pintar.bisel(g, lx0, y0, lx1, y1, encima ? Pintar.mezclar(0xFF26252C, 0xFFFFFFFF, 0.05f)
                        : 0xFF26252C, 0xFF36353E, 0xFF151419, 0xFF0A090D);
        Pintar.texto(g, "§lLos demás", lx0 + 7, y0 + 8, 0xFFFFFFFF);
        Pintar.texto(g, recortar(d.otros ? "Ves sus estelas" : "No ves sus estelas",
                lx1 - lx0 - 14), lx0 + 7, y0 + 20, d.otros ? 0xFFB9BABD : 0xFF77777E);
        Pintar.texto(g, recortar("y mascotas · clic", lx1 - lx0 - 14), lx0 + 7, y0 + 31,
                Pintar.alfa(0xFF77777E, 0.8f), false);
        // El interruptor: la perilla va a la derecha, en verde, si ves a los demás.
        int sw = 22, sx = lx1 - 7 - sw, sy = y0 + 7;
        Pintar.hundido(g, sx, sy, sx + sw, sy + 10, d.otros ? 0xFF1D4D13 : 0xFF17161B);
        // The knob sits at the right end, in green, when others are shown, and at the left end
        // otherwise.
        int kx = d.otros ? sx + sw - 10 : sx;
        Pintar.bisel(g, kx, sy, kx + 10, sy + 10, d.otros ? 0xFF3C8527 : 0xFF4A4A50,
                d.otros ? 0xFF6CC349 : 0xFF58585A, 0xFF0A090D, 0xFF0A090D);
    }

    // ─── la vitrina ──────────────────────────────────────────────────────────

    private void vitrina(GuiGraphics g, int mx, int my, float pt) {
        Pintar.hundido(g, sx0, cy0, sx1, sy1, 0xFF121117);
        var c = elegido();
        int luz = c == null ? 0xFF8A63D2 : luz(c);
        // Un resplandor arriba, con la luz de lo elegido.
        Pintar.degradado(g, sx0 + 2, cy0 + 2, sx1 - 2, cy0 + (sy1 - cy0) * 2 / 3,
                Pintar.alfa(luz, 0.14f), 0);
        // Estrellas que laten, siempre en los mismos lugares.
        long semilla = 19;
        for (int i = 0; i < 30; i++) {
            semilla = semilla * 6364136223846793005L + 1442695040888963407L;
            int x = sx0 + 4 + (int) ((semilla >>> 33) % (sx1 - sx0 - 8));
            // Stars only fill the top half of the showcase, above the scene.
            int y = cy0 + 4 + (int) ((semilla >>> 20) % ((sy1 - cy0) / 2));
            float b = 0.08f + 0.18f * Valor.latido(2600 + i * 170);
            Pintar.rect(g, x, y, x + 1, y + 1, Pintar.alfa(0xFFFFFFFF, b));
        }

        // La escena, a la escala que quepa y con el giro arrastrado.
        int h = sy1 - cy0;
        // Uses the smaller of the two fits: with h 300 and a width of 400, that is min(94.67,
        // 95.24), so height decides.
        float esc = Math.min((h - 16) / 3.0f, (sx1 - sx0) / 4.2f);
        escena.dibujar(g, sx0 + 2, cy0 + 2, sx1 - 2, sy1 - 2, esc, giro, -12f, pt);

        // "ASÍ TE VES" when nothing is chosen or the choice is already worn in its class;
        // otherwise it previews a change.
        boolean yaTuyo = c == null || c.id().equals(d.puestos.get(c.clase()));
        Pintar.texto(g, yaTuyo ? "ASÍ TE VES" : "ASÍ TE VERÍAS", sx0 + 7, cy0 + 7, 0xFF77777E);
        boolean encima = mx >= sx0 && mx < sx1 && my >= cy0 && my < sy1;
        Pintar.derecha(g, "Arrastra para girar", sx1 - 7, cy0 + 7,
                Pintar.alfa(0xFF77777E, girando ? 0.3f : encima ? 1 : 0.6f));

        // The name class also shows a sample chat line using the player's name painted as the
        // chosen item paints it.
        if (clase == DatosEstilo.Clase.NOMBRE) {
            String linea = jugador();
            var seq = pintado(c, linea, sx0 + 8, false);
            int ty = sy1 - 22;
            // Una línea de chat de muestra, sobre un fondo oscuro.
            Pintar.rect(g, sx0 + 4, ty - 3,
                    sx0 + 12 + Pintar.fuente().m_92724_(seq) + Pintar.ancho("§7: ¡hola a todos!"), ty + 10, 0x60000000);
            Pintar.texto(g, seq, sx0 + 8, ty, 0xFFFFFFFF);
            Pintar.texto(g, "§7: ¡hola a todos!", sx0 + 8 + Pintar.fuente().m_92724_(seq), ty, 0xFFFFFFFF);
        } else if (clase == DatosEstilo.Clase.EFECTO && c != null) {
            Pintar.texto(g, "Al derrotar a un monstruo", sx0 + 7, sy1 - 22,
                    Pintar.alfa(0xFF77777E, 0.8f));
        }
    }

    /** El color de la luz de la vitrina para cada cosa. */
    private static int luz(DatosEstilo.Cosa c) {
        // El nombre toma el color del medio de los suyos.
        if (c.clase() == DatosEstilo.Clase.NOMBRE) return DatosEstilo.colores(c.id())[DatosEstilo.colores(c.id()).length / 2] | 0xFF000000;
        // Names light the showcase with the middle entry of their colours, forced fully opaque by
        // the OR; other items map by id, and unlisted ids get the default purple.
        return switch (c.id()) {
            case "estela-brasas", "efecto-supernova", "mascota-dragon" -> 0xFFD1483A;
            case "estela-estrellas", "estela-notas", "efecto-chispa", "mascota-estrella" -> 0xFFE3AC44;
            case "estela-corazones" -> 0xFFE86AA6;
            case "mascota-slime", "mascota-luciernaga" -> 0xFF3FA34D;
            case "estela-copos", "estela-alma", "efecto-rayo", "mascota-espectro" -> 0xFF38B6C4;
            default -> 0xFF8A63D2;
        };
    }

    /** El nombre, pintado como lo pone esta cosa: animado o parejo. */
    private static FormattedCharSequence pintado(DatosEstilo.Cosa c, String linea, float x, boolean negrita) {
        String id = c == null ? null : c.id();
        // Only name items get special paint: animated ones go through NombrePintado.onda with a
        // flag for "nombre-supernova", and the rest use their fixed colours.
        if (id != null && c.clase() == DatosEstilo.Clase.NOMBRE) {
            return DatosEstilo.animado(id)
                    ? NombrePintado.onda(linea, id.equals("nombre-supernova"), x,
                            Minecraft.m_91087_().m_91268_().m_85445_(), negrita)
                    : NombrePintado.de(linea, DatosEstilo.colores(id), false, negrita);
        }
        // Anything else, including a null item, comes out as plain text, bold only on request.
        return FormattedCharSequence.m_13714_(linea,
                Style.f_131099_.m_131136_(negrita));
    }

    // ─── la ficha de lo elegido, y su botón ──────────────────────────────────

    private void ficha(GuiGraphics g) {
        // The card fills the space reserved in armar, ALTO_FICHA px tall from sy1+6 down to
        // vy1-10.
        int y0 = sy1 + 6, y1 = vy1 - 10;
        Pintar.panel(g, sx0, y0, sx1, y1);
        var c = elegido();
        if (c == null) {
            Pintar.centrado(g, "Elige algo de la lista", (sx0 + sx1) / 2, (y0 + y1) / 2 - 4, 0xFF77777E);
            return;
        }
        // Icon on the left, title and state line to its right at tx, and the description below
        // spanning the full inner width.
        int x0 = sx0 + 8, x1 = sx1 - 8, y = y0 + 7;
        Pintar.hundido(g, x0, y, x0 + 20, y + 20, 0xFF17161B);
        Pintar.icono(g, c.icono(), x0 + 2, y + 2, 1);
        int tx = x0 + 26;
        // Los nombres se muestran con su pintura.
        if (c.clase() == DatosEstilo.Clase.NOMBRE) Pintar.texto(g, pintado(c, c.corto(), tx, true), tx, y + 1, 0xFFFFFFFF);
        else Pintar.texto(g, recortar("§l" + c.corto(), x1 - tx), tx, y + 1, 0xFFFFFFFF);

        var e = d.estado(c);
        String situacion = switch (e) {
            case PUESTO -> "§6Lo tienes puesto";
            case TUYO -> "§a" + c.clase().tuyo() + "§7 · del nivel " + c.nivel() + " del pase";
            case RECLAMAR -> "§6Nivel " + c.nivel() + " alcanzado§7: reclámalo en el pase";
            case FALTA_NIVEL -> "Pista premium, nivel " + c.nivel() + " · vas en el " + d.nivel;
            case SIN_PREMIUM -> "Pista premium del pase, nivel " + c.nivel();
        };
        Pintar.texto(g, recortar(situacion, x1 - tx), tx, y + 12, 0xFF77777E);
        if (e == DatosEstilo.Estado.FALTA_NIVEL || e == DatosEstilo.Estado.SIN_PREMIUM)
            Pintar.icono(g, Icono.CANDADO, x0 + 13, y + 13, 1);

        // La descripción, en los renglones que quepan.
        String que = DatosEstilo.descripcion(c.id());
        var font = Pintar.fuente();
        var partes = font.m_92923_(Component.m_237113_(que), x1 - x0);
        // Counts the 10 px lines that fit between the text start and 4 px above the bottom; with
        // the card 62 px tall that is (58-33)/10, which is 2 lines, and extra wrapped lines are
        // dropped.
        int hasta = y1 - 4, renglones = Math.max(0, (hasta - (y + 26)) / 10);
        for (int i = 0; i < Math.min(renglones, partes.size()); i++)
            Pintar.texto(g, partes.get(i), x0, y + 26 + i * 10, 0xFFB9BABD, false);
    }

    private static String jugador() {
        var mc = Minecraft.m_91087_();
        // Falls back to "Tú" when no player exists, so the preview still works.
        return mc.f_91074_ == null ? "Tú" : mc.f_91074_.m_36316_().getName();
    }

    private static String recortar(String s, int ancho) {
        // Removes one character at a time until the text plus "…" fits, then trims trailing
        // spaces; an empty result still gives "…".
        if (Pintar.ancho(s) <= ancho) return s;
        while (!s.isEmpty() && Pintar.ancho(s + "…") > ancho) s = s.substring(0, s.length() - 1);
        return s.stripTrailing() + "…";
    }

    // ─── la lista: el rollo del catálogo, más el filete que parte los grupos ─

    private final class Cosas extends Lista {
        /**
         * The list uses the same colour as the fade-in overlay drawn in encima, so the overlay
         * blends into it.
         */
        Cosas(int x, int y, int ancho, int vista) {
            super(x, y, ancho, vista, false);
            fondo = 0xFF1C1B21;
            paso = 48;
        }

        /**
         * Reads the outer field so the scroll extent always matches the last armarFilas.
         */
        @Override protected int largo() { return largo; }

        @Override
        protected void contenido(GuiGraphics g, int mx, int my, float pt) {
            int w = grueso();
            for (var f : filas) {
                // Rows wholly above or below the visible slice are skipped; coordinates are in
                // content space, starting at 0.
                if (f.y + FILA < corrido() || f.y > corrido() + vista()) continue;
                if (f.c == null) {
                    Pintar.texto(g, "§l" + f.titulo, 2, f.y + 6, 0xFFB9BABD);
                    // The rule starts 8 px after the bold header text and runs to the right edge.
                    int t0 = Pintar.ancho("§l" + f.titulo) + 8;
                    Pintar.rect(g, t0, f.y + 10, w - 2, f.y + 11, 0xFF3A3644);
                    continue;
                }
                // The hover band stops 2 px short of the next row, matching the gap that clic
                // ignores.
                fila(g, f, w, mx >= 0 && mx < w && my >= f.y && my < f.y + FILA - 2);
            }
        }

        private void fila(GuiGraphics g, Fila f, int w, boolean encima) {
            var c = f.c;
            int y = f.y, y1 = y + FILA - 2;
            boolean sel = c.id().equals(elegido);
            var e = d.estado(c);
            // Locked items dim their icon and text, and names are then shown without their paint.
            boolean bloqueado = e == DatosEstilo.Estado.FALTA_NIVEL || e == DatosEstilo.Estado.SIN_PREMIUM;
            int fondo = sel ? Pintar.mezclar(0xFF26252C, 0xFF8A63D2, 0.16f)
                    : encima ? Pintar.mezclar(0xFF26252C, 0xFFFFFFFF, 0.05f) : 0xFF26252C;
            Pintar.bisel(g, 0, y, w, y1, fondo, 0xFF36353E, 0xFF151419, 0xFF0A090D);
            if (sel) Pintar.marco(g, 0, y, w, y1, 0xFF8A63D2);
            // La casilla del ítem.
            Pintar.hundido(g, 2, y + 1, 22, y1 - 1, 0xFF17161B);
            Pintar.icono(g, c.icono(), 4, y + 3, 1, bloqueado ? 0.45f : 1, 1);

            // La marca de la derecha, según el estado.
            int der = w - 6, ancho = switch (e) {
                // Each branch draws its right label and yields its width, which is subtracted from
                // the space left for the item name.
                case PUESTO -> { Pintar.derecha(g, "§lEn uso", der, y + 7, 0xFFE3AC44);
                        yield Pintar.ancho("§lEn uso"); }
                case RECLAMAR -> { Pintar.derecha(g, "En el pase", der, y + 7, 0xFFE3AC44);
                        yield Pintar.ancho("En el pase"); }
                case FALTA_NIVEL, SIN_PREMIUM -> {
                    String n = "Nv " + c.nivel();
                    Pintar.derecha(g, n, der, y + 7, 0xFF77777E);
                    Pintar.icono(g, Icono.CANDADO, der - Pintar.ancho(n) - 10, y + 7, 1);
                    yield Pintar.ancho(n) + 12;
                }
                default -> 0;
            };
            // The text starts at x 28, so its room is what is left between x 28 and the right
            // label, minus 8 px of gap.
            String txt = recortar(c.corto(), der - ancho - 8 - 28);
            // Los nombres que no están bloqueados se muestran con su pintura.
            if (c.clase() == DatosEstilo.Clase.NOMBRE && !bloqueado) {
                // Rows use the colours after NombrePintado.legibles, while the detail card paints
                // with the raw colours.
                var seq = DatosEstilo.animado(c.id())
                        ? NombrePintado.onda(txt, c.id().equals("nombre-supernova"), m_252754_() + 28,
                                Minecraft.m_91087_().m_91268_().m_85445_(), false)
                        : NombrePintado.de(txt, NombrePintado.legibles(DatosEstilo.colores(c.id())), false, false);
                Pintar.texto(g, seq, 28, y + 7, 0xFFFFFFFF);
            } else Pintar.texto(g, txt, 28, y + 7, bloqueado ? 0xFF77777E : 0xFFFFFFFF);
        }

        @Override
        protected void clic(double mx, double my, int boton) {
            for (var f : filas) {
                // Header rows and the 2 px gaps do nothing; a click on an item selects it with
                // sound.
                if (f.c != null && my >= f.y && my < f.y + FILA - 2) {
                    elegir(f.c.id(), true);
                    return;
                }
            }
        }
    }

    // ─── ganchos de las pruebas ──────────────────────────────────────────────

    boolean dePrueba() { return d.prueba; }

    void pruebaClase(String clave) {
        elegirClase(DatosEstilo.Clase.porClave(clave));
        // Skips the fade so tests see the list at once.
        cambio.poner(1);                 // sin la rampa del cambio
    }

    void pruebaElegir(String id) { elegir(id, false); mostrarElegido(); }

    void pruebaGiro(float g) { giro = g; }

    /**
     * Returns the button that has f_93624_ set, checking green, then gold, and falling back to
     * grey.
     */
    Boton pruebaBoton() { return verde.f_93624_ ? verde : oro.f_93624_ ? oro : gris; }

    void pruebaOtros() { verOtros(); }
}
