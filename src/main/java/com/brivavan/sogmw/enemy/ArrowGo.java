/*
 * Moves and draws an arrow that leaves a fading trail. After a start delay, each move step pushes
 * the current position and direction into five-slot history arrays, and drawBody paints the arrow
 * plus those past poses. The arrow removes itself from the map's role list once it is neither on
 * its path nor moving, and clear stops it being drawn.
 */
package com.brivavan.sogmw.enemy;

import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.j2me.lcdui.Graphics;

public class ArrowGo extends Role {

	/**
	 * Each new arrow takes the current value as its id and then bumps it, so ids run 999, 1000,
	 * 1001 and so on.
	 */
	public static int lastID = 999;

	public ArrowGo(Entity entity, PMap map) {
		this.entity = entity;
		this.map = map;
		this.id = lastID++;
		speed = 30;
		init();
	}

	public void init() {
		anim = new Playerr(Sys.spriteRoot + "ArrowGo", true, true);
		setMoveStyle(0);
		setStateTable(new int[][] { { 0, 0 }, { 1, 1 }, { 2, 2 }, { 3, 3 } });
	}

	private int delay;
	private int delayMax = 60;

	public float[] lastX = new float[5];
	public float[] lastY = new float[5];
	public int[] lastDir = new int[5];

	public boolean cleared;

	protected boolean extraMove(PMap map) {

		// For the first 60 calls nothing is recorded and the base move is skipped; drawBody stays
		// blank for the same span.
		if (delay < delayMax) {
			delay++;
			return true;
		}

		for (int i = 1; i < lastX.length; i++) {
			lastX[i - 1] = lastX[i];
			lastY[i - 1] = lastY[i];
			lastDir[i - 1] = lastDir[i];
		}
		lastX[lastX.length - 1] = x;
		lastY[lastY.length - 1] = y;
		lastDir[lastDir.length - 1] = getDirect();

		if (!cleared && !inPath() && moveX == 0 && moveY == 0) {
			map.roleList.remove(this);
			return true;
		}
		return super.extraMove(map);
	}

	@Override
	public void drawBody(Graphics g, float sx, float sy) {
		if (delay >= delayMax && !cleared) {
			anim.playAction(getDirect(), -1);
			anim.paint(g, x + sx, y + sy);
			for (int i = 0; i < lastX.length; i++) {
				// Alpha grows with index because the shift keeps the oldest pose at 0, so the
				// trail runs from 0.15 for the oldest pose to 0.75 for the newest.
				g.setColor(1, 1, 1, (i + 1) * 0.15f);
				anim.playAction(lastDir[i], -1);
				anim.paint(g, lastX[i] + sx, lastY[i] + sy);
				g.setColor(1, 1, 1, 1);
			}
		}
	}

	public void clear() {
		if (cleared || anim == null)
			return;
		anim.clear();
		cleared = true;
	}
}
