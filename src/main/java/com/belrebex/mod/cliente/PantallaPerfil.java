/*
 * Draws a player profile screen with three tabs: a summary of counters and progress bars, a
 * mailbox of claimable rewards, and a daily login calendar. armar sizes a centered window to the
 * screen and creates the tab strip, the mailbox list and the claim-all button. dibujar paints the
 * window, the left player card and the active tab each frame, and encima paints the tab-switch
 * cover and a fading notice on top. Data live in d and are swapped by refrescar. Claims either
 * edit the local list in test mode or send a throttled command through CanalPerfil, whose outcome
 * comes back through resultado.
 */
package com.belrebex.mod.cliente;

import com.mojang.blaze3d.vertex.PoseStack;
import com.belrebex.mod.cliente.interfaz.Barra;
import com.belrebex.mod.cliente.interfaz.Boton;
import com.belrebex.mod.cliente.interfaz.Casilla;
import com.belrebex.mod.cliente.interfaz.Globo;
import com.belrebex.mod.cliente.interfaz.Icono;
import com.belrebex.mod.cliente.interfaz.Lista;
import com.belrebex.mod.cliente.interfaz.Lote;
import com.belrebex.mod.cliente.interfaz.PantallaOhm;
import com.belrebex.mod.cliente.interfaz.Pestanas;
import com.belrebex.mod.cliente.interfaz.Pintar;
import com.belrebex.mod.cliente.interfaz.Valor;

import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import org.lwjgl.glfw.GLFW;

/**
 * Resumen, premios y registro diario del jugador.
 */
final class PantallaPerfil extends PantallaOhm {

    /**
     * Tab indices in the order of the names in armar; the number keys 1 to 3 map straight onto
     * them.
     */
    private static final int RESUMEN = 0;
    private static final int BUZON = 1;
    private static final int DIARIO = 2;

    /** Alto de una fila del buzón: dos líneas de texto más aire. */
    private static final int FILA_BUZON = 42;

    private DatosPerfil d;
    private int pestana;
    private Pestanas pestanas;
    private Buzon lista;
    private Boton reclamarTodo;

    /** Barras del resumen: se deslizan hacia su valor en vez de aparecer de golpe. */
    private final Barra barraOficio = new Barra(false, 10);
    private final Barra barraPase = new Barra(true, 10);
    private final Valor barraMapa = new Valor(0f, 7f);
    private final Valor barraLogros = new Valor(0f, 7f);
    private final Valor barraProteccion = new Valor(0f, 7f);
    private final Valor barraRegistro = new Valor(0f, 7f);
    /** Avance de la pestaña que entra: nace en 0 y llega a 1. */
    private final Valor cambio = new Valor(1f, 9f);

    /** Aviso flotante, por ejemplo el resultado de un reclamo. */
    private String aviso;
    private boolean avisoMal;
    /**
     * encima measures the notice's age from this time and drops the notice after 3500 ms.
     */
    private long avisoDesde;

    /** Hora del último pedido al server, para no repetirlo enseguida. */
    private long esperandoDesde;

    /**
     * lx0..lx1 bound the left player card, rx0..rx1 the right content column, and cy0 is the top
     * of both, just below the title strip.
     */
    private int lx0, lx1, rx0, rx1, cy0;

    /**
     * Unknown tab names fall back to the summary, with the same mapping as irAPestana, so the two
     * switches must stay in sync.
     */
    PantallaPerfil(DatosPerfil datos, String pestana) {
        super(Component.m_237113_("Perfil"));
        this.d = datos;
        this.pestana = switch (pestana) {
            case "buzon" -> BUZON;
            case "diario" -> DIARIO;
            default -> RESUMEN;
        };
    }

