package com.belrebex.mod.cliente;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/////////////////////////////////////////////////////////////////////
//                    EFECTOS DE LA MASCOTA                        //
/////////////////////////////////////////////////////////////////////
//                                                                 //
//   Las partículas de la mascota, según su tipo: una luz, una     //
//   estela, una llamarada.                                        //
//                                                                 //
/////////////////////////////////////////////////////////////////////
final class Efectos
{
	/////////////////////////////////////////////////////////////////////
	//   CONSTANTES
	//   los colores del polvo de cada mascota.
	/////////////////////////////////////////////////////////////////////
	private static final DustParticleOptions LUZ = new DustParticleOptions(new Vector3f(0.84f, 1.0f, 0.42f), 0.5f);
	private static final DustParticleOptions LUZ_MEDUSA = new DustParticleOptions(new Vector3f(0.50f, 0.90f, 1.0f), 0.5f);
	private static final DustParticleOptions ESCARCHA  = new DustParticleOptions(new Vector3f(0.78f, 0.88f, 1.0f), 0.55f);
	
	/////////////////////////////////////////////////////////////////////
	//   CONSTRUCTOR
	/////////////////////////////////////////////////////////////////////
	private Efectos() {}
	
	/////////////////////////////////////////////////////////////////////
	//   LA LLAMARADA DEL DRAGÓN
	//   sale por delante hacia donde mira, y al final echa humo.
	/////////////////////////////////////////////////////////////////////
	private static void llamarada(Mascota m, Vec3 p, int g)
	{
		final var mundo = m.mundo;
		final var azar = mundo.f_46441_;
		// Horizontal facing direction from the rotation: x uses the sine and z uses the cosine.
		final double sx = Math.sin(m.giro()), sz = Math.cos(m.giro());
		// The flame starts 0.70 blocks ahead and 0.66 up.
		final double bx = p.f_82479_ + sx * 0.70;
		final double by = p.f_82480_ + 0.66;
		final double bz = p.f_82481_ + sz * 0.70;
		for (int i = 0; i < 2; i++)
		{
			// Forward speed is between 0.09 and 0.14, with slight sideways and upward jitter.
			final double v = 0.09 + azar.m_188500_() * 0.05;
			mundo.m_7106_(ParticleTypes.f_123744_, bx, by, bz,
				sx * v + (azar.m_188500_() - 0.5) * 0.03,
				0.02 + azar.m_188500_() * 0.02,
				sz * v + (azar.m_188500_() - 0.5) * 0.03);
		}
		// adorno only calls this for ticks 11 to 22, so smoke appears in the last four of them.
		if (g >= 19) mundo.m_7106_(ParticleTypes.f_123762_, bx, by + 0.05, bz, sx * 0.03, 0.03, sz * 0.03);
	}
	
	/////////////////////////////////////////////////////////////////////
	//   EL PUFF DE LLEGADA
	//   así no aparece de la nada.
	/////////////////////////////////////////////////////////////////////
	static void puf(Level mundo, Vec3 p)
	{
		final var azar = mundo.f_46441_;
		// Six particles scattered in a 0.30 block cube, centred 0.25 above the position.
		for (int i = 0; i < 6; i++)
			mundo.m_7106_(ParticleTypes.f_123796_,
				p.f_82479_ + (azar.m_188500_() - 0.5) * 0.30,
				p.f_82480_ + 0.25 + (azar.m_188500_() - 0.5) * 0.30,
				p.f_82481_ + (azar.m_188500_() - 0.5) * 0.30,
				(azar.m_188500_() - 0.5) * 0.04, 0.02, (azar.m_188500_() - 0.5) * 0.04);
	}
	
