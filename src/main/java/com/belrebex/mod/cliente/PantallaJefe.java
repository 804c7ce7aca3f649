/*
 * Shows one boss's sheet and lets the player switch between four difficulty modes, numbered 0 to
 * 3. The chosen mode sets the sounds, sky, particles, figure size and the data the right-hand
 * panel reads. `armar` lays out the window and buttons. `actualizar` sets the animated stat
 * targets and the invoke button whenever the mode or the sheet changes, and `dibujar` and `encima`
 * paint each frame from that state. The sheet is requested through `pedir` and arrives later
 * through `llego`. Invocation results come back through `resultado` and `invocado`. Timestamps for
 * the last mode change, heartbeat and notice are shared between the tick, input and drawing code.
 */
package com.belrebex.mod.cliente;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.belrebex.mod.cliente.interfaz.Boton;
import com.belrebex.mod.cliente.interfaz.Globo;
import com.belrebex.mod.cliente.interfaz.Icono;
import com.belrebex.mod.cliente.interfaz.Lote;
import com.belrebex.mod.cliente.interfaz.PantallaOhm;
import com.belrebex.mod.cliente.interfaz.Pintar;
import com.belrebex.mod.cliente.interfaz.Valor;
import com.belrebex.mod.cliente.interfaz.Vitrina3D;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

/**
 * Pantalla de la ficha de un jefe.
 *
 * A la izquierda, el escenario con la figura del jefe, que cambia con el
 * modo elegido; a la derecha, las pestañas de modo y el panel con stats,
 * habilidades, botín y recompensa del día. Abierta desde el altar,
 * además permite invocarlo.
 */
final class PantallaJefe extends PantallaOhm {
    /**
     * Source of the sheets and of the per-boss summaries; its `prueba` flag turns off every
     * message to the server.
     */
    private DatosJefes d;
    private final String id;
    private final boolean altar;
    /**
     * Null until the sheet arrives. Drawing code falls back to the `d.jefe(id)` summary, or to
     * placeholders, and `panel` only runs once it is set.
     */
    private DatosJefes.Ficha f;
    /**
     * Index 0 to 3 into `MODOS`, `COLOR_MODO`, `CIELO`, `TONO` and the per-mode literal arrays.
     * `elegirModo` refuses any value outside that range.
     */
    private int modo;
    /**
     * Starts far in the past: on opening, now minus (-10000) is at least 10000 ms. That is past
     * both the 450 ms flash in `encima` and the 380 ms swell in `figura`.
     */
    private long cambioDesde = -10000;

    // 0-1 por stat según el modo elegido, y la barra que se pinta
    private final Valor[] barras = {
            new Valor(0, 7), new Valor(0, 7), new Valor(0, 7), new Valor(0, 7)};
    // los números también se deslizan al nuevo valor
    private final Valor[] numeros = {
            new Valor(0, 9), new Valor(0, 9), new Valor(0, 9), new Valor(0, 9)};
    /**
     * A sliding copy of `modo` as a float; the sky blends between the two nearest mode indices and
     * the title tint reads it.
     */
    private final Valor tono = new Valor(0, 5);

    // el jefe: giro con el arrastre
    private float giro = 200;
    /**
     * True only between a left click on the stage and the next release; while true, drag and
     * release events are consumed here.
     */
    private boolean girando;
    /**
     * Far in the past so that the first `pedir` call always passes its 2000 ms gap.
     */
    private long pedidaDesde = -100000;
    private Boton invocar, atras;
    private String aviso;
    private boolean avisoMal;
    /**
     * Start time of the current notice; `encima` fades it in and out and clears it 4000 ms later.
     */
    private long avisoDesde;
    private int edad;               // ticks, para animar las figuras
    /**
     * Time of the last heartbeat in Extreme. Setting it to 0 makes the next tick see more than
     * 1100 ms elapsed and beat at once.
     */
    private long latidoUltimo;

    /**
     * Keeps the entities used as boss figures; `figura` picks one and the tick animates all of
     * them.
     */
    private final Figuras figuras = new Figuras();
    /**
     * Stage bounds, recomputed in `armar`; input hit-tests and `escenario` both use them.
     */
    private int ex0, ex1, ey0, ey1;   // escenario (izquierda)
    /**
     * `px0`/`px1` bound the right panel horizontally and `ty0` is the top of the mode tabs, equal
     * to `ey0`.
     */
    private int px0, px1, ty0;        // panel de la derecha + tabs de modo

    /**
     * `modo` must be set before anything reads it, since the first `tono` value and the first
     * sheet request both happen here.
     */
    PantallaJefe(DatosJefes d, String id, boolean altar) {
        super(Component.m_237113_("Jefe"));
        this.d = d;
        this.id = id;
        this.altar = altar;
        this.f = d.fichas.get(id);
        DatosJefes.Jefe r = d.jefe(id);
        // Opens on the mode one past `r.mejor()`, clamped to 0..3. For example, `mejor()` 1 gives
        // mode 2, -1 gives 0 and 5 gives 3. With no summary it opens on 0.
        this.modo = r == null ? 0 : Math.min(3, Math.max(0, r.mejor() + 1));
        // sin ficha todavía, se pide al servidor: la recibida llega por llego().
        // El modo de prueba no la pide.
        if (f == null && !d.prueba) pedir();
        // `tono` starts at the opening mode through `poner`; later changes go through `ir` in
        // `actualizar`.
        tono.poner(modo);
    }

    /** Pide la ficha al servidor, como mucho una vez cada 2 s. */
    private void pedir() {
        // Wall-clock milliseconds, compared with `pedidaDesde` below.
        long ahora = Util.m_137550_();
        // Throttle: a call 500 ms after the last request sends nothing, while one 2100 ms after
        // sends again and restarts the count.
        if (ahora - pedidaDesde > 2000) {
            pedidaDesde = ahora;
            CanalJefes.enviar("ficha " + id);
        }
    }

    @Override
    protected void armar() {
        // The window is capped at 880×440 and centered, always keeping at least 8 px free on each
        // side of the screen.
        int ancho = Math.min(f_96543_ - 16, 880);
        int alto = Math.min(f_96544_ - 16, 440);
        vx0 = (f_96543_ - ancho) / 2;
        vy0 = (f_96544_ - alto) / 2;
        vx1 = vx0 + ancho;
        vy1 = vy0 + alto;

        // El escenario a la izquierda; el panel de datos a la derecha.
        ex0 = vx0 + 10;
        // The stage takes 45% of the width left after margins. For example, `ancho` 880 gives
        // round(852 × 0.45) = 383 px, and the panel spans from 8 px past it to 10 px before the
        // right edge.
        ex1 = ex0 + Math.round((ancho - 28) * 0.45f);
        ey0 = vy0 + 33;
        ey1 = vy1 - 10;
        px0 = ex1 + 8;
        px1 = vx1 - 10;
        ty0 = ey0;

        // Close button in the top-right corner, 24 px in from the edge. The difficulty badge in
        // `titulo` stops 32 px in to leave it room.
        m_142416_(new Boton(vx1 - 24, vy0 + 7, 16, 16, "x", Boton.Estilo.CONTORNO, this::m_7379_));
        // The arrow prefix is dropped when opened from the altar; both variants go to the path
        // screen through `alCamino`.
        atras = m_142416_(new Boton(vx0 + 8, vy0 + 6, 62, 18,
                altar ? "Camino" : "‹ Camino", Boton.Estilo.CONTORNO, this::alCamino));
        // Created with empty text; `actualizar` sets its label, visibility and confirmation. The
        // footer in `panel` aligns to its y and left edge.
        invocar = m_142416_(new Boton(px1 - 176, ey1 - 22, 176, 22, "",
                Boton.Estilo.VERDE, this::invocarlo));
        // Must run after the buttons exist, because `actualizar` writes to `invocar`. The same
        // holds for `llego` and `elegirModo`, which also call it.
        actualizar();
    }

    /**
     * Recomputes everything that depends on `modo` or `f`: the invoke button state and the target
     * values of the stat bars and numbers.
     */
    private void actualizar() {
        // A non-empty `bloqueo()` text means the boss is locked; without a sheet it counts as
        // unlocked.
        boolean bloqueado = f != null && !f.bloqueo().isEmpty();
        // Visible only at the altar once the sheet is known, and clickable only when not locked.
        invocar.f_93624_ = altar && f != null;
        invocar.f_93623_ = invocar.f_93624_ && !bloqueado;
        invocar.texto(bloqueado ? "🔒 Bloqueado" : "☠ Invocar en " + DatosJefes.MODOS[modo]);
        // The button is reset with `desarmar` before the new confirmation rule is set, so a mode
        // switch starts fresh.
        invocar.desarmar();
        if (modo == 3) invocar.confirmar("¿Seguro? Clic otra vez");
        else invocar.confirmar(null);

        if (f != null) {
            DatosJefes.Modo m = f.modos().get(modo);
            // Only the first three stats feed a bar; phases are drawn as dots, but its number
            // still slides.
            float[] vals = {m.vida(), m.golpe(), m.habilidad(), m.fases()};
            for (int i = 0; i < 4; i++) {
                // The floor of 1 keeps the division finite when a stat is zero in every mode.
                float max = 1;
                for (DatosJefes.Modo o : f.modos())
                    max = Math.max(max, new float[]{o.vida(), o.golpe(), o.habilidad(), o.fases()}[i]);
                // Each bar is relative to the mode with the most of that stat. For example, life
                // 200/400/800/1600 puts mode 1's bar at 400/1600 = 0.25.
                barras[i].ir(vals[i] / max);
                numeros[i].ir(vals[i]);
            }
        }
        tono.ir(modo);
    }

