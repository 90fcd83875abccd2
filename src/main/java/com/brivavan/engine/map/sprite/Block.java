package com.brivavan.engine.map.sprite;

/**
 * A still object on the map.
 */
public class Block {
	public float x, y;
	private boolean visible = true;

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
}
