/*
 * Robolectric checks that a new Game ends on the title as the current subsystem with the splash
 * view gone. startLevel must make the map manager current with the requested level and difficulty.
 * A FreeType font set to twice its size must keep a scale of 2 when the added text needs no new
 * glyphs.
 */
package com.brivavan.zombiewar1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.freetype.FairyFreeType;
import com.brivavan.engine.Sys;
import com.brivavan.sogmw.MWDefenseMain;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start up to the menu, and a level started from the level select. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheMenuAndHidesTheSplash() throws Exception {
        Game g = new Game();
        assertSame(g.cover(), MWDefenseMain.instance.game.currSubSys);
        assertEquals(View.GONE, g.d.activity.findViewById(R.id.logo).getVisibility());
    }

    @Test
    public void aLevelStartsFromTheLevelSelect() throws Exception {
        // The arguments are level, mode and difficulty, as the level and diff checks here and the
        // mode use in SpecialTest show.
        Game g = new Game().startLevel(1, 0, 1);
        assertSame(g.mm(), MWDefenseMain.instance.game.currSubSys);
        assertEquals(1, g.mm().level);
        assertEquals(1, g.mm().diff);
    }

    @Test
    public void aScaledFontKeepsItsScaleWhenItsGlyphsAreAlreadyThere() throws Exception {
        new Game();
        FairyFreeType f = new FairyFreeType(Gdx.files.internal(Sys.fontFile), 20, false, 256, 256);
        f.setSize(40);
        // The font was built at size 20, so setSize(40) gives a scale of 40 / 20 = 2, which adding
        // a space must not reset.
        f.addString(" ");
        assertEquals(2, f.bitmapFont.getScaleX(), 0);
    }
}
