/*
 * Missile turret that, on each step where canAtt(), inSight() and rotate() all pass, attacks and
 * launches one missile from one of several launch points on its current animation frame. It uses
 * an anti-air missile for plane targets and a ground missile for other targets. Shop upgrade
 * levels set the power and range bonuses once, at construction. setLevel then fixes
 * rocketPositionSum, attSum and singleDelay for each turret level.
 */
package com.brivavan.sogmw.tower;

import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.sogmw.MWDefenseCover;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.bullet.Missile;
import com.brivavan.sogmw.bullet.Missile4Air;
import com.brivavan.sogmw.enemy.BaseEnemy;

public class MissileTurret extends BaseTurret {
	private int rocketId;
	private int rocketPositionSum;
	public MissileTurret(int id, Entity entity, PMap map) {
		super(id, entity, map);
		// A shop level of 0 leaves the bonus at its default; level n reads entry n-1 of that
		// item's data row.
		int powAddLv = MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.POWER_MISSILE];
		if(powAddLv > 0) {
			powerAdd = MWDefenseCover.shopItemData[MWDefenseCover.POWER_MISSILE][powAddLv - 1];
		}
		int rangeAddLv = MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.RANGE_MISSILE];
		if(rangeAddLv > 0) {
			rangeAdd = MWDefenseCover.shopItemData[MWDefenseCover.RANGE_MISSILE][rangeAddLv - 1];
		}
		setLevel(0);
	}

	/**
	 * Only levels 0 to 2 are handled; any other level keeps the values set by the previous call.
	 */
	public void setLevel(int lv) {
		super.setLevel(lv);
		if (lv == 0) {
			rocketPositionSum = 3;
			attSum = 3;
			singleDelay = 8;
		}else if(lv == 1) {
			rocketPositionSum = 3;
			attSum = 6;
			singleDelay = 8;
		}else if(lv == 2) {
			rocketPositionSum = 4;
			attSum = 8;
			singleDelay = 8;
		}
	}
	
	protected boolean extraMove(PMap map) {
		if(canAtt() && inSight() && rotate()) {
			att();
			fireMissile();
		}
		return super.extraMove(map);
	}
	
	private void fireMissile() {
		// The index is advanced before it is used, so with three positions the shots come from
		// points 1, 2, 0, 1 and so on; the modulo also keeps it in range if the count shrinks.
		rocketId = (rocketId + 1) % rocketPositionSum;
		Missile m;
		Missile4Air m4a;
		int att = getAtt(level);
		BaseEnemy e = (BaseEnemy) target;
		float x = this.x + anim.getCurrFrame().getCollisionArea(rocketId).centerX();
		float y = this.y + anim.getCurrFrame().getCollisionArea(rocketId).centerY();
		// Both missile kinds get the level's hurt range, a 1.5f argument, the attack value, the
		// target and this turret as source.
		if(e.isPlane()){
			m4a = Missile4Air.newObject(map, level, towerBean.hurtRange[level], x, y, 1.5f, att, e, team);
			m4a.from = this;
			MWDefenseMapManager.addBullet(m4a);
		}else {
			m = Missile.newObject(map, level, towerBean.hurtRange[level], x, y, 1.5f, att, e, team);
			m.from = this;
			MWDefenseMapManager.addBullet(m);
		}
		if(Global.enableSound) {
			// Levels outside 0 to 2 fire without sound.
			if(level == 0){
				SoundPlayer.play(Sys.soundRoot + "missile0.ogg");
				
			}else if(level == 1){
				SoundPlayer.play(Sys.soundRoot + "missile1.ogg");
				
			}else if(level == 2){
				SoundPlayer.play(Sys.soundRoot + "missile2.ogg");
				
			}
		}
	}
}
