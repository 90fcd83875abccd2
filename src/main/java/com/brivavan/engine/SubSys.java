package com.brivavan.engine;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A system the game can make current with SimpleGame.setCurrSys. Keys reach it directly.
 */
public abstract class SubSys extends BaseSystem {

	public void keyTyped(char c) {
	}

	public void keyDown(int key) {
	}

	public void keyUp(int key) {
	}

	/** Reads a saved state written by the system itself. */
	public void load(DataInputStream dis) throws IOException {
	}
}
