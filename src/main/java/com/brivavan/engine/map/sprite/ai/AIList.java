/*
 * Turns an integer AI type code into a new AI bound to the given role.
 */
package com.brivavan.engine.map.sprite.ai;

import com.brivavan.engine.map.sprite.Role;

public class AIList {
	public static final int ASTAR=0;
	public static final int CLOSEUP=1;
	public static final int MOVEAWAY=2;
	public static final int RANDOM=3;
	public static final int FOLLOW=4;
	
	public static final int MONSTER=5;
	
	public static AI getAI(int aiType,Role role){
		switch(aiType){
		case ASTAR:
			return new AstarAI(role);
		case CLOSEUP:
			return new CloseupAI(role);
		case MOVEAWAY:
			return new MoveawayAI(role);
		case RANDOM:
			return new RandomAI(role);
		case FOLLOW:
			return new FollowAI(role);
		case MONSTER:
			return new MonsterAI(role);
		}
		
		// Any code outside 0 to 5, such as 7 or -1, gets the same AstarAI as code 0.
		return new AstarAI(role);
	}
	
}
