/*
 * Draws and drives the season pass screen from a DatosPase snapshot. The left side is a summary
 * with the level, star progress and premium purchase. On the right, a tab bar swaps between a
 * horizontal reward track (Pista) and a scrolling list of mission cards (Misiones). armar lays out
 * the widgets from the screen size, and the key, tick and test hooks rely on them. refrescar swaps
 * in a new snapshot and rebuilds only when the Evento tab appears or goes; otherwise it just
 * updates the buttons. Claiming and buying either send a request through CanalPase and stamp
 * esperando until resultado answers or the tick gives up, or, with trial data, change the snapshot
 * locally; encima paints the animated preview the tick picked (mount before pet) and the toast
 * over what dibujar drew.
 */
package com.belrebex.mod.cliente;

import com.mojang.blaze3d.vertex.PoseStack;
import com.belrebex.mod.cliente.interfaz.Barra;
import com.belrebex.mod.cliente.interfaz.Boton;
import com.belrebex.mod.cliente.interfaz.Campo;
import com.belrebex.mod.cliente.interfaz.Casilla;
import com.belrebex.mod.cliente.interfaz.Globo;
import com.belrebex.mod.cliente.interfaz.Icono;
import com.belrebex.mod.cliente.interfaz.Lista;
import com.belrebex.mod.cliente.interfaz.Lote;
import com.belrebex.mod.cliente.interfaz.PantallaOhm;
import com.belrebex.mod.cliente.interfaz.Pestanas;
import com.belrebex.mod.cliente.interfaz.Pintar;
import com.belrebex.mod.cliente.interfaz.Valor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/**
 * El Pase de Temporada. Pestañas bajo una misma cabecera: Recompensas (la pista
 * de niveles), Hoy, Semana y, si hay misiones especiales, Evento.
 *
 * <p>Las teclas <b>1–4</b> cambian de pestaña.
 */
final class PantallaPase extends PantallaOhm {

    // Recompensas
    private static final int COLUMNA = 38;
    /**
     * Each level column is COLUMNA px wide, and a LADO-px square drawn 3 px in leaves 3 px on
     * either side (3 + 32 + 3 = 38).
     */
    private static final int LADO    = 32;

    // Pestañas
    private static final int RECOMPENSAS = 0;
    /**
     * These indices follow the order of names in nombres(), which both the Pestanas widget and the
     * 1–4 keys use; EVENTO is only a real tab while d.especiales is non-empty.
     */
    private static final int HOY         = 1;
    private static final int SEMANA      = 2;
    private static final int EVENTO      = 3;

    /** Cada cuántos ticks le pide el estado al server mientras la vista está abierta. */
    private static final int PEDIR_CADA = 200;

    /** Qué tanto espera una entrega antes de rendirse. */
    private static final long ESPERA_MS = 8000;

    /** Arte de misión (el que manda el server) → etiqueta del chip. */
    private static final Map<String, String> ROTULOS = Map.ofEntries(
        Map.entry("criaturas", "CAZA"),
        Map.entry("aldeas",    "ALDEAS"),
        Map.entry("lugares",   "LUGARES"),
        Map.entry("cofres",    "COFRES"),
        Map.entry("distancia", "VIAJE"),
        Map.entry("tiempo",    "TIEMPO"),
        Map.entry("monedas",   "OFICIO"),
        Map.entry("jefe",      "JEFE"),
        Map.entry("minero",    "MINA"),
        Map.entry("talador",   "TALA"),
        Map.entry("granjero",  "GRANJA"),
        Map.entry("pescador",  "PESCA"),
        Map.entry("otra",      "TAREA"),
        Map.entry("bono",      "BONO")
    );

    // ----------------------------------------------------------------- datos y UI

    private DatosPase d;
    /**
     * Index of the shown tab; indice and refrescar keep it off EVENTO whenever there are no
     * special missions.
     */
    private int pestana;
    /**
     * Level whose detail panel is shown; it starts at the next level with a premium reward (see
     * proximoPremium).
     */
    private int elegido;
    /** Qué pista del nivel elegido se muestra en el detalle (null: las dos). */
    private Boolean pistaElegida;

    /**
     * Widgets are created in armar and replaced on every rebuild, so these fields point at the
     * current ones only after armar has run.
     */
    private Pestanas pestanas;
    private Pista pista;
    private Misiones misiones;
    private Campo irA;
    private Boton reclamar;
    private Boton comprar;

    /**
     * The level progress bar is drawn with the fraction of stars earned inside the current level.
     */
    private final Barra barraNivel = new Barra(true, 10);
    /**
     * One bar per mission row, keyed by the clave built in Misiones.contenido (tab letter plus row
     * index). Each row keeps its own Barra from frame to frame; entries are added but never
     * removed here.
     */
    private final Map<String, Barra> barras = new HashMap<>();
    /**
     * Tab-change animation value: cambiar resets it to 0 and sends it toward 1, encima fades the
     * veil from it, and Misiones slides its cards with it.
     */
    private final Valor cambio = new Valor(1, 9);

    /**
     * The pet preview is rebuilt only when its type changes. The mount scene is a single reused
     * object, and monturaTipo is recomputed every tick; when it is set, it takes precedence over
     * vitrina.
     */
    private MascotaEnMenu vitrina;
    private final EscenaEstablo montura = new EscenaEstablo();
    private TipoMontura monturaTipo;

    /**
     * Toast state: the text, whether it is drawn in red, and its start time in ms; encima clears
     * it 4500 ms after avisoDesde.
     */
    private String aviso;
    private boolean avisoMal;
    private long avisoDesde;
    /**
     * Set on the first armar so the track is centred on the player's level once; later rebuilds
     * restore the previous scroll instead.
     */
    private boolean centrada;

    /** Cuándo salió la entrega (0: no hay ninguna en curso). */
    private long esperando;

    /**
     * Counts ticks only outside trial mode; the server is polled whenever it is a multiple of
     * PEDIR_CADA.
     */
    private int ticks;

    // layout
    private int lx0, lx1, rx0, rx1, cy0, detalleY;

    /**
     * An empty name falls to the default branch of indice, so this opens on Recompensas.
     */
    PantallaPase(DatosPase d) { this(d, ""); }

    /**
     * d must be assigned before indice runs, because choosing the Evento tab depends on
     * d.especiales.
     */
    PantallaPase(DatosPase d, String pestana) {
        super(Component.m_237113_("Pase de temporada"));
        this.d = d;
        this.elegido = proximoPremium();
        this.pestana = indice(pestana);
    }

    /**
     * Unknown names go to RECOMPENSAS. The name must not be null, since a switch on a null String
     * throws NullPointerException.
     */
    private int indice(String nombre) {
        return switch (nombre) {
            case "hoy" -> HOY;
            case "semana" -> SEMANA;
            // Pedir el evento sin tenerlo abre en Hoy, no en una pestaña que no existe.
            case "evento" -> d.especiales.isEmpty() ? HOY : EVENTO;
            default -> RECOMPENSAS;
        };
    }

    /**
     * The list's size (3 or 4) sets how many tabs are built and which digit keys switch tabs.
     */
    private List<String> nombres() {
        return d.especiales.isEmpty()
            ? List.of("Recompensas", "Hoy", "Semana")
            : List.of("Recompensas", "Hoy", "Semana", "Evento");
    }

    /** Si es prueba: lo que se hace aquí no se cobra. */
    boolean dePrueba() { return d.prueba; }

    /** Llegó el estado nuevo desde el server. Reconstruye solo si cambió el número de pestañas. */
    void refrescar(DatosPase nuevo) {
        // Only emptiness matters, because that alone adds or removes the Evento tab. For example,
        // going from 2 special missions to 0 rebuilds the screen, while going from 2 to 5 just
        // calls actualizar.
        boolean otrasPestanas = nuevo.especiales.isEmpty() != d.especiales.isEmpty();
        this.d = nuevo;
        if (otrasPestanas) {
            // Moves off Evento before rebuilding, so armar never hands index 3 to a three-tab
            // Pestanas.
            if (pestana == EVENTO && d.especiales.isEmpty()) pestana = HOY;
            // The rebuild runs armar again, which restores the track scroll from corrido and skips
            // recentring because centrada is already true.
            m_232761_();               // rehace los widgets con las pestañas nuevas
        } else {
            // Same tab set: only button labels and enabled states need to follow the new data.
            actualizar();
        }
    }

    /** Abre una pestaña que ya está viva, sin reconstruir. */
    void irAPestana(String nombre) {
        // Going through the Pestanas widget, whose callback is cambiar, replays the veil fade and
        // scroll reset just as a click would.
        int i = indice(nombre);
        if (i != pestana) pestanas.elegir(i);
    }

