/*
 * Anti-air tower that aims ahead of its target and fires AntiAirBullet objects from rotating
 * muzzle points. extraMove runs each tick and, when the base class says it can attack, sees the
 * target and has finished rotating, calls att and fireMissile. Shop upgrades read in the
 * constructor add to power and range. setLevel sets how many muzzle points fireMissile cycles
 * through.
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
import com.brivavan.sogmw.bullet.AntiAirBullet;

public class AntiAirTurret extends BaseTurret {

	private int	cannonBulletSpeed	= 60;

	private int	rocketPositionSum	= 1;		
	private int	rocketId;

	private boolean firing;
	
	/**
	 * A shop level L above 0 reads entry L-1 of the matching shopItemData row, so level 1 uses the
	 * first entry; at level 0 powerAdd and rangeAdd keep their inherited values.
	 */
	public AntiAirTurret(int id,Entity ownerEntity,PMap map) {
		super(id,ownerEntity,map);		
		singleDelay = 5;
		if (MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.POWER_ANTIAIR] > 0) {
			powerAdd = MWDefenseCover.shopItemData[MWDefenseCover.POWER_ANTIAIR][MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.POWER_ANTIAIR] - 1];
		}
		if (MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.RANGE_ANTIAIR] > 0) {
			rangeAdd = MWDefenseCover.shopItemData[MWDefenseCover.RANGE_ANTIAIR][MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.RANGE_ANTIAIR] - 1];
		}
		setLevel(0);
	}
	
	/**
	 * Levels 1 and 2 override attSum and singleDelay after the base class applies its settings;
	 * level 0 keeps whatever the base and constructor left.
	 */
	public void setLevel(int level) {
		super.setLevel(level);
		if (level==1) {
			attSum = 2;
			singleDelay = 8;
		} else if (level==2) {
			attSum = 4;
			singleDelay = 8;
		}
		if (level==0) {
			rocketPositionSum=1;
		} else if (level==1) {
			rocketPositionSum=2;
		} else if (level==2) {
			rocketPositionSum=4;
		}
	}
	
	protected boolean extraMove(PMap map) {
		// The && chain short-circuits, so rotate is called only once an attack is allowed and a
		// target is in sight.
		if (canAtt() && inSight()&&rotate()) {
			att();
			fireMissile();
		}
		return super.extraMove(map);
	}
	
	public void getAngle() {		
		int targetDirect = target.getDirect();
		// Integer division: a sight of 300 at speed 60 gives a lead of 5 ticks of target travel.
		int preTime = getMaxSight(level)/cannonBulletSpeed;
		// lead the aim along the target's heading
		float leadX = 0;
		float leadY = 0;
		// Direction codes 3 and 2 lead along +x and -x, and 1 and 0 along -y and +y; any other
		// code leaves no lead.
		if (targetDirect==3) {
			leadX = preTime * target.getSpeed() + 0;
			leadY = 0;
		} else if (targetDirect==2) {
			leadX = 0 - preTime * target.getSpeed();
			leadY = 0;
		} else if (targetDirect==1) {
			leadX = 0;
			leadY = 0 - preTime * target.getSpeed();
		} else if (targetDirect==0) {
			leadX = 0;
			leadY = preTime * target.getSpeed() + 0;
		}
		// The slope is measured from the raised muzzle height, but the half-plane test below
		// compares against the unraised y.
		float[] v = calcSpeed(x, y - turretHeight, target.x+leadX, target.y+leadY, 10);
		float tan = v[1] / v[0];
		int i = 0;
		// degree becomes the first index whose table tangent exceeds the slope. Aim points to the
		// left, or straight in line with a greater y, add 180. If no entry exceeds the slope,
		// degree keeps its previous value.
		for (i = 0; i < tanTable.length; i++) {
			if (tan < tanTable[i]) {
				degree = i;
				if (( target.x+leadX - x)<0||(target.x+leadX==x&&target.y+leadY>y)) {
					degree += 180;
				}
				break;
			}
		}
	}
	
	private void fireMissile() {		
		// Cycles the muzzle index; with four positions it goes 1, 2, 3, 0.
		rocketId = (rocketId + 1) % rocketPositionSum;				
		// The muzzle point is the centre of the current frame's collision area with that index,
		// offset by the turret position.
		float mx = x + anim.getCurrFrame().getCollisionArea(rocketId).centerX();
		float my = y + anim.getCurrFrame().getCollisionArea(rocketId).centerY();
		int ex = Tool.getRandom(30) - 15;
		int ey = Tool.getRandom(30) - 15;
		int splashRange = towerBean.hurtRange[level];
		int targetDirect = target.getDirect();		
		int preTime = getMaxSight(level)/cannonBulletSpeed;
		float leadX = 0;
		float leadY = 0;
		if (targetDirect==3) {
			leadX = preTime * target.getSpeed() + 0;
			leadY = 0;
		} else if (targetDirect==2) {
			leadX = 0 - preTime * target.getSpeed();
			leadY = 0;
		} else if (targetDirect==1) {
			leadX = 0;
			leadY = 0 - preTime * target.getSpeed();
		} else if (targetDirect==0) {
			leadX = 0;
			leadY = preTime * target.getSpeed() + 0;
		}		
		int d = leadX == 0 ? 10 : 0;
		int shellX = (int) (target.x + ex + leadX + d);
		int shellY = (int) (target.y + ey + leadY + d);
		int damage = getAtt(level);		
		MWDefenseMapManager.addAnimation(Animation.newObject(Sys.spriteRoot+"AntiAirFlame", anim.currActionId%aniSum, true, mx, my, true));
		
		// Unlike the cannon shell, this bullet is handed the target entity itself, together with
		// the turret's current angle.
		AntiAirBullet bullet = AntiAirBullet.newObject(map, level, towerBean.hurtRange[level],
				mx, my, cannonBulletSpeed, damage, target,
				angle,team);
		bullet.from = this;	
		MWDefenseMapManager.addBullet(bullet);
		if (Global.enableSound) {
			if (level==0) SoundPlayer.play(Sys.soundRoot + "cannon0.ogg");
			else if (level==1) SoundPlayer.play(Sys.soundRoot + "cannon1.ogg");
			else if (level==2) SoundPlayer.play(Sys.soundRoot + "cannon2.ogg");
		}
	}
	
}
