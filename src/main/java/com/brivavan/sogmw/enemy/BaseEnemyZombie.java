/*
 * Draws one enemy as a group of nine figures that share the enemy's position, hit points and
 * movement. Each figure has its own random offset and animation. As hp drops, hurt marks a share
 * of figures dead. A dead figure's offset becomes a fixed map position, where drawBody fades it
 * out while the living figures keep moving. save and load write and read the state in the same
 * field order, and load rebuilds the figure arrays through init before applying the saved death
 * flags.
 */
package com.brivavan.sogmw.enemy;

import com.badlogic.gdx.math.Vector2;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.ai.AIList;
import com.brivavan.engine.storage.DataBase;
import com.brivavan.engine.util.Point;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.Statics;
import com.brivavan.sogmw.def.Enemys;

import java.io.DataInputStream;
import java.io.IOException;

public class BaseEnemyZombie extends BaseEnemy {
	/**
	 * All four per-figure arrays are sized from this value at field initialisation, so changing it
	 * resizes them together.
	 */
	private int zombieSum = 9;
	/**
	 * Holds a figure's offset from x,y while it lives and its absolute map position once it dies.
	 */
	private Vector2[] ranPos = new Vector2[zombieSum];
	private boolean[] posDie = new boolean[zombieSum];
	private float[] dieAlpha = new float[zombieSum];
	public Playerr[] anim = new Playerr[zombieSum];

	public BaseEnemyZombie(Entity entity, PMap map) {
		super(entity, map);
		depth = 10000;
		id = -1;
		isEnemy = true;
		isTurret = false;
	}

	public BaseEnemyZombie(int enemyId, Entity entity, PMap map) {
		this.entity = entity;
		this.map = map;
		this.id = -1;
		setBaseLoc(x, y);
		this.enemyId = enemyId;
		init();
		isEnemy = true;
		isTurret = false;
	}

	@Override
	public void init() {
		team = 1;
		mm = (MWDefenseMapManager) map.mm;
		enemyBean = Enemys.datas[enemyId];
		if (getWalkType() == 1 || enemyBean.special != 0) {
			moveDistance = 500;
		}
		if (enemyBean.walkType == 1) {
			depth = 10000;
		}
		setSpeed(enemyBean.speed);
		name = enemyBean.name;
		hpAni = new Playerr(Sys.spriteRoot + "HP");
		shadow = new Playerr(Sys.spriteRoot + "Shadow");
		for (int i = 0; i < anim.length; i++) {
			anim[i] = new Playerr(Sys.spriteRoot + enemyBean.anim);
			anim[i].setAction(0, -1);
			// Advancing each figure a random number of frames keeps the nine figures from
			// animating in step.
			int ran = Tool.getRandom(20);
			for (int k = 0; k < ran; k++) {
				anim[i].playAction();
			}
		}
		setRect();
		hpHeight = -(int) anim[0].getFrame(1).getRectangle().y + 16;
		wmm = (MWDefenseMapManager) map.mm;
		if (Statics.showSmoke) {
			smoke = new Playerr[4];
			smokePt = new Point[4];
			for (int i = 0; i < smokePt.length; i++) {
				smokePt[i] = new Point();
				// The random point inside the frame rectangle is halved by the shift, so
				// rect.width 40 and rect.x -20 give values from -10 to about 10.
				smokePt[i].x = (Tool.getRandom((int) rect.width) + (int) rect.x) >> 1;
				smokePt[i].y = (Tool.getRandom((int) rect.height) + (int) rect.y) >> 1;
			}
			smoke[0] = new Playerr(Sys.spriteRoot + "Smoke");
			smoke[1] = new Playerr(Sys.spriteRoot + "Smoke");
			smoke[2] = new Playerr(Sys.spriteRoot + "Flame");
			smoke[3] = new Playerr(Sys.spriteRoot + "Flame");
		}
		for (int i = 0; i < ranPos.length; i++) {
			ranPos[i] = new Vector2(Tool.getRandomIn(-25, 25), Tool.getRandomIn(-25, 25));
			dieAlpha[i] = 1f;
		}
	}

	@Override
	public void setRect() {
		rect = anim[0].getFrame(0).getRectangle();
		width = (int) rect.width;
		height = (int) rect.height;
	}

