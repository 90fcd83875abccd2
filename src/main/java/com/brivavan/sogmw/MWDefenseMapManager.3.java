package com.brivavan.sogmw;
import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.MapManager;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.util.Tool;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.particle.CatParticleSystem;
import com.brivavan.sogmw.bullet.BaseBullet;
import com.brivavan.sogmw.bullet.Pickable;
import com.brivavan.sogmw.bullet.PickableHUD;
import com.brivavan.sogmw.def.LevelData;
import com.brivavan.sogmw.enemy.BaseEnemy;
import com.brivavan.sogmw.tower.BaseTurret;
import java.util.Vector;

public class MWDefenseMapManager extends MapManager {
	/**
	 * These lists are static, so every instance of this manager shares them.
	 */
	public static Vector<BaseBullet> bullets = new Vector<BaseBullet>();
	public static Vector<BaseBullet> animation = new Vector<BaseBullet>();
	public static Vector<CatParticleSystem> particles = new Vector<CatParticleSystem>();
	public static Vector<BaseBullet> overSky = new Vector<BaseBullet>();
	public static Vector<Pickable> pickable = new Vector<Pickable>();
	public static Vector<PickableHUD> pickableHUD = new Vector<PickableHUD>();

	// 0: placing towers / picking targets, 6: tower menu (upgrade, sell, overload) shown
	public int state = 0;

	private BaseTurret[] towers;
	private int[] towerIds = { 0, 1, 2, 3, 4, 5 };

	/**
	 * -1 means nothing is selected; 97 is the space laser, 98 the EMP bomber and 99 the bomber.
	 * Any other value indexes towers and towerIds.
	 */
	private int selectedTowerIndex = -1;

	/**
	 * Index 0 is reset when the space laser fires, 1 for the EMP bomber and 2 for the bomber.
	 */
	public int[] gameCount = new int[3];

	private int[] bomberPower = new int[] { 1000, 180, 10000 };
	private int tileX, tileY;

	private boolean showSelectedTowerInfo, upgradeOnShow;
	private float upgradeShowOffset;
	public BaseTurret selectedTurret;
	private boolean isUpgrade, isSell;
	private int selectedUpgradeMenu;

	public float money;

	public int level;
	public EnemyHandler handler;
	public Playerr bullet;
	public Playerr bomber;

	public BaseTurret aimedEnemy;

	private boolean cancelBomber;
	private boolean cancelTower;

	private float camX, camY;

	private boolean blockMapHandle;
	private boolean loadFinish;
	private boolean isPaused;

	@Override
	protected void drawNormal(Graphics g, float px, float py) {
		map.paint(g, px, py, true);

		drawBullets(g, px, py);

		// draw plane
		((MWDefenseMap) map).paintPlane(g, px, py);

		int i;
		// Animations and over-sky effects use the map's view offset rather than px, py. They draw
		// after the plane, so they sit above it.
		for (i = 0; i < animation.size(); i++) {
			animation.elementAt(i).paint(g, map.viewX, map.viewY);
		}

		for (i = 0; i < overSky.size(); i++) {
			overSky.elementAt(i).paint(g, map.viewX, map.viewY);
		}

		// preview of the bomber, EMP bomber, space laser or tower being placed
		if (selectedTowerIndex == 99) {
			bomber.setScale(0.3f, 0.3f);
			g.setColor(0, 0, 0, 0.5f);
			// The sprite is drawn first in half-alpha black 45 pixels lower as a shadow, then in
			// full colour. tileX - 2 shifts it two tiles left of the touch.
			bomber.paint(g, PMap.tileWH * (tileX - 2), PMap.tileWH * tileY + 45);
			g.setColor(1, 1, 1, 1);
			bomber.paint(g, PMap.tileWH * (tileX - 2), PMap.tileWH * tileY);
		} else if (selectedTowerIndex == 98) {
			bomber.setScale(0.3f, 0.3f);
			g.setColor(0, 0, 0, 0.5f);
			bomber.paint(g, PMap.tileWH * (tileX - 2), PMap.tileWH * tileY + 45);
			g.setColor(1, 1, 1, 1);
			bomber.paint(g, PMap.tileWH * (tileX - 2), PMap.tileWH * tileY);
		} else if (selectedTowerIndex == 97) {
			bullet.setAction(23, -1);
			bullet.paint(g, PMap.tileWH * (tileX - 2), PMap.tileWH * tileY + 45);
		} else if (selectedTowerIndex != -1) {
			if (towers[selectedTowerIndex].towerBean.area == 1) {
				towers[selectedTowerIndex].setLocation(PMap.tileWH * tileX, PMap.tileWH * tileY);
				towers[selectedTowerIndex].drawArea(g, px, py);
				towers[selectedTowerIndex].drawBody(g, px, py);
			} else if (towers[selectedTowerIndex].towerBean.area == 2) {
				// A 2x2 tower is placed half a tile in from its top-left tile, less one pixel.
				towers[selectedTowerIndex].setLocation(PMap.tileWH * tileX + PMap.tileWH / 2 - 1, PMap.tileWH * tileY + PMap.tileWH / 2 - 1);
				towers[selectedTowerIndex].drawArea(g, px, py);
				towers[selectedTowerIndex].drawBody(g, px, py);
			}

		}

	}

