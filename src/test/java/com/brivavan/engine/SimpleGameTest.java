/*
 * Checks SimpleGame's subsystem switching and its loading counter, using a Part stub that counts
 * init and clear calls.
 */
package com.brivavan.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SimpleGameTest {

	static class Part extends SubSys {
		int inits, clears;

		@Override
		public void init() {
			inits++;
		}

		@Override
		public void clear() {
			clears++;
		}
	}

	@Test
	public void switchInitsTheNewSystemAndClearsTheOldUnlessKept() {
		SimpleGame game = new SimpleGame();
		Part a = new Part(), b = new Part();
		// With the third argument true the outgoing system is kept, so a is not cleared when b
		// takes over.
		game.setCurrSys(a, -1, true, true, false);
		game.setCurrSys(b, -1, true, true, false);
		assertSame(b, game.currSubSys);
		assertEquals(1, b.inits);
		assertEquals(0, a.clears);
		// With false, b is cleared and a is initialised again, which brings a to two inits.
		game.setCurrSys(a, -1, false, true, false);
		assertEquals(1, b.clears);
		assertEquals(2, a.inits);
	}

	@Test
	public void loadingStepsOncePerFrameAndEndsAt100() {
		SimpleGame game = new SimpleGame();
		game.showLoading = true;
		game.loadingStop = 107;
		// Each renderHUD call adds one to the progress. At 99 loading still shows, and the
		// hundredth call ends it at 100 even though loadingStop is 107.
		for (int i = 0; i < 99; i++) {
			game.renderHUD(null);
		}
		assertTrue(game.showLoading);
		assertEquals(99, game.loadingProgress);
		game.renderHUD(null);
		assertFalse(game.showLoading);
		assertEquals(100, game.loadingProgress);
	}
}
