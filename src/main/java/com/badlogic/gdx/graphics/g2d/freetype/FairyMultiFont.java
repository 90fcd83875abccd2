/*
 * Keeps one FairyFreeType per integer size of a single font file, stored in an array indexed by
 * size, and forwards measuring and drawing to the instance for the current size. setSize selects
 * that instance, creating it with the default 256x256 atlas if needed. The other methods call
 * setFont, which re-reads freeTypes[size] into freeType, so a size chosen by setSize, or by a size
 * argument, stays in effect for later calls.
 */
package com.badlogic.gdx.graphics.g2d.freetype;

import com.badlogic.gdx.Gdx;
import com.brivavan.gdx.graphics.g2d.CatBitmapFont;
import com.brivavan.j2me.lcdui.Graphics;

public class FairyMultiFont {
    public String fontName;
    public int size;
    /**
     * Sizes index freeTypes directly, so usable sizes run from 0 to 127. The constructors print an
     * error and leave the slot empty for larger sizes, and setSize indexes the array without a
     * check.
     */
    public static final int MAX_FONT_SIZE = 128;
    public FairyFreeType[] freeTypes = new FairyFreeType[MAX_FONT_SIZE];
    private FairyFreeType freeType;
    /**
     * Atlas size for the first constructor and for instances created by setSize.
     */
    private static final int defBuffWidth = 256;
    private static final int defBuffHeight = 256;

    public FairyMultiFont(String fontName, int s) {
        this.fontName = fontName;
        size = s;
        if (s < MAX_FONT_SIZE) {
            freeTypes[s] = new FairyFreeType(Gdx.files.internal(fontName), s, false, defBuffWidth, defBuffHeight);
        } else {
            System.err.println("Font too big!");
        }
    }

    /**
     * Same as the other constructor, with the atlas size of the first instance given by the
     * caller.
     */
    public FairyMultiFont(String fontName, int s, int buffWidth, int buffHeight) {
        this.fontName = fontName;
        size = s;
        if (s < MAX_FONT_SIZE) {
            freeTypes[s] = new FairyFreeType(Gdx.files.internal(fontName), s, false, buffWidth, buffHeight);
        } else {
            System.err.println("Font too big!");
        }
    }

    /**
     * freeTypes[size] stays null until a constructor or setSize fills it, so this can yield null
     * for a size that was never set up.
     */
    private void setFont() {
        freeType = freeTypes[size];
    }

    public void setSize(int s) {
        size = s;
        if (freeTypes[s] == null)
            freeTypes[s] = new FairyFreeType(Gdx.files.internal(fontName), s, false, defBuffWidth, defBuffHeight);
        setFont();
    }

    /**
     * Sums the xadvance of each character at the current size, rasterizing missing ones through
     * addChar; kerning is ignored. If a glyph is still missing, the placeholder's advance is used.
     * For example, advances 9 and 10 for "ab" give 19.
     */
    public float getWidth(String s) {
        setFont();
        char[] c = s.toCharArray();
        float w = 0;
        for (int i = 0; i < c.length; i++) {
            CatBitmapFont.Glyph g = freeType.bitmapFont.data.getGlyph(c[i]);
            if (g != null) {
                w += g.xadvance;
            } else {
                freeType.addChar(c[i]);
                g = freeType.bitmapFont.data.getGlyph(c[i]);
                if (g != null)
                    w += g.xadvance;
                else {
                    w += freeType.bitmapFont.data.getGlyph(FairyFreeType.EMPTY_CHAR).xadvance;
                }
            }
        }
        return w;
    }

    /**
     * Same as getWidth(String), but first calls setSize(s), which stays the current size
     * afterwards.
     */
    public float getWidth(int s, String t) {
        setSize(s);
        char[] c = t.toCharArray();
        float w = 0;
        for (int i = 0; i < c.length; i++) {
            CatBitmapFont.Glyph g = freeType.bitmapFont.data.getGlyph(c[i]);
            if (g != null)
                w += g.xadvance;
            else {
                freeType.addChar(c[i]);
                g = freeType.bitmapFont.data.getGlyph(c[i]);
                if (g != null)
                    w += g.xadvance;
                else
                    w += freeType.bitmapFont.data.getGlyph(FairyFreeType.EMPTY_CHAR).xadvance;
            }
        }
        return w;
    }
    
    public void drawBorderedString(Graphics g, String text, float x, float y, int anchor, int c0, int c1) {
        setFont();
        freeType.drawBorderedString(g, text, x, y, anchor, c0, c1);
    }

    public void drawShadowString(Graphics g, String text, float x, float y, int anchor, int c0, int c1) {
        setFont();
        freeType.drawShadowString(g, text, x, y, anchor, c0, c1);
    }

    /**
     * The size argument goes through setSize, so it stays current for later calls that take no
     * size.
     */
    public void drawString(Graphics g, String text, float x, float y, int anchor, int c1, int size) {
        setSize(size);
        freeType.drawString(g, text, x, y, anchor, c1);
    }

    public void drawString(Graphics g, String text, float x, float y, int anchor, int c1) {
        setFont();
        freeType.drawString(g, text, x, y, anchor, c1);
    }

    public void drawString(Graphics g, String text, float x, float y, int anchor) {
        setFont();
        freeType.drawString(g, text, x, y, anchor);
    }

    public void drawBorderedStringMulti(Graphics g, String text, float x, float y, int anchor, int c0, int c1,
            float wrapWidth) {
        setFont();
        freeType.drawBorderedStringMulti(g, text, x, y, anchor, c0, c1, wrapWidth);
    }

    public void drawShadowStringMulti(Graphics g, String text, float x, float y, int anchor, int c0, int c1,
            float wrapWidth) {
        setFont();
        freeType.drawShadowStringMulti(g, text, x, y, anchor, c0, c1, wrapWidth);
    }

    public void drawStringMulti(Graphics g, String text, float x, float y, int anchor, int c1, float wrapWidth) {
        setFont();
        freeType.drawStringMulti(g, text, x, y, anchor, c1, wrapWidth);
    }

    /**
     * Like drawString with a size: setSize makes the size current for later calls too.
     */
    public void drawStringMulti(Graphics g, String text, float x, float y, int anchor, int c1, float wrapWidth,
            int size) {
        setSize(size);
        freeType.drawStringMulti(g, text, x, y, anchor, c1, wrapWidth);
    }

    public void drawStringMulti(Graphics g, String text, float x, float y, int anchor, float wrapWidth) {
        setFont();
        freeType.drawStringMulti(g, text, x, y, anchor, wrapWidth);
    }
}
