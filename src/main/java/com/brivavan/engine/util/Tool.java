package com.brivavan.engine.util;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Random;

import com.badlogic.gdx.Gdx;
import com.brivavan.j2me.lcdui.Font;
import com.brivavan.j2me.lcdui.Image;

public final class Tool {
	public static Random random = new Random();

	/** A random int of 0 or more. */
	public static int getRandom() {
		return random.nextInt() >>> 1;
	}

	/** A random int in [0, n), 0 when n is 0 or less. */
	public static int getRandom(int n) {
		return n <= 0 ? 0 : random.nextInt(n);
	}

	/** A random int from min to max, both included. */
	public static int getRandomIn(int min, int max) {
		return min + getRandom(max - min + 1);
	}

	public static boolean getRandomBoolean() {
		return random.nextBoolean();
	}

	/** True with probability a / b. */
	public static boolean getProb(int a, int b) {
		return getRandom(b) < a;
	}

	public static float sqrt(int v) {
		return (float) Math.sqrt(v);
	}

	public static float getDistance(float x1, float y1, float x2, float y2) {
		return getDistanceF(x1, y1, x2, y2);
	}

	public static float getDistanceF(float x1, float y1, float x2, float y2) {
		return (float) Math.hypot(x2 - x1, y2 - y1);
	}

	/** The squared distance, as an int. */
	public static int getDistanceI2(float x1, float y1, float x2, float y2) {
		return (int) ((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	/** Whether (px, py) lies in the rectangle at (rx, ry) of size w x h. */
	public static boolean inside(float px, float py, float rx, float ry, float w, float h) {
		return px >= rx && px < rx + w && py >= ry && py < ry + h;
	}

	/** v rounded to the given number of decimals, for example 1.5 for (2, 1.5f). */
	public static String scaleNum(int digits, float v) {
		float p = (float) Math.pow(10, digits);
		return String.valueOf(Math.round(v * p) / p);
	}

	/** An image from the assets; each call loads its own. */
	public static Image getImage(String path) {
		return Image.createImage(path);
	}

	/** A big-endian data stream over an asset file. */
	public static DataInputStream getDataInputStream(String path) {
		return new DataInputStream(Gdx.files.internal(path).read());
	}

	/**
	 * Splits s into lines no wider than width plus the font's split width, breaking between any
	 * two characters.
	 */
	public static String[] cutString(Font f, String s, float width) {
		width += f.splitWidth;
		ArrayList<String> lines = new ArrayList<String>();
		int start = 0;
		for (int i = 1; i < s.length(); i++) {
			if (f.stringWidth(s.substring(start, i + 1)) > width) {
				lines.add(s.substring(start, i));
				start = i;
			}
		}
		lines.add(s.substring(start));
		return lines.toArray(new String[lines.size()]);
	}

	/** As cutString, but breaking only at delim; a longer word gets a line of its own. */
	public static String[] cutToken(Font f, String s, float width, String delim) {
		width += f.splitWidth;
		ArrayList<String> lines = new ArrayList<String>();
		String line = null;
		for (String word : s.split(java.util.regex.Pattern.quote(delim))) {
			if (line == null) {
				line = word;
			} else if (f.stringWidth(line + delim + word) > width) {
				lines.add(line);
				line = word;
			} else {
				line += delim + word;
			}
		}
		lines.add(line);
		return lines.toArray(new String[lines.size()]);
	}
}
