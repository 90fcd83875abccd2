/*
 * Homing missiles drawn from a static pool that doubles when every slot is busy. newObject hands
 * out a slot, set aims it at a random point on the target's current frame, and logic, run each
 * tick, speeds it up and steers it until the remaining gap is shorter than one step. execute then
 * hurts enemy turrets near the aim point, hits the target directly and spawns an explosion. With
 * smoke on, a slot stays in use until its trail fades; otherwise it frees at impact.
 */
package com.brivavan.sogmw.bullet;

import com.brivavan.android.resource.CatFileReader;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.editor.particleeditor.data.ParticleSystemDef;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.util.Rectangle;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.particle.CatParticleSystem;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.Statics;
import com.brivavan.sogmw.tower.BaseTurret;

import java.io.IOException;

public class Missile extends BaseBullet {

	/**
	 * Parsed from PSmoke.par by the first missile built with smoke on, then shared by every
	 * missile; a read failure only prints the stack trace.
	 */
	public static ParticleSystemDef def;

	public BaseTurret target;
	
	public int missileHeight = 20;
	// squared splash radius
	public int r2;
	
	private static int currIndex;

	private static Missile[] nodes = new Missile[32];

	public Playerr ani;

	public CatParticleSystem particle;
	
	/**
	 * Fixed at set and added to the target's live position each tick, so the missile follows a
	 * moving target.
	 */
	public float targetOffx;
	public float targetOffy;
	
	public Missile(PMap map,int action,int radius, float orgx, float orgy, float lineSpeed, int power, BaseTurret target, int team) {
		this.map = map;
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
	public Missile set(int action,int radius,float orgx, float orgy, float lineSpeed, int power, BaseTurret target, int team) {
		this.setInUse(true);
		this.dead=false;
		this.r2=radius*radius;
		this.orgx=orgx;
		this.x=orgx;
		this.orgy=orgy;
		this.y=orgy;
		this.power=power;
		this.lineSpeed=lineSpeed;
		this.target = target;
		this.team=team;
		if (target != null) {
			// random hit point inside the target's current frame
			if (target.anim != null) {
				Rectangle r = target.anim.getCurrFrame().getRectangle();
				// Half the frame width goes to getRandom and a quarter width is subtracted: for a
				// 40-wide frame, getRandom(20) is shifted down by 10 to spread hits around the
				// centre.
				targetOffx = Tool.getRandom((int) (r.width / 2f)) - r.width / 4f;
				targetOffy = Tool.getRandom((int) (r.height / 2f)) - r.height / 4f;
			}
			if (target.isPlane()) {
				targetOffy -= 150f;
			}
		}				
		tox = target.x+targetOffx;
		toy = target.y+targetOffy;
		this.ani.setAction(action+1,-1);
		if (Statics.showSmoke) {
			// Emits until execute sets the life cycle to 0; the die handler then removes the smoke
			// and frees this slot, and each reuse installs a fresh handler.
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
		// shadow first, then the missile itself
		g.setColor(0.0f, 0f, 0f, 0.8f);
		ani.paint(g, x+cameraX, y+missileHeight+cameraY);
		g.setColor(1f, 1f, 1f, 1f);
		ani.paint(g, x+cameraX, y+cameraY);
	}
	public void logic() {
		if (!dead) {
			// Speed grows 1.2 times per tick, e.g. 5, 6, 7.2, 8.64.
			lineSpeed *= 1.2f;
			// The squared gap is truncated to an int before the root; once the gap is below this
			// tick's step, the missile snaps to the aim point instead of overshooting.
			if (Tool.sqrt((int)((x-(target.x+targetOffx))*(x-(target.x+targetOffx))+(y-(target.y+targetOffy))*(y-(target.y+targetOffy)))) < lineSpeed) {
				x = target.x+targetOffx;
				y = target.y+targetOffy;				
				execute();
			} else {
				float[] speed=calcSpeed(x, y,target.x+ targetOffx, target.y+ targetOffy, lineSpeed);		
				x+=speed[0];
				y+=speed[1];					
				getAngle();
				ani.setRotate(-angle + 270);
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
		BaseTurret turret;
		for (Role r=map.roleList.start;r!=null;r=r.next) {
			if (r.isTurret) {
				turret=(BaseTurret) r;
				if (turret.team != team) {
					// Squared distances skip a square root and are measured from the aim point
					// fixed at set: with radius 50, r2 is 2500, and a turret 30 across and 40 down
					// gives exactly 2500, which is outside.
					if ((tox - turret.x) * (tox - turret.x)
							+ (toy - turret.y) * (toy - turret.y) < r2) {
						// walkType 2 hits every walk type; other values hit only the matching one.
						if (walkType==turret.getWalkType() || walkType==2) {
							turret.setAttackFrom(from);
							turret.setHurtFrom(orgx, orgy);
							turret.hurt(power, 1);
						}
					}
				}
			}			
		}
		// The target takes this hit besides any splash hit above.
		target.setAttackFrom(from);
		target.hurt(power, 1);
		MWDefenseMapManager.addAnimation(Animation.newObject(
				Sys.spriteRoot + "Explo_vehicle", 0, false, x, y, true));		
		if(Global.enableSound) {
			SoundPlayer.play(Sys.soundRoot + "explo.ogg", 0.5f);
		}
	}
	/**
	 * The first empty slot gets a new missile and the first free one is reset; when all 32 are
	 * busy the array grows to 64 and the retry fills slot 32.
	 */
	public static Missile newObject(PMap map,int action,int radius, float orgx, float orgy, float lineSpeed, int power, BaseTurret target, int team) {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new Missile(map,action,radius,orgx, orgy, lineSpeed, power, target,team);
				return nodes[i];
			} else if (!nodes[i].isInUse()) {
				return nodes[i].set(action, radius, orgx, orgy, lineSpeed, power, target, team);
			}
		}
		
		int size = nodes.length * 2;
		System.out.println("Missile Pool Doble List: " + size);
		Missile[] temp = new Missile[size];
		for (int i = 0; i < nodes.length; i++) {
			temp[i] = nodes[i];
		}
		nodes = temp;
		
		return newObject(map,action,radius,orgx, orgy, lineSpeed, power, target, team);
	}
	private void release() {
		ani.clear();		
		ani=null;
	}

	/**
	 * Frees each missile's animation and empties the pool; missiles still held elsewhere must not
	 * be painted afterward.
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
