/*
 * A pooled homing missile fired at a turret. set picks a random aim offset inside the middle of
 * the target's current frame, raised by 150 for planes, and can attach a smoke particle system.
 * Each tick, logic raises the wanted speed by 1.2x and steers the velocity toward the live target,
 * changing each axis by at most maxSpeedChange. After 10 ticks it explodes as soon as a move takes
 * it farther from the target. execute damages the target and opposing turrets near the aim point.
 * With smoke on, the pool slot is freed only when the smoke has died; otherwise it is freed at
 * once.
 */
package com.brivavan.sogmw.bullet;

import com.brivavan.android.resource.CatFileReader;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.editor.particleeditor.data.ParticleSystemDef;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.util.Rectangle;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.particle.CatParticleSystem;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.Statics;
import com.brivavan.sogmw.tower.BaseTurret;

import java.io.IOException;

public class HelicopterMissile extends BaseBullet {

	/**
	 * Smoke definition shared by all missiles and loaded once, on the first construction with
	 * smoke on.
	 */
	public static ParticleSystemDef def;
	private static HelicopterMissile[] nodes = new HelicopterMissile[32];
	private static int currIndex;
	public Playerr ani;
	public int r2;
	public float maxSpeedChange = 0.75f;
	public BaseTurret target;
	public float targetOffx, targetOffy;
	public CatParticleSystem particle;
	private int step;
	public int missileHeight = 20;
	public float vx, vy;