    /** Llegó el resultado de una entrega: se avisa con su texto y suena según salió. */
    void resultado(boolean ok, String texto) {
        // Clearing the timestamp first lets actualizar re-enable the buttons and stops the tick
        // from reporting a timeout for this request.
        esperando = 0;
        avisar(texto, !ok);
        // Success and failure use different sounds and pitches, so the outcome is heard as well as
        // shown in the toast.
        Minecraft.m_91087_().m_91106_().m_120367_(
            ok ? SimpleSoundInstance.m_119755_(SoundEvents.f_144243_, 1.2f, 1f)
               : SimpleSoundInstance.m_119755_(SoundEvents.f_12507_, 1f, 0.6f));
        actualizar();
    }

    /**
     * Searches upward from the level after the current one for the first level with a premium
     * reward. With nivel 5 and premium rewards at 8 and 12 it returns 8. With none left, it
     * returns the current level, but never less than 1: nivel 0 with no premium gives 1.
     */
    private int proximoPremium() {
        for (int n = d.nivel() + 1; n <= d.niveles; n++) {
            if (d.pago.containsKey(n)) return n;
        }
        return Math.max(1, d.nivel());
    }

    // ------------------------------------------------------------------ armado

    @Override
    protected void armar() {
        // The window is at most 760×420, keeps a 16 px margin on smaller screens, and is centred.
        // For example, on an 854×480 screen it is 760×420 with vx0 = 47 and vy0 = 30.
        int ancho = Math.min(f_96543_ - 16, 760);
        int alto  = Math.min(f_96544_ - 16, 420);
        vx0 = (f_96543_ - ancho) / 2;
        vy0 = (f_96544_ - alto) / 2;
        vx1 = vx0 + ancho;
        vy1 = vy0 + alto;

        // The left summary column is 168 px wide and the right area takes the rest, with 10 px
        // gutters. cy0 is the top of the tab content, and the detail panel starts 138 px below it.
        lx0 = vx0 + 10;   lx1 = vx0 + 178;
        rx0 = lx1 + 10;   rx1 = vx1 - 10;
        cy0 = vy0 + 57;
        detalleY = cy0 + 138;

        // Qué columna mostraba antes de reconstruir, para no perderla.
        float corrido = pista == null ? -1 : pista.corrido();

        // ----- cabecera
        m_142416_(new Boton(vx0 + 8, vy0 + 6, 46, 18, "‹ Menú", Boton.Estilo.CONTORNO, this::alMenu));
        // The close button sits 24 px in from the right edge, which is why the header chips in
        // titulo stop 30 px from it.
        m_142416_(new Boton(vx1 - 24, vy0 + 7, 16, 16, "x", Boton.Estilo.CONTORNO, this::m_7379_));

        // ----- pestañas
        pestanas = m_142416_(new Pestanas(rx0, vy0 + 33, rx1 - rx0, 20, nombres(), pestana, this::cambiar)
            .contador(i -> i == HOY      ? cuenta(d.diarias)
                         : i == SEMANA   ? cuenta(d.semanales)
                         : i == EVENTO   ? cuenta(d.especiales)
                         : null));

        // ----- resumen
        reclamar = m_142416_(new Boton(lx0, vy0 + 33 + 134, lx1 - lx0, 20, "", Boton.Estilo.VERDE, this::reclamarTodo));
        // Both variants occupy the same rectangle. Web payment shows d.dinero as its label and
        // opens a link; otherwise the label is the coin price, and the purchase needs a second
        // click.
        comprar  = m_142416_(d.dinero != null
            ? new Boton(lx0 + 50, vy0 + 33 + 202, lx1 - lx0 - 60, 18, d.dinero, Boton.Estilo.ORO, this::irAPagar)
            :  new Boton(lx0 + 50, vy0 + 33 + 202, lx1 - lx0 - 60, 18,
                         Pintar.numero(d.precio), Boton.Estilo.ORO, this::comprarPremium)
                         .icono(Icono.MONEDA)
                         // La compra pide un segundo clic antes de hacerse.
                         .confirmar("¿Seguro? Otra vez"));

        // ----- pestaña Recompensas
        pista = m_142416_(new Pista(rx0 + 50, cy0 + 26, rx1 - 6 - (rx0 + 50), 104));
        // Typing up to three digits moves the track at once through buscar, and Enter drops the
        // focus so the digit keys switch tabs again.
        irA = m_142416_(new Campo(rx1 - 34, cy0 + 1, 34, 16, "37")
            .soloNumeros(3).alCambiar(this::buscar).alEnter(() -> m_7522_(null)));
        irA.m_257771_(Component.m_237113_("Nº").m_130938_(s -> s.m_178520_(0x77777E)));

        // ----- pestañas de misiones
        misiones = m_142416_(new Misiones(rx0, cy0 + 42, rx1 - rx0, vy1 - 26 - (cy0 + 42)));

        // ----- estado
        if (!centrada) {
            // Level L is drawn in column L-1, so centring on (nivel + 0.5) × COLUMNA shows the
            // next level. For example, nivel 4 gives 171 px, the middle of level 5's column.
            centrada = true;
            pista.centrarEn((d.nivel() + 0.5f) * COLUMNA, false);
        } else if (corrido >= 0) {
            // A rebuild keeps the track where it was, without animating.
            pista.irA(corrido, false);
        }

        // Visibility and button states must be set before the first frame; otherwise both lists
        // would show and the buttons would keep their build-time defaults.
        mostrarPestana();
        actualizar();
    }

    /**
     * Gives "done/total", such as "3/5", or null for an empty list so that tab shows no counter.
     */
    private static String cuenta(List<DatosPase.Mision> l) {
        return l.isEmpty() ? null : hechas(l) + "/" + l.size();
    }

    /**
     * Restarting cambio from 0 makes encima draw the full veil and fade it out over the new tab.
     */
    private void cambiar(int i) {
        this.pestana = i;
        cambio.poner(0);
        cambio.ir(1);
        mostrarPestana();
        // The same Misiones list serves Hoy, Semana and Evento, so its scroll is reset to avoid
        // carrying one tab's position into another.
        if (i != RECOMPENSAS) misiones.irA(0, false);   // cada pestaña empieza arriba
    }

    /**
     * The track and its level field show only on Recompensas, and the mission list only on the
     * other tabs.
     */
    private void mostrarPestana() {
        pista.f_93624_ = pestana == RECOMPENSAS;
        irA.f_93624_   = pestana == RECOMPENSAS;
        misiones.f_93624_ = pestana != RECOMPENSAS;
    }

    private void actualizar() {
        int n = d.porReclamar();
        boolean espera = esperando != 0;
        reclamar.texto(espera ? "Entregando…"
            : n > 0 ? "Reclamar todo (" + n + ")" : "Nada por reclamar");
        // Active only when something is ready and no answer is pending.
        reclamar.f_93623_ = n > 0 && !espera;
        // The buy button is hidden, not just disabled, once the pass is premium.
        comprar.f_93624_  = !d.premium;
        // Con pago en la web, el botón solo se apaga cuando la temporada terminó.
        comprar.f_93623_  = d.dinero != null
            ? d.momento() != -2               // se cerró: las compras también
            : d.aLaVenta && alcanza() && d.momento() != -2 && !espera;
    }

    /** ¿Alcanza el saldo para el precio? */
    private boolean alcanza() { return d.saldo != null && d.saldo >= d.precio; }

    /**
     * Counts finished missions; the tab counters and the bonus row share this count.
     */
    private static int hechas(List<DatosPase.Mision> l) {
        int n = 0;
        for (DatosPase.Mision m : l) if (m.hecha()) n++;
        return n;
    }