	private void drawBullets(Graphics g, float px, float py) {
		// draw missile
		int i;
		for (i = 0; i < bullets.size(); i++) {
			bullets.elementAt(i).paint(g, px, py);
		}

		for (i = 0; i < particles.size(); i++) {
			particles.elementAt(i).paint(g, px, py);
		}

		// Every pickable must be a BaseBullet, or this cast throws.
		for (i = 0; i < pickable.size(); i++) {
			((BaseBullet) pickable.elementAt(i)).paint(g, px, py);
		}
	}

	public void drawPickableHUD(Graphics g) {
		// HUD pickups are drawn in screen space with no map offset.
		for (int i = 0; i < pickableHUD.size(); i++) {
			((BaseBullet) pickableHUD.elementAt(i)).paint(g, 0, 0);
		}
	}

	private void checkPickable(float mPx, float mPy) {
		// Pickups cannot be collected while paused.
		if (isPaused == false) {
			for (int i = 0; i < pickable.size(); i++) {
				(pickable.get(i)).pick(mPx, mPy, Global.HUDcurrX, Global.HUDcurrY);
			}
		}
	}

	@Override
	public void pointerPressed(float x, float y, int pointer) {
		// Input is ignored until loading has finished.
		if (!loadFinish)
			return;

		camX = StageApplicationAdapter.instance.camera.position.x;
		camY = StageApplicationAdapter.instance.camera.position.y;
		// -10 marks that no tile is set until a drag sets one. A tap without a drag then tests
		// tile (-10, -10) on release.
		tileX = -10;
		tileY = -10;

		selectedUpgradeMenu = -1;

		if (state == 0) {
			checkPickable(x, y);
			if (selectedTowerIndex == -1) {
				selectedTurret = null;
				BaseEnemy selectedTarget = null;
				float dist, minDist = 100000;
				// check whether the player touched an existing tower
				int touchTileX = (int) x / PMap.tileWH;
				int touchTileY = (int) y / PMap.tileWH;
				for (Role thisRole = map.roleList.start; thisRole != null; thisRole = thisRole.next) {
					if (thisRole.isTurret) {
						BaseTurret thisTurret = (BaseTurret) thisRole;
						// Dead or overloaded towers cannot be selected.
						if (thisTurret.hp <= 0 || thisTurret.overload)
							continue;
						if (thisTurret.towerBean.area == 1) {
							if (thisRole.xTile == touchTileX && thisRole.yTile == touchTileY) {
								selectedTurret = thisTurret;
								break;
							}
						} else if (thisTurret.towerBean.area == 2) {
							// A 2x2 tower sits at its top-left tile, so a touch on that tile or on
							// the one right of, below or diagonal to it selects the tower.
							if ((thisRole.xTile == touchTileX && thisRole.yTile == touchTileY) || (thisRole.xTile == touchTileX - 1 && thisRole.yTile == touchTileY) || (thisRole.xTile == touchTileX && thisRole.yTile == touchTileY - 1) || (thisRole.xTile == touchTileX - 1 && thisRole.yTile == touchTileY - 1)) {
								selectedTurret = thisTurret;
								break;
							}
						}
					}
				}

				if (selectedTurret == null) {
					// aim at the nearest enemy close to the touch point
					Role thisRole = map.roleList.start;

					while (thisRole != null) {
						if (thisRole.isEnemy) {
							BaseEnemy thisEnemy = (BaseEnemy) thisRole;
							// Every enemy's aim flag is cleared on each press. aimedEnemy keeps
							// its old value when no enemy lies within 120 units.
							thisEnemy.setAimed(false);
							dist = thisEnemy.getDistance(x, y);
							if (dist < 120 && dist < minDist) {
								minDist = dist;
								selectedTarget = thisEnemy;
							}
						}
						thisRole = thisRole.next;
					}

					if (selectedTarget != null) {
						aimedEnemy = selectedTarget;
						selectedTarget.setAimed(true);
					}
				}

			}
		}

		if (state == 6) {
			if (validateSelectedTurret() == false)
				return;
			{
				float pX = selectedTurret.x;
				float pY = selectedTurret.y;
				float targetPinchZoom = StageApplicationAdapter.instance.targetPinchZoom;
				// Button size and offsets shrink as zoom grows. With targetPinchZoom 1: size 150,
				// half 75, and the button row is at pY - 16.7 (pY + 58.3 - 75). Upgrade is at x =
				// pX - 175, sell at pX + 25, and overload at x = pX - 75, y = pY - 175.
				float size = 1.5f * (100 / targetPinchZoom);
				float half = size / 2;
				float buttonY = pY + (35 * (100 / targetPinchZoom) / 60) - half;

				if (Tool.inside(x, y, pX + (-100 / targetPinchZoom) - half, buttonY, size, size)) {
					// Upgrade is chosen only when the tower is below level 3 and money covers the
					// price at its current level; otherwise the choice stays as it was.
					if (selectedTurret.level < 3) {
						if (money >= selectedTurret.towerBean.money[selectedTurret.level])
							selectedUpgradeMenu = 0;
					}
				} else if (Tool.inside(x, y, (100 / targetPinchZoom) + pX - half, buttonY, size, size)) {
					selectedUpgradeMenu = 1;
				} else if (Tool.inside(x, y, pX + (0) - half, pY + (-100 / targetPinchZoom) - half, size, size)) {
					selectedUpgradeMenu = 2;
				} else {
					selectedUpgradeMenu = -1;
				}
			}
		}
	}