	@Override
	public void drawBody(Graphics g, float sx, float sy) {
		if (die) {
			for (int i = 0; i < ranPos.length; i++) {
				if (posDie[i]) {
					if (dieAlpha[i] > 0) {
						g.setColor(1, 1, 1, dieAlpha[i]);
						anim[i].paint(g, ranPos[i].x + sx, ranPos[i].y + sy);
						// Dropping 0.02 per draw takes a figure from full opacity to invisible in
						// 50 draws.
						dieAlpha[i] -= 0.02f;
						g.setColor(1, 1, 1, 1);
					}
				}
			}
		} else {
			for (int i = 0; i < ranPos.length; i++) {
				if (!posDie[i]) {
					anim[i].paint(g, x + sx + ranPos[i].x, y + sy + ranPos[i].y);
				} else {
					if (dieAlpha[i] > 0) {
						g.setColor(1, 1, 1, dieAlpha[i]);
						anim[i].paint(g, ranPos[i].x + sx, ranPos[i].y + sy);
						dieAlpha[i] -= 0.02f;
						g.setColor(1, 1, 1, 1);
					}
				}
			}
		}
		if (hp > 0 && hp < maxHp) {
			float hpRate = hp / maxHp;
			// The bar frame is scaled horizontally by hpRate and shifted left by half the lost
			// width of 25. For example, hpRate 0.6 shifts it by 5.
			hpAni.getFrame(2).paintFrame(g, x + sx - (1 - hpRate) * 25 / 2, y + sy - hpHeight, 0, true, hpRate, 1);
			hpAni.getFrame(0).paintFrame(g, x + sx, y + sy - hpHeight);
		}
	}

	@Override
	public void hurt(float hurt, int damageType) {
		boolean wasDie = hp > 0 ? false : true;
		if (damageType == 0) {
			// For damage type 0 one hit removes at most one figure's share. With maxHp 90 a hit of
			// 30 becomes 10.
			if (hurt > (maxHp / ranPos.length)) {
				hurt = maxHp / ranPos.length;
			}
		}
		hp -= hurt;
		// With maxHp 90 and hp 50, dieAmount is 9*40/90 = 4, so figures 0 to 3 are marked dead.
		// The break below stops before the last index, so figure 8 is only marked by die.
		float dieAmount = ranPos.length * (maxHp - hp) / maxHp;
		for (int i = 0; i < dieAmount; i++) {
			if (posDie.length - 1 <= i)
				break;
			if (posDie[i] == false) {
				posDie[i] = true;
				// Death actions sit four ids after the direction actions, and the offset is turned
				// into a map position so the body stays where it fell.
				anim[i].setAction(anim[i].currActionId + 4, -1);
				ranPos[i].set(x + ranPos[i].x, y + ranPos[i].y);
			}
		}
		// Experience is given only on the hit that takes hp from above zero to zero or below, and
		// from is cleared after every hit.
		if (!wasDie && hp <= 0) {
			if (from != null)
				from.addExp(getBaseScore());
		}
		from = null;
	}

	@Override
	public void die() {
		super.super_die();
		// Any figures still alive are switched to their death state at once, the same way hurt
		// does it.
		for (int i = 0; i < posDie.length; i++) {
			if (posDie[i] == false) {
				posDie[i] = true;
				anim[i].setAction(anim[i].currActionId + 4, -1);
				ranPos[i].set(x + ranPos[i].x, y + ranPos[i].y);
			}
		}
	}

	@Override
	protected void playAniState(PMap map) {
		for (int i = 0; i < posDie.length; i++) {
			if (!posDie[i]) {
				// A living figure changes action only when the direction changes, again with a
				// random frame offset so the figures stay out of step.
				if (anim[i].currActionId != getDirect()) {
					anim[i].setAction(getDirect(), -1);
					int ran = Tool.getRandom(20);
					for (int k = 0; k < ran; k++) {
						anim[i].playAction();
					}
				}
			}
		}
	}

	@Override
	protected boolean extraMove(PMap map) {
		if (speedBuffEffect > 0.1f) {
			// While speedBuffEffect exceeds 0.1 every figure's animation is advanced once more on
			// each step.
			for (int i = 0; i < anim.length; i++) {
				anim[i].playAction();
			}
		}
		if (die) {
			// The local speed shadows the field; this.speed below refers to the field.
			float speed = getSpeed() * 0.5f;

			if (enemyBean.walkType == 1) {
				float[] s = calcSpeed(x, y, targetX, targetY, speed);
				x += s[0];
				y += s[1];
				if (Math.abs(x - targetX) < this.speed) {
					if (Math.abs(y - targetY) < this.speed)
						;
				}
				moveDistance += speed;
			}

			if (dieStep < dieLimit) {
				dieStep++;
				// Planes advance dieStep twice per call, so they reach dieLimit in about half the
				// steps.
				if (isPlane())
					dieStep++;
				if (smoke != null) {
					for (int i = 0; i < smoke.length; i++) {
						smoke[i].playAction();
					}
				}
			} else {
				setVisible(false);
				map.roleList.remove(this);
			}
		} else {
			moveStep++;
            if (buffRemain > 0) {
                buffRemain--;
                // When the buff timer runs out, speed and attacking return to normal.
                if (buffRemain == 0) {
                    speedBuffEffect = 1;
                    stopAttack = false;
                }
            }
			float speed = getSpeed();
			if (enemyBean.walkType == 1) {
				float[] s = calcSpeed(x, y, targetX, targetY, speed);
				x += s[0];
				y += s[1];
				// Flying movement goes straight at the target through calcSpeed, and moveX is
				// zeroed once both axes are within twice the speed field.
				if (Math.abs(x - targetX) <= this.speed * 2) {
					if (Math.abs(y - targetY) <= this.speed * 2) {
						moveX = 0;
					}
				}
				moveDistance += speed;
			} else {
				moveDistance += speed;
				// Non-flying walk types only add to moveDistance here and return false, unlike the
				// other branches, which return true.
				return false;
			}
		}

		return true;
	}

