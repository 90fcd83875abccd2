/*
 * Renders glyphs from a FreeType face on demand into one RGBA texture atlas, packing them left to
 * right in rows, and serves them through a CatBitmapFont whose glyph data lives in the inner data
 * class. init reads line metrics from the face, clears the atlas and seeds it with the placeholder
 * glyph. addString and addChar then rasterize only characters the data does not yet hold. When the
 * next row would pass the bottom of the atlas, resetBuff rebuilds everything, doubling the atlas
 * if the previous reset was under 300 ms earlier, and the request is retried. The draw methods
 * shift the caller's y, measured from the top of the screen, by the anchor and draw it against
 * Global.scrHeight.
 */
package com.badlogic.gdx.graphics.g2d.freetype;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.brivavan.engine.Global;
import com.brivavan.gdx.graphics.g2d.CatBitmapFont;
import com.brivavan.j2me.lcdui.Graphics;

public class FairyFreeType extends FreeTypeFontGenerator {
    /**
     * Atlas size in pixels; the constructor replaces these defaults, and resetBuff may double
     * both.
     */
    private int buffWidth = 512;
    private int buffHeight = 512;
    private int size;
    private boolean flip;
    /**
     * Pen position for the next glyph. Starting at 1 keeps a one-pixel margin at the left and top
     * edges of the atlas.
     */
    private int currX = 1;
    private int currY = 1;
    /**
     * Placeholder character. init rasterizes it first, and a character whose bitmap has zero width
     * is stored with this glyph's image and metrics instead.
     */
    public static final char EMPTY_CHAR = 0x25A1;
    private StringBuffer defaultCharacters = new StringBuffer("A\u25A1");
    public CatBitmapFont bitmapFont;

    private FairyFreeTypeBitmapFontData data;
    /**
     * Ascent in pixels, taken before init subtracts capHeight; each glyph's yoffset is shifted by
     * it.
     */
    private float baseLine;
    private StringBuffer characters = new StringBuffer();
    /**
     * Size passed to the constructor; setSize divides by it, and later init calls with another
     * size leave it unchanged.
     */
    private float baseSize;

    private Texture texture;

    private Pixmap pixmap;

    /**
     * Time of the last resetBuff, used to spot an atlas that fills up again within 300 ms.
     */
    private long lastInitTime;

    /**
     * The buffer size must be stored before init, because init creates the pixmap at buffWidth by
     * buffHeight when none exists yet.
     */
    public FairyFreeType(FileHandle fontFile, int size, boolean flip, int buffWidth, int buffHeight) {
        super(fontFile);
        this.buffWidth = buffWidth;
        this.buffHeight = buffHeight;
        this.baseSize = size;
        init(size, flip);
    }

