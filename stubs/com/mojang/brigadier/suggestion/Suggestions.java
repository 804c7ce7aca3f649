/*
 * Holds plain strings here, whereas Brigadier's Suggestions holds a StringRange and Suggestion
 * objects.
 */
package com.mojang.brigadier.suggestion;

import java.util.List;

/** Stand-in de com.mojang.brigadier.suggestion.Suggestions: los textos sugeridos. */
public class Suggestions {
    private final List<String> textos;

    public Suggestions(List<String> textos) {
        this.textos = textos;
    }

    public List<String> textos() {
        return textos;
    }
}
