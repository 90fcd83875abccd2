/*
 * Models one combat unit on the perspective map, used both for player turrets and, through the
 * isEnemy cast in inSight, for enemy units of the same base type. Each frame extraMove applies
 * overload damage, healing, paid repair, death fade and removal, and picks the animation action
 * from angle and attacking. Targeting runs as canAtt, then inSight, which sets target and degree
 * through getAngle, then rotate, which turns angle toward degree, then att. Stats are read from
 * towerBean, indexed by level and raised by shop bonuses, overload and veteran rank. save and load
 * write and read the persistent fields in one fixed order.
 */
package com.brivavan.sogmw.tower;

import com.badlogic.gdx.graphics.GL20;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.storage.DataBase;
import com.brivavan.engine.util.Point;
import com.brivavan.engine.util.Rectangle;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.j2me.lcdui.Image;
import com.brivavan.sogmw.MWDefenseCover;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.Statics;
import com.brivavan.sogmw.bullet.Animation;
import com.brivavan.sogmw.def.LevelData;
import com.brivavan.sogmw.def.TurretDef;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * A Role with hit points, team, level and veteran rank; init must have run before drawing,
 * updating or setLevel, because those dereference towerBean, anim and lvAnim.
 */
public class BaseTurret extends Role {
	/**
	 * getAngle divides dy by dx and walks this table from index 0. The index of the first entry
	 * larger than that ratio becomes the degree, so each half of the table must rise from index to
	 * index for the scan to stop at the right place.
	 */
	public static final double[] tanTable = { -57.28996163075955,
			-28.636253282915796, -19.081136687728208, -14.30066625671192,
			-11.430052302761336, -9.514364454222598, -8.144346427974602,
			-7.115369722384225, -6.313751514675037, -5.671281819617711,
			-5.144554015970311, -4.704630109478459, -4.331475874284159,
			-4.010780933535847, -3.7320508075688763, -3.48741444384091,
			-3.270852618484142, -3.077683537175254, -2.9042108776758253,
			-2.7474774194546225, -2.6050890646938014, -2.4750868534162955,
			-2.355852365823754, -2.246036773904217, -2.1445069205095595,
			-2.0503038415792956, -1.962610505505151, -1.8807264653463334,
			-1.804047755271424, -1.7320508075688783, -1.6642794823505178,
			-1.6003345290410511, -1.5398649638145827, -1.4825609685127408,
			-1.4281480067421155, -1.3763819204711738, -1.3270448216204096,
			-1.279941632193079, -1.234897156535052, -1.19175359259421,
			-1.15036840722101, -1.1106125148291937, -1.0723687100246828,
			-1.0355303137905694, -1.0000000000000002, -0.9656887748070746,
			-0.9325150861376618, -0.9004040442978396, -0.8692867378162267,
			-0.8390996311772804, -0.809784033195007, -0.7812856265067176,
			-0.7535540501027946, -0.726542528005361, -0.7002075382097095,
			-0.6745085168424267, -0.649407593197511, -0.6248693519093275,
			-0.6008606190275607, -0.5773502691896257, -0.5543090514527691,
			-0.5317094316614787, -0.5095254494944289, -0.48773258856586177,
			-0.46630765815499864, -0.44522868530853593, -0.42447481620960476,
			-0.40402622583515707, -0.3838640350354163, -0.36397023426620256,
			-0.34432761328966516, -0.32491969623290645, -0.30573068145866067,
			-0.286745385758808, -0.267949192431123, -0.2493280028431807,
			-0.23086819112556334, -0.2125565616700221, -0.19438030913771864,
			-0.17632698070846534, -0.1583844403245364, -0.14054083470239132,
			-0.12278456090290465, -0.10510423526567673, -0.08748866352592402,
			-0.06992681194351064, -0.05240777928304162, -0.034920769491747904,
			-0.01745506492821751, -1.2246467991473532E-16,
			0.017455064928217266, 0.034920769491747654, 0.05240777928304093,
			0.06992681194350994, 0.08748866352592378, 0.10510423526567649,
			0.12278456090290486, 0.1405408347023915, 0.15838444032453616,
			0.1763269807084651, 0.1943803091377184, 0.21255656167002185,
			0.2308681911255631, 0.24932800284318044, 0.26794919243112225,
			0.28674538575880726, 0.30573068145866045, 0.3249196962329067,
			0.3443276132896654, 0.3639702342662023, 0.383864035035416,
			0.4040262258351568, 0.4244748162096045, 0.44522868530853565,
			0.46630765815499836, 0.48773258856586094, 0.5095254494944281,
			0.5317094316614783, 0.5543090514527694, 0.577350269189626,
			0.6008606190275604, 0.6248693519093271, 0.6494075931975105,
			0.6745085168424263, 0.7002075382097092, 0.7265425280053607,
			0.7535540501027936, 0.7812856265067165, 0.8097840331950067,
			0.8390996311772799, 0.869286737816227, 0.9004040442978399,
			0.9325150861376613, 0.9656887748070742, 0.9999999999999997,
			1.0355303137905687, 1.0723687100246824, 1.110612514829192,
			1.1503684072210083, 1.1917535925942093, 1.2348971565350526,
			1.2799416321930794, 1.32704482162041, 1.3763819204711731,
			1.4281480067421135, 1.4825609685127386, 1.5398649638145834,
			1.6003345290410502, 1.664279482350517, 1.7320508075688754,
			1.8040477552714211, 1.8807264653463323, 1.9626105055051497,
			2.0503038415792942, 2.1445069205095604, 2.246036773904217,
			2.3558523658237522, 2.4750868534162938, 2.605089064693798,
			2.7474774194546168, 2.904210877675823, 3.077683537175252,
			3.2708526184841364, 3.4874144438409127, 3.732050807568879,
			4.010780933535844, 4.33147587428415, 4.704630109478443,
			5.144554015970316, 5.67128181961771, 6.313751514675036,
			7.115369722384189, 8.144346427974556, 9.514364454222514,
			11.430052302761332, 14.300666256711871, 19.08113668772836,
			28.636253282915778, 57.28996163075947, 5.443746451065123E15,
			-57.28996163076068, -28.63625328291608, -19.081136687728495,
			-14.300666256711946, -11.43005230276138, -9.514364454222548,
			-8.14434642797458, -7.115369722384209, -6.313751514675051,
			-5.671281819617723, -5.144554015970326, -4.704630109478452,
			-4.331475874284157, -4.01078093353585, -3.7320508075688847,
			-3.4874144438409176, -3.270852618484141, -3.0776835371752553,
			-2.9042108776758266, -2.74747741945462, -2.605089064693801,
			-2.4750868534162964, -2.355852365823755, -2.246036773904219,
			-2.1445069205095626, -2.050303841579296, -1.9626105055051515,
			-1.8807264653463338, -1.8040477552714227, -1.732050807568877,
			-1.6642794823505183, -1.6003345290410513, -1.5398649638145845,
			-1.4825609685127397, -1.4281480067421146, -1.3763819204711742,
			-1.3270448216204112, -1.2799416321930803, -1.2348971565350535,
			-1.1917535925942102, -1.1503684072210103, -1.110612514829192,
			-1.0723687100246821, -1.0355303137905696, -1.0000000000000004,
			-0.9656887748070748, -0.9325150861376629, -0.9004040442978414,
			-0.8692867378162269, -0.8390996311772805, -0.8097840331950066,
			-0.7812856265067172, -0.7535540501027942, -0.7265425280053612,
			-0.7002075382097104, -0.6745085168424275, -0.6494075931975105,
			-0.6248693519093277, -0.6008606190275608, -0.5773502691896264,
			-0.5543090514527699, -0.5317094316614788, -0.5095254494944291,
			-0.48773258856586194, -0.46630765815499825, -0.4452286853085361,
			-0.4244748162096049, -0.4040262258351572, -0.3838640350354164,
			-0.3639702342662032, -0.34432761328966527, -0.32491969623290656,
			-0.30573068145866084, -0.28674538575880765, -0.26794919243112264,
			-0.24932800284318082, -0.23086819112556348, -0.21255656167002268,
			-0.1943803091377183, -0.176326980708465, -0.15838444032453655,
			-0.1405408347023919, -0.12278456090290524, -0.1051042352656773,
			-0.08748866352592415, -0.06992681194351076, -0.052407779283040856,
			-0.03492076949174758, -0.017455064928217634, 0.0,
			0.017455064928217585, 0.03492076949174773, 0.052407779283041196,
			0.06992681194351041, 0.08748866352592401, 0.10510423526567646,
			0.1227845609029046, 0.14054083470239145, 0.15838444032453627,
			0.17632698070846498, 0.19438030913771848, 0.2125565616700221,
			0.2308681911255631, 0.24932800284318068, 0.2679491924311227,
			0.2867453857588079, 0.30573068145866034, 0.3249196962329063,
			0.34432761328966527, 0.36397023426620234, 0.3838640350354158,
			0.4040262258351568, 0.4244748162096047, 0.4452286853085361,
			0.4663076581549986, 0.4877325885658614, 0.5095254494944288,
			0.5317094316614788, 0.554309051452769, 0.5773502691896257,
			0.6008606190275604, 0.6248693519093275, 0.6494075931975104,
			0.6745085168424265, 0.7002075382097097, 0.7265425280053609,
			0.7535540501027942, 0.7812856265067174, 0.8097840331950072,
			0.8390996311772799, 0.8692867378162267, 0.9004040442978399,
			0.9325150861376618, 0.9656887748070739, 0.9999999999999999,
			1.0355303137905694, 1.0723687100246826, 1.1106125148291928,
			1.1503684072210092, 1.19175359259421, 1.234897156535051,
			1.2799416321930785, 1.3270448216204098, 1.3763819204711734,
			1.4281480067421144, 1.4825609685127403, 1.5398649638145825,
			1.6003345290410504, 1.6642794823505174, 1.7320508075688767,
			1.8040477552714236, 1.8807264653463318, 1.9626105055051504,
			2.050303841579296, 2.1445069205095586, 2.246036773904215,
			2.355852365823753, 2.4750868534162946, 2.6050890646938023,
			2.7474774194546216, 2.904210877675822, 3.0776835371752527,
			3.2708526184841404, 3.4874144438409087, 3.7320508075688776,
			4.0107809335358455, 4.331475874284153, 4.704630109478456,
			5.144554015970307, 5.671281819617707, 6.313751514675041,
			7.115369722384207, 8.144346427974593, 9.514364454222587,
			11.43005230276132, 14.300666256711942, 19.08113668772816,
			28.636253282915515, 57.289961630759144, 1.633123935319537E16 };

