/*
 * Plays the first level through real touches on the 800x480 screen via Game, then reads
 * MWDefenseMapManager fields. The tests cover building and paying for towers, refused builds, the
 * tower menu, a wave under speed-up, the zoom limit, the EMP cap and the end of the game. Each
 * test starts the game afresh.
 */
package com.brivavan.zombiewar1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.sogmw.MWDefenseMapManager;
import com.brivavan.sogmw.tower.BaseTurret;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On the first level: waves, building, the tower menu, firing, speed-up and zoom. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
    private Game g;

    /** The first level, tutorial skipped. */
    private MWDefenseMapManager start() throws Exception {
        // The last tap, at (646, 368), is what dismisses the tutorial.
        g = new Game().startLevel(0, 0, 0).tap(646, 368, 10);
        return g.mm();
    }

    /** Drags bar slot s (Gatling 0, Frost 1, ..) onto map tile (tx, ty). */
    private void build(int s, int tx, int ty) throws Exception {
        // Bar slots are 80 pixels apart from x 98, so slot 2 is dragged from 258; the drop point
        // is the tile centre, tx * 32 + 16.
        g.d.drag(98 + 80 * s, 440, tx * 32 + 16, ty * 32 + 16, 10);
        g.d.frame(5);
    }

    private BaseTurret tower(MWDefenseMapManager m) {
        for (Role r = m.map.roleList.start; r != null; r = r.next) {
            // Enemies can carry isTurret too, so BaseEnemy is excluded; the first other turret in
            // the list is returned.
            if (r.isTurret && !(r instanceof com.brivavan.sogmw.enemy.BaseEnemy)) {
                return (BaseTurret) r;
            }
        }
        return null;
    }

    @Test
    public void aTowerDraggedToAFreeTileIsBuiltAndPaid() throws Exception {
        MWDefenseMapManager m = start();
        build(0, 4, 3);
        // Money falls from 400 to 300, so a Gatling costs 100; a pass value of 1 marks the tile as
        // taken.
        assertEquals(300, m.money, 0);
        assertEquals(1, m.map.pass[3][4]);
        assertEquals(4, tower(m).xTile);
    }

    @Test
    public void aTowerOnARockOrBeyondTheMoneyIsNotBuilt() throws Exception {
        MWDefenseMapManager m = start();
        build(0, 9, 7);
        assertEquals(400, m.money, 0);
        build(3, 3, 3);
        build(1, 3, 1);
        build(0, 6, 3);
        // Slot 3 and Frost took 330 of the 400, and the 70 left is less than a Gatling's 100, so
        // tile (6, 3) stays free.
        assertEquals(70, m.money, 0);
        assertEquals(0, m.map.pass[3][6]);
    }

    @Test
    public void upgradeAllThenSellFromTheTowerMenu() throws Exception {
        MWDefenseMapManager m = start();
        build(0, 8, 3);
        g.tap(40, 300, 2);
        BaseTurret t = tower(m);
        assertEquals(1, t.level);
        assertEquals(220, m.money, 0);
        // (272, 112) is the centre of tile (8, 3), so the first tap opens that tower's menu and
        // the second sells the tower.
        g.tap(272, 112, 20).tap(368, 170, 20);
        assertEquals(220 + t.getSellMoney(), m.money, 0);
        assertEquals(0, m.map.pass[3][8]);
    }

    @Test
    public void aWaveAtSpeedUpIsShotAndLeaksLives() throws Exception {
        MWDefenseMapManager m = start();
        build(0, 3, 3);
        build(1, 3, 1);
        g.tap(760, 75, 2).tap(760, 75, 600);
        assertTrue(m.score > 0);
        assertTrue(m.money > 150);
        assertTrue(m.life < 20);
        assertTrue(m.handler.wave >= 2);
    }

    @Test
    public void holdingZoomInStopsAtTheMostAndHideHidesTheBar() throws Exception {
        MWDefenseMapManager m = start();
        g.d.drag(40, 90, 40, 91, 60);
        g.d.frame(2);
        // Held at the zoom-in button for 60 frames, the zoom stops at its 1.5 limit.
        assertEquals(1.5f, StageApplicationAdapter.instance.targetPinchZoom, 0.001f);
        g.tap(30, 440, 5);
        assertTrue(m.menuHide);
    }

    @Test
    public void atTheEmpCapTheOtherBarSlotsStillBuild() throws Exception {
        g = new Game().tap(665, 93, 40).tap(612, 435, 2).tap(90, 91, 2).tap(725, 395, 150).tap(646, 368, 10);
        MWDefenseMapManager m = g.mm();
        Field cap = MWDefenseMapManager.class.getDeclaredField("empSum");
        cap.setAccessible(true);
        cap.setInt(m, 0);
        build(1, 4, 3);
        assertEquals(250, m.money, 0);
    }

    @Test
    public void anEnemyTakingMoreLivesThanAreLeftEndsTheGame() throws Exception {
        MWDefenseMapManager m = start();
        m.life = 2;
        m.subLife((byte) 3);
        assertTrue(m.finished);
    }
}
