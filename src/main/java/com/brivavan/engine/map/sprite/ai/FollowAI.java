/*
 * Called by Role.move while the role stands; walkTo starts a fresh path at entry 1, past the start
 * tile, so each call aims moveX/moveY at the centre of the next tile.
 */
package com.brivavan.engine.map.sprite.ai;

import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Direction;
import com.brivavan.engine.map.sprite.Role;

/**
 * Walks after role.target, planning a new path whenever the target changes tile.
 */
public class FollowAI implements AI, Direction {
	Role role;

	public FollowAI(Role r) {
		role = r;
	}

	public boolean move(PMap map) {
		Role target = role.target;
		if (target == null) {
			return false;
		}
		if (role.path == null || target.notifyChangedTile) {
			role.walkTo((int) target.x, (int) target.y);
		}
		if (!role.inPath()) {
			return false;
		}
		int p = role.path[role.pIndex++];
		// Tile x 3 gives 3 * 32 + 16 = 112, the centre of that tile.
		role.moveX = (p & 0xFFFF) * PMap.tileWH + (PMap.tileWH >> 1) - role.x;
		role.moveY = (p >>> 16) * PMap.tileWH + (PMap.tileWH >> 1) - role.y;
		return true;
	}
}
