/*
 * Runs the client screen where a player previews and equips the look and effect of special items,
 * with an item list on the left, a rotating 3D showcase in the middle and option cells on the
 * right. armar computes every column and row boundary once per layout, and the hit-testing
 * (m_6375_, celda) and painting (dibujar and its helpers) both read those same fields, so they
 * must stay in step. The selection state (elegido, aspecto, efecto) changes only through
 * elegirObjeto, mirarAspecto, mirarEfecto, mirarLoPuesto and refrescar, and each of them ends by
 * calling actualizar to update the equip button. Equipping goes out through CanalArsenal.enviar
 * and stays throttled until the reply arrives in resultado, while test data (d.prueba) only shows
 * a local notice.
 */
package com.belrebex.mod.cliente;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.belrebex.mod.cliente.interfaz.Boton;
import com.belrebex.mod.cliente.interfaz.Globo;
import com.belrebex.mod.cliente.interfaz.Icono;
import com.belrebex.mod.cliente.interfaz.Lote;
import com.belrebex.mod.cliente.interfaz.PantallaOhm;
import com.belrebex.mod.cliente.interfaz.Pintar;
import com.belrebex.mod.cliente.interfaz.Valor;
import com.belrebex.mod.cliente.interfaz.Vitrina3D;

import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

/**
 * El arsenal de objetos especiales. Lista a la izquierda, la vitrina con el
 * objeto en el centro y, a la derecha, las opciones de aspecto y de efecto.
 */
final class PantallaArsenal extends PantallaOhm {

    /** Altura de cada renglón de objeto en la lista; se achica si no caben. */
    private int filaObj = 44;
    /** Ancho máximo de la columna de aspecto y efecto. */
    private static final int ANCHO_DERECHA = 236;

    /**
     * Current data; refrescar replaces it whole, and elegido is re-matched by id against the new
     * list.
     */
    private DatosArsenal d;
    /**
     * Index into d.objetos; it can go past the end after a refresh, so reads go through objeto(),
     * which clamps it.
     */
    private int elegido;
    /**
     * The look and effect being previewed, as option ids; they differ from what is equipped until
     * the player equips them.
     */
    private String aspecto = "original";
    private String efecto = "original";

    private Boton poner;
    /** Animación de aparición del objeto en la vitrina. */
    private final Valor cambio = new Valor(1, 9);
    /**
     * Extra rotation added by dragging; it is never reset, so it carries over between items.
     */
    private float giroManual;
    private boolean girando;

    /**
     * Text of the floating notice; encima clears it to null once 3500 ms have passed since
     * avisoDesde.
     */
    private String aviso;
    private boolean avisoMal;
    private long avisoDesde;
    /** Cuándo se mandó un "poner": evita que dos clics lo empujen dos veces. */
    private long esperandoDesde;

    /**
     * Layout bounds set in armar: list column (lx0..lx1), showcase (sx0..sx1), right column
     * (rx0..rx1), content top cy0 and showcase bottom vitrinaY1.
     */
    private int lx0, lx1, sx0, sx1, rx0, rx1, cy0, vitrinaY1;

    /**
     * Height of a grid cell, 4 px of which are left as the gap to the next row.
     */
    private static final int FILA_GRILLA = 36;

    PantallaArsenal(DatosArsenal d) {
        super(Component.m_237113_("Arsenal"));
        this.d = d;
        // Arranca sobre el primer objeto que tiene.
        for (int i = d.objetos.size() - 1; i >= 0; i--) {
            // Scanning backwards means the last assignment is the lowest owned index; if nothing
            // is owned, elegido stays 0.
            if (d.objetos.get(i).tiene()) elegido = i;
        }
        mirarLoPuesto();
    }

    /** El objeto elegido, o null si la lista viene vacía. */
    private DatosArsenal.Objeto objeto() {
        // Clamping keeps a stale index valid, e.g. elegido 7 with 5 items reads item 4.
        return d.objetos.isEmpty() ? null : d.objetos.get(Math.min(elegido, d.objetos.size() - 1));
    }

    /** Pone la mirada sobre lo que ya está equipado del objeto. */
    private void mirarLoPuesto() {
        DatosArsenal.Objeto o = objeto();
        if (o != null) {
            aspecto = o.aspecto();
            efecto = o.efecto();
        }
    }

    @Override
    protected void armar() {
        // The panel is capped at 820x420 with an 8 px margin; on a 1000x500 screen it is 820x420,
        // centered at vx0 = 90, vy0 = 40.
        int ancho = Math.min(f_96543_ - 16, 820);
        int alto = Math.min(f_96544_ - 16, 420);
        vx0 = (f_96543_ - ancho) / 2;
        vy0 = (f_96544_ - alto) / 2;
        vx1 = vx0 + ancho;
        vy1 = vy0 + alto;

        lx0 = vx0 + 10;
        // Si sobra ancho, la lista se ensancha.
        lx1 = vx0 + (ancho >= 760 ? 176 : 150);
        rx1 = vx1 - 10;
        // La columna derecha ocupa a lo sumo la mitad de lo que queda.
        rx0 = rx1 - Math.min(ANCHO_DERECHA, (ancho - (lx1 - vx0)) / 2);
        sx0 = lx1 + 8;
        sx1 = rx0 - 8;
        cy0 = vy0 + 33;
        // The showcase leaves about 112 px below for the item sheet, but keeps at least 120 px of
        // height; with alto 420 it is 420 - 10 - 33 - 112 = 265 px.
        vitrinaY1 = cy0 + Math.max(120, (vy1 - 10) - cy0 - 112);
        // El ritmo de la lista se adapta: hasta 44 px por objeto, menos si hay muchos.
        filaObj = Math.max(34, Math.min(44, ((vy1 - 10) - cy0 - 18) / Math.max(1, d.objetos.size())));

        m_142416_(new Boton(vx1 - 24, vy0 + 7, 16, 16, "x", Boton.Estilo.CONTORNO, this::m_7379_));
        m_142416_(new Boton(vx0 + 8, vy0 + 6, 46, 18, "‹ Menú", Boton.Estilo.CONTORNO, this::alMenu));

        int bw = Math.min(160, sx1 - sx0 - 16);
        // The button is centered under the showcase, 36 px above the panel bottom; ficha positions
        // its hint 12 px above this button.
        poner = m_142416_(new Boton((sx0 + sx1 - bw) / 2, vy1 - 10 - 26, bw, 20,
                "Ponérmelo", Boton.Estilo.VERDE, this::ponerme));
        // Called after the button exists because actualizar writes to poner.
        actualizar();
    }

