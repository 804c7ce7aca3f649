/*
 * Draws and drives a trophy showcase screen. It has a left panel with totals and difficulty
 * filters, a scrollable grid of bosses, a rotatable 3D scene with a banner, a pedestal and a boss
 * figure, and a detail sheet for one of four modes. The constructor picks the starting boss
 * (elegido) and mode (modo). armar lays out the rectangles and widgets, then calls filtrar to
 * rebuild the visible list and actualizar to toggle the copy button. Input handlers change the
 * filters, elegido and modo, which each draw pass reads. Copy requests go out through
 * CanalVitrina, the outcome arrives through resultado, and refrescar swaps in new data while
 * keeping the selection by id.
 */
package com.belrebex.mod.cliente;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.belrebex.mod.cliente.interfaz.Boton;
import com.belrebex.mod.cliente.interfaz.Campo;
import com.belrebex.mod.cliente.interfaz.Icono;
import com.belrebex.mod.cliente.interfaz.Lote;
import com.belrebex.mod.cliente.interfaz.PantallaOhm;
import com.belrebex.mod.cliente.interfaz.Pintar;
import com.belrebex.mod.cliente.interfaz.Valor;
import com.belrebex.mod.cliente.interfaz.Vitrina3D;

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
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BannerRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

/**
 * Pantalla de la vitrina de trofeos: filtros por dificultad, grilla de jefes, escena 3D del estandarte y ficha del
 * modo elegido.
 */
final class PantallaVitrina extends PantallaOhm {

    // ---- medidas de la cuadrícula ----
    private static final int CELDA_W = 40;
    /**
     * A grid cell steps CELDA_W across and CELDA_H down, and its drawn box is 4 pixels smaller
     * each way, which leaves the gap between cells. The scroll math in asomar, maxCorrido and
     * celdaEn works in whole multiples of CELDA_H.
     */
    private static final int CELDA_H = 52;

    /**
     * Vertical step of each filter row; a row is drawn and hit-tested FILA_DIF - 2 pixels tall,
     * leaving a 2-pixel gap.
     */
    private static final int FILA_DIF = 21;
    /**
     * Height of the totals panel; yDif starts the first filter row 8 pixels below it.
     */
    private static final int ALTO_RESUMEN = 96;

    // ---- estado ----
    private DatosVitrina d;
    /**
     * A value of -1 means no difficulty filter; otherwise only bosses whose dif() equals this
     * index pass filtrar.
     */
    private int filtroDif = -1;
    private boolean soloVencidos;
    /**
     * Lower-cased, trimmed search text; an empty string matches every boss.
     */
    private String busca = "";
    /**
     * Bosses that pass the current filters, in d.jefes order. Grid cell n, celdaEn and arrow-key
     * navigation all index into this list.
     */
    private final List<DatosVitrina.Jefe> vistos = new ArrayList<>();

    /** Jefe expuesto en el pedestal. */
    private DatosVitrina.Jefe elegido;
    /** Modo expuesto en el pedestal; al cambiar de jefe vuelve a su mejor modo. */
    private int modo;

    // ---- animación ----
    private float corrido;
    /**
     * corrido is the scroll offset actually drawn, and corridoVa is the target it eases toward in
     * m_86600_. Callers clamp the target to [0, maxCorrido()].
     */
    private float corridoVa;
    /**
     * Search field; while it holds focus, m_7933_ passes every key except Escape and Tab to the
     * base class.
     */
    private Campo buscar;
    /**
     * Copy button; actualizar sets both of its flags to the same value.
     */
    private Boton copia;

    /** Fundido de la ficha al cambiar de jefe. */
    private final Valor cambio = new Valor(1f, 9f);

    /** Giro arrastrando el ratón, en grados. */
    private float giro = 200f;
    /**
     * Set by a left press inside the scene and cleared on the next release; while it is set, drags
     * turn giro instead of reaching the base class.
     */
    private boolean girando;

    /** Modelo del estandarte, cargado la primera vez que se dibuja. */
    private ModelPart estandarte;

    // ---- aviso de la copia ----
    private String aviso;
    /**
     * Chooses the red or the green styling of the notice.
     */
    private boolean avisoMal;
    /**
     * Start time of the notice; encima clears the notice once 3500 has passed on the same clock.
     */
    private long avisoDesde;
    /**
     * Time the last copy request was sent; sacarCopia drops new requests within 1500 of it, and
     * resultado resets it to 0.
     */
    private long esperandoDesde;

    // ---- geometría ----
    private int lx0, lx1, mx0, mx1, sx0, sx1, cy0, gy0, sy1;
    /**
     * Grid column count: 5 on wide panels, 4 otherwise. It is also the index step for the Up and
     * Down keys.
     */
    private int columnas;

    // ---- look de la vitrina ----
    private static final float ALTO_PEDESTAL = 0.62f;
    /**
     * FIGURA_ALTO and FIGURA_ANCHO bound the figure's scaled height and width in scene units;
     * dibujarTrofeo takes the smaller ratio so neither bound is exceeded.
     */
    private static final float FIGURA_ALTO = 1.25f;
    private static final float FIGURA_ANCHO = 1.15f;
    /**
     * Yaw in degrees written into the figure each frame, so its pose relative to the pedestal
     * stays fixed while giro turns the whole scene.
     */
    private static final float FRENTE = 35f;

    /**
     * The starting boss is the one whose id equals jefe. Failing that, it is the boss with the
     * highest mejor() among those with at least one trophy; because the comparison is >=, a later
     * boss wins a tie. As a last resort it is the first boss.
     */
    PantallaVitrina(DatosVitrina d, String jefe) {
        super(Component.m_237113_("Vitrina"));
        this.d = d;
        for (DatosVitrina.Jefe j : d.jefes) if (j.id().equals(jefe)) elegido = j;
        if (elegido == null) {
            for (DatosVitrina.Jefe j : d.jefes) {
                if (j.trofeos() > 0 && (elegido == null || j.mejor() >= elegido.mejor()))
                    elegido = j;
            }
        }
        // With an empty list elegido stays null and modo becomes 0; modoElegido, vitrina, ficha
        // and elegirModo all check for a null boss.
        if (elegido == null && !d.jefes.isEmpty()) elegido = d.jefes.get(0);
        // A negative mejor() is clamped to 0 so modo is always a valid index into modos().
        modo = elegido == null ? 0 : Math.max(0, elegido.mejor());
    }

