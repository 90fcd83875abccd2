/*
 * Drives a machine-gun tower that hits its target directly when canAtt allows, the target is in
 * sight and the turret faces it. Each shot damages the target, may add a blood effect, draws a
 * bullet line from the next barrel and plays a level-based sound. setLevel sets the barrel count
 * and attack values per level.
 */
package com.brivavan.sogmw.tower;

import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.util.Tool;
import com.brivavan.sogmw.MWDefenseCover;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.bullet.Animation;
import com.brivavan.sogmw.bullet.BulletLine;
import com.brivavan.sogmw.enemy.BaseEnemy;

public class GatlingTurret extends BaseTurret {
	private int machinegunId;
	private int machinegunPositionSum;

	public GatlingTurret(int id, Entity father, PMap map) {
		super(id, father, map);
		int pwlv = MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.POWER_MACHINEGUN];
		if (pwlv > 0) {
			powerAdd = MWDefenseCover.shopItemData[MWDefenseCover.POWER_MACHINEGUN][pwlv - 1];
		}
		pwlv = MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.RANGE_MACHINEGUN];
		if (pwlv > 0) {
			rangeAdd = MWDefenseCover.shopItemData[MWDefenseCover.RANGE_MACHINEGUN][pwlv - 1];
		}
		setLevel(0);
	}

	public void setLevel(int level) {
		super.setLevel(level);
		// Levels 0, 1 and 2 use 1, 2 and 4 barrels, attSum 4, 5 and 6, and a delay of 2; any other
		// level keeps the earlier values.
		if (level == 0) {
			machinegunPositionSum = 1;
			attSum = 4;
			// 攻击间隔
			singleDelay = 2;
		} else if (level == 1) {
			machinegunPositionSum = 2;
			attSum = 5;
			// 攻击间隔
			singleDelay = 2;
		} else if (level == 2) {
			machinegunPositionSum = 4;
			attSum = 6;
			// 攻击间隔
			singleDelay = 2;
		}
	}

	protected boolean extraMove(final PMap map) {
		if (canAtt() && inSight() && rotate()) {
			// Cycles through barrels, each a collision area of the current frame; with 4 barrels
			// the ids run 1, 2, 3, 0.
			machinegunId = (machinegunId + 1) % machinegunPositionSum;
			att();
			BaseEnemy e = (BaseEnemy) target;
			int att = getAtt(level);
			e.setAttackFrom(this);
			e.hurt(att, 0);
			if (e.enemyId < 7) {
				int bx = (int) e.rect.x + Tool.getRandom(e.width);
				int by = (int) e.rect.y + Tool.getRandom(e.height);
				// The shift halves the whole sum: rect.x 10 plus a random 20 gives 15, which is
				// then added to e.x.
				bx = bx >> 1;
				by = by >> 1;
				MWDefenseMapManager.addAnimation(Animation.newObject(Sys.spriteRoot + "Explo_blood", 0, false, e.x + bx, e.y + by));
			}

			int w = (int) Math.abs(e.x - x);
			int h = (int) Math.abs(e.y - y);
			MWDefenseMapManager.addAnimation(BulletLine.newObject(map, x + anim.getCurrFrame().getCollisionArea(machinegunId).centerX(), y + anim.getCurrFrame().getCollisionArea(machinegunId).centerY(), target.x, target.y, level,0, (BaseEnemy) target));
			if (Global.enableSound) {
				if (level == 0) {
					SoundPlayer.play(Sys.soundRoot + "mgun0.ogg");
				} else if (level == 1) {
					SoundPlayer.play(Sys.soundRoot + "mgun1.ogg");
				} else {
					SoundPlayer.play(Sys.soundRoot + "mgun2.ogg");
				}
				// One shot in a hundred also plays a ricochet sound.
				if (Tool.getProb(1, 100)) {
					SoundPlayer.play(Sys.soundRoot + "ricochet_" + Tool.getRandom(3) + ".ogg");
				}
			}
		}
		return super.extraMove(map);
	}

}
