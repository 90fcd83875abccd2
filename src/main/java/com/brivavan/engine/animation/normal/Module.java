package com.brivavan.engine.animation.normal;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * One image part placed in a frame: the source rectangle in image {@code image} and the
 * top-left offset (x, y) from the frame anchor. textureRegion is set once the images are loaded.
 */
public class Module {
	public TextureRegion textureRegion;
	public int image, sx, sy;
	public float x, y, width, height, halfW, halfH;
}
