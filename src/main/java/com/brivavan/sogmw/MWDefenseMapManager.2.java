package com.brivavan.sogmw;
import com.badlogic.gdx.math.Vector2;
import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.engine.Global;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.MapManager;
import com.brivavan.engine.map.event.Event;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.particle.CatParticleSystem;
import com.brivavan.sogmw.bullet.BaseBullet;
import com.brivavan.sogmw.bullet.Pickable;
import com.brivavan.sogmw.bullet.PickableHUD;
import com.brivavan.sogmw.bullet.SpaceLaser;
import com.brivavan.sogmw.def.Enemys;
import com.brivavan.sogmw.tower.BaseTurret;
import java.util.Vector;

public class MWDefenseMapManager extends MapManager {

	public static Vector<BaseBullet> bullets = new Vector<BaseBullet>();
	public static Vector<BaseBullet> animation=new Vector<BaseBullet>();
	public static Vector<CatParticleSystem> particles=new Vector<CatParticleSystem>();
	//在天空中飞行的子弹
	public static Vector<BaseBullet> overSky=new Vector<BaseBullet>();
	
	public static Vector<Pickable> pickable=new Vector<Pickable>();
	public static Vector<PickableHUD> pickableHUD=new Vector<PickableHUD>();
	
	public int level;
	public int mode;
	public int diff;
	public int state = 0;

	public int life;
	public int startLife;
	public int newStar;
	public float money;
	public int buildTowers;
	public int[] towerBuildSum = new int[9];

	public long score;

	public Playerr bullet;
	public boolean finished;
	public EnemyHandler handler;
	public int[] gameCount = new int[3];

	private int selectedUpgradeMenu;
	public BaseTurret selectedTurret;
	private boolean upgradeOnShow;
	private float upgradeShowOffset;

	private boolean isUpgrade;
	private boolean isSell;

	public SpaceLaser laser;
	private Playerr tower;

	private int[] kills;
	private int finishOffyMax;
	int[] size;

	private boolean isSpeedUp;
	private boolean isPaused;

	private int[] towerIds = new int[] { 0, 1, 2, 3, 4, 5 };

	private long startPercent = 0;
	private int startRank = 0;

	private int[] bomberPower = new int[] { 1000, 180, 10000 };
	// 奖励
	private float scoreRate = 1;
	private float moneyRate = 1;
	private int empSum = 5;
	// 加速功能
	private int[] speedUpRate = new int[] { 2, 4 };
	private int speedUpLv = 0;
	// 能力时间[激光 emp 核弹]
	public int[] stopWatchCount = new int[] { 120 * 50, 120 * 50, 120 * 50 };
	private int prepareLimit = 10;
	private int prepareStayLimit = 80;
	private int prepareState;
	private int prepareStep;

	private int itemHeight = 50;

	private boolean loadFinish;
	public  MWDefenseGame game;
	private  MWDefenseCover cover;

