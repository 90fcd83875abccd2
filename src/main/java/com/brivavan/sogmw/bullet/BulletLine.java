/*
 * Keeps a growable pool of short-lived tracer quads. newObject hands out a free slot and set
 * resets it. paint draws a rotated rectangle between the two points, with alpha taken from the
 * remaining life. logic counts that life down and returns the slot to the pool. If paint runs
 * before each logic call, a line is drawn at full, two-thirds and one-third alpha on three
 * successive ticks.
 */
package com.brivavan.sogmw.bullet;

import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.enemy.BaseEnemy;

/**
 * Pooled tracer line, drawn for a few ticks and fading. It only shows a shot, so map and target
 * may be null.
 */
public class BulletLine extends BaseBullet {

	/**
	 * Starts with 32 slots, each null until first needed; the array doubles when every slot is in
	 * use.
	 */
	private static BulletLine[] nodes = new BulletLine[32];
	/** ticks a tracer stays */
	private static final int LIFE = 3;
	/** colour per gun level */
	private static final float[][] colors = { { 1f, 1f, 0.6f }, { 1f, 0.8f, 0.3f }, { 1f, 0.5f, 0.2f } };

	public int level;
	private int life;
	private final float[] xs = new float[4];
	private final float[] ys = new float[4];

	/**
	 * Resets dead and life as well, because a pooled line still holds whatever state its last use
	 * left behind.
	 */
	public BulletLine set(PMap map, float x0, float y0, float x1, float y1, int level) {
		setInUse(true);
		dead = false;
		this.map = map;
		orgx = x0;
		orgy = y0;
		tox = x1;
		toy = y1;
		this.level = level;
		life = LIFE;
		return this;
	}

	@Override
	public void paint(Graphics g, float offx, float offy) {
		float dx = tox - orgx;
		float dy = toy - orgy;
		float d = (float) Math.sqrt(dx * dx + dy * dy);
		// A zero-length line would divide by zero in the normal below, so nothing is drawn.
		if (dead || d == 0) {
			return;
		}
		// the line is a quad level + 1 pixels thick
		float nx = -dy / d * (level + 1) / 2f;
		// This is the perpendicular unit vector scaled to half the thickness. For a line from
		// (0,0) to (10,0) at level 1, nx is 0 and ny is 1, giving corners one pixel above and one
		// below.
		float ny = dx / d * (level + 1) / 2f;
		xs[0] = orgx + nx + offx;
		ys[0] = orgy + ny + offy;
		xs[1] = tox + nx + offx;
		ys[1] = toy + ny + offy;
		xs[2] = tox - nx + offx;
		ys[2] = toy - ny + offy;
		xs[3] = orgx - nx + offx;
		ys[3] = orgy - ny + offy;
		// level indexes colors, so it must be 0, 1 or 2.
		float[] c = colors[level];
		g.setColor(c[0], c[1], c[2], (float) life / LIFE);
		g.fillPolygon(xs, ys);
		// Restores opaque white so that later draws on the same Graphics are not tinted.
		g.setColor(1f, 1f, 1f, 1f);
	}

	@Override
	public void logic() {
		// With LIFE at 3, the third call ends the line and frees its slot for newObject.
		if (--life <= 0) {
			dead = true;
			setInUse(false);
		}
	}

	@Override
	public void clear() {
		inUse = false;
	}

	/** k is unused. */
	public static BulletLine newObject(PMap map, float x0, float y0, float x1, float y1, int level, int k,
	        BaseEnemy target) {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new BulletLine();
			}
			if (!nodes[i].isInUse()) {
				return nodes[i].set(map, x0, y0, x1, y1, level);
			}
		}
		// Every slot is busy, so the pool is copied into an array twice as long; the recursive
		// call then finds the first new null slot at the old length.
		BulletLine[] objs = new BulletLine[nodes.length * 2];
		System.arraycopy(nodes, 0, objs, 0, nodes.length);
		nodes = objs;
		return newObject(map, x0, y0, x1, y1, level, k, target);
	}

	/**
	 * Drops every pooled line; the next newObject starts filling fresh objects from slot 0.
	 */
	public static void releasePool() {
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = null;
		}
	}
}