	public HelicopterMissile(PMap map, int actionId, int r, float x, float y, float vx, float vy, int power,
	        BaseTurret target, float maxSpeedChange, int team) {
		this.map = map;
		ani = new Playerr(Sys.spriteRoot + "Bullet", true, true);
		if (Statics.showSmoke) {
			if (def == null) {
				def = new ParticleSystemDef();
				try {
					def.read(CatFileReader.read(Sys.particleRoot + "PSmoke.par").read());
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			// Each missile keeps its own particle system, which is reused when the instance is
			// reset.
			if (particle == null) {
				particle = def.createParticleSystem(false);
				particle.setDefaultSecondsElapsed(0.05f);

			}
		}
		set(actionId, r, x, y, vx, vy, power, target, maxSpeedChange, team);
	}

	public HelicopterMissile set(int actionId, int r, float x, float y, float vx, float vy, int power,
	        BaseTurret target, float maxSpeedChange, int team) {
		setInUse(true);
		dead = false;
		r2 = r * r;
		this.x = x;
		this.y = y;
		this.power = power;
		// The starting speed is the length of the launch velocity; vx 3 and vy 4 give 5.
		lineSpeed = Tool.sqrt(((int) (vx * vx + vy * vy)));
		this.vx = vx;
		this.vy = vy;
		this.target = target;
		this.maxSpeedChange = maxSpeedChange;
		this.team = team;
		step = 0;
		Rectangle rect = target.anim.getCurrFrame().getRectangle();
		// A random value scaled by half the frame width and shifted back by a quarter width,
		// centring the offset on the target. For width 40 this is getRandom(20) minus 10.
		targetOffx = Tool.getRandom((int) (rect.width / 2.0f)) - rect.width / 4.0f;
		targetOffy = Tool.getRandom((int) (rect.height / 2.0f)) - rect.height / 4.0f;
		if (target.isPlane()) {
			targetOffy -= 150.0f;
		}
		// tox and toy keep the launch-time aim point for the splash test, while logic chases the
		// target's current position.
		tox = target.x + targetOffx;
		toy = target.y + targetOffy;
		ani.setAction(actionId + 1, -1);
		if (Statics.showSmoke) {
			// The lifecycle is held open until execute sets it to 0.
			particle.setLifeCycle(Integer.MAX_VALUE);
			particle.setPosition(x, y);
			particle.onUpdate(0.1f);
			MWDefenseMapManager.addParticle(particle);
			// The die handler removes the smoke and frees the pool slot, so a smoking missile's
			// slot stays busy while its trail fades.
			particle.setOnParticlesDie(new com.brivavan.particle.CatParticleSystem.ParticleSystemDieHandler() {

				@Override
				public void handle() {
					MWDefenseMapManager.removeParticle(particle);
					setInUse(false);
				}
			});
		}
		return this;
	}

	@Override
	public void paint(Graphics g, float cameraX, float cameraY) {
		g.setColor(0f, 0f, 0f, 0.8f);
		ani.paint(g, x + cameraX, y + missileHeight + cameraY);
		g.setColor(1f, 1f, 1f, 1f);
		ani.paint(g, x + cameraX, y + cameraY);
	}

	@Override
	public void logic() {
		if (dead)
			return;
		step++;
		float dis = Tool.getDistanceI2(x, y, target.x + targetOffx, target.y + targetOffy);
		// The wanted speed grows 20% per tick: 5, 6, 7.2.
		lineSpeed *= 1.2f;
		float[] speed = calcSpeed(x, y, target.x + targetOffx, target.y + targetOffy, lineSpeed);

		// The turn rate is capped per axis. With a wanted 4, vx 1 and maxSpeedChange 0.75, vx
		// becomes 1.75.
		if (speed[0] > vx) {
			if (speed[0] - vx > maxSpeedChange) {
				vx += maxSpeedChange;
			} else {
				vx = speed[0];
			}
		} else if (speed[0] < vx) {
			if (vx - speed[0] > maxSpeedChange) {
				vx -= maxSpeedChange;
			} else {
				vx = speed[0];
			}
		}

		if (speed[1] > vy) {
			if (speed[1] - vy > maxSpeedChange) {
				vy += maxSpeedChange;
			} else {
				vy = speed[1];
			}
		} else if (speed[1] < vy) {
			if (vy - speed[1] > maxSpeedChange) {
				vy -= maxSpeedChange;
			} else {
				vy = speed[1];
			}
		}
		x += vx;
		y += vy;
		getAngle();
		ani.setRotate(-angle + 270);
		ani.playAction();
		float dis2 = Tool.getDistanceI2(x, y, target.x + targetOffx, target.y + targetOffy);

		// once past the target, the missile detonates
		if (step > 10) {
			// The first 10 ticks let the missile turn before the comparison of distances before
			// and after the move can trigger it.
			if (dis2 > dis) {
				execute();
			}
		}
		if (Statics.showSmoke)
			particle.setPosition(x, y);
	}

	@Override
	protected int getAngle() {
		// The angle is the first tanTable index whose value exceeds the slope vy/vx, plus 180 when
		// moving left.
		float k = vy / vx;
		for (int i = 0; i < tanTable.length; i++) {
			if (k < tanTable[i]) {
				angle = i;
				if (vx < 0)
					angle += 180;
				break;
			}
		}
		return angle;
	}

	@Override
	public void clear() {
		inUse = false;
	}

	@Override
	public void execute() {
		// The missile is marked dead before the damage pass. Without smoke the slot is freed here;
		// with smoke it is freed by the die handler.
		dead = true;
		if (Statics.showSmoke)
			particle.setLifeCycle(0);
		else
			setInUse(false);

		Role r = map.roleList.start;
		while (r != null) {
			// Splash hits turrets of the other team within r of the frozen aim point.
			if (r.isTurret) {
				BaseTurret bt = (BaseTurret) r;
				if (bt.team != team && (tox - bt.x) * (tox - bt.x) + (toy - bt.y) * (toy - bt.y) < r2) {
					if (walkType == bt.getWalkType() || walkType == 2) {
						bt.hurt(power, 1);
					}
				}
			}
			r = r.next;
		}
		// The target is always hurt; if it also passes the splash test above, it takes power a
		// second time.
		target.hurt(power, 1);
		MWDefenseMapManager.addAnimation(Animation.newObject(Sys.spriteRoot + "Explo_vehicle", 0, false, x, y, true));
		if (Global.enableSound)
			SoundPlayer.play(Sys.soundRoot + "explo.ogg", 0.5f);
	}

	public static HelicopterMissile newObject(PMap map, int actionId, int r, float x, float y, float vx, float vy,
	        int power, BaseTurret target, float maxSpeedChange, int team) {
		// The pool reuses the first empty or free slot and otherwise doubles, as in the other
		// pooled bullets.
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new HelicopterMissile(map, actionId, r, x, y, vx, vy, power, target, maxSpeedChange, team);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(actionId, r, x, y, vx, vy, power, target, maxSpeedChange, team);
			}
		}
		int len = nodes.length * 2;
		System.out.println("Missile Pool Doble List: " + len);
		HelicopterMissile[] objs = new HelicopterMissile[len];
		for (int i = 0; i < nodes.length; i++) {
			objs[i] = nodes[i];
		}
		nodes = objs;
		return newObject(map, actionId, r, x, y, vx, vy, power, target, maxSpeedChange, team);
	}

	private void release() {
		ani.clear();
		ani = null;
	}

	/**
	 * Frees each animation and nulls the slots; the shared smoke definition is kept.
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
