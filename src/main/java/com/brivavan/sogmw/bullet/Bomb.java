/*
 * Pools falling bombs: newObject hands out a reset instance, logic drops it with growing speed
 * while it drifts sideways, and paint draws it over a shadow at its landing spot. On landing it
 * leaves a crater, an explosion, a sound and a screen shake, hurts nearby ground enemies once, and
 * frees its slot for reuse.
 */
package com.brivavan.sogmw.bullet;

import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.script.ScFuncLib;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.MWDefenseMap;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.enemy.BaseEnemy;

/**
 * Pooled bomb of the bomber: falls height pixels while drifting, then hurts ground enemies within
 * radius of the landing point.
 */
public class Bomb extends BaseBullet {

	/**
	 * Starts with 16 slots and doubles only when no slot is empty or reusable.
	 */
	private static Bomb[] nodes = new Bomb[16];
	public Playerr ani;
	public float vy;
	public float height;
	/** added to vy every tick */
	public float a = 0.25f;
	public float startY;
	public float radius;

	public Bomb(String path, PMap map, int actionId, float x, float y, float height, float lineSpeed, float radius,
	        float power) {
		ani = new Playerr(path, true, true);
		set(actionId, map, x, y, height, lineSpeed, radius, power);
	}

	public Bomb set(int actionId, PMap map, float x, float y, float height, float lineSpeed, float radius,
	        float power) {
		setInUse(true);
		this.map = map;
		this.x = x;
		this.y = y;
		this.startY = y;
		this.height = height;
		this.lineSpeed = lineSpeed;
		this.radius = radius;
		this.power = power;
		vy = 0;
		dead = false;
		ani.setAction(actionId, -1);
		return this;
	}

	@Override
	public void paint(Graphics g, float cameraX, float cameraY) {
		if (!dead) {
			g.setColor(0f, 0f, 0f, 0.5f);
			// The shadow is the same frame in half-transparent black at the fixed landing point.
			ani.paint(g, x + cameraX, startY + height + cameraY);
			g.setColor(1f, 1f, 1f, 1f);
			ani.paint(g, x + cameraX, y + cameraY);
		}
	}

	@Override
	public void logic() {
		if (dead)
			return;
		// The clamp below makes y hit the landing height exactly, so this test fires on the tick
		// after touchdown.
		if (y == startY + height) {
			dead = true;
			setInUse(false);
			((MWDefenseMap) map).addDynamicObject(MWDefenseMap.crater, (int) x, (int) y);
			if (Global.enableSound)
				SoundPlayer.play(Sys.soundRoot + "bomb_explo.ogg");
			MWDefenseMapManager.addAnimation(Animation.newObject(Sys.spriteRoot + "Explo_cannon", 0, false, x, y));
			ScFuncLib.shock(6, 3);
			for (Role r = map.roleList.start; r != null; r = r.next) {
				if (r.isEnemy) {
					BaseEnemy eb = (BaseEnemy) r;
					// Squared distance is compared with squared radius, so no square root is
					// needed; only walkType 0 enemies strictly inside are hurt.
					if (eb.enemyBean.walkType == 0 && (eb.x - x) * (eb.x - x) + (eb.y - y) * (eb.y - y) < radius * radius) {
						eb.hurt(power, 0);
					}
				}
			}
			return;
		}
		// Speed grows by a each tick, so after n ticks the drop is a*n(n+1)/2: with a = 0.25 and
		// height 30 it lands at n = 15.
		y += (vy += a);
		x += lineSpeed;
		if (y > startY + height)
			y = startY + height;
		ani.playAction();
	}

	@Override
	public void clear() {
		inUse = false;
	}

	public static Bomb newObject(String path, PMap map, int actionId, float x, float y, float height,
	        float lineSpeed, float radius, float power) {
		if (!path.endsWith(".bin")) {
			path += ".bin";
		}
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Bomb(path, map, actionId, x, y, height, lineSpeed, radius, power);
				return nodes[i];
			} else if (!nodes[i].isInUse() && nodes[i].ani.ag.path.equals(path)) {
				return nodes[i].set(actionId, map, x, y, height, lineSpeed, radius, power);
			}
		}
		// Every slot is busy or holds another animation: doubling and retrying fills the first new
		// slot, e.g. index 16.
		Bomb[] objs = new Bomb[nodes.length * 2];
		System.arraycopy(nodes, 0, objs, 0, nodes.length);
		nodes = objs;
		return newObject(path, map, actionId, x, y, height, lineSpeed, radius, power);
	}

	public static void releasePool() {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				// The array keeps its grown size; only the nodes and their animations are dropped.
				nodes[i].ani.clear();
				nodes[i].ani = null;
				nodes[i] = null;
			}
		}
	}
}