    @Override
    protected void armar() {
        // Centered window with at least an 8-pixel margin, capped at 800x420. On a 1000x600
        // screen: w=800, h=420, vx0=100, vy0=90, and since w>=760 the left card ends at lx1=290
        // and the content starts at rx0=300.
        int w = Math.min(f_96543_ - 16, 800);
        int h = Math.min(f_96544_ - 16, 420);
        vx0 = (f_96543_ - w) / 2;
        vy0 = (f_96544_ - h) / 2;
        vx1 = vx0 + w;
        vy1 = vy0 + h;
        lx0 = vx0 + 10;
        lx1 = vx0 + (w >= 760 ? 190 : 168);
        rx0 = lx1 + 10;
        rx1 = vx1 - 10;

        cy0 = vy0 + 33;

        m_142416_(new Boton(vx1 - 24, vy0 + 7, 16, 16, "x", Boton.Estilo.CONTORNO, this::m_7379_));
        m_142416_(new Boton(vx0 + 8, vy0 + 6, 46, 18, "‹ Menú", Boton.Estilo.CONTORNO, this::alMenu));

        String[] nombres = {"Resumen", "Buzón", "Diario"};
        // The tab counter shows the mailbox size only when it is non-empty, and days as
        // "claimed/total" with the claimed count capped at the calendar length, so 12 days on a
        // 10-entry calendar reads "10/10".
        pestanas = m_142416_(new Pestanas(rx0, cy0, rx1 - rx0, 20, List.of(nombres), pestana,
                this::cambiar).contador(i -> {
            if (i == BUZON) return d.buzon.isEmpty() ? null : String.valueOf(d.buzon.size());
            if (i == DIARIO) return Math.min(d.dias, d.calendario.size()) + "/" + d.calendario.size();
            return null;
        }));

        // The list fills the area under the tabs and stops 38 pixels above the window bottom,
        // leaving room for the claim-all button at vy1-32.
        lista = m_142416_(new Buzon(rx0, cy0 + 28, rx1 - rx0, vy1 - 38 - (cy0 + 28)));
        reclamarTodo = m_142416_(new Boton(rx1 - 150, vy1 - 32, 150, 20, "",
                Boton.Estilo.VERDE, this::reclamarTodo));
        // Applies visibility for the starting tab, because the widgets are created visible
        // regardless of pestana.
        mostrarPestana();
    }

    private void cambiar(int i) {
        pestana = i;
        // Resetting to 0 before heading to 1 restarts the fade even if a previous switch was still
        // animating.
        cambio.poner(0f);
        cambio.ir(1f);
        mostrarPestana();
    }

    /** Qué se ve y qué no según la pestaña. */
    private void mostrarPestana() {
        // Must run after every change to the mailbox contents, since the button's visibility and
        // its "(n)" label are computed from the current list size rather than updated on their
        // own.
        lista.f_93624_ = pestana == BUZON;
        reclamarTodo.f_93624_ = pestana == BUZON && !d.buzon.isEmpty();
        reclamarTodo.texto("Reclamar todo (" + d.buzon.size() + ")");
    }

    /** Vuelve al menú. De prueba no hay a quién pedirle los datos. */
    private void alMenu() {
        Minecraft mc = Minecraft.m_91087_();
        // In test mode the menu is built from its own test data and nothing is requested.
        // Otherwise the menu opens with whatever CanalMenu already holds and then asks for fresh
        // data.
        if (d.prueba) {
            mc.m_91152_(new PantallaMenu(DatosMenu.prueba()));
            return;
        }
        mc.m_91152_(new PantallaMenu(CanalMenu.datos()));
        CanalMenu.pedir();
    }

