package net.minecraft.client.gui.screens;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Stand-in de net.minecraft.client.gui.screens.ConfirmLinkScreen: muestra el enlace y pregunta si abrirlo. */
public class ConfirmLinkScreen extends Screen {
    private final Consumer<Boolean> respuesta;
    private final String enlace;

    /**
     * The trusted flag is ignored; the game uses it to choose its wording and whether to show a
     * warning.
     */
    public ConfirmLinkScreen(Consumer<Boolean> respuesta, String enlace, boolean confiable) {
        super(Component.m_237113_("¿Abrir el enlace?"));
        this.respuesta = respuesta;
        this.enlace = enlace;
    }

    @Override
    protected void m_7856_() {
        int y = f_96544_ / 2 + 20;
        // Only open and cancel exist here; the game also offers a button that copies the link.
        m_142416_(Button.m_253074_(Component.m_237113_("Abrir"), b -> respuesta.accept(true))
                .m_252987_(f_96543_ / 2 - 105, y, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Cancelar"), b -> respuesta.accept(false))
                .m_252987_(f_96543_ / 2 + 5, y, 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float parcial) {
        g.m_280137_(f_96547_, "¿Abrir el enlace?", f_96543_ / 2, f_96544_ / 2 - 30, 0xFFFFFF);
        g.m_280137_(f_96547_, enlace, f_96543_ / 2, f_96544_ / 2 - 10, 0xFFFFFF);
        super.m_88315_(g, mx, my, parcial);
    }
}
