/*
 * A pooled plane that flies in a straight line at a fixed per-tick velocity from its origin to a
 * target, drops one burst of five explosion animations on the way, and frees itself on arrival.
 * newObject hands out free instances from a static array that doubles when full, and releasePool
 * tears every instance down.
 */
package com.brivavan.sogmw.bullet;

import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.MWDefenseCover;

public class Plane0 extends BaseBullet{

	public int missileHeight = 20;
	private float [] speeds;
	private int bombTime;
	private int bombSum;
	
	public Plane0(float orgx, float orgy, float tox,
			float toy, float lineSpeed) {
		set(orgx, orgy, tox, toy, lineSpeed);
	}
	
	public Plane0 set(float orgx, float orgy, float tox,
			float toy, float lineSpeed){
		setInUse(true);
		dead = false;
		this.orgx = orgx;
		this.x = orgx;
		this.orgy = orgy;
		this.y = orgy;
		this.lineSpeed = lineSpeed;
		this.tox = tox;
		this.toy = toy;
		speeds = calcSpeed(orgx, orgy,this.tox,this.toy, this.lineSpeed);
		getAngle();
		ani.setRotate(-angle+90);
		ani.playAction(0, -1);
		// This is the delay in ticks before the single burst, since bombSum of 1 allows just one
		// burst per flight.
		bombTime = Tool.getRandom(20)+40;
		bombSum = 1;
		return this;
	}

	@Override
	public void clear() {
		inUse= false;
	}
	
	/**
	 * Field initializers run before the constructor body, so ani already exists when the
	 * constructor calls set.
	 */
	public Playerr ani = new Playerr(Sys.spriteRoot+"UI_Anim", true, true);
	@Override
	public void paint(Graphics g,float cameraX,float cameraY) {
		ani.paint(g, x+cameraX, y+cameraY);
	}

	@Override
	public void logic() {
		if(dead){
			return;
		}
		x += speeds[0];
		y += speeds[1];

		if(bombSum>0){
			if(bombTime<=0){
				bombSum--;
				for(int i=0;i<5;i++){
					Animation explo = Animation.newObject(Sys.spriteRoot+"UI_Anim", 4, true, x+Tool.getRandomIn(-20, 20), y+Tool.getRandomIn(-20, 20));
					explo.setDelay(Tool.getRandom(10));
					MWDefenseCover.addAnimation(explo);
				}
			}else{
				bombTime--;
			}
		}
	
		// Arrival counts as being closer than one step; execute then marks the plane dead and
		// frees its pool slot.
		if(Tool.sqrt((int)((this.x-tox)*(this.x-tox)+(this.y-toy)*(this.y-toy)))<this.lineSpeed){
			execute();
		}		
	}

	@Override
	public void execute() {
		dead = true;
		setInUse(false);
	}
	
	
	
	
	//pool
	private static Plane0[] nodes = new Plane0[32];

	public static Plane0 newObject(float orgx,float orgy,float tox,float toy,float lineSpeed){
		for(int i=0;i<nodes.length;i++){
			if(nodes[i] == null){
				nodes[i] = new Plane0(orgx, orgy,tox,toy,lineSpeed);
				return nodes[i];
			}
			if(!nodes[i].isInUse()){
				return nodes[i].set(orgx, orgy,tox,toy,lineSpeed);
			}
		}
		// When all slots are in use, the array doubles and the call recurses; for example, 32 busy
		// slots become 64, and the retry builds a new plane in slot 32.
		int max = nodes.length*2;
		System.out.println("Missile Pool Doble List: "+max);
		Plane0[] temp = new Plane0[max];
		for(int i=0;i<nodes.length;i++){
			temp[i] = nodes[i];
		}
		nodes = temp;
		return newObject(orgx, orgy,tox,toy,lineSpeed); //递归
	}
	
	private void release(){
		ani.clear();
		ani = null;
	}
	
	public static void releasePool(){
		currIndex = 0;
		for(int i=0;i<nodes.length;i++){
			if(nodes[i] != null){
				nodes[i].release();
				nodes[i] = null;
			}
		}
	}
	
	private static int currIndex;
}
