package com.brivavan.sogmw.bullet;

import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.tower.BaseTurret;

/**
 * Common base of bullets, effects and aircraft: position, aim point, power and the pool flag.
 */
public abstract class BaseBullet {
	/** Entry i is tan(i + 91 degrees), the table the turrets aim with. */
	protected static final double[] tanTable = BaseTurret.tanTable;

	protected float x, y;
	protected float orgx, orgy;
	protected float tox, toy;
	protected float lineSpeed;
	protected float power;
	protected int team;
	/** 0 = screen up, 90 = right, 180 = down, 270 = left */
	protected int angle;
	protected int walkType;
	public BaseTurret from;
	public boolean dead;
	protected boolean inUse;
	public boolean inArray;
	protected PMap map;
	/** last result of calcSpeed */
	protected float[] speed;

	public BaseBullet() {
	}

	public abstract void paint(Graphics g, float offx, float offy);

	public abstract void logic();

	public abstract void clear();

	public void execute() {
	}

	/**
	 * Step of length sp from (sx, sy) toward (tx, ty). The points must differ.
	 */
	public float[] calcSpeed(float sx, float sy, float tx, float ty, float sp) {
		float dx = tx - sx;
		float dy = ty - sy;
		float d = (float) Math.sqrt(dx * dx + dy * dy);
		speed = new float[] { dx / d * sp, dy / d * sp };
		return speed;
	}

	/** Sets angle to the heading of the last calcSpeed step. */
	protected int getAngle() {
		angle = getAngle(speed[0], speed[1]);
		return angle;
	}

	/**
	 * Heading of (dx, dy) in whole degrees. If no table entry exceeds the slope, angle is kept.
	 */
	public int getAngle(float dx, float dy) {
		float k = dy / dx;
		for (int i = 0; i < tanTable.length; i++) {
			if (k < tanTable[i]) {
				return dx < 0 ? i + 180 : i;
			}
		}
		return angle;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	public boolean isInUse() {
		return inUse;
	}
}
