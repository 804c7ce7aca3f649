package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

/** Stand-in de net.minecraft.client.Options: solo lo que el mod usa. */
public class Options {
    public boolean f_92062_;
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_W, "key.categories.movement");
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_CONTROL, "key.categories.movement");
    private final OptionInstance<Integer> escala = new OptionInstance<>(0);
    private CameraType camara = CameraType.FIRST_PERSON;

    public OptionInstance<Integer> m_231928_() {
        return escala;
    }

    public CameraType m_92176_() {
        return camara;
    }

    public void m_92157_(CameraType camara) {
        this.camara = camara;
    }
}
