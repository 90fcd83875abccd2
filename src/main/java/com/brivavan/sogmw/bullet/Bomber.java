package com.brivavan.sogmw.bullet;

import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.MWDefenseMapManager;

/**
 * Unpooled aircraft that flies right along one row and carpet-bombs it, then dies 200 past the
 * map's right edge.
 */
public class Bomber extends BaseBullet {

	/** fall height of the bombs; the shadow flies this far below */
	public static final int bomberHeight = 150;
	/** ticks between two bombs */
	private static final int dropDelay = 4;
	/** ticks a bomb takes to fall bomberHeight */
	private static final int fallTicks = 34;

	public Playerr ani;
	public CollisionArea dropArea;
	public int aniNo;
	public int exploRadius;
	private int step;

	public Bomber(Playerr ani, PMap map, int aniNo, float x, float y, float tox, float toy, int lineSpeed, int power,
	        int exploRadius) {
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
		// A bomb drifts forward at half speed while it falls, so it lands ahead of the drop point.
		float landX = x + dropArea.centerX() + lineSpeed / 2 * fallTicks;
		if (++step % dropDelay == 0 && landX >= 0 && landX <= map.mapRealWidth) {
			execute();
		}
		if (x > map.mapRealWidth + 200) {
			dead = true;
		}
	}

	@Override
	public void execute() {
		MWDefenseMapManager.addAnimation(Bomb.newObject(Sys.spriteRoot + "Bullet", map, 4, x + dropArea.centerX(),
		        y + dropArea.centerY(), bomberHeight, lineSpeed / 2, exploRadius, power));
	}

	@Override
	public void clear() {
		inUse = false;
		ani.clear();
		ani = null;
	}
}
