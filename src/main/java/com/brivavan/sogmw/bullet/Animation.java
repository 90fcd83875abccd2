/*
 * Pooled sprite effects that play once or for a set number of ticks, drawn at a fixed point or at
 * a turret's centre. The static newObject overloads share one pool. They scan it in order and
 * return the first slot that is either empty (filled with a new instance) or holds an idle
 * instance with the same .bin path, which set then resets. If no slot fits, the pool doubles and
 * the call retries. logic waits out the delay, advances the animation and marks the effect dead.
 * clear hands the slot back, and releasePool frees every sprite.
 */
package com.brivavan.sogmw.bullet;

import com.badlogic.gdx.graphics.GL20;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.tower.BaseTurret;

public class Animation extends BaseBullet {

	private static int currIndex = 0;
	/**
	 * The pool shared by all effects; it grows by doubling and is emptied only by releasePool.
	 */
	private static Animation[] nodes = new Animation[32];

	public Playerr ani;
	public BaseTurret bindRole;
	public float x;
	public float y;
	private int delay;
	/**
	 * When true, paint draws with additive blending.
	 */
	private boolean filterDraw;
	/**
	 * A value of -1 means the effect dies when its animation ends; N ≥ 0 means the effect must
	 * first count down N+1 ticks.
	 */
	public int cycleTime;

	public Animation(String ag, int action, boolean loadImage, float x, float y, boolean filter) {
		if (loadImage) {
			this.ani = new Playerr(ag, true, true);
		} else {
			this.ani = new Playerr(ag);
		}
		this.set(action, null, x, y, filter, -1);
	}

	public Animation(String ag, BaseTurret role, int action, boolean loadImage, float x, float y, boolean filter) {
		if (loadImage) {
			this.ani = new Playerr(ag, true, true);
		} else {
			this.ani = new Playerr(ag);
		}
		this.set(action, role, x, y, filter, -1);
	}
	
	public Animation(String ag, BaseTurret role, int action, boolean loadImage, float x, float y, boolean filter,int cycleTime) {
		if (loadImage) {
			this.ani = new Playerr(ag, true, true);
		} else {
			this.ani = new Playerr(ag);
		}
		this.set(action, role, x, y, filter, cycleTime);
	}

	/**
	 * Resets every per-use field, so a pooled instance keeps nothing from its last use except its
	 * loaded Playerr.
	 */
	public Animation set(int action, BaseTurret role, float x, float y, boolean filter,int cycleTime) {
		this.x = x;
		this.y = y;
		this.bindRole = role;
		this.dead = false;
		this.inUse = true;
		this.delay = 0;
		this.filterDraw = filter;
		this.cycleTime = cycleTime;
		ani.setRotate(0);
		ani.setAction(action, 1);
		return this;
	}

	/**
	 * Returns this so it can be chained after newObject; paint and logic both wait until the delay
	 * runs out.
	 */
	public Animation setDelay(int delay) {
		this.delay = delay;
		return this;
	}

