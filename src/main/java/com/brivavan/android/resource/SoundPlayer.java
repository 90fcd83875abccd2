package com.brivavan.android.resource;

import java.util.ArrayList;
import java.util.HashMap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.brivavan.engine.Global;

/**
 * Short sounds by index. A sound is named by its path, its file name, or either without ".ogg".
 * A start is skipped when the same sound started less than minDivide ms ago, when multiSum of it
 * still play, or when maxSndSum sounds play; a sound counts as playing for its set length.
 */
public class SoundPlayer {
	public static long[] minDivide;
	private static Sound[] sounds;
	private static long[] sndLength, lastStart;
	private static int[] multiSum;
	private static int maxSndSum;
	private static final HashMap<String, Integer> index = new HashMap<String, Integer>();
	/** {sound index, end time} of each started sound. */
	private static final ArrayList<long[]> playing = new ArrayList<long[]>();

	public static void init(String[] paths) {
		int n = paths.length;
		sounds = new Sound[n];
		minDivide = new long[n];
		sndLength = new long[n];
		lastStart = new long[n];
		multiSum = new int[n];
		index.clear();
		for (int i = 0; i < n; i++) {
			index.put(key(paths[i]), i);
			sounds[i] = Gdx.audio.newSound(Gdx.files.internal(paths[i]));
		}
	}

	/** The name without directory and ".ogg". */
	static String key(String name) {
		name = name.substring(name.lastIndexOf('/') + 1);
		return name.endsWith(".ogg") ? name.substring(0, name.length() - 4) : name;
	}

	public static void setSndLength(long[] ms) {
		sndLength = ms;
	}

	public static void setMaxSndSum(int n) {
		maxSndSum = n;
	}

	public static void setMultiSum(int i, int n) {
		multiSum[i] = n;
	}

	public static void play(String name) {
		play(name, 1f, false, false);
	}

	public static void play(String name, float volume) {
		play(name, volume, false, false);
	}

	/** The flags lift the minDivide interval and the count limits. */
	public static void play(String name, boolean anyTime, boolean anyCount) {
		play(name, 1f, anyTime, anyCount);
	}

	private static void play(String name, float volume, boolean anyTime, boolean anyCount) {
		Integer i = index.get(key(name));
		if (!Global.enableSound || i == null) {
			return;
		}
		if (start(i, System.currentTimeMillis(), anyTime, anyCount)) {
			sounds[i].play(volume);
		}
	}

	/** Decides whether sound i may start at now and records the start. */
	private static boolean start(int i, long now, boolean anyTime, boolean anyCount) {
		int same = 0;
		for (int k = playing.size() - 1; k >= 0; k--) {
			long[] p = playing.get(k);
			if (p[1] <= now) {
				playing.remove(k);
			} else if (p[0] == i) {
				same++;
			}
		}
		if (!anyTime && now - lastStart[i] < minDivide[i]) {
			return false;
		}
		if (!anyCount && (same >= multiSum[i] || playing.size() >= maxSndSum)) {
			return false;
		}
		lastStart[i] = now;
		playing.add(new long[] { i, now + sndLength[i] });
		return true;
	}
}
