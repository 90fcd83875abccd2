/*
 * Radar tower that, on each step, gathers up to getEffectSum other turrets with reflectRadar set
 * and up to the same number of enemies within its sight, then hands the enemy list to each
 * gathered turret through setExtraInSight. In overload it damages itself a little each step and
 * shows an explosion effect whenever its health drops into a lower quarter. When not overloaded it
 * repairs instead. drawBody draws red lines to the gathered enemies and pulsing additive overlays
 * over the body. drawRange draws an expanding sight circle and green lines to the linked turrets.
 */
package com.brivavan.sogmw.tower;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.brivavan.engine.Sys;
import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.j2me.lcdui.Image;
import com.brivavan.sogmw.MWDefenseCover;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.bullet.Animation;
import com.brivavan.sogmw.def.LevelData;

import java.util.Vector;

public class RadarTurret extends BaseTurret {
	/**
	 * Base of three links, raised by the SUM_RADAR shop bonus.
	 */
	private int effectTurretSum = 3;
	private static Image[] radarLine;
	private int percent;
	/**
	 * Pulse counters for the three overlay passes; each moves one step per draw between 0 and its
	 * entry in splushLimit, and splushAdd holds its direction.
	 */
	private int splush[] = new int[]{ 0, 0, 30};
	private int splushLimit[] = new int[]{ 10, 60, 60 };
	private boolean splushAdd[] = new boolean[splush.length];
	/**
	 * Range bonus read by this class's getMaxSight.
	 */
	private int rangeAdd;
	private int lineId = 0;
	public RadarTurret(int id, Entity entity, PMap map) {
		super(id, entity, map);
		setNeedRotate(false);
		setRadarReflect(false);
		int sumAddLv = MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.SUM_RADAR];
		if(sumAddLv > 0) {
			effectTurretSum = 3 + MWDefenseCover.shopItemData[MWDefenseCover.SUM_RADAR][sumAddLv - 1];
		}
		int rangeAddLv = MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.RANGE_RADAR];
		if(rangeAddLv > 0) {
			rangeAdd = MWDefenseCover.shopItemData[MWDefenseCover.RANGE_RADAR][rangeAddLv - 1];
		}
		// The eight line frames are static, so the first radar built loads them and every later
		// radar shares them.
		if(radarLine == null) {
			radarLine = new Image[8];
			for(int i = 0; i < radarLine.length; i++) {
				radarLine[i] = Tool.getImage(Sys.addPngRoot + "radarLine" + i + ".png");
			}
		}
	}
	
	public int getEffectSum() {
		// Overload doubles the cap; for example, a shop bonus of 2 gives 5 links and 5 enemies, or
		// 10 of each under overload.
		return effectTurretSum * (overload ? 2 : 1);
	}
	
	public void drawBody(Graphics g, float cameraX, float cameraY) {
		if(anim == null) return;
		// lineId runs from 0 to 15 and is halved when it indexes a frame, so each of the eight
		// line frames shows for two ticks; drawRange advances it too.
		lineId = (lineId + 1) % 16;
		for(int i = 0; i < mons.size(); i++) {
			BaseTurret t = mons.elementAt(i);
			
			float distance = (float) Math.sqrt((t.x - x) * (t.x - x) + (y - t.y) * (y - t.y));
			// The line texture is stretched to the distance and rotated by 180 minus this angle so
			// that it spans the gap to the entry.
			float degrees = MathUtils.atan2(y - t.y, x - t.x) * MathUtils.radiansToDegrees;
			g.setColor(1, 0, 0, 0.5f);
			g.draw(radarLine[lineId >> 1].region,  x,  y,  0, 1, distance, 2, 1, 1, 180f - degrees);
			g.setColor(1, 1, 1, 1);
		}
		//anim不为空才执行画UI
		super.drawBody(g, cameraX, cameraY);
		// Additive blending lets the overlays brighten the body; the standard alpha blend is
		// restored at the end.
		g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		for(int i = 0; i < splushAdd.length; i++) {
			// A rising counter turns back at its limit and a falling one at 0; the first pass, for
			// example, goes 0 to 10 and back in 22 draws, counting the two turning draws.
			if(splushAdd[i]) {
				if(splush[i] < splushLimit[i]) {
					splush[i]++;
				}else{
					splushAdd[i] = false;
				}
			}else {
				if(splush[i] > 0) {
					splush[i]--;
				}else{
					splushAdd[i] = true;
				}
			}
			g.setColor(1, 1, 1, (float)splush[i] / splushLimit[i]);
			anim.getCurrFrame().paintFrame(g, x + cameraX, y + cameraY);
		}
		g.setColor(1, 1, 1, 1);
		g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public int getMaxSight(int lv) {
		return super.getMaxSight(lv) + rangeAdd;
	}

	public void drawRange(Graphics g, float dx, float dy) {
		// percent steps through 0, 2, ..., 118; p grows to 101 and then holds while percent runs
		// past 100, which gives a pause at full size.
		percent = ((percent + 2) % 120);
		g.setColor2D(0x11FFFF00);
		int p = percent <= 100 ? percent + 1 : 101;
		// r is a diameter: at p 101 it is about twice the sight (sight 100 gives r 202), and
		// subtracting r/2 centres the fill.
		int r = p * getMaxSight(level) / 50;
		g.fillArc(this.x - r / 2 + dx, this.y - r / 2 + dy, r, r, 0, 360);
		
		lineId = (lineId + 1) % 16;
		for(int i = 0; i < link.size(); i++) {
			BaseTurret t = link.elementAt(i);
			
			float distance = (float) Math.sqrt((t.x - this.x) * (t.x - this.x) + (this.y - t.y) * (this.y - t.y));
			float degrees = MathUtils.atan2(this.y - t.y, this.x - t.x) * MathUtils.radiansToDegrees;
			g.setColor(0, 1, 0, 0.5f);
			g.draw(radarLine[lineId >> 1].region,  this.x,  this.y,  0, 1, distance, 2, 1, 1, 180f - degrees);
			g.setColor(1, 1, 1, 1);
		}
	}

	/**
	 * Turrets linked and enemies seen on this step; updateSight clears and rebuilds both on every
	 * extraMove.
	 */
	private Vector<BaseTurret> link = new Vector<BaseTurret>();
	private Vector<BaseTurret> mons = new Vector<BaseTurret>();

	protected boolean extraMove(PMap map) {
		updateSight();
		if(overload) {
			// Health band before and after the overload damage: 0 at or above three quarters, then
			// 1 and 2, and 3 below a quarter. Losing maxHp/600 per step drains a full radar in
			// about 600 steps.
			int pe = hp < maxHp / 4f ? 3 : hp < maxHp / 2f ? 2 : hp < maxHp / 4f * 3f ? 1 : 0;
			hurt(maxHp / 600f, 0);
			int pn = hp < maxHp / 4f ? 3 : hp < maxHp / 2f ? 2 : hp < maxHp / 4f * 3f ? 1 : 0;
			if(pe != pn) {
				MWDefenseMapManager.addAnimation(Animation.newObject(Sys.spriteRoot + "Explo_vehicle", 0, false, x, y, true));
			}else if(die) {
				MWDefenseMapManager.addAnimation(Animation.newObject(Sys.spriteRoot + "Explo_vehicle", 0, false, x, y, true));
			}
		}else {
			// Outside overload, the three repair sources stack in one step; each caps hp at maxHp
			// and ends paid repair once health is full.
			if(autoRepair > 0 && hp > 0) {
				hp += autoRepair;
				if(hp >= maxHp) {
					hp = maxHp;
					repairing = false;
				}
			}
			if(towerExpLevel >= 2 && hp > 0) {
				hp += 5;
				if(hp >= maxHp) {
					hp = maxHp;
					repairing = false;
				}
			}
			// Paid repair needs strictly more money than repairMoney and adds 1% of maxHp per
			// step; it is switched off once money falls below the price.
			if(repairing && hp > 0 && mm.money > repairMoney){
				mm.money -= repairMoney;
				hp += maxHp / 100f;
				if(hp >= maxHp) {
					hp = maxHp;
					repairing = false;
				}
			}
			if(mm.money < repairMoney){
				repairing = false;
			}
		}
		if(die){
			// After death the smoke plays for dieLimit steps, and then the radar is removed and
			// its tiles are freed.
			if(dieStep < dieLimit){
				dieStep++;
				if(smoke != null){
					for(int i = 0; i < smoke.length; i++){
						smoke[i].playAction();
					}
				}
			}else{
				setVisible(false);
				map.roleList.remove(this);
				// Area 1 frees one tile; area 2 frees the 2x2 block whose top-left tile holds x,
				// y.
				if (towerBean.area == 1) {
					map.pass[((int)y / PMap.tileWH)][((int)x / PMap.tileWH)] = 0;
				}else if (towerBean.area == 2) {
					map.pass[((int)y / PMap.tileWH)][((int)x / PMap.tileWH)] = 0;
					map.pass[((int)y / PMap.tileWH) + 1][((int)x / PMap.tileWH)] = 0;
					map.pass[((int)y / PMap.tileWH)][((int)x / PMap.tileWH) + 1] = 0;
					map.pass[((int)y / PMap.tileWH) + 1][((int)x / PMap.tileWH) + 1] = 0;
				}
				if(!LevelData.firmPath[level]) {
					mm.handler.requestNewPath();
				}
			}
			// Returning true while dying skips the animation update and super.extraMove.
			return true;
		}
		newBuildTower = false;
		// When needRotate is false the action is 1 while attacking and 0 otherwise; the frame
		// index is reset if the new action has fewer frames.
		anim.currActionId = needRotate ? ((angle + 7) / angleStep + (attacking ? aniSum : 0)) : attacking ? 1 : 0;
		if(anim.currentFrameID > anim.getAction(anim.currActionId).frames.length - 1) {
			anim.currentFrameID = 0;
		} 
		// A finished action ends the attack state and restarts the idle action.
		if(anim.isEnd()) {
			attacking = false;
			anim.setAction(needRotate ? (angle + 7) / angleStep : 0, -1);
			anim.playAction();
		}
		return super.extraMove(map);
	}

	private void updateSight() {
		link.clear();
		mons.clear();
		for(Role b = map.roleList.start; b != null; b = b.next) {
			// Only other turrets with reflectRadar set are linked, in role-list order, and the
			// loop stops at the cap.
			if(b.isTurret && !b.equals(this)) {
				BaseTurret t = (BaseTurret) b;
				if(!t.reflectRadar)continue;
				if(b.getDistance(this) < getMaxSight(level)) {
					link.addElement(t);
					if(link.size() >= getEffectSum()) break;
				}
			}
		}
		for(Role b = map.roleList.start; b != null; b = b.next) {
			// Enemies are taken in role-list order up to the same cap; any beyond it are not
			// shared.
			if(b.isEnemy) {
				if(b.getDistance(this) < getMaxSight(level)) {
					mons.addElement((BaseTurret) b);
					if(mons.size() >= getEffectSum()) break;
				}
			}
		}
		for(int i = 0; i < link.size() && i < getEffectSum(); i++) {
			BaseTurret t = link.elementAt(i);
			t.setExtraInSight(mons);
		}
	}
	
}
