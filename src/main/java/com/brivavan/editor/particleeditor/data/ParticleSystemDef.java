package com.brivavan.editor.particleeditor.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.brivavan.particle.CatParticleSystem;
import com.brivavan.particle.initializer.IParticleInitializer;
import com.brivavan.particle.initializer.VelocityInitializer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * A particle system definition read from a .par file, a text file of key=value lines:
 * image (asset path), rate (particles per second), life (seconds), size (start end),
 * color (start end, ARGB hex) and velocity (minVX maxVX minVY maxVY) for a VelocityInitializer.
 */
public class ParticleSystemDef {
	public String image;
	public float rate;
	public float life;
	public float startSize, endSize;
	public int startColor, endColor;
	public ArrayList<IParticleInitializer> initializers = new ArrayList<IParticleInitializer>();
	private TextureRegion region;

	public void read(InputStream in) throws IOException {
		Properties p = new Properties();
		p.load(in);
		in.close();
		image = p.getProperty("image");
		rate = Float.parseFloat(p.getProperty("rate"));
		life = Float.parseFloat(p.getProperty("life"));
		String[] s = p.getProperty("size").split(" ");
		startSize = Float.parseFloat(s[0]);
		endSize = Float.parseFloat(s[1]);
		s = p.getProperty("color").split(" ");
		startColor = (int) Long.parseLong(s[0], 16);
		endColor = (int) Long.parseLong(s[1], 16);
		if (p.getProperty("velocity") != null) {
			s = p.getProperty("velocity").split(" ");
			initializers.add(new VelocityInitializer(Float.parseFloat(s[0]), Float.parseFloat(s[1]),
					Float.parseFloat(s[2]), Float.parseFloat(s[3])));
		}
	}

	/**
	 * A new system with its own copies of the initializers. additive draws it with additive
	 * blending (glow layers).
	 */
	public CatParticleSystem createParticleSystem(boolean additive) {
		ArrayList<IParticleInitializer> list = new ArrayList<IParticleInitializer>();
		for (int i = 0; i < initializers.size(); i++) {
			list.add(initializers.get(i).copy());
		}
		return new CatParticleSystem(this, additive, list);
	}

	/**
	 * The particle image, loaded on first draw.
	 */
	public TextureRegion getRegion() {
		if (region == null) {
			region = new TextureRegion(new Texture(Gdx.files.internal(image)));
		}
		return region;
	}
}
