package com.brivavan.sogmw.def;

import static org.junit.Assert.assertArrayEquals;

import com.brivavan.sogmw.EnemyHandler;
import com.brivavan.sogmw.MWDefenseMapManager;
import java.lang.reflect.Field;
import org.junit.Test;
import sun.misc.Unsafe;

/** A wave's groups, strength and spawn ticks come from LevelData and Enemys.bin. */
public class WaveMakeUpTest {

    /** Allocated without a constructor; a wave request then saves nothing. */
    static class Manager extends MWDefenseMapManager {
        Manager() {
            super(null);
        }

        @Override
        public void saveTemplate() {
        }
    }

    @Test
    public void fourthWaveOfFirstLevelAddsTankAfterZombies() throws Exception {
        DefFilesTest.load();
        Field f = Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        MWDefenseMapManager mm = (MWDefenseMapManager) ((Unsafe) f.get(null)).allocateInstance(Manager.class);
        mm.diff = 1;
        EnemyHandler eh = new EnemyHandler(mm, 0, 0) {
            @Override
            public void firstRequest() {
            }
        };
        // budget 140 * 90% split in two: 6 zombies (score 10) and 1 tank (score 150) at entrance 3;
        // zombies 40 ticks apart, the tank after half the zombie group, all after the 50-tick gap
        eh.request(0, 3);
        assertArrayEquals(new int[] { 0, 0, 0, 0, 0, 0, 6 }, eh.ids);
        assertArrayEquals(new int[] { 50, 90, 130, 170, 210, 250, 190 }, eh.delays);
        assertArrayEquals(new int[] { 3, 3, 3, 3, 3, 3, 3 }, eh.entrance);
        assertArrayEquals(new float[] { 100, 100, 100, 100, 100, 100, 2000 }, eh.hp, 0f);
    }
}
