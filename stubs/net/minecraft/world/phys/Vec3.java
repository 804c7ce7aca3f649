package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/** Stand-in de net.minecraft.world.phys.Vec3: un vector inmutable, con las cuentas que usa el mod. */
public class Vec3 {
    // ZERO.
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0);
    // x, y, z.
    public final double f_82479_, f_82480_, f_82481_;

    public Vec3(double x, double y, double z) {
        f_82479_ = x;
        f_82480_ = y;
        f_82481_ = z;
    }

    /** atLowerCornerOf (en el juego recibe un Vec3i; aqui basta BlockPos). */
    public static Vec3 m_82528_(BlockPos v) { return new Vec3(v.m_123341_(), v.m_123342_(), v.m_123343_()); }
    /** atCenterOf. */
    public static Vec3 m_82512_(BlockPos v) { return m_82528_(v).m_82520_(0.5, 0.5, 0.5); }

    public Vec3 m_82520_(double x, double y, double z) { return new Vec3(f_82479_ + x, f_82480_ + y, f_82481_ + z); }
    public Vec3 m_82549_(Vec3 v) { return m_82520_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public Vec3 m_82492_(double x, double y, double z) { return m_82520_(-x, -y, -z); }
    public Vec3 m_82546_(Vec3 v) { return m_82492_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public Vec3 m_82490_(double k) { return new Vec3(f_82479_ * k, f_82480_ * k, f_82481_ * k); }

    /** cross. */
    public Vec3 m_82537_(Vec3 v) {
        return new Vec3(f_82480_ * v.f_82481_ - f_82481_ * v.f_82480_, f_82481_ * v.f_82479_ - f_82479_ * v.f_82481_,
                f_82479_ * v.f_82480_ - f_82480_ * v.f_82479_);
    }

    /** normalize: el vector nulo queda nulo. */
    public Vec3 m_82541_() {
        double l = Math.sqrt(m_82556_());
        return l < 1.0E-4 ? f_82478_ : m_82490_(1 / l);
    }

    public double m_82556_() { return f_82479_ * f_82479_ + f_82480_ * f_82480_ + f_82481_ * f_82481_; }
    public double m_82557_(Vec3 v) { return m_82546_(v).m_82556_(); }
    public double m_82554_(Vec3 v) { return Math.sqrt(m_82557_(v)); }

    /** lerp hacia v. */
    public Vec3 m_165921_(Vec3 v, double t) { return m_82549_(v.m_82546_(this).m_82490_(t)); }
}
