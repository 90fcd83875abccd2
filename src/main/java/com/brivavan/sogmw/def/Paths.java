package com.brivavan.sogmw.def;

/**
 * Ground routes in tiles: paths[level][entrance] lists the corners x0,y0,x1,y1,... of a route made
 * of straight rows and columns. The first pair is the entrance, the last the target; levels without
 * LevelData.firmPath use only these two.
 */
public class Paths {
	public static int[][][] paths = {
	        {// 0
	                { 0, 2, 20, 2, 20, 11, 24, 11 },
	                { 0, 10, 20, 10, 20, 11, 24, 11 },
	                { 0, 2, 20, 2, 20, 11, 24, 11 },
	                { 0, 10, 20, 10, 20, 11, 24, 11 },
	        },
	        {// 1
	                { 0, 3, 20, 3, 20, 11, 24, 11 },
	                { 0, 11, 24, 11 },
	                { 12, 0, 12, 11, 24, 11 },
	                { 0, 7, 20, 7, 20, 11, 24, 11 },
	        },
	        {// 2
	                { 0, 1, 10, 1, 10, 11, 24, 11 },
	                { 0, 9, 10, 9, 10, 11, 24, 11 },
	                { 0, 1, 10, 1, 10, 11, 24, 11 },
	                { 0, 9, 10, 9, 10, 11, 24, 11 },
	        },
	        {// 3
	                { 24, 2, 4, 2, 4, 7, 0, 7 },
	                { 24, 11, 4, 11, 4, 7, 0, 7 },
	                { 24, 2, 4, 2, 4, 7, 0, 7 },
	                { 24, 11, 4, 11, 4, 7, 0, 7 },
	        },
	        {// 4
	                { 3, 0, 3, 5, 15, 5, 15, 11, 24, 11 },
	                { 0, 11, 24, 11 },
	                { 3, 0, 3, 5, 15, 5, 15, 11, 24, 11 },
	                { 0, 11, 24, 11 },
	        },
	        {// 5
	                { 0, 7, 12, 7 },
	                { 24, 1, 18, 1, 18, 7, 12, 7 },
	                { 12, 0, 12, 7 },
	                { 0, 11, 12, 11, 12, 7 },
	        },
	        {// 6
	                { 0, 11, 20, 11, 20, 1, 24, 1 },
	                { 0, 5, 20, 5, 20, 1, 24, 1 },
	                { 0, 11, 20, 11, 20, 1, 24, 1 },
	                { 0, 5, 20, 5, 20, 1, 24, 1 },
	        },
	        {// 7
	                { 0, 2, 22, 2, 22, 11, 24, 11 },
	                { 0, 11, 24, 11 },
	                { 8, 0, 8, 7, 22, 7, 22, 11, 24, 11 },
	                { 0, 7, 22, 7, 22, 11, 24, 11 },
	        },
	        {// 8
	                { 0, 3, 20, 3, 20, 7, 4, 7, 4, 11, 24, 11 },
	                { 0, 7, 4, 7, 4, 11, 24, 11 },
	                { 12, 0, 12, 3, 20, 3, 20, 7, 4, 7, 4, 11, 24, 11 },
	                { 0, 11, 24, 11 },
	        },
	        {// 9
	                { 0, 1, 20, 1, 20, 11, 24, 11 },
	                { 0, 11, 24, 11 },
	                { 12, 0, 12, 8, 22, 8, 22, 11, 24, 11 },
	                { 24, 0, 22, 0, 22, 11, 24, 11 },
	        } };

	/**
	 * Every tile of the route, entrance first, packed as Role.setPath takes it: tile x in the low
	 * 16 bits, tile y in the high 16.
	 */
	public static int[] getPaths(int level, int entrance) {
		int[] p = paths[level][entrance];
		int n = 1;
		for (int i = 2; i < p.length; i += 2) {
			n += Math.abs(p[i] - p[i - 2]) + Math.abs(p[i + 1] - p[i - 1]);
		}
		int[] path = new int[n];
		int x = p[0], y = p[1], k = 0;
		path[k++] = y << 16 | x;
		for (int i = 2; i < p.length; i += 2) {
			while (x != p[i] || y != p[i + 1]) {
				x += Integer.signum(p[i] - x);
				y += Integer.signum(p[i + 1] - y);
				path[k++] = y << 16 | x;
			}
		}
		return path;
	}
}
