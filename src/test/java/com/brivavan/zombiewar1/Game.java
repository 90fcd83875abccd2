package com.brivavan.zombiewar1;

import com.brivavan.harness.Display;
import com.brivavan.sogmw.MWDefenseCover;
import com.brivavan.sogmw.MWDefenseMain;
import com.brivavan.sogmw.MWDefenseMapManager;

/** The game started as the device starts it (ZombieWarActivity on the display stand-in), driven by touches. */
class Game {
    final Display d;

    /** Starts the activity and waits until the title is up. */
    Game() throws Exception {
        // a fresh install: statics an earlier test in this JVM set (a purchase removes ads) start over
        com.brivavan.sogmw.Statics.adRemoved = false;
        d = Display.start(ZombieWarActivity.class);
        d.frame(60);
    }

    MWDefenseCover cover() {
        return MWDefenseMain.instance.game.cover;
    }

    MWDefenseMapManager mm() {
        return MWDefenseMain.instance.game.mm;
    }

    /** Taps (x, y) on the 800x480 screen, then lets the given frames pass. */
    Game tap(int x, int y, int frames) throws Exception {
        d.tap(x, y);
        d.frame(frames);
        return this;
    }

    /** From the title: Play, a level of the first row, a mode (0-2) and difficulty (0-2), Start; waits for the map. */
    Game startLevel(int level, int mode, int diff) throws Exception {
        tap(665, 93, 40);
        tap(90 + 152 * level, 91, 2).tap(225 + 160 * mode, 242, 2).tap(225 + 160 * diff, 290, 2);
        return tap(725, 395, 150);
    }
}
