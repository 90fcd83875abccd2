package com.brivavan.engine.script.bean;

/**
 * Colour labels in message text: a label character switches the colour of the text after it.
 * COLORS[i] (0xRRGGBB) belongs to LABELS[i]; 'D' is the default colour.
 */
public class Msg {

	public static final char[] LABELS = { 'D', 'R', 'G', 'B', 'Y' };
	public static final int[] COLORS = { 0xFFFFFF, 0xFF3030, 0x30FF30, 0x3080FF, 0xFFFF00 };

	/** Index of the label c, or -1 if c is not a label. */
	public static int getColorId(char c) {
		for (int i = 0; i < LABELS.length; i++) {
			if (LABELS[i] == c) {
				return i;
			}
		}
		return -1;
	}
}
