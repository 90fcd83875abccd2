package com.brivavan.engine.map;

import com.brivavan.engine.SimpleGame;
import com.brivavan.engine.SubSys;
import com.brivavan.engine.entity.Entity;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.j2me.lcdui.Graphics;

/**
 * Runs a map: the map itself (made by initMap when the manager is built), path finding over it,
 * and the heroes. A map is loaded with map.loadMap; init() only sets up the heroes, so it may run
 * after a map and its roles were loaded.
 */
public class MapManager extends SubSys {
	public PMap map;
	public Entity entity;
	public Role[] heroes;
	public int heroSum = 1;

	public MapManager(SimpleGame game) {
		initMap();
		entity = new Entity(map);
	}

	/** Makes the map; subclasses make their own kind. */
	protected void initMap() {
		map = new PMap(this);
	}

	/** Fills heroes; slot 0 is the main hero. */
	protected void initHero() {
		heroes = new Role[heroSum];
	}

	@Override
	public void init() {
		initDefaultStart();
	}

	/** Puts the heroes back to their start, before a map is loaded anew. */
	public void initDefaultStart() {
		initHero();
	}

	/** Releases the roles of the map and empties its role list. */
	@Override
	public void clear() {
		for (Role r = map.roleList.start; r != null; r = r.next) {
			r.clear();
		}
		map.roleList.start = null;
	}

	public Role getMainHero() {
		return heroes[0];
	}

	/** Moves every role of the map once; a role may leave the list while it moves. */
	public void roleMove() {
		for (Role r = map.roleList.start; r != null; r = r.next) {
			r.move(map);
		}
	}

	@Override
	public void paint(Graphics g, float ox, float oy) {
		drawNormal(g, ox, oy);
	}

	protected void drawNormal(Graphics g, float px, float py) {
		map.paint(g, px, py, true);
	}

	/** Weather the loaded map asks for: type, level and wind. */
	public void setEffect(int wType, int wLevel, int wWind) {
	}

	public void drawWeatherEffect(Graphics g) {
	}
}
