/*
 * Drives a frost tower that sprays snow particles at its target, then damages and slows every
 * ground enemy near it. Construction reads two shop bonuses and, unless the instance is pooled,
 * builds two snow systems from shared definitions loaded once; setLevel registers the second only
 * from level 1. Each extraMove call pins the emitters to collision areas 0 and 1. Once rotate()
 * confirms the turret faces the target, it aims them at a point led ahead of the target and
 * applies damage plus a speed debuff. Out of sight, it stops emission.
 */
package com.brivavan.sogmw.tower;

import com.brivavan.android.resource.CatFileReader;
import com.brivavan.editor.particleeditor.data.ParticleSystemDef;
import com.brivavan.engine.Sys;
import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.particle.CatParticleSystem;
import com.brivavan.particle.initializer.IParticleInitializer;
import com.brivavan.particle.initializer.VelocityInitializer;
import com.brivavan.sogmw.MWDefenseCover;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.enemy.BaseEnemy;

import java.io.IOException;
import java.util.ArrayList;

public class FrostTurret extends BaseTurret {
	/**
	 * Both static definitions are read from PSnow1.par, once for all frost turrets.
	 */
	private static ParticleSystemDef def1;
	private static ParticleSystemDef def0;
	/**
	 * Shop bonus to the slow effect, as a fraction, added in getSlowEff.
	 */
	private float effectAdd;

	private CatParticleSystem snow0;
	private VelocityInitializer speed0;

	private CatParticleSystem snow1;
	private VelocityInitializer speed1;

	public FrostTurret(int id, Entity father, PMap map) {
		this(id, father, map, false);
		setRadarReflect(false);
	}

