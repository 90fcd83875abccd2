package com.brivavan.j2me.lcdui;

import java.nio.IntBuffer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.BufferUtils;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;

/**
 * J2ME-style drawing over a y-up SpriteBatch. Positions are game units with y counting down from
 * the top (y_up = Global.scrHeight - y), moved by translate. Rotations stay counter-clockwise on
 * screen. Colours from setColor2D are ARGB where an alpha byte of 0 means opaque. They colour shapes
 * and text only; setColor tints sprites as well. The raw batch methods (for example
 * draw(Texture, float[], int, int)) keep libGDX's y-up coordinates.
 */
public class Graphics extends SpriteBatch {
    public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32, BASELINE = 64;

    /** Colour of shapes and text, 0..1. */
    public float r = 1, g = 1, b = 1, a = 1;
    public float transx, transy;
    private Font font = Sys.font;
    private final Texture pixel;
    private final float[] verts = new float[20];
    private final float[] clip = new float[4];
    private final Vector3 corner = new Vector3();
    private final Matrix4 combined = new Matrix4();
    private final IntBuffer viewport = BufferUtils.newIntBuffer(16);

    /** The Graphics that began last; Font flushes it before adding glyphs. */
    static Graphics drawing;

    public Graphics() {
        Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        p.setColor(Color.WHITE);
        p.fill();
        pixel = new Texture(p);
        p.dispose();
    }

    @Override
    public void begin() {
        super.begin();
        drawing = this;
    }

