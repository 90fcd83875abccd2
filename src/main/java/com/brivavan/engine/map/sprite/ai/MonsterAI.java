/*
 * Makes a role wander at random around the spot where its AI was created. Each move picks one of
 * four directions from Tool.getRandom()%4 and steps that way only while the role is less than
 * moveArea from the base point on that side. A remainder that matches no Direction constant leaves
 * the role still. move always returns true.
 */
package com.brivavan.engine.map.sprite.ai;

import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Direction;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.util.Tool;

public class MonsterAI implements AI,Direction{
	Role role;
	int oneMove;
	protected float baseX,baseY;
	protected int moveArea=32;
	public MonsterAI(Role r){
		role=r;
		oneMove=PMap.tileWH;
		baseX=role.x;
		baseY=role.y;
	}
	
	public boolean move(PMap map) {
		
		// wander randomly, staying within moveArea of the starting point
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
	
}