    private void reclamar(int i) {
        // Guards the row index computed from a click, so a click below the last row does nothing.
        if (i < 0 || i >= d.buzon.size()) return;
        if (!d.prueba) {
            /* En línea lo resuelve el server. */
            pedir("reclamar " + d.buzon.get(i).clave());
            return;
        }
        DatosPerfil.Premio p = d.buzon.remove(i);
        /* De prueba no se entrega nada. */
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.4f, .4f));
        // The removed reward's title is kept for the notice, and mostrarPestana then updates the
        // claim-all count.
        avisar(p.titulo() + " · prueba: no se entregó nada");
        mostrarPestana();
    }

    private void reclamarTodo() {
        if (!d.prueba) {
            pedir("reclamar *");
            return;
        }
        int n = d.buzon.size();
        d.buzon.clear();
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.4f, .5f));
        // Singular wording for one reward, otherwise the count: claiming 3 shows "3 recompensas
        // reclamadas".
        avisar((n == 1 ? "Una recompensa reclamada" : n + " recompensas reclamadas")
                + " · prueba: no se entregó nada");
        mostrarPestana();
    }

    private void pedir(String orden) {
        long ahora = Util.m_137550_();
        /* Un pedido cada 3 s como mucho. */
        if (ahora - esperandoDesde < 3_000) return;
        esperandoDesde = ahora;
        CanalPerfil.enviar(orden);
    }

    private void avisar(String texto) {
        aviso = texto;
        // Resets the error flag on every notice, so callers that want an error style have to set
        // avisoMal after calling this.
        avisoMal = false;
        avisoDesde = Util.m_137550_();
    }

    /** Si los datos que se muestran son de prueba. */
    boolean dePrueba() {
        return d.prueba;
    }

    /** Cambia los datos por los nuevos y actualiza lo que se estaba mirando. */
    void refrescar(DatosPerfil nuevo) {
        // The new data replace d wholesale; the animated bars then slide from their current values
        // toward the new ones on the next frames.
        d = nuevo;
        mostrarPestana();
    }

    /** Salta a la pestaña con ese nombre; cualquier otro abre el resumen. */
    void irAPestana(String nombre) {
        // Goes through the tab strip rather than setting pestana directly, so the strip's
        // selection and the switch fade follow through its callback.
        pestanas.elegir(switch (nombre) {
            case "buzon" -> BUZON;
            case "diario" -> DIARIO;
            default -> RESUMEN;
        });
    }

    /**
     * Resultado de un pedido al server: suena según salió y muestra el mensaje.
     */
    void resultado(boolean ok, String mensaje) {
        // Clearing the timer lets the player send the next claim at once instead of waiting out
        // the 3-second window.
        esperandoDesde = 0;
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91106_().m_120367_(ok
                ? SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.4f, .5f)
                : SimpleSoundInstance.m_119755_(SoundEvents.f_12507_, 1f, .6f));
        avisar(mensaje);
        // Set after avisar, which always clears the flag; reversing the two lines would show
        // failures in the success colors.
        avisoMal = !ok;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // When lista() is false, every key is consumed here and none of the shortcuts below apply.
        if (!lista()) return true;
        // GLFW digit key codes are consecutive, so key 2 minus key 1 gives 1, the mailbox; codes
        // outside 1..3 fall outside 0..2 and fall through.
        int n = key - GLFW.GLFW_KEY_1; // 0-based entre las 3 pestañas
        if (n >= 0 && n < 3) { pestanas.elegir(n); return true; }
        if (Teclas.MENU.m_90832_(key, scan)) { alMenu(); return true; }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    protected void dibujar(GuiGraphics g, int mx, int my, float pt) {
        Pintar.ventana(g, vx0, vy0, vx1, vy1);
        titulo(g);
        quien(g, mx, my);

        // Any pestana other than the summary or mailbox index draws the calendar.
        switch (pestana) {
            case RESUMEN -> resumen(g, mx, my);
            case BUZON -> {
                /* Buzón vacío: aviso en el centro. Con premios, la lista y la
                   nota sobre el inventario. */
                if (d.buzon.isEmpty()) {
                    int ex = (rx0 + rx1) / 2;
                    // ey sits 20 pixels above the middle of the list area, and the doubled icon is
                    // drawn above it.
                    int ey = (cy0 + 28 + vy1) / 2 - 20;
                    Pintar.icono(g, Icono.MENU_BUZON, ex - 16, ey - 34, 2);
                    Pintar.centrado(g, "§lNo hay nada esperando", ex, ey + 6, 0xFFFFFFFF);
                    Pintar.centrado(g, "Aquí llegan el registro diario, las horas jugadas, los eventos", ex, ey + 20, 0xFFB9BABD);
                    Pintar.centrado(g, "y lo que compres en la web.", ex, ey + 31, 0xFFB9BABD);
                } else {
                    Pintar.texto(g, "Los objetos necesitan lugar en el inventario.", rx0 + 2, vy1 - 25, 0xFF77777E);
                }
            }
            default -> diario(g, mx, my);
        }
    }

    @Override
    protected void encima(GuiGraphics g, int mx, int my, float pt) {
        /* La tapa que se apaga revela la pestaña nueva por debajo. */
        float a = cambio.ahora();
        // The cover spans the content under the tabs and becomes fully transparent once the eased
        // progress reaches 1.
        if (a < 1f) Pintar.rect(g, rx0, cy0 + 22, rx1, vy1 - 8,
                Pintar.alfa(0xFF1C1B21, 1f - Valor.suave(a)));

        if (aviso == null) return;
        long edad = Util.m_137550_() - avisoDesde;
        if (edad > 3_500) { aviso = null; return; }
        // Fades in over the first 150 ms and out over the last 400 ms. At 75 ms vida is 0.5, at
        // 1000 ms it is 1, at 3300 ms it is 0.5 again.
        float vida = Math.min(1f, edad / 150f) * Math.min(1f, (3_500 - edad) / 400f);
        int ancho = Pintar.ancho(aviso) + 30;
        int ax = (rx0 + rx1 - ancho) / 2;
        int ay = vy1 - 62;
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // While fading, the notice sits up to 6 pixels lower, and the z offset of 300 lifts it
        // above the rest of the screen; the push/pop pair keeps this from leaking into later
        // drawing.
        pose.m_252880_(0, (1f - vida) * 6f, 300);
        Pintar.rect(g, ax, ay, ax + ancho, ay + 20, Pintar.alfa(0xFF0A090D, vida));
        Pintar.rect(g, ax + 1, ay + 1, ax + ancho - 1, ay + 19,
                Pintar.alfa(avisoMal ? Pintar.mezclar(0xFF0A090D, 0xFFD1483A, 0.45f) : 0xFF1D4D13, vida));
        Pintar.rect(g, ax + 1, ay + 1, ax + 4, ay + 19, Pintar.alfa(avisoMal ? 0xFFD1483A : 0xFF7EFC20, vida));
        // Text is skipped when nearly transparent, when only the box edges are drawn.
        if (vida > 0.05f) Pintar.texto(g, aviso, ax + 14, ay + 6, Pintar.alfa(0xFFFFFFFF, vida));
        pose.m_85849_();
    }

    private void titulo(GuiGraphics g) {
        int y0 = vy0 + 3;
        int y1 = vy0 + 27;
        Pintar.rect(g, vx0 + 3, y0, vx1 - 3, y1, 0xFF131217);
        // Fixed seed with a 64-bit linear congruential step, so the 40 dots land on the same spots
        // every frame. Only their alpha changes, 0.15 plus 0.45 times Valor.latido, with an
        // argument between 2200 and 4060 chosen by i % 7.
        long s = 23;
        for (int i = 0; i < 40; i++) {
            s = s * 6364136223846793005L + 1442695040888963407L;
            int px = vx0 + 6 + (int) ((s >>> 33) % (vx1 - vx0 - 12));
            int py = y0 + 2 + (int) ((s >>> 20) % (y1 - y0 - 4));
            float tw = 0.15f + 0.45f * Valor.latido(2200 + (i % 7) * 310);
            Pintar.rect(g, px, py, px + 1, py + 1, Pintar.alfa(0xFFE3AC44, tw));
        }
        Pintar.rect(g, vx0 + 3, y1, vx1 - 3, y1 + 1, Pintar.alfa(0xFFE3AC44, 0.55f));

        Pintar.icono(g, Icono.MENU_PERFIL, vx0 + 62, y0 + 4, 1);
        Pintar.texto(g, "§lPERFIL", vx0 + 82, y0 + 8, 0xFFFFFFFF);

        /* Saldo a la derecha. */
        int xb = vx1 - 30;
        if (d.fragmentos != null) {
            String f = Pintar.numero(d.fragmentos);
            xb -= Pintar.anchoFicha(f);
            Pintar.ficha(g, Icono.FRAGMENTO, f, xb, y0 + 3, 0xFF38B6C4);
            xb -= 4;
        }
        if (d.saldo != null) {
            String m = Pintar.numero(d.saldo);
            xb -= Pintar.anchoFicha(m);
            Pintar.ficha(g, Icono.MONEDA, m, xb, y0 + 3, 0xFFE3AC44);
        }
    }

    /* ---------------- tarjeta del jugador (izquierda) ---------------- */

    private void quien(GuiGraphics g, int mx, int my) {
        Minecraft mc = Minecraft.m_91087_();
        int y0 = cy0;
        int y1 = vy1 - 10;
        Pintar.panel(g, lx0, y0, lx1, y1);
        int cx = (lx0 + lx1) / 2;

        // Falls back to "Tú" when no player entity exists.
        String nombre = mc.f_91074_ == null ? "Tú" : mc.f_91074_.m_36316_().getName();
        Pintar.centrado(g, "§l" + nombre, cx, y0 + 10, 0xFFFFFFFF);
        int ry = y0 + 23;
        if (d.rango != null) {
            int w = EtiquetaRango.ancho(d.rango, d.rangoId);
            EtiquetaRango.dibujar(g, cx - w / 2 + 2, ry, d.rango, d.rangoId, d.coloresRango, d.colorRango);
        }

        int cajaY0 = y0 + 42;
        // The footer grows from 50 to 72 pixels when there is a "since" date, and the counters
        // below move up from y1-44 to y1-66 to leave two text lines for it.
        int alturaPie = d.desde != null ? 72 : 50;
        int cajaY1 = y1 - alturaPie;
        Pintar.hundido(g, lx0 + 8, cajaY0, lx1 - 8, cajaY1, 0xFF141318);
        Pintar.degradado(g, lx0 + 10, cajaY0 + 2, lx1 - 10, (cajaY0 + cajaY1) / 2,
                Pintar.alfa(d.colorRango, 0.14f), 0x00000000);
        Pintar.degradado(g, lx0 + 10, cajaY1 - 30, lx1 - 10, cajaY1 - 2, 0x00000000, 0x14FFFFFF);
        int pies = cajaY1 - 14;
        Pintar.rect(g, lx0 + 10, pies + 1, lx1 - 10, pies + 2, Pintar.alfa(d.colorRango, 0.25f));
        if (mc.f_91074_ != null) {
            // Model scale is half the usable box height, clamped to 30..64. A box 200 pixels tall
            // gives 88, clamped to 64.
            int escala = Math.max(30, Math.min(64, (cajaY1 - cajaY0 - 24) / 2));
            Lote.cortar();
            // Mouse coordinates below -1000 give zero offsets. Otherwise the offsets run from the
            // model's center and from a point 1.6 scales above its feet.
            float ex = mx < -1000 ? 0f : cx - mx;
            float ey = my < -1000 ? 0f : pies - escala * 1.6f - my;
            InventoryScreen.m_274545_(g, cx, pies, escala, ex, ey, mc.f_91074_);
            Lote.cortar();
        }

        /* Trofeos y buzón, abajo. */
        int by = y1 - (d.desde != null ? 66 : 44);
        int mitad = (lx0 + lx1) / 2;
        cuenta(g, lx0 + 8, by, mitad - 2, "TROFEOS",
                d.trofeos == null ? "—" : String.valueOf(d.trofeos), 0xFFE3AC44);
        cuenta(g, mitad + 2, by, lx1 - 8, "BUZÓN",
                String.valueOf(d.buzon.size()), d.buzon.isEmpty() ? 0xFFFFFFFF : 0xFFE3AC44);

        if (d.desde != null) {
            Pintar.centrado(g, "Juega desde el", cx, y1 - 32, 0xFF77777E);
            Pintar.centrado(g, d.desde, cx, y1 - 21, 0xFFB9BABD);
        }
    }

    /** Cuadradito con un número y su nombre: el formato de todo lo que se cuenta acá. */
    private static void cuenta(GuiGraphics g, int x0, int y0, int x1, String nombre, String valor, int color) {
        Pintar.hundido(g, x0, y0, x1, y0 + 26, 0xFF1C1B21);
        Pintar.texto(g, nombre, x0 + 5, y0 + 4, 0xFF77777E);
        Pintar.texto(g, "§l" + valor, x0 + 5, y0 + 15, color);
    }

    /* ---------------- resumen ---------------- */

    /** Tarjetas con las cuentas y abajo las barras de avance. */
    private void resumen(GuiGraphics g, int mx, int my) {
        int top = cy0 + 30;
        int ancho = rx1 - rx0;
        int cols = 3;
        int w = (ancho - (cols - 1) * 6) / cols;
        int h = 46;

        /* Las cuentas que vienen nulas se omiten en vez de mostrar 0. */
        String[][] t = {
                {"TIEMPO JUGADO", d.minutosJugados == null ? null : horas(d.minutosJugados), "Adentro del server."},
                {"MUERTES", d.muertes == null ? null : Pintar.numero(d.muertes), porHora()},
                {"CRIATURAS", d.criaturas == null ? null : Pintar.numero(d.criaturas), "Derrotadas, de todo tipo."},
                {"BLOQUES PICADOS", d.bloquesPicados == null ? null : Pintar.numero(d.bloquesPicados), "De cualquier material."},
                {"DISTANCIA", d.distanciaCm == null ? null : distancia(d.distanciaCm), "A pie, caballo o barco."},
                {"RACHA SIN MORIR", d.rachaMin == null ? null : horas(d.rachaMin), "Jugado, no de reloj."}};
        Icono[] dibujo = {Icono.MISION_TIEMPO, Icono.MENU_JEFE, Icono.MISION_CRIATURAS,
                Icono.MISION_MINERO, Icono.MISION_DISTANCIA, Icono.ESTRELLA};
        int n = 0;
        for (int i = 0; i < t.length; i++) {
            // n counts only the cards actually drawn, so positions come from n and not from i:
            // with MUERTES null, CRIATURAS takes the second slot.
            if (t[i][1] == null) continue;
            int x = rx0 + (n % cols) * (w + 6);
            int y = top + (n / cols) * (h + 6);
            tarjeta(g, x, y, x + w, y + h, dibujo[i], t[i][0], t[i][1], t[i][2]);
            n++;
        }
        // Rows are rounded up: 4 cards need 2 rows, so the panel starts 2*52+2 pixels below top.
        // It is at most 102 tall and never passes vy1-10.
        int ay = top + ((n + cols - 1) / cols) * (h + 6) + 2;
        int ay1 = Math.min(vy1 - 10, ay + 102);
        Pintar.panel(g, rx0, ay, rx1, ay1);
        Pintar.texto(g, "§lTU AVANCE", rx0 + 9, ay + 8, 0xFFB9BABD);

        /* Las barras van a dos columnas. */
        int bw = (ancho - 30) / 2;
        int gx0 = rx0 + 10;
        int gx1 = rx0 + 10 + bw + 10;

        int bx = gx0;
        int fy = ay + 24;
        // With no trade, the text is "—" when the level is also null and "Sin elegir" when a level
        // exists. The bar stays at 0 in both cases.
        String ofTxt = d.oficio == null ? (d.oficioNivel == null ? "—" : "Sin elegir")
                : d.oficio + " · nivel " + d.oficioNivel + " de " + d.oficioMax;
        barra(g, bx, fy, bx + bw, "OFICIO", ofTxt, 0xFF7EFC20);
        barraOficio.dibujar(g, bx, fy + 11, bx + bw, fy + 18, d.oficio == null ? 0 : d.oficioFrac);

        bx = gx1;
        barra(g, bx, fy, bx + bw, "PASE", d.paseNivel == null ? "—" : "Nivel " + d.paseNivel + " de " + d.paseNiveles, 0xFFE3AC44);
        barraPase.dibujar(g, bx, fy + 11, bx + bw, fy + 18, d.paseNivel == null ? 0 : d.paseFrac);

        fy += 26;
        bx = gx0;
        barra(g, bx, fy, bx + bw, "EXPLORADO", d.explorado == null ? "—" : d.explorado + "% del mundo", 0xFF38B6C4);
        barraMapa.ir(d.explorado == null ? 0 : d.explorado / 100f);
        Pintar.barra(g, bx, fy + 11, bx + bw, fy + 18, barraMapa.ahora(), 0xFF38B6C4, 0xFFA6EEF5, 0xFF1F7F8A, 10);

        bx = gx1;
        barra(g, bx, fy, bx + bw, "LOGROS",
                d.logros == null ? "—" : Pintar.numero(d.logros) + " de " + Pintar.numero(d.logrosTotal), 0xFF8A63D2);
        // A null or zero total yields 0 instead of dividing by zero.
        barraLogros.ir(d.logros == null || d.logrosTotal == null || d.logrosTotal == 0 ? 0 : d.logros / (float) d.logrosTotal);
        Pintar.barra(g, bx, fy + 11, bx + bw, fy + 18, barraLogros.ahora(), 0xFF8A63D2, 0xFFC7B2F0, 0xFF4B2F86, 10);

        fy += 26;
        bx = gx0;
        // proteccion[0] plus proteccion[1] make the total and proteccion[2] the free part, and the
        // bar fills with the used share. [30,20,10] gives "10 libres de 50" and a bar at 0.8.
        int total = d.proteccion == null ? 0 : d.proteccion[0] + d.proteccion[1];
        barra(g, bx, fy, bx + bw, "PROTECCIÓN",
                d.proteccion == null ? "—" : Pintar.numero(d.proteccion[2]) + " libres de " + Pintar.numero(total), 0xFF3FA34D);
        barraProteccion.ir(total == 0 ? 0 : (total - d.proteccion[2]) / (float) total);
        Pintar.barra(g, bx, fy + 11, bx + bw, fy + 18, barraProteccion.ahora(), 0xFF3FA34D, 0xFF7BD88F, 0xFF2C7A38, 10);

        bx = gx1;
        // Days are capped at the calendar length so the bar can't pass full; an empty calendar
        // gives 0.
        int dias = Math.min(d.dias, d.calendario.size());
        barra(g, bx, fy, bx + bw, "REGISTRO DIARIO", dias + " de " + d.calendario.size() + " días", 0xFFD1483A);
        barraRegistro.ir(d.calendario.isEmpty() ? 0 : dias / (float) d.calendario.size());
        Pintar.barra(g, bx, fy + 11, bx + bw, fy + 18, barraRegistro.ahora(), 0xFFD1483A, 0xFFF08A7E, 0xFF7A2219, 10);
    }

    private void tarjeta(GuiGraphics g, int x0, int y0, int x1, int y1, Icono ico, String nombre, String valor, String sub) {
        Pintar.panel(g, x0, y0, x1, y1);
        Pintar.icono(g, ico, x0 + 5, y0 + 4, 1);
        Pintar.texto(g, nombre, x0 + 24, y0 + 8, 0xFF77777E);
        Pintar.texto(g, "§l" + valor, x0 + 8, y0 + 22, 0xFFFFFFFF);
        // Room for the subtitle is the card width minus 14, matching the 8-pixel left inset plus a
        // right margin.
        Pintar.texto(g, recortar(sub, x1 - x0 - 14), x0 + 8, y0 + 34, 0xFF77777E);
    }

    /** Resumen en una tira: nombre a la izquierda, valor a la derecha. */
    private void barra(GuiGraphics g, int x0, int y, int x1, String nombre, String valor, int color) {
        Pintar.texto(g, nombre, x0, y, 0xFF77777E);
        // The value is trimmed to whatever width the label and an 8-pixel gap leave free, and
        // drawn right-aligned at x1.
        Pintar.derecha(g, recortar(valor, x1 - x0 - Pintar.ancho(nombre) - 8), x1, y, color);
    }

    /** Frase sobre cada cuántas horas jugadas muere el jugador. */
    private String porHora() {
        if (d.muertes == null || d.minutosJugados == null) return "";
        if (d.muertes == 0) return "Ninguna todavía.";
        // Checked before the division so under an hour never reports a rate. 600 minutes with 4
        // deaths gives 2.5, rounded to "Una cada 3 h jugadas"; 90 minutes with 3 deaths gives 0.5,
        // "Más de una por hora".
        if (d.minutosJugados < 60) return "Todavía sin una hora jugada.";
        float porHora = d.minutosJugados / 60f / d.muertes;
        return porHora >= 1f
                ? "Una cada " + Math.round(porHora) + " h jugadas."
                : "Más de una por hora.";
    }

    private static String horas(int min) {
        // 59 gives "59 min", 135 gives "2 h 15 min", and from 24 hours on minutes are dropped:
        // 1500 gives "25 h".
        if (min < 60) return min + " min";
        long h = min / 60;
        if (h >= 24) return Pintar.numero(h) + " h";
        return h + " h " + (min % 60) + " min";
    }

    /* ---------------- buzón ---------------- */

    private final class Buzon extends Lista {

        Buzon(int x, int y, int ancho, int alto) {
            super(x, y, ancho, alto, false);
            // paso matches the row height, so each step of the list moves exactly one row.
            fondo = 0xFF1C1B21;
            paso = FILA_BUZON;
        }

        @Override
        protected int largo() {
            return d.buzon.size() * FILA_BUZON;
        }

        @Override
        protected void contenido(GuiGraphics g, int mx, int my, float pt) {
            int w = grueso();
            for (int i = 0; i < d.buzon.size(); i++) {
                int y = i * FILA_BUZON;
                // Rows are laid out from 0 in content coordinates; those whose band lies wholly
                // outside corrido() to corrido()+vista() are skipped.
                if (y + FILA_BUZON < corrido() || y > corrido() + vista()) continue;

                DatosPerfil.Premio p = d.buzon.get(i);
                // Each row keeps a 4-pixel gap below it, so hover stops at 38 pixels into the row.
                int y1 = y + FILA_BUZON - 4;
                boolean encima = mx >= 0 && mx < w && my >= y && my < y1;
                Pintar.bisel(g, 0, y, w, y1, encima ? Pintar.mezclar(0xFF26252C, 0xFFFFFFFF, 0.05f) : 0xFF26252C,
                        0xFF36353E, 0xFF151419, 0xFF0A090D);
                Casilla.dibujar(g, 4, y + 2, 34, p.icono(), Casilla.Estado.LISTO, false, false, false);

                /* El botón va pegado al borde derecho de la fila. */
                int bx = w - 84;
                Pintar.texto(g, recortar("§l" + p.titulo(), bx - 52), 46, y + 7, 0xFFFFFFFF);
                Pintar.texto(g, recortar(String.join("§8 · §r", p.lineas()), bx - 52), 46, y + 20, 0xFFB9BABD);

                boolean sobre = mx >= bx && mx < bx + 76 && my >= y + 9 && my < y + 29;
                Pintar.bisel(g, bx, y + 9, bx + 76, y + 29,
                        sobre ? Pintar.mezclar(0xFF3C8527, 0xFFFFFFFF, 0.12f) : 0xFF3C8527, 0xFF6CC349, 0xFF1D4D13, 0xFF0A090D);
                // The dark copy drawn one pixel down and right, under the white one, acts as the
                // text shadow.
                Pintar.texto(g, "Reclamar", bx + 39 - Pintar.ancho("Reclamar") / 2 + 1, y + 16, 0xFF1D4D13, false);
                Pintar.texto(g, "Reclamar", bx + 39 - Pintar.ancho("Reclamar") / 2, y + 15, 0xFFFFFFFF, false);
            }
        }

        @Override
        protected void clic(double x, double y, int boton) {
            // Uses the same content coordinates as contenido. The hit box must match the button
            // drawn there: x from grueso()-84 for 76 pixels, and 9 to 29 pixels into the row.
            int i = (int) (y / FILA_BUZON);
            int bx = grueso() - 84;
            double dentro = y - i * FILA_BUZON;
            if (x >= bx && x < bx + 76 && dentro >= 9 && dentro < 29) reclamar(i);
        }
    }

    private static String recortar(String texto, int ancho) {
        if (Pintar.ancho(texto) <= ancho) return texto;
        String s = texto;
        while (!s.isEmpty() && Pintar.ancho(s + "…") > ancho) s = s.substring(0, s.length() - 1);
        return s.stripTrailing() + "…";
    }

    private static String distancia(long cm) {
        // Rounded meters pick the unit, so 99950 cm rounds to 1000 m and switches to km. The
        // German locale gives a comma for decimals and a dot for thousands: 250000 cm shows "2,5
        // km", 123456789 cm shows "1.234,6 km".
        long m = Math.round(cm / 100.0);
        if (m < 1000) return m + " m";
        return String.format(Locale.GERMANY, "%,.1f km", cm / 100_000.0);
    }

    /* ---------------- pestaña: diario ---------------- */

    private void diario(GuiGraphics g, int mx, int my) {
        int top = cy0 + 30;
        int total = d.calendario.size();
        int cols = 10;
        // Ten columns of at most 42 pixels each. With 600 pixels of content width, celda=42,
        // tam=34, and the grid is centered with gx0=rx0+90. Narrower cells leave 6 pixels of
        // spacing.
        int celda = Math.min(42, (rx1 - rx0) / cols);
        int tam = celda >= 40 ? 34 : celda - 6;
        int gx0 = rx0 + (rx1 - rx0 - cols * celda) / 2;

        Pintar.texto(g, "§lREGISTRO DIARIO", rx0 + 2, top + 2, 0xFFFFFFFF);
        Pintar.derecha(g, "Entraste §f" + d.dias + "§7 de " + total + " días", rx1 - 2, top + 2, 0xFFB9BABD);

        int gy0 = top + 18;
        for (int i = 0; i < total; i++) {
            int dia = i + 1;
            DatosPerfil.Premio p = d.calendario.get(i);
            int x = gx0 + (i % cols) * celda + (celda - tam) / 2;
            // Each row is the tile plus 16 pixels for the day number under it.
            int y = gy0 + (i / cols) * (tam + 16);
            boolean encima = mx >= x && mx < x + tam && my >= y && my < y + tam;
            boolean hoy = dia == d.dias;

            // Days before d.dias are claimed, the day equal to it is today, and later days are
            // still missing. With d.dias 0, every day is missing.
            Casilla.Estado est = dia < d.dias ? Casilla.Estado.COBRADO
                    : hoy ? Casilla.Estado.PUESTO : Casilla.Estado.FALTA;
            Casilla.dibujar(g, x, y, tam, p.icono(), est, p.especial() && dia > d.dias, encima, false);
            // Only upcoming special days get the pulsing gold frame, moved up one pixel while
            // hovered.
            if (p.especial() && dia > d.dias) {
                Pintar.marco(g, x, y + (encima ? -1 : 0), x + tam, y + tam + (encima ? -1 : 0),
                        Pintar.alfa(0xFFE3AC44, 0.45f + 0.4f * Valor.latido(1_800)));
            }
            Pintar.centrado(g, String.valueOf(dia), x + tam / 2, y + tam + 3,
                    hoy ? 0xFFE3AC44 : dia < d.dias ? 0xFF77777E : 0xFFB9BABD);

            if (encima) {
                /* Globo con el premio del día y cuánto falta para llegar. */
                Globo gl = Globo.de("dia" + dia).icono(p.icono())
                        .titulo("Día " + dia + (hoy ? " · hoy" : ""),
                                p.especial() ? 0xFFE3AC44 : 0xFFFFFFFF);
                for (String l : p.lineas()) gl.linea(l, 0xFFB9BABD);
                // With d.dias 5, day 7 reads "Te faltan 2 días de entrar", and day 6 uses the
                // singular. Today and past days are green.
                gl.linea(dia < d.dias ? "Ya lo pasaste."
                                : hoy ? "Es tu día de hoy: ya está en el buzón."
                                    : "Te faltan " + (dia - d.dias) + (dia - d.dias == 1 ? " día" : " días") + " de entrar.",
                        dia <= d.dias ? 0xFF7EFC20 : 0xFF77777E);
                Globo.mostrar(gl);
            }
        }
        int filas = (total + cols - 1) / cols;
        int py = gy0 + filas * (tam + 16) + 4;
        // The fill is capped at 1, and an empty calendar gives 0 instead of dividing by zero.
        Pintar.barraOro(g, rx0 + 2, py, rx1 - 2, py + 8,
                total == 0 ? 0 : Math.min(1f, d.dias / (float) total), 10);

        Pintar.parrafo(g, "Cada día que entras suma uno y deja su premio en el buzón. No hace falta "
                        + "que sean seguidos. Lo dorado no es plata: bloques, un tomo, un nombre animado "
                        + "y el rango OMEGA.",
                rx0 + 2, py + 16, rx1 - rx0 - 4, 0xFF77777E);
    }

    /* ---------------- pruebas visuales ---------------- */

    void prueba(int pagina) {
        pestanas.elegir(pagina);
        // Setting cambio to 1 after choosing the tab removes the cover, so the tab shows fully
        // drawn on the next frame.
        cambio.poner(1f);
    }

    /**
     * Repeats diario's grid math, since cy0+48 equals its gy0, and returns the center of a day's
     * tile for a 1-based day. Any change to the grid in diario must be copied here.
     */
    int[] dondeDia(int dia) {
        int cols = 10;
        int celda = Math.min(42, (rx1 - rx0) / cols);
        int tam = celda >= 40 ? 34 : celda - 6;
        int gx0 = rx0 + (rx1 - rx0 - cols * celda) / 2;
        int x = gx0 + ((dia - 1) % cols) * celda + celda / 2;
        int y = cy0 + 48 + ((dia - 1) / cols) * (tam + 16) + tam / 2;
        return new int[]{x, y};
    }
}
