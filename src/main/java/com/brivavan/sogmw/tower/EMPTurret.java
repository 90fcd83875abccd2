/*
 * EMP tower that, on each attack, grows a ring out to its range over 20 ticks. On the tick the
 * ring is full it stalls and slows the enemies in sight, then fades a full-range disc. extraMove
 * advances the ring and fade counters and applies the effect. paintLights draws whichever stage is
 * active. The texture is a static image loaded by the first instance and shared by all later ones.
 */
package com.brivavan.sogmw.tower;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.brivavan.engine.Sys;
import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.j2me.lcdui.Image;
import com.brivavan.sogmw.MWDefenseCover;

public class EMPTurret extends BaseTurret {

	
	private int percents = 20;
	private int ringPercent;
	private float alphaPercent;
	private TextureRegion region;
	private static Image regionBuffer;
	
	public EMPTurret(int id,Entity ownerEntity,PMap map) {
		super(id,ownerEntity,map);		
		if (regionBuffer==null) {
			regionBuffer = Tool.getImage(Sys.addPngRoot+"emp.png");
			regionBuffer.setLinear();
		} 
		region = regionBuffer.region;
		if (MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.RANGE_EMP] > 0) {
			rangeAdd = MWDefenseCover.shopItemData[MWDefenseCover.RANGE_EMP][MWDefenseCover.instance.shopItemsLevel[MWDefenseCover.RANGE_EMP] - 1];
		}
		setNeedRotate(false);
		setRandomTarget(true);
		setRadarReflect(false);
	}		
	
	/**
	 * For range r = 200 and ringPercent 5, the ring radius is 200*5/20 = 50. When no ring is
	 * growing, the full disc is drawn at the fading alpha.
	 */
	public void paintLights(Graphics g, float tx,float ty) {
		int r = getMaxSight(level);
		if (ringPercent>0) {						
			int t = r*ringPercent/percents;
			g.setColor(1,1,1,0.5f);
			g.draw(region, x - t , y - t, t, t, t * 2, t * 2, 1, 1, 0);
			g.setColor(1,1,1,1);
		} else {
			g.setColor(1,1,1,alphaPercent);
			g.draw(region, x - r , y - r, r, r, r * 2, r * 2, 1, 1, 0);
			g.setColor(1,1,1,1);
		}
	}
	
	protected boolean extraMove(PMap map) {
		// After an attack sets the counter to 1 it climbs to 20. On the next tick it resets to 0
		// and starts the fade at alpha 1, which drops 0.025 per tick, about 40 ticks.
		if (ringPercent>0&&ringPercent<percents) {
			ringPercent++;
		} else if (ringPercent==percents) {
			ringPercent = 0;
			alphaPercent = 1;
		}
		if (alphaPercent>0) {
			alphaPercent -= 0.025f;
		}
		if (alphaPercent<0) alphaPercent = 0;
		if (canAtt() && inSight()) {
			att();			
			ringPercent = 1;
		} else attacking = false;
		
		// The effect fires only on the tick the counter reaches 20. An attack earlier in that same
		// tick resets the counter to 1 and skips the effect.
		if (ringPercent==percents) {
			for (int i=0;i<inSight.size();i++) {
				BaseTurret entity = inSight.get(i);
				// Planes are skipped, and only entries flagged isEnemy are stopped, slowed by the
				// level's slow factor for 45 ticks and tinted for 60.
				if (!entity.isPlane() && entity.isEnemy){
					entity.stopAttack = true;		
					entity.addBuffSpeed(1 - this.getSlowEff(level), 45);
					entity.setHurtColor(0x11000000, 60,false, 15);
				}
			}
		}
		return super.extraMove(map);
	}
	
	
}
