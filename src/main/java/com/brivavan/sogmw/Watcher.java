/*
 * A map role used as an invisible camera. Each move call shifts the PMap view by 5 units in that
 * direction and places the watcher at the screen centre over the new view. It has no body drawing,
 * no animation state and no reload work, and extraMove always returns true.
 */
package com.brivavan.sogmw;

import com.brivavan.engine.Global;
import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.j2me.lcdui.Graphics;

public class Watcher extends Role {

	public Watcher(int type, Role role, Entity entity, PMap pMap) {
		super(type, role, entity, pMap);
		// With collision off, the camera role never blocks or hits other roles.
		setCollidable(false);
	}

	@Override
	public void init() {
		;
	}

	@Override
	protected void playAniState(PMap pMap) {
	}

	@Override
	protected boolean extraMove(PMap pMap) {
		return true;
	}

	@Override
	public void moveDown(PMap pMap, boolean slim) {
		// The location reads viewX and viewY after setMapOffset, so the watcher follows the view
		// the map ends up with.
		pMap.setMapOffset(pMap.viewX, pMap.viewY + 5);
		setLocation(pMap.viewX + Global.scrWidth / 2, pMap.viewY + Global.scrHeight / 2);
	}

	@Override
	public void moveUp(PMap pMap, boolean slim) {
		pMap.setMapOffset(pMap.viewX, pMap.viewY - 5);
		setLocation(pMap.viewX + Global.scrWidth / 2, pMap.viewY + Global.scrHeight / 2);
	}

	@Override
	public void moveLeft(PMap pMap, boolean slim) {
		pMap.setMapOffset(pMap.viewX - 5, pMap.viewY);
		setLocation(pMap.viewX + Global.scrWidth / 2, pMap.viewY + Global.scrHeight / 2);
	}

	@Override
	public void moveRight(PMap pMap, boolean slim) {
		pMap.setMapOffset(pMap.viewX + 5, pMap.viewY);
		setLocation(pMap.viewX + Global.scrWidth / 2, pMap.viewY + Global.scrHeight / 2);
	}

	@Override
	public void drawBody(Graphics g, float offX, float offY) {
	}

	@Override
	public void reload() {
	}
}
