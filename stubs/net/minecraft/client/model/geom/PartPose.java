package net.minecraft.client.model.geom;

/** Stand-in de net.minecraft.client.model.geom.PartPose: solo lo que el mod usa. Desplazamiento de una pieza (sin giro: el mod no lo da). */
public class PartPose {
    /** ZERO. */
    public static final PartPose f_171404_ = new PartPose(0, 0, 0);

    public final float x, y, z;

    private PartPose(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** offset. */
    public static PartPose m_171419_(float x, float y, float z) {
        return new PartPose(x, y, z);
    }
}
