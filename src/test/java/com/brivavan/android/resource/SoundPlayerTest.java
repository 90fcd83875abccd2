/*
 * Checks that SoundPlayer.play finds a loaded sound by full path or by file name, with or without
 * the extension. It uses proxy stubs that count play calls.
 */
package com.brivavan.android.resource;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.brivavan.engine.Global;

public class SoundPlayerTest {
	private int played;

	private Object stub(Class<?> c, Object answer) {
		// Every stubbed method returns answer; only calls named play add to the count.
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { c }, (p, m, a) -> {
			played += m.getName().equals("play") ? 1 : 0;
			return answer;
		});
	}

	@Test
	public void playTakesPathOrNameWithOrWithoutExtension() {
		Audio audio = Gdx.audio;
		Files files = Gdx.files;
		// newSound then yields a stub Sound, so loading needs no real audio.
		Gdx.audio = (Audio) stub(Audio.class, stub(Sound.class, 0L));
		Gdx.files = (Files) stub(Files.class, null);
		SoundPlayer.init(new String[] { "sogmw/rpg/sound/explo.ogg" });
		Gdx.audio = audio;
		Gdx.files = files;
		SoundPlayer.setSndLength(new long[1]);
		SoundPlayer.setMaxSndSum(8);
		SoundPlayer.setMultiSum(0, 2);
		Global.enableSound = true;
		// The first four names all refer to explo.ogg; the last was never loaded, so exactly four
		// plays are expected.
		for (String n : new String[] { "sogmw/rpg/sound/explo.ogg", "sogmw/rpg/sound/explo", "explo.ogg", "explo", "enter_heli0.ogg" }) {
			SoundPlayer.play(n);
		}
		assertEquals(4, played);
	}
}
