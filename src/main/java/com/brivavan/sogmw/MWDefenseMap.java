package com.brivavan.sogmw;

import com.brivavan.engine.Sys;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.j2me.lcdui.Image;
import com.brivavan.sogmw.enemy.BaseEnemy;
import com.brivavan.sogmw.tower.BaseTurret;

import java.util.Vector;

/**
 * The battle map: fading craters under the roles, the placement and target highlights, and the
 * flying enemies drawn above the ground.
 */
public class MWDefenseMap extends PMap {
	/** crater types for addDynamicObject */
	public static final int crater = 0;
	public static final int crater1 = 1;
	public static final int v3crater = 2;
	private static final String[] craterFiles = { "crater.png", "crater1.png", "v3crater.png" };

	/** true while a tower is dragged onto the map: the free tiles are shown */
	public boolean placing;

	private final Image[] craters = new Image[craterFiles.length];
	private final Vector<DynamicBlock> decals = new Vector<DynamicBlock>();
	private int lightX = -1, lightY = -1, lightArea, lightColor;
	private int bomberX = -1, bomberY = -1;
	private volatile boolean reloadBg;

	public MWDefenseMap(MWDefenseMapManager mm) {
		super(mm);
	}

	/** Also drops the craters of the old map. */
	@Override
	public void loadMap(String name, int x, int y, boolean b0, boolean b1) {
		super.loadMap(name, x, y, b0, b1);
		decals.clear();
		DynamicBlock.releasePool();
	}

	/** A crater of the given type centred on map pixel (x, y); it fades out. */
	public void addDynamicObject(int type, int x, int y) {
		if (craters[type] == null) {
			craters[type] = Tool.getImage(Sys.mapRoot + craterFiles[type]);
		}
		decals.add(DynamicBlock.newObject(craters[type], x, y, 255));
	}

	/**
	 * Marks tile (tileX, tileY), or the 2x2 block from it when area is 2, with its row and column;
	 * -1 turns it off.
	 */
	public void setLightLine(int tileX, int tileY, int area, int argb) {
		lightX = tileX;
		lightY = tileY;
		lightArea = area;
		lightColor = argb;
	}

	/** Marks the row an ability will hit; -1 turns it off. */
	public void setBomberLine(int tileX, int tileY) {
		bomberX = tileX;
		bomberY = tileY;
	}

	/** May be called from the UI thread: the background is reloaded on the next paint. */
	public void notifyReloadBg() {
		reloadBg = true;
	}

	@Override
	public void logic() {
		for (int i = decals.size() - 1; i >= 0; i--) {
			DynamicBlock d = decals.elementAt(i);
			if (--d.life <= 0) {
				d.setVisible(false);
				decals.removeElementAt(i);
			}
		}
	}

	@Override
	public void paint(Graphics g, float px, float py, boolean withRoles) {
		if (reloadBg) {
			reloadBg = false;
			if (bg != null) {
				bg.recycle();
				bg = null;
			}
		}
		super.paint(g, px, py, false);
		for (int i = 0; i < decals.size(); i++) {
			decals.elementAt(i).paint(g, px, py);
		}
		if (placing) {
			g.setColor(1f, 1f, 1f, 0.15f);
			for (int y = 0; y < tileYSum; y++) {
				for (int x = 0; x < tileXSum; x++) {
					if (pass[y][x] == 0) {
						g.fillRect(px + x * tileWH + 1, py + y * tileWH + 1, tileWH - 2, tileWH - 2);
					}
				}
			}
		}
		if (lightX >= 0) {
			int size = lightArea * tileWH;
			g.setColor2D(lightColor & 0xffffff | 0x30000000);
			g.fillRect(px, py + lightY * tileWH, mapRealWidth, size);
			g.fillRect(px + lightX * tileWH, py, size, mapRealHeight);
			g.setColor2D(lightColor);
			g.fillRect(px + lightX * tileWH, py + lightY * tileWH, size, size);
		}
		if (bomberY >= 0) {
			g.setColor2D(0x40ff0000);
			g.fillRect(px, py + bomberY * tileWH, mapRealWidth, tileWH);
			g.fillRect(px + bomberX * tileWH, py + bomberY * tileWH, tileWH, tileWH);
		}
		g.setColor(1f, 1f, 1f, 1f);
		// the towers' ground lights (the EMP tower's pulse ring) go under the roles
		for (Role r = roleList.start; r != null; r = r.next) {
			if (r instanceof BaseTurret && r.isVisible()) {
				((BaseTurret) r).paintLights(g, px, py);
			}
		}
		if (withRoles) {
			// the background is drawn already: paint the roles only
			Image savedBg = bg;
			String savedBgName = bgName;
			bg = null;
			bgName = "";
			super.paint(g, px, py, true);
			bg = savedBg;
			bgName = savedBgName;
		}
	}

	/** Draws the flying enemies; the ground pass skips them. */
	public void paintPlane(Graphics g, float px, float py) {
		for (Role r = roleList.start; r != null; r = r.next) {
			if (r instanceof BaseEnemy && ((BaseEnemy) r).isPlane() && r.isVisible()) {
				((BaseEnemy) r).drawPlane(g, px, py);
			}
		}
	}
}
