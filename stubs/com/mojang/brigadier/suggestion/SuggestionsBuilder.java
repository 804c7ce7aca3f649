package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Stand-in de com.mojang.brigadier.suggestion.SuggestionsBuilder: junta sugerencias para lo tecleado. */
public class SuggestionsBuilder {
    private final String restante;
    private final List<String> textos = new ArrayList<>();

    public SuggestionsBuilder(String restante) {
        this.restante = restante;
    }

    public String getRemaining() {
        return restante;
    }

    public SuggestionsBuilder suggest(String texto) {
        // This adds a text even when it equals the text already typed; Brigadier's suggest skips
        // that text.
        textos.add(texto);
        return this;
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(new Suggestions(textos));
    }
}
