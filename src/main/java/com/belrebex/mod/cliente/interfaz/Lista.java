package com.belrebex.mod.cliente.interfaz;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/**
 * Una lista que se desliza en un eje: el contenido se pinta corrido y
 * recortado, con los bordes desvanecidos y un riel cuando sobra contenido.
 * El contenido lo pinta quien la usa, en coordenadas-contenido.
 */
public abstract class Lista extends AbstractWidget {

    protected final boolean horizontal;
    // px por paso de rueda
    protected int paso = 36;
    // color del fondo, para desvanecer los bordes
    protected int fondo = 0xFF26252C;
    private final Valor corrimiento = new Valor(0f, 18f); // se anima al moverse

    private boolean arrastra, arrastraRiel, movio;
    private double apreto;   // el eje donde se apreto (x si horizontal, y si no)
    /**
     * The scroll target at press time. Drag offsets are measured from it.
     */
    private float desde;

    protected Lista(int x, int y, int ancho, int alto, boolean horizontal) {
        super(x, y, ancho, alto, Component.m_237119_());
        this.horizontal = horizontal;
    }

    /** El largo total del contenido en px. */
    protected abstract int largo();

    /**
     * El contenido, ya recortado en la vista y corrido; las coordenadas-mouse
     * llegan en contenido. Con el mouse fuera llegan -99999.
     */
    protected abstract void contenido(GuiGraphics g, int mx, int my, float tiempo);

    /** Un clic sin arrastre sobre el contenido, en coordenadas-contenido. Por defecto: nada. */
    protected void clic(double x, double y, int boton) {
    }

    /** Para pintar sobre la pista del riel. Por defecto: nada. */
    protected void riel(GuiGraphics g, int x0, int y0, int x1, int y1) {
    }

    public int vista() {
        return horizontal ? f_93618_ : f_93619_;
    }

    /** La tira de adentro. Con scroll deja 7px del otro lado para el riel. */
    protected int grueso() {
        // The rail is 5 px wide, so this leaves a 2 px gap. It only applies when there is
        // something to scroll.
        return (horizontal ? f_93619_ : f_93618_) - (maximo() > 0 ? 7 : 0);
    }

    public int maximo() {
        // For example, largo 500 with vista 200 gives 300. Content that fits gives 0, which
        // disables the wheel, the rail and the fades.
        return Math.max(0, largo() - vista());
    }

    public float corrido() {
        return corrimiento.visto();
    }

    /**
     * Mueve a px, recortado a 0..maximo. animar=false lo acomoda de una.
     */
    public void irA(float px, boolean animar) {
        // The clamp uses the current maximo(). If content grows afterwards, the scroll is not
        // re-clamped.
        float m = Math.max(0, Math.min(maximo(), px));
        if (animar)
            corrimiento.ir(m);
        else
            corrimiento.poner(m);
    }

    /** Deja px en el medio de la vista. */
    public void centrarEn(float px, boolean animar) {
        // For example, px 400 with vista 200 goes to 300, clamped like any irA.
        irA(px - vista() / 2f, animar);
    }

    /** Suelta cualquier arrastre en curso. */
    public void soltar() {
        arrastra = arrastraRiel = false;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mx, int my, float tiempo) {
        int max = maximo();
        // por si el contenido se achico
        if (corrimiento.meta() > max)
            corrimiento.ir(max);
        // The animated value can still be past the ends while it heads back, so the translation is
        // clamped.
        float c = Math.max(0, Math.min(max, corrimiento.ahora()));

        int x0 = m_252754_(), y0 = m_252907_();
        int x1 = horizontal ? x0 + f_93618_ : x0 + grueso();
        int y1 = horizontal ? y0 + grueso() : y0 + f_93619_;
        // x1 and y1 exclude the rail strip, so the mouse over the rail reports -99999 to the
        // content.
        boolean adentro = mx >= x0 && mx < x1 && my >= y0 && my < y1;
        // For example, mx 130, x0 100 and c 50 give content x 80.
        int cx = adentro ? Math.round(mx - x0 + (horizontal ? c : 0)) : -99999;
        int cy = adentro ? Math.round(my - y0 + (horizontal ? 0 : c)) : -99999;

        // The clip and push must be undone in reverse order, so nothing drawn by contenido leaks
        // outside.
        Pintar.recortar(g, x0, y0, x1, y1);
        PoseStack p = g.m_280168_();
        p.m_85836_();
        p.m_252880_(x0 - (horizontal ? c : 0), y0 - (horizontal ? 0 : c), 0f);
        contenido(g, cx, cy, tiempo);
        p.m_85849_();
        Pintar.sinRecorte(g);

        // los bordes se desvanecen del lado donde hay mas; el riel solo si hay scroll
        if (c > 0.5f)
            desvanecer(g, x0, y0, x1, y1, true);
        if (c < max - 0.5f)
            desvanecer(g, x0, y0, x1, y1, false);
        if (max > 0)
            dibujarRiel(g, mx, my, c, max);
    }

    // Un gradiente del color de fondo sobre el borde, en franjas de 2px
    private void desvanecer(GuiGraphics g, int x0, int y0, int x1, int y1, boolean alPrincipio) {
        int largo = 14;
        // Seven 2 px strips over 14 px. The factor goes from 0.85 at the edge down to about 0.12
        // at i=12.
        for (int i = 0; i < largo; i += 2) {
            int col = Pintar.alfa(fondo, 0.85f * (1f - (float) i / largo));
            if (horizontal) {
                int x = alPrincipio ? x0 + i : x1 - i - 2;
                Pintar.rect(g, x, y0, x + 2, y1, col);
            } else {
                int y = alPrincipio ? y0 + i : y1 - i - 2;
                Pintar.rect(g, x0, y, x1, y + 2, col);
            }
        }
    }

