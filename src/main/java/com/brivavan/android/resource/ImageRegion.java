package com.brivavan.android.resource;

/** The drawn size (widths, heights) of each image file in paths. */
public class ImageRegion {
	public static String[] paths;
	public static int[] widths, heights;

	public static void set(String[] paths, int[] widths, int[] heights) {
		ImageRegion.paths = paths;
		ImageRegion.widths = widths;
		ImageRegion.heights = heights;
	}
}
