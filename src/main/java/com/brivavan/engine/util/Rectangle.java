/*
 * A float rectangle with top-left corner (x, y); inside counts the left and top edges but not the
 * right and bottom ones.
 */
package com.brivavan.engine.util;

public class Rectangle {
	public float x, y, width, height;

	public Rectangle(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public float centerX() {
		return x + width / 2;
	}

	public float centerY() {
		return y + height / 2;
	}

	public boolean inside(float px, float py) {
		return Tool.inside(px, py, x, y, width, height);
	}
}