    public void setDirect(int direction) {
        if (couldSetDirect()) {
            if (!mm.attackable) {
                // When the map is not attackable, each turn between direction codes rotates angle
                // and degree by 90, 270 or 180. For example, turning from 0 to 2 takes angle 300
                // to 30.
                if ((this.direct == 0 && direction == 2)
                        || (this.direct == 1 && direction == 3) || (this.direct == 2 && direction == 1)
                        || (this.direct == 3 && direction == 0)) {
                    angle = (angle + 90) % 360;
                    degree = (degree + 90) % 360;
                }
                if ((this.direct == 0 && direction == 3) || (this.direct == 1 && direction == 2)
                        || (this.direct == 2 && direction == 0) || (this.direct == 3 && direction == 1)) {
                    angle = (angle + 270) % 360;
                    degree = (degree + 270) % 360;
                }
                if ((this.direct == 0 && direction == 1) || (this.direct == 1 && direction == 0)
                        || (this.direct == 2 && direction == 3) || (this.direct == 3 && direction == 2)) {
                    angle = (angle + 180) % 360;
                    degree = (degree + 180) % 360;
                }
            }
            this.direct = direction;
        }
    }

	public void save(DataBase db) {
		db.putShort(enemyId);
		db.putShort(entrance);
		db.putShort(team);
		db.putFloat(x);
		db.putFloat(y);
		for (int i = 0; i < posDie.length; i++) {
			db.putBool(posDie[i]);
			db.putFloat(dieAlpha[i]);
		}
		db.putShort(this.targetX);
		db.putShort(this.targetY);
		db.putFloat(maxHp);
		db.putFloat(this.hp);
		db.putShort(this.level);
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
		// Only path-walking enemies store their path index and path. load uses the same test to
		// choose between reading them and calling setFlyTarget.
		if (enemyBean.walkType == 0) {
			db.putShort(pIndex);
			db.putShort(path.length);
			for (int i = 0; i < path.length; i++) {
				db.putInt(path[i]);
			}
		}
	}

	public void load(DataInputStream dis) throws IOException {
		// The read order matches save but starts after enemyId, so the stream must already be past
		// that value.
		entrance = dis.readShort();
		// init runs before the death flags are read because it recreates the animations and random
		// offsets that the dead figures are then converted from.
		this.init();
		team = dis.readShort();
		x = dis.readFloat();
		y = dis.readFloat();
		for (int i = 0; i < posDie.length; i++) {
			posDie[i] = dis.readBoolean();
			dieAlpha[i] = dis.readFloat();
			// A dead figure keeps fading at a map position, playing its death action.
			if (posDie[i]) {
				anim[i].setAction(anim[i].currActionId + 4, -1);
				ranPos[i].set(x + ranPos[i].x, y + ranPos[i].y);
			}
		}
		targetX = dis.readShort();
		targetY = dis.readShort();
		maxHp = dis.readFloat();
		this.hp = dis.readFloat();
		this.level = dis.readShort();
		// setLevel is applied after the saved level is read, and before the remaining saved fields
		// are restored.
		setLevel(this.level);
		angle = dis.readShort();
		attDelayStep = dis.readShort();
		attSumStep = dis.readShort();
		singleDelayStep = dis.readShort();
		moveX = dis.readFloat();
		moveY = dis.readFloat();
		moveDistance = dis.readFloat();
		moveStep = dis.readShort();
		speedBuffEffect = dis.readFloat();
		buffRemain = dis.readShort();
		wave = dis.readShort();
		setBaseLoc(x, y);
		if (enemyBean.walkType == 0) {
			ai = AIList.getAI(0, this);
			pIndex = dis.readShort();
			path = new int[dis.readShort()];
			for (int i = 0; i < path.length; i++) {
				path[i] = dis.readInt();
			}
		} else {
			setFlyTarget(targetX, targetY);
		}
	}

	public void setAimed(boolean b) {
	}

	public boolean aimed;

}
