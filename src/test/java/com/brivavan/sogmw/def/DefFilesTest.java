/*
 * Loads the turret, enemy and level definitions from the asset tree, then checks their counts and
 * sample values. It also checks that every route of every open level runs tile by tile over free
 * tiles of its map, from the born tile to the target.
 */
package com.brivavan.sogmw.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.brivavan.engine.Sys;
import com.brivavan.engine.map.perspective.MapFile;
import com.brivavan.sogmw.Statics;
import java.io.DataInputStream;
import java.io.FileInputStream;
import org.junit.BeforeClass;
import org.junit.Test;

/** The generated def files read back through their loaders, and the routes lie on the maps. */
public class DefFilesTest {
    static final String ASSETS = "src/main/assets/sogmw/rpg/";

    @BeforeClass
    public static void load() {
        // Desktop files let the loaders open defRoot without a device; WaveMakeUpTest calls this
        // static load as well.
        Gdx.files = new Lwjgl3Files();
        Sys.defRoot = ASSETS + "def/";
        TurretDef.load();
        Enemys.load();
        Level.load();
    }

    @Test
    public void towerFileHoldsNineNamedKinds() {
        assertEquals(9, TurretDef.datas.length);
        for (TurretDef.TowerBean b : TurretDef.datas) {
            // Each name must look like text(text), with no parenthesis before the first one.
            assertTrue(b.name, b.name.matches("[^(]+\\([^)]+\\)"));
        }
        assertEquals(350, TurretDef.datas[8].buildMoney);
        assertEquals(0.7f, TurretDef.datas[8].slowEff[2], 0f);
    }

    @Test
    public void enemyFileHoldsTwelveWithFlyersLast() {
        assertEquals(12, Enemys.datas.length);
        for (Enemys.EnemysBean e : Enemys.datas) {
            // Ids 8 and up walk with type 1, and the rest with type 0.
            assertEquals(e.name, e.id >= 8 ? 1 : 0, e.walkType);
        }
        assertEquals(1.5f, Enemys.datas[11].speed, 0f);
        assertEquals(20, Enemys.datas[11].delay[2]);
    }

    @Test
    public void everyOpenLevelHasFourRoutesOnFreeTiles() throws Exception {
        assertEquals(Statics.LV_SUM, Level.datas.length);
        for (int l = 0; l < Statics.OPEN_LV; l++) {
            Level.LevelBean lb = Level.datas[l];
            assertTrue(lb.waves > 0 && lb.lives > 0);
            MapFile map = MapFile.read(new DataInputStream(new FileInputStream(ASSETS + "map/" + lb.mapName)));
            assertEquals(4, Paths.paths[l].length);
            for (int e = 0; e < 4; e++) {
                int[] p = Paths.getPaths(l, e);
                // Routes are packed as y << 16 | x, so the first entry must equal the level's born
                // tile and the last entry its target, for the same entrance.
                assertEquals(lb.bornY[e] << 16 | lb.bornX[e], p[0]);
                assertEquals(lb.targetY[e] << 16 | lb.targetX[e], p[p.length - 1]);
                for (int i = 0; i < p.length; i++) {
                    int x = p[i] & 0xffff, y = p[i] >>> 16;
                    assertEquals("level " + l + " tile " + x + "," + y, 0, map.pass[y][x]);
                    if (i > 0) {
                        int prev = p[i - 1];
                        // Consecutive tiles differ by one step in x or y, never diagonally.
                        assertEquals(1, Math.abs(x - (prev & 0xffff)) + Math.abs(y - (prev >>> 16)));
                    }
                }
            }
        }
    }
}