    /**
     * Disposes the old pixmap and texture and replaces them with blank ones of the new size.
     * Glyphs already placed still refer to the old atlas, so resetBuff follows this call with
     * init, which rebuilds the glyph data.
     */
    public void setBuffSize(int buffWidth, int buffHeight) {
        this.buffWidth = buffWidth;
        this.buffHeight = buffHeight;
        if (pixmap != null) {
            pixmap.dispose();
        }
        if (texture != null) {
            texture.dispose();
        }
        pixmap = new Pixmap(buffWidth, buffHeight, Pixmap.Format.RGBA8888);
        texture = new Texture(pixmap);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * Starts a new glyph set for size and flip, sets its metrics from the face, clears the atlas,
     * and returns the font made by adding the placeholder glyph.
     */
    public CatBitmapFont init(int size, boolean flip) {
        this.size = size;
        this.flip = flip;
        data = new FairyFreeTypeBitmapFontData();

        // A width of 0 makes FreeType use the height for both dimensions.
        if (!face.setPixelSizes(0, size)) {
            throw new GdxRuntimeException("Couldn't set size for font");
        }

        FreeType.SizeMetrics metrics = face.getSize().getMetrics();
        data.flipped = flip;
        // The face metrics are 26.6 fixed-point values, which toInt turns into whole pixels.
        data.ascent = FreeType.toInt(metrics.getAscender());
        data.descent = FreeType.toInt(metrics.getDescender());
        data.lineHeight = FreeType.toInt(metrics.getHeight());
        baseLine = data.ascent;

        // The space gets a glyph with only an advance and no bitmap, so it takes no room in the
        // atlas. If the face cannot load a space, face.getMaxAdvanceWidth() is used instead.
        if (face.loadChar(' ', FreeType.FT_LOAD_DEFAULT)) {
            data.spaceWidth = FreeType.toInt(face.getGlyph().getMetrics().getHoriAdvance());
        } else
            data.spaceWidth = face.getMaxAdvanceWidth();
        CatBitmapFont.Glyph spaceGlyph = new CatBitmapFont.Glyph();
        spaceGlyph.xadvance = (int) data.spaceWidth;
        data.setGlyph(' ', spaceGlyph);

        // Takes the height of the first character in CatBitmapFont.xChars that the face can load;
        // the check below throws if xHeight is still 0.
        for (char xChar : CatBitmapFont.xChars) {
            if (face.loadChar(xChar, FreeType.FT_LOAD_DEFAULT)) {
                data.xHeight = FreeType.toInt(face.getGlyph().getMetrics().getHeight());
                break;
            }
        }
        if (data.xHeight == 0) {
            throw new GdxRuntimeException("No x-height character found in font");
        }
        for (char capChar : CatBitmapFont.capChars) {
            if (face.loadChar(capChar, FreeType.FT_LOAD_DEFAULT)) {
                data.capHeight = FreeType.toInt(face.getGlyph().getMetrics().getHeight());
                break;
            }
        }
        if (data.capHeight == 1) {
            throw new GdxRuntimeException("No cap character found in font");
        }
        // Ascent becomes the gap between the cap top and the ascender, and down is the negated
        // line height. With flip set, both signs are inverted.
        data.ascent -= data.capHeight;
        data.down = -data.lineHeight;

        if (flip) {
            data.ascent = -data.ascent;
            data.down = -data.down;
        }

        // An existing pixmap is reused, so a size set by setBuffSize survives. It is cleared to
        // transparent and uploaded over the texture so that old glyph images disappear.
        if (pixmap == null) {
            pixmap = new Pixmap(buffWidth, buffHeight, Pixmap.Format.RGBA8888);
        } else {
            pixmap.setColor(0, 0, 0, 0);
            pixmap.fill();
        }

        if (texture == null) {
            texture = new Texture(pixmap);
        } else {
            texture.draw(pixmap, 0, 0);
        }
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // A null bitmapFont makes the addChar call below create a new CatBitmapFont rather than
        // update the old one.
        characters = new StringBuffer();
        bitmapFont = null;
        currX = 1;
        currY = 1;
        return addChar(EMPTY_CHAR);
    }

    /**
     * Drops every glyph and rebuilds at the same size and flip; callers then place their glyph
     * again. For example, a reset 100 ms after the previous one turns a 256x256 atlas into
     * 512x512.
     */
    public void resetBuff() {
        // a buffer that fills up again shortly after a reset is doubled in size
        if (System.currentTimeMillis() - lastInitTime < 300) {
            setBuffSize(buffWidth << 1, buffHeight << 1);
        }
        lastInitTime = System.currentTimeMillis();
        init(size, flip);
    }

    /**
     * Adds each missing character of string to the atlas, then computes kerning and refreshes the
     * font. The font's scale is saved, set to 1 while glyph data changes, and then restored; a
     * newly created font stays at scale 1.
     */
    public CatBitmapFont addString(String string) {
        char[] c = string.toCharArray();
        float scale = 1;
        if (bitmapFont != null) {
            scale = bitmapFont.getScaleX();
            bitmapFont.setScale(1f);
        }
        boolean needGlyphs = false;
        for (int i = 0; i < c.length; i++) {
            char ch = c[i];
            if (data.getGlyph(ch) != null)
                continue;
            needGlyphs = true;
            // Row height is 1.5 times capHeight plus 4; for example, capHeight 20 gives 34.
            int lineOffset = (int) ((data.capHeight * 3f) / 2) + 4;

            face.loadChar(ch, FreeType.FT_LOAD_DEFAULT);
            face.getGlyph().renderGlyph(FreeType.FT_RENDER_MODE_NORMAL);
            FreeType.GlyphSlot slot = face.getGlyph();
            FreeType.GlyphMetrics metrics = slot.getMetrics();
            Pixmap glyphImg = slot.getBitmap().getPixmap(Pixmap.Format.RGBA4444, Color.WHITE, 1);
            // A zero-width bitmap, such as one for a character the face has no image for, is
            // replaced by the placeholder's bitmap and metrics.
            if (glyphImg.getWidth() == 0) {
                glyphImg.dispose();
                face.loadChar(EMPTY_CHAR, FreeType.FT_LOAD_DEFAULT);
                face.getGlyph().renderGlyph(FreeType.FT_RENDER_MODE_NORMAL);
                slot = face.getGlyph();
                metrics = slot.getMetrics();
                glyphImg = slot.getBitmap().getPixmap(Pixmap.Format.RGBA4444, Color.WHITE, 1);
            }
            // With buffWidth 256, currX 240 and a glyph 16 wide, 240 + 16 + 1 = 257 >= 256, so the
            // glyph wraps to a new row. If that row would also pass the bottom, the atlas is reset
            // and the whole string is added again. This call then returns, since the reset
            // discarded the glyphs it had placed.
            if (currX + glyphImg.getWidth() + 1 >= buffWidth) {
                currX = 1;
                currY += lineOffset;
                if (currY + lineOffset >= buffHeight) {
                    glyphImg.dispose();
                    resetBuff();
                    addString(string);
                    return bitmapFont;
                }
            }
            texture.draw(glyphImg, currX, currY);
            Rectangle rect = new Rectangle(currX, currY, glyphImg.getWidth(), glyphImg.getHeight());
            // Advancing by width + 2 leaves a one-pixel transparent gap between neighbouring
            // glyphs.
            currX += glyphImg.getWidth() + 2;

            CatBitmapFont.Glyph glyph = new CatBitmapFont.Glyph();
            glyph.width = glyphImg.getWidth();
            glyph.height = glyphImg.getHeight();
            glyph.xoffset = slot.getBitmapLeft();
            // bitmapTop is the bitmap's height above the baseline. Unflipped, with height 15, top
            // 12 and baseLine 18: -(15 - 12) - 18 = -21. Flipped: -12 + 18 = 6.
            glyph.yoffset = flip ? (-slot.getBitmapTop() + (int) baseLine) : -(glyph.height - slot.getBitmapTop())
                    - (int) baseLine;
            glyph.xadvance = FreeType.toInt(metrics.getHoriAdvance());
            glyph.srcX = (int) rect.x;
            glyph.srcY = (int) rect.y;
            data.setGlyph(ch, glyph);

            glyphImg.dispose();
        }

        // Runs only when this call added a glyph. It checks every ordered pair of characters in
        // this string, both with glyphs, and stores only nonzero kerning. Pairs with characters
        // added by earlier calls are not revisited.
        if (needGlyphs) {
            for (int i = 0; i < string.length(); i++) {
                for (int ii = 0; ii < string.length(); ii++) {
                    char first = string.charAt(i);
                    CatBitmapFont.Glyph g = data.getGlyph(first);
                    if (g == null)
                        continue;

                    char second = string.charAt(ii);
                    CatBitmapFont.Glyph g2 = data.getGlyph(second);
                    if (g2 == null) {
                        continue;
                    }

                    int id = face.getCharIndex(first);
                    int secondId = face.getCharIndex(second);

                    int kerning = face.getKerning(id, secondId, FreeType.FT_KERNING_DEFAULT);
                    if (kerning != 0) {
                        g.setKerning(second, FreeType.toInt(kerning));
                    }
                }
            }

            // Points the region at the current texture, because init after a resize creates a new
            // one.
            if (data.region == null) {
                data.region = new TextureRegion(texture);
            } else {
                data.region.setTexture(texture);
            }

            if (bitmapFont == null) {
                bitmapFont = new CatBitmapFont(data, data.getTextureRegion(), false);
                bitmapFont.setFreeTypehandler(this);
                bitmapFont.setScale(1);
            } else {
                bitmapFont.update(data, data.getTextureRegion(), false);
                bitmapFont.setScale(scale);
            }
        } else if (bitmapFont != null) {
            bitmapFont.setScale(scale);
        }
        return bitmapFont;
    }

    /**
     * Single-character form of addString without kerning. A character already present returns at
     * once, leaving the scale untouched.
     */
    public CatBitmapFont addChar(char ch) {
        if (data.getGlyph(ch) != null) {
            return bitmapFont;
        }
        float scale = 1;
        if (bitmapFont != null) {
            scale = bitmapFont.getScaleX();
            bitmapFont.setScale(1);
        }

        // Same row height as in addString: 1.5 times capHeight plus 4.
        int lineOffset = (int) ((data.capHeight * 3f) / 2) + 4;

        face.loadChar(ch, FreeType.FT_LOAD_DEFAULT);
        face.getGlyph().renderGlyph(FreeType.FT_RENDER_MODE_NORMAL);
        FreeType.GlyphSlot slot = face.getGlyph();
        FreeType.GlyphMetrics metrics = slot.getMetrics();
        Pixmap glyphImg = slot.getBitmap().getPixmap(Pixmap.Format.RGBA4444, Color.WHITE, 1);
        if (glyphImg.getWidth() == 0) {
            glyphImg.dispose();
            face.loadChar(EMPTY_CHAR, FreeType.FT_LOAD_DEFAULT);
            face.getGlyph().renderGlyph(FreeType.FT_RENDER_MODE_NORMAL);
            slot = face.getGlyph();
            metrics = slot.getMetrics();
            glyphImg = slot.getBitmap().getPixmap(Pixmap.Format.RGBA4444, Color.WHITE, 1);
        }
        // Wraps to a new row the same way addString does. If that row also overflows, the atlas is
        // reset and only this character is added again.
        if (currX + glyphImg.getWidth() + 1 >= buffWidth) {
            currX = 1;
            currY += lineOffset;
            if (currY + lineOffset >= buffHeight) {
                glyphImg.dispose();
                resetBuff();
                addChar(ch);
                return bitmapFont;
            }
        }
        texture.draw(glyphImg, currX, currY);
        Rectangle rect = new Rectangle(currX, currY, glyphImg.getWidth(), glyphImg.getHeight());
        currX += glyphImg.getWidth() + 2;

        CatBitmapFont.Glyph glyph = new CatBitmapFont.Glyph();
        glyph.width = glyphImg.getWidth();
        glyph.height = glyphImg.getHeight();
        glyph.xoffset = slot.getBitmapLeft();
        glyph.yoffset = flip ? (-slot.getBitmapTop() + (int) baseLine) : -(glyph.height - slot.getBitmapTop())
                - (int) baseLine;
        glyph.xadvance = FreeType.toInt(metrics.getHoriAdvance());
        glyph.srcX = (int) rect.x;
        glyph.srcY = (int) rect.y;
        data.setGlyph(ch, glyph);

        glyphImg.dispose();

        if (data.region == null) {
            data.region = new TextureRegion(texture);
        } else {
            data.region.setTexture(texture);
        }

        if (bitmapFont == null) {
            bitmapFont = new CatBitmapFont(data, data.getTextureRegion(), false);
            bitmapFont.setFreeTypehandler(this);
            bitmapFont.setScale(1);
        } else {
            bitmapFont.update(data, data.getTextureRegion(), false);
            bitmapFont.setScale(scale);
        }

        return bitmapFont;
    }

    /**
     * Scales relative to baseSize; for example, baseSize 16 and size 24 give scale 1.5. This needs
     * bitmapFont, which init creates.
     */
    public void setSize(float size) {
        float scale = size / baseSize;
        bitmapFont.setScale(scale);
    }

    public int getSize() {
        return size;
    }

    public String getFreeTypeString() {
        return characters.toString();
    }

    public FairyFreeTypeBitmapFontData getFairyFreeTypeBitmapFontData() {
        return data;
    }

    /**
     * Glyph data that also carries the atlas region, so addString and addChar can build or update
     * the font from it.
     */
    public class FairyFreeTypeBitmapFontData extends CatBitmapFont.BitmapFontData {
        TextureRegion region;

        public TextureRegion getTextureRegion() {
            return region;
        }
    }

    /**
     * Draws the text in c0 at all eight one-pixel offsets around (x, y), then in c1 on top, giving
     * an outline. The Graphics color is then reset to opaque white.
     */
    public void drawBorderedString(Graphics g, String text, float x, float y, int anchor, int c0, int c1) {
        g.setColor2DWithRender(c0);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);

        drawString(g, text, x + 1, y + 1, anchor);
        drawString(g, text, x + 0, y + 1, anchor);
        drawString(g, text, x + 1, y + 0, anchor);
        drawString(g, text, x + 1, y - 1, anchor);
        drawString(g, text, x - 1, y - 1, anchor);
        drawString(g, text, x - 0, y - 1, anchor);
        drawString(g, text, x - 1, y - 0, anchor);
        drawString(g, text, x - 1, y + 1, anchor);

        g.setColor2DWithRender(c1);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);
        drawString(g, text, x, y, anchor);