	@Override
	public void pointerDragged(float x, float y, int pointer) {
		if (!loadFinish)
			return;
		if (state == 0) {
			if (selectedTowerIndex != -1) {
				if (selectedTowerIndex == 99) {
					tileX = (int) x / PMap.tileWH;
					tileY = (int) y / PMap.tileWH;
					((MWDefenseMap) map).setBomberLine(tileX, tileY);
				} else if (selectedTowerIndex == 98) {
					tileX = (int) x / PMap.tileWH;
					tileY = (int) y / PMap.tileWH;
					((MWDefenseMap) map).setBomberLine(tileX, tileY);
				} else if (selectedTowerIndex == 97) {
					tileX = (int) x / PMap.tileWH;
					tileY = (int) y / PMap.tileWH;
					((MWDefenseMap) map).setBomberLine(tileX, tileY);
				} else {
					// Dragging only previews the tile; no path test runs here.
					setTile((int) x / PMap.tileWH, (int) y / PMap.tileWH, towers[selectedTowerIndex].towerBean.area, false);
				}
			}
			// This also runs on drag, so pickups can be swept up.
			checkPickable(x, y);
		} else if (state == 6) {
			if (validateSelectedTurret() == false)
				return;
			{
				float pX = selectedTurret.x;
				float pY = selectedTurret.y;
				float targetPinchZoom = StageApplicationAdapter.instance.targetPinchZoom;
				float size = (100 / targetPinchZoom) * 1.5f;
				float half = size / 2;
				float buttonY = pY + (35 * (100 / targetPinchZoom) / 60) - half;

				if (Tool.inside(x, y, pX + (-100 / targetPinchZoom) - half, buttonY, size, size)) {
					if (selectedTurret.level < 3) {
						if (money >= selectedTurret.towerBean.money[selectedTurret.level])
							selectedUpgradeMenu = 0;
					}
				} else if (Tool.inside(x, y, (100 / targetPinchZoom) + pX - half, buttonY, size, size)) {
					selectedUpgradeMenu = 1;
				} else if (Tool.inside(x, y, pX + (0) - half, pY + (-100 / targetPinchZoom) - half, size, size)) {
					selectedUpgradeMenu = 2;
				} else {
					selectedUpgradeMenu = -1;
				}
			}
		}
	}