	@Override
	public void paint(Graphics g, float offx, float offy) {
		if (delay > 0 || dead) {
			return;
		}
		float drawX = x;
		float drawY = y;
		if (this.bindRole != null) {
			// A bound turret overrides x and y, so the effect follows the turret as it moves.
			drawX = bindRole.centerX();
			drawY = bindRole.centerY();
		}
		if (filterDraw) {
			// additive blending (src alpha, one)
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		}
		this.ani.paint(g, drawX + offx, drawY + offy);
		if (filterDraw) {
			// back to normal alpha blending (src alpha, one minus src alpha)
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	@Override
	public void logic() {
		if (dead) {
			return;
		}
		if (delay > 0) {
			delay--;
			return;
		}
		if (ani != null) {
			ani.playAction();
		}
		// Example: cycleTime 2 becomes 1, 0 and then -1 over three ticks, and only then is isEnd
		// checked.
		if (cycleTime >= 0) {
			cycleTime--;
		}
		if (cycleTime == -1) {
			if (ani.isEnd()) {
				dead = true;
			}
		}
	}

	@Override
	public void clear() {
		// The Playerr is kept, so newObject can reuse this slot for the same path without
		// reloading it.
		bindRole = null;
		inUse = false;
	}

	public static Animation newObject(String ag, boolean loadImage, float x, float y) {
		String orgAg = ag;
		// The suffix is added before matching because pooled Playerr paths carry ".bin", so "X"
		// and "X.bin" find the same idle nodes.
		if (!ag.endsWith(".bin")) {
			ag += ".bin";
		}
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Animation(ag, 0, loadImage, x, y, false);
				return nodes[i];
			}
			// Idle nodes with a different path are skipped, so slots loaded with other effects
			// stay unused here.
			if (!nodes[i].inUse && nodes[i].ani.ag.path.equals(ag)) {
				return nodes[i].set(0, null, x, y, false, -1);
			}
		}

		// For example, a full pool of 32 is copied into 64 slots; the retry then finds slot 32
		// empty.
		Animation[] nds = new Animation[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++) {
			nds[i] = nodes[i];
		}
		nodes = nds;
		// The retry passes the unsuffixed name so that the suffix is added only once.
		return newObject(orgAg, loadImage, x, y);
	}

	public static Animation newObject(String ag, int action, boolean loadImage, float x, float y) {
		String orgAg = ag;
		if (!ag.endsWith(".bin")) {
			ag += ".bin";
		}
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Animation(ag, action, loadImage, x, y, false);
				return nodes[i];
			}
			if (!nodes[i].inUse && nodes[i].ani.ag.path.equals(ag)) {
				return nodes[i].set(action, null, x, y, false, -1);
			}
		}

		Animation[] nds = new Animation[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++) {
			nds[i] = nodes[i];
		}
		nodes = nds;
		return newObject(orgAg, action, loadImage, x, y);
	}

	public static Animation newObject(String ag, int action, boolean loadImage, float x, float y, boolean filter) {
		String orgAg = ag;
		if (!ag.endsWith(".bin")) {
			ag += ".bin";
		}
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Animation(ag, action, loadImage, x, y, filter);
				return nodes[i];
			}
			if (!nodes[i].inUse && nodes[i].ani.ag.path.equals(ag)) {
				return nodes[i].set(action, null, x, y, filter, -1);
			}
		}

		Animation[] nds = new Animation[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++) {
			nds[i] = nodes[i];
		}
		nodes = nds;
		// The retry goes through the cycleTime overload with -1, which is the same value set was
		// given above.
		return newObject(orgAg, action, loadImage, x, y, filter,-1);
	}
	
	public static Animation newObject(String ag, int action, boolean loadImage, float x, float y, boolean filter,int cycleTime) {
		String orgAg = ag;
		if (!ag.endsWith(".bin")) {
			ag += ".bin";
		}
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Animation(ag, null, action, loadImage, x, y, filter, cycleTime);
				return nodes[i];
			}
			if (!nodes[i].inUse && nodes[i].ani.ag.path.equals(ag)) {
				return nodes[i].set(action, null, x, y, filter,cycleTime);
			}
		}

		Animation[] nds = new Animation[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++) {
			nds[i] = nodes[i];
		}
		nodes = nds;
		return newObject(orgAg, action, loadImage, x, y, filter,cycleTime);
	}

	public static Animation newObject(String ag, BaseTurret role, int action, boolean loadImage, float x, float y,
			boolean filter,int cycleTime) {
		String orgAg = ag;
		if (!ag.endsWith(".bin")) {
			ag += ".bin";
		}

		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Animation(ag, role, action, loadImage, x, y, filter, cycleTime);
				return nodes[i];
			}
			if (!nodes[i].inUse && nodes[i].ani.ag.path.equals(ag)) {
				return nodes[i].set(action, role, x, y, filter,cycleTime);
			}
		}

		Animation[] nds = new Animation[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++) {
			nds[i] = nodes[i];
		}
		nodes = nds;
		return newObject(orgAg, role, action, loadImage, x, y, filter,cycleTime);
	}

	/**
	 * Frees the sprite itself; only releasePool calls this.
	 */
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