        g.setColor(1, 1, 1, 1);
    }

    /**
     * A single copy in c0, offset by 2 pixels on both axes, sits under the c1 text.
     */
    public void drawShadowString(Graphics g, String text, float x, float y, int anchor, int c0, int c1) {
        g.setColor2DWithRender(c0);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);
        drawString(g, text, x + 2, y + 2, anchor);

        g.setColor2DWithRender(c1);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);
        drawString(g, text, x, y, anchor);
        g.setColor(1, 1, 1, 1);
    }

    /**
     * Sets the font color from c1 through Graphics, draws, then resets Graphics to opaque white.
     */
    public void drawString(Graphics g, String text, float x, float y, int anchor, int c1) {
        g.setColor2DWithRender(c1);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);

        drawString(g, text, x, y, anchor);

        g.setColor(1, 1, 1, 1);
    }

    /**
     * Adds the Graphics translation before anchoring.
     */
    public void drawString(Graphics g, String text, float x, float y, int anchor) {
        x += g.transx;
        y += g.transy;

        bitmapFont.setColor(g.r, g.g, g.b, g.a);

        // For example, scrHeight 480, y 100 and capHeight 20 give ry 400. With TOP set, ry
        // becomes 380.
        float ry = Global.scrHeight + bitmapFont.getCapHeight() - y;
        float h = bitmapFont.getCapHeight();

        // Width of the text on one line, used only for the horizontal anchor.
        float w = bitmapFont.getBounds(text).width;

        // TOP overrides VCENTER, and RIGHT overrides HCENTER. When neither bit of a pair is set,
        // the text is not shifted on that axis.
        if ((anchor & Graphics.TOP) != 0) {
            ry -= h;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            ry -= h * 0.5f;
        }
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= w * 0.5f;
        }
        bitmapFont.draw(g, text, x, ry);
    }

    /**
     * Wrapped form of drawBorderedString: eight offset copies in c0, then c1 on top.
     */
    public void drawBorderedStringMulti(Graphics g, String text, float x, float y, int anchor, int c0, int c1,
            float wrapWidth) {
        g.setColor2DWithRender(c0);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);

        drawStringMulti(g, text, x + 1, y + 1, anchor, wrapWidth);
        drawStringMulti(g, text, x + 0, y + 1, anchor, wrapWidth);
        drawStringMulti(g, text, x + 1, y + 0, anchor, wrapWidth);
        drawStringMulti(g, text, x + 1, y - 1, anchor, wrapWidth);
        drawStringMulti(g, text, x - 1, y - 1, anchor, wrapWidth);
        drawStringMulti(g, text, x - 0, y - 1, anchor, wrapWidth);
        drawStringMulti(g, text, x - 1, y - 0, anchor, wrapWidth);
        drawStringMulti(g, text, x - 1, y + 1, anchor, wrapWidth);

        g.setColor2DWithRender(c1);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);
        drawStringMulti(g, text, x, y, anchor, wrapWidth);

        g.setColor(1, 1, 1, 1);
    }

    /**
     * Wrapped form of drawShadowString, with the shadow 2 pixels right and down.
     */
    public void drawShadowStringMulti(Graphics g, String text, float x, float y, int anchor, int c0, int c1,
            float wrapWidth) {
        g.setColor2DWithRender(c0);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);
        drawStringMulti(g, text, x + 2, y + 2, anchor, wrapWidth);

        g.setColor2DWithRender(c1);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);
        drawStringMulti(g, text, x, y, anchor, wrapWidth);
        g.setColor(1, 1, 1, 1);
    }

    public void drawStringMulti(Graphics g, String text, float x, float y, int anchor, int c1, float wrapWidth) {
        g.setColor2DWithRender(c1);
        bitmapFont.setColor(g.r, g.g, g.b, g.a);

        drawStringMulti(g, text, x, y, anchor, wrapWidth);

        g.setColor(1, 1, 1, 1);
    }

    /**
     * Anchors like drawString, but w is the width of the unwrapped text, so RIGHT and HCENTER
     * shift by the single-line width even when drawWrapped breaks the text into lines.
     */
    public void drawStringMulti(Graphics g, String text, float x, float y, int anchor, float wrapWidth) {
        x += g.transx;
        y += g.transy;

        bitmapFont.setColor(g.r, g.g, g.b, g.a);

        float ry = Global.scrHeight + bitmapFont.getCapHeight() - y;
        float h = bitmapFont.getCapHeight();

        float w = bitmapFont.getBounds(text).width;

        if ((anchor & Graphics.TOP) != 0) {
            ry -= h;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            ry -= h * 0.5f;
        }
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= w * 0.5f;
        }
        bitmapFont.drawWrapped(g, text, x, ry, wrapWidth);
    }

    /**
     * Delegates to the current font, so this needs init to have run.
     */
    public TextureRegion getRegion() {
        return bitmapFont.getRegion();
    }
}
