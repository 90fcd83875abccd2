package com.brivavan.sogmw;
import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.android.resource.MusicPlayer;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.MapManager;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.storage.DataBasePhone;
import com.brivavan.engine.util.Rectangle;
import com.brivavan.sogmw.bullet.Bomber;
import com.brivavan.sogmw.bullet.EMPBomber;
import com.brivavan.sogmw.bullet.SpaceLaser;
import com.brivavan.sogmw.def.TurretDef;
import com.brivavan.sogmw.tower.BaseTurret;
import com.brivavan.sogmw.tower.EMPTurret;

public class MWDefenseMapManager extends MapManager {

	public int state = 0;

	public MWDefenseGame game;
	private MWDefenseCover cover;
	private int lastState;

	public int level, diff, mode;
	private int[] towerIds = { 0, 1, 2, 3, 4, 5 };
	public int gameCount[] = new int[3];
	/**
	 * The EMP bomber reads index 1 and the bomber reads index 2. Index 0 is not read here.
	 */
	private int[] bomberPower = { 1000, 180, 10000 };            //bomber 伤害
	private int empSum = 5;      // 地图emp能存在的塔上限
	private int[] speedUpRate = { 2, 4 };   // 两个加速的等级对应的数值
	private int speedUpLv = 0; 

	public float money;
	public int stopWatchCount[] = { 6000, 6000, 6000 };

	private boolean loadFinish;
	private boolean isSpeedUp, isPaused;
	private int splushExceed;

	private int buildEmpSum;

	private int finishOffy, finishOffyMax;
	private float finishStep;
	private float lastDragY;
	private boolean finishGamePressed;

	private int zoom;
	private int selectedTowerIndex = -1;

	private boolean upgradePressed;
	private CollisionArea[] towerArea;
	private CollisionArea[] finishArea;
	private CollisionArea[] controlArea;
	private CollisionArea[] controlHideArea;
	private CollisionArea[] stopWatchArea;
	private CollisionArea[] menuArea;
	private CollisionArea[] tutorialArea;
	private CollisionArea[] medalArea;
	/**
	 * These are slide-in offsets, one per frame, rising in steps of 50 from -600 to 0. They
	 * overshoot to 50 and then settle back to 0.
	 */
	private int[] menuOffset = { -600,-550,-500, -450,-400,-350,-300, -250, -200, -150, -100, -50, 0, 10, 20, 30, 40, 50, 40,30,20,
			10, 0 };
	private int selectedMenu = -1;
	private int menuOffsetIndex;
	private boolean menuIn;
	
	public boolean showControls = true;
	
	private boolean cancelTower,cancelBomber;
	private Rectangle cancelBomberArea = new Rectangle(0, 360, 180,
			120);

	private int tutorialStep = 0, tutorialMaxStep = 5, tutorialPressed = -1;

	private boolean showSelectedTowerInfo;
	private int showSelectedTowerStep;
	private float HUDPressX, HUDPressY;
	
	public boolean menuHide;
	
