package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

/** Stand-in de net.minecraft.client.Screenshot: no hay imagen que leer; guarda una en blanco del tamaño de la ventana. */
public class Screenshot {

    public static void m_92295_(File juego, String nombre, RenderTarget origen, Consumer<Component> aviso) {
        File archivo = new File(new File(juego, "screenshots"), nombre);
        try {
            archivo.getParentFile().mkdirs();
            // Writes a black image at the target's size, whereas the game reads the rendered
            // pixels back from the target.
            ImageIO.write(new BufferedImage(origen.f_83915_, origen.f_83916_, BufferedImage.TYPE_INT_RGB), "png", archivo);
            aviso.accept(Component.m_237113_("Saved screenshot as " + nombre));
        } catch (IOException e) {
            aviso.accept(Component.m_237113_("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
