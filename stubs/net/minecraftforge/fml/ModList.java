package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/** Stand-in de net.minecraftforge.fml.ModList: solo lo que el mod usa. Lee los mods de META-INF/mods.toml. */
public class ModList {
    private static final ModList LISTA = new ModList();

    public static ModList get() {
        return LISTA;
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        // The version is the raw text of the version key, so a placeholder such as
        // ${file.jarVersion} stays as written, where Forge gives the resolved version. An entry
        // without a version key gives null.
        return secciones().stream().filter(m -> modId.equals(m.get("modId"))).findFirst()
                .map(m -> new ModContainer(() -> m.get("version")));
    }

    /** Las entradas [[mods]] del mods.toml del classpath, cada una con sus claves. */
    private static List<Map<String, String>> secciones() {
        List<Map<String, String>> mods = new ArrayList<>();
        String texto;
        try (InputStream in = ModList.class.getClassLoader().getResourceAsStream("META-INF/mods.toml")) {
            if (in == null) return mods;
            texto = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, String> actual = null;
        for (String linea : texto.split("\n")) {
            linea = linea.trim();
            if (linea.startsWith("[")) {
                // Cualquier otra tabla ([[dependencies.x]]...) cierra la entrada.
                actual = linea.equals("[[mods]]") ? new HashMap<>() : null;
                if (actual != null) mods.add(actual);
            } else if (actual != null && linea.contains("=")) {
                int igual = linea.indexOf('=');
                actual.put(linea.substring(0, igual).trim(), valor(linea.substring(igual + 1).trim()));
            }
        }
        return mods;
    }

    /** Un valor TOML sencillo: entre comillas, o hasta un comentario. */
    private static String valor(String v) {
        char c = v.isEmpty() ? ' ' : v.charAt(0);
        if (c == '"' || c == '\'') return v.substring(1, Math.max(1, v.indexOf(c, 1)));
        int com = v.indexOf('#');
        return (com < 0 ? v : v.substring(0, com)).trim();
    }
}