	public static final int planeHeight = 150;

	/**
	 * Walk and bullet types; targeting accepts a unit when its walk type equals the bullet type,
	 * or when the bullet type is BOTH.
	 */
	public static final int GROUND = 0;
	public static final int SKY = 1;
	public static final int BOTH = 2;

	public static final int TEAM_PLAYER = 0;
	public static final int TEAM_ENEMY = 1;

	/**
	 * Sizes lvAnim, so valid values for level and setLevel are 0 to MAX_LEVEL - 1.
	 */
	public static final int MAX_LEVEL = 3;

	public MWDefenseMapManager mm;

	/**
	 * Experience needed to leave each veteran rank from 0 to 2; rank 3 is the cap checked in
	 * addExp and expLevelup.
	 */
	public int[] exps = { 20000, 30000, 50000 };
	/**
	 * Damage multiplier for veteran ranks 1 to 3, indexed by towerExpLevel - 1 in getAtt.
	 */
	public float atkAddPercent[] = { 1.2f, 1.5f, 2.0f };
	/**
	 * Gains at most one rank per call and carries the surplus. Example: rank 0 with 25000 exp
	 * becomes rank 1 with 5000; a surplus larger than the next threshold still waits for a later
	 * call. Setting lvupSplushStep starts the flash in drawBody.
	 */
	public void addExp(int exp) {
		towerExp += exp;
		if ( towerExpLevel < 3) {
			if ( towerExp >=  exps[towerExpLevel]) {
				lvupSplushStep = 50;
				towerExp -= exps[towerExpLevel];
				towerExpLevel++;
				if ( Global.enableSound) {
					SoundPlayer.play("levelup.ogg");
				}
			}
		}
	}
	/**
	 * Forces one rank up and discards any stored experience, unlike addExp, which keeps the
	 * remainder.
	 */
	public void expLevelup() {
		if ( towerExpLevel < 3) {
			lvupSplushStep = 50;
			towerExp = 0;
			towerExpLevel++;
			if ( Global.enableSound) {
				SoundPlayer.play("levelup.ogg");
			}
		}
	}

