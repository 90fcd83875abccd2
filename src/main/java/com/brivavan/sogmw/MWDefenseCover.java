/*
 * Runs the title screen and its menu pages, and holds the player's saved progress. paintHUD draws
 * the background and the title flight animations, then the current state's UI frame slid in from
 * above by menuOffset, with text and tint overlays placed on that frame's collision areas. A
 * pointer press records the area under it, and the release acts only if it is still inside the
 * same area; frame() maps the state to both the painted frame and its area table. Progress lives
 * in two records, user and shop, each read back field by field in the order it was written.
 * Starting or continuing a level goes through prepareGame and then showLoading.
 */
package com.brivavan.sogmw;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.brivavan.android.resource.MusicPlayer;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.billing.google.GooglePlayBillingV2;
import com.brivavan.engine.Global;
import com.brivavan.engine.SubSys;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.storage.DataBasePhone;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.bullet.BaseBullet;
import com.brivavan.sogmw.bullet.Plane0;
import com.brivavan.sogmw.bullet.Plane1;
import com.brivavan.sogmw.def.LevelData;
import com.brivavan.sogmw.def.TurretDef;
import com.brivavan.sogmw.lan.Lan;

/**
 * Title screen and menus: level select (state 4), shop (5), medals (6), scores (7), buy points
 * (12). Keeps the player's progress, shop and score records. Buttons are the collision areas of
 * the UI_Cover frame of each page; area 0 is "back" and area 1 the page's own button.
 */
public class MWDefenseCover extends SubSys {

	/**
	 * Static and set by the constructor, so it refers to the cover built last.
	 */
	public static MWDefenseCover instance;

	/** Shop items. The six specials must stay last and in this order (see buyItem). */
	public static final int SCORE_AWARD = 0, MONEY_AWARD = 1, MORE_LIFE = 2, MORE_MONEY = 3, TURRET_HP = 4, AUTO_REPAIR = 5,
			POWER_MACHINEGUN = 6, RANGE_MACHINEGUN = 7, EFFECT_FROZEN = 8, RANGE_FROZEN = 9, POWER_MISSILE = 10,
			RANGE_MISSILE = 11, POWER_FIRE = 12, RANGE_FIRE = 13, SUM_RADAR = 14, RANGE_RADAR = 15, POWER_CANNON = 16,
			RANGE_CANNON = 17, POWER_ANTIAIR = 18, RANGE_ANTIAIR = 19, POWER_TESLA = 20, RANGE_TESLA = 21, RANGE_EMP = 22,
			BUILDSUM_EMP = 23, LASER_TIME = 24, LASER_POWER = 25, EMPBOMBER_TIME = 26, EMPBOMBER_POWER = 27,
			BOMBER_TIME = 28, BOMBER_POWER = 29;

	/** Value of an item at shop level lv, at [item][lv - 1]; the meaning is the item's. */
	public static int[][] shopItemData;
	/** The same values as shown in the shop. */
	public static String[][] shopItemDataStr;
	/** Level j (0-based) of item i costs base[i] + baseAdd[i] * j points. */
	public static int[] base = { 100, 100, 300, 150, 200, 300, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
			100, 100, 100, 100, 200, 500, 500, 500, 500, 500, 500 };
	/**
	 * The price grows linearly with the level already bought: for SCORE_AWARD at level 2 the next
	 * purchase costs 100 + 20 * 2 = 140 points, and for MORE_LIFE at level 1 it costs 300 + 300 *
	 * 1 = 600.
	 */
	public static int[] baseAdd = { 20, 20, 300, 150, 200, 300, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100,
			100, 100, 100, 100, 100, 200, 250, 250, 250, 250, 250, 250 };

	static {
		// Its 50 entries make the two award items the only ones with 50 shop levels; every other
		// row has 5, and the row length is the item's maximum level.
		int[] award = new int[50];
		for (int i = 0; i < award.length; i++) {
			// Runs 120, 140, ... up to 100 + 20 * 50 = 1100.
			award[i] = 100 + 20 * (i + 1);
		}
		int[] one = { 1, 2, 3, 4, 5 }, range = { 10, 20, 30, 40, 50 }, power = { 5, 10, 15, 20, 30 };
		// stopwatch lengths in ticks (20 a second), shorter than the default 6000
		int[] time = { 5400, 4800, 4200, 3600, 3000 };
		// Rows follow the item constants in order. award, one, range, power and time are shared
		// array objects reused by several rows, which the identity check row == time below depends
		// on.
		shopItemData = new int[][] { award, award, one, { 30, 60, 90, 120, 150 }, { 50, 100, 150, 200, 300 }, one,
				{ 2, 4, 6, 8, 10 }, range, { 2, 4, 6, 8, 10 }, range, power, range, one, { 5, 10, 15, 20, 25 }, one, range,
				power, range, power, range, power, range, range, one, time, { 200, 400, 600, 800, 1000 }, time,
				{ 20, 40, 60, 80, 100 }, time, { 2000, 4000, 6000, 8000, 10000 } };
		// The display strings are built once, in a table with the same shape as shopItemData.
		shopItemDataStr = new String[shopItemData.length][];
		for (int i = 0; i < shopItemData.length; i++) {
			int[] row = shopItemData[i];
			shopItemDataStr[i] = new String[row.length];
			for (int j = 0; j < row.length; j++) {
				int v = row[j];
				// Award items show a percentage, EFFECT_FROZEN shows "+v%", the time rows show
				// minutes and seconds, and everything else shows "+v". For example, 5400 ticks
				// gives 5400 / 1200 = 4, then 5400 / 200 % 6 = 3, then 5400 / 20 % 10 = 0, which
				// prints as "4:30".
				shopItemDataStr[i][j] = i <= MONEY_AWARD ? v + "%" : i == EFFECT_FROZEN ? "+" + v + "%"
						: row == time ? v / 1200 + ":" + v / 200 % 6 + v / 20 % 10 : "+" + v;
			}
		}
	}

