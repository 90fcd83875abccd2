package com.brivavan.engine.map.sprite;

/**
 * Facing codes: 0 down (+y), 1 up (-y), 2 left (-x), 3 right (+x).
 */
public interface Direction {
	int SOUTH = 0;
	int NORTH = 1;
	int WEST = 2;
	int EAST = 3;
}