    // El riel: la pista hundida y la manija, resaltada al pasar o arrastrar.
    private void dibujarRiel(GuiGraphics g, int mx, int my, float c, int max) {
        int[] r = rectRiel();
        Pintar.hundido(g, r[0], r[1], r[2], r[3], 0xFF111014);
        riel(g, r[0], r[1], r[2], r[3]);
        int[] t = rectManija(c, max);
        boolean encima = mx >= r[0] && mx < r[2] && my >= r[1] && my < r[3];
        int color = arrastraRiel || encima ? 0xFFE3AC44 : 0xFF6A6873;
        int luz = arrastraRiel || encima ? 0xFFFFE3A3 : 0xFF8C8A96;
        Pintar.rect(g, t[0], t[1], t[2], t[3], color);
        if (horizontal)
            Pintar.rect(g, t[0], t[1], t[2], t[1] + 1, luz);
        else
            Pintar.rect(g, t[0], t[1], t[0] + 1, t[3], luz);
    }

    // (x0,y0,x1,y1) del riel, pegado abajo o a la derecha.
    private int[] rectRiel() {
        if (horizontal)
            return new int[]{m_252754_(), m_252907_() + f_93619_ - 5, m_252754_() + f_93618_, m_252907_() + f_93619_};
        return new int[]{m_252754_() + f_93618_ - 5, m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_};
    }

    private int[] rectManija(float c, int max) {
        int[] r = rectRiel();
        int largoRiel = (horizontal ? r[2] - r[0] : r[3] - r[1]) - 2;
        // The handle length follows the vista/largo ratio, with a 14 px minimum. For example, rail
        // 198, vista 200 and largo 800 give 50.
        int manija = Math.max(14, Math.round((float) (largoRiel * vista()) / largo()));
        // For example, travel 148 at c 300 of max 600 gives 74.
        int desde = Math.round((largoRiel - manija) * (max == 0 ? 0 : c / max));
        if (horizontal)
            return new int[]{r[0] + 1 + desde, r[1] + 1, r[0] + 1 + desde + manija, r[3] - 1};
        return new int[]{r[0] + 1, r[1] + 1 + desde, r[2] - 1, r[1] + 1 + desde + manija};
    }

    private double eje(double mx, double my) {
        return horizontal ? mx : my;
    }

    // ¿cae en la pista? (con 1px de margen).
    private boolean enRiel(double mx, double my) {
        if (maximo() == 0)
            return false;
        int[] r = rectRiel();
        return mx >= r[0] - 1 && mx < r[2] + 1 && my >= r[1] - 1 && my < r[3] + 1;
    }

    // Lleva la manija al punto del mouse en la pista.
    private void rielA(double mx, double my) {
        int[] r = rectRiel();
        int max = maximo();
        int largoRiel = (horizontal ? r[2] - r[0] : r[3] - r[1]) - 2;
        int manija = Math.max(14, Math.round((float) (largoRiel * vista()) / largo()));
        // This centres the handle on the mouse. For example, a 198 rail with a 50 handle and the
        // mouse at 100 gives (100-1-25)/148 = 0.5. The max(1, …) avoids dividing by zero when the
        // handle fills the rail.
        double p = (eje(mx, my) - (horizontal ? r[0] : r[1]) - 1 - manija / 2.0) / Math.max(1, largoRiel - manija);
        irA((float) (Math.max(0, Math.min(1, p)) * max), false);
    }

    @Override
    public boolean m_6375_(double mx, double my, int boton) {
        // Only a left press on an active, visible widget is taken.
        if (!f_93623_ || !f_93624_ || !m_5953_(mx, my) || boton != 0)
            return false;
        if (enRiel(mx, my)) {
            // Click en la pista: la manija salta al mouse y queda agarrada.
            arrastraRiel = true;
            rielA(mx, my);
        } else {
            arrastra = true;
            movio = false;
            apreto = eje(mx, my);
            // Using the target rather than the shown value lets a drag pick up mid-animation
            // without a jump.
            desde = corrimiento.meta();
        }
        return true;
    }

    @Override
    public boolean m_7979_(double mx, double my, int boton, double dx, double dy) {
        if (arrastraRiel) {
            rielA(mx, my); // la manija sigue al mouse hasta soltar
            return true;
        }
        if (!arrastra)
            return false;
        double d = eje(mx, my) - apreto;
        // A 3 px dead zone lets a jittery press still count as a click. Once exceeded, movio stays
        // set until release.
        if (Math.abs(d) > 3)
            movio = true;
        if (movio)
            irA((float) (desde - d), false);
        return true;
    }

    @Override
    public boolean m_6348_(double mx, double my, int boton) {
        // Read before soltar() clears arrastra. Rail drags and moved drags never click.
        boolean picado = arrastra && !movio;
        soltar();
        if (!picado || !m_5953_(mx, my))
            return false;
        float c = corrimiento.visto();
        clic(mx - m_252754_() + (horizontal ? c : 0), my - m_252907_() + (horizontal ? 0 : c), boton);
        return true;
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (maximo() == 0)
            return false; // sin nada que correr, la rueda pasa de largo
        // Working from the target lets quick wheel notches add up. Positive delta scrolls toward
        // the start.
        irA(corrimiento.meta() - (float) delta * paso, true);
        return true;
    }

    @Override
    protected void m_168797_(NarrationElementOutput n) {
    }

    @Override
    public void m_7435_(SoundManager s) {
    }
}
