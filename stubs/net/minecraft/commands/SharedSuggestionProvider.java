package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

/** Stand-in de net.minecraft.commands.SharedSuggestionProvider: solo lo que el mod usa. */
public interface SharedSuggestionProvider {

    static CompletableFuture<Suggestions> m_82981_(Stream<String> candidatos, SuggestionsBuilder b) {
        String pre = b.getRemaining().toLowerCase(Locale.ROOT);
        // Matches prefixes only; the game also matches after separators such as an underscore.
        candidatos.filter(s -> s.toLowerCase(Locale.ROOT).startsWith(pre)).forEach(b::suggest);
        return b.buildFuture();
    }

    static CompletableFuture<Suggestions> m_82967_(String[] candidatos, SuggestionsBuilder b) {
        return m_82981_(Arrays.stream(candidatos), b);
    }
}