	/**
	 * rotate adds or subtracts this many degrees per call.
	 */
	public int angleRotateStep = 1 * 15; // 旋转速度
	public int angleStep = 15; // 旋转角度
	/**
	 * Number of idle facing actions. With a step of 15 this is 24, and the attacking actions for
	 * the same facings follow them at index + aniSum.
	 */
	public int aniSum = 360 / angleStep;

	public int multi = 1;// 子弹数
	public int attSumStep; // 攻击次数步骤
	/**
	 * attSum shots make up one burst; attSumStep counts the shots fired in the current burst
	 * inside canAtt.
	 */
	public int attSum = 1;// 攻击次数

	public int singleDelayStep; // 每次攻击的延时步骤
	/**
	 * Calls of canAtt between shots in a burst; singleDelayStep cycles from 0 to singleDelay - 1,
	 * and a shot is allowed only at 0.
	 */
	public int singleDelay = 5; // 每次攻击的延时 帧数

	/**
	 * Counts down once per drawBody call while the rank-up flash is drawn.
	 */
	private int lvupSplushStep;
	public int hurtColorDelay;
	public int hurtColor;
	public boolean hurtFilterColor;

	public boolean couldSell = true;
	public boolean needRotate = true;

	public boolean die;
	public int dieStep;
	public int dieLimit = 100;
	public boolean newBuildTower;

	public int rangeAdd;

	public boolean canAtt;
	/**
	 * The st_ fields hold one snapshot of the attack counters, written by saveState at each
	 * stepping canAtt call and put back by restoreState.
	 */
	private boolean st_canAtt;
	public int attDelayStep;
	private int st_attDelayStep;

	private int st_attSumStep;
	private int st_singleDelayStep;

	/**
	 * Lowest speed factor applied so far; addBuffSpeed only replaces it with a smaller one.
	 */
	public float speedBuffEffect = 1;
	public int buffRemain;// 减速持续

	public int team;
	private int rotAngle;

	public boolean attacking;

	/**
	 * inSight is rebuilt on each targeting call and sorted nearest first; extraSight holds units
	 * passed in through setExtraInSight.
	 */
	public ArrayList<BaseTurret> inSight = new ArrayList<BaseTurret>();
	public ArrayList<BaseTurret> extraSight = new ArrayList<BaseTurret>();

	public int degree;
	public int angle;

	/**
	 * Last hit origin, stored by setHurtFrom.
	 */
	public float fromx;
	public float fromy;
	public boolean reflectRadar = true;

	private boolean noPositive = true;// 前后无差别攻击

	public int powerAdd;// 攻击力加成
	public int hpAdd;
	/**
	 * In non-random targeting an extraSight unit with a larger moveDistance wins over the current
	 * choice; tempDistance caches each unit's distance for the sort in inSight.
	 */
	public float moveDistance;
	public float tempDistance;

	/**
	 * Hit points restored on each non-overloaded extraMove call, taken from the shop item level.
	 */
	public int autoRepair;// 自动修复加成

	public boolean repairing;// （手动）修复中
	public boolean overload;// 过载中
	/**
	 * Switching overload on blocks selling; switching it off does not allow selling again.
	 */
	public void setOverload(boolean overload) {
		this.overload = overload;
		if ( overload) {
			setCouldSell(false);
		}
	}
	/**
	 * Each repair tick costs 1% of the build money and restores 1% of maxHp, so a full repair from
	 * zero takes 100 ticks.
	 */
	public void setRepairing(boolean repairing) {
		this.repairing = repairing;
		this.repairMoney = this.towerBean.buildMoney / 100f;
	}
	public Image repair;
	public float repairMoney;
	public boolean randomTarget;

	public boolean stopAttack;
	public int towerExp;
	public int towerExpLevel;

	private int rotAngle2;
	/**
	 * Leaves every field at its default; towerBean, anim and mm stay unset until init runs.
	 */
	public BaseTurret() {

	}

	/**
	 * The map's manager must be an MWDefenseMapManager, since init casts it, and towerId must be
	 * set before init reads TurretDef.datas.
	 */
	public BaseTurret(int towerId, Entity en, PMap pm) {
		super();
		this.entity = en;
		map = pm;
		id = -1;
		this.towerId = towerId;
		init();
		isTurret = true;
	}

	/**
	 * Does not call init, so the caller has to set towerId and call init before any method that
	 * reads towerBean or anim.
	 */
	public BaseTurret(Entity en, PMap pm) {
		super();
		this.entity = en;
		map = pm;
		id = -1;
		isTurret = true;
	}

