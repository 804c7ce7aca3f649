/*
 * Shows a skill tree full screen and lets the player pan, zoom, select a node and learn it or
 * reset the tree. armar lays out the window, the canvas (ax*), the right column (fx*) and the
 * buttons, and dibujar then paints the title bar, canvas, detail card and points panel each frame.
 * Input handlers change the shared view state esc, tx and ty and the selection elegido. In test
 * mode (d.prueba) learning and resetting run locally on DatosArbol; otherwise pedir sends a text
 * command through CanalArbol, and the answer comes back through refrescar or resultado. Any change
 * to the selection or the data must be followed by actualizar so the two action buttons match.
 */
package com.belrebex.mod.cliente;

import com.belrebex.mod.cliente.interfaz.Boton;
import com.belrebex.mod.cliente.interfaz.Globo;
import com.belrebex.mod.cliente.interfaz.PantallaOhm;
import com.belrebex.mod.cliente.interfaz.Pintar;
import com.belrebex.mod.cliente.interfaz.Valor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/** El árbol en pantalla completa: paneo, zoom, selección y, en el servidor, aprender. */
final class PantallaArbol extends PantallaOhm {

    /**
     * Only zoom() clamps esc to these bounds; the initial fit in armar and alCentro assign esc
     * directly.
     */
    private static final float ZOOM_MIN = 0.12f;
    private static final float ZOOM_MAX = 2.6f;
    /**
     * Height of the points panel at the bottom of the right column. yPuntos derives its top edge
     * from this, the detail card ends 6 px above it, and the Aprender button sits just above the
     * card's end.
     */
    private static final int ALTO_PUNTOS = 150;
    /**
     * How long a flash lasts. chispas drops entries older than this and divides elapsed time by it
     * to get t in 0..1.
     */
    private static final long DESTELLO_MS = 650;
    private static final int TINTA_PUNTOS = 0xFFC9A8FF;

    /**
     * Replaced in refrescar only when the server hands over a different object, and branch lengths
     * are then measured again.
     */
    private DatosArbol d;

    /**
     * Id of the selected node. actualizar resets it to "raiz" when porId has no such id.
     */
    private String elegido = "raiz";
    private Boton aprender;
    private Boton reiniciar;

    /**
     * esc is screen pixels per tree unit. -1 marks "not fitted yet", so only the first armar fits
     * the tree, and later layouts such as a resize keep the player's view. tx and ty are the pixel
     * offset of the tree origin from the canvas centre.
     */
    private float esc = -1f, tx, ty;

    /**
     * arrastrando is set by a left press on empty canvas. movido adds up |dx|+|dy| of the drag so
     * that the release can tell a click from a pan.
     */
    private boolean arrastrando;
    private double movido;
    /**
     * Recomputed every frame in dibujar before the nodes are drawn, so hover highlighting uses
     * this frame's cursor.
     */
    private String encimaId;

    /**
     * Maps node id to the millisecond time its flash started.
     */
    private final Map<String, Long> destellos = new HashMap<>();
    /**
     * Ids already known to be learned; refrescar compares against it to find the newly learned
     * ones.
     */
    private final Set<String> vistos = new HashSet<>();
    /**
     * Per-branch farthest node distance from the origin, in tree units, indexed like d.ramas.
     */
    private final List<Float> largos = new ArrayList<>();

    /**
     * Toast text. encima shows it for 3000 ms from avisoDesde and then clears it.
     */
    private String aviso;
    private boolean avisoMal;
    private long avisoDesde;
    /**
     * Time the last request was sent; 0 means nothing is pending, so the next request goes out at
     * once.
     */
    private long esperandoDesde;

    // Geometría de la pantalla.
    private int ax0, ax1, ay0, ay1; // área del lienzo
    /**
     * The canvas ends 8 px left of fx0.
     */
    private int fx0, fx1;           // columna derecha

    /**
     * Nodes already learned when the screen opens are marked as seen, so the first refrescar does
     * not flash them.
     */
    PantallaArbol(DatosArbol d) {
        super(Component.m_237113_("Árbol de Ohm"));
        this.d = d;
        medirRamas();
        vistos.addAll(d.aprendidos);
    }

    /** Largo real de cada rama, para poner el nombre después de la última balota. */
    private void medirRamas() {
        // One slot per branch, each the largest hypot(x, y) of its nodes. Nodes whose rama() is
        // out of range, such as negative values, are skipped. Example: nodes of branch 2 at
        // (300,400) and (0,-600) give largos[2] = max(500, 600) = 600.
        largos.clear();
        for (int i = 0; i < d.ramas.size(); i++) largos.add(0f);
        for (var n : d.nodos) {
            if (n.rama() >= 0 && n.rama() < largos.size()) {
                largos.set(n.rama(), Math.max(largos.get(n.rama()), (float) Math.hypot(n.x(), n.y())));
            }
        }
    }

