package net.minecraft.client.model.geom.builders;

/** Stand-in de net.minecraft.client.model.geom.builders.CubeListBuilder: solo lo que el mod usa. Las cajas no se guardan: nadie las dibuja. */
public class CubeListBuilder {
    /** create. */
    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    /** texOffs. */
    public CubeListBuilder m_171514_(int u, int v) {
        return this;
    }

    /** mirror. */
    public CubeListBuilder m_171555_(boolean espejo) {
        return this;
    }

    /** addBox. */
    public CubeListBuilder m_171481_(float x, float y, float z, float ancho, float alto, float fondo) {
        return this;
    }
}
