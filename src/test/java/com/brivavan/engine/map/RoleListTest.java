/*
 * Drives roles through MapManager.roleMove: a walk along a planned path around a blocked centre
 * tile, and a role that unlinks itself from map.roleList during the pass.
 */
package com.brivavan.engine.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;

import org.junit.Test;

public class RoleListTest {

	@Test
	public void roleWalksItsPathToTheEnd() {
		MapManager mm = new MapManager(null);
		mm.map.tileXSum = 3;
		mm.map.tileYSum = 3;
		mm.map.pass = new byte[][] { { 0, 0, 0 }, { 0, 1, 0 }, { 0, 0, 0 } };
		Role r = new Role();
		r.entity = mm.entity;
		r.setSpeed(5);
		r.setMoveStyle(0);
		r.setLocation(16, 16);
		mm.map.addRole(r);
		assertTrue(r.walkTo(2 * PMap.tileWH + 16, 2 * PMap.tileWH + 16));
		// These ticks run well past arrival; the asserts check that the role stopped on the target
		// tile centre and left path mode.
		for (int i = 0; i < 100; i++) {
			mm.roleMove();
		}
		assertEquals(2 * PMap.tileWH + 16, r.x, 0);
		assertEquals(2 * PMap.tileWH + 16, r.y, 0);
		assertEquals(2, r.xTile);
		assertFalse(r.inPath());
		assertTrue(r.isStand());
	}

	@Test
	public void roleMayLeaveTheListWhileItIsWalked() {
		MapManager mm = new MapManager(null);
		Role a = new Role(), c = new Role();
		Role b = new Role() {
			@Override
			protected boolean extraMove(PMap map) {
				map.roleList.remove(this);
				return true;
			}
		};
		Role[] all = { a, b, c };
		for (Role r : all) {
			r.setMoveStyle(0);
			mm.map.addRole(r);
		}
		// b has no speed, so only a and c move, one unit each; this shows the pass went on past b
		// after it unlinked itself, and that a now links straight to c.
		a.moveX = c.moveX = 1;
		a.setSpeed(1);
		c.setSpeed(1);
		mm.roleMove();
		assertEquals(1, a.x, 0);
		assertEquals(1, c.x, 0);
		assertSame(c, a.next);
		assertNull(c.next);
	}
}
