/*
 * Drives a role that chases its target when the target is near and wanders otherwise. Each move
 * call first checks that the target is within eight tiles on both axes and is touchable. If so,
 * the role follows its stored path, or, when steps have run out or the target changed tile, it
 * requests paths to the free tiles beside the target and stores the shortest in role.path. When
 * the target is out of sight, the role picks random tile destinations through walkTo and steps
 * along the resulting paths. Each step writes moveX and moveY and advances role.pIndex; path
 * entries hold tile x in the low 16 bits and tile y in the high 16 bits.
 */
package com.brivavan.engine.map.sprite.ai;

import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Direction;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.util.Tool;

public class CloseupAI implements AI,Direction{
	Role role;
	int oneMove;
	/**
	 * The position when the AI was created; only moveMonster uses it, to keep wandering near that
	 * spot.
	 */
	protected float baseX,baseY;
	int closeupEyeSight;
	/**
	 * Both values are captured once, at construction, so a later change to role.target or
	 * role.entity is not seen here.
	 */
	Role target;
	int x,y;
	/**
	 * The largest offset from the base point, on each side and in the same units as role.x, that
	 * moveMonster still steps beyond.
	 */
	int moveArea=32;
	Entity entity;
	public CloseupAI(Role r){
		role=r;
		target=role.target;
		entity=role.entity;
		
		oneMove=PMap.tileWH;
		closeupEyeSight=PMap.tileWH*8;
		baseX=role.x;
		baseY=role.y;
		
	}
	
	public boolean move(PMap map) {
		if(inEyesight() && target.touchable(role, map)){
			// The stored path is reused only while the target has not flagged a tile change and
			// steps remain.
			if(target.notifyChangedTile==false && 
					role.path!=null && role.pIndex<role.path.length){
				return moveByPath(map);
			}
			
			int tx=(int)target.x/PMap.tileWH;
			int ty=(int)target.y/PMap.tileWH;
			
			// paths to the free tiles next to the target; the shortest one is taken
			int[][] resP=new int[4][];
			
			// Counts the filled slots, so only resP[0] to resP[pIndex-1] are compared.
			int pIndex=0;
			
			// Neighbours are tried in the order left, above, right, below. A path is requested
			// only for a passable tile, and a null path is skipped.
			if(map.canPass(role, tx-1, ty)){
				int[] p=entity.request(role, (int)target.x-PMap.tileWH,(int)target.y);
				if(p!=null){ 
					resP[pIndex]=p;
					pIndex++;
				}
			}
			
			if(map.canPass(role, tx, ty-1)){
				int[] p=entity.request(role, (int)target.x,(int)target.y-PMap.tileWH);
				if(p!=null){
					resP[pIndex]=p; pIndex++;
				}
			}
			
			if(map.canPass(role, tx+1, ty)){
				int[] p=entity.request(role, (int)target.x+PMap.tileWH,(int)target.y);
				if(p!=null){
					resP[pIndex]=p; pIndex++;
				}
			}
			
			if(map.canPass(role, tx, ty+1)){
				int[] p=entity.request(role, (int)target.x,(int)target.y+PMap.tileWH);
				if(p!=null){
					resP[pIndex]=p; pIndex++;
				}
			}
			
			// Ties keep the earlier path; with lengths 5, 3 and 3 the first path of length 3 wins.
			// If no path was found, resP[0] is null, so role.path becomes null and the next call
			// plans again.
			int[] min=resP[0];
			for(int i=1;i<pIndex;i++){
				int[] p=resP[i];
				if(p.length<min.length){
					min=p;
				}
			}
			
			role.path=min;
			role.pIndex=0;
			
			// This call only plans; stepping begins on the next call through moveByPath.
			return false;
		}else{
			return moveRandom(map);
		}
	}
	
	/**
	 * Matches Tool.getRandom()%4 against the Direction constants and steps only while the role is
	 * less than moveArea from base on that side. With baseY 100, y 70 gives 30 and allows a north
	 * step, while y 68 gives 32 and refuses it. Always returns true.
	 */
	public boolean moveMonster(PMap map){
		
		int dir=Tool.getRandom()%4;
		
		switch(dir){
		case NORTH:
			if(baseY-role.y<moveArea)
				role.moveUp(map,true);
			break;
		case SOUTH:
			if(role.y-baseY<moveArea)
				role.moveDown(map,true);
			break;
		case WEST:
			if(baseX-role.x<moveArea)
				role.moveLeft(map,true);
			break;
		case EAST:
			if(role.x-baseX<moveArea)
				role.moveRight(map,true);
			break;
		}
		
		return true;
	}

	private boolean moveRandom(PMap map) {
		// When no path remains, the role walks to the corner of a random tile and the call returns
		// false, so walking starts on the next call.
		if(role.path==null || role.pIndex>=role.path.length){
			x=Tool.getRandomIn(0, map.tileXSum)*PMap.tileWH;
			y=Tool.getRandomIn(0, map.tileYSum)*PMap.tileWH;
			role.walkTo(x, y);
			return false;
		}
		
		if(role.path==null || role.pIndex>=role.path.length) 
		{
			return false;
		}
		
		
		int goalX=(role.path[role.pIndex]&0x0ffff)*PMap.tileWH+(PMap.tileWH>>1);
		int goalY=(role.path[role.pIndex]>>>16)*PMap.tileWH+(PMap.tileWH>>1);

		// Horizontal facing takes priority; the y difference decides only when x is equal.
		if(goalX>role.x){
			role.setDirect(EAST);
		}else
		if(goalX<role.x){
			role.setDirect(WEST);
		}else
		if(goalY>role.y){
			role.setDirect(SOUTH);
		}else
		if(goalY<role.y){
			role.setDirect(NORTH);
		}
		
		
		// A blocked next tile clears the waypoints, and no step is taken.
		if(map.canPass(role, goalX/PMap.tileWH, goalY/PMap.tileWH)==false){
			role.clearWayPoint();
			return false;
		}
		
		role.moveX=goalX-role.x;
		role.moveY=goalY-role.y;
		
		role.pIndex++;
		
		
		
		return true;
	}

	/**
	 * Turns the role toward the centre of the next waypoint, sets moveX and moveY to reach it and
	 * advances pIndex. It returns true only when a step was set.
	 */
	public boolean moveByPath(PMap map){
		
		if(role.path==null || role.pIndex>=role.path.length) 
		{
			return false;
		}
		
		
		int goalX=(role.path[role.pIndex]&0x0ffff)*PMap.tileWH+(PMap.tileWH>>1);
		int goalY=(role.path[role.pIndex]>>>16)*PMap.tileWH+(PMap.tileWH>>1);

		if(goalX>role.x){
			role.setDirect(EAST);
		}else
		if(goalX<role.x){
			role.setDirect(WEST);
		}else
		if(goalY>role.y){
			role.setDirect(SOUTH);
		}else
		if(goalY<role.y){
			role.setDirect(NORTH);
		}
		
		
		
		if(map.canPass(role, goalX/PMap.tileWH, goalY/PMap.tileWH)==false){
			role.clearWayPoint();
			return false;
		}
		
		role.moveX=goalX-role.x;
		role.moveY=goalY-role.y;
		
		role.pIndex++;
		
		
		
		return true;
	}
	
	/**
	 * A square box test, strictly under eight tiles on each axis, not a true distance.
	 */
	public boolean inEyesight() {
		return Math.abs(role.x-target.x)<closeupEyeSight 
				&& Math.abs(role.y-target.y)<closeupEyeSight;
	}
	
}
