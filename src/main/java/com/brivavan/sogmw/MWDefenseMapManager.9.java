package com.brivavan.sogmw;

import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.MapManager;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.storage.DataBasePhone;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.particle.CatParticleSystem;
import com.brivavan.sogmw.bullet.BaseBullet;
import com.brivavan.sogmw.enemy.BaseEnemy;
import com.brivavan.sogmw.tower.BaseTurret;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class MWDefenseMapManager extends MapManager {
	public static Vector<BaseBullet> bullets = new Vector<BaseBullet>();
	public static Vector<CatParticleSystem> particles = new Vector<CatParticleSystem>();
	private int randomWind;
	private int direct;
	int cycle;

	/**
	 * Snow and steam share left, speed, speedy, size and angle, so only one of the two can be
	 * active at a time.
	 */
	int[] snowx;
	int[] snowy;
	boolean[] left;
	int[] speed;
	int[] speedy;
	int[] size;
	int[] angle;
	int sum;

	int min;
	int[] dotx;
	int[] doty;
	int[] doty2;
	int[] dotStep;
	int slope;
	int ranLen;

	int[] steamx;
	int[] steamy;

	/** 迷雾类型 **/
	private int[] fogType;
	private int[] fogx;
	private int[] fogy;
	private int[] fogSpeed;
	private Playerr tower;

	private Playerr imgSnow;
	private Playerr imgRain;
	private Playerr imgSteam;

	private Playerr imgFog;

	public EnemyHandler handler;

	public int state = 0;
	public int level;

	public int mode;

	public int diff;

	public boolean attackable = true;

	public float money;

	public int life;

	public int startLife;

	public long score;

	private int[] kills;

	public int[] gameCount = new int[3];

	private int[] towerIds = { 0, 1, 2, 3, 4, 5 };

	private long startPercent = 0L;
	private int startRank = 0;

	private boolean isUpgrade; // 是否有升级过炮台
	private boolean isSell; // 是否有卖过炮台

	public int buildTowers; // 造炮数量
	public int[] towerBuildSum = new int[9];// 每座塔建了多少座

	/**
	 * Record order here must match load() field for field; the tower and enemy counts are written
	 * before their records so load knows how many to read.
	 */
	public void save(DataBasePhone dbp) {
		dbp.putShort(level);
		dbp.putShort(mode);
		dbp.putShort(diff);
		dbp.putBool(attackable);
		dbp.putShort(state);
		dbp.putShort(life);
		// Money is stored as an int, so any fractional part is dropped, e.g. 12.7 is saved as 12.
		dbp.putInt((int) money);
		dbp.putLong(score);
		dbp.putLong(startPercent);
		dbp.putInt(startRank);
		dbp.putInt(kills.length);
		for (int i = 0; i < kills.length; i++) {
			dbp.putInt(kills[i]);
		}
		for (int i = 0; i < gameCount.length; i++) {
			dbp.putInt(gameCount[i]);
		}

		dbp.putFloat(StageApplicationAdapter.instance.getCameraPos().x);
		dbp.putFloat(StageApplicationAdapter.instance.getCameraPos().y);

		dbp.putFloat(StageApplicationAdapter.instance.targetPinchZoom);

		int towers = 0;
		for (Role r = map.roleList.start; r != null; r = r.next) {
			// Enemies are excluded even when they are also turrets; this filter must match the
			// writing loop below or the count will disagree with the records.
			if ((r instanceof BaseTurret) && !(r instanceof BaseEnemy)) {
				towers++;
			}
		}
		dbp.putShort(towers);
		for (Role r = map.roleList.start; r != null; r = r.next) {
			if ((r instanceof BaseTurret) && !(r instanceof BaseEnemy)) {
				BaseTurret bt = (BaseTurret) r;
				bt.save(dbp);
			}
		}
		int enemies = 0;
		for (Role r = map.roleList.start; r != null; r = r.next) {
			// Dead enemies are skipped both here and in the writing loop, so the count equals the
			// number of records.
			if ((r instanceof BaseEnemy) && !((BaseEnemy) r).die) {
				enemies++;
			}
		}
		dbp.putShort(enemies);
		for (Role r = map.roleList.start; r != null; r = r.next) {
			if (r instanceof BaseEnemy) {
				BaseEnemy bn = (BaseEnemy) r;
				if (bn.die) {
					continue;
				}
				bn.save(dbp);
			}
		}
		// Bullets are not written to the stream; each live bullet is executed once and cleared,
		// and the list is emptied, so saving changes the running game.
		for (int i = 0; i < bullets.size(); i++) {
			BaseBullet b = bullets.elementAt(i);
			b.execute();
			b.clear();
		}
		bullets.clear();
		handler.save(dbp);

		dbp.putInt(startLife);
		dbp.putBool(isUpgrade);
		dbp.putBool(isSell);
		dbp.putInt(buildTowers);
		for (int i = 0; i < Statics.TOWER_SUM; ++i) {
			dbp.putInt(towerBuildSum[i]);
		}
	}

	@Override
	public void load(DataInputStream dis) throws IOException {
		level = dis.readShort();
		mode = dis.readShort();
		diff = dis.readShort();
		attackable = dis.readBoolean();
		// The level must be set and its map loaded before towers are added at their saved tiles.
		setLevel(level, mode, diff, towerIds);
		this.map.loadMap(com.brivavan.sogmw.def.Level.datas[level].mapName, -1, -1, false, true);
		state = dis.readShort();
		life = dis.readShort();
		money = dis.readInt();
		score = dis.readLong();
		startPercent = dis.readLong();
		startRank = dis.readInt();
		kills = new int[dis.readInt()];
		for (int i = 0; i < kills.length; i++) {
			kills[i] = dis.readInt();
		}
		for (int i = 0; i < gameCount.length; i++) {
			gameCount[i] = dis.readInt();
		}
		float camX = dis.readFloat();
		float camY = dis.readFloat();

		StageApplicationAdapter.instance.setCameraPos(camX, camY);
		StageApplicationAdapter.instance.targetPinchZoom = dis.readFloat();

		short towersNum = dis.readShort();
		BaseTurret bt;
		for (int i = 0; i < towersNum; i++) {
			bt = getTower(dis.readShort(), false);
			bt.load(dis);
			addTower(bt, bt.xTile, bt.yTile, false, false);
		}
		short enemiesNum = dis.readShort();
		BaseEnemy bn;
		for (int i = 0; i < enemiesNum; i++) {
			bn = BaseEnemy.getEnemy(dis.readShort(), entity, map, 1);
			bn.load(dis);
			map.roleList.add(bn);
		}
		// The fields after the handler block are read inside a try, so a stream that ends early
		// keeps their previous values and loading still finishes.
		handler.load(dis);
		try {
			startLife = dis.readInt();

			isUpgrade = dis.readBoolean();
			isSell = dis.readBoolean();
			buildTowers = dis.readInt();
			// This reads towerBuildSum.length (9) entries, while save writes Statics.TOWER_SUM
			// entries, so the two must stay equal.
			for (int i = 0; i < towerBuildSum.length; ++i) {
				towerBuildSum[i] = dis.readInt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The game state is always reset to 0 after loading, whatever value was saved.
		state = 0;
	}

	/**
	 * The version argument is not used; exactly six ids are read after the stored mode int.
	 */
	public void loadTowerIds(DataInputStream dis, int version) throws IOException {
		towerIds = new int[6];
		// the stored mode value is skipped
		dis.readInt();
		for (int i = 0; i < towerIds.length; i++) {
			towerIds[i] = dis.readInt();
		}
	}

	public void saveTowerIds(DataBasePhone dbp) {
		dbp.putInt(mode);
		for (int i = 0; i < towerIds.length; i++) {
			dbp.putInt(towerIds[i]);
		}
	}

	/**
	 * Adding a system that is already in the list (by equals) does nothing.
	 */
	public static void addParticle(CatParticleSystem p) {
		for (int i = 0; i < particles.size(); i++) {
			CatParticleSystem ps = particles.get(i);
			if (ps.equals(p)) {
				return;
			}
		}
		particles.add(p);
	}

	/**
	 * Only the first matching entry is removed.
	 */
	public static void removeParticle(CatParticleSystem p) {
		for (int i = 0; i < particles.size(); i++) {
			CatParticleSystem ps = particles.get(i);
			if (ps.equals(p)) {
				particles.remove(i);
				break;
			}
		}

	}

	public int weatherType;
	public int wLevel;
	public int wWind;

	@Override
	public void setEffect(int wType, int wLevel, int wWind) {
		// The old effect is released before weatherType is overwritten, because releaseEffect
		// switches on the current type.
		releaseEffect(weatherType);
		weatherType = wType;
		this.wLevel = wLevel;
		this.wWind = wWind;

		switch (weatherType) {
		case 1:
			initRain();
			break;
		case 2:
			initSnow();
			break;
		case 3:
			initFog();
			break;
		case 4:
			initsteam();
			break;
		}
	}

	private void releaseEffect(int wId) {
		switch (weatherType) {
		case 1:
			releaseRain();
			break;
		case 2:
			releaseSnow();
			break;
		case 3:
			releaseFog();
			break;
		}
	}

	private void releaseRain() {
		dotx = null;
		doty = null;
		doty2 = null;
		dotStep = null;
		imgRain.clear();
		imgRain = null;
	}

	private void initRain() {
		imgRain = new Playerr(Sys.spriteRoot + "Weather", true, true);
		// For example, wLevel 3 gives 30 drops, and wWind 2 gives ranLen 30 - 10 = 20.
		sum = wLevel * 10;

		min = 10;
		ranLen = 30 - Math.abs(wWind) * 5;
		slope = wWind;
		dotx = new int[sum];
		doty = new int[sum];
		doty2 = new int[sum];
		dotStep = new int[sum];
		for (int i = 0; i < sum; i++) {
			// Random starting countdowns keep the drops from all appearing on the same frame.
			dotStep[i] = Tool.getRandom() % 3;
		}
	}

	/////////////////////////////////// 下雪//////////////////////////////////////////////////////////////
	private void releaseSnow() {
		snowx = null;
		snowy = null;
		speed = null;
		speedy = null;
		size = null;
		imgSnow.clear();
		imgSnow = null;
	}

	private void initSnow() {
		imgSnow = new Playerr(Sys.spriteRoot + "Weather", true, true);
		// For example, wLevel 2 gives 128 flakes; horizontal speed is wWind plus 0 or 1.
		sum = 64 * wLevel;

		snowx = new int[sum];
		snowy = new int[sum];
		left = new boolean[sum];
		speed = new int[sum];
		speedy = new int[sum];
		size = new int[sum];
		angle = new int[sum];
		for (int i = 0; i < snowx.length; i++) {
			snowx[i] = (Tool.getRandom() % Global.scrWidth);
			snowy[i] = (Tool.getRandom() % Global.scrHeight);
			left[i] = Tool.random.nextInt() % 2 == 0;
			speed[i] = Tool.getRandom() % 2 + wWind;
			speedy[i] = Tool.getRandom() % 2 + 1;
			size[i] = Tool.getRandom() % 3;
			angle[i] = Tool.getRandom(360);
		}
	}

	private void releaseFog() {
		fogx = null;
		fogy = null;
		fogType = null;
		imgFog.clear();
		imgFog = null;
	}

	private void initFog() {
		imgFog = new Playerr(Sys.spriteRoot + "Weather", true, true);
		sum = 4 * wLevel;
		fogx = new int[sum];
		fogy = new int[sum];
		fogType = new int[sum];
		fogSpeed = new int[sum];
		for (int i = 0; i < sum; i++) {
			fogx[i] = Tool.getRandom(Global.scrWidth);
			fogy[i] = Tool.getRandom(Global.scrHeight);
			fogType[i] = Tool.getRandom(3);

			// The drift takes the sign of wWind, and a wWind of 0 or below moves the fog left.
			fogSpeed[i] = Tool.getRandom(Math.abs(wWind)) * (wWind > 0 ? 1 : -1);
		}
	}

	/////////////////////////////////// // 蒸汽////////////////////////////////////////////////////////////////////////////////////////////
	private void releaseSteam() {
		steamx = null;
		steamy = null;
		speed = null;
		speedy = null;
		size = null;
		imgSteam.clear();
		imgSteam = null;
	}

	private void initsteam() {
		imgSteam = new Playerr(Sys.spriteRoot + "Weather", true, true);
		sum = 64 * wLevel;

		steamx = new int[sum];
		steamy = new int[sum];
		left = new boolean[sum];
		speed = new int[sum];
		speedy = new int[sum];
		size = new int[sum];
		// angle is never filled for steam, so every particle is drawn unrotated.
		angle = new int[sum];
		for (int i = 0; i < steamx.length; i++) {
			steamx[i] = (Tool.getRandom() % Global.scrWidth);
			steamy[i] = (Tool.getRandom() % Global.scrHeight);
			left[i] = Tool.random.nextInt() % 2 == 0;
			speed[i] = Tool.getRandom() % 2 + wWind;
			speedy[i] = -1 - Tool.getRandom() % 2;
			size[i] = Tool.getRandom() % 3;
		}
	}

	@Override
	public void drawWeatherEffect(Graphics g) {
		switch (weatherType) {
		case 1:
			renderRain(g);
			break;
		case 2:
			renderSnow(g);
			break;
		case 3:
			renderFog(g);
			break;
		case 4:
			renderSteam(g);
		}
	}

	private void renderSteam(Graphics g) {

		// occasional gust shifting all particles in one direction
		if (randomWind > 0) {
			--randomWind;
			switch (direct) {
			case 0:
				for (int i = 0; i < steamy.length; ++i) {
					++steamy[i];
				}
				break;
			case 1:
				for (int i = 0; i < steamy.length; ++i) {
					--steamy[i];
				}
				break;
			case 2:
				for (int i = 0; i < steamx.length; ++i) {
					--steamx[i];
				}
				break;
			case 3:
				for (int i = 0; i < steamx.length; ++i) {
					++steamx[i];
				}
				break;
			}
		} else {
			randomWind = Tool.getProb(1, 100) ? 120 : 0;
			if (randomWind > 0) {
				direct = Tool.getRandom() % 4;
			}
		}
		for (int i = 0; i < steamx.length; i++) {
			imgSteam.getFrame(10 + size[i]).paintFrame(g, steamx[i], steamy[i], angle[i], false, 1.0f, 1.0f);
		}
		// Every 19th frame a strided subset of particles gets a new direction and speed.
		cycle = (cycle + 20) % 19;
		if (cycle != 0) {
		} else {
			int tmp = Tool.getRandom() % 10;
			int plus = Tool.getRandom() % 10 + 1;
			for (int i = tmp; i < steamx.length; i += plus) {
				left[i] = ((Tool.getRandom() % 2) == 0);
				speed[i] = Tool.getRandom() % 2 + wWind;
				speedy[i] = -1 - Tool.getRandom() % 2;
			}
		}
		for (int i = 0; i < steamx.length; i++) {
			steamy[i] += speedy[i];
			if (left[i]) {
				steamx[i] = steamx[i] - speed[i];
			} else {
				steamx[i] = steamx[i] + speed[i];
			}
			steamx[i] = steamx[i] % Global.scrWidth;
			// Steam rises (speedy is -1 or -2) and comes back at the bottom once it passes the
			// top.
			if (steamy[i] < 0) {
				steamy[i] = Global.scrHeight;
				steamx[i] = Tool.getRandom() % Global.scrWidth;
				left[i] = Tool.getRandom() % 2 == 0;
				speed[i] = Tool.getRandom() % 2 + wWind;
				speedy[i] = -1 - Tool.getRandom() % 2;
				size[i] = Tool.getRandom() % 3 < 1 ? 1 : 0;
			}
		}
	}

	private void renderSnow(Graphics g) {

		// occasional gust shifting all particles in one direction
		if (randomWind > 0) {
			--randomWind;
			switch (direct) {
			case 0:
				for (int i = 0; i < snowy.length; ++i) {
					++snowy[i];
				}
				break;
			case 1:
				for (int i = 0; i < snowy.length; ++i) {
					--snowy[i];
				}
				break;
			case 2:
				for (int i = 0; i < snowx.length; ++i) {
					--snowx[i];
				}
				break;
			case 3:
				for (int i = 0; i < snowx.length; ++i) {
					++snowx[i];
				}
				break;
			}
		} else {
			// Each idle frame has a 1 in 100 chance to start a 120-frame gust in one of four
			// directions.
			randomWind = Tool.getProb(1, 100) ? 120 : 0;
			if (randomWind > 0) {
				direct = Tool.getRandom() % 4;
			}
		}
		for (int i = 0; i < snowx.length; i++) {
			imgSnow.getFrame(size[i]).paintFrame(g, snowx[i], snowy[i], angle[i], false, 1.0f, 1.0f);
		}
		// (cycle + 20) % 19 equals (cycle + 1) % 19, so every 19th frame a strided subset of
		// flakes, starting at 0..9 with a step of 1..10, gets a new drift.
		cycle = (cycle + 20) % 19;
		if (cycle != 0) {
		} else {
			int tmp = Tool.getRandom() % 10;
			int plus = Tool.getRandom() % 10 + 1;
			for (int i = tmp; i < snowx.length; i += plus) {
				left[i] = (Tool.getRandom() % 2) == 0;
				speed[i] = Tool.getRandom() % 2 + wWind;
				speedy[i] = Tool.getRandom() % 2 + 1;
			}
		}
		for (int i = 0; i < snowx.length; i++) {
			snowy[i] += speedy[i];
			if (left[i]) {
				snowx[i] = snowx[i] - speed[i];
			} else {
				snowx[i] = snowx[i] + speed[i];
			}
			// Java's % keeps the sign, so this wraps only past the right edge; an x that drifts
			// below 0 stays negative.
			snowx[i] = snowx[i] % Global.scrWidth;
			// A flake that falls past the bottom comes back at the top with a new column, drift
			// and a size of 0 or 1.
			if (snowy[i] >= Global.scrHeight) {
				snowy[i] = 0;
				snowx[i] = Tool.getRandom() % Global.scrWidth;
				left[i] = Tool.getRandom() % 2 == 0;
				speed[i] = Tool.getRandom() % 2 + wWind;
				speedy[i] = Tool.getRandom() % 2 + 1;
				size[i] = Tool.getRandom() % 3 < 1 ? 1 : 0;
			}
		}
	}

	///////////////////////////////////////////////// // 下雨/////////////////////////////////////////////////////////////////////////
	private void renderRain(Graphics g) {
		g.setColor2D(0xffffffff);
		int ranX;
		int ranY;
		for (int i = 0; i < sum; i++) {
			ranX = Tool.getRandom() % Global.scrWidth;
			ranY = Tool.getRandom() % Global.scrHeight;
			// When a drop's countdown reaches 0 it moves to a new random spot and restarts at 3.
			if (dotStep[i] == 0) {
				dotx[i] = ranX;
				doty[i] = ranY;
				doty2[i] = 360 + Tool.getRandom(100);
				dotStep[i] = 3;
				imgRain.getAction(0).getFrame(0).paintFrame(g, dotx[i], doty[i]);
			} else {
				dotStep[i]--;
			}
		}

		for (int i = 0; i < sum; i++) {
			// Splash frames are drawn only while the countdown is 3 or 2, using frames 2 and 1 at
			// the doty2 height.
			if (dotStep[i] > 1) {
				imgRain.getAction(1).getFrame(dotStep[i] - 1).paintFrame(g, dotx[i], doty2[i]);
			}
		}
	}

	////////////////////////////////////////// 迷雾////////////////////////////////////////////////////////////////////////////
	private void renderFog(Graphics g) {
	}
}
