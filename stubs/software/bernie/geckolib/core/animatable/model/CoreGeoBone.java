package software.bernie.geckolib.core.animatable.model;

/** Stand-in de software.bernie.geckolib.core.animatable.model.CoreGeoBone: solo lo que el mod usa. */
public interface CoreGeoBone {
    void setRotX(float rotX);
    void setRotY(float rotY);
    void setRotZ(float rotZ);
    void setPosX(float posX);
    void setPosY(float posY);
    void setPosZ(float posZ);
    void setScaleX(float scaleX);
    void setScaleY(float scaleY);
    void setScaleZ(float scaleZ);
}
