/*
 * Loads turret definitions from Tower.bin into static arrays. The file holds a count and that many
 * type-code bytes, then a record count and one fixed-layout record per turret. Unlike the enemy
 * records, hit points and money are three-entry arrays, and a one-byte area follows the
 * description.
 */
package com.brivavan.sogmw.def;

import com.brivavan.engine.Sys;
import com.brivavan.engine.util.Tool;

import java.io.DataInputStream;

public class TurretDef {
	public static final int BYTE = 0;
	public static final int SHORT = 1;
	public static final int INT = 2;
	public static final int STRING = 3;
	public static TowerBean[] datas;
	public static int[] types;

	public static void load() {
		String file = Sys.defRoot + "Tower.bin";
		// Any exception is printed and swallowed, leaving datas with nulls from a failing record
		// onward.
		try (DataInputStream dis = Tool.getDataInputStream(file)) {
			types = new int[dis.readInt()];
			for (int i = 0; i < types.length; i++) {
				types[i] = dis.readByte();
			}
			int size = dis.readInt();
			datas = new TowerBean[size];
			for (int i = 0; i < size; i++) {
				TowerBean n = new TowerBean();

				n.name = dis.readUTF();
				n.descript = dis.readUTF();
				n.area = dis.readByte();
				n.anim = dis.readUTF();
				n.bulletType = dis.readInt();
				n.buildMoney = dis.readInt();
				n.hp = new int[3];
				for (int j = 0; j < n.hp.length; j++) {
					n.hp[j] = dis.readInt();
				}

				n.minatt = new int[3];
				n.maxatt = new int[3];

				// Attack and sight values are read as interleaved min, max pairs, three of each.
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

				n.delay = new int[3];
				for (int j = 0; j < n.delay.length; j++) {
					n.delay[j] = dis.readInt();
				}

				// The three-entry arrays follow in fixed order: delay, money, slowSum, slowEff as
				// floats, then hurtRange. Moving any read shifts every later field.
				n.money = new int[3];
				for (int j = 0; j < n.money.length; j++) {
					n.money[j] = dis.readInt();
				}

				n.slowSum = new int[3];
				for (int j = 0; j < n.slowSum.length; j++) {
					n.slowSum[j] = dis.readInt();
				}

				n.slowEff = new float[3];
				for (int j = 0; j < n.slowSum.length; j++) {
					n.slowEff[j] = dis.readFloat();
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

	public static class TowerBean {
		public String name;
		public String descript;
		public int hp[];
		public byte area;
		public String anim;
		public int money[];
		public int maxatt[];
		public int minatt[];
		public int maxsight[];
		public int minsight[];
		public int delay[];
		public int hurtRange[];
		public int slowSum[];
		public float slowEff[];
		public int bulletType;
		public int buildMoney;
	}
}
