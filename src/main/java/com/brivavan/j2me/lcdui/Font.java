package com.brivavan.j2me.lcdui;

import com.badlogic.gdx.graphics.g2d.freetype.FairyMultiFont;
import com.brivavan.gdx.graphics.g2d.CatBitmapFont;
import com.brivavan.engine.Sys;

/**
 * A TrueType font of a settable pixel size over FairyMultiFont. All fonts share one FairyMultiFont
 * (one glyph atlas per size), made on the first measure or draw, so a Font can be created and set
 * up before libGDX starts.
 */
public class Font {
    private int size;
    private int offX, offY;
    /** Set per language; kept for the callers that wrap text. */
    public int splitWidth;
    private static FairyMultiFont multi;

    public Font(int size) {
        this.size = size;
    }

    /** Selects the pixel size (below 128) for later measuring and drawing. */
    public Font setTrueTypeSize(int px) {
        size = px;
        return this;
    }

    /** Added to every position this font draws at. */
    public void setOffset(int dx, int dy) {
        offX = dx;
        offY = dy;
    }

    public void setSplitWidth(int w) {
        splitWidth = w;
    }

    public float stringWidth(String s) {
        return multi(s).getWidth(s);
    }

    public int charWidth(char c) {
        String t = String.valueOf(c);
        return (int) multi(t).getWidth(t);
    }

    public int getHeight() {
        return size;
    }

    void drawString(Graphics g, String s, float x, float y, int anchor) {
        multi(s).drawString(g, s, x + offX, y + offY, anchor);
    }

    /**
     * The shared font at this size. Adding the glyphs of s can clear the atlas, so quads already
     * queued in the batch are drawn first.
     */
    private FairyMultiFont multi(String s) {
        if (multi == null)
            multi = new FairyMultiFont(Sys.fontFile, size);
        multi.setSize(size);
        Graphics g = Graphics.drawing;
        if (g != null && g.isDrawing()) {
            CatBitmapFont.BitmapFontData d = multi.freeTypes[size].bitmapFont.data;
            for (int i = 0; i < s.length(); i++) {
                if (d.getGlyph(s.charAt(i)) == null) {
                    g.flush();
                    break;
                }
            }
        }
        return multi;
    }
}
