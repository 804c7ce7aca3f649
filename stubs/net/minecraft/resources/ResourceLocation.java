package net.minecraft.resources;

/** Stand-in de net.minecraft.resources.ResourceLocation: solo lo que el mod usa ("espacio:ruta"). */
public class ResourceLocation {
    private final String espacio;
    private final String ruta;

    /**
     * Unlike the game, invalid characters are not rejected.
     */
    public ResourceLocation(String espacio, String ruta) {
        this.espacio = espacio;
        this.ruta = ruta;
    }

    public ResourceLocation(String id) {
        this(partir(id));
    }

    private ResourceLocation(String[] partes) {
        this(partes[0], partes[1]);
    }

    /** "ruta" o ":ruta" quedan en minecraft. */
    private static String[] partir(String id) {
        int i = id.indexOf(':');
        return new String[] { i < 1 ? "minecraft" : id.substring(0, i), id.substring(i + 1) };
    }

    /** null si el texto no es un id valido. */
    public static ResourceLocation m_135820_(String id) {
        String[] p = partir(id);
        return p[0].matches("[a-z0-9_.-]+") && p[1].matches("[a-z0-9/._-]*") ? new ResourceLocation(p) : null;
    }

    public String m_135827_() {
        return espacio;
    }

    public String m_135815_() {
        return ruta;
    }

    @Override
    public String toString() {
        return espacio + ":" + ruta;
    }

    @Override
    public boolean equals(Object o) {
        // Same class required, where the game accepts any ResourceLocation subclass here.
        return o != null && o.getClass() == getClass()
                && espacio.equals(((ResourceLocation) o).espacio) && ruta.equals(((ResourceLocation) o).ruta);
    }

    @Override
    public int hashCode() {
        return 31 * espacio.hashCode() + ruta.hashCode();
    }
}