	/** Title effects (Plane0, Plane1 and what they drop), painted over the background. */
	private static final Vector<BaseBullet> anims = new Vector<>();

	/**
	 * anims is static, so it outlives any cover instance; prepareGame clears each entry and
	 * empties the list before a level starts.
	 */
	public static void addAnimation(BaseBullet b) {
		anims.add(b);
	}

	/**
	 * These are the values state takes; frame() turns each one into a UI frame index.
	 */
	public static final int TITLE = 0, LEVEL = 4, SHOP = 5, MEDAL = 6, SCORE = 7, POINTS = 12;
	private static final String USER_REC = "user", SHOP_REC = "shop";
	/**
	 * Capacity of the high-score table.
	 */
	private static final int SCORE_MAX = 10;

	public IMWDefenseHandler handler;
	public int selectedLevel, mode, diff;
	public boolean[] levelFinished = new boolean[Statics.LV_SUM];
	public boolean[] levelOpen = new boolean[Statics.LV_SUM];
	public int[] stars = new int[Statics.LV_SUM];
	/** 0..8 towers, 9 space laser, 10 EMP bomber, 11 bomber */
	public boolean[] towersOpen = new boolean[12];
	/**
	 * One entry per item constant; 0 means not bought, and level lv selects shopItemData[i][lv -
	 * 1].
	 */
	public int[] shopItemsLevel = new int[30];
	/** EXP needed for each rank */
	public long[] rankScore = { 0, 2000, 10000, 40000, 100000, 250000, 600000, 1500000 };
	public long allScore;
	public int allKilled;
	public boolean[] achieveUnlock = new boolean[27];
	public int[] achievePoints = new int[27];
	public int singleLifeModeTime;
	public int machineGunWin;

	/**
	 * Read and written only under the instance lock, through the synchronized accessors or
	 * buyItem's block.
	 */
	private float points;
	private String[] scoreName = new String[SCORE_MAX];
	private long[] scoreValue = new long[SCORE_MAX];
	/**
	 * Parallel arrays. Only the first scoreSum entries are valid, and they are kept sorted by
	 * score, highest first.
	 */
	private int[] scoreDiff = new int[SCORE_MAX], scoreWave = new int[SCORE_MAX], scoreLevel = new int[SCORE_MAX];
	private int scoreSum;

	private MWDefenseGame game;
	private Playerr ui;
	/** areas of frames 0..5: title, level select, shop, buy points, medals, scores */
	private CollisionArea[][] areas = new CollisionArea[6][];
	private int state;
	/**
	 * Index into the current frame's areas, or -1 when no button is held.
	 */
	private int pressed = -1;
	/**
	 * Vertical offsets for the page slide-in. paintHUD steps through one entry per paint: the page
	 * starts 600 above, overshoots 50 below, then settles at 0 on the last entry. Presses are
	 * ignored until the last entry is reached.
	 */
	private int[] menuOffset = { -600, -550, -500, -450, -400, -350, -300, -250, -200, -150, -100, -50, 0, 10, 20, 30, 40,
			50, 40, 30, 20, 10, 0 };
	private int menuOffsetIndex;
	/**
	 * Tower ids on the in-game bar, in slot order; a clone is handed to the map manager, so
	 * editing on the cover never changes a running level.
	 */
	private int[] barIds = { 0, 1, 2, 3, 4, 5 };
	private int selSlot, selItem, selMedal;
	/**
	 * Cached result of hasSave(); it is refreshed in init and when returning to the title.
	 */
	private boolean hasSave;
	/**
	 * Set after the first level start, so later starts clear the map manager first.
	 */
	private boolean played;
	private boolean splashHidden;
	/**
	 * Paints counted down until the next Plane0 crosses the title screen.
	 */
	private int planeTime;
	private Plane1 heli;

	public MWDefenseCover(MWDefenseGame game) {
		instance = this;
		this.game = game;
		handler = MWDefenseMain.instance.handler;
		// Medal rewards repeat 50, 100, 200, since 50 << (i % 3) doubles across each group of
		// three.
		for (int i = 0; i < achievePoints.length; i++) {
			achievePoints[i] = 50 << (i % 3);
		}
		for (int i = 0; i < 5 && i < Statics.LV_SUM; i++) {
			levelOpen[i] = true;
		}
		for (int i = 0; i < Statics.TOWER_SUM; i++) {
			towersOpen[i] = true;
		}
		// Defaults are set before loading, so saved values replace them, and a missing record
		// leaves the defaults in place.
		loadUserRMS();
		loadShopRMS();
		ui = new Playerr(Sys.spriteRoot + "UI_Cover", true, true);
		ui.setLinear();
		for (int i = 0; i < areas.length; i++) {
			// Areas are computed for the same point that paintHUD paints each frame at, so touches
			// line up with the drawn buttons.
			areas[i] = ui.getFrame(i).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
		}
	}

