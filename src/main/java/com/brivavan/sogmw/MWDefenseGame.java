/*
 * Acts as the game root. When the class loads, it reads turret, enemy, level and global data.
 * onLoadFinish builds the cover and map manager and makes the cover the current subsystem.
 * drawLoading runs the loading screen each frame: it advances progress, steps resource loading
 * through the map manager, draws the animated frames and the level, mode and difficulty text, and
 * tears itself down at progress 100. Static helpers draw text with a shadow or wrapped across
 * lines.
 */
package com.brivavan.sogmw;

import com.brivavan.engine.Global;
import com.brivavan.engine.SimpleGame;
import com.brivavan.engine.SubSys;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.util.Painter;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Font;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.def.Enemys;
import com.brivavan.sogmw.def.TurretDef;
import com.brivavan.sogmw.lan.Lan;

public class MWDefenseGame extends SimpleGame {
	/**
	 * Wrapping modes for drawStringWithSplit: no wrap, wrap by character, or wrap at spaces.
	 */
	public static int				SPLIT_NONE		= 0;
	public static int				SPLIT_CHAR		= 1;
	public static int				SPLIT_WORD		= 2;

	/**
	 * Set by the constructor, so it refers to the most recently built game.
	 */
	public static MWDefenseGame		instance;

	public MWDefenseCover			cover;
	public MWDefenseMapManager		mm;

	/**
	 * Loading-screen sprite, created on first use and released when loading ends. rect holds the
	 * collision areas of its frame 2 centred on screen, which place the text.
	 */
	private Playerr					load;
	private CollisionArea[]			rect;
	/**
	 * Fade value that bounces between 0 and 1 at 0.025 per frame, with alphaAdd giving the
	 * direction.
	 */
	private float					alpha;
	private boolean					alphaAdd;

	static {
		TurretDef.load();
		Enemys.load();
		com.brivavan.sogmw.def.Level.load();
		Global.loadBin();
	}

	public MWDefenseGame() {
		instance = this;
	}

	public static final int drawStringWithSplit(Graphics g, String s, float x, float y, int anchor, float width, int splitType) {
		String[] arrS = null;
		if (splitType == SPLIT_NONE) arrS = new String[] { s };
		else if (splitType == SPLIT_CHAR) arrS = Tool.cutString(g.getFont(), s, width);
		else if (splitType == SPLIT_WORD) arrS = Tool.cutToken(g.getFont(), s, width, " ");

		for (int i = 0; i < arrS.length; i++) {
			g.drawString(arrS[i], x, y + g.getFont().getHeight() * i, anchor);
		}
		return arrS.length;
	}

	/**
	 * Draws the clr1 copy 2 pixels right and down first, then the clr2 text on top, which gives a
	 * drop shadow. The font stays set on g afterwards.
	 */
	public static final void drawString(Graphics g, String s, float x, float y, int anchor, int clr1, int clr2, Font f) {
		g.setFont(f);
		Painter.drawString(g, s, x + 2, y + 2, anchor, clr1);
		Painter.drawString(g, s, x, y, anchor, clr2);
	}

	/**
	 * Same parameters as drawString, but it draws only the clr2 text, so clr1 has no effect.
	 */
	public static final void drawString0(Graphics g, String s, float x, float y, int anchor, int clr1, int clr2, Font f) {
		g.setFont(f);
		Painter.drawString(g, s, x, y, anchor, clr2);
	}

	@Override
	public void onLoadFinish() {
		super.onLoadFinish();

		cover = new MWDefenseCover(this);
		mm = new MWDefenseMapManager(this);

		setCurrSys(cover, -1, true, true, false);

	}

	@Override
	public void renderHUD(Graphics g) {
		super.renderHUD(g);

	}

	@Override
	public void HUDPointerPressed(float x, float y, int id) {
		super.HUDPointerPressed(x, y, id);
	}

	@Override
	public void HUDPointerDragged(float x, float y, int id) {
		super.HUDPointerDragged(x, y, id);
	}

	@Override
	public void HUDPointerReleased(float x, float y, int id) {
		super.HUDPointerReleased(x, y, id);
	}

	@Override
	public void setCurrSys(SubSys subSys, int deactiveMode, boolean addToBackground, boolean needRecord, boolean inSubRoot) {
		// The deactiveMode argument is replaced by -1 on every call, including the one from
		// onLoadFinish.
		super.setCurrSys(subSys, -1, addToBackground, needRecord, inSubRoot);

	}

	/**
	 * The tip is picked at construction and picked again at random each time loading ends.
	 */
	private int tipNo = Tool.getRandom(Lan.tip.length);

