package com.brivavan.sogmw;

/**
 * Game-wide constants, options and record names.
 */
public final class Statics {
	/** Smoke and particle trails; fixed for a session. */
	public static boolean showSmoke = true;
	public static boolean adRemoved;
	public static boolean finishTutorial;

	/** Tower types, ids 0 to 8. */
	public static final int TOWER_SUM = 9;
	/** Levels on the select screen. */
	public static final int LV_SUM = 10;
	/** Levels that take their entrances from Paths. */
	public static final int OPEN_LV = 10;

	public static String levelRecName = "level";
	public static String levelTowerRecName = "levelTower";
	public static String levelRecNameTemp = "levelTemp";
	public static String levelTowerRecNameTemp = "levelTowerTemp";
}
