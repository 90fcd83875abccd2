/*
 * Defines an enemy unit that reuses the turret combat state it inherits and adds movement,
 * drawing, death effects, scoring and saving. Construction sets enemyId and then init(), which
 * pulls that unit's row from Enemys.datas and builds its animations. Ground units (walkType 0)
 * step through a packed tile path; flying units (walkType 1) head straight for targetX/targetY.
 * Each frame extraMove either advances the unit or, once die is set, counts dieStep up to dieLimit
 * before removing it from map.roleList. save and load must keep the same field order, and load
 * expects the caller to have already read the leading enemyId short and set enemyId.
 */
package com.brivavan.sogmw.enemy;

import com.badlogic.gdx.graphics.GL20;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.map.sprite.ai.AIList;
import com.brivavan.engine.script.ScFuncLib;
import com.brivavan.engine.storage.DataBase;
import com.brivavan.engine.util.Point;
import com.brivavan.engine.util.Rectangle;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.MWDefenseMap;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.Statics;
import com.brivavan.sogmw.bullet.Animation;
import com.brivavan.sogmw.bullet.Pickable;
import com.brivavan.sogmw.bullet.PickableHUD;
import com.brivavan.sogmw.def.Enemys;
import com.brivavan.sogmw.def.LevelData;
import com.brivavan.sogmw.tower.BaseTurret;

import java.io.DataInputStream;
import java.io.IOException;

public class BaseEnemy extends BaseTurret {
	public int enemyId;
	public Enemys.EnemysBean enemyBean;
	public int entrance;
	public int wave;
	/**
	 * Ground-movement counter: extraMove lowers it by the current speed each frame and adds 16
	 * whenever it reaches zero or below.
	 */
	private float wheelStep;
	/**
	 * Counts living frames in extraMove; it is saved and restored with the unit.
	 */
	public int moveStep;
	// 用于移动的
	public int targetX, targetY;

	/**
	 * When set, both draw methods add a red additive overlay and paint wmm.aim over the unit.
	 */
	public boolean aimed;
	public MWDefenseMapManager wmm;


	public BaseEnemy() {
		super();
	}

	/**
	 * Does not call init, so enemyBean stays null until init runs, which load does once enemyId is
	 * set.
	 */
	public BaseEnemy(Entity entity, PMap map) {
		super(entity, map);
		depth = 10000;
		id = -1;
		isEnemy = true;
		isTurret = false;
	}

	/**
	 * enemyId must be assigned before init(), because init indexes Enemys.datas with it.
	 */
	public BaseEnemy(int enemyId, Entity entity, PMap map) {
		super(entity, map);
		id = -1;
		setBaseLoc(x, y);
		this.enemyId = enemyId;
		init();
		isEnemy = true;
		isTurret = false;
	}

	public void setEntrance(int entrance) {// 出发的入口
		this.entrance = entrance;
	}

