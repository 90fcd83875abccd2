/*
 * Drives a role that flees a target: once the target is within four tiles on both axes, move takes
 * the direction pointing away from it and asks the entity for a path to a spot four tiles off. It
 * tries that direction first, then sideways, then back, and stores the first path found on the
 * role. Later calls step through that path with moveByPath. Out of range, the role wanders via
 * moveRandom. The role's path and pIndex are the state all methods share.
 */
package com.brivavan.engine.map.sprite.ai;

import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Direction;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.util.Tool;

public class MoveawayAI implements AI, Direction {
	int x, y;
	int randomProb = 10;
	Role role;
	Role target;
	Entity entity;
	int oneMove;
	int goawayEyeSight;// 逃跑视野

	public MoveawayAI(Role role) {
		this.role = role;
		this.target = role.target;
		this.entity = role.entity;
		this.oneMove = PMap.tileWH;
		// Flee range in pixels, four tiles; it also sets how far away each flee target lies.
		this.goawayEyeSight = PMap.tileWH * 4;
	}

	@Override
	public boolean move(PMap map) {
		// 逃跑计算
		// 当距离小于特定值时，进行逃跑
		if (Math.abs(role.x - target.x) <= goawayEyeSight && Math.abs(role.y - target.y) <= goawayEyeSight) {

			// 没有可走的路径时，重新规划逃跑路径
			if (role.path == null || role.pIndex >= role.path.length) {
				// 获取远离目标的方向
				int awayDirect = getDirect(role, target);
				int[] path = null;
				// Tries up to four spots four tiles away, in getFleeDirect order, and keeps the first that
				// yields a path.
				for (int i = 0; i < 4; i++) {
					int direction = getFleeDirect(awayDirect, i);

					// Flee targets start from the role's current tile and are not clamped to the
					// map; a null result from request just moves on to the next direction.
					int wx = (int) role.x / PMap.tileWH;
					int wy = (int) role.y / PMap.tileWH;
					switch (direction) {
					case EAST: // 右
						wx += goawayEyeSight / PMap.tileWH;
						break;
					case WEST: // 左
						wx -= goawayEyeSight / PMap.tileWH;
						break;
					case NORTH: // 上
						wy -= goawayEyeSight / PMap.tileWH;
						break;
					case SOUTH: // 下
						wy += goawayEyeSight / PMap.tileWH;
						break;
					}

					path = entity.request(role, wx * PMap.tileWH, wy * PMap.tileWH);
					if (path != null) {
						// 合理的结果已经找到
						break;
					}
				}

				// 更新路径
				role.path = path;
				// If all four requests fail, path stays null and the next call in range replans;
				// true here means a plan was made, not that the role moved.
				role.pIndex = 0;
				return true;
			}
			// 有路径可以走
			return moveByPath(map);
		} else { // 随机走动
			return moveRandom(map);
		}
	}

	/*
	 * 获取远离目标的方向
	 */
	private int getDirect(Role self, Role target) {
		// The axis with the larger gap wins and a tie goes to the vertical one: self (100, 40),
		// target (60, 50) gives x = 40, y = -10, so EAST.
		float x = self.x - target.x;
		float y = self.y - target.y;
		if (Math.abs(x) > Math.abs(y)) {
			if (x >= 0)
				return EAST;
			return WEST;
		}

		if (y >= 0)
			return SOUTH;
		return NORTH;
	}

	/*
	 * 根据路径移动
	 */
	public boolean moveByPath(PMap map) {
		int tx, ty;
		float moveX, moveY;
		if (role.path == null || role.pIndex >= role.path.length)
			return false;
		// An entry packs tile x in its low 16 bits and tile y in its high 16, aimed at the tile
		// centre: with tileWH 32, 0x00050003 gives (112, 176).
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

		if (!map.canPass(role, tx / PMap.tileWH, ty / PMap.tileWH)) {
			// 次之前就被占了,走不了了,重新规划
			role.clearWayPoint();
			return false;
		} else {
			moveX = tx - role.x;
			moveY = ty - role.y;
		}

		// The move is the whole offset to the waypoint centre, and pIndex advances at once.
		role.moveX = moveX;
		role.moveY = moveY;
		role.pIndex++;
		return true;
	}

	private boolean moveRandom(PMap map) {
		int tx, ty;
		float moveX, moveY;
		// 有路可走
		if (role.path != null && role.pIndex < role.path.length) {
			if (role.path == null || role.pIndex >= role.path.length)
				return false;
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

		// Without a path, the role is sent to a random tile's top-left pixel and no step is
		// reported this call.
		x = Tool.getRandomIn(0, map.tileXSum - 0) * PMap.tileWH;
		y = Tool.getRandomIn(0, map.tileYSum - 0) * PMap.tileWH;
		role.walkTo(x, y);
		return false;
	}

	/*
	 * 获取新方向
	 */
	private int getFleeDirect(int d, int i) {
		// Order is straight away, the two sideways directions, then back; any other d, or i
		// outside 0 to 3, gives -1, which matches no case in move's switch.
		if (d == SOUTH) {
			if (i == 0)
				return SOUTH;
			if (i == 1)
				return EAST;
			if (i == 2)
				return WEST;
			if (i == 3)
				return NORTH;
		}
		if (d == NORTH) {
			if (i == 0)
				return NORTH;
			if (i == 1)
				return WEST;
			if (i == 2)
				return EAST;
			if (i == 3)
				return SOUTH;
		}

		if (d == WEST) {
			if (i == 0)
				return WEST;
			if (i == 1)
				return NORTH;
			if (i == 2)
				return SOUTH;
			if (i == 3)
				return EAST;
		}

		if (d == EAST) {
			if (i == 0)
				return EAST;
			if (i == 1)
				return SOUTH;
			if (i == 2)
				return NORTH;
			if (i == 3)
				return WEST;
		}

		return -1;
	}
}
