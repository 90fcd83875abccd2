package com.brivavan.sogmw.def;

/**
 * Wave and score tables: by level, by difficulty (0 casual, 1 normal, 2 hard) and by enemy id.
 */
public class LevelData {
	/** pixels between two ground units of a group, by enemy id */
	public static float[] area = { 40, 36, 48, 48, 64, 72, 96, 96, 0, 0, 0, 0 };

	/**
	 * true: ground units follow Paths; false: they find their own way around the towers. The maps
	 * have no tile that can be walked but not built on, so every level is false.
	 */
	public static boolean[] firmPath = new boolean[10];

	// flyer lanes: 0 left to right, 1 right to left, 2 top down, 3 bottom up
	private static final int[] R = { 0, 0, 0, 0 }, L = { 1, 1, 1, 1 }, RD = { 0, 2, 0, 2 }, X = { 0, 1, 2, 3 };
	/** flyer lane by level, difficulty and entrance */
	public static int[][][] horizontal = { { R, R, R }, { R, R, R }, { R, R, R }, { L, L, L }, { R, R, RD },
	        { X, X, X }, { R, R, R }, { R, R, R }, { R, R, R }, { R, RD, RD } };

	/** kill money factor, by level */
	public static float[] enemyMoneyBase = { 1.2f, 1.1f, 1.1f, 1f, 1f, 1f, 1f, 0.9f, 0.9f, 0.9f };

	/** lives needed for 5, 4, 3, 2 and 1 stars, by difficulty */
	public static int[][] starLife = { { 18, 14, 10, 6, 1 }, { 20, 16, 12, 8, 1 }, { 20, 18, 14, 10, 1 } };

	/** shop points per new star, by level */
	public static int[] levelRewardPts = { 10, 12, 14, 16, 18, 20, 22, 24, 26, 30 };

	/** ground enemy of a wave, by level and (wave + 1) % 10 */
	public static int[][] enemyOrders = { { 0, 0, 1, 0, 0, 2, 0, 1, 0, 0 }, { 0, 1, 0, 2, 1, 0, 3, 0, 1, 5 },
	        { 2, 0, 1, 2, 0, 3, 1, 0, 5, 1 }, { 1, 0, 3, 1, 2, 0, 5, 1, 3, 0 }, { 3, 1, 0, 2, 5, 1, 4, 0, 2, 1 },
	        { 4, 0, 1, 3, 2, 5, 0, 1, 4, 2 }, { 2, 3, 1, 4, 0, 5, 1, 3, 2, 4 }, { 5, 1, 3, 0, 4, 2, 1, 5, 3, 0 },
	        { 4, 2, 5, 1, 3, 0, 4, 2, 5, 1 }, { 5, 4, 3, 2, 1, 0, 5, 4, 3, 2 } };

	/**
	 * Every p-th wave adds one unit type, by level: tank (6), helicopters (8, 9), nuke carrier (7),
	 * bomber (11), fighter (10).
	 */
	public static int[][] bossOrders = { { 4, 5, 1000, 1000, 1000, 10 }, { 4, 5, 1000, 1000, 1000, 10 },
	        { 4, 5, 7, 1000, 1000, 10 }, { 4, 5, 7, 8, 1000, 10 }, { 4, 5, 7, 8, 20, 10 }, { 4, 5, 7, 8, 20, 10 },
	        { 4, 5, 6, 8, 20, 10 }, { 3, 5, 6, 8, 15, 10 }, { 3, 4, 6, 8, 15, 9 }, { 3, 4, 6, 7, 12, 9 } };

	/** point budget of a wave, by wave (filled below) */
	public static int[] levelDiffPoints = new int[100];
	/** budget growth per wave after wave 99 */
	public static int levelPointAdd = 150;
	static {
		for (int w = 0; w < levelDiffPoints.length; w++) {
			levelDiffPoints[w] = 60 + 25 * w + 6 * w * w / 10;
		}
	}

	/** budget and score percent, by level and difficulty */
	public static int[][] diffHpPercent = { { 60, 90, 130 }, { 65, 95, 135 }, { 70, 100, 140 }, { 75, 105, 150 },
	        { 80, 110, 155 }, { 85, 115, 160 }, { 90, 120, 170 }, { 95, 125, 175 }, { 100, 130, 180 },
	        { 105, 140, 190 } };

	/** levels that double the score */
	public static boolean[] forceBattleMode = new boolean[10];
	public static float[] scoreAdjust = { 1f, 1f, 1.1f, 1.1f, 1.2f, 1.2f, 1.3f, 1.3f, 1.4f, 1.5f };
	public static float baseScoreAdjust = 1f;
	public static float endlessBaseScoreAdjust = 0.5f;
	/** score factor, by difficulty */
	public static float[] scoreDDAdjust = { 0.5f, 1f, 1.5f };

	/** blast damage of a dying nuke carrier, by level */
	public static float[] fatPower = { 200, 220, 240, 260, 280, 300, 320, 340, 360, 400 };
	/** crash damage of a shot-down plane, by level */
	public static float[] planePower = { 80, 90, 100, 110, 120, 130, 140, 150, 160, 180 };
	/** factor of the two above, by difficulty */
	public static float[] powerScale = { 0.5f, 1f, 1.5f };

	/** enemy attack factor, by level */
	public static float[] enemyAtkPercent = { 0.8f, 0.85f, 0.9f, 0.95f, 1f, 1f, 1.05f, 1.1f, 1.15f, 1.2f };
	public static float enemyAtkBase = 1f;
}
