/*
 * Generates the game's placeholder art. main makes the output folders, then calls generators for
 * the HUD, effects, enemies, towers and medals, and also writes a few loose PNGs. Each sprite is a
 * list of frame strings plus an action string, which sprite() parses into shapes and areas.
 * Identical shapes are merged into one region, the regions are packed into a single atlas image
 * that draw() paints, and a binary file is written with per-frame module and area lists followed
 * by the actions. The only shared state is the static tables of names, colours and sizes, which
 * several generators index in parallel.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Writes the placeholder sprites (name.bin + name.png) into src/main/assets/sogmw/rpg/sprite/ and
 * the loose PNGs into src/main/assets/sogmw/rpg/png/. Run from the project root:
 * {@code java tools/SpriteGen.java}
 * <p>
 * A frame is a string of items split by ';'. Shape: {@code K x y w h RRGGBB[AA] [word]} with K =
 * r rect, o oval, l outline rect, c outline oval, t word only, v ^ &lt; &gt; triangle pointing that
 * way; area: {@code a x y w h}. Lower case is relative to the anchor, upper case is in screen
 * space (800x480; the anchor is the screen centre). '_' in a word is a space.
 * The .bin layout is the one AnimationGroup reads.
 */
public class SpriteGen {
	/**
	 * Relative path, so the output lands under whatever directory the JVM runs in; sprite()
	 * appends sprite/ and png() appends png/.
	 */
	static final String ROOT = "src/main/assets/sogmw/rpg/";
	/**
	 * Colours are hex strings, RRGGBB or RRGGBBAA, pasted straight into item text; PANEL carries
	 * alpha e0.
	 */
	static final String PANEL = "1a2633e0", BTN = "3a6ea5", BTN_P = "c07a2a", OK = "2e8b57", OK_P = "1d5e3a", GREY = "5a5a5a";
	/**
	 * TOWER, TOWER_COL and ROTATES are parallel by tower index and must keep the same length,
	 * because hud() and tower() index them together.
	 */
	static final String[] TOWER = { "Gatling", "Frost", "Missile", "Flame", "Radar", "Cannon", "AntiAir", "Tesla", "EMP" };
	static final String[] TOWER_COL = { "b0b0b0", "7fd4ff", "d04040", "ff8c1a", "40c040", "b08850", "d0d040", "9b6bff", "3a7bd5" };
	static final boolean[] ROTATES = { true, true, true, true, false, true, true, false, false };
	/**
	 * ENEMY, ENEMY_WORD, ENEMY_COL and ENEMY_SIZE (width, height) are parallel by enemy id; hud()
	 * builds one icon per entry for twelve ids.
	 */
	static final String[] ENEMY = { "Zombie0", "Zombie1", "Zombie2", "Zombie3", "Zombie4", "Jeep", "Tank", "V3Truck", "Heli0", "Heli1", "Plane0", "Plane1" };
	static final String[] ENEMY_WORD = { "Zombie", "Runner", "Brute", "Soldier", "Horde", "Jeep", "Tank", "Nuke", "Heli", "Gunship", "Fighter", "Bomber" };
	static final String[] ENEMY_COL = { "5a8f3a", "8f7f2a", "3a8f7a", "a04040", "7a4aa0", "a08a40", "607040", "903030", "4682b4", "2f5f9f", "8898a8", "6070a0" };
	static final int[][] ENEMY_SIZE = { { 10, 14 }, { 9, 13 }, { 14, 18 }, { 11, 15 }, { 10, 14 }, { 24, 18 }, { 30, 26 }, { 34, 22 }, { 36, 36 }, { 40, 40 }, { 48, 40 }, { 56, 44 } };

	public static void main(String[] args) throws IOException {
		// Both folders must exist before ImageIO.write or FileOutputStream run, or those writes
		// fail.
		new File(ROOT + "sprite").mkdirs();
		new File(ROOT + "png").mkdirs();
		hud();
		effects();
		for (int i = 0; i < ENEMY.length; i++) {
			enemy(i);
		}
		for (int t = 0; t < TOWER.length; t++) {
			// Three levels per tower give names such as Gatling_0 to Gatling_2.
			for (int lv = 0; lv < 3; lv++) {
				tower(t, lv);
			}
		}
		String[] medalCol = { "cd7f32", "c0c0c0", "ffd700" };
		// id/3 picks the medal group and id%3 the tier colour; for example, id 7 gives
		// UI_Medal_2_1, silver, labelled 8. The second frame shrinks the oval to 60 px, and action
		// "0,1" alternates the two sizes.
		for (int id = 0; id < 27; id++) {
			String f = "o -32 -32 64 64 " + medalCol[id % 3] + " " + (id + 1);
			sprite("UI_Medal_" + id / 3 + "_" + id % 3, new String[] { f, f.replace(" -32 -32 64 64", " -30 -30 60 60") }, "0,1");
		}
		png("range", 256, 256, "o 0 0 256 256 ffffff30;c 0 0 256 256 ffffffff");
		png("wrench", 16, 16, "r 0 0 16 16 40c040 +");
		png("emp", 128, 128, "o 0 0 128 128 80c0ff90");
		for (int i = 0; i < 8; i++) {
			// Alpha runs from 0x40 to 0x40+7*0x18 = 0xe8, so toHexString always yields two digits;
			// i=2 gives "ffffff70".
			png("radarLine" + i, 32, 2, "r 0 0 32 2 ffffff" + Integer.toHexString(0x40 + i * 0x18));
		}
	}

