package net.minecraft.network.chat;

/** Stand-in de net.minecraft.network.chat.Style: solo guarda la negrita, que ensancha las letras; el color no se anota. */
public final class Style {
    public static final Style f_131099_ = new Style(false);
    private static final Style NEGRITA = new Style(true);

    public final boolean negrita;

    private Style(boolean negrita) {
        this.negrita = negrita;
    }

    public Style m_131148_(TextColor c) {
        return this;
    }

    public Style m_178520_(int rgb) {
        return this;
    }

    public Style m_131136_(Boolean si) {
        return si != null && si ? NEGRITA : f_131099_;
    }
}
