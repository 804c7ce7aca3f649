package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Stand-in de net.minecraft.util.FormattedCharSink: recibe letra por letra (posicion, estilo, codigo). */
@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int indice, Style estilo, int letra);
}
