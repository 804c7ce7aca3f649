package net.minecraftforge.forgespi.language;

/** Stand-in de net.minecraftforge.forgespi.language.IModInfo: solo lo que el mod usa. */
public interface IModInfo {
    /** En Forge es un ArtifactVersion; el mod solo lee su toString(). */
    Object getVersion();
}
