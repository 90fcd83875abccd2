/*
 * Loads enemy definitions from Enemys.bin under the definitions root into static arrays. The file
 * holds a count and that many type-code bytes, then a record count and one fixed-layout record per
 * enemy. Every field must appear in exactly the order and width read here.
 */
package com.brivavan.sogmw.def;

import com.brivavan.engine.Sys;
import com.brivavan.engine.util.Tool;

import java.io.DataInputStream;

public class Enemys {

	public static final int BYTE = 0;
	public static final int SHORT = 1;
	public static final int INT = 2;
	public static final int STRING = 3;
	public static EnemysBean[] datas;

	public static int[] types;

	public static void load() {
		String file = Sys.defRoot + "Enemys.bin";
		// Any exception is printed and swallowed. Because datas is allocated before the records
		// are read, a failure partway leaves nulls from the failing record onward.
		try (DataInputStream dis = Tool.getDataInputStream(file)) {
			types = new int[dis.readInt()];
			for (int i = 0; i < types.length; i++) {
				types[i] = dis.readByte();
			}
			int size = dis.readInt();
			datas = new EnemysBean[size];
			for (int i = 0; i < size; i++) {
				EnemysBean n = new EnemysBean();
				// id is the record's position in the file, equal to its index in datas.
				n.id = i;
				n.name = dis.readUTF();
				n.descript = dis.readUTF();
				n.anim = dis.readUTF();
				n.life = dis.readByte();
				n.hp = dis.readInt();
				n.shield = dis.readInt();

				n.money = dis.readInt();
				n.speed = dis.readFloat();
				n.walkType = dis.readInt();
				n.special = dis.readInt();
				n.score = dis.readInt();
				n.value = dis.readInt();
				n.offsethp = dis.readInt();
				n.bulletType = dis.readInt();
				n.buildMoney = dis.readInt();
				n.minatt = new int[3];
				n.maxatt = new int[3];

				// Attack values are stored as three interleaved min, max pairs, not as two
				// separate runs of three; sight values below follow the same layout.
				for (int j = 0; j < n.minatt.length; j++) {
					n.minatt[j] = dis.readInt();
					n.maxatt[j] = dis.readInt();
				}

				n.minsight = new int[3];
				n.maxsight = new int[3];

				for (int j = 0; j < n.minsight.length; j++) {
					n.minsight[j] = dis.readInt();
					n.maxsight[j] = dis.readInt();
				}

				n.slowSum = new int[3];
				for (int j = 0; j < n.slowSum.length; j++) {
					n.slowSum[j] = dis.readInt();
				}

				n.slowEff = new float[3];
				for (int j = 0; j < n.slowEff.length; j++) {
					n.slowEff[j] = dis.readFloat();
				}

				n.delay = new int[3];
				for (int j = 0; j < n.delay.length; j++) {
					n.delay[j] = dis.readInt();
				}

				n.hurtRange = new int[3];
				for (int j = 0; j < n.hurtRange.length; j++) {
					n.hurtRange[j] = dis.readInt();
				}

				datas[i] = n;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static class EnemysBean {

		public int id;
		public int hurtRange[];
		public int delay[];
		public int maxatt[];
		public int minatt[];
		public int maxsight[];
		public int minsight[];
		public float slowEff[];
		public int slowSum[];
		public String name;
		public String descript;
		public String anim;
		public byte life;
		public int hp;
		public int offsethp;
		public int value;
		public int money;
		public int shield;
		public float speed;
		public int walkType;
		public int special;
		public int score;
		public int bulletType;
		public int buildMoney;

	}
}