	public FrostTurret(int id, Entity father, PMap map, boolean isPool) {
		super(id, father, map);
		setRadarReflect(false);
		int v = MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.EFFECT_FROZEN];
		if (v > 0) {
			// Shop data is in percent, so a value of 15 becomes 0.15; shop level n reads entry
			// n-1.
			effectAdd = MWDefenseCover.shopItemData[MWDefenseCover.EFFECT_FROZEN][v - 1] * 0.01f;
		}
		v = MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.RANGE_FROZEN];
		if (v > 0) {
			// The range bonus goes into the inherited rangeAdd, cast to int.
			rangeAdd = (int) MWDefenseCover.shopItemData[MWDefenseCover.RANGE_FROZEN][v - 1];
		}
		// Pooled instances return here, skipping particle setup and setLevel(0).
		if (isPool) {
			return;
		}
		if (def0 == null) {
			def0 = new ParticleSystemDef();
			try {
				def0.read(CatFileReader.read(Sys.particleRoot + "PSnow1.par").read());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		snow0 = def0.createParticleSystem(true);
		snow0.setPosition(x + anim.getCurrFrame().getCollisionArea(0).centerX(), y + anim.getCurrFrame().getCollisionArea(0).centerY());
		// Only the first VelocityInitializer found is kept and zeroed, so no snow moves until
		// extraMove aims it.
		ArrayList<IParticleInitializer> iniList = snow0.getParticleInitializers();
		for (int i = 0; i < iniList.size(); i++) {
			IParticleInitializer ini = iniList.get(i);
			if (ini instanceof VelocityInitializer) {
				speed0 = ((VelocityInitializer) ini);
				speed0.setVelocity(0, 0, 0, 0);
				break;
			}
		}
		if (def1 == null) {
			def1 = new ParticleSystemDef();
			try {
				def1.read(CatFileReader.read(Sys.particleRoot + "PSnow1.par").read());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		snow1 = def1.createParticleSystem(true);
		snow1.setPosition(x + anim.getCurrFrame().getCollisionArea(0).centerX(), y + anim.getCurrFrame().getCollisionArea(0).centerY());
		iniList = snow1.getParticleInitializers();
		for (int i = 0; i < iniList.size(); i++) {
			IParticleInitializer ini = iniList.get(i);
			if (ini instanceof VelocityInitializer) {
				speed1 = ((VelocityInitializer) ini);
				speed1.setVelocity(0, 0, 0, 0);
				break;
			}
		}
		setLevel(0);
	}

	public void setLevel(int level) {
		super.setLevel(level);
		MWDefenseMapManager.addParticle(snow0);
		// The second system is registered only from level 1, while clear removes both either way.
		if (level >= 1) {
			MWDefenseMapManager.addParticle(snow1);
		}
	}

	public void clear() {
		super.clear();
		MWDefenseMapManager.removeParticle(snow0);
		MWDefenseMapManager.removeParticle(snow1);
	}

	protected boolean extraMove(PMap map) {
		float deltaX = 0, deltaY = 0;
		float snow0X = x + anim.getCurrFrame().getCollisionArea(0).centerX();
		float snow0Y = y + anim.getCurrFrame().getCollisionArea(0).centerY();
		snow0.setPosition(snow0X, snow0Y);

		if (level >= 1) {
			float snow1X = x + anim.getCurrFrame().getCollisionArea(1).centerX();
			float snow1Y = y + anim.getCurrFrame().getCollisionArea(1).centerY();
			snow1.setPosition(snow1X, snow1Y);
		}

		if (inSight()) {
			// 调整角度
			anim.setAction(angle / angleStep, -1);
			if (rotate()) {
				int direct = ((BaseEnemy) target).getDirect();
				// 敌人靠近自己
				int dis = 0;
				// The aim point is led only when the target is at least 8 speed units away; closer
				// targets are aimed at directly.
				if (target.getDistance(this) < target.getSpeed() * 8) {
					dis = 0;
				} else {
					dis = 12;
				}

				switch (direct) {
				case 1:
					deltaY -= target.getSpeed() * dis;
					break;
				case 0:
					deltaY += target.getSpeed() * dis;
					break;
				case 2:
					deltaX -= target.getSpeed() * dis;
					break;
				case 3:
					deltaX += target.getSpeed() * dis;
					break;
				}
				// Here the gap is multiplied by 1.3 instead of divided, so a 40-pixel gap gives
				// 52. Both systems share these values, which are taken from collision area 0.
				float tspeedX = (target.x + deltaX - snow0X) * 1.3f;
				float tspeedY = (target.y + deltaY - snow0Y) * 1.3f;
				snow0.setLifeCycle(Integer.MAX_VALUE);
				speed0.setVelocity(-tspeedX, -tspeedX, tspeedY, tspeedY);
				if (level >= 1) {
					snow1.setLifeCycle(Integer.MAX_VALUE);
					speed1.setVelocity(-tspeedX, -tspeedX, tspeedY, tspeedY);
				}
				int att = getAtt(level);
				BaseEnemy e = null;
				int ran = 0;
				// Hits every living non-plane enemy within hurt range of the target, measured from
				// the target, on each call while aimed.
				Role role = map.roleList.start;
				while (role != null) {// 敌人受伤
					if (role.isEnemy) {
						e = (BaseEnemy) role;
						if (e.hp > 0 && !e.isPlane()) {
							ran = (int) (role.getDistance(target));
							if (ran < getHurtRange(level)) {// 范围伤害
								e.setAttackFrom(this);
								e.hurt(att, 0);
								// The speed factor is 1 minus the slow effect: a base of 0.3 plus
								// a 0.15 bonus leaves 0.55, passed with 10.
								e.addBuffSpeed(1 - getSlowEff(level), 10);
								e.setHurtColor(0x880000FF, 10,true);
							}
						}
					}
					role = role.next;
				}
			}
		} else {
			// A life cycle of 0 halts emission while nothing is in sight.
			snow0.setLifeCycle(0);
			if (level >= 1) {
				snow1.setLifeCycle(0);
			}
		}
		return super.extraMove(map);
	}

	public float getSlowEff(int level) {
		return super.getSlowEff(level) + effectAdd;
	}

	/**
	 * Uses the same aiming as extraMove's lead but always 12 speed units ahead. The slope from the
	 * turret top is matched against tanTable, and 180 is added when the point is left of the
	 * turret or at the same x with a larger y.
	 */
	public void getAngle() {
		float deltaX = 0, deltaY = 0;
		int direct = target.getDirect();

		int dis = 12;
		switch (direct) {
		case 0:
			deltaY += target.getSpeed() * dis;
			break;
		case 1:
			deltaY -= target.getSpeed() * dis;
			break;
		case 2:
			deltaX -= target.getSpeed() * dis;
			break;
		case 3:
			deltaX += target.getSpeed() * dis;
			break;
		}
		float speed[] = calcSpeed(x, y - turretHeight, target.x + deltaX, target.y + deltaY, 10);
		float k = speed[1] / speed[0];

		for (int i = 0; i < tanTable.length; i++) {
			if (k < tanTable[i]) {
				degree = i;
				if (target.x + deltaX - x < 0 || (target.x + deltaX == x && target.y + deltaY > y)) {
					degree += 180;
				}
				break;
			}
		}

	}

}
