package com.brivavan.engine.util;

import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.j2me.lcdui.Graphics;

/**
 * A font of sprite frames: character chars[i] is frame i of the sprite, drawn centred in a cell
 * w wide and h high.
 */
public class AniFont {
	/** Split types of MWDefenseGame.drawStringWithSplit. */
	public static final int SPLIT_CHAR = 1, SPLIT_WORD = 2;

	private final Playerr ani;
	private final String chars;
	private final int w, h;

	public AniFont(Playerr ani, char[] chars, int w, int h) {
		this.ani = ani;
		this.chars = new String(chars);
		this.w = w;
		this.h = h;
	}

	/** Draws s scaled, placed by the J2ME anchor; unknown characters leave a gap. */
	public void drawString(Graphics g, String s, float x, float y, int anchor, float scale) {
		float cw = w * scale, ch = h * scale;
		float left = (anchor & Graphics.HCENTER) != 0 ? x - cw * s.length() / 2
				: (anchor & Graphics.RIGHT) != 0 ? x - cw * s.length() : x;
		float top = (anchor & Graphics.VCENTER) != 0 ? y - ch / 2
				: (anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0 ? y - ch : y;
		for (int i = 0; i < s.length(); i++) {
			int f = chars.indexOf(s.charAt(i));
			if (f >= 0) {
				ani.getFrame(f).paintFrame(g, left + cw * (i + 0.5f), top + ch / 2, 0, true, scale, scale);
			}
		}
	}
}
