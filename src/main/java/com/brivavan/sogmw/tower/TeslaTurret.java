/*
 * Tesla tower that, on each step where the base attack checks pass, spawns a lightning arc from
 * the first collision area of its current frame to the target's position. Shop upgrades set power
 * and range bonuses once at construction, and the constructor calls setNeedRotate(false).
 */
package com.brivavan.sogmw.tower;

import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.sogmw.MWDefenseCover;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.bullet.TeslaArc;
import com.brivavan.sogmw.enemy.BaseEnemy;

public class TeslaTurret extends BaseTurret {
	
	public TeslaTurret(int id, Entity entity, PMap map) {
		super(id, entity, map);
		int powAddLv = MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.POWER_TESLA];
		if(powAddLv > 0) {
			powerAdd = MWDefenseCover.shopItemData[MWDefenseCover.POWER_TESLA][powAddLv - 1];
		}
		int rangeAddLv = MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.RANGE_TESLA];
		if(rangeAddLv > 0) {
			rangeAdd = MWDefenseCover.shopItemData[MWDefenseCover.RANGE_TESLA][rangeAddLv - 1];
		}
		setNeedRotate(false);
	}
	
	protected boolean extraMove(PMap map) {
		// rotate() runs only after canAtt() and inSight() both pass, because && stops at the first
		// false result.
		if(canAtt() && inSight() && rotate()) {
			att();
			fireLightning();
		}
		return super.extraMove(map);
	}

	private void fireLightning() {
		TeslaArc m;
		float x = this.x + anim.getCurrFrame().getCollisionArea(0).centerX();
		float y = this.y + anim.getCurrFrame().getCollisionArea(0).centerY();
		int att = getAtt(level);
		// The arc is registered as an animation rather than a bullet; it is given 9 plus the level
		// as an argument and a delay of 9.
		m = TeslaArc.newObject(map, x, y, target.x, target.y, 9 + level, level, att, (BaseEnemy) target);
		m.setDelay(9);
		m.from = this;
		MWDefenseMapManager.addAnimation(m);
		if(Global.enableSound) {
			SoundPlayer.play(Sys.soundRoot + "tesla.ogg");
		}
	}
	
}
