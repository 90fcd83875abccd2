/*
 * A flying reward token that moves in a straight line at 16 units per logic tick from its start to
 * (tox, toy), then applies its type's effect once in execute and marks itself dead. GOLD, LIFE and
 * BOMB change fields on MWDefenseMapManager.instance, while REPAIR and UPGRADE act on the target
 * turret, which must be set before the token arrives.
 */
package com.brivavan.sogmw.bullet;

import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.tower.BaseTurret;

public class PickableHUD extends BaseBullet {
	//types
	public static final int GOLD = 0;
	public static final int LIFE = 1;
	public static final int REPAIR = 2;
	public static final int BOMB = 3;
	public static final int UPGRADE = 4;

	/**
	 * Every row keeps the same proportions; for example {200,20,12,8,4} is {50,5,3,2,1} times
	 * four.
	 */
	public static final int[][] PROB = new int[][]{
		{50,5,3,2,1},
		{50,5,3,2,1},
		{50,5,3,2,1},
		{50,5,3,2,1},
		{50,5,3,2,1},
		{50,5,3,2,1},
		{200,20,12,8,4},
		{500,50,30,20,10},
		{100,10,6,4,2},
		{100,10,6,4,2},
		{200,20,12,8,4},
		{200,20,12,8,4}
	};
	
	
	public Playerr ani;
	public int aniNo;
	public float x, y;
	public BaseTurret target;
	public int type,sum;
	public PickableHUD(String sprName,int aniNo,float x,float y,float tox,float toy,int type,int sum) {
		this.ani = new Playerr(sprName);
		set(aniNo,x,y,tox,toy,type,sum);
	}
	
	public PickableHUD set(int aniNo,float x,float y,float tox,float toy,int type,int sum) {
		this.aniNo = aniNo;
		this.x = x;
		this.y = y;
		this.type = type;
		this.sum = sum;
		this.tox = tox;
		this.toy = toy;
		this.lineSpeed = 16f;
		ani.setAction(aniNo, -1);
		return this;
	}

	@Override
	public void paint(Graphics g,float camX,float camY) {
		ani.paint(g, x + camX, y + camY);

	}


	public void logic() {
		ani.playAction();
		// Tool.sqrt takes an int, so the squared distance is truncated first; once the token is
		// less than one step away, it snaps exactly onto the target instead of overshooting.
		if(Tool.sqrt((int)((x-tox)*(x-tox)+(y-toy)*(y-toy)))<lineSpeed){
			x = tox;
			y = toy;
			execute();
		}else{
			float[] speeds = calcSpeed(x,y,tox,toy,lineSpeed);
			x+=speeds[0];
			y+=speeds[1];
		}
	}
	
	@Override
	public void execute() {
		switch(type){
		case GOLD:
			// The amount is assigned rather than added, so it replaces any pending addMoney value.
			MWDefenseMapManager.instance.addMoney = sum;
			MWDefenseMapManager.instance.addMoneyLmt = 30;
			break;
		case LIFE:
			MWDefenseMapManager.instance.life+=1;
			break;
		case REPAIR:
			target.hp = target.maxHp;
			break;
		case UPGRADE:
			target.expLevelup();
			break;
		case BOMB:
			for(int i=0;i<MWDefenseMapManager.instance.gameCount.length;i++){
				MWDefenseMapManager.instance.gameCount[i] = MWDefenseMapManager.instance.stopWatchCount[i];
			}
			break;
		}
		dead = true;
	}

	@Override
	public void clear() {
		inUse = false;
	}

}