	/** Runs when the cover becomes current: at start and back from a game. */
	@Override
	public void init() {
		pressed = -1;
		MusicPlayer.stop("bgm.ogg");
		MusicPlayer.play("main.ogg");
		hasSave = hasSave();
		// medals 21-23: reaching ranks 2, 4 and 6
		for (int i = 0; i < 3; i++) {
			// Rank medals are checked on every return to the cover. With allScore 40000 the rank
			// is 3, which unlocks medal 21 (rank 2) but not 22, which needs rank 4. The unlock
			// flag stops a medal from being paid twice.
			if (getRank() >= 2 + 2 * i && !achieveUnlock[21 + i]) {
				achieveUnlock[21 + i] = true;
				setPointValue(getPointValue() + achievePoints[21 + i]);
				handler.notifyEvents("achievement_unlock", Lan.achieveName[21 + i]);
				// Saved each time, because the shop record holds both the points and the unlock
				// flags.
				saveShopRMS();
			}
		}
	}

	/** Restarts the slide-in of the page. */
	public void menuIn() {
		menuOffsetIndex = 0;
	}

	/** May come from the Android UI thread (12 from the shop dialog). */
	public void setState(int state) {
		this.state = state;
		pressed = -1;
		menuOffsetIndex = 0;
		if (state == POINTS) {
			// Entering the points page asks the handler to look for purchases that did not finish.
			handler.queryBrokenPurchase();
		} else if (state == TITLE) {
			hasSave = hasSave();
		}
	}

	public synchronized float getPointValue() {
		return points;
	}

	public synchronized void setPointValue(float v) {
		points = v;
	}

	/** Keeps the best SCORE_MAX entries, highest first; a tie goes after the older entry. */
	public synchronized void putScore(String name, long score, int diff, int wave, int level) {
		// p ends at the first entry with a lower score, which is where the new score belongs.
		int p = 0;
		while (p < scoreSum && scoreValue[p] >= score) {
			p++;
		}
		// The table is full of scores at least this high, so nothing changes and nothing is saved.
		if (p >= SCORE_MAX) {
			return;
		}
		// Shifts the tail down one place starting from the last slot kept. With a full table and p
		// = 3, entries 3..8 move to 4..9 and the old tenth entry is lost.
		for (int i = Math.min(scoreSum, SCORE_MAX - 1); i > p; i--) {
			scoreName[i] = scoreName[i - 1];
			scoreValue[i] = scoreValue[i - 1];
			scoreDiff[i] = scoreDiff[i - 1];
			scoreWave[i] = scoreWave[i - 1];
			scoreLevel[i] = scoreLevel[i - 1];
		}
		scoreName[p] = name;
		scoreValue[p] = score;
		scoreDiff[p] = diff;
		scoreWave[p] = wave;
		scoreLevel[p] = level;
		// Grows until the table is full, then stays at SCORE_MAX.
		scoreSum = Math.min(scoreSum + 1, SCORE_MAX);
		saveUserRMS();
	}

	/**
	 * The write order here must match loadUserRMS exactly, because the record has no field tags.
	 */
	public synchronized void saveUserRMS() {
		DataBasePhone db = new DataBasePhone(MWDefenseMain.REC_PATH, USER_REC);
		for (int i = 0; i < Statics.LV_SUM; i++) {
			db.putBool(levelOpen[i]);
			db.putBool(levelFinished[i]);
			db.putShort(stars[i]);
		}
		db.putLong(allScore);
		db.putInt(allKilled);
		db.putInt(singleLifeModeTime);
		db.putInt(machineGunWin);
		db.putBool(Global.enableSound);
		db.putBool(Statics.finishTutorial);
		db.putBool(Statics.adRemoved);
		db.putShort(scoreSum);
		for (int i = 0; i < scoreSum; i++) {
			// Each name is stored as its length followed by one short per char, so any Unicode
			// name survives the round trip.
			db.putShort(scoreName[i].length());
			for (int c = 0; c < scoreName[i].length(); c++) {
				db.putShort(scoreName[i].charAt(c));
			}
			db.putLong(scoreValue[i]);
			db.putShort(scoreDiff[i]);
			db.putInt(scoreWave[i]);
			db.putShort(scoreLevel[i]);
		}
		db.storeRec();
	}

	/**
	 * The layout is points, one short per shop item, one flag per tower, then one flag per medal.
	 * loadShopRMS takes its counts from the current array lengths, so resizing any of these arrays
	 * changes which bytes every later field is read from.
	 */
	public synchronized void saveShopRMS() {
		DataBasePhone db = new DataBasePhone(MWDefenseMain.REC_PATH, SHOP_REC);
		db.putFloat(points);
		for (int v : shopItemsLevel) {
			db.putShort(v);
		}
		for (boolean b : towersOpen) {
			db.putBool(b);
		}
		for (boolean b : achieveUnlock) {
			db.putBool(b);
		}
		db.storeRec();
	}

