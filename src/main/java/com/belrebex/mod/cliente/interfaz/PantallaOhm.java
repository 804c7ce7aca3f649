package com.belrebex.mod.cliente.interfaz;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * Base de las pantallas del mod: ajuste de escala, fondo difuminado, aparición y cierre
 * animados, sonido al abrir y bloqueo del ratón mientras no está lista.
 */
public abstract class PantallaOhm extends Screen
{
    /**
     * Minimum screen size in scaled units. At a 1920x1080 window and scale 4 that is 480x270,
     * which is too small, so the scale drops to 3 (640x360).
     */
    private static final int ANCHO_MIN = 600;
    private static final int ALTO_MIN = 330;

    /** Lo que tarda en abrirse y en cerrarse, en nanosegundos. Nunca en fotogramas. */
    private static final float ABRIR_NS = 340_000_000f;
    private static final float CERRAR_NS = 150_000_000f;

    /** Si no es nulo, fija el progreso de la animación. */
    public static Float congelar;
    /** Si no es nulo, sustituye la posición del ratón al pintar. */
    public static int[] ratonFalso;
    /** Si es cierto, no se crea el fondo difuminado. */
    public static boolean sinDifuminar;

    /** Tiempo acumulado de pintado, en nanosegundos, y número de cuadros medidos. */
    public static long medidoNs;
    public static int medidos;

    private long abierto;
    private long cerrandoDesde = -1;
    private Fondo fondo;
    private boolean primera = true;
    /**
     * -1 means the scale was never changed. Removal restores it only when it is above 0.
     */
    private double escalaDeAntes = -1;

    /** Límites del cuadro que se anima al abrir y al cerrar. */
    protected int vx0, vy0, vx1, vy1;

    protected PantallaOhm(Component titulo)
    {
        super(titulo);
    }

    /** Baja la escala hasta que quepa el tamaño mínimo, sin pasar de 1. */
    private void escalar()
    {
        Minecraft mc = Minecraft.m_91087_();
        Window win = mc.m_91268_();
        this.escalaDeAntes = win.m_85385_(mc.f_91066_.m_231928_().m_231551_(), mc.m_91390_());
        int escala = (int) this.escalaDeAntes;

        // Never goes below 1. At scale 1 the screen is kept even if the window is still smaller
        // than the minimum.
        while (escala > 1 && (win.m_85441_() / escala < ANCHO_MIN || win.m_85442_() / escala < ALTO_MIN))
        {
            escala--;
        }
        if (escala != win.m_85449_())
        {
            win.m_85378_(escala);
        }
        // Ancho y alto según la escala resultante.
        this.f_96543_ = win.m_85445_();
        this.f_96544_ = win.m_85446_();
    }

    @Override
    public void m_7861_()
    {
        // Puts back the scale from before this screen, so the lowered scale does not carry over to
        // the next screen.
        if (this.escalaDeAntes > 0)
        {
            Minecraft.m_91087_().m_91268_().m_85378_(this.escalaDeAntes);
        }
        if (this.fondo != null)
        {
            this.fondo.close();
            // Nulled after closing so a second removal does not close it again.
            this.fondo = null;
        }
        super.m_7861_();
    }

