/*
 * Builds the mount stable screen, which has three columns: mount classes, the mounts of the active
 * class, and a showcase with the model, one action button and an info card underneath. armar
 * computes the geometry, creates the buttons and settles which mount is highlighted, then calls
 * actualizar. Key presses, clicks and server replies change the fields clase, elegida and d, and
 * each change goes back through actualizar so the single visible button matches the highlighted
 * mount's state. Painting reads the same fields every frame, and encima paints over the widgets.
 * In test mode (d.prueba) nothing is sent to the server and the other screens open with their test
 * data.
 */
package com.belrebex.mod.cliente;

import com.mojang.blaze3d.vertex.PoseStack;
import com.belrebex.mod.cliente.interfaz.Boton;
import com.belrebex.mod.cliente.interfaz.Icono;
import com.belrebex.mod.cliente.interfaz.PantallaOhm;
import com.belrebex.mod.cliente.interfaz.Pintar;
import com.belrebex.mod.cliente.interfaz.Valor;

import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

import org.lwjgl.glfw.GLFW;

/**
 * El Establo: la colección de tu montura.
 */
final class PantallaEstablo extends PantallaOhm {

    /** Lo que mandó el servidor, o los datos de prueba. */
    private DatosEstablo d;

    /**
     * clase is the class whose list and showcase are on screen; elegida is the id of the
     * highlighted row, which is not necessarily the mount the player actually uses.
     */
    private TipoMontura.Clase clase;
    private String elegida;

    /**
     * All three buttons share one rectangle, and actualizar makes at most one of them visible at a
     * time.
     */
    private Boton verde, gris, oro;

    /** El modelo de la montura elegida. */
    private final EscenaEstablo escena = new EscenaEstablo();

    /** Suaviza el reemplazo de la lista al cambiar de clase. */
    private final Valor cambio = new Valor(1f, 9f);

    /** Hacia dónde mira; se cambia arrastrando. */
    private float giro = 142f;
    /**
     * True from a left press inside the showcase until the next release; while it is set, drags
     * turn the model instead of reaching the widgets.
     */
    private boolean girando;

    /** El aviso que aparece sobre la vitrina. */
    private String aviso;
    /**
     * avisoMal switches the notice to its failure colours; avisoDesde is the moment the notice
     * appeared and drives both its fade and its expiry after 3000 ms.
     */
    private boolean avisoMal;
    private long avisoDesde;

    /** Cuándo se pidió elegir al servidor; 0 cuando ya contestó. */
    private long esperandoDesde;

    // Geometría del campo, calculada al armar
    private int lx0, lx1, mx0, mx1, sx0, sx1;
    /**
     * Columns: l* is the class column, m* the mount list and s* the showcase. cy0 is the top of
     * all three, and sy1 is the showcase bottom, which sits above the info card.
     */
    private int sy1, cy0;

    /**
     * yClase steps by 50 and yFila by 44, so these heights leave a 4 px gap between cells.
     */
    private static final int ALTO_CLASE = 46;
    private static final int ALTO_FILA = 40;
    private static final int ALTO_FICHA = 64;

    /**
     * A null class falls back to TIERRA, so clase is never null afterwards.
     */
    PantallaEstablo(DatosEstablo d, TipoMontura.Clase clase) {
        super(Component.m_237113_("Establo"));
        this.d = d;
        this.clase = clase == null ? TipoMontura.Clase.TIERRA : clase;
    }

