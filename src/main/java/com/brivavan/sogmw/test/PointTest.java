/*
 * Sums an arithmetic series of points for every shop item row in MWDefenseCover and prints each
 * term, each row's subtotal and the grand total. A second pass repeats this with each row's length
 * halved. The base and baseAdd arrays must have at least as many entries as shopItemDataStr has
 * rows.
 */
package com.brivavan.sogmw.test;

import com.brivavan.sogmw.MWDefenseCover;

public class PointTest {

	
	public static void main(String[] args) {		
		int total = 0;
		for (int i = 0;i<MWDefenseCover.shopItemDataStr.length;i++) {
			int sum = MWDefenseCover.shopItemDataStr[i].length;
			int subTotal = 0;
			for (int j = 0;j<sum;j++) {
				// Term j of row i is base[i] plus j steps of baseAdd[i]; with base 100 and step 20
				// the terms run 100, 120, 140.
				int point = MWDefenseCover.base[i]+MWDefenseCover.baseAdd[i]*j;
				subTotal+=point;
				System.out.print((MWDefenseCover.base[i]+MWDefenseCover.baseAdd[i]*j) + ",");
			}
			System.out.println();
			System.out.println("subTotal="+subTotal);
			total = total + subTotal;
		}
		System.err.println("total="+total);
		
		int total2 = 0;
		for (int i = 0;i<MWDefenseCover.shopItemDataStr.length;i++) {
			// Integer division truncates, so a row of 5 entries sums only its first 2 terms.
			int sum = MWDefenseCover.shopItemDataStr[i].length / 2;
			int subTotal = 0;
			for (int j = 0;j<sum;j++) {
				int point = MWDefenseCover.base[i]+MWDefenseCover.baseAdd[i]*j;
				subTotal+=point;
				System.out.print((MWDefenseCover.base[i]+MWDefenseCover.baseAdd[i]*j) + ",");
			}
			System.out.println();
			System.out.println("subTotal="+subTotal);
			total2 = total2 + subTotal;
		}
		System.err.println("total2="+total2);
		
	}

}
