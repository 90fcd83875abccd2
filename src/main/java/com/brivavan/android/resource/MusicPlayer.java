/*
 * Loads each track once in init, which must run before any other call, and finds tracks by the key
 * SoundPlayer.key makes, so a full path and a bare name both match.
 */
package com.brivavan.android.resource;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.brivavan.engine.Global;

/** Music tracks, named like SoundPlayer's sounds; each track plays on its own. */
public class MusicPlayer {
	private static String[] names;
	private static Music[] tracks;

	/**
	 * looping needs an entry for each path; looping[i] sets whether track i loops.
	 */
	public static void init(String[] paths, boolean[] looping) {
		names = new String[paths.length];
		tracks = new Music[paths.length];
		for (int i = 0; i < paths.length; i++) {
			names[i] = SoundPlayer.key(paths[i]);
			tracks[i] = Gdx.audio.newMusic(Gdx.files.internal(paths[i]));
			tracks[i].setLooping(looping[i]);
		}
	}

	public static void setVolume(int i, float v) {
		tracks[i].setVolume(v);
	}

	public static void play(String name) {
		Music m = find(name);
		// With Global.enableSound off, play does nothing, but stop still halts a track.
		if (Global.enableSound && m != null) {
			m.play();
		}
	}

	public static void stop(String name) {
		Music m = find(name);
		if (m != null) {
			m.stop();
		}
	}

	private static Music find(String name) {
		String k = SoundPlayer.key(name);
		// The first matching key wins; an unknown name gives null, which play and stop ignore.
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(k)) {
				return tracks[i];
			}
		}
		return null;
	}
}
