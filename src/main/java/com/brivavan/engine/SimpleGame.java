package com.brivavan.engine;

import com.brivavan.engine.script.ScFuncLib;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;

/**
 * Runs the current subsystem: one logic step per frame, the world pass, the HUD pass and the
 * touches. While showLoading is set, drawLoading replaces the HUD pass, the subsystem is neither
 * stepped nor painted and touches are dropped. Loading moves one step per frame up to loadingStop
 * and ends at step 100, so whoever starts it sets showLoading, loadingProgress = 0 and a
 * loadingStop of 100 or more.
 */
public class SimpleGame {

	public SubSys currSubSys;

	public boolean showLoading;
	public int loadingProgress;
	public int loadingStop;

	private boolean started;

	/** Called once, on the first logic step, after the subclass is fully built. */
	public void onLoadFinish() {
	}

	/**
	 * Makes subSys current and runs its init(). The old system is cleared unless addToBackground is
	 * set. The other arguments are not used here.
	 */
	public void setCurrSys(SubSys subSys, int deactiveMode, boolean addToBackground, boolean needRecord, boolean inSubRoot) {
		if (currSubSys != null && currSubSys != subSys && !addToBackground) {
			currSubSys.clear();
		}
		currSubSys = subSys;
		subSys.init();
	}

	public void logic() {
		if (!started) {
			started = true;
			onLoadFinish();
		}
		Global.MAIN_LOOP++;
		if (ScFuncLib.shockTime > 0) {
			ScFuncLib.shockTime--;
		}
		if (Global.currNotify != null && Global.currNotify.isTimeout()) {
			Global.currNotify.notifyClose();
		}
		if (!showLoading && currSubSys != null) {
			currSubSys.logic();
		}
	}

	/** World pass; a screen shake moves it by up to ScFuncLib.shockPower pixels. */
	public void render(Graphics g) {
		if (showLoading || currSubSys == null) {
			return;
		}
		int dx = 0, dy = 0;
		if (ScFuncLib.shockTime > 0) {
			dx = Tool.getRandomIn(-ScFuncLib.shockPower, ScFuncLib.shockPower);
			dy = Tool.getRandomIn(-ScFuncLib.shockPower, ScFuncLib.shockPower);
			g.translate(dx, dy);
		}
		currSubSys.paint(g, 0, 0);
		if (dx != 0 || dy != 0) {
			g.translate(-dx, -dy);
		}
	}

	/** HUD pass: the loading screen, or the subsystem's HUD and then the current notice. */
	public void renderHUD(Graphics g) {
		if (showLoading) {
			drawLoading(g);
			return;
		}
		if (currSubSys != null) {
			currSubSys.paintHUD(g);
		}
		if (Global.currNotify != null) {
			Global.currNotify.paint(g);
		}
	}

	/** Advances loading one step; subclasses paint the loading screen. */
	public void drawLoading(Graphics g) {
		if (loadingProgress < loadingStop) {
			loadingProgress++;
		}
		if (loadingProgress >= 100) {
			loadingStop = 0;
			showLoading = false;
		}
	}

	/** Closes the current notice. */
	public static void nextNotify() {
		Global.currNotify = null;
	}

	/** True when touches may reach the subsystem: not loading and no blocking notice shown. */
	private boolean inputOpen() {
		return currSubSys != null && !showLoading && (Global.currNotify == null || !Global.currNotify.blocking);
	}

	public void pointerPressed(float x, float y, int id) {
		Global.pointerPressed = true;
		Global.currX = x;
		Global.currY = y;
		if (inputOpen()) {
			currSubSys.pointerPressed(x, y, id);
		}
	}

	public void pointerDragged(float x, float y, int id) {
		Global.currX = x;
		Global.currY = y;
		if (inputOpen()) {
			currSubSys.pointerDragged(x, y, id);
		}
	}

	public void pointerReleased(float x, float y, int id) {
		Global.pointerPressed = false;
		Global.currX = x;
		Global.currY = y;
		if (inputOpen()) {
			currSubSys.pointerReleased(x, y, id);
		}
	}

	public void HUDPointerPressed(float x, float y, int id) {
		Global.HUDpressX = x;
		Global.HUDpressY = y;
		Global.HUDcurrX = x;
		Global.HUDcurrY = y;
		if (inputOpen()) {
			currSubSys.HUDPointerPressed(x, y, id);
		}
	}

	public void HUDPointerDragged(float x, float y, int id) {
		Global.HUDcurrX = x;
		Global.HUDcurrY = y;
		if (inputOpen()) {
			currSubSys.HUDPointerDragged(x, y, id);
		}
	}

	public void HUDPointerReleased(float x, float y, int id) {
		Global.HUDcurrX = x;
		Global.HUDcurrY = y;
		if (inputOpen()) {
			currSubSys.HUDPointerReleased(x, y, id);
		}
	}
}
