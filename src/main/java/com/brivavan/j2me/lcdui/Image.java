package com.brivavan.j2me.lcdui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * An image that owns its texture; drawn by Graphics.drawImage or through its region.
 */
public class Image {
    public TextureRegion region;

    public Image(TextureRegion region) {
        this.region = region;
    }

    /** Loads an image from the assets; each call gives a texture of its own. */
    public static Image createImage(String path) {
        return new Image(new TextureRegion(new Texture(Gdx.files.internal(path))));
    }

    /** Smooths the image when scaled. */
    public Image setLinear() {
        region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return this;
    }

    /** Frees the texture. */
    public void recycle() {
        region.getTexture().dispose();
    }

    public int getWidth() {
        return region.getRegionWidth();
    }

    public int getHeight() {
        return region.getRegionHeight();
    }
}
