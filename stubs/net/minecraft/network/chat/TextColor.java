package net.minecraft.network.chat;

/** Stand-in de net.minecraft.network.chat.TextColor: un color de texto; el valor no se guarda porque nadie lo lee. */
public final class TextColor {
    private TextColor() {
    }

    public static TextColor m_131266_(int rgb) {
        return new TextColor();
    }
}
