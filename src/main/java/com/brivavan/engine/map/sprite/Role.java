package com.brivavan.engine.map.sprite;

import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.ai.AI;
import com.brivavan.engine.map.sprite.ai.AIList;
import com.brivavan.j2me.lcdui.Graphics;

/**
 * Something that stands or walks on the map. Each tick move() runs extraMove; unless that returns
 * true, the role walks: when it stands, its AI sets moveX/moveY, the offset to the next tile centre,
 * and the role covers up to getSpeed() of it per tick until both reach 0. Path entries hold the
 * tile x in the low 16 bits and the tile y in the high 16; entry 0 is the start tile.
 */
public class Role {
	public float x, y;
	/** Tile under x, y; notifyChangedTile is set for the tick in which it changes. */
	public int xTile, yTile;
	public boolean notifyChangedTile;
	public int width, height;
	public float speed;
	public float moveX, moveY;
	public int direct;
	public int[] path;
	public int pIndex;
	public AI ai;
	public Entity entity;
	public PMap map;
	public Role target;
	/** Next role in the map's role list. */
	public Role next;
	public Playerr anim;
	public int id;
	public String name;
	/** Draw order: higher depths are drawn later. */
	public int depth;
	public boolean isEnemy;
	public boolean isTurret;
	public float baseX, baseY;
	protected boolean locked;

	/** Per direction: {standing action, walking action}. */
	private int[][] stateTable;
	private boolean visible = true;
	private boolean collidable = true;

	public Role() {
	}

	/** type is the move style (see AIList). Runs init(). */
	public Role(int type, Role target, Entity entity, PMap pMap) {
		this.target = target;
		this.entity = entity;
		this.map = pMap;
		setMoveStyle(type);
		init();
	}

	public void init() {
	}

	/** Idle logic of a walking hero. */
	public void logic() {
	}

	public void reload() {
	}

	public void clear() {
		if (anim != null) {
			anim.clear();
			anim = null;
		}
	}

	/** One tick. */
	public void move(PMap map) {
		notifyChangedTile = false;
		if (!extraMove(map)) {
			if (moveX == 0 && moveY == 0 && ai != null) {
				ai.move(map);
			}
			if (moveX != 0 || moveY != 0) {
				float s = getSpeed();
				float dx = Math.abs(moveX) <= s ? moveX : Math.copySign(s, moveX);
				float dy = Math.abs(moveY) <= s ? moveY : Math.copySign(s, moveY);
				if (dx != 0) {
					setDirect(dx > 0 ? Direction.EAST : Direction.WEST);
				} else if (dy != 0) {
					setDirect(dy > 0 ? Direction.SOUTH : Direction.NORTH);
				}
				moveX -= dx;
				moveY -= dy;
				x += dx;
				y += dy;
				updateTile();
			}
		}
		playAniState(map);
	}

	/** Returns true when the subclass handled the tick and the role must not walk. */
	protected boolean extraMove(PMap map) {
		return false;
	}

	/** Plays the action the state table gives for the facing and for standing or walking. */
	protected void playAniState(PMap map) {
		if (anim != null && stateTable != null) {
			int a = stateTable[direct][isStand() ? 0 : 1];
			if (anim.currActionId != a) {
				anim.setAction(a, -1);
			}
		}
	}

	public void drawBody(Graphics g, float offX, float offY) {
		if (anim != null) {
			anim.paint(g, x + offX, y + offY);
		}
	}

	public void setLocation(float x, float y) {
		this.x = x;
		this.y = y;
		updateTile();
	}

	private void updateTile() {
		int tx = (int) x / PMap.tileWH;
		int ty = (int) y / PMap.tileWH;
		if (tx != xTile || ty != yTile) {
			xTile = tx;
			yTile = ty;
			notifyChangedTile = true;
		}
	}

	public void setBaseLoc(float x, float y) {
		baseX = x;
		baseY = y;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getSpeed() {
		return speed;
	}

	public void setDirect(int direct) {
		this.direct = direct;
	}

	public int getDirect() {
		return direct;
	}

	public boolean couldSetDirect() {
		return !locked;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setMoveStyle(int style) {
		ai = AIList.getAI(style, this);
	}

	public void setStateTable(int[][] table) {
		stateTable = table;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/** A collidable role can be reached and chased by others. */
	public void setCollidable(boolean collidable) {
		this.collidable = collidable;
	}

	public boolean touchable(Role other, PMap map) {
		return visible && collidable;
	}

	/** Sets a new path; the walk starts at entry 0. */
	public void setPath(int[] path) {
		this.path = path;
		pIndex = 0;
	}

	/** Plans a path to the tile holding pixel (px, py); keeps the old path when there is none. */
	public boolean walkTo(int px, int py) {
		int[] p = entity.request(this, px, py);
		if (p == null) {
			return false;
		}
		path = p;
		pIndex = 1;
		return true;
	}

	public boolean canWalkTo(int px, int py) {
		return entity.request(this, px, py) != null;
	}

	public void clearWayPoint() {
		path = null;
		pIndex = 0;
	}

	public boolean inPath() {
		return path != null && pIndex < path.length;
	}

	public boolean isStand() {
		return moveX == 0 && moveY == 0;
	}

	public float getDistance(float px, float py) {
		float dx = px - x;
		float dy = py - y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public float getDistance(Role r) {
		return getDistance(r.x, r.y);
	}

	/** Starts a one-tile step if the tile above is passable; the others likewise. */
	public void moveUp(PMap map, boolean slim) {
		step(map, 0, -1, Direction.NORTH);
	}

	public void moveDown(PMap map, boolean slim) {
		step(map, 0, 1, Direction.SOUTH);
	}

	public void moveLeft(PMap map, boolean slim) {
		step(map, -1, 0, Direction.WEST);
	}

	public void moveRight(PMap map, boolean slim) {
		step(map, 1, 0, Direction.EAST);
	}

	private void step(PMap map, int dx, int dy, int d) {
		setDirect(d);
		if (map.canPass(this, xTile + dx, yTile + dy)) {
			moveX = dx * PMap.tileWH;
			moveY = dy * PMap.tileWH;
		}
	}
}
