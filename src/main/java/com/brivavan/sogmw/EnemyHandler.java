/*
 * EnemyHandler turns level data into enemy waves and runs them tick by tick on a defense map.
 * request expands a wave index into parallel per-enemy arrays (type, spawn tick, entrance, hp,
 * flight offset), and logic, called each tick, waits out a start delay, spawns enemies whose tick
 * has come, then walks the map's role list to settle kills and enemies that got through. When no
 * enemy is left alive it waits counterLimit ticks, previews the next wave with getSum, then
 * requests it; on the last wave of a non-endless level it grades stars and finishes the game.
 * getEnemyId and getEnemySum fill the shared scratch arrays e_ids, e_sums, e_hp, e_entrance and
 * e_delays, which request, getSum and printInfo read right after calling them, so those calls must
 * stay paired in that order.
 */
package com.brivavan.sogmw;

import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.storage.DataBase;
import com.brivavan.engine.util.Rectangle;
import com.brivavan.engine.util.Tool;
import com.brivavan.sogmw.bullet.Animation;
import com.brivavan.sogmw.def.Enemys;
import com.brivavan.sogmw.def.Level;
import com.brivavan.sogmw.def.LevelData;
import com.brivavan.sogmw.def.LevelWaveBean;
import com.brivavan.sogmw.def.Paths;
import com.brivavan.sogmw.enemy.BaseEnemy;
import com.brivavan.sogmw.enemy.TestPathEnemy;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class EnemyHandler {
	public int reportWave;
	public int reportMoney;
	/**
	 * Ticks to wait between the last enemy of a wave leaving play and the next request.
	 */
	private int counterLimit = 45;
	private int counter;
	/**
	 * Ticks logic idles after each request before spawning starts; request resets start to 0, so
	 * every wave gets this pause.
	 */
	private int startDelay = 90;// 45*2=90
	private int start;
	public int[] ids;
	public int[] delays;
	public int[] e_delays;
	/**
	 * Row r is used for a flying group of r+1 planes, and column j is the spawn tick offset of the
	 * j-th plane in that group.
	 */
	public int[][] planeDelay = new int[][] {// 时间间隔
	{ 1 },// 1
			{ 1, 1 },// 2
			{ 1, 250, 250 },// 3
			{ 1, 250, 250, 250 },// 4

			{ 1, 1, 250, 250, 250 },// 5

			{ 1, 250, 250, 500, 500, 500, 500 },// 7

			{ 1, 250, 250, 500, 500, 500, 500, 500 },// 8

			{ 1, 250, 250, 500, 500, 500, 750, 750 },// 8

			{ 1, 1, 250, 250, 250, 500, 500, 500, 500 },// 9

			{ 1, 250, 250, 500, 500, 500, 750, 750, 750, 750 },// 10

	};

	/**
	 * Indexed like planeDelay; each value shifts a plane in pixels from the map centre line,
	 * across its direction of flight.
	 */
	public int[][] planeOffX = new int[][] {// 左右偏移
	{ 0 },// 1
			{ -100, 100 },// 2
			{ 0, -100, 100 },// 3
			{ 0, -200, 0, 200 },// 4

			{ -100, 100, -200, 0, 200 },// 5
			{ 0, -100, 100, -200, 0, 200 },// 6
			{ 0, -100, 100, -300, -100, 100, 300 },// 7
			{ 0, -100, 100, -200, 0, 200, -100, 100 },// 8

			{ -100, 100, -200, 0, 200, -300, -100, 100, 300 },// 9

			{ 0, -100, 100, -200, 0, 200, -300, -100, 100, 300 },// 10
	};

	/**
	 * Both tables are indexed by enemy id minus 8, so they cover ids 8 to 11; request reads them
	 * only for enemies with walkType 1.
	 */
	public int[] delayOffset = new int[] { 0, 50, 0, 50 };// 时间间隔
	public int[] locOffset = new int[] { 0, 100, 0, 50 };
	public int[] entrance;
	public int[] e_entrance;
	public float[] hp;
	public int[] e_hp;

	/**
	 * Per enemy id caps on how many of that type one group may hold; getEnemySum picks maxSum20
	 * below wave 20, maxSum100 below wave 100, else maxSum.
	 */
	private int[] maxSum20 = new int[] { 8, 7, 6, 6, 5, 4, 3, 2, 5, 5, 3, 3 };
	private int[] maxSum100 = new int[] { 14, 13, 12, 11, 10, 8, 3, 2, 5, 5, 3, 3 };
	private int[] maxSum = new int[] { 16, 15, 14, 13, 12, 6, 5, 3, 10, 10, 6, 6 };

	public int total;
	/**
	 * Set to the wave's enemy count and lowered once per kill or per enemy that passes; reaching
	 * zero ends the wave.
	 */
	private int alive;
	public int[] planeOffset;
	/**
	 * Ticks counted since the start delay ended; a spawn fires when it equals that enemy's delays
	 * entry.
	 */
	private int freshStep;

	private Level.LevelBean bean;

	private int[] e_ids;
	private int[] e_sums;
	private int level;
	public int wave;
	private int mode;

	public Vector<LevelWaveBean> nextEnemiesInfo = new Vector<LevelWaveBean>();
	public MWDefenseMapManager mm;

	/**
	 * Indexed by enemy id and recreated each wave, so each type's entry sound plays at most once
	 * per wave.
	 */
	public boolean[] soundPlayed;

	/**
	 * Builds wave 0 straight away, so mm must already hold its map and difficulty.
	 */
	public EnemyHandler(MWDefenseMapManager m, int lv, int mod) {
		mm = m;
		level = lv;
		mode = mod;
		wave = 0;
		start = 0;
		init();
		firstRequest();
	}

	/**
	 * getSum hands the preview of the wave to mm.prepare before request builds its spawn arrays.
	 */
	public void firstRequest() {
		getSum(level, wave);
		request(level, wave);
	}

	/**
	 * Flattens the wave's groups into per-enemy arrays of length sum. Ground example: spacing
	 * area/speed of 50, three enemies, no group delay, first wave gap 200, giving spawn ticks 200,
	 * 250, 300.
	 */
	public void request(int lv, int waveIndex) {
		wave = waveIndex;

		mm.checkWaveAward(wave);

		bean = Level.datas[lv];
		start = 0;
		getEnemyId(waveIndex);
		getEnemySum(e_ids, wave);
		int sum = 0;
		for (int i = 0; i < e_sums.length; i++) {
			sum += e_sums[i];
		}

		soundPlayed = new boolean[12];

		ids = new int[sum];
		delays = new int[sum];
		planeOffset = new int[sum];
		entrance = new int[sum];
		hp = new float[sum];

		// The first wave spawns later than the rest.
		int gap = waveIndex == 0 ? 200 : 50;

		int e = 0;
		for (int i = 0; i < e_ids.length; i++) {
			for (int j = 0; j < e_sums[i]; j++) {
				ids[e] = e_ids[i];
				if (Enemys.datas[e_ids[i]].walkType == 1) {
					// Flyer example: a group of three id 8 planes on a later wave takes
					// planeDelay[2] = {1, 250, 250} plus delayOffset[0] = 0 plus gap 50, giving
					// ticks 51, 300, 300, and offsets {0, -100, 100} plus locOffset[0] = 0.
					delays[e] = planeDelay[e_sums[i] - 1][j] + e_delays[i] + delayOffset[e_ids[i] - 8] + gap;
					planeOffset[e] = planeOffX[e_sums[i] - 1][j] + locOffset[e_ids[i] - 8];// 平飞飞机中线偏移
				} else {
					delays[e] = (int) (LevelData.area[e_ids[i]] / Enemys.datas[e_ids[i]].speed) * j + e_delays[i] + gap;// time
				}

				entrance[e] = e_entrance[i];

				hp[e] = e_hp[i];
				e++;
			}
		}
		total = sum;
		alive = sum;

		// Wave 0 is not saved as a template; from wave 1 on, each new wave is.
		if (waveIndex >= 1) {
			mm.saveTemplate();
		}
	}

	public void clear() {

	}

	public void init() {

	}

	/**
	 * Runs once per tick. Spawning, the kill and pass scan, and the end-of-wave step happen in
	 * that order.
	 */
	public void logic() {
		if (start < startDelay) {
			start++;
			return;
		} else if (start == startDelay) {
			if (Global.enableSound) {
				SoundPlayer.play("start.ogg");
			}
			start++;
			freshStep = 0;
		}

		freshStep++;

		// Delays are matched by equality, so -1 marks an enemy as spawned; since freshStep starts
		// at 1 and only grows, it can never match again.
		for (int i = 0; i < delays.length; i++) {
			if (delays[i] == freshStep) {
				delays[i] = -1;
				int ent = entrance[i];
				int bornX = bean.bornX[ent];
				int bornY = bean.bornY[ent];
				int targetX = bean.targetX[ent];
				int targetY = bean.targetY[ent];

				BaseEnemy enemy = BaseEnemy.getEnemy(ids[i], mm.entity, mm.map, 1);
				if (Global.enableSound) {
					// Id 4 stays silent; ids 8 to 11 have fixed entry sounds, and other ids get a
					// random zombie sound.
					if (!soundPlayed[ids[i]]) {
						soundPlayed[ids[i]] = true;
						if (ids[i] == 8) {
							SoundPlayer.play("enter_heli0.ogg");
						} else if (ids[i] == 9) {
							SoundPlayer.play("enter_heli1.ogg");
						} else if (ids[i] == 10) {
							SoundPlayer.play("enter_plane0.ogg");
						} else if (ids[i] == 11) {
							SoundPlayer.play("enter_plane1.ogg");
						} else if (ids[i] != 4) {
							SoundPlayer.play("zombie" + Tool.getRandom(5) + ".ogg");
						}
					}

				}
				enemy.setEntrance(ent);
				enemy.wave = wave;
				enemy.initHp(hp[i]);
				// Starts on the centre of the entrance's born tile; flyers are moved again below.
				enemy.setLocation(bornX * PMap.tileWH + PMap.tileWH / 2, bornY * PMap.tileWH + PMap.tileWH / 2);
				enemy.setMoveStyle(0);

				if (enemy.enemyBean.walkType == 0) {
					// On levels with firmPath, ground enemies follow stored per-entrance paths;
					// elsewhere they pathfind to the entrance's target tile.
					if (LevelData.firmPath[level]) {
						enemy.setPath(Paths.getPaths(level, ent));
					} else {
						enemy.walkTo(targetX * PMap.tileWH, targetY * PMap.tileWH);
					}

					enemy.move(mm.map);
					enemy.move(mm.map);
					enemy.move(mm.map);
					enemy.move(mm.map);
					enemy.resetWeapon();
				} else if (enemy.enemyBean.walkType == 1) {
					int mapCenterX = mm.map.mapRealWidth / 2;
					int mapCenterY = mm.map.mapRealHeight / 2;
					int mapOffset = planeOffset[i];
					// Direction code 0 flies left to right, 1 right to left, 2 top to bottom, 3
					// bottom to top. The plane starts half a sprite outside one edge and aims a
					// full sprite past the opposite edge, shifted by its planeOffset.
					if (LevelData.horizontal[level][mm.diff][ent] == 0) {
						enemy.setLocation(-enemy.width / 2, mapCenterY + mapOffset);
						enemy.setFlyTarget(mapCenterX * 2 + enemy.width, mapCenterY + mapOffset);
					} else if (LevelData.horizontal[level][mm.diff][ent] == 1) {
						enemy.setLocation(mapCenterX * 2 + enemy.width / 2, mapCenterY + mapOffset);
						enemy.setFlyTarget(-enemy.width, mapCenterY + mapOffset);
					} else if (LevelData.horizontal[level][mm.diff][ent] == 2) {
						enemy.setLocation(mapCenterX + mapOffset, -enemy.height / 2);
						enemy.setFlyTarget(mapCenterX + mapOffset, mapCenterY * 2 + enemy.height);
					} else if (LevelData.horizontal[level][mm.diff][ent] == 3) {
						enemy.setLocation(mapCenterX + mapOffset, mapCenterY * 2 + enemy.height / 2);
						enemy.setFlyTarget(mapCenterX + mapOffset, -enemy.height);
					}
				}
				mm.map.addRole(enemy);
			}
		}

		// Kills are collected during the walk and settled after it, so one death sound covers the
		// whole tick.
		Vector<BaseEnemy> killed = new Vector<BaseEnemy>();
		BaseEnemy enemy;
		Role role = mm.map.roleList.start;

		boolean small = false;
		boolean big = false;

		while (role != null) {
			boolean remove = false;
			if (role.isEnemy) {
				enemy = (BaseEnemy) role;
				// Checking !enemy.die keeps an enemy from being counted twice, since die() runs on
				// it below.
				if (!enemy.die && enemy.hp <= 0) {
					killed.addElement(enemy);

					// Ids 0 to 7, except 4, count as small kills; ids 8 to 11 are vehicles and get
					// four explosions.
					if (enemy.enemyBean.id >= 0 && enemy.enemyBean.id <= 7 && enemy.enemyBean.id != 4) {
						small = true;
					} else if (enemy.enemyBean.id >= 8 && enemy.enemyBean.id <= 11) {
						Rectangle rect = enemy.anim.getCurrFrame().getRectangle();
						int w = (int) rect.width;
						int h = (int) rect.height;
						// Picks a random point in the frame rectangle and halves it; e.g. rect.x
						// -20, width 40, random 30 gives (30 - 20) >> 1 = 5.
						int x = (Tool.getRandom(w) + (int) rect.x) >> 1;
						int y = (Tool.getRandom(h) + (int) rect.y) >> 1;
						MWDefenseMapManager.addAnimation(Animation.newObject(Sys.spriteRoot + "Explo_vehicle", 0, false, role.x + x, role.y + y, true));

						x = (Tool.getRandom(w) + (int) rect.x) >> 1;
						y = (Tool.getRandom(h) + (int) rect.y) >> 1;
						MWDefenseMapManager.addAnimation(Animation.newObject(Sys.spriteRoot + "Explo_vehicle", 0, false, role.x + x, role.y + y, true));

						x = (Tool.getRandom(w) + (int) rect.x) >> 1;
						y = (Tool.getRandom(h) + (int) rect.y) >> 1;
						MWDefenseMapManager.addAnimation(Animation.newObject(Sys.spriteRoot + "Explo_vehicle", 0, false, role.x + x, role.y + y, true));

						x = (Tool.getRandom(w) + (int) rect.x) >> 1;
						y = (Tool.getRandom(h) + (int) rect.y) >> 1;
						MWDefenseMapManager.addAnimation(Animation.newObject(Sys.spriteRoot + "Explo_vehicle", 0, false, role.x + x, role.y + y, true));

						big = true;
					}
				} else if (enemy.passed()) {
					enemy.setVisible(false);
					mm.map.roleList.remove(enemy);
					enemy.hp = 0;
					alive--;
					mm.subLife(enemy.enemyBean.life);

					if (Global.enableSound) {
						SoundPlayer.play("pass.ogg");
					}

					// Once lives run out the scan stops, and any enemies left unscanned are not
					// settled this tick.
					if (mm.life <= 0) {
						remove = true;
					}
				}
			}
			if (remove)
				break;
			role = role.next;
		}

		if (killed.size() > 0) {
			if (Global.enableSound && small) {
				SoundPlayer.play("zombiedie" + Tool.getRandom(4) + ".ogg");
			}
			if (Global.enableSound && big) {
				SoundPlayer.play("explo.ogg");
			}
		}

		for (int i = 0; i < killed.size(); i++) {
			enemy = killed.elementAt(i);
			enemy.die();
			// Reward is the enemy's money times the level's money multiplier.
			mm.addMoney(enemy.enemyBean.money * LevelData.enemyMoneyBase[level]);
			enemy.addPickable();
			mm.addScore(enemy.enemyId, enemy.getScore());
			alive--;
		}

		// The wave is over only if lives remain; with no lives left, nothing further happens here.
		if (alive <= 0 && mm.life > 0) {
			if (mm.mode == MWDefenseMapManager.MODE_ENDLESS) {
				if (counter < counterLimit) {
					// Counter 0 is the first idle tick, so the next wave is previewed once before
					// the wait runs down.
					if (counter == 0) {
						getSum(level, wave + 1);
					}
					counter++;
					return;
				}

				counter = 0;
				request(level, ++wave);
			} else {
				// The final wave of a non-endless level; the level is marked finished before the
				// mm.finished guard, so the guard skips only grading and saving.
				if (wave >= Level.datas[level].waves - 1) {
					mm.game.cover.levelFinished[level] = true;

					if (mm.finished) {
						return;
					}

					// Clearing a level opens the level five further on, if one exists.
					int unlockedLevel = level + 5;
					if (unlockedLevel < Statics.LV_SUM) {
						mm.game.cover.levelOpen[unlockedLevel] = true;
					}

					int oldStar = mm.game.cover.stars[level];
					int star = 0;
					// Lives are checked against the difficulty's thresholds from best to worst,
					// and stored stars only ever rise. star stays 0 unless the stored grade
					// improves, e.g. stored 3, lives meeting threshold 1: stored and star become
					// 4, newStar 1, points rise by reward times 4.
					if (mm.life >= LevelData.starLife[mm.diff][0]) {
						if (mm.game.cover.stars[level] < 5) {
							mm.game.cover.stars[level] = 5;
							star = 5;
						}
					} else if (mm.life >= LevelData.starLife[mm.diff][1]) {
						if (mm.game.cover.stars[level] < 4) {
							mm.game.cover.stars[level] = 4;
							star = 4;
						}
					} else if (mm.life >= LevelData.starLife[mm.diff][2]) {
						if (mm.game.cover.stars[level] < 3) {
							mm.game.cover.stars[level] = 3;
							star = 3;
						}
					} else if (mm.life >= LevelData.starLife[mm.diff][3]) {
						if (mm.game.cover.stars[level] < 2) {
							mm.game.cover.stars[level] = 2;
							star = 2;
						}
					} else if (mm.life >= LevelData.starLife[mm.diff][4]) {
						if (mm.game.cover.stars[level] < 1) {
							mm.game.cover.stars[level] = 1;
							star = 1;
						}
					}

					if (star > oldStar) {
						mm.newStar = star - oldStar;
					}
					// Shop data is saved before finishGame and user data after it; achievements
					// are checked last, against the updated stars and open levels.
					mm.game.cover.setPointValue(mm.game.cover.getPointValue() + LevelData.levelRewardPts[level] * star);
					mm.game.cover.saveShopRMS();
					mm.finishGame(true);
					mm.game.cover.saveUserRMS();
					checkStoryAward();
					checkAllLvlAward();

				} else {

					if (counter < counterLimit) {
						if (counter == 0) {
							getSum(level, wave + 1);
							if (Global.enableSound) {
								SoundPlayer.play("preparestart.ogg");
							}
						}
						counter++;
						return;
					}

					counter = 0;
					request(level, ++wave);
				}
			}
		}
	}

	/**
	 * Grants only the highest tier that applies: all levels at 5 stars gives 8, none below 3 gives
	 * 7, none at 0 gives 6. Returns whether any was granted.
	 */
	public boolean checkAllLvlAward() {
		int _0_star = 0;
		int _1_star = 0;
		int _2_star = 0;
		int _3_star = 0;
		int _4_star = 0;

		for (int i = 0; i < Statics.LV_SUM; i++) {
			if (mm.game.cover.stars[i] == 0) {
				_0_star++;
			} else if (mm.game.cover.stars[i] == 1) {
				_1_star++;
			} else if (mm.game.cover.stars[i] == 2) {
				_2_star++;
			} else if (mm.game.cover.stars[i] == 3) {
				_3_star++;
			} else if (mm.game.cover.stars[i] == 4) {
				_4_star++;
			} else if (mm.game.cover.stars[i] == 5) {
			}
		}

		if (_0_star == 0 && _1_star == 0 && _2_star == 0 && _3_star == 0 && _4_star == 0) {
			mm.getAchieve(8);
			return true;
		} else if (_0_star == 0 && _1_star == 0 && _2_star == 0) {
			mm.getAchieve(7);
			return true;
		} else if (_0_star == 0) {
			mm.getAchieve(6);
			return true;
		}

		return false;
	}

	/**
	 * Counts open levels and grants 11, 10 or 9 at 90, 60 or 30 open, only the highest that
	 * applies.
	 */
	public boolean checkStoryAward() {
		int openSum = 0;
		for (int i = 0; i < Statics.LV_SUM; i++) {
			if (mm.game.cover.levelOpen[i]) {
				openSum++;
			}
		}

		if (openSum >= 90) {
			mm.getAchieve(11);
			return true;
		} else if (openSum >= 60) {
			mm.getAchieve(10);
			return true;
		} else if (openSum >= 30) {
			mm.getAchieve(9);
			return true;
		}

		return false;
	}

	/**
	 * Fills nextEnemiesInfo with one entry per enemy group of the given wave for mm.prepare. It
	 * also overwrites the scratch arrays, which request then rebuilds.
	 */
	public void getSum(int lv, int waveIndex) {
		nextEnemiesInfo.clear();
		reportWave = waveIndex;
		reportMoney = 0;

		nextTypeWalk = false;
		nextTypeFly = false;

		getEnemyId(waveIndex);
		getEnemySum(e_ids, waveIndex);
		int sum = 0;
		for (int i = 0; i < e_sums.length; i++) {
			sum += e_sums[i];
		}

		for (int i = 0; i < e_ids.length; i++) {
			LevelWaveBean bean = new LevelWaveBean();
			bean.wave = waveIndex;
			bean.enemyId = e_ids[i];
			bean.sum = e_sums[i];
			// Same spacing in ticks that request uses between ground enemies of one group.
			bean.divide = (int) (LevelData.area[e_ids[i]] / Enemys.datas[e_ids[i]].speed);
			bean.hp = e_hp[i];
			bean.entrance = e_entrance[i];
			bean.delay = e_delays[i];

			nextEnemiesInfo.add(bean);
		}
		mm.prepare(nextEnemiesInfo);
	}

	public boolean nextTypeWalk;
	public boolean nextTypeFly;

	/**
	 * Works on a 1-based wave. The base type comes from the level order, cycling every 10 waves;
	 * boss ids 6, 8, 9, 7, 11, 10 join when the wave divides by the matching bossOrder entry. The
	 * size check allows at most four types. Example: index 9 becomes wave 10, order[0]; with
	 * bossOrder[0] = 5, id 6 is added.
	 */
	public void getEnemyId(int wave) {
		wave += 1;
		Vector<Integer> vector = new Vector<Integer>();
		int[] order = LevelData.enemyOrders[level];
		int[] bossOrder = LevelData.bossOrders[level];
		vector.add(order[wave % 10]);
		if (wave % bossOrder[0] == 0 && vector.size() <= 3) {
			vector.add(6);
		}

		if (wave % bossOrder[1] == 0 && vector.size() <= 3) {
			vector.add(8);
		}

		if (wave % bossOrder[2] == 0 && vector.size() <= 3) {
			vector.add(9);
		}

		if (wave % bossOrder[3] == 0 && vector.size() <= 3) {
			vector.add(7);
		}

		if (wave % bossOrder[4] == 0 && vector.size() <= 3) {
			vector.add(11);
		}

		if (wave % bossOrder[5] == 0 && vector.size() <= 3) {
			vector.add(10);
		}

		int sum = vector.size();
		Integer[] arr = new Integer[sum];
		vector.copyInto(arr);
		e_ids = new int[sum];
		for (int i = 0; i < sum; i++) {
			e_ids[i] = arr[i];
		}
	}

	public void getEnemySum(int[] id, int waveIndex) {
		e_sums = new int[id.length];

		e_hp = new int[id.length];
		e_entrance = new int[id.length];
		e_delays = new int[id.length];

		// Budget points come from the level table up to wave 99 and grow linearly after it; they
		// are then scaled by the difficulty's hp percent.
		float score = waveIndex >= 100 ? (float) LevelData.levelDiffPoints[99] + LevelData.levelPointAdd * (waveIndex - 99) : LevelData.levelDiffPoints[waveIndex];
		score = score * LevelData.diffHpPercent[level][mm.diff] / 100f;

		for (int i = 0; i < id.length; i++) {
			// The budget is split evenly over groups, and flyers cost three times their score, so
			// a group's count is its share divided by its cost.
			float p = score / id.length;
			float f = 1;
			if (Enemys.datas[id[i]].walkType == 1) {
				f = 3;
			}
			float sum = p / (f * Enemys.datas[id[i]].score);
			int maxCount = waveIndex < 20 ? maxSum20[id[i]] : (waveIndex < 100 ? maxSum100[id[i]] : maxSum[id[i]]);
			float hp = 1;
			// Example: share 500, ground score 50, so sum is 10; with a cap of 7, hp becomes 10/7
			// and the count 7.
			if (sum > maxCount) {
				// count is capped; the surplus is folded into each enemy's hp
				hp = sum / maxCount;
				e_sums[i] = maxCount;
			} else {
				e_sums[i] = (int) sum;
				// A group always has at least one enemy; hp drops to 0.25 only when sum is under
				// 0.25, and stays 1 between 0.25 and 1.
				if (sum < 1) {
					if (sum < 0.25f) {
						hp = 0.25f;
					}
					e_sums[i] = 1;
				}
			}

			// Rounded down to a multiple of 10, e.g. 1.43 times base 100 gives 142.8, then 142,
			// then 140.
			e_hp[i] = (int) (hp * Enemys.datas[id[i]].hp) / 10 * 10;
			// The first three groups share the wave's entrance (wave mod 4); the fourth group
			// onward uses its own index mod 4.
			e_entrance[i] = waveIndex % 4;
			if (i > 2) {
				e_entrance[i] = i % 4;
			}
			e_delays[0] = 0;
		}

		// ground groups sharing an entrance with the previous one start after half of its duration
		for (int i = 0; i < e_entrance.length - 1; i++) {
			if (e_entrance[i] == e_entrance[i + 1]) {
				if (Enemys.datas[id[i]].walkType == 0 && Enemys.datas[id[i + 1]].walkType == 0) {
					// Example: four enemies spaced 30 ticks apart give (4 + 1) * 30 = 150, so the
					// next group waits 75 ticks.
					int f = (int) ((e_sums[i] + 1) * (LevelData.area[id[i]] / Enemys.datas[id[i]].speed));
					e_delays[i + 1] = f / 2;
				}
			}
		}
	}

	/**
	 * Tells whether tile (x, y) can be blocked. Born and target tiles are refused; each live
	 * ground enemy whose path crosses the tile must still reach its target; and a probe from each
	 * entrance must reach its target. With set true, walkTo reroutes enemies as it goes, so
	 * reroutes made before a later failure stay applied.
	 */
	public boolean testPath(int x, int y, boolean set) {
		for (int i = 0; i < bean.bornX.length; i++) {
			if ((bean.bornX[i] == x && bean.bornY[i] == y) || (bean.targetX[i] == x && bean.targetY[i] == y)) {
				return false;
			}
		}

		BaseEnemy enemy;
		Role role = mm.map.roleList.start;
		while (role != null) {
			int ent = 0;
			if (role.isEnemy) {
				enemy = (BaseEnemy) role;
				if (enemy.hp > 0 && enemy.enemyBean.walkType == 0) {
					if (enemy.pathInTile(x, y)) {
						ent = enemy.entrance;
						int targetX = bean.targetX[ent];
						int targetY = bean.targetY[ent];
						if (set) {
							if (!enemy.walkTo(targetX * PMap.tileWH, targetY * PMap.tileWH)) {
								return false;
							}
						} else {
							if (!enemy.canWalkTo(targetX * PMap.tileWH, targetY * PMap.tileWH)) {
								return false;
							}
						}

					}
				}
			}

			role = role.next;
		}

		for (int i = 0; i < bean.bornX.length; i++) {
			TestPathEnemy probe = new TestPathEnemy();
			probe.entity = mm.entity;
			probe.setLocation(bean.bornX[i] * PMap.tileWH, bean.bornY[i] * PMap.tileWH);
			int targetX = bean.targetX[i];
			int targetY = bean.targetY[i];
			if (!probe.walkTo(targetX * PMap.tileWH, targetY * PMap.tileWH)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sends every live ground enemy along a fresh path to its entrance's target, e.g. after the
	 * map changes.
	 */
	public void requestNewPath() {
		BaseEnemy enemy;
		Role role = mm.map.roleList.start;
		while (role != null) {
			int ent = 0;
			if (role.isEnemy) {
				enemy = (BaseEnemy) role;
				if (enemy.hp > 0 && enemy.enemyBean.walkType == 0) {
					ent = enemy.entrance;
					int targetX = bean.targetX[ent];
					int targetY = bean.targetY[ent];
					enemy.walkTo(targetX * PMap.tileWH, targetY * PMap.tileWH);
				}
			}
			role = role.next;
		}
	}

	/**
	 * Writes seven shorts; load reads them back in this exact order.
	 */
	public void save(DataBase db) {
		db.putShort(level);
		db.putShort(wave);
		db.putShort(total);
		db.putShort(alive);
		db.putShort(freshStep);
		db.putShort(counter);
		db.putShort(start);
	}

	/**
	 * Rebuilds the saved wave from level data, then restores the counters. Because freshStep only
	 * grows, spawn ticks that had already passed never fire again.
	 */
	public void load(DataInputStream dis) throws IOException {
		level = dis.readShort();
		wave = dis.readShort();
		getSum(level, wave);
		request(level, wave);
		total = dis.readShort();
		alive = dis.readShort();
		freshStep = dis.readShort();
		counter = dis.readShort();
		start = dis.readShort();
		bean = Level.datas[level];
	}

	/**
	 * Totals money and score over all of the level's waves without spawning anything, using
	 * difficulty 0's hp percent and doubling score for forceBattleMode levels. Prints the totals
	 * and returns score divided by 10000.
	 */
	public long printInfo() {
		BaseEnemy[] enemy = new BaseEnemy[12];
		for (int i = 0; i < enemy.length; i++) {
			enemy[i] = new BaseEnemy(i, mm.entity, mm.map);
			enemy[i].setDirect(3);
		}

		int money = 0;
		long score = 0;
		for (int k = 0; k < Level.datas[level].waves; k++) {
			nextEnemiesInfo.clear();
			reportWave = k;
			reportMoney = 0;
			nextTypeWalk = false;
			nextTypeFly = false;

			getEnemyId(k);
			getEnemySum(e_ids, k);
			int sum = 0;
			for (int i = 0; i < e_sums.length; i++) {
				sum += e_sums[i];
			}

			int waveMoney = 0;
			long waveScore = 0;
			for (int i = 0; i < e_ids.length; i++) {
				LevelWaveBean bean = new LevelWaveBean();
				bean.wave = k;
				bean.enemyId = e_ids[i];
				bean.sum = e_sums[i];
				bean.divide = (int) (LevelData.area[e_ids[i]] / Enemys.datas[e_ids[i]].speed);
				bean.hp = e_hp[i];
				bean.entrance = e_entrance[i];
				bean.delay = e_delays[i];

				waveScore += bean.sum * (Enemys.datas[e_ids[i]].score * LevelData.diffHpPercent[level][0] / 100f)
						* (LevelData.forceBattleMode[level] ? 2 : 1) * LevelData.scoreAdjust[level] * LevelData.baseScoreAdjust;
				nextEnemiesInfo.add(bean);
				waveMoney += Enemys.datas[e_ids[i]].money * bean.sum * LevelData.enemyMoneyBase[level];
			}
			score += waveScore;
			money += waveMoney;
			int point = k >= 100 ? LevelData.levelDiffPoints[99] + LevelData.levelPointAdd * (k - 99) : LevelData.levelDiffPoints[k];
		}

		System.out.println("Wave=" + (Level.datas[level].waves) + " Total money=" + (money) + " Total score=" + score + " pts=" + score / 10000);

		return score / 10000;
	}
}
