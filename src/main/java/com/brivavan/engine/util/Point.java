/*
 * A plain mutable pair of int coordinates, with no methods.
 */
package com.brivavan.engine.util;

public class Point {
	public int x, y;
}
