/*
 * Runs a pooled missile whose sprite animation plays in place. When the animation ends, a missile
 * with zero lineSpeed spawns a second instance at its target's position, and a missile with
 * nonzero lineSpeed detonates. Detonation damages opposing turrets inside the squared radius with
 * falloff, hits the target, and adds a crater and an explosion animation. It also calls
 * ScFuncLib.shock and plays a sound when sound is enabled. Instances come from a static array that
 * doubles when every slot is in use.
 */
package com.brivavan.sogmw.bullet;

import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.script.ScFuncLib;
import com.brivavan.engine.util.Rectangle;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.MWDefenseMap;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.tower.BaseTurret;

public class V3Missile extends BaseBullet {

	private static int currIndex = 0;

	// squared blast radius
	public int r2;

	public Playerr ani;

	public BaseTurret target;

	public float targetOffx;

	public float targetOffy;

	private static V3Missile[] nodes = new V3Missile[32];

	public V3Missile(PMap map, int action, int range, float orgx, float orgy, float lineSpeed, float power,
			BaseTurret target, int team) {
		super();
		this.map = map;
		ani = new Playerr(Sys.spriteRoot + "Bullet", true, true);
		set(action, range, orgx, orgy, lineSpeed, power, target, team);

	}

	public V3Missile set(int action, int range, float orgx, float orgy, float lineSpeed, float power,
			BaseTurret target, int team) {
		this.setInUse(true);
		this.dead = false;

		this.r2 = range * range;
		this.x = this.orgx = orgx;
		this.y = this.orgy = orgy;
		this.power = power;
		this.lineSpeed = lineSpeed;
		this.target = target;
		this.team = team;
		Rectangle rect = target.anim.getCurrFrame().getRectangle();
		// The offset is a random value bounded by half the frame size, minus a quarter of it; for
		// a frame 40 wide that is Tool.getRandom(20) - 10.
		targetOffx = Tool.getRandom((int) (rect.width / 2f)) - rect.width / 4f;
		targetOffy = Tool.getRandom((int) (rect.height / 2f)) - rect.height / 4f;
		if (target.isPlane()) {
			targetOffy = targetOffy - 150f;
		}

		this.ani.setAction(action, 1);

		return this;
	}

	@Override
	public void paint(Graphics g, float offx, float offy) {
		if (dead) {
			return;
		}
		ani.paint(g, x + offx, y + offy);
	}

	@Override
	public void logic() {
		if (dead) {
			return;
		}
		ani.playAction();
		if (ani.isEnd()) {
			dead = true;
			if (lineSpeed == 0) {
				// This instance is still marked in use, so the pool returns a different slot. The
				// follow-up gets the range back as the root of r2, lineSpeed 10 and the same
				// target, so it detonates when its own animation ends.
				MWDefenseMapManager.addBullet(newObject(map, 16, (int) Tool.sqrt(r2), target.x, target.y,
						10f, power, target, team));
				return;
			}
			execute();
		}
	}

	@Override
	public void clear() {
		this.inUse = false;
	}

	@Override
	public void execute() {
		dead = true;
		setInUse(false);
		if (lineSpeed != 0) {

			Role role = map.roleList.start;
			while (role != null) {
				if (role.isTurret) {
					BaseTurret tr = (BaseTurret) role;
					float d2 = (x - tr.x) * (x - tr.x) + (y - tr.y) * (y - tr.y);
					if (tr.team != this.team && d2 < r2) {

						// Hits turrets whose walk type matches this missile's, or every walk type
						// when this missile's walkType is 2.
						if (walkType == tr.getWalkType() || walkType == 2) {
							tr.setHurtFrom(this.orgx, this.orgy);
							// Splash falls off linearly to zero at the radius edge and is then
							// halved: power 100, r2 3600, d2 900 gives 100 * 2700 / 3600 * 0.5 =
							// 37.5.
							tr.hurt(power * (r2 - d2) / r2 * 0.5f, 0);
						}
					}
				}
				role = role.next;
			}
			((MWDefenseMap) map).addDynamicObject(MWDefenseMap.v3crater, (int) x, (int) y);
			// The chosen target takes full power whether or not the loop above already reached it.
			target.hurt(power, 0);
			MWDefenseMapManager.addAnimation(Animation.newObject(Sys.spriteRoot + "Explo_v3", 0, false, x, y, false));
			ScFuncLib.shock(6, 3);
			if (Global.enableSound) {
				SoundPlayer.play(Sys.soundRoot + "explo.ogg");
			}
		}
	}

	public static V3Missile newObject(PMap map, int action, int range, float orgx, float orgy, float lineSpeed,
			float power, BaseTurret target, int team) {
		int i = 0;
		while (i < nodes.length) {
			if (nodes[i] == null) {
				nodes[i] = new V3Missile(map, action, range, orgx, orgy, lineSpeed, power, target, team);
				return nodes[i];
			}

			if (!nodes[i].isInUse()) {
				return nodes[i].set(action, range, orgx, orgy, lineSpeed, power, target, team);
			}
			i++;
		}
		int newSize = nodes.length * 2;
		System.out.println("Missile Pool Doble List: " + newSize);
		V3Missile[] newNodes = new V3Missile[newSize];
		for (int j = 0; j < nodes.length; j++) {
			newNodes[j] = nodes[j];
		}
		nodes = newNodes;

		return newObject(map, action, range, orgx, orgy, lineSpeed, power, target, team);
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
