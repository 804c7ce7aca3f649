package com.mojang.math;

import org.joml.Quaternionf;

/** Stand-in de com.mojang.math.Axis: solo lo que el mod usa. Giros reales alrededor de X, Y y Z. */
@FunctionalInterface
public interface Axis {
    Axis f_252529_ = r -> new Quaternionf().rotationX(r);
    Axis f_252436_ = r -> new Quaternionf().rotationY(r);
    Axis f_252403_ = r -> new Quaternionf().rotationZ(r);

    /** En radianes. */
    Quaternionf m_252961_(float radianes);

    default Quaternionf m_252977_(float grados) {
        return m_252961_((float) Math.toRadians(grados));
    }
}
