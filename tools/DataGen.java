import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Writes the game data: Tower.bin, Enemys.bin and Level.bin under src/main/assets/sogmw/rpg/def/,
 * and one map file plus its background per level and the crater images under
 * src/main/assets/sogmw/rpg/map/. The
 * entrances and targets come from the routes in def/Paths.java. Run from the project root:
 * java tools/DataGen.java
 */
public class DataGen {
	static final String ASSETS = "src/main/assets/sogmw/rpg/";
	static final String PATHS = "src/main/java/com/brivavan/sogmw/def/Paths.java";
	/** column type codes of the def files; a float is stored in 4 bytes like an int */
	static final int BYTE = 0, INT = 2, STRING = 3;

	static final String[][] TOWER_TEXT = {
	        { "Gatling(Machine gun)", "Fast bursts against ground and air units." },
	        { "Frost(Slow)", "Chills a group of ground units and slows them down." },
	        { "Missile(Rocket)", "Homing missiles against ground and air units." },
	        { "Flame(Flamethrower)", "Burns everything in front of it." },
	        { "Radar(Support)", "Links nearby towers and extends their range." },
	        { "Cannon(Artillery)", "Slow heavy shells with splash damage." },
	        { "AntiAir(Flak)", "Shoots down helicopters and planes." },
	        { "Tesla(Electric)", "Lightning arcs that hit hard at short range." },
	        { "EMP(Disruptor)", "Pulses that nearly stop ground units." } };
	/** sprite names, as tools/SpriteGen.java writes them (towers add _0, _1, _2 per level) */
	static final String[] TOWER_ANIM = { "Gatling", "Frost", "Missile", "Flame", "Radar", "Cannon", "AntiAir", "Tesla",
	        "EMP" };
	static final String[] ENEMY_ANIM = { "Zombie0", "Zombie1", "Zombie2", "Zombie3", "Zombie4", "Jeep", "Tank", "V3Truck",
	        "Heli0", "Heli1", "Plane0", "Plane1" };
	/**
	 * Per tower: area, bulletType, buildMoney, hp x3, (minatt, maxatt) x3, (minsight, maxsight)
	 * x3, delay x3, upgrade money x3, slowSum x3, hurtRange x3.
	 */
	static final int[][] TOWER = {
	        { 1, 2, 100, 300, 400, 500, 6, 9, 9, 13, 13, 19, 0, 150, 0, 165, 0, 180, 12, 10, 8, 80, 120, 0, 0, 0, 0, 0, 0, 0 },
	        { 1, 0, 150, 300, 400, 500, 2, 4, 4, 6, 6, 9, 0, 120, 0, 130, 0, 140, 10, 10, 10, 100, 150, 0, 3, 4, 5, 60, 70, 80 },
	        { 1, 2, 200, 350, 450, 550, 30, 40, 45, 60, 65, 85, 40, 200, 40, 215, 40, 230, 40, 36, 32, 150, 200, 0, 0, 0, 0, 40, 50, 60 },
	        { 1, 0, 180, 400, 500, 600, 3, 5, 5, 7, 7, 10, 0, 100, 0, 110, 0, 120, 0, 0, 0, 120, 160, 0, 0, 0, 0, 40, 50, 60 },
	        { 1, 2, 250, 300, 400, 500, 0, 0, 0, 0, 0, 0, 0, 150, 0, 175, 0, 200, 20, 20, 20, 150, 200, 0, 0, 0, 0, 0, 0, 0 },
	        { 2, 0, 250, 500, 650, 800, 40, 60, 60, 90, 90, 130, 60, 240, 60, 260, 60, 280, 50, 45, 40, 180, 240, 0, 0, 0, 0, 40, 50, 60 },
	        { 1, 1, 200, 350, 450, 550, 25, 35, 40, 55, 60, 80, 0, 220, 0, 240, 0, 260, 30, 26, 22, 150, 200, 0, 0, 0, 0, 30, 40, 50 },
	        { 1, 0, 300, 400, 500, 600, 40, 60, 60, 90, 90, 130, 0, 130, 0, 145, 0, 160, 30, 26, 22, 200, 260, 0, 0, 0, 0, 0, 0, 0 },
	        { 2, 0, 350, 500, 600, 700, 0, 0, 0, 0, 0, 0, 0, 140, 0, 155, 0, 170, 60, 55, 50, 250, 300, 0, 0, 0, 0, 0, 0, 0 } };
	/** slowEff x3 per tower: the share of speed taken away */
	static final float[][] TOWER_SLOW = { { 0, 0, 0 }, { 0.3f, 0.4f, 0.5f }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 },
	        { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0.5f, 0.6f, 0.7f } };

	static final String[][] ENEMY_TEXT = { { "Zombie", "Slow and many." }, { "Runner", "A fast zombie." },
	        { "Brute", "A big zombie that takes a beating." }, { "Soldier", "An armoured zombie." },
	        { "Horde", "A huge crowd of zombies." }, { "Jeep", "A fast car with a gun." },
	        { "Tank", "Heavy armour and a big gun." }, { "Nuke truck", "Explodes when destroyed." },
	        { "Helicopter", "A light gunship." }, { "Gunship", "A heavy helicopter." },
	        { "Fighter", "A fast plane." }, { "Bomber", "A slow, tough plane." } };
	/** speed per enemy, pixels per tick */
	static final float[] ENEMY_SPEED = { 1f, 1.6f, 0.8f, 0.9f, 0.7f, 2f, 0.6f, 0.8f, 1.5f, 1.2f, 3f, 1.5f };
	/**
	 * Per enemy: life, hp, shield, money, walkType, special, score, value, offsethp, bulletType,
	 * buildMoney, minatt, maxatt, minsight, maxsight, delay, hurtRange (the same at all three
	 * levels).
	 */
	static final int[][] ENEMY = {
	        { 1, 100, 0, 5, 0, 0, 10, 0, 0, 0, 0, 2, 4, 0, 40, 20, 0 },
	        { 1, 80, 0, 6, 0, 0, 12, 0, 0, 0, 0, 2, 3, 0, 40, 20, 0 },
	        { 1, 300, 0, 12, 0, 0, 25, 0, 0, 0, 0, 5, 8, 0, 40, 20, 0 },
	        { 1, 450, 0, 15, 0, 0, 30, 0, 0, 0, 0, 4, 6, 0, 40, 20, 0 },
	        { 2, 600, 0, 20, 0, 0, 40, 0, 0, 0, 0, 6, 10, 0, 40, 20, 0 },
	        { 1, 500, 0, 20, 0, 0, 40, 0, 0, 0, 0, 8, 12, 0, 120, 20, 0 },
	        { 3, 2000, 0, 80, 0, 0, 150, 0, 0, 0, 0, 30, 40, 0, 150, 40, 0 },
	        { 3, 1200, 0, 50, 0, 1, 100, 0, 0, 0, 0, 0, 0, 0, 0, 20, 0 },
	        { 1, 350, 0, 20, 1, 0, 40, 0, 0, 0, 0, 10, 15, 0, 150, 30, 0 },
	        { 1, 700, 0, 30, 1, 0, 60, 0, 0, 0, 0, 15, 20, 0, 150, 30, 0 },
	        { 1, 250, 0, 25, 1, 0, 50, 0, 0, 0, 0, 0, 0, 0, 0, 20, 0 },
	        { 2, 1000, 0, 60, 1, 0, 120, 0, 0, 0, 0, 0, 0, 0, 0, 20, 0 } };

	static final String[] LEVEL_NAME = { "Harbor Town", "Pine Valley", "Red Canyon", "Iron Bridge", "Frost Ridge",
	        "Old Mill", "Dust Plains", "Lake Shore", "Steel City", "Last Bastion" };
	/** Per level: starting money, waves, lives, weather type, level and wind. */
	static final int[][] LEVEL = { { 400, 10, 20, 0, 0, 0 }, { 400, 12, 20, 0, 0, 0 }, { 450, 14, 20, 1, 3, 2 },
	        { 450, 16, 20, 0, 0, 0 }, { 500, 18, 20, 2, 2, 1 }, { 500, 20, 20, 0, 0, 0 }, { 550, 22, 20, 3, 2, 1 },
	        { 550, 24, 20, 1, 4, -2 }, { 600, 26, 20, 4, 1, 1 }, { 650, 30, 20, 2, 3, 2 } };
	/** rocks per level: x, y, width, height in tiles */
	static final int[][] ROCKS = { { 2, 5, 2, 3, 9, 6, 2, 2, 16, 6, 3, 2, 22, 1, 2, 2 },
	        { 4, 4, 3, 2, 16, 12, 3, 2, 16, 0, 3, 2 }, { 3, 4, 3, 3, 14, 2, 3, 3, 13, 7, 3, 2, 4, 11, 2, 1 },
	        { 10, 5, 2, 5, 16, 6, 2, 3, 1, 10, 2, 2 }, { 5, 8, 3, 2, 11, 6, 2, 3, 18, 3, 3, 3, 20, 7, 2, 2 },
	        { 4, 2, 3, 2, 18, 10, 3, 2, 4, 9, 2, 1, 20, 4, 2, 2 }, { 7, 8, 3, 2, 12, 9, 2, 1, 15, 2, 2, 2, 0, 2, 2, 2 },
	        { 3, 4, 2, 2, 14, 4, 2, 2, 14, 9, 2, 1 }, { 8, 5, 2, 1, 15, 9, 3, 1, 1, 9, 2, 1, 21, 8, 2, 2 },
	        { 4, 4, 3, 3, 15, 4, 2, 3, 6, 8, 3, 2 } };
	static final int COLS = 25, ROWS = 15;
	/** background pixels per tile; the game stretches the image over the map */
	static final int PX = 16;

	public static void main(String[] args) throws IOException {
		int[][][] paths = readPaths();
		new File(ASSETS + "def").mkdirs();
		new File(ASSETS + "map").mkdirs();

		Table t = new Table();
		for (int i = 0; i < TOWER.length; i++) {
			int[] v = TOWER[i];
			// in the order TurretDef reads them
			t.str(TOWER_TEXT[i][0]).str(TOWER_TEXT[i][1]).b(v[0]).str(TOWER_ANIM[i]).ints(v, 1, 2);
			t.ints(v, 3, 3).ints(v, 6, 6).ints(v, 12, 6).ints(v, 18, 3).ints(v, 21, 3).ints(v, 24, 3);
			for (float f : TOWER_SLOW[i]) {
				t.f(f);
			}
			t.ints(v, 27, 3).next();
		}
		t.save("def/Tower.bin");

		t = new Table();
		for (int i = 0; i < ENEMY.length; i++) {
			int[] v = ENEMY[i];
			t.str(ENEMY_TEXT[i][0]).str(ENEMY_TEXT[i][1]).str(ENEMY_ANIM[i]).b(v[0]).ints(v, 1, 3).f(ENEMY_SPEED[i]);
			t.ints(v, 4, 7);
			// attack, sight, slowSum, slowEff, delay and hurtRange: the same at all three levels
			for (int j = 0; j < 3; j++) {
				t.ints(v, 11, 2);
			}
			for (int j = 0; j < 3; j++) {
				t.ints(v, 13, 2);
			}
			t.i(0).i(0).i(0).f(0).f(0).f(0);
			t.i(v[15]).i(v[15]).i(v[15]).i(v[16]).i(v[16]).i(v[16]).next();
		}
		t.save("def/Enemys.bin");

		t = new Table();
		for (int l = 0; l < LEVEL.length; l++) {
			int[] v = LEVEL[l];
			t.str(LEVEL_NAME[l]).str("Level " + (l + 1)).i(v[0]).i(v[1]).str("map" + l);
			for (int[] p : paths[l]) {
				t.i(p[0]).i(p[1]);
			}
			for (int[] p : paths[l]) {
				t.i(p[p.length - 2]).i(p[p.length - 1]);
			}
			t.i(0).i(v[2]).next();
			writeMap(l, paths[l], v);
		}
		t.save("def/Level.bin");

		// craters: dark discs of three sizes
		String[] craters = { "crater", "crater1", "v3crater" };
		for (int i = 0; i < craters.length; i++) {
			int d = 24 + 20 * i;
			BufferedImage img = new BufferedImage(d, d, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0x50, 0x40, 0x30, 0xC0));
			g.fillOval(0, 0, d, d);
			g.dispose();
			ImageIO.write(img, "png", new File(ASSETS + "map/" + craters[i] + ".png"));
		}
	}

	/** pass grid (0 free, 1 rock), weather and a plain background image */
	static void writeMap(int l, int[][] paths, int[] level) throws IOException {
		byte[][] pass = new byte[ROWS][COLS];
		int[] r = ROCKS[l];
		for (int i = 0; i < r.length; i += 4) {
			for (int y = r[i + 1]; y < r[i + 1] + r[i + 3]; y++) {
				for (int x = r[i]; x < r[i] + r[i + 2]; x++) {
					pass[y][x] = 1;
				}
			}
		}
		DataOutputStream out = new DataOutputStream(new FileOutputStream(ASSETS + "map/map" + l));
		out.writeShort(COLS);
		out.writeShort(ROWS);
		for (byte[] row : pass) {
			out.write(row);
		}
		out.writeUTF("map" + l + ".png");
		out.writeByte(level[3]);
		out.writeByte(level[4]);
		out.writeByte(level[5]);
		out.close();

		// grass, grey rocks, red entrances, blue targets
		BufferedImage img = new BufferedImage(COLS * PX, ROWS * PX, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor(0.25f + l * 0.02f, 0.45f, 0.55f));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		for (int y = 0; y < ROWS; y++) {
			for (int x = 0; x < COLS; x++) {
				if (pass[y][x] != 0) {
					tile(g, new Color(0x707070), x, y);
				}
			}
		}
		for (int[] p : paths) {
			tile(g, new Color(0xC03030), p[0], p[1]);
			tile(g, new Color(0x3050C0), p[p.length - 2], p[p.length - 1]);
		}
		g.dispose();
		ImageIO.write(img, "png", new File(ASSETS + "map/map" + l + ".png"));
	}

	static void tile(Graphics2D g, Color c, int x, int y) {
		g.setColor(c);
		g.fillRect(x * PX, y * PX, PX, PX);
	}

	/** the numbers of the paths initializer in Paths.java, nested as written */
	static int[][][] readPaths() throws IOException {
		String s = Files.readString(Path.of(PATHS));
		s = s.substring(s.indexOf('{', s.indexOf("paths =")));
		List<int[][]> levels = new ArrayList<>();
		List<int[]> level = new ArrayList<>();
		List<Integer> path = new ArrayList<>();
		int depth = 0;
		Matcher m = Pattern.compile("[{}]|-?\\d+").matcher(s.replaceAll("//[^\n]*", ""));
		while (m.find() && depth >= 0) {
			String tok = m.group();
			if (tok.equals("{")) {
				depth++;
			} else if (!tok.equals("}")) {
				path.add(Integer.parseInt(tok));
			} else if (--depth == 2) {
				level.add(path.stream().mapToInt(Integer::intValue).toArray());
				path.clear();
			} else if (depth == 1) {
				levels.add(level.toArray(new int[0][]));
				level.clear();
			} else if (depth == 0) {
				depth = -1;
			}
		}
		return levels.toArray(new int[0][][]);
	}

	/** One def file: int column count, one type byte per column, int row count, then the rows. */
	static class Table {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		List<Integer> types = new ArrayList<>();
		int rows;

		Table str(String v) throws IOException {
			type(STRING);
			out.writeUTF(v);
			return this;
		}

		Table b(int v) throws IOException {
			type(BYTE);
			out.writeByte(v);
			return this;
		}

		Table i(int v) throws IOException {
			type(INT);
			out.writeInt(v);
			return this;
		}

		Table f(float v) throws IOException {
			type(INT);
			out.writeFloat(v);
			return this;
		}

		Table ints(int[] v, int from, int n) throws IOException {
			for (int k = from; k < from + n; k++) {
				i(v[k]);
			}
			return this;
		}

		void type(int t) {
			if (rows == 0) {
				types.add(t);
			}
		}

		void next() {
			rows++;
		}

		void save(String name) throws IOException {
			DataOutputStream f = new DataOutputStream(new FileOutputStream(ASSETS + name));
			f.writeInt(types.size());
			for (int t : types) {
				f.writeByte(t);
			}
			f.writeInt(rows);
			body.writeTo(f);
			f.close();
		}
	}
}
