package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in de net.minecraft.server.packs.resources.ReloadableResourceManager: cada carpeta o jar
 * del classpath con assets/ hace de paquete; el primero del classpath es el de mas prioridad.
 */
public class ReloadableResourceManager implements ResourceManager {
    /**
     * Unlike the game's manager, nothing here registers reload listeners or reloads; each call
     * scans the classpath again through this loader.
     */
    private final ClassLoader cargador = ReloadableResourceManager.class.getClassLoader();

    @Override
    public Optional<Resource> m_213713_(ResourceLocation id) {
        List<Resource> pila = m_213829_(id);
        return pila.isEmpty() ? Optional.empty() : Optional.of(pila.get(pila.size() - 1));
    }

    @Override
    public List<Resource> m_213829_(ResourceLocation id) {
        String ruta = "assets/" + id.m_135827_() + "/" + id.m_135815_();
        List<Resource> pila = new ArrayList<>();
        try {
            for (URL url : Collections.list(cargador.getResources(ruta))) {
                String s = url.toString();
                pila.add(0, new Resource(s.substring(0, s.length() - ruta.length()), url));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return pila;
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String carpeta, Predicate<ResourceLocation> filtro) {
        Map<ResourceLocation, Resource> hallados = new HashMap<>();
        try {
            for (URL raiz : Collections.list(cargador.getResources("assets/"))) {
                try (Stream<String> nombres = nombres(raiz)) {
                    nombres.forEach(n -> {
                        int i = n.indexOf('/');
                        if (i < 1) return;
                        ResourceLocation id = new ResourceLocation(n.substring(0, i), n.substring(i + 1));
                        if (id.m_135815_().startsWith(carpeta + "/") && filtro.test(id))
                            hallados.computeIfAbsent(id, k -> m_213713_(k).get());
                    });
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new RuntimeException(e);
        }
        return hallados;
    }

    /** Los archivos bajo una carpeta assets/ (de disco o de un jar), como "espacio/ruta". */
    private static Stream<String> nombres(URL raiz) throws IOException, URISyntaxException {
        if (raiz.getProtocol().equals("jar")) {
            return ((JarURLConnection) raiz.openConnection()).getJarFile().stream()
                    .filter(e -> !e.isDirectory() && e.getName().startsWith("assets/"))
                    .map(e -> e.getName().substring("assets/".length()));
        }
        Path base = Path.of(raiz.toURI());
        return Files.walk(base).filter(Files::isRegularFile)
                .map(p -> base.relativize(p).toString().replace(File.separatorChar, '/'));
    }
}
