/*
 * Pooled missiles aimed at one of ten damage points on a target turret, without splash damage. set
 * records the launch distance, logic raises the speed each tick and stores the remaining gap, and
 * paint uses both to slide and shrink the shadow as the flight goes on. On arrival execute hurts
 * only the target and marks the chosen damage point on it. Pooling and smoke work as in Missile:
 * the slot frees when the smoke dies, or at impact if smoke is off.
 */
package com.brivavan.sogmw.bullet;

import com.brivavan.android.resource.CatFileReader;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.editor.particleeditor.data.ParticleSystemDef;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.particle.CatParticleSystem;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.Statics;
import com.brivavan.sogmw.tower.BaseTurret;

import java.io.IOException;

public class Missile4Air extends BaseBullet {

	public static ParticleSystemDef def;
	
	public BaseTurret target;
	
	public int r;
	
	private static int currIndex;

	private static Missile4Air[] nodes = new Missile4Air[32];

	public Playerr ani;

	public CatParticleSystem particle;
	
	public float targetOffx;
	public float targetOffy;
	
	/**
	 * Straight-line distance from launch to aim point, taken once in set; paint divides by it.
	 */
	public float distance;
	public float currDistance;
	
	private int hurtId;

	/**
	 * Builds the animation and, with smoke on, the shared definition and this missile's particle
	 * system once per instance; set does the per-use reset.
	 */
	public Missile4Air(PMap map,int action,int radius, float orgx, float orgy, float lineSpeed, int power, BaseTurret target, int team) {
		this.map=map;
		ani = new Playerr(Sys.spriteRoot + "Bullet",true,true);
		if (Statics.showSmoke) {
			if (def == null) {
				def = new ParticleSystemDef();
				try {
					def.read(CatFileReader.read(Sys.particleRoot + "PSmoke.par").read());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (particle == null) {
				particle = def.createParticleSystem(false);
				particle.setDefaultSecondsElapsed(0.05f);
			}
		}
		set(action,radius,orgx, orgy, lineSpeed, power, target, team);
	}
	public Missile4Air set(int action,int radius,float orgx, float orgy, float lineSpeed, int power, BaseTurret target, int team) {
		this.setInUse(true);
		this.dead=false;
		this.r=radius;
		this.orgx=orgx;
		this.x=orgx;
		this.orgy=orgy;
		this.y=orgy;
		this.power=power;
		this.lineSpeed=lineSpeed;
		this.target = target;
		this.team=team;
		
		// pick one of the target's damage points as the hit position
		this.hurtId = Tool.getRandom(10);
		this.targetOffx = target.getDamageOffx(hurtId);
		this.targetOffy = target.getDamageOffy(hurtId);
		
		tox = target.x+targetOffx;
		toy = target.y+targetOffy;
		
		distance=Tool.getDistanceF(orgx, orgy, target.x+targetOffx, target.y+targetOffy);
		
		this.ani.setAction(action+1,-1);
		
		if (Statics.showSmoke) {
			particle.setLifeCycle(Integer.MAX_VALUE);
			particle.setPosition(orgx, orgy);
			particle.onUpdate(0.1f);
			MWDefenseMapManager.addParticle(particle);
			particle.setOnParticlesDie(new CatParticleSystem.ParticleSystemDieHandler() {
				@Override
				public void handle() {
					MWDefenseMapManager.removeParticle(particle);
					setInUse(false);
				}
			});
		}
		return this;
	}	
	
	public void paint(Graphics g,float cameraX,float cameraY) {
		// shadow shrinks and moves toward the missile as it nears the target
		float covered=distance-currDistance;
		// Fraction of the flight covered: with distance 300 and currDistance 150, per is 0.5, so
		// the shadow gets x-scale 0.75 and sits 75 below; at impact these reach 0.5 and 150.
		float per=covered/distance;
		g.setColor(0.0f, 0f, 0f, 0.8f);
		ani.setScale((1f-per)*0.5f+0.5f, 1f);
		ani.paint(g, x+cameraX, y+per*150+cameraY);
		// Reset so the missile itself is drawn at full size.
		ani.setScale(1f, 1f);
		g.setColor(1f, 1f, 1f, 1f);
		ani.paint(g, x+cameraX, y+cameraY);
	}
	
	public void logic() {
		if (!dead) {
			// Speed grows 1.1 times per tick, e.g. 10, 11, 12.1.
			lineSpeed *= 1.1f;
			currDistance=Tool.getDistanceF(x, y, target.x+ targetOffx, target.y+ targetOffy);
			// currDistance is kept for paint; once the gap is shorter than one step the missile
			// snaps to the aim point.
			if (currDistance < lineSpeed) {
				x = target.x+targetOffx;
				y = target.y+targetOffy;
				execute();
			} else {
				float[] speed=calcSpeed(x, y,target.x+ targetOffx, target.y+ targetOffy, lineSpeed);					
				getAngle();
				ani.setRotate(-angle + 270);
				x+=speed[0];
				y+=speed[1];
				ani.playAction();
			}
			if (Statics.showSmoke) {
				particle.setPosition(x, y);					
			}
		}		
	}

	public void clear() {		
		inUse=false;
	}
	public void execute() {
		dead=true;
		if (Statics.showSmoke) {
			particle.setLifeCycle(0);
		} else {
			this.setInUse(false);
		}
		target.setAttackFrom(from);
		target.hurt(power, 1);
		target.addDamagePt(this.hurtId);
		MWDefenseMapManager.addAnimation(Animation.newObject(
				Sys.spriteRoot + "Explo_vehicle", 0, false, x, y, true));
		if( Global.enableSound) {
			SoundPlayer.play(Sys.soundRoot + "explo.ogg");
		}
	}

	/**
	 * The first empty slot gets a new instance and the first free one is reset; otherwise the
	 * array doubles and the call repeats.
	 */
	public static Missile4Air newObject(PMap map,int action,int radius, float orgx, float orgy, float lineSpeed, int power, BaseTurret target, int team) {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Missile4Air(map,action,radius,orgx, orgy, lineSpeed, power, target,team);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(action, radius, orgx, orgy, lineSpeed, power, target, team);
			}
		}
		
		int size = nodes.length * 2;
		System.out.println("AirMissile Pool Doble List: " + size);
		Missile4Air[] temp = new Missile4Air[size];
		for (int i = 0; i < nodes.length; i++) {
			temp[i] = nodes[i];
		}
		nodes = temp;
		
		return newObject(map,action,radius,orgx, orgy, lineSpeed, power, target,team);
	}

	private void release() {
		ani.clear();	
		ani=null;
	}

	/**
	 * Clears every animation and empties the pool, so later newObject calls build fresh instances.
	 */
	public static void releasePool() {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				nodes[i].release();
				nodes[i] = null;
			}
		}
		currIndex = 0;
	}

}
