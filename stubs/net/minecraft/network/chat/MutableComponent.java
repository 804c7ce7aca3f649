package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.util.FormattedCharSequence;

/** Stand-in de net.minecraft.network.chat.MutableComponent: un texto con su estilo y los que se le agregan detras. */
public class MutableComponent implements Component {
    private final String texto;
    private Style estilo = Style.f_131099_;
    private final List<Component> hijos = new ArrayList<>();

    MutableComponent(String texto) {
        this.texto = texto;
    }

    public MutableComponent m_7220_(Component otro) {
        hijos.add(otro);
        return this;
    }

    public MutableComponent m_130948_(Style s) {
        estilo = s;
        return this;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> cambio) {
        return m_130948_(cambio.apply(estilo));
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(texto);
        for (Component h : hijos) sb.append(h.getString());
        return sb.toString();
    }

    @Override
    public FormattedCharSequence m_7532_() {
        FormattedCharSequence propio = FormattedCharSequence.conCodigos(texto, estilo);
        return sink -> {
            if (!propio.accept(sink)) return false;
            // Children keep only their own style; in the game they inherit this one's unset parts,
            // such as bold.
            for (Component h : hijos) {
                if (!h.m_7532_().accept(sink)) return false;
            }
            return true;
        };
    }
}
