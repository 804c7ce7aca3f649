package com.belrebex.mod.cliente;

import com.mojang.math.Axis;
import com.belrebex.mod.cliente.interfaz.Boton;
import com.belrebex.mod.cliente.interfaz.Globo;
import com.belrebex.mod.cliente.interfaz.Lote;
import com.belrebex.mod.cliente.interfaz.PantallaOhm;
import com.belrebex.mod.cliente.interfaz.Pintar;
import com.belrebex.mod.cliente.interfaz.Tema;
import com.belrebex.mod.cliente.interfaz.Valor;

import java.util.Random;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

/**
 * Spin screen for one chest. With a result it spins the strip and lands on the prize; without one
 * the strip drifts slowly through the showcase prizes.
 */
final class PantallaCofre extends PantallaOhm {

    private static final int CW = 58;    // ancho de una carta de la tira
    /**
     * PASO is CW plus 4, which leaves a 4 px gap between cards.
     */
    private static final int PASO = 62;  // avance por carta
    private static final int CARTAS = 56;
    /**
     * GANA must be below CARTAS - 1, because a neighbour at GANA + 1 can be written.
     */
    private static final int GANA = 46;  // carta de la ganadora en la tira

    private DatosCofres d;
    private long inicio;          // cuándo empezó el giro
    private boolean revelado;
    private long reveladoEn;
    private int[] tira = new int[0];
    private float desvio;         // en qué punto de su carta cae la aguja (píxeles)
    /**
     * MIN_VALUE never equals a real card index, so the first spinning frame always counts as a
     * change.
     */
    private int bajoMarca = Integer.MIN_VALUE;
    private long ultimoTic;
    /**
     * Zero means no request in flight; any other value is a time in milliseconds.
     */
    private long esperandoDesde;  // cuándo mandamos "abrir" (0 = nada en vuelo)
    private String aviso;
    private long avisoDesde;

    private final Random azar = new Random();
    private final java.util.Map<DatosCofres.Premio, net.minecraft.world.item.ItemStack> pilas = new java.util.HashMap<>();

    private Boton abrir, otra, saltar, arsenal, cerrar;
    private int sx0, sy0, sx1, sy1;
    private int by0, by1, ty0, ty1, bny;

    PantallaCofre(DatosCofres d) {
        super(Component.m_237113_("Cofre"));
        poner(d);
    }

    /**
     * Resets all spin state for new data. The cached stacks are dropped because they belong to the
     * previous prizes.
     */
    private void poner(DatosCofres nuevo) {
        this.d = nuevo;
        this.inicio = Util.m_137550_();
        this.revelado = false;
        this.bajoMarca = Integer.MIN_VALUE;
        this.esperandoDesde = 0L;
        pilas.clear();
        armarTira();
    }

    // Muestra un cofre nuevo; si trae resultado, arranca el giro.
    void mostrar(DatosCofres nuevo) {
        poner(nuevo);
        if (d.abriendo()) {
            sonar(d.clase.equals("comun") ? SoundEvents.f_11749_ : SoundEvents.f_11889_, 1.0f, 0.80f);
        }
        // abrir is null until armar has run, and actualizar dereferences every button.
        if (abrir != null) actualizar();
    }

    boolean dePrueba() { return d.prueba; }

    // Un aviso pasajero encima de la pantalla; corta la espera del "abrir".
    void aviso(String texto) {
        // Clearing the wait re-enables the open buttons at once instead of after the 4000 ms
        // timeout.
        esperandoDesde = 0L;
        aviso = texto;
        avisoDesde = Util.m_137550_();
        sonar(SoundEvents.f_12507_, 1.0f, 0.6f);
        actualizar();
    }

    // La tira que se ve: 56 cartas sorteadas por porcentaje. El premio de verdad va fijo en la
    // carta 46 y, una de cada tres veces, el premio más raro queda justo al lado.
    private void armarTira() {
        if (!d.abriendo()) { tira = new int[0]; return; }
        tira = new int[CARTAS];
        for (int i = 0; i < CARTAS; i++) tira[i] = sortear();
        // -1 is a sentinel that carta resolves to d.gano, so the real prize always lands at GANA.
        tira[GANA] = -1;
        int raro = -1;
        for (int i = 0; i < d.premios.size(); i++)
            if (raro < 0 || d.premios.get(i).pct() < d.premios.get(raro).pct()) raro = i;
        // The rare neighbour is only placed when it is not the prize that was won. It goes on card
        // 45 or 47.
        if (raro >= 0 && raro != d.ganoFila && azar.nextInt(3) == 0)
            tira[GANA + (azar.nextBoolean() ? 1 : -1)] = raro;
        // La aguja no cae siempre en el centro exacto de la carta.
        desvio = (azar.nextFloat() - 0.5f) * 0.72f * CW;
    }

    // Tiro ponderado por porcentaje, con un piso de 0.2 para que hasta los más raros se asomen.
    private int sortear() {
        double total = 0;
        // Example: pcts 50 and 0.1 give weights 50 and 0.2, total 50.2. The rare one is drawn
        // about 0.4% of the time.
        for (DatosCofres.Premio p : d.premios) total += Math.max(0.2, p.pct());
        double tiro = azar.nextDouble() * total;
        for (int i = 0; i < d.premios.size(); i++) {
            tiro -= Math.max(0.2, d.premios.get(i).pct());
            if (tiro < 0) return i;
        }
        // Reached only if floating rounding leaves tiro at or above zero. An empty list yields -1,
        // which carta shows as the prize that was won.
        return d.premios.isEmpty() ? -1 : d.premios.size() - 1;
    }

