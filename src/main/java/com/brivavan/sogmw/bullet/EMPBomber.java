/*
 * A bomber that flies right at lineSpeed, drops one EMPBomb after it passes targetX, and is marked
 * dead once it is 200 beyond the map's width. It is not pooled: the caller supplies the Playerr,
 * and clear frees it.
 */
package com.brivavan.sogmw.bullet;

import com.brivavan.android.resource.MusicPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.MWDefenseMapManager;

public class EMPBomber extends BaseBullet {

	/**
	 * Distance between the bomber and its shadow, also used as the bomb's fall height.
	 */
	public static final int bomberHeight = 150;

	public Playerr ani;
	public int targetX;
	public CollisionArea dropArea;
	public int aniNo;
	public int exploRadius;
	private boolean executed;

	public EMPBomber(Playerr ani, PMap map, int aniNo, float x, float y, float tox, float toy, int lineSpeed,
	        int power, int exploRadius, int targetBase) {
		this.ani = ani;
		this.map = map;
		this.aniNo = aniNo;
		this.x = x;
		this.y = y;
		this.tox = tox;
		this.toy = toy;
		this.lineSpeed = lineSpeed;
		this.power = power;
		this.exploRadius = exploRadius;
		// The drop point sits 500 short of the target base; for example, targetBase 1200 drops the
		// bomb once x passes 700.
		targetX = targetBase - 500;
		// The first collision area of frame 0 marks where the bomb leaves the aircraft.
		dropArea = ani.getFrame(0).getCollisionArea(0);
	}

	@Override
	public void paint(Graphics g, float cameraX, float cameraY) {
		g.setColor(0f, 0f, 0f, 0.5f);
		ani.paint(g, x + cameraX, y + bomberHeight + cameraY);
		g.setColor(1f, 1f, 1f, 1f);
		ani.paint(g, x + cameraX, y + cameraY);
	}

	@Override
	public void logic() {
		if (dead)
			return;
		x += lineSpeed;
		ani.playAction(aniNo, -1);
		// The executed flag limits each bomber to one drop.
		if (x > targetX && !executed) {
			execute();
		}
		if (x > map.mapRealWidth + 200) {
			dead = true;
		}
	}

	@Override
	public void execute() {
		executed = true;
		if (Global.enableSound) {
			MusicPlayer.play(Sys.soundRoot + "bombdrop.ogg");
		}
		// The bomb starts at the drop point, falls bomberHeight to the bomber's shadow line, and
		// drifts forward at half the bomber's speed.
		MWDefenseMapManager.addAnimation(EMPBomb.newObject(Sys.spriteRoot + "Bullet", map, 22, x + dropArea.centerX(),
		        y + dropArea.centerY(), bomberHeight, lineSpeed / 2, exploRadius, power));
	}

	@Override
	public void clear() {
		inUse = false;
		ani.clear();
		ani = null;
	}
}