	@Override
	public void HUDPointerPressed(float x, float y, int pointer) {
		// Touches are ignored until loading has finished.
		if (!loadFinish)
			return;
		HUDPressX = x;
		HUDPressY = y;
		// Every press starts with nothing selected, so a leftover selection cannot carry over from
		// an earlier touch.
		selectedTowerIndex = -1;
		selectedMenu = -1;
		if (state == 0) {
			if(!menuHide){
				for (int i = 0; i < towerArea.length; i++) {
					// The EMP count is rebuilt from the role list whenever a slot holds id 8, so
					// towers that were sold or destroyed stop counting.
					if(towerIds[i]==8){
						buildEmpSum = 0;
						if (withEmpTurret())
							for (Role r = map.roleList.start; r != null; r = r.next)
								if (r.isTurret && r instanceof EMPTurret) {
									buildEmpSum++;
								}
					}
					// Once the EMP cap is reached this leaves the whole slot loop, so no later
					// slot can be picked on this press.
					if (towerIds[i] == 8 && buildEmpSum >= empSum) {
						splushExceed = 32;
						break;
					}
					if (towerArea[i].contains(x, y)&&towerIds[i]!=-1&&money>=TurretDef.datas[towerIds[i]].buildMoney) {
						selectedTowerIndex = i;
						showSelectedTowerInfo = true;
						showSelectedTowerStep = 0;
						((MWDefenseMap) map).placing = true;
						StageApplicationAdapter.instance
								.setEnablePinchZoom(false);
						break;
					}
				}
				for (int i = 0; i < stopWatchArea.length; i++) {
					// A bomber is ready only when its counter has reached its full value, and it
					// must be unlocked. Bomber i maps to towersOpen[i + 9].
					if (stopWatchArea[i].contains(x, y)
							&& stopWatchCount[i] == gameCount[i]&&cover.towersOpen[i+9]) {
						// bombers are selected as indexes 97..99
						selectedTowerIndex = 97+i;
						cancelBomber = false;
						StageApplicationAdapter.instance.setEnablePinchZoom(false);
						break;
					}
				}
			}
			if(!menuHide){
				if (controlArea[10].contains(x, y)) {
					// This zoom lasts only while the button is held, because every release sets
					// zoom back to 0.
					zoom = 2;
					StageApplicationAdapter.instance.setEnablePinchZoom(false);
				}else if (controlArea[11].contains(x, y)) {
					zoom = 1;
					StageApplicationAdapter.instance.setEnablePinchZoom(false);
				}else if (controlArea[12].contains(x, y)) {
					// Overloaded turrets are skipped. The loop stops as soon as money is no longer
					// positive.
					if (money > 0) {
						for (Role r = map.roleList.start; r != null; r = r.next)
							if (r.isTurret) {
								BaseTurret t = (BaseTurret) r;
								if(t.overload)
									continue;
								t.setRepairing(true);
								if (money <= 0)
									break;
							}
					}

				} else if (controlArea[13].contains(x, y)) {
					upgradePressed = true;
				} 
			}
		} else if (state == 2) {
			for (int i = 0; i < menuArea.length; i++) {
				if (menuArea[i].contains(x, y)) {
					selectedMenu = i;
					playBtn();
					break;
				}
			}
		} else if (state == 5) {
			lastDragY = y;
			if (finishArea[2].contains(x, y)) {
				finishGamePressed = true;
			}
		} else if (state == 7) {
			if (medalArea[3].contains(x, y)) {
				medalBtnPressed = true;
			}
		} else if (state == 8) {
			for (int i = 0; i < tutorialArea.length; i++) {
				if (tutorialArea[i].contains(x, y)) {
					tutorialPressed = i;
					break;
				}
			}
		} else if (state == 7) {
			if (medalArea[3].contains(x, y)) {
				medalBtnPressed = true;
				playBtn();
			} else if (medalArea[6].contains(x, y)) {
			}
		}
	}

	private boolean blockMapHandle;

	@Override
	public void HUDPointerDragged(float x, float y, int pointer) {
		if (!loadFinish) {
			return;
		}
		cancelTower = false;
		if (state == 0) {
			if(!menuHide){
				if (selectedTowerIndex == -1) {
				}
				else if (Math.abs(x - Global.HUDpressX) > 30 || Math.abs(y - Global.HUDpressY) > 30) {
					if(showControls){
						showControls = false;
						showSelectedTowerInfo = false;
					}
				}
			}
			
			// Indexes 97 to 99 are bombers. Dragging one into cancelBomberArea marks it to be
			// dropped on release.
			if(selectedTowerIndex==99||selectedTowerIndex==98||selectedTowerIndex==97){
				if(cancelBomberArea.inside(x, y))
					cancelBomber = true;
				else
					cancelBomber = false;
			}

		} else if (state == 2) {
		} else if (state == 5) {
			// Dragging upward scrolls the finish screen down, and the offset is clamped to
			// 0..finishOffyMax. For example, lastDragY 300 and y 280 add 20.
			finishOffy += lastDragY - y;
			if (finishOffy > finishOffyMax) {
				finishOffy = finishOffyMax;
			} else if (finishOffy < 0) {
				finishOffy = 0;
			}
			lastDragY = y;
		} else if (state == 7) {
		}
	}

