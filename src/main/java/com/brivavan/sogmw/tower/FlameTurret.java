/*
 * Drives a flame tower that sprays particle fire at its current target and burns every ground
 * enemy near that target. The constructor applies shop bonuses, then builds four particle systems
 * from two shared, lazily loaded definitions and registers them through setLevel. Each extraMove
 * call moves the emitters onto the turret's collision areas. Once rotate() reports the turret is
 * facing the target, it aims their velocity at a point led ahead of the target and deals area
 * damage. Out of sight, it sets the emitters' life cycle to 0. Upgrade level 1 and above adds a
 * second pair of emitters at collision area 1.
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

public class FlameTurret extends BaseTurret {
	/**
	 * Definitions are static, so each file is read once and shared by every flame turret; def and
	 * def2 come from PFire.par, def1 and def3 from PFire1.par.
	 */
	private static ParticleSystemDef def;
	private CatParticleSystem fire;
	private VelocityInitializer speed;
	private CatParticleSystem fire1;
	private VelocityInitializer speed1;
	private static ParticleSystemDef def1;
	private static ParticleSystemDef def2;
	private static ParticleSystemDef def3;
	private CatParticleSystem fire2;
	private VelocityInitializer speed2;
	private CatParticleSystem fire3;
	private VelocityInitializer speed3;
	/**
	 * Extra hurt radius bought in the shop, added to the per-level radius in getHurtRange.
	 */
	private int hurtRangeAdd;

	public FlameTurret(int id, Entity father, PMap map) {
		this(id, father, map, false);
		setRadarReflect(false);
	}

	public FlameTurret(int id, Entity father, PMap map, boolean isPool) {
		super(id, father, map);
		setRadarReflect(false);
		// A shop level of 0 leaves the bonus at its default; level n reads entry n-1 of the item's
		// data row, so level 2 uses index 1.
		int pwlv = MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.POWER_FIRE];
		if (pwlv > 0) {
			powerAdd = MWDefenseCover.shopItemData[MWDefenseCover.POWER_FIRE][pwlv - 1];
		}
		int rglv = MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.RANGE_FIRE];
		if (rglv > 0) {
			hurtRangeAdd = MWDefenseCover.shopItemData[MWDefenseCover.RANGE_FIRE][rglv - 1];
		}
		// Instances built for a pool stop here, before any particle system is created and before
		// setLevel(0), so their particle fields stay null.
		if (isPool) {
			return;
		}
		if (def == null) {
			def = new ParticleSystemDef();
			try {
				// On an IOException the stack trace is printed and construction goes on with
				// whatever the definition holds.
				def.read(CatFileReader.read(Sys.particleRoot + "PFire.par").read());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		fire = def.createParticleSystem(false);
		fire.setPosition(x + anim.getCurrFrame().getCollisionArea(0).centerX(), y + anim.getCurrFrame().getCollisionArea(0).centerY());
		// Only the first VelocityInitializer found is kept and zeroed, so the flame has no motion
		// until extraMove aims it.
		ArrayList<IParticleInitializer> iniList = fire.getParticleInitializers();
		for (int i = 0; i < iniList.size(); i++) {
			IParticleInitializer ini = iniList.get(i);
			if (ini instanceof VelocityInitializer) {
				speed = ((VelocityInitializer) ini);
				speed.setVelocity(0, 0, 0, 0);
				break;
			}
		}
		if (def1 == null) {
			def1 = new ParticleSystemDef();
			try {
				def1.read(CatFileReader.read(Sys.particleRoot + "PFire1.par").read());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		fire1 = def1.createParticleSystem(true);
		fire1.setPosition(x + anim.getCurrFrame().getCollisionArea(0).centerX(), y + anim.getCurrFrame().getCollisionArea(0).centerY());
		iniList = fire1.getParticleInitializers();
		for (int i = 0; i < iniList.size(); i++) {
			IParticleInitializer ini = iniList.get(i);
			if (ini instanceof VelocityInitializer) {
				speed1 = ((VelocityInitializer) ini);
				speed1.setVelocity(0, 0, 0, 0);
				break;
			}
		}
		if (def2 == null) {
			def2 = new ParticleSystemDef();
			try {
				def2.read(CatFileReader.read(Sys.particleRoot + "PFire.par").read());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		fire2 = def2.createParticleSystem(false);
		fire2.setPosition(x + anim.getCurrFrame().getCollisionArea(0).centerX(), y + anim.getCurrFrame().getCollisionArea(0).centerY());
		iniList = fire2.getParticleInitializers();
		for (int i = 0; i < iniList.size(); i++) {
			IParticleInitializer ini = iniList.get(i);
			if (ini instanceof VelocityInitializer) {
				speed2 = ((VelocityInitializer) ini);
				speed2.setVelocity(0, 0, 0, 0);
				break;
			}
		}
		if (def3 == null) {
			def3 = new ParticleSystemDef();
			try {
				def3.read(CatFileReader.read(Sys.particleRoot + "PFire1.par").read());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		fire3 = def3.createParticleSystem(true);
		fire3.setPosition(x + anim.getCurrFrame().getCollisionArea(0).centerX(), y + anim.getCurrFrame().getCollisionArea(0).centerY());
		iniList = fire3.getParticleInitializers();
		for (int i = 0; i < iniList.size(); i++) {
			IParticleInitializer ini = iniList.get(i);
			if (ini instanceof VelocityInitializer) {
				speed3 = ((VelocityInitializer) ini);
				speed3.setVelocity(0, 0, 0, 0);
				break;
			}
		}

		setLevel(0);
	}
	
	public void setLevel(int level) {
		super.setLevel(level);
		// The first pair is registered at every level and the second pair only from level 1,
		// matching where extraMove moves and aims them.
		MWDefenseMapManager.addParticle(fire);
		MWDefenseMapManager.addParticle(fire1);
		if (level >= 1) {
			MWDefenseMapManager.addParticle(fire2);
			MWDefenseMapManager.addParticle(fire3);
		}
	}

	public void clear() {
		super.clear();
		// All four systems are removed whatever the current level.
		MWDefenseMapManager.removeParticle(fire);
		MWDefenseMapManager.removeParticle(fire1);
		MWDefenseMapManager.removeParticle(fire2);
		MWDefenseMapManager.removeParticle(fire3);
	}

	protected boolean extraMove(PMap map) {
		float deltaX = 0, deltaY = 0;
		float fireX = x + anim.getCurrFrame().getCollisionArea(0).centerX();
		float fireY = y + anim.getCurrFrame().getCollisionArea(0).centerY();
		fire.setPosition(fireX, fireY);
		float fire1X = x + anim.getCurrFrame().getCollisionArea(0).centerX();
		float fire1Y = y + anim.getCurrFrame().getCollisionArea(0).centerY();
		fire1.setPosition(fire1X, fire1Y);
		// The upgrade emitters sit on collision area 1 rather than 0.
		if (level >= 1) {
			float fire2X = x + anim.getCurrFrame().getCollisionArea(1).centerX();
			float fire2Y = y + anim.getCurrFrame().getCollisionArea(1).centerY();
			fire2.setPosition(fire2X, fire2Y);
			float fire3X = x + anim.getCurrFrame().getCollisionArea(1).centerX();
			float fire3Y = y + anim.getCurrFrame().getCollisionArea(1).centerY();
			fire3.setPosition(fire3X, fire3Y);
		}
		if (inSight()) {
			// 调整角度
			anim.setAction(angle / angleStep, -1);
			// Aiming and damage happen only on calls where rotate() returns true.
			if (rotate()) {
				int direct = ((BaseEnemy) target).getDirect();
				// 敌人靠近自己
				int dis = 0;
				// The aim point is led only when the target is at least 8 speed units away: with
				// speed 2, a target closer than 16 is aimed at directly, otherwise the point moves
				// 24 along the axis its direction code picks.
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

				// Velocity is the gap to the aim point divided by 0.4, so a 40-pixel gap gives
				// 100; fire1 divides by 0.5, giving 80 for the same gap. The X value is passed
				// negated and the Y value as is, each twice.
				float tspeedX = (target.x + deltaX - fireX) / 0.4f;
				float tspeedY = (target.y + deltaY - fireY) / 0.4f;
				// Integer.MAX_VALUE keeps the emitters alive while firing; the else branch sets 0
				// to stop them.
				fire.setLifeCycle(Integer.MAX_VALUE);
				speed.setVelocity(-tspeedX, -tspeedX, tspeedY, tspeedY);

				float tspeed1X = (target.x + deltaX - fire1X) / 0.5f;
				float tspeed1Y = (target.y + deltaY - fire1Y) / 0.5f;
				fire1.setLifeCycle(Integer.MAX_VALUE);
				speed1.setVelocity(-tspeed1X, -tspeed1X, tspeed1Y, tspeed1Y);
				if (level >= 1) {
					fire2.setLifeCycle(Integer.MAX_VALUE);
					// The upgrade pair reuses the first pair's velocities, which were computed
					// from collision area 0.
					speed2.setVelocity(-tspeedX, -tspeedX, tspeedY, tspeedY);

					fire3.setLifeCycle(Integer.MAX_VALUE);
					speed3.setVelocity(-tspeed1X, -tspeed1X, tspeed1Y, tspeed1Y);
				}
				int att = getAtt(level);
				BaseEnemy e = null;
				int ran = 0;
				// Walks the map's role list. Every living non-plane enemy whose distance to the
				// target, not to the turret, is under the hurt range takes att, so the target
				// itself at distance 0 is hit. This happens on each call while aimed.
				Role role = map.roleList.start;
				while (role != null) {// 敌人受伤
					if (role.isEnemy) {
						e = (BaseEnemy) role;
						if (e.hp > 0 && !e.isPlane()) {
							ran = (int) (role.getDistance(target));
							if (ran < getHurtRange(level)) {// 范围伤害
								e.setAttackFrom(this);
								e.hurt(att, 0);
								e.setHurtColor(0x88FF0000, 30,false);
							}
						}
					}
					role = role.next;
				}
			}
		} else {
			fire.setLifeCycle(0);
			fire1.setLifeCycle(0);
			if (level >= 1) {
				fire2.setLifeCycle(0);
				fire3.setLifeCycle(0);
			}
		}

		// Base movement runs last, whether or not this call fired.
		return super.extraMove(map);
	}

	/**
	 * Computes degree from a lead point always 12 speed units ahead, using the same direction
	 * codes 0 to 3 as extraMove. The slope speed[1]/speed[0], taken from the turret top (y minus
	 * turretHeight), is matched to the first tanTable entry above it. 180 is added when the point
	 * lies left of the turret, or at the same x with a larger y. If no entry exceeds the slope,
	 * degree is left unchanged.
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

	public int getHurtRange(int level) {
		// Per-level base radius from towerBean plus the shop bonus; for example 60 plus 10 gives
		// 70.
		return towerBean.hurtRange[level] + hurtRangeAdd;
	}

	public int getAtt(int level) {
		int t = 1;
		// Overload triples the base attack, so 20 becomes 60.
		if (overload) {
			t = 3;
		}
		return t * super.getAtt(level);
	}

	public void setLocation(float x, float y) {
		super.setLocation(x, y);
	}

}
