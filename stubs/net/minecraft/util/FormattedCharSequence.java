package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Stand-in de net.minecraft.util.FormattedCharSequence: un texto ya con estilo, que se recorre letra por letra. */
@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    /** Las letras tal cual, todas con el mismo estilo. */
    static FormattedCharSequence m_13714_(String s, Style estilo) {
        // Hands the sink UTF-16 chars one by one, so a surrogate pair arrives as two letters,
        // while the game's version joins it into one code point.
        return sink -> {
            for (int i = 0; i < s.length(); i++) {
                if (!sink.accept(i, estilo, s.charAt(i))) return false;
            }
            return true;
        };
    }

    /** Las letras con los codigos § aplicados y quitados: §l pone negrita, un color o §r la saca. */
    static FormattedCharSequence conCodigos(String s, Style base) {
        return sink -> {
            Style e = base;
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '§') {
                    if (++i < s.length()) {
                        char k = Character.toLowerCase(s.charAt(i));
                        if (k == 'l') e = e.m_131136_(true);
                        else if ("0123456789abcdefr".indexOf(k) >= 0) e = e.m_131136_(false);
                    }
                } else if (!sink.accept(i, e, c)) {
                    return false;
                }
            }
            return true;
        };
    }
}