	@Override
	public void HUDPointerReleased(float x, float y, int pointer) {
		if (!loadFinish)
			return;
		zoom = 0;
		blockMapHandle = false;
		if(!menuHide)
			if(!showControls){
				showControls = true;
			}
		// A release counts as a tap only if it lands within one tile of the press on both axes. A
		// drag skips every action below, and also skips resetting placing, tutorialPressed and
		// selectedMenu.
		if (Math.abs(HUDPressX - x) > PMap.tileWH
				|| Math.abs(HUDPressY - y) > PMap.tileWH) {
		} else {
			if (state == 0) {
				StageApplicationAdapter.instance.setEnablePinchZoom(true);
				if(!menuHide){
					if (controlArea[0].contains(x, y)) {
						blockMapHandle = true;
						// Each tap on the speed button steps through normal, speedUpRate[0],
						// speedUpRate[1], then back to normal.
						if (isSpeedUp) {
							if(speedUpLv==0){
								speedUpLv = 1;
							}else{
								speedUpLv = 0;
								isSpeedUp = false;
							}
						} else {
							speedUpLv = 0;
							isSpeedUp = true;
						}
					} else if (controlArea[1].contains(x, y)) {
						blockMapHandle = true;
						isPaused = !isPaused;
					} else if (controlArea[2].contains(x, y)) {
						blockMapHandle = true;
						setState(2);
						menuIn = true;
						menuOffsetIndex = 0;
						StageApplicationAdapter.instance
								.setEnablePinchZoom(false);
					} else if (controlArea[5].contains(x, y)) {
					}
				}
				
				if(!menuHide&&controlHideArea[0].contains(x, y)){
					menuHide = true;
					showControls = false;
				}else if(menuHide&&controlHideArea[1].contains(x, y)){
					showControls = true;
				}
				
				
				// An upgrade needs both the press and the release on control 13. Each turret below
				// level 2 that is not overloaded gains one level and pays towerBean.money at its
				// current level. The loop stops once money is no longer positive.
				if (upgradePressed) {
					if (controlArea[13].contains(x, y) && money > 0) {
						for (Role r = map.roleList.start; r != null; r = r.next)
							if (r.isTurret) {
								BaseTurret t = (BaseTurret) r;
								if (!t.overload && t.level < 2) {
									if (money >= t.towerBean.money[t.level]) {
										money -= t.towerBean.money[t.level];
										t.setLevel((t.level + 1));
										if (Global.enableSound) {
											SoundPlayer.play("upgrade1");
										}
										if (money <= 0)
											break;
									}
								}
							}
					}
				}
				if(selectedTowerIndex==99||selectedTowerIndex==98||selectedTowerIndex==97){
					if(cancelBomberArea.inside(x, y)){
						cancelBomber = true;
						showSelectedTowerInfo = false;
						selectedTowerIndex = -1;
					}
				}
			} else if (state == 2) {
				// Menu actions need the press and the release on the same item, because
				// selectedMenu is set on press and cleared after every tap.
				if (selectedMenu == 0 && menuArea[0].contains(x, y)) {
					cover.saveUserRMS();
					setState(0);
					StageApplicationAdapter.instance.setEnablePinchZoom(true);
					// A restart reapplies the level settings before loading the map, and only then
					// calls resetDatas.
					setLevel(level, mode, diff, towerIds);
					initDefaultStart();
					map.loadMap(
							com.brivavan.sogmw.def.Level.datas[level].mapName,
							-1, -1, false, true);
					resetDatas();
				} else if (selectedMenu == 1 && menuArea[1].contains(x, y)) {
					Global.enableSound = !Global.enableSound;
					if (!Global.enableSound) {
						stopMusic();
					}
					cover.saveUserRMS();
				} else if (selectedMenu == 3 && menuArea[3].contains(x, y)) {
					menuOffsetIndex = 0;
					menuIn = false;
					tutorialStep = 0;
					setState(8);
				} else if (selectedMenu == 2 && menuArea[2].contains(x, y)) {
					
					// The temporary records are removed before the same data is written under the
					// permanent record names.
					cover.saveUserRMS();
					deleteTemplate();
					DataBasePhone db1 = new DataBasePhone(
							"brivavan/zombie war/",
							Statics.levelTowerRecName);
					saveTowerIds(db1);
					db1.storeRec();
					DataBasePhone db2 = new DataBasePhone(
							"brivavan/zombie war/",
							Statics.levelRecName);
					save(db2);
					db2.storeRec();

					StageApplicationAdapter.instance
							.setEnablePinchZoom(true);
					MWDefenseMain.instance.handler.showToast("Game have been saved.");
					playBtn();
				} else if (selectedMenu == 4 && menuArea[4].contains(x, y)) {
					exitToLevelSelect();
				} else if (selectedMenu == 5 && menuArea[5].contains(x, y)) {
					setState(0);
					menuIn = false;
					// Putting the index at the end of menuOffset with menuIn false leaves the menu
					// in its hidden position.
					menuOffsetIndex = menuOffset.length;
					StageApplicationAdapter.instance
							.setEnablePinchZoom(true);
					playBtn();
				} else if (controlArea[2].contains(x, y)) {
					setState(0);
					menuIn = false;
					menuOffsetIndex = menuOffset.length;
					StageApplicationAdapter.instance
							.setEnablePinchZoom(true);
					playBtn();
				}
			} else if (state == 7) {
				if (medalArea[3].contains(x, y)
						|| medalArea[4].contains(x, y)) {
					medalState = 0;
					medalBtnPressed = false;
				} else if (medalArea[6].contains(x, y)) {
				}
			} else if (state == 5) {
				if (finishArea[2].contains(x, y)) {
					StageApplicationAdapter.instance
							.setEnablePinchZoom(true);
					game.setCurrSys(cover, -1, true, true, false);
					cover.menuIn();
					cover.setState(4);
				} else if (finishArea[5].contains(x, y)) {
				} else if (finishArea[6].contains(x, y)) {

				}
			} else if (state == 8) {
				// Button 0 goes back, 1 goes forward, and 2 skips. Steps run from 0 to
				// tutorialMaxStep - 1. Step 2 hides the menu, and steps 1 and 3 show the controls
				// again.
				if (tutorialPressed != -1
						&& tutorialArea[tutorialPressed].contains(x, y)) {
					if (tutorialPressed == 0 && tutorialStep > 0) {
						tutorialStep--;
						if(tutorialStep==2){
							menuHide = true;
							showControls = false;
						}else if(tutorialStep==1){
							showControls = true;
						}
					} else if (tutorialPressed == 1) {
						if (tutorialStep < tutorialMaxStep - 1) {
							tutorialStep++;
							if (tutorialStep == 2) {
								menuHide = true;
								showControls = false;
							}else if(tutorialStep==3){
								showControls = true;
							}
						} else {
							Statics.finishTutorial = true;
							cover.saveUserRMS();
							setState(0);
							StageApplicationAdapter.instance
									.setEnablePinchZoom(true);
						}
					} else if (tutorialPressed == 2) {
						Statics.finishTutorial = true;
						cover.saveUserRMS();
						setState(0);
					}
				}
			}
			((MWDefenseMap) map).placing = false;
			finishGamePressed = false;
			tutorialPressed = -1;
			selectedMenu = -1;
		}
	}

