package com.brivavan.sogmw;

/**
 * Logical sizes of image assets, handed to ImageRegion.set. Images not listed keep their own size.
 */
public class Region {
	public static String[] paths = {};
	public static int[] widths = {};
	public static int[] heights = {};
}
