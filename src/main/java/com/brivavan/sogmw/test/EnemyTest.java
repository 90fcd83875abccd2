/*
 * Declares an entry point whose main method does nothing when run.
 */
package com.brivavan.sogmw.test;

public class EnemyTest {

	
	public static void main(String[] args) {
	}

}