    @Override
    protected void armar() {
        // The panel is centred, at most 820 by 420, and at least 8 pixels in from each screen
        // edge.
        int ancho = Math.min(f_96543_ - 16, 820);
        int alto = Math.min(f_96544_ - 16, 420);
        vx0 = (f_96543_ - ancho) / 2;
        vy0 = (f_96544_ - alto) / 2;
        vx1 = vx0 + ancho;
        vy1 = vy0 + alto;

        // At 760 pixels or wider the filter column is 156 wide instead of 134 and the grid has 5
        // columns, so the grid is 5*40+10 = 210 wide instead of 170.
        boolean grande = ancho >= 760;
        lx0 = vx0 + 10;
        lx1 = vx0 + (grande ? 166 : 144);
        mx0 = lx1 + 8;
        columnas = grande ? 5 : 4;
        mx1 = mx0 + columnas * CELDA_W + 10;
        sx0 = mx1 + 8;
        sx1 = vx1 - 10;

        // cy0 sits just below the 27-pixel title bar. gy0 leaves room for the 18-pixel search
        // field plus a 6-pixel gap. For the scene below: a 420-tall panel gives min(176, 387/2 +
        // 10 = 203) = 176, and a 300-tall panel gives 267/2 + 10 = 143.
        cy0 = vy0 + 33;
        gy0 = cy0 + 24;
        /* La escena ocupa a lo sumo la mitad del alto disponible; el resto queda para la ficha. */
        sy1 = cy0 + Math.min(176, (vy1 - cy0) / 2 + 10);

        m_142416_(new Boton(vx1 - 24, vy0 + 7, 16, 16, "x", Boton.Estilo.CONTORNO, this::m_7379_));
        // Back button; it leaves for the menu screen through alMenu.
        m_142416_(new Boton(vx0 + 8, vy0 + 6, 46, 18, "‹ Menú", Boton.Estilo.CONTORNO, this::alMenu));

        // Every edit stores the normalised query and refilters with the scroll reset to the top.
        // Enter makes the same m_7522_(null) call that Escape and Tab use to leave the field.
        buscar = m_142416_(new Campo(mx0, cy0, mx1 - mx0, 18, "Buscar jefe… (Tab)")
                .alCambiar(s -> {
                    busca = s.toLowerCase(Locale.ROOT).trim();
                    filtrar(true);
                })
                .alEnter(() -> m_7522_(null)));
        // If armar runs again, the new field is filled with the stored query.
        buscar.m_94144_(busca);

        // The copy button is 150 wide and 20 tall, anchored 8 pixels in from the scene's
        // bottom-right corner.
        int bw = 150;
        copia = m_142416_(new Boton(sx1 - 8 - bw, sy1 - 8 - 20, bw, 20,
            "Llevarme una copia", Boton.Estilo.VERDE, this::sacarCopia));

        // filtrar(false) keeps the scroll position and only clamps it. actualizar dereferences
        // copia, so it must run after the button is created.
        filtrar(false);
        actualizar();
    }

    // =========================================================================
    //  Datos
    // =========================================================================

    private void filtrar(boolean arriba) {
        // A boss is kept only if it passes all three checks: it matches the difficulty filter, it
        // has a trophy when soloVencidos is set, and its lower-cased "name title" contains the
        // query.
        vistos.clear();
        for (DatosVitrina.Jefe j : d.jefes)
            if ((filtroDif < 0 || j.dif() == filtroDif)
                && !(soloVencidos && j.trofeos() == 0)
                && (busca.isEmpty() || (j.nombre() + " " + j.titulo()).toLowerCase(Locale.ROOT).contains(busca)))
                vistos.add(j);
        // With arriba set, both the shown and the target scroll snap to the top. Otherwise only
        // the target is clamped, because a shorter list can bring maxCorrido below it.
        if (arriba) { corrido = 0; corridoVa = 0; }
        corridoVa = Math.min(corridoVa, maxCorrido());
    }

    private void actualizar() {
        DatosVitrina.Modo m = modoElegido();
        // The button shows and is active only on the viewer's own showcase (d.mia) when the shown
        // mode has a trophy; m_7933_ and the scene centring in vitrina read the first flag.
        copia.f_93624_ = d.mia && m != null && m.tiene();
        copia.f_93623_ = copia.f_93624_;
    }

    /**
     * modo is kept within 0..3 by the constructor, elegir and elegirModo; the result is null only
     * when no boss is selected.
     */
    private DatosVitrina.Modo modoElegido() { return elegido == null ? null : elegido.modos().get(modo); }

    private void elegir(DatosVitrina.Jefe j) {
        // Null and a repeat selection are ignored, so clicking the same cell again does not
        // restart the fade or the sound.
        if (j == null || j == elegido) return;
        elegido = j;
        /* Al cambiar de jefe se expone su mejor modo. */
        modo = Math.max(0, j.mejor());
        // Jumping cambio to 0 and then aiming it at 1 drives the veil that encima fades off the
        // sheet.
        cambio.poner(0f);
        cambio.ir(1f);
        sonido(1.9f, 0.2f);
        actualizar();
    }

    private void elegirModo(int i) {
        // Indices outside 0..3 are rejected, which covers the 1-4 keys and the four tabs; choosing
        // the mode already shown does nothing.
        if (elegido == null || i == modo || i < 0 || i > 3) return;
        modo = i;
        sonido(1.6f, 0.25f);
        actualizar();
    }

    /**
     * Choosing the active difficulty again clears the filter back to -1; in both cases the list
     * refilters and scrolls to the top.
     */
    private void elegirDif(int i) { filtroDif = filtroDif == i ? -1 : i; sonido(1.9f, 0.2f); filtrar(true); }

    private void sacarCopia() {
        DatosVitrina.Modo m = modoElegido();
        // Repeats the conditions actualizar uses for the button, because the Enter key can also
        // lead here.
        if (m == null || !m.tiene() || !d.mia) return;
        if (d.prueba) {
            /* En modo de prueba no se envía nada; solo se muestra el aviso. */
            avisar("Una copia del Estandarte de " + elegido.nombre() + " · " + DatosVitrina.MODOS[modo], false);
            sonido(1.2f, 0.5f);
            return;
        }
        // A request within 1500 of the previous one is dropped unless resultado has zeroed
        // esperandoDesde in the meantime.
        long ahora = Util.m_137550_();
        if (ahora - esperandoDesde < 1500L) return;
        esperandoDesde = ahora;
        // Sends "copia <boss id> <mode index>", for example "copia x 2" for mode 2.
        CanalVitrina.enviar("copia " + elegido.id() + " " + modo);
    }

    private void alMenu() {
        Minecraft mc = Minecraft.m_91087_();
        // In test mode the menu gets DatosMenu.prueba() and nothing is requested. Otherwise the
        // menu opens with the data CanalMenu already holds, and fresh data is requested right
        // after.
        if (d.prueba) mc.m_91152_(new PantallaMenu(DatosMenu.prueba()));
        else {
            mc.m_91152_(new PantallaMenu(CanalMenu.datos()));
            CanalMenu.pedir();
        }
    }

    /**
     * Stores the text, its colour kind and the start time; encima animates and later clears the
     * notice.
     */
    private void avisar(String s, boolean mal) { aviso = s; avisoMal = mal; avisoDesde = Util.m_137550_(); }

