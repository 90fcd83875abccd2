/*
 * Robolectric tests of in-level features: bought specials dragged onto the map, an EMP bomb's
 * reach, a life collected by touch, steam weather on one level, endless mode and single-life mode.
 * Most tests start through play, which opens level 0 in a given mode. They then read or change the
 * map manager's fields and static lists directly between frames. Enemies are found by walking the
 * map's role list from start along next.
 */
package com.brivavan.zombiewar1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.bullet.EMPBomb;
import com.brivavan.sogmw.bullet.Pickable;
import com.brivavan.sogmw.bullet.PickableHUD;
import com.brivavan.sogmw.def.Level;
import com.brivavan.sogmw.enemy.BaseEnemy;
import com.brivavan.sogmw.tower.BaseTurret;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Specials, pickables, weather, endless and single-life modes. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTest {

    /** Starts level 0 in the mode, skips the tutorial and speeds up to x4. */
    private static Game play(Game g, int mode) throws Exception {
        return g.startLevel(0, mode, 0).tap(646, 368, 10).tap(760, 75, 2).tap(760, 75, 2);
    }

    @Test
    public void boughtSpecialsFireAndCancelLockedOnesDoNothing() throws Exception {
        Game g = new Game();
        // Towers 9 and 11 are opened on the cover before the level; the drag from (760, 215) below
        // stays locked, as its comment says.
        g.cover().towersOpen[9] = g.cover().towersOpen[11] = true;
        MWDefenseMapManager mm = play(g, 0).mm();
        g.d.drag(760, 285, 90, 420, 10); // bomber into the cancel area
        g.d.drag(760, 215, 400, 250, 10); // EMP bomber still locked
        g.d.frame(2);
        // A cancelled or locked drag must leave each cooldown counter at its full stopwatch value;
        // after a real use the count drops below it, as the last check shows.
        assertEquals(mm.stopWatchCount[2], mm.gameCount[2]);
        assertEquals(mm.stopWatchCount[1], mm.gameCount[1]);
        assertTrue(MWDefenseMapManager.overSky.isEmpty());
        g.d.drag(760, 285, 400, 250, 10);
        g.d.drag(760, 145, 400, 250, 10);
        g.d.frame(2);
        assertFalse(MWDefenseMapManager.overSky.isEmpty());
        assertEquals(9, mm.state);
        assertTrue(mm.gameCount[0] < mm.stopWatchCount[0]);
    }

    @Test
    public void anEmpBombSlowsOnlyTheEnemiesInItsRadius() throws Exception {
        Game g = play(new Game(), 0);
        MWDefenseMapManager mm = g.mm();
        BaseEnemy e = null;
        // Steps up to 1000 frames until an enemy is on the map; e ends as the last enemy in the
        // list at that frame.
        for (int i = 0; i < 1000 && e == null; i++) {
            g.d.frame(1);
            for (Role r = mm.map.roleList.start; r != null; r = r.next) {
                if (r.isEnemy) {
                    e = (BaseEnemy) r;
                }
            }
        }
        // The first bomb is placed 300 units right of the enemy and must not stop it; the second,
        // with the same other arguments, is placed on the enemy and must.
        MWDefenseMapManager.addAnimation(EMPBomb.newObject(Sys.spriteRoot + "Bullet", mm.map, 22, e.x + 300, e.y, 0, 0, 180, 50));
        g.d.frame(1);
        assertFalse(e.stopAttack);
        MWDefenseMapManager.addAnimation(EMPBomb.newObject(Sys.spriteRoot + "Bullet", mm.map, 22, e.x, e.y, 0, 0, 180, 50));
        g.d.frame(1);
        assertTrue(e.stopAttack);
    }

    @Test
    public void aLifeOnTheMapIsCollectedByTouch() throws Exception {
        Game g = play(new Game(), 0).tap(300, 300, 1);
        MWDefenseMapManager mm = g.mm();
        // The life is placed at Global.currX and Global.currY after the tap at (300, 300), and the
        // next tap at that point must collect it.
        MWDefenseMapManager.pickable.add(new Pickable(mm.map, Sys.spriteRoot + "Pickable", PickableHUD.LIFE,
                Global.currX, Global.currY, PickableHUD.LIFE, 10));
        int life = mm.life;
        g.tap(300, 300, 60);
        assertEquals(life + 1, mm.life);
    }

    @Test
    public void aSteamLevelHasSteam() throws Exception {
        Game g = new Game();
        g.cover().levelOpen[8] = true;
        // Level 8 is opened on the cover first, then reached through taps on the title, level
        // select and start, before weather type 4 is checked.
        g.tap(665, 93, 40).tap(546, 171, 2).tap(725, 395, 150).tap(646, 368, 30);
        assertEquals(4, g.mm().weatherType);
    }

    @Test
    public void endlessModeGoesOnPastTheLastWave() throws Exception {
        Game g = play(new Game(), 1);
        MWDefenseMapManager mm = g.mm();
        int waves = Level.datas[0].waves;
        // Jumps to the last wave, then sets hp to 0 on every enemy before each frame so the wave
        // clears quickly.
        mm.handler.wave = waves - 1;
        for (int i = 0; i < 3000 && mm.handler.wave < waves; i++) {
            for (Role r = mm.map.roleList.start; r != null; r = r.next) {
                if (r.isEnemy) {
                    ((BaseTurret) r).hp = 0;
                }
            }
            g.d.frame(1);
        }
        // The wave counter must reach waves, one past the wave set at the start, while the state
        // is still 0.
        assertEquals(waves, mm.handler.wave);
        assertEquals(0, mm.state);
    }

    @Test
    public void singleLifeModeEndsWhenTheFirstEnemyGetsThrough() throws Exception {
        Game g = play(new Game(), 2);
        // Mode 2 starts with exactly one life, so one enemy getting through is enough to end the
        // level.
        assertEquals(1, g.mm().life);
        for (int i = 0; i < 3000 && g.mm().state != 5; i++) {
            g.d.frame(1);
        }
        assertEquals(5, g.mm().state);
    }
}
