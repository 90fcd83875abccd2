package com.brivavan.engine.entity;

import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;

import java.util.Arrays;
import java.util.PriorityQueue;

/**
 * Path finding on a map: A* over the tiles, four directions, a tile counting as free when
 * map.canPass says so at the time of the request.
 */
public class Entity {
	private static final int[] DX = { 0, 0, -1, 1 };
	private static final int[] DY = { 1, -1, 0, 0 };

	public PMap map;

	public Entity(PMap map) {
		this.map = map;
	}

	/**
	 * A shortest path from the role's tile (while it steps, the tile it steps to) to the tile
	 * holding pixel (px, py), packed as tile x in the low 16 bits and tile y in the high 16, both
	 * ends included; null when the start or the goal is blocked or no way leads there.
	 */
	public int[] request(Role role, int px, int py) {
		int w = map.tileXSum;
		int sx = (int) (role.x + role.moveX) / PMap.tileWH, sy = (int) (role.y + role.moveY) / PMap.tileWH;
		int tx = px / PMap.tileWH, ty = py / PMap.tileWH;
		if (!map.canPass(role, sx, sy) || !map.canPass(role, tx, ty)) {
			return null;
		}
		int n = w * map.tileYSum;
		int start = sy * w + sx, goal = ty * w + tx;
		int[] cost = new int[n];
		int[] from = new int[n];
		boolean[] done = new boolean[n];
		Arrays.fill(cost, Integer.MAX_VALUE);
		cost[start] = 0;
		// Keys hold the estimated length in the high 32 bits and the tile index in the low 32.
		PriorityQueue<Long> open = new PriorityQueue<Long>();
		open.add(((long) (Math.abs(sx - tx) + Math.abs(sy - ty)) << 32) | start);
		while (!open.isEmpty()) {
			int c = (int) open.poll().longValue();
			if (c == goal) {
				return trace(from, start, goal, w);
			}
			if (done[c]) {
				continue;
			}
			done[c] = true;
			int cx = c % w, cy = c / w;
			for (int d = 0; d < 4; d++) {
				int nx = cx + DX[d], ny = cy + DY[d];
				if (!map.canPass(role, nx, ny)) {
					continue;
				}
				int nb = ny * w + nx, g = cost[c] + 1;
				if (g < cost[nb]) {
					cost[nb] = g;
					from[nb] = c;
					open.add(((long) (g + Math.abs(nx - tx) + Math.abs(ny - ty)) << 32) | nb);
				}
			}
		}
		return null;
	}

	private static int[] trace(int[] from, int start, int goal, int w) {
		int len = 1;
		for (int c = goal; c != start; c = from[c]) {
			len++;
		}
		int[] path = new int[len];
		for (int c = goal, i = len - 1; i >= 0; c = from[c], i--) {
			path[i] = ((c / w) << 16) | (c % w);
		}
		return path;
	}
}
