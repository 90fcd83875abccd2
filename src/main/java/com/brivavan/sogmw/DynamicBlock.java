/*
 * Keeps a static pool of faded image sprites so callers reuse blocks instead of allocating new
 * ones. The pool starts with 128 invisible blocks. newObject hands out the first slot that is null
 * or invisible, so a block returns to the pool once it is hidden. When every slot is in use, the
 * array doubles and the search runs again. releasePool empties every slot, and later requests
 * refill them lazily.
 */
package com.brivavan.sogmw;

import com.brivavan.engine.map.sprite.Block;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.j2me.lcdui.Image;

public class DynamicBlock extends Block {
	public int				life;
	public Image			img;

	private static int		currIndex = 0;
	private static DynamicBlock	nodes[]   = new DynamicBlock[128];
	static {
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = new DynamicBlock();
			nodes[i].setVisible(false);
		}
	}

	public DynamicBlock() {
	}

	public DynamicBlock(Image img) {
		this.img = img;
	}

	public DynamicBlock(Image img, float sx, float sy, int life) {
		set(img, sx, sy, life);
	}

	public DynamicBlock set(Image img, float sx, float sy, int life) {
		this.img = img;
		this.x = sx;
		this.y = sy;
		this.life = life;
		setVisible(true);
		return this;
	}

	public void paint(Graphics g, float gx, float gy) {
		if (isVisible()) {
			// life sets the opacity: 255 draws fully opaque, 0 draws nothing, and 128 gives about
			// 0.5.
			g.setColor(1f, 1f, 1f, life / 255f);
			g.drawImage(img, x + gx, y + gy, 3);
			// Restores opaque white so the tint does not carry over to later draws.
			g.setColor(1f, 1f, 1f, 1f);
		}
	}

	public static DynamicBlock newObject(Image img, float sx, float sy, int life) {
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == null) {
				nodes[i] = new DynamicBlock(img, sx, sy, life);
				return nodes[i];
			}
			// An invisible block counts as free, so hiding a block is how it goes back to the
			// pool.
			if (!nodes[i].isVisible()) {
				return nodes[i].set(img, sx, sy, life);
			}
		}
		// pool is full: double its size and retry
		int length = nodes.length * 2;
		System.out.println("DynamicBlock Pool Doble List: " + length);
		DynamicBlock grown[] = new DynamicBlock[length];
		for (int i = 0; i < nodes.length; i++) {
			grown[i] = nodes[i];
		}
		nodes = grown;
		// The retry finds the first null slot, at the old length, for example index 128 after the
		// first doubling.
		return newObject(img, sx, sy, life);
	}

	public void clear() {
	}

	public void reload() {
	}

	private void release() {

	}

	public static void releasePool() {
		currIndex = 0;
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] != null) {
				nodes[i].release();
				nodes[i] = null;
			}
		}
	}

}
