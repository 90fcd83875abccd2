/*
 * Animates a pooled projectile along a precomputed arc toward a target point, then fades it and
 * frees its slot. set() fills per-frame offset tables relative to the start point. logic()
 * advances step once per tick, and paint() draws the sprite at the start point plus the offsets
 * for that step. newObject() hands out instances from a static array that doubles when full.
 */
package com.brivavan.sogmw.bullet;

import com.badlogic.gdx.math.MathUtils;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;

public class Turret extends BaseBullet {

	private static int currIndex = 0;

	public static int frames = 30;

	private int step;
	public float[] xLoc;
	public float[] yLoc;

	public float[] yShadowLoc;
	/**
	 * Counts from set() onward, including during flight, so the fade starts partway. At step 29 it
	 * is already 29, and the alpha in paint() begins at (100 - 29) / 100 = 0.71.
	 */
	public int dieStep;
	public int dieLimit = 100;

	public Playerr ani;

	private String path;

	private static Turret[] nodes = new Turret[16];

	public Turret(String path, int actionNo, PMap map, float orgx, float orgy, float tox, float toy) {
		super();

		xLoc = new float[frames + 1];
		yLoc = new float[frames + 1];

		yShadowLoc = new float[frames + 1];

		this.map = map;
		this.path = path;
		this.ani = new Playerr(Sys.spriteRoot + path);

		set(actionNo, orgx, orgy, tox, toy);

	}

	private int actionNo;

	public Turret set(int actionNo, float orgx, float orgy, float tox, float toy) {
		this.dead = false;
		this.setInUse(true);
		this.step = 0;
		this.actionNo = actionNo;
		this.x = orgx;
		this.y = orgy;
		this.tox = tox;
		this.toy = toy;
		this.dieStep = 0;

		float dx = (tox - orgx) / frames;
		for (int i = 0; i < xLoc.length; i++) {
			xLoc[i] = i * dx;
		}
		ani.setAction(actionNo, -1);

		for (int i = 0; i < yLoc.length; i++) {
			// The -3i + 0.1i² part is 0 at i = 0 and at i = 30, and lowest at i = 15 (-22.5). The
			// tangent term of the inherited angle tilts the arc in proportion to the horizontal
			// offset.
			yLoc[i] = -3 * i + i * i * 0.1f - (float) Math.tan(angle * MathUtils.degreesToRadians) * xLoc[i];
		}

		float dy = (toy - orgy) / frames;
		for (int i = 0; i < yShadowLoc.length; i++) {
			yShadowLoc[i] = i * dy;
		}

		return this;
	}

	@Override
	public void paint(Graphics g, float offx, float offy) {
		if (dead) {
			return;
		}

		// step never passes frames - 1, so index 29 is the last position drawn.
		if (step < frames - 1) {
			g.setColor(0.1f, 0.1f, 0.1f, 1.0F);
			ani.paint(g, x + xLoc[step] + offx, y + yLoc[step] + offy);
			g.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		} else {
			g.setColor(0.1f, 0.1f, 0.1f, ((float) dieLimit - dieStep) / dieLimit);
			ani.paint(g, x + xLoc[step] + offx, y + yLoc[step] + offy);
			g.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		}

	}

	@Override
	public void logic() {

		if (dead) {
			return;
		}
		if (step < frames - 1) {
			step++;
			dieStep++;
		} else {
			if (dieStep < dieLimit) {
				dieStep++;
			}
			if (dieStep >= dieLimit) {
				execute();
			}
		}

		ani.playAction();
	}

	@Override
	public void execute() {
		dead = true;
		setInUse(false);
	}

	@Override
	public void clear() {
		this.inUse = false;
	}

	public static Turret newObject(String path, int actionNo, PMap map, float orgx, float orgy, float tox, float toy) {
		int i = 0;
		while (i < nodes.length) {
			if (nodes[i] == null) {
				nodes[i] = new Turret(path, actionNo, map, orgx, orgy, tox, toy);
				return nodes[i];
			}

			// An idle slot is reused only when its path matches, because set() keeps the animation
			// already loaded; idle slots with other paths are skipped.
			if (!nodes[i].isInUse()) {

				if (nodes[i].path.equals(path)) {
					return nodes[i].set(actionNo, orgx, orgy, tox, toy);
				}
			}
			i++;
		}
		int newSize = nodes.length * 2;
		System.out.println("Smoke Pool Doble List: " + newSize);
		Turret[] newNodes = new Turret[newSize];
		for (int j = 0; j < nodes.length; j++) {
			newNodes[j] = nodes[j];
		}
		nodes = newNodes;

		// After growing, the recursive call stops at the first null slot just past the old length,
		// e.g. index 16 when 16 slots become 32.
		return newObject(path, actionNo, map, orgx, orgy, tox, toy);
	}

	private void release() {
		ani.clear();
		ani = null;
	}

	public static void releasePool() {
		currIndex = 0;
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				nodes[i].release();
				nodes[i] = null;
			}
		}
	}

}