	/** 初始化 */
	@Override
	public void init() {
		// Default team; getEnemy and load both overwrite it after init.
		team = 1;
		mm = (MWDefenseMapManager) map.mm;
		enemyBean = Enemys.datas[enemyId];
		// Flying or special units start with moveDistance 500 rather than the inherited value.
		if (getWalkType() == 1 || enemyBean.special != 0)// 飞行单位或特殊单位
		{
			moveDistance = 500;
		}
		if (enemyBean.walkType == 1) {// 飞行单位深度比较高
			depth = 10000;
		}

		setSpeed(enemyBean.speed);
		name = enemyBean.name;
		hpAni = new Playerr(Sys.spriteRoot + "HP");
		shadow = new Playerr(Sys.spriteRoot + "Shadow");
		anim = new Playerr(Sys.spriteRoot + enemyBean.anim);
		anim.setAction(0, -1);
		setRect();
		// Height of the HP bar above the anchor, taken from frame 1's top edge plus 16; a frame
		// whose rectangle y is -40 gives hpHeight 56.
		hpHeight = -(int) anim.getFrame(1).getRectangle().y + 12 + 4;
		wmm = (MWDefenseMapManager) map.mm;
		if (Statics.showSmoke) {
			smoke = new Playerr[4];
			smokePt = new Point[4];
			for (int i = 0; i < smokePt.length; i++) {
				smokePt[i] = new Point();
				// Addition binds tighter than >>, so the whole sum is halved: rect.x -20 plus a
				// random 30 gives 10 >> 1 = 5.
				smokePt[i].x = (int) rect.x
						+ Tool.getRandom((int) rect.width) >> 1;
				smokePt[i].y = (int) rect.y
						+ Tool.getRandom((int) rect.height) >> 1;
			}
			// Two smoke and two flame players; they are advanced and painted only while the unit
			// is dying.
			smoke[0] = new Playerr(Sys.spriteRoot + "Smoke");
			smoke[1] = new Playerr(Sys.spriteRoot + "Smoke");
			smoke[2] = new Playerr(Sys.spriteRoot + "Flame");
			smoke[3] = new Playerr(Sys.spriteRoot + "Flame");
		}
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Sets maxHp and hp together, so the bar starts full and hp / maxHp stays within 0..1.
	 */
	public void initHp(float hp) {
		maxHp = hp;
		this.hp = hp;
	}

	/**
	 * A path entry keeps the tile column in its low 16 bits; the result is that tile's centre,
	 * e.g. column 3 with tileWH 32 gives 3*32+16 = 112. With no remaining path the current x is
	 * returned.
	 */
	public float getNextX() {
		if (path != null && pIndex < path.length) {
			return (path[pIndex] & 0x0000ffff) * PMap.tileWH
					+ (PMap.tileWH >> 1);
		}
		return x;
	}

	/**
	 * The tile row sits in the high 16 bits, and >>> keeps it non-negative.
	 */
	public float getNextY() {
		if (path != null && pIndex < path.length) {
			return (path[pIndex] >>> 16) * PMap.tileWH + (PMap.tileWH >> 1);
		}
		return y;
	}

	/**
	 * Asks the entity for a new path; on success walking resumes from index 1, and on failure the
	 * previous path and index are kept. Returns whether a path was found.
	 */
	public boolean walkTo(int tx, int ty) {
		int old = pIndex;
		int[] oldPath = path;
		int[] newPath = entity.request(this, tx, ty);
		if (newPath != null) {
			path = newPath;
			pIndex = 1;
		} else {
			path = oldPath;
			pIndex = old;
		}
		return newPath != null;
	}

	/**
	 * Scans every packed entry for the given tile; path must be non-null here.
	 */
	public boolean pathInTile(int tx, int ty) {
		for (int i = 0; i < path.length; i++) {
			int x = (path[i] & 0x0000ffff);
			int y = (path[i] >>> 16);
			if (x == tx && y == ty) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Paints only non-plane units. While dying, alpha falls linearly, e.g. dieStep 5 of dieLimit
	 * 20 gives 0.75.
	 */
	public void drawBody(Graphics g, float x, float y) {
		if (!isPlane()) {
			if (die) {
				g.setColor(1, 1, 1, (float) (dieLimit - dieStep) / dieLimit);
				anim.paint(g, this.x + x, this.y + y);
				g.setColor(1, 1, 1, 1);
			} else {
				anim.paint(g, this.x + x, this.y + y);
				if (aimed) {
					// GL_SRC_ALPHA, GL_ONE is additive blending for the red highlight.
					// GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA restores normal alpha blending.
					g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
					g.setColor(1, 0.21f, 0.21f, 1);
					anim.paint(g, this.x + x, this.y + y);
					g.setColor(1, 1, 1, 1);
					g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
					wmm.aim.playAction(0, -1);
					wmm.aim.paint(g, this.x + x, this.y + y);
				}
			}
			// hurtColor is an ARGB flash. hurtColorCycle bounces between 0 and hurtColorCycleMax
			// and sets how many times the sprite is overpainted, which strengthens the tint.
			// hurtColorDelay counts frames down and clears the flash at zero.
			if (hurtColor != 0) {
				if (hurtColorCycleMax == 0) {
					hurtColorCycle = 0;
				} else if (cycleAdd) {
					if (hurtColorCycle < hurtColorCycleMax) {
						hurtColorCycle++;
					} else {
						cycleAdd = false;
					}

				} else {
					if (hurtColorCycle > 0) {
						hurtColorCycle--;
					} else {
						cycleAdd = true;
					}
				}
				hurtColorDelay--;
				// Unpacks ARGB: 0x80FF0000 gives a ≈ 0.5, r = 1, g = b = 0.
				float a = ((hurtColor >>> 24) & 0xff) / 255f;
				float r = ((hurtColor >>> 16) & 0xff) / 255f;
				float gg = ((hurtColor >>> 8) & 0xff) / 255f;
				float b = (hurtColor & 0xff) / 255f;
				g.setColor(r, gg, b, a);
				if (hurtFilterColor) {
					g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				}
				// A cycle maximum of 0 means a single overpaint instead of none.
				int cycle = hurtColorCycleMax == 0 ? 1 : hurtColorCycle;
				for (int i = 0; i < cycle; i++) {
					anim.paint(g, this.x + x, this.y + y);
				}
				if (hurtFilterColor) {
					g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
				}
				g.setColor(1, 1, 1, 1);
				if (hurtColorDelay <= 0) {
					hurtColor = 0;
				}
			}
			// The bar shows only once damaged. Frame 2 is scaled horizontally by p and shifted
			// left by (1-p)*25/2, e.g. p 0.6 moves it 5 units.
			if (hp > 0) {
				if (hp < maxHp) {
					float p = hp / maxHp;
					float xx = this.x + x - (1 - p) * 25 / 2;
					hpAni.getFrame(2).paintFrame(g, xx, this.y + y - hpHeight,
							0, true, p, 1);
					hpAni.getFrame(0).paintFrame(g, this.x + x,
							this.y + y - hpHeight);
				}
			}
		}
	}

	@Override
	public void hurt(float att, int damageType) {
		// hpLevel records whether the unit was alive before the hit, so the attacker earns
		// getBaseScore as experience only on the hit that takes hp from positive to zero or below.
		// Hits on an already dead unit grant nothing. from is cleared after every hit, so it must
		// be set again before each one.
		int hpLevel = hp > 0 ? 0 : 1;
		hp -= att;
		if (hpLevel == 0) {// 原先有血
			if (hp <= 0) {
				if (this.from != null && hp <= 0) {
					this.from.addExp(getBaseScore());
				}
			}
		}
		this.from = null;
	}

	public void die() {
		super.die();
		// Death actions sit 4 after the matching walking action.
		anim.setAction(anim.currActionId + 4, -1);
		// Unit 7's blast hits turrets within 90 units that share its walkType, or every turret in
		// range when walkType is 2.
		if (enemyId == 7) {// 核弹单位
			Role r = map.roleList.start;
			float damage = LevelData.fatPower[mm.level]
					* LevelData.powerScale[mm.diff];
			while (r != null) {
				if (r.isTurret) {
					BaseTurret b = (BaseTurret) r;
					if ((x - b.x) * (x - b.x) + (y - b.y) * (y - b.y) < 90f * 90f) {
						if (enemyBean.walkType == b.getWalkType()
								|| enemyBean.walkType == 2) {
							// Damage is the larger of the level value and half the turret's maxHp,
							// plus 500: maxHp 1000 against damage 300 gives 500 + 500 = 1000,
							// enough to destroy it.
							float ap = b.maxHp / 2 < damage ? damage : b.maxHp / 2;
							ap += 500;
							b.setHurtFrom(x, y);
							b.hurt(ap, 0);
						}
					}
				}
				r = r.next;
			}
			((MWDefenseMap) map).addDynamicObject(MWDefenseMap.v3crater, (int) x, (int) y);
			MWDefenseMapManager
					.addAnimation(Animation.newObject(Sys.spriteRoot
							+ "Explo_v3", 0, false, x, y, false));
			ScFuncLib.shock(6, 3);
			if (Global.enableSound) {
				SoundPlayer.play(Sys.soundRoot + "explo.ogg");
			}
		}
	}

	/**
	 * Runs only the inherited death, skipping the action change and blast above.
	 */
	public void super_die() {
		super.die();
	}

	/**
	 * The die branch and the full-health HP bar below are not limited to planes; only the shadow
	 * and aim marker are.
	 */
	public void drawPlane(Graphics g, float x, float y) {
		float alpha = 1;
		if (die) {
			alpha = (float) (dieLimit - dieStep) / dieLimit;
		}
		if (isPlane()) {
			g.setColor(0, 0, 0, alpha < 0.5f ? alpha : 0.5f);
			// The shadow is frame 0 of the death action for the current facing, drawn 150 below at
			// half scale and at most 0.5 alpha.
			anim.getAction(4 + anim.currActionId % 4).getFrame(0)
					.paintFrame(g, this.x + x, this.y + y + 150, 0, false, 0.5f, 0.5f);
			g.setColor(1, 1, 1, 1);
			if (aimed) {
				wmm.aim.playAction(0, -1);
				wmm.aim.paint(g, this.x + x, this.y + y);
			}
		}
		if (die) {
			g.setColor(0.5f, 0.5f, 0.5f, 1);
			// The falling sprite shrinks from scale 1 to 0.5 and drops up to 150; halfway through,
			// per is 0.75 and the drop is 75.
			float per = 0.5f * (dieLimit - dieStep) / dieLimit + 0.5f;
			anim.getCurrFrame().paintFrame(g, this.x + x, this.y + y + dieStep * 150 / dieLimit,
					15f, false, true, per, per);
			if (smoke != null) {
				g.setColor(1, 1, 1);
				for (int i = 0; i < smoke.length; i++) {
					smoke[i].paint(g, this.x + smokePt[i].x + x, this.y + smokePt[i].y + dieStep * 150 / dieLimit + y);
				}
			}
			g.setColor(1, 1, 1, 1);
		} else {
			anim.paint(g, this.x + x, this.y + y);
			if (aimed) {
				g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				g.setColor(1, 0.21f, 0.21f, 1);
				anim.paint(g, this.x + x, this.y + y);
				g.setColor(1, 1, 1, 1);
				g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			}
			// Damage offsets are created lazily on first draw.
			if (damageOffx == null) {
				initDamageOffset();
			}
			// Units 10 and 11 overlay a damage frame, at index damageImg[i] + 12, for each part
			// marked in hurtId.
			if (enemyId == 10 || enemyId == 11) {
				for (int i = 0; i < hurtId.length; i++) {
					if (hurtId[i]) {
						anim.getFrame(damageImg[i] + 12).paintFrame(g,
								this.x + damageOffx[i] + x,
								this.y + damageOffy[i] + y);
					}
				}
			}
		}
		// Same flash as drawBody but always a single overpaint, without the cycle.
		if (hurtColor != 0) {
			hurtColorDelay--;
			float a = ((hurtColor >>> 24) & 0xff) / 255f;
			float r = ((hurtColor >>> 16) & 0xff) / 255f;
			float gg = ((hurtColor >>> 8) & 0xff) / 255f;
			float b = (hurtColor & 0xff) / 255f;
			g.setColor(r, gg, b, a);
			if (hurtFilterColor) {
				g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			}
			anim.paint(g, this.x + x, this.y + y);
			if (hurtFilterColor) {
				g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			}
			g.setColor(1, 1, 1, 1);
			if (hurtColorDelay <= 0) {
				hurtColor = 0;
			}
		}
		// Unlike drawBody, this bar is drawn even at full health.
		if (hp > 0) {
			float p = hp / maxHp;
			float xx = this.x + x - (1 - p) * 25 / 2;
			hpAni.getFrame(2).paintFrame(g, xx, this.y + y - hpHeight,
					0, true, p, 1);
			hpAni.getFrame(0).paintFrame(g, this.x + x,
					this.y + y - hpHeight);
		}
	}

	/**
	 * Living ground units keep their action matched to their facing; setAction runs only on a
	 * change, so the animation is not restarted every frame.
	 */
	protected void playAniState(PMap map) {
		if (hp > 0 && enemyBean.walkType == 0) {
			if (anim.currActionId != getDirect()) {
				anim.setAction(getDirect(), -1);
			}
		}
	}

	@Override
	public boolean canAtt() {
		// Enemies never attack on maps where mm.attackable is false.
		if (!mm.attackable) {
			return false;
		}
		return super.canAtt();
	}

	/**
	 * Returns true while dying and for living flyers, which move here; living ground units return
	 * false.
	 */
	protected boolean extraMove(PMap map) {
		anim.playAction();
		if (die) {
			// A dying flyer keeps drifting toward its target at half speed.
			float speed = getSpeed() * 0.5f;
			if (enemyBean.walkType == 1) {
				float[] moveS = calcSpeed(this.x, this.y, targetX, targetY,
						speed);
				this.x += moveS[0];
				this.y += moveS[1];
				if (Math.abs(this.x - targetX) < this.speed) {
					float dy = Math.abs(this.y - targetY);
					if (dy < this.speed)
						;
				}
				moveDistance += speed;
			}
			// Planes add 2 per frame, so with dieLimit 20 a plane finishes in 10 frames and a
			// ground unit in 20.
			if (dieStep < dieLimit) {
				dieStep++;
				if (isPlane()) {
					dieStep++;
				}
				if (smoke != null) {
					for (int i = 0; i < smoke.length; i++) {
						smoke[i].playAction();
					}
				}
			} else {
				// A finished plane crashes 150 below its position, matching the shadow offset:
				// four explosions at random points in its frame, a crater, a shake, and damage to
				// turrets within 45 units of that point.
				if (isPlane()) {
					Rectangle r = anim.getCurrFrame().getRectangle();
					float xx = (int) r.x + Tool.getRandom((int) r.width) >> 1;
					float yy = ((int) r.y + Tool.getRandom((int) r.height) >> 1) + 150;
					MWDefenseMapManager.addAnimation(Animation.newObject(
							Sys.spriteRoot + "Explo_vehicle", 0, false, x + xx,
							y + yy, true));
					xx = (int) r.x + Tool.getRandom((int) r.width) >> 1;
					yy = ((int) r.y + Tool.getRandom((int) r.height) >> 1) + 150;
					MWDefenseMapManager.addAnimation(Animation.newObject(
							Sys.spriteRoot + "Explo_vehicle", 0, false, x + xx,
							y + yy, true));
					xx = (int) r.x + Tool.getRandom((int) r.width) >> 1;
					yy = ((int) r.y + Tool.getRandom((int) r.height) >> 1) + 150;
					MWDefenseMapManager.addAnimation(Animation.newObject(
							Sys.spriteRoot + "Explo_vehicle", 0, false, x + xx,
							y + yy, true));
					xx = (int) r.x + Tool.getRandom((int) r.width) >> 1;
					yy = ((int) r.y + Tool.getRandom((int) r.height) >> 1) + 150;
					MWDefenseMapManager.addAnimation(Animation.newObject(
							Sys.spriteRoot + "Explo_vehicle", 0, false, x + xx,
							y + yy, true));
					if (Global.enableSound) {
						SoundPlayer.play(Sys.soundRoot + "explo.ogg");
					}
					((MWDefenseMap) map).addDynamicObject(MWDefenseMap.crater1, (int) x, (int) y + 150);
					ScFuncLib.shock(6, 3);
					float damage = LevelData.planePower[mm.level]
							* LevelData.powerScale[mm.diff];
					Role r2 = map.roleList.start;
					while (r2 != null) {
						// Only turrets are hit, as in the v3 blast in die(); enemies set isTurret
						// to false.
						if (r2.isTurret) {
							BaseTurret b = (BaseTurret) r2;
							if ((x - b.x)
									* (x - b.x)
									+ (y + 150 - b.y)
									* (y + 150 - b.y) < 45f * 45f) {
								float ap = b.maxHp / 2 < damage ? damage
										: b.maxHp / 2;
								ap += 500;
								b.hurt(ap, 0);
							}
						}
						r2 = r2.next;
					}
				}
				// Removal from roleList ends the unit; it is also hidden first.
				setVisible(false);
				map.roleList.remove(this);
			}
			return true;
		} else {
			moveStep++;
			// buffRemain is a frame countdown; at zero the speed multiplier returns to 1 and
			// attacks are allowed again.
			if (buffRemain > 0) {
				buffRemain--;
				if (buffRemain == 0) {
					speedBuffEffect = 1;
					stopAttack = false;
				}
			}
			float speed = getSpeed();
			if (enemyBean.walkType == 1) {
				float[] moveS = calcSpeed(this.x, this.y, targetX, targetY,
						speed);
				this.x += moveS[0];
				this.y += moveS[1];
				// Arrival once within twice the speed on both axes; moveX = 0 is what passed()
				// reads as reaching the goal.
				if (Math.abs(this.x - targetX) <= 2 * this.speed
						&& Math.abs(this.y - targetY) <= 2 * this.speed) {// 如果快过头了

					moveX = 0;
				}
				moveDistance += speed;
				return true;
			} else {
				if (wheelStep <= 0) {
					wheelStep += 16;
				}
				wheelStep -= getSpeed();
				moveDistance += speed;
			}
		}
		return false;
	}

	public void att() {
		canAtt = false;
		attacking = true;
	}

	public float getSpeed() {
		float speed = super.getSpeed();
		speed *= speedBuffEffect;
		return speed;
	}

	/**
	 * Divides by the Manhattan distance, so |vx| + |vy| equals speed: dx 30, dy 40 at speed 7
	 * gives (3, 4).
	 */
	public float[] calcSpeed(float x1, float y1, float x2, float y2, float speed) {
		float distance = Math.abs(x2 - x1) + Math.abs(y2 - y1);
		float dx = x2 - x1;
		float dy = y2 - y1;
		return new float[] { dx / distance * speed, dy / distance * speed };
	}

	/**
	 * moveX = 1 marks the flyer as under way. The larger gap picks the action: 1 for a smaller
	 * target y, 0 for a larger one, 2 for a smaller target x, 3 for a larger one. Equal gaps count
	 * as horizontal.
	 */
	public void setFlyTarget(int targetX, int targetY) {// 设置移动的目标地点
		this.targetX = targetX;
		this.targetY = targetY;
		moveX = 1;
		if (Math.abs(this.targetY - y) > Math.abs(this.targetX - x)) {
			if (this.targetY < y) {
				anim.setAction(1);
			} else {
				anim.setAction(0);
			}
		} else {
			if (this.targetX < x) {
				anim.setAction(2);
			} else {
				anim.setAction(3);
			}
		}

	}

	public void setLocation(float x, float y) {
		super.setTrueLocation(x, y);
	}

	/**
	 * Ground units pass once standing with no path left; planes pass once moveX has been cleared
	 * on arrival.
	 */
	public boolean passed() {// 是否超越边界
		if (!isPlane()) {
			if (isStand() && !inPath()) {
				return true;
			}
		} else {
			if (moveX == 0) {
				return true;
			}
		}
		return false;
	}

	public boolean inPath() {
		return path != null && pIndex < path.length;
	}

	/**
	 * x is the horizontal centre and y the bottom edge; the sprite extends upward by height.
	 */
	public boolean inScreen(int sx, int sy, int sw, int sh) {
		if (x + (width >> 1) < sx) {
			return false;
		} else if (x - (width >> 1) > sx + sw) {
			return false;
		}
		if (y < sy) {
			return false;
		} else if (y - height > sy + sh) {
			return false;
		}
		return true;
	}

	public void setDirect(int direct) {
		if (couldSetDirect()) {
			// On non-attackable maps the weapon angle turns with the body: 0→2 adds 90, 0→3 adds
			// 270 and 0→1 adds 180, each wrapped mod 360.
			if (!mm.attackable) {
				if ((this.direct == 0 && direct == 2)
						|| (this.direct == 1 && direct == 3)
						|| (this.direct == 2 && direct == 1)
						|| (this.direct == 3 && direct == 0)) {
					angle = (angle + 90) % 360;
					degree = (degree + 90) % 360;
				}
				if ((this.direct == 0 && direct == 3)
						|| (this.direct == 1 && direct == 2)
						|| (this.direct == 2 && direct == 0)
						|| (this.direct == 3 && direct == 1)) {
					angle = (angle + 270) % 360;
					degree = (degree + 270) % 360;
				}
				if ((this.direct == 0 && direct == 1)
						|| (this.direct == 1 && direct == 0)
						|| (this.direct == 2 && direct == 3)
						|| (this.direct == 3 && direct == 2)) {
					angle = (angle + 180) % 360;
					degree = (degree + 180) % 360;
				}
			}
			this.direct = direct;
		}
	}

	/**
	 * Facing to angle mapping: 0→180, 1→0, 2→270, 3→90.
	 */
	public void resetWeapon() {
		if (getDirect() == 0) {
			degree = 180;
			angle = 180;
		} else if (getDirect() == 1) {
			degree = 0;
			angle = 0;
		} else if (getDirect() == 2) {
			degree = 270;
			angle = 270;
		} else if (getDirect() == 3) {
			degree = 90;
			angle = 90;
		}
	}

	/**
	 * Field order must match load exactly. Most ints are written as shorts, and only ground units
	 * append pIndex, the path length and the path entries.
	 */
	public void save(DataBase db) {
		db.putShort(enemyId);
		db.putShort(entrance);
		db.putShort(team);
		db.putFloat(x);
		db.putFloat(y);
		db.putShort(targetX);
		db.putShort(targetY);
		db.putFloat(maxHp);
		db.putFloat(hp);
		db.putShort(level);
		db.putShort(angle);
		db.putShort(attDelayStep);
		db.putShort(attSumStep);
		db.putShort(singleDelayStep);
		db.putFloat(moveX);
		db.putFloat(moveY);
		db.putFloat(moveDistance);
		db.putShort(moveStep);
		db.putFloat(speedBuffEffect);
		db.putShort(buffRemain);
		db.putShort(wave);

		if (enemyBean.walkType == 0) {
			db.putShort(pIndex);
			db.putShort(path.length);
			for (int i = 0; i < path.length; i++) {
				db.putInt(path[i]);
			}
		}
	}

	public void load(DataInputStream stream) throws IOException {
		// init runs before the saved fields are read, because it resets team, moveDistance and the
		// animations, which the saved values then overwrite.
		entrance = stream.readShort();
		init();// 这个方法一开始就实例化了
		team = stream.readShort();
		x = stream.readFloat();
		y = stream.readFloat();
		targetX = stream.readShort();
		targetY = stream.readShort();
		maxHp = stream.readFloat();
		hp = stream.readFloat();
		level = stream.readShort();
		setLevel(level);
		angle = stream.readShort();
		attDelayStep = stream.readShort();
		attSumStep = stream.readShort();
		singleDelayStep = stream.readShort();
		moveX = stream.readFloat();
		moveY = stream.readFloat();
		moveDistance = stream.readFloat();
		moveStep = stream.readShort();
		speedBuffEffect = stream.readFloat();
		buffRemain = stream.readShort();
		wave = stream.readShort();
		setBaseLoc(x, y);
		// Ground units get AI 0 and their stored path back; flyers rebuild their heading from the
		// saved target.
		if (enemyBean.walkType == 0) {
			ai = AIList.getAI(0, this);
			pIndex = stream.readShort();
			path = new int[stream.readShort()];
			for (int i = 0; i < path.length; i++) {
				path[i] = stream.readInt();
			}
		} else {
			setFlyTarget(targetX, targetY);
		}
	}

	public int getScore() {
		int score;
		// Both modes use the same formula except the final constant. Base score 10, DD adjust 1.5
		// and hp percent 120 give 18, doubled to 36 on attackable maps, then scaled by level.
		if (mm.mode == MWDefenseMapManager.MODE_ENDLESS) {
			score = (int) ((enemyBean.score
					* LevelData.scoreDDAdjust[wmm.diff]
					* LevelData.diffHpPercent[wmm.level][wmm.diff] / 100f)
					* (mm.attackable ? 2 : 1) * LevelData.scoreAdjust[mm.level] *
					LevelData.endlessBaseScoreAdjust);
		} else {
			score = (int) ((enemyBean.score	* LevelData.scoreDDAdjust[wmm.diff]
					* LevelData.diffHpPercent[wmm.level][wmm.diff] / 100f)
					* (mm.attackable ? 2 : 1) * LevelData.scoreAdjust[mm.level] *
					LevelData.baseScoreAdjust);
		}
		return score;
	}

	public int getBaseScore() {
		return enemyBean.score;
	}

	public boolean isPlane() {
		return enemyBean.walkType == 1;
	}

	public void setAimed(boolean aimed) {
		this.aimed = aimed;
	}

	/**
	 * 获取敌人的名字
	 */
	public String getName() {
		return enemyBean.name;
	}

	public String getAnim() {
		return enemyBean.anim;
	}

	public int getBulletType() {
		return enemyBean.bulletType;
	};

	public int getWalkType() {
		return enemyBean.walkType;
	};

	/**
	 * Returns the same bean hp whatever the level.
	 */
	public int getHp(int level) {
		return enemyBean.hp;
	};

	public int getDelay(int level) {
		return enemyBean.delay[level];
	};

	public int getHurtRange(int level) {
		return enemyBean.hurtRange[level];
	};

	public int getMinSight(int level) {
		return enemyBean.minsight[level];
	};

	public int getMaxSight(int level) {
		// Sight and attack bounds add the turret bonuses rangeAdd and powerAdd to the bean values.
		return rangeAdd + enemyBean.maxsight[level];
	};

	public int getMinAtt(int level) {
		return powerAdd + enemyBean.minatt[level];
	}

	public int getMaxAtt(int level) {
		return powerAdd + enemyBean.maxatt[level];
	}

	public int getAtt(int level) {
		// A random value between the bounds, scaled by the level's enemy attack percent and the
		// global base.
		return (int) (Tool.getRandomIn(getMinAtt(level), getMaxAtt(level))
				* LevelData.enemyAtkPercent[mm.level] * LevelData.enemyAtkBase);
	}

	public static BaseEnemy getEnemy(int id, Entity entity, PMap map, int team) {
		BaseEnemy enemy;
		// Ids below 5 become BaseEnemyZombie. team is set after construction, so it replaces the 1
		// that init assigns.
		if (id < 5) {
			enemy = new BaseEnemyZombie(id, entity, map);
		} else {
			enemy = new BaseEnemy(id, entity, map);
		}
		enemy.team = team;
		return enemy;
	}

	public void addPickable() {
		// The type is picked first and then its own chance is rolled, e.g. PROB 150 gives 15%. The
		// value is twice the bean's money with a floor of 10: money 3 gives 10, money 8 gives 16.
		int pickType = Tool.getRandom(5);
		// PROB is per mille. pickType, from 0 to 4, is used both as the column index and as the
		// pickable type.
		if (Tool.getRandom(1000) < PickableHUD.PROB[enemyId][pickType]) {
			Pickable p = new Pickable(map, Sys.spriteRoot + "Pickable", pickType,
					x, y, pickType, enemyBean.money * 2 >= 10 ? enemyBean.money * 2
							: 10);
			MWDefenseMapManager.pickable.add(p);
		}
	}
}