    @Override
    protected void armar() {
        // Example with an 854x480 screen: ancho = min(838, 780) = 780 and alto = min(464, 400) =
        // 400, so the window is centred with vx0 = 37 and vy0 = 40.
        int ancho = Math.min(f_96543_ - 16, 780);
        int alto = Math.min(f_96544_ - 16, 400);
        vx0 = (f_96543_ - ancho) / 2;
        vy0 = (f_96544_ - alto) / 2;
        vx1 = vx0 + ancho;
        vy1 = vy0 + alto;

        // At 740 px and above the class and list columns are wider. With ancho 780 this gives lx1
        // = vx0+168, mx0 = vx0+176, mx1 = vx0+362 and sx0 = vx0+370, and the showcase takes the
        // rest up to vx1-10.
        boolean grande = ancho >= 740;
        lx0 = vx0 + 10;
        lx1 = vx0 + (grande ? 168 : 146);
        mx0 = lx1 + 8;
        mx1 = mx0 + (grande ? 186 : 160);
        sx0 = mx1 + 8;
        sx1 = vx1 - 10;

        cy0 = vy0 + 33;
        // This leaves room below the showcase for the 64 px info card, a 6 px gap and the 10 px
        // margin, so sy1 = vy1-80.
        sy1 = vy1 - 10 - ALTO_FICHA - 6;

        // Cerrar
        m_142416_(new Boton(vx1 - 24, vy0 + 7, 16, 16, "x", Boton.Estilo.CONTORNO, this::m_7379_));
        m_142416_(new Boton(vx0 + 8, vy0 + 6, 46, 18, "‹ Menú", Boton.Estilo.CONTORNO, this::alMenu));

        // Las tres acciones ocupan el mismo sitio: sale la que toca.
        int bw = 136;
        // The shared button slot sits 8 px in from the showcase's bottom-right corner: x = sx1-144
        // and y = sy1-28.
        int bx = sx1 - 8 - bw;
        int by = sy1 - 8 - 20;
        verde = m_142416_(new Boton(bx, by, bw, 20, "Elegirla", Boton.Estilo.VERDE, this::elegirla));
        gris  = m_142416_(new Boton(bx, by, bw, 20, "", Boton.Estilo.GRIS, this::alArbol));
        oro   = m_142416_(new Boton(bx, by, bw, 20, "", Boton.Estilo.ORO, this::alPase));

        // Si la marcada no es de esta clase, se toma la que usa el jugador en ella.
        if (elegida == null || TipoMontura.porId(elegida) == null || TipoMontura.porId(elegida).clase != clase) {
            elegida = d.elegida(clase);
        }

        // This must run after the buttons exist, because actualizar writes to all three.
        actualizar();
    }

    private java.util.List<TipoMontura> monturas() {
        return DatosEstablo.de(clase);
    }

    private TipoMontura elegida() {
        return elegida == null ? null : TipoMontura.porId(elegida);
    }

    // --- Acciones ---

    private void elegirClase(TipoMontura.Clase c) {
        // Picking the same class again does nothing, so the fade and the sound do not replay.
        if (c == clase) return;
        clase = c;
        // This restarts cambio from 0 toward 1. While it is below 1, encima paints a veil over the
        // list column.
        cambio.poner(0f); cambio.ir(1f);
        elegida = d.elegida(c);
        sonido(1.9f, 0.2f);
        actualizar();
    }

    private void elegirFila(String id) {
        // A null id, or the row that is already highlighted, is ignored.
        if (id == null || id.equals(elegida)) return;
        elegida = id;
        sonido(1.9f, 0.2f);
        actualizar();
    }

    private void actualizar() {
        // Hiding all three first guarantees that only the button picked below stays visible.
        verde.f_93624_ = false;
        gris.f_93624_ = false;
        oro.f_93624_ = false;

        TipoMontura t = elegida();
        escena.poner(t);
        // With no highlighted mount, the scene gets null and no button shows.
        if (t == null) return;

        // The state decides the button: an owned mount gets "choose", one offered by the pass gets
        // the pass button with its level, one that is closed gets the tree button, and the mount
        // in use gets a disabled label.
        switch (d.estado(t)) {
            case TUYA -> {
                verde.f_93624_ = true;
            }
            case EN_EL_PASE -> {
                oro.f_93624_ = true;
                oro.texto("Ver en el pase · nivel " + d.nivelDe(t));
            }
            case CERRADA -> {
                gris.f_93624_ = true;
                // The grey button is active only for CERRADA. For ELEGIDA it stays inactive, so
                // clicks do nothing and Enter skips it.
                gris.f_93623_ = true;
                gris.texto("Ver el Árbol de Ohm");
            }
            case ELEGIDA -> {
                gris.f_93624_ = true;
                gris.f_93623_ = false;
                gris.texto("La que usas");
            }
        }
    }

    private void elegirla() {
        TipoMontura t = elegida();
        // Only an owned mount that is not already in use can be chosen, which also protects
        // against stale key presses.
        if (t == null || d.estado(t) != DatosEstablo.Estado.TUYA) return;
        // In test mode the choice is written straight into d.elegidas and shown at once, with no
        // round trip.
        if (d.prueba) {
            // En prueba no hay servidor: la elección se guarda aquí mismo.
            d.elegidas.put(t.clase, t.id);
            sonido(1.2f, 0.5f);
            avisar("Elegiste " + t.nombre + " para " + t.clase.nombre.toLowerCase() + " (prueba)");
            actualizar();
            return;
        }
        // No se repite el pedido mientras se espera la respuesta, hasta 3 s.
        long ahora = Util.m_137550_();
        // esperandoDesde starts at 0, so the first request always goes out. Example: after a send
        // at t, a second press at t+2000 is dropped, and one at t+3001 sends again.
        if (ahora - esperandoDesde > 3000L) {
            esperandoDesde = ahora;
            CanalMonturas.enviar("elegir " + t.id);
        }
    }

