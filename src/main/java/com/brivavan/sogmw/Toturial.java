/*
 * Shows a tutorial overlay on the HUD once a countdown ends. setTutOn picks a text row, arms the
 * overlay with a tick delay and starts action 0 of the UI_Tutorial sprite. logic counts that delay
 * down each tick. paintHUD then draws the animation at a fixed screen point and shows three text
 * lines of Lan.tutStr[id] one by one as the frames advance. When the animation ends, paintHUD
 * switches the tutorial off. Every pointer handler is empty.
 */
package com.brivavan.sogmw;

import com.brivavan.engine.BaseSystem;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.lan.Lan;

public class Toturial extends BaseSystem {

	public Playerr tut;

	/**
	 * Collision areas of frame 6 in action 0, read once in init; area[0] anchors the text lines,
	 * shifted by the same 720,180 the animation is drawn at.
	 */
	public CollisionArea[] area;

	/**
	 * Logic ticks left before the tutorial becomes visible.
	 */
	public int delay;
	public boolean tutOn;
	/**
	 * Row of Lan.tutStr to show; paintHUD draws only for row 0.
	 */
	public int id;

	public Toturial() {
		// Loading in the constructor makes tut and area ready before setTutOn is first called.
		init();
	}

	public void setTutOn(int id, boolean tutOn, int delay) {
		this.id = id;
		this.tutOn = tutOn;
		this.delay = delay;
		// Needs tut to be loaded, so it fails after clear unless init runs again.
		tut.playAction(0, 1);
	}

	@Override
	public void init() {
		tut = new Playerr(Sys.spriteRoot + "UI_Tutorial", true, true);
		area = tut.getAction(0).getFrame(6).getReformedCollisionAreas();
	}

	@Override
	public void clear() {
		tut.clear();
		tut = null;
	}

	@Override
	public void paint(Graphics g, float offx, float offy) {
	}

	public boolean isTutOn() {
		// For example, setTutOn(0, true, 30) keeps this false for 30 logic ticks, then true until
		// paintHUD sees the animation end.
		if (tutOn && delay <= 0) {
			return true;
		}
		return false;
	}

	@Override
	public void logic() {
		// Counting stops at 0, so delay never goes negative.
		if (tutOn && delay > 0) {
			delay--;
		}
	}

	@Override
	public void paintHUD(Graphics g) {
		// Only id 0 has a HUD here; any other id draws nothing, and nothing is drawn during the
		// start delay.
		if (!isTutOn() || id != 0) {
			return;
		}
		if (!tut.isEnd()) {
			tut.paint(g, 720, 180);
			// The frame advances after painting, so the frame checks below see the frame that
			// comes next.
			tut.playAction();
			// each text line appears once the animation has passed its frame
			if (tut.currentFrameID > 6) {
				// The three lines sit 0, 14 and 28 pixels below the anchor, in a 12-point font.
				MWDefenseGame.drawString(g, Lan.tutStr[id][0], area[0].x + 720, area[0].y + 180, 20, 0x000000, 0xffffff, Global.fontFree.setTrueTypeSize(12));
			}
			if (tut.currentFrameID > 7) {
				MWDefenseGame.drawString(g, Lan.tutStr[id][1], area[0].x + 720, area[0].y + 180 + 14, 20, 0x000000, 0xffffff, Global.fontFree.setTrueTypeSize(12));
			}
			if (tut.currentFrameID > 8) {
				MWDefenseGame.drawString(g, Lan.tutStr[id][2], area[0].x + 720, area[0].y + 180 + 28, 20, 0x000000, 0xffffff, Global.fontFree.setTrueTypeSize(12));
			}
		} else {
			// After the animation ends, isTutOn stays false until setTutOn arms the tutorial
			// again.
			tutOn = false;
		}
	}

	@Override
	public void HUDPointerPressed(float px, float py, int id) {

	}

	@Override
	public void HUDPointerDragged(float px, float py, int id) {

	}

	@Override
	public void HUDPointerReleased(float px, float py, int id) {

	}

	@Override
	public void pointerPressed(float px, float py, int id) {

	}

	@Override
	public void pointerDragged(float px, float py, int id) {

	}

	@Override
	public void pointerReleased(float px, float py, int id) {

	}

}