	private void loadUserRMS() {
		DataInputStream dis = new DataBasePhone(MWDefenseMain.REC_PATH, USER_REC).getDataInputStream();
		// A null stream means there is no record yet, so the defaults set in the constructor stay.
		if (dis == null) {
			return;
		}
		// If reading fails partway, the fields read so far keep their new values and the rest keep
		// what they had before.
		try {
			for (int i = 0; i < Statics.LV_SUM; i++) {
				levelOpen[i] = dis.readBoolean();
				levelFinished[i] = dis.readBoolean();
				stars[i] = dis.readShort();
			}
			allScore = dis.readLong();
			allKilled = dis.readInt();
			singleLifeModeTime = dis.readInt();
			machineGunWin = dis.readInt();
			Global.enableSound = dis.readBoolean();
			Statics.finishTutorial = dis.readBoolean();
			Statics.adRemoved = dis.readBoolean();
			// The stored count bounds the loop, so a record holds at most the entries that were
			// written.
			scoreSum = dis.readShort();
			for (int i = 0; i < scoreSum; i++) {
				char[] c = new char[dis.readShort()];
				for (int j = 0; j < c.length; j++) {
					c[j] = (char) dis.readShort();
				}
				scoreName[i] = new String(c);
				scoreValue[i] = dis.readLong();
				scoreDiff[i] = dis.readShort();
				scoreWave[i] = dis.readInt();
				scoreLevel[i] = dis.readShort();
			}
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void loadShopRMS() {
		DataInputStream dis = new DataBasePhone(MWDefenseMain.REC_PATH, SHOP_REC).getDataInputStream();
		if (dis == null) {
			return;
		}
		try {
			points = dis.readFloat();
			for (int i = 0; i < shopItemsLevel.length; i++) {
				shopItemsLevel[i] = dis.readShort();
			}
			for (int i = 0; i < towersOpen.length; i++) {
				towersOpen[i] = dis.readBoolean();
			}
			for (int i = 0; i < achieveUnlock.length; i++) {
				achieveUnlock[i] = dis.readBoolean();
			}
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only checks that the record opens; its contents are not read.
	 */
	private static boolean exists(String rec) {
		DataInputStream dis = new DataBasePhone(MWDefenseMain.REC_PATH, rec).getDataInputStream();
		if (dis == null) {
			return false;
		}
		try {
			dis.close();
		} catch (IOException e) {
		}
		return true;
	}

	private static boolean hasTemp() {
		// An autosave counts only when both its tower record and its level record exist.
		return exists(Statics.levelTowerRecNameTemp) && exists(Statics.levelRecNameTemp);
	}

	private static boolean hasSave() {
		// && binds tighter than ||, so this means the autosave pair, or else both manual records.
		return hasTemp() || exists(Statics.levelTowerRecName) && exists(Statics.levelRecName);
	}

	/** Index into rankScore of the rank reached. */
	private int getRank() {
		int r = 0;
		// Finds the highest threshold reached: allScore 10000 gives rank 2 because it meets
		// rankScore[2], and 9999 gives rank 1; the top rank stops at the last index.
		while (r + 1 < rankScore.length && allScore >= rankScore[r + 1]) {
			r++;
		}
		return r;
	}

	private boolean isPlayable(int l) {
		// A level must be unlocked, below the open-level limit and have level data.
		return levelOpen[l] && l < Statics.OPEN_LV && l < com.brivavan.sogmw.def.Level.datas.length;
	}

	/**
	 * Sets the level up in the map manager and makes it current. init() of the manager needs the
	 * level (setLevel) and the loaded map, so the map goes before setCurrSys. A manager that has
	 * played is cleared first, so loading rebuilds its bar and sprites.
	 */
	private void prepareGame(int l, int m, int d) {
		// Title animations are dropped before play, and heli is reset so the next visit to the
		// title spawns a new one.
		for (int i = 0; i < anims.size(); i++) {
			anims.get(i).clear();
		}
		anims.clear();
		heli = null;
		MusicPlayer.stop("main.ogg");
		MWDefenseMapManager mm = game.mm;
		if (played) {
			mm.clear();
		}
		played = true;
		mm.setLevel(l, m, d, barIds.clone());
		mm.initDefaultStart();
		mm.map.loadMap(com.brivavan.sogmw.def.Level.datas[l].mapName, -1, -1, false, true);
		game.setCurrSys(mm, -1, true, true, false);
	}

	private void showLoading() {
		game.showLoading = true;
		game.loadingProgress = 0;
		game.loadingStop = 100;
		((UMGameHandler) handler).startLevel(String.valueOf(selectedLevel));
	}

	/** Continues the autosave if there is one, else the manual save: tower ids first, then the level. */
	private void continueGame() {
		// The autosave wins when both of its records exist.
		boolean temp = hasTemp();
		String towerRec = temp ? Statics.levelTowerRecNameTemp : Statics.levelTowerRecName;
		String levelRec = temp ? Statics.levelRecNameTemp : Statics.levelRecName;
		try {
			DataInputStream dis = new DataBasePhone(MWDefenseMain.REC_PATH, levelRec).getDataInputStream();
			// Only the first three shorts are read here, because prepareGame needs level, mode and
			// difficulty before the full level record is loaded.
			selectedLevel = dis.readShort();
			mode = dis.readShort();
			diff = dis.readShort();
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		prepareGame(selectedLevel, mode, diff);
		try {
			DataInputStream dis = new DataBasePhone(MWDefenseMain.REC_PATH, towerRec).getDataInputStream();
			// Tower ids go in before the level record is loaded.
			game.mm.loadTowerIds(dis, 0);
			dis.close();
			dis = new DataBasePhone(MWDefenseMain.REC_PATH, levelRec).getDataInputStream();
			game.mm.load(dis);
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The values are taken back from the manager, which holds what the load actually restored.
		selectedLevel = game.mm.level;
		mode = game.mm.mode;
		diff = game.mm.diff;
		showLoading();
	}

	private void buyItem(int i) {
		int lv = shopItemsLevel[i];
		// Already at the item's maximum level, so there is nothing to buy.
		if (lv >= shopItemDataStr[i].length) {
			return;
		}
		boolean paid = false;
		synchronized (this) {
			// The price check and the deduction happen under the same lock as the point accessors,
			// so a concurrent point change cannot slip between them.
			if (points >= base[i] + baseAdd[i] * lv) {
				points -= base[i] + baseAdd[i] * lv;
				shopItemsLevel[i]++;
				paid = true;
			}
		}
		if (!paid) {
			handler.showEnterShopDialog(Lan.notEnoughPoints);
			return;
		}
		if (i >= LASER_TIME) {
			// The six special items open the last three towers in pairs: LASER_TIME and
			// LASER_POWER open 9, (27 - 24) / 2 = 1 sends EMPBOMBER_POWER to 10, and the bomber
			// pair opens 11.
			towersOpen[9 + (i - LASER_TIME) / 2] = true;
		}
		saveShopRMS();
		SoundPlayer.play("kaching.ogg");
	}

	/**
	 * Title and any state without a page fall back to frame 0.
	 */
	private int frame() {
		switch (state) {
		case LEVEL:
			return 1;
		case SHOP:
			return 2;
		case POINTS:
			return 3;
		case MEDAL:
			return 4;
		case SCORE:
			return 5;
		default:
			return 0;
		}
	}

	@Override
	public void logic() {
		// also called while the map loads, when the map manager is current
		if (game.currSubSys != this) {
			return;
		}
		if (state == TITLE) {
			// On reaching zero, a Plane0 crosses from x -60 to 860 at random heights, and the
			// countdown restarts at 80 plus a random amount.
			if (--planeTime <= 0) {
				planeTime = 80 + Tool.getRandom(120);
				addAnimation(Plane0.newObject(-60, Tool.getRandomIn(40, 440), 860, Tool.getRandomIn(40, 440), 6));
			}
			// heli is set back to null only by prepareGame, so one helicopter is spawned per title
			// session.
			if (heli == null) {
				heli = Plane1.newObject(-450, Tool.getRandomIn(-200, 200), 6);
				addAnimation(heli);
			}
		}
		for (int i = 0; i < anims.size(); i++) {
			BaseBullet b = anims.get(i);
			b.logic();
			if (b.dead) {
				b.clear();
				// i-- keeps the entry that slides into the removed slot from being skipped.
				anims.remove(i--);
			}
		}
	}

	@Override
	public void paintHUD(Graphics g) {
		// Frame 6 is the background, painted without the slide offset.
		ui.getFrame(6).paintFrame(g, Global.halfScrW, Global.halfScrH);
		for (int i = 0; i < anims.size(); i++) {
			anims.get(i).paint(g, 0, 0);
		}
		// The slide advances once per paint, so its speed follows the frame rate.
		if (menuOffsetIndex < menuOffset.length - 1) {
			menuOffsetIndex++;
		}
		int oy = menuOffset[menuOffsetIndex];
		int f = frame();
		CollisionArea[] a = areas[f];
		// The whole page, including its labels and tints, moves by the slide offset; the
		// translation is undone after the overlays are drawn.
		g.translate(0, oy);
		ui.getFrame(f).paintFrame(g, Global.halfScrW, Global.halfScrH);
		// Area 0 on every page except the title is labelled as the back button.
		if (f > 0) {
			label(g, Lan.coverMenu[9], a[0], 0, 18);
		}
		switch (state) {
		case LEVEL:
			paintLevel(g, a);
			break;
		case SHOP:
			paintShop(g, a);
			break;
		case POINTS:
			paintPoints(g, a);
			break;
		case MEDAL:
			paintMedal(g, a);
			break;
		case SCORE:
			paintScore(g, a);
			break;
		default:
			paintTitle(g, a);
		}
		// pressed is read once, so the bounds check and the tint use the same value even if
		// setState resets it meanwhile.
		int p = pressed;
		if (p >= 0 && p < a.length) {
			mark(g, a[p], 1, 1, 1, 0.4f, true);
		}
		g.translate(0, -oy);
		// Runs on the first paint only, so the splash stays up until the cover has actually drawn.
		if (!splashHidden) {
			splashHidden = true;
			handler.hideSplash();
			handler.laterInit();
		}
	}

	private void paintTitle(Graphics g, CollisionArea[] a) {
		for (int i = 0; i < 8; i++) {
			// Areas 0..5 take labels 0..5, area 6 shows label 6 or 7 depending on whether sound is
			// on, and area 7 takes label 8.
			label(g, Lan.coverMenu[i < 6 ? i : i == 6 ? (Global.enableSound ? 6 : 7) : 8], a[i], 0, 18);
		}
		if (!hasSave) {
			mark(g, a[1], 0, 0, 0, 0.6f, false);
		}
		int r = getRank();
		text(g, Lan.rank + Lan.rankName[r], 30, 400, 6, 20, 0xffd700);
		// The next threshold is shown unless the top rank has been reached.
		text(g, Lan.exp + " " + allScore + (r + 1 < rankScore.length ? " / " + rankScore[r + 1] : ""), 30, 428, 6, 16, 0xffffff);
		text(g, Lan.points + " " + (int) getPointValue(), 30, 454, 6, 16, 0xffffff);
	}

	private void paintLevel(Graphics g, CollisionArea[] a) {
		text(g, Lan.selectLevel, Global.halfScrW, 28, 3, 24, 0xffffff);
		label(g, Lan.coverMenu[10], a[1], 0, 24);
		if (!isPlayable(selectedLevel)) {
			mark(g, a[1], 0, 0, 0, 0.6f, false);
		}
		// At most ten levels, in areas 2..11.
		for (int l = 0; l < Statics.LV_SUM && l < 10; l++) {
			CollisionArea c = a[2 + l];
			label(g, Lan.cityNames[l], c, -12, 16);
			// Each level shows five dots, one gold per star earned; stars[l] = 3 fills the first
			// three.
			for (int s = 0; s < 5; s++) {
				if (stars[l] > s) {
					g.setColor(1, 0.84f, 0, 1);
				} else {
					g.setColor(0.3f, 0.3f, 0.3f, 1);
				}
				// 0 to 360 draws a full 12-by-12 circle.
				g.fillArc(c.centerX() - 38 + s * 16, c.bottom() - 18, 12, 12, 0, 360);
			}
			g.setColor(1, 1, 1, 1);
			if (!isPlayable(l)) {
				mark(g, c, 0, 0, 0, 0.6f, false);
				label(g, Lan.locked, c, 12, 14);
			} else if (l == selectedLevel) {
				mark(g, c, 1, 0.8f, 0.2f, 0.35f, true);
			}
		}
		text(g, Lan.loadingMode, a[12].x - 10, a[12].centerY(), 10, 18, 0xffffff);
		for (int m = 0; m < 3; m++) {
			label(g, Lan.mode[m], a[12 + m], 0, 16);
			if (m == mode) {
				mark(g, a[12 + m], 1, 0.8f, 0.2f, 0.35f, true);
			}
		}
		text(g, Lan.loadingDiff, a[15].x - 10, a[15].centerY(), 10, 18, 0xffffff);
		// The number of difficulty buttons shown follows LevelData.starLife, using areas 15
		// onward.
		for (int d = 0; d < LevelData.starLife.length; d++) {
			label(g, Lan.dd[d], a[15 + d], 0, 16);
			if (d == diff) {
				mark(g, a[15 + d], 1, 0.8f, 0.2f, 0.35f, true);
			}
		}
		text(g, Lan.towerBar, a[18].x, a[18].y - 20, 6, 14, 0xffffff);
		for (int s = 0; s < 6; s++) {
			label(g, towerName(barIds[s]), a[18 + s], 0, 12);
			if (s == selSlot) {
				mark(g, a[18 + s], 1, 0.8f, 0.2f, 0.35f, true);
			}
		}
		// Tower buttons start at area 24; a green tint marks towers already on the bar.
		for (int t = 0; t < Statics.TOWER_SUM; t++) {
			label(g, towerName(t), a[24 + t], 0, 12);
			if (!towersOpen[t]) {
				mark(g, a[24 + t], 0, 0, 0, 0.6f, false);
			} else if (slotOf(t) >= 0) {
				mark(g, a[24 + t], 0.2f, 1, 0.2f, 0.3f, true);
			}
		}
	}

	private void paintShop(Graphics g, CollisionArea[] a) {
		text(g, Lan.coverMenu[2], Global.halfScrW, 28, 3, 24, 0xffffff);
		text(g, Lan.points + " " + (int) getPointValue(), 790, 28, 10, 18, 0xffd700);
		// Item i sits in area 2 + i, and area 32 is the detail panel.
		for (int i = 0; i < shopItemsLevel.length; i++) {
			int lv = shopItemsLevel[i], max = shopItemDataStr[i].length;
			label(g, Lan.shopItemName[i], a[2 + i], -12, 13);
			label(g, lv >= max ? Lan.maxLevel : Lan.lv + lv + "/" + max, a[2 + i], 12, 12);
			if (i == selItem) {
				mark(g, a[2 + i], 1, 0.8f, 0.2f, 0.35f, true);
			}
		}
		CollisionArea d = a[32];
		int lv = shopItemsLevel[selItem], max = shopItemDataStr[selItem].length;
		text(g, Lan.shopItemName[selItem], d.x + 10, d.y + 18, 6, 18, 0xffd700);
		g.setFont(Global.fontFree.setTrueTypeSize(14));
		// The wrapping mode depends on the language: type 0 breaks at words, other types break at
		// characters.
		MWDefenseGame.drawStringWithSplit(g, Lan.shopItemDescript[selItem], d.x + 10, d.y + 34, 20, d.width - 20,
				Lan.TYPE == 0 ? MWDefenseGame.SPLIT_WORD : MWDefenseGame.SPLIT_CHAR);
		// For MORE_MONEY at level 2 this shows "+60", then "  >  +90", and a price of 150 + 150 *
		// 2 = 450.
		text(g, Lan.lv + lv + "/" + max + "   " + (lv > 0 ? shopItemDataStr[selItem][lv - 1] : "-")
				+ (lv < max ? "  >  " + shopItemDataStr[selItem][lv] + "   " + Lan.price + (base[selItem] + baseAdd[selItem] * lv) : ""),
				d.x + 10, d.bottom() - 28, 6, 16, 0x80ff80);
		label(g, Lan.coverMenu[11], a[1], 0, 22);
		// The buy button is veiled once the item is at its maximum level.
		if (lv >= max) {
			mark(g, a[1], 0, 0, 0, 0.6f, false);
		}
	}

	private void paintPoints(Graphics g, CollisionArea[] a) {
		text(g, Lan.coverMenu[3], Global.halfScrW, 28, 3, 24, 0xffffff);
		text(g, Lan.points + " " + (int) getPointValue(), 790, 28, 10, 18, 0xffd700);
		for (int i = 0; i < 8; i++) {
			String sku = GooglePlayBillingV2.skus[i];
			String price = handler.getPrice(sku);
			// The label is the part of the SKU after its first underscore, followed by the points
			// word; the price shows "..." until the handler has one.
			label(g, sku.split("_")[1] + " " + Lan.points, a[2 + i], -14, 18);
			label(g, price == null ? "..." : price, a[2 + i], 16, 16);
		}
		label(g, Lan.coverMenu[12], a[1], 0, 20);
		// The reward button is veiled while no rewarded ad is loaded, matching the check made on
		// release.
		if (!handler.isRewardedAdLoaded()) {
			mark(g, a[1], 0, 0, 0, 0.6f, false);
		}
	}

	private void paintMedal(Graphics g, CollisionArea[] a) {
		text(g, Lan.coverMenu[4], Global.halfScrW, 28, 3, 24, 0xffffff);
		for (int i = 0; i < achieveUnlock.length; i++) {
			String name = Lan.achieveName[i];
			// Names are split at '#': the part before it on one line, the part from '#' on below.
			label(g, name.substring(0, name.indexOf("#")), a[2 + i], -10, 13);
			label(g, name.substring(name.indexOf("#")), a[2 + i], 14, 16);
			if (!achieveUnlock[i]) {
				mark(g, a[2 + i], 0, 0, 0, 0.6f, false);
			}
			if (i == selMedal) {
				mark(g, a[2 + i], 1, 0.8f, 0.2f, 0.35f, true);
			}
		}
		CollisionArea d = a[1];
		text(g, Lan.achieveName[selMedal].replace('#', ' '), d.x + 10, d.y + 20, 6, 18, 0xffd700);
		if (!achieveUnlock[selMedal]) {
			text(g, Lan.locked, d.right() - 10, d.y + 20, 10, 16, 0xff8080);
		}
		text(g, Lan.achieveDescript[selMedal], d.x + 10, d.y + 55, 6, 16, 0xffffff);
		// "##" in the reward text is replaced by the medal's point value.
		text(g, Lan.rewardPts.replace("##", "" + achievePoints[selMedal]), d.x + 10, d.y + 90, 6, 16, 0x00ff00);
	}

	private void paintScore(Graphics g, CollisionArea[] a) {
		text(g, Lan.coverMenu[5], Global.halfScrW, 28, 3, 24, 0xffffff);
		label(g, Lan.coverMenu[13], a[1], 0, 18);
		CollisionArea t = a[2];
		// Column x offsets inside the table area, in scoreHead order.
		int[] cx = { 60, 300, 420, 580, 660 };
		for (int c = 0; c < 5; c++) {
			text(g, Lan.scoreHead[c], t.x + cx[c], t.y + 22, 6, 16, 0xffd700);
		}
		synchronized (this) {
			// These are the same conditions that gate submitting on release, so a veiled button
			// never submits.
			if (scoreSum == 0 || game.mm.handler == null) {
				mark(g, a[1], 0, 0, 0, 0.6f, false);
			}
			for (int i = 0; i < scoreSum; i++) {
				float y = t.y + 60 + i * 34;
				text(g, (i + 1) + ".", t.x + 20, y, 6, 16, 0xffffff);
				String[] v = { scoreName[i], "" + scoreValue[i], Lan.cityNames[scoreLevel[i]], "" + scoreWave[i], Lan.dd[scoreDiff[i]] };
				for (int c = 0; c < 5; c++) {
					text(g, v[c], t.x + cx[c], y, 6, 16, 0xffffff);
				}
			}
		}
	}

	private static String towerName(int t) {
		String n = TurretDef.datas[t].name;
		// The tower name is cut before its '('.
		return n.substring(0, n.indexOf('('));
	}

	/**
	 * Returns the tower's bar slot, or -1 if it is not on the bar.
	 */
	private int slotOf(int t) {
		for (int s = 0; s < barIds.length; s++) {
			if (barIds[s] == t) {
				return s;
			}
		}
		return -1;
	}

	private static void text(Graphics g, String s, float x, float y, int anchor, int size, int argb) {
		// setTrueTypeSize returns the same shared font, so the size chosen by the last call stays
		// set for anything drawn afterwards.
		MWDefenseGame.drawString(g, s, x, y, anchor, 0xaa000000, argb, Global.fontFree.setTrueTypeSize(size));
	}

	private static void label(Graphics g, String s, CollisionArea a, int dy, int size) {
		text(g, s, a.centerX(), a.centerY() + dy, 3, size, 0xffffff);
	}

	/** Tints an area: additive for pressed or chosen, a dark veil for locked. */
	private static void mark(Graphics g, CollisionArea a, float r, float gr, float b, float alpha, boolean add) {
		// Additive tints brighten the area, then normal blending and a white colour are restored
		// for whatever is drawn next.
		if (add) {
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		}
		g.setColor(r, gr, b, alpha);
		g.fillRect(a.x, a.y, a.width, a.height);
		g.setColor(1, 1, 1, 1);
		if (add) {
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	@Override
	public void HUDPointerPressed(float x, float y, int id) {
		pressed = -1;
		// Taps during the slide-in are ignored.
		if (menuOffsetIndex < menuOffset.length - 1) {
			return;
		}
		CollisionArea[] a = areas[frame()];
		// When areas overlap, the first one containing the point wins.
		for (int i = 0; i < a.length; i++) {
			if (a[i].contains(x, y)) {
				pressed = i;
				return;
			}
		}
	}

	@Override
	public void HUDPointerReleased(float x, float y, int id) {
		int p = pressed;
		pressed = -1;
		CollisionArea[] a = areas[frame()];
		// Releasing outside the pressed area cancels the tap.
		if (p < 0 || p >= a.length || !a[p].contains(x, y)) {
			return;
		}
		SoundPlayer.play("btn.ogg");
		// The title page handles its own area 0; every other page treats area 0 as back.
		if (state == TITLE) {
			pressTitle(p);
		} else if (p == 0) {
			setState(TITLE);
		} else if (state == LEVEL) {
			pressLevel(p);
		} else if (state == SHOP) {
			if (p == 1) {
				buyItem(selItem);
			} else if (p < 32) {
				selItem = p - 2;
			}
		} else if (state == POINTS) {
			if (p == 1) {
				if (handler.isRewardedAdLoaded()) {
					handler.enterTapJoyOffers();
				}
			} else {
				// Buy areas start at 2 and map to purchase index p - 2, in the order the SKUs are
				// painted.
				handler.buy(p - 2);
			}
		} else if (state == MEDAL) {
			if (p > 1) {
				selMedal = p - 2;
			}
		} else if (state == SCORE) {
			synchronized (this) {
				// Only the best score, entry 0, is submitted.
				if (p == 1 && scoreSum > 0 && game.mm.handler != null) {
					handler.submitScore(scoreValue[0], scoreLevel[0]);
				}
			}
		}
	}

	private void pressTitle(int p) {
		switch (p) {
		case 0:
			setState(LEVEL);
			break;
		case 1:
			if (hasSave) {
				continueGame();
			}
			break;
		case 2:
			setState(SHOP);
			break;
		case 3:
			setState(POINTS);
			break;
		case 4:
			setState(MEDAL);
			break;
		case 5:
			setState(SCORE);
			break;
		case 6:
			Global.enableSound = !Global.enableSound;
			if (Global.enableSound) {
				MusicPlayer.play("main.ogg");
			} else {
				MusicPlayer.stop("main.ogg");
			}
			// The sound setting is part of the user record, so the toggle is saved right away.
			saveUserRMS();
			break;
		default:
			// Area 7, and any area beyond it, shares the game.
			handler.shareGame();
		}
	}

	/** 1 start, 2-11 levels, 12-14 modes, 15-17 difficulties, 18-23 bar slots, 24-32 towers. */
	private void pressLevel(int p) {
		if (p == 1) {
			if (isPlayable(selectedLevel)) {
				prepareGame(selectedLevel, mode, diff);
				showLoading();
			}
		} else if (p < 12) {
			// Only playable levels can be selected, so start always has a valid level.
			if (p - 2 < Statics.LV_SUM && isPlayable(p - 2)) {
				selectedLevel = p - 2;
			}
		} else if (p < 15) {
			mode = p - 12;
		} else if (p < 18) {
			if (p - 15 < LevelData.starLife.length) {
				diff = p - 15;
			}
		} else if (p < 24) {
			selSlot = p - 18;
		} else if (towersOpen[p - 24]) {
			// a tower already on the bar swaps places with the chosen slot
			int t = p - 24, s = slotOf(t);
			// With bar {0,1,2,3,4,5}, selSlot 0 and tower 3 chosen, the bar becomes {3,1,2,0,4,5}.
			// Choosing tower 6, which is not on the bar, puts it in slot 0 and drops tower 0 from
			// the bar.
			if (s >= 0) {
				barIds[s] = barIds[selSlot];
			}
			barIds[selSlot] = t;
			// The cursor moves to the next slot, wrapping from the last back to the first.
			selSlot = (selSlot + 1) % barIds.length;
		}
	}

	@Override
	public void keyUp(int key) {
		// 4 is the Android back key
		if (key != Input.Keys.BACK) {
			return;
		}
		// On the title, back asks whether to exit; on any other page it returns to the title.
		if (state == TITLE) {
			handler.showExitDialog();
		} else {
			setState(TITLE);
		}
	}
}
