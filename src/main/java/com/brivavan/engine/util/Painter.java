package com.brivavan.engine.util;

import com.brivavan.j2me.lcdui.Graphics;

public class Painter {
	/**
	 * Draws s with g's font in color (0xRRGGBB opaque, or 0xAARRGGBB), then puts g's colour back.
	 */
	public static void drawString(Graphics g, String s, float x, float y, int anchor, int color) {
		float r = g.r, gr = g.g, b = g.b, a = g.a;
		g.setColor2D(color);
		g.drawString(s, x, y, anchor);
		g.r = r;
		g.g = gr;
		g.b = b;
		g.a = a;
	}
}