	/////////////////////////////////////////////////////////////////////
	//   ADORNO
	//   las partículas de cada tick según el tipo y el gesto.
	/////////////////////////////////////////////////////////////////////
	static void adorno(Mascota m, Vec3 p, int edad)
	{
		final var mundo = m.mundo;
		switch (m.tipo)
		{
			// Each type fires on its own tick interval; the modulo keeps it from firing every
			// tick.
			case LUCIERNAGA -> { if (edad % 10 == 0) mundo.m_7106_(LUZ, p.f_82479_, p.f_82480_ - 0.20, p.f_82481_, 0, 0, 0); }
			case ESTRELLA   -> { if (edad % 12 == 0) mundo.m_7106_(ParticleTypes.f_123810_, p.f_82479_ + (mundo.f_46441_.m_188500_() - 0.5) * 0.5, p.f_82480_, p.f_82481_ + (mundo.f_46441_.m_188500_() - 0.5) * 0.5, 0, -0.01, 0); }
			case ESPECTRO   -> { if (edad % 30 == 0) mundo.m_7106_(ParticleTypes.f_123746_, p.f_82479_, p.f_82480_ - 0.20, p.f_82481_, 0, 0.01, 0); }
			case BROTE      ->
			{
				// durante el gesto suelta partículas cada tres ticks, un poco por delante.
				final int g = m.tickGesto();
				if (g >= 36 && g <= 46 && g % 3 == 0)
				{
					final double s = Math.sin(m.giro()), c = Math.cos(m.giro());
					// An offset of 1.2 pixels to the side and 5.5 ahead, rotated by the facing and
					// divided by 16 to get blocks.
					final double fx = (1.2 * c + 5.5 * s) / 16.0, fz = (-1.2 * s + 5.5 * c) / 16.0;
					mundo.m_7106_(ParticleTypes.f_123748_,
						p.f_82479_ + fx + (mundo.f_46441_.m_188500_() - 0.5) * 0.30, p.f_82480_ + 0.15,
						p.f_82481_ + fz + (mundo.f_46441_.m_188500_() - 0.5) * 0.30, 0, 0.02, 0);
				}
			}
			case BALLENA    ->
			{
				// al principio del gesto echa un chorro hacia arriba.
				final int g = m.tickGesto();
				if (g >= 1 && g <= 9)
				{
					final double s = Math.sin(m.giro()), c = Math.cos(m.giro());
					final var azar = mundo.f_46441_;
					mundo.m_7106_(ParticleTypes.f_123796_,
						p.f_82479_ + s * 0.17, p.f_82480_ + 0.17, p.f_82481_ + c * 0.17,
						(azar.m_188500_() - 0.5) * 0.04, 0.12 + azar.m_188500_() * 0.06, (azar.m_188500_() - 0.5) * 0.04);
				}
			}
			case ZORRO    ->
			{
				// mientras camina deja escarcha, alternando de un lado al otro.
				if (edad % 5 == 0 && m.estado == Mascota.Estado.CAMINA)
				{
					// The side switches every five ticks: age 0 gives +0.08 and age 5 gives -0.08,
					// perpendicular to the facing.
					final double lado = (edad / 5) % 2 == 0 ? 0.08 : -0.08;
					mundo.m_7106_(ESCARCHA, p.f_82479_ + Math.cos(m.giro()) * lado, p.f_82480_ + 0.03,
						p.f_82481_ - Math.sin(m.giro()) * lado, 0, 0, 0);
				}
			}
			case MEDUSA   ->
			{
				// en tres ticks del gesto saca una partícula arriba; si no, su luz.
				final int g = m.tickGesto();
				if (g == 41 || g == 45 || g == 49)
					mundo.m_7106_(ParticleTypes.f_123772_, p.f_82479_ + (g - 45) * 0.012, p.f_82480_ + 0.88, p.f_82481_, 0, 0, 0);
				else if (edad % 12 == 0)
					mundo.m_7106_(LUZ_MEDUSA, p.f_82479_, p.f_82480_ - 0.35, p.f_82481_, 0, 0, 0);
			}
			case DRAGON     ->
			{
				// durante el gesto echa la llamarada; quieto, alguna partícula suelta.
				final int g = m.tickGesto();
				if (g >= 11 && g <= 22) llamarada(m, p, g);
				else if (edad % 50 == 0 && m.estado == Mascota.Estado.QUIETA)
					mundo.m_7106_(ParticleTypes.f_123799_, p.f_82479_, p.f_82480_ + 0.5, p.f_82481_, 0, 0.01, 0);
			}
			case CENTINELA   ->
			{
				// polvo del color de la mascota.
				final float[] c = m.color(0);
				if (edad % 14 == 0)
					mundo.m_7106_(new DustParticleOptions(new Vector3f(c[0], c[1], c[2]), 0.6f),
						p.f_82479_ + (mundo.f_46441_.m_188500_() - 0.5) * 0.60,
						p.f_82480_ + (mundo.f_46441_.m_188500_() - 0.5) * 0.40,
						p.f_82481_ + (mundo.f_46441_.m_188500_() - 0.5) * 0.60, 0, 0, 0);
				// en un tick del gesto, seis partículas en círculo.
				if (m.tickGesto() == 16)
					for (int i = 0; i < 6; i++)
					{
						// Steps of 60 degrees give six directions in a vertical ring; the z speed
						// stays 0.
						final double a = i * Math.PI / 3.0;
						mundo.m_7106_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_,
							Math.cos(a) * 0.06, Math.sin(a) * 0.06, 0);
					}
			}
			default   -> {}
		}
	}
}