	@Override
	public void drawLoading(Graphics g) {
		if (showLoading) {
			cover.logic();
			// Progress rises by one per frame until it reaches loadingStop.
			if (loadingProgress < loadingStop) {
				loadingProgress ++;
			}

			if (load == null) {
				load = new Playerr(Sys.spriteRoot + "UI_Loading", true, true);
				load.setLinear();
				rect = load.getFrame(2).getReformedCollisionAreas(Global.halfScrW, Global.halfScrH);
			}

			// After progress 10, every third frame loads one more resource. A run from 0 to 100
			// calls it at 12, 15, up to 99, which is 30 times.
			if (loadingProgress > 10 && loadingProgress % 3 == 0) {
				mm.loadResource();
			}

			load.getFrame(2).paintFrame(g, Global.halfScrW, Global.halfScrH);

			// One direction of the bounce takes about 40 frames. The clamp stops float drift from
			// leaving the 0 to 1 range.
			if (alphaAdd) {
				if (alpha < 1) {
					alpha += 0.025f;
				}

				if (alpha > 1) {
					alpha = 1;
					alphaAdd = false;
				}
			} else {
				if (alpha > 0) {
					alpha -= 0.025f;
				}

				if (alpha <= 0) {
					alpha = 0;
					alphaAdd = true;
				}
			}

			// pulsing scale of the loading frame, indexed by loading progress
			float[] scales = new float[] { 0.4f, 0.6f, 0.8f, 1f, 0.9f, 0.85f, 0.8f, 0.75f, 0.7f, 0.65f, 0.6f, 0.55f, 0.5f, 0.45f, 0.44f, 0.43f, 0.42f, 0.41f, 0.4f, 0.6f, 0.8f, 1f, 0.9f,
					0.85f, 0.8f, 0.75f, 0.7f, 0.65f, 0.6f, 0.55f, 0.5f, 0.45f, 0.44f, 0.43f, 0.42f, 0.41f, 0.4f, 0.6f, 0.8f, 1f, 0.9f, 0.85f, 0.8f, 0.75f, 0.7f, 0.65f, 0.6f, 0.55f, 0.5f,
					0.45f, 0.44f, 0.43f, 0.42f, 0.41f, 0.4f, 0.6f, 0.8f, 1f, 0.9f, 0.85f, 0.8f, 0.75f, 0.7f, 0.65f, 0.6f, 0.55f, 0.5f, 0.45f, 0.44f, 0.43f, 0.42f, 0.41f, 0.4f, 0.6f, 0.8f, 1f,
					0.9f, 0.85f, 0.8f, 0.75f, 0.7f, 0.65f, 0.6f, 0.55f, 0.5f, 0.45f, 0.44f, 0.43f, 0.42f, 0.41f, 0.4f, 0.6f, 0.8f, 1f, 0.9f, 0.85f, 0.8f, 0.75f, 0.7f, 0.65f, 0.6f,
					0.55f, 0.5f, 0.45f, 0.44f, 0.43f, 0.42f, 0.41f };

			// Filtering is turned on only for the scaled frame and turned off straight after.
			g.setFilter(true);
			// scales has 108 entries (six 18-step pulses), so loadingProgress must stay within 0..107
			// here.
			load.getFrame(3).paintFrame(g, Global.halfScrW, Global.halfScrH, 0, true, scales[loadingProgress], scales[loadingProgress]);
			g.setFilter(false);

			// Frames 1 and 0 turn in opposite directions by twice the progress; at progress 45
			// their angles are -90 and 90.
			load.getFrame(1).paintFrame(g, Global.halfScrW, Global.halfScrH, - loadingProgress * 2, true, 1, 1);
			load.getFrame(0).paintFrame(g, Global.halfScrW, Global.halfScrH, loadingProgress * 2, true, 1, 1);

			drawString(g, Lan.cityNames[cover.selectedLevel], rect[1].centerX(), rect[1].centerY() + 30, 3, 0xaa000000, 0xffffffff,
					Global.fontFree.setTrueTypeSize(42));

			// Each label and its value share x and y and differ only in anchor (10 versus 6), so
			// the pair lines up around halfScrW + 50.
			drawString(g, Lan.loadingMode, Global.halfScrW + 50, rect[1].centerY() + 300, 10, 0xaa000000, 0xffffffff, Global.fontFree.setTrueTypeSize(24));
			drawString(g, Lan.loadingDiff, Global.halfScrW + 50, rect[1].centerY() + 330, 10, 0xaa000000, 0xffffffff, Global.fontFree.setTrueTypeSize(24));

			drawString(g, Lan.mode[cover.mode] + "", Global.halfScrW + 50, rect[1].centerY() + 300, 6, 0xaa000000, 0xffffffff, Global.fontFree.setTrueTypeSize(24));
			drawString(g, Lan.dd[cover.diff] + "", Global.halfScrW + 50, rect[1].centerY() + 330, 6, 0xaa000000, 0xffffffff, Global.fontFree.setTrueTypeSize(24));

			// The tip wraps at spaces to 900 pixels at size 16, with lines spaced 16 pixels apart.
			String[] lines = Tool.cutToken(Global.fontFree.setTrueTypeSize(16), Lan.tip[tipNo], 900, " ");
			for (int i = 0; i < lines.length; i++) {
				drawString(g, lines[i], rect[2].centerX(), rect[2].centerY() + 80 + i * 16, 3, 0xaa000000, 0xffffffff, Global.fontFree.setTrueTypeSize(16));
			}

			// The screen ends only when progress equals exactly 100. If loadingStop is lower, the
			// loading screen stays up. Clearing the sprite makes the next load create it again.
			if (loadingProgress == 100) {
				loadingStop = 0;
				showLoading = false;
				tipNo = Tool.getRandom(Lan.tip.length);
				load.clear();
				load = null;
			}

		}
	}

}
