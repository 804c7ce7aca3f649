package net.minecraftforge.api.distmarker;

/** Stand-in de net.minecraftforge.api.distmarker.Dist: solo lo que el mod usa. */
public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
