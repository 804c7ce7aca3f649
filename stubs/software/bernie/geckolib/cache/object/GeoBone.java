package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

/** Stand-in de software.bernie.geckolib.cache.object.GeoBone: solo lo que el mod usa. Guarda lo que
 * el mod le pone, a la vista del anfitrión. */
public class GeoBone implements CoreGeoBone {
    private final String name;
    private final float pivotY;
    private final float pivotZ;
    /** Huesos hijos, en el orden del archivo. */
    public final List<GeoBone> hijos = new ArrayList<>();
    public float rotX, rotY, rotZ, posX, posY, posZ;
    public float scaleX = 1, scaleY = 1, scaleZ = 1;

    public GeoBone(String name, float pivotY, float pivotZ) {
        this.name = name;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
    }

    public String getName() { return name; }

    public float getPivotY() { return pivotY; }

    public float getPivotZ() { return pivotZ; }

    /**
     * The setters only store the value, where GeckoLib's also mark the bone as changed.
     */
    @Override public void setRotX(float v) { rotX = v; }
    @Override public void setRotY(float v) { rotY = v; }
    @Override public void setRotZ(float v) { rotZ = v; }
    @Override public void setPosX(float v) { posX = v; }
    @Override public void setPosY(float v) { posY = v; }
    @Override public void setPosZ(float v) { posZ = v; }
    @Override public void setScaleX(float v) { scaleX = v; }
    @Override public void setScaleY(float v) { scaleY = v; }
    @Override public void setScaleZ(float v) { scaleZ = v; }
}
