package com.brivavan.engine.map.sprite.ai;

import com.brivavan.engine.map.perspective.PMap;

/**
 * Plans a role's next step. Called when the role stands; returns true when it set moveX/moveY.
 */
public interface AI {
	boolean move(PMap map);
}