    private void alPase() {
        var mc = Minecraft.m_91087_();
        // In test mode this opens the pass screen locally with premium test data. Otherwise it
        // closes this screen and, when a player exists, sends the command "pase".
        if (d.prueba) {
            mc.m_91152_(new PantallaPase(DatosPase.prueba("premium"), ""));
        } else {
            mc.m_91152_(null);
            if (mc.f_91074_ != null) mc.f_91074_.f_108617_.m_246623_("pase");
        }
    }

    boolean dePrueba() {
        return d.prueba;
    }

    /** Recoge los datos nuevos que mandó el servidor. */
    void refrescar(DatosEstablo nuevo) {
        // New data replaces the old while elegida is kept, and the button is re-picked because the
        // mount's state may have changed.
        d = nuevo;
        actualizar();
    }

    /** La respuesta del servidor al pedido de elegir: suena y se avisa. */
    void resultado(boolean ok, String texto) {
        // Zero clears the wait, so the next request is sent immediately.
        esperandoDesde = 0L;
        var mc = Minecraft.m_91087_();
        mc.m_91106_().m_120367_(ok
                ? SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.get(), 1.2f, 0.5f)
                : SimpleSoundInstance.m_119755_(SoundEvents.f_12507_, 1.0f, 0.6f));
        avisar(texto);
        // This must come after avisar, which resets avisoMal to false.
        avisoMal = !ok;
    }

    private void alArbol() {
        var mc = Minecraft.m_91087_();
        // Test mode opens the tree locally; otherwise the screen closes and the command "arbol" is
        // sent.
        if (d.prueba) {
            mc.m_91152_(new PantallaArbol(DatosArbol.prueba()));
        } else {
            mc.m_91152_(null);
            if (mc.f_91074_ != null) mc.f_91074_.f_108617_.m_246623_("arbol");
        }
    }

    private void alMenu() {
        var mc = Minecraft.m_91087_();
        if (d.prueba) {
            mc.m_91152_(new PantallaMenu(DatosMenu.prueba()));
        } else {
            // The menu opens at once with whatever data CanalMenu already holds, and then fresh
            // data is requested.
            mc.m_91152_(new PantallaMenu(CanalMenu.datos()));
            CanalMenu.pedir();
        }
    }

    private void avisar(String mensaje) {
        aviso = mensaje;
        avisoMal = false;
        // Restarting avisoDesde makes a new notice replace any running one, with a full 3000 ms
        // ahead of it.
        avisoDesde = Util.m_137550_();
    }

    private static void sonido(float tono, float volumen) {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.get(), tono, volumen));
    }

    // --- Teclado ---

    @Override
    public boolean m_7933_(int tecla, int scan, int mods) {
        // When lista() is false every key is swallowed, including the ones the parent class would
        // handle.
        if (!lista()) return true;

        if (Teclas.MENU.m_90832_(tecla, scan)) { alMenu(); return true; }

        TipoMontura.Clase[] clases = TipoMontura.Clase.values();

        // 1, 2, 3...: las clases, en el orden en que se ven.
        int i = tecla - GLFW.GLFW_KEY_1;
        if (i >= 0 && i < clases.length) { elegirClase(clases[i]); return true; }

        if (tecla == GLFW.GLFW_KEY_LEFT || tecla == GLFW.GLFW_KEY_RIGHT || tecla == GLFW.GLFW_KEY_TAB) {
            boolean atras = tecla == GLFW.GLFW_KEY_LEFT || (tecla == GLFW.GLFW_KEY_TAB && m_96638_());
            // The classes wrap around. Left or Shift+Tab from TIERRA (ordinal 0) gives (0+3)%4 =
            // 3, the last class, and Right from the last gives (3+1)%4 = 0.
            elegirClase(clases[(clase.ordinal() + (atras ? clases.length - 1 : 1)) % clases.length]);
            return true;
        }
        if (tecla == GLFW.GLFW_KEY_DOWN || tecla == GLFW.GLFW_KEY_UP) {
            var ms = monturas();
            int pos = 0;
            // If the highlight is not in the list, pos stays 0, so Down then lands on the second
            // row.
            for (int k = 0; k < ms.size(); k++) if (ms.get(k).id.equals(elegida)) pos = k;
            // The clamp stops the selection at either end. With an empty list it yields 0, but the
            // isEmpty check keeps get from being called.
            pos = Math.max(0, Math.min(ms.size() - 1, pos + (tecla == GLFW.GLFW_KEY_DOWN ? 1 : -1)));
            if (!ms.isEmpty()) elegirFila(ms.get(pos).id);
            return true;
        }
        if (tecla == GLFW.GLFW_KEY_ENTER || tecla == GLFW.GLFW_KEY_KP_ENTER) {
            // Enter presses the first button in the order green, grey, gold that is both visible
            // and active, so the disabled "La que usas" label is never triggered.
            for (Boton b : new Boton[] { verde, gris, oro }) {
                if (b.f_93624_ && b.f_93623_) { b.m_5691_(); break; }
            }
            return true;
        }
        return super.m_7933_(tecla, scan, mods);
    }

    // --- Ratón ---

    @Override
    public boolean m_6375_(double mx, double my, int boton) {
        // Only the left button reaches these hit tests; other buttons and a false lista() go
        // straight to the parent class.
        if (lista() && boton == 0) {
            // Clases
            if (mx >= lx0 && mx < lx1) {
                TipoMontura.Clase[] clases = TipoMontura.Clase.values();
                for (int i = 0; i < clases.length; i++) {
                    int y = yClase(i);
                    if (my >= y && my < y + ALTO_CLASE) {
                        elegirClase(clases[i]);
                        return true;
                    }
                }
            }
            // Monturas de la clase
            if (mx >= mx0 && mx < mx1) {
                var ms = monturas();
                for (int i = 0; i < ms.size(); i++) {
                    int y = yFila(i);
                    if (my >= y && my < y + ALTO_FILA) {
                        elegirFila(ms.get(i).id);
                        return true;
                    }
                }
            }
            // Arrastrar para girarla. Pero no donde está el botón que manda, para no
            // comerse los clics.
            if (mx >= sx0 && mx < sx1 && my >= cy0 && my < sy1 && !sobreBoton(mx, my)) {
                girando = true;
                return true;
            }
        }
        return super.m_6375_(mx, my, boton);
    }

    private boolean sobreBoton(double mx, double my) {
        for (Boton b : new Boton[] { verde, gris, oro }) {
            // Hidden buttons do not count, even though all three occupy the same rectangle.
            if (b.f_93624_ && b.m_5953_(mx, my)) return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mx, double my, int boton, double dx, double dy) {
        if (girando) {
            // Each pixel of horizontal drag adds 1.6 to giro. Vertical movement is ignored, and
            // giro is not wrapped.
            giro += (float) dx * 1.6f;
            return true;
        }
        return super.m_7979_(mx, my, boton, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int boton) {
        // The release that ends a drag is consumed, so it does not reach the widgets.
        if (girando) { girando = false; return true; }
        return super.m_6348_(mx, my, boton);
    }

    /**
     * Row i starts at cy0 + 50·i. For example, the fourth class starts at cy0+150 and ends at
     * cy0+196.
     */
    private int yClase(int i) { return cy0 + i * 50; }

    /**
     * The 16 px offset leaves room for the class heading that filas draws at cy0+3.
     */
    private int yFila(int i) { return cy0 + 16 + i * 44; }

    @Override
    public void m_86600_() {
        // Each game tick advances the scene, which animates separately from the frame rate.
        escena.tick();
    }

    // --- Pintar ---

    @Override
    protected void dibujar(GuiGraphics g, int mx, int my, float pt) {
        // Later calls paint over earlier ones, so the window comes first and the info card last.
        Pintar.ventana(g, vx0, vy0, vx1, vy1);
        titulo(g);
        clases(g, mx, my);
        jinete(g);
        filas(g, mx, my);
        vitrina(g, mx, my, pt);
        ficha(g);
        // Los widgets se pintan al salir de aquí. Lo que hubiera que dibujar ENCIMA de
        // ellos va en encima().
    }

    /** Se pinta sobre los widgets: el velo del cambio de clase y el aviso. */
    @Override
    protected void encima(GuiGraphics g, int mx, int my, float pt) {
        float c = cambio.ahora();
        // The veil covers the list column down to the window margin. Its opacity is 1 -
        // Valor.suave(c), so it is fully opaque at c = 0 and gone at c = 1.
        if (c < 1f) Pintar.rect(g, mx0, cy0, mx1, vy1 - 10, Pintar.alfa(0xFF1C1B21, 1f - Valor.suave(c)));

        if (aviso == null) return;
        long vivo = Util.m_137550_() - avisoDesde;
        // Notices expire here, 3000 ms after avisar, and the field is cleared.
        if (vivo > 3000) { aviso = null; return; }
        // The notice fades in over 150 ms and out over the last 400 ms. For example, at 75 ms a =
        // 0.5, from 150 to 2600 ms a = 1, and at 2800 ms a = 0.5.
        float a = Math.min(1f, vivo / 150f) * Math.min(1f, (3000 - vivo) / 400f);
        String s = recortar(aviso, sx1 - sx0 - 30);
        int w = Pintar.ancho(s) + 30;
        int x = (sx0 + sx1 - w) / 2;
        int y = cy0 + 22;
        var pose = g.m_280168_();
        pose.m_85836_();
        // The notice slides up 6 px as it fades in, and z = 450 keeps it above the widgets and the
        // model.
        pose.m_252880_(0, (1f - a) * -6f, 450f);
        Pintar.rect(g, x, y, x + w, y + 20, Pintar.alfa(0xFF0A090D, a));
        Pintar.rect(g, x + 1, y + 1, x + w - 1, y + 19, Pintar.alfa(avisoMal ? Pintar.mezclar(0xFF0A090D, 0xFFD1483A, 0.45f) : 0xFF1D4D13, a));
        Pintar.rect(g, x + 1, y + 1, x + 4, y + 19, Pintar.alfa(avisoMal ? 0xFFD1483A : 0xFF7EFC20, a));
        // Below 5% opacity only the boxes are drawn and the text is skipped.
        if (a > 0.05f) Pintar.texto(g, s, x + 14, y + 6, Pintar.alfa(0xFFFFFFFF, a));
        pose.m_85849_();
    }

    // --- Partes ---

    private void titulo(GuiGraphics g) {
        int y0 = vy0 + 3;
        int y1 = vy0 + 27;
        Pintar.rect(g, vx0 + 3, y0, vx1 - 3, y1, 0xFF131217);
        // A fixed-seed linear congruential generator places the 40 specks at the same spots every
        // frame; only their alpha changes, through Valor.latido.
        long semilla = 41;
        for (int i = 0; i < 40; i++) {
            semilla = semilla * 6364136223846793005L + 1442695040888963407L;
            // The unsigned shift makes the value non-negative, so the remainder always stays
            // inside the title band.
            int x = vx0 + 6 + (int) ((semilla >>> 33) % (vx1 - vx0 - 12));
            int y = y0 + 2 + (int) ((semilla >>> 20) % (y1 - y0 - 4));
            float a = 0.15f + 0.45f * Valor.latido(2200 + (i % 7) * 310);
            Pintar.rect(g, x, y, x + 1, y + 1, Pintar.alfa(0xFFE3AC44, a));
        }
        Pintar.rect(g, vx0 + 3, y1, vx1 - 3, y1 + 1, Pintar.alfa(0xFFE3AC44, 0.6f));

        Pintar.icono(g, Icono.MENU_ESTABLO, vx0 + 62, y0 + 4, 1);
        Pintar.texto(g, "§lESTABLO", vx0 + 82, y0 + 8, 0xFFFFFFFF);
        Pintar.texto(g, "El aspecto se elige; lo que hace, se gana en el Jinete",
                vx0 + 82 + Pintar.ancho("§lESTABLO") + 10, y0 + 8, 0xFF77777E);

        // The badge shows the mount's name if its id is known, the raw id otherwise, and "A pie"
        // when nothing is mounted.
        String montado = d.montado == null ? null : nombre(d.montado);
        String f = montado == null ? "A pie" : "Montado: " + montado;
        // The badge is right-aligned, ending 30 px before the window edge so it clears the close
        // button.
        int x = vx1 - 30 - Pintar.anchoFicha(f);
        Pintar.ficha(g, Icono.MENU_ESTABLO, f, x, y0 + 3, montado == null ? 0xFF77777E : 0xFFE3AC44);
    }

    private static String nombre(String id) {
        TipoMontura t = TipoMontura.porId(id);
        // An unknown id is shown as it is rather than dropped.
        return t == null ? id : t.nombre;
    }

    /** El icono de cada clase. */
    static Icono icono(TipoMontura.Clase c) {
        // The switch has no default, so it must cover every class; adding a class requires a case
        // here and in vitrina.
        return switch (c) {
            case TIERRA -> Icono.MONTURA_TIERRA;
            case NADO -> Icono.MONTURA_NADO;
            case FONDO -> Icono.MONTURA_FONDO;
            case VUELO -> Icono.MONTURA_VUELO;
        };
    }

    /** Las clases, con cuántas tienes, la que usas y si están abiertas. */
    private void clases(GuiGraphics g, int mx, int my) {
        TipoMontura.Clase[] clases = TipoMontura.Clase.values();
        for (int i = 0; i < clases.length; i++) {
            TipoMontura.Clase c = clases[i];
            int y = yClase(i);
            boolean sel = c == clase;
            // A closed class is still drawn and clickable; it is only dimmed, gets a padlock, and
            // shows how it opens.
            boolean abierta = d.abiertas.contains(c);
            boolean encima = mx >= lx0 && mx < lx1 && my >= y && my < y + ALTO_CLASE;

            // The fill colour for the selected class takes priority over the hover colour.
            int fondo = sel ? Pintar.mezclar(0xFF26252C, 0xFFE3AC44, 0.14f)
                    : encima ? Pintar.mezclar(0xFF26252C, 0xFFFFFFFF, 0.05f) : 0xFF26252C;
            Pintar.bisel(g, lx0, y, lx1, y + ALTO_CLASE, fondo, 0xFF36353E, 0xFF151419, 0xFF0A090D);
            if (sel) Pintar.rect(g, lx0 + 1, y + 1, lx0 + 4, y + ALTO_CLASE - 1, 0xFFE3AC44);

            // El icono de la clase, apagado y con candado si está cerrada.
            Pintar.hundido(g, lx0 + 6, y + 6, lx0 + 26, y + 26, 0xFF17161B);
            Pintar.icono(g, icono(c), lx0 + 8, y + 8, 1, abierta ? 1f : 0.45f, 1f);
            if (!abierta) Pintar.icono(g, Icono.CANDADO, lx0 + 19, y + 19, 1);
            Pintar.texto(g, "§l" + c.nombre, lx0 + 31, y + 7, sel ? 0xFFFFFFFF : 0xFFB9BABD);
            // The counter reads owned/total, for example 2/5.
            Pintar.derecha(g, d.tuyasDe(c) + "/" + DatosEstablo.de(c).size(), lx1 - 6, y + 7, 0xFF77777E);

            if (abierta) {
                String e = d.elegida(c);
                if (e != null) {
                    Pintar.texto(g, recortar(nombre(e), lx1 - lx0 - 37), lx0 + 31, y + 19, 0xFFE3AC44);
                } else {
                    // Sin elegida: el nivel más bajo del pase en que sale una.
                    int n = 0;
                    for (TipoMontura t : DatosEstablo.de(c)) {
                        int k = d.nivelDe(t);
                        if (k > 0 && (n == 0 || k < n)) n = k;
                    }
                    Pintar.texto(g, recortar(n > 0 ? "Pase, nivel " + n : "Se gana en el pase", lx1 - lx0 - 37),
                            lx0 + 31, y + 19, 0xFF77777E);
                }
            } else {
                Pintar.texto(g, recortar("Jinete · " + DatosEstablo.abre(c), lx1 - lx0 - 37), lx0 + 31, y + 19, 0xFF77777E);
            }

            // The class description is drawn across the whole cell width, below the name line.
            Pintar.texto(g, recortar(c.que, lx1 - lx0 - 14), lx0 + 7, y + 33, Pintar.alfa(0xFF77777E, 0.8f), false);
        }
    }

    /** Lo que el Jinete ya da, resumido, si cabe bajo las clases. */
    private void jinete(GuiGraphics g) {
        // The summary starts at yClase(4) = cy0+200 and is drawn only if at least 40 px remain.
        // With alto 400 the gap is 400-243 = 157 px, so it shows.
        int y0 = yClase(TipoMontura.Clase.values().length);
        int y1 = vy1 - 10;
        if (y1 - y0 < 40) return;
        Pintar.panel(g, lx0, y0, lx1, y1);
        Pintar.icono(g, Icono.MENU_ARBOL, lx0 + 6, y0 + 5, 1);
        Pintar.texto(g, "§lTu Jinete", lx0 + 26, y0 + 9, 0xFFFFFFFF);

        int y = y0 + 26;
        // Example: 12.5 becomes "12,5" and then "+12,5%", while 10.0 becomes "10,0" and then
        // "+10%". A value of 0 or less shows "de base".
        String vel = d.velocidad > 0 ? "+" + String.format(java.util.Locale.ROOT, "%.1f", d.velocidad).replace('.', ',').replace(",0", "") + "%" : "de base";
        y = dato(g, "Velocidad", vel, y, y1);
        // Flight lists the endurance in seconds only once the flight class is open.
        y = dato(g, "Vuelo", d.abiertas.contains(TipoMontura.Clase.VUELO) ? d.aguante + " s" : "con Alas", y, y1);
        y = dato(g, "Riendas firmes", d.riendas ? "sí" : "no", y, y1);
        dato(g, "Silbido", d.silbido ? "sí" : "no", y, y1);
    }

    private int dato(GuiGraphics g, String que, String cuanto, int y, int y1) {
        // If a line would not fit, y comes back unchanged, so every later call fails the same test
        // and the rest of the summary is dropped.
        if (y + 9 > y1 - 4) return y;
        Pintar.texto(g, que, lx0 + 7, y, 0xFF77777E);
        Pintar.derecha(g, cuanto, lx1 - 7, y, 0xFFB9BABD);
        return y + 12;
    }

    /** Las monturas de la clase activa, con su pase y su estado. */
    private void filas(GuiGraphics g, int mx, int my) {
        // The list is headed by the active class name in upper case.
        Pintar.texto(g, "§l" + clase.nombre.toUpperCase(), mx0 + 2, cy0 + 3, 0xFFB9BABD);

        var ms = monturas();
        for (int i = 0; i < ms.size(); i++) {
            TipoMontura t = ms.get(i);
            int y = yFila(i);
            // The highlighted row is compared by id, so it stays marked even if d is refreshed.
            boolean sel = t.id.equals(elegida);
            boolean encima = mx >= mx0 && mx < mx1 && my >= y && my < y + ALTO_FILA;
            DatosEstablo.Estado e = d.estado(t);

            int fondo = sel ? Pintar.mezclar(0xFF26252C, 0xFFE3AC44, 0.14f)
                    : encima ? Pintar.mezclar(0xFF26252C, 0xFFFFFFFF, 0.05f) : 0xFF26252C;
            Pintar.bisel(g, mx0, y, mx1, y + ALTO_FILA, fondo, 0xFF36353E, 0xFF151419, 0xFF0A090D);
            if (sel) Pintar.rect(g, mx0 + 1, y + 1, mx0 + 4, y + ALTO_FILA - 1, 0xFFE3AC44);

            int tx = mx0 + 9;
            Pintar.texto(g, recortar("§l" + t.nombre, mx1 - tx - 8), tx, y + 7,
                    e == DatosEstablo.Estado.CERRADA ? 0xFF77777E : 0xFFFFFFFF);

            // Sello del pase: premium o gratis.
            boolean premium = d.premium(t);
            String sello = premium ? "Pase premium" : "Pase gratis";
            int sw = Pintar.ancho(sello) + 8;
            Pintar.rect(g, tx, y + 21, tx + sw, y + 32, premium ? Pintar.mezclar(0xFF17161B, 0xFF8A63D2, 0.45f) : Pintar.mezclar(0xFF17161B, 0xFF3FA34D, 0.4f));
            Pintar.texto(g, sello, tx + 4, y + 23, premium ? 0xFFD9C8FF : 0xFFB8F0A8, false);

            // The switch covers every state. Mounts offered by the pass show the level at which
            // they unlock.
            String est = switch (e) {
                case ELEGIDA -> "§6✔ La que usas";
                case TUYA -> "§aTuya";
                case EN_EL_PASE -> "§7Nivel " + d.nivelDe(t);
                case CERRADA -> "§8Cerrada";
            };
            Pintar.derecha(g, est, mx1 - 7, y + 23, 0xFFFFFFFF);
        }

        // Cómo se monta, si cabe debajo de la lista.
        int y = yFila(ms.size());
        // The usage hint appears only if 30 px are left below the last row.
        if (y + 30 < vy1 - 10) {
            String tecla = Teclas.MONTAR.m_90863_().getString().toUpperCase(java.util.Locale.ROOT);
            Pintar.parrafo(g, "Montas con la tecla " + tecla + " (o /montura): va la de la clase que toca donde estás, "
                            + "y cambia sola al entrar al agua, al sumergirte o al despegar con doble salto.",
                    mx0 + 2, y + 6, mx1 - mx0 - 4, Pintar.alfa(0xFF77777E, 0.85f));
        }
    }

    /** El modelo que se puede girar, con la luz de su clase. Si está cerrada, se dice
     *  con qué se abre. */
    private void vitrina(GuiGraphics g, int mx, int my, float pt) {
        Pintar.hundido(g, sx0, cy0, sx1, sy1, 0xFF121117);

        TipoMontura m = elegida();
        int luz = switch (clase) {
            case TIERRA -> 0xFF3FA34D;
            case NADO -> 0xFF38B6C4;
            case FONDO -> 0xFF1F7F8A;
            case VUELO -> 0xFFBFE9FF;
        };
        // The class light fills the upper two thirds of the showcase and fades to transparent.
        Pintar.degradado(g, sx0 + 2, cy0 + 2, sx1 - 2, cy0 + (sy1 - cy0) * 2 / 3, Pintar.alfa(luz, 0.16f), 0);
        // A different seed from the title gives the showcase its own fixed speck pattern.
        long semilla = 23;
        for (int i = 0; i < 30; i++) {
            semilla = semilla * 6364136223846793005L + 1442695040888963407L;
            int x = sx0 + 4 + (int) ((semilla >>> 33) % (sx1 - sx0 - 8));
            int y = cy0 + 4 + (int) ((semilla >>> 20) % ((sy1 - cy0) / 2));
            Pintar.rect(g, x, y, x + 1, y + 1, Pintar.alfa(0xFFFFFFFF, 0.08f + 0.18f * Valor.latido(2600 + i * 170)));
        }
        // Agua, para las clases de nado y de fondo.
        if (clase == TipoMontura.Clase.NADO || clase == TipoMontura.Clase.FONDO) {
            // For the swimming class the water is a 26 px band at the bottom; for the deep class
            // it fills the whole showcase.
            int ya = clase == TipoMontura.Clase.NADO ? sy1 - 26 : cy0 + 2;
            Pintar.degradado(g, sx0 + 2, ya, sx1 - 2, sy1 - 2, Pintar.alfa(0xFF2F6FD0, 0.22f), Pintar.alfa(0xFF123060, 0.4f));
        }

        // El modelo vivo. El giro lo lleva el usuario arrastrando.
        escena.dibujar(g, sx0 + 2, cy0 + 2, sx1 - 2, sy1 - 2, giro, pt);

        // A closed mount gets a banner explaining how it opens, in place of the corner label.
        if (m != null && d.estado(m) == DatosEstablo.Estado.CERRADA) {
            String s = "Se abre con " + DatosEstablo.abre(m.clase) + " (Jinete)";
            int w = Pintar.ancho(s) + 26;
            int x = (sx0 + sx1 - w) / 2;
            int y = cy0 + 10;
            Pintar.rect(g, x, y, x + w, y + 18, 0xC0000000);
            Pintar.icono(g, Icono.CANDADO, x + 6, y + 6, 1);
            Pintar.texto(g, s, x + 18, y + 5, 0xFFE3AC44);
        } else {
            // The corner label reads "LA QUE USAS" only when the highlighted mount is the one the
            // player uses in its class.
            Pintar.texto(g, m != null && m.id.equals(d.elegida(m.clase)) ? "LA QUE USAS" : "ASÍ IRÍAS",
                    sx0 + 7, cy0 + 7, 0xFF77777E);
        }
        boolean encima = mx >= sx0 && mx < sx1 && my >= cy0 && my < sy1;
        // The drag hint is faint while dragging, full when hovered and medium otherwise.
        Pintar.derecha(g, "Arrastra para girar", sx1 - 7, cy0 + 7,
                Pintar.alfa(0xFF77777E, girando ? 0.3f : encima ? 1f : 0.6f));
    }

    private void ficha(GuiGraphics g) {
        // The card fills the space that armar kept below sy1.
        int y0 = sy1 + 6;
        int y1 = vy1 - 10;
        Pintar.panel(g, sx0, y0, sx1, y1);

        TipoMontura t = elegida();
        // With nothing highlighted, the card shows only a centred prompt.
        if (t == null) {
            Pintar.centrado(g, "Elige una montura", (sx0 + sx1) / 2, (y0 + y1) / 2 - 4, 0xFF77777E);
            return;
        }
        int x0 = sx0 + 8;
        int x1 = sx1 - 8;
        int y = y0 + 7;

        Pintar.hundido(g, x0, y, x0 + 20, y + 20, 0xFF17161B);
        Pintar.icono(g, icono(t.clase), x0 + 2, y + 2, 1);
        int tx = x0 + 26;
        Pintar.texto(g, recortar("§l" + t.nombre, x1 - tx), tx, y + 1, 0xFFFFFFFF);
        boolean premium = d.premium(t);
        String linea = (premium ? "§dPase premium" : "§aPase gratis") + "§7, nivel " + d.nivelDe(t)
                + " · " + t.clase.nombre + " · "
                + (d.abiertas.contains(t.clase) ? d.loQueHace(t.clase) : "se abre con " + DatosEstablo.abre(t.clase));
        Pintar.texto(g, recortar(linea, x1 - tx), tx, y + 12, 0xFF77777E);

        java.util.List<FormattedCharSequence> lineas = Pintar.fuente().m_92923_(
                Component.m_237113_(t.texto + (premium ? " Hace lo mismo que la de la pista gratis: lo que cambia es el aspecto." : "")), x1 - x0);
        // Only the whole lines that fit are drawn. Example: the card spans vy1-74 to vy1-10, the
        // text starts at vy1-41, and (vy1-14 - (vy1-41)) / 10 = 2 lines.
        int renglones = Math.max(0, (y1 - 4 - (y + 26)) / 10);
        for (int i = 0; i < Math.min(renglones, lineas.size()); i++) {
            Pintar.texto(g, lineas.get(i), x0, y + 26 + i * 10, 0xFFB9BABD, false);
        }
    }

    private static String recortar(String s, int ancho) {
        // Text that already fits is returned untouched. Otherwise characters are dropped from the
        // end until the text plus "…" fits, so a very narrow width leaves just "…".
        if (Pintar.ancho(s) <= ancho) return s;
        String r = s;
        while (!r.isEmpty() && Pintar.ancho(r + "…") > ancho) r = r.substring(0, r.length() - 1);
        return r.stripTrailing() + "…";
    }
}
