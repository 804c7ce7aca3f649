package net.minecraft.server.packs.resources;

/** Stand-in de net.minecraft.server.packs.resources.ResourceManagerReloadListener: se llama al recargar recursos. */
@FunctionalInterface
public interface ResourceManagerReloadListener {

    void m_6213_(ResourceManager recursos);
}
