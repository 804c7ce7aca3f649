package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

/** Stand-in de net.minecraft.network.chat.Component: texto con estilo; las traducciones no existen. */
public interface Component {
    String getString();

    /** El texto listo para dibujar, con los codigos § ya aplicados. */
    FormattedCharSequence m_7532_();

    static MutableComponent m_237113_(String texto) {
        return new MutableComponent(texto);
    }

    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }
}
