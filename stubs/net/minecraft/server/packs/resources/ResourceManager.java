package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/** Stand-in de net.minecraft.server.packs.resources.ResourceManager: solo lo que el mod usa. */
public interface ResourceManager {

    /** El archivo del paquete de mas prioridad. */
    Optional<Resource> m_213713_(ResourceLocation id);

    /** El archivo en cada paquete que lo tiene, de menos a mas prioridad. */
    List<Resource> m_213829_(ResourceLocation id);

    /** Los archivos bajo assets/<espacio>/<carpeta> cuyo id pasa el filtro. */
    Map<ResourceLocation, Resource> m_214159_(String carpeta, Predicate<ResourceLocation> filtro);

    default Resource m_215593_(ResourceLocation id) throws FileNotFoundException {
        return m_213713_(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }

    default InputStream m_215595_(ResourceLocation id) throws IOException {
        return m_215593_(id).m_215507_();
    }
}