    /**
     * Plays the same sound event at the given pitch and volume for every selection click.
     */
    private static void sonido(float tono, float volumen) {
        Minecraft.m_91087_().m_91106_()
            .m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.get(), tono, volumen));
    }

    // ---- lo que entra por el canal ----

    boolean dePrueba() { return d.prueba; }

    /** Cambia los datos conservando el jefe elegido si sigue en la lista. */
    void refrescar(DatosVitrina nuevo) {
        // Matching is by id because the new data brings new Jefe objects, and an identity check
        // like the one in elegir would never match. modo keeps its current value.
        String id = elegido == null ? null : elegido.id();
        d = nuevo;
        elegido = null;
        for (DatosVitrina.Jefe j : d.jefes) if (j.id().equals(id)) elegido = j;
        if (elegido == null && !d.jefes.isEmpty()) elegido = d.jefes.get(0);
        // filtrar(false) keeps the scroll offset, clamped to the possibly shorter list.
        filtrar(false);
        actualizar();
    }

    /** El servidor manda su veredicto; aquí se convierte en un sonido y un aviso. */
    void resultado(boolean ok, String texto) {
        // Zeroing the timestamp lifts the 1500 throttle so another copy can be requested right
        // away.
        esperandoDesde = 0L;
        Minecraft.m_91087_().m_91106_()
            .m_120367_(ok ? SimpleSoundInstance.m_119755_(SoundEvents.f_12019_, 1f, 0.8f)
                          : SimpleSoundInstance.m_119755_(SoundEvents.f_12507_, 1f, 0.6f));
        // A failure shows the red notice; a success shows the green one.
        avisar(texto, !ok);
    }

    // =========================================================================
    //  Interacción
    // =========================================================================

    @Override
    public boolean m_7933_(int tecla, int scan, int mods) {
        // While lista() is false every key is swallowed.
        if (!lista()) return true;
        // While the search field has focus, Escape and Tab leave it and every other key goes to
        // the base class for typing.
        if (buscar.m_93696_()) {
            if (tecla == GLFW.GLFW_KEY_ESCAPE || tecla == GLFW.GLFW_KEY_TAB) { m_7522_(null); return true; }
            return super.m_7933_(tecla, scan, mods);
        }
        // Tab moves focus into the search field.
        if (tecla == GLFW.GLFW_KEY_TAB) { m_7522_(buscar); return true; }
        /* La tecla del menú vuelve al menú principal. */
        if (Teclas.MENU.m_90832_(tecla, scan)) { alMenu(); return true; }
        /* 1 2 3 4 eligen el modo. */
        int num = tecla - GLFW.GLFW_KEY_1;
        // The GLFW codes for keys 1 to 4 are consecutive, so pressing 3 gives num 2.
        if (num >= 0 && num < 4) { elegirModo(num); return true; }

        // If the selected boss is filtered out, i is -1 and movement starts from cell 0. Steps
        // clamp to the list ends instead of wrapping: with 10 bosses in 4 columns, Down from index
        // 8 gives min(9, 12) = 9.
        int i = vistos.indexOf(elegido);
        int paso = switch (tecla) {
            case GLFW.GLFW_KEY_LEFT -> -1;
            case GLFW.GLFW_KEY_RIGHT -> 1;
            case GLFW.GLFW_KEY_UP -> -columnas;
            case GLFW.GLFW_KEY_DOWN -> columnas;
            default -> 0;
        };
        if (paso != 0 && !vistos.isEmpty()) {
            int n = Math.max(0, Math.min(vistos.size() - 1, (i < 0 ? 0 : i) + paso));
            elegir(vistos.get(n));
            // Scrolls the grid so the newly selected cell is in view.
            asomar(n);
            return true;
        }
        // Enter only copies while the copy button is shown.
        if ((tecla == GLFW.GLFW_KEY_ENTER || tecla == GLFW.GLFW_KEY_KP_ENTER) && copia.f_93624_) {
            sacarCopia();
            return true;
        }
        return super.m_7933_(tecla, scan, mods);
    }

    /** Desplaza la grilla para que la celda n quede a la vista. */
    private void asomar(int n) {
        // y is the top of the cell's row in content coordinates and alto is the grid's visible
        // height. The target scrolls up to the row top or down to its bottom edge. Example: alto
        // 200, row 5 (y 260), corridoVa 0; since 312 > 200, corridoVa becomes 112.
        int y = (n / columnas) * CELDA_H;
        int alto = (vy1 - 10) - gy0;
        if (y < corridoVa) corridoVa = y;
        else if (y + CELDA_H > corridoVa + alto) corridoVa = y + CELDA_H - alto;
        corridoVa = Math.max(0, Math.min(maxCorrido(), corridoVa));
    }

    private float maxCorrido() {
        // Rows come from ceiling division. Example: 11 bosses in 5 columns make 3 rows, 156 pixels
        // tall; with 120 visible the maximum is 156 - 120 + 4 = 40.
        int filas = (vistos.size() + columnas - 1) / columnas;
        return Math.max(0, filas * CELDA_H - ((vy1 - 10) - gy0) + 4);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Only the wheel over the grid area scrolls it. Each unit of delta moves 0.75 of a row (39
        // pixels), and a positive delta moves toward the top.
        if (lista() && mx >= mx0 && mx < mx1 && my >= gy0 && my < vy1 - 10) {
            corridoVa = Math.max(0, Math.min(maxCorrido(), corridoVa - (float) delta * CELDA_H * 0.75f));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_6375_(double mx, double my, int boton) {
        // Non-left buttons, and any click while lista() is false, go straight to the base class.
        // Widgets get the first chance at left clicks.
        if (!lista() || boton != 0) return super.m_6375_(mx, my, boton);
        if (super.m_6375_(mx, my, boton)) return true;
        // Any left click that no widget took drops focus from the search field.
        if (m_7222_() == buscar) m_7522_(null);

        /* Filtros de la izquierda. El -1 es «Todos». */
        if (mx >= lx0 && mx < lx1) {
            for (int i = -1; i < DatosVitrina.DIFICULTADES.length + 1; i++) {
                int y = yDif(i);
                if (my < y || my >= y + FILA_DIF - 2) continue;
                if (i == DatosVitrina.DIFICULTADES.length) { soloVencidos = !soloVencidos; sonido(1.9f, 0.2f); filtrar(true); }
                else if (i == -1) { filtroDif = -1; sonido(1.9f, 0.2f); filtrar(true); }
                else elegirDif(i);
                return true;
            }
        }

        DatosVitrina.Jefe j = celdaEn(mx, my);
        if (j != null) { elegir(j); return true; }

        // A press inside the scene starts a drag rotation. The mode tabs begin 38 below sy1, so
        // they never overlap the scene.
        if (mx >= sx0 && mx < sx1 && my >= cy0 && my < sy1) { girando = true; return true; }

        for (int i = 0; i < 4; i++) {
            int[] c = cajaModo(i);
            if (mx >= c[0] && mx < c[2] && my >= c[1] && my < c[3]) { elegirModo(i); return true; }
        }
        return super.m_6375_(mx, my, boton);
    }

    @Override
    public boolean m_7979_(double mx, double my, int boton, double dx, double dy) {
        // Each unit of horizontal drag turns the scene 1.6 degrees.
        if (girando) { giro += (float) dx * 1.6f; return true; }
        return super.m_7979_(mx, my, boton, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int boton) {
        // Ends the rotation and consumes the release so the base class does not see it.
        if (girando) { girando = false; return true; }
        return super.m_6348_(mx, my, boton);
    }

    private DatosVitrina.Jefe celdaEn(double mx, double my) {
        // x is measured from the 4-pixel inset and y adds the drawn offset corrido. Example: my -
        // gy0 = 30 and corrido 60 give row 90/52 = 1; in column 2 of a 5-column grid that is n =
        // 7.
        if (mx < mx0 + 4 || mx >= mx0 + 4 + columnas * CELDA_W || my < gy0 || my >= vy1 - 10) return null;
        int c = (int) ((mx - mx0 - 4) / CELDA_W);
        int f = (int) ((my - gy0 + corrido) / CELDA_H);
        int n = f * columnas + c;
        return n >= 0 && n < vistos.size() ? vistos.get(n) : null;
    }

    private int yDif(int i) { return cy0 + ALTO_RESUMEN + 8 + (i + 1) * FILA_DIF; }

    /** Caja de la pestaña del modo i: {x0, y0, x1, y1}. */
    private int[] cajaModo(int i) {
        // The four tabs share the scene's width, each 34 tall and starting 38 below the scene.
        // Inner edges are pulled in 2 pixels for a 4-pixel gap, and the last tab runs to sx1 to
        // absorb the division remainder. Example: width 401 gives w 100, and tab 3 spans sx0 + 302
        // to sx1.
        int y0 = sy1 + 38;
        int w = (sx1 - sx0) / 4;
        int x0 = sx0 + i * w;
        return new int[]{x0 + (i == 0 ? 0 : 2), y0, i == 3 ? sx1 : x0 + w - 2, y0 + 34};
    }

    // =========================================================================
    //  Dibujo
    // =========================================================================

    @Override
    public void m_86600_() {
        // edad counts the ticks and is copied into the figure in dibujarTrofeo.
        edad++;
        // The scroll covers half of the remaining distance each tick and snaps once within half a
        // pixel; going from 0 toward 100 it shows 50, 75, 87.5 and so on.
        corrido += (corridoVa - corrido) * 0.5f;
        if (Math.abs(corridoVa - corrido) < 0.5f) corrido = corridoVa;
    }

    @Override
    protected void dibujar(GuiGraphics g, int mx, int my, float pt) {
        // vitrina clears the depth buffer after its 3D scene, so ficha, drawn next, starts with an
        // empty depth buffer.
        Pintar.ventana(g, vx0, vy0, vx1, vy1);
        titulo(g);
        resumen(g);
        dificultades(g, mx, my);
        grilla(g, mx, my, pt);
        vitrina(g, mx, my, pt);
        ficha(g, mx, my);
    }

    @Override
    protected void encima(GuiGraphics g, int mx, int my, float pt) {
        // While cambio climbs from 0 to 1, an opaque panel over the sheet fades out, revealing the
        // newly chosen boss.
        float c = cambio.ahora();
        if (c < 1f) Pintar.rect(g, sx0, sy1 + 4, sx1, vy1 - 10,
            Pintar.alfa(0xFF1C1B21, 1f - Valor.suave(c)));

        if (aviso == null) return;
        // The notice lives 3500, fading in over the first 150 and out over the last 400. At 100
        // elapsed a = 0.667; at 3300 elapsed a = 0.5.
        long pasado = Util.m_137550_() - avisoDesde;
        if (pasado > 3500L) { aviso = null; return; }
        float a = Math.min(1f, pasado / 150f) * Math.min(1f, (3500L - pasado) / 400f);
        // The text is trimmed to the scene width minus the box padding, and the box is centred
        // over the scene.
        String texto = recortar(aviso, sx1 - sx0 - 30);
        int w = Pintar.ancho(texto) + 30;
        int x = (sx0 + sx1 - w) / 2;
        int y = cy0 + 22;
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // The notice slides 6 pixels down into place as it fades in and back up as it fades out. A
        // z of 450 puts it above the sparks, which draw at 400.
        pose.m_252880_(0, (1f - a) * -6f, 450);
        Pintar.rect(g, x, y, x + w, y + 20, Pintar.alfa(0xFF0A090D, a));
        Pintar.rect(g, x + 1, y + 1, x + w - 1, y + 19,
            Pintar.alfa(avisoMal ? Pintar.mezclar(0xFF0A090D, 0xFFD1483A, 0.45f) : 0xFF1D4D13, a));
        // A narrow colour stripe on the left edge, red or green to match the notice's kind.
        Pintar.rect(g, x + 1, y + 1, x + 4, y + 19, Pintar.alfa(avisoMal ? 0xFFD1483A : 0xFF7EFC20, a));
        if (a > 0.05f) Pintar.texto(g, texto, x + 14, y + 6, Pintar.alfa(0xFFFFFFFF, a));
        pose.m_85849_();
    }

    // ---- cabecera ----

    private void titulo(GuiGraphics g) {
        // The seed restarts at 61 every frame, so the 40 specks land in the same spots each time
        // and only their alpha pulses. The argument passed to Valor.latido is staggered per speck,
        // from 2200 to 4060.
        int y0 = vy0 + 3, y1 = vy0 + 27;
        Pintar.rect(g, vx0 + 3, y0, vx1 - 3, y1, 0xFF131217);
        long semilla = 61;
        for (int i = 0; i < 40; i++) {
            semilla = semilla * 6364136223846793005L + 1442695040888963407L;
            // The unsigned shift keeps the value non-negative, so each modulo lands inside the
            // bar's inner area.
            int x = vx0 + 6 + (int) ((semilla >>> 33) % (vx1 - vx0 - 12));
            int y = y0 + 2 + (int) ((semilla >>> 20) % (y1 - y0 - 4));
            float a = 0.15f + 0.45f * Valor.latido(2200 + (i % 7) * 310);
            Pintar.rect(g, x, y, x + 1, y + 1, Pintar.alfa(0xFFE3AC44, a));
        }
        Pintar.rect(g, vx0 + 3, y1, vx1 - 3, y1 + 1, Pintar.alfa(0xFFE3AC44, 0.6f));

        Pintar.icono(g, Icono.MENU_TROFEO, vx0 + 62, y0 + 4, 1);
        // On another player's showcase the title carries that player's name in upper case.
        String t = d.mia ? "§lVITRINA" : "§lVITRINA DE " + d.quien.toUpperCase(Locale.ROOT);
        Pintar.texto(g, t, vx0 + 82, y0 + 8, 0xFFFFFFFF);
        Pintar.texto(g, "Un estandarte por cada primera victoria; la mejor reliquia de cada una",
            vx0 + 82 + Pintar.ancho(t) + 10, y0 + 8, 0xFF77777E);
    }

    // ---- izquierda: marcador y filtros ----

    private void resumen(GuiGraphics g) {
        int y0 = cy0, y1 = cy0 + ALTO_RESUMEN;
        Pintar.panel(g, lx0, y0, lx1, y1);
        // There are four trophies per boss, one per mode. The percentage uses integer division, so
        // 7 of 40 shows 17%.
        int total = d.jefes.size() * 4;
        int t = d.trofeos();
        Pintar.texto(g, d.mia ? "TUS TROFEOS" : "TROFEOS", lx0 + 7, y0 + 7, 0xFF77777E);
        int pc = total == 0 ? 0 : (t * 100) / total;
        Pintar.derecha(g, pc + "%", lx1 - 7, y0 + 7, 0xFFE3AC44);

        Pintar.grande(g, Pintar.numero(t), lx0 + 7, y0 + 19, 2, 0xFFFFFFFF, 0xFF0A090D);
        // The large number is drawn at scale 2, so its width is doubled when placing the "de"
        // suffix after it.
        Pintar.texto(g, "de " + Pintar.numero(total), lx0 + 12 + Pintar.ancho(Pintar.numero(t)) * 2, y0 + 26, 0xFFB9BABD);
        Pintar.barraOro(g, lx0 + 7, y0 + 41, lx1 - 7, y0 + 47, total == 0 ? 0f : t / (float) total, 10);

        int y = y0 + 55;
        Pintar.texto(g, "Reliquias", lx0 + 7, y, 0xFF77777E);
        Pintar.derecha(g, d.reliquias() + "/" + total, lx1 - 7, y, 0xFF8A63D2);
        Pintar.texto(g, "Jefes con las 4", lx0 + 7, y + 13, 0xFF77777E);
        Pintar.derecha(g, d.completos() + "/" + d.jefes.size(), lx1 - 7, y + 13, 0xFFB9BABD);
        int vencidos = 0;
        // Counts bosses with at least one trophy.
        for (DatosVitrina.Jefe j : d.jefes) vencidos += j.trofeos() > 0 ? 1 : 0;
        Pintar.texto(g, "Jefes vencidos", lx0 + 7, y + 26, 0xFF77777E);
        Pintar.derecha(g, vencidos + "/" + d.jefes.size(), lx1 - 7, y + 26, 0xFFB9BABD);
    }

    private void dificultades(GuiGraphics g, int mx, int my) {
        int n = DatosVitrina.DIFICULTADES.length;
        // Rows run from -1 to n as in the click handler. The loop stops at the first row that
        // would cross the panel's bottom margin, so short panels drop the trailing rows.
        for (int i = -1; i <= n; i++) {
            int y = yDif(i);
            if (y + FILA_DIF - 2 > vy1 - 10) break;
            // Row -1 is lit when there is no filter, row n follows soloVencidos, and the other
            // rows are lit when they match filtroDif.
            boolean sel = i == -1 ? filtroDif == -1 : i == n ? soloVencidos : filtroDif == i;
            boolean encima = mx >= lx0 && mx < lx1 && my >= y && my < y + FILA_DIF - 2;
            int fondo = sel ? Pintar.mezclar(0xFF26252C, 0xFFE3AC44, 0.14f)
                : encima ? Pintar.mezclar(0xFF26252C, 0xFFFFFFFF, 0.05f) : 0xFF26252C;
            Pintar.bisel(g, lx0, y, lx1, y + FILA_DIF - 2, fondo, 0xFF36353E, 0xFF151419, 0xFF0A090D);
            if (sel) Pintar.rect(g, lx0 + 1, y + 1, lx0 + 4, y + FILA_DIF - 3, 0xFFE3AC44);

            if (i == n) {
                Pintar.hundido(g, lx0 + 7, y + 5, lx0 + 16, y + 14, 0xFF17161B);
                if (soloVencidos) Pintar.rect(g, lx0 + 9, y + 7, lx0 + 14, y + 12, 0xFF7EFC20);
                Pintar.texto(g, "Solo los vencidos", lx0 + 21, y + 6, sel ? 0xFFFFFFFF : 0xFFB9BABD);
                continue;
            }

            int de = 0, ven = 0;
            for (DatosVitrina.Jefe j : d.jefes)
                if (i == -1 || j.dif() == i) { de++; ven += j.trofeos() > 0 ? 1 : 0; }
            int color = i == -1 ? 0xFFE3AC44 : DatosVitrina.COLOR_DIF[i];
            Pintar.rect(g, lx0 + 8, y + 6, lx0 + 15, y + 13, color);
            Pintar.rect(g, lx0 + 8, y + 12, lx0 + 15, y + 13, Pintar.alfa(0xFF0A090D, 0.35f));
            Pintar.texto(g, i == -1 ? "Todos" : DatosVitrina.DIFICULTADES[i], lx0 + 21, y + 6,
                sel ? 0xFFFFFFFF : 0xFFB9BABD);
            Pintar.derecha(g, ven + "/" + de, lx1 - 7, y + 6, ven > 0 ? 0xFFB9BABD : 0xFF77777E);
        }
    }

    // ---- derecha 1: la grilla de los jefes ----

    private void grilla(GuiGraphics g, int mx, int my, float pt) {
        int y1 = vy1 - 10;
        Pintar.hundido(g, mx0, gy0, mx1, y1, 0xFF121117);

        if (vistos.isEmpty()) {
            Pintar.centrado(g, "Ningún jefe así", (mx0 + mx1) / 2, gy0 + 40, 0xFF77777E);
            return;
        }
        // Clips to the inside of the sunken frame, so partly visible rows are cut at its edges.
        Pintar.recortar(g, mx0 + 1, gy0 + 1, mx1 - 1, y1 - 1);

        int x0 = mx0 + 4;
        // desde is the on-screen top of row 0. Rows lying wholly outside the frame are skipped,
        // and partly visible rows are drawn and clipped.
        float desde = gy0 + 3 - corrido;
        List<int[]> celdas = new ArrayList<>();
        for (int n = 0; n < vistos.size(); n++) {
            int x = x0 + (n % columnas) * CELDA_W;
            int y = Math.round(desde + (n / columnas) * (float) CELDA_H);
            if (y + CELDA_H < gy0 || y > y1) continue;

            DatosVitrina.Jefe j = vistos.get(n);
            boolean sel = j == elegido;
            boolean encima = mx >= x && mx < x + CELDA_W - 4
                && my >= Math.max(y, gy0) && my < Math.min(y + CELDA_H - 4, y1);
            int fondo = sel ? Pintar.mezclar(0xFF26252C, 0xFFE3AC44, 0.22f)
                : encima ? Pintar.mezclar(0xFF26252C, 0xFFFFFFFF, 0.07f) : 0xFF26252C;
            Pintar.bisel(g, x, y, x + CELDA_W - 4, y + CELDA_H - 4, fondo,
                0xFF36353E, 0xFF151419, sel ? 0xFFE3AC44 : 0xFF0A090D);

            /* Un degradado del color del jefe en la parte baja de la celda. */
            Pintar.degradado(g, x + 1, y + 18, x + CELDA_W - 5, y + 38, 0x00000000, Pintar.alfa(j.color(), 0.18f));

            /* Cuatro marcas: qué modos tienen trofeo. */
            for (int k = 0; k < 4; k++) {
                // Marks are 6 pixels wide on an 8-pixel step, near the bottom of the cell; a lit
                // mark uses the mode's colour.
                int px = x + 4 + k * 8;
                boolean tiene = j.modos().get(k).tiene();
                Pintar.rect(g, px, y + CELDA_H - 11, px + 6, y + CELDA_H - 8,
                    tiene ? DatosVitrina.colorModo(k) : Pintar.alfa(0xFFFFFFFF, 0.08f));
            }
            // Each drawn cell keeps {index, x, y} so the item pass and the veil pass reuse the
            // same positions.
            celdas.add(new int[]{n, x, y});
        }
        // Cell backgrounds are finished first, then the items are drawn, then the veils at z 300
        // cover the items of undefeated bosses.
        Lote.cortar();

        /* El estandarte del mejor modo, a doble tamaño. */
        PoseStack pose = g.m_280168_();
        for (int[] c : celdas) {
            DatosVitrina.Jefe j = vistos.get(c[0]);
            // Each cell shows the banner of the boss's best mode, or mode 0 when mejor() is
            // negative. The 16-pixel item scaled by 2 is 32 wide, and the offset x + 2 centres it
            // on x + 18.
            int k = Math.max(0, j.mejor());
            ItemStack st = DatosVitrina.objeto(j.modos().get(k).estandarte());
            pose.m_85836_();
            pose.m_252880_(c[1] + 18 - 16, c[2] + 4, 0);
            pose.m_85841_(2f, 2f, 1f);
            g.m_280480_(st, 0, 0);
            pose.m_85849_();
        }
        g.m_280262_();

        /* Los jefes sin vencer se velan por encima de los iconos. */
        pose.m_85836_();
        // Raising z to 300 draws the veils and the "?" above the items just drawn.
        pose.m_252880_(0, 0, 300);
        for (int[] c : celdas) {
            DatosVitrina.Jefe j = vistos.get(c[0]);
            if (j.trofeos() != 0) continue;
            Pintar.rect(g, c[1] + 2, c[2] + 2, c[1] + CELDA_W - 6, c[2] + CELDA_H - 13, 0xB0121117);
            Pintar.centrado(g, "?", c[1] + 18, c[2] + 18, Pintar.alfa(0xFF77777E, 0.7f));
        }
        Lote.cortar();
        pose.m_85849_();
        Pintar.sinRecorte(g);

        float max = maxCorrido();
        if (max > 0) {
            int alto = y1 - gy0 - 4;
            // The thumb length is alto²/(alto + max), never below 16. Example: alto 200 and max
            // 100 give 133. Its position scales with corrido/max.
            int largo = Math.max(16, Math.round(alto * alto / (alto + max)));
            int y = gy0 + 2 + Math.round((alto - largo) * (corrido / max));
            Pintar.rect(g, mx1 - 4, y, mx1 - 2, y + largo, Pintar.alfa(0xFFFFFFFF, 0.25f));
        }
    }

    // ---- derecha 2: la vitrina 3D ----

    private void vitrina(GuiGraphics g, int mx, int my, float pt) {
        Pintar.hundido(g, sx0, cy0, sx1, sy1, 0xFF121117);
        if (elegido == null) return;
        DatosVitrina.Modo m = modoElegido();
        int luz = elegido.color();

        // A glow in the boss's colour fades down over the top two thirds of the scene.
        Pintar.degradado(g, sx0 + 2, cy0 + 2, sx1 - 2, cy0 + (sy1 - cy0) * 2 / 3, Pintar.alfa(luz, 0.18f), 0);

        // The fixed seed 29 places the same 30 specks in the upper half of the scene on every
        // frame.
        long semilla = 29;
        for (int i = 0; i < 30; i++) {
            semilla = semilla * 6364136223846793005L + 1442695040888963407L;
            int x = sx0 + 4 + (int) ((semilla >>> 33) % (sx1 - sx0 - 8));
            int y = cy0 + 4 + (int) ((semilla >>> 20) % ((sy1 - cy0) / 2));
            Pintar.rect(g, x, y, x + 1, y + 1, Pintar.alfa(0xFFFFFFFF, 0.08f + 0.18f * Valor.latido(2600 + i * 170)));
        }

        // A line in the boss's colour at sy1 - 16, the floor height piso uses below.
        Pintar.rect(g, sx0 + 2, sy1 - 16, sx1 - 2, sy1 - 15, Pintar.alfa(luz, 0.3f));

        /* Etiqueta del modo expuesto. */
        Pintar.texto(g, m.tiene()
                ? "TROFEO · " + DatosVitrina.MODOS[modo].toUpperCase(Locale.ROOT)
                : "SIN VENCER · " + DatosVitrina.MODOS[modo].toUpperCase(Locale.ROOT),
            sx0 + 7, cy0 + 7, m.tiene() ? DatosVitrina.colorModo(modo) : 0xFF77777E);
        // The drag hint dims while a rotation is in progress and brightens when the pointer is
        // over the scene.
        boolean encima = mx >= sx0 && mx < sx1 && my >= cy0 && my < sy1;
        Pintar.derecha(g, "Arrastra para girar", sx1 - 7, cy0 + 7,
            Pintar.alfa(0xFF77777E, girando ? 0.3f : encima ? 1f : 0.6f));

        // With the copy button shown, the figure centres between sx0 and copia.m_252754_(),
        // shifted 10 right; otherwise it centres in the scene.
        int cx = copia.f_93624_ ? (sx0 + copia.m_252754_()) / 2 + 10 : (sx0 + sx1) / 2;
        int piso = sy1 - 16;
        // escala is the pixels per scene unit, with the usable height minus 30 spanning 2.45
        // units. Example: a 176-tall scene gives 146/2.45 ≈ 59.6.
        float escala = (sy1 - cy0 - 30) / 2.45f;
        Vitrina3D.sombra(g, cx, piso, escala * 1.7f);

        Pintar.recortar(g, sx0 + 2, cy0 + 2, sx1 - 2, sy1 - 2);
        dibujarTrofeo(g, cx, piso, escala, elegido, m, pt);
        // Sparks appear only for modes 2 and 3 when the mode has a trophy, denser and in other
        // colours for mode 3.
        if (m.tiene() && modo >= 2) chispas(g, cx, piso, escala, modo == 3);
        Pintar.sinRecorte(g);

        /* Limpia el Z-buffer que dejó la escena 3D. */
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);
    }

    /** Figuras de los jefes por id de entidad, creadas a partir de {@link DatosVitrina.Jefe#cuerpo()} o, si no se
     * puede, de su respaldo. Los ids que no se pueden crear o dibujar se recuerdan en {@code rotas}. */
    private final Map<String, Entity> figuras = new HashMap<>();
    /**
     * Ids that failed to create or to draw are never retried during the life of this screen.
     */
    private final Set<String> rotas = new HashSet<>();
    /**
     * Tick counter advanced in m_86600_.
     */
    private int edad;

    private Entity figura(DatosVitrina.Jefe j) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a level and a player no figure can be made, and the scene shows only the banner
        // and the pedestal.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return null;
        // cuerpo is tried first, then respaldo. Null, empty and known-broken ids are skipped, and
        // an id that fails to create is marked broken before the next id is tried.
        for (String id : new String[]{j.cuerpo(), j.respaldo()}) {
            if (id == null || id.isEmpty() || rotas.contains(id)) continue;
            Entity e = figuras.get(id);
            if (e == null) {
                e = EntityType.m_20632_(id)
                    .map(t -> t.m_20615_(mc.f_91073_))
                    .orElse(null);
                if (e == null) { rotas.add(id); continue; }
                // A new figure is placed 600 below the player's position, then cached under its
                // id.
                e.m_6034_(mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_() - 600, mc.f_91074_.m_20189_());
                figuras.put(id, e);
            }
            return e;
        }
        return null;
    }

    private void dibujarTrofeo(GuiGraphics g, int cx, int piso, float escala,
                               DatosVitrina.Jefe j, DatosVitrina.Modo m, float pt) {
        Minecraft mc = Minecraft.m_91087_();
        // The banner model is built once, on the first draw, and reused after that.
        if (estandarte == null) estandarte = mc.m_167973_().m_171103_(ModelLayers.f_171264_);
        ModelPart tela = estandarte.m_171324_("flag");
        ModelPart palo = estandarte.m_171324_("pole");
        ModelPart barra = estandarte.m_171324_("bar");

        // t runs from 0 to 1 once every 4000 on the clock and sets the phase of the cloth's sway.
        float t = (Util.m_137550_() % 4000L) / 4000f;
        boolean tiene = m.tiene();
        // A mode with a trophy is lit with a fixed light value; an undefeated one uses the dim
        // value LightTexture gives for (1, 1).
        int luz = tiene ? 0xF000F0 : LightTexture.m_109885_(1, 1);
        // The pedestal core block depends on the shown mode; an undefeated mode goes through -1 to
        // the default block.
        BlockState piedra = (switch (tiene ? modo : -1) {
            case 0 -> Blocks.f_50223_;
            case 1 -> Blocks.f_50075_;
            case 2 -> Blocks.f_50074_;
            case 3 -> Blocks.f_152490_;
            default -> Blocks.f_152555_;
        }).m_49966_();
        /* El borde del pedestal cambia de bloque en el modo más alto. */
        BlockState borde = (tiene && modo == 3 ? Blocks.f_50723_ : Blocks.f_50734_).m_49966_();

        Entity e = figura(j);

        // giro is passed in every frame, so dragging turns the whole scene, pedestal and figure
        // together.
        Vitrina3D.dibujar(g, cx, piso, escala, giro, -12f, (ps, buffers) -> {

            /* El estandarte, a 0.6 y detrás del pedestal. */
            ps.m_85836_();
            ps.m_252880_(0f, 0.42f, -0.95f);
            ps.m_85841_(0.6f, -0.6f, -0.6f);
            VertexConsumer base = ModelBakery.f_119224_.m_119194_(buffers, RenderType::m_110446_);
            palo.f_104207_ = true;
            palo.m_104301_(ps, base, luz, OverlayTexture.f_118083_);
            barra.m_104301_(ps, base, luz, OverlayTexture.f_118083_);
            /* La tela ondea con el tiempo. */
            tela.f_104203_ = (-0.0125f + 0.02f * Mth.m_14089_(6.2831855f * t)) * 3.1415927f;
            tela.f_104201_ = -32f;
            BannerRenderer.m_112065_(ps, buffers, luz, OverlayTexture.f_118083_, tela, ModelBakery.f_119224_, true,
                DatosVitrina.patrones(m.estandarte()));
            ps.m_85849_();

            BlockRenderDispatcher bloques = mc.m_91289_();
            // Three slabs stack on the origin: a 1.50-wide base 0.12 tall, a 1.20-wide core from
            // 0.12 to 0.54, and a 1.38-wide rim ending at 0.62. That top equals ALTO_PEDESTAL,
            // where the figure stands.
            bloque(ps, buffers, bloques, borde, 1.50f, 0.00f, 0.12f, luz);
            bloque(ps, buffers, bloques, piedra, 1.20f, 0.12f, 0.42f, luz);
            bloque(ps, buffers, bloques, borde, 1.38f, 0.54f, 0.08f, luz);

            // Without a figure, the scene is just the banner and the pedestal.
            if (e == null) return;
            ps.m_85836_();
            ps.m_252880_(0f, ALTO_PEDESTAL, 0.05f);
            // A single uniform scale makes the figure fit both bounds, and dimensions below 0.3
            // count as 0.3. Example: 2.9 tall and 0.6 wide give min(0.43, 1.92) = 0.43.
            float s = Math.min(FIGURA_ALTO / Math.max(0.3f, e.m_20206_()),
                FIGURA_ANCHO / Math.max(0.3f, e.m_20205_()));
            ps.m_85841_(s, s, s);
            e.m_146922_(FRENTE);
            e.m_146926_(0f);
            // f_19797_ follows the screen's tick counter, so it advances between frames.
            e.f_19797_ = edad;
            // All four rotation fields of a living figure are set to FRENTE, so the body and the
            // head face the same way.
            if (e instanceof LivingEntity le) { le.f_20883_ = le.f_20884_ = le.f_20885_ = le.f_20886_ = FRENTE; }
            EntityRenderDispatcher dis = mc.m_91290_();
            // The flag is switched off for this draw and restored in finally, even when the draw
            // throws.
            dis.m_114468_(false);
            try {
                RenderSystem.runAsFancy(() -> dis.m_114384_(e, 0.0, 0.0, 0.0, 0f, pt, ps, buffers, luz));
            } catch (RuntimeException x) {
                /* Si la figura falla al dibujarse, se descarta y no se vuelve a intentar. */
                figuras.values().removeIf(f -> f == e);
                rotas.add(j.cuerpo());
            } finally {
                dis.m_114468_(true);
            }
            ps.m_85849_();
        });
    }

    private static void bloque(PoseStack ps, MultiBufferSource buffers, BlockRenderDispatcher bloques,
                               BlockState b, float ancho, float y, float alto, int luz) {
        ps.m_85836_();
        // Translating by half the width centres the unit block on the origin once it is scaled to
        // ancho by alto by ancho, with its base at y.
        ps.m_252880_(-ancho / 2f, y, -ancho / 2f);
        ps.m_85841_(ancho, alto, ancho);
        bloques.m_110912_(b, ps, buffers, luz, OverlayTexture.f_118083_);
        ps.m_85849_();
    }

    /** Chispas que suben desde el pedestal en los modos altos. */
    private void chispas(GuiGraphics g, int cx, int piso, float escala, boolean extrema) {
        // Mode 3 gets 26 sparks and mode 2 gets 14, spread over 0.75 escala horizontally and
        // rising 2 escala.
        int n = extrema ? 26 : 14;
        long ahora = Util.m_137550_();
        float ancho = escala * 0.75f;
        float alto = escala * 2.0f;
        /* Se dibujan encima de la escena. */
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(0, 0, 400);
        for (int i = 0; i < n; i++) {
            int periodo = 2300 + i * 113;
            // Each spark has its own period, 2300 + 113 i, and phase, 397 i, so f cycles from 0 to
            // 1 at staggered times; y rises from a quarter of escala above the floor by alto per
            // cycle.
            float f = ((ahora + i * 397L) % periodo) / (float) periodo;
            /* Reparto horizontal fijo por índice. */
            float x = cx + Mth.m_14031_(i * 12.9898f) * ancho + Mth.m_14031_(f * 6.28f + i) * 3f;
            float y = piso - escala * 0.25f - f * alto;
            // sin(πf) makes each spark fade in and out, with a peak alpha of 0.9 halfway up.
            float a = Mth.m_14031_(f * 3.1415927f) * 0.9f;
            int color = extrema ? (i % 3 == 0 ? 0xFFD1483A : i % 3 == 1 ? 0xFFD06BFF : 0xFFFFC8FF)
                : (i % 2 == 0 ? 0xFFE3AC44 : 0xFFFFF2B0);
            // Every fourth spark is 2 pixels square; the rest are 1 pixel.
            int lado = i % 4 == 0 ? 2 : 1;
            Pintar.rect(g, Math.round(x), Math.round(y), Math.round(x) + lado, Math.round(y) + lado, Pintar.alfa(color, a));
        }
        Lote.cortar();
        pose.m_85849_();
    }

    // ---- derecha 3: la ficha ----

    private void ficha(GuiGraphics g, int mx, int my) {
        int y0 = sy1 + 4, y1 = vy1 - 10;
        if (elegido == null) return;
        DatosVitrina.Jefe j = elegido;

        Pintar.texto(g, recortar("§l" + j.nombre()
            + (j.titulo().isEmpty() ? "" : "§r§7, " + j.titulo()), sx1 - sx0 - 8), sx0 + 2, y0 + 4, 0xFFFFFFFF);
        // The difficulty index is clamped to 0..6 before the label lookup.
        String sello = DatosVitrina.DIFICULTADES[Math.max(0, Math.min(6, j.dif()))];
        int sw = Pintar.ancho(sello) + 8;
        Pintar.rect(g, sx0 + 2, y0 + 16, sx0 + 2 + sw, y0 + 27, Pintar.mezclar(0xFF17161B, j.color(), 0.35f));
        Pintar.texto(g, sello, sx0 + 6, y0 + 18, Pintar.mezclar(j.color(), 0xFFFFFFFF, 0.4f), false);
        Pintar.texto(g, j.principal() ? "jefe de región" : "guardián", sx0 + 8 + sw, y0 + 18, 0xFF77777E);
        Pintar.derecha(g, j.trofeos() + "/4 trofeos · " + j.reliquias() + "/4 reliquias",
            sx1 - 2, y0 + 18, 0xFFB9BABD);

        List<int[]> chicos = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            int[] c = cajaModo(i);
            DatosVitrina.Modo m = j.modos().get(i);
            boolean sel = i == modo;
            boolean encima = mx >= c[0] && mx < c[2] && my >= c[1] && my < c[3];
            int fondo = sel ? Pintar.mezclar(0xFF26252C, DatosVitrina.colorModo(i), 0.18f)
                : encima ? Pintar.mezclar(0xFF26252C, 0xFFFFFFFF, 0.05f) : 0xFF26252C;
            Pintar.bisel(g, c[0], c[1], c[2], c[3], fondo, 0xFF36353E, 0xFF151419,
                sel ? DatosVitrina.colorModo(i) : 0xFF0A090D);
            /* El nombre va en negrita solo si cabe. */
            int tx = c[0] + 23, cabe = c[2] - tx - 3;
            String nombre = Pintar.ancho("§l" + DatosVitrina.MODOS[i]) <= cabe ? "§l" + DatosVitrina.MODOS[i] : DatosVitrina.MODOS[i];
            Pintar.texto(g, recortar(nombre, cabe), tx, c[1] + 6, m.tiene() ? DatosVitrina.colorModo(i) : 0xFF77777E);
            // The victory text shrinks to fit: "N victorias", then "N vict.", then "×N". An
            // undefeated mode shows "sin vencer", or a dash when that does not fit.
            String v = !m.tiene()
                ? (Pintar.ancho("sin vencer") <= cabe ? "sin vencer" : "—")
                : m.victorias() + (m.victorias() == 1 ? " victoria" : " victorias");
            if (m.tiene() && Pintar.ancho(v) > cabe)
                v = Pintar.ancho(m.victorias() + " vict.") <= cabe ? m.victorias() + " vict." : "×" + m.victorias();
            Pintar.texto(g, v, tx, c[1] + 18, m.tiene() ? 0xFFB9BABD : 0xFF77777E, false);
            // Stores each tab's item position for the item pass and the veil pass that follow the
            // loop.
            chicos.add(new int[]{i, c[0] + 4, c[1] + 9});
        }

        // The banner items draw after the tab boxes, and then veils at z 300 dim the items of
        // modes without a trophy.
        Lote.cortar();
        for (int[] c : chicos)
            g.m_280480_(DatosVitrina.objeto(j.modos().get(c[0]).estandarte()), c[1], c[2]);
        g.m_280262_();
        /* Los modos sin trofeo se velan por encima de los iconos. */
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(0, 0, 300);
        for (int[] c : chicos)
            if (!j.modos().get(c[0]).tiene())
                Pintar.rect(g, c[1], c[2], c[1] + 16, c[2] + 16, 0xA0121117);
        Lote.cortar();
        pose.m_85849_();

        DatosVitrina.Modo m = modoElegido();
        // The stats line sits at sy1 + 80, just below the tabs, which end at sy1 + 72.
        int y = sy1 + 80;
        // The record shows a dash unless mejor() is above 0. The suffix is the first-win date when
        // one exists; a trophy without a date gets a note instead.
        Pintar.texto(g, "Victorias " + "§f" + m.victorias() + "§7 · Récord §f"
            + (m.mejor() > 0 ? DatosVitrina.reloj(m.mejor()) : "—")
            + (m.fecha() != null ? "§7 · Primera §f" + m.fecha() : m.tiene() ? "§8 · de antes de la vitrina" : ""),
            sx0 + 2, y, 0xFF77777E);
        y += 14;

        DatosVitrina.Reliquia r = m.reliquia();
        // The relic counts as revealed only when its calidad is non-null.
        boolean salio = r.calidad() != null;

        Pintar.hundido(g, sx0 + 2, y, sx0 + 24, y + 22, 0xFF17161B);
        int rx = sx0 + 30;
        // The rarity colour, rarity name and QUE are all indexed by the shown mode.
        int col = DatosVitrina.COLOR_RAREZA[modo];
        Pintar.texto(g, recortar(salio ? "§l" + r.nombre() : "§l???", sx1 - rx - 4),
            rx, y + 1, salio ? col : 0xFF77777E);
        Pintar.texto(g, recortar(DatosVitrina.RAREZA[modo] + (salio
                ? " · calidad " + r.calidad() + "% · ganaste " + r.cuantas()
                : " · " + DatosVitrina.QUE[modo].toLowerCase(Locale.ROOT) + " de " + j.nombre()),
            sx1 - rx - 4), rx, y + 12, 0xFF77777E);
        Lote.cortar();
        g.m_280480_(DatosVitrina.item(r.item()), sx0 + 5, y + 3);
        g.m_280262_();
        /* Sin la reliquia, el icono se vela con un «?». */
        if (!salio) {
            pose.m_85836_();
            pose.m_252880_(0, 0, 300);
            Pintar.rect(g, sx0 + 5, y + 3, sx0 + 21, y + 19, 0xE0121117);
            Pintar.centrado(g, "?", sx0 + 13, y + 7, 0xFF77777E);
            Lote.cortar();
            pose.m_85849_();
        }
        y += 28;

        // Text priority: the relic's quote once revealed and non-empty, then the boss history,
        // then a fixed hint naming the mode.
        String txt = salio && !r.frase().isEmpty() ? "“" + r.frase() + "”"
            : !j.historia().isEmpty() ? j.historia()
            : "Sale con la recompensa del día en " + DatosVitrina.MODOS[modo] + ". Mírala en el altar.";
        int limite = y1 - 2;
        List<FormattedCharSequence> lineas = Pintar.fuente().m_92923_(Component.m_237113_(txt), sx1 - sx0 - 6);
        // Lines are 10 pixels apart and are drawn only while a line's bottom stays within limite;
        // the rest are dropped.
        for (int i = 0; i < lineas.size() && y + i * 10 + 9 <= limite; i++)
            Pintar.texto(g, lineas.get(i), sx0 + 2, y + i * 10,
                salio ? 0xFFB9BABD : Pintar.alfa(0xFF77777E, 0.9f), false);
    }

    /** Recorta el texto con «…» hasta que quepa en el ancho. */
    private static String recortar(String s, int ancho) {
        // Characters are removed from the end until the text plus "…" fits, and trailing spaces
        // are stripped before the ellipsis. If nothing fits, the result is "…" alone.
        if (Pintar.ancho(s) <= ancho) return s;
        String r = s;
        while (!r.isEmpty() && Pintar.ancho(r + "…") > ancho) r = r.substring(0, r.length() - 1);
        return r.stripTrailing() + "…";
    }

    // =========================================================================
    //  Para las pruebas
    // =========================================================================

    void pruebaElegir(String id, int m) {
        // Selects through elegir and elegirModo, so the fade, sounds and button update run as they
        // do for a click.
        for (DatosVitrina.Jefe j : d.jefes) if (j.id().equals(id)) elegir(j);
        elegirModo(m);
    }
    void pruebaDif(int i) { elegirDif(i); }
    void pruebaBuscar(String s) { buscar.m_94144_(s); }
    /**
     * Sets both the target and the shown scroll, so there is no easing; the value is capped at
     * maxCorrido().
     */
    void pruebaCorrer(float y) { corridoVa = Math.min(maxCorrido(), y); corrido = corridoVa; }
}
