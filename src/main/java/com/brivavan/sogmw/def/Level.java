/*
 * Loads level definitions from Level.bin into static arrays, using a count-then-records layout.
 * Spawn and goal points come from Paths rather than from the file.
 */
package com.brivavan.sogmw.def;

import com.brivavan.engine.Sys;
import com.brivavan.engine.util.Tool;
import com.brivavan.sogmw.Statics;

import java.io.DataInputStream;

public class Level {
	public static final int BYTE = 0;
	public static final int SHORT = 1;
	public static final int INT = 2;
	public static final int STRING = 3;
	public static LevelBean[] datas;
	public static int[] types;

	public static void load() {
		String file = Sys.defRoot + "Level.bin";
		try (DataInputStream dis = Tool.getDataInputStream(file)) {
			types = new int[dis.readInt()];
			for (int i = 0; i < types.length; i++) {
				types[i] = dis.readByte();
			}
			int size = dis.readInt();
			datas = new LevelBean[size];
			for (int i = 0; i < size; i++) {
				LevelBean n = new LevelBean();
				n.name = dis.readUTF();
				n.descript = dis.readUTF();
				n.money = dis.readInt();
				n.waves = dis.readInt();
				n.mapName = dis.readUTF();
				n.bornX = new int[4];
				n.bornY = new int[4];
				n.targetX = new int[4];
				n.targetY = new int[4];
				// stored coordinates are skipped; open levels take them from Paths
				for (int j = 0; j < 4; j++) {
					// Each stored point is still read as two ints so the stream stays aligned with
					// the fields after it.
					dis.readInt();
					dis.readInt();
					// Levels at or above Statics.OPEN_LV keep all-zero point arrays; below it,
					// Paths.paths[i] must hold at least four paths.
					if(i<Statics.OPEN_LV){
						n.bornX[j] = Paths.paths[i][j][0];
						n.bornY[j] = Paths.paths[i][j][1];
					}
				}
				for (int j = 0; j < 4; j++) {
					dis.readInt();
					dis.readInt();
					if(i<Statics.OPEN_LV){
						// The goal is the last x, y pair of the same path, e.g. indices 8 and 9
						// for a path of length 10.
						n.targetX[j] = Paths.paths[i][j][Paths.paths[i][j].length-2];
						n.targetY[j] = Paths.paths[i][j][Paths.paths[i][j].length-1];
					}
				}
				n.flyType = dis.readInt();
				n.lives = dis.readInt();
				datas[i] = n;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static class LevelBean {
		public String name;
		public String descript;
		public int money;
		public int waves;
		public String mapName;
		public int[] bornX, bornY;
		public int[] targetX, targetY;
		public int flyType;
		public int lives;
	}
}
