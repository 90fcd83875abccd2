package com.brivavan.sogmw;
import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Frame;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.MapManager;
import com.brivavan.engine.util.Callback;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.bullet.BaseBullet;
import com.brivavan.sogmw.bullet.Pickable;
import com.brivavan.sogmw.bullet.PickableHUD;
import com.brivavan.sogmw.def.LevelData;
import com.brivavan.sogmw.lan.Lan;
import com.brivavan.sogmw.tower.AntiAirTurret;
import com.brivavan.sogmw.tower.BaseTurret;
import com.brivavan.sogmw.tower.CannonTurret;
import com.brivavan.sogmw.tower.EMPTurret;
import com.brivavan.sogmw.tower.FlameTurret;
import com.brivavan.sogmw.tower.FrostTurret;
import com.brivavan.sogmw.tower.GatlingTurret;
import com.brivavan.sogmw.tower.MissileTurret;
import com.brivavan.sogmw.tower.RadarTurret;
import com.brivavan.sogmw.tower.TeslaTurret;
import java.util.Vector;

/**
 * 地图管理类
 *
 */
public class MWDefenseMapManager extends MapManager {

	public long score;
	public float money;
	public int life;
	public int buildTowers;
	public int level;

	public boolean finished;
	public int addMoney;

	public boolean win;
	public int newStar;
	public int diff;

	public EnemyHandler handler;
	private BaseTurret[] towers;
	int[] size;
	public MWDefenseGame game;
	private MWDefenseCover cover;

	public static MWDefenseMapManager instance;

	public static Vector<BaseBullet> bullets = new Vector<BaseBullet>();
	public static Vector<BaseBullet> animation = new Vector<BaseBullet>();
	public static Vector<BaseBullet> overSky = new Vector<BaseBullet>();
	public static Vector<Pickable> pickable = new Vector<Pickable>();
	public static Vector<PickableHUD> pickableHUD = new Vector<PickableHUD>();

	public static void addAnimation(BaseBullet bullet) {
		bullet.inArray = true;
		animation.add(bullet);
	}

	public static void addBullet(BaseBullet bullet) {
		bullet.inArray = true;
		bullets.add(bullet);
	}

	public static void addOverSkyObject(BaseBullet obj) {
		overSky.add(obj);
	}

	public void subLife(byte amount) {
		this.life -= amount;
		if (this.life == 0) {
			finishGame(false);
		}

	}

	private void executePickable() {
		for (int i = 0; i < pickable.size(); i++) {
			Pickable pickable = this.pickable.elementAt(i);
			StageApplicationAdapter.instance.convertPt2HUD(pickable.x, pickable.y);
			pickable.clear();
		}
		MWDefenseMapManager.pickable.clear();

		for (int i = 0; i < pickableHUD.size(); i++) {
			PickableHUD pickable = pickableHUD.elementAt(i);
			pickable.execute();
			pickable.clear();
		}
		pickableHUD.clear();

	}

	private static int passiveAdLossCount = 0;