	/**
	 * Leaving for level select discards the temporary save.
	 */
	private void exitToLevelSelect() {
		cover.saveUserRMS();
		deleteTemplate();
		game.setCurrSys(cover, -1, true, true, false);
		cover.menuIn();
		cover.setState(4);
		StageApplicationAdapter.instance.setEnablePinchZoom(true);
		playBtn();
	}

	private void playBtn() {
		if (Global.enableSound) {
			SoundPlayer.play("btn.ogg");
		}
	}

	/**
	 * This writes the tower and level data under the temporary record names, which deleteTemplate
	 * removes.
	 */
	public void saveTemplate() {
		DataBasePhone db1 = new DataBasePhone("brivavan/zombie war/",
				Statics.levelTowerRecNameTemp);
		saveTowerIds(db1);
		db1.storeRec();

		DataBasePhone db2 = new DataBasePhone("brivavan/zombie war/",
				Statics.levelRecNameTemp);
		save(db2);
		db2.storeRec();
		cover.saveShopRMS();
	}

	public void deleteTemplate() {
		DataBasePhone db1 = new DataBasePhone("brivavan/zombie war/",
				Statics.levelTowerRecNameTemp);
		db1.delete();

		DataBasePhone db2 = new DataBasePhone("brivavan/zombie war/",
				Statics.levelRecNameTemp);
		db2.delete();
	}

