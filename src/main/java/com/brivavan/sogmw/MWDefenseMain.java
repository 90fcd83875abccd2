/*
 * Bootstraps the game on a StageApplicationAdapter stage. The constructor picks a supported
 * language and loads its strings and font offsets, and create registers images, music and sound
 * effects before it builds the MWDefenseGame. Each frame, render steps the game logic and draws
 * the world, and renderHUD then draws the HUD. Touch and key callbacks reach the game only once
 * both the game and its current subsystem exist, so input that arrives earlier is dropped.
 */
package com.brivavan.sogmw;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.brivavan.android.StageApplicationAdapter;
import com.brivavan.android.resource.ImageRegion;
import com.brivavan.android.resource.MusicPlayer;
import com.brivavan.android.resource.SoundPlayer;
import com.brivavan.engine.Global;
import com.brivavan.engine.Sys;
import com.brivavan.j2me.lcdui.Graphics;
import com.brivavan.sogmw.lan.CN_TW;
import com.brivavan.sogmw.lan.CN_ZH;
import com.brivavan.sogmw.lan.EN;

public class MWDefenseMain extends StageApplicationAdapter{

	/**
	 * Assigned at the end of the constructor, after init has run, so it is still null while init
	 * executes.
	 */
	public static MWDefenseMain instance;

	/**
	 * Written once at the end of create and read by every input callback through isGameReady.
	 * Volatile makes that write visible to any thread that reads it.
	 */
	public volatile MWDefenseGame game;
	public static final String REC_PATH = "brivavan/zombie war/";
	public IMWDefenseHandler handler;

