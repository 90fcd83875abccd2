/*
 * For waves 1 to 100, prints which of five labelled unit kinds appear, chosen by whether the wave
 * number divides evenly, then prints how many matched.
 */
package com.brivavan.sogmw.test;

public class WaveTest {
	
	
	public static void main(String[] args) {
		for (int wave=1;wave<101;wave++) {			
			int sum = 0;
			// The tests are independent rather than else-if, so wave 40 passes all five (4, 8, 5,
			// 10, 20) and prints sum=5.
			if (wave % 4 == 0) {
				sum++;
				System.out.println(wave + "-坦克");
			} 
			if (wave % 8 == 0) {
				sum++;
				System.out.println(wave + "-V3");
			} 
			if (wave % 5 == 0) {
				sum++;
				System.out.println(wave + "-直升机");
			} 
			if (wave % 10 == 0) {
				sum++;	
				System.out.println(wave + "-战斗机");
			} 
			if (wave % 20 == 0) {
				sum++;
				System.out.println(wave + "-轰炸机");
			} 
			System.out.println("sum="+sum);
		}		
	}
	
}
