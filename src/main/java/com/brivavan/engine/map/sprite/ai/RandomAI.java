/*
 * Makes a role wander: move follows the role's stored path one waypoint per call, and when none is
 * left it sends the role toward a random tile and returns false.
 */
package com.brivavan.engine.map.sprite.ai;

import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Direction;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.util.Tool;

public class RandomAI implements AI, Direction {
	int x, y;
	int randomProb = 10;
	Role role;
	float oneMove;

	public RandomAI(Role role) {
		this.role = role;
		this.oneMove = role.getSpeed();
	}

	@Override
	public boolean move(PMap map) {
		int tx, ty;
		float moveX, moveY;
		// 有路可走
		if (role.path != null && role.pIndex < role.path.length) {
			if (role.path == null || role.pIndex >= role.path.length)
				return false;
			// Same packing as the flee AI: tile x in the low 16 bits, tile y in the high 16, aimed
			// at the tile centre.
			tx = (role.path[role.pIndex] & 0xFFFF) * PMap.tileWH + (PMap.tileWH >> 1);
			ty = (role.path[role.pIndex] >>> 16) * PMap.tileWH + (PMap.tileWH >> 1);
			if (tx > role.x) {
				role.setDirect(EAST);
			} else if (tx < role.x) {
				role.setDirect(WEST);
			} else {
				if (ty > role.y)
					role.setDirect(SOUTH);
				else if (ty < role.y)
					role.setDirect(NORTH);
			}

			// Checks the waypoint's tile. If it is blocked, the path is dropped.
			if (!map.canPass(role, tx / PMap.tileWH, ty / PMap.tileWH)) {
				// 次之前就被占了,走不了了,重新规划
				role.clearWayPoint();
				return false;
			} else {
				moveX = tx - role.x;
				moveY = ty - role.y;
			}

			role.moveX = moveX;
			role.moveY = moveY;
			role.pIndex++;
			return true;
		}

		// The random target is a tile's top-left pixel; x and y keep the last choice.
		x = Tool.getRandomIn(0, map.tileXSum - 0) * PMap.tileWH;
		y = Tool.getRandomIn(0, map.tileYSum - 0) * PMap.tileWH;
		role.walkTo(x, y);
		return false;
	}

}