	public MWDefenseMain(IMWDefenseHandler handler){
		this.handler = handler;
		init();
		instance = this;
	}
	public void init(){
		// 0 = English, 1 = simplified Chinese, 2 = traditional Chinese
		Sys.setSupportedLanguage(0, 1, 2);
		
		// An unsupported system language falls back to Sys's default rather than failing.
		int language = this.handler.getSystemLanguage();
		if (!Sys.isSupported(language)) {
			language = Sys.getDefaultLanguage();
		}
		Sys.setLanguage(language);

		Global.setRootSuffix("sogmw/rpg/");
		// English uses a font offset of (2, 14) and a split width of -3, while both Chinese
		// variants reset these to zero. Any language value other than 0, 1 or 2 gets the English
		// strings and settings.
		if (Sys.lan==0) {
			EN.init();
			Global.fontFree.setOffset(2, 14);
			Global.fontFree.setSplitWidth(-3);
		}else if (Sys.lan==1) {
			CN_ZH.init();
			Global.fontFree.setOffset(0, 0);
			Global.fontFree.setSplitWidth(0);
		}else if (Sys.lan==2) {
			CN_TW.init();
			Global.fontFree.setOffset(0, 0);
			Global.fontFree.setSplitWidth(0);
		}else{
			EN.init();
			Global.fontFree.setOffset(2, 14);
			Global.fontFree.setSplitWidth(-3);
		}
	}
	private boolean isGameReady()
	{
		return this.game != null && this.game.currSubSys != null;
	}
	protected int lastTouchX;
	protected int lastTouchY;
	/**
	 * The world and the HUD share the same 800x480 logical resolution, so coordinates match
	 * between the two layers.
	 */
	public void initGameSettings() {
		// catch the Android back key
		Gdx.input.setCatchKey(Input.Keys.BACK, true);

		Global.setScreenResolution(800, 480);

		Global.setHUDResolution(800, 480);
		 Global.needItalicFont = true;
		 Global.needBoldFont = true;
		setFps(35);
		Global.setFrameDuration(50);
		setEnablePinchZoom(true);
	}
	@Override
	public void create() {
		super.create();
			// init sound/music resource
		
		ImageRegion.set(Region.paths, Region.widths, Region.heights);
		// Records the real window size in pixels, as distinct from the fixed 800x480 logical
		// resolution.
		Global.setDevSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// The boolean array runs parallel to the file list, one flag per track. Only the first
		// three tracks get explicit volumes, and bomber_alert keeps its default.
		MusicPlayer.init(new String[]{ 
						Sys.soundRoot + "am.ogg",
						Sys.soundRoot + "bgm.ogg", 
						Sys.soundRoot + "main.ogg" ,
						Sys.soundRoot + "bomber_alert.ogg"},
				new boolean[]{true, true, true,false });
		MusicPlayer.setVolume(0, .75f);
		MusicPlayer.setVolume(1, .5f);
		MusicPlayer.setVolume(2, .5f);
		SoundPlayer.init(new String[] { 
				Sys.soundRoot + "airmissile0.ogg", 
				Sys.soundRoot + "airmissile1.ogg",
				Sys.soundRoot + "airmissile2.ogg", 
				Sys.soundRoot + "bomb_drop.ogg", 
				Sys.soundRoot + "bomb_explo.ogg", 
				Sys.soundRoot + "bomber.ogg", 
				Sys.soundRoot + "btn.ogg",
				Sys.soundRoot + "cannon_explo0.ogg", 
				Sys.soundRoot + "cannon_explo1.ogg", 
				Sys.soundRoot + "cannon_explo2.ogg",
				Sys.soundRoot + "cannon0.ogg",
				Sys.soundRoot + "cannon1.ogg",
				Sys.soundRoot + "cannon2.ogg",
				Sys.soundRoot + "enter_jeep.ogg",
				Sys.soundRoot + "v3.ogg",
				Sys.soundRoot + "enter_plane0.ogg",
				Sys.soundRoot + "enter_plane1.ogg", 
				Sys.soundRoot + "enter_tank0.ogg", 
				Sys.soundRoot + "enter_tank1.ogg",
				Sys.soundRoot + "enter_tank2.ogg", 
				Sys.soundRoot + "enter_truck.ogg",
				Sys.soundRoot + "explo.ogg", 
				Sys.soundRoot + "logo.ogg", 
				Sys.soundRoot + "mgun0.ogg", 
				Sys.soundRoot + "mgun1.ogg",
				Sys.soundRoot + "mgun2.ogg", 
				Sys.soundRoot + "missile0.ogg", 
				Sys.soundRoot + "missile1.ogg", 
				Sys.soundRoot + "missile2.ogg",
				Sys.soundRoot + "pass.ogg", 
				Sys.soundRoot + "start.ogg", 
				Sys.soundRoot + "upgrade1.ogg", 
				Sys.soundRoot + "victory.ogg",
				Sys.soundRoot + "logoexplo.ogg",
				Sys.soundRoot + "doorclose.ogg",
				Sys.soundRoot + "doorslide.ogg",
				Sys.soundRoot + "mission_accomplish.ogg",
				Sys.soundRoot + "mission_fail.ogg",
				Sys.soundRoot + "tesla.ogg",
				Sys.soundRoot + "ricochet_0.ogg",
				Sys.soundRoot + "ricochet_1.ogg",
				Sys.soundRoot + "ricochet_2.ogg",
				Sys.soundRoot + "sonar.ogg",
				Sys.soundRoot + "levelup.ogg",
				Sys.soundRoot + "v3launch.ogg",
				Sys.soundRoot + "enter_v3.ogg",
				
				Sys.soundRoot + "kaching.ogg",

				Sys.soundRoot + "plane0.ogg",
				Sys.soundRoot + "zombie0.ogg",
				Sys.soundRoot + "zombie1.ogg",
				Sys.soundRoot + "zombie2.ogg",
				Sys.soundRoot + "zombie3.ogg",
				Sys.soundRoot + "zombie4.ogg",
				Sys.soundRoot + "zombiedie0.ogg",
				Sys.soundRoot + "zombiedie1.ogg",
				Sys.soundRoot + "zombiedie2.ogg",
				Sys.soundRoot + "zombiedie3.ogg",
				
		});
		// These entries are matched by position to the 57 sound files above, so adding or removing
		// a sound means editing both arrays at the same index.
		SoundPlayer.setSndLength(new long[] { 
				1323,// airmissle0
				1811,
				1811,
				2109,
				2043,
				5154,// bomber
				650,
				1021,
				3186,
				1834,
				1834,
				5735,
				3831,
				2577,
				2972,
				4318,
				4272,
				3482,
				8382,
				4318,
				3413,
				2229,
				441,
				348,
				603,
				650,
				1323,
				952,
				1346,
				1068,
				4806,
				952,
				10704,
				974,
				1277,
				4992,
				1277,
				998,
				1648,
				835,
				1184,
				1369,
				1555,
				696,
				1811,
				2716,
				3000,
				3000, 3000, 3000, 
				3000, 3000, 3000, 3000, 3000, 3000,
				3000,
		});
		SoundPlayer.setMaxSndSum(8);
		// Starts at 2, so indexes 0 and 1 (airmissile0 and airmissile1) keep whatever minDivide
		// already held.
		for (int i = 2; i < SoundPlayer.minDivide.length; i++) {
			SoundPlayer.minDivide[i] = 350;
		}
		for (int i = 0; i < SoundPlayer.minDivide.length; i++) {
			SoundPlayer.setMultiSum(i, 2);
		}
		// These per-sound overrides must come after both loops, or the loops would overwrite them.
		// In the list above, index 22 is logo.ogg and index 33 is logoexplo.ogg.
		SoundPlayer.minDivide[22] = 0;
		SoundPlayer.setMultiSum(22, 6);
		
		SoundPlayer.minDivide[33] = 0;
		SoundPlayer.setMultiSum(33, 9);
		// Created last, after every resource is registered. Until this assignment isGameReady is
		// false and all input is ignored.
		game = new MWDefenseGame();
	}

