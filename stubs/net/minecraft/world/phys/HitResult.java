package net.minecraft.world.phys;

/** Stand-in de net.minecraft.world.phys.HitResult: a donde dio una mirada; este no dio con nada. */
public class HitResult {
    private final Vec3 donde;

    public HitResult(Vec3 donde) {
        this.donde = donde;
    }

    /**
     * Always MISS here; in the game this type is abstract.
     */
    public Type m_6662_() { return Type.MISS; }
    public Vec3 m_82450_() { return donde; }

    public enum Type { MISS, BLOCK }
}
