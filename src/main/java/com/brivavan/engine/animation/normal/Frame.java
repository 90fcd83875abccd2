package com.brivavan.engine.animation.normal;

import com.badlogic.gdx.math.MathUtils;
import com.brivavan.engine.Global;
import com.brivavan.engine.util.Rectangle;
import com.brivavan.j2me.lcdui.Graphics;

/**
 * One frame: module placements and collision areas, all relative to the frame anchor (y down).
 */
public class Frame {
	public Module[] modules;
	CollisionArea[] areas;
	AnimationGroup group;

	/** Draws at the screen centre. */
	public void paintFrame(Graphics g) {
		paintFrame(g, Global.halfScrW, Global.halfScrH);
	}

	/** Draws at the screen centre. */
	public void paint(Graphics g) {
		paintFrame(g, Global.halfScrW, Global.halfScrH);
	}

	public void paintFrame(Graphics g, float x, float y) {
		paintFrame(g, x, y, 0, true, 1, 1);
	}

	/** The flags are kept for callers; every form scales and turns about the anchor. */
	public void paintFrame(Graphics g, float x, float y, float rotate, boolean b1, boolean b2, float sx, float sy) {
		paintFrame(g, x, y, rotate, b2, sx, sy);
	}

	/**
	 * Draws every module scaled by (sx, sy) and turned by rotate degrees (counter-clockwise on
	 * screen, as Graphics.draw takes it) about the anchor (x, y). The flag is kept for callers.
	 */
	public void paintFrame(Graphics g, float x, float y, float rotate, boolean b, float sx, float sy) {
		group.loadImages();
		float cos = MathUtils.cosDeg(rotate), sin = MathUtils.sinDeg(rotate);
		for (Module m : modules) {
			float vx = (m.x + m.halfW) * sx, vy = (m.y + m.halfH) * sy;
			float cx = x + vx * cos + vy * sin, cy = y - vx * sin + vy * cos;
			g.draw(m.textureRegion, cx - m.halfW, cy - m.halfH, m.halfW, m.halfH, m.width, m.height, sx, sy, rotate);
		}
	}

	/** Fresh copies of all areas, moved by (cx, cy). */
	public CollisionArea[] getReformedCollisionAreas(float cx, float cy) {
		return getReformedCollisionAreas(0, areas.length - 1, cx, cy);
	}

	/** Fresh copies of areas from..to (both included), moved by (cx, cy). */
	public CollisionArea[] getReformedCollisionAreas(int from, int to, float cx, float cy) {
		CollisionArea[] r = new CollisionArea[to - from + 1];
		for (int i = 0; i < r.length; i++) {
			CollisionArea a = areas[from + i];
			r[i] = new CollisionArea(a.x + cx, a.y + cy, a.width, a.height);
		}
		return r;
	}

	/** Fresh copies of all areas, not moved. */
	public CollisionArea[] getReformedCollisionAreas() {
		return getReformedCollisionAreas(0f, 0f);
	}

	public CollisionArea[] getCollisionAreas() {
		return areas;
	}

	public CollisionArea getCollisionArea(int i) {
		return areas[i];
	}

	public CollisionArea getRandomCollisionArea() {
		return areas[MathUtils.random(areas.length - 1)];
	}

	/** The bounding box of the modules, relative to the anchor. */
	public Rectangle getRectangle() {
		if (modules.length == 0) {
			return new Rectangle(0, 0, 0, 0);
		}
		float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
		for (Module m : modules) {
			x0 = Math.min(x0, m.x);
			y0 = Math.min(y0, m.y);
			x1 = Math.max(x1, m.x + m.width);
			y1 = Math.max(y1, m.y + m.height);
		}
		return new Rectangle(x0, y0, x1 - x0, y1 - y0);
	}
}