	@Override
	public void pointerReleased(float x, float y, int pointer) {
		if (!loadFinish)
			return;

		((MWDefenseMap) map).setLightLine(-1, -1, 1, 0);
		((MWDefenseMap) map).setBomberLine(-1, -1);

		float camX2 = StageApplicationAdapter.instance.camera.position.x;
		float camY2 = StageApplicationAdapter.instance.camera.position.y;

		boolean cameraMoved = false;

		// A camera shift of more than one tile since the press counts as a pan, and the tower menu
		// is then not opened.
		if (Math.abs(camX2 - camX) > PMap.tileWH || Math.abs(camY2 - camY) > PMap.tileWH) {
			cameraMoved = true;
		}

		if (blockMapHandle) {
			return;
		}

		if (state == 0) {
			if (selectedTowerIndex != -1) {

				if (selectedTowerIndex == 99) {
					if (!cancelBomber) {
						gameCount[2] = 0;
						tileX = (int) x / PMap.tileWH;
						tileY = (int) y / PMap.tileWH;
						// The bomber uses only the row of the release point.
						addBomber(tileY);

						isPaused = false;
					}
				} else if (selectedTowerIndex == 98) {
					if (!cancelBomber) {
						gameCount[1] = 0;
						tileX = (int) x / PMap.tileWH;
						tileY = (int) y / PMap.tileWH;
						addEMPBomber(tileX, tileY);

						isPaused = false;
					}
				} else if (selectedTowerIndex == 97) {
					if (!cancelBomber) {
						gameCount[0] = 0;
						// The space laser takes raw touch coordinates, not tiles.
						initSpaceLaser(x, y, 300, bomberPower[0]);

						isPaused = false;
					}
				} else {
					if (towers[selectedTowerIndex].towerBean.area == 1) {
						if (map.isPassType(tileX, tileY, 0)) {
							if (!cancelTower) {
								// The path check runs only on levels whose path is not firm.
								addTower(towerIds[selectedTowerIndex], tileX, tileY, true, !LevelData.firmPath[level]);
								if (Global.enableSound)
									SoundPlayer.play("upgrade1.ogg");
							}
						}
					} else if (towers[selectedTowerIndex].towerBean.area == 2) {
						if (map.isPassType(tileX, tileY, 0) && map.isPassType(tileX + 1, tileY, 0) && map.isPassType(tileX, tileY + 1, 0) && map.isPassType(tileX + 1, tileY + 1, 0)) {
							if (!cancelTower) {
								addTower(towerIds[selectedTowerIndex], tileX, tileY, true, !LevelData.firmPath[level]);
								if (Global.enableSound)
									SoundPlayer.play("upgrade1.ogg");
							}
						}
					}
				}
				// The selection is cleared and pinch zoom re-enabled even when placement failed or
				// was cancelled.
				showSelectedTowerInfo = false;
				selectedTowerIndex = -1;
				StageApplicationAdapter.instance.setEnablePinchZoom(true);
			}
			// open the menu of the tower selected on press
			else {
				if (!cameraMoved && selectedTurret != null && selectedTurret.isAvailableForInteraction() && !selectedTurret.overload) {
					selectedUpgradeMenu = -1;
					state = 6;
					upgradeOnShow = true;
					upgradeShowOffset = 0;
					StageApplicationAdapter.instance.setEnablePinchZoom(false);
				}
			}
		} else if (state == 6) {

			if (validateSelectedTurret() == false) {
				((MWDefenseMap) map).placing = false;
				return;
			}

			// A turret that cannot be sold closes the menu on release with no action, upgrade and
			// overload included.
			if (selectedTurret.couldSell == false) {
				state = 0;
				upgradeOnShow = false;
				upgradeShowOffset = 60;
				StageApplicationAdapter.instance.setEnablePinchZoom(true);
				return;
			}

			{
				float pX = selectedTurret.x;
				float pY = selectedTurret.y;
				float targetPinchZoom = StageApplicationAdapter.instance.targetPinchZoom;
				if (selectedUpgradeMenu == 0) {
					// upgrade
					float posX = pX + (-100 / targetPinchZoom) - 1.5f * (100 / targetPinchZoom) / 2;
					float posY = pY + (35 * (100 / targetPinchZoom) / 60) - 1.5f * (100 / targetPinchZoom) / 2;
					float w = 1.5f * (100 / targetPinchZoom);
					float h = 1.5f * (100 / targetPinchZoom);
					// The release must land on the same button that was pressed. This check allows
					// upgrades only below level 2, while the press accepts levels below 3.
					if (Tool.inside(x, y, posX, posY, w, h) && selectedTurret.level < 2) {
						int originalLV = selectedTurret.level, setLV = originalLV + 1;
						// setLevel may leave the level unchanged, so money is charged and the
						// sound played only when the level really moved. The price is taken at the
						// level the tower left.
						selectedTurret.setLevel(setLV);
						if (selectedTurret.level == setLV) {
							money -= selectedTurret.towerBean.money[originalLV];
							if (Global.enableSound)
								SoundPlayer.play("upgrade1.ogg");
							isUpgrade = true;
						}
						state = 0;
					} else {
						state = 0;
					}
				}

				else if (selectedUpgradeMenu == 1) {
					// sell
					float posX = (100 / targetPinchZoom) + pX - 1.5f * (100 / targetPinchZoom) / 2;
					float posY = pY + (35 * (100 / targetPinchZoom) / 60) - 1.5f * (100 / targetPinchZoom) / 2;
					float w = 1.5f * (100 / targetPinchZoom);
					float h = 1.5f * (100 / targetPinchZoom);
					if (Tool.inside(x, y, posX, posY, w, h)) {
						if (selectedTurret.towerBean.area == 1) {
							// pass is indexed [row][column]. The turret's x, y is taken as its
							// top-left tile, so a 2x2 tower also frees the tiles right of, below
							// and diagonal to it.
							map.pass[(int) selectedTurret.y / PMap.tileWH][(int) selectedTurret.x / PMap.tileWH] = 0;
						} else if (selectedTurret.towerBean.area == 2) {
							map.pass[(int) selectedTurret.y / PMap.tileWH][(int) selectedTurret.x / PMap.tileWH] = 0;
							map.pass[(int) selectedTurret.y / PMap.tileWH + 1][(int) selectedTurret.x / PMap.tileWH] = 0;
							map.pass[(int) selectedTurret.y / PMap.tileWH][(int) selectedTurret.x / PMap.tileWH + 1] = 0;
							map.pass[(int) selectedTurret.y / PMap.tileWH + 1][(int) selectedTurret.x / PMap.tileWH + 1] = 0;
						}

						map.roleList.remove(selectedTurret);
						if (LevelData.firmPath[level] == false) {
							handler.requestNewPath();
						}
						// The sell money is read after the turret has left the role list.
						money += selectedTurret.getSellMoney();
						isSell = true;
						state = 0;
					} else {
						state = 0;
					}
				}

				else if (selectedUpgradeMenu == 2) {
					// overload
					float posX = pX + (0) - 1.5f * (100 / targetPinchZoom) / 2;
					float posY = pY + (-100 / targetPinchZoom) - 1.5f * (100 / targetPinchZoom) / 2;
					float w = 1.5f * (100 / targetPinchZoom);
					float h = 1.5f * (100 / targetPinchZoom);
					if (Tool.inside(x, y, posX, posY, w, h)) {
						selectedTurret.setOverload(true);
						state = 0;
					} else {
						state = 0;
					}
				} else {
					state = 0;
				}
				upgradeOnShow = false;
				upgradeShowOffset = 60;
				StageApplicationAdapter.instance.setEnablePinchZoom(true);
			}

		}

		((MWDefenseMap) map).placing = false;
	}

	/**
	 * Previews a placement tile. With testPath set it blocks only the single tile (x, y), even for
	 * a 2x2 tower, asks the handler whether a path remains, then restores the old pass value so
	 * the map is left unchanged. The first colour marks a valid spot, the second a blocked one.
	 */
	private void setTile(int x, int y, int area, boolean testPath) {
		tileX = x;
		tileY = y;
		boolean correct = true;
		if (testPath) {
			// temporarily block the tile to check that a path still exists
			byte tmp = map.pass[tileY][tileX];
			map.pass[tileY][tileX] = 1;
			correct = handler.testPath(tileX, tileY, false);
			map.pass[tileY][tileX] = tmp;
		}
		if (correct) {
			((MWDefenseMap) map).setLightLine(x, y, area, 0x8867CD00);
		} else {
			((MWDefenseMap) map).setLightLine(x, y, area, 0x88FF8800);
		}
	}

	/**
	 * Resolves the type id to a new turret before placing it.
	 */
	private BaseTurret addTower(int type, int x, int y, boolean good, boolean checkPath) {
		return addTower(getTower(type, false), x, y, good, checkPath);
	}

}