    /** Refresca el botón según lo elegido esté puesto o ganado. */
    private void actualizar() {
        DatosArsenal.Objeto o = objeto();
        // With no item the button's first flag is cleared and nothing else is set.
        if (o == null) { poner.f_93624_ = false; return; }
        DatosArsenal.Opcion a = o.aspecto(aspecto), e = o.efecto(efecto);
        boolean puesto = aspecto.equals(o.aspecto()) && efecto.equals(o.efecto());
        // An option the object doesn't list comes back as null here and counts as not earned.
        boolean libre = a != null && a.libre() && e != null && e.libre();
        poner.f_93624_ = true;
        // This flag is the gate that ponerme checks, so the button only acts when the preview
        // differs from what is equipped and both choices are earned.
        poner.f_93623_ = !puesto && libre;
        poner.texto(puesto ? "Es lo que llevas" : libre ? "Ponérmelo" : "Todavía no lo ganaste");
    }

    private void elegirObjeto(int i) {
        // Out-of-range indexes from the arrow keys at either end, and re-selecting the current
        // item, are ignored.
        if (i < 0 || i >= d.objetos.size() || i == elegido) return;
        elegido = i;
        mirarLoPuesto();
        // The appear animation restarts from 0 so the new item grows into place.
        cambio.poner(0f); cambio.ir(1f);
        sonido(1.9f, 0.2f);
        actualizar();
    }

    private void mirarAspecto(String id) {
        if (id.equals(aspecto)) return;
        aspecto = id;
        // Starts from 0.4 rather than 0, so a look change gives a smaller pop than an item change;
        // an effect change does not restart it at all.
        cambio.poner(0.4f); cambio.ir(1f);
        sonido(1.6f, 0.25f);
        actualizar();
    }

    private void mirarEfecto(String id) {
        if (id.equals(efecto)) return;
        efecto = id;
        sonido(1.6f, 0.25f);
        actualizar();
    }