    /**
     * The window is at most 880x470, centred with at least 8 px of margin per side. The right
     * column is 206 px wide when the window is at least 760 px wide, otherwise 176. Example: a
     * 1000x600 screen gives vx0=60, vy0=65, fx0=724, fx1=930, canvas 70..716 by 98..525, and a
     * first esc of min(646,427)/1100 ≈ 0.388.
     */
    @Override
    protected void armar() {
        int ancho = Math.min(f_96543_ - 16, 880);
        int alto = Math.min(f_96544_ - 16, 470);
        vx0 = (f_96543_ - ancho) / 2;
        vy0 = (f_96544_ - alto) / 2;
        vx1 = vx0 + ancho;
        vy1 = vy0 + alto;

        fx1 = vx1 - 10;
        fx0 = fx1 - (ancho >= 760 ? 206 : 176);
        ax0 = vx0 + 10;
        ax1 = fx0 - 8;
        ay0 = vy0 + 33;
        ay1 = vy1 - 10;

        // Fits roughly 1100 tree units into the shorter side of the canvas.
        if (esc < 0) esc = Math.min(ax1 - ax0, ay1 - ay0) / 1100f;

        m_142416_(new Boton(vx1 - 24, vy0 + 7, 16, 16, "x", Boton.Estilo.CONTORNO, this::m_7379_));
        m_142416_(new Boton(vx0 + 8, vy0 + 6, 46, 18, "‹ Menú", Boton.Estilo.CONTORNO, this::alMenu));

        // Controles del mapa, abajo a la derecha del lienzo.
        int zx = ax1 - 8 - 18;
        int zy = ay1 - 8 - 18;
        m_142416_(new Boton(zx, zy, 18, 18, "Ω", Boton.Estilo.CONTORNO, this::alCentro));
        m_142416_(new Boton(zx - 22, zy, 18, 18, "+", Boton.Estilo.CONTORNO, () -> zoom(
                (ax0 + ax1) / 2f, (ay0 + ay1) / 2f, 1.35f)));
        m_142416_(new Boton(zx - 44, zy, 18, 18, "−", Boton.Estilo.CONTORNO, () -> zoom(
                (ax0 + ax1) / 2f, (ay0 + ay1) / 2f, 1f / 1.35f)));

        // Placed 28 px above the points panel, on the same line where ficha pins its status text.
        aprender = m_142416_(new Boton(fx0 + 8, yPuntos() - 6 - 22, fx1 - fx0 - 16, 20,
                "Aprender", Boton.Estilo.VERDE, this::aprender));
        // The label is left empty here because actualizar writes the cost text.
        reiniciar = m_142416_(new Boton(fx0 + 8, ay1 - 8 - 18, fx1 - fx0 - 16, 18, "",
                Boton.Estilo.GRIS, this::reiniciar).confirmar("¿Seguro? Otro clic"));
        // Needs the buttons created above; before armar, actualizar returns at once.
        actualizar();
    }

    private int yPuntos() {
        return ay1 - ALTO_PUNTOS;
    }

    /**
     * Guards calls that arrive before armar has created the buttons.
     */
    private void actualizar() {
        if (aprender == null) return;
        var n = d.porId.get(elegido);
        if (n == null) { elegido = "raiz"; n = d.porId.get(elegido); }
        boolean tiene = n != null && d.aprendidos.contains(n.id());
        // A missing node yields "" rather than null, so the Aprender button stays inactive.
        String no = (n == null) ? "" : d.motivo(n);

        // The f_93623_ flag is true only when motivo gives no blocking reason. The root ('r')
        // never shows the button, through f_93624_.
        aprender.f_93623_ = no == null;
        aprender.texto(tiene ? "Aprendido"
                : (n != null && d.costo(n) > 1 ? "Aprender · " + d.costo(n) + " puntos" : "Aprender · 1 punto"));
        aprender.f_93624_ = n != null && n.t() != 'r';

        // Reset is offered only when more than one node is learned and the tree is not turned off
        // (apagado). desarmar runs on every refresh.
        boolean algo = d.aprendidos.size() > 1;
        reiniciar.f_93623_ = algo && !d.apagado;
        reiniciar.texto(d.reinicioGratis ? "Reiniciar · gratis" : "Reiniciar · " + d.costoReinicio + " fragmentos");
        reiniciar.desarmar();
    }

    /**
     * Rechecks motivo, since a key press or test hook can get here without the button state being
     * current. In test mode the change is applied at once with a flash, a sound (lower pitch for
     * 'k' nodes) and a toast; otherwise only a request is sent and the result arrives later.
     */
    private void aprender() {
        var n = d.porId.get(elegido);
        if (n == null || d.motivo(n) != null) return;
        if (d.prueba) {
            d.pruebaAprender(n);
            destellos.put(n.id(), Util.m_137550_());
            sonido(n.t() == 'k' ? 0.8f : 1.4f, 0.6f);
            avisar("Aprendiste " + n.nombre(), false);
            actualizar();
            return;
        }
        pedir("aprender " + n.id());
    }