	/**
	 * Shop levels count from 1, so level n reads data index n - 1 and level 0 gives no bonus.
	 * hpAdd must be known before getHp(0) sets maxHp.
	 */
	public void init() {
		int hpAddLv = MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.TURRET_HP];
		if (hpAddLv > 0) {
			hpAdd = MWDefenseCover.shopItemData[MWDefenseCover.TURRET_HP][hpAddLv - 1];
		}
		int autoRepairLv = MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.AUTO_REPAIR];
		if (autoRepairLv > 0) {
			autoRepair = MWDefenseCover.shopItemData[MWDefenseCover.AUTO_REPAIR][autoRepairLv - 1];
		}

		team = TEAM_PLAYER;
		mm = (MWDefenseMapManager) map.mm;
		// Uses the current x and y, which are still defaults unless a subclass set them first.
		setBaseLoc(x, y);
		setCollidable(true);
		// towerBean has to be assigned before getHp, getName and getAnim, which all read it.
		towerBean = TurretDef.datas[towerId];
		maxHp = getHp(0);
		hp = maxHp;
		name = getName();
		range = Tool.getImage(Sys.addPngRoot + "range.png").setLinear();
		hpAni = new Playerr(Sys.spriteRoot + "HP");
		shadow = new Playerr(Sys.spriteRoot + "Shadow");
		levelAni = new Playerr(Sys.spriteRoot + "UI_TurretLevel");
		repair = Tool.getImage(Sys.addPngRoot + "wrench.png");
		lvAnim = new Playerr[MAX_LEVEL];
		// One sprite set per upgrade level, named by the tower's anim with suffix _0, _1 and so
		// on.
		for (int i = 0; i < lvAnim.length; i++) {
			lvAnim[i] = new Playerr(Sys.spriteRoot + getAnim() + "_" + i);
		}
		anim = lvAnim[level];

		// Adding 7 before dividing rounds to the nearest 15-degree facing. Example: angle 50 gives
		// (57)/15 = 3, the 45-degree action, while angle 53 gives 60/15 = 4.
		anim.setAction(needRotate ? ((angle + 7) / angleStep) : 0,
				-1);

		anim.playAction();
		setRect();

		// The frame rectangle's top edge is negative above the anchor, so negating it gives the
		// height at which the HP bar and wrench are drawn above the sprite.
		hpHeight = -(int) anim.getFrame(0).getRectangle().y;
		if (Statics.showSmoke) {
			smoke = new Playerr[4];
			smokePt = new Point[4];
			for (int i = 0; i < smokePt.length; i++) {
				smokePt[i] = new Point();
				// Picks a random offset inside the frame rectangle and halves it, pulling the
				// point toward the anchor. Example: width 40 and x -20 give values from -20 to 19,
				// which become -10 to 9.
				smokePt[i].x = (Tool.getRandom((int) rect.width) + (int) rect.x) >> 1;
				smokePt[i].y = (Tool.getRandom((int) rect.height) + (int) rect.y) >> 1;
			}
			// Indexes 0 and 1 are smoke and 2 and 3 flame; drawBody shows more of them as hp
			// drops.
			smoke[0] = new Playerr(Sys.spriteRoot + "Smoke");
			smoke[1] = new Playerr(Sys.spriteRoot + "Smoke");
			smoke[2] = new Playerr(Sys.spriteRoot + "Flame");
			smoke[3] = new Playerr(Sys.spriteRoot + "Flame");
		}
	}

	/**
	 * Collision size comes from frame 0 of the current anim, so call it again if anim changes.
	 */
	public void setRect() {
		rect = anim.getFrame(0).getRectangle();
		width = (int) rect.width;
		height = (int) rect.height;
	}
	
	public void setCouldSell(boolean flag) {
		couldSell = flag;
	}
	
	/**
	 * Example: at 1.0, adding 0.5 for 60 sets both fields; a later 0.7 is ignored and does not
	 * refresh buffRemain.
	 */
	public void addBuffSpeed(float sp, int delay) {
		if (speedBuffEffect > sp) {
			speedBuffEffect = sp;
			buffRemain = delay;
		}
	}

	/**
	 * Same as the four-argument form with a cycle of 0.
	 */
	public void setHurtColor(int color, int delay, boolean filterColor) {
		hurtColor = color;
		hurtColorDelay = delay;
		hurtFilterColor = filterColor;
		hurtColorCycle = 0;
		hurtColorCycleMax = 0;
		cycleAdd = true;
	}

	public int hurtColorCycle;
	public int hurtColorCycleMax;
	public boolean cycleAdd;
	/**
	 * The countdown and its maximum both start at cycle, with cycleAdd set to true.
	 */
	public void setHurtColor(int color, int delay, boolean filterColor, int cycle) {
		hurtColor = color;
		hurtColorDelay = delay;
		hurtFilterColor = filterColor;
		hurtColorCycle = cycle;
		hurtColorCycleMax = cycle;
		cycleAdd = true;
	}
	public Playerr hpAni;
	public Playerr shadow;
	public float hp;
	public float maxHp;
	public Playerr[] lvAnim;
	public int damageOffx[];
	public int damageOffy[];
	public boolean hurtId[];
	public Point[] smokePt;
	public Rectangle rect;
	public Playerr[] smoke;
	public int hpHeight;
	public int level;
	public Playerr levelAni;
	public Image range;

	/**
	 * Each resource is nulled after release, so a second call skips it; the parent clear runs
	 * last.
	 */
	public void clear() {
		if (hpAni != null) {
			hpAni.clear();
			hpAni = null;
		}
		if (shadow != null) {
			shadow.clear();
			shadow = null;
		}
		if (levelAni != null) {
			levelAni.clear();
			levelAni = null;
		}
		if (range != null) {
			range.recycle();
			range = null;
		}
		if (repair != null) {
			repair.recycle();
			repair = null;
		}
		if (smoke != null) {
			for (int i = 0; i < smoke.length; i++) {
				if (smoke[i] != null) {
					smoke[i].clear();
					smoke[i] = null;
				}
			}
			smoke = null;
		}
		smokePt = null;
		if (lvAnim != null) {
			for (int i = 0; i < lvAnim.length; i++) {
				lvAnim[i].clear();
			}
			lvAnim = null;
		}
		super.clear();
	}
	
	/**
	 * Silently ignores out-of-range levels and calls before init. The current action id carries
	 * over, so facing is kept, and hp keeps its fraction of the new maximum. Example: 50 of 100 at
	 * a new maximum of 200 becomes 100, truncated to a whole number.
	 */
	public void setLevel(int level) {
		if(level < 0) {
			return;
		}
		if(lvAnim == null) {
			return;
		}
		if(level>=lvAnim.length) {
			return;
		}
		if(lvAnim[level] == null) {
			return;
		}
		if(anim == null) {
			return;
		}
		this.level = level;
		Playerr ani = anim;
		anim = lvAnim[level];
		anim.setAction(ani.currActionId, -1);
		float hpPc = hp / maxHp;
		maxHp = getHp(level);
		hp = (int) (hpPc * maxHp);
	}

	public boolean isAvailableForInteraction() {
		return !die && hp>0 && lvAnim!=null && anim!=null;
	}

	/**
	 * Callers pass a tile's top-left corner; half a tile is added so the turret sits at the tile
	 * centre. setTrueLocation skips that offset.
	 */
	public void setLocation(float x, float y) {
		super.setLocation(x + (PMap.tileWH / 2), y + (PMap.tileWH / 2));
	}

	public void setTrueLocation(float x, float y) {
		super.setLocation(x, y);
	}

	/**
	 * Draws shadow, body and overlays while alive. During the death fade it draws the body with a
	 * dark tint, and draws the rank badge and HP bar in both states.
	 */
	public void drawBody(Graphics g, float dx, float dy) {
		if (!die) {
			if (shadow != null) {
				shadow.getFrame(0).paintFrame(g, x + dx, y + dy);
			}

			if (anim != null)
				anim.paint(g, x + dx, y + dy);

			if (lvupSplushStep > 0) {
				// (step % 5) / 5 repeats 0.8, 0.6 down to 0, so the additive white copy flickers
				// for 50 draws. The blend is reset to normal alpha blending afterwards so later
				// sprites are not brightened.
				float alpha = (lvupSplushStep % 5) / 5f;
				g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				g.setColor(1, 1, 1, alpha);
				if (anim != null)
					anim.paint(g, x + dx, y + dy);
				g.setColor(1, 1, 1, 1);
				g.setBlendFunction(GL20.GL_SRC_ALPHA,
						GL20.GL_ONE_MINUS_SRC_ALPHA);
				lvupSplushStep--;
			}
			
			if ( overload) {
				g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				g.setColor(1, 0.66f, 0, 1);
				if (anim != null)
					anim.paint(g, x + dx, y + dy);
				g.setColor(1, 1, 1, 1);
				g.setBlendFunction(GL20.GL_SRC_ALPHA,
						GL20.GL_ONE_MINUS_SRC_ALPHA);
			} else if ( repairing || autoRepair > 0 || towerExpLevel >= 3) {
				// The wrench shows only while damaged and still alive, for the first 12 of every
				// 24 main-loop ticks, which makes it blink.
				if (hp > 0 && ((Global.MAIN_LOOP % 24) < (24 / 2))
						&& hp < maxHp) {
					g.drawImage(repair, x + dx + PMap.tileWH / 2
							, y + dy - hpHeight, 3);
				}
			}

			if (smoke != null) {
				// Thresholds: below 3/4 hp one smoke, below 1/2 two smokes, below 1/4 two smokes
				// and a flame; the second flame appears only while dying.
				if (hp < maxHp / 4) {
					smoke[0].paint(g, x + smokePt[0].x + dx, y + smokePt[0].y
							+ dy);
					smoke[1].paint(g, x + smokePt[1].x + dx, y + smokePt[1].y
							+ dy);
					smoke[2].paint(g, x + smokePt[2].x + dx, y + smokePt[2].y
							+ dy);
				} else if (hp < maxHp / 2) {
					smoke[0].paint(g, x + smokePt[0].x + dx, y + smokePt[0].y
							+ dy);
					smoke[1].paint(g, x + smokePt[1].x + dx, y + smokePt[1].y
							+ dy);
				} else if (hp < maxHp / 4 * 3) {
					smoke[0].paint(g, x + smokePt[0].x + dx, y + smokePt[0].y
							+ dy);
				}

			}

		} else {
			// Alpha falls from 1 at dieStep 0 to 0 at dieLimit, fading the wreck as extraMove
			// advances dieStep.
			g.setColor(0.1f, 0.1f, 0.1f, (float) (dieLimit - dieStep) / dieLimit);

			if (shadow != null) {
				shadow.getFrame(0).paintFrame(g, x + dx, y + dy);
			}

			if (anim != null) {
				anim.paint(g, x + dx, y + dy);
			}

			if (smoke != null) {
				g.setColor(1f, 1f, 1f);
				for (int i = 0; i < smoke.length; i++) {
					smoke[i].paint(g, x + smokePt[i].x + dx, y + smokePt[i].y
							+ dy);
				}
			}
			g.setColor(1, 1, 1, 1);
		}

		// Badge frames 0 to 2 match veteran ranks 1 to 3.
		if (towerExpLevel > 0 && towerExpLevel < 4) {
			if (levelAni != null) {
				levelAni.getFrame(towerExpLevel - 1).paintFrame(g, x + dx, y + dy);
			}
		}

		if (hp > 0 &&  hp < maxHp) {
			if (hpAni != null) {
				float pc = hp / maxHp;
				// The fill frame is scaled by the hp fraction and shifted left by (1 - pc) * 12.5.
				// Example: half hp shifts it 6.25 px; the outline frame 0 is drawn over it.
				hpAni.getFrame(2).paintFrame(g, x + dx - (1 - pc) * 12.5f, y
						+ dy - hpHeight, 0, true, pc, 1);
				hpAni.getFrame(0).paintFrame(g, x + dx, y + dy - hpHeight);
			}
		}

	}

	/**
	 * Draws the minimum range in red and the maximum range in green, each as the range image
	 * scaled to twice the radius and centred on the turret. The two rings turn one step in
	 * opposite directions per call.
	 */
	public void drawArea(Graphics g, float dx, float dy) {
		if (range == null || range.region == null)
			return;
		rotAngle++;
		rotAngle2--;
		float s = 1;

		int r = getMaxSight(level);
		int r2 = getMinSight(level);

		if (r2 > 0) {
			g.setColor(1, 0, 0, 1);
			g.draw(range.region, x + dx - (r2 * s), y + dy - (r2 * s),(r2 * s), (r2 * s), 2*(r2 * s),2*(r2 * s), 1f, 1f,
						rotAngle);
			g.setColor(1, 1, 1, 1);
		}
		g.setColor(0, 1, 0, 1);
		g.draw(range.region, x + dx - (r * s), y + dy - (r * s),(r * s), (r * s), 2*(r * s),2*(r * s), 1f, 1f,
					rotAngle2);
		g.setColor(1, 1, 1, 1);
		}

		
	// 设置是否需要旋转
	public void setNeedRotate(boolean b) {
		needRotate = b;
	}

	// 炮塔与其它地图元素间的关系处理
	protected boolean extraMove(PMap pMap) {
		// Overload drains maxHp / 600 per call, so a full unit lasts about 600 calls. An explosion
		// is added when hp crosses a quarter boundary, or on the call where the drain kills it,
		// because die() clears overload.
		if ( overload) {
			int state1 = 0;
			int state2 = 0;
			if (hp < (maxHp / 4)) {
				state1 = 3;
			} else if (hp < (maxHp / 2)) {
				state1 = 2;
			} else if (hp < (maxHp / 4 * 3)) {
				state1 = 1;
			}
			hurt(maxHp / 600, 0);
			if (hp < (maxHp / 4)) {
				state2 = 3;
			} else if (hp < (maxHp / 2)) {
				state2 = 2;
			} else if (hp < (maxHp / 4 * 3)) {
				state2 = 1;
			}
			if ( state1 != state2) {
				MWDefenseMapManager.addAnimation(Animation.newObject(
						Sys.spriteRoot + "Explo_vehicle", 0, false, this.x, this.y, true));
			} else if ( die) {
				MWDefenseMapManager.addAnimation(Animation.newObject(
						Sys.spriteRoot + "Explo_vehicle", 0, false, this.x, this.y, true));
			}
		} else {
			// Auto repair and the veteran bonus, +5 from rank 2, stack with paid repair in the
			// same call; each clamps hp to maxHp and ends manual repair when full.
			if ( autoRepair > 0) {
				if ( hp > 0) {
					hp += autoRepair;
					if ( hp >= maxHp) {
						hp = maxHp;
						repairing = false;
					}
				}
			}
			// 老兵
			if (towerExpLevel >= 2) {
				if ( hp > 0) {
					hp += 5;
					if ( hp >= maxHp) {
						hp = maxHp;
						repairing = false;
					}
				}
			}
			// 修复
			if (repairing && hp > 0) {
				// The manager's money is charged per tick only while it exceeds repairMoney; once
				// it falls below, repairing is switched off.
				if ( mm.money > repairMoney) {
					mm.money -= repairMoney;
					hp += maxHp / 100f;
					if ( hp >= maxHp) {
						hp = maxHp;
						repairing = false;
					}
				}
			}
			if ( mm.money < repairMoney) {
				repairing = false;
			}
		}
		
		if (smoke != null) {
			for (int i = 0; i < smoke.length; i++) {
				smoke[i].playAction();
			}
		}

		// Counts dieStep up to dieLimit to drive the fade, then removes the unit from the role
		// list and clears its blocked tiles.
		if (die) {
			if (dieStep < dieLimit) {
				dieStep++;
				return true;
			} else {
				setVisible(false);
				pMap.roleList.remove(this);
				// Area 1 frees the tile under x, y; area 2 frees the 2x2 block whose top-left is
				// that tile. A new path is then requested unless the level's path is fixed.
				if (towerBean.area == 1) {
					pMap.pass[(int) y / PMap.tileWH][(int) x
							/ PMap.tileWH] = 0;
				} else if (towerBean.area == 2) {
					pMap.pass[(int) y / PMap.tileWH][(int) x
							/ PMap.tileWH] = 0;
					
					pMap.pass[(int) y / PMap.tileWH + 1][(int) x
							/ PMap.tileWH] = 0;
					pMap.pass[(int) y / PMap.tileWH][(int) x
							/ PMap.tileWH + 1] = 0;
					pMap.pass[(int) y / PMap.tileWH + 1][(int) x
							/ PMap.tileWH + 1] = 0;
				}
				if ( !LevelData.firmPath[mm.level]) {
					mm.handler.requestNewPath();
				}
			}
			return true;
		}
		// Cleared on the first live update, so getSellMoney and getRepairMoney give full value
		// only before then.
		newBuildTower = false;
		anim.playAction();
		// Rotating units use the facing action, plus aniSum while attacking; others use 0 idle and
		// 1 attacking.
		anim.currActionId = needRotate ? (angle + 7) / angleStep
				+ (attacking ? aniSum : 0) : attacking ? 1 : 0;
		// Switching actions can leave a frame index past the end of the new action's frames, so it
		// is reset to 0.
		if (anim.currentFrameID > anim.getAction(anim.currActionId).frames.length - 1) {
			anim.currentFrameID = 0;
		}

		// 攻击动画结束后回归正常待命动作
		if (anim.isEnd()) {
			attacking = false;
			anim.setAction(needRotate ? (angle + 7) / angleStep : 0,
					-1);
			anim.playAction();
		}
		return true;
	}

	// 开始攻击
	public void att() {
		canAtt = false;
		attacking = true;
		anim.setAction(needRotate ? (angle + 7) / angleStep + aniSum
				: 1, 1);
	}

	// 判断是否可以攻击
	public boolean canAtt() {
		if ( stopAttack) return false;
		if (hp <= 0) // 死了也不能攻击
			return false;

		if (canAtt)
			return true;

		// Snapshot taken before the counters move, so restoreState can undo exactly this call's
		// step.
		saveState();

		if (attDelayStep == 0) { // 延时步骤为0的情况下
			if (attSumStep < attSum) { // 一轮攻击轮次没结束
				if (singleDelayStep == 0) { // 如果本轮攻击轮次没结束且单次攻击延时步骤为0
					attSumStep++;
					canAtt = true;
				}
				singleDelayStep = singleDelay == 0 ? 0 : (singleDelayStep + 1)
						% singleDelay;
			}

			if (attSumStep >= attSum) { // 一轮攻击轮次完毕
				attSumStep = 0; // 攻击轮次归0
				singleDelayStep = 0;
				attDelayStep = getDelay(level) == 0 ? 0 : (attDelayStep + 1)
						% getDelay(level);
			}
		} else {
			attDelayStep = getDelay(level) == 0 ? 0 : (attDelayStep + 1)
					% getDelay(level);
		}

		return canAtt;
	}

	public void saveState() {
		st_canAtt = canAtt;
		st_attDelayStep = attDelayStep;
		st_attSumStep = attSumStep;
		st_singleDelayStep = singleDelayStep;
	}

	public void restoreState() {
		canAtt = st_canAtt;
		attDelayStep = st_attDelayStep;
		attSumStep = st_attSumStep;
		singleDelayStep = st_singleDelayStep;
	}

	public void setRandomTarget(boolean flag) {
		randomTarget = flag;
	}
	// 目标处理
	public BaseTurret target;
	public boolean inSight() {
		inSight.clear();
		target = null;
		if ( !randomTarget) {
			if ( mm.aimedEnemy != null) {
				BaseTurret et = mm.aimedEnemy;
				float distance = et.getDistance(this);
				if ( et.team != team && et.hp > 0
						&& distance > getMinSight(level)
						&& distance < getMaxSight(level)
						&& (et.getWalkType() == getBulletType()
						|| (getBulletType() == BOTH))) {
					inSight.add(et);
					target = et;
					getAngle();
					return true;
				}
			}
		}
		Role r = map.roleList.start;
		while (r != null) {
			if (r.isTurret || r.isEnemy) {
				BaseTurret et = (BaseTurret) r;
				float distance = et.tempDistance = et.getDistance(this);
				if (et.team != team && et.hp > 0
						&& distance > getMinSight(level)
						&& et.tempDistance < getMaxSight(level)
						&& (et.getWalkType() == getBulletType() || (getBulletType() == BOTH))) {

					// 按距离由近到远插入
					if (!inSight.isEmpty()) {
						boolean add = false;
						for (int i = 0; i < inSight.size(); i++) {
							BaseTurret tt = inSight
									.get(i);
							if (tt.tempDistance > et.tempDistance) {
								inSight.add(i, et);
								add = true;
								break;
							}
						}
						if (!add) {
							inSight.add(et);
						}

					} else {
						inSight.add(et);
					}

				}
			}
			r = r.next;
		}

		BaseTurret chs = null;
		if ( randomTarget) {
			if (inSight.size() > 0) {
				// A coin flip picks from either list, but an empty extraSight, or an extraSight pick
				// that is no live enemy of the bullet's walk type, falls back to inSight.
				if ( Tool.getRandomBoolean() || extraSight.size() == 0) {
					chs = inSight.get(Tool.getRandom(inSight.size()));
				} else {
					chs = extraSight.get(Tool.getRandom(extraSight.size()));
					if (chs.team == team || chs.hp <= 0 || (chs.getWalkType() != getBulletType() && getBulletType() != BOTH)) {
						chs = inSight.get(Tool.getRandom(inSight.size()));
					}
				}
			}
		} else {
			if (inSight.size() > 0) {
				chs = inSight.get(0);
			}
			for (int i = 0; i < extraSight.size(); i++) {
				BaseTurret et = extraSight
						.get(i);
				if (et.team != team && et.hp > 0
						&& (et.getWalkType() == getBulletType() || (getBulletType() == BOTH))) {
					if ( chs == null) {
						chs = et;
					} else if ( chs.moveDistance < et.moveDistance) {
						chs = et;
					}
				}
			}
		}

		target = chs;

		if (chs != null) {
			getAngle();
			return true;
		} else {
			return false;
		}

	}

	public void setRadarReflect(boolean b) {
		reflectRadar = b;
	}

	public void targetNoPositive(boolean b) {
		noPositive = b;
	}

	// 炮塔中弹后的处理
	public void setHurtFrom(float x, float y) {
		fromx = x;
		fromy = y;
	}
	
	/**
	 * Overload cuts the delay to 30%, and the result is never below 1. Example: 10 becomes 3, and
	 * 2 becomes 0, which is raised to 1.
	 */
	public int getDelay(int level) {
		int delay = (int) (((overload)?0.3f:1) * towerBean.delay[level]);
		if ( delay < 1) {
			return 1;
		} else {
			return delay; 
		}
	}
	public BaseTurret from;
	public void setAttackFrom(BaseTurret e) {
		from = e;
	}
	
	/**
	 * The lv argument is not read here; once hp reaches 0, die starts the fade.
	 */
	public void hurt(float dHp, int lv) {
		hp -= dHp;

		if (hp <= 0) {
			die();
		}
	}

	/**
	 * Clearing overload stops the overload drain, and extraMove takes the dying branch from the
	 * next call.
	 */
	public void die() {
		overload = false;
		die = true;
		dieStep = 0;
	}

	public int damageImg[];

	/**
	 * Makes 10 random hit points inside one random collision area of the current action's first
	 * frame, so indexes passed to the getters and addDamagePt must be 0 to 9.
	 */
	public void initDamageOffset() {
		CollisionArea ca = anim.getCurrAction().frames[0]
				.getRandomCollisionArea();
		damageOffx = new int[10];
		damageImg = new int[10];
		hurtId = new boolean[10];

		damageOffy = new int[10];

		for (int i = 0; i < damageOffx.length; i++) {
			damageOffx[i] = Tool.getRandomIn((int) ca.x, (int) ca.right());
			damageOffy[i] = Tool.getRandomIn((int) ca.y, (int) ca.bottom());
			damageImg[i] = Tool.getRandom(5);
		}
	}

	/**
	 * Builds the offsets on first use; both getters test damageOffx, since all arrays are created
	 * together.
	 */
	public float getDamageOffx(int i) {
		if (damageOffx == null) {
			initDamageOffset();
		}
		return damageOffx[i];
	}

	public float getDamageOffy(int i) {
		if (damageOffx == null) {
			initDamageOffset();
		}
		return damageOffy[i];
	}

	public void addDamagePt(int i) {
		hurtId[i] = true;
	}

	public int towerId;
	public TurretDef.TowerBean towerBean;

	public String getName() {
		return towerBean.name;
	}
	
	public String getAnim() {
		return towerBean.anim;
	}
	
	public int getBulletType() {
		return towerBean.bulletType;
	}
	
	public float getSlowEff(int level) {
		return towerBean.slowEff[level];
	}
	
	public int getHp(int level) {
		return towerBean.hp[level] + hpAdd;
	}
	
	public int getHurtRange(int level) {
		return towerBean.hurtRange[level];
	}

	public int getMinSight(int level) {
		return towerBean.minsight[level];
	}
	
	public int getMaxSight(int level) {
		// Overload adds 200 to the range on top of rangeAdd.
		return rangeAdd + towerBean.maxsight[level] + (overload?200:0);
	}
	
	public int getMinAtt(int level) {
		return powerAdd + towerBean.minatt[level];
	}
	
	public int getMaxAtt(int level) {
		return powerAdd + towerBean.maxatt[level];
	}
	
	/**
	 * Rolls between min and max attack, then applies the veteran multiplier. Example: 10 to 20 at
	 * rank 2 is multiplied by 1.5, then truncated.
	 */
	public int getAtt(int level) {
		if ( towerExpLevel > 0 && towerExpLevel < 4) {
			return (int) (Tool.getRandomIn(getMinAtt(level),
					getMaxAtt(level)) * atkAddPercent[towerExpLevel - 1]);
		} else {
			return Tool.getRandomIn(getMinAtt(level),
					getMaxAtt(level));
		}
	}
	
	/**
	 * Full build and upgrade cost for a tower not yet updated, otherwise half, scaled by the hp
	 * fraction. Example: build 100, one upgrade 50, at half hp: (50 + 25) * 0.5 = 37.
	 */
	public int getSellMoney() {
		int sellMoney = 0;
		if (newBuildTower) {
			sellMoney += towerBean.buildMoney;
			for (int i = 0; i < level; i++) {
				sellMoney += towerBean.money[i];
			}
		} else {
			sellMoney += towerBean.buildMoney * 0.5f;
			for (int i = 0; i < level; i++) {
				sellMoney += towerBean.money[i] * 0.5f;
			}
		}
		
		return (int) (sellMoney * hp / maxHp);
	}

	/**
	 * Uses the same base value as selling, scaled by the missing hp fraction plus 1. Example: 75
	 * base at half hp costs 37 + 1 = 38.
	 */
	public int getRepairMoney() {
		if ( hp == maxHp) {
			return 0;
		} else {
			int price = 0;
			if (newBuildTower) {
				price += towerBean.buildMoney;
				for (int i = 0; i < level; i++) {
					price += towerBean.money[i];
				}
			} else {
				price += towerBean.buildMoney * 0.5f;
				for (int i = 0; i < level; i++) {
					price += towerBean.money[i] * 0.5f;
				}
			}
			return (int) (price * (maxHp - hp)/maxHp) + 1;
		}
	}
	
	public int turretHeight = 30;

	/**
	 * With reflectRadar off, the list stays empty, so only the unit's own scan supplies targets.
	 */
	public void setExtraInSight(Vector<BaseTurret> ins) {
		extraSight.clear();
		if (reflectRadar) {
			for (int i = 0; i < ins.size(); i++) {
				extraSight.add(ins.get(i));
			}
		}
	}

	/**
	 * Aims from a point turretHeight above the anchor. The y difference is negated because screen
	 * y grows downward, then divided by dx and looked up in tanTable; targets to the left add 180.
	 * If no entry exceeds the ratio, degree keeps its previous value.
	 */
	public void getAngle() {
		float dx = target.x - x;
		float dy = (y - turretHeight) - target.y;
		dy = -dy;
		dy /= dx;
		for (int i = 0; i < tanTable.length; i++) {
			if (dy < tanTable[i]) {

				degree = i;

				if ((target.x - x) < 0) {
					degree += 180;
					break;
				}

				if (target.x == x && target.y > y) {
					degree += 180;
					break;
				}

				break;
			}
		}
	}

	/**
	 * Same lookup as the no-argument form, for deltas the caller supplies; it also stores the
	 * result in degree.
	 */
	public float getAngle(float dx,float dy) {
		dy /= dx;
		for (int i = 0; i < tanTable.length; i++) {
			if (dy < tanTable[i]) {

				degree = i;

				if (dx < 0) {
					degree += 180;
					break;
				}

				break;
			}
		}
		return degree;
	}

	/**
	 * Returns true once within one angleStep of degree. Otherwise it turns the short way around:
	 * angle 350 toward 10 differs by 340, so it steps up to 365 and wraps to 5. Adding 360 before
	 * the modulo keeps negative results such as -10 at 350.
	 */
	public boolean rotate() {
		if (Math.abs(degree - angle) < angleStep) {
			return true;
		}

		if (Math.abs(angle - degree) < 180) {
			angle += angle > degree ? -angleRotateStep : angleRotateStep;
		} else {
			angle -= angle > degree ? -angleRotateStep : angleRotateStep;
		}

		angle = (angle + 360) % 360;

		return false;
	}

	/**
	 * Draws the line shifted left and right by each offset below thickness; offset 0 draws the
	 * centre line twice.
	 */
	public void drawLine(Graphics g, int x0, int y0, int x1, int y1, int thickness) {
		for(int i = 0 ; i < thickness; i++){
			g.drawLine(x0 - i, y0, x1 - i, y1);
			g.drawLine(x0 + i, y0, x1 + i, y1);
		}
	}
	
	/**
	 * Divides by the sum of absolute deltas, so |speedX| + |speedY| equals sp. Example: deltas 30
	 * and 40 with sp 7 give 3 and 4. Equal start and end points make 0/0, which gives NaN.
	 */
	public float[] calcSpeed(float sx, float sy, float tx, float ty,int sp) {
		float dx = tx - sx;
		float dy = ty - sy;
		float distance = Math.abs(dx)+Math.abs(dy);
		float speedX=(dx)/distance*sp;
		float speedY=(dy)/distance*sp;
		return new float[] { speedX, speedY };
	}

	public float centerX() {
		return x;
	}

	public float centerY() {
		return y;
	}

	public void paintLights(Graphics g, float dx, float dy) {
	}

	protected void playAniState(PMap pMap) {
	}

	public int getWalkType() {
		return BaseTurret.GROUND;
	}

	public boolean isPlane() {
		return false;
	}

	/**
	 * load reads the same sequence but starts after towerId, so the reader must take that short
	 * first and build the turret from it.
	 */
	public void save(DataBase db) {
		db.putShort(towerId);
		db.putFloat(x);
		db.putFloat(y);
		db.putShort(team);
		db.putFloat(maxHp);
		db.putFloat(hp);
		db.putShort(level);
		db.putShort(angle);
		db.putShort(attDelayStep);
		db.putShort(attSumStep);
		db.putShort(singleDelayStep);
		db.putBool(overload);
		db.putBool(repairing);
		db.putInt(towerExpLevel);
		db.putInt(towerExp);
		anim.save(db);
	}

	public void load(DataInputStream dis) throws IOException {
		x = dis.readFloat();
		y = dis.readFloat();
		team = dis.readShort();
		maxHp = dis.readFloat();
		hp = dis.readFloat();
		level = dis.readShort();
		// setLevel rescales hp against the level's maximum, so the saved maxHp only serves as the
		// ratio. It needs init to have run, because setLevel returns early without lvAnim.
		setLevel(level);
		angle = dis.readShort();
		attDelayStep = dis.readShort();
		attSumStep = dis.readShort();
		singleDelayStep = dis.readShort();
		overload = dis.readBoolean();
		repairing = dis.readBoolean();
		towerExpLevel = dis.readInt();
		towerExp = dis.readInt();

		setTrueLocation(x, y);
		setCollidable(true);
		anim.load(dis);
	}
}
