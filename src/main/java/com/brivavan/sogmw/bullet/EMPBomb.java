/*
 * A pooled bomb that falls in an arc. Each tick, logic moves it forward by lineSpeed and lets it
 * fall faster by a, until y reaches the ground line startY + height. On landing it leaves a
 * crater, plays an explosion, shakes the screen, and stops and slows walkType 0 enemies inside
 * radius. Pool slots are matched by animation path, so newObject only reuses a free slot whose
 * Playerr was loaded from the same file.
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

public class EMPBomb extends BaseBullet {

	private static EMPBomb[] nodes = new EMPBomb[16];
	private static int currIndex;
	public Playerr ani;
	public float vy;
	public float height;
	/**
	 * Downward acceleration added to vy each tick.
	 */
	public float a = 0.25f;
	/**
	 * The launch y. The ground line that ends the fall is startY + height.
	 */
	public float startY;
	public float x, y;
	public float radius;
	private int angleSet;

	public EMPBomb(String path, PMap map, int actionId, float x, float y, float height, float lineSpeed, float radius,
	        float power) {
		ani = new Playerr(path, true, true);
		ani.setScale(0.7f, 0.7f);
		this.set(actionId, map, x, y, height, lineSpeed, radius, power);
	}

	public EMPBomb set(int actionId, PMap map, float x, float y, float height, float lineSpeed, float radius,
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
		angleSet = 0;
		dead = false;
		ani.setAction(actionId, 1);
		return this;
	}

	@Override
	public void paint(Graphics g, float cameraX, float cameraY) {
		if (!dead) {
			g.setColor(0f, 0f, 0f, 0.5f);
			// The shadow stays on the ground line while the bomb falls toward it.
			ani.paint(g, x + cameraX, startY + height + cameraY);
			g.setColor(1f, 1f, 1f, 1f);
			ani.paint(g, x + cameraX, y + cameraY);
		}
	}

	@Override
	public void logic() {
		if (dead)
			return;
		// The exact equality holds because the clamp further down sets y to exactly startY +
		// height.
		if (y == startY + height) {
			dead = true;
			setInUse(false);
			((MWDefenseMap) map).addDynamicObject(MWDefenseMap.v3crater, (int) x, (int) y);
			if (Global.enableSound)
				SoundPlayer.play(Sys.soundRoot + "bomb_explo.ogg");
			MWDefenseMapManager.addAnimation(Animation.newObject(Sys.spriteRoot + "Explo_emp", 0, true, x, y, true));
			ScFuncLib.shock(6, 3);
			Role r = map.roleList.start;
			while (r != null) {
				if (r.isEnemy) {
					BaseEnemy eb = (BaseEnemy) r;
					// Only enemies with walkType 0 within radius are affected. The power value,
					// truncated to int, is passed to both the buff and the tint.
					if (eb.enemyBean.walkType == 0 && (eb.x - x) * (eb.x - x) + (eb.y - y) * (eb.y - y) < radius * radius) {
						eb.stopAttack = true;
						eb.addBuffSpeed(0.000001f, (int) power);
						eb.setHurtColor(0x11000000, (int) power, false, 15);
						MWDefenseMapManager.addAnimation(Animation.newObject(Sys.spriteRoot + "Bullet", 6, true,
						        eb.x + eb.width / 4, eb.y - eb.height / 2, false));
					}
				}
				r = r.next;
			}
		}
		// Fall speed grows by a each tick. With a = 0.25 the bomb drops 0.25, 0.5, 0.75, 1.0, so
		// it has fallen 2.5 after four ticks.
		y += (vy += a);
		x += this.lineSpeed;
		// The sprite turns one more degree each tick.
		ani.setRotate(-(++angleSet));
		// The clamp keeps y from passing the ground line, so the landing test above can use
		// equality.
		if (y > startY + height)
			y = startY + height;
		ani.playAction();
	}

	@Override
	public void clear() {
		inUse = false;
	}

	public static EMPBomb newObject(String path, PMap map, int actionId, float x, float y, float height,
	        float lineSpeed, float radius, float power) {
		// The path is normalised so the pool comparison below matches paths with or without the
		// suffix.
		if (!path.endsWith(".bin")) {
			path += ".bin";
		}
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new EMPBomb(path, map, actionId, x, y, height, lineSpeed, radius, power);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				// A free slot with a different path is skipped, so the pool can grow even while
				// free slots exist.
				if (nodes[i].ani.ag.path.equals(path)) {
					return nodes[i].set(actionId, map, x, y, height, lineSpeed, radius, power);
				}
			}
		}
		int len = nodes.length * 2;
		System.out.println("EMPBomb Pool Doble List: " + len);
		EMPBomb[] objs = new EMPBomb[len];
		for (int i = 0; i < nodes.length; i++) {
			objs[i] = nodes[i];
		}
		nodes = objs;
		return newObject(path, map, actionId, x, y, height, lineSpeed, radius, power);
	}

	private void release() {
		ani.clear();
		ani = null;
	}

	/**
	 * Frees every pooled animation and nulls the slots, so later calls build fresh bombs.
	 */
	public static void releasePool() {
		currIndex = 0;
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null)
				continue;
			nodes[i].release();
			nodes[i] = null;
		}
	}
}
