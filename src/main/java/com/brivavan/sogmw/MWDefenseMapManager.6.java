package com.brivavan.sogmw;
import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.engine.Global;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.MapManager;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.util.AniFont;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.def.Enemys;
import com.brivavan.sogmw.def.LevelWaveBean;
import com.brivavan.sogmw.def.TurretDef;
import com.brivavan.sogmw.lan.Lan;
import com.brivavan.sogmw.tower.BaseTurret;
import com.brivavan.sogmw.tower.EMPTurret;
import java.util.Date;
import java.util.Vector;

/**
 * Draws the in-game control bar, tower build panel, stopwatches and next-wave preview for the
 * defense map.
 */
public class MWDefenseMapManager extends MapManager {
	private Playerr icon;
	private Playerr tower;
	private AniFont numFont;
	public int[] gameCount = new int[3];
	public int mode;
	public long score;
	public float money;
	public int life;
	public int level;
	/**
	 * 金钱补给
	 */
	public int addMoney;

	public int addMoneyLmt;
	private int splushExceed;
	private MWDefenseCover cover;
	public boolean menuHide;

	public EnemyHandler handler;
	public Vector<LevelWaveBean> nextEnemiesId;

	private CollisionArea[] controlArea;
	private CollisionArea[] iconArea;
	private CollisionArea[] towerInfoArea;
	private CollisionArea[] stopWatchArea;

	private int prepareState;
	private int prepareStep;
	/**
	 * 预见敌人出现时间定时
	 */
	private int prepareLimit = 10;

	private int prepareStepPixel = 25;
	private int empSum = 5;
	private int speedUpLv = 0;
	private int zoom;

	private boolean isPaused;
	private boolean isSpeedUp;

	private boolean upgradePressed;

	private float planeAlpha;

	public boolean showControls = true;

	private int[] showControlsOffset = { 0, 15, 30, 45, 60, 75, 90 };

	private int[] showControlsOffset2 = { 0, 86, 173, 260, 346, 432, 519 };

	private int showControlsStep = 0;

	public int[] stopWatchCount = { 6000, 6000, 6000 };