    // Qué premio dibuja la carta i (si nunca corrió el 'abrir', la tira rueda con los de la vitrina).
    private DatosCofres.Premio carta(int i) {
        // floorMod lets negative indices wrap around. tira returns before calling this when the
        // list is empty.
        if (!d.abriendo()) return d.premios.get(Math.floorMod(i, d.premios.size()));
        return (i == GANA || tira[i] < 0) ? d.gano : d.premios.get(tira[i]);
    }

    // Las pilas se guardan para no rearmarlas en cada cuadro.
    private net.minecraft.world.item.ItemStack pila(DatosCofres.Premio p) {
        return pilas.computeIfAbsent(p, d::pila);
    }

    @Override
    protected void armar() {
        // Width is capped at 580 with an 8 px margin on each side.
        int ancho = Math.min(f_96543_ - 16, 580);
        // Las probabilidades van en 2 o 3 columnas según el ancho.
        int cols = (ancho - 20) >= 520 ? 3 : 2;
        int filas = Math.max(2, (d.premios.size() + cols - 1) / cols);
        // Example: 7 prizes in 2 columns give 4 rows, so 222 + 80 = 302, capped at screen height
        // minus 16.
        int alto = Math.min(f_96544_ - 16, 222 + filas * 20);
        vx0 = (f_96543_ - ancho) / 2;
        vy0 = (f_96544_ - alto) / 2;
        vx1 = vx0 + ancho;
        vy1 = vy0 + alto;

        sx0 = vx0 + 10;
        sx1 = vx1 - 10;
        sy0 = vy0 + 36;
        sy1 = sy0 + 84;
        by0 = sy1 + 6;            // cartel del sorteo
        by1 = by0 + 36;
        bny = vy1 - 28;           // botones al pie
        ty0 = by1 + 6;
        ty1 = bny - 6;

        // The close button is only added here; the rest are repositioned by actualizar.
        m_142416_(new Boton(vx1 - 24, vy0 + 7, 16, 16, "x", Boton.Estilo.CONTORNO, this::m_7379_));

        abrir = m_142416_(new Boton(0, bny, 150, 20, "Abrir · usa 1 llave", Boton.Estilo.VERDE, this::abrirUna));
        otra = m_142416_(new Boton(0, bny, 150, 20, "Abrir otra", Boton.Estilo.VERDE, this::abrirUna));
        saltar = m_142416_(new Boton(0, bny, 90, 20, "Saltar", Boton.Estilo.CONTORNO, this::saltar));
        arsenal = m_142416_(new Boton(0, bny, 130, 20, "Ponérmelo", Boton.Estilo.ORO,
                this::alArsenal));
        cerrar = m_142416_(new Boton(0, bny, 80, 20, "Cerrar", Boton.Estilo.CONTORNO, this::m_7379_));
        actualizar();
    }

    private void actualizar() {
        boolean ab = d.abriendo();
        // The wait only counts for 4 s. After that the buttons come back even if no reply arrived.
        boolean espera = esperandoDesde > 0 && Util.m_137550_() - esperandoDesde < 4000;
        abrir.f_93624_ = !ab;
        abrir.f_93623_ = d.llaves > 0 && !espera;
        abrir.texto(espera ? "Abriendo…" : d.llaves > 0 ? "Abrir · usa 1 llave" : "Sin " + plural(0));
        saltar.f_93624_ = ab && !revelado;
        otra.f_93624_ = ab && revelado && d.llaves > 0;
        otra.f_93623_ = !espera;
        otra.texto(espera ? "Abriendo…" : "Abrir otra (" + d.llaves + ")");
        arsenal.f_93624_ = ab && revelado && d.gano.tipo().equals("aspecto");
        cerrar.f_93624_ = true;

        java.util.List<Boton> van = new java.util.ArrayList<>();
        for (Boton b : new Boton[]{abrir, saltar, otra, arsenal, cerrar}) if (b.f_93624_) van.add(b);
        // Starting at -6 removes the gap after the last button. Example: 150 + 80 gives 236, so x
        // starts 118 left of centre.
        int total = -6;
        for (Boton b : van) total += b.m_5711_() + 6;
        int x = (vx0 + vx1 - total) / 2;
        for (Boton b : van) {
            b.m_252865_(x);
            x += b.m_5711_() + 6;
        }
    }

    /**
     * The singular comes from d.llave. Unknown classes pluralise by replacing "llave" inside it.
     */
    private String plural(int n) {
        String una = d.llave;
        if (n == 1) return una;
        return switch (d.clase) {
            case "comun" -> "llaves comunes";
            case "rara" -> "llaves raras";
            case "epica" -> "llaves épicas";
            default -> una.replace("llave", "llaves");
        };
    }

    private void abrirUna() {
        if (d.llaves <= 0) return;
        // Test mode builds the result locally, spending one key without contacting the server.
        if (d.prueba) {
            mostrar(DatosCofres.prueba(d.clase, azar.nextInt(d.premios.size()), d.llaves - 1));
            return;
        }
        // Ignores repeat presses within 1.5 s of a request that is already in flight.
        if (esperandoDesde > 0 && Util.m_137550_() - esperandoDesde < 1500) return;
        esperandoDesde = Util.m_137550_();
        CanalCofres.enviar("abrir " + d.clase);
        actualizar();
    }

    // Saltar adelanta el reloj: el giro termina ya y se revela el premio.
    private void saltar() {
        // Only moves the clock. The next frame of dibujar sees the full giro elapsed and calls
        // revelar.
        if (d.abriendo() && !revelado) inicio = Util.m_137550_() - d.giro;
    }

