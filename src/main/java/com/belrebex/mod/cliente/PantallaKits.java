/*
 * Draws a screen of up to three rank kit cards above a showcase panel for the rank weapon, and
 * sends claim requests for them. armar lays out the window and buttons. actualizar shows or hides
 * each button from the current DatosKits, and runs on every tick. A claim either goes to the
 * server over CanalKits or, in test mode, changes the data in place. Server replies come back
 * through refrescar (new data) and resultado (success or failure). resultado starts the burst
 * animation and the toast, which encima draws over everything. Countdowns are computed locally
 * from the time the data arrived, so cards tick down without new messages.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/**
 * Pantalla de los kits de rango: hasta tres cartas, cada una en el color de
 * su rango, con lo que contiene y su propio reloj. Abajo, la vitrina 3D con
 * el arma de rango y su progresión.
 *
 * Al reclamar, un estallido del color del kit con los objetos volando.
 */
final class PantallaKits extends PantallaOhm {

    /**
     * Current kit data; refrescar replaces it, and the kits list and arma are read on every frame
     * and tick.
     */
    private DatosKits d;
    /**
     * Client time in ms when d arrived; espera subtracts the time elapsed since then from each
     * kit's wait, so it must be reset whenever d or a wait changes.
     */
    private long recibido = Util.m_137550_();

    /**
     * One claim button per drawn card, in kit order, so button i belongs to d.kits index i for
     * both actualizar and the number keys.
     */
    private final List<Boton> botones = new ArrayList<>();
    /**
     * Both weapon buttons share one rectangle; actualizar shows armaBoton only with a rank and
     * tiendaArma only without one, so they never overlap visibly.
     */
    private Boton armaBoton, tiendaArma;

    /**
     * Toast text, or null when no toast is showing; resultado sets it and encima clears it after
     * 3800 ms.
     */
    private String aviso;
    private boolean avisoMal;
    private long avisoDesde;

    /**
     * Time of the last claim sent to the server; both claim actions ignore presses within 1200 ms
     * of it, and resultado resets it to 0 so a reply allows an immediate retry.
     */
    private long esperandoDesde;

    /** Qué casilla está estallando (-1 = ninguna, 3 = el arma), y desde cuándo. */
    private int estalla = -1;
    private long estallaDesde;
    /** Valor animado por carta: cuánto se aclara al pasar el ratón. */
    private final Valor[] luz = {new Valor(0f, 10f), new Valor(0f, 10f), new Valor(0f, 10f)};

    // Layout, todo calculado en armar().
    private int cy0, cy1, ay0, ay1, cartaW;

    PantallaKits(DatosKits d) {
        super(Component.m_237113_("Kits"));
        this.d = d;
    }

    @Override
    protected void armar() {
        // Window is the screen minus an 8 px margin per side, capped at 860×400; e.g. a 1000×300
        // screen gives 860×284, centred.
        int ancho = Math.min(f_96543_ - 16, 860);
        int alto = Math.min(f_96544_ - 16, 400);
        vx0 = (f_96543_ - ancho) / 2;
        vy0 = (f_96544_ - alto) / 2;
        vx1 = vx0 + ancho;
        vy1 = vy0 + alto;

        // Cards run from just below the title bar down to 8 px above the weapon panel; the panel
        // ends 10 px above the window bottom and is alto/4 tall, clamped to 96..120 (alto 400
        // gives 100).
        cy0 = vy0 + 34;
        ay1 = vy1 - 10;
        ay0 = ay1 - Math.max(96, Math.min(120, alto / 4));
        cy1 = ay0 - 8;

        // n is forced to at least 1 so an empty kit list cannot divide by zero; width is the
        // window minus 10 px padding per side and 8 px gaps, e.g. 860 wide with 3 kits gives (840
        // − 16) / 3 = 274.
        int n = Math.max(1, Math.min(3, d.kits.size()));
        cartaW = (ancho - 20 - (n - 1) * 8) / n;

        // Emptied first so a repeated armar does not keep buttons from an older layout in the
        // list.
        botones.clear();
        m_142416_(new Boton(vx1 - 24, vy0 + 7, 16, 16, "x",
                Boton.Estilo.CONTORNO, this::m_7379_));
        m_142416_(new Boton(vx0 + 8, vy0 + 6, 46, 18, "‹ Menú",
                Boton.Estilo.CONTORNO, this::alMenu));

        // Each card's button starts with an empty label; actualizar sets its text, and k is a
        // final copy so the lambda keeps its own index.
        for (int i = 0; i < n; i++) {
            final int k = i;
            int x0 = cartaX(i);
            botones.add(m_142416_(new Boton(x0 + 8, cy1 - 28, cartaW - 16, 20, "",
                    Boton.Estilo.VERDE, () -> apretar(k))));
        }

        int bw = 160;
        armaBoton = m_142416_(new Boton(vx1 - 20 - bw, ay1 - 26, bw, 20, "Reclamar mi arma",
                Boton.Estilo.VERDE, this::reclamarArma));
        tiendaArma = m_142416_(new Boton(vx1 - 20 - bw, ay1 - 26, bw, 20, "Ver los rangos",
                Boton.Estilo.ORO, this::alaTienda));

        // Sets visibility and labels before the first frame is drawn.
        actualizar();
    }

    /** X de la carta i. */
    private int cartaX(int i) {
        // Cards sit side by side with 8 px gaps; e.g. i = 2 with cartaW 274 starts 10 + 2·282 =
        // 574 px from the window's left edge.
        return vx0 + 10 + i * (cartaW + 8);
    }