    private void ponerme() {
        DatosArsenal.Objeto o = objeto();
        // Also guards the keyboard path, since Enter calls this directly without the button.
        if (o == null || !poner.f_93623_) return;
        if (d.prueba) {
            // Test mode only shows a local notice and sound, with no message sent or throttling
            // applied.
            avisar("✔ " + o.nombre() + ": " + o.aspecto(aspecto).nombre()
                    + " con " + o.efecto(efecto).nombre(), false);
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119755_(SoundEvents.f_12019_, 1.0f, 0.8f));
            return;
        }
        // Este botón va al server: respeta el ritmo y espera la respuesta.
        long ahora = Util.m_137550_();
        // A second press within 1500 ms of the last send is dropped; resultado sets esperandoDesde
        // back to 0, so a reply re-enables it right away.
        if (ahora - esperandoDesde < 1500) return;
        esperandoDesde = ahora;
        // The message is space-separated, so ids containing spaces would split into more fields.
        CanalArsenal.enviar("poner " + o.id() + " " + aspecto + " " + efecto);
    }

    private void alMenu() {
        Minecraft mc = Minecraft.m_91087_();
        if (d.prueba) {
            // Test data opens the menu with test data; otherwise it opens with the menu data
            // already held by CanalMenu and asks for a fresh copy.
            mc.m_91152_(new PantallaMenu(DatosMenu.prueba()));
        } else {
            mc.m_91152_(new PantallaMenu(CanalMenu.datos()));
            CanalMenu.pedir();
        }
    }

    private void avisar(String s, boolean mal) {
        aviso = s;
        avisoMal = mal;
        // The timestamp drives both the fade and the 3500 ms lifetime in encima.
        avisoDesde = Util.m_137550_();
    }

    private static void sonido(float tono, float volumen) {
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.get(), tono, volumen));
    }

    // --- Estado desde fuera ------------------------------------------------

    boolean dePrueba() { return d.prueba; }

    /**
     * Keeps the same object selected by matching its id in the new list. If the id is gone,
     * elegido stays and objeto() clamps it. aspecto and efecto are kept unless the selected
     * object changed; then they go back to what is equipped.
     */
    void refrescar(DatosArsenal nuevo) {
        // Taken before d is swapped, so the old id can be looked up in the new list.
        DatosArsenal.Objeto antes = objeto();
        d = nuevo;
        if (antes != null) {
            for (int i = 0; i < d.objetos.size(); i++) {
                // If ids repeat in the new list, the last match wins.
                if (d.objetos.get(i).id().equals(antes.id())) elegido = i;
            }
        }
        DatosArsenal.Objeto o = objeto();
        if (o != null && (antes == null || !o.id().equals(antes.id()))) mirarLoPuesto();
        actualizar();
    }

    /** El server contestó: va el sonido y el cartel, y se libera el botón. */
    void resultado(boolean ok, String texto) {
        // Clears the throttle so the player can press again right away after any reply.
        esperandoDesde = 0;
        Minecraft.m_91087_().m_91106_().m_120367_(ok
                ? SimpleSoundInstance.m_119755_(SoundEvents.f_144243_, 1.4f, 1.0f)
                : SimpleSoundInstance.m_119755_(SoundEvents.f_12507_, 1.0f, 0.6f));
        avisar(texto, !ok);
    }

    // --- Interacción -------------------------------------------------------

    @Override
    public boolean m_7933_(int tecla, int scan, int mods) {
        // When the inherited lista() check fails, every key is consumed here and nothing else
        // runs.
        if (!lista()) return true;
        if (Teclas.MENU.m_90832_(tecla, scan)) { alMenu(); return true; }
        DatosArsenal.Objeto o = objeto();
        switch (tecla) {
            case GLFW.GLFW_KEY_DOWN -> { elegirObjeto(elegido + 1); return true; }
            case GLFW.GLFW_KEY_UP -> { elegirObjeto(elegido - 1); return true; }
            // Enter goes through ponerme, which makes its own check of the button flag.
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                ponerme(); return true;
            }
            default -> {
                // Con grilla, 1-9 eligen aspecto y con Shift efecto; si no, 1-3 aspecto y 4-6 efecto.
                int i = tecla - GLFW.GLFW_KEY_1;
                // The same more-than-3-looks test as enGrilla; e.g. key 4 with Shift picks the
                // fourth effect, if there is one.
                if (o != null && o.aspectos().size() > 3 && i >= 0 && i < 9) {
                    boolean ef = (mods & GLFW.GLFW_MOD_SHIFT) != 0;
                    List<DatosArsenal.Opcion> l = ef ? o.efectos() : o.aspectos();
                    if (i < l.size()) {
                        if (ef) mirarEfecto(l.get(i).id());
                        else mirarAspecto(l.get(i).id());
                    }
                    // Keys 1-9 are consumed in grid mode even when the index has no option, so
                    // they never reach the parent.
                    return true;
                }
                if (o != null && i >= 0 && i < 6) {
                    // Key 5 gives i = 4, which selects effects with k = 1, meaning the second
                    // effect; key 2 gives the second look.
                    List<DatosArsenal.Opcion> l = i < 3 ? o.aspectos() : o.efectos();
                    int k = i % 3;
                    if (k < l.size()) {
                        if (i < 3) mirarAspecto(l.get(k).id());
                        else mirarEfecto(l.get(k).id());
                    }
                    return true;
                }
            }
        }
        return super.m_7933_(tecla, scan, mods);
    }

    @Override
    public boolean m_6375_(double mx, double my, int boton) {
        // Hit tests run in this order: widgets via super, list rows, option cells, and then the
        // showcase drag area.
        if (!lista()) return super.m_6375_(mx, my, boton);
        if (boton != GLFW.GLFW_MOUSE_BUTTON_LEFT) return super.m_6375_(mx, my, boton);
        if (super.m_6375_(mx, my, boton)) return true;

        // Lista de objetos.
        for (int i = 0; i < d.objetos.size(); i++) {
            int y = yObjeto(i);
            // Rows are filaObj - 4 tall, so the 4 px gap between rows does not select anything.
            if (mx >= lx0 && mx < lx1 && my >= y && my < y + filaObj - 4) {
                elegirObjeto(i);
                return true;
            }
        }
        // Aspecto y efecto.
        DatosArsenal.Objeto o = objeto();
        // Cells are only tested when the pointer is inside the right column, so celda is never
        // called for clicks elsewhere.
        if (o != null && mx >= rx0 && mx < rx1) {
            for (int i = 0; i < o.aspectos().size(); i++) {
                if (dentro(celda(false, i), mx, my)) {
                    mirarAspecto(o.aspectos().get(i).id());
                    return true;
                }
            }
            for (int i = 0; i < o.efectos().size(); i++) {
                if (dentro(celda(true, i), mx, my)) {
                    mirarEfecto(o.efectos().get(i).id());
                    return true;
                }
            }
        }
        // Girar a mano sobre la vitrina.
        if (mx >= sx0 && mx < sx1 && my >= cy0 && my < vitrinaY1) {
            // Starts a drag; m_7979_ then turns horizontal movement into rotation until the button
            // is released.
            girando = true;
            return true;
        }
        return super.m_6375_(mx, my, boton);
    }

    @Override
    public boolean m_7979_(double mx, double my, int boton, double dx, double dy) {
        if (girando) {
            // Dragging 100 px to the right adds 160 to the angle fed to the showcase rotation.
            giroManual += (float) dx * 1.6f;
            return true;
        }
        return super.m_7979_(mx, my, boton, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int boton) {
        // Ends the drag and consumes the release that belongs to it.
        if (girando) { girando = false; return true; }
        return super.m_6348_(mx, my, boton);
    }

    private static boolean dentro(int[] r, double mx, double my) {
        return mx >= r[0] && mx < r[2] && my >= r[1] && my < r[3];
    }

    /**
     * Rows start 18 px below the column header.
     */
    private int yObjeto(int i) { return cy0 + 18 + i * filaObj; }

    private int filaOp() { return 40; }

    /** Grilla cuando el objeto tiene más de 3 aspectos. */
    private boolean enGrilla() {
        DatosArsenal.Objeto o = objeto();
        return o != null && o.aspectos().size() > 3;
    }

    /** {x0, y0, x1, y1} de la celda de una opción, en modo fila o en grilla de 2. */
    private int[] celda(boolean ef, int i) {
        if (!enGrilla()) {
            int y = ef ? yEfecto(i) : yAspecto(i);
            // In row mode each cell spans the whole right column and is filaOp() - 4 = 36 px tall.
            return new int[] { rx0, y, rx1, y + filaOp() - 4 };
        }
        DatosArsenal.Objeto o = objeto();
        // Two columns with a 4 px gap; with a 236 px column each cell is 116 px wide.
        int w = (rx1 - rx0 - 4) / 2;
        // Effects start below ceil(looks / 2) grid rows plus 20 px for their header; e.g. 5 looks
        // take 3 rows, so 108 + 20 = 128 px down.
        int y0 = cy0 + 16 + (ef ? ((o.aspectos().size() + 1) / 2) * FILA_GRILLA + 20 : 0);
        int x = rx0 + (i % 2) * (w + 4);
        // Index 3 falls in column 1, row 1: x = rx0 + 120 and y = y0 + 36 when w is 116.
        int y = y0 + (i / 2) * FILA_GRILLA;
        return new int[] { x, y, x + w, y + FILA_GRILLA - 4 };
    }

    /**
     * Derived from the first effect cell, so the header follows both the row and the grid layout.
     */
    private int yTituloEfecto() { return celda(true, 0)[1] - 16; }

    private int yAspecto(int i) { return cy0 + 16 + i * filaOp(); }

    private int yEfecto(int i) {
        DatosArsenal.Objeto o = objeto();
        // Each look takes 40 px and effects begin 20 px after the last one; with no item, space
        // for 3 looks is assumed.
        return yAspecto(o == null ? 3 : o.aspectos().size()) + 20 + i * filaOp();
    }

    // --- Pintado -----------------------------------------------------------

    @Override
    protected void dibujar(GuiGraphics g, int mx, int my, float pt) {
        Pintar.ventana(g, vx0, vy0, vx1, vy1);
        titulo(g);
        lista(g, mx, my);
        DatosArsenal.Objeto o = objeto();
        // With an empty list only the frame, title and list header are painted.
        if (o == null) {
            Pintar.centrado(g, "Todavía no hay objetos especiales en el server.",
                    (sx0 + sx1) / 2, cy0 + 60, 0xFF77777E);
            return;
        }
        vitrina(g, o, mx, my);
        ficha(g, o);
        opciones(g, o, mx, my);
    }

    @Override
    protected void encima(GuiGraphics g, int mx, int my, float pt) {
        if (aviso == null) return;
        // The notice fades in over 150 ms and out over the last 400 ms; at 75 ms, and at 3300 ms,
        // a is 0.5.
        long pasado = Util.m_137550_() - avisoDesde;
        if (pasado > 3500) { aviso = null; return; }
        float a = Math.min(1f, pasado / 150f) * Math.min(1f, (3500 - pasado) / 400f);
        String texto = recortar(aviso, sx1 - sx0 - 30);
        int w = Pintar.ancho(texto) + 30;
        int x = (sx0 + sx1 - w) / 2;
        int y = cy0 + 22;
        var pose = g.m_280168_();
        pose.m_85836_();
        // Slides down from 6 px above while fading in, and is pushed to depth 450 so it sits above
        // the rest of the screen.
        pose.m_252880_(0, (1f - a) * -6f, 450);
        Pintar.rect(g, x, y, x + w, y + 20, Pintar.alfa(0xFF0A090D, a));
        Pintar.rect(g, x + 1, y + 1, x + w - 1, y + 19, Pintar.alfa(avisoMal
                ? Pintar.mezclar(0xFF0A090D, 0xFFD1483A, 0.45f)
                : 0xFF1D4D13, a));
        Pintar.rect(g, x + 1, y + 1, x + 4, y + 19, Pintar.alfa(avisoMal ? 0xFFD1483A : 0xFF7EFC20, a));
        // The text is skipped while nearly transparent.
        if (a > 0.05f) Pintar.texto(g, texto, x + 14, y + 6, Pintar.alfa(0xFFFFFFFF, a));
        pose.m_85849_();
    }

    /** El encabezado: una franja con puntos que titilan. */
    private void titulo(GuiGraphics g) {
        int y0 = vy0 + 3, y1 = vy0 + 27;
        Pintar.rect(g, vx0 + 3, y0, vx1 - 3, y1, 0xFF131217);
        // A fixed seed makes the generator give the same 40 dot positions every frame, so the dots
        // only pulse and never move.
        long semilla = 0x53L;
        for (int i = 0; i < 40; i++) {
            semilla = semilla * 6364136223846793005L + 1442695040888963407L;
            // The unsigned shifts keep the values non-negative, so the modulo always lands inside
            // the strip.
            int x = vx0 + 6 + (int) ((semilla >>> 33) % (vx1 - vx0 - 12));
            int y = y0 + 2 + (int) ((semilla >>> 20) % (y1 - y0 - 4));
            // Each dot pulses between 0.15 and 0.6 alpha, over one of seven periods from 2200 to
            // 4060 ms.
            float a = 0.15f + 0.45f * Valor.latido(2200 + (i % 7) * 310);
            Pintar.rect(g, x, y, x + 1, y + 1, Pintar.alfa(i % 3 == 0 ? 0xFF38B6C4 : 0xFF8A63D2, a));
        }
        Pintar.rect(g, vx0 + 3, y1, vx1 - 3, y1 + 1, Pintar.alfa(0xFF8A63D2, 0.7f));

        Pintar.icono(g, Icono.MENU_ARSENAL, vx0 + 62, y0 + 4, 1);
        String t = "§lARSENAL";
        Pintar.texto(g, t, vx0 + 82, y0 + 8, 0xFFFFFFFF);
        Pintar.texto(g, "El aspecto y el efecto de tus objetos especiales",
                vx0 + 82 + Pintar.ancho(t) + 10, y0 + 8, 0xFF77777E);
    }

    private void lista(GuiGraphics g, int mx, int my) {
        Pintar.texto(g, "TUS OBJETOS", lx0 + 2, cy0 + 4, 0xFF77777E);
        int tiene = 0;
        for (DatosArsenal.Objeto o : d.objetos) tiene += o.tiene() ? 1 : 0;
        Pintar.derecha(g, tiene + "/" + d.objetos.size(), lx1 - 2, cy0 + 4, 0xFFB9BABD);

        for (int i = 0; i < d.objetos.size(); i++) {
            DatosArsenal.Objeto o = d.objetos.get(i);
            int y = yObjeto(i);
            // Rows that would go past the panel bottom are not drawn; the icon and veil passes
            // below use the same cutoff.
            if (y + filaObj - 4 > vy1 - 10) break;
            boolean sel = (i == elegido);
            boolean encima = mx >= lx0 && mx < lx1 && my >= y && my < y + filaObj - 4;
            int fondo = sel ? Pintar.mezclar(0xFF26252C, 0xFF8A63D2, 0.22f)
                    : encima ? Pintar.mezclar(0xFF26252C, 0xFFFFFFFF, 0.05f) : 0xFF26252C;
            Pintar.bisel(g, lx0, y, lx1, y + filaObj - 4, fondo, 0xFF36353E, 0xFF151419, sel ? 0xFF8A63D2 : 0xFF0A090D);
            if (sel) Pintar.rect(g, lx0 + 1, y + 1, lx0 + 4, y + filaObj - 5, 0xFF8A63D2);

            // Hueco del ícono del objeto.
            Pintar.hundido(g, lx0 + 7, y + 4, lx0 + filaObj - 5, y + filaObj - 8, 0xFF17161B);

            Pintar.texto(g, recortar("§l" + o.nombre(), lx1 - lx0 - 52), lx0 + 45, y + 8,
                    o.tiene() ? 0xFFFFFFFF : 0xFFB9BABD);
            String estado = o.tiene()
                    ? o.aspecto(o.aspecto()).nombre()
                    : "No lo tienes";
            Pintar.texto(g, recortar(estado, lx1 - lx0 - 52), lx0 + 45, y + 21,
                    o.tiene() ? 0xFF8A63D2 : 0xFF77777E, false);
        }
        // Se vacía el lote y los íconos, en su versión equipada, van encima.
        Lote.cortar();
        var pose = g.m_280168_();
        for (int i = 0; i < d.objetos.size(); i++) {
            DatosArsenal.Objeto o = d.objetos.get(i);
            int y = yObjeto(i);
            if (y + filaObj - 4 > vy1 - 10) break;
            pose.m_85836_();
            // Scales the 16 px item icon to fill the slot; with filaObj 44 it draws at 2x, 32 px.
            float esc = (filaObj - 12) / 16f;
            pose.m_252880_(lx0 + 7 + (filaObj - 12 - 16f * esc) / 2f + 0, y + 4, 0);
            pose.m_85841_(esc, esc, 1f);
            // The list always shows the item as equipped, not the look being previewed.
            g.m_280480_(DatosArsenal.objeto(o, o.aspecto(), o.efecto()), 0, 0);
            pose.m_85849_();
        }
        g.m_280262_();
        // Velo sobre los íconos de lo que no se tiene.
        pose.m_85836_();
        // Raised to depth 300 so the veil covers the item icons drawn just before.
        pose.m_252880_(0, 0, 300);
        for (int i = 0; i < d.objetos.size(); i++) {
            int y = yObjeto(i);
            if (!d.objetos.get(i).tiene() && y + filaObj - 4 <= vy1 - 10) {
                Pintar.rect(g, lx0 + 8, y + 5, lx0 + filaObj - 6, y + filaObj - 9, 0x90121117);
            }
        }
        // Flushed again before the pose is popped, so the veil is drawn at the raised depth.
        Lote.cortar();
        pose.m_85849_();
    }

    /** La vitrina: un pozo hundido con el objeto girando sobre un pedestal. */
    private void vitrina(GuiGraphics g, DatosArsenal.Objeto o, int mx, int my) {
        Pintar.hundido(g, sx0, cy0, sx1, vitrinaY1, 0xFF121117);
        // Colors are looked up by "id:effect"; pairs not in the map use the two default colors.
        int[] col = DatosArsenal.COLORES.getOrDefault(o.id() + ":" + efecto, new int[] { 0xFF8A63D2, 0xFF38B6C4 });
        Pintar.degradado(g, sx0 + 2, cy0 + 2, sx1 - 2, vitrinaY1 - 2, 0, Pintar.alfa(col[1], 0.16f));

        // Encabezado de la vitrina: qué aspecto se está viendo y si es el puesto.
        DatosArsenal.Opcion a = o.aspecto(aspecto);
        boolean puesto = aspecto.equals(o.aspecto());
        String cabeza = (puesto ? "LO QUE LLEVAS · " : "VISTA PREVIA · ")
                + a.nombre().toUpperCase(Locale.ROOT);
        Pintar.texto(g, cabeza, sx0 + 7, cy0 + 7, puesto ? 0xFFE3AC44 : 0xFFB9BABD);
        boolean encima = mx >= sx0 && mx < sx1 && my >= cy0 && my < vitrinaY1;
        String girar = "Arrastra para girar";
        // The drag hint is dropped when it would not fit beside the header.
        if (Pintar.ancho(cabeza) + Pintar.ancho(girar) + 24 <= sx1 - sx0) {
            Pintar.derecha(g, girar, sx1 - 7, cy0 + 7,
                    Pintar.alfa(0xFF77777E, girando ? 0.3f : encima ? 1f : 0.6f));
        }

        int cx = (sx0 + sx1) / 2;
        int piso = vitrinaY1 - 14;
        // Fits the scene to whichever side is tighter; a showcase 265 tall and 400 wide gives
        // min(134.3, 181.8) = 134.3.
        float escala = Math.min((vitrinaY1 - cy0 - 30) / 1.75f, (sx1 - sx0) / 2.2f);
        // Clips everything that follows to the inside of the well, until sinRecorte.
        Pintar.recortar(g, sx0 + 2, cy0 + 2, sx1 - 2, vitrinaY1 - 2);
        // Chispas que suben desde el piso, por detrás del objeto.
        chispas(g, cx, piso, escala, col, false);
        Vitrina3D.sombra(g, cx, piso, escala * 1.4f);

        long ms = Util.m_137550_();
        // Swings up to 32 either way over time, plus whatever the drag added.
        float giro = Mth.m_14031_(ms / 1400f) * 32f + giroManual;
        float flota = Mth.m_14031_(ms / 900f) * 0.05f;
        // Eased progress of the appear animation that elegirObjeto and mirarAspecto restart.
        float aparece = Valor.suave(cambio.ahora());

        // El objeto con el aspecto y el efecto que se están mirando.
        ItemStack st = DatosArsenal.objeto(o, aspecto, efecto);
        // The middle step of the pedestal uses a block chosen per item id, with one shared
        // default.
        Block columna = switch (o.id()) {
            case "pico-omega" -> Blocks.f_152490_;
            case "pico-nucleo" -> Blocks.f_50450_;
            case "espada-sanguina" -> Blocks.f_50451_;
            case "botas-viento" -> Blocks.f_50333_;
            case "elitros-ohm" -> Blocks.f_50723_;
            default -> Blocks.f_50074_;
        };
        Minecraft mc = Minecraft.m_91087_();
        Vitrina3D.dibujar(g, cx, piso, escala, 25f, -8f, (pila, buffers) -> {
            BlockRenderDispatcher bloques = mc.m_91289_();
            int luz = 0x00F000F0;
            // Pedestal de tres escalones; el del medio es del bloque propio del objeto.
            float[][] escalones = { { 1.1f, 0f, 0.1f }, { 0.8f, 0.1f, 0.22f }, { 0.96f, 0.32f, 0.06f } };
            for (float[] s : escalones) {
                pila.m_85836_();
                pila.m_252880_(-s[0] / 2f, s[1], -s[0] / 2f);
                pila.m_85841_(s[0], s[2], s[0]);
                // The exact float comparison works because the same literal 0.1f is used in the
                // array.
                bloques.m_110912_((s[1] == 0.1f ? columna : Blocks.f_50734_).m_49966_(), pila, buffers, luz,
                        OverlayTexture.f_118083_);
                pila.m_85849_();
            }
            // El objeto flota y gira sobre el pedestal.
            pila.m_85836_();
            // The item hovers 0.95 up, well above the pedestal top at 0.38, and bobs by 0.05.
            pila.m_252880_(0f, 0.95f + flota, 0f);
            pila.m_252781_(Axis.f_252436_.m_252977_(giro - 25f));
            // Grows from 0.875 to 1.25 as the appear animation completes.
            float s = 1.25f * (0.7f + 0.3f * aparece);
            pila.m_85841_(s, s, s);
            mc.m_91291_().m_269128_(st, ItemDisplayContext.FIXED, luz, OverlayTexture.f_118083_,
                    pila, buffers, mc.f_91073_, 0);
            pila.m_85849_();
        });

        // Las chispas de delante del objeto.
        chispas(g, cx, piso, escala, col, true);
        // Clipping is removed, and the depth buffer left by the 3D scene is cleared, so 2D drawing
        // after this is not hidden by it.
        Pintar.sinRecorte(g);
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);
    }

    /** Unas motas que suben y se apagan, en colores del efecto. */
    private void chispas(GuiGraphics g, int cx, int piso, float escala, int[] col, boolean delante) {
        long t = Util.m_137550_();
        // The 28 slots are split by parity: even ones are drawn behind the item and odd ones in
        // front, 14 each.
        for (int i = delante ? 1 : 0; i < 28; i += 2) {
            long s = (i * 2654435761L) & 0xFFFFFFFFL;
            // Each mote gets its own fixed period between 2400 and 3999 ms and a phase offset, so
            // they do not rise in step.
            float periodo = 2400 + (s % 1600);
            float p = ((t + s * 37) % (long) periodo) / periodo;
            float x = cx + ((s >> 8) % 200 - 100) / 100f * escala * 0.9f
                    + Mth.m_14031_(p * 6.28f + i) * 4f;
            // Rises 1.5 scale units over one period, starting 0.2 below the floor line in screen
            // terms.
            float y = piso - escala * 0.2f - p * escala * 1.5f;
            // Fades in over the first quarter and then out linearly; at p = 0.125 the alpha is 0.5
            // * 0.875 = 0.4375.
            float a = Math.min(1f, p * 4f) * (1f - p);
            int c = Pintar.mezclar(col[0], col[1], p);
            int tam = (i % 5 == 0) ? 2 : 1;
            Pintar.rect(g, Math.round(x), Math.round(y), Math.round(x) + tam, Math.round(y) + tam,
                    Pintar.alfa(c, a * 0.9f));
            // Larger motes get a faint halo only while bright.
            if (tam == 2 && a > 0.4f) {
                Pintar.rect(g, Math.round(x) - 1, Math.round(y), Math.round(x) + 3, Math.round(y) + 2,
                        Pintar.alfa(c, a * 0.3f));
            }
        }
        Lote.cortar();
    }

    /** El nombre del objeto, cómo se consigue y qué hace el efecto elegido. */
    private void ficha(GuiGraphics g, DatosArsenal.Objeto o) {
        int y = vitrinaY1 + 6;
        Pintar.texto(g, recortar("§l" + o.nombre(), sx1 - sx0 - 4), sx0 + 2, y, 0xFFFFFFFF);
        String como = o.tiene() ? o.como() : "No lo tienes todavía · " + o.como();
        Pintar.texto(g, recortar(como, sx1 - sx0 - 4), sx0 + 2, y + 12,
                o.tiene() ? 0xFF77777E : 0xFFE3AC44, false);

        DatosArsenal.Opcion e = o.efecto(efecto);
        // Missing descriptions give an empty paragraph.
        String que = DatosArsenal.QUE_HACE.getOrDefault(o.id() + ":" + efecto, "");
        Pintar.texto(g, "Efecto: §f" + e.nombre(), sx0 + 2, y + 28, 0xFFB9BABD, false);
        Pintar.parrafo(g, que, sx0 + 2, y + 40, sx1 - sx0 - 4, 0xFF77777E);

        if (!o.tiene()) {
            // Anchored to the button's top, so it moves with the button.
            Pintar.texto(g, recortar("Se le pone cuando lo consigas.", sx1 - sx0 - 4), sx0 + 2,
                    poner.m_252907_() - 12, 0xFF77777E, false);
        }
    }

    private void opciones(GuiGraphics g, DatosArsenal.Objeto o, int mx, int my) {
        Pintar.texto(g, "ASPECTO", rx0 + 2, cy0 + 4, 0xFF77777E);
        boolean grilla = enGrilla();
        // The key hints match the two mappings in m_7933_.
        Pintar.derecha(g, grilla ? "1-" + o.aspectos().size() : "1 2 3", rx1 - 2,
                cy0 + 4, Pintar.alfa(0xFF77777E, 0.6f));
        for (int i = 0; i < o.aspectos().size(); i++) {
            DatosArsenal.Opcion op = o.aspectos().get(i);
            fila(g, op, celda(false, i), op.id().equals(aspecto), op.id().equals(o.aspecto()), mx, my, null);
        }

        int ye = yTituloEfecto() + 4;
        Pintar.texto(g, "EFECTO", rx0 + 2, ye, 0xFF77777E);
        Pintar.derecha(g, grilla ? "Shift 1-" + o.efectos().size() : "4 5 6", rx1 - 2,
                ye, Pintar.alfa(0xFF77777E, 0.6f));
        for (int i = 0; i < o.efectos().size(); i++) {
            DatosArsenal.Opcion op = o.efectos().get(i);
            // Effects pass their color pair so the cell can draw a swatch; a missing map entry
            // gives null and no swatch.
            fila(g, op, celda(true, i), op.id().equals(efecto), op.id().equals(o.efecto()), mx, my,
                    DatosArsenal.COLORES.get(o.id() + ":" + op.id()));
        }

        // Los íconos del aspecto.
        Lote.cortar();
        for (int i = 0; i < o.aspectos().size(); i++) {
            int[] c = celda(false, i);
            // Look icons always show the "original" effect; in a 36 px row they are centered at 10
            // px from the top.
            g.m_280480_(DatosArsenal.objeto(o, o.aspectos().get(i).id(), "original"),
                    c[0] + (grilla ? 5 : 8), c[1] + (c[3] - c[1] - 16) / 2);
        }
        g.m_280262_();
    }

    /** Una opción de aspecto o de efecto (el efecto, con sus colores). */
    private void fila(GuiGraphics g, DatosArsenal.Opcion op, int[] r, boolean mirando,
                      boolean puesto, int mx, int my, int[] colores) {
        int x0 = r[0], x1 = r[2], y = r[1], y1 = r[3];
        boolean encima = mx >= x0 && mx < x1 && my >= y && my < y1;
        // The border shows equipped before previewed: an option that is both gets the equipped
        // color.
        int marca = puesto ? 0xFFE3AC44 : mirando ? 0xFF8A63D2 : 0xFF0A090D;
        int fondo = mirando ? Pintar.mezclar(0xFF26252C, 0xFF8A63D2, 0.2f)
                : encima ? Pintar.mezclar(0xFF26252C, 0xFFFFFFFF, 0.05f) : 0xFF26252C;
        Pintar.bisel(g, x0, y, x1, y1, fondo, 0xFF36353E, 0xFF151419, marca);
        if (mirando) Pintar.rect(g, x0 + 1, y + 1, x0 + 4, y1 - 1, 0xFF8A63D2);

        // Grid cells have their own compact layout and return early.
        if (enGrilla()) {
            casilla(g, op, x0, y, x1, y1, mirando, puesto, encima, colores);
            return;
        }

        int tx = x0 + 30;
        int h = y1 - y;
        // Rows under 32 px move both text lines closer together.
        boolean chica = h < 32; // fila baja: los textos se acercan
        int ty = chica ? y + 3 : y + 6;
        if (colores != null) {
            // Muestra de los dos colores del efecto, latiendo.
            float l = Valor.latido(1800);
            int cy = y + h / 2 - 6;
            Pintar.rect(g, x0 + 10, cy, x0 + 16, cy + 6, Pintar.alfa(colores[0], 0.6f + 0.4f * l));
            Pintar.rect(g, x0 + 16, cy + 6, x0 + 21, cy + 11, Pintar.alfa(colores[1], 1f - 0.4f * l));
        }
        Pintar.texto(g, recortar("§l" + op.nombre(), x1 - tx - 52), tx, ty,
                op.libre() ? 0xFFFFFFFF : 0xFFB9BABD);

        if (puesto) Pintar.derecha(g, "PUESTO", x1 - 6, ty, 0xFFE3AC44);
        else if (op.libre()) Pintar.derecha(g, "✔", x1 - 6, ty, 0xFF7EFC20);
        else Pintar.icono(g, Icono.CANDADO, x1 - 14, ty - 2, 1);

        if (op.libre()) {
            Pintar.texto(g, recortar(op.id().equals("original") ? op.texto() : "Ganado", x1 - tx - 6),
                    tx, chica ? y + 13 : y + 19, 0xFF77777E, false);
        } else {
            // Progress is shown floored, e.g. a value of 12.7 toward 50 shows 12 and 50, formatted
            // by Pintar.numero.
            String falta = op.valor() != null && op.meta() > 1
                    ? op.texto() + " · " + Pintar.numero(Math.round(Math.floor(op.valor().doubleValue()))) + "/"
                    + Pintar.numero(op.meta())
                    : op.texto();
            Pintar.texto(g, recortar(falta, x1 - tx - 6), tx, chica ? y + 12 : y + 17,
                    0xFF77777E, false);
            // The bar only appears when the goal is larger than 1.
            if (op.meta() > 1) Pintar.barra(g, tx, y1 - (chica ? 4 : 5), x1 - 8, y1 - (chica ? 2 : 1),
                    op.avance(), 0xFF8A63D2, 0xFFB48AF0, 0xFF5B3596, 1);
        }
    }

    /**
     * Una opción en la grilla: el nombre, su marca en la esquina y debajo el
     * estado o el avance.
     */
    private void casilla(GuiGraphics g, DatosArsenal.Opcion op, int x0, int y, int x1, int y1,
                         boolean mirando, boolean puesto, boolean encima, int[] colores) {
        int tx = x0 + 24;
        if (colores != null) {
            float l = Valor.latido(1800);
            int cy = y + (y1 - y) / 2 - 6;
            Pintar.rect(g, x0 + 7, cy, x0 + 13, cy + 6, Pintar.alfa(colores[0], 0.6f + 0.4f * l));
            Pintar.rect(g, x0 + 13, cy + 6, x0 + 18, cy + 11, Pintar.alfa(colores[1], 1f - 0.4f * l));
        }
        Pintar.texto(g, recortar("§l" + op.nombre(), x1 - tx - 12), tx, y + 4,
                op.libre() ? 0xFFFFFFFF : 0xFFB9BABD);

        if (puesto) {
            Pintar.rect(g, x1 - 9, y + 4, x1 - 4, y + 9, 0xFFE3AC44);
        } else if (op.libre()) {
            Pintar.derecha(g, "✔", x1 - 3, y + 4, 0xFF7EFC20);
        } else {
            // In the grid the padlock is drawn at 0.75 scale to fit the corner.
            var pose = g.m_280168_();
            pose.m_85836_();
            pose.m_252880_(x1 - 10, y + 3, 0);
            pose.m_85841_(0.75f, 0.75f, 1f);
            Pintar.icono(g, Icono.CANDADO, 0, 0, 1);
            pose.m_85849_();
        }

        String linea;
        int lc = 0xFF77777E;
        // The status line picks, in order: equipped, earned, numeric progress, then the option's
        // own text, shortened.
        if (puesto) { linea = "Puesto"; lc = 0xFFE3AC44; }
        else if (op.libre()) linea = op.id().equals("original") ? "Viene con él" : "Ganado";
        else if (op.meta() > 1 && op.valor() != null)
            linea = Pintar.numero(Math.round(Math.floor(op.valor().doubleValue()))) + "/" + Pintar.numero(op.meta());
        else linea = op.texto().replace("Sale en el c", "C");
        Pintar.texto(g, recortar(linea, x1 - tx - 3), tx, y + 15, lc, false);

        if (!op.libre() && op.meta() > 1) {
            Pintar.barra(g, tx, y1 - 5, x1 - 5, y1 - 3, op.avance(), 0xFF8A63D2, 0xFFB48AF0, 0xFF5B3596, 1);
        }
        // Al pasar por encima, los detalles en un globo.
        if (encima) {
            // The key includes whether colors were passed, so a look and an effect sharing an id
            // get separate tooltips.
            Globo gl = Globo.de("op" + op.id() + (colores != null))
                    .titulo(op.nombre(), op.libre() ? 0xFFFFFFFF : 0xFFB9BABD);
            if (op.libre()) gl.linea(op.id().equals("original") ? op.texto() : "Ya lo ganaste", 0xFF7EFC20);
            else {
                gl.linea(op.texto(), 0xFFB9BABD);
                if (op.meta() > 1 && op.valor() != null) {
                    gl.linea("Llevas " + Pintar.numero(Math.round(Math.floor(op.valor().doubleValue())))
                            + " de " + Pintar.numero(op.meta()), 0xFF8A63D2);
                }
            }
            Globo.mostrar(gl);
        }
    }

    /**
     * Drops one character at a time until the text plus "…" fits; if nothing fits, only "…" is
     * left.
     */
    private static String recortar(String s, int ancho) {
        if (Pintar.ancho(s) <= ancho) return s;
        String r = s;
        while (!r.isEmpty() && Pintar.ancho(r + "…") > ancho) r = r.substring(0, r.length() - 1);
        return r.stripTrailing() + "…";
    }

    @Override
    public void m_86600_() {
        // No hace nada en cada tick.
    }

    // --- Para las pruebas --------------------------------------------------

    void pruebaElegir(String id, String asp, String ef) {
        // Goes through elegirObjeto, so the sound, animation and button update run just as with a
        // click.
        for (int i = 0; i < d.objetos.size(); i++) if (d.objetos.get(i).id().equals(id)) elegirObjeto(i);
        if (asp != null) mirarAspecto(asp);
        if (ef != null) mirarEfecto(ef);
    }

    /** Aprieta el botón. */
    void pruebaPoner() {
        // Runs the same checks as a real press, including the button flag and the throttle.
        ponerme();
    }
}
