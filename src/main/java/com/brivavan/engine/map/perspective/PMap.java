package com.brivavan.engine.map.perspective;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.map.MapManager;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.j2me.lcdui.Image;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Vector;

/**
 * A tile map seen from above at a slant: a background image over tileXSum x tileYSum tiles of
 * tileWH pixels, the pass grid (pass[row][col], 0 = free) and the roles on it, drawn by depth and
 * then from top to bottom.
 */
public class PMap {
	public static final int tileWH = 32;

	public MapManager mm;
	public int tileXSum, tileYSum;
	public int mapRealWidth, mapRealHeight;
	/** Live grid: path finding reads it on every request. */
	public byte[][] pass = new byte[0][0];
	public RoleList roleList = new RoleList();
	public Vector evtList = new Vector();
	/** Top-left of the view in map pixels. */
	public float viewX, viewY;
	/** Background image file under Sys.mapRoot; loaded on first paint. */
	public String bgName = "";
	public Image bg;

	private int vpX, vpY, vpW, vpH;
	private final ArrayList<Role> drawList = new ArrayList<Role>();
	private static final Comparator<Role> DRAW_ORDER = new Comparator<Role>() {
		public int compare(Role a, Role b) {
			return a.depth != b.depth ? Integer.compare(a.depth, b.depth) : Float.compare(a.y, b.y);
		}
	};

	public PMap(MapManager mm) {
		this.mm = mm;
	}

	/**
	 * Loads the map file Sys.mapRoot + name (format: MapFile). The roles and events of the old map
	 * are dropped, the viewport becomes the whole map and the weather goes to mm.setEffect. x, y
	 * and the flags are not used by this format.
	 */
	public void loadMap(String name, int x, int y, boolean b0, boolean b1) {
		MapFile f;
		try (DataInputStream in = new DataInputStream(Gdx.files.internal(Sys.mapRoot + name).read())) {
			f = MapFile.read(in);
		} catch (IOException e) {
			throw new GdxRuntimeException("map " + name, e);
		}
		pass = f.pass;
		tileYSum = pass.length;
		tileXSum = pass[0].length;
		mapRealWidth = tileXSum * tileWH;
		mapRealHeight = tileYSum * tileWH;
		roleList.start = null;
		evtList.removeAllElements();
		if (bg != null) {
			bg.recycle();
			bg = null;
		}
		bgName = f.bg;
		setViewport(0, 0, mapRealWidth, mapRealHeight);
		if (mm != null) {
			mm.setEffect(f.weather, f.weatherLevel, f.weatherWind);
		}
	}

	/** Puts r on this map and appends it to the role list. */
	public void addRole(Role r) {
		r.map = this;
		roleList.add(r);
	}

	/** True for a free tile inside the map. */
	public boolean canPass(Role r, int tx, int ty) {
		return isPassType(tx, ty, 0);
	}

	/** True if tile (tx, ty) is inside the map and its pass value is type. */
	public boolean isPassType(int tx, int ty, int type) {
		return ty >= 0 && ty < tileYSum && tx >= 0 && tx < tileXSum && pass[ty][tx] == type;
	}

	/** Jump points under the hero; this map format has none. */
	public void checkJump(float x, float y) {
	}

	/** Per-tick map update, after the roles have moved. */
	public void logic() {
	}

	/** Draws the background at (px, py) and, if withRoles, the visible roles in draw order. */
	public void paint(Graphics g, float px, float py, boolean withRoles) {
		if (bg == null && bgName.length() > 0) {
			bg = Tool.getImage(Sys.mapRoot + bgName);
		}
		if (bg != null) {
			g.draw(bg.region, px, py, mapRealWidth, mapRealHeight);
		}
		if (!withRoles) {
			return;
		}
		drawList.clear();
		for (Role r = roleList.start; r != null; r = r.next) {
			if (r.isVisible()) {
				drawList.add(r);
			}
		}
		drawList.sort(DRAW_ORDER);
		for (int i = 0; i < drawList.size(); i++) {
			drawList.get(i).drawBody(g, px, py);
		}
		drawList.clear();
	}

	/** The part of the map the view may show; the view is moved back inside it. */
	public void setViewport(int x, int y, int w, int h) {
		vpX = x;
		vpY = y;
		vpW = w;
		vpH = h;
		setMapOffset(viewX, viewY);
	}

	/**
	 * With b set, the camera may not zoom out past the viewport: the least zoom is the one at
	 * which the viewport fills the screen.
	 */
	public void setForceMinRect(boolean b) {
		if (b) {
			StageApplicationAdapter.instance.minPinchZoom = Math.max((float) Global.scrWidth / vpW, (float) Global.scrHeight / vpH);
		}
	}

	/** Moves the view to (x, y), kept inside the viewport. */
	public void setMapOffset(float x, float y) {
		viewX = Math.max(vpX, Math.min(x, vpX + vpW - Global.scrWidth));
		viewY = Math.max(vpY, Math.min(y, vpY + vpH - Global.scrHeight));
	}
}
