/*
 * Loads the level table from Level.bin under Sys.defRoot into static arrays. The file gives a
 * count and that many byte codes for types, then a count of level records. Each record is read
 * field by field in a fixed order, so the reader and the file layout must match exactly.
 */
package com.brivavan.sogmw;

import com.brivavan.engine.Sys;
import com.brivavan.engine.util.Tool;

import java.io.DataInputStream;

public class Level {

	public static final int	BYTE		= 0;
	public static final int	SHORT		= 1;
	public static final int	INT			= 2;
	public static final int	STRING	= 3;

	public static LevelBean[] datas;

	public static int[] types;

	public static class LevelBean {
		public String	name;
		public String	descript;
		public int		money;
		public int		waves;
		public String	mapName;

		public int[]	bornX;
		public int[]	bornY;

		public int[]	targetX;
		public int[]	targetY;

		public int		flyType;
		public int		lives;
	}

	public static void load() {
		String fileName = Sys.defRoot + "Level.bin";
		// Try-with-resources closes the stream even when a read fails.
		try (DataInputStream dis = Tool.getDataInputStream(fileName)) {

			types = new int[dis.readInt()];
			for (int i = 0; i < types.length; i++) {
				// readByte is signed, so stored codes range from -128 to 127.
				types[i] = dis.readByte();
			}

			int length = dis.readInt();
			datas = new LevelBean[length];
			for (int i = 0; i < length; i++) {
				LevelBean data = new LevelBean();
				data.name = dis.readUTF();
				data.descript = dis.readUTF();
				data.money = dis.readInt();
				data.waves = dis.readInt();
				data.mapName = dis.readUTF();
				// Each level has exactly four spawn points and four targets, read as interleaved
				// x, y pairs.
				data.bornX = new int[4];
				data.bornY = new int[4];
				data.targetX = new int[4];
				data.targetY = new int[4];
				for (int j = 0; j < 4; j++) {
					data.bornX[j] = dis.readInt();
					data.bornY[j] = dis.readInt();
				}
				for (int j = 0; j < 4; j++) {
					data.targetX[j] = dis.readInt();
					data.targetY[j] = dis.readInt();
				}

				data.flyType = dis.readInt();
				data.lives = dis.readInt();

				datas[i] = data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
