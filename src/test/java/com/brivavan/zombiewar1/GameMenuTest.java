/*
 * Drives the in-game menu, the tutorial, a won level and continuing a saved or autosaved game
 * through touches and keys. It checks mm().state, the cover and the statics that the menus change.
 * Tests set Statics.finishTutorial first, because it decides whether the tutorial appears when a
 * level starts.
 */
package com.brivavan.zombiewar1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import com.brivavan.engine.Global;
import com.brivavan.sogmw.MWDefenseCover;
import com.brivavan.sogmw.MWDefenseMain;
import com.brivavan.sogmw.Statics;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The in-game menu, the tutorial, the end of a game, continuing a saved game. */
@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {
    /** Menu item i (0 restart, 1 sound, 2 save, 3 tutorial, 4 exit, 5 resume) after opening the menu. */
    private static Game menu(Game g, int i) throws Exception {
        // Items are 50 pixels apart from y 116, so resume (5) sits at 366 and exit (4) at 316.
        return g.tap(665, 440, 40).tap(400, 116 + 50 * i, 40);
    }

    private static void build(Game g, int x, int y) throws Exception {
        // Drags from the first bar slot; x and y are screen points, such as 624, 176 for the
        // centre of tile (19, 5).
        g.d.drag(98, 435, x, y, 10);
        g.d.frame(5);
    }

    private static void back(Game g) throws Exception {
        g.d.key(KeyEvent.KEYCODE_BACK);
        g.d.frame(40);
    }

    @Test
    public void inGameMenuRunsItsItems() throws Exception {
        Statics.finishTutorial = true;
        Global.enableSound = true;
        Game g = new Game().startLevel(0, 0, 0);
        build(g, 624, 176);
        assertEquals(1, g.mm().buildTowers);
        menu(g, 1);
        assertFalse(Global.enableSound);
        // Item 5 resumes play (state 0); BACK then opens the menu again (state 2), and item 3 at y
        // 266 brings up the tutorial (state 8).
        g.tap(400, 366, 5);
        assertEquals(0, g.mm().state);
        back(g);
        assertEquals(2, g.mm().state);
        g.tap(400, 266, 5);
        assertEquals(8, g.mm().state);
        // This is the same tap that closes the tutorial at level start.
        g.tap(646, 368, 5);
        menu(g, 0);
        assertEquals(0, g.mm().state);
        assertEquals(0, g.mm().buildTowers);
        // Sound was off, so item 1 turns it back on before exit at y 316 returns to the cover.
        menu(g, 1).tap(400, 316, 40);
        assertTrue(Global.enableSound);
        assertSame(g.cover(), MWDefenseMain.instance.game.currSubSys);
    }

    @Test
    public void tutorialStepsOnFirstPlayAndIsRemembered() throws Exception {
        Statics.finishTutorial = false;
        Game g = new Game().startLevel(0, 0, 0);
        g.tap(485, 352, 5).tap(315, 352, 5);
        for (int i = 0; i < 4; i++) {
            g.tap(485, 352, 5);
        }
        assertEquals(8, g.mm().state);
        g.tap(485, 352, 5);
        assertEquals(0, g.mm().state);
        assertTrue(Statics.finishTutorial);
        // The flag is cleared by hand, so the next assert can only pass if the cover read it back
        // from the stored user record.
        Statics.finishTutorial = false;
        // a new start reads the user record
        new MWDefenseCover(MWDefenseMain.instance.game);
        assertTrue(Statics.finishTutorial);
    }

    @Test
    public void aWonLevelShowsTheResultUnlocksScoresAndShowsAnAd() throws Exception {
        Statics.finishTutorial = true;
        Game g = new Game().startLevel(2, 0, 0);
        Object ad = ReflectionHelpers.getField(g.d.activity, "mInterstitialAd");
        for (int i = 0; i < 4; i++) {
            build(g, 304 + i % 2 * 64, 176 + i / 2 * 96);
        }
        g.tap(760, 75, 1).tap(760, 75, 1).d.key(KeyEvent.KEYCODE_X);
        // Runs up to 30 rounds of upgrading all and dragging one more tower, 110 frames each,
        // until the level is finished.
        for (int i = 0; i < 30 && !g.mm().finished; i++) {
            g.tap(40, 300, 1).d.drag(98, 435, 272 + i % 3 * 64, 144 + i % 2 * 160, 10);
            g.d.frame(110);
        }
        // Two taps at (400, 365), with 60 frames each, come before the asserts on the result
        // (state 5).
        g.tap(400, 365, 60).tap(400, 365, 60);
        assertTrue(g.mm().win);
        assertEquals(5, g.mm().state);
        assertTrue(g.cover().levelOpen[7]);
        assertEquals(5, g.cover().stars[2]);
        assertEquals(1, (int) ReflectionHelpers.getField(g.cover(), "scoreSum"));
        // The activity's ad field holds another object after the win, which is how the test sees
        // that an ad was shown.
        assertNotSame(ad, ReflectionHelpers.getField(g.d.activity, "mInterstitialAd"));
        g.tap(635, 355, 40);
        assertSame(g.cover(), MWDefenseMain.instance.game.currSubSys);
    }

    @Test
    public void aSavedGameContinuesFromTheTitle() throws Exception {
        Statics.finishTutorial = true;
        Game g = new Game().startLevel(1, 0, 0);
        build(g, 304, 176);
        menu(g, 2);
        assertEquals("Game have been saved.", ShadowToast.getTextOfLatestToast());
        menu(g, 4);
        back(g);
        // (665, 142) is Continue on the title, 49 pixels under Play at (665, 93).
        g.tap(665, 142, 150);
        assertSame(g.mm(), MWDefenseMain.instance.game.currSubSys);
        assertEquals(1, g.mm().level);
        assertEquals(1, g.mm().buildTowers);
    }

    @Test
    public void theWaveAutosaveContinuesAfterARestart() throws Exception {
        Statics.finishTutorial = true;
        Game g = new Game().startLevel(0, 0, 0);
        g.tap(760, 75, 1).tap(760, 75, 1).d.key(KeyEvent.KEYCODE_X);
        for (int i = 0; i < 200 && g.mm().handler.wave < 1; i++) {
            g.d.frame(10);
        }
        int wave = g.mm().handler.wave;
        // the app ends in the game (no exit from the menu) and starts again at the title
        MWDefenseMain.instance.game.setCurrSys(g.cover(), -1, true, true, false);
        g.cover().setState(MWDefenseCover.TITLE);
        g.d.frame(40);
        g.tap(665, 142, 150);
        assertSame(g.mm(), MWDefenseMain.instance.game.currSubSys);
        assertEquals(1, wave);
        assertEquals(wave, g.mm().handler.wave);
    }

    @Test
    public void continueWithNoSaveAndBackTwiceAreHarmless() throws Exception {
        Statics.finishTutorial = true;
        Game g = new Game().tap(665, 142, 40);
        assertSame(g.cover(), MWDefenseMain.instance.game.currSubSys);
        g.startLevel(0, 0, 0);
        // The first BACK opens the menu (state 2, as in the first test) and the second must close
        // it again, leaving state 0.
        back(g);
        back(g);
        assertEquals(0, g.mm().state);
    }
}
