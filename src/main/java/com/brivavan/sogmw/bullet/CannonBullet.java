/*
 * A pooled cannon shell that flies in a straight line from its origin to a fixed aim point and
 * explodes there. newObject hands out an instance, either built new or reset through set. Each
 * tick, logic moves the shell until it is within one step of the aim point, then calls execute.
 * execute deals splash damage to opposing turrets, leaves a crater, starts the explosion animation
 * and plays a sound chosen by level. releasePool frees every pooled animation and empties the
 * pool.
 */
package com.brivavan.sogmw.bullet;

import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.MWDefenseMap;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.tower.BaseTurret;

public class CannonBullet extends BaseBullet {

	/**
	 * Shared pool of shells. It starts with 8 slots and doubles each time every slot is busy.
	 */
	private static CannonBullet[] nodes = new CannonBullet[8];
	private static int currIndex;
	public Playerr ani;
	public int level;
	/**
	 * Squared splash radius, so the hit test in execute can compare squared distances without a
	 * square root.
	 */
	public int r2;
	/**
	 * Vertical offset at which the dark shadow copy is drawn below the shell.
	 */
	public int cannonHeight = 30;

	public CannonBullet(PMap map, int level, int r, float orgx, float orgy, float lineSpeed, int power, float tox,
	        float toy, int angle, int team) {
		this.map = map;
		ani = new Playerr(Sys.spriteRoot + "Bullet", true, true);
		set(level, r, orgx, orgy, lineSpeed, power, tox, toy, angle, team);
	}

	public CannonBullet set(int level, int r, float orgx, float orgy, float lineSpeed, int power, float tox, float toy,
	        int angle, int team) {
		setInUse(true);
		dead = false;
		this.level = level;
		// For example, r = 40 gives r2 = 1600.
		r2 = r * r;
		this.orgx = orgx;
		x = orgx;
		this.orgy = orgy;
		y = orgy;
		this.power = power;
		this.lineSpeed = lineSpeed;
		this.tox = tox;
		this.toy = toy;
		this.angle = angle;
		this.team = team;
		ani.setAction(4, -1);
		// The sprite rotation is derived from the flight angle; for example, angle 90 gives a
		// rotation of 180.
		ani.setRotate(-angle + 270);
		return this;
	}

	@Override
	public void paint(Graphics g, float cameraX, float cameraY) {
		// The shadow is drawn first at 0.8 alpha, and the colour is then reset to opaque white so
		// the shell itself is drawn untinted.
		g.setColor(0f, 0f, 0f, 0.8f);
		ani.paint(g, x + cameraX, y + cannonHeight + cameraY);
		g.setColor(1f, 1f, 1f, 1f);
		ani.paint(g, x + cameraX, y + cameraY);
	}

	@Override
	public void logic() {
		if (dead) {
			return;
		}
		// The squared distance is truncated to int before the square root, so d is only
		// approximate.
		float d = Tool.sqrt(((int) (((x - tox) * (x - tox)) + ((y - toy) * (y - toy)))));
		// When less than one step remains, the shell snaps onto the aim point and explodes, so it
		// never overshoots. For example, with lineSpeed 6 and d 4 it lands this tick.
		if (d < lineSpeed) {
			x = tox;
			y = toy;
			execute();
			return;
		}
		// The per-axis step that calcSpeed returns for a straight path toward tox, toy at
		// lineSpeed.
		float[] speed = calcSpeed(x, y, tox, toy, lineSpeed);
		x += speed[0];
		y += speed[1];
		ani.playAction();
	}

	@Override
	public void clear() {
		inUse = false;
	}

	@Override
	public void execute() {
		// The pool slot is freed before the damage pass, so the next newObject call may reissue
		// this instance.
		dead = true;
		setInUse(false);
		Role r = map.roleList.start;
		while (r != null) {
			if (r instanceof BaseTurret) {
				BaseTurret bt = (BaseTurret) r;
				if (bt.team != team) {
					// Distance is measured from the aim point, not from where the shell was drawn.
					if ((tox - bt.x) * (tox - bt.x) + (toy - bt.y) * (toy - bt.y) < r2) {
						// A walkType of 2 hits turrets of any walk type.
						if (walkType == bt.getWalkType() || walkType == 2) {
							bt.setAttackFrom(from);
							bt.setHurtFrom(orgx, orgy);
							bt.hurt(power, 1);
						}
					}
				}
			}
			r = r.next;
		}
		((MWDefenseMap) map).addDynamicObject(MWDefenseMap.crater, (int) tox, (int) toy);
		MWDefenseMapManager.addAnimation(Animation.newObject(Sys.spriteRoot + "Explo_cannon", 0, false, x, y));
		if (Global.enableSound) {
			// Only levels 0, 1 and 2 have an explosion sound; any other level explodes silently.
			if (level == 0) {
				if (Global.enableSound)
					SoundPlayer.play(Sys.soundRoot + "cannon_explo0.ogg", 0.5f);
			} else if (level == 1) {
				if (Global.enableSound)
					SoundPlayer.play(Sys.soundRoot + "cannon_explo1.ogg", 0.5f);
			} else if (level == 2) {
				if (Global.enableSound)
					SoundPlayer.play(Sys.soundRoot + "cannon_explo2.ogg", 0.5f);
			}
		}
	}

	public static CannonBullet newObject(PMap map, int level, int r, float orgx, float orgy, float lineSpeed,
	        int power, float tox, float toy, int angle, int team) {
		// The first empty slot gets a new shell; otherwise the first slot that is not in use is
		// reset through set.
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new CannonBullet(map, level, r, orgx, orgy, lineSpeed, power, tox, toy, angle, team);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(level, r, orgx, orgy, lineSpeed, power, tox, toy, angle, team);
			}
		}
		// Every slot is busy, so the array is doubled and copied, and the recursive call lands in
		// the first new empty slot (for example, 8 slots grow to 16 and slot 8 is used).
		int len = nodes.length * 2;
		System.out.println("CannonBullet Pool Doble List: " + len);
		CannonBullet[] objs = new CannonBullet[len];
		for (int i = 0; i < nodes.length; i++) {
			objs[i] = nodes[i];
		}
		nodes = objs;
		return newObject(map, level, r, orgx, orgy, lineSpeed, power, tox, toy, angle, team);
	}

	private void release() {
		ani.clear();
		ani = null;
	}

	/**
	 * Slots are nulled after their animation is freed, so later newObject calls build fresh
	 * shells.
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
