/*
 * Cannon tower that leads its target and fires CannonBullet shells at a jittered ground point.
 * extraMove runs each tick and fires once it can attack, sees the target and has rotated.
 * fireMissile stores the muzzle point and raises a firing flag that drawBody uses on the next
 * paint. Shop upgrades set power and range, and setLevel sets how many muzzle points are cycled.
 */
package com.brivavan.sogmw.tower;

import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.MWDefenseCover;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.bullet.Animation;
import com.brivavan.sogmw.bullet.CannonBullet;
import com.brivavan.sogmw.enemy.BaseEnemy;

public class CannonTurret extends BaseTurret {

	private int	cannonBulletSpeed	= 60;

	private int	rocketPositionSum	= 1;		
	private int	rocketId;

	private boolean firing;
	/**
	 * Muzzle position of the latest shot, kept so drawBody can paint the flash there.
	 */
	private float mx,my;
	
	public CannonTurret(int id,Entity ownerEntity,PMap map) {
		super(id,ownerEntity,map);		
		singleDelay = 5;
		// A shop level L above 0 uses entry L-1 of its shopItemData row; level 0 leaves the
		// inherited values untouched.
		if (MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.POWER_CANNON] > 0) {
			powerAdd = MWDefenseCover.shopItemData[MWDefenseCover.POWER_CANNON][MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.POWER_CANNON] - 1];
		}
		if (MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.RANGE_CANNON] > 0) {
			rangeAdd = MWDefenseCover.shopItemData[MWDefenseCover.RANGE_CANNON][MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.RANGE_CANNON] - 1];
		}
		setLevel(0);
	}
	
	protected boolean extraMove(PMap map) {
		if (canAtt() && inSight()&&rotate()) {
			att();
			fireMissile();
		}
		return super.extraMove(map);
	}
	
	public void getAngle() {		
		// The target is cast to BaseEnemy for direction and speed, so a target of any other type
		// would throw ClassCastException.
		int targetDirect = ((BaseEnemy)target).getDirect();
		// The lead is sight range over shell speed in whole ticks; sight 240 gives 4.
		int preTime = getMaxSight(level)/cannonBulletSpeed;
		// lead the aim along the target's heading
		float leadX = 0;
		float leadY = 0;
		if (targetDirect==3) {
			leadX = preTime * ((BaseEnemy)target).getSpeed() + 0;
			leadY = 0;
		} else if (targetDirect==2) {
			leadX = 0 - preTime * ((BaseEnemy)target).getSpeed();
			leadY = 0;
		} else if (targetDirect==1) {
			leadX = 0;
			leadY = 0 - preTime * ((BaseEnemy)target).getSpeed();
		} else if (targetDirect==0) {
			leadX = 0;
			leadY = preTime * ((BaseEnemy)target).getSpeed() + 0;
		}
		float[] v = calcSpeed(x, y - turretHeight, target.x+leadX, target.y+leadY, 10);
		float tan = v[1] / v[0];
		int i = 0;
		// degree is the first index whose table tangent exceeds the slope, plus 180 when the aim
		// point lies left, or straight in line with a greater y. If no entry matches, the old
		// degree stays.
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
	
	/**
	 * Sets one, two or four muzzle points for levels 0, 1 and 2; other levels keep the previous
	 * count.
	 */
	public void setLevel(int level) {
		super.setLevel(level);
		if (level==0) {
			rocketPositionSum=1;
		} else if (level==1) {
			rocketPositionSum=2;
		} else if (level==2) {
			rocketPositionSum=4;
		}
	}
	
	public void drawBody(Graphics g, float tx, float ty) {
		super.drawBody(g, tx, ty);
		// The flag is cleared as it is read, so each shot paints the flash for one frame only. It
		// uses the third block of actions, currActionId modulo aniSum plus twice aniSum.
		if (firing) {
			firing = false;
			anim.getAction(anim.currActionId%aniSum+aniSum*2).paint(g, mx+tx, my+ty);
		}
	}
	
	private void fireMissile() {
		firing = true;
		// Advances round-robin over the muzzle points before reading the current frame's collision
		// area.
		rocketId = (rocketId + 1) % rocketPositionSum;				
		mx = x + anim.getCurrFrame().getCollisionArea(rocketId).centerX();
		my = y + anim.getCurrFrame().getCollisionArea(rocketId).centerY();
		// Random jitter from Tool.getRandom(30) shifted by -15 scatters the impact point on both
		// axes.
		int ex = Tool.getRandom(30) - 15;
		int ey = Tool.getRandom(30) - 15;
		int splashRange = towerBean.hurtRange[level];
		int targetDirect = ((BaseEnemy)target).getDirect();		
		int preTime = getMaxSight(level)/cannonBulletSpeed;
		float leadX = 0;
		float leadY = 0;
		if (targetDirect==3) {
			leadX = preTime * ((BaseEnemy)target).getSpeed() + 0;
			leadY = 0;
		} else if (targetDirect==2) {
			leadX = 0 - preTime * ((BaseEnemy)target).getSpeed();
			leadY = 0;
		} else if (targetDirect==1) {
			leadX = 0;
			leadY = 0 - preTime * ((BaseEnemy)target).getSpeed();
		} else if (targetDirect==0) {
			leadX = 0;
			leadY = preTime * ((BaseEnemy)target).getSpeed() + 0;
		}		
		// The shell flies to this fixed point, the target's position plus lead and jitter, rather
		// than following the target.
		float shellX = target.x + leadX + ex;
		float shellY = target.y + leadY + ey;
		int damage = getAtt(level);
		MWDefenseMapManager.addAnimation(Animation.newObject(Sys.spriteRoot+"Explo_cannon", 1, false, mx, my));
		CannonBullet bullet = CannonBullet.newObject(map, level, towerBean.hurtRange[level], mx, my, cannonBulletSpeed, damage, shellX, shellY, angle, team);
		bullet.from = this;	
		MWDefenseMapManager.addBullet(bullet);
		if (Global.enableSound) {
			if (level==0) SoundPlayer.play(Sys.soundRoot + "cannon0.ogg");
			else if (level==1) SoundPlayer.play(Sys.soundRoot + "cannon1.ogg");
			else if (level==2) SoundPlayer.play(Sys.soundRoot + "cannon2.ogg");
		}
	}
	
}
