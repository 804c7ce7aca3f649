package net.minecraft.world.item;

/** Stand-in de net.minecraft.world.item.DyeColor: los 16 tintes, con su numero y su nombre. */
public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY,
    LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    /** El nombre en minusculas ("light_blue"). */
    public String nombre() { return name().toLowerCase(java.util.Locale.ROOT); }

    /** byName: el tinte de ese nombre, o el dado si no hay. */
    public static DyeColor m_41057_(String nombre, DyeColor otro) {
        for (DyeColor c : values()) if (c.nombre().equals(nombre)) return c;
        return otro;
    }

    /** byId: el tinte de ese numero, o blanco. */
    public static DyeColor m_41053_(int id) { return id >= 0 && id < 16 ? values()[id] : WHITE; }

    /** getId. */
    public int m_41060_() { return ordinal(); }
}
