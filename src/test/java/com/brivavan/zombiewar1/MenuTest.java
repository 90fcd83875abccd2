/*
 * Robolectric tests that build a Game, drive it with taps, drags, back-key presses and frame
 * steps, and then check what reaches Android. They cover the language index picked from the device
 * locale, the share chooser, the exit dialog and process kill, the saved sound setting, the lines
 * the game prints to System.out, and the handler's toast, dialog and version. Several checks read
 * static state the game keeps, such as Lan.TYPE, Global.enableSound and MWDefenseMain.instance. A
 * test that depends on Global.enableSound therefore sets it before building its Game. Dialogs and
 * toasts are read back through Robolectric shadows.
 */
package com.brivavan.zombiewar1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import com.badlogic.gdx.audio.Music;
import com.brivavan.android.resource.MusicPlayer;
import com.brivavan.engine.Global;
import com.brivavan.sogmw.IMWDefenseHandler;
import com.brivavan.sogmw.MWDefenseCover;
import com.brivavan.sogmw.MWDefenseMain;
import com.brivavan.sogmw.lan.Lan;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Language, share, exit, sound and device services. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    @Config(qualifiers = "zh-rCN")
    public void simplifiedChineseOnAChineseDevice() throws Exception {
        new Game();
        // Locale qualifier zh-rCN must give language index 1; the Taiwan and French tests below
        // expect 2 and 0.
        assertEquals(1, Lan.TYPE);
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void traditionalChineseOnATaiwanDevice() throws Exception {
        new Game();
        assertEquals(2, Lan.TYPE);
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void otherLanguagesFallBackToEnglish() throws Exception {
        new Game();
        assertEquals(0, Lan.TYPE);
    }

    @Test
    public void shareSendsTheGameThroughAChooser() throws Exception {
        Game g = new Game();
        g.d.drag(665, 436, 400, 436, 5); // pressed, slid off the button: nothing
        g.d.frame(2);
        // The drag that slid off the button must start no activity, so the next started activity
        // is still null.
        assertNull(shadowOf(g.d.activity).getNextStartedActivity());
        g.tap(665, 436, 2);
        // The chooser carries the real send intent as its EXTRA_INTENT extra, which is why the
        // action and share text are read from s, not from c.
        Intent c = shadowOf(g.d.activity).getNextStartedActivity();
        Intent s = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        assertEquals(Intent.ACTION_SEND, s.getAction());
        assertTrue(s.getStringExtra(Intent.EXTRA_TEXT).startsWith(g.d.activity.getString(R.string.str_share)));
    }

    @Test
    public void backOnTheTitleAsksAndYesEndsTheApp() throws Exception {
        Game g = new Game();
        // Yes is clicked on the dialog that the back key opened; one frame later Robolectric's
        // process shadow must record the app's own pid as killed.
        exitDialog(g).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        g.d.frame(1);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void noKeepsTheGame() throws Exception {
        Game g = new Game();
        AlertDialog d = exitDialog(g);
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        g.d.frame(2);
        // Both parts must be false: the dialog is closed and the process was not killed; the title
        // screen must also still be the current subsystem.
        assertFalse(d.isShowing() || ShadowProcess.wasKilled(Process.myPid()));
        assertSame(g.cover(), MWDefenseMain.instance.game.currSubSys);
    }

    /**
     * Presses back, runs two frames, and checks that the latest dialog carries the
     * exit-confirmation text before returning it to the caller.
     */
    private static AlertDialog exitDialog(Game g) throws Exception {
        g.d.key(KeyEvent.KEYCODE_BACK);
        g.d.frame(2);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(g.d.activity.getString(R.string.str_sureexit), shadowOf(d).getMessage());
        return d;
    }

    @Test
    public void soundOffOnTheTitleIsKeptAfterARestart() throws Exception {
        Global.enableSound = true;
        Game g = new Game();
        assertTrue(playing("main"));
        g.tap(665, 387, 2);
        // The single tap at (665, 387) on the title must clear the global sound flag and also stop
        // the main track.
        assertFalse(Global.enableSound || playing("main"));
        // The flag is turned back on so that only the saved record, read by the new cover below,
        // can turn it off again.
        Global.enableSound = true;
        new MWDefenseCover(MWDefenseMain.instance.game); // reads the record as at a restart
        assertFalse(Global.enableSound);
    }

    @Test
    public void soundOffInTheGameMenu() throws Exception {
        Global.enableSound = true;
        // The tap at (646, 368) is the same one SpecialTest.play uses to skip the tutorial, and 20
        // frames pass before the in-game track is checked.
        Game g = new Game().startLevel(0, 0, 0).tap(646, 368, 20);
        assertTrue(playing("bgm"));
        // After these two taps, the second at (400, 165), sound must be off and the bgm track
        // stopped.
        g.tap(665, 440, 40).tap(400, 165, 2);
        assertFalse(Global.enableSound || playing("bgm"));
    }

    /**
     * Reads MusicPlayer's private static names and tracks arrays by reflection and reports whether
     * the track at the name's index is playing; an unknown name gives index -1 and so an
     * ArrayIndexOutOfBoundsException.
     */
    private static boolean playing(String name) throws Exception {
        Field n = MusicPlayer.class.getDeclaredField("names"), t = MusicPlayer.class.getDeclaredField("tracks");
        n.setAccessible(true);
        t.setAccessible(true);
        return ((Music[]) t.get(null))[Arrays.asList((String[]) n.get(null)).indexOf(name)].isPlaying();
    }

    @Test
    public void levelStartAndFailAreReported() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream std = System.out;
        // System.out is swapped for an autoflushing buffer so the printed event lines can be
        // searched; the finally block restores the old stream even if the loop or assertion
        // throws.
        System.setOut(new PrintStream(out, true));
        try {
            // single life, skip the tutorial, speed up; the first enemy through ends the game
            Game g = new Game().startLevel(0, 2, 0).tap(646, 368, 20).tap(760, 75, 1);
            // Up to 50 batches of 30 frames, 1500 frames in all, waiting for state 5, which the
            // test expects once the first enemy has got through.
            for (int i = 0; i < 50 && g.mm().state != 5; i++) {
                g.d.frame(30);
            }
            assertEquals(5, g.mm().state);
        } finally {
            System.setOut(std);
        }
        String log = out.toString();
        assertTrue(log.contains("startLevel()0") && log.contains("failLevel()0"));
        assertTrue(log.contains("notifyEvents()finish_game lose"));
    }

    @Test
    public void screenshotToastConfirmDialogAndVersion() throws Exception {
        Game g = new Game();
        IMWDefenseHandler h = MWDefenseMain.instance.handler;
        // Both requests go in before any frame has run, and the toast and dialog are read only
        // after the frame below.
        h.makeScreenShot("shot.png");
        h.showConfirmDialog("T", "M", "OK", "Cancel");
        g.d.frame(1);
        assertEquals("Function disabled.", ShadowToast.getTextOfLatestToast());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cancel", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        g.d.frame(1);
        assertFalse(d.isShowing());
        assertEquals("1.0", h.getVersionName());
    }
}
