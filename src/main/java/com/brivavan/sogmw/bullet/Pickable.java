/*
 * A collectible item lying on the map that plays its animation where it lies. Once a role comes
 * within 60 units, pick turns it into PickableHUD flyers added to MWDefenseMapManager.pickableHUD,
 * which carry its type and sum to a HUD spot or to a turret. The picked flag makes pick act at
 * most once. logic also sets that flag when the pickRemain countdown runs out, so an item left
 * long enough can no longer be collected.
 */
package com.brivavan.sogmw.bullet;

import com.badlogic.gdx.math.Vector2;
import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.engine.Global;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.tower.BaseTurret;

public class Pickable extends BaseBullet {
	/**
	 * Ticks left before logic marks the item picked; logic counts it down by one per call.
	 */
	public int pickRemain = 100000;

	public Playerr ani;
	public int aniNo;
	public float x, y;
	public boolean picked;
	public int type,sum;
	public Pickable(PMap map, String sprName,int aniNo,float x,float y,int type,int sum) {
		this.ani = new Playerr(sprName);
		set(map,aniNo,x,y,type,sum);
	}
	
	/**
	 * Reuses the existing animation player; picked and pickRemain are left as they are, so a
	 * reused item keeps its earlier state.
	 */
	public Pickable set(PMap map, int aniNo,float x,float y,int type,int sum) {
		this.map = map;
		this.aniNo = aniNo;
		this.x = x;
		this.y = y;
		this.type = type;
		this.sum = sum;
		ani.setAction(aniNo, -1);
		return this;
	}

	@Override
	public void paint(Graphics g,float camX,float camY) {
		ani.paint(g, x + camX, y + camY);

	}

	public void pick(float roleX,float roleY,float fromX,float fromY) {
		if (picked) {
			return;
		}
		// Both points are in map coordinates; the flyers instead start from fromX, fromY, which
		// the caller supplies.
		if (Tool.getDistance(roleX, roleY, x, y) < 60) {
			picked = true;
			System.out.println("type="+type);
			switch(type){
			case PickableHUD.LIFE:
				
				PickableHUD flyer = new PickableHUD(ani.ag.path,aniNo,fromX,fromY,Global.scrWidth,0,this.type,sum);
				MWDefenseMapManager.pickableHUD.add(flyer);
				System.out.println("Pickable.pick()");
				break;
			case PickableHUD.BOMB:
				flyer = new PickableHUD(ani.ag.path,aniNo,fromX,fromY,Global.scrWidth,220,this.type,sum);
				MWDefenseMapManager.pickableHUD.add(flyer);
				System.out.println("Pickable.pick()");
				break;
			case PickableHUD.REPAIR:
			case PickableHUD.UPGRADE:
				// nearby turrets get one each; the first turret found always gets one
				Role o = map.roleList.start;
				// This local counter shadows the field sum, which is why the flyer below passes
				// this.sum as the amount.
				int sum = 0;
				while(o!=null){
					if(o.isTurret){
						BaseTurret bt = (BaseTurret) o;
						if(bt.getDistance(x, y)<PMap.tileWH*5||sum==0){
							sum++;
							// The flyer moves in HUD space, so the turret's map position is
							// converted to make it land on the turret on screen.
							Vector2 vt = StageApplicationAdapter.instance.convertPt2HUD(bt.x,bt.y);
							flyer = new PickableHUD(ani.ag.path,aniNo,fromX,fromY,vt.x,vt.y,this.type,this.sum);
							flyer.target = bt;
							MWDefenseMapManager.pickableHUD.add(flyer);
							System.out.println("Pickable.pick()");
						}
					}
					o = o.next;
				}
				break;
			// GOLD has no case of its own and lands here, flying to the HUD point (0, 0).
			default:
				flyer = new PickableHUD(ani.ag.path,aniNo,fromX,fromY,0,0,this.type,this.sum);
				MWDefenseMapManager.pickableHUD.add(flyer);
				System.out.println("Pickable.pick()");
				break;
			}
			
		}
	}

	public void logic() {
		ani.playAction();
		if(pickRemain>0){
			pickRemain--;
		}else{
			picked = true;
		}
		
	}

	@Override
	public void clear() {
		inUse = false;
	}

}
