/*
 * A pooled electric arc, drawn as stretched, additively blended modules between an origin and a
 * target point. It waits out an optional delay and plays its animation once. When the animation
 * ends, it deals its power to the target turret in a single hit. newObject reuses a free instance
 * or doubles the static array, and setDelay can be chained on the result.
 */
package com.brivavan.sogmw.bullet;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Module;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.tower.BaseTurret;

public class TeslaArc extends BaseBullet {

	private float distance;
	private float angle;
	private int reflectRange = 120;
	private int reflectTime;
	private float laserHeight;
	private float laserSize;

	public float tox,toy;
	private float scale = 1;
	private Playerr ani;
	private BaseTurret target;
	private int delay;
	public TeslaArc(PMap map, float orgx, float orgy, float tox,float toy, int type, int reflectTime, float power,BaseTurret target) {
		super();
		this.ani = new Playerr(Sys.spriteRoot + "Bullet", true, true);
		set(map,orgx, orgy, tox, toy, type, reflectTime, power,target);
	}

	private TeslaArc set(PMap map, float orgx, float orgy, float tox,
			float toy, int type, int reflectTime, float power,BaseTurret target) {
		this.dead = false;
		this.setInUse(true);
		// The action plays once so that ani.isEnd can later trigger the hit; the size fields read
		// the first module of the current frame.
		ani.setAction(type, 1);
		laserSize = ani.getCurrFrame().modules[0].textureRegion.getRegionHeight();
		laserHeight = ani.getCurrFrame().modules[0].textureRegion
				.getRegionWidth();
		this.map = map;
		this.orgx = orgx;
		// x and y start at the origin and nothing here moves them, so paint's midpoint lies
		// between the origin and the target.
		this.x = orgx;
		this.orgy = orgy;
		this.y = orgy;
		this.tox = tox;
		this.toy = toy;
		this.reflectTime = reflectTime;
		this.power = power;
		this.target = target;
		float dx = tox - orgx;
		// y is flipped so the angle is measured with y pointing up, and radiansToDegrees converts radians
		// to degrees. Example: a target directly right gives atan2(0, -d) = 180, which the paint
		// step rotates to 0.
		float dy = orgy - toy;
		distance = (float) Math.sqrt(dx * dx + dy * dy);
		angle = MathUtils.atan2(dy, (orgx - tox)) * MathUtils.radiansToDegrees;
		return this;
	}

	public TeslaArc setDelay(int d) {
		this.delay = d;
		return this;
	}
	
	@Override
	public void paint(Graphics g, float camX, float camY) {
		if(this.delay>0){
			return;
		}
		// GL_ONE as the destination factor adds the arc onto what lies beneath it; the standard
		// alpha blend is restored after the loop so later draws are unaffected.
		g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		// each module is stretched along the line from origin to target
		for (int a = 0; a < ani.getCurrFrame().modules.length; a++) {
			Module module = ani.getCurrFrame().modules[a];

			// Dividing distance by the region width stretches
			// the module to span the arc, e.g. a 64-wide module over distance 192 is drawn at 3x
			// on both axes.
			float regionWidth = module.textureRegion.getRegionWidth();
			// Drawing at the midpoint with the module's centre as the rotation origin keeps each
			// stretched module centred on the line.
			float px = (x + tox) / 2, py = (y + toy) / 2;
			g.draw(module.textureRegion, px - module.halfW, py - module.halfH,
					module.halfW, module.halfH, module.width, module.height,
					this.distance / regionWidth, this.distance / regionWidth,
					180 - this.angle);
		}
		g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void logic() {
		if(dead)
			return ;
		// While delayed, the arc neither animates nor paints; the delay drops by one per logic
		// call.
		if(this.delay>0){
			delay--;
			return ;
		}
		
		ani.playAction();

		// The hit lands once, on the tick the animation ends; target must be non-null by then, and
		// the arc frees its pool slot right after.
		if (ani.isEnd()) {
			target.setAttackFrom(this.from);
			target.setHurtFrom(this.orgx, this.orgy);
			target.hurt(this.power,1);
			this.dead = true;
			this.setInUse(false);
		}

	}

	@Override
	public void clear() {
		this.inUse = false;
	}

	

	@Override
	public void execute() {

	}

	private static TeslaArc[] nodes = new TeslaArc[32];

	public static TeslaArc newObject(PMap map, float orgx, float orgy,
			float tox, float toy, int type, int reflectTime, float power, BaseTurret target) {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new TeslaArc(map, orgx, orgy, tox, toy, type,
						reflectTime, power,target);
				return nodes[i];
			}
			if (!nodes[i].isInUse()) {
				return nodes[i]
						.set(map, orgx, orgy, tox, toy, type, reflectTime, power,target);
			}
		}
		// This is the same doubling as the other pools: with 32 busy arcs, the array grows to 64
		// and the recursive call fills slot 32.
		int max = nodes.length * 2;
		TeslaArc[] temp = new TeslaArc[max];
		for (int i = 0; i < nodes.length; i++) {
			temp[i] = nodes[i];
		}
		nodes = temp;
		return newObject(map, orgx, orgy, tox, toy, type, reflectTime, power,target); // 递归
	}

	private void release() {
		ani.clear();
		ani = null;
	}

	/**
	 * Releases every pooled arc's animation and empties the array, so later newObject calls build
	 * new instances.
	 */
	public static void releasePool() {
		currIndex = 0;
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				nodes[i].release();
				nodes[i] = null;
			}
		}
	}

	private static int currIndex;
}