	/**
	 * No ad is shown below level 2 or after ads are removed. The loss counter is static, so it
	 * carries over between games.
	 */
	private void showPassiveInterstitialAfterGame(final boolean win) {
		if (level < 2 || Statics.adRemoved)
			return;
		if (!win) {
			// Game Over 不是每次都弹, 每 2 次才弹 1 次.
			passiveAdLossCount++;
			if (passiveAdLossCount < 2)
				return;
			passiveAdLossCount = 0;
		}
		// The 800 ms delay lets the result screen start first. adRemoved is checked again because
		// it can change during the wait.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					// Restores the interrupt flag, and no ad is shown.
					Thread.currentThread().interrupt();
					return;
				}
				if (Statics.adRemoved)
					return;
				MWDefenseMain.instance.handler.showInterstitialAd(new Callback());
			}
		}).start();
	}

	/**
	 * Runs once per game: the finished flag makes later calls do nothing, so losing the last life
	 * after a win cannot report a second result.
	 */
	public void finishGame(boolean win) {
		if (!finished) {
			// Pending pickups are flushed before the result is saved, so they are not carried past
			// the end of the game.
			executePickable();
			deleteTemplate();

			cover.saveShopRMS();

			if (Global.enableSound) {
				SoundPlayer.play(win ? "mission_accomplish" : "mission_fail");
			}

			MWDefenseMain.instance.handler.notifyEvents("finish_game", win ? "win" : "lose");

			final String levelId = String.valueOf(level);
			if (win) {
				((UMGameHandler) cover.handler).finishLevel(levelId);
			} else {
				((UMGameHandler) cover.handler).failLevel(levelId);
			}
			finished = true;

			cover.putScore("Cat", score, diff, handler.wave + 1, level);

			this.win = win;
			// Restarts the slide-in of the result panel; drawFinishGameHUD advances this index
			// once per frame.
			gameFinishStep = 0;
			setState(5);
			showPassiveInterstitialAfterGame(win);
			StageApplicationAdapter.instance.setEnablePinchZoom(false);
			// getAchieve switches to state 7, so an unlock here replaces the state 5 set above.
			if (win) {
				if (life == 1) {
					MWDefenseCover.instance.singleLifeModeTime++;
					// Counts wins that end with exactly 1 life; medals unlock on the 1st, 5th and
					// 10th such win.
					if (MWDefenseCover.instance.singleLifeModeTime == 1) {
						getAchieve(15);
					} else if (MWDefenseCover.instance.singleLifeModeTime == 5) {
						getAchieve(16);
					} else if (MWDefenseCover.instance.singleLifeModeTime == 10) {
						getAchieve(17);
					}
				}
				// 只用机枪塔通关
				for (int i = 1; i < towerBuildSum.length; i++) {
					if (towerBuildSum[i] > 0) {
						break;
					} else if (i == towerBuildSum.length - 1) {
						MWDefenseCover.instance.machineGunWin++;
						if (MWDefenseCover.instance.machineGunWin == 1) {
							getAchieve(12);
						} else if (MWDefenseCover.instance.machineGunWin == 5) {
							getAchieve(13);
						} else if (MWDefenseCover.instance.machineGunWin == 10) {
							getAchieve(14);
						}
					}
				}
				// Only one medal is tried per win: 5 or fewer towers gives 2, 6 to 10 gives 1, and
				// 11 to 15 gives 0.
				if (buildTowers <= 5) {
					getAchieve(2);
				} else if (buildTowers <= 10) {
					getAchieve(1);
				} else if (buildTowers <= 15) {
					getAchieve(0);
				}
			}
		}
	}

	public int[] towerBuildSum = new int[9];
	private int[] kills;
	private int[] towerIds = { 0, 1, 2, 3, 4, 5 };
	private long startPercent = 0;
	private int startRank = 0;
	/**
	 * Slide-in path of the result panel: it drops from -600, overshoots to +50 and settles at 0 on
	 * the last entry. Because the step is incremented before use, the first frame drawn uses -550.
	 */
	private int[] menuOffset = { -600, -550, -500, -450, -400, -350, -300,
			-250, -200, -150, -100, -50, 0, 10, 20, 30, 40, 50, 40, 30, 20, 10,
			0 };

	private boolean finishGamePressed;
	private int finishOffy;
	private CollisionArea[] finishArea;
	private int gameFinishStep = 0;
	private Playerr finish;
	private Playerr icon;
	private int medalId;
	private int medalState;
	private int medalOffsetIndex;
	private int medalShowStep = 0;
	private int itemHeight = 50;
	private boolean shared = false;
	private float scoreRate = 1;
	private float moneyRate = 1;

	private void drawFinishGameHUD(Graphics g) {
		g.setColor2D(0x88000000);
		g.fillRect(0.0F, 0.0F, Global.scrWidth, Global.scrHeight);
		if (gameFinishStep < menuOffset.length - 1) {
			gameFinishStep++;
		}
		finish.getFrame(0).paintFrame(g, Global.halfScrW,
				Global.halfScrH + menuOffset[gameFinishStep]);
		if (finishGamePressed) {
			finish.getFrame(5).paintFrame(g, Global.halfScrW,
					Global.halfScrH + menuOffset[gameFinishStep]);
		} else {
			finish.getFrame(4).paintFrame(g, Global.halfScrW,
					Global.halfScrH + menuOffset[gameFinishStep]);
		}
		MWDefenseGame.drawString(g, win ? Lan.win : Lan.lose, finishArea[0].x
				+ 10, finishArea[0].centerY() + menuOffset[gameFinishStep],
				6, 0, 16777215,
				Global.fontFree.setTrueTypeSize(17));
		MWDefenseGame.drawString(g, Lan.confirm, finishArea[2].centerX(),
				finishArea[2].centerY() + menuOffset[gameFinishStep]
						+ (finishGamePressed ? 4 : -20), 3, 0, 16777215,
				Global.fontFree.setTrueTypeSize(24));

		// The EXP bar appears only after the slide reaches its last entry (22 frames).
		if (gameFinishStep == menuOffset.length - 1) {
			// 计算当前等级的经验进度百分比
			long percent = 100;
			int rank = 0;
			for (int i = 0; i < cover.rankScore.length; i++) {
				if (cover.rankScore[i] > cover.allScore) {
					rank = i;
					// Progress within the current rank. With a previous rank of 1000, a next rank
					// of 2000 and allScore 1500, this gives 50. If no rank is above allScore,
					// percent stays 100 and rank stays 0.
					percent = (int) ((game.cover.allScore - game.cover.rankScore[i - 1])
							* 100
							/ (game.cover.rankScore[i] - game.cover.rankScore[i - 1]));
					break;
				}
			}
			// Gain since the game started, with each full rank counting 100. Starting at rank 2
			// with 80 and ending at rank 3 with 30 gives 30 - 80 + 100 = 50.
			percent = percent - startPercent + (rank - startRank) * 100;

			finish.getFrame(1).paintFrame(g, finishArea[4].centerX(),
					finishArea[4].centerY());
			if (percent > 1) {
				g.setColor2D(16777215);
				g.fillRect(finishArea[4].x + 2, finishArea[4].y + 2,
						finishArea[4].width * (percent % 100) / 100.0F - 4,
						finishArea[4].height - 4);
			}
			Global.fontFree.setTrueTypeSize(16);
			g.setFont(Global.fontFree);
			g.setColor2D(16777215);
			g.drawString(Lan.exp, finishArea[3].centerX(), finishArea[3]
					.centerY() + menuOffset[gameFinishStep], 3);
			g.drawString(percent + "%", finishArea[4].centerX(), finishArea[4]
					.bottom() + menuOffset[gameFinishStep], 17);
		}

		// The kill and tower list is clipped to finishArea[1] and scrolled by finishOffy. Both are
		// undone at the end of the method.
		g.setClipF(0, finishArea[1].y - 1, Global.scrWidth,
				finishArea[1].height + 2);
		g.translate(0, -finishOffy);

		MWDefenseGame.drawString(g, Lan.finishGameSplitLine,
				finishArea[1].x, finishArea[1].y + menuOffset[gameFinishStep],
				20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(16));
		MWDefenseGame.drawString(g, Lan.destroy, finishArea[1].x, finishArea[1].y
				+ menuOffset[gameFinishStep] + 16, 20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(16));
		int sum = 0;
		for (int i = 0; i < kills.length; i++) {
			sum += kills[i];
			Frame frame = icon.getFrame(15 + i);
			frame.paintFrame(g, finishArea[1].x + 50, finishArea[1].y
					+ itemHeight * (i + 1) + menuOffset[gameFinishStep] + 32);
			MWDefenseGame.drawString(g, "x" + kills[i], finishArea[1].right() - 112,
					finishArea[1].y + itemHeight * (i + 1)
							+ menuOffset[gameFinishStep] + 32, 36, 0, 16777215,
							Global.fontFree.setTrueTypeSize(16));
		}
		float offsetY = finishArea[1].y + itemHeight * kills.length
				+ menuOffset[gameFinishStep] + 32;
		MWDefenseGame.drawString(g, Lan.finishGameSplitLine, finishArea[1].x,
				offsetY + menuOffset[gameFinishStep] + 16, 20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(16));
		MWDefenseGame.drawString(g, Lan.build, finishArea[1].x, offsetY
				+ menuOffset[gameFinishStep] + 32, 20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(16));
		MWDefenseGame.drawString(g, buildTowers + "", finishArea[1].right() - 112,
				offsetY + menuOffset[gameFinishStep] + 32, 20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(16));
		offsetY = finishArea[1].y + itemHeight * kills.length
				+ menuOffset[gameFinishStep];
		for (int i = 0; i < towerIds.length; i++) {
			if (towerIds[i] != -1) {
				// Uses frame 21 when the level-3 animation has more than 22 frames, and frame 0
				// otherwise. Each icon is drawn at half scale.
				if (towers[i].lvAnim[2].getFrameSum() > 22) {
					towers[i].lvAnim[2].getFrame(21).paintFrame(g,
							finishArea[1].x + 50,
							finishArea[1].y + itemHeight * (i + 1)
									+ menuOffset[gameFinishStep] + offsetY,
									0.0F, true, 0.5f,
									0.5f);
				} else {
					towers[i].lvAnim[2].getFrame(0).paintFrame(g,
							finishArea[1].x + 50,
							finishArea[1].y + itemHeight * (i + 1)
									+ menuOffset[gameFinishStep] + offsetY,
									0.0F, true, 0.5f,
									0.5f);
				}
				MWDefenseGame.drawString(g, "x" + towerBuildSum[towerIds[i]],
						finishArea[1].right() - 112, finishArea[1].y
								+ itemHeight * (i + 1)
								+ menuOffset[gameFinishStep] + offsetY,
								36, 0, 16777215,
								Global.fontFree.setTrueTypeSize(16));
			}
		}

		offsetY = finishArea[1].y + itemHeight * (kills.length + towerIds.length)
				+ menuOffset[gameFinishStep] + 64;
		MWDefenseGame.drawString(g, Lan.finishGameSplitLine, finishArea[1].x,
				offsetY + 48 + menuOffset[gameFinishStep], 20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(16));

		MWDefenseGame.drawString(g, Lan.waves, finishArea[1].x, offsetY
				+ 64 + menuOffset[gameFinishStep], 20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(14));
		MWDefenseGame.drawString(g, "" + (handler.wave + 1),
				finishArea[1].right() - 50, offsetY
						+ 64 + menuOffset[gameFinishStep], 24, 0, 16777215,
						Global.fontFree.setTrueTypeSize(14));

		MWDefenseGame.drawString(g, Lan.defeat, finishArea[1].x,
				offsetY + 80 + menuOffset[gameFinishStep],
				20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(14));
		MWDefenseGame.drawString(g, "" + sum, finishArea[1].right() - 50,
				offsetY + 80 + menuOffset[gameFinishStep],
				24, 0, 16777215,
				Global.fontFree.setTrueTypeSize(14));

		MWDefenseGame.drawString(g, Lan.scores, finishArea[1].x,
				offsetY + 96 + menuOffset[gameFinishStep],
				20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(14));
		MWDefenseGame.drawString(g, score + "", finishArea[1].right() - 50,
				offsetY + 96 + menuOffset[gameFinishStep],
				24, 0, 16777215,
				Global.fontFree.setTrueTypeSize(14));

		MWDefenseGame.drawString(g, Lan.points, finishArea[1].x,
				offsetY + 112 + menuOffset[gameFinishStep],
				20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(14));
		if (newStar > 0) {
			// Points are score / 10000, truncated. For example, 123456 is shown as 12.
			MWDefenseGame.drawString(g,
					(int) (score / 10000f) + " +" + newStar
					* LevelData.levelRewardPts[level] + " reward!",
					finishArea[1].right() - 50, offsetY + 112
					+ menuOffset[gameFinishStep], 24, 0, 65280,
					Global.fontFree.setTrueTypeSize(14));
		} else {
			MWDefenseGame.drawString(g, (int) (score / 10000f) + "",
					finishArea[1].right() - 50, offsetY + 112
					+ menuOffset[gameFinishStep], 24, 0, 16777215,
					Global.fontFree.setTrueTypeSize(14));
			MWDefenseGame.drawString(
					g,
					diff == 0 ? Lan.casual : "",
							finishArea[1].x
							+ Global.fontFree.setTrueTypeSize(14).stringWidth(Lan.points),
							offsetY + 112 + 3 + menuOffset[gameFinishStep],
							20, 0, 65280,
							Global.fontFree.setTrueTypeSize(12));
		}

		MWDefenseGame.drawString(g, Lan.stars, finishArea[1].x,
				offsetY + 128 + menuOffset[gameFinishStep],
				20, 0, 16777215,
				Global.fontFree.setTrueTypeSize(14));
		int star = 0;
		// Takes the first row entry that life reaches, which gives 5 down to 1 stars. Below every
		// entry the result is 0.
		if (life >= LevelData.starLife[diff][0]) {
			star = 5;
		} else if (life >= LevelData.starLife[diff][1]) {
			star = 4;
		} else if (life >= LevelData.starLife[diff][2]) {
			star = 3;
		} else if (life >= LevelData.starLife[diff][3]) {
			star = 2;
		} else if (life >= LevelData.starLife[diff][4]) {
			star = 1;
		}
		MWDefenseGame.drawString(g, "[" + newStar + Lan.newStar + "] " + star + " / 5",
				finishArea[1].right() - 50, offsetY + 128
				+ menuOffset[gameFinishStep], 24, 0, 16777215,
				Global.fontFree.setTrueTypeSize(14));
		g.translate(0, +finishOffy);
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
	}

	public void addMoney(float amount) {
		// The rate is applied before adding. The thresholds are checked on every call, and
		// already-unlocked medals are skipped.
		this.money += amount * moneyRate;
		if (money >= 1000) {
			getAchieve(3);
		}
		if (money >= 5000) {
			getAchieve(4);
		}
		if (money >= 10000) {
			getAchieve(5);
		}
	}

	public void addScore(int type, int value) {
		// The compound assignment truncates back to int. For example, 15 at rate 1.5 becomes 22.
		value *= scoreRate;
		// Each score point adds 0.0001 to the point value, matching the score / 10000 shown on the
		// result panel.
		cover.setPointValue(cover.getPointValue() + 0.0001f * value);
		cover.allScore += value;
		// allScore is capped at the top rank threshold, so the EXP progress never goes past the
		// last rank.
		if (cover.allScore > cover.rankScore[cover.rankScore.length - 1]) {
			cover.allScore = cover.rankScore[cover.rankScore.length - 1];
		}
		score += value;
		kills[type]++;
		cover.allKilled++;
		// The else-if tries only the highest kill threshold reached. getAchieve ignores medals
		// that are already unlocked.
		if (cover.allKilled >= 100_000) {
			getAchieve(20);
		} else if (cover.allKilled >= 10_000) {
			getAchieve(19);
		} else if (cover.allKilled >= 1_000) {
			getAchieve(18);
		}
	}

	public void getAchieve(int medalId) {
		// Each medal unlocks once. The shop and user records are both saved, so the unlock and its
		// points persist.
		if (!cover.achieveUnlock[medalId]) {
			cover.setPointValue(cover.getPointValue()
					+ cover.achievePoints[medalId]);
			cover.achieveUnlock[medalId] = true;
			this.medalId = medalId;
			medalOffsetIndex = 0;
			medalShowStep = 0;
			medalState = 2;
			shared = false;
			StageApplicationAdapter.instance.setEnablePinchZoom(false);
			setState(7);
			MWDefenseMain.instance.handler.notifyEvents(
					"achievement_unlock",
					Lan.achieveName[medalId]);
			cover.saveShopRMS();
			cover.saveUserRMS();
		}

	}

	/**
	 * Returns null for any type outside 0 to 8. Only the Frost and Flame turrets receive
	 * enableResBuild.
	 */
	private BaseTurret getTower(int towerType, boolean enableResBuild) {
		BaseTurret tower = null;
		switch (towerType) {
		case 0:
			tower = new GatlingTurret(towerType, entity, map);
			break;
		case 1:
			tower = new FrostTurret(towerType, entity, map, enableResBuild);
			break;
		case 2:
			tower = new MissileTurret(towerType, entity, map);
			break;
		case 4:
			tower = new RadarTurret(towerType, entity, map);
			break;
		case 5:
			tower = new CannonTurret(towerType, entity, map);
			break;
		case 3:
			tower = new FlameTurret(towerType, entity, map, enableResBuild);
			break;
		case 6:
			tower = new AntiAirTurret(towerType, entity, map);
			break;
		case 7:
			tower = new TeslaTurret(towerType, entity, map);
			break;
		case 8:
			tower = new EMPTurret(towerType, entity, map);
			break;
		}
		return tower;
	}

}
