/*
 * A timed area attack that move can steer. For remainTime logic ticks it hurts enemies within 90
 * units on each tick. It then marks itself dead and tells the map manager to go to state 0 and
 * show its controls.
 */
package com.brivavan.sogmw.bullet;

import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.tower.BaseTurret;

public class SpaceLaser extends BaseBullet {

	public Playerr ani;
	public boolean cleared = false;
	public int remainTime;
	public float r2 = 90*90;
	public MWDefenseMapManager mm;
	
	public SpaceLaser(MWDefenseMapManager mm,String path, float x, float y,
			int remainTime, int power) {
		super();
		this.mm = mm;
		this.map = mm.map;
		this.ani = new Playerr(path, true, true);
		this.x = x;
		this.y = y;
		this.remainTime = remainTime;
		this.ani.setAction(23, -1);
		this.walkType = 0;
		this.power = power;
	}



	@Override
	public void paint(Graphics g, float camX, float camY) {
		ani.paint(g, x + camX, y + camY);

	}

	public void move(float tox,float toy){
		// Each axis moves only while it is more than 4 units off, so the laser stops near the
		// point instead of jittering around it.
		float [] speed = calcSpeed(this.x,this.y,tox,toy,4);
		float offx = tox-this.x;
		float offy = toy-this.y;
		if(Math.abs(offx)>4.0f)
			this.x+=speed[0];
		if(Math.abs(offy)>4.0f)
			this.y+=speed[1];
	}
	
	@Override
	public void logic() {
		if(remainTime>0){
			remainTime--;
			if(remainTime<=0){
				dead = true;
				mm.setState(0);
				mm.showControls = true;
			}
			Role o = map.roleList.start;
			while (o != null) {
				if (o.isEnemy) {
					BaseTurret r = (BaseTurret) o;
					if(r.team == this.team){
						o = o.next;
						continue;
					}
					if((this.x-r.x)*(this.x-r.x)+(this.y-r.y)*(this.y-r.y)<r2){
						// Walk types must match, except that walkType 2 hits every walk type; the
						// constructor sets walkType to 0.
						if (this.walkType == r.getWalkType()||this.walkType==2) {
							r.setHurtFrom(this.x, this.y);
							r.hurt(power,1);
						}
					}
				}
				o = o.next;
			}
		}
		ani.playAction();
	}

	@Override
	public void clear() {
		inUse = false;
		this.cleared = true;
		// ani is dropped here, so paint and logic must not run after clear.
		this.ani.clear();
		this.ani = null;
	}
	
}
