/*
 * Prints Paths.paths to standard output as Java array-literal text, with every odd-index value,
 * the y of each pair, raised by 2.
 */
package com.brivavan.sogmw.def;

public class PathIpad {

	public static void main(String[] args) {

		for(int p = 0;p<Paths.paths.length;p++){
			System.out.println("{// "+p);
			for(int i=0;i<Paths.paths[p].length;i++){
				System.out.print("{");
				for(int j = 0;j<Paths.paths[p][i].length;j++){
					if(j%2==1){
						//y
						System.out.print((Paths.paths[p][i][j]+2)+",");
					}else{
						//x
						System.out.print((Paths.paths[p][i][j])+",");
					}
				}
				System.out.println("},");
			}
			System.out.println("},");
		}
	
	}

}