    @Override
    protected void m_7856_()
    {
        escalar();

        // Fondo y sonido de apertura solo la primera vez; armar en cada init.
        if (this.primera)
        {
            this.primera = false;
            // Left at 0 here. The first painted frame sets the real start, so the opening counts
            // from what is seen and not from init.
            this.abierto = 0;
            this.fondo = sinDifuminar ? null : Fondo.crear();
            Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(SoundEvents.f_144243_, 1.5F, 0.8F));
        }
        armar();
    }

    /** Coloca los elementos de la pantalla. */
    protected abstract void armar();

    @Override
    public void m_7379_()
    {
        // No cierra de golpe: marca el inicio del cierre animado.
        if (this.cerrandoDesde < 0)
        {
            // Only the first request sets the time, so repeated closes do not restart the
            // animation.
            this.cerrandoDesde = Util.m_137569_();
        }
    }

    /** De 0 a 1 lo que lleva abierta, clavado al reloj del equipo y no a los fotogramas. */
    protected float progreso()
    {
        if (congelar != null)
        {
            return congelar;
        }
        long ahora = Util.m_137569_();
        // Before the first frame this is 0. 170 ms after it, t = 0.5.
        float t = this.abierto == 0 ? 0 : Math.min(1, (ahora - this.abierto) / ABRIR_NS);
        if (this.cerrandoDesde >= 0)
        {
            // Takes the lower value, so a close during the opening never jumps forward. 75 ms into
            // the close, t is at most 0.5. At 150 ms it reaches 0.
            t = Math.min(t, 1 - (ahora - this.cerrandoDesde) / CERRAR_NS);
        }
        return t;
    }

    /** ¿Se ve ya del todo y no se está cerrando? Hasta entonces nada del cuadro recibe nada. */
    protected boolean lista()
    {
        return progreso() >= 1 && this.cerrandoDesde < 0;
    }

    @Override
    public boolean m_7043_()
    {
        // No pausa el juego.
        return false;
    }

    /** Aquí se pinta el cuadro nada más, encogido y centrado. El fondo lo pone la base. */
    protected abstract void dibujar(GuiGraphics g, int mx, int my, float partial);

    /** Lo que se pinta encima del cuadro y de los widgets. */
    protected void encima(GuiGraphics g, int mx, int my, float partial)
    {
    }

    /**
     * Final: subclasses paint through dibujar and encima. The timing wraps the whole frame,
     * including the flush.
     */
    @Override
    public final void m_88315_(GuiGraphics g, int mx, int my, float partial)
    {
        long inicio = Util.m_137569_();
        pintar(g, mx, my, partial);
        // Vacía lo pendiente para que entre en la medida.
        g.m_280262_();
        medidoNs += Util.m_137569_() - inicio;
        medidos++;
    }

    private void pintar(GuiGraphics g, int mx, int my, float partial)
    {
        if (ratonFalso != null)
        {
            mx = ratonFalso[0];
            my = ratonFalso[1];
        }
        if (this.abierto == 0)
        {
            this.abierto = Util.m_137569_();
        }
        float t = progreso();

        // Cierre terminado: se quita la pantalla y no se pinta.
        if (this.cerrandoDesde >= 0 && t <= 0)
        {
            Minecraft.m_91087_().m_91152_(null);
            return;
        }

        if (this.fondo != null)
        {
            this.fondo.dibujar();
        }

        Globo.empezarCuadro();
        Lote.empezar();
        try
        {
            pintarJunto(g, mx, my, partial, t);
        }
        finally
        {
            // Runs even if painting throws, so every Lote.empezar is matched.
            Lote.terminar();
        }
    }

    private void pintarJunto(GuiGraphics g, int mx, int my, float partial, float t)
    {
        // The backdrop veil runs 1.4 times faster and is full by t ≈ 0.71.
        float a = Valor.suave(Math.min(1, t * 1.4f));
        // Con fondo difuminado el velo es más transparente.
        int velo = this.fondo != null ? 0x900B0A0F : 0xD00B0A0F;
        Pintar.rect(g, 0, 0, this.f_96543_, this.f_96544_, Pintar.alfa(velo, a));
        Pintar.degradado(g, 0, 0, this.f_96543_, 50, Pintar.alfa(0x70000000, a), 0);
        Pintar.degradado(g, 0, this.f_96544_ - 50, this.f_96543_, this.f_96544_, 0, Pintar.alfa(0x70000000, a));

        PoseStack pila = g.m_280168_();
        pila.m_85836_();
        // Encoge un poco y sube a su sitio desde abajo.
        float s = 0.86f + 0.14f * Valor.rebote(t);
        float cx = (this.vx0 + this.vx1) / 2f;
        float cy = (this.vy0 + this.vy1) / 2f;
        // Move to the centre, scale, then move back: the box scales around its own centre.
        // Reordering these moves the box.
        pila.m_252880_(cx, cy + (1 - Valor.suave(t)) * 10, 0);
        pila.m_85841_(s, s, 1);
        pila.m_252880_(-cx, -cy, 0);

        // Hasta que esté lista, el ratón queda fuera de alcance.
        boolean tocar = lista();
        // -9999 keeps the pointer off every element, so nothing shows hover until the screen is
        // ready.
        int mxv = tocar ? mx : -9999;
        int myv = tocar ? my : -9999;
        dibujar(g, mxv, myv, partial);
        Lote.cortar();

        // Los widgets de la pantalla.
        super.m_88315_(g, mxv, myv, partial);
        Lote.cortar();

        encima(g, mxv, myv, partial);
        Lote.cortar();

        // Mientras se anima, un velo sobre el cuadro que se va aclarando.
        if (t < 1)
        {
            Pintar.rect(g, this.vx0, this.vy0, this.vx1, this.vy1, Pintar.alfa(0xFF1C1B21, 1 - Valor.suave(t)));
        }
        // Matches the push above. The tooltip is drawn after this, so it is not scaled.
        pila.m_85849_();

        if (tocar)
        {
            // El globo por encima de todo y de lo que haya metido cada pantalla.
            Lote.cortar();
            // Uses the real pointer, not the hidden one.
            Globo.dibujar(g, mx, my, this.f_96543_, this.f_96544_);
        }
    }

    /**
     * Left empty so the default screen background is not painted over the base's own background.
     */
    @Override
    public void m_280273_(GuiGraphics g)
    {
        // El fondo ya lo pinta la base, detrás de todo: no tocarlo.
    }

    @Override
    public boolean m_6375_(double mx, double my, int boton)
    {
        if (!lista())
        {
            // Returns true to swallow clicks during the animation.
            return true;
        }
        return super.m_6375_(mx, my, boton);
    }

    @Override
    public boolean m_6348_(double mx, double my, int boton)
    {
        // Suelta la lista con foco si el botón se suelta fuera de ella.
        GuiEventListener foco = m_7222_();
        if (foco instanceof Lista lista && !lista.m_5953_(mx, my))
        {
            lista.soltar();
        }
        return super.m_6348_(mx, my, boton);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta)
    {
        if (!lista())
        {
            return true;
        }
        // La rueda va al primer hijo bajo el ratón que la acepte.
        for (GuiEventListener hijo : m_6702_())
        {
            if (hijo.m_5953_(mx, my) && hijo.m_6050_(mx, my, delta))
            {
                return true;
            }
        }
        return false;
    }
}
