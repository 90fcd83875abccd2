package com.brivavan.sogmw;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.engine.animation.normal.CollisionArea;
import com.brivavan.engine.animation.normal.Playerr;
import com.brivavan.engine.map.MapManager;
import com.brivavan.engine.map.perspective.PMap;
import com.brivavan.engine.util.AniFont;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.def.LevelData;
import com.brivavan.sogmw.def.TurretDef;
import com.brivavan.sogmw.lan.Lan;
import com.brivavan.sogmw.tower.BaseTurret;

public class MWDefenseMapManager extends MapManager {
	public int buildTowers;

	public EnemyHandler handler;
	public int level;

	public float money;

	public int state = 0;

	private int lastState;

	public int[] towerBuildSum = new int[9];

	private int tutorialStep = 0;
	private int tutorialPressed = -1;
	private boolean isPaused;

	private Playerr tutorial;
	private CollisionArea[] tutorialArea;

	private boolean medalBtnPressed;
	private int medalShowStep = 0;
	private Playerr medalAni;
	private float[] medalScales = { 5.0f, 4.5f, 4.0f, 3.5f, 3.0f, 2.5f, 2.0f, 1.5f,
			1.0f };
	private CollisionArea[] medalArea;
	private int medalState;
	private int medalId;
	private Playerr medalInfo;
	private int medalOffsetIndex;
	/**
	 * Slide curve for the menu and medal panel, one step per paint: from 600 px off-screen it
	 * overshoots by 50 and settles back at 0. The 23 entries make a full slide take 22 frames.
	 */
	private int[] menuOffset = { -600, -550, -500, -450, -400, -350, -300, -250,
			-200, -150, -100, -50, 0, 10, 20, 30, 40, 50, 40, 30, 20, 10, 0 };
	private Playerr menu;
	private CollisionArea[] menuArea;
	private boolean menuIn;
	private int selectedMenu = -1;
	private int menuOffsetIndex;
	private MWDefenseCover cover;

	private BaseTurret addTower(BaseTurret t, int tilemapX, int tilemapY,boolean isSpend,boolean testPath) {
		boolean result = false;
		if (!testPath)
			result = true;
		else {
			// block the tiles for a moment to check that enemies still find a path
			if (t.towerBean.area == 1) {
				// Each footprint tile is blocked only while testPath runs and set back to 0
				// afterwards, so a rejected placement leaves the pass grid as it found it.
				map.pass[tilemapY][tilemapX] = 1;
				if (handler.testPath(tilemapX, tilemapY, true)) {
					result = true;
				}
				map.pass[tilemapY][tilemapX] = 0;
			} else if (t.towerBean.area == 2) {
				// Size-2 towers sit on the shared corner of their four tiles: with tileWH 32 and
				// tilemapX 3, x = 96 + 16 - 1 = 111.
				t.setLocation(tilemapX * PMap.tileWH + PMap.tileWH / 2 - 1, tilemapY
						* PMap.tileWH + PMap.tileWH / 2 - 1);
				// A size-2 tower covers the 2x2 block from (tilemapX, tilemapY) to the right and
				// down, so both tilemapX + 1 and tilemapY + 1 must be inside the map.
				map.pass[tilemapY][tilemapX] = 1;
				map.pass[tilemapY][tilemapX + 1] = 1;
				map.pass[tilemapY + 1][tilemapX] = 1;
				map.pass[tilemapY + 1][tilemapX + 1] = 1;
				if (handler.testPath(tilemapX, tilemapY, true)) {
					result = true;
				}
				map.pass[tilemapY][tilemapX] = 0;
				map.pass[tilemapY][tilemapX + 1] = 0;
				map.pass[tilemapY + 1][tilemapX] = 0;
				map.pass[tilemapY + 1][tilemapX + 1] = 0;
			}
		}
		// Without testPath the tower is placed unchecked; with it, a placement that would cut
		// every enemy route returns null and charges nothing.
		if (result) {
			if (t.towerBean.area == 1) {
				map.pass[tilemapY][tilemapX] = 1;
				t.setLocation(tilemapX * PMap.tileWH, tilemapY * PMap.tileWH);
				map.addRole(t);
			} else if (t.towerBean.area == 2) {
				map.pass[tilemapY][tilemapX] = 1;
				map.pass[tilemapY][tilemapX + 1] = 1;
				map.pass[tilemapY + 1][tilemapX] = 1;
				map.pass[tilemapY + 1][tilemapX + 1] = 1;
				t.setLocation(tilemapX * PMap.tileWH + PMap.tileWH / 2 - 1, tilemapY
						* PMap.tileWH + PMap.tileWH / 2 - 1);
				map.addRole(t);
			}
			// Money is taken only when isSpend is set, and enemies re-plan only on levels whose
			// path is not fixed. The build counters below rise either way.
			if(isSpend){
				money -= TurretDef.datas[t.towerId].buildMoney;
				if (!LevelData.firmPath[level]) {
					handler.requestNewPath();
				}
			}

			buildTowers++;
			// towerBuildSum has 9 slots, so towerId must be 0 to 8.
			towerBuildSum[t.towerId]++;
			if (isPaused) {
				t.newBuildTower = true;
			}
			return t;
		}
		return null;
	}

