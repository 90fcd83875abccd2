/*
 * Loads the smoke definition from the game's assets and checks how its CatParticleSystem emits,
 * stops, and reports that all particles have died.
 */
package com.brivavan.particle;

import static org.junit.Assert.*;

import com.brivavan.editor.particleeditor.data.ParticleSystemDef;
import com.brivavan.particle.initializer.VelocityInitializer;

import org.junit.Test;

import java.io.FileInputStream;

public class CatParticleSystemTest {
	/**
	 * JUnit makes a new instance per test, so this count starts at zero in each test.
	 */
	private int died;

	private static ParticleSystemDef smoke() throws Exception {
		ParticleSystemDef def = new ParticleSystemDef();
		def.read(new FileInputStream("src/main/assets/sogmw/rpg/particle/PSmoke.par"));
		return def;
	}

	@Test
	public void definitionReadAndCopiedPerSystem() throws Exception {
		ParticleSystemDef def = smoke();
		assertEquals(30f, def.rate, 0);
		assertEquals(0.8f, def.life, 0);
		assertEquals(0xc0a0a0a0, def.startColor);
		Object a = def.createParticleSystem(false).getParticleInitializers().get(0);
		Object b = def.createParticleSystem(false).getParticleInitializers().get(0);
		assertTrue(a instanceof VelocityInitializer);
		assertNotSame(a, b);
	}

	@Test
	public void emitsAtRateWhileLifeCycleRuns() throws Exception {
		CatParticleSystem ps = smoke().createParticleSystem(false);
		ps.setLifeCycle(Integer.MAX_VALUE);
		ps.onUpdate(0.1f);
		// A rate of 30 per second over 0.1 seconds gives 3 particles per update.
		assertEquals(3, ps.count);
		ps.onUpdate(0.1f);
		assertEquals(6, ps.count);
		ps.setLifeCycle(0);
		ps.onUpdate(0.1f);
		// A life cycle of 0 stops emission, and with a life of 0.8 seconds none of the six has
		// died after 0.3 seconds.
		assertEquals(6, ps.count);
	}

	@Test
	public void dieHandlerFiresOnceAndRearms() throws Exception {
		CatParticleSystem ps = smoke().createParticleSystem(false);
		ps.setOnParticlesDie(new CatParticleSystem.ParticleSystemDieHandler() {
			public void handle() {
				died++;
			}
		});
		// The second round checks that the handler fires again after emission restarts, not only
		// once per system.
		for (int round = 1; round <= 2; round++) {
			ps.setLifeCycle(Integer.MAX_VALUE);
			for (int i = 0; i < 40; i++) {
				ps.onUpdate();
			}
			assertEquals(round - 1, died);
			ps.setLifeCycle(0);
			for (int i = 0; i < 40; i++) {
				ps.onUpdate();
			}
			assertEquals(round, died);
		}
	}
}