	public void setLevel(int level, int mode, int diff, int[] towerIds) {

		

		this.level = level;
		this.mode = mode;
		this.diff = diff;
		this.towerIds = towerIds;

		selectedTurret = null;
		newStar = 0;
		isUpgrade = false;
		isSell = false;
		this.towerBuildSum = new int[Statics.TOWER_SUM];

		this.finished = false;
		this.score = 0;
		this.buildTowers = 0;

		this.kills = new int[Enemys.datas.length];
		// Height of the result list: one row of itemHeight per enemy type plus one per tower, less
		// 4 rows; e.g. 10 enemy types and 6 towers give 12 * 50 = 600, so finishOffyMax is 792.
		int sel_h = (this.kills.length - 4 + towerIds.length) * itemHeight;
		finishOffyMax = sel_h + 192;

		// 成就加成
		int v = cover.shopItemsLevel[MWDefenseCover.SCORE_AWARD] - 1;
		if (v >= 0) {
			this.scoreRate = MWDefenseCover.shopItemData[MWDefenseCover.SCORE_AWARD][v] / 100f;
		}
		v = cover.shopItemsLevel[MWDefenseCover.MONEY_AWARD] - 1;
		if (v >= 0) {
			this.moneyRate = MWDefenseCover.shopItemData[MWDefenseCover.MONEY_AWARD][v] / 100f;
		}
		v = cover.shopItemsLevel[MWDefenseCover.BUILDSUM_EMP] - 1;
		if (v >= 0) {
			this.empSum = MWDefenseCover.shopItemData[MWDefenseCover.BUILDSUM_EMP][v] + 5;
		}
		v = cover.shopItemsLevel[MWDefenseCover.LASER_TIME] - 1;
		if (v >= 0) {
			stopWatchCount[0] = MWDefenseCover.shopItemData[MWDefenseCover.LASER_TIME][v];
		}
		v = cover.shopItemsLevel[MWDefenseCover.LASER_POWER] - 1;
		if (v >= 0) {
			bomberPower[0] = MWDefenseCover.shopItemData[MWDefenseCover.LASER_POWER][v] + 1000;
		}

		v = cover.shopItemsLevel[MWDefenseCover.EMPBOMBER_TIME] - 1;
		if (v >= 0) {
			stopWatchCount[1] = MWDefenseCover.shopItemData[MWDefenseCover.EMPBOMBER_TIME][v];
		}
		v = cover.shopItemsLevel[MWDefenseCover.EMPBOMBER_POWER] - 1;
		if (v >= 0) {
			bomberPower[1] = MWDefenseCover.shopItemData[MWDefenseCover.EMPBOMBER_POWER][v] + 180;
		}

		v = cover.shopItemsLevel[MWDefenseCover.BOMBER_TIME] - 1;
		if (v >= 0) {
			stopWatchCount[2] = MWDefenseCover.shopItemData[MWDefenseCover.BOMBER_TIME][v];
		}
		v = cover.shopItemsLevel[MWDefenseCover.BOMBER_POWER] - 1;
		if (v >= 0) {
			bomberPower[2] = MWDefenseCover.shopItemData[MWDefenseCover.BOMBER_POWER][v] + 10000;
		}
		// 计时器
		for (int i = 0; i < gameCount.length; i++) {
			gameCount[i] = stopWatchCount[i];
		}

		// progress towards the next rank
		for (int t = 0; t < cover.rankScore.length; t++) {
			if (cover.rankScore[t] > cover.allScore) {
				// Percent of the way from the previous rank threshold to the next, e.g. thresholds
				// 1000 and 3000 with 1500 points give (500 * 100) / 2000 = 25.
				startPercent = (int) (((game.cover.allScore - game.cover.rankScore[t - 1]) * 100) / (game.cover.rankScore[t] - game.cover.rankScore[t - 1]));

				startRank = t;
				break;
			}
		}

		v = 0;
		// If the shop lookup throws, the bonus stays 0 and the level's own value is used.
		try {
			v = MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.MORE_LIFE];
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.startLife = this.life = com.brivavan.sogmw.def.Level.datas[level].lives + v;

		// Mode 2 always plays with one life, whatever the level or shop says.
		if (mode == 2) {
			this.life = 1;
			this.startLife = 1;
		}
		
		v = 0;
		try {
			v = MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.MORE_MONEY] * 30;
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.money = (com.brivavan.sogmw.def.Level.datas[level].money + v);

		this.isSpeedUp = false;
		this.isPaused = false;

		this.handler = new EnemyHandler(this, this.level, mode);
		// The lists are static and shared, so a new level must empty them or entities from the
		// last game carry over.
		bullets.clear();
		this.animation.clear();
		this.overSky.clear();
		this.particles.clear();
		this.pickable.clear();
	}

	protected void initHero() {
		heroes = new Role[this.heroSum];
		heroes[0] = new Watcher(0, null, entity, map);
		heroes[0].setMoveStyle(0);
		heroes[0].setVisible(false);
		((Role) heroes[0]).id = 0;

		Global.walkHero = heroes[0];
	}

