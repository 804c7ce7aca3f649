package net.minecraft.client.model.geom;

import anfitrion.Registro;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;

/** Stand-in de net.minecraft.client.model.geom.ModelPart: solo lo que el mod usa. Una pieza con su pose y sus hijas por nombre. */
public class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public boolean f_104207_ = true;
    private final Map<String, ModelPart> hijas;

    public ModelPart(Map<String, ModelPart> hijas) {
        this.hijas = hijas;
    }

    /** getChild: la hija con ese nombre; si no hay, error como en el juego. */
    public ModelPart m_171324_(String nombre) {
        ModelPart hija = hijas.get(nombre);
        if (hija == null) throw new NoSuchElementException("Can't find part " + nombre);
        return hija;
    }

    /** setRotation. */
    public void m_171327_(float x, float y, float z) {
        f_104203_ = x;
        f_104204_ = y;
        f_104205_ = z;
    }

    /** copyFrom: la pose de la otra. */
    public void m_104315_(ModelPart otra) {
        f_104203_ = otra.f_104203_;
        f_104204_ = otra.f_104204_;
        f_104205_ = otra.f_104205_;
        f_104200_ = otra.f_104200_;
        f_104201_ = otra.f_104201_;
        f_104202_ = otra.f_104202_;
    }

    /** translateAndRotate: lleva la pila a la pose de la pieza (en 1/16 de bloque). */
    public void m_104299_(PoseStack pose) {
        pose.m_252880_(f_104200_ / 16f, f_104201_ / 16f, f_104202_ / 16f);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0)
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
    }

    /** render: sin GPU no dibuja; anota la pose (xRot yRot zRot) de cada hija, por su nombre. */
    public void m_104301_(PoseStack pose, VertexConsumer destino, int luz, int overlay) {
        // Unlike the game's render, which draws this part's cubes and then its children
        // recursively and skips parts whose visible flag is off, this stub only logs the rotation
        // of the direct children. It ignores f_104207_, the stack, the light and the overlay.
        hijas.forEach((nombre, h) -> Registro.mundo(String.format(Locale.ROOT, "pieza %s %.2f %.2f %.2f", nombre,
                h.f_104203_, h.f_104204_, h.f_104205_)));
    }
}
