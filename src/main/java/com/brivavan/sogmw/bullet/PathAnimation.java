/*
 * Pooled sprite effects that play one animation at a fixed point or on a bound turret's centre.
 * Every newObject overload appends ".bin" to the path and reuses only a slot released by clear
 * whose animation was loaded from that same path, so each slot keeps its loaded sprite data.
 * logic, run each tick, plays the animation and marks the effect dead when it ends, optionally
 * after a countdown. Dead effects stop drawing but hold their slot until clear is called.
 */
package com.brivavan.sogmw.bullet;

import com.badlogic.gdx.graphics.GL20;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.tower.BaseTurret;

public class PathAnimation extends BaseBullet {
	
	public float x;
	public float y;
	
    /**
     * Pool flag set by set and reset only by clear; newObject checks it rather than the inherited
     * in-use state.
     */
    private boolean inUsing;
    private boolean filterDraw;
	
	public Playerr ani;
	public BaseTurret bindRole;
	/**
	 * -1 means the effect dies when its animation ends; 0 or more is counted down first.
	 */
	public int cycleTime;
	
	public PathAnimation(String path,int action,boolean touch,float x, float y, boolean filterDraw) {
		if(touch) {
			ani = new Playerr(path,true, true);
		}else
			ani = new Playerr(path);
		this.set(action,null, x, y,filterDraw,-1);
	}
	
	public PathAnimation(String path,BaseTurret bindRole,int action,boolean touch,float x, float y, boolean filterDraw) {
		if(touch) {
			ani = new Playerr(path,true,true);
		}else
			ani = new Playerr(path);
		this.set(action,bindRole, x, y,filterDraw,-1);
	}
	
	public PathAnimation(String path,BaseTurret bindRole,int action,boolean touch,float x, float y, boolean filterDraw,int cycleTime) {
		if(touch) {
			ani = new Playerr(path,true,true);
		}else
			ani = new Playerr(path);
		this.set(action,bindRole, x, y,filterDraw,cycleTime);
	}

	public PathAnimation set(int action,BaseTurret bindRole,float x, float y,boolean filterDraw,int cycleTime) {
		this.x = x;
		this.y = y;		
		this.bindRole = bindRole;
		this.dead=false;
		this.inUsing = true;
		this.filterDraw=filterDraw;
		this.cycleTime=cycleTime;
		// A reused slot may keep the rotation of its last use.
		ani.setRotate(0f);
		ani.setAction(action, 1);
		return this;
	}
	public void paint(Graphics g,float cameraX,float cameraY) {
		if(dead)
			return;
		float drawX = x,drawY = y;
		// A bound turret overrides x and y, so the effect tracks the turret's centre every frame.
		if(bindRole != null) {
			drawX = bindRole.centerX();
			drawY = bindRole.centerY();
		}
		if(filterDraw) {
			// additive blending (GL_SRC_ALPHA, GL_ONE)
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		}
		ani.paint(g, drawX+cameraX, drawY+cameraY);
		if(filterDraw) {
			// back to normal alpha blending (GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA)
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
	
	public void logic() {
		if(dead)
			return;
		ani.playAction();
		if(cycleTime >= 0) {
			// With cycleTime 3 the count reaches -1 on the fourth tick; from then on, the first
			// tick on which the animation has ended kills the effect.
			cycleTime--;
		}
		if(cycleTime == -1 && ani.isEnd()) {
			dead=true;	
		}
	}

	public void clear() {
		bindRole = null;
		inUsing = false;
	}
	
	public static PathAnimation newObject(String path,boolean touch,float x, float y) {
		// Normalising the suffix lets the same file asked for with or without ".bin" share slots,
		// since reuse compares against the path held by the animation.
		if(!path.endsWith(".bin")) path+=".bin";
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new PathAnimation(path,0,touch, x, y,false);
				return nodes[i];
			} else if (nodes[i].inUsing == false && nodes[i].ani.ag.path.equals(path)) {
				return nodes[i].set(0,null, x, y, false,-1);
			}
		}
		// No usable slot: double the array and retry, which fills the first new slot.
		PathAnimation[] temp = new PathAnimation[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++) {
			temp[i] = nodes[i];
		}
		nodes = temp;

		return newObject(path,touch,x, y);
	}
	
	/**
	 * Same as the overload above but with a chosen action.
	 */
	public static PathAnimation newObject(String path,int action,boolean touch,float x, float y) {
		if(!path.endsWith(".bin")) path+=".bin";
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new PathAnimation(path,action,touch, x, y,false);
				return nodes[i];
			} else if (nodes[i].inUsing == false && nodes[i].ani.ag.path.equals(path)) {
				return nodes[i].set(action,null, x, y, false,-1);
			}
		}
		PathAnimation[] temp = new PathAnimation[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++) {
			temp[i] = nodes[i];
		}
		nodes = temp;

		return newObject(path,action,touch,x, y);
	}
	
	public static PathAnimation newObject(String path,int action,boolean touch,float x, float y,boolean filterDraw) {
		if(!path.endsWith(".bin")) path+=".bin";
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new PathAnimation(path,action,touch, x, y,filterDraw);
				return nodes[i];
			} else if (nodes[i].inUsing == false && nodes[i].ani.ag.path.equals(path)) {
				return nodes[i].set(action,null, x, y,filterDraw,-1);
			}
		}
		PathAnimation[] temp = new PathAnimation[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++) {
			temp[i] = nodes[i];
		}
		nodes = temp;

		// The retry goes through the cycleTime overload with -1, which builds the same effect.
		return newObject(path,action,touch,x, y,filterDraw,-1);
	}
	
	public static PathAnimation newObject(String path,int action,boolean touch,float x, float y,boolean filterDraw,int cycleTime) {
		if(!path.endsWith(".bin")) path+=".bin";
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new PathAnimation(path,null,action,touch, x, y,filterDraw,cycleTime);
				return nodes[i];
			} else if (nodes[i].inUsing == false && nodes[i].ani.ag.path.equals(path)) {
				return nodes[i].set(action,null, x, y, filterDraw,cycleTime);
			}
		}
		PathAnimation[] temp = new PathAnimation[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++) {
			temp[i] = nodes[i];
		}
		nodes = temp;

		return newObject(path,action,touch,x, y,filterDraw,cycleTime);
	}
	
	/**
	 * The only overload that binds a turret; reuse passes the role to set, and clear drops it.
	 */
	public static PathAnimation newObject(String path,BaseTurret bindRole,int action,boolean touch,float x, float y,boolean filterDraw,int cycleTime) {
		if(!path.endsWith(".bin")) path+=".bin";
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new PathAnimation(path,bindRole,action,touch, x, y,filterDraw,cycleTime);
				return nodes[i];
			} else if (nodes[i].inUsing == false && nodes[i].ani.ag.path.equals(path)) {
				return nodes[i].set(action,bindRole, x, y, filterDraw,cycleTime);
			}
		}
		PathAnimation[] temp = new PathAnimation[nodes.length * 2];
		for (int i = 0; i < nodes.length; i++) {
			temp[i] = nodes[i];
		}
		nodes = temp;

		return newObject(path,bindRole,action,touch,x, y,filterDraw,cycleTime);
	}

	private void release() {
		ani.clear();
		ani = null;
	}
	private static int currIndex;
	private static PathAnimation[] nodes = new PathAnimation[32];

	/**
	 * Frees each slot's animation and empties the pool; effects still held elsewhere have no
	 * animation afterward.
	 */
	public static void releasePool() {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				nodes[i].release();
				nodes[i] = null;
			}
		}
		currIndex = 0;
	}

}