	public void logic() {
		switch (state) {
		case 0:
		case 6:
		case 9:
			stepPick();
			// Speed-up runs the step speedUpRate[speedUpLv] times per frame (2 or 4); stepPick
			// always runs once.
			if (isSpeedUp) {
				for (int i = 0; i < speedUpRate[speedUpLv]; i++) {
					stepPrepareInfo();
				}
			} else {
				stepPrepareInfo();
			}
			// The pause check comes after the prepare banner, so the banner keeps animating while
			// the game is paused.
			if (isPaused)
				return;
			if (isSpeedUp) {
				for (int i = 0; i < speedUpRate[speedUpLv]; i++) {
					stepNormal();
				}
			} else
				stepNormal();
			break;

		}
	}

	public void stepPick(){
		PickableHUD eh;
		for (int i = 0; i < pickable.size(); i++) {
			Pickable e = pickable.elementAt(i);
			if (e.picked) {
				// Step back after removing so the element shifted into slot i is not skipped.
				pickable.removeElement(e);
				i--;
			} else
				e.logic();
		}
		for (int i = 0; i < pickableHUD.size(); i++) {
			eh = pickableHUD.elementAt(i);
			if (eh.dead) {
				pickableHUD.removeElement(eh);
				i--;
			} else
				eh.logic();
		}
	}
	/**
	 * Banner cycle 1 -> 2 -> 3 -> 0: state 1 and 3 last prepareLimit + 1 ticks, state 2
	 * prepareStayLimit + 1 ticks. State 0 is idle until something else sets 1.
	 */
	private void stepPrepareInfo() {
		if (prepareState == 1) {
			if (prepareStep < prepareLimit) {
				prepareStep++;
			} else {
				prepareStep = 0;
				prepareState = 2;
			}
		} else if (prepareState == 2) {
			if (prepareStep < prepareStayLimit) {
				prepareStep++;
			} else {
				prepareStep = 0;
				prepareState = 3;
			}
		} else if (prepareState == 3) {
			if (prepareStep < prepareLimit) {
				prepareStep++;
			} else {
				prepareStep = 0;
				prepareState = 0;
			}
		}
	}

	private void stepNormal() {
		if (!loadFinish) {
			return;
		}
		if (state == 9 && Global.pointerPressed) {

			laser.move(Global.currX, Global.currY);
		}

		// Ability counters climb one per tick and stop at their stopwatch length.
		for (int i = 0; i < gameCount.length; i++) {
			if (gameCount[i] < stopWatchCount[i])
				gameCount[i]++;
		}

		roleMove();
		Role walkHero;
		if (Global.noneActiveScript) {

			for (int i = 0; i < this.map.evtList.size(); i++) {
				Event event = (Event) this.map.evtList.elementAt(i);
				// Events are only checked while the main hero stands; the first event that fires
				// ends the scan for this tick.
				if (!getMainHero().isStand())
					continue;
				if (event.checkEvent(this)) {
					break;
				}
			}

			walkHero = Global.walkHero;
			if (walkHero.notifyChangedTile) {
				this.map.checkJump(walkHero.x, walkHero.y);
			}

			if (!walkHero.isLocked() && (walkHero.moveX == 0 && walkHero.moveY == 0)) {
				if (!walkHero.inPath()) {

					walkHero.logic();
				}

			}

		}
		handler.logic();
		stepBullets();
		this.map.logic();

	}

	public void stepBullets() {
		BaseBullet b;
		for (int i = 0; i < bullets.size(); i++) {
			b = bullets.elementAt(i);
			if (b.dead) {
				b.clear();
				b.inArray = false;

				// Mark the bullet out of the list before dropping it.
				MWDefenseMapManager.bullets.removeElement(b);
				i--;
			} else {
				b.logic();
			}

		}
		for (int i = 0; i < animation.size(); i++) {
			b = animation.elementAt(i);
			if (b.dead) {
				b.clear();
				b.inArray = false;

				this.animation.removeElement(b);
				i--;
			} else {
				b.logic();
			}

		}
		for (int i = 0; i < overSky.size(); i++) {
			b = overSky.elementAt(i);
			if (b.dead) {
				b.clear();

				this.overSky.removeElement(b);
				i--;
			} else {
				b.logic();
			}

		}
		
		Pickable eh;
		for (int i = 0; i < pickable.size(); i++) {
			eh = pickable.elementAt(i);
			if (eh.picked) {
				pickable.removeElement(eh);
				i--;
			} else
				eh.logic();
		}
		PickableHUD hud;
		for (int i = 0; i < pickableHUD.size(); i++) {
			hud = pickableHUD.elementAt(i);
			if (hud.dead) {
				pickableHUD.removeElement(hud);
				i--;
			} else
				hud.logic();
		}
		for (int i = 0; i < particles.size(); i++) {
			particles.elementAt(i).onUpdate();
		}
	}