	private int[] towerIds = { 0, 1, 2, 3, 4, 5 };
	private int buildEmpSum = 0;
	private int selectedTowerIndex = -1;
	private CollisionArea[] towerArea;
	private void drawControls(Graphics g) {

		if (showControls) {
			// showControlsStep indexes both offset tables: 0 means fully shown and 6 means fully
			// slid away. menuHide clears only once the panel is fully back on screen.
			if (showControlsStep > 0) {
				showControlsStep--;
				if (showControlsStep == 0) {
					menuHide = false;
				}
			}
		} else {
			if (showControlsStep < showControlsOffset.length - 1) {
				showControlsStep++;
			}
		}
		// Clock text is zero-padded. For example, 9:05 gives "09:05". Appending int 0 to a String
		// adds the digit "0".
		Date d = new Date();
		int hour = d.getHours();
		int min = d.getMinutes();
		String sHour = "";
		if (hour < 10) {
			sHour += 0;
		}
		sHour += hour;
		sHour += ":";
		if (min < 10) {
			sHour += 0;
		}
		sHour += min;

		tower.getFrame(38).paintFrame(
				g,
				controlArea[10].centerX()
						- showControlsOffset[showControlsStep],
				controlArea[10].centerY());
		tower.getFrame(39).paintFrame(
				g,
				controlArea[11].centerX()
						- showControlsOffset[showControlsStep],
				controlArea[11].centerY());
		// While a zoom button is held, the target pinch zoom drifts by 0.01 per frame.
		if (zoom == 1) {
			tower.getFrame(39).paintFrame(
					g,
					controlArea[11].centerX()
							- showControlsOffset[showControlsStep],
					controlArea[11].centerY());
			StageApplicationAdapter.instance.targetPinchZoom -= 0.01f;
			if (StageApplicationAdapter.instance.targetPinchZoom < StageApplicationAdapter.instance.minPinchZoom) {
				StageApplicationAdapter.instance.targetPinchZoom = StageApplicationAdapter.instance.minPinchZoom;
			}
		} else if (zoom == 2) {
			tower.getFrame(38).paintFrame(
					g,
					controlArea[10].centerX()
							- showControlsOffset[showControlsStep],
					controlArea[10].centerY());
			StageApplicationAdapter.instance.targetPinchZoom += 0.01f;
			if (StageApplicationAdapter.instance.targetPinchZoom > 1.5f) {
				StageApplicationAdapter.instance.targetPinchZoom = 1.0f;
			}
		}

		tower.getFrame(46).paintFrame(
				g,
				controlArea[12].centerX()
						- showControlsOffset[showControlsStep],
				controlArea[12].centerY());
		// The highlighted repair frame is drawn once if any turret is repairing. The break keeps
		// it from being stacked for every such turret.
		for (Role r = map.roleList.start; r != null; r = r.next) {
			if (r.isTurret) {
				BaseTurret p = (BaseTurret) r;
				if (p.repairing) {
					tower.getFrame(46).paintFrame(
							g,
							controlArea[12].centerX()
									- showControlsOffset[showControlsStep],
							controlArea[12].centerY());
					break;
				}
			}
		}

		tower.getFrame(47).paintFrame(
				g,
				controlArea[13].centerX()
						- showControlsOffset[showControlsStep],
				controlArea[13].centerY());
		if (upgradePressed) {
			tower.getFrame(47).paintFrame(
					g,
					controlArea[13].centerX()
							- showControlsOffset[showControlsStep],
					controlArea[13].centerY());
		}

		float float7 = controlArea[7].centerX();

		float ctrl3 = controlArea[3].x;

		// money can be negative, but the display is clamped at 0.
		float real_money = money;
		if (real_money < 0) {
			real_money = 0;
		}
		MWDefenseGame.drawString(g, "$ " + (int) real_money, ctrl3, 0, 0x0014,
				0, 0xffffff, Global.fontFree.setTrueTypeSize(16));

		// The pending bonus is shown beside the balance for addMoneyLmt frames. addMoney(...) is
		// called once, on the frame this countdown reaches zero.
		if (addMoney > 0) {
			if (addMoneyLmt > 0) {
				addMoneyLmt--;
				float m = Global.fontFree.setTrueTypeSize(16).stringWidth(
						"$ " + (int) real_money);
				MWDefenseGame.drawString(g, " +$" + addMoney, ctrl3 + m, 0,
						0x0014, 0, 0xffff00,
						Global.fontFree.setTrueTypeSize(16));
				if (addMoneyLmt == 0) {
					addMoney(addMoney);
				}
			}
		}
		MWDefenseGame.drawString(g, Lan.life + life, controlArea[4].right(),
				0, 0x0018, 0, 0xffffff,
				Global.fontFree.setTrueTypeSize(16));

		MWDefenseGame.drawString(g, sHour, controlArea[4].right() - 5, 16,
				0x0018, 0, 0xffff00,
				Global.fontFree.setTrueTypeSize(12));
		// Mode 1 shows only the wave number. Other modes show wave / total and the level. Both are
		// displayed 1-based.
		if (this.mode == 1) {
			MWDefenseGame.drawString(g, (handler.wave + 1) + "", float7, 0,
					0x0011, 0, 0xffffff,
					Global.fontFree.setTrueTypeSize(16));
		} else {
			MWDefenseGame.drawString(g, (handler.wave + 1) + " / "
					+ com.brivavan.sogmw.def.Level.datas[level].waves
					+ " [Level " + (level + 1) + "]", float7, 0, 0x0011, 0,
					0xffffff,
					Global.fontFree.setTrueTypeSize(16));
		}
		MWDefenseGame.drawString(g, Lan.score + score, controlArea[8].centerX(), 0, 0x0011, 0,
				0xffffff, Global.fontFree.setTrueTypeSize(16));

		if (menuHide) {
			// When fully slid away, only the collapsed tab, frame 2, is drawn.
			if (showControlsStep == showControlsOffset.length - 1) {
				tower.getFrame(2).paintFrame(g, Global.halfScrW, Global.halfScrH);
			} else {
				// The EMP count is rebuilt every frame, and only when a bar slot holds id 8.
				buildEmpSum = 0;
				if (this.withEmpTurret()) {
					for (Role r = map.roleList.start; r != null; r = r.next) {
						if (r.isTurret) {
							if (r instanceof EMPTurret) {
								buildEmpSum++;
							}
						}
					}
				}

				tower.getFrame(0).paintFrame(g, Global.halfScrW,
						Global.halfScrH + showControlsOffset[showControlsStep]);
				tower.getFrame(1).paintFrame(g,
						Global.halfScrW + showControlsOffset2[showControlsStep], Global.halfScrH);
				for (int i = 0; i < towerArea.length; i++) {
					if (towerIds[i] != -1) {
						// Frame towerIds[i] + 4 is the enabled icon and TOWER_SUM + 4 + id is the
						// greyed one. Id 8 also shows as enabled once the built EMP count reaches
						// empSum.
						if ((money >= TurretDef.datas[towerIds[i]].buildMoney)
								|| (buildEmpSum >= this.empSum && towerIds[i] == 8)) {
							tower.getFrame(towerIds[i] + 4).paintFrame(g,
									towerArea[i].centerX(),
									towerArea[i].centerY()
											+ showControlsOffset[showControlsStep]);

						} else {
							tower.getFrame(Statics.TOWER_SUM + 4 + towerIds[i])
									.paintFrame(
											g,
											towerArea[i].centerX(),
											towerArea[i].centerY()
													+ showControlsOffset[showControlsStep]);
						}
					}
				}
				// Values 97, 98 and 99 are special selections that do not index towerArea, so they
				// must be excluded before indexing.
				if ((selectedTowerIndex != -1)
						&& (selectedTowerIndex != 99)
						&& (selectedTowerIndex != 98)
						&& (selectedTowerIndex != 97)) {
					// additive blending highlights the selected tower
					g.setBlendFunction(770, 1);
					tower.getFrame(towerIds[selectedTowerIndex] + 4)
							.paintFrame(
									g,
									towerArea[selectedTowerIndex].centerX(),
									towerArea[selectedTowerIndex].centerY()
											+ showControlsOffset[showControlsStep]);
					// Restore the normal source-alpha blend, because the drawing that follows
					// depends on it.
					g.setBlendFunction(770, 771);
				}

				g.setFont(Global.font);
				for (int i = 0; i < towerInfoArea.length; i++) {
					if (towerIds[i] != -1) {
						if (money >= TurretDef.datas[towerIds[i]].buildMoney) {

							MWDefenseGame.drawString(
									g,
									"$" + TurretDef.datas[towerIds[i]].buildMoney,
									towerInfoArea[i].right() - 5,
									towerInfoArea[i].centerY()
											+ 5
											+ showControlsOffset[showControlsStep],
									10, 0, 0x00ff00, Global.fontFree
											.setTrueTypeSize(12));
						} else {
							MWDefenseGame.drawString(
									g,
									"$" + TurretDef.datas[towerIds[i]].buildMoney,
									towerInfoArea[i].right() - 5,
									towerInfoArea[i].centerY()
											+ 5
											+ showControlsOffset[showControlsStep],
									10, 0, 0x888888, Global.fontFree
											.setTrueTypeSize(12));
						}
					}
				}
			}
		} else {
			tower.getFrame(0).paintFrame(g, Global.halfScrW,
					Global.halfScrH + showControlsOffset[showControlsStep]);
			tower.getFrame(1).paintFrame(g,
					Global.halfScrW + showControlsOffset2[showControlsStep], Global.halfScrH);
			for (int i = 0; i < towerArea.length; i++) {
				if (towerIds[i] != -1) {
					if (money >= TurretDef.datas[towerIds[i]].buildMoney) {
						tower.getFrame(towerIds[i] + 4).paintFrame(g,
								towerArea[i].centerX(),
								towerArea[i].centerY()
										+ showControlsOffset[showControlsStep]);
					} else {
						tower.getFrame(Statics.TOWER_SUM + 4 + towerIds[i])
								.paintFrame(
										g,
										towerArea[i].centerX(),
										towerArea[i].centerY()
												+ showControlsOffset[showControlsStep]);
					}
				}
			}
			if ((selectedTowerIndex != -1)
					&& (selectedTowerIndex != 99)
					&& (selectedTowerIndex != 98)
					&& (selectedTowerIndex != 97)) {
				// Additive blend over the same frame brightens the selected tower.
				g.setBlendFunction(770, 1);
				tower.getFrame(towerIds[selectedTowerIndex] + 4).paintFrame(
						g,
						towerArea[selectedTowerIndex].centerX(),
						towerArea[selectedTowerIndex].centerY()
								+ showControlsOffset[showControlsStep]);
				// Restore the normal source-alpha blend.
				g.setBlendFunction(770, 771);
			}
			g.setFont(Global.font);
			for (int i = 0; i < towerInfoArea.length; i++) {
				if (towerIds[i] != -1) {
					if (money >= TurretDef.datas[towerIds[i]].buildMoney) {

						MWDefenseGame.drawString(g,
								"$" + TurretDef.datas[towerIds[i]].buildMoney,
								towerInfoArea[i].right() - 5,
								towerInfoArea[i].centerY() + 5
										+ showControlsOffset[showControlsStep],
								10, 0, 0x00ff00, Global.fontFree
										.setTrueTypeSize(12));
					} else {
						MWDefenseGame.drawString(g,
								"$" + TurretDef.datas[towerIds[i]].buildMoney,
								towerInfoArea[i].right() - 5,
								towerInfoArea[i].centerY() + 5
										+ showControlsOffset[showControlsStep],
								10, 0, 0x888888, Global.fontFree
										.setTrueTypeSize(12));
					}
					// splushExceed counts down the frames that show the limit warning on slot id
					// 8. The colour swaps every 4 frames.
					if ((splushExceed > 0) && (towerIds[i] == 8)) {
						splushExceed--;
						MWDefenseGame
								.drawString(
										g,
										Lan.limit,
										towerInfoArea[i].centerX(),
										towerInfoArea[i].y
												+ showControlsOffset[showControlsStep],
										0x0021, 0, splushExceed % 8 < 4 ? 0xffffff
												: 0xff0000, Global.fontFree
												.setTrueTypeSize(12));
					}
				}
			}
		}

		// stopwatches: remaining time and a shaded arc for each countdown
		for (int i = 0; i < this.gameCount.length; i++) {
			if (gameCount[i] < stopWatchCount[i]) {
				tower.getFrame(22 + i).paintFrame(
						g,
						stopWatchArea[i].centerX()
								+ showControlsOffset[showControlsStep],
						stopWatchArea[i].centerY());
				// Stopwatch i shows the lock overlay from towersOpen[i + 9].
				if (!cover.towersOpen[i + 9]) {
					tower.getFrame(45).paintFrame(
							g,
							stopWatchArea[i].centerX()
									+ showControlsOffset[showControlsStep],
							stopWatchArea[i].centerY());
				}
				// gameCount advances toward stopWatchCount, and 20 counts make one second. For
				// example, 6000 remaining gives 300 s, shown as "5-00", and 1250 remaining gives
				// 62 s, shown as "1-02".
				int m = (stopWatchCount[i] - gameCount[i]) / 20 / 60;
				int s = (stopWatchCount[i] - gameCount[i]) / 20 % 60;
				String sec = "";
				if (s < 10) {
					sec = "0" + s;
				} else {
					sec = "" + s;
				}
				numFont.drawString(g, m + "-" + sec, stopWatchArea[i].centerX()
						+ showControlsOffset[showControlsStep], stopWatchArea[i]
						.bottom() - 5,
						0x0021, 0.6f);
			} else {
				// One shared alpha fades in by 0.05 per frame for finished watches. The colour
				// must be reset afterwards so later frames draw opaque.
				if (this.planeAlpha < 0.95f) {
					this.planeAlpha = this.planeAlpha + 0.05f;
				}
				g.setColor(1f, 1f, 1f, this.planeAlpha);
				tower.getFrame(22 + i).paintFrame(
						g,
						stopWatchArea[i].centerX()
								+ showControlsOffset[showControlsStep],
						stopWatchArea[i].centerY());
				g.setColor(1f, 1f, 1f, 1f);
				if (!cover.towersOpen[i + 9]) {
					tower.getFrame(45).paintFrame(
							g,
							stopWatchArea[i].centerX()
									+ showControlsOffset[showControlsStep],
							stopWatchArea[i].centerY());
				}
			}

			// Clip to the watch's own area so the 120-pixel arc does not spill past the icon. The
			// full-screen clip must be restored after each watch, before anything else is drawn.
			g.setClipF(stopWatchArea[i].x
					+ showControlsOffset[showControlsStep],
					stopWatchArea[i].y, stopWatchArea[i].width,
					stopWatchArea[i].height);
			g.setColor(0f, 0f, 0f, 0.5f);
			// Arc angle is proportional to the time left. For example, 3000 of 6000 remaining
			// gives 180 degrees. A full or elapsed watch gives 360 or 0.
			int sec = (stopWatchCount[i] - gameCount[i]) * 360
					/ stopWatchCount[i];
			g.fillArc(stopWatchArea[i].centerX()
					+ showControlsOffset[showControlsStep] - 60,
					stopWatchArea[i].centerY() - 60, 120f, 120f, 90, 90 + sec);
			g.setColor(1f, 1f, 1f, 1f);
			g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		}

		// When sped up, the frame is 29 + speedUpLv; when not sped up, it is 28.
		tower.getFrame(isSpeedUp ? speedUpLv + 29 : 28).paintFrame(
				g,
				controlArea[0].centerX()
						+ showControlsOffset[showControlsStep],
				controlArea[0].centerY());
		tower.getFrame(isPaused ? 41 : 42).paintFrame(g,
				controlArea[1].centerX(),
				controlArea[1].centerY() + showControlsOffset[showControlsStep]);
		tower.getFrame(43).paintFrame(g, controlArea[2].centerX(),
				controlArea[2].centerY() + showControlsOffset[showControlsStep]);
	}

