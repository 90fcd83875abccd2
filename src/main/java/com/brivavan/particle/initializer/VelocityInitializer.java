/*
 * Gives each emitted particle a random velocity drawn from one range per axis; copy builds a new
 * initializer with the same ranges, so each particle system can change its own ranges without
 * touching the others.
 */
package com.brivavan.particle.initializer;

import com.badlogic.gdx.math.MathUtils;
import com.brivavan.particle.CatParticleSystem.Particle;

/**
 * Gives each new particle a velocity picked from a range per axis, in pixels per second.
 */
public class VelocityInitializer implements IParticleInitializer {
	private float minVX, maxVX, minVY, maxVY;

	public VelocityInitializer(float minVX, float maxVX, float minVY, float maxVY) {
		setVelocity(minVX, maxVX, minVY, maxVY);
	}

	public void setVelocity(float minVX, float maxVX, float minVY, float maxVY) {
		this.minVX = minVX;
		this.maxVX = maxVX;
		this.minVY = minVY;
		this.maxVY = maxVY;
	}

	public void onInitializeParticle(Particle p) {
		// MathUtils.random(min, max) picks a float between the bounds; CatParticleSystem subtracts
		// vx from x, so a positive vx moves the particle left.
		p.vx = MathUtils.random(minVX, maxVX);
		p.vy = MathUtils.random(minVY, maxVY);
	}

	public IParticleInitializer copy() {
		return new VelocityInitializer(minVX, maxVX, minVY, maxVY);
	}
}
