package com.brivavan.engine.script;

/**
 * Script functions the game calls directly.
 */
public class ScFuncLib {

	/** Current screen shake: amplitude in pixels and ticks left; SimpleGame applies it. */
	public static int shockPower;
	public static int shockTime;

	/** Shakes the screen by up to power pixels for time logic ticks. */
	public static void shock(int power, int time) {
		shockPower = power;
		shockTime = time;
	}

	/** Fills script parameters into a message. No parameters are defined, so the text is kept. */
	public static String parseParamInMsg(Object context, String msg) {
		return msg;
	}
}
