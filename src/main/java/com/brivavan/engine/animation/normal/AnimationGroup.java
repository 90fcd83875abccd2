package com.brivavan.engine.animation.normal;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * The data of one sprite file, shared by every Playerr opened on the same path.
 * <p>
 * File {@code <name>.bin} (big-endian, DataInputStream):
 * short imageCount, imageCount x UTF (PNG names beside the file);
 * short frameCount, per frame: short moduleCount, per module: short image, sx, sy, w, h
 * (source rectangle), short x, y (top-left offset from the anchor); short areaCount, per area:
 * short x, y, w, h (anchor-relative);
 * short actionCount, per action: short stepCount, stepCount x short frame index.
 */
public class AnimationGroup {
	static final HashMap<String, AnimationGroup> cache = new HashMap<>();

	/** The path the sprite was opened with, ending in ".bin". */
	public String path;
	String[] images;
	Texture[] textures;
	Frame[] frames;
	Action[] actions;
	int users;
	private Texture.TextureFilter minFilter = Texture.TextureFilter.Nearest, magFilter = Texture.TextureFilter.Nearest;

	/** Opens the sprite at path, with or without ".bin"; one more user of shared data. */
	static AnimationGroup get(String path) {
		if (!path.endsWith(".bin")) {
			path += ".bin";
		}
		AnimationGroup ag = cache.get(path);
		if (ag == null) {
			try (DataInputStream dis = new DataInputStream(Gdx.files.internal(path).read())) {
				ag = read(path, dis);
			} catch (IOException e) {
				throw new GdxRuntimeException(path, e);
			}
			cache.put(path, ag);
		}
		ag.users++;
		return ag;
	}

	static AnimationGroup read(String path, DataInputStream dis) throws IOException {
		AnimationGroup ag = new AnimationGroup();
		ag.path = path;
		ag.images = new String[dis.readShort()];
		for (int i = 0; i < ag.images.length; i++) {
			ag.images[i] = dis.readUTF();
		}
		ag.frames = new Frame[dis.readShort()];
		for (int i = 0; i < ag.frames.length; i++) {
			Frame f = ag.frames[i] = new Frame();
			f.group = ag;
			f.modules = new Module[dis.readShort()];
			for (int j = 0; j < f.modules.length; j++) {
				Module m = f.modules[j] = new Module();
				m.image = dis.readShort();
				m.sx = dis.readShort();
				m.sy = dis.readShort();
				m.width = dis.readShort();
				m.height = dis.readShort();
				m.x = dis.readShort();
				m.y = dis.readShort();
				m.halfW = m.width / 2;
				m.halfH = m.height / 2;
			}
			f.areas = new CollisionArea[dis.readShort()];
			for (int j = 0; j < f.areas.length; j++) {
				f.areas[j] = new CollisionArea(dis.readShort(), dis.readShort(), dis.readShort(), dis.readShort());
			}
		}
		ag.actions = new Action[dis.readShort()];
		for (int i = 0; i < ag.actions.length; i++) {
			Action a = ag.actions[i] = new Action();
			a.frames = new Frame[dis.readShort()];
			for (int j = 0; j < a.frames.length; j++) {
				a.frames[j] = ag.frames[dis.readShort()];
			}
		}
		return ag;
	}

	/** Loads the PNGs (once) and gives every module its region. */
	void loadImages() {
		if (textures != null) {
			return;
		}
		String dir = path.substring(0, path.lastIndexOf('/') + 1);
		textures = new Texture[images.length];
		for (int i = 0; i < images.length; i++) {
			textures[i] = new Texture(Gdx.files.internal(dir + images[i]));
			textures[i].setFilter(minFilter, magFilter);
		}
		for (Frame f : frames) {
			for (Module m : f.modules) {
				m.textureRegion = new TextureRegion(textures[m.image], m.sx, m.sy, (int) m.width, (int) m.height);
			}
		}
	}

	void setFilter(Texture.TextureFilter min, Texture.TextureFilter mag) {
		minFilter = min;
		magFilter = mag;
		if (textures != null) {
			for (Texture t : textures) {
				t.setFilter(min, mag);
			}
		}
	}

	/** One user less; the last one frees the textures and drops the data. */
	void release() {
		if (--users > 0) {
			return;
		}
		cache.remove(path);
		if (textures != null) {
			for (Texture t : textures) {
				t.dispose();
			}
		}
	}
}
