/*
 * Checks Entity's tile path search on hand-made PMap grids: a shortest four-way route packed as y
 * << 16 | x, no route once the only gap is closed, and a walker that halts when a tile on its
 * planned path becomes blocked.
 */
package com.brivavan.engine.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;

import org.junit.Test;

public class EntityTest {

	/** '#' is a blocked tile. */
	private static PMap map(String... rows) {
		PMap m = new PMap(null);
		m.tileYSum = rows.length;
		m.tileXSum = rows[0].length();
		m.pass = new byte[m.tileYSum][m.tileXSum];
		for (int y = 0; y < m.tileYSum; y++) {
			for (int x = 0; x < m.tileXSum; x++) {
				m.pass[y][x] = (byte) (rows[y].charAt(x) == '#' ? 1 : 0);
			}
		}
		return m;
	}

	private static Role at(int tx, int ty) {
		Role r = new Role();
		// The +16 places the role inside the tile rather than on its edge.
		r.setLocation(tx * PMap.tileWH + 16, ty * PMap.tileWH + 16);
		return r;
	}

	@Test
	public void findsShortestFourWayPathAroundWall() {
		PMap m = map("..#..", "..#..", ".....");
		int[] p = new Entity(m).request(at(0, 0), 4 * PMap.tileWH, 0);
		// Going round the wall in column 2 takes 4 moves down and across to (2, 2) and 4 more to
		// (4, 0): 8 moves, 9 tiles.
		assertEquals(9, p.length);
		assertEquals(0, p[0]);
		assertEquals(4, p[8]);
		for (int i = 1; i < p.length; i++) {
			int x = p[i] & 0xFFFF, y = p[i] >>> 16;
			assertEquals(1, Math.abs(x - (p[i - 1] & 0xFFFF)) + Math.abs(y - (p[i - 1] >>> 16)));
			assertEquals(0, m.pass[y][x]);
		}
	}

	@Test
	public void tileTakenOnTheLiveGridBlocksTheWay() {
		PMap m = map("..#..", "..#..", ".....");
		Entity e = new Entity(m);
		// The grid is changed after the Entity is built, so this shows the search reads the grid
		// live.
		m.pass[2][2] = 1;
		assertNull(e.request(at(0, 0), 4 * PMap.tileWH, 0));
	}

	@Test
	public void aWalkerStopsBeforeATileTakenAfterItsPathWasPlanned() {
		PMap m = map(".....");
		Role r = at(0, 0);
		r.entity = new Entity(m);
		r.setSpeed(2);
		r.setMoveStyle(0);
		r.walkTo(4 * PMap.tileWH, 0);
		m.pass[0][1] = 1;
		r.move(m);
		assertEquals(0, r.moveX, 0);
		assertEquals(16, r.x, 0);
		assertFalse(r.inPath());
	}
}