	/** The HUD and panels (800x480); the comments name the collision areas the game reads. */
	static void hud() throws IOException {
		// Indices left unset stay null, and sprite() writes them as frames with no modules or
		// areas, so the frame numbers the game reads still line up.
		String[] t = new String[48];
		// Upper-case items are in screen space; sprite() subtracts 400,240 so they land relative
		// to the centre anchor.
		StringBuilder bar = new StringBuilder("R 0 400 720 80 " + PANEL + ";R 5 410 50 60 8a5a2a Hide");
		StringBuilder areas = new StringBuilder();
		// Six slot boxes at x 60, 140, ... 460; these are areas 0-5, and the strips added below at
		// y 456 become areas 6-11.
		for (int i = 0; i < 6; i++) {
			bar.append(";R ").append(60 + 80 * i).append(" 404 76 72 2a3a4a");
			areas.append(";A ").append(60 + 80 * i).append(" 404 76 72");
		}
		for (int i = 0; i < 6; i++) {
			areas.append(";A ").append(60 + 80 * i).append(" 456 76 20");
		}
		// 12 hide, 13 show, 14..16 stopwatches (laser, EMP, bomber)
		t[0] = bar + areas.toString() + ";A 5 410 50 60;A 740 420 60 60;A 730 115 60 60;A 730 185 60 60;A 730 255 60 60";
		t[1] = "R 722 38 76 290 " + PANEL;
		t[2] = "R 740 420 60 60 8a5a2a Show";
		// Frames 4-12 are the coloured tower buttons, and frames 13-21 are grey copies of the same
		// labels.
		for (int i = 0; i < 9; i++) {
			t[4 + i] = "r -30 -26 60 44 " + TOWER_COL[i] + " " + TOWER[i];
			t[13 + i] = "r -30 -26 60 44 " + GREY + " " + TOWER[i];
		}
		t[22] = "o -28 -28 56 56 e04040 Laser";
		t[23] = "o -28 -28 56 56 4080e0 EMP";
		t[24] = "o -28 -28 56 56 d08030 Bomb";
		// controls: 0 speed, 1 pause, 2 menu, 3 money, 4 life, 5 none, 6 info panel slide anchor,
		// 7 wave, 8 score, 9 none, 10 zoom in, 11 zoom out, 12 repair, 13 upgrade all
		String controls = ";A 730 45 60 60;A 550 410 65 60;A 625 410 85 60;A 90 2 150 28;A 640 2 75 28;A 5 2 80 28"
				+ ";A 600 230 20 20;A 260 2 140 28;A 430 2 140 28;A 580 2 40 28;A 5 60 70 60;A 5 130 70 60;A 5 200 70 60;A 5 270 70 60";
		// The control areas ride on frame 28 after its shape, so the game reads them in the listed
		// order.
		t[28] = "r -28 -28 56 56 6a7f9a x1" + controls;
		t[29] = "r -28 -28 56 56 e09030 x2";
		t[30] = "r -28 -28 56 56 e04040 x4";
		// The area sits just below the button, from y 25 to 45 relative to the anchor.
		t[31] = "r -25 -25 50 50 40a040 Up;a -25 25 50 20";
		t[32] = "r -25 -25 50 50 " + GREY + " Max";
		t[33] = "r -25 -25 50 50 d0a030 Sell";
		t[34] = "r -25 -25 50 50 d04040 Boost";
		// info panel: 0 icon, 1 name, 2 stats; at rest its anchor is the screen centre
		t[37] = "R 480 130 230 220 " + PANEL + ";A 490 140 50 50;A 550 145 150 20;A 495 205 200 130";
		t[38] = "r -30 -25 60 50 3a6ea5a0 Zoom+";
		t[39] = "r -30 -25 60 50 3a6ea5a0 Zoom-";
		t[41] = "r -30 -27 60 54 40a040 Play";
		t[42] = "r -30 -27 60 54 c0a030 Pause";
		t[43] = "r -40 -27 80 54 " + BTN + " Menu";
		// Four translucent red bars along the screen edges.
		t[44] = "R 0 0 800 6 ff3030c0;R 0 474 800 6 ff3030c0;R 0 6 6 468 ff3030c0;R 794 6 6 468 ff3030c0";
		t[45] = "r -28 -28 56 56 000000a0 Lock";
		t[46] = "r -32 -27 64 54 40a040a0 Repair";
		t[47] = "r -32 -27 64 54 9050c0a0 Up_all";
		sprite("UI_Turret", t, "0");

		StringBuilder menu = new StringBuilder("R 220 75 360 330 " + PANEL);
		for (int i = 0; i < 6; i++) {
			// Six menu rows, 50 px apart, starting at y 95.
			menu.append(";A 260 ").append(95 + 50 * i).append(" 280 42");
		}
		// Frames 1 and 2 are the normal and pressed button.
		sprite("UI_Menu", new String[] { menu.toString(), "r -140 -21 280 42 " + BTN, "r -140 -21 280 42 " + BTN_P }, "0");
		// 0 name, 1 medal, 2 description, 3 confirm, 4 close, 5 title, 6 none
		sprite("UI_MedalInfo", new String[] { "R 170 90 460 300 " + PANEL + ";R 580 95 44 40 8b2a2a X"
				+ ";A 300 150 320 60;A 190 150 100 100;A 190 255 420 85;A 340 345 120 40;A 580 95 44 40;A 180 100 200 36;A 180 345 40 40",
				"r -60 -20 120 40 " + OK }, "0");
		// 0 title, 1 list, 2 confirm, 3 EXP label, 4 EXP bar, 5-6 none
		sprite("UI_Vic", new String[] { "R 80 70 640 360 " + PANEL
				+ ";A 90 78 300 40;A 90 125 420 295;A 560 330 150 90;A 560 140 150 30;A 560 180 150 24;A 560 240 70 40;A 640 240 70 40",
				"r -75 -12 150 24 333333", "", "", "R 565 335 140 40 " + OK, "R 565 359 140 40 " + OK_P }, "0");
		String box = " 000000a0";
		// The first box equals s4[0]; the loop adds the other five boxes, then six areas are added
		// for all positions, so the area order matches s4.
		StringBuilder step4 = new StringBuilder("R 85 75 250 30" + box);
		String[] s4 = { "85 75", "465 60", "85 215", "465 200", "85 285", "85 145" };
		for (int i = 1; i < 6; i++) {
			step4.append(";R ").append(s4[i]).append(" 250 30").append(box);
		}
		for (String p : s4) {
			step4.append(";A ").append(p).append(" 250 30");
		}
		// 0-4 steps, 5 back (areas: back, next, skip), 6 next, 7 the small popup
		sprite("UI_Tutorial", new String[] { "R 150 150 500 60" + box + ";A 150 150 500 60", "R 150 230 500 60" + box + ";A 150 230 500 60",
				"R 250 385 480 50" + box + ";A 250 385 480 50", "R 215 120 500 60" + box + ";A 215 120 500 60", step4.toString(),
				"R 250 330 130 46 " + BTN + " Back;A 250 330 130 46;A 420 330 130 46;A 570 330 150 46",
				"R 420 330 130 46 " + BTN + " Next", "r -220 -30 200 60" + box + ";a -215 -25 190 50" }, "7,7,7,7,7,7,7,7,7,7");
		sprite("UI_Loading", new String[] { "r -70 -4 140 8 ffffffc0", "r -4 -60 8 120 ffd040c0",
				"R 0 0 800 480 101820;A 0 0 10 10;A 300 70 200 40;A 300 250 200 20", "o -60 -60 120 120 ff8800a0" }, "2");
		String[] num = new String[12];
		for (int i = 0; i < 12; i++) {
			// Index 10 gives "-", and index 11 gives an empty word; the 't' kind draws no shape,
			// so frame 11 is a blank region.
			num[i] = "t -12 -20 25 40 ffffff " + (i < 10 ? "" + i : i == 10 ? "-" : "");
		}
		sprite("UI_Num", num, "0");
		String[] icon = new String[27];
		icon[0] = "r -160 -24 160 48 000000a0;a -110 -22 100 16";
		for (int i = 0; i < 12; i++) {
			icon[1 + i] = "r -155 -20 40 40 " + ENEMY_COL[i] + " " + ENEMY_WORD[i];
			// Frames 1-12 are the large icons and frames 15-26 the small ones; frames 13 and 14
			// stay null.
			icon[15 + i] = "r -20 -18 40 36 " + ENEMY_COL[i] + " " + ENEMY_WORD[i];
		}
		sprite("UI_Icon", icon, "0");
		sprite("UI_TurretLevel", new String[] { "r 6 0 12 12 ffd700 1", "r 6 0 12 12 ffd700 2", "r 6 0 12 12 ffd700 3" }, "0");
		// UI_Cover (MWDefenseCover): frames 0 title, 1 level select, 2 shop, 3 buy points, 4 medals, 5 scores,
		// 6 background. Each "x y w h colour" below is a box and its area, in area order: 0 back (frames 1-5),
		// 1 the page's button or panel, then the cells.
		List<List<String>> cb = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			// The title page (0) has no back box; the other pages start with it, so back is area 0
			// there.
			cb.add(new ArrayList<>(i == 0 ? List.of() : List.of("10 8 100 40 8b2a2a")));
		}
		String cell = " 2a3a4a";
		for (int i = 0; i < 8; i++) {
			cb.get(0).add("560 " + (72 + 49 * i) + " 210 42 " + BTN);
		}
		cb.get(1).add("660 330 130 130 " + OK);
		for (int i = 0; i < 10; i++) {
			// Ten cells, five per row, 152 px apart; i=7 gives x 20+2*152 = 324 and y 56+80 = 136.
			cb.get(1).add((20 + i % 5 * 152) + " " + (56 + i / 5 * 80) + " 140 70" + cell);
		}
		for (int i = 0; i < 6; i++) {
			cb.get(1).add((150 + i % 3 * 160) + " " + (222 + i / 3 * 48) + " 150 40 " + BTN);
		}
		for (int i = 0; i < 6; i++) {
			cb.get(1).add((20 + 70 * i) + " 340 62 50" + cell);
		}
		for (int i = 0; i < 9; i++) {
			cb.get(1).add((20 + 70 * i) + " 410 62 50 " + BTN);
		}
		cb.get(2).add("660 372 130 90 " + OK);
		for (int i = 0; i < 30; i++) {
			cb.get(2).add((10 + i % 6 * 130) + " " + (56 + i / 6 * 60) + " 124 56" + cell);
		}
		cb.get(2).add("10 358 640 114 " + PANEL);
		cb.get(3).add("300 380 200 60 " + OK);
		for (int i = 0; i < 8; i++) {
			cb.get(3).add((20 + i % 4 * 195) + " " + (80 + i / 4 * 130) + " 180 110 " + BTN);
		}
		cb.get(4).add("10 350 780 122 " + PANEL);
		for (int i = 0; i < 27; i++) {
			cb.get(4).add((10 + i % 9 * 87) + " " + (56 + i / 9 * 96) + " 82 90" + cell);
		}
		cb.get(5).add("650 8 140 40 " + OK);
		cb.get(5).add("20 56 760 414 " + PANEL);
		String[] cover = new String[7];
		for (int i = 0; i < 6; i++) {
			// Pages other than the title start empty, so the leading ';' yields a blank item,
			// which sprite() skips.
			StringBuilder f = new StringBuilder(i == 0 ? "R 540 60 250 410 " + PANEL : "");
			for (String bx : cb.get(i)) {
				String[] p = bx.split(" ");
				// Each box becomes a drawn R item and an A area taken from its first four numbers,
				// so the area order follows the list order.
				f.append(";R ").append(bx).append(";A ").append(p[0]).append(" ").append(p[1]).append(" ").append(p[2]).append(" ").append(p[3]);
			}
			cover[i] = f.toString();
		}
		cover[6] = "R 0 0 800 480 18222c";
		sprite("UI_Cover", cover, "0");
	}

	/** Effects: each row is the frames, then the actions. */
	static void effects() throws IOException {
		// An outline, a dark backing, and a green bar inset by 1 px.
		sprite("HP", new String[] { "l -13 -3 27 6 000000", "r -13 -3 27 6 400000", "r -12 -2 25 4 33dd33" }, "0");
		sprite("Shadow", new String[] { "o -14 -6 28 12 00000070" }, "0");
		// grow yields six frames that rise 6 px per step.
		sprite("Smoke", grow("808080a0", 6, 3, 4, -6), "0,1,2");
		sprite("Flame", grow("ff8020c0", 6, 3, 3, -4), "0,1,2");
		sprite("Aim", new String[] { "c -14 -14 28 28 ff2020", "c -12 -12 24 24 ff2020" }, "0,1");
		// Four actions, one per direction, each alternating a bright and a faint arrow.
		sprite("ArrowGo", new String[] { "v -10 -10 20 20 ffe040c0", "^ -10 -10 20 20 ffe040c0", "< -10 -10 20 20 ffe040c0",
				"> -10 -10 20 20 ffe040c0", "v -10 -10 20 20 ffe04060", "^ -10 -10 20 20 ffe04060", "< -10 -10 20 20 ffe04060",
				"> -10 -10 20 20 ffe04060" }, "0,4|1,5|2,6|3,7");
		sprite("Bomber", new String[] { "o -40 -20 80 40 707880 Bomber;a -4 -4 8 8" }, "0");
		sprite("Pickable", new String[] { "o -11 -11 22 22 ffd700 $", "o -11 -11 22 22 ff6080 Life", "o -11 -11 22 22 40c040 Fix",
				"o -11 -11 22 22 505050 Bomb", "o -11 -11 22 22 a060e0 Up", "o -12 -12 24 24 ffd700 $", "o -12 -12 24 24 ff6080 Life",
				"o -12 -12 24 24 40c040 Fix", "o -12 -12 24 24 505050 Bomb", "o -12 -12 24 24 a060e0 Up" }, "0,5|1,6|2,7|3,8|4,9");
		// frames: 0 dot, 1-3 missiles, 4 shell, 5 AA shell, 6-8 EMP freeze, 9-11 arcs, 12 V3,
		// 13 EMP bomb, 14-15 space laser
		String laser = "o -90 -90 180 180 ff303040;r -10 -480 20 480 ff4040";
		// The action string maps each action to frame steps; several actions reuse frame 0.
		sprite("Bullet", new String[] { "o -2 -2 4 4 ffff80", "o -6 -3 12 5 ff8040", "o -7 -3 14 6 ff6030", "o -8 -4 16 7 ff4020",
				"o -3 -3 6 6 303030", "o -4 -2 8 4 ffe040", "c -8 -8 16 16 80e0ff", "c -12 -12 24 24 80e0ff", "c -16 -16 32 32 80e0ff",
				"r -32 -3 64 6 c0e0ffc0", "r -32 -4 64 8 a0c0ffc0", "r -32 -5 64 10 d0a0ffc0", "o -4 -8 8 16 c02020",
				"r -5 -5 10 10 3a7bd5", laser + "80", laser + "c0" }, "0|1|2|3|4|5|6,7,8|0|0|9,9,9|10,10,10|11,11,11|0|0|0|0"
						+ "|12,12,12,12,12,12,12,12,12,12|0|0|0|0|0|13,13|14,15");
		// rep makes 24 identical actions, each flickering frames 0 and 1.
		sprite("AntiAirFlame", new String[] { "o -5 -5 10 10 ffff80", "o -3 -3 6 6 ffe040" }, String.join("|", rep("0,1", 24)));
		// concat puts the four large bursts at frames 0-3 and the two small ones at 4-5; action 1
		// plays the small set.
		sprite("Explo_cannon", concat(grow("ff9030c0", 4, 10, 7, 0), grow("ffe060c0", 2, 6, 4, 0)), "0,1,2,3|4,5");
		sprite("Explo_vehicle", grow("ff6020c0", 5, 16, 8, 0), "0,1,2,3,4");
		sprite("Explo_v3", grow("fff0a0d0", 6, 30, 18, 0), "0,1,2,3,4,5");
		sprite("Explo_emp", grow("60d0ffa0", 5, 20, 20, 0), "0,1,2,3,4");
		sprite("Explo_blood", grow("a01010c0", 3, 6, 3, 0), "0,1,2");
		sprite("Explo_bullet", grow("ffff80c0", 3, 4, 2, 0), "0,1,2");
		String[] w = new String[13];
		w[0] = "o -1 -1 3 3 ffffff";
		w[1] = "o -2 -2 5 5 ffffff";
		w[2] = "o -3 -3 7 7 ffffff";
		w[3] = "r 0 -10 1 10 c0d8ffc0";
		w[4] = "c -3 -1 6 3 c0d8ffc0";
		w[5] = "c -5 -2 10 5 c0d8ff80";
		for (int i = 6; i < 10; i++) {
			// An empty frame string splits to a single blank item, so these frames get zero
			// modules and areas.
			w[i] = "";
		}
		w[10] = "o -10 -10 20 20 ffffff40";
		w[11] = "o -15 -15 30 30 ffffff40";
		w[12] = "o -20 -20 40 40 ffffff40";
		// Action 0 shows frame 3 alone; action 1 plays frame 4 twice, then frame 5.
		sprite("Weather", w, "3|4,4,5");
		sprite("UI_Anim", new String[] { "o -30 -12 60 24 8090a0 Plane", "o -20 -14 40 28 607080 Heli", "r -36 -2 72 4 202020",
				"o -36 -36 72 72 20202040", "o -12 -12 24 24 ffa030c0", "o -24 -24 48 48 ff7020c0", "o -36 -36 72 72 ff4010a0" },
				"0|1|0|0|4,5,6");
	}

	/** Enemy: 0-7 walking (2 steps per direction down, up, left, right), 8-11 dead, 12-16 damage marks. */
	static void enemy(int id) throws IOException {
		int w = ENEMY_SIZE[id][0], h = ENEMY_SIZE[id][1];
		// The body spans y from 4-h to 4, so its bottom edge sits 4 px below the anchor; ids 8 and
		// up are drawn as ovals.
		String body = (id >= 8 ? "o " : "r ") + (-w / 2) + " " + (4 - h) + " " + w + " " + h + " ";
		String area = ";a " + (-w / 2) + " " + (4 - h) + " " + w + " " + h;
		int[][] dir = { { 0, 1 }, { 0, -1 }, { -1, 0 }, { 1, 0 } };
		String[] f = new String[17];
		StringBuilder acts = new StringBuilder();
		for (int d = 0; d < 4; d++) {
			for (int s = 0; s < 2; s++) {
				// The white dot is pushed from the body centre toward the facing direction, and
				// step s=1 moves it one pixel further. For Zombie0 (10x14) facing down with s=0:
				// dx=0 and dy=4-7+5=2, so the dot is drawn at -2,0.
				int dx = dir[d][0] * (w / 2 - 2 + s), dy = 4 - h / 2 + dir[d][1] * (h / 2 - 2 + s);
				f[d * 2 + s] = body + ENEMY_COL[id] + area + ";o " + (dx - 2) + " " + (dy - 2) + " 4 4 ffffff";
			}
			// The dead frame is a half-height oval in the enemy colour with alpha 80.
			f[8 + d] = "o " + (-w / 2) + " " + (-h / 4) + " " + w + " " + h / 2 + " " + ENEMY_COL[id] + "80" + area;
			// Actions 0-3 alternate the two step frames of one direction; the next loop adds
			// actions 4-7, each a single dead frame.
			acts.append(d == 0 ? "" : "|").append(d * 2).append(",").append(d * 2 + 1);
		}
		for (int d = 0; d < 4; d++) {
			acts.append("|").append(8 + d);
		}
		for (int i = 0; i < 5; i++) {
			// The damage marks grow from 6 to 10 px; no action refers to frames 12-16.
			f[12 + i] = "o " + (-3 - i) + " " + (-3 - i) + " " + (6 + i) + " " + (6 + i) + " 202020c0";
		}
		sprite(ENEMY[id], f, acts.toString());
	}

	/**
	 * Tower at level lv. Turning towers: frames 0-23 idle facing d*15 degrees clockwise from up,
	 * 24-47 firing, 48 muzzle flash; actions 0-23 idle, 24-47 fire (one pass), 48-71 flash.
	 * Fixed towers: frame 0 idle, 1 firing; actions 0 idle, 1 fire. Areas 0-3 are the muzzles.
	 */
	static void tower(int t, int lv) throws IOException {
		// The body is 26, 30 or 34 px for levels 0-2, and it is raised 10 px above the anchor.
		int s = 26 + 4 * lv;
		String body = (ROTATES[t] ? "o " : "r ") + (-s / 2) + " " + (-s / 2 - 10) + " " + s + " " + s + " ";
		// The label is the first letter plus the level, for example "G2".
		String word = " " + TOWER[t].charAt(0) + (lv + 1);
		List<String> f = new ArrayList<>();
		StringBuilder acts = new StringBuilder();
		if (ROTATES[t]) {
			for (int fire = 0; fire < 2; fire++) {
				for (int d = 0; d < 24; d++) {
					double a = Math.toRadians(d * 15);
					// The barrel tip lies s/2+5 from the body centre (0,-10). For d=6 (90°) and
					// s=26, tx = 18 and ty = -10, because the tiny -cos value rounds to 0.
					int tx = (int) Math.round(Math.sin(a) * (s / 2 + 5)), ty = (int) Math.round(-Math.cos(a) * (s / 2 + 5)) - 10;
					// Idle frames mark the tip with a dark 8 px dot, firing frames with a 12 px
					// yellow one, and both add the four muzzle areas around the tip.
					f.add(body + TOWER_COL[t] + word + (fire == 0 ? ";o " + (tx - 4) + " " + (ty - 4) + " 8 8 202020"
							: ";o " + (tx - 6) + " " + (ty - 6) + " 12 12 ffff80") + muzzles(tx, ty));
				}
			}
			f.add("o -8 -8 16 16 ffee66c0");
			for (int a = 0; a < 72; a++) {
				// Actions below 24 show one idle frame. Action a from 24 to 47 plays firing frame
				// a, then idle frame a-24. Actions 48-71 all show the flash frame 48.
				acts.append(a == 0 ? "" : "|").append(a < 24 ? "" + a : a < 48 ? a + "," + (a - 24) : "48");
			}
		} else {
			f.add(body + TOWER_COL[t] + word + muzzles(0, -s / 2 - 10));
			f.add(body + "ffffff" + word + muzzles(0, -s / 2 - 10));
			// Action 1 shows the white firing frame twice, then returns to idle.
			acts.append("0|1,1,0");
		}
		sprite(TOWER[t] + "_" + lv, f.toArray(new String[0]), acts.toString());
	}

	static String muzzles(int x, int y) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			// Four 4x4 areas in a 2x2 grid whose corners sit at offsets -4 and 0 from x,y;
			// together they cover an 8x8 square centred on the point.
			b.append(";a ").append(x - 4 + i % 2 * 4).append(" ").append(y - 4 + i / 2 * 4).append(" 4 4");
		}
		return b.toString();
	}

	/** n round frames of one colour, from size s0 growing by ds and rising dy per step. */
	static String[] grow(String col, int n, int s0, int ds, int dy) {
		String[] r = new String[n];
		for (int i = 0; i < n; i++) {
			int s = s0 + ds * i;
			// Each circle is centred on x, and its top shifts dy*i. grow(col,4,10,7,0) gives sizes
			// 10, 17, 24 and 31, and -17/2 truncates to -8.
			r[i] = "o " + (-s / 2) + " " + (-s / 2 + dy * i) + " " + s + " " + s + " " + col;
		}
		return r;
	}

	static String[] rep(String s, int n) {
		String[] r = new String[n];
		java.util.Arrays.fill(r, s);
		return r;
	}

	static String[] concat(String[] a, String[] b) {
		String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	/** Writes name.bin and name.png: frames as described above, actions "f,f|f|..." (null frames are empty). */
	static void sprite(String name, String[] frames, String actions) throws IOException {
		// Insertion order keeps region index r[4] equal to the entry's position, which byIndex and
		// the module references rely on.
		Map<String, int[]> regions = new LinkedHashMap<>();
		List<List<int[]>> mods = new ArrayList<>();
		List<List<int[]>> areas = new ArrayList<>();
		for (String fs : frames) {
			List<int[]> fm = new ArrayList<>(), fa = new ArrayList<>();
			for (String item : fs == null ? new String[0] : fs.split(";")) {
				if (item.isBlank()) {
					continue;
				}
				// The limit of 7 keeps any text after the sixth token in the word; area items use
				// only the first five tokens.
				String[] p = item.trim().split(" ", 7);
				char k = p[0].charAt(0);
				// Only the letters R, O, L, C, T and A count as upper case; the triangle symbols
				// are never offset.
				int off = Character.isUpperCase(k) ? 1 : 0;
				int x = Integer.parseInt(p[1]) - 400 * off, y = Integer.parseInt(p[2]) - 240 * off;
				int w = Integer.parseInt(p[3]), h = Integer.parseInt(p[4]);
				if (Character.toLowerCase(k) == 'a') {
					fa.add(new int[] { x, y, w, h });
					continue;
				}
				// The key leaves out position, so the same shape, colour and word used at several
				// places or frames shares one atlas region.
				String key = Character.toLowerCase(k) + " " + w + " " + h + " " + p[5] + " " + (p.length > 6 ? p[6] : "");
				// a region is x, y (placed below), w, h, index; a module is region index, x, y
				int[] r = regions.computeIfAbsent(key, q -> new int[] { 0, 0, w, h, regions.size() });
				fm.add(new int[] { r[4], x, y });
			}
			mods.add(fm);
			areas.add(fa);
		}
		// shelves, tallest first
		List<int[]> order = new ArrayList<>(regions.values());
		// The copy holds the same arrays as the map, so the placements below write straight into
		// the regions.
		order.sort((a, b) -> b[3] - a[3]);
		int px = 0, py = 0, rowH = 0, width = 1;
		for (int[] r : order) {
			// Rows wrap at 1024 px, and a 2 px gutter follows each region both across and down.
			if (px + r[2] + 2 > 1024) {
				px = 0;
				py += rowH;
				rowH = 0;
			}
			r[0] = px;
			r[1] = py;
			px += r[2] + 2;
			rowH = Math.max(rowH, r[3] + 2);
			width = Math.max(width, px);
		}
		List<int[]> byIndex = new ArrayList<>(regions.values());
		// The height is at least 1, so a sprite with no shapes still gets a 1x1 image.
		BufferedImage img = new BufferedImage(width, Math.max(1, py + rowH), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		for (Map.Entry<String, int[]> e : regions.entrySet()) {
			// split with a positive limit keeps a trailing empty word, so p[4] exists even when
			// the label is blank.
			String[] p = e.getKey().split(" ", 5);
			draw(g, p[0].charAt(0), e.getValue()[0], e.getValue()[1], Integer.parseInt(p[1]), Integer.parseInt(p[2]), p[3], p[4]);
		}
		ImageIO.write(img, "png", new File(ROOT + "sprite/" + name + ".png"));
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(ROOT + "sprite/" + name + ".bin"))) {
			// Layout: a short 1, the image name as UTF, and the frame count. Each frame then has a
			// module count with seven shorts per module (0, region x, y, w, h, offset x, y),
			// followed by an area count with four shorts per area. The action count comes last,
			// and each action lists its step count and frame indices.
			out.writeShort(1);
			out.writeUTF(name + ".png");
			out.writeShort(frames.length);
			for (int i = 0; i < frames.length; i++) {
				out.writeShort(mods.get(i).size());
				for (int[] m : mods.get(i)) {
					int[] r = byIndex.get(m[0]);
					for (int v : new int[] { 0, r[0], r[1], r[2], r[3], m[1], m[2] }) {
						out.writeShort(v);
					}
				}
				out.writeShort(areas.get(i).size());
				for (int[] a : areas.get(i)) {
					for (int v : a) {
						out.writeShort(v);
					}
				}
			}
			// '|' is escaped because split takes a regex, where a bare bar means alternation.
			String[] acts = actions.split("\\|");
			out.writeShort(acts.length);
			for (String a : acts) {
				String[] steps = a.split(",");
				out.writeShort(steps.length);
				for (String st : steps) {
					out.writeShort(Integer.parseInt(st));
				}
			}
		}
	}

	/** A loose PNG of one or more shapes (items as in a frame, at image coordinates). */
	static void png(String name, int w, int h, String items) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		for (String item : items.split(";")) {
			// Coordinates are image pixels with no anchor offset, and unlike sprite() blank items
			// are not skipped here.
			String[] p = item.split(" ", 7);
			draw(g, p[0].charAt(0), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4]), p[5],
					p.length > 6 ? p[6] : "");
		}
		ImageIO.write(img, "png", new File(ROOT + "png/" + name + ".png"));
	}

	static void draw(Graphics2D g, char k, int x, int y, int w, int h, String col, String word) {
		// Eight digits are read as RRGGBBAA, and six as opaque RGB; "ffffff30" gives white with
		// alpha 48.
		long v = Long.parseLong(col, 16);
		Color c = col.length() > 6 ? new Color((int) (v >> 24), (int) (v >> 16) & 255, (int) (v >> 8) & 255, (int) v & 255)
				: new Color((int) v);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(c);
		g.setStroke(new BasicStroke(2));
		switch (Character.toLowerCase(k)) {
		case 'r' -> g.fillRect(x, y, w, h);
		case 'o' -> g.fillOval(x, y, w, h);
		// Outlines are inset by 1 px so the 2 px stroke stays inside the region.
		case 'l' -> g.drawRect(x + 1, y + 1, w - 2, h - 2);
		case 'c' -> g.drawOval(x + 1, y + 1, w - 2, h - 2);
		// 'v' has a flat top with the point at the bottom; '^' is its mirror.
		case 'v' -> g.fillPolygon(new int[] { x, x + w, x + w / 2 }, new int[] { y, y, y + h }, 3);
		case '^' -> g.fillPolygon(new int[] { x, x + w, x + w / 2 }, new int[] { y + h, y + h, y }, 3);
		case '<' -> g.fillPolygon(new int[] { x + w, x + w, x }, new int[] { y, y + h, y + h / 2 }, 3);
		case '>' -> g.fillPolygon(new int[] { x, x, x + w }, new int[] { y, y + h, y + h / 2 }, 3);
		default -> { }
		}
		word = word.replace('_', ' ');
		if (word.isEmpty()) {
			return;
		}
		// Text items use 3/4 of the height, while labels on shapes are capped at 16; h 44 gives
		// min(33, 16) = 16.
		int size = k == 't' ? h * 3 / 4 : Math.min(h * 3 / 4, 16);
		FontMetrics fm;
		do {
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
			fm = g.getFontMetrics();
		} while (fm.stringWidth(word) > w - 4 && --size > 7);
		// The weights 299/587/114 over 1000 give the usual brightness; below 128 the text is
		// white, otherwise black, and text-only items always use white.
		boolean light = k == 't' || c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114 < 128000;
		g.setColor(light ? Color.WHITE : Color.BLACK);
		// The word is centred horizontally, and the baseline is placed so that ascent minus
		// descent is centred vertically.
		g.drawString(word, x + (w - fm.stringWidth(word)) / 2, y + (h + fm.getAscent() - fm.getDescent()) / 2);
	}
}