	public void paint(Graphics g, float ox, float oy) {
		switch (state) {
		case 0:
		case 2:
			drawNormal(g, ox, oy);
			break;
		case 9:
			drawNormal(g, ox, oy);
			break;
		case 6:
			drawNormal(g, ox, oy);
			drawUpgrade(g);
			break;

		default:
			drawNormal(g, ox, oy);

			break;

		}
	}

	private void drawSpaceLaserHUD(Graphics g) {
		tower.getFrame(44).paintFrame(g);
	}

	/**
	 * Drops a selection that can no longer be used and, if the upgrade menu was open, returns to
	 * state 0 and turns pinch zoom back on.
	 */
	private boolean validateSelectedTurret() {
		if (this.selectedTurret != null && this.selectedTurret.isAvailableForInteraction()) {
			return true;
		}
		this.selectedTurret = null;
		this.selectedUpgradeMenu = -1;
		this.upgradeOnShow = false;
		this.upgradeShowOffset = 0;
		if (state == 6) {
			state = 0;
			StageApplicationAdapter.instance.setEnablePinchZoom(true);
		}
		return false;
	}

	private void drawUpgrade(Graphics g) {
		if (!validateSelectedTurret() || this.selectedTurret.range == null || this.selectedTurret.range.region == null) {
			return;
		}
		float x = this.selectedTurret.x;
		float y = this.selectedTurret.y;
		float maxRadius = this.selectedTurret.getMaxSight(this.selectedTurret.level);
		// Upgrade is highlighted below level 2: show the current area and the next level's range
		// in blue.
		if (selectedUpgradeMenu == 0 && this.selectedTurret.level < 2) {
			g.setColor(1, 1, 1, 0.5f);
			this.selectedTurret.drawArea(g, 0, 0);
			g.setColor(0, 0.7f, 1, 1);
			float r = this.selectedTurret.getMaxSight(this.selectedTurret.level + 1);
			g.draw(this.selectedTurret.range.region, x - r, y - r, r * 2, r * 2);
			g.setColor(1, 1, 1, 1);
		} else if (selectedUpgradeMenu == 1) {
			g.setColor(1, 0, 0, 1);
			g.draw(this.selectedTurret.range.region, x - maxRadius, y - maxRadius, maxRadius * 2, maxRadius * 2);
			g.setColor(1, 1, 1, 1);
		} else {
			try {
				this.selectedTurret.drawArea(g, 0, 0);
			} catch (Exception e) {
			}
		}
		this.selectedTurret.drawBody(g, 0, 0);
	}