    /** Tints sprites, shapes and text. */
    @Override
    public void setColor(float r, float g, float b, float a) {
        super.setColor(r, g, b, a);
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    /** Keeps the current alpha. */
    public void setColor(float r, float g, float b) {
        setColor(r, g, b, a);
    }

    /** Colour of the following shapes and text; sprites keep their tint. */
    public void setColor2D(int argb) {
        int c = opaque(argb);
        r = (c >>> 16 & 0xff) / 255f;
        g = (c >>> 8 & 0xff) / 255f;
        b = (c & 0xff) / 255f;
        a = (c >>> 24) / 255f;
    }

    /** As setColor2D, and tints sprites too. */
    public void setColor2DWithRender(int argb) {
        setColor2D(argb);
        super.setColor(r, g, b, a);
    }

    /** True switches to an additive overlay blend, false back to normal blending. */
    public void setFilter(boolean on) {
        setBlendFunction(GL20.GL_SRC_ALPHA, on ? GL20.GL_ONE : GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /** Draws the region with its top-left corner at (x, y). */
    @Override
    public void draw(TextureRegion region, float x, float y, float width, float height) {
        super.draw(region, x + transx, flipY(y + transy, height), width, height);
    }

    /** As SpriteBatch's, with the top-left corner at (x, y) and the origin measured down from it. */
    @Override
    public void draw(TextureRegion region, float x, float y, float originX, float originY, float width,
            float height, float scaleX, float scaleY, float rotation) {
        super.draw(region, x + transx, flipY(y + transy, height), originX, height - originY, width, height,
                scaleX, scaleY, rotation);
    }

    public void drawImage(Image img, float x, float y, int anchor) {
        float w = img.getWidth(), h = img.getHeight();
        draw(img.region, anchorX(x, w, anchor), anchorY(y, h, anchor), w, h);
    }

    public void setFont(Font f) {
        font = f;
    }

    public Font getFont() {
        return font;
    }

    /** Draws with the current font and shape colour. */
    public void drawString(String s, float x, float y, int anchor) {
        font.drawString(this, s, x, y, anchor);
    }

    public void fillRect(float x, float y, float w, float h) {
        quad(x, y, x, y + h, x + w, y + h, x + w, y);
    }

    public void drawLine(int x0, int y0, int x1, int y1) {
        float len = (float) Math.hypot(x1 - x0, y1 - y0);
        float nx = (y0 - y1) / len / 2, ny = (x1 - x0) / len / 2;
        quad(x0 + nx, y0 + ny, x1 + nx, y1 + ny, x1 - nx, y1 - ny, x0 - nx, y0 - ny);
    }

    /**
     * Fills the slice of the ellipse in the box from startAngle to endAngle, in degrees
     * counter-clockwise from 3 o'clock. Equal angles fill nothing, 0 to 360 the whole ellipse.
     */
    public void fillArc(float x, float y, float w, float h, int startAngle, int endAngle) {
        float cx = x + w / 2, cy = y + h / 2;
        int n = Math.max(1, Math.abs(endAngle - startAngle) / 6);
        double t = Math.toRadians(startAngle), step = Math.toRadians(endAngle - startAngle) / n;
        float px = cx + w / 2 * (float) Math.cos(t), py = cy - h / 2 * (float) Math.sin(t);
        for (int i = 0; i < n; i++) {
            t += step;
            float qx = cx + w / 2 * (float) Math.cos(t), qy = cy - h / 2 * (float) Math.sin(t);
            quad(cx, cy, px, py, qx, qy, qx, qy);
            px = qx;
            py = qy;
        }
    }

    /** Fills a convex polygon. */
    public void fillPolygon(float[] xs, float[] ys) {
        for (int i = 1; i < xs.length - 1; i++) {
            quad(xs[0], ys[0], xs[i], ys[i], xs[i + 1], ys[i + 1], xs[i + 1], ys[i + 1]);
        }
    }

    public void translate(float dx, float dy) {
        transx += dx;
        transy += dy;
    }

    public void setClip(float x, float y, float w, float h) {
        setClipF(x, y, w, h);
    }

    /** Replaces the clip rectangle; later drawing outside it is cut off. */
    public void setClipF(float x, float y, float w, float h) {
        flush();
        combined.set(getProjectionMatrix()).mul(getTransformMatrix());
        Gdx.gl.glGetIntegerv(GL20.GL_VIEWPORT, viewport);
        toPixels(0, x + transx, flipY(y + transy, h));
        toPixels(2, x + transx + w, flipY(y + transy, 0));
        Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        Gdx.gl.glScissor(Math.round(Math.min(clip[0], clip[2])), Math.round(Math.min(clip[1], clip[3])),
                Math.round(Math.abs(clip[2] - clip[0])), Math.round(Math.abs(clip[3] - clip[1])));
    }

    @Override
    public void dispose() {
        super.dispose();
        pixel.dispose();
    }

    private void toPixels(int i, float x, float y) {
        corner.set(x, y, 0).prj(combined);
        clip[i] = viewport.get(0) + (corner.x + 1) / 2 * viewport.get(2);
        clip[i + 1] = viewport.get(1) + (corner.y + 1) / 2 * viewport.get(3);
    }

    /** Four y-down corners, filled in the shape colour. */
    private void quad(float... p) {
        float c = Color.toFloatBits(r, g, b, a);
        for (int i = 0; i < 4; i++) {
            verts[i * 5] = p[i * 2] + transx;
            verts[i * 5 + 1] = flipY(p[i * 2 + 1] + transy, 0);
            verts[i * 5 + 2] = c;
            verts[i * 5 + 3] = verts[i * 5 + 4] = 0.5f;
        }
        super.draw(pixel, verts, 0, 20);
    }

    /** ARGB with an alpha byte of 0 made opaque. */
    static int opaque(int argb) {
        return (argb & 0xff000000) == 0 ? argb | 0xff000000 : argb;
    }

    /** Left edge of a box of width w anchored at x. */
    static float anchorX(float x, float w, int anchor) {
        return (anchor & HCENTER) != 0 ? x - w / 2 : (anchor & RIGHT) != 0 ? x - w : x;
    }

    /** Top edge of a box of height h anchored at y. */
    static float anchorY(float y, float h, int anchor) {
        return (anchor & VCENTER) != 0 ? y - h / 2 : (anchor & BOTTOM) != 0 ? y - h : y;
    }

    /** The y-up bottom edge of a box whose y-down top edge is y. */
    static float flipY(float y, float h) {
        return Global.scrHeight - y - h;
    }
}
