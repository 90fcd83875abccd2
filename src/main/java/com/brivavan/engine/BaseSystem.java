package com.brivavan.engine;

import com.brivavan.j2me.lcdui.Graphics;

/**
 * A part of the game that runs, paints and takes touches. The constructor does not call init().
 * World touches come in map coordinates, HUD touches in screen coordinates.
 */
public abstract class BaseSystem {

	public void init() {
	}

	public void clear() {
	}

	public void logic() {
	}

	/** Paints the world; ox, oy is the offset added to every position. */
	public void paint(Graphics g, float ox, float oy) {
	}

	public void paintHUD(Graphics g) {
	}

	public void pointerPressed(float x, float y, int pointer) {
	}

	public void pointerDragged(float x, float y, int pointer) {
	}

	public void pointerReleased(float x, float y, int pointer) {
	}

	public void HUDPointerPressed(float x, float y, int pointer) {
	}

	public void HUDPointerDragged(float x, float y, int pointer) {
	}

	public void HUDPointerReleased(float x, float y, int pointer) {
	}
}