	private void drawUpgradeHUD(Graphics g) {
		if (validateSelectedTurret()) {
			float x = selectedTurret.x;
			float y = selectedTurret.y + 0;
			if (upgradeOnShow) {
				if (upgradeShowOffset < 60) {
					// Eases 25% of the remaining distance per frame, at least 1; from 0 the offset
					// goes 15, 26.25, 34.7 and so on until it reaches 60.
					float v = (60 - this.upgradeShowOffset) * 0.25f;
					this.upgradeShowOffset += v < 1 ? 1 : v;
				}
			} else {
				boolean flag = upgradeShowOffset > 0;
				if (flag) {
					float v = this.upgradeShowOffset * 0.25f;
					this.upgradeShowOffset -= v < 1 ? 1 : v;
				}
				// Once the closing animation reaches 0 the selection is cleared and nothing is
				// drawn.
				if (flag && this.upgradeShowOffset <= 0) {
					this.upgradeShowOffset = 0;
					selectedTurret = null;
					return;
				}
			}
			if (upgradeShowOffset != 0) {

				float ofx_0 = -upgradeShowOffset;
				float ofx_2 = upgradeShowOffset;
				// At full offset 60 the left and right buttons sit 60 to each side and 35 down,
				// the top button 60 up.
				float ofy_1 = upgradeShowOffset * 35 / 60f;
				float ofy_2 = upgradeShowOffset * 35 / 60f;

				float ofy_0_ = -upgradeShowOffset;

				// offsets are scaled back so the buttons keep their screen distance at any zoom
				float un = 1 / StageApplicationAdapter.instance.targetPinchZoom;
				ofx_0 *= un;
				ofx_2 *= un;
				ofy_1 *= un;
				ofy_2 *= un;

				ofy_0_ *= un;

				// Frame 32 is used at the top level 2, frame 31 below it.
				int uIndex = this.selectedTurret.level == 2 ? 32 : 31;
				int money = this.selectedTurret.towerBean.money[selectedTurret.level];

				Vector2 pt = StageApplicationAdapter.instance.convertPt2HUD(ofx_0 + x, ofy_1 + y);
				Vector2 pt3 = StageApplicationAdapter.instance.convertPt2HUD(ofx_2 + x, ofy_2 + y);
				Vector2 pt2 = StageApplicationAdapter.instance.convertPt2HUD(0 * un + x, ofy_0_ + y);
				// The upgrade button is greyed when its price is more than the money on hand.
				if (money > this.money) {

					g.setColor(0.4f, 0.4f, 0.4f, 1);
					tower.getFrame(uIndex).paintFrame(g, pt.x, pt.y);

					g.setColor(1, 1, 1, 1);
				} else {
					tower.getFrame(uIndex).paintFrame(g, pt.x, pt.y);
				}
				tower.getFrame(33).paintFrame(g, pt3.x, pt3.y);
				tower.getFrame(34).paintFrame(g, pt2.x, pt2.y);

				if (this.selectedUpgradeMenu == 0) {
					// Blend 770/1 (source alpha, one) paints the frame again additively as a
					// highlight; 770/771 restores normal alpha blending.
					g.setBlendFunction(770, 1);
					tower.getFrame(uIndex).paintFrame(g, pt.x, pt.y);

					g.setBlendFunction(770, 771);
				} else if (this.selectedUpgradeMenu == 1) {
					g.setBlendFunction(770, 1);
					tower.getFrame(33).paintFrame(g, pt3.x, pt3.y);
					g.setBlendFunction(770, 771);
				} else if (this.selectedUpgradeMenu == 2) {
					g.setBlendFunction(770, 1);
					tower.getFrame(34).paintFrame(g, pt2.x, pt2.y);

					g.setBlendFunction(770, 771);
				}
				if (!selectedTurret.couldSell) {
					MWDefenseGame.drawString(g, "$--", pt.x, pt.y + 30, 17, 0, 0xffffff, Global.fontFree.setTrueTypeSize(16));
					MWDefenseGame.drawString(g, "$--", pt3.x, pt3.y + 30, 17, 0, 0xffffff, Global.fontFree.setTrueTypeSize(16));
				} else {
					if (this.selectedTurret.level < 2) {
						MWDefenseGame.drawString(g, "$" + money, pt.x, pt.y + 30, 17, 0, money > this.money ? 0xff8800 : 0xffffff, Global.fontFree.setTrueTypeSize(16));
					} else {
						MWDefenseGame.drawString(g, "$--", pt.x, pt.y + 30, 17, 0, 0xffffff, Global.fontFree.setTrueTypeSize(16));
					}
					// The sell price is shown in green for a newly built tower.
					if (selectedTurret.newBuildTower) {
						MWDefenseGame.drawString(g, "$" + selectedTurret.getSellMoney(), pt3.x, pt3.y + 30, 17, 0, 0xff00, Global.fontFree.setTrueTypeSize(16));
					} else {
						MWDefenseGame.drawString(g, "$" + selectedTurret.getSellMoney(), pt3.x, pt3.y + 30, 17, 0, 0xffffff, Global.fontFree.setTrueTypeSize(16));
					}
				}
			}
		}
	}
}
