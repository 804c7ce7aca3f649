package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/**
 * Stand-in de net.minecraft.client.gui.screens.Screen: guarda sus widgets, los pinta y les reparte
 * el raton y el teclado como el juego (foco, arrastre, Esc cierra).
 */
public abstract class Screen {
    public Minecraft f_96541_;
    public Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    public final List<Renderable> f_169369_ = new ArrayList<>();
    private final List<GuiEventListener> hijos = new ArrayList<>();
    private GuiEventListener foco;
    private boolean arrastrando;

    /**
     * The title is discarded here, unlike the game, which keeps it for display and narration.
     */
    protected Screen(Component titulo) {
    }

    /** Se arma al tamaño dado: vacia los widgets y el foco y llama a init. */
    public void m_6575_(Minecraft mc, int ancho, int alto) {
        f_96541_ = mc;
        f_96547_ = mc.f_91062_;
        f_96543_ = ancho;
        f_96544_ = alto;
        m_232761_();
    }

    protected void m_7856_() {
    }

    protected void m_232761_() {
        f_169369_.clear();
        hijos.clear();
        m_7522_(null);
        m_7856_();
    }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T w) {
        f_169369_.add(w);
        hijos.add(w);
        return w;
    }

    public List<? extends GuiEventListener> m_6702_() {
        return hijos;
    }

    public GuiEventListener m_7222_() {
        return foco;
    }

    public void m_7522_(GuiEventListener nuevo) {
        if (foco != null) foco.enfocar(false);
        if (nuevo != null) nuevo.enfocar(true);
        foco = nuevo;
    }

    public void m_88315_(GuiGraphics g, int mx, int my, float parcial) {
        for (Renderable r : f_169369_) r.m_88315_(g, mx, my, parcial);
    }

    /**
     * No dimmed or textured background is drawn here.
     */
    public void m_280273_(GuiGraphics g) {
    }

    private GuiEventListener debajo(double mx, double my) {
        for (GuiEventListener h : hijos) {
            if (h.m_5953_(mx, my)) return h;
        }
        return null;
    }

    public boolean m_6375_(double mx, double my, int boton) {
        for (GuiEventListener h : hijos) {
            if (h.m_6375_(mx, my, boton)) {
                m_7522_(h);
                if (boton == 0) arrastrando = true;
                return true;
            }
        }
        return false;
    }

    public boolean m_6348_(double mx, double my, int boton) {
        arrastrando = false;
        GuiEventListener h = debajo(mx, my);
        return h != null && h.m_6348_(mx, my, boton);
    }

    public boolean m_7979_(double mx, double my, int boton, double dx, double dy) {
        return foco != null && arrastrando && boton == 0 && foco.m_7979_(mx, my, boton, dx, dy);
    }

    public boolean m_6050_(double mx, double my, double delta) {
        GuiEventListener h = debajo(mx, my);
        return h != null && h.m_6050_(mx, my, delta);
    }

    /** Esc cierra; lo demas va al que tiene el foco. */
    public boolean m_7933_(int tecla, int scan, int mods) {
        // Esc closes even if a subclass makes m_7043_ return false, which the game checks. Tab and
        // arrow-key focus moves are absent here.
        if (tecla == 256) {
            m_7379_();
            return true;
        }
        return foco != null && foco.m_7933_(tecla, scan, mods);
    }

    public boolean m_5534_(char letra, int mods) {
        return foco != null && foco.m_5534_(letra, mods);
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public void m_7861_() {
    }

    public void m_86600_() {
    }

    public boolean m_7043_() {
        return true;
    }

    /**
     * Always false here; the game reads the keyboard's Shift keys.
     */
    public static boolean m_96638_() {
        return false;
    }
}
