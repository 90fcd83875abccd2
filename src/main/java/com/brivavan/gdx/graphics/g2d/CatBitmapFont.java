package com.brivavan.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FairyFreeType;
import com.brivavan.j2me.lcdui.Graphics;

/**
 * A bitmap font over one atlas region, drawn into the raw y-up batch of a Graphics. y is the top of
 * the capitals. setScale rescales the shared metrics in data; glyph metrics stay unscaled. Glyphs
 * missing from the text are asked of the FairyFreeType handler before measuring or drawing.
 */
public class CatBitmapFont {
    private static final int PAGE_SIZE = 512, PAGES = 0x10000 / PAGE_SIZE;
    /** Characters tried in turn for the x-height and the cap height. */
    public static char[] xChars = { 'x', 'e', 'a', 'o', 'n', 's', 'r', 'c', 'u', 'm', 'v', 'w', 'z' };
    public static char[] capChars = { 'M', 'N', 'B', 'D', 'C', 'E', 'F', 'K', 'A', 'G', 'H', 'I', 'J', 'L',
            'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

    public BitmapFontData data;
    private TextureRegion region;
    private boolean integer;
    private FairyFreeType handler;
    private float color = Color.WHITE_FLOAT_BITS;
    private final TextBounds bounds = new TextBounds();
    private final float[] verts = new float[20];

    /** integer rounds the drawing position to whole units. */
    public CatBitmapFont(BitmapFontData data, TextureRegion region, boolean integer) {
        update(data, region, integer);
    }

    /** Re-binds data and region and recomputes every glyph's texture coordinates. */
    public void update(BitmapFontData data, TextureRegion region, boolean integer) {
        this.data = data;
        this.region = region;
        this.integer = integer;
        Texture t = region.getTexture();
        float iw = 1f / t.getWidth(), ih = 1f / t.getHeight();
        for (Glyph[] page : data.glyphs) {
            if (page == null)
                continue;
            for (Glyph gl : page) {
                if (gl == null)
                    continue;
                gl.u = region.getU() + gl.srcX * iw;
                gl.u2 = region.getU() + (gl.srcX + gl.width) * iw;
                float top = region.getV() + gl.srcY * ih, bottom = region.getV() + (gl.srcY + gl.height) * ih;
                gl.v = data.flipped ? top : bottom;
                gl.v2 = data.flipped ? bottom : top;
            }
        }
    }

    public void setFreeTypehandler(FairyFreeType handler) {
        this.handler = handler;
    }

    public float getScaleX() {
        return data.scale;
    }

    public void setScale(float scale) {
        float k = scale / data.scale;
        data.lineHeight *= k;
        data.spaceWidth *= k;
        data.xHeight *= k;
        data.capHeight *= k;
        data.ascent *= k;
        data.descent *= k;
        data.down *= k;
        data.scale = scale;
    }

    public void setColor(float r, float g, float b, float a) {
        color = Color.toFloatBits(r, g, b, a);
    }

    public float getCapHeight() {
        return data.capHeight;
    }

    public TextureRegion getRegion() {
        return region;
    }

    /** Width of the text on one line, kerning and scale included. The result is reused. */
    public TextBounds getBounds(CharSequence str) {
        CatBitmapFont f = withGlyphs(str);
        f.bounds.width = f.line(null, str, 0, str.length(), 0, 0);
        f.bounds.height = f.data.capHeight;
        return f.bounds;
    }

    /** One line with the top of the capitals at y (y up). */
    public void draw(Graphics g, CharSequence str, float x, float y) {
        CatBitmapFont f = withGlyphs(str);
        f.line(g, str, 0, str.length(), x, y + f.data.ascent);
    }

    /**
     * Left-aligned lines no wider than wrapWidth, broken at '\n', else at the last space that fits,
     * else inside the word. Each line is data.down below the one before.
     */
    public void drawWrapped(Graphics g, CharSequence str, float x, float y, float wrapWidth) {
        CatBitmapFont f = withGlyphs(str);
        y += f.data.ascent;
        int start = 0, n = str.length();
        while (start < n) {
            int end = start;
            while (end < n && str.charAt(end) != '\n'
                    && (end == start || f.line(null, str, start, end + 1, 0, 0) <= wrapWidth))
                end++;
            if (end < n && str.charAt(end) != '\n') {
                int space = end;
                while (space > start && str.charAt(space) != ' ')
                    space--;
                if (space > start)
                    end = space;
            }
            f.line(g, str, start, end, x, y);
            y += f.data.down;
            start = end;
            if (start < n && str.charAt(start) == '\n')
                start++;
            else
                while (start < n && str.charAt(start) == ' ')
                    start++;
        }
    }

    /** Adds missing glyphs. That may rebuild the atlas and replace this font, so the current one is returned. */
    private CatBitmapFont withGlyphs(CharSequence str) {
        if (handler == null)
            return this;
        CatBitmapFont f = handler.addString(str.toString());
        f.color = color;
        return f;
    }

    /** Lays out str[start, end) from (x, y) with y on the ascent line, draws it if g is set, returns its width. */
    private float line(Graphics g, CharSequence str, int start, int end, float x, float y) {
        if (integer) {
            x = (int) x;
            y = (int) y;
        }
        float s = data.scale, x0 = x;
        Glyph last = null;
        for (int i = start; i < end; i++) {
            char ch = str.charAt(i);
            Glyph gl = data.getGlyph(ch);
            if (gl == null)
                continue;
            if (last != null)
                x += last.getKerning(ch) * s;
            last = gl;
            if (g != null && gl.width > 0)
                quad(g, gl, x + gl.xoffset * s, y + gl.yoffset * s, gl.width * s, gl.height * s);
            x += gl.xadvance * s;
        }
        return x - x0;
    }

    private void quad(Graphics g, Glyph gl, float x, float y, float w, float h) {
        float[] v = verts;
        v[0] = x;
        v[1] = y;
        v[3] = gl.u;
        v[4] = gl.v;
        v[5] = x;
        v[6] = y + h;
        v[8] = gl.u;
        v[9] = gl.v2;
        v[10] = x + w;
        v[11] = y + h;
        v[13] = gl.u2;
        v[14] = gl.v2;
        v[15] = x + w;
        v[16] = y;
        v[18] = gl.u2;
        v[19] = gl.v;
        v[2] = v[7] = v[12] = v[17] = color;
        g.draw(region.getTexture(), v, 0, 20);
    }

    /** Font metrics and glyphs. capHeight starts at 1, so a font without capitals can be told apart. */
    public static class BitmapFontData {
        public boolean flipped;
        public float ascent, descent, lineHeight, spaceWidth, xHeight, capHeight = 1, down;
        float scale = 1;
        final Glyph[][] glyphs = new Glyph[PAGES][];

        public void setGlyph(int ch, Glyph glyph) {
            Glyph[] page = glyphs[ch / PAGE_SIZE];
            if (page == null)
                glyphs[ch / PAGE_SIZE] = page = new Glyph[PAGE_SIZE];
            page[ch % PAGE_SIZE] = glyph;
        }

        /** Null when the character has no glyph yet. */
        public Glyph getGlyph(char ch) {
            Glyph[] page = glyphs[ch / PAGE_SIZE];
            return page == null ? null : page[ch % PAGE_SIZE];
        }
    }

    /** One glyph's atlas rectangle (srcY counts down), placement and advance. */
    public static class Glyph {
        public int srcX, srcY, width, height, xoffset, yoffset, xadvance;
        public float u, v, u2, v2;
        private byte[][] kerning;

        public int getKerning(char ch) {
            if (kerning == null || kerning[ch / PAGE_SIZE] == null)
                return 0;
            return kerning[ch / PAGE_SIZE][ch % PAGE_SIZE];
        }

        /** Kerning between this glyph and the character ch after it. */
        public void setKerning(int ch, int value) {
            if (kerning == null)
                kerning = new byte[PAGES][];
            if (kerning[ch / PAGE_SIZE] == null)
                kerning[ch / PAGE_SIZE] = new byte[PAGE_SIZE];
            kerning[ch / PAGE_SIZE][ch % PAGE_SIZE] = (byte) value;
        }
    }

    public static class TextBounds {
        public float width, height;
    }
}
