package com.brivavan.sogmw.lan;

/**
 * Texts of the current language, filled by EN, CN_ZH or CN_TW.
 */
public class Lan {
	/** 0 wraps at words, anything else at characters */
	public static int TYPE;

	/** loading tips */
	public static String[] tip;
	/** level names, by level */
	public static String[] cityNames;
	/** normal, endless, single life */
	public static String[] mode;
	/** difficulty names */
	public static String[] dd;
	public static String loadingMode, loadingDiff;

	/** restart, sound on, save, tutorial, exit, resume, sound off */
	public static String[] gameMenu;
	/** tutorial steps 0 to 3, then six area labels */
	public static String[] tut;
	/** three lines per in-game hint */
	public static String[][] tutStr;
	public static String skipTut;

	/** "first line#second line", by medal id */
	public static String[] achieveName;
	public static String[] achieveDescript;
	/** "##" is replaced by the medal's points */
	public static String rewardPts;
	public static String medal, confirm, cancel;

	public static String type, damage, effect, speed, range, dot;
	public static String life, score, hp, sum, fly, limit;

	public static String win, lose, exp, finishGameSplitLine, destroy, build, waves, defeat, scores, points, casual,
	        stars, newStar;

	/** cover buttons: play, continue, shop, buy points, medals, scores, sound on, sound off, share, back, start, buy, free points, submit */
	public static String[] coverMenu;
	public static String selectLevel, towerBar, rank, locked, maxLevel, lv, price, notEnoughPoints;
	/** shop items, by MWDefenseCover item constant */
	public static String[] shopItemName, shopItemDescript;
	/** by index of MWDefenseCover.rankScore */
	public static String[] rankName;
	/** score table columns: name, score, city, wave, difficulty */
	public static String[] scoreHead;
}
