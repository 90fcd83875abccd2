/*
 * Prints fifty values, 120 through 1100 in steps of 20, as one comma-separated line, then the same
 * values quoted with a percent sign on a second line.
 */
package com.brivavan.sogmw.test;

public class PointAddPrint {

	
	public static void main(String[] args) {
		for (int i=0;i<50;i++) {
			System.out.print((100+20*(i+1))+",");
		}
		System.out.println();
		for (int i=0;i<50;i++) {
			System.out.print("\""+(100+20*(i+1))+"%\""+",");
		}
		System.out.println();
	}	
}