	@Override
	public void keyUp(int key) {
		// Key 4 is the Android back key, and it opens or closes the in-game menu.
		if (key == 4) {
			if (state == 0) {
				setState(2);
				menuIn = true;
				menuOffsetIndex = 0;
				StageApplicationAdapter.instance.setEnablePinchZoom(false);
				return;
			} else if (state == 2) {
				setState(0);
				menuIn = false;
				menuOffsetIndex = menuOffset.length;
				StageApplicationAdapter.instance
						.setEnablePinchZoom(true);
				return;
			}
		} else if (key == 42) {
			// This reloads the next level using the same steps as the menu restart.
			level++;
			cover.saveUserRMS();
			setState(0);
			StageApplicationAdapter.instance.setEnablePinchZoom(true);
			setLevel(level, mode, diff, towerIds);
			initDefaultStart();
			map.loadMap(
					com.brivavan.sogmw.def.Level.datas[level].mapName, -1, -1,
					false, true);
			resetDatas();
			return;
		} else if (key == 41) {
			level--;
			cover.saveUserRMS();
			setState(0);
			StageApplicationAdapter.instance.setEnablePinchZoom(true);
			setLevel(level, mode, diff, towerIds);
			initDefaultStart();
			map.loadMap(
					com.brivavan.sogmw.def.Level.datas[level].mapName, -1, -1,
					false, true);
			resetDatas();
			return;
		} else if (key == 52) {
			// These keys swap the two speed-up multipliers.
			speedUpRate = new int[] { 10, 20 };
			return;
		} else if (key == 50) {
			speedUpRate = new int[] { 2, 4 };
			return;
		}
	}
	
	/**
	 * An existing laser is reused unless it is missing or already cleared. This then hides the
	 * HUD, zooms out to the minimum, and enters state 9.
	 */
	private void initSpaceLaser(float tx,float ty,int tcol,int trow){

		if (laser == null||laser.cleared) {
			laser = new SpaceLaser(this,
					Sys.spriteRoot + "Bullet", tx, ty, tcol, trow);
		}
		addAnimation(laser);
		menuHide = true;
		showControls = false;
		StageApplicationAdapter.instance.targetPinchZoom = StageApplicationAdapter.instance.minPinchZoom;
		setState(9);
	}
	public SpaceLaser laser;

	private void addBomber(int tileY) {
		if (Global.enableSound) {
			SoundPlayer.play(Sys.soundRoot + "bomber.ogg", true, true);
		}
		if (Global.enableSound) {
			MusicPlayer.play(Sys.soundRoot + "bomber_alert.ogg");
		}
		Playerr p = new Playerr(Sys.spriteRoot + "Bomber");
		// Both y values are two tiles above tileY, so tileY 5 gives 3 * tileWH. The x values -200
		// and mapRealWidth + 450 lie outside the map.
		Bomber b = new Bomber(p, map, 0, -200, tileY
				* PMap.tileWH - PMap.tileWH * 2, map.mapRealWidth + 450,
				tileY * PMap.tileWH - PMap.tileWH * 2, 20, bomberPower[2], 180);
		addOverSkyObject(b);
	}

	private void addEMPBomber(int tileX, int tileY) {
		if (Global.enableSound) {
			SoundPlayer.play(Sys.soundRoot + "bomber.ogg", true, true);
		}
		if (Global.enableSound) {
			MusicPlayer.play(Sys.soundRoot + "bomber_alert.ogg");
		}
		Playerr p = new Playerr(Sys.spriteRoot + "Bomber");
		// The EMP bomber uses -600 instead of -200, and it also passes the target column as a
		// pixel x.
		EMPBomber b = new EMPBomber(p, map, 0, -600,
				tileY * PMap.tileWH - PMap.tileWH * 2, map.mapRealWidth + 450,
				tileY * PMap.tileWH - PMap.tileWH * 2, 20, bomberPower[1], 180,
				tileX * PMap.tileWH);
		addOverSkyObject(b);
	}

	public void startMusic() {
		if (Global.enableSound) {
			MusicPlayer.play("bgm.ogg");
		}
	}

	private void stopMusic() {
		MusicPlayer.stop("bgm.ogg");
	}

	public void setState(int state) {
		// lastState changes only on a real transition, so setting the same state twice keeps the
		// earlier one.
		if (state != this.state) {
			lastState = this.state;
		}
		this.state = state;
		// Returning to play always turns pinch zoom back on.
		if (state == 0) {
			StageApplicationAdapter.instance.setEnablePinchZoom(true);
		}
		if (state == 5) {
			finishStep = 0;
		}
	}

	
	
	private int medalState;
	private boolean medalBtnPressed;

	public void checkWaveAward(int hitCount) {
		// The thresholds add up, so 650 hits grants achievements 24, 25 and 26.
		if (hitCount >= 200)
			getAchieve(24);
		if (hitCount >= 400) {
			getAchieve(25);
		}
		if (hitCount >= 600) {
			getAchieve(26);
		}
	}

}