    /**
     * Out-of-range levels are ignored. The click sound plays only when the selection really
     * changes.
     */
    private void elegir(int n) {
        if (n < 1 || n > d.niveles) return;
        if (n != elegido) {
            Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(SoundEvents.f_12490_.get(), 1.9f, 0.25f));
        }
        elegido = n;
    }

    /**
     * An empty field does nothing; any other number is clamped to 1..niveles, so "0" picks level 1
     * and "999" with 50 levels picks 50. The track then animates to the middle of that level's
     * column, and both tracks are shown in the detail.
     */
    private void buscar(String s) {
        if (s.isEmpty()) return;
        int n = Math.max(1, Math.min(d.niveles, Integer.parseInt(s)));
        pista.centrarEn((n - 0.5f) * COLUMNA, true);
        elegido = n;
        pistaElegida = null;
    }

    private void reclamarTodo() {
        // En prueba no se manda nada: se marca solo aquí.
        if (!d.prueba) {
            // Timestamp in ms that the tick compares with ESPERA_MS; it stays non-zero until
            // resultado or the timeout clears it.
            this.esperando = Util.m_137550_();
            CanalPase.enviar("reclamar");
            actualizar();
            return;
        }
        // Trial mode walks every level and marks each reward whose state is LISTO as claimed, free
        // and premium separately, counting them for the toast.
        int cuantas = 0;
        for (int n = 1; n <= d.niveles; n++) {
            if (d.gratis.containsKey(n) && d.estado(n, false) == Casilla.Estado.LISTO) {
                d.cobradosGratis.add(n); cuantas++;
            }
            if (d.pago.containsKey(n) && d.estado(n, true) == Casilla.Estado.LISTO) {
                d.cobradosPago.add(n); cuantas++;
            }
        }
        Minecraft.m_91087_().m_91106_().m_120367_(
            SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.4f, 0.5f));
        // With one reward claimed this reads "Una recompensa reclamada"; any other count,
        // including 0, uses the plural form with the number.
        avisar((cuantas == 1 ? "Una recompensa reclamada" : cuantas + " recompensas reclamadas")
            + " · prueba: no se cobró nada", false);
        actualizar();
    }

    /** Abre la página de pago, tras confirmar el enlace. */
    private void irAPagar() {
        // The link is read once here, so the confirmation keeps the URL it showed even if
        // refrescar swaps d meanwhile. The callback returns to this screen whether the link was
        // accepted or not.
        Minecraft mc = Minecraft.m_91087_();
        String url = d.pagarEn;
        mc.m_91152_(new ConfirmLinkScreen(si -> {
            if (si) Util.m_137581_().m_137646_(url);
            mc.m_91152_(this);   // vuelve a esta pantalla
        }, url, true));
    }

    /**
     * Outside trial mode the server does the purchase and answers through resultado. In trial mode
     * the pass is marked premium and the price is taken from the local balance.
     */
    private void comprarPremium() {
        // En prueba no se cobra: solo se marca aquí.
        if (!d.prueba) {
            this.esperando = Util.m_137550_();
            CanalPase.enviar("comprar");
            actualizar();
            return;
        }
        d.premium = true;
        d.saldo = d.saldo - d.precio;
        Minecraft.m_91087_().m_91106_().m_120367_(
            SimpleSoundInstance.m_119755_(SoundEvents.f_144243_, 1.2f, 1f));
        avisar("El pase premium es tuyo · prueba: no se cobró nada", false);
        actualizar();
    }

    /**
     * A new toast replaces any current one and restarts its 4.5 s lifetime.
     */
    private void avisar(String s, boolean mal) {
        this.aviso = s;
        this.avisoMal = mal;
        this.avisoDesde = Util.m_137550_();
    }

    /**
     * Picks which rewards of the chosen level the detail shows. TRUE with a premium reward gives
     * only that reward, and FALSE with a free reward gives only that one. Otherwise it returns
     * {premium, free}, either of which may be null; asking for the premium track on a level
     * without one therefore shows both.
     */
    private DatosPase.Premio[] mirando() {
        DatosPase.Premio pp = d.pago.get(elegido);
        DatosPase.Premio pg = d.gratis.get(elegido);
        if (Boolean.TRUE.equals(pistaElegida)  && pp != null) return new DatosPase.Premio[]{pp};
        if (Boolean.FALSE.equals(pistaElegida) && pg != null) return new DatosPase.Premio[]{pg};
        return new DatosPase.Premio[]{ pp, pg };
    }

    /** La primera montura entre lo que se está mirando. */
    private DatosPase.Premio conMontura() {
        // Premium comes first in mirando(), so when both rewards are mounts the premium one wins.
        // The id must start with "montura-" and be known to TipoMontura.
        for (DatosPase.Premio p : mirando()) {
            if (p != null && p.cosmetico() != null && p.cosmetico().startsWith("montura-")
                && TipoMontura.porId(p.cosmetico()) != null) return p;
        }
        return null;
    }

    /**
     * In trial mode it opens the trial menu. Otherwise it opens with the menu data already held by
     * CanalMenu and then asks the server for fresh data.
     */
    private void alMenu() {
        Minecraft mc = Minecraft.m_91087_();
        // En prueba abre el menú de prueba; si no, el real, y se lo pide al server.
        mc.m_91152_(d.prueba ? new PantallaMenu(DatosMenu.prueba())
            : new PantallaMenu(CanalMenu.datos()));
        if (!d.prueba) CanalMenu.pedir();
    }

    @Override
    public boolean m_7933_(int tecla, int scan, int mods) {
        // The menu key is ignored while the level field has focus, so typing cannot close the
        // screen.
        if (!irA.m_93696_() && Teclas.MENU.m_90832_(tecla, scan)) { alMenu(); return true; }
        // 1–4 cambian de pestaña, pero no mientras se escribe un número.
        int i = tecla - GLFW.GLFW_KEY_1;
        // GLFW's key codes for 1–9 are consecutive, so key 1 gives index 0 and key 4 gives 3. Key
        // 4 therefore only works when the Evento tab exists, and digits go to the field while it
        // has focus.
        if (!irA.m_93696_() && i >= 0 && i < nombres().size()) {
            pestanas.elegir(i);
            return true;
        }
        return super.m_7933_(tecla, scan, mods);
    }

    // ---------------------------------------------------------------- tick

    @Override
    public void m_86600_() {
        // Ticks the level field so its cursor keeps blinking.
        irA.m_94120_();   // el cursor parpadea

        // Trial data never talks to the server, so there is no polling and no timeout.
        if (!d.prueba) {
            ticks++;
            // At the usual 20 client ticks per second, 200 ticks is one request every 10 seconds
            // while the screen is open.
            if (ticks % PEDIR_CADA == 0) CanalPase.enviar("pedir");

            // Si el server no contestó, se rinde y lo dice.
            if (esperando != 0 && Util.m_137550_() - esperando > ESPERA_MS) {
                // For example, if a request went out and 8001 ms pass with no resultado, the wait
                // is dropped, an error toast shows and the buttons come back.
                esperando = 0;
                avisar("El server no contestó. Prueba de nuevo.", true);
                actualizar();
            }
        }

        // La montura le gana a todo: si lo que se está mirando es una montura, eso es
        // lo que se anima.
        DatosPase.Premio con = conMontura();
        // Recomputed every tick from the current selection; detalle and encima both read it.
        monturaTipo = con == null ? null : TipoMontura.porId(con.cosmetico());
        // A mount clears the pet and returns early, so the two previews never animate together.
        if (monturaTipo != null) { vitrina = null; montura.poner(monturaTipo); montura.tick(); return; }

        // Only the chosen level's premium reward can be a pet preview, and only while it is among
        // the viewed rewards. Choosing the free track alone leaves p null.
        DatosPase.Premio p = Arrays.asList(mirando()).contains(d.pago.get(elegido))
            ? d.pago.get(elegido) : null;
        // Cosmetics that Tipo does not know give no pet preview.
        Tipo t = p != null && p.cosmetico() != null ? Tipo.porId(p.cosmetico()) : null;
        if (t == null) { vitrina = null; return; }
        // The same instance is kept while the type is unchanged so its animation continues; a
        // different type starts a new one.
        if (vitrina == null || vitrina.tipo != t) vitrina = new MascotaEnMenu(t);
        vitrina.tick();
    }

    // ------------------------------------------------------------------ dibujo

    @Override
    protected void dibujar(GuiGraphics g, int mx, int my, float pt) {
        // Everything here is the base layer; encima later draws the previews, the veil and the
        // toast on top.
        Pintar.ventana(g, vx0, vy0, vx1, vy1);

        titulo(g);
        resumen(g, mx, my);

        // The Recompensas tab draws the level header, the panel behind the track, the row labels
        // for the two tracks, and the detail below.
        if (pestana == RECOMPENSAS) {
            cabeceraPista(g);
            Pintar.panel(g, rx0, cy0 + 20, rx1, cy0 + 134);
            Pintar.texto(g, "GRATIS", rx0 + 7, cy0 + 26 + 14, 0xFFB9BABD);
            Pintar.texto(g, "NIVEL",  rx0 + 7, cy0 + 26 + 43, 0xFF77777E);
            Pintar.texto(g, "PREMIUM", rx0 + 5, cy0 + 26 + 72, 0xFFE3AC44);
            detalle(g);
        } else {
            String titulo = pestana == HOY ? "§lMISIONES DE HOY"
                          : pestana == SEMANA ? "§lMISIONES DE LA SEMANA"
                          :                     "§lMISIONES ESPECIALES";
            Pintar.texto(g, titulo, rx0 + 2, cy0 + 5, 0xFFFFFFFF);

            // Right-hand note: Hoy shows the daily reset, Evento when the event ends, and Semana
            // the featured region if there is one, otherwise the weekly reset.
            String derecha = pestana == HOY ? "Nuevas en §f" + DatosPase.falta(d.finDia)
                           : pestana == EVENTO ? "Terminan en §f" + DatosPase.falta(d.finEvento)
                           : d.region != null ? "Región destacada: §6" + d.region
                           : "Nuevas en §f" + DatosPase.falta(d.finSemana);
            // Hidden when the list is empty, since the centred message below then explains why.
            if (!misionesVistas().isEmpty()) Pintar.derecha(g, derecha, rx1 - 2, cy0 + 5, 0xFFB9BABD);

            int y = cy0 + 20;
            // With an event running, every mission tab gets a purple-tinted strip instead of the
            // plain one.
            if (d.evento != null) {
                // Con evento la franja lleva color propio. En la pestaña Evento se paga
                // con fragmentos, no con estrellas.
                Pintar.bisel(g, rx0, y, rx1, y + 18,
                    Pintar.mezclar(0xFF26252C, 0xFF8A63D2, 0.25f), Pintar.mezclar(0xFF36353E, 0xFF8A63D2, 0.4f),
                    0xFF151419, 0xFF0A090D);
                // On Evento the strip explains fragment rewards. On the other tabs it shows the
                // event name, adding the star multiplier only above 1, for example "name:
                // estrellas x2".
                boolean especial = pestana == EVENTO;
                Pintar.icono(g, especial ? Icono.FRAGMENTO : Icono.ESTRELLA, rx0 + 4, y + 1, 1);
                String franja = especial
                    ? "Dan fragmentos de Ohm, no estrellas. Duran todo el evento."
                    : d.evento + (d.estrellasPor > 1 ? ": estrellas x" + d.estrellasPor : "");
                Pintar.texto(g, franja, rx0 + 22, y + 5, 0xFFE2D4FF);
            } else {
                // With no event, the strip just counts down to the tab's reset.
                Pintar.hundido(g, rx0, y, rx1, y + 18, 0xFF1C1B21);
                String franja = pestana == HOY
                    ? "Cambian a la medianoche · faltan §f" + DatosPase.falta(d.finDia)
                    : "Cambian en §f" + DatosPase.falta(d.finSemana);
                Pintar.icono(g, Icono.ESTRELLA, rx0 + 4, y + 1, 1);
                Pintar.texto(g, franja, rx0 + 22, y + 5, 0xFFB9BABD);
            }

            // Empty list: momento -1 means the season has not started, -2 that it has ended, and
            // any other value that there are simply no missions today.
            if (misionesVistas().isEmpty()) {
                int momento = d.momento();
                String s = momento == -1 ? "La temporada empieza en " + DatosPase.falta(d.inicio) + "."
                         : momento == -2 ? "La temporada terminó."
                         :                 "Hoy no hay misiones.";
                // Vertically centred within the mission list's area, from cy0 + 42 down to vy1 -
                // 26.
                Pintar.centrado(g, s, (rx0 + rx1) / 2, (cy0 + 42 + vy1 - 26) / 2 - 4, 0xFFB9BABD);
            }

            // The Evento tab pays in fragments, and the other two tabs pay in stars.
            String nota = pestana == EVENTO
                ? "Los fragmentos llegan solos al cumplirlas, igual que en los cofres."
                : "Son las mismas para todos. Las estrellas llegan solas al cumplirlas.";
            Pintar.texto(g, nota, rx0 + 2, vy1 - 20, 0xFF77777E);
        }
    }

    /**
     * Any tab other than Semana or Evento maps to the daily list, which includes Recompensas.
     */
    private List<DatosPase.Mision> misionesVistas() {
        return pestana == SEMANA ? d.semanales : pestana == EVENTO ? d.especiales : d.diarias;
    }

    /**
     * Bonus for completing every mission of the tab; 0 means Misiones adds no bonus row.
     */
    private int bono() {
        return pestana == SEMANA ? d.bonoSemanal : pestana == EVENTO ? d.bonoEspecial : d.bonoDiario;
    }

    /**
     * Draws the dark header band with twinkling dots, the title, the season time left and the
     * currency chips.
     */
    private void titulo(GuiGraphics g) {
        int y0 = vy0 + 3, y1 = vy0 + 27;

        Pintar.rect(g, vx0 + 3, y0, vx1 - 3, y1, 0xFF131217);

        // Unas estrellitas que laten, en posiciones fijas por la semilla.
        long semilla = 7L;
        // The seed restarts at 7 on every frame, so the 40 dots land in the same pseudo-random
        // spots each time. The unsigned shifts keep the values non-negative, so each % gives a
        // valid offset inside the band.
        for (int i = 0; i < 40; i++) {
            semilla = semilla * 6364136223846793005L + 1442695040888963407L;
            int x = vx0 + 6 + (int)((semilla >>> 33) % (vx1 - vx0 - 12));
            int y = y0 + 2 + (int)((semilla >>> 20) % (y1 - y0 - 4));
            // The period argument depends on i % 7: i = 0 gives 2200, i = 1 gives 2510, i = 6
            // gives 4060, and i = 7 repeats 2200. That keeps the dots from pulsing in step, with
            // alpha 0.15 plus up to 0.45 of the pulse.
            float a = 0.15f + 0.45f * Valor.latido(2200 + i % 7 * 310);
            Pintar.rect(g, x, y, x + 1, y + 1, Pintar.alfa(0xFFE3AC44, a));
        }

        // A thin gold line separates the header from the body.
        Pintar.rect(g, vx0 + 3, y1, vx1 - 3, y1 + 1, Pintar.alfa(0xFFE3AC44, 0.55f));

        Pintar.icono(g, Icono.ESTRELLA, vx0 + 62, y0 + 4, 1);
        Pintar.texto(g, "§lPASE DE TEMPORADA", vx0 + 82, y0 + 8, 0xFFFFFFFF);
        // The season text starts 10 px after the bold title, measured with the same formatting
        // code.
        int x = vx0 + 82 + Pintar.ancho("§lPASE DE TEMPORADA") + 10;
        int momento = d.momento();
        String cuando = momento == -1 ? "empieza en " + DatosPase.falta(d.inicio)
                      : momento == -2 ? "terminó"
                      : "quedan " + DatosPase.falta(d.finTemporada);
        Pintar.texto(g, d.temporada + " · " + cuando, x, y0 + 8, 0xFFE3AC44);

        // A la derecha van juntos: fragmentos y, si hay economía, monedas.
        String frag = Pintar.numero(d.fragmentos);
        // Chips are laid out right to left: fragments end 30 px from the edge to clear the close
        // button, and coins sit 4 px to their left.
        int fx = vx1 - 30 - Pintar.anchoFicha(frag);
        Pintar.ficha(g, Icono.FRAGMENTO, frag, fx, y0 + 3, 0xFF38B6C4);
        // A null balance means there is no coin economy, so no coin chip is drawn.
        if (d.saldo != null) {
            String coins = Pintar.numero(d.saldo);
            Pintar.ficha(g, Icono.MONEDA, coins, fx - 4 - Pintar.anchoFicha(coins), y0 + 3, 0xFFE3AC44);
        }
    }

    private void resumen(GuiGraphics g, int mx, int my) {
        int y = vy0 + 33;

        // ----- nivel actual
        Pintar.panel(g, lx0, y, lx1, y + 128);

        Pintar.texto(g, "NIVEL", lx0 + 10, y + 10, 0xFFB9BABD);
        String n = String.valueOf(d.nivel());
        // The number is drawn 4× large, so "de N" is placed after four times the text width plus
        // 16 px; for "12" that is 12 × 4 + 16 px from lx0, taking a default-font width of 12 as
        // the example.
        Pintar.grande(g, n, lx0 + 10, y + 22, 4, 0xFFE3AC44, 0xFF5C3D07);
        Pintar.texto(g, "de " + d.niveles, lx0 + 16 + Pintar.ancho(n) * 4, y + 44, 0xFFB9BABD);
        if (d.premium) Pintar.icono(g, Icono.BOLETO, lx1 - 42, y + 12, 2);

        // Estrellas hacia el siguiente nivel.
        float frac = (float)d.dentro() / d.porNivel;
        // Example: 30 stars into a level that needs 100 fills the bar to 0.3.
        barraNivel.dibujar(g, lx0 + 10, y + 62, lx1 - 10, y + 71, frac);

        Pintar.icono(g, Icono.ESTRELLA, lx0 + 7, y + 73, 1);
        // At the last level it shows a completion line instead of a target level beyond niveles.
        String falta = d.nivel() >= d.niveles ? "¡Pase completo!"
                     : d.dentro() + " / " + d.porNivel + " §7para el nivel " + (d.nivel() + 1);
        Pintar.texto(g, falta, lx0 + 24, y + 78, 0xFFFFFFFF);

        // Two equal boxes split at the column's midpoint; the reclaim count turns gold when above
        // 0.
        int mitad = (lx0 + lx1) / 2;
        cuenta(g, lx0 + 8,    y + 94, mitad - 2, "ESTRELLAS", Pintar.numero(d.estrellas), 0xFFFFFFFF);
        int por = d.porReclamar();
        cuenta(g, mitad + 2,  y + 94, lx1 - 8,   "RECLAMAR", String.valueOf(por), por > 0 ? 0xFFE3AC44 : 0xFFFFFFFF);

        // The tooltip hit area covers the bar and the star line under it, from y + 60 to y + 88.
        if (mx >= lx0 + 10 && mx < lx1 - 10 && my >= y + 60 && my < y + 88) {
            Globo.mostrar(Globo.de("barra").icono(Icono.ESTRELLA)
                .titulo("Estrellas", 0xFFE3AC44)
                .linea("Cada nivel pide " + d.porNivel + ". Salen de las misiones de hoy y de la semana.", 0xFFFFFFFF)
                .linea("Llevas " + Pintar.numero(d.estrellas) + " en la temporada.", 0xFFB9BABD));
        }

        // ----- premium
        int py = y + 162, py1 = py + 66;
        // An owned pass gets a gold-tinted bevel and glow; otherwise a plain panel.
        if (d.premium) {
            Pintar.bisel(g, lx0, py, lx1, py1, Pintar.mezclar(0xFF26252C, 0xFFE3AC44, 0.12f), 0xFF9C6A14, 0xFF151419, 0xFF0A090D);
            Pintar.brillo(g, lx0, py, lx1, py1, 0xFFE3AC44, 0.35f);
        } else {
            Pintar.panel(g, lx0, py, lx1, py1);
        }
        Pintar.icono(g, Icono.BOLETO, lx0 + 8, py + 9, 2);
        Pintar.texto(g, d.premium ? "§lPremium activo" : "§lPase premium", lx0 + 48, py + 8, 0xFFE3AC44);

        // True only for coin purchases that are on sale but not affordable, which includes having
        // no balance at all.
        boolean corto = !d.premium && d.dinero == null && d.aLaVenta && !alcanza();
        // The first matching case wins. For example, a balance of 300 against a price of 500 gives
        // "Te faltan 200 …", and a previous price above 0 shows the old price with the event name.
        String sobre = d.premium                 ? "Tienes la pista de abajo destrabada."
                     : d.dinero != null          ? "Con Mercado Pago, en la web."
                     : !d.aLaVenta               ? "Todavía no está a la venta."
                     : corto                     ? d.saldo == null ? "No hay economía en el server ahora."
                                                                   : "Te faltan " + Pintar.numero(d.precio - d.saldo) + " AmayaCoins."
                     : d.precioAntes > 0         ? "Antes " + Pintar.numero(d.precioAntes) + ": " + d.evento + "."
                     :                             "Solo cosas que se ven.";
        // Si no alcanza, el texto va en rojo; con rebaja, en el color del evento.
        int color = corto ? 0xFFFF6B5E : d.precioAntes > 0 && !d.premium ? 0xFFE2D4FF : 0xFFB9BABD;
        // The paragraph wraps to the column width minus the icon space.
        Pintar.parrafo(g, sobre, lx0 + 48, py + 20, lx1 - lx0 - 54, color);

        // ----- temporada
        int ty = py1 + 6;
        // The season panel is drawn only if at least 44 px remain. In a 420 px window there are
        // 143 px left; a 284 px window leaves 7 px, so it is skipped.
        if (vy1 - 10 - ty >= 44) {
            Pintar.panel(g, lx0, ty, lx1, vy1 - 10);
            Pintar.texto(g, "TEMPORADA", lx0 + 10, ty + 9, 0xFF77777E);
            Pintar.texto(g, "§l" + d.temporada,      lx0 + 10, ty + 21, 0xFFFFFFFF);
            Pintar.texto(g, d.fechas,                lx0 + 10, ty + 33, 0xFFB9BABD);
        }
    }

    /**
     * Draws one labelled value box; this overload shares its name with cuenta(List) but only
     * paints.
     */
    private static void cuenta(GuiGraphics g, int x0, int y0, int x1,
                               String rotulo, String valor, int color) {
        Pintar.hundido(g, x0, y0, x1, y0 + 26, 0xFF1C1B21);
        Pintar.texto(g, rotulo, x0 + 5, y0 + 4, 0xFF77777E);
        Pintar.texto(g, "§l" + valor, x0 + 5, y0 + 15, color);
    }

    // ---------------------------------------------------------- pestaña: mapa

    private void cabeceraPista(GuiGraphics g) {
        // Visible level range from the scroll. Example: corrido 380 and vista 400 give desde = 10
        // + 1 = 11 and hasta = min(niveles, 11 + 10 - 1) = 20.
        int desde = Math.max(1, (int)(pista.corrido() / COLUMNA) + 1);
        int hasta = Math.min(d.niveles, desde + pista.vista() / COLUMNA - 1);
        Pintar.texto(g, "§lNIVELES " + desde + " – " + hasta, rx0 + 2, cy0 + 5, 0xFFFFFFFF);
        // Right-aligned to end just left of the 34 px level field at rx1 - 34.
        Pintar.derecha(g, "Ir al nivel", rx1 - 40, cy0 + 5, 0xFF77777E);
    }

    /** El detalle del nivel elegido: la recompensa en grande y sus dos pistas. */
    private void detalle(GuiGraphics g) {
        // Left part: a 110 px stage with the reward art. Right part: the level title, the stars
        // still needed, and one row per track.
        int y0 = detalleY;
        int y1 = vy1 - 10;
        Pintar.panel(g, rx0, y0, rx1, y1);

        // ----- el escenario
        int bx0 = rx0 + 6, bx1 = rx0 + 116;
        // Stage box; the 3D previews in encima are drawn over this same area.
        Pintar.hundido(g, bx0, y0 + 6, bx1, y1 - 6, 0xFF141318);

        DatosPase.Premio pp = d.pago.get(elegido);
        DatosPase.Premio pg = d.gratis.get(elegido);
        // Si se anima una montura, el rótulo es el de esa montura.
        DatosPase.Premio con = monturaTipo == null ? null : conMontura();
        // The stage shows the mount being animated if there is one. Otherwise it shows the first
        // viewed reward, falling back to the second when the first is null.
        DatosPase.Premio estrella = con != null ? con
                                  : mirando()[0] != null ? mirando()[0]
                                  : mirando().length > 1 ? mirando()[1] : null;
        // Gold lighting and a gold label when the staged reward is the premium one, cyan
        // otherwise.
        boolean oro = estrella != null && estrella == pp;

        int cx = (bx0 + bx1) / 2, cy = (y0 + y1) / 2;

        int luz = oro ? 0xFFE3AC44 : 0xFF38B6C4;
        // A glow fades down from the top to just below the centre, then a faint floor gradient and
        // a floor line sit under the art.
        Pintar.degradado(g, bx0 + 2, y0 + 8, bx1 - 2, cy + 10, Pintar.alfa(luz, 0.16f), 0x0000_0000);
        Pintar.degradado(g, bx0 + 2, cy + 14, bx1 - 2, y1 - 8, 0x0000_0000, 0x14FFFFFF);
        Pintar.rect(g, bx0 + 2, cy + 24, bx1 - 2, cy + 25, Pintar.alfa(luz, 0.25f));

        // Si el rótulo no cabe, se recorta con puntos suspensivos.
        String rotulo = estrella == null ? "" : estrella.corto();
        // The 110 px stage allows 102 px of text; longer labels are cut to 96 px so the ellipsis
        // still fits.
        if (Pintar.ancho(rotulo) > bx1 - bx0 - 8) {
            rotulo = Pintar.fuente().m_92834_(rotulo, bx1 - bx0 - 14) + "…";
        }

        // Static art is drawn only when no mount or pet preview is active, since those are painted
        // in encima.
        if (vitrina == null && monturaTipo == null && estrella != null) {
            ItemStack st = estrella.objeto();
            if (st != null) {
                Lote.cortar();

                // El objeto, a cuatro veces su tamaño, flota despacio.
                PoseStack pose = g.m_280168_();
                // Scaling by 4 turns a 16 px item into 64 px, so cx - 32 centres it. The sine bob
                // moves it ±2 px over a 3000 ms cycle (6.2831855 is one full turn in radians), and
                // the pop undoes both transforms.
                pose.m_85836_();
                pose.m_252880_(cx - 32,
                    cy - 36 + 2f * Mth.m_14031_((System.currentTimeMillis() % 3000L) / 3000f * 6.2831855f), 0);
                pose.m_85841_(4f, 4f, 1f);
                g.m_280480_(st, 0, 0);
                pose.m_85849_();

                g.m_280262_();
            } else {
                // Sin objeto, su icono en grande.
                Pintar.icono(g, estrella.icono(), cx - 32, cy - 36, 4);
            }
        }

        // The label sits 19 px above the panel's bottom edge, in gold for premium.
        Pintar.centrado(g, rotulo, cx, y1 - 19, oro ? 0xFFE3AC44 : 0xFFFFFFFF);

        // ----- los dos estados del nivel elegido
        int x = bx1 + 10;
        // States are read for both tracks, even when the stage shows only one.
        Casilla.Estado eg = d.estado(elegido, false), ep = d.estado(elegido, true);

        Pintar.texto(g, "§lNIVEL " + elegido, x, y0 + 9, 0xFFFFFFFF);
        // Stars missing equal the level times the stars per level, minus the stars earned. For
        // level 12 at 100 per level with 1050 stars, that is 150. The cast to long comes before
        // the multiplication so the product cannot overflow int.
        String llega = elegido <= d.nivel() ? "§aAlcanzado"
            : "§7Faltan §f" + Pintar.numero((long)elegido * d.porNivel - d.estrellas) + " §7estrellas";
        Pintar.derecha(g, llega, rx1 - 8, y0 + 9, 0xFFB9BABD);
        Pintar.rect(g, x, y0 + 21, rx1 - 8, y0 + 22, 0xFF3A3644);

        // Rows are spaced 46 px apart, or closer when the panel is short; the premium row always
        // goes below the free one.
        int entre = Math.min(46, (y1 - y0 - 30) / 2);
        fila(g, x, y0 + 27, rx1 - 8, "GRATIS",  pg, eg, false);
        fila(g, x, y0 + 27 + entre, rx1 - 8, "PREMIUM", pp, ep, true);
    }

    /**
     * A level without a reward on this track gets an empty FALTA square and grey "Nada en este
     * nivel" text.
     */
    private void fila(GuiGraphics g, int x0, int y, int x1,
                      String pista, DatosPase.Premio p, Casilla.Estado e, boolean pago) {
        if (p == null) {
            Casilla.dibujar(g, x0, y, 22, null, Casilla.Estado.FALTA, pago, false, false);
        } else {
            casilla(g, x0, y, 22, p, e, pago, false, false);
        }

        if (p != null) {
            Pintar.texto(g, pista, x0 + 30, y + 1, pago ? 0xFFE3AC44 : 0xFFB9BABD);
            Pintar.texto(g, String.join(" + ", p.lineas()), x0 + 30, y + 12, 0xFFFFFFFF);
            Pintar.texto(g, estadoTexto(e, p.nivel()), x0 + 30, y + 23, colorEstado(e));
        } else {
            Pintar.texto(g, pista, x0 + 30, y + 1, 0xFF77777E);
            Pintar.texto(g, "Nada en este nivel", x0 + 30, y + 12, 0xFF77777E);
        }
    }

    /** Una casilla: con su objeto si lo tiene, si no con su icono. */
    private static void casilla(GuiGraphics g, int x, int y, int lado,
                                DatosPase.Premio p, Casilla.Estado e, boolean pago, boolean encima, boolean elegida) {
        // The icon is passed only when there is no item stack. A hovered item is drawn 1 px
        // higher, matching the raised square.
        ItemStack st = p.objeto();
        Casilla.dibujar(g, x, y, lado, st == null ? p.icono() : null, e, pago, encima, elegida);
        if (st != null) {
            Casilla.objeto(g, st, x, y + (encima ? -1 : 0), lado, e, pago);
        }
    }

    /** Una línea de estado que le diga a quien la lee qué tiene que hacer. */
    private String estadoTexto(Casilla.Estado e, int n) {
        // The default branch covers the states not named here, and n is the level where the reward
        // unlocks.
        return switch (e) {
            case LISTO   -> "Listo: «Reclamar todo»";
            case COBRADO -> "Ya es tuyo";
            case PUESTO  -> "Lo tienes puesto · /estilo";
            case CANDADO -> "Con el pase premium";
            default      -> "Llega en el nivel " + n;
        };
    }

    /**
     * Green means ready to claim, gold means worn or locked behind premium, and grey covers
     * everything else.
     */
    private static int colorEstado(Casilla.Estado e) {
        return switch (e) {
            case LISTO                   -> 0xFF7EFC20;
            case PUESTO, CANDADO         -> 0xFFE3AC44;
            default                      -> 0xFFB9BABD;
        };
    }

    // ----------------------------------------------------------------- encima

    @Override
    protected void encima(GuiGraphics g, int mx, int my, float pt) {
        // The mount turns a full circle every 16000 ms, starting at 150°. For example, 4000 ms
        // into a cycle gives 150 + 90 = 240°.
        if (pestana == RECOMPENSAS && monturaTipo != null) {
            // La montura gira en el escenario del detalle.
            float giro = 150f + Util.m_137550_() % 16000L / 16000f * 360f;
            montura.dibujar(g, rx0 + 8, detalleY + 8, rx0 + 114, vy1 - 32, giro, pt);
        }

        // The pet is centred in the stage and sized to at most 116 px, or to the panel height
        // minus 30 on short windows.
        if (pestana == RECOMPENSAS && vitrina != null) {
            float giro = 150f + Util.m_137550_() % 16000L / 16000f * 360f;
            int alto = vy1 - 10 - detalleY;
            vitrina.dibujar(g, rx0 + 61, detalleY + alto / 2f - 2, Math.min(116, alto - 30), giro);
        }

        // Al cambiar de pestaña un velo se borra poco a poco sobre el contenido.
        float c = cambio.ahora();
        // The veil is opaque at c = 0 and gone at c = 1, so nothing is drawn once the tab change
        // finishes.
        if (c < 1f) Pintar.rect(g, rx0, vy0 + 54, rx1, vy1 - 8,
            Pintar.alfa(0xFF1C1B21, 1f - Valor.suave(c)));

        // ----- el aviso
        if (aviso == null) return;
        // After 4500 ms the toast is cleared and this method ends early.
        long vivo = Util.m_137550_() - avisoDesde;
        if (vivo > 4500) { aviso = null; return; }

        // Fades in over 150 ms and out over the last 400 ms. For example, 75 ms gives 0.5, 4300 ms
        // gives 200 / 400 = 0.5, and anything in between gives 1.
        float a = Math.min(1f, vivo / 150f) * Math.min(1f, (4500 - vivo) / 400f);
        // The box is the text width plus 30 px, centred horizontally just under the header.
        int w = Pintar.ancho(aviso) + 30;
        int x = (vx0 + vx1 - w) / 2;
        int y = vy0 + 32;

        // Cae un poco al aparecer.
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // A z of 300 lifts the toast over the previews drawn above, and it slides down 6 px while
        // alpha rises to 1.
        pose.m_252880_(0, (1f - a) * -6f, 300);

        Pintar.rect(g, x, y, x + w, y + 20, Pintar.alfa(0xFF0A090D, a));
        Pintar.rect(g, x + 1, y + 1, x + w - 1, y + 19,
            Pintar.alfa(avisoMal ? Pintar.mezclar(0xFF26252C, 0xFFD1483A, 0.45f) : 0xFF1D4D13, a));
        Pintar.rect(g, x + 1, y + 1, x + 4, y + 19, Pintar.alfa(avisoMal ? 0xFFFF6B5E : 0xFF7EFC20, a));
        // Text is drawn only once alpha passes 0.05.
        if (a > 0.05f) Pintar.texto(g, aviso, x + 14, y + 6, Pintar.alfa(0xFFFFFFFF, a));

        // Pops the transform pushed above, so later drawing is not shifted or lifted.
        pose.m_85849_();
    }

    // ================================================================= la pista

    /** La pista de niveles: una columna por nivel, gratis arriba y premium abajo. */
    private final class Pista extends Lista {

        /**
         * The track scrolls horizontally. paso is LADO + 44 = 76, exactly two columns.
         */
        Pista(int x, int y, int ancho, int alto) {
            super(x, y, ancho, alto, true);
            this.paso = LADO + 44;
        }

        /**
         * Content length is one column per level; for example, 50 levels give 1900 px.
         */
        @Override protected int largo() { return d.niveles * COLUMNA; }

        @Override
        protected void contenido(GuiGraphics g, int mx, int my, float pt) {
            // One spare column before and three after the visible ones keep edge columns from
            // popping in. For example, corrido 380 and vista 400 draw columns 9 up to min(niveles,
            // 22).
            int desde  = Math.max(0, (int)(corrido() / COLUMNA) - 1);
            int hasta  = Math.min(d.niveles, desde + vista() / COLUMNA + 3);
            int nivel  = d.nivel();
            // mx is in content coordinates, and a negative value means the pointer is outside, so
            // no column is hovered.
            int encima = mx < 0 ? -1 : mx / COLUMNA;
            int yc = 47;   // el riel pasa justo por el centro de las fichas
            // Column index nivel holds the next level, so the gold fill reaches the middle of that
            // level's chip. nivel 3 gives 3 × 38 + 19 = 133 px.
            int xl = nivel * COLUMNA + COLUMNA / 2;

            // El riel de extremo a extremo, y la parte que ya recorriste pintada por encima.
            Pintar.rect(g, desde * COLUMNA, yc - 1, hasta * COLUMNA, yc + 1, 0xFF3A3644);
            // At level 0 nothing is reached yet, so only the grey rail is drawn.
            if (nivel > 0) {
                Pintar.rect(g, desde * COLUMNA, yc - 1, Math.min(xl, hasta * COLUMNA), yc + 1, 0xFFE3AC44);
            }

            for (int c = desde; c < hasta; c++) {
                int n = c + 1;
                int x = c * COLUMNA + 3;

                // La columna de encima se ilumina.
                if (c == encima) Pintar.rect(g, c * COLUMNA, 0, (c + 1) * COLUMNA, 94, 0x12FFFFFF);
                // Cada 10 niveles va una separación.
                if (n % 10 == 1 && n > 1) Pintar.rect(g, c * COLUMNA, 0, c * COLUMNA + 1, 94, 0x22FFFFFF);

                // Hover rows match the squares: free at y 2 to 33 and premium at y 60 to 91.
                boolean sobreGratis = c == encima && my >= 2  && my < 2 + LADO;
                boolean sobrePago   = c == encima && my >= 60 && my < 60 + LADO;

                DatosPase.Premio g1 = d.gratis.get(n);
                // The chosen level's square is drawn highlighted, and a hovered square is raised.
                if (g1 != null) casilla(g, x, 2, LADO, g1, d.estado(n, false), false, sobreGratis, n == elegido);

                DatosPase.Premio p1 = d.pago.get(n);
                if (p1 != null) {
                    casilla(g, x, 60, LADO, p1, d.estado(n, true), true, sobrePago, n == elegido);
                } else {
                    // No hay premio premium ahí: solo una marca pequeña.
                    Pintar.rect(g, c * COLUMNA + COLUMNA / 2 - 1, 75, c * COLUMNA + COLUMNA / 2 + 1, 77, 0xFF3A3644);
                }

                // El número del nivel sobre el riel.
                chip(g, c, n, nivel, c == encima && my >= yc - 9 && my < yc + 9);

                // Only a hovered square that actually holds a reward gets a tooltip.
                if (sobreGratis && g1 != null) globo(g1, d.estado(n, false), false);
                else if (sobrePago && p1 != null) globo(p1, d.estado(n, true), true);
            }
        }

        /**
         * Draws a level number chip centred on the rail, coloured by progress, with an underline
         * when chosen and a tooltip when hovered.
         */
        private void chip(GuiGraphics g, int c, int n, int nivel, boolean encima) {
            String s = String.valueOf(n);
            // Chips are at least 20 px wide and grow for longer numbers, such as "100", keeping 5
            // px of padding on each side.
            int w = Math.max(20, Pintar.ancho(s) + 10);
            int x0 = c * COLUMNA + (COLUMNA - w) / 2, y0 = 40, y1 = 54;

            int fondo, letra;
            // Reached levels are gold, the next level pulses between light grey and white, and
            // later levels are dark.
            if (n <= nivel)              { fondo = 0xFFE3AC44; letra = 0xFF3A2500; }
            else if (n == nivel + 1)     { fondo = Pintar.mezclar(0xFFE6E7EA, 0xFFFFFFFF, Valor.latido(1200L)); letra = 0xFF1E1E1F; }
            else                         { fondo = 0xFF17161B; letra = 0xFF77777E; }
            if (encima) fondo = Pintar.mezclar(fondo, 0xFFFFFFFF, 0.2f);

            // The two overlapping dark rectangles give the chip a border with notched corners
            // before the fill goes on top.
            Pintar.rect(g, x0 + 1, y0,     x0 + w - 1, y1,     0xFF0A090D);
            Pintar.rect(g, x0,     y0 + 1, x0 + w,     y1 - 1, 0xFF0A090D);
            Pintar.rect(g, x0 + 1, y0 + 1, x0 + w - 1, y1 - 1, fondo);
            // A white bar along the bottom marks the level chosen for the detail.
            if (n == elegido) Pintar.rect(g, x0 + 1, y1 - 3, x0 + w - 1, y1 - 1, 0xFFFFFFFF);
            Pintar.texto(g, s, x0 + (w - Pintar.ancho(s)) / 2 + 1, y0 + 4, letra, false);

            // Keyed per level, so each chip has its own tooltip identity.
            if (encima) Globo.mostrar(Globo.de("nivel" + n)
                .titulo("Nivel " + n, 0xFFFFFFFF)
                .linea(n <= nivel ? "Alcanzado" : "Faltan " + Pintar.numero((long)n * d.porNivel - d.estrellas) + " estrellas",
                    n <= nivel ? 0xFFE3AC44 : 0xFFB9BABD));
        }

        /**
         * A reward without its own title uses "Nivel n" and lists its lines; a titled one adds a
         * level and track line. The state line always goes last.
         */
        private void globo(DatosPase.Premio p, Casilla.Estado e, boolean pago) {
            Globo gl = Globo.de(p).icono(p.icono())
                .titulo(p.titulo() != null ? p.titulo() : "Nivel " + p.nivel(), pago ? 0xFFE3AC44 : 0xFFFFFFFF);
            // Sin título propio se listan las líneas del premio.
            if (p.titulo() == null) p.lineas().forEach(l -> gl.linea(l, 0xFFFFFFFF));
            else gl.linea("Nivel " + p.nivel() + " · pista premium", 0xFFB9BABD);
            gl.linea(estadoTexto(e, p.nivel()), colorEstado(e));
            Globo.mostrar(gl);
        }

        @Override
        protected void clic(double x, double y, int boton) {
            // x is in content coordinates, so x = 100 gives column 2, which is level 3. elegir
            // ignores clicks past the last level. y ≥ 60 picks premium, y < 34 picks free, and the
            // rail band in between shows both.
            elegir((int)(x / COLUMNA) + 1);
            // La fila del clic elige la pista: premium abajo, gratis arriba, las dos en el medio.
            pistaElegida = y >= 60 ? Boolean.TRUE : y < 34 ? Boolean.FALSE : null;
        }

        // El riel marca el avance del pase y una división por cada décimo.
        @Override
        protected void riel(GuiGraphics g, int x0, int y0, int x1, int y1) {
            // The fill width is proportional to level progress. For example, w = 200 at level 15
            // of 50 gives 60 px.
            int w = x1 - x0 - 2;
            Pintar.rect(g, x0 + 1, y0 + 1,
                x0 + 1 + Math.round((float)(w * d.nivel()) / d.niveles), y1 - 1, Pintar.alfa(0xFFE3AC44, 0.35f));

            // Nine dark ticks at each tenth of the width, independent of the number of levels.
            for (int i = 1; i < 10; i++) {
                int x = x0 + 1 + w * i / 10;
                Pintar.rect(g, x, y0 + 1, x + 1, y1 - 1, 0xFF0A090D);
            }
        }
    }

    // =============================================================== misiones

    /** La lista de tarjetas de misiones de la pestaña. */
    private final class Misiones extends Lista {
        /**
         * Each card is 36 px tall plus a 4 px gap, since fila ends it at y + FILA - 4.
         */
        private static final int FILA = 40;

        /**
         * The list is vertical, with its own dark background, and steps one card at a time.
         */
        Misiones(int x, int y, int ancho, int alto) {
            super(x, y, ancho, alto, false);
            this.fondo = 0xFF1C1B21;
            this.paso = FILA;
        }

        /**
         * One row per mission, plus a bonus row when bono() > 0. For example, 5 missions with a
         * bonus give 6 × 40 = 240 px. An empty list gives 0 even if a bonus exists.
         */
        @Override protected int largo() {
            List<DatosPase.Mision> l = misionesVistas();
            return l.isEmpty() ? 0 : (l.size() + (bono() > 0 ? 1 : 0)) * FILA;
        }

        @Override
        protected void contenido(GuiGraphics g, int mx, int my, float pt) {
            List<DatosPase.Mision> l = misionesVistas();
            int w = grueso();
            // Cards start 10 px to the right when the tab changes and slide in to 0 as the
            // animation finishes.
            float c = Valor.suave(cambio.visto());
            int corre = Math.round((1f - c) * 10);

            // The row count comes from largo, so the bonus row is included exactly when largo
            // added it.
            int filas = largo() / FILA;
            for (int i = 0; i < filas; i++) {
                int y = i * FILA;
                // Rows entirely above or below the visible window are skipped.
                if (y + FILA < corrido() || y > corrido() + vista()) continue;

                // The bonus row is the one right after the last mission. It is built as a
                // synthetic mission whose progress is the number of missions done, and it counts
                // as done when all of them are.
                boolean bono = i == l.size();
                int hechas = hechas(l);
                DatosPase.Mision m = bono
                    ? new DatosPase.Mision("bono", "bono", "Cumple las " + l.size(), l.size(), hechas,
                        PantallaPase.this.bono(), hechas == l.size())
                    : l.get(i);

                boolean encima = mx >= 0 && my >= y && my < y + FILA - 4;
                // The key is the tab letter ("d" for Hoy, "s" for Semana, "e" for Evento) plus the
                // row index, such as "s2". It relies on pestana being 1 to 3, as charAt(-1) would
                // throw.
                fila(g, corre, y, w, m, encima, bono, "" + "dse".charAt(pestana - 1) + i);
            }
        }

        /**
         * Draws one mission card: background, done stripe, art square, reward chip, label, text,
         * progress bar and count, plus a tooltip when hovered.
         */
        private void fila(GuiGraphics g, int x0, int y, int w, DatosPase.Mision m,
                          boolean encima, boolean bono, String clave) {
            int y1 = y + FILA - 4;

            // The bonus card is tinted slightly gold, and hovering lightens any card by 5%.
            int fondo = bono ? Pintar.mezclar(0xFF26252C, 0xFFE3AC44, 0.1f) : 0xFF26252C;
            if (encima) fondo = Pintar.mezclar(fondo, 0xFFFFFFFF, 0.05f);
            Pintar.bisel(g, x0, y, x0 + w, y1, fondo, 0xFF36353E, 0xFF151419, 0xFF0A090D);

            // Hecha, una raya: se ve sin leer el tilde.
            if (m.hecha()) Pintar.rect(g, x0 + 1, y + 1, x0 + 3, y1 - 1, 0xFF7EFC20);

            // Un cuadrito con el arte de la misión.
            Casilla.dibujar(g, x0 + 7, y + 7, 22, Icono.deMision(m.arte()),
                m.hecha() ? Casilla.Estado.COBRADO : Casilla.Estado.NORMAL, false, false, false);

            // Text starts after the 22 px art square and its 7 px margins.
            int tx = x0 + 37;

            // El premio va entero a la derecha; la barra se acorta para dejarle sitio.
            boolean especial = pestana == EVENTO;
            // On Evento the same number is shown as fragments, elsewhere as stars.
            String premio = "+" + m.premio();
            int fw = Pintar.anchoFicha(premio);
            Pintar.ficha(g, especial ? Icono.FRAGMENTO : Icono.ESTRELLA, premio,
                x0 + w - 8 - fw, y + 9, especial ? 0xFF38B6C4 : 0xFFE3AC44);

            // Art names that are not in ROTULOS fall back to the "TAREA" label.
            Pintar.texto(g, ROTULOS.getOrDefault(m.arte(), "TAREA"), tx, y + 4, bono ? 0xFFE3AC44 : 0xFF77777E);
            // Las hechas van apagadas.
            Pintar.texto(g, m.texto(), tx, y + 14, m.hecha() ? 0xFFB9BABD : 0xFFFFFFFF);

            // The bar stops short to leave room for the reward chip, a 16 px gap and 66 px for the
            // count text. For example, w = 500 with fw = 40 gives bx1 = x0 + 378.
            int bx1 = x0 + w - 16 - fw - 66;
            // Reuses the bar stored for this row's key, creating it on first use.
            Barra b = barras.computeIfAbsent(clave, k -> new Barra(true, 10));
            // Example: 3 of 10 fills the bar to 0.3.
            b.dibujar(g, tx, y + 26, bx1, y + 32, (float)m.llevo() / m.meta());

            // Finished missions show a check mark with "Cumplida", or "Cobrado" for the bonus,
            // instead of the count.
            String cuanto = m.hecha() ? "§a✔ " + (bono ? "Cobrado" : "Cumplida")
                : Pintar.numero(m.llevo()) + " / " + Pintar.numero(m.meta());
            Pintar.texto(g, cuanto, bx1 + 6, y + 25, 0xFFB9BABD);

            if (encima) {
                Globo gl = Globo.de(clave)
                    .icono(Icono.deMision(m.arte()))
                    .titulo(m.texto(), 0xFFFFFFFF)
                    .linea(especial ? "+" + m.premio() + " fragmentos de Ohm al cumplirla"
                                    : "+" + m.premio() + " estrellas al cumplirla",
                           especial ? 0xFF38B6C4 : 0xFFE3AC44);
                // The four job-type missions add a note that they count for any job.
                if (m.arte().equals("minero") || m.arte().equals("talador")
                    || m.arte().equals("granjero") || m.arte().equals("pescador")) {
                    gl.linea("Cuenta aunque no sea tu oficio.", 0xFFB9BABD);
                }
                // The bonus tooltip names the set it rewards, following the current tab.
                if (bono) gl.linea("Al cumplir todas las "
                    + (pestana == SEMANA ? "de la semana" : pestana == EVENTO ? "especiales" : "de hoy") + ".",
                    0xFFB9BABD);
                Globo.mostrar(gl);
            }
        }
    }

    // =============================================================== pruebas

    /** Pestaña y nivel elegidos, lo mismo que con un clic de verdad. */
    void prueba(int pestana, int nivel) {
        // Indices past the existing tabs are ignored. The tab switch goes through Pestanas, while
        // elegido is set directly, without the sound elegir plays.
        if (pestana >= nombres().size()) return;
        if (pestana != this.pestana) pestanas.elegir(pestana);
        elegido = nivel;
        // Centra la pista en el nivel elegido.
        pista.centrarEn((nivel - 0.5f) * COLUMNA, false);
    }

    /** Fija qué pista del nivel se mira en el detalle. */
    void pruebaPista(Boolean premium) { pistaElegida = premium; }

    /** Dónde queda en pantalla la casilla de un nivel. */
    int[] dondeCasilla(int n, boolean pago) {
        // Donde la dibuja, contando lo que corrió la pista.
        return new int[]{ Math.round(pista.m_252754_() + (n - 0.5f) * COLUMNA - pista.corrido()),
                          pista.m_252907_() + (pago ? 60 : 2) + LADO / 2 };
    }

    /** Dónde queda en pantalla una fila de misiones. */
    int[] dondeMision(int i) {
        // The point is 120 px into the list, at the row's vertical middle (top + 18 of the 36 px
        // card), minus the scroll. For example, i = 2 with no scroll gives top + 98.
        return new int[]{ misiones.m_252754_() + 120, Math.round(misiones.m_252907_() + i * Misiones.FILA + 18 - misiones.corrido()) };
    }

    /**
     * Jumps the mission list to a pixel offset without animating.
     */
    void pruebaScroll(float px) { misiones.irA(px, false); }

    /** Aprietan los botones igual que un clic. */
    void pruebaReclamar() { reclamarTodo(); }
    /**
     * Calls the handler directly, so it runs even when the button itself is disabled.
     */
    void pruebaComprar()  { comprarPremium(); }

    /**
     * One-line snapshot of the tab, progress, balances, mission counts and any current toast.
     */
    String estadoPrueba() {
        return "pestana " + pestana + ", nivel " + d.nivel() + " (" + d.estrellas + " estrellas), premium " + d.premium
            + ", por reclamar " + d.porReclamar() + ", saldo " + d.saldo + ", fragmentos " + d.fragmentos
            + ", hoy " + d.diarias.size() + ", semana " + d.semanales.size() + ", especiales " + d.especiales.size()
            + ", region " + d.region + ", evento " + d.evento + ", precio " + d.precio
            + (aviso != null ? ", aviso «" + aviso + "»" : "");
    }

    /** Escribe en el buscador de nivel como si se tipeara, con el foco puesto en él. */
    void pruebaEscribir(String s) { m_7522_(irA); irA.m_94144_(s); }
}