    /** Milisegundos de espera de un kit ya restados el tiempo que hemos estado aquí. */
    private long espera(DatosKits.Kit k) {
        // Clamped at 0 so an expired wait never goes negative; e.g. a 5000 ms wait received 2000
        // ms ago returns 3000.
        long paso = Util.m_137550_() - recibido;
        return Math.max(0L, k.espera() - paso);
    }

    /**
     * Called on every tick and after each data change, so a button appears the moment its
     * countdown reaches 0.
     */
    private void actualizar() {
        for (int i = 0; i < botones.size(); i++) {
            Boton b = botones.get(i);
            // A button with no kit behind it is hidden; this happens when the list is empty,
            // because armar still creates one button.
            DatosKits.Kit k = i < d.kits.size() ? d.kits.get(i) : null;
            if (k == null) { b.f_93624_ = false; continue; }

            // Three states: owned and ready shows "Reclamar", not owned shows the shop button,
            // owned but still waiting hides the button; active always mirrors visible.
            boolean listo = k.tiene() && espera(k) == 0;
            b.f_93624_ = listo || !k.tiene();
            b.f_93623_ = b.f_93624_;
            b.texto(listo ? "Reclamar" : "Ver en la tienda");
        }

        DatosKits.Arma a = d.arma;
        // The claim button only shows with an assigned rank level that is not yet claimed; the
        // shop button only shows when the player has no level, and both hide when arma is null.
        boolean puede = a != null && a.suyo() != null && !a.reclamada();
        armaBoton.f_93624_ = puede;
        armaBoton.f_93623_ = puede;
        tiendaArma.f_93624_ = a != null && a.suyo() == null;
        tiendaArma.f_93623_ = tiendaArma.f_93624_;
    }

    // ---- Acciones -------------------------------------------------------------

    private void apretar(int i) {
        DatosKits.Kit k = d.kits.get(i);
        // A kit the player does not own sends them to the shop instead of claiming.
        if (!k.tiene()) { alaTienda(); return; }

        // Test mode never touches the server: it reports success right away and updates the data
        // locally.
        if (d.prueba) {
            resultado(true, k.id(), "¡Listo! Ya es tuyo.");
            // Como en vivo: se queda reclamado y su reloj arranca.
            d.kits.set(i, new DatosKits.Kit(k.id(), k.nombre(), k.rango(), k.color(),
                    k.cada(), k.horas(), true, k.horas() * 3_600_000L, k.monedas(),
                    k.fragmentos(), k.bloques(), k.llaves(), k.objetos()));
            // Resetting the receive time makes the new wait count down from now, not from when the
            // screen opened.
            recibido = Util.m_137550_();
            actualizar();
            return;
        }
        // Ignores repeat presses while a request is probably in flight; e.g. presses at 0 ms and
        // 500 ms send only one message.
        if (Util.m_137550_() - esperandoDesde < 1200L) return;
        esperandoDesde = Util.m_137550_();
        // The outcome comes back asynchronously through resultado and refrescar, not from this
        // call.
        CanalKits.enviar("reclamar " + k.id());
    }

    private void reclamarArma() {
        if (d.prueba) {
            resultado(true, "arma", "¡Listo! Ya es tuya.");
            // Keeps the level and the progression, and only sets the claimed flag to true.
            d.arma = new DatosKits.Arma(d.arma.nivel(), true, d.arma.niveles());
            actualizar();
            return;
        }
        if (Util.m_137550_() - esperandoDesde < 1200L) return;
        esperandoDesde = Util.m_137550_();
        CanalKits.enviar("arma");
    }

    private void alaTienda() {
        Minecraft mc = Minecraft.m_91087_();
        // In test mode it opens the shop screen with sample data on its "rangos" section; live, it
        // sends the "tienda" command over the player's connection if a player exists.
        if (d.prueba) { mc.m_91152_(new PantallaTienda(DatosTienda.prueba(), "rangos")); return; }
        if (mc.f_91074_ != null) mc.f_91074_.f_108617_.m_246623_("tienda");
    }

    private void alMenu() {
        Minecraft mc = Minecraft.m_91087_();
        if (d.prueba) { mc.m_91152_(new PantallaMenu(DatosMenu.prueba())); return; }
        // Opens the menu at once with whatever CanalMenu already holds, then asks the server for
        // fresh menu data.
        mc.m_91152_(new PantallaMenu(CanalMenu.datos()));
        CanalMenu.pedir();
    }

    boolean dePrueba() { return d.prueba; }

    // ---- Estado que llega del server -----------------------------------------

    void refrescar(DatosKits nuevo) {
        // Resets the receive time together with the data, because the waits in the new data are
        // measured from this moment.
        d = nuevo;
        recibido = Util.m_137550_();
        actualizar();
    }

