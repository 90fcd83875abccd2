/*
 * A pooled projectile that flies in a straight line to where its target turret stood at launch and
 * hits that turret when it arrives. Each logic tick moves the bullet one lineSpeed step toward
 * that point. Once less than one step remains, it snaps to the point and runs execute. execute
 * frees the slot, damages the target, spawns an explosion effect and picks a sound by level. paint
 * draws a shrinking shadow under the bullet. newObject reuses any idle slot and doubles the pool
 * when all are busy.
 */
package com.brivavan.sogmw.bullet;

import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.tower.BaseTurret;

public class AntiAirBullet extends BaseBullet {

	private static int currIndex = 0;
	private static AntiAirBullet[] nodes = new AntiAirBullet[8];

	public BaseTurret target;

	public Playerr ani;

	public int level;

	/**
	 * distance is fixed at launch; currDistance is the remaining distance, updated each tick and
	 * used by paint to track progress.
	 */
	public float distance;
	public float currDistance;

	public int r2;

	public AntiAirBullet(PMap pMap, int level, int range, float x, float y, float lineSpeed, int power, BaseTurret target, int axeDir, int team) {
		this.map = pMap;
		this.ani = new Playerr(Sys.spriteRoot + "Bullet", true, true);
		this.set(level, range, x, y, lineSpeed, power, target, axeDir, team);
	}

	public AntiAirBullet set(int level, int range, float x, float y, float lineSpeed, int power, BaseTurret target, int axeDir, int team) {
		this.setInUse(true);
		this.dead = false;

		this.level = level;
		this.r2 = range * range;

		this.x = x;
		this.y = y;

		this.power = power;

		this.lineSpeed = lineSpeed;
		// The aim point is captured once, so a target that moves later is not followed, yet it
		// still takes the damage.
		this.tox = target.x;
		this.toy = target.y;
		this.target = target;
		this.team = team;

		this.ani.setAction(5, -1);
		distance = Tool.getDistanceF(x, y, tox, toy);
		return this;
	}

	@Override
	public void paint(Graphics g, float offx, float offy) {

		float h = 150;
		// alpha is the fraction of the path flown: halfway gives 0.5, so the shadow sits 75 below
		// the bullet at x-scale 0.75.
		float alpha = (distance - currDistance) / distance;

		// The shadow is drawn in a dark translucent tint, and the colour is set back to white for
		// the bullet itself.
		g.setColor(0, 0, 0, 0.8f);
		ani.setScale(0.5f + (1-alpha)*0.5f, 1);
		ani.paint(g, x + offx, y + h*alpha + offy);

		ani.setScale(1, 1);
		g.setColor(1, 1, 1, 1);
		ani.paint(g, x + offx, y + offy);
	}

	@Override
	public void logic() {
		if (dead) {
			return;
		}

		currDistance = Tool.getDistanceF(x, y, tox, toy);
		// Example: with lineSpeed 8 and 5 left, the bullet snaps onto the aim point instead of
		// overshooting it.
		if (currDistance < lineSpeed) {
			x = tox;
			y = toy;
			execute();
			return;
		}

		float[] res = calcSpeed(x, y, tox, toy, lineSpeed);
		x += res[0];
		y += res[1];
		ani.playAction();
	}

	@Override
	public void clear() {
		// Frees the slot only; dead is left as it is.
		inUse = false;
	}

	@Override
	public void execute() {
		// Setting dead first makes logic return at once from the next tick on.
		dead = true;
		setInUse(false);
		// 产生伤害
		this.target.setAttackFrom(from);
		target.hurt(power, 0);
		// 产生爆炸动画
		MWDefenseMapManager.addAnimation(Animation.newObject(Sys.spriteRoot + "Explo_vehicle", 0, false, this.x, this.y, true));

		if (Global.enableSound) {
			
			// Levels 0 to 2 each play their own explosion sound; any other level plays none.
			if (level == 0) {
				if (Global.enableSound) {
					SoundPlayer.play(Sys.soundRoot + "cannon_explo0.ogg", 0.5f);
				}
			} else if (level == 1) {
				if (Global.enableSound) {
					SoundPlayer.play(Sys.soundRoot + "cannon_explo1.ogg", 0.5f);
				}
			} else if (level == 2) {
				if (Global.enableSound) {
					SoundPlayer.play(Sys.soundRoot + "cannon_explo2.ogg", 0.5f);
				}
			}
		}
	}

	public static AntiAirBullet newObject(PMap pMap, int level, int range, float x, float y, float lineSpeed, int power, BaseTurret target, int axeDir, int team) {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new AntiAirBullet(pMap, level, range, x, y, lineSpeed, power, target, axeDir, team);
				return nodes[i];
			}
			// Any idle bullet fits, whatever its level, because every bullet loads the same Bullet
			// sprite.
			if (!nodes[i].isInUse()) {
				return nodes[i].set(level, range, x, y, lineSpeed, power, target, axeDir, team);
			}
		}
		// For example, 8 slots grow to 16, and the recursive call then fills slot 8.
		int size = nodes.length * 2;
		System.out.println("CannonBullet Pool Doble List: " + size);
		AntiAirBullet[] nds = new AntiAirBullet[size];
		for (int i = 0; i < nodes.length; i++) {
			nds[i] = nodes[i];
		}
		nodes = nds;
		return newObject(pMap, level, range, x, y, lineSpeed, power, target, axeDir, team);
	}

	private void release() {
		ani.clear();
		ani = null;
	}

	/**
	 * After this runs, the pool is empty and the next newObject call loads a new sprite.
	 */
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
