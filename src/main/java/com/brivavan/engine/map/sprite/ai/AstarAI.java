package com.brivavan.engine.map.sprite.ai;

import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Direction;
import com.brivavan.engine.map.sprite.Role;

public class AstarAI implements AI,Direction{
	public Role role;
	public float oneMove;
	public AstarAI(Role r){
		role=r;
		oneMove=role.getSpeed();
	}
	
	public boolean move(PMap map) {
		
		if(role.path==null || role.pIndex>=role.path.length) 
		{
			return false;
		}
		
		// path entries hold the tile x in the low 16 bits and the tile y in the high 16 bits
		int goalX=(role.path[role.pIndex]&0x0ffff)*PMap.tileWH+(PMap.tileWH>>1);
		int goalY=(role.path[role.pIndex]>>>16)*PMap.tileWH+(PMap.tileWH>>1);
	
		// If the next tile has become impassable, the waypoints are dropped and no step is
		// taken.
		if(map.canPass(role, goalX/PMap.tileWH, goalY/PMap.tileWH)==false){
			role.clearWayPoint();
			return false;
		}
		
		// moveX/moveY hold the offset to the next tile centre, and pIndex moves past that entry
		// before the step is made.
		role.moveX=goalX-role.x;
		role.moveY=goalY-role.y;
		
		role.pIndex++;
		
		
		
		return true;
	}
}