    /**
     * No eligibility check here; the reset button's state from actualizar is what gates it. In
     * test mode the selection returns to the root.
     */
    private void reiniciar() {
        if (d.prueba) {
            d.pruebaReiniciar();
            avisar("Tu árbol volvió al centro", false);
            elegido = "raiz";
            actualizar();
            return;
        }
        pedir("reiniciar");
    }

    /**
     * Same fit as the first armar, with the pan cleared.
     */
    private void alCentro() {
        tx = 0;
        ty = 0;
        esc = Math.min(ax1 - ax0, ay1 - ay0) / 1100f;
    }

    /**
     * Keeps the tree point under (sx, sy) fixed on screen. Example: canvas centre 393, tx 0, esc
     * 0.4, cursor 493 gives wx=250. A factor of 1.35 gives esc 0.54, so tx=493-135-393=-35, and
     * that point is drawn at 393-35+135=493 again.
     */
    private void zoom(float sx, float sy, float f) {
        float nuevo = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, esc * f));
        float cx = (ax0 + ax1) / 2f + tx;
        float cy = (ay0 + ay1) / 2f + ty;
        // El punto del árbol que está bajo el cursor no se mueve.
        float wx = (sx - cx) / esc;
        float wy = (sy - cy) / esc;
        esc = nuevo;
        tx = sx - wx * esc - (ax0 + ax1) / 2f;
        ty = sy - wy * esc - (ay0 + ay1) / 2f;
        limitar();
    }

    /**
     * The pan limit grows with zoom: ±1500 tree units in pixels. At esc 0.4 that is ±600 px.
     */
    private void limitar() {
        float rango = 1500f * esc;
        tx = Math.max(-rango, Math.min(rango, tx));
        ty = Math.max(-rango, Math.min(rango, ty));
    }

    /**
     * Outside test mode the menu opens with CanalMenu's current data before a fresh request is
     * made.
     */
    private void alMenu() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (d.prueba) {
            mc.m_91152_(new PantallaMenu(DatosMenu.prueba()));
        } else {
            mc.m_91152_(new PantallaMenu(CanalMenu.datos()));
            CanalMenu.pedir();
        }
    }

    private void avisar(String s, boolean mal) {
        aviso = s;
        avisoMal = mal;
        avisoDesde = Util.m_137550_();
    }

    /**
     * Drops any request within 3000 ms of the last one sent. Example: sent at 10000, a click at
     * 12000 is ignored, one at 13000 goes out. refrescar and resultado set the field to 0 so an
     * answer lifts the wait early.
     */
    private void pedir(String texto) {
        long ahora = Util.m_137550_();
        if (ahora - esperandoDesde < 3000) return;
        esperandoDesde = ahora;
        CanalArbol.enviar(texto);
    }

    /**
     * Every local cue uses the same sound event; only pitch and volume differ.
     */
    private static void sonido(float tono, float volumen) {
        net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.get(), tono, volumen));
    }

    /** Al volver el árbol completo del servidor. */
    void refrescar(DatosArbol nuevo) {
        // Las balotas que se encendieron son las nuevas.
        for (String id : nuevo.aprendidos) {
            // A node learned in the new data but absent from vistos is new, so it gets a flash
            // start time.
            if (!vistos.contains(id)) destellos.put(id, Util.m_137550_());
        }
        // vistos is rebuilt even when the object is the same, because its aprendidos set may have
        // changed in place.
        vistos.clear();
        vistos.addAll(nuevo.aprendidos);
        // Branch lengths are kept when the same object comes back.
        if (nuevo != d) {
            d = nuevo;
            medirRamas();
        }
        esperandoDesde = 0;
        actualizar();
    }

    /** El servidor aceptó o rechazó un pedido. */
    void resultado(boolean ok, String texto) {
        // Success and failure use different sounds. A failure shows the toast in the red style.
        esperandoDesde = 0;
        net.minecraft.client.Minecraft.m_91087_().m_91106_().m_120367_(
                ok ? SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.get(), 1.2f, 0.5f)
                   : SimpleSoundInstance.m_119755_(SoundEvents.f_12507_, 1f, 0.6f));
        avisar(texto, !ok);
    }

    // ---- Entrada ----

    @Override
    public boolean m_7933_(int tecla, int scan, int mods) {
        // While lista() is false every key is swallowed. The menu key is checked before the
        // switch. Arrow keys move the tree 40 px the opposite way to the arrow. Handled keys fall
        // through to limitar; anything else goes to the parent.
        if (!lista()) return true;
        if (Teclas.MENU.m_90832_(tecla, scan)) { alMenu(); return true; }
        float cx = (ax0 + ax1) / 2f, cy = (ay0 + ay1) / 2f;
        switch (tecla) {
            case org.lwjgl.glfw.GLFW.GLFW_KEY_EQUAL, org.lwjgl.glfw.GLFW.GLFW_KEY_KP_ADD -> zoom(cx, cy, 1.35f);
            case org.lwjgl.glfw.GLFW.GLFW_KEY_MINUS, org.lwjgl.glfw.GLFW.GLFW_KEY_KP_SUBTRACT -> zoom(cx, cy, 1f / 1.35f);
            case org.lwjgl.glfw.GLFW.GLFW_KEY_SPACE, org.lwjgl.glfw.GLFW.GLFW_KEY_HOME -> alCentro();
            case org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT -> tx += 40;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT -> tx -= 40;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_UP -> ty += 40;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_DOWN -> ty -= 40;
            case org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER, org.lwjgl.glfw.GLFW.GLFW_KEY_KP_ENTER -> {
                // Fires only when the button is both visible and active, the same conditions a
                // mouse click would need.
                if (aprender.f_93624_ && aprender.f_93623_) aprender.m_5691_();
            }
            default -> { return super.m_7933_(tecla, scan, mods); }
        }
        limitar();
        return true;
    }

    /**
     * Half-open bounds: the right and bottom edge pixels are outside.
     */
    private boolean enLienzo(double mx, double my) {
        return mx >= ax0 && mx < ax1 && my >= ay0 && my < ay1;
    }

    @Override
    public boolean m_6375_(double mx, double my, int boton) {
        // Widgets drawn over the canvas, such as the zoom buttons, get the press first. Only an
        // unclaimed left press starts a drag.
        if (lista() && boton == 0 && enLienzo(mx, my)) {
            if (super.m_6375_(mx, my, boton)) return true;
            arrastrando = true;
            movido = 0;
            return true;
        }
        return super.m_6375_(mx, my, boton);
    }

    @Override
    public boolean m_7979_(double mx, double my, int boton, double dx, double dy) {
        // Panning follows the mouse deltas in screen pixels, then is clamped.
        if (arrastrando) {
            tx += dx;
            ty += dy;
            movido += Math.abs(dx) + Math.abs(dy);
            limitar();
            return true;
        }
        return super.m_7979_(mx, my, boton, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int boton) {
        // Any release while dragging ends the drag and is consumed.
        if (arrastrando) {
            arrastrando = false;
            // Sin movimiento, fue un clic sobre una balota.
            if (movido < 4) {
                var n = nodoEn(mx, my);
                if (n != null && !n.id().equals(elegido)) {
                    elegido = n.id();
                    sonido(1.6f, 0.4f);
                    actualizar();
                }
            }
            return true;
        }
        return super.m_6348_(mx, my, boton);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (lista() && enLienzo(mx, my)) {
            zoom((float) mx, (float) my, (float) Math.pow(1.18, delta));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    // ---- El lienzo ----

    private float sx(DatosArbol.Nodo n) {
        // Screen position is the canvas centre plus pan plus tree coordinates times esc. sy below
        // does the same vertically.
        return (ax0 + ax1) / 2f + tx + n.x() * esc;
    }

    private float sy(DatosArbol.Nodo n) {
        return (ay0 + ay1) / 2f + ty + n.y() * esc;
    }

    /**
     * Each type has a pixel floor so nodes stay visible and clickable when zoomed out. At esc 0.2
     * a 'k' node gives max(5, 4.8) = 5 px.
     */
    private float radio(DatosArbol.Nodo n) {
        return switch (n.t()) {
            case 'r' -> Math.max(7f, 30f * esc);
            case 'k' -> Math.max(5f, 24f * esc);
            case 'n' -> Math.max(4f, 17f * esc);
            case 'f' -> Math.max(1.6f, 6f * esc);
            default -> Math.max(2.6f, 10f * esc);
        };
    }

    /**
     * Positions outside the canvas return null, so clipped nodes cannot be hit. When hit areas
     * overlap, the node whose centre is nearest wins.
     */
    private DatosArbol.Nodo nodoEn(double mx, double my) {
        if (!enLienzo(mx, my)) return null;
        DatosArbol.Nodo mejor = null;
        double cerca = Double.MAX_VALUE;
        for (var n : d.nodos) {
            double dist = Math.hypot(sx(n) - mx, sy(n) - my);
            // Un margen de 4 px facilita elegir las balotas chicas.
            if (dist < radio(n) + 4 && dist < cerca) {
                cerca = dist;
                mejor = n;
            }
        }
        return mejor;
    }

    /**
     * Nodes without a branch use the same gold as elsewhere in this screen.
     */
    private int color(DatosArbol.Nodo n) {
        var r = d.rama(n);
        return r == null ? 0xFFE3AC44 : r.color();
    }

    @Override
    protected void dibujar(GuiGraphics g, int mx, int my, float pt) {
        Pintar.ventana(g, vx0, vy0, vx1, vy1);
        titulo(g);

        DatosArbol.Nodo encima = nodoEn(mx, my);
        encimaId = encima == null ? null : encima.id();

        lienzo(g);
        ficha(g);
        puntos(g);

        if (encima != null && !arrastrando) {
            var rama = d.rama(encima);
            var gl = Globo.de("arbol:" + encima.id())
                    .titulo(encima.nombre(), rama == null ? 0xFFE3AC44 : rama.color())
                    .linea(DatosArbol.tipo(encima.t()) + (rama == null ? "" : " · " + rama.nombre()), 0xFF77777E)
                    .linea(encima.desc(), 0xFFB9BABD);
            if (encima.precio() != null) gl.linea(encima.precio(), 0xFFFF6B5E);
            Globo.mostrar(gl);
        }
    }

    /**
     * Forty specks come from a fixed-seed linear congruential sequence, so their positions repeat
     * every frame and only their alpha changes. The unsigned shifts keep the values non-negative,
     * so the modulo always lands inside the bar.
     */
    private void titulo(GuiGraphics g) {
        int y0 = vy0 + 3, y1 = vy0 + 27;
        Pintar.rect(g, vx0 + 3, y0, vx1 - 3, y1, 0xFF131217);
        // Partículas en lugares fijos que titilan.
        long semilla = 91;
        for (int i = 0; i < 40; i++) {
            semilla = semilla * 6364136223846793005L + 1442695040888963407L;
            int px = vx0 + 6 + (int) (((semilla >>> 33) % (vx1 - vx0 - 12)));
            int py = y0 + 2 + (int) (((semilla >>> 20) % (y1 - y0 - 4)));
            // The argument to Valor.latido runs from 2200 to 4060 in steps of 310, so specks do
            // not blink in step.
            float parpadeo = 0.15f + 0.45f * Valor.latido(2200 + (i % 7) * 310);
            Pintar.rect(g, px, py, px + 1, py + 1, Pintar.alfa(0xFF8A63D2, parpadeo));
        }
        Pintar.rect(g, vx0 + 3, y1, vx1 - 3, y1 + 1, Pintar.alfa(0xFF8A63D2, 0.6f));

        Pintar.texto(g, "§lΩ  ÁRBOL DE OHM", vx0 + 64, y0 + 8, 0xFFFFFFFF);
        Pintar.texto(g, "Ventajas chicas que se suman", vx0 + 64 + Pintar.ancho("§lΩ  ÁRBOL DE OHM") + 10, y0 + 8, 0xFF77777E);

        // Contador.
        String p = d.puntos + (d.puntos == 1 ? " punto" : " puntos");
        int w = Pintar.ancho(p) + 22;
        int x = vx1 - 30 - w;
        Pintar.bisel(g, x, y0 + 3, x + w, y0 + 21, 0xFF17161B, 0xFF17161B, 0xFF17161B, 0xFF0A090D);
        Pintar.texto(g, "Ω", x + 6, y0 + 8, TINTA_PUNTOS);
        Pintar.texto(g, p, x + 16, y0 + 8, 0xFFFFFFFF);
    }

    /**
     * Drawing is clipped to the canvas interior, and finally removes the clip even if a step
     * throws. Order: stars, rings, edges, nodes, branch names, sparks, and the apagado banner on
     * top.
     */
    private void lienzo(GuiGraphics g) {
        Pintar.hundido(g, ax0, ay0, ax1, ay1, 0xFF0C0B10);
        Pintar.recortar(g, ax0 + 1, ay0 + 1, ax1 - 1, ay1 - 1);
        try {
            estrellas(g);
            float cx = (ax0 + ax1) / 2f + tx, cy = (ay0 + ay1) / 2f + ty;

            // Tres anillos tenues de referencia.
            for (int r = 400; r <= 1200; r += 400) {
                Pintar.poligonoHueco(g, cx, cy, r * esc, 64, Math.max(1f, 2f * esc),
                        Pintar.alfa(0xFFE3AC44, 0.08f));
            }

            aristas(g);
            nodos(g);
            nombresDeRamas(g, cx, cy);
            chispas(g);

            if (d.apagado) {
                int avisoY = ay0 + 8;
                String s = "En la Arena y en BedWars el árbol no hace nada: ahí todos pelean parejo.";
                int w = Pintar.ancho(s) + 20;
                int ax = (ax0 + ax1 - w) / 2;
                Pintar.rect(g, ax, avisoY, ax + w, avisoY + 18, 0xE00B0A0F);
                Pintar.rect(g, ax, avisoY, ax + 3, avisoY + 18, 0xFFD1483A);
                Pintar.texto(g, s, ax + 12, avisoY + 5, 0xFFB9BABD);
            }
        } finally {
            Pintar.sinRecorte(g);
        }
    }

    /**
     * 140 fixed pseudo-positions from sin/cos, shifted by 15% of the pan. The double modulo wraps
     * negatives: w=600, 100 + (-1000 × 0.15) = -50; -50 % 600 = -50, +600 = 550, %600 = 550.
     */
    private void estrellas(GuiGraphics g) {
        int w = ax1 - ax0, h = ay1 - ay0;
        for (int i = 0; i < 140; i++) {
            float fx = (float) (Math.sin(i * 91.7) * 0.5 + 0.5);
            float fy = (float) (Math.cos(i * 47.3) * 0.5 + 0.5);
            // Se desplazan al paso del mapa: el cielo también viaja.
            float x = ax0 + ((fx * w + tx * 0.15f) % w + w) % w;
            float y = ay0 + ((fy * h + ty * 0.15f) % h + h) % h;
            int s = (i % 5 == 0) ? 2 : 1;
            Pintar.rect(g, (int) x, (int) y, (int) x + s, (int) y + s,
                    Pintar.alfa(0xFFEFE8DA, i % 3 == 0 ? 0.28f : 0.14f));
        }
    }

    /**
     * Circle-vs-rectangle test by bounding box; the caller adds 20 px so halos and labels near an
     * edge still draw.
     */
    private boolean visible(float x, float y, float r) {
        return x + r >= ax0 && x - r <= ax1 && y + r >= ay0 && y - r <= ay1;
    }

    /**
     * Edges whose bounding box misses the canvas are skipped. Edges with both ends learned are
     * drawn bright and thick. Otherwise they take B's branch colour, or A's when B has no branch,
     * at 0.50 alpha if one end is learned and 0.26 if neither is.
     */
    private void aristas(GuiGraphics g) {
        for (String[] a : d.aristas) {
            var A = d.porId.get(a[0]);
            var B = d.porId.get(a[1]);
            float x0 = sx(A), y0 = sy(A), x1 = sx(B), y1 = sy(B);
            if (Math.max(x0, x1) < ax0 || Math.min(x0, x1) > ax1
                    || Math.max(y0, y1) < ay0 || Math.min(y0, y1) > ay1) continue;

            boolean ambos = d.aprendidos.contains(a[0]) && d.aprendidos.contains(a[1]);
            if (ambos) {
                // El segmento que ya recorriste queda encendido.
                Pintar.linea(g, x0, y0, x1, y1, Math.max(1.6f, 5f * esc), Pintar.alfa(0xFFFFE3A3, 0.95f));
                continue;
            }
            int c = color(B.rama() >= 0 ? B : A);
            boolean camino = d.aprendidos.contains(a[0]) || d.aprendidos.contains(a[1]);
            Pintar.linea(g, x0, y0, x1, y1, Math.max(1f, 3f * esc),
                    Pintar.alfa(c, camino ? 0.50f : 0.26f));
        }
    }

    /**
     * 'k' and 'r' nodes get 8 sides, 'n' 6, others 4. 'm' and 'f' are not rotated. Learned k/r/n
     * nodes get a steady halo, and learnable nodes a pulsing one.
     */
    private void nodos(GuiGraphics g) {
        float pulso = Valor.latido(1400);
        for (var n : d.nodos) {
            float x = sx(n), y = sy(n), r = radio(n);
            if (!visible(x, y, r + 20)) continue;

            boolean tiene = d.aprendidos.contains(n.id());
            boolean puede = !tiene && d.motivo(n) == null;
            boolean sel = n.id().equals(elegido);
            boolean enc = n.id().equals(encimaId);
            int col = color(n);
            int lados = (n.t() == 'k' || n.t() == 'r') ? 8 : n.t() == 'n' ? 6 : 4;
            float giro = (n.t() == 'm' || n.t() == 'f') ? 0f : (float) (Math.PI / lados);

            // Halo detrás de lo aprendido o de lo que se puede.
            if (tiene && (n.t() == 'k' || n.t() == 'r' || n.t() == 'n')) {
                Pintar.poligono(g, x, y, r * 1.9f, 16, 0, Pintar.alfa(col, 0.14f));
            } else if (puede) {
                Pintar.poligono(g, x, y, r * (1.5f + 0.4f * pulso), 16, 0,
                        Pintar.alfa(col, 0.10f + 0.12f * pulso));
            }

            if (sel) {
                Pintar.poligono(g, x, y, r + 5f, lados, giro, Pintar.alfa(0xFFFFFFFF, 0.25f + 0.2f * pulso));
            }

            // Anillo doble al estilo botón.
            float borde = Math.max(1f, Math.min(3f, r * 0.22f));
            Pintar.poligono(g, x, y, r + borde + 1, lados, giro, 0xFF07060A);
            // Border priority: selected, then learned, then learnable (tinted toward white by the
            // pulse), then hovered, else a dim default.
            int filo = sel ? 0xFFFFFFFF : tiene ? 0xFFFFE3A3 : puede
                    ? Pintar.mezclar(col, 0xFFFFFFFF, 0.20f * pulso) : enc ? 0xFFB9BABD : 0x73A39D92;
            Pintar.poligono(g, x, y, r + borde, lados, giro, filo);
            Pintar.poligono(g, x, y, r, lados, giro, tiene ? col : (n.t() == 'r' ? 0xFFE3AC44 : 0xFF1D1A24));

            if (n.t() == 'r') {
                Pintar.centrado(g, "Ω", (int) x + 1, (int) y - 3, 0xFF0D0C11);
            }

            // Nombre: la raíz nunca; los demás aparecen con zoom o al señalarlos.
            boolean conNombre = n.t() != 'r' && ((n.t() != 'm' && n.t() != 'f' && esc > 0.3f)
                    || (n.t() == 'm' && esc > 0.75f) || esc > 1.5f || sel || enc);
            if (conNombre) {
                int w = Pintar.ancho(n.nombre());
                int ly = (int) (y + r + borde + 3);
                Pintar.rect(g, (int) x - w / 2 - 2, ly - 1, (int) x + w / 2 + 2, ly + 9, 0x8C08070C);
                Pintar.centrado(g, n.nombre(), (int) x, ly,
                        tiene ? 0xFFFFFFFF : (sel || enc) ? 0xFFB9BABD : Pintar.alfa(0xFFB9BABD, 0.75f));
            }
        }
    }

    /** Nombre de cada rama después de su última balota, legible desde lejos. */
    private void nombresDeRamas(GuiGraphics g, float cx, float cy) {
        // Branch i sits at an angle starting straight up and spaced evenly, at (largos[i] +
        // 120)·esc + 10 px from the centre. With 6 branches, i=1 is at −π/2 + π/3 = −π/6. Text
        // scale is 1 below esc 0.2, else 2.
        if (esc >= 0.9f) return; // ya se lee cada ventaja
        int escala = esc < 0.2f ? 1 : 2;
        for (int i = 0; i < d.ramas.size(); i++) {
            var r = d.ramas.get(i);
            double ang = -Math.PI / 2 + i * Math.PI * 2 / d.ramas.size();
            float lejos = (largos.get(i) + 120) * esc + 10;
            String s = r.nombre().toUpperCase(Locale.ROOT);
            int w = Pintar.ancho(s) * escala;
            int x = (int) (cx + Math.cos(ang) * lejos) - w / 2;
            int y = (int) (cy + Math.sin(ang) * lejos) - 4 * escala;
            Pintar.grande(g, s, x, y, escala, Pintar.alfa(r.color(), 0.9f), 0xC0000000);
        }
    }

    /**
     * Expired flashes are removed before drawing so t stays within 0..1. Twelve particles sit 30°
     * apart, offset by the id's hash modulo 7 (negative for negative hashes). They move outward
     * and shrink as t grows, while a ring widens by 22 px and fades.
     */
    private void chispas(GuiGraphics g) {
        long ahora = Util.m_137550_();
        destellos.values().removeIf(t -> ahora - t > DESTELLO_MS);
        for (var e : destellos.entrySet()) {
            var n = d.porId.get(e.getKey());
            if (n == null) continue;
            float t = (ahora - e.getValue()) / (float) DESTELLO_MS;
            float x = sx(n), y = sy(n), r = radio(n);
            int col = color(n);
            for (int i = 0; i < 12; i++) {
                double a = i * Math.PI / 6 + (n.id().hashCode() % 7);
                float lejos = r + 4 + Valor.suave(t) * (18 + r);
                float px = x + (float) Math.cos(a) * lejos;
                float py = y + (float) Math.sin(a) * lejos;
                Pintar.poligono(g, px, py, 2.2f * (1 - t) + 0.6f, 4, 0,
                        Pintar.alfa(i % 2 == 0 ? col : 0xFFFFE3A3, 1 - t));
            }
            Pintar.poligonoHueco(g, x, y, r + 3 + t * 22, 24, 2f * (1 - t) + 0.5f,
                    Pintar.alfa(0xFFFFE3A3, 0.8f * (1 - t)));
        }
    }

    /**
     * The card runs from the canvas top to 6 px above the points panel. With no node, only the
     * empty panel is drawn. The status text follows the description but is pulled up so it ends 6
     * px above aprender.m_252907_(). Unlearned 'k' nodes reserve 12 more px for the key count
     * drawn 12 px above that same value.
     */
    private void ficha(GuiGraphics g) {
        int y1 = yPuntos() - 6;
        Pintar.panel(g, fx0, ay0, fx1, y1);
        var n = d.porId.get(elegido);
        if (n == null) return;
        var rama = d.rama(n);
        int col = rama == null ? 0xFFE3AC44 : rama.color();
        int x = fx0 + 9, ancho = fx1 - fx0 - 18;
        int y = ay0 + 9;

        Pintar.rect(g, fx0 + 3, ay0 + 3, fx0 + 5, y1 - 3, Pintar.alfa(col, 0.8f));

        Pintar.texto(g, (DatosArbol.tipo(n.t()) + (rama == null ? "" : " · " + rama.nombre())).toUpperCase(Locale.ROOT),
                x, y, col);
        y += 13;
        Pintar.texto(g, "§l" + n.nombre(), x, y, 0xFFFFFFFF);
        y += 14;
        y = Pintar.parrafo(g, n.desc(), x, y, ancho, 0xFFB9BABD) + 3;

        if (n.precio() != null) {
            y = Pintar.parrafo(g, n.precio(), x, y, ancho, 0xFFFF6B5E) + 7;
        } else if (rama != null) {
            Pintar.texto(g, rama.que(), x, y, 0xFF77777E);
            y += 13;
        }

        boolean tiene = d.aprendidos.contains(n.id());
        String no = d.motivo(n);
        String estado = n.t() == 'r' ? "Toca un nodo para ver qué da. Se aprende desde uno vecino."
                : tiene ? "Ya es tuyo."
                : no != null ? no
                : d.costo(n) == 1 ? "Cuesta 1 punto." : "Cuesta " + d.costo(n) + " puntos.";
        int ce = n.t() == 'r' ? 0xFF77777E
                : tiene ? 0xFF7EFC20 : no == null ? 0xFFFFE3A3 : 0xFF77777E;

        int alto = Pintar.renglones(estado, ancho) * 10;
        if (n.t() == 'k' && !tiene) alto += 12;
        Pintar.parrafo(g, estado, x, Math.min(y + 2, aprender.m_252907_() - 6 - alto), ancho, ce);

        if (n.t() == 'k' && !tiene) {
            Pintar.texto(g, "Claves: " + d.claves() + " de " + d.maxClaves, x, aprender.m_252907_() - 12, 0xFF77777E);
        }
    }

    /**
     * Source rows use fixed keys. A key missing from d.fuentes counts as 0 and its row is dimmed.
     */
    private void puntos(GuiGraphics g) {
        int y0 = yPuntos();
        Pintar.panel(g, fx0, y0, fx1, ay1);
        int x = fx0 + 9, y = y0 + 8;
        Pintar.texto(g, "PUNTOS LIBRES", x, y, 0xFF77777E);
        Pintar.grande(g, String.valueOf(d.puntos), x, y + 11, 2, TINTA_PUNTOS, 0xFF2A1F44);
        String total = d.ganados + " ganados · " + d.claves() + "/" + d.maxClaves + " claves";
        Pintar.derecha(g, total, fx1 - 9, y + 16, 0xFFB9BABD);
        y += 33;
        Pintar.rect(g, x, y, fx1 - 9, y + 1, 0xFF3A3644);
        y += 5;

        Pintar.texto(g, "Esta temporada", x, y, 0xFF77777E);
        y += 11;
        String[][] filas = {{"dia", "Misiones del día"}, {"semana", "Misiones de la semana"},
                {"nivel", "Cada 10 niveles del pase"}, {"jefe", "Primer jefe por dificultad"},
                {"logros", "Cada 25 logros"}};
        for (var f : filas) {
            int v = d.fuentes.getOrDefault(f[0], 0);
            Pintar.texto(g, f[1], x, y, v > 0 ? 0xFFB9BABD : 0xFF77777E);
            Pintar.derecha(g, "+" + v, fx1 - 9, y, v > 0 ? TINTA_PUNTOS : 0xFF77777E);
            y += 10;
        }
    }

    /**
     * Alpha fades in over 150 ms and out over the last 400 ms. At 2800 ms, a = 1 × (200/400) =
     * 0.5. The pose push and pop are balanced. z 450 draws above the rest, and the toast slides up
     * to 6 px while fading. Text is skipped when nearly invisible.
     */
    @Override
    protected void encima(GuiGraphics g, int mx, int my, float pt) {
        if (aviso == null) return;
        long pasado = Util.m_137550_() - avisoDesde;
        if (pasado > 3000) { aviso = null; return; }
        float a = Math.min(1f, pasado / 150f) * Math.min(1f, (3000 - pasado) / 400f);
        int w = Pintar.ancho(aviso) + 30;
        int x = (ax0 + ax1 - w) / 2;
        int y = ay1 - 36;
        var pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(0, (1f - a) * -6f, 450);
        Pintar.rect(g, x, y, x + w, y + 20, Pintar.alfa(0xFF0A090D, a));
        Pintar.rect(g, x + 1, y + 1, x + w - 1, y + 19,
                Pintar.alfa(avisoMal ? Pintar.mezclar(0xFF0A090D, 0xFFD1483A, 0.45f) : 0xFF1D4D13, a));
        Pintar.rect(g, x + 1, y + 1, x + 4, y + 19,
                Pintar.alfa(avisoMal ? 0xFFD1483A : 0xFF7EFC20, a));
        if (a > 0.05f) Pintar.texto(g, aviso, x + 14, y + 6, Pintar.alfa(0xFFFFFFFF, a));
        pose.m_85849_();
    }

    // Ganchos de inspección para las corridas de prueba.
    boolean dePrueba() { return d.prueba; }
    void pruebaElegir(String id) { elegido = id; actualizar(); }
    void pruebaVista(float escala, float x, float y) { esc = escala; tx = x; ty = y; }
    int[] pruebaDonde(String id) { var n = d.porId.get(id); return new int[]{Math.round(sx(n)), Math.round(sy(n))}; }
    /**
     * Goes through actualizar and aprender just as a real click does, so motivo and, outside test
     * mode, the 3-second throttle still apply.
     */
    void pruebaAprender(String id) { elegido = id; actualizar(); aprender(); }
}