	/**
	 * True if any bar slot holds turret id 8.
	 */
	private boolean withEmpTurret() {
		for (int i = 0; i < towerIds.length; i++) {
			if (towerIds[i] == 8) {
				return true;
			}
		}
		return false;
	}

	private void drawReport(Graphics g) {
		g.setColor(1f, 1f, 1f, 0.7f);
		if (prepareState == 1) {

			// State 1 slides the preview in from x = 0. At prepareStep == prepareLimit it reaches
			// 10 * 25 = 250, which is where state 2 holds it still. State 3 slides it back from
			// 250 to 0.
			icon.getFrame(0).paintFrame(g, prepareStep * prepareStepPixel, 100f);

			for (int i = 0; i < nextEnemiesId.size(); i++) {
				LevelWaveBean lb = nextEnemiesId.get(i);
				// Frame 0 is the preview background, so each enemy's icon is at enemyId + 1.
				icon.getFrame(lb.enemyId + 1).paintFrame(g,
						prepareStep * prepareStepPixel, 100 + i * 48);

			}
		} else if (prepareState == 2) {
			float currentX = prepareLimit * prepareStepPixel;
			icon.getFrame(0).paintFrame(g, currentX, 100f);
			for (int i = 0; i < nextEnemiesId.size(); i++) {

				LevelWaveBean lb = nextEnemiesId.get(i);
				float currentY = 100 + i * 48;
				icon.getFrame(lb.enemyId + 1).paintFrame(g, currentX,
						currentY);
				int hp = lb.hp;
				String str = "" + hp;
				// Comparisons are strict and division truncates. For example, 2500 gives "2K",
				// 1500000 gives "1M", and exactly 1000 stays "1000".
				if (hp > 1000000) {
					str = (hp / 1000000) + "M";
				} else if (hp > 1000) {
					str = (hp / 1000) + "K";
				}
				str = Lan.hp + str;
				String sum = Lan.sum + lb.sum;
				float w = Global.fontFree.setTrueTypeSize(12).stringWidth(sum);
				MWDefenseGame.drawString(g, str, iconArea[0].x + currentX,
						iconArea[0].y + currentY, 20, 0xff000000,
						0xffffffff,
						Global.fontFree.setTrueTypeSize(12));
				MWDefenseGame.drawString(g, sum, iconArea[0].x + currentX,
						iconArea[0].y + currentY + 16, 0x0014, 0,
						0xffffff, Global.fontFree
								.setTrueTypeSize(10));
				if (Enemys.datas[lb.enemyId].walkType == 1) {
					g.setColor(1f, 0f, 0f, 1f);
					// Flying enemies get a label that blinks, 10 frames on and 10 frames off.
					if (prepareStep % 20 < 10) {
						MWDefenseGame.drawString(g, Lan.fly, iconArea[0].x
								+ currentX + w, currentY
								+ iconArea[0].y + 16, 20, 0, 0xffff0000,
								Global.fontFree
										.setTrueTypeSize(10));
					}
					g.setColor(1f, 1f, 1f, 1f);
				}
			}
		} else if (prepareState == 3) {

			icon.getFrame(0).paintFrame(g,
					(prepareLimit - prepareStep) * prepareStepPixel, 100f);

			for (int i = 0; i < nextEnemiesId.size(); i++) {
				LevelWaveBean lb = nextEnemiesId.get(i);
				icon.getFrame(lb.enemyId + 1).paintFrame(g,
						(prepareLimit - prepareStep) * prepareStepPixel,
						100 + i * 48);
			}
		}

		g.setColor(1f, 1f, 1f, 1f);
	}

}
