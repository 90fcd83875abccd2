package com.brivavan.particle.initializer;

import com.brivavan.particle.CatParticleSystem.Particle;

/**
 * Sets up each particle as it is emitted.
 */
public interface IParticleInitializer {
	void onInitializeParticle(Particle p);

	/**
	 * A separate copy, so each system can change its own.
	 */
	IParticleInitializer copy();
}
