package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** Stand-in de com.mojang.blaze3d.vertex.PoseStack: solo lo que el mod usa. Pila real de matrices JOML. */
public class PoseStack {
    private final Deque<Pose> pila = new ArrayDeque<>();

    public PoseStack() {
        pila.add(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void m_85836_() {
        Pose p = pila.getLast();
        pila.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
    }

    public void m_85849_() {
        pila.removeLast();
    }

    public Pose m_85850_() {
        return pila.getLast();
    }

    public void m_252880_(float x, float y, float z) {
        pila.getLast().pose.translate(x, y, z);
    }

    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    public void m_85841_(float x, float y, float z) {
        // For a scale that is not uniform, the game also multiplies the inverse factors by the
        // inverse cube root of their product; this stub does not.
        Pose p = pila.getLast();
        p.pose.scale(x, y, z);
        // La normal solo cambia si la escala no es pareja (o da vuelta todo).
        if (x != y || y != z) p.normal.scale(1f / x, 1f / y, 1f / z);
        else if (x < 0) p.normal.scale(-1f);
    }

    public void m_252781_(Quaternionf giro) {
        Pose p = pila.getLast();
        p.pose.rotate(giro);
        p.normal.rotate(giro);
    }

    public void m_252931_(Matrix4f m) {
        pila.getLast().pose.mul(m);
    }

    /** La pose de arriba: posicion y normal, mutables. */
    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f m_252922_() {
            return pose;
        }

        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
