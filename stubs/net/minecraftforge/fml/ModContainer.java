package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

/** Stand-in de net.minecraftforge.fml.ModContainer: solo lo que el mod usa. */
public class ModContainer {
    private final IModInfo info;

    public ModContainer(IModInfo info) {
        this.info = info;
    }

    public IModInfo getModInfo() {
        return info;
    }
}
