package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Stand-in de net.minecraft.server.packs.resources.Resource: un archivo de un paquete (aqui, del classpath). */
public class Resource {
    private final String paquete;
    private final URL url;

    public Resource(String paquete, URL url) {
        this.paquete = paquete;
        this.url = url;
    }

    public InputStream m_215507_() throws IOException {
        return url.openStream();
    }

    public BufferedReader m_215508_() throws IOException {
        return new BufferedReader(new InputStreamReader(m_215507_(), StandardCharsets.UTF_8));
    }

    /**
     * Gives the classpath root's URL text, not a pack name as in the game.
     */
    public String m_215506_() {
        return paquete;
    }
}