    private void alArsenal() {
        Minecraft mc = Minecraft.m_91087_();
        if (d.prueba) { mc.m_91152_(new PantallaArsenal(DatosArsenal.prueba())); return; }
        mc.m_91152_(null);
        // Closes this screen first, then sends the arsenal command over the player's connection.
        if (mc.f_91074_ != null) mc.f_91074_.f_108617_.m_246623_("arsenal");
    }

    @Override
    public boolean m_7933_(int tecla, int scan, int mods) {
        // 32 is space and 257 is enter. The key is consumed even when nothing happens.
        if (lista() && (tecla == GLFW.GLFW_KEY_SPACE || tecla == GLFW.GLFW_KEY_ENTER)) {
            // Espacio mientras gira = saltar. En el corte final, "otra tirada" (o abrir).
            if (d.abriendo() && !revelado) saltar();
            else if ((otra.f_93624_ && otra.f_93623_) || (abrir.f_93624_ && abrir.f_93623_)) abrirUna();
            return true;
        }
        return super.m_7933_(tecla, scan, mods);
    }

    @Override
    public boolean m_6375_(double mx, double my, int boton) {
        // Only a click inside the strip rectangle skips; anything else goes to the buttons.
        if (lista() && d.abriendo() && !revelado && mx >= sx0 && mx < sx1 && my >= sy0 && my < sy1) {
            saltar();
            return true;
        }
        return super.m_6375_(mx, my, boton);
    }

    /**
     * Runs every tick so the buttons re-enable when the 4 s wait expires.
     */
    public void m_86600_() {
        actualizar();
    }