    /**
     * Returning on the current mode or an out-of-range index keeps arrow keys at either end and
     * repeated clicks from replaying the sound or flash.
     */
    private void elegirModo(int i) {
        if (i == modo || i < 0 || i > 3) return;
        boolean sube = i > modo;
        modo = i;
        // Starts the mode-change flash in `encima` and the figure swell in `figura`.
        cambioDesde = Util.m_137550_();
        Minecraft mc = Minecraft.m_91087_();
        // cada modo tiene su sonido al elegirlo; los difíciles, más graves
        SoundEvent s = switch (i) {
            case 0 -> SoundEvents.f_144243_;
            case 1 -> SoundEvents.f_11699_;
            case 2 -> SoundEvents.f_12554_;
            default -> SoundEvents.f_11894_;
        };
        // The two floats are 1.2 for modes 0–1 and 0.75 for modes 2–3, then 0.6, 0.6, 0.35 and
        // 0.45 by mode.
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(s,
                i >= 2 ? 0.75f : 1.2f, i == 3 ? 0.45f : i == 2 ? 0.35f : 0.6f));
        // Entering Extreme zeroes the heartbeat time so the first beat, with its sound and red
        // flash, comes on the next tick.
        if (sube && i == 3) latidoUltimo = 0;        // el primer latido, ya
        actualizar();
    }

    /**
     * Does nothing without a sheet or while locked, matching the disabled button.
     */
    private void invocarlo() {
        if (f == null || !f.bloqueo().isEmpty()) return;
        // In test mode the request is only shown as a notice, with no server message.
        if (d.prueba) {
            avisar("(prueba) Se abriría el dominio de " + f.nombre() + " en " + DatosJefes.MODOS[modo], false);
            return;
        }
        // Sends "invocar <id> <modo>"; the outcome arrives later through `resultado` or
        // `invocado`.
        CanalJefes.enviar("invocar " + id + " " + modo);
    }

    /**
     * Replaces this screen with the path screen for the same data and boss id.
     */
    private void alCamino() {
        Minecraft.m_91087_().m_91152_(new PantallaCamino(d, id));
    }

    /**
     * Only one notice exists at a time: a new call overwrites the text and restarts the 4 s
     * display.
     */
    private void avisar(String m, boolean mal) {
        aviso = m;
        avisoMal = mal;
        avisoDesde = Util.m_137550_();
    }

    // --- lo que vuelve del servidor ---

    /** Si la pantalla usa los datos de prueba. */
    boolean dePrueba() { return d.prueba; }

    /** La ficha pedida llegó del servidor. */
    void llego(DatosJefes.Ficha f2) {
        // Sheets for another boss are ignored, so a late reply cannot replace this boss's data.
        if (!f2.id().equals(id)) return;
        this.f = f2;
        actualizar();
    }

    /**
     * Plays a sound chosen by `bien` and shows `r`, styled as an error when `bien` is false.
     */
    void resultado(boolean bien, String r) {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                bien ? SoundEvents.f_12019_ : SoundEvents.f_12507_, 1f, 0.6f));
        avisar(r, !bien);
    }

    /** El servidor dio luz verde: se cierra la pantalla. */
    void invocado() {
        // Setting the screen to null closes it and returns to the game.
        Minecraft.m_91087_().m_91152_(null);
    }

    // --- input ---

    @Override
    public boolean m_7933_(int tecla, int scan, int mods) {
        // While `lista()` is false every key is consumed and nothing happens.
        if (!lista()) return true;
        // GLFW's digit key codes are consecutive, so keys 1–4 map to modes 0–3. For example, key 3
        // gives p = 2.
        int p = tecla - GLFW.GLFW_KEY_1;
        if (p >= 0 && p < 4) {
            elegirModo(p);
            return true;
        }
        // Left and right step one mode; `elegirModo`'s range check makes them stop at the ends.
        if (tecla == GLFW.GLFW_KEY_LEFT) {
            elegirModo(modo - 1);
            return true;
        }
        if (tecla == GLFW.GLFW_KEY_RIGHT) {
            elegirModo(modo + 1);
            return true;
        }
        if (tecla == GLFW.GLFW_KEY_BACKSPACE) {
            alCamino();
            return true;
        }
        return super.m_7933_(tecla, scan, mods);
    }

    @Override
    public boolean m_6375_(double mx, double my, int boton) {
        // Left clicks are tried in order: the widgets through `super`, then the tabs, then
        // grabbing the stage. A click handled by a button never starts a drag.
        if (lista() && boton == 0) {
            if (super.m_6375_(mx, my, boton)) return true;
            // tabs de modo
            for (int i = 0; i < 4; i++) {
                int[] c = pestana(i);
                if (mx >= c[0] && mx < c[2] && my >= c[1] && my < c[3]) {
                    elegirModo(i);
                    return true;
                }
            }
            // agarrar al jefe: sigue el arrastre hasta soltar
            if (mx >= ex0 && mx < ex1 && my >= ey0 && my < ey1) {
                // The drag keeps going while the pointer leaves the stage, because `m_7979_` only
                // checks the flag.
                girando = true;
                return true;
            }
        }
        return super.m_6375_(mx, my, boton);
    }

    @Override
    public boolean m_7979_(double mx, double my, int boton, double arrX, double arrY) {
        if (girando) {
            // Each pixel of horizontal drag adds 1.6 to the turn angle; a 50 px drag adds 80.
            giro += (float) arrX * 1.6f;
            return true;
        }
        return super.m_7979_(mx, my, boton, arrX, arrY);
    }

    @Override
    public boolean m_6348_(double mx, double my, int boton) {
        // Any release ends the drag and is consumed.
        if (girando) {
            girando = false;
            return true;
        }
        return super.m_6348_(mx, my, boton);
    }

    /**
     * Returns {x0, y0, x1, y1} of tab i, 26 px tall. Input and drawing both use it, so hit areas
     * always match what is painted.
     */
    private int[] pestana(int i) {
        // Integer division can leave a remainder. The last tab runs to `px1` to absorb it: with a
        // width of 401, w is 100 and tab 3 is 101 px wide minus its gap.
        int w = (px1 - px0) / 4;
        int x0 = px0 + i * w;
        // Inner tabs leave a 2 px gap on each side of a boundary; the outer edges stay flush with
        // the panel.
        return new int[]{x0 + (i == 0 ? 0 : 2), ty0, i == 3 ? px1 : x0 + w - 2, ty0 + 26};
    }

    @Override
    public void m_86600_() {
        // Tick counter handed to `figuras.dibujar` to animate the figures.
        edad++;
        // por si la ficha no llegó: se vuelve a pedir, con enfriamiento
        if (f == null && !d.prueba) pedir();

        // la zancada de las figuras crece con el modo
        float paso = new float[]{0f, 0.25f, 0.45f, 0.7f}[modo];
        // Each tick feeds every living figure a stride from the per-mode table, from 0 in the
        // calmest mode to 0.7 in Extreme.
        for (Entity e : figuras.todas())
            if (e instanceof LivingEntity le) {
                le.f_267362_.m_267566_(paso, 0.4f);
                // Counts down the counter the heartbeat sets to 4, so the red flash lasts four
                // ticks.
                if (le.f_20916_ > 0) le.f_20916_--;
            }

        // Extrema palpita: un latido con sonido cada 1,1 s, y el jefe se
        // enciende en rojo un instante
        if (modo == 3 && lista()) {
            // The beat uses wall-clock time, not ticks, so its 1100 ms spacing matches the
            // `latido()` curve used in drawing.
            long ahora = Util.m_137550_();
            if (ahora - latidoUltimo > 1100) {
                latidoUltimo = ahora;
                Minecraft.m_91087_().m_91106_().m_120367_(
                        SimpleSoundInstance.m_119755_(SoundEvents.f_215762_, 0.8f, 0.5f));
                for (Entity e : figuras.todas())
                    if (e instanceof LivingEntity le) le.f_20916_ = 4;
            }
        }
    }

    // --- dibujo ---

    @Override
    protected void dibujar(GuiGraphics g, int mx, int my, float pt) {
        // The push here and the pop at the end wrap the whole frame, so the Extreme shake moves
        // the window and its contents together.
        PoseStack p = g.m_280168_();
        p.m_85836_();
        // Extrema sacude la ventana con cada latido
        float sacude = modo == 3 ? latido() : 0f;
        // Below 0.05 the shake is skipped. The offsets are sine waves of the clock with amplitudes
        // of 1.6 px horizontally and 1.2 px vertically, scaled by the beat.
        if (sacude > 0.05f) {
            p.m_252880_(Mth.m_14031_(Util.m_137550_() * 0.09f) * 1.6f * sacude,
                    Mth.m_14089_(Util.m_137550_() * 0.11f) * 1.2f * sacude, 0);
        }

        Pintar.ventana(g, vx0, vy0, vx1, vy1);
        titulo(g);
        // Tabs and panel are painted after the stage, so their text covers the figure.
        escenario(g, mx, my, pt);     // el jefe dibuja primero, la letra encima
        pestanas(g, mx, my);

        // Without a sheet only a pulsing placeholder occupies the panel area.
        if (f == null) {
            Pintar.centrado(g, "Cargando la ficha…", (px0 + px1) / 2, ey0 + 120,
                    Pintar.alfa(0xFF77777E, 0.5f + 0.5f * Valor.latido(900)));
        } else {
            panel(g, mx, my);
        }
        p.m_85849_();
    }

    /** 0..1, cae rápido y deja un rebote (los dos latidos del corazón).
     *  Lo leen el escenario y la viñeta de encima(). */
    private float latido() {
        // Milliseconds since the last beat. Outside 0..700 the result is 0, which includes a
        // heartbeat time in the future.
        long t = Util.m_137550_() - latidoUltimo;
        if (t < 0 || t > 700) return 0;
        // First pulse: falls linearly from 1 to 0 over 160 ms. For example, t = 80 gives 0.5.
        float a = t < 160 ? 1f - t / 160f : 0f;
        // Second pulse between 230 and 430 ms. For example, t = 330 gives b = 0.5.
        float b = t > 230 && t < 430 ? 1f - (t - 230) / 200f : 0f;
        // The second pulse is capped at 0.7 of the first, so t = 330 returns 0.35, while t = 200
        // falls in the gap and returns 0.
        return Math.max(a, b * 0.7f);
    }

    @Override
    protected void encima(GuiGraphics g, int mx, int my, float pt) {
        // un destello al entrar en un modo nuevo
        long desde = Util.m_137550_() - cambioDesde;
        // Flash on mode change: for example, 225 ms into Extreme gives an alpha of (1 − 0.5) ×
        // 0.55 = 0.275.
        if (desde < 450) {
            float a = (1f - desde / 450f) * (modo >= 2 ? 0.55f : 0.3f);
            Pintar.rect(g, ex0 + 2, ey0 + 2, ex1 - 2, ey1 - 2,
                    Pintar.alfa(DatosJefes.COLOR_MODO[modo], a));
        }
        // Extrema respira: la viñeta del borde palpita con cada latido
        if (modo == 3) {
            // The vignette is skipped once the beat has faded below 0.02.
            float l = latido();
            if (l > 0.02f) {
                int c = Pintar.alfa(0xFF8A0000, 0.35f * l);
                // Two 60 px gradients, top and bottom, run from the beat color to transparent
                // toward the center.
                Pintar.degradado(g, vx0, vy0, vx1, vy0 + 60, c, 0);
                Pintar.degradado(g, vx0, vy1 - 60, vx1, vy1, 0, c);
            }
        }
        // el aviso, abajo en el panel: se desvanece a los 4 s
        if (aviso == null) return;
        long pasado = Util.m_137550_() - avisoDesde;
        // The notice is dropped after 4000 ms, so later frames return early.
        if (pasado > 4000) {
            aviso = null;
            return;
        }
        // Fades in over the first 150 ms and out over the last 400 ms. For example, at 3800 ms it
        // is min(1, 200/400) = 0.5.
        float a = Math.min(1f, pasado / 150f) * Math.min(1f, (4000 - pasado) / 400f);
        // The text is clipped to fit the panel minus 30 px, then the box is sized around it and
        // centered.
        String t = recortar(aviso, px1 - px0 - 30);
        int w = Pintar.ancho(t) + 30, x = (px0 + px1 - w) / 2, y = ey1 - 52;
        PoseStack p = g.m_280168_();
        p.m_85836_();
        // Raised in depth so it sits above the items and figure, and shifted down by up to 6 px
        // while faded.
        p.m_252880_(0, (1f - a) * 6, 450);
        Pintar.rect(g, x, y, x + w, y + 20, Pintar.alfa(0xFF0A090D, a));
        Pintar.rect(g, x + 1, y + 1, x + w - 1, y + 19,
                Pintar.alfa(avisoMal ? Pintar.mezclar(0xFF0A090D, 0xFFD1483A, 0.45f) : 0xFF1D4D13, a));
        Pintar.rect(g, x + 1, y + 1, x + 4, y + 19, Pintar.alfa(avisoMal ? 0xFFD1483A : 0xFF7EFC20, a));
        if (a > 0.05f) Pintar.texto(g, t, x + 14, y + 6, Pintar.alfa(0xFFFFFFFF, a));
        p.m_85849_();
    }

    // --- título: nombre del jefe + dificultad + lugar ---

    private void titulo(GuiGraphics g) {
        // The title bar spans 24 px below `vy0 + 3`, tinted with the mode color.
        int y0 = vy0 + 3, y1 = vy0 + 27, colorModo = DatosJefes.COLOR_MODO[modo];
        Pintar.rect(g, vx0 + 3, y0, vx1 - 3, y1, 0xFF131217);
        // el título se tiñe con el modo elegido
        Pintar.degradado(g, vx0 + 3, y0, vx1 - 3, y1, Pintar.alfa(colorModo, 0.10f + 0.06f * tono.ahora()), 0);
        // One-pixel underline in the mode color at 70% alpha.
        Pintar.rect(g, vx0 + 3, y1, vx1 - 3, y1 + 1, Pintar.alfa(colorModo, 0.7f));

        int x = vx0 + 78;
        Pintar.icono(g, Icono.MENU_JEFE, x, y0 + 4, 1);
        x += 20;

        DatosJefes.Jefe r = d.jefe(id);
        // Name and subtitle come from the sheet if loaded, else from the summary, else a
        // placeholder.
        String nombre = f != null ? f.nombre() : r != null ? r.nombre() : "???";
        String titulo = f != null ? f.titulo() : r != null ? r.titulo() : "";
        String t = "§l" + nombre.toUpperCase(Locale.ROOT);
        // Extrema sangra: el nombre tiembla desdoblado en dos colores
        if (modo == 3) {
            // The clock divided by 70 steps every 70 ms; `tt % 3 - 1` cycles through -1, 0 and 1.
            long tt = Util.m_137550_() / 70;
            int dx = (int) (tt % 3) - 1;
            // The red and cyan copies are offset in opposite directions, then the white name is
            // drawn over them.
            Pintar.texto(g, t, x + dx - 1, y0 + 8, Pintar.alfa(0xFFFF2020, 0.7f), false);
            Pintar.texto(g, t, x - dx + 1, y0 + 8, Pintar.alfa(0xFF20E0FF, 0.5f), false);
        }
        Pintar.texto(g, t, x, y0 + 8, 0xFFFFFFFF);
        int xt = x + Pintar.ancho(t) + 8;
        // The subtitle may only run up to 230 px before the right edge, leaving room for the badge
        // and the location.
        Pintar.texto(g, recortar(titulo, vx1 - 230 - xt), xt, y0 + 8, 0xFF77777E);

        // sello con el rango de dificultad del jefe
        int dif = f != null ? f.dif() : r != null ? r.dif() : 0;
        // The difficulty is clamped to 0..6 before indexing both tables, so out-of-range values
        // show the nearest end.
        int color = DatosVitrina.COLOR_DIF[Math.max(0, Math.min(6, dif))];
        String sello = "Rango " + DatosVitrina.DIFICULTADES[Math.max(0, Math.min(6, dif))].toLowerCase(Locale.ROOT);
        // The badge is right-aligned 32 px from the edge and `sx` anchors the location text to its
        // left.
        int sw = Pintar.ancho(sello) + 10, sx = vx1 - 32 - sw;
        Pintar.rect(g, sx, y0 + 6, sx + sw, y0 + 18, Pintar.mezclar(0xFF17161B, color, 0.35f));
        Pintar.texto(g, sello, sx + 5, y0 + 8, Pintar.mezclar(color, 0xFFFFFFFF, 0.4f), false);

        // Adds the specific place only when the boss is not the region's main one; empty until the
        // sheet arrives.
        String donde = f != null ? f.region() + (f.principal() ? "" : " · " + f.lugar()) : "";
        Pintar.derecha(g, recortar(donde, 170), sx - 8, y0 + 8, 0xFF77777E);
    }

    // --- el escenario: el jefe en SU arena, por modo ---

    /** Cielo por modo: calma, brasas, tormenta, abismo. */
    static private final int[][] CIELO = {
            {0xFF2E5B7E, 0xFF15291F},
            {0xFF6A3218, 0xFF1A0F0B},
            {0xFF2C1145, 0xFF0B0612},
            {0xFF4A0505, 0xFF060000},
    };
    /**
     * Subtitle under the big mode name, indexed by `modo`.
     */
    static private final String[] TONO = {
            "Un desafío justo", "Pide atención", "Para los que ya saben", "Imposible"};

    private void escenario(GuiGraphics g, int mx, int my, float pt) {
        // marco hundido + cielo que se mezcla entre modos
        Pintar.hundido(g, ex0, ey0, ex1, ey1, 0xFF0C0B10);
        // Blends the two skies around the sliding mode. For example, k = 1.3 gives a0 = 1, a1 = 2
        // and weight 0.3; k = 3 gives a0 = a1 = 3.
        float k = tono.ahora();
        int a0 = (int) Math.floor(k), a1 = Math.min(3, a0 + 1);
        float f01 = k - a0;
        int arriba = Pintar.mezclar(CIELO[a0][0], CIELO[a1][0], f01);
        int abajo = Pintar.mezclar(CIELO[a0][1], CIELO[a1][1], f01);
        int x0 = ex0 + 2, y0 = ey0 + 2, x1 = ex1 - 2, y1 = ey1 - 2;
        Pintar.degradado(g, x0, y0, x1, y1, arriba, abajo);
        // Everything up to `sinRecorte` below is clipped to the stage interior.
        Pintar.recortar(g, x0, y0, x1, y1);

        long ahora = Util.m_137550_();
        int cx = (x0 + x1) / 2;
        // The ground line sits 24% of the stage height above the bottom; the shadow, ring and
        // figure all stand on it.
        int piso = y1 - Math.round((y1 - y0) * 0.24f);      // la línea de suelo

        // partículas del modo
        switch (modo) {
            // Only the current mode's particle set is drawn.
            case 0 -> calma(g, x0, y0, x1, y1, piso, ahora);
            case 1 -> brasas(g, x0, y0, x1, y1, ahora);
            case 2 -> tormenta(g, x0, y0, x1, y1, ahora);
            default -> infierno(g, x0, y0, x1, y1, ahora);
        }

        // sombra al pie + un aro que gira desde Difícil
        Pintar.degradado(g, x0, piso - 6, x1, y1, 0, Pintar.alfa(0xFF000000, 0.55f));
        // The ring appears from mode 2 and is 32% of the stage width in radius.
        if (modo >= 2) aro(g, cx, piso, (x1 - x0) * 0.32f, ahora);

        // el jefe: sombra + figura, más grande cuanto más difícil el modo
        float escala = (y1 - y0) * new float[]{0.21f, 0.225f, 0.245f, 0.27f}[modo];
        Vitrina3D.sombra(g, cx, piso, escala * 1.9f);
        figura(g, cx, piso, escala, pt);

        // Extrema se cuartea: grietas encendidas por donde corre el latido
        if (modo == 3) grietas(g, x0, y0, x1, y1);

        // el nombre del modo, grande; se limpia la profundidad para que el
        // texto quede por delante del jefe
        Pintar.sinRecorte(g);
        // The depth buffer is cleared so the text is not hidden behind the 3D figure drawn
        // earlier.
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);
        int colorModo = DatosJefes.COLOR_MODO[modo];
        String nombre = "§l" + DatosJefes.MODOS[modo].toUpperCase(Locale.ROOT);
        Pintar.grande(g, nombre, x0 + 8, y0 + 8, 2, colorModo, 0xFF0A090D);
        Pintar.texto(g, TONO[modo], x0 + 9, y0 + 28, Pintar.alfa(Pintar.mezclar(colorModo, 0xFFFFFFFF, 0.4f), 0.85f), false);

        // la ayuda del giro: más visible con el ratón encima, tenue mientras se gira
        boolean encima = mx >= ex0 && mx < ex1 && my >= ey0 && my < ey1;
        // The hint is brighter while hovered and dimmest while dragging.
        Pintar.derecha(g, "Arrastra para girar", x1 - 6, y0 + 8,
                Pintar.alfa(0xFF77777E, girando ? 0.3f : encima ? 0.9f : 0.45f));

        // la micro-historia del jefe pegada al pie del escenario
        if (f != null && !f.historia().isEmpty()) {
            // The story is wrapped to the stage width minus 16 px, and at most 5 lines are kept.
            List<FormattedCharSequence> lineas =
                    Pintar.fuente().m_92923_(Component.m_237113_(f.historia()), x1 - x0 - 16);
            int n = Math.min(5, lineas.size());
            // The lines are anchored to the bottom. For example, 3 lines start 36 px above the
            // interior's bottom, with a dark gradient from 14 px above that.
            int ty = y1 - 6 - n * 10;
            Pintar.degradado(g, x0, ty - 14, x1, y1, 0, Pintar.alfa(0xFF000000, 0.75f));
            for (int i = 0; i < n; i++)
                Pintar.texto(g, lineas.get(i), x0 + 8, ty + i * 10, Pintar.alfa(0xFFB9BABD, 0.92f), false);
        }
    }

    private void calma(GuiGraphics g, int x0, int y0, int x1, int y1, int piso, long ahora) {
        // The sun sits a quarter in from the top-right corner.
        int sx = x1 - (x1 - x0) / 4, sy = y0 + (y1 - y0) / 4;
        // The halo is six faint discs of radius 34 down to 12 in steps of 4, under an 8 px core.
        for (int r = 34; r > 8; r -= 4)
            Pintar.poligono(g, sx, sy, r, 20, 0, Pintar.alfa(0xFFFFE9A8, 0.035f));
        Pintar.poligono(g, sx, sy, 8, 20, 0, 0xFFFFF1C2);
        // luciérnagas
        for (int i = 0; i < 26; i++) {
            // Horizontal position fixed per index from a sine, mapped to 0..1.
            float fx = Mth.m_14031_(i * 12.9898f) * 0.5f + 0.5f;
            // Height cycles from 0 to 1 and wraps; `i % 3` makes some fireflies rise two or three
            // times faster.
            float fy = ((ahora * 0.00004f * (1 + i % 3) + i * 0.137f) % 1f);
            // A small sine wobble of ±6 px is added over time.
            int x = x0 + Math.round(fx * (x1 - x0) + Mth.m_14031_(ahora * 0.0012f + i) * 6);
            int y = y1 - Math.round(fy * (y1 - y0));
            // Brightest halfway up and faint at the bottom and top.
            Pintar.rect(g, x, y, x + 1, y + 1,
                    Pintar.alfa(0xFFF7FFD9, 0.25f + 0.35f * Mth.m_14031_(fy * (float) Math.PI)));
        }
    }

    private void brasas(GuiGraphics g, int x0, int y0, int x1, int y1, long ahora) {
        for (int i = 0; i < 40; i++) {
            // By precedence this is 2600 + (i × 137 % 1900). For example, i = 20 gives 2600 + 840
            // = 3440 ms per rise.
            int periodo = 2600 + i * 137 % 1900;
            // The i × 311 ms offset keeps embers out of step with each other.
            float t = (float) ((ahora + i * 311L) % periodo) / periodo;   // 0 abajo -> 1 arriba
            float fx = Mth.m_14031_(i * 7.31f) * 0.5f + 0.5f;
            int x = x0 + Math.round(fx * (x1 - x0) + Mth.m_14031_(t * 6 + i) * 5);
            // Embers rise through 90% of the stage and fade in and out with the sine of t.
            int y = y1 - Math.round(t * (y1 - y0) * 0.9f);
            // Three colors alternate by index, and every fifth ember is 2 px.
            int c = i % 3 == 0 ? 0xFFFFD27A : i % 3 == 1 ? 0xFFFF8A2A : 0xFFE0482A;
            int lado = i % 5 == 0 ? 2 : 1;
            Pintar.rect(g, x, y, x + lado, y + lado,
                    Pintar.alfa(c, Mth.m_14031_(t * (float) Math.PI) * 0.9f));
        }
    }

    private void tormenta(GuiGraphics g, int x0, int y0, int x1, int y1, long ahora) {
        // torrente de lluvia diagonal
        for (int i = 0; i < 60; i++) {
            float fx = Mth.m_14031_(i * 3.17f) * 0.5f + 0.5f;
            float t = (ahora * 0.0011f + i * 0.173f) % 1f;
            // Drops start over a band 40 px wider than the stage and drift up to 40 px left as
            // they fall, giving the slant.
            int x = x0 + Math.round(fx * (x1 - x0 + 40)) - Math.round(t * 40);
            int y = y0 + Math.round(t * (y1 - y0));
            Pintar.linea(g, x, y, x - 3, y + 7, 1f, Pintar.alfa(0xFFB9A6FF, 0.25f));
        }
        // relámpago: un destello cada 3,1 s y un rayo que baja del cielo
        long ciclo = 3100;
        // One flash per 3100 ms; the 900 ms offset shifts where in the cycle it lands.
        long t = (ahora + 900) % ciclo;
        if (t < 260) {
            // Alpha steps through 1, 0.3 and 0.8 in 60 ms slices, then fades linearly over the
            // last 80 ms.
            float a = t < 60 ? 1f : t < 120 ? 0.3f : t < 180 ? 0.8f : 1f - (t - 180) / 80f;
            Pintar.rect(g, x0, y0, x1, y1, Pintar.alfa(0xFFE9DDFF, 0.22f * a));
            // rayo quebrado de arriba abajo, distinto en cada ciclo
            long semilla = ((ahora + 900) / ciclo) * 7919;
            // The seed depends only on the cycle number, so the bolt keeps one shape for the whole
            // flash and changes the next cycle.
            float x = x0 + (x1 - x0) * (0.18f + (semilla % 100) / 100f * 0.2f), y = y0;
            for (int i = 0; i < 9; i++) {
                // 64-bit linear congruential step; overflow wraps, as Java long arithmetic does.
                semilla = semilla * 6364136223846793005L + 1442695040888963407L;
                // The unsigned shift keeps the value non-negative, so the sideways step is -7..7
                // px. Nine segments of 7.5% each take the bolt 67.5% of the way down.
                float nx = x + (semilla >>> 40) % 15 - 7, ny = y + (y1 - y0) * 0.075f;
                Pintar.linea(g, x, y, nx, ny, 2f, Pintar.alfa(0xFFF4EEFF, a));
                x = nx;
                y = ny;
            }
        }
    }

    /** Extrema: fuego al pie, llamaradas y cenizas. */
    private void infierno(GuiGraphics g, int x0, int y0, int x1, int y1, long ahora) {
        // The lower-half glow goes from 0.18 alpha up to 0.43 at the peak of a beat.
        float l = latido();
        // el fuego del pie se enciende (y más fuerte cuando late)
        Pintar.degradado(g, x0, y0 + (y1 - y0) / 2, x1, y1, 0, Pintar.alfa(0xFFFF3010, 0.18f + 0.25f * l));
        // llamaradas
        for (int i = 0; i < 46; i++) {
            // By precedence this is 1800 + (i × 211 % 1500), giving periods of 1.8 to 3.3 s.
            int periodo = 1800 + i * 211 % 1500;
            float t = (float) ((ahora + i * 277L) % periodo) / periodo;
            float fx = Mth.m_14031_(i * 5.71f) * 0.5f + 0.5f;
            int x = x0 + Math.round(fx * (x1 - x0) + Mth.m_14031_(t * 9 + i) * 4);
            int y = y1 - Math.round(t * (y1 - y0));
            // Four colors cycle by index, and each fourth spark is one pixel taller.
            int c = i % 4 == 0 ? 0xFF49E0FF : i % 4 == 1 ? 0xFFFF4A1A : i % 4 == 2 ? 0xFFFFB02A : 0xFFB0F4FF;
            int lado = i % 6 == 0 ? 2 : 1;
            Pintar.rect(g, x, y, x + lado, y + lado + (i % 4 == 0 ? 1 : 0),
                    Pintar.alfa(c, Mth.m_14031_(t * (float) Math.PI)));
        }
        // cenizas cayendo: lentas, escasas
        for (int i = 0; i < 30; i++) {
            float fx = Mth.m_14031_(i * 9.13f) * 0.5f + 0.5f;
            // The ashes fall top to bottom and wrap, at one to three speeds depending on `i % 3`.
            float t = (ahora * 0.00012f * (1 + i % 3) + i * 0.071f) % 1f;
            int x = x0 + Math.round(fx * (x1 - x0) + Mth.m_14031_(ahora * 0.001f + i) * 8);
            int y = y0 + Math.round(t * (y1 - y0));
            Pintar.rect(g, x, y, x + 1, y + 1, Pintar.alfa(0xFF8C8C8C, 0.5f));
        }
    }

    /** Aro de puntos girando en elipse sobre el suelo; Extrema suma un
     *  segundo aro, más chico y girando al revés. */
    private void aro(GuiGraphics g, int cx, int piso, float radio, long ahora) {
        // 36 dots per ring; Extreme draws two rings.
        int n = 36, vueltas = modo == 3 ? 2 : 1;
        for (int v = 0; v < vueltas; v++) {
            // The radius pulses by ±4%; the second ring is 70% of the first.
            float r = radio * (v == 0 ? 1f : 0.7f) * (1f + 0.04f * Mth.m_14031_(ahora * 0.004f));
            // The second ring turns the opposite way and faster.
            float giroAro = ahora * (v == 0 ? 0.0012f : -0.002f);
            int c = modo == 3 ? (v == 0 ? 0xFFFF2A1A : 0xFF49E0FF) : 0xFFB04DFF;
            for (int i = 0; i < n; i++) {
                float a = giroAro + i * (float) (Math.PI * 2) / n;
                float x = cx + Mth.m_14089_(a) * r;
                // The vertical axis is squashed to 22% so the circle reads as an ellipse on the
                // ground.
                float y = piso + Mth.m_14031_(a) * r * 0.22f;
                // Brightness waves around the ring between 0.35 and 1.
                float brillo = 0.35f + 0.65f * (0.5f + 0.5f * Mth.m_14031_(a * 3 + ahora * 0.006f));
                Pintar.rect(g, Math.round(x), Math.round(y), Math.round(x) + 2, Math.round(y) + 1,
                        Pintar.alfa(c, brillo));
            }
        }
    }

    /** Grietas del abismo: rayos desde los bordes que se encienden con
     *  cada latido. */
    private void grietas(GuiGraphics g, int x0, int y0, int x1, int y1) {
        // The seed is fixed, so the cracks have the same shape every frame; only their color
        // follows the beat.
        long semilla = 4242;
        // Five starting points: the four corners and the middle of the left edge.
        int[][] desde = {{x0, y0}, {x1, y0}, {x0, y1}, {x1, y1}, {x0, (y0 + y1) / 2}};
        float l = latido();
        // The color moves from dark red toward bright orange as the beat rises.
        int color = Pintar.alfa(Pintar.mezclar(0xFF3A0000, 0xFFFF5030, l), 0.85f);
        for (int[] p : desde) {
            float x = p[0], y = p[1];
            // Each crack heads inward; the left-middle one drifts slightly downward at 0.3.
            float dx = x == x0 ? 1 : -1, dy = y == y0 ? 1 : y == y1 ? -1 : 0.3f;
            for (int i = 0; i < 7; i++) {
                semilla = semilla * 6364136223846793005L + 1442695040888963407L;
                // The top 5 bits give 0..31, so each step moves 6..37 px inward plus a -2..2
                // jitter.
                float nx = x + dx * (6 + (semilla >>> 59)) + (semilla >>> 40) % 5 - 2;
                // Vertical steps are 4..10 px times the direction.
                float ny = y + dy * (4 + (semilla >>> 52) % 7);
                // The first two segments, near the edge, are 2 px thick.
                Pintar.linea(g, x, y, nx, ny, i < 2 ? 2f : 1f, color);
                x = nx;
                y = ny;
            }
        }
    }

    // --- la figura del jefe, sobre su base del modo ---

    private void figura(GuiGraphics g, int cx, int piso, float escala, float pt) {
        DatosJefes.Jefe r = d.jefe(id);
        // The body is chosen by strings from the sheet or summary. `figuras.de` may give null, and
        // then only the blocks are drawn.
        String cuerpo = f != null ? f.cuerpo() : r != null ? r.cuerpo() : "";
        String respaldo = f != null ? f.respaldo() : r != null ? r.respaldo() : "";
        Entity e = figuras.de(cuerpo, respaldo);
        Minecraft mc = Minecraft.m_91087_();

        // base de bloques por modo
        BlockState[] b = switch (modo) {
            // Three block states per mode, in order: platform, pedestal and top slab, matching the
            // `bloque` calls below.
            case 0 -> new BlockState[]{
                    estado(Blocks.f_152544_), estado(Blocks.f_50223_), estado(Blocks.f_152544_)};
            case 1 -> new BlockState[]{
                    estado(Blocks.f_152555_), estado(Blocks.f_50225_), estado(Blocks.f_50387_)};
            case 2 -> new BlockState[]{
                    estado(Blocks.f_50734_), estado(Blocks.f_152490_), estado(Blocks.f_50735_)};
            default -> new BlockState[]{
                    estado(Blocks.f_50723_), estado(Blocks.f_50450_), estado(Blocks.f_50080_)};
        };
        // The tilt passed to `Vitrina3D` per mode, closest to flat in Extreme.
        float inclina = new float[]{-14, -11, -7, -3}[modo];

        // Al cambiar de modo la figura se infla un momento y se asienta;
        // en reposo respira apenas.
        long ahora = Util.m_137550_();
        long desde = ahora - cambioDesde;
        // Swell after a mode change: for example, 190 ms in gives sin(π/2) = 1, so scale × 1.12,
        // back to 1 at 380 ms.
        float empuje = desde < 380 ? 1f + 0.12f * Mth.m_14031_(desde / 380f * (float) Math.PI) : 1f;
        // A ±1.2% vertical breathing applied to the body.
        float respira = 1f + 0.012f * Mth.m_14031_(ahora * 0.0035f);    // vida en reposo
        float s = escala * empuje;

        // The dragged angle gets a slow ±8 sway.
        Vitrina3D.dibujar(g, cx, piso, s, giro + Mth.m_14031_(ahora * 0.0006f) * 8, inclina, (p, buffers) -> {
            BlockRenderDispatcher br = mc.m_91289_();
            int luz = 15728880;
            // Each block is centered on the vertical axis and scaled to its width, height offset
            // and thickness.
            bloque(p, buffers, br, b[0], 1.6f, -0.02f, 0.14f, luz);   // plataforma
            bloque(p, buffers, br, b[1], 1.25f, 0.12f, 0.36f, luz);   // pedestal
            bloque(p, buffers, br, b[2], 1.42f, 0.48f, 0.10f, luz);   // losa de arriba
            // Without an entity the lambda ends after the blocks.
            if (e == null) return;
            // cada modo muestra al jefe más alto
            float alto = new float[]{1.35f, 1.45f, 1.6f, 1.85f}[modo];
            // The figure stands at 0.58 of block height, on the slab, and is nudged slightly
            // forward.
            p.m_85836_();
            p.m_252880_(0, 0.58f, 0.05f);
            p.m_85841_(1f, respira, 1f);      // el cuerpo respira
            if (modo == 3) {
                // Extrema: una silueta roja, algo más grande, detrás del cuerpo
                p.m_85836_();
                // The silhouette is shifted back and scaled about 5% larger so it shows around the
                // body.
                p.m_252880_(0, -0.03f, -0.06f);
                p.m_85841_(1.06f, 1.04f, 1.06f);
                // `g.m_280262_` brackets the red shader tint so only the silhouette is drawn with
                // it; the color is set back to white right after.
                g.m_280262_();
                RenderSystem.setShaderColor(1f, 0.08f, 0.04f, 1f);
                // The silhouette uses a different light value from the body below.
                figuras.dibujar(p, buffers, e, 35, alto, 1.5f, edad, pt, LightTexture.m_109885_(15, 15));
                g.m_280262_();
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                p.m_85849_();
                // Clearing depth here lets the body draw fully in front of the larger silhouette.
                RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);
            }
            figuras.dibujar(p, buffers, e, 35, alto, 1.5f, edad, pt, luz);
            p.m_85849_();
        });
    }

    /**
     * The block's default state.
     */
    static private BlockState estado(Block b) {
        return b.m_49966_();
    }

    static private void bloque(PoseStack p, MultiBufferSource buffers,
                               BlockRenderDispatcher br, BlockState b, float ancho, float y, float alto, int luz) {
        p.m_85836_();
        // Moves the unit block so it is centered on x and z at height y, then stretches it.
        p.m_252880_(-ancho / 2, y, -ancho / 2);
        p.m_85841_(ancho, alto, ancho);
        br.m_110912_(b, p, buffers, luz, OverlayTexture.f_118083_);
        p.m_85849_();
    }

    // --- los 4 tabs de modo ---

    private void pestanas(GuiGraphics g, int mx, int my) {
        // Tabs can draw from the summary even before the sheet arrives.
        DatosJefes.Jefe r = d.jefe(id);
        for (int i = 0; i < 4; i++) {
            int[] c = pestana(i);
            int col = DatosJefes.COLOR_MODO[i];
            // Hover uses the same bounds as the click test through `pestana`.
            boolean sel = i == modo, encima = mx >= c[0] && mx < c[2] && my >= c[1] && my < c[3];
            // Tab background is a 28% mix of the mode color when selected, 10% when hovered, plain
            // otherwise.
            int fondo = sel ? Pintar.mezclar(0xFF26252C, col, 0.28f)
                    : encima ? Pintar.mezclar(0xFF26252C, col, 0.10f) : 0xFF26252C;
            Pintar.bisel(g, c[0], c[1], c[2], c[3], fondo, 0xFF36353E, 0xFF151419, sel ? col : 0xFF0A090D);
            if (sel) Pintar.rect(g, c[0] + 1, c[3] - 3, c[2] - 1, c[3] - 1, col);

            String n = (sel ? "§l" : "") + DatosJefes.MODOS[i];
            Pintar.texto(g, n, c[0] + 7, c[1] + 5, sel ? 0xFFFFFFFF : Pintar.mezclar(col, 0xFFB9BABD, 0.5f));
            // The key number is shown at the right of each tab.
            Pintar.texto(g, "" + (i + 1), c[2] - 11, c[1] + 5, 0xFF77777E, false);

            // por modo: las veces que lo venciste y si te queda la recompensa de hoy
            int v = f != null ? f.modos().get(i).victorias() : r != null ? r.victorias()[i] : 0;
            // Reward still available today: from the sheet, `espera() == 0`; from the summary, bit
            // i of `hoy()`. For example, 0b0101 marks modes 0 and 2.
            boolean hoy = f != null ? f.modos().get(i).espera() == 0
                    : r != null && (r.hoy() & 1 << i) != 0;
            String linea = v > 0 ? "§a✔ §7" + v + (v == 1 ? " victoria" : " victorias")
                    : (sel ? "§7" : "§8") + "sin vencer";
            // If the full text does not fit, a victory count shrinks to "×N"; "sin vencer" is left
            // to `recortar`.
            if (Pintar.ancho(linea) > c[2] - c[0] - 20)
                linea = v > 0 ? "§a✔ §7×" + v : linea;         // en el tab chico, lo justo
            Pintar.texto(g, recortar(linea, c[2] - c[0] - 20), c[0] + 7, c[1] + 15, 0xFFB9BABD, false);
            // A pulsing green dot marks a mode whose daily reward is still available.
            if (hoy) {
                float a = 0.5f + 0.5f * Valor.latido(1600);    // "te queda la recompensa"
                Pintar.rect(g, c[2] - 9, c[1] + 16, c[2] - 5, c[1] + 20, Pintar.alfa(0xFF7EFC20, a));
            }

            if (encima)
                Globo.mostrar(Globo.de("modo" + i)
                        .titulo(DatosJefes.MODOS[i], col)
                        .linea(hoy ? "Recompensa de hoy disponible" : "Recompensa de hoy ya cobrada",
                                hoy ? 0xFF7EFC20 : 0xFF77777E)
                        .linea("Tecla " + (i + 1), 0xFF77777E));
        }
    }

    // --- el panel de la derecha: stats, habilidades, botín, recompensa ---

    static private final String[] STATS = {"Vida", "Golpe", "Habilidades", "Fases"};
    /**
     * Icons for the four stats, in the same order as `STATS` and `STATS_AYUDA`.
     */
    static private final Icono[] STATS_ICONO = {
            Icono.LOGRO_CORAZON, Icono.LOGRO_ESPADA, Icono.EFECTO_RAYO, Icono.LOGRO_CALAVERA};
    static private final String[][] STATS_AYUDA = {
            {"Sube 60% por cada jugador", "de más en la pelea."},
            {"Lo que pega, antes de", "tu armadura."},
            {"Lo que pegan sus", "habilidades."},
            {"Al pasar de fase se", "vuelve más rápido."},
    };

    /**
     * Runs only when `f` is set. `y` is a cursor passed down through each section, and each
     * section returns where the next one starts.
     */
    private void panel(GuiGraphics g, int mx, int my) {
        DatosJefes.Modo m = f.modos().get(modo);
        int colorModo = DatosJefes.COLOR_MODO[modo];
        int y = ty0 + 34;           // bajo las pestañas

        // --- las 4 barras: longitud relativa al modo que más tiene ---
        for (int i = 0; i < 4; i++) {
            // Rows are 17 px apart; the four rows take 68 px.
            int fy = y + i * 17;
            Pintar.icono(g, STATS_ICONO[i], px0 + 2, fy, 1);
            Pintar.texto(g, STATS[i], px0 + 22, fy + 4, 0xFFB9BABD);
            float n = numeros[i].ahora();
            // Shows the sliding value, rounded, so numbers count toward the new mode.
            String num = Pintar.numero(Math.round(n));
            int nx = px0 + 132;
            // Extrema: de vez en cuando un número se desdobla
            if (modo == 3 && (Util.m_137550_() / 90 + i) % 9 == 0)
                Pintar.texto(g, "§l" + num, nx - Pintar.ancho("§l" + num) + 1, fy + 3,
                        Pintar.alfa(0xFF20E0FF, 0.6f), false);
            // Numbers are right-aligned to `px0 + 132`; the bars start 8 px after.
            Pintar.texto(g, "§l" + num, nx - Pintar.ancho("§l" + num), fy + 4,
                    modo == 3 ? 0xFFFF5040 : 0xFFFFFFFF);

            int bx0 = px0 + 140, bx1 = px1 - 2;
            if (i == 3) {
                // fases: puntitos (5 fijo)
                for (int k = 0; k < 5; k++) {
                    // Five fixed 12 px dots, lit while `k < m.fases()`, so at most five phases
                    // show.
                    int x = bx0 + k * 16;
                    Pintar.rect(g, x, fy + 5, x + 12, fy + 11,
                            k < m.fases() ? colorModo : Pintar.alfa(0xFFFFFFFF, 0.08f));
                }
            } else {
                // The bar length is the animated fraction set in `actualizar`.
                float fr = barras[i].ahora();
                Pintar.barra(g, bx0, fy + 5, bx1, fy + 11, fr, colorModo,
                        Pintar.mezclar(colorModo, 0xFFFFFFFF, 0.35f), Pintar.mezclar(colorModo, 0xFF000000, 0.45f), 4);
            }

            // The tooltip covers the whole 16 px row across the panel.
            if (mx >= px0 && mx < px1 && my >= fy && my < fy + 16)     // y la fila entera: del nombre al número
                Globo.mostrar(Globo.de("stat" + i).titulo(STATS[i] + ": " + num, colorModo)
                        .linea(STATS_AYUDA[i][0], 0xFFB9BABD).linea(STATS_AYUDA[i][1], 0xFFB9BABD));
        }

        // --- las notas de este modo ---
        y += 72;
        // One line per note for the mode, each 10 px down.
        for (String linea : m.que()) {
            Pintar.texto(g, "· " + linea, px0 + 2, y, Pintar.mezclar(colorModo, 0xFFB9BABD, 0.55f), false);
            y += 10;
        }

        y += 6;
        // Each section returns its bottom; 6 px separate them.
        y = habilidades(g, mx, my, y);
        y += 6;
        y = botin(g, mx, my, m, y);
        y += 6;
        recompensa(g, mx, my, m, y);

        // --- pie: el bloqueo, o tus victorias y récord ---
        // en el altar el texto del bloqueo deja sitio al botón Invocar
        int by = ey1 - 22;
        // A best time of 0 or less shows a dash.
        String v = "Victorias §f" + m.victorias() + "§7 · Récord §f"
                + (m.mejor() > 0 ? DatosJefes.reloj(m.mejor()) : "—");
        if (!f.bloqueo().isEmpty()) {
            Pintar.icono(g, Icono.CANDADO, px0 + 2, by + 1, 1);
            // At the altar the lock text stops 18 px before the invoke button's left edge.
            int ancho = altar ? invocar.m_252754_() - px0 - 18 : px1 - px0 - 16;
            List<FormattedCharSequence> l =
                    Pintar.fuente().m_92923_(Component.m_237113_(f.bloqueo()), ancho);
            // At most two wrapped lines; a single line is pushed down to sit centered in the 22 px
            // footer.
            for (int i = 0; i < Math.min(2, l.size()); i++)
                Pintar.texto(g, l.get(i), px0 + 13, by + i * 10 + (l.size() == 1 ? 6 : 1),
                        0xFFFF6B5E, false);
        } else {
            Pintar.texto(g, v, px0 + 2, by + 7, 0xFF77777E);
            if (!altar) Pintar.derecha(g, "Se invoca en su altar", px1 - 2, by + 7, 0xFF77777E);
        }
    }

    // --- habilidades: una ficha por cada una, marcada con su fase ---

    private int habilidades(GuiGraphics g, int mx, int my, int y) {
        // In Extreme, a note on the right says every ability is active from the start.
        Pintar.texto(g, "HABILIDADES", px0 + 2, y, 0xFF77777E);
        if (modo == 3)
            Pintar.derecha(g, "§cTodas desde el principio", px1 - 2, y, 0xFFFF6B5E);
        y += 12;

        // Chips are placed left to right and wrap to a new row 15 px down.
        int x = px0 + 2;
        for (DatosJefes.Habilidad h : f.habilidades()) {
            // Phase 0 adds no tag, phase 2 adds " F2" and any other phase adds " FURIA"; Extreme
            // shows none.
            String marca = modo == 3 ? "" : h.fase() == 0 ? "" : h.fase() == 2 ? " F2" : " FURIA";
            int w = Pintar.ancho(h.nombre()) + Pintar.ancho(marca) + 10;
            // A chip wider than a whole row still goes at the row start and overflows.
            if (x + w > px1 - 2) {
                x = px0 + 2;
                y += 15;
            }
            // el color marca la fase en que la suma: rojo furia, dorado fase 2
            int col = h.fase() == 3 ? 0xFFD1483A : h.fase() == 2 ? 0xFFE3AC44 : 0xFF3A3644;
            // Chips are 13 px tall.
            boolean encima = mx >= x && mx < x + w && my >= y && my < y + 13;
            Pintar.bisel(g, x, y, x + w, y + 13,
                    encima ? Pintar.mezclar(0xFF26252C, col, 0.25f) : 0xFF26252C,
                    0xFF36353E, 0xFF151419, Pintar.mezclar(0xFF0A090D, col, 0.5f));
            Pintar.texto(g, h.nombre(), x + 5, y + 3, 0xFFFFFFFF, false);
            if (!marca.isEmpty())
                Pintar.texto(g, marca, x + 5 + Pintar.ancho(h.nombre()), y + 3, col, false);
            // The tooltip adds a hint line only when the ability has one.
            if (encima) {
                Globo gl = Globo.de("hab" + h.nombre()).titulo(h.nombre(), 0xFFFFFFFF);
                if (!h.pista().isEmpty())
                    gl.linea("Cómo: " + h.pista(), 0xFF7EFC20);
                gl.linea(modo == 3 ? "En Extrema la usa desde el principio." :
                        h.fase() == 0 ? "La usa desde el principio." :
                        h.fase() == 2 ? "La suma al pasar a la fase 2." :
                        "La suma en furia, en su última fase.", 0xFF77777E);
                Globo.mostrar(gl);
            }
            x += w + 4;
        }
        // Returns the y just below the last row.
        return y + 15;
    }

    // --- botín del modo ---

    private int botin(GuiGraphics g, int mx, int my, DatosJefes.Modo m, int y) {
        // A legend for the border colors used by the loot slots.
        Pintar.texto(g, "BOTÍN", px0 + 2, y, 0xFF77777E);
        Pintar.derecha(g, "§7común · §apoco común · §9raro · §dmuy raro", px1 - 2, y, 0xFF77777E);
        y += 12;

        // casillas: lo exclusivo del modo PRIMERO (reliquia, trofeo), después el botín
        List<Object[]> casillas = new ArrayList<>();
        // The relic and the trophy come first, then the drops. Each entry holds the stack, a kind
        // string and the source record.
        if (m.reliquiaItem() != null)
            casillas.add(new Object[]{DatosVitrina.item(m.reliquiaItem()), "reliquia", m});
        // The trophy always shows the same item, whatever the boss.
        if (m.trofeo() != null)
            casillas.add(new Object[]{new ItemStack(Items.f_42660_), "trofeo", m});
        for (DatosJefes.Botin b : m.botin())
            casillas.add(new Object[]{DatosVitrina.item(b.item()), "botin", b});

        // Slots are 20 px plus a 2 px gap. For example, a 400 px panel fits 18 per row; at least 1
        // is always used.
        int lado = 20, porFila = Math.max(1, (px1 - px0) / (lado + 2));
        List<int[]> lugares = new ArrayList<>();

        // Only two rows are drawn; any further slots are not shown.
        for (int i = 0; i < casillas.size() && i < porFila * 2; i++) {
            int x = px0 + 2 + i % porFila * (lado + 2), cy = y + i / porFila * (lado + 2);
            Object[] c = casillas.get(i);
            // el color del borde dice QUÉ es
            int borde = switch ((String) c[1]) {
                // Border color: per-mode relic color, gold for the trophy, and the drop's rarity
                // color otherwise.
                case "reliquia" -> DatosJefes.COLOR_RELIQUIA[modo];
                case "trofeo" -> 0xFFE3AC44;
                default -> DatosJefes.COLOR_RAREZA[((DatosJefes.Botin) c[2]).rareza()];
            };
            boolean encima = mx >= x && mx < x + lado && my >= cy && my < cy + lado;
            Pintar.rect(g, x, cy, x + lado, cy + lado, Pintar.mezclar(0xFF0A090D, borde, encima ? 0.8f : 0.55f));
            Pintar.rect(g, x + 1, cy + 1, x + lado - 1, cy + lado - 1,
                    Pintar.mezclar(0xFF17161B, borde, encima ? 0.22f : 0.1f));
            // Records the slot index and the item's position, inset by 2 px, for the item and
            // overlay passes below.
            lugares.add(new int[]{i, x + 2, cy + 2});
            if (encima) Globo.mostrar(globoCasilla(c));
        }

        // The slot backgrounds, the item icons and the overlays are separated by `Lote.cortar()`.
        Lote.cortar();
        for (int[] l : lugares)
            g.m_280480_((ItemStack) casillas.get(l[0])[0], l[1], l[2]);
        // The 300 depth push below puts counts and marks over the item icons.
        g.m_280262_();              // los números salen DELANTE del item
        PoseStack p = g.m_280168_();
        p.m_85836_();
        p.m_252880_(0, 0, 300);
        for (int[] l : lugares) {
            Object[] c = casillas.get(l[0]);
            // Only one overlay per slot: a max count above 1, a "?" for a relic never obtained, or
            // a check for an owned trophy.
            if (c[2] instanceof DatosJefes.Botin b && b.max() > 1) {
                String n = "" + b.max();
                Pintar.texto(g, n, l[1] + 17 - Pintar.ancho(n), l[2] + 9, 0xFFFFFFFF);
            } else if ("reliquia".equals(c[1]) && m.calidad() == null) {
                Pintar.rect(g, l[1], l[2], l[1] + 16, l[2] + 16, 0xD0121117);
                Pintar.centrado(g, "?", l[1] + 8, l[2] + 4, 0xFF77777E);    // todavía no te salió
            } else if ("trofeo".equals(c[1]) && Boolean.TRUE.equals(m.trofeo())) {
                Pintar.texto(g, "✔", l[1] + 10, l[2] + 9, 0xFF7EFC20);
            }
        }
        Lote.cortar();
        p.m_85849_();
        // Rows used: for example, 5 slots at 18 per row gives 1. With no slots, `max(1, …)` still
        // reserves one row.
        int filas = Math.min(2, (casillas.size() + porFila - 1) / porFila);
        return y + Math.max(1, filas) * (lado + 2);
    }

    /**
     * Builds a slot's tooltip from its kind string and current mode.
     */
    private Globo globoCasilla(Object[] c) {
        DatosJefes.Modo m = f.modos().get(modo);
        return switch ((String) c[1]) {
            case "reliquia" -> {
                // The relic shows its real name and best quality only after it has dropped once.
                boolean salio = m.calidad() != null;
                yield Globo.de("rel" + modo).titulo(salio ? m.reliquia() : "Reliquia de " + f.nombre(), DatosJefes.COLOR_RELIQUIA[modo])
                        .linea(DatosJefes.RELIQUIA[modo], DatosJefes.COLOR_RELIQUIA[modo])
                        .linea(salio ? "Tu mejor ejemplar: " + m.calidad() + "% de calidad" : "Todavía no te salió: no sabes qué es",
                                salio ? 0xFFB9BABD : 0xFF77777E)
                        .linea("Sale siempre con la recompensa del día", 0xFF77777E);
            }
            // The trophy line depends on whether `m.trofeo()` is TRUE; null or FALSE both read as
            // not owned.
            case "trofeo" -> Globo.de("trofeo" + modo).titulo("Estandarte de " + f.nombre(), 0xFFE3AC44)
                    .linea("Trofeo para tu vitrina (/trofeos)", 0xFFB9BABD)
                    .linea(Boolean.TRUE.equals(m.trofeo()) ? "Ya lo tienes" : "Con tu primera victoria en " + DatosJefes.MODOS[modo],
                            Boolean.TRUE.equals(m.trofeo()) ? 0xFF7EFC20 : 0xFF77777E);
            default -> {
                DatosJefes.Botin b = (DatosJefes.Botin) c[2];
                ItemStack st = (ItemStack) c[0];
                // An empty drop name falls back to the item's own display name.
                String nombre = b.nombre().isEmpty() ? st.m_41786_().getString() : b.nombre();
                Globo gl = Globo.de("bot" + b.item() + b.nombre() + modo).titulo(nombre, 0xFFFFFFFF)
                        .linea(DatosJefes.RAREZA[b.rareza()], DatosJefes.COLOR_RAREZA[b.rareza()]);
                // The amount line appears only for stacks above 1: one number when min equals max,
                // otherwise a range.
                if (b.max() > 1)
                    gl.linea(b.min() == b.max() ? b.max() + " de una vez" : "De " + b.min() + " a " + b.max(), 0xFF77777E);
                yield gl;
            }
        };
    }

    // --- recompensa diaria + progreso hacia los fragmentos ---

    private void recompensa(GuiGraphics g, int mx, int my, DatosJefes.Modo m, int y) {
        // The header's right side shows either available today or the time left.
        Pintar.texto(g, "RECOMPENSA DEL DÍA", px0 + 2, y, 0xFF77777E);
        // `espera() == 0` means today's reward can still be claimed.
        boolean hoy = m.espera() == 0;
        Pintar.derecha(g, hoy ? "§aDisponible hoy" : "§7Vuelve en §f" + DatosJefes.falta(m.espera()),
                px1 - 2, y, 0xFFB9BABD);
        y += 12;

        int x = px0 + 2;
        // Indices 0–3 of `premio()` feed the four pieces below in order.
        int[] p = m.premio();
        Object[][] piezas = {
                {Icono.MONEDA, p[0], "AmayaCoins", 0xFFE3AC44},
                {Icono.FRAGMENTO, p[1], "fragmentos de Ohm", 0xFF38B6C4},
                {Icono.ESTRELLA, p[2], "XP", 0xFF7EFC20},
                {Icono.LOGRO_PICO, p[3], "XP de oficio", 0xFFFFE066},
        };
        // Each piece is drawn as a chip, and `ficha` returns its width so x advances by width + 8.
        for (Object[] pz : piezas) {
            int n = (int) pz[1];
            // Pieces with zero or negative amounts are skipped.
            if (n <= 0) continue;
            String s = "+" + Pintar.numero(n);
            // apagado cuando ya la reclamaste
            int w = Pintar.ficha(g, (Icono) pz[0], s, x, y, hoy ? (int) pz[3] : 0xFF77777E);
            // Hover is tested against the chip's own width and 16 px height.
            if (mx >= x && mx < x + w && my >= y && my < y + 16)
                Globo.mostrar(Globo.de("prem" + pz[2]).titulo(s + " " + pz[2], (int) pz[3])
                        .linea("Una vez al día en " + DatosJefes.MODOS[modo] + ".", 0xFFB9BABD));
            // Advances past this chip plus an 8 px gap.
            x += w + 8;
        }
        // fragmento de Ohm, desde Difícil: seguro, o la chance del modo
        if (modo >= 2) {
            // From mode 2: `fragmento() == 0` means the next fragment is sure; otherwise the
            // mode's percent chance is shown.
            String fr = f.fragmento() == 0 ? "§b+1 fragmento seguro"
                    : "§b" + m.chanceFragmento() + "% §7de fragmento";
            Pintar.texto(g, recortar(fr, px1 - x - 2), x, y + 5, 0xFFB9BABD, false);
            // The hover area runs from after the reward chips to the panel edge.
            if (mx >= x && mx < px1 && my >= y && my < y + 16)
                Globo.mostrar(Globo.de("frag")
                        .titulo("Fragmento de Ohm por victoria", 0xFF38B6C4)
                        .linea("En cada victoria en Difícil o Extrema:", 0xFFB9BABD)
                        .linea("seguro si pasaron 2 h desde el último;", 0xFFB9BABD)
                        .linea("si no, " + m.chanceFragmento() + "% de chance.", 0xFFB9BABD)
                        .linea(f.fragmento() == 0 ? "Tu próximo es seguro" : "Seguro en " + DatosJefes.falta(f.fragmento()),
                                f.fragmento() == 0 ? 0xFF7EFC20 : 0xFF77777E));
        }
    }

    // --- util ---

    static private String recortar(String s, int ancho) {
        // No room returns an empty string.
        if (ancho <= 0) return "";
        // Text that already fits is returned unchanged.
        if (Pintar.ancho(s) <= ancho) return s;
        // Characters are dropped from the end until the rest plus "…" fits, and trailing spaces
        // are stripped. If nothing fits, only "…" is returned.
        String r = s;
        while (!r.isEmpty() && Pintar.ancho(r + "…") > ancho) r = r.substring(0, r.length() - 1);
        return r.stripTrailing() + "…";
    }

    /** Elige un modo sin el destello ni el pop del cambio. */
    void pruebaModo(int i) {
        // The sound still plays; only the flash and the swell are cancelled.
        elegirModo(i);
        // Puts the change time back in the past, so `encima` and `figura` see more than 450 ms
        // elapsed.
        cambioDesde = -10000;
    }
}
