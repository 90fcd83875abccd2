/*
 * A pooled aircraft that wanders around the HUD centre, heading for a random point and turning
 * toward each new heading 5 degrees per tick. Its speed rises and falls over a 400-tick countdown.
 * Near its target it spawns BulletLine tracers into MWDefenseCover. When the countdown ends or the
 * aircraft leaves a ±300 by ±200 box, logic picks a fresh random target, and finishing the turn
 * toward it restarts the countdown. Pooling reuses a free slot or else doubles the array.
 */
package com.brivavan.sogmw.bullet;

import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.MWDefenseCover;

public class Plane1 extends BaseBullet{

	private float [] speeds;
	private int luoxuanjiang;
	private int heliStep;
	private int timeRemain;
	private int targetAngle;
	
	public Plane1(float orgx, float orgy,float lineSpeed) {
		set(orgx, orgy, lineSpeed);
	}
	
	public Plane1 set(float orgx, float orgy, float lineSpeed){
		setInUse(true);
		dead = false;
		this.orgx = orgx;
		this.x = orgx;
		this.orgy = orgy;
		this.y = orgy;
		this.lineSpeed = lineSpeed;
		// Coordinates are relative to the HUD centre, since paint adds halfHUDW and halfHUDH;
		// targets can fall outside the box that logic keeps the aircraft within.
		this.tox = Tool.getRandomIn(-400, 400);
		this.toy = Tool.getRandomIn(-240, 240);
		speeds = calcSpeed(orgx, orgy,this.tox,this.toy, this.lineSpeed);
		targetAngle = getAngle();
		timeRemain = 400;
		ani.setRotate(-angle+90);
		ani.playAction(1, -1);
		return this;
	}


	@Override
	public void clear() {
		inUse= false;
	}
	
	public Playerr ani = new Playerr(Sys.spriteRoot+"UI_Anim", true, true);
	@Override
	public void paint(Graphics g,float cameraX,float cameraY) {
		// This value advances once per paint call rather than per logic tick.
		luoxuanjiang = (luoxuanjiang+25)%360;

		ani.paint(g, x+cameraX+Global.halfHUDW, y+cameraY+Global.halfHUDH);
		ani.getFrame(2).paintFrame(g, x+cameraX+Global.halfHUDW, y+cameraY+Global.halfHUDH,
				luoxuanjiang, true, 1f, 1f);
		ani.getFrame(3).paintFrame(g, x+cameraX+Global.halfHUDW, y+cameraY+Global.halfHUDH,
				-luoxuanjiang, true, 1f, 1f);
		g.setFilter(true); //设置过滤混色
		ani.getFrame(2).paintFrame(g, x+cameraX+Global.halfHUDW, y+cameraY+Global.halfHUDH,
				luoxuanjiang, true, 1f, 1f);
		g.setFilter(false);//设置过滤混色
	}

	@Override
	public void logic() {
		if(dead){
			return;
		}
		
		heliStep++;
		if(timeRemain<200){
			// The speed factor follows the countdown. At 400 it is 50/450, about 0.11; near 200 it
			// peaks at about 250/450, about 0.56; and as timeRemain falls to 0 it drops back to
			// 50/450. Movement runs even while the aircraft is turning.
			x += speeds[0]*((timeRemain+50)/450f);
			y += speeds[1]*((timeRemain+50)/450f);
		}else{
			x += speeds[0]*((450-timeRemain)/450f);
			y += speeds[1]*((450-timeRemain)/450f);
		}


		
		if(Tool.getDistance(this.x,this.y,this.tox,this.toy)<100&&timeRemain%4==0){			
			BulletLine tracer = BulletLine.newObject(map,x+Global.halfHUDW, y+Global.halfHUDH,x+Global.halfHUDW+speed[0]*100,
					y+Global.halfHUDH+speed[1]*100
					,0, 0, null);
			MWDefenseCover.addAnimation(tracer);
		}
		
		// Turning uses up the whole tick; once within 5 degrees, the angle snaps to the target and
		// the countdown restarts at 400.
		if(targetAngle!=angle){
			if(targetAngle>angle+5){
				angle+=5;
			}else if(targetAngle<angle-5){
				angle-=5;
			}else{
				angle = targetAngle;
				timeRemain = 400;
			}
			ani.setRotate(-angle+90);
			return;
		}
		// keep flying while time remains and still inside the area
		if(timeRemain>0&&!(x<-300||x>300||y<-200||y>200)){
			timeRemain--;
			return;
		}
		{
			this.tox = Tool.getRandomIn(-400, 400);
			this.toy = Tool.getRandomIn(-240, 240);
			float spe[] = calcSpeed(x,y,tox,toy, this.lineSpeed);
			speeds = spe;
			targetAngle = getAngle(spe[0], spe[1]);
		}
	}

	@Override
	public void execute() {
		dead = true;
		setInUse(false);
	}
	
	
	
	
	//pool
	private static Plane1[] nodes = new Plane1[32];

	public static Plane1 newObject(float orgx,float orgy,float lineSpeed){
		for(int i=0;i<nodes.length;i++){
			if(nodes[i] == null){
				nodes[i] = new Plane1(orgx, orgy,lineSpeed);
				return nodes[i];
			}
			if(!nodes[i].isInUse()){
				return nodes[i].set(orgx, orgy,lineSpeed);
			}
		}
		int max = nodes.length*2;
		System.out.println("Missile Pool Doble List: "+max);
		Plane1[] temp = new Plane1[max];
		for(int i=0;i<nodes.length;i++){
			temp[i] = nodes[i];
		}
		nodes = temp;
		return newObject(orgx, orgy,lineSpeed); //递归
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