	@Override
	public void render(Graphics g){
		// Logic advances once per render call, before drawing, so the simulation rate follows the
		// frame rate set in initGameSettings.
		game.logic();
		
		g.begin();
		g.enableBlending();
		game.render(g);
			
		g.end();
	}
	@Override
	public void renderHUD(Graphics g) {
		g.begin();
		g.enableBlending();
		game.renderHUD(g);
		g.end();
	}
	
	@Override
	public void pause() {

	}
	@Override
	public void resume() {

	}

	/**
	 * Always returns false, both when the game is not ready and after forwarding the press.
	 */
	public boolean pTouchDown(float tx, float ty, int touchId) {
		if (!this.isGameReady()) {
			return false;
		}
		this.game.pointerPressed(tx, ty, touchId);
		return false;
	}
	public boolean pTouchDragged(float tx, float ty, int touchId) {
		if (!this.isGameReady()) {
			return false;
		}
		this.game.pointerDragged(tx, ty, touchId);
		return false;
	}
	public boolean pTouchUp(float tx, float ty, int touchId) {
		if (!this.isGameReady()) {
			return false;
		}
		this.game.pointerReleased(tx, ty, touchId);
		return false;
	}
	@Override
	public void pHUDTouchDown(float tx, float ty, int touchId) {
		if(!this.isGameReady()){
			return;
		}
		this.game.HUDPointerPressed(tx, ty, touchId);
	}
	@Override
	public void pHUDTouchDragged(float tx, float ty, int touchId) {
		if(!this.isGameReady()){
			return;
		}
		this.game.HUDPointerDragged(tx, ty, touchId);
	}
	@Override
	public void pHUDTouchUp(float tx, float ty, int touchId) {
		if(!this.isGameReady()){
			return;
		}
		this.game.HUDPointerReleased(tx, ty, touchId);
	}
	/**
	 * The key first goes to the current subsystem and then to the adapter. After that, 'w' lowers
	 * the target pinch zoom by 0.1 and clamps it at minPinchZoom, and 's' raises it by 0.1. For
	 * example, with a minimum of 0.5 and a target of 0.55, 'w' yields 0.5.
	 */
	@Override
	public void pKeyTyped(char character) {
		if(isGameReady()){
			this.game.currSubSys.keyTyped(character);
		}
		super.pKeyTyped(character);
		if (character == 'w') {			
			StageApplicationAdapter.instance.targetPinchZoom -= 0.1f;
			if (StageApplicationAdapter.instance.targetPinchZoom < StageApplicationAdapter.instance.minPinchZoom) {
				StageApplicationAdapter.instance.targetPinchZoom = StageApplicationAdapter.instance.minPinchZoom;
			}
		}
		if (character == 's') {
			StageApplicationAdapter.instance.targetPinchZoom += 0.1f;
		}
	}
	/**
	 * Unlike pKeyTyped, key down and key up events reach only the subsystem and are never passed
	 * to the superclass.
	 */
	@Override
	public void pKeyDown(int key) {
		if(isGameReady()){
			this.game.currSubSys.keyDown(key);
		}
	}
	@Override
	public void pKeyUp(int key) {
		if(isGameReady()){
			this.game.currSubSys.keyUp(key);
		}
	}
}
