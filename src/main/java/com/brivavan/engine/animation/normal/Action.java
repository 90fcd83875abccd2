package com.brivavan.engine.animation.normal;

import com.brivavan.j2me.lcdui.Graphics;

/**
 * A sequence of frames, one per step.
 */
public class Action {
	public Frame[] frames;

	public Frame getFrame(int i) {
		return frames[i];
	}

	/** Draws the first step at (x, y); an action holds no play cursor. */
	public void paint(Graphics g, float x, float y) {
		frames[0].paintFrame(g, x, y);
	}
}