    private static void sonar(net.minecraft.sounds.SoundEvent s, float tono, float volumen) {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(s, tono, volumen));
    }

    /**
     * Called once, from dibujar, on the first frame past giro.
     */
    private void revelar() {
        revelado = true;
        reveladoEn = Util.m_137550_();
        DatosCofres.Rareza r = DatosCofres.Rareza.de(d.gano.pct());
        sonar(SoundEvents.f_12275_, 1.20f, 0.7f);
        switch (r) {
            case LEGENDARIO -> {
                sonar(SoundEvents.f_12496_, 1.0f, 0.9f);
                sonar(SoundEvents.f_12513_, 1.3f, 0.45f);
            }
            case EPICO -> sonar(SoundEvents.f_12496_, 1.15f, 0.8f);
            case RARO -> sonar(SoundEvents.f_144243_, 1.4f, 1.4f);
            default -> {}
        }
        actualizar();
    }

    // Corta el lote, vacía el búfer y limpia la profundidad para dibujar encima de todo.
    private static void arriba(GuiGraphics g) {
        Lote.cortar();
        g.m_280262_();
        // Without clearing the depth buffer, 3D items drawn earlier would hide the flat quads
        // drawn afterwards.
        com.mojang.blaze3d.systems.RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, net.minecraft.client.Minecraft.f_91002_);
    }

    @Override
    protected void dibujar(GuiGraphics g, int mx, int my, float pt) {
        long ahora = Util.m_137550_();
        // The reveal is detected while drawing, so it fires on the first frame after the spin
        // time.
        if (d.abriendo() && !revelado && ahora - inicio >= d.giro) revelar();

        Pintar.ventana(g, vx0, vy0, vx1, vy1);
        titulo(g, ahora);
        tira(g, ahora);
        cartel(g, ahora);
        tabla(g, mx, my, ahora);
    }

    // Lo que va por encima de los botones: el estallido, la vitrina y el aviso.
    @Override
    protected void encima(GuiGraphics g, int mx, int my, float pt) {
        long ahora = Util.m_137550_();
        estallido(g, ahora);
        vitrina(g, ahora);
        if (aviso == null) return;

        long pasado = ahora - avisoDesde;
        // After 3.8 s the notice is dropped.
        if (pasado > 3800) { aviso = null; return; }
        arriba(g);
        // Aviso que aparece y se desvanece solo.
        float a = Math.min(1f, pasado / 150f) * Math.min(1f, (3800 - pasado) / 400f);
        int w = Pintar.ancho(aviso) + 30;
        int x = (vx0 + vx1 - w) / 2;
        int y = vy0 + 36;
        Pintar.rect(g, x, y, x + w, y + 20, Pintar.alfa(Tema.NEGRO, a));
        Pintar.rect(g, x + 1, y + 1, x + w - 1, y + 19,
                Pintar.alfa(Pintar.mezclar(Tema.NEGRO, Tema.REDSTONE, 0.45f), a));
        Pintar.rect(g, x + 1, y + 1, x + 4, y + 19, Pintar.alfa(Tema.REDSTONE, a));
        if (a > 0.05f) Pintar.texto(g, aviso, x + 14, y + 6, Pintar.alfa(Tema.TEXTO, a));
    }

    // El nombre del cofre con un degradado animado que recorre las letras.
    private void titulo(GuiGraphics g, long ahora) {
        int y0 = vy0 + 3, y1 = vy0 + 27;
        Pintar.rect(g, vx0 + 3, y0, vx1 - 3, y1, Tema.TITULO);
        Pintar.degradado(g, vx0 + 3, y0, vx1 - 3, y1, Pintar.alfa(d.color, 0.16f), Pintar.alfa(d.color, 0.02f));
        Pintar.rect(g, vx0 + 3, y1, vx1 - 3, y1 + 1, Pintar.alfa(d.color, 0.7f));

        String nombre = d.adorno + " " + d.nombre.toUpperCase(java.util.Locale.ROOT) + " " + d.adorno;
        int x = vx0 + 32;
        int n = d.paleta.length;
        for (int i = 0; i < nombre.length(); i++) {
            String letra = String.valueOf(nombre.charAt(i));
            // The double % keeps the fraction positive, since Java's % keeps the sign. The palette
            // shifts one full cycle about every 1429 ms.
            double donde = (((i * 0.09 - ahora * 0.0007) % 1) + 1) % 1 * n;
            // The second colour index wraps with % n so the blend loops back to the first palette
            // colour.
            int desde = (int) donde % n;
            int c = Pintar.mezclar(d.paleta[desde], d.paleta[(desde + 1) % n], (float) (donde - Math.floor(donde)));
            Pintar.texto(g, "§l" + letra, x, y0 + 8, 0xFF000000 | c);
            // Widths are measured with §l so the bold letters don't overlap.
            x += Pintar.ancho("§l" + letra);
        }

        String llaves = d.llaves + " " + plural(d.llaves);
        int lx = vx1 - 32 - Pintar.ancho(llaves);
        Pintar.icono(g, com.belrebex.mod.cliente.interfaz.Icono.LLAVE, lx - 19, y0 + 4, 1);
        Pintar.texto(g, llaves, lx, y0 + 8, d.llaves > 0 ? Tema.TEXTO : Tema.APAGADO);
        // el cofre tiembla mientras gira
        float tiembla = d.abriendo() && !revelado ? net.minecraft.util.Mth.m_14031_(ahora * 0.07f) * 1.3f : 0f;
        // el cofre chiquito
        arriba(g);
        var pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(vx0 + 9 + tiembla, y0 + 4, 0);
        g.m_280480_(DatosVitrina.item(d.cofre), 0, 0);
        pose.m_85849_();
        g.m_280262_();
    }

    // Dónde está la tira en el tick de ahora. Sin abrir, la tira rueda lenta.
    private float desplazamiento(long ahora) {
        if (!d.abriendo()) {
            // Idle: 0.035 px per ms, wrapping after one pass over every prize. max(1) avoids a
            // modulo by zero.
            return (ahora * 0.035f) % Math.max(1, d.premios.size() * PASO);
        }
        // At the end, card GANA's centre sits desvio px left of the needle.
        float fin = GANA * PASO + desvio;
        float ini = 2f * PASO;
        float u = Mth.m_14036_((float) (ahora - inicio) / d.giro, 0, 1);
        // Quartic ease-out. Halfway through the time, u = 0.5 gives k = 0.9375, so most of the
        // distance is already covered.
        float k = 1 - (float) Math.pow(1 - u, 4); // frena suave al final
        return ini + (fin - ini) * k;
    }

    private void tira(GuiGraphics g, long ahora) {
        // El riel entero
        Pintar.hundido(g, sx0, sy0, sx1, sy1, -15856366);
        Pintar.degradado(g, sx0 + 1, sy0 + 1, sx1 - 1, sy1 - 1,
                Pintar.alfa(d.color, 0.04f), Pintar.alfa(d.color, 0.14f));
        if (d.premios.isEmpty()) return;

        int cx = (sx0 + sx1) / 2; // la aguja, centrada en la ventanita
        int cy0 = sy0 + 8, cy1 = sy1 - 8, cyM = (cy0 + cy1) / 2;
        boolean ab = d.abriendo();

        float off = desplazamiento(ahora);

        // El tic del trinquete: uno por cada carta que pasa bajo la aguja.
        if (ab && !revelado) {
            // The index of the card nearest the needle. Each change is one ratchet step.
            int bajo = Math.round(off / PASO);
            if (bajo != bajoMarca) {
                // The mark updates even when the sound is skipped, so a click lost to the 45 ms
                // gap is not replayed.
                bajoMarca = bajo;
                if (ahora - ultimoTic > 45) { // espaciados de verdad: no un buzz
                    ultimoTic = ahora;
                    float u = Mth.m_14036_((float) (ahora - inicio) / d.giro, 0, 1);
                    // Pitch falls from 1.5 to 1.0 as the spin slows.
                    sonar(SoundEvents.f_12215_.m_203334_(), 1.5f - 0.5f * u, 0.5f);
                }
            }
        }

        // The winner's highlight ramps in over 350 ms after the reveal.
        float rev = revelado ? Mth.m_14036_((ahora - reveladoEn) / 350f, 0, 1) : 0f;
        DatosCofres.Rareza rg = ab ? DatosCofres.Rareza.de(d.gano.pct()) : DatosCofres.Rareza.COMUN;
        float gx = cx - desvio; // dónde cae la aguja (lo usa también el estallido del corte)

        // 1) las cartas: el fondo ahora, los items en UNA sola remesa después (adentro del recorte)
        Pintar.recortar(g, sx0 + 2, sy0 + 2, sx1 - 2, sy1 - 2);
        // One extra card on each side so cards entering the window are already drawn.
        int primero = (int) Math.floor((off - (cx - sx0)) / PASO) - 1;
        int ultimo = (int) Math.ceil((off + (sx1 - cx)) / PASO) + 1;
        java.util.List<Object[]> items = new java.util.ArrayList<>();
        for (int i = primero; i <= ultimo; i++) {
            // While spinning only indices 0..55 exist; idle, carta wraps the index instead.
            if (ab && (i < 0 || i >= CARTAS)) continue; // el riel no da vueltas
            if (revelado && i == GANA) continue; // la ganadora se dibuja aparte, al revelar
            DatosCofres.Premio p = carta(i);
            // Card i is centred at cx + i·PASO − off.
            int x0 = Math.round(cx + i * PASO - off - CW / 2f);
            fondoCarta(g, p, x0, cy0, x0 + CW, cy1);
            items.add(new Object[]{p, x0 + CW / 2, cyM - 3});
        }
        // The item pass comes after every background so the items are drawn in one batch.
        Lote.cortar();
        for (Object[] it : items) dibujoPremio(g, (DatosCofres.Premio) it[0], (Integer) it[1], (Integer) it[2], 2);

        // 2) el corte: un velo sobre las demás cartas, rayos y la ganadora encima
        arriba(g);
        if (revelado) {
            Pintar.rect(g, sx0 + 2, sy0 + 2, sx1 - 2, sy1 - 2, Pintar.alfa(0xFF000000, 0.55f * rev));
            for (int r = 0; r < 14; r++) { // los rayos, rotando despacio
                float ang = ahora * 0.0005f + r * (float) Math.PI * 2 / 14;
                Pintar.linea(g, gx, cyM, gx + Mth.m_14089_(ang) * 160, cyM + Mth.m_14031_(ang) * 160,
                        5f, Pintar.alfa(Pintar.mezclar(rg.color, 0xFFFFFFFF, 0.3f), 0.12f * rev));
            }
            for (int r = 50; r > 10; r -= 8)
                Pintar.poligono(g, gx, cyM, r * (0.6f + 0.4f * rev), 24, 0f, Pintar.alfa(rg.color, 0.05f * rev));

            // la ficha ganadora nace grande y se acomoda
            float s = 1f + 0.14f * Valor.rebote(rev);
            var pose = g.m_280168_();
            pose.m_85836_();
            // Translate, scale, translate back: the scaling is centred on the winning card.
            pose.m_252880_(gx, cyM, 0);
            pose.m_85841_(s, s, 1);
            pose.m_252880_(-gx, -cyM, 0);
            int x0 = Math.round(gx - CW / 2f);
            float late = Valor.latido(900);
            Pintar.rect(g, x0 - 2, cy0 - 2, x0 + CW + 2, cy1 + 2,
                    Pintar.alfa(Pintar.mezclar(rg.color, 0xFFFFFFFF, 0.4f * late), rev));
            fondoCarta(g, d.gano, x0, cy0, x0 + CW, cy1);
            Lote.cortar();
            dibujoPremio(g, d.gano, Math.round(gx), cyM - 3, 2);
            pose.m_85849_();
            arriba(g);
        }

        // 3) las orillas que se desvanecen y la aguja, todo con la capa ya de arriba (así no las
        // tapan los items que se acaban de pintar)
        for (int k = 0; k < 14; k++) { // las orillas que se desvanecen a oscuro, rectitas
            // 14 strips of 3 px, each less opaque, from 0.85 down to about 0.06 at k = 13.
            float a = 0.85f * (1 - k / 14f);
            Pintar.rect(g, sx0 + 2 + k * 3, sy0 + 2, sx0 + 5 + k * 3, sy1 - 2, Pintar.alfa(-15856366, a));
            Pintar.rect(g, sx1 - 5 - k * 3, sy0 + 2, sx1 - 2 - k * 3, sy1 - 2, Pintar.alfa(-15856366, a));
        }
        // Clipping ends here so the needle's triangles can reach the strip border.
        Pintar.sinRecorte(g);
        if (ab) { // la aguja, fija en el centro
            // After the reveal the needle takes the rarity colour and fades to 0.35.
            int c = revelado ? rg.color : Tema.ORO;
            Pintar.rect(g, cx, sy0 + 2, cx + 1, sy1 - 2, Pintar.alfa(c, revelado ? 0.35f : 0.85f));
            Pintar.poligono(g, cx + 0.5f, sy0 + 3, 6f, 3, (float) (Math.PI / 2), c);
            Pintar.poligono(g, cx + 0.5f, sy1 - 3, 6f, 3, (float) (-Math.PI / 2), c);
        }
    }

    // Fondo de una carta, teñido por la rareza del premio.
    private static void fondoCarta(GuiGraphics g, DatosCofres.Premio p, int x0, int y0, int x1, int y1) {
        int c = DatosCofres.Rareza.de(p.pct()).color;
        Pintar.rect(g, x0, y0, x1, y1, Pintar.mezclar(Tema.NEGRO, c, 0.55f));
        Pintar.rect(g, x0 + 1, y0 + 1, x1 - 1, y1 - 1, Pintar.mezclar(Tema.HONDO, c, 0.12f));
        Pintar.degradado(g, x0 + 1, (y0 + y1) / 2, x1 - 1, y1 - 1, 0x00000000, Pintar.alfa(c, 0.32f)); // sombrita
        Pintar.rect(g, x0 + 1, y0 + 1, x1 - 1, y0 + 2, Pintar.alfa(0xFFFFFFFF, 0.08f)); // luz arriba
        Pintar.rect(g, x0 + 1, y1 - 4, x1 - 1, y1 - 1, c); // la banda del color que tocó
    }

    // Monedas, fragmentos, llaves y bloques se dibujan con su icono; el resto, con su item.
    private void dibujoPremio(GuiGraphics g, DatosCofres.Premio p, int cx, int cy, int escala) {
        com.belrebex.mod.cliente.interfaz.Icono i = switch (p.tipo()) {
            case "monedas" -> com.belrebex.mod.cliente.interfaz.Icono.MONEDA;
            case "fragmentos" -> com.belrebex.mod.cliente.interfaz.Icono.FRAGMENTO;
            case "llave" -> com.belrebex.mod.cliente.interfaz.Icono.LLAVE;
            case "bloques" -> com.belrebex.mod.cliente.interfaz.Icono.BLOQUES;
            default -> null;
        };
        if (i != null) {
            // Prizes already owned are drawn at 0.45 alpha.
            Pintar.icono(g, i, cx - i.ancho * escala / 2, cy - i.alto * escala / 2, escala,
                    1f, p.tuyo() ? 0.45f : 1f);
            return;
        }
        var pose = g.m_280168_();
        pose.m_85836_();
        // Items are 16 px, so shifting by 8·escala centres them on (cx, cy).
        pose.m_252880_(cx - 8 * escala, cy - 8 * escala, 0);
        pose.m_85841_(escala, escala, 1);
        g.m_280480_(pila(p), 0, 0);
        pose.m_85849_();
    }

    // El cartel: chico en el giro, GRANDE el nombre cuando cae.
    private void cartel(GuiGraphics g, long ahora) {
        int cx = (vx0 + vx1) / 2;
        if (!d.abriendo()) {
            String s = d.llaves > 0
                    ? "§7Tienes §f" + d.llaves + "§7 " + plural(d.llaves) + ". Cada una abre este cofre una vez."
                    : "§cNo tienes ninguna " + d.llave + ".";
            Pintar.centrado(g, s, cx, by0 + 6, Tema.SUAVE);
            Pintar.centrado(g, "Las llaves se compran con fragmentos de Ohm en §b"
                    + d.tienda + "§7 (y salen en los kits)", cx, by0 + 20, Tema.APAGADO);
            return;
        }
        if (!revelado) {
            // Cycles 0..3 dots, one step every 300 ms.
            int puntos = (int) ((ahora / 300) % 4);
            Pintar.centrado(g, "§lAbriendo el " + d.nombre + ".".repeat(puntos), cx, by0 + 8,
                    Pintar.mezclar(Tema.SUAVE, d.color, 0.4f));
            Pintar.centrado(g, "Espacio o un clic en la tira para saltar · el premio ya es tuyo",
                    cx, by0 + 21, Tema.APAGADO);
            return;
        }
        DatosCofres.Rareza r = DatosCofres.Rareza.de(d.gano.pct());
        float a = Mth.m_14036_((ahora - reveladoEn) / 300f, 0, 1);
        String etiqueta = r == DatosCofres.Rareza.LEGENDARIO ? "✦ LEGENDARIO ✦" : r.nombre.toUpperCase(java.util.Locale.ROOT);
        var pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(0, (1 - Valor.suave(a)) * 6, 0);
        // Alpha never drops below 0.06.
        Pintar.centrado(g, "§l" + etiqueta, cx, by0, Pintar.alfa(r.color, Math.max(0.06f, a)));
        String t = "§l" + d.gano.titulo();
        int ancho = Pintar.ancho(t);
        // At 2x the text is 2·ancho wide, so cx − ancho centres it. Otherwise it falls back to
        // normal size.
        if (ancho * 2 <= sx1 - sx0 - 20) {
            Pintar.grande(g, t, cx - ancho, by0 + 12, 2,
                    Pintar.alfa(Tema.TEXTO, Math.max(0.06f, a)),
                    Pintar.alfa(Pintar.mezclar(Tema.NEGRO, r.color, 0.5f), Math.max(0.06f, a)));
        } else {
            Pintar.centrado(g, t, cx, by0 + 16, Pintar.alfa(Tema.TEXTO, Math.max(0.06f, a)));
        }
        pose.m_85849_();
    }

    private static String porciento(double p) {
        // 10 and above is rounded to a whole number; below that, one decimal, e.g. 3.14 gives
        // "3.1%".
        return p >= 10 ? Math.round(p) + "%" : String.format(java.util.Locale.ROOT, "%.1f%%", p);
    }

    // Las probabilidades, en columnas: el iconito del premio delante de cada fila, la barrita de
    // rareza al canto y, encima, el globo del mouse.
    private void tabla(GuiGraphics g, int mx, int my, long ahora) {
        Pintar.texto(g, "PUEDE SALIR", sx0 + 2, ty0, Tema.APAGADO);
        Pintar.derecha(g, "probabilidad", sx1 - 2, ty0, Pintar.alfa(Tema.APAGADO, 0.7f));
        int n = d.premios.size();
        int cols = (sx1 - sx0) >= 520 ? 3 : 2;
        int filas = (n + cols - 1) / cols;
        // Rows are 14..20 px. max(1, …) guards the division when there are no prizes.
        int alto = Math.max(14, Math.min(20, (ty1 - ty0 - 12) / Math.max(1, filas)));
        // Example: 560 px in 3 columns with 4 px gaps gives 184 px per column.
        int w = (sx1 - sx0 - (cols - 1) * 4) / cols;

        java.util.List<int[]> conItem = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) {
            DatosCofres.Premio p = d.premios.get(i);
            DatosCofres.Rareza r = DatosCofres.Rareza.de(p.pct());
            int x0 = sx0 + (i % cols) * (w + 4);
            int y0 = ty0 + 12 + (i / cols) * alto;
            int x1 = x0 + w;
            int y1 = y0 + alto - 2;
            boolean salio = revelado && i == d.ganoFila;
            boolean encima = mx >= x0 && mx < x1 && my >= y0 && my < y1;

            float late = Valor.latido(900);
            int borde = salio ? Pintar.mezclar(r.color, 0xFFFFFFFF, 0.4f * late)
                    : encima ? Pintar.mezclar(Tema.NEGRO, r.color, 0.6f) : Tema.NEGRO;
            Pintar.bisel(g, x0, y0, x1, y1,
                    Pintar.mezclar(Tema.PANEL, r.color, salio ? 0.3f : encima ? 0.12f : 0.04f),
                    Tema.PANEL_LUZ, Tema.PANEL_SOMBRA, borde);
            Pintar.rect(g, x0 + 1, y0 + 1, x0 + 3, y1 - 1, r.color);

            String pct = porciento(p.pct());
            int tx = x0 + 22;
            int ty = y0 + (y1 - y0 - 8) / 2;
            Pintar.texto(g, recortar(p.titulo().replace(" para el arma de rango", ""),
                    x1 - tx - Pintar.ancho(pct) - 10), tx, ty,
                    p.tuyo() ? Tema.APAGADO : salio ? Tema.TEXTO : Tema.SUAVE, false);
            Pintar.derecha(g, pct, x1 - 4, ty, r.color);
            conItem.add(new int[]{i, x0 + 12, y0 + (y1 - y0) / 2});

            if (encima) {
                var gl = Globo.de("premio" + i)
                        .titulo(p.titulo(), r.color);
                gl.linea(r.nombre + " · " + pct + " de las veces", Tema.SUAVE);
                if (p.tuyo()) gl.linea("Ya lo tienes todo: si sale, son AmayaCoins.", Tema.APAGADO);
                else if (p.tipo().equals("aspecto")) gl.linea("Un aspecto para tu arma de rango (se pone en /arsenal).", Tema.APAGADO);
                else if (p.tipo().equals("articulo")) gl.linea("Si ya tienes todos los de este premio, sale en AmayaCoins.", Tema.APAGADO);
                if (p.anuncio()) gl.linea("Si te sale, se anuncia a todo el server.", Tema.ORO);
                Globo.mostrar(gl);
            }
        }

        // Los iconitos al final, en una sola remesa.
        Lote.cortar();
        var pose = g.m_280168_();
        for (int[] c : conItem) {
            DatosCofres.Premio p = d.premios.get(c[0]);
            pose.m_85836_();
            pose.m_252880_(c[1], c[2], 0);
            pose.m_85841_(0.75f, 0.75f, 1);
            dibujoPremio(g, p, 0, 0, 1);
            pose.m_85849_();
        }
        arriba(g);
    }

    // Recorta el texto al ancho dado, con "…" al final.
    private static String recortar(String s, int ancho) {
        // A width of zero or less gives an empty string. If nothing fits, only "…" is returned.
        if (ancho <= 0) return "";
        if (Pintar.ancho(s) <= ancho) return s;
        String r = s;
        while (!r.isEmpty() && Pintar.ancho(r + "…") > ancho) r = r.substring(0, r.length() - 1);
        return r.stripTrailing() + "…";
    }

    // El estallido al revelar: onda que se abre, destellos despedidos y un flash breve; dura 1.6 s.
    private void estallido(GuiGraphics g, long ahora) {
        if (!revelado) return;
        long t = ahora - reveladoEn;
        if (t > 1600) return;
        arriba(g); // por encima de la tabla y el cartel
        float f = t / 1600f;
        DatosCofres.Rareza r = DatosCofres.Rareza.de(d.gano.pct());
        float cx = (sx0 + sx1) / 2f - desvio;
        float cy = (sy0 + sy1) / 2f;

        int cuantas = switch (r) {
            case LEGENDARIO -> 90;
            case EPICO -> 64;
            case RARO -> 44;
            default -> 28;
        };
        // The first ring reaches full size at f = 1/2.2, about 727 ms.
        Pintar.poligonoHueco(g, cx, cy, Valor.suave(Math.min(1, f * 2.2f)) * 130f, 32, 2f,
                Pintar.alfa(r.color, (1 - f) * 0.9f));
        // Relies on the Rareza order: EPICO and the constants after it get a second white ring.
        if (r.ordinal() >= DatosCofres.Rareza.EPICO.ordinal())
            Pintar.poligonoHueco(g, cx, cy, Valor.suave(Math.min(1, f * 1.4f)) * 200f, 40, 1.5f,
                    Pintar.alfa(0xFFFFFFFF, (1 - f) * 0.6f));
        if (t < 200) // el flash
            Pintar.poligono(g, cx, cy, 34f + t * 0.25f, 24, 0f, Pintar.alfa(0xFFFFFFFF, 0.4f * (1 - t / 200f)));
        for (int i = 0; i < cuantas; i++) { // destellos despedidos (cuadrito con caída, pura fase)
            // 2.399 rad is about 137.5°, so consecutive sparks never line up.
            float ang = i * 2.399f; // ángulo áureo: se reparten solos
            // Speeds run from 70 to 159. The 70·f² term adds a fall.
            float vel = 70 + (i * 37) % 90;
            float px = cx + Mth.m_14089_(ang) * vel * f;
            float py = cy + Mth.m_14031_(ang) * vel * f + 70f * f * f;
            int col = (i % 3 == 0) ? 0xFFFFFFFF : (i % 3 == 1) ? r.color : Tema.ORO;
            int lado = (i % 4 == 0) ? 3 : 2;
            Pintar.rect(g, Math.round(px), Math.round(py), Math.round(px) + lado, Math.round(py) + lado,
                    Pintar.alfa(col, 1 - f));
        }
        Lote.cortar();
    }

    // La vitrina de aspectos: panel del color de la rareza, el arma en 3D que flota y gira
    // despacio, chispitas que suben y el nombre del aspecto.
    private void vitrina(GuiGraphics g, long ahora) {
        if (!revelado || !d.gano.tipo().equals("aspecto") || d.gano.arma().isEmpty()) return;
        // Starts 1100 ms after the reveal, fades in over 400 ms and slides up 10 px.
        long t = ahora - reveladoEn - 1100; // aparece poco después del estallido
        if (t < 0) return;
        float a = Valor.suave(Math.min(1, t / 400f));
        arriba(g); // por encima de la tabla y el cartel

        DatosCofres.Rareza r = DatosCofres.Rareza.de(d.gano.pct());
        int y0 = Math.round(sy0 + (1 - a) * 10);
        int y1 = y0 + (sy1 - sy0);
        // el panel
        Pintar.rect(g, sx0, y0, sx1, y1, Pintar.alfa(-15856366, a));
        Pintar.degradado(g, sx0 + 1, y0 + 1, sx1 - 1, y1 - 1,
                Pintar.alfa(r.color, 0.30f * a), Pintar.alfa(r.color, 0.06f * a));
        Pintar.rect(g, sx0, y0, sx1, y0 + 1, Pintar.alfa(r.color, a));
        Pintar.rect(g, sx0, y1 - 1, sx1, y1, Pintar.alfa(r.color, a));
        int ex = sx0 + 70, ey = (y0 + y1) / 2;
        Pintar.recortar(g, sx0 + 1, y0 + 1, sx1 - 1, y1 - 1); // rayos + items cortados al panel
        for (int k = 0; k < 12; k++) { // el rayito del color del arma, dando vueltas
            float ang = ahora * 0.0006f + k * (float) Math.PI * 2 / 12;
            Pintar.linea(g, ex, ey, ex + Mth.m_14089_(ang) * 120, ey + Mth.m_14031_(ang) * 120,
                    4f, Pintar.alfa(Pintar.mezclar(r.color, 0xFFFFFFFF, 0.3f), 0.10f * a));
        }
        for (int s = 0; s < 16; s++) { // chispitas que suben y no se acaban
            int periodo = 1700 + s * 137;
            // Each spark has its own period and offset, so they don't rise together. The sin(u·π)
            // alpha is zero at both ends.
            float u = (float) ((ahora + s * 311L) % periodo) / periodo;
            // sin(s·12.9898) mapped to 0..1 spreads the sparks across the panel.
            float px = sx0 + 10 + (Mth.m_14031_(s * 12.9898f) * 0.5f + 0.5f) * (sx1 - sx0 - 20);
            float py = y1 - 4 - u * (y1 - y0 - 8);
            Pintar.rect(g, Math.round(px), Math.round(py), Math.round(px) + 1, Math.round(py) + 1,
                    Pintar.alfa((s % 2 == 0) ? r.color : 0xFFFFFFFF, Mth.m_14031_(u * (float) Math.PI) * 0.8f * a));
        }
        Pintar.sinRecorte(g);

        String nombre = d.gano.titulo().replace(" para tu arma de rango", "").replace("Aspecto ", "");
        int tx = sx0 + 140;
        Pintar.texto(g, "§l¡NUEVO ASPECTO PARA TU ARMA DE RANGO!", tx, y0 + 14,
                Pintar.alfa(r.color, Math.max(0.06f, a)));
        // El nombre grande a 3x; si no cabe en el panel, a 2x.
        String grande = "§l" + nombre;
        if (Pintar.ancho(grande) * 3 <= sx1 - tx - 10) {
            Pintar.grande(g, grande, tx, y0 + 28, 3, Pintar.alfa(Tema.TEXTO, Math.max(0.06f, a)),
                    Pintar.alfa(Pintar.mezclar(Tema.NEGRO, r.color, 0.5f), Math.max(0.06f, a)));
        } else {
            Pintar.grande(g, grande, tx, y0 + 30, 2, Pintar.alfa(Tema.TEXTO, Math.max(0.06f, a)), Tema.NEGRO);
        }
        Pintar.texto(g, "Ya es tuyo: póntelo en el arsenal (aspecto y efecto).", tx, y1 - 18,
                Pintar.alfa(Tema.SUAVE, Math.max(0.06f, a)), false);
        Lote.cortar();

        // El arma en 3D, girando y flotando despacio.
        net.minecraft.world.item.ItemStack espada = pila(d.gano);
        Minecraft mc = Minecraft.m_91087_();
        float tam = (y1 - y0) * 0.56f * a;
        // Skips the 3D pass while the panel is still nearly invisible.
        if (tam > 2f) {
            Pintar.recortar(g, sx0 + 1, y0 + 1, sx1 - 1, y1 - 1);
            com.belrebex.mod.cliente.interfaz.Vitrina3D.dibujar(g, ex, ey + tam * 0.62f, tam,
                    Mth.m_14031_(ahora * 0.0016f) * 32f, -8f, (ps, buffers) -> {
                ps.m_85836_();
                ps.m_252880_(0, 0.55f + Mth.m_14031_(ahora * 0.003f) * 0.04f, 0);
                ps.m_252781_(Axis.f_252403_.m_252977_(-45));
                // 15728880 is the packed full-bright light value, so the item ignores world
                // lighting.
                mc.m_91291_().m_269128_(espada, ItemDisplayContext.FIXED, 15728880,
                        OverlayTexture.f_118083_, ps, buffers, mc.f_91073_, 0);
                ps.m_85849_();
            });
            Pintar.sinRecorte(g);
        }
        arriba(g);
    }

    // Atajos para pruebas.
    void pruebaSaltar() { saltar(); }
    void pruebaAbrir() { abrirUna(); }
}
