package com.brivavan.engine.animation.normal;

import java.io.DataInputStream;
import java.io.IOException;

import com.badlogic.gdx.graphics.Texture;
import com.brivavan.engine.storage.DataBase;
import com.brivavan.j2me.lcdui.Graphics;

/**
 * Plays the actions of one sprite file: a play cursor (action, step, loops) over shared sprite
 * data, drawn with its own scale and rotation.
 */
public class Playerr {
	public AnimationGroup ag;
	public int currActionId;
	public int currentFrameID;
	/** Passes still to play, -1 for ever. */
	private int loops = -1;
	private boolean end;
	private float scaleX = 1, scaleY = 1, rotate;
	private boolean cleared;

	/** Opens the sprite; its images load on the first paint. */
	public Playerr(String path) {
		this(path, false, false);
	}

	/**
	 * Opens the sprite at path, with or without ".bin". loadImage loads the images now; touch is
	 * kept for callers.
	 */
	public Playerr(String path, boolean loadImage, boolean touch) {
		ag = AnimationGroup.get(path);
		if (loadImage) {
			ag.loadImages();
		}
	}

	public void setFilter(Texture.TextureFilter min, Texture.TextureFilter mag) {
		ag.setFilter(min, mag);
	}

	public void setLinear() {
		setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	public Frame getFrame(int i) {
		return ag.frames[i];
	}

	public int getFrameSum() {
		return ag.frames.length;
	}

	public Action getAction(int id) {
		return ag.actions[id];
	}

	public Action getCurrAction() {
		return ag.actions[currActionId];
	}

	public Frame getCurrFrame() {
		return ag.actions[currActionId].frames[currentFrameID];
	}

	/** Starts action id from its first step, even if it is the current one; loops -1 = for ever. */
	public void setAction(int id, int loops) {
		currActionId = id;
		currentFrameID = 0;
		this.loops = loops;
		end = false;
	}

	public void setAction(int id) {
		setAction(id, -1);
	}

	/** Switches to action id (restarting it) only if it is not the current one, then steps. */
	public void playAction(int id, int loops) {
		if (id != currActionId) {
			setAction(id, loops);
		}
		playAction();
	}

	/**
	 * One step on. Past the last step the action starts again, or, once its passes are used up,
	 * stays on the last step and ends.
	 */
	public void playAction() {
		if (end) {
			return;
		}
		if (++currentFrameID < getCurrAction().frames.length) {
			return;
		}
		if (loops > 0 && --loops == 0) {
			currentFrameID = getCurrAction().frames.length - 1;
			end = true;
		} else {
			currentFrameID = 0;
		}
	}

	public boolean isEnd() {
		return end;
	}

	/** Draws the current step at (x, y) with this player's scale and rotation. */
	public void paint(Graphics g, float x, float y) {
		getCurrFrame().paintFrame(g, x, y, rotate, true, scaleX, scaleY);
	}

	public void setScale(float sx, float sy) {
		scaleX = sx;
		scaleY = sy;
	}

	/** Degrees, counter-clockwise on screen. */
	public void setRotate(float deg) {
		rotate = deg;
	}

	/** Lets go of the sprite data; later calls do nothing. */
	public void clear() {
		if (!cleared) {
			cleared = true;
			ag.release();
		}
	}

	public void save(DataBase db) {
		db.putShort(currActionId);
		db.putShort(currentFrameID);
		db.putShort(loops);
		db.putBool(end);
	}

	public void load(DataInputStream dis) throws IOException {
		currActionId = dis.readShort();
		currentFrameID = dis.readShort();
		loops = dis.readShort();
		end = dis.readBoolean();
	}
}