    /** El server dijo que sí (reclamado) o que no (con el porqué). */
    void resultado(boolean ok, String que, String texto) {
        // Clears the debounce so the player can claim again as soon as the server answers.
        esperandoDesde = 0L;
        Minecraft mc = Minecraft.m_91087_();

        if (ok) {
            // "arma" maps to slot 3 (the weapon); any other id maps to its card index, and an
            // unknown id gives -1, so no burst plays.
            estalla = que.equals("arma") ? 3 : indice(que);
            estallaDesde = Util.m_137550_();
            // Success plays two UI sounds, failure plays one.
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.2f, 0.6f));
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11749_, 1.0f, 0.5f));
        } else {
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12507_, 1.0f, 0.6f));
        }
        aviso = texto;
        avisoMal = !ok;
        avisoDesde = Util.m_137550_();
    }

    private int indice(String id) {
        // Linear search that returns the first kit with a matching id.
        for (int i = 0; i < d.kits.size(); i++) if (d.kits.get(i).id().equals(id)) return i;
        return -1;
    }

    // ---- Teclado --------------------------------------------------------------

    @Override
    public boolean m_7933_(int tecla, int scan, int mods) {
        // The menu key and the number keys only act when lista() is true; other keys fall through
        // to the base screen.
        if (lista() && Teclas.MENU.m_90832_(tecla, scan)) { alMenu(); return true; }
        // Key 1 maps to card 0, 2 to card 1 and 3 to card 2; a card whose button is hidden
        // (waiting) ignores its key.
        int i = tecla - GLFW.GLFW_KEY_1;
        if (lista() && i >= 0 && i < botones.size() && botones.get(i).f_93624_) {
            apretar(i);
            return true;
        }
        return super.m_7933_(tecla, scan, mods);
    }

    @Override
    public void m_86600_() {
        // Rechecks every tick so buttons switch on when a local countdown runs out.
        actualizar();
    }

    // ---- Dibujo ---------------------------------------------------------------

    @Override
    protected void dibujar(GuiGraphics g, int mx, int my, float pt) {
        Pintar.ventana(g, vx0, vy0, vx1, vy1);
        titulo(g);

        // Cards are drawn only for the first three kits, matching the buttons built in armar.
        int n = Math.min(3, d.kits.size());
        for (int i = 0; i < n; i++) carta(g, i, mx, my);

        arma(g, mx, my, pt);
    }

    @Override
    protected void encima(GuiGraphics g, int mx, int my, float pt) {
        // The burst is drawn first, so the toast stays on top of it.
        estallido(g);
        if (aviso == null) return;
        long paso = Util.m_137550_() - avisoDesde;
        // Toasts last 3800 ms and then clear themselves.
        if (paso > 3800) { aviso = null; return; }

        // Fades in over the first 150 ms and out over the last 400 ms; e.g. paso 75 gives 0.5, and
        // paso 3600 gives min(1, 200/400) = 0.5.
        float a = Math.min(1f, paso / 150f) * Math.min(1f, (3800 - paso) / 400f);
        String texto = aviso;
        int w = Pintar.ancho(texto) + 30;
        int x = (vx0 + vx1 - w) / 2;
        int y = vy0 + 36;
        // Baja un poco mientras aparece.
        float baja = (1f - a) * -6f;
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // Pushed to z 450 so the toast covers the cards and the item icons.
        pose.m_252880_(0, baja, 450);
        Pintar.rect(g, x, y, x + w, y + 20, Pintar.alfa(0xFF0A090D, a));
        // An error toast uses a dark red fill and a red edge stripe; a success toast uses green.
        Pintar.rect(g, x + 1, y + 1, x + w - 1, y + 19,
                Pintar.alfa(avisoMal ? Pintar.mezclar(0xFF0A090D, 0xFFD1483A, 0.45f) : 0xFF1D4D13, a));
        Pintar.rect(g, x + 1, y + 1, x + 4, y + 19, Pintar.alfa(avisoMal ? 0xFFD1483A : 0xFF7EFC20, a));
        // The text is skipped while almost fully transparent.
        if (a > 0.05f) Pintar.texto(g, texto, x + 14, y + 6, Pintar.alfa(0xFFFFFFFF, a));
        pose.m_85849_();
    }

    // ---- Título ----------------------------------------------------------------

    private void titulo(GuiGraphics g) {
        int y0 = vy0 + 3, y1 = vy0 + 27;
        Pintar.rect(g, vx0 + 3, y0, vx1 - 3, y1, 0xFF131217);
        Pintar.rect(g, vx0 + 3, y1, vx1 - 3, y1 + 1, Pintar.alfa(0xFFE3AC44, 0.6f));
        Pintar.icono(g, Icono.MENU_KIT, vx0 + 62, y0 + 4, 1);
        String t = "§lKITS DE RANGO";
        Pintar.texto(g, t, vx0 + 82, y0 + 8, 0xFFFFFFFF);

        String libres = "§7Inventario: §f" + d.libres + "§7 libres";
        // The subtitle fills the gap between the bold title and the right-aligned free-slot count;
        // if there is no room, recortar returns an empty string.
        int sub = vx0 + 92 + Pintar.ancho(t);
        Pintar.texto(g, recortar("Cada rango suma el suyo, y cada uno tiene su propio reloj",
                vx1 - 44 - Pintar.ancho(libres) - sub), sub, y0 + 8, 0xFF77777E);
        Pintar.derecha(g, libres, vx1 - 32, y0 + 8, 0xFFB9BABD);
    }

    // ---- Las cartas -------------------------------------------------------------

    private void carta(GuiGraphics g, int i, int mx, int my) {
        DatosKits.Kit k = d.kits.get(i);
        int x0 = cartaX(i), x1 = x0 + cartaW, y0 = cy0, y1 = cy1;
        int c = k.color();
        long espera = espera(k);
        boolean listo = k.tiene() && espera == 0;
        boolean encima = mx >= x0 && mx < x1 && my >= y0 && my < y1;

        // La carta se aclara con el ratón encima…
        float l = luz[i].ahora();
        luz[i].ir(encima ? 1f : 0f);
        long ahora = Util.m_137550_();
        // … y el borde LATE cuando se puede reclamar.
        float late = Valor.latido(1400);

        // A ready card's border mixes up to 25% white by the pulse; an owned card that is waiting
        // gets a dimmed kit colour, and a card that is not owned gets a plain dark edge.
        int borde = listo ? Pintar.mezclar(c, 0xFFFFFFFF, 0.25f * late)
                : (k.tiene() ? Pintar.mezclar(0xFF0A090D, c, 0.6f) : 0xFF0A090D);
        Pintar.bisel(g, x0, y0, x1, y1, Pintar.mezclar(0xFF26252C, c, 0.06f + 0.04f * l),
                0xFF36353E, 0xFF151419, borde);

        // Extra 1 px lines above and below the card pulse between half and full opacity while it
        // can be claimed.
        if (listo) {
            // Contorno brillante de "a por mí".
            Pintar.rect(g, x0 - 1, y0 - 1, x1 + 1, y0, Pintar.alfa(c, 0.5f + 0.5f * late));
            Pintar.rect(g, x0 - 1, y1, x1 + 1, y1 + 1, Pintar.alfa(c, 0.5f + 0.5f * late));
        }

        // El cabezal: el color del kit, calentando desde arriba.
        int hy = y0 + 46;
        // The header gradient is stronger for an owned kit (0.32 alpha) than for one that is not
        // owned (0.10).
        Pintar.degradado(g, x0 + 2, y0 + 2, x1 - 2, hy,
                Pintar.alfa(c, k.tiene() ? 0.32f : 0.10f), Pintar.alfa(c, 0.03f));

        int lx = x0 + 26, ly = y0 + 24;
        if (listo) {
            // Rayos girando despacio detrás del logo.
            Pintar.recortar(g, x0 + 2, y0 + 2, x1 - 2, hy);
            for (int r = 0; r < 10; r++) {
                // Ten rays spaced 2π/10 apart, turning at 0.0006 rad per ms, so one full turn
                // takes about 10.5 s.
                float ang = ahora * 0.0006f + r * 6.2831855f / 10f;
                Pintar.linea(g, lx, ly, lx + Mth.m_14089_(ang) * 90, ly + Mth.m_14031_(ang) * 90,
                        4f, Pintar.alfa(Pintar.mezclar(c, 0xFFFFFFFF, 0.3f), 0.09f));
            }
            Pintar.sinRecorte(g);
        }

        // Chispas flotando en la cabecera de la carta.
        if (k.tiene()) {
            // Each spark has its own period (1900 + 157·s ms) and phase offset (311·s ms), so the
            // ten sparks never rise in step; s = 0 cycles every 1900 ms.
            for (int s = 0; s < 10; s++) {
                int periodo = 1900 + s * 157;
                float t = ((ahora + s * 311L) % periodo) / (float) periodo;
                // The column is fixed per spark by sin(s·12.9898) mapped to 0..1 across the card
                // width, plus a ±3 px wobble; the spark rises 40 px from the header bottom.
                float px = x0 + 8 + (Mth.m_14031_(s * 12.9898f) * 0.5f + 0.5f) * (cartaW - 16)
                        + Mth.m_14031_(t * 6f + s) * 3f;
                float py = hy - t * 40f;
                Pintar.rect(g, Math.round(px), Math.round(py),
                        Math.round(px) + 1, Math.round(py) + 1,
                        Pintar.alfa(s % 2 == 0 ? c : 0xFFFFFFFF, Mth.m_14031_(t * 3.1415927f) * (listo ? 0.9f : 0.45f)));
            }
        }

        // El logo del rango, flotando un poco.
        Icono logo = Icono.deRango(k.rango(), ahora);
        // Falls back to the kit icon when the rank has no logo; the logo bobs ±1.5 px,
        // phase-shifted by i so the cards do not move together.
        Pintar.icono(g, logo != null ? logo : Icono.MENU_KIT,
                lx - 16, Math.round(ly - 16 + Mth.m_14031_(ahora * 0.003f + i) * 1.5f),
                2, k.tiene() ? 1f : 0.45f, 1f);

        // El nombre del kit y a qué rango pertenece.
        int nx = x0 + 50;
        Pintar.texto(g, recortar("§l" + k.nombre(), x1 - nx - 6), nx, y0 + 12,
                k.tiene() ? c : 0xFF77777E);
        // An owned kit shows how often it refreshes; a kit that is not owned names the rank it
        // belongs to, in red.
        String sub = k.tiene() ? mayus(k.cada()) : "§cEs del rango " + mayus(k.rango());
        Pintar.texto(g, recortar(sub, x1 - nx - 6), nx, y0 + 25, 0xFF77777E, false);

        // ---- Lo que contiene, en una rejilla de dos columnas ----

        // [icono, texto, color, descripción del globo]
        List<Object[]> filas = new ArrayList<>();
        // Each row is icon, short label, colour and tooltip text, in the order coins, fragments,
        // keys, blocks; zero counts add no row.
        if (k.monedas() > 0)    filas.add(new Object[]{Icono.MONEDA, "+" + Pintar.numero(k.monedas()), 0xFFE3AC44, Pintar.numero(k.monedas()) + " AmayaCoins"});
        if (k.fragmentos() > 0) filas.add(new Object[]{Icono.FRAGMENTO, "+" + k.fragmentos(), 0xFF38B6C4, k.fragmentos() + " fragmento" + (k.fragmentos() == 1 ? "" : "s") + " de Ohm"});
        for (DatosKits.Llave ll : k.llaves()) {
            // The short label drops "llave " from the lower-cased key name; the tooltip keeps the
            // full name.
            String n = ll.nombre().toLowerCase(Locale.ROOT).replace("llave ", "");
            filas.add(new Object[]{Icono.LLAVE, ll.cuantas() + " " + n, colorLlave(ll.clase()),
                    ll.cuantas() + " " + ll.nombre().toLowerCase(Locale.ROOT) + " · abre los cofres del /lobby"});
        }
        if (k.bloques() > 0)    filas.add(new Object[]{Icono.BLOQUES, "+" + Pintar.numero(k.bloques()), 0xFF3FA34D, Pintar.numero(k.bloques()) + " bloques de protección (para tus claims)"});

        int colW = (cartaW - 16) / 2;
        int ty = hy + 6;
        for (int f = 0; f < filas.size(); f++) {
            Object[] fila = filas.get(f);
            // Rows fill two columns left then right, 18 px apart; e.g. f = 3 lands in the right
            // column of the second line.
            int x = x0 + 8 + (f % 2) * colW;
            int y = ty + (f / 2) * 18;
            Pintar.icono(g, (Icono) fila[0], x, y, 1, 1f, k.tiene() ? 1f : 0.5f);
            Pintar.texto(g, recortar((String) fila[1], colW - 22), x + 19, y + 4,
                    k.tiene() ? (Integer) fila[2] : 0xFF77777E);
            if (mx >= x && mx < x + colW && my >= y && my < y + 17) {
                // Tooltip ids combine card and row index so each row keeps its own tooltip.
                Globo.mostrar(Globo.de("fila" + i + "" + f).titulo((String) fila[3], (Integer) fila[2]));
            }
        }

        // ---- Los objetos: casillas grandes, como juego de mesa ----
        // La casilla crece con el hueco que queda (38, 30 o 20 px), y el objeto
        // se escala con la matriz para llenarla.
        List<int[]> casillas = new ArrayList<>();   // índice, x, y
        // Item slots start below the last grid line; odd row counts round up, so 3 rows take two
        // lines.
        int sy = ty + ((filas.size() + 1) / 2) * 18 + 4;
        int libre = y1 - 32 - sy;
        // The slot size steps with the space left: libre 60 gives 38 px, 45 gives 30 px, anything
        // less gives 20 px; a 38 px slot scales items by (38 − 6)/16 = 2.
        int lado = libre >= 56 ? 38 : (libre >= 40 ? 30 : 20);
        float escala = (lado - 6) / 16f;   // superficie 16 px dentro de su casilla
        int n = k.objetos().size();
        // The row is centred on the card; e.g. three 38 px slots take 3·42 − 4 = 122 px.
        int total = n * (lado + 4) - 4;
        int ox = (x0 + x1 - total) / 2;
        // Si hay sitio, se centran EN VERTICAL dentro del hueco que quedó.
        if (libre > lado + 8) sy += (libre - lado) / 2 - 2;
        for (int o = 0; o < n; o++) {
            int x = ox + o * (lado + 4);
            // Stops at the first slot that would cross the card's sides or the reserved clock
            // area, so later items are not drawn.
            if (x < x0 + 6 || x + lado > x1 - 6 || sy + lado > y1 - 30) break;
            boolean sobre = mx >= x && mx < x + lado && my >= sy && my < sy + lado;
            Pintar.rect(g, x, sy, x + lado, sy + lado, Pintar.mezclar(0xFF0A090D, c, sobre ? 0.7f : 0.35f));
            Pintar.rect(g, x + 1, sy + 1, x + lado - 1, sy + lado - 1,
                    Pintar.mezclar(0xFF17161B, c, sobre ? 0.20f : 0.08f));
            // Brillo del kit en la mitad de abajo.
            Pintar.degradado(g, x + 1, sy + lado / 2, x + lado - 1, sy + lado - 1, 0, Pintar.alfa(c, 0.18f));
            // Records the item index and the inner corner, 2 px inside the slot, for the item pass
            // below.
            casillas.add(new int[]{o, x + 2, sy + 2});

            if (sobre) {
                DatosKits.Objeto ob = k.objetos().get(o);
                // An empty configured name falls back to the item stack's own hover name.
                String nombre = ob.nombre().isEmpty() ? ob.pila().m_41786_().getString() : ob.nombre();
                Globo.mostrar(Globo.de("obj" + i + "" + o).titulo(nombre, 0xFFFFFFFF)
                        .linea("×" + ob.cuantos(), 0xFFB9BABD));
            }
        }
        // Los objetos escalados sobre sus casillas, con su número encima.
        Lote.cortar();
        PoseStack pose = g.m_280168_();
        // Each item is drawn at 16 px in a scaled transform, with its count overlay in the same
        // transform so the number scales with it.
        for (int[] cs : casillas) {
            ItemStack st = k.objetos().get(cs[0]).pila();
            pose.m_85836_();
            pose.m_252880_(cs[1], cs[2], 0);
            pose.m_85841_(escala, escala, 1f);
            g.m_280480_(st, 0, 0);
            g.m_280370_(Minecraft.m_91087_().f_91062_, st, 0, 0);
            pose.m_85849_();
        }
        // Flushes the batched item drawing before any overlays are painted.
        g.m_280262_();

        // Si el kit no es de tu rango, las casillas se oscurecen.
        if (!k.tiene()) {
            // Raised to z 300 so the translucent dark squares land over the items already drawn.
            pose.m_85836_();
            pose.m_252880_(0, 0, 300);
            for (int[] cs : casillas) {
                Pintar.rect(g, cs[1] - 1, cs[2] - 1, cs[1] + lado - 3, cs[2] + lado - 3, 0x90121117);
            }
            Lote.cortar();
            pose.m_85849_();
        }

        // ---- El borde de abajo: el reloj de esta carta ----
        if (k.tiene() && !listo) {
            int fy = y1 - 27;
            // Bar shows the elapsed share of the cycle; e.g. 6 hours left of 24 gives 1 − 6/24 =
            // 0.75; Math.max(1, …) avoids dividing by zero when horas is 0.
            float frac = 1f - (float) espera / Math.max(1, k.horas() * 3_600_000L);
            Pintar.icono(g, Icono.LOGRO_RELOJ, x0 + 8, fy + 2, 1);
            Pintar.texto(g, "Vuelve en §f" + DatosKits.falta(espera), x0 + 27, fy + 1, 0xFFB9BABD);
            Pintar.barra(g, x0 + 27, fy + 12, x1 - 8, fy + 17, frac, c,
                    Pintar.mezclar(c, 0xFFFFFFFF, 0.35f), Pintar.mezclar(c, 0xFF000000, 0.4f), 7);

            if (encima) Globo.mostrar(Globo.de("espera" + i).titulo(k.nombre(), c)
                    .linea("Ya lo reclamaste esta vez.", 0xFFB9BABD)
                    .linea("Vuelve en " + DatosKits.falta(espera) + ".", 0xFF77777E));
        }
    }

    private static String mayus(String s) {
        // Upper-cases only the first character; an empty string is returned unchanged.
        return s.isEmpty() ? s : s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
    }

    private static String recortar(String s, int ancho) {
        // A non-positive width yields an empty string; text that fits is returned as is.
        if (ancho <= 0) return "";
        if (Pintar.ancho(s) <= ancho) return s;
        String r = s;
        while (!r.isEmpty() && Pintar.ancho(r + "…") > ancho) r = r.substring(0, r.length() - 1);
        return r.stripTrailing() + "…";
    }

    private static int colorLlave(String clase) {
        // Two named classes get their own colours; any other class, including an unknown one, is
        // light grey.
        return switch (clase) {
            case "rara"    -> 0xFF5CB8FF;
            case "epica"   -> 0xFFC77DFF;
            default        -> 0xFFD8D8DC;
        };
    }

    // ---- La vitrina del arma --------------------------------------------------

    private void arma(GuiGraphics g, int mx, int my, float pt) {
        int x0 = vx0 + 10, x1 = vx1 - 10;
        DatosKits.Arma a = d.arma;

        Pintar.hundido(g, x0, ay0, x1, ay1, 0xFF121117);

        // With no weapon data, the panel shows only a grey notice.
        if (a == null) {
            Pintar.centrado(g, "El arma de rango no está activa en el server.",
                    (x0 + x1) / 2, (ay0 + ay1) / 2 - 4, 0xFF77777E);
            return;
        }

        // Tu rango, o — si aún no hay — la primera de la progresión para verla.
        DatosKits.Nivel suyo = a.suyo();
        // Shows the player's own level, or else the first level of the progression as a preview;
        // with no levels at all, nothing is drawn past the empty panel.
        DatosKits.Nivel muestra = suyo != null ? suyo
                : (a.niveles().isEmpty() ? null : a.niveles().get(0));
        if (muestra == null) return;
        int c = muestra.color();
        long ahora = Util.m_137550_();

        // Un foco de luz del color del rango tras la espada.
        int sw = 96;
        Pintar.degradado(g, x0 + 2, ay0 + 2, x0 + sw, ay1 - 2, Pintar.alfa(c, 0.22f), Pintar.alfa(c, 0.04f));
        // The sword is centred in the 96 px spotlight strip on the left of the panel.
        int sx = x0 + sw / 2 + 2, sy = (ay0 + ay1) / 2;
        // Los anillos laten mientras el arma está lista para reclamar.
        float lista = (suyo != null && !a.reclamada()) ? Valor.latido(1200) : 0f;
        for (int r = 40; r > 8; r -= 6) {
            Pintar.poligono(g, sx, sy, r, 24, 0f,
                    Pintar.alfa(c, 0.03f + 0.025f * lista));
        }

        // Si se acaba de reclamar, la espada gira más rápido un momento.
        long desdeEst = ahora - estallaDesde;
        // Within 900 ms of a weapon burst, the sword spins faster.
        boolean arde = estalla == 3 && desdeEst < 900;

        // La espada en 3D, girando y flotando un poco.
        float giro = (ahora * 0.09f) % 360 + (arde ? desdeEst * 0.8f : 0f);
        ItemStack espada = muestra.espada();
        Minecraft mc = Minecraft.m_91087_();
        // Size is 62% of the panel height, capped at 58; a 100 px panel gives 58.
        float tam = Math.min(58f, (ay1 - ay0) * 0.62f);
        Vitrina3D.dibujar(g, sx, sy + tam * 0.55f, tam, giro, -8f, (ps, buffers) -> {
            ps.m_85836_();
            ps.m_252880_(0.0f, 0.55f + Mth.m_14031_(ahora * 0.003f) * 0.04f, 0.0f);
            ps.m_252781_(Axis.f_252403_.m_252977_(-45f));
            // The sword is lit at full brightness when it is the player's, and with a dim packed
            // light of (4, 4) when it is only a preview.
            mc.m_91291_().m_269128_(espada, ItemDisplayContext.FIXED,
                    suyo != null ? 0xF000F0 : LightTexture.m_109885_(4, 4),
                    OverlayTexture.f_118083_, ps, buffers, mc.f_91073_, 0);
            ps.m_85849_();
        });
        // Clears the depth left by the 3D sword so that the flat drawing after it is not hidden
        // behind it.
        RenderSystem.clear(256, Minecraft.f_91002_);

        // ---- La ficha a la derecha ----
        int lw = 160;
        int lx = x1 - 10 - lw;
        int tx = x0 + sw + 10, tw = lx - 12 - tx;
        int ty = ay0 + 8;

        String estado = suyo == null ? "§8· sin rango"
                : (a.reclamada() ? "§a· ya es tuya" : "§e· lista para reclamar");
        Pintar.texto(g, "TU ARMA DE RANGO " + estado, tx, ty, 0xFF77777E);
        String nombre = "§l" + muestra.nombre();
        // The name is drawn at double size only if its doubled width fits; otherwise it is drawn
        // at normal size and truncated.
        if (Pintar.ancho(nombre) * 2 <= tw) {
            Pintar.grande(g, nombre, tx, ty + 12, 2, suyo != null ? c : 0xFF77777E, 0xFF0A090D);
        } else {
            Pintar.texto(g, recortar(nombre, tw), tx, ty + 16, suyo != null ? c : 0xFF77777E);
        }

        int fy = ty + 33, x = tx;
        // ficha returns the chip width, so each chip is placed after the previous one with a 4 px
        // gap; the power chip is added only if it fits.
        x += Pintar.ficha(g, Icono.LOGRO_ESPADA, Pintar.numero(Math.round(muestra.dano())) + " daño", x, fy, 0xFFFFFFFF) + 4;
        x += Pintar.ficha(g, Icono.EFECTO_RAYO, String.format(Locale.ROOT, "%.1f", muestra.velocidad()), x, fy, 0xFFFFFFFF) + 4;
        if (!muestra.poder().isEmpty()
                && x + Pintar.anchoFicha(mayus(muestra.poder())) <= tx + tw) {
            Pintar.ficha(g, Icono.LOGRO_CORAZON, mayus(muestra.poder()), x, fy, 0xFFFF6B5E);
        }

        // Los encantamientos, como etiquetas violetas. Los que no caben en el
        // ancho quedan fuera (el globo del nivel los recoge).
        int ex = tx, ey = fy + 23;
        // Enchantment tags stop at the first one that would overflow the width; the full list
        // remains in each level's tooltip.
        for (String e : muestra.encantamientos()) {
            int w = Pintar.ancho(e) + 8;
            if (ex + w > tx + tw) break;
            Pintar.bisel(g, ex, ey, ex + w, ey + 12, 0xFF26252C, 0xFF36353E, 0xFF151419, Pintar.mezclar(0xFF0A090D, 0xFFC77DFF, 0.5f));
            Pintar.texto(g, e, ex + 4, ey + 2, 0xFFD6B6FF, false);
            ex += w + 3;
        }

        // Only the first description line is shown, and only if it fits above the panel bottom.
        if (!muestra.descripcion().isEmpty() && ey + 26 <= ay1) {
            Pintar.texto(g, recortar("§o" + muestra.descripcion().get(0), tw),
                    tx, ey + 16, 0xFF77777E, false);
        }

        // ---- La columna de la progresión ----
        int ly = ay0 + 8;
        Pintar.texto(g, "CRECE CON TU RANGO", lx, ly, 0xFF77777E);
        ly += 11;
        for (int n = 0; n < a.niveles().size(); n++) {
            DatosKits.Nivel nv = a.niveles().get(n);
            // Compares by reference, so the row counts as the player's only when it is the same
            // object as suyo.
            boolean esSuyo = nv == suyo;
            int col = nv.color();
            // Rows are 17 px apart: a 15 px bar plus a 2 px gap.
            int y = ly + n * 17;
            Pintar.bisel(g, lx, y, lx + lw, y + 15,
                    esSuyo ? Pintar.mezclar(0xFF26252C, col, 0.28f) : 0xFF26252C,
                    0xFF36353E, 0xFF151419, esSuyo ? col : 0xFF0A090D);
            if (esSuyo) Pintar.rect(g, lx + 1, y + 1, lx + 3, y + 14, col);

            Icono logo = Icono.deRango(nv.id(), ahora);
            if (logo != null) {
                PoseStack pose = g.m_280168_();
                pose.m_85836_();
                pose.m_252880_(lx + 5, y + 1.5f, 0);
                pose.m_85841_(0.75f, 0.75f, 1f);
                // Logos are shrunk to 0.75 scale; other levels are dimmed only when the player has
                // a level of their own.
                Pintar.icono(g, logo, 0, 0, 1, 1f, esSuyo || suyo == null ? 1f : 0.6f);
                pose.m_85849_();
            }
            Pintar.texto(g, recortar(nv.nombre(), lw - 44), lx + 19, y + 4,
                    esSuyo ? 0xFFFFFFFF : 0xFFB9BABD, false);
            Pintar.derecha(g, Pintar.numero(Math.round(nv.dano())), lx + lw - 5, y + 4,
                    esSuyo ? col : 0xFF77777E);

            if (mx >= lx && mx < lx + lw && my >= y && my < y + 15) {
                // The tooltip lists damage, speed, every enchantment and the power, when there is
                // one.
                Globo gl = Globo.de("nivel" + n).titulo(nv.nombre() + (esSuyo ? " · el tuyo" : ""), col);
                gl.linea("Daño " + Pintar.numero(Math.round(nv.dano())) + " · velocidad "
                        + String.format(Locale.ROOT, "%.1f", nv.velocidad()), 0xFFB9BABD);
                for (String e : nv.encantamientos()) gl.linea(e, 0xFFD6B6FF);
                if (!nv.poder().isEmpty()) gl.linea("Poder: " + nv.poder(), 0xFFFF6B5E);
                Globo.mostrar(gl);
            }
        }

        // The claimed note is drawn at the bottom of the progression column.
        if (suyo != null && a.reclamada()) {
            Pintar.texto(g, "§a✔ §fYa la reclamaste", lx, ay1 - 18, 0xFFFFFFFF);
        }
    }

    // ---- Para las pruebas: atajos a las acciones -------------------------------

    void pruebaReclamar(int i) { apretar(i); }
    void pruebaArma() { reclamarArma(); }

    // ---- El estallido -----------------------------------------------------------

    private void estallido(GuiGraphics g) {
        // A burst lasts 1600 ms and then resets estalla to -1.
        if (estalla < 0) return;
        long t = Util.m_137550_() - estallaDesde;
        if (t > 1600) { estalla = -1; return; }
        float f = t / 1600f;   // 0 → 1

        int cx, cy, c;
        List<ItemStack> vuela = new ArrayList<>();
        if (estalla == 3) {
            cx = vx0 + 10 + 86; cy = (ay0 + ay1) / 2;
            // A weapon burst uses the player's rank colour, or the fallback colour 0xFFE3AC44
            // without a rank, and flies no items.
            c = d.arma != null && d.arma.suyo() != null ? d.arma.suyo().color() : 0xFFE3AC44;
        } else {
            // Guards against a stale index after refreshed data shortens the kit list.
            if (estalla >= d.kits.size()) return;
            DatosKits.Kit k = d.kits.get(estalla);
            cx = cartaX(estalla) + cartaW / 2; cy = cy0 + 24;
            c = k.color();
            for (DatosKits.Objeto o : k.objetos()) vuela.add(o.pila());
        }

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // z 500 puts the burst above the cards and the weapon panel.
        pose.m_252880_(0, 0, 500);

        // Anillo que se expande y se desvanece, con un destello al principio.
        float anillo = Valor.suave(Math.min(1f, f * 2.2f)) * 110;
        Pintar.poligonoHueco(g, cx, cy, anillo, 32, 2f, Pintar.alfa(c, (1f - f) * 0.9f));
        // A white flash fills the first 180 ms, growing from 30 to 66 px while fading.
        if (t < 180) Pintar.poligono(g, cx, cy, 30 + t * 0.2f, 24, 0, Pintar.alfa(0xFFFFFFFF, 0.35f * (1 - t / 180f)));

        // Confeti de cuadraditos saliendo en todas direcciones, con gravedad.
        for (int i = 0; i < 40; i++) {
            // Steps of 2.399 rad spread the 40 squares around the circle without clumping.
            float ang = i * 2.399f;   // el ángulo dorado: sin patrón visible
            // Speeds range from 60 to 129 px over the burst; e.g. i = 1 gives 60 + 37 = 97.
            float vel = 60 + i * 37 % 70;
            float px = cx + Mth.m_14089_(ang) * vel * f;
            // 60·f² adds a downward drop that grows over time, which gives the falling arc.
            float py = cy + Mth.m_14031_(ang) * vel * f + 60 * f * f;
            // Colours cycle white, kit colour and gold; every fourth square is 3 px instead of 2.
            int col = (i % 3 == 0) ? 0xFFFFFFFF : (i % 3 == 1 ? c : 0xFFE3AC44);
            int lado = i % 4 == 0 ? 3 : 2;
            Pintar.rect(g, Math.round(px), Math.round(py), Math.round(px) + lado, Math.round(py) + lado,
                    Pintar.alfa(col, 1f - f));
        }

        // Los objetos suben abriéndose en abanico, escalando.
        Lote.cortar();
        for (int i = 0; i < vuela.size(); i++) {
            // Items fan out 30 px apart around the centre; e.g. three items end at offsets −30, 0
            // and +30, rising from 40 px below to 50 px above.
            float off = (i - (vuela.size() - 1) / 2f) * 30;
            float px = cx + off * Valor.suave(f) - 8;
            float py = cy + 40 - 90 * Valor.suave(f);
            pose.m_85836_();
            pose.m_252880_(px, py, 0);
            // Scale peaks at 1.6 halfway through and returns to 1 at the end.
            float s = 1f + 0.6f * Mth.m_14031_(f * 3.1415927f);
            pose.m_85841_(s, s, 1);
            g.m_280480_(vuela.get(i), 0, 0);
            pose.m_85849_();
        }
        // Flushes the flying items before the raised transform is popped.
        g.m_280262_();
        pose.m_85849_();
    }
}
