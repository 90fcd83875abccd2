package com.brivavan.particle;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.brivavan.editor.particleeditor.data.ParticleSystemDef;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.particle.initializer.IParticleInitializer;

import java.util.ArrayList;

/**
 * Emits, moves and draws particles in world coordinates (y down). The look (rate, life, size,
 * colour, image) comes from the definition; each system has its own initializers.
 */
public class CatParticleSystem {
	public interface ParticleSystemDieHandler {
		void handle();
	}

	public static class Particle {
		public float x, y, vx, vy, age;
	}

	private final ParticleSystemDef def;
	private final boolean additive;
	private final ArrayList<IParticleInitializer> initializers;
	/** Live particles are the first count entries; dead ones stay behind them for reuse. */
	private final ArrayList<Particle> particles = new ArrayList<Particle>();
	int count;
	private float x, y;
	/** Milliseconds left to emit. */
	private int lifeCycle;
	private float defaultSeconds = 0.05f;
	private float toEmit;
	/** Set when emission starts, cleared when the die handler has run. */
	private boolean armed;
	private ParticleSystemDieHandler dieHandler;

	public CatParticleSystem(ParticleSystemDef def, boolean additive, ArrayList<IParticleInitializer> initializers) {
		this.def = def;
		this.additive = additive;
		this.initializers = initializers;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public ArrayList<IParticleInitializer> getParticleInitializers() {
		return initializers;
	}

	/**
	 * Integer.MAX_VALUE emits without end, 0 stops emitting; live particles run out their life.
	 */
	public void setLifeCycle(int lifeCycle) {
		this.lifeCycle = lifeCycle;
		if (lifeCycle > 0) {
			armed = true;
		}
	}

	public void setDefaultSecondsElapsed(float seconds) {
		defaultSeconds = seconds;
	}

	public void setOnParticlesDie(ParticleSystemDieHandler handler) {
		dieHandler = handler;
	}

	public void onUpdate() {
		onUpdate(defaultSeconds);
	}

	public void onUpdate(float seconds) {
		for (int i = count - 1; i >= 0; i--) {
			Particle p = particles.get(i);
			p.age += seconds;
			if (p.age >= def.life) {
				count--;
				particles.set(i, particles.get(count));
				particles.set(count, p);
			} else {
				// Velocities use the editor's axes: x points left, y points down.
				p.x -= p.vx * seconds;
				p.y += p.vy * seconds;
			}
		}
		if (lifeCycle > 0) {
			lifeCycle -= (int) (seconds * 1000);
			toEmit += def.rate * seconds;
			while (toEmit >= 1) {
				toEmit--;
				emit();
			}
		}
		if (armed && lifeCycle <= 0 && count == 0) {
			armed = false;
			if (dieHandler != null) {
				dieHandler.handle();
			}
		}
	}

	private void emit() {
		if (count == particles.size()) {
			particles.add(new Particle());
		}
		Particle p = particles.get(count++);
		p.x = x;
		p.y = y;
		p.vx = 0;
		p.vy = 0;
		p.age = 0;
		for (int i = 0; i < initializers.size(); i++) {
			initializers.get(i).onInitializeParticle(p);
		}
	}

	/**
	 * Draws each particle centred on its position plus the offset, its size and colour moving from
	 * the start to the end values over its life.
	 */
	public void paint(Graphics g, float offX, float offY) {
		if (count == 0) {
			return;
		}
		TextureRegion region = def.getRegion();
		if (additive) {
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		}
		for (int i = 0; i < count; i++) {
			Particle p = particles.get(i);
			float t = p.age / def.life;
			float size = def.startSize + (def.endSize - def.startSize) * t;
			g.setColor(channel(16, t), channel(8, t), channel(0, t), channel(24, t));
			g.draw(region, p.x + offX - size / 2, p.y + offY - size / 2, size, size);
		}
		if (additive) {
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
		g.setColor(1, 1, 1, 1);
	}

	private float channel(int shift, float t) {
		float start = (def.startColor >>> shift) & 0xff;
		float end = (def.endColor >>> shift) & 0xff;
		return (start + (end - start) * t) / 255f;
	}
}
