package com.brivavan.engine.animation.normal;

import com.brivavan.engine.util.Rectangle;

/**
 * A rectangle of a frame, relative to the frame anchor (y down).
 */
public class CollisionArea extends Rectangle {

	public CollisionArea(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	public float right() {
		return x + width;
	}

	public float bottom() {
		return y + height;
	}

	public boolean contains(float px, float py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
