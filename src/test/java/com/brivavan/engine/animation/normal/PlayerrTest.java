/*
 * Builds a small sprite from raw shorts, caches it under PATH before each test and drives Playerr
 * through it: restarting and switching actions, finite and endless loops, moved copies of
 * collision areas, a save and load round trip, and releasing the shared cache entry.
 */
package com.brivavan.engine.animation.normal;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

import com.brivavan.engine.storage.DataBase;

public class PlayerrTest {
	private static final String PATH = "test/S.bin";

	/**
	 * Lets a test take the bytes the DataBase put methods wrote, so save output can be read back
	 * with a plain DataInputStream.
	 */
	static class Record extends DataBase {
		byte[] get() {
			return bytes.toByteArray();
		}
	}

	/** Two frames without images (frame 0 has three areas), action 0 = steps 0,1,0 and action 1 = step 1. */
	@Before
	public void putSprite() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		int[] data = { 0, 2, 0, 3, 0, 0, 10, 10, 5, 5, 2, 2, 20, 0, 4, 4, 0, 1, 1, 1, 1, 1, 2, 3, 0, 1, 0, 1, 1 };
		for (int v : data) {
			o.writeShort(v);
		}
		// The cache is cleared and refilled before every test, because the last test removes this
		// entry through clear.
		AnimationGroup.cache.clear();
		AnimationGroup.cache.put(PATH, AnimationGroup.read(PATH, new DataInputStream(new ByteArrayInputStream(b.toByteArray()))));
	}

	@Test
	public void setActionRestartsAndPlayActionSwitchesOnlyToAnotherAction() {
		Playerr p = new Playerr(PATH);
		p.playAction();
		p.setAction(0, -1);
		assertEquals(0, p.currentFrameID);
		p.playAction(0, -1);
		p.playAction(0, -1);
		// currentFrameID counts steps of the action: two advances reach step 2, which shows frame
		// 0, so playAction on the running action keeps going instead of restarting.
		assertEquals(2, p.currentFrameID);
		p.playAction(1, -1);
		assertEquals(1, p.currActionId);
		assertEquals(0, p.currentFrameID);
	}

	@Test
	public void finiteLoopsEndOnLastStepWhileEndlessLoopsWrap() {
		Playerr p = new Playerr(PATH);
		p.setAction(0, 1);
		p.playAction();
		p.playAction();
		assertFalse(p.isEnd());
		p.playAction();
		p.playAction();
		assertTrue(p.isEnd());
		assertEquals(2, p.currentFrameID);
		p.setAction(0, -1);
		// Endless from step 0, seven advances go 1, 2, 0, 1, 2, 0, 1 and stop on step 1.
		for (int i = 0; i < 7; i++) {
			p.playAction();
		}
		assertFalse(p.isEnd());
		assertEquals(1, p.currentFrameID);
	}

	@Test
	public void reformedAreasAreMovedCopiesFromToInclusive() {
		Frame f = new Playerr(PATH).getFrame(0);
		CollisionArea[] r = f.getReformedCollisionAreas(1, 2, 400, 240);
		assertEquals(2, r.length);
		// Area 1 sits at x 5 in the sprite, so 5 + 400 = 405, and the original keeps its 5.
		assertEquals(405, r[0].x, 0);
		assertEquals(245, r[0].y, 0);
		assertEquals(420, r[1].x, 0);
		assertEquals(5, f.getCollisionArea(1).x, 0);
		assertNotSame(f.getCollisionArea(0), f.getReformedCollisionAreas()[0]);
	}

	@Test
	public void loadReadsWhatSaveWrote() throws IOException {
		Playerr p = new Playerr(PATH);
		p.setAction(0, 1);
		p.playAction();
		Record db = new Record();
		p.save(db);
		db.putInt(7);
		Playerr q = new Playerr(PATH);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(db.get()));
		q.load(in);
		// 7 comes next only if load consumed exactly the bytes save wrote.
		assertEquals(7, in.readInt());
		assertEquals(1, q.currentFrameID);
		q.playAction();
		q.playAction();
		assertTrue(q.isEnd());
	}

	@Test
	public void namesWithAndWithoutBinShareOneSpriteThatSurvivesADoubleClear() {
		Playerr a = new Playerr("test/S");
		Playerr b = new Playerr(PATH);
		assertSame(a.ag, b.ag);
		assertEquals(PATH, a.ag.path);
		a.clear();
		a.clear();
		assertSame(b.ag, AnimationGroup.cache.get(PATH));
		b.clear();
		assertNull(AnimationGroup.cache.get(PATH));
	}
}