	@Override
	public void paintHUD(Graphics g) {

		// Weather goes first so every HUD layer draws over it.
		drawWeatherEffect(g);
		switch (state) {
		case 0:
		case 2:
			drawNormalHUD(g);
			drawMenuHUD(g);
			drawUpgradeHUD(g);
			drawPickableHUD(g);
			break;
		// The tutorial draws the normal HUD and the menu itself, under its own dimming.
		case 8:
			drawTutorialHUD(g);
			break;
		case 7:
			drawNormalHUD(g);
			drawMenuHUD(g);
			drawMedalHUD(g);
			break;
		case 5:
			drawFinishGameHUD(g);
			break;
		case 9:
			drawNormalHUD(g);
			drawMenuHUD(g);
			drawPickableHUD(g);
			drawSpaceLaserHUD(g);
			break;
		case 6:
			drawNormalHUD(g);
			drawMenuHUD(g);
			drawUpgradeHUD(g);
			drawPickableHUD(g);
			break;
		default:
			drawNormalHUD(g);
			drawMenuHUD(g);
			break;
		}

	}

	private void drawTutorialHUD(Graphics g) {
		drawNormalHUD(g);
		// Dim the whole screen, then draw the HUD again above the dimming so it stays visible
		// behind the tutorial panels.
		g.setColor2D(0xaa000000);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
		g.setColor2D(0xffffff);
		drawNormalHUD(g);
		drawMenuHUD(g);
		tutorial.getFrame(5).paint(g);
		tutorial.getFrame(6).paint(g);
		String skip = Lan.skipTut;
		MWDefenseGame.drawString(g, skip, tutorialArea[2].centerX(), tutorialArea[2].centerY(), 3, 0xaa000000, 0xffff00, Global.fontFree.setTrueTypeSize(32));
		if (tutorialPressed == 0) {
			// A pressed button is drawn a second time with additive blending to brighten it.
			// Normal alpha blending must be restored afterwards or every later draw is also
			// additive.
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			tutorial.getFrame(5).paint(g);
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		} else if (tutorialPressed == 1) {
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			tutorial.getFrame(6).paint(g);
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
		// tutorialStep picks the frame, so it must stay within 0 to 4. Step 4 labels six collision
		// areas with tut[4] to tut[9].
		tutorial.getFrame(tutorialStep).paint(g);
		CollisionArea[] as = tutorial.getFrame(tutorialStep).getReformedCollisionAreas(Global.halfScrW,
				Global.halfScrH);
		if (tutorialStep == 0) {
			MWDefenseGame.drawString(g, Lan.tut[0], as[0].centerX(), as[0].centerY(), 3, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
		} else if (tutorialStep == 1) {
			MWDefenseGame.drawString(g, Lan.tut[1], as[0].centerX(), as[0].centerY(), 3, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
		} else if (tutorialStep == 2) {
			MWDefenseGame.drawString(g, Lan.tut[2], as[0].centerX(), as[0].centerY(), 3, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
		} else if (tutorialStep == 3) {
			MWDefenseGame.drawString(g, Lan.tut[3], as[0].right(), as[0].centerY(), 10, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
		} else if (tutorialStep == 4) {
			MWDefenseGame.drawString(g, Lan.tut[4], as[0].x, as[0].centerY(), 6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, Lan.tut[5], as[1].right(), as[1].centerY(), 10, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, Lan.tut[6], as[2].x, as[2].centerY(), 6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, Lan.tut[7], as[3].right(), as[3].centerY(), 10, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, Lan.tut[8], as[4].x, as[4].centerY(), 6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, Lan.tut[9], as[5].x, as[5].centerY(), 6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
		}

	}

	private void drawMedalHUD(Graphics g) {
		g.setColor2D(0x88000000);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
		g.setColor2D(0xffffff);
		// State 2 slides the panel in sideways and becomes state 1 on the last entry. State 0
		// slides it out vertically toward the start of the curve.
		if (medalState == 2
				&& medalOffsetIndex < menuOffset.length - 1) {
			medalOffsetIndex++;
			if (medalOffsetIndex == menuOffset.length - 1) {
				medalState = 1;
			}
		} else if (medalState == 0 && medalOffsetIndex > 0) {
			medalOffsetIndex--;
			if (medalOffsetIndex == 0) {
				if (medalAni != null) {
					medalAni.clear();
					medalAni = null;
				}
				// Return to the finish screen if the medal was opened from it, otherwise to normal
				// play. Returning here skips drawing a panel whose state has just changed.
				if (lastState == 5) {
					setState(5);
				} else {
					setState(0);
				}
				return;
			}
		}
		String txt = Lan.achieveDescript[medalId];
		String name = Lan.achieveName[medalId];
		if (medalState == 2) {
			medalInfo.getFrame(0).paintFrame(g, Global.halfScrW + menuOffset[medalOffsetIndex],
					Global.halfScrH);
			medalInfo.getFrame(1).paintFrame(g,
					medalArea[3].centerX() + menuOffset[medalOffsetIndex],
					medalArea[3].centerY());
			MWDefenseGame.drawString(g, Lan.medal, medalArea[5].x + 10 + menuOffset[medalOffsetIndex],
					medalArea[5].centerY(), 6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(18));
			// The name needs a "#". The text before it goes on the upper line, and the rest, "#"
			// included, on the lower one. Without a "#", indexOf gives -1 and substring throws.
			MWDefenseGame.drawString(g, name.substring(0,name.indexOf("#")), medalArea[0].x + menuOffset[medalOffsetIndex],
					medalArea[0].centerY() - 15, 6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, name.substring(name.indexOf("#")), medalArea[0].x + menuOffset[medalOffsetIndex],
					medalArea[0].centerY(), 6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, Lan.confirm, medalArea[3].centerX()
					+ menuOffset[medalOffsetIndex] + 15, medalArea[3].centerY(), 3,
					0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(18));
		} else if (medalState == 0) {
			medalInfo.getFrame(0).paintFrame(g, Global.halfScrW,
					Global.halfScrH + menuOffset[medalOffsetIndex]);
			medalInfo.getFrame(1).paintFrame(g, medalArea[3].centerX(),
					medalArea[3].centerY() + menuOffset[medalOffsetIndex]);
			MWDefenseGame.drawString(g, Lan.medal, medalArea[5].x + 10,
					medalArea[5].centerY() + menuOffset[medalOffsetIndex], 6,
					0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(18));
			MWDefenseGame.drawString(g, name.substring(0,name.indexOf("#")), medalArea[0].x,
					medalArea[0].centerY() - 15 + menuOffset[medalOffsetIndex],
					6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, name.substring(name.indexOf("#")), medalArea[0].x, medalArea[0].centerY()
					+ menuOffset[medalOffsetIndex], 6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, Lan.confirm, medalArea[3].centerX() + 15,
					medalArea[3].centerY() + menuOffset[medalOffsetIndex], 3,
					0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(18));
		} else if (medalState == 1) {

			medalInfo.getFrame(0).paintFrame(g, Global.halfScrW, Global.halfScrH);
			medalInfo.getFrame(1).paintFrame(g, medalArea[3].centerX(),
					medalArea[3].centerY());
			if (medalBtnPressed) {
				g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
				medalInfo.getFrame(1).paintFrame(g, medalArea[3].centerX(),
						medalArea[3].centerY());
				g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			}
			MWDefenseGame.drawString(g, Lan.medal, medalArea[5].x + 10, medalArea[5].centerY(), 6,
					0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(18));
			MWDefenseGame.drawString(g, name.substring(0,name.indexOf("#")), medalArea[0].x,
					medalArea[0].centerY()-15, 6, 0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, name.substring(name.indexOf("#")), medalArea[0].x, medalArea[0].centerY(), 6,
					0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(16));
			MWDefenseGame.drawString(g, Lan.confirm, medalArea[3].centerX() + 15, medalArea[3].centerY(), 3,
					0xaa000000, 0xffffff, Global.fontFree.setTrueTypeSize(18));

			Global.fontFree.setTrueTypeSize(14);
			g.setFont(Global.fontFree);
			// Languages with TYPE 0 wrap at word boundaries, all others per character.
			MWDefenseGame.drawStringWithSplit(g, txt, medalArea[2].x, medalArea[2].y, 20, medalArea[2].width, Lan.TYPE==0?AniFont.SPLIT_WORD:AniFont.SPLIT_CHAR);
			String rewardPts = Lan.rewardPts;
			// "##" in the reward text is replaced by this medal's point value.
			rewardPts = rewardPts.replace("##", ""+cover.achievePoints[medalId]);
			MWDefenseGame.drawString(g, rewardPts, medalArea[2].x, medalArea[2].bottom(), 36, 0xaa000000, 0x00ff00, Global.fontFree.setTrueTypeSize(14));

			if (medalAni == null) {
				// Loaded once per medal display and released when the panel closes. Three medals
				// share each sheet: medalId 7 loads UI_Medal_2_1.
				medalAni = new Playerr(Sys.spriteRoot + "UI_Medal_" + (medalId / 3)
						+ "_" + (medalId % 3), true, true);
				medalAni.playAction(0, -1);

				medalAni.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}
			// The medal shrinks from 5x to 1x over 9 frames and then stays at 1x. The additive
			// half-alpha second pass gives it its glow.
			medalAni.setScale(medalScales[medalShowStep], medalScales[medalShowStep]);
			medalAni.paint(g, medalArea[1].centerX(), medalArea[1].centerY());
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			g.setColor(1, 1, 1, 0.5f);
			medalAni.paint(g, medalArea[1].centerX(), medalArea[1].centerY());
			g.setColor(1, 1, 1, 1);
			g.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			if (medalShowStep < medalScales.length - 1) {
				medalShowStep++;
			}
		}
	}

	private void drawMenuHUD(Graphics g) {
		// The slide advances on every paint, so its speed follows the frame rate. Nothing is drawn
		// once the menu is fully retracted.
		if (menuIn && menuOffsetIndex < menuOffset.length - 1) {
			menuOffsetIndex++;
		} else if (!menuIn && menuOffsetIndex > 0) {
			menuOffsetIndex--;
		}
		if (!menuIn && menuOffsetIndex == 0)
			return;
		g.setColor(0, 0, 0, 0.5f);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
		g.setColor(1, 1, 1, 1);
		menu.getFrame(0).paintFrame(g, Global.halfScrW,
				Global.halfScrH + menuOffset[menuOffsetIndex]);
		for (int i = 0; i < 6; i++) {
			float btnX = menuArea[i].centerX();
			float btnY = menuArea[i].centerY()
					+ menuOffset[menuOffsetIndex];
			if (selectedMenu == i) {
				menu.getFrame(2).paintFrame(g, btnX, btnY);
				if (i == 1) {
					// Button 1 is the sound toggle, and its label comes from entry 1 or entry 6
					// depending on Global.enableSound.
					MWDefenseGame.drawString(g, Lan.gameMenu[Global.enableSound?1:6], btnX, btnY, 3,
							0, 0xffffff, Global.fontFree.setTrueTypeSize(16));
				} else {
					MWDefenseGame.drawString(g, Lan.gameMenu[i], btnX, btnY, 3,
							0, 0xffffff, Global.fontFree.setTrueTypeSize(16));
				}
			} else {
				menu.getFrame(1).paintFrame(g, btnX, btnY);
				if (i == 1) {
					MWDefenseGame.drawString(g, Lan.gameMenu[Global.enableSound?1:6], btnX, btnY, 3,
							0, 0xffffff, Global.fontFree.setTrueTypeSize(16));
				} else {
					MWDefenseGame.drawString(g, Lan.gameMenu[i], btnX, btnY, 3,
							0, 0xffffff, Global.fontFree.setTrueTypeSize(16));
				}
			}
		}
	}

}
