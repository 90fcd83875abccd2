package com.brivavan.android;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.brivavan.engine.Global;
import com.brivavan.j2me.lcdui.Graphics;

/**
 * Runs a game under libGDX. Each frame, paced by setFps and Global.frameDuration, draws the world
 * through a camera that pans and pinch-zooms, then the HUD over the whole screen; both in y-down
 * game units (Graphics turns them y-up). A touch goes to the HUD handler, then to the world
 * handler, and, unless that one returns true, to drag-pan and pinch-zoom.
 */
public abstract class StageApplicationAdapter implements ApplicationListener, InputProcessor {
	public static StageApplicationAdapter instance;
	/** The world camera; its position is y-up (Global.scrHeight - y). */
	public OrthographicCamera camera;
	/** HUD units per world unit, kept within minPinchZoom and the set maximum. */
	public float targetPinchZoom = 1;
	/**
	 * The least zoom; the world is the screen seen at this zoom, from (0, 0), and the camera
	 * stays inside it.
	 */
	public float minPinchZoom = 1;
	private float maxPinchZoom = 1, pinchStep;
	private boolean enablePinchZoom;
	/** Zoom at the start of the current pinch, -1 outside one. */
	private float pinchBase = -1;
	private long frameMs, frameStart;
	private OrthographicCamera hud;
	private Graphics g;
	private GestureDetector gestures;

	public StageApplicationAdapter() {
		instance = this;
	}

	/** Sets Global's resolutions, fps and flags; called first in create(). */
	public abstract void initGameSettings();

	/** World pass; the batch is not begun. */
	public abstract void render(Graphics g);

	/** HUD pass, after the world pass. */
	public abstract void renderHUD(Graphics g);

	/** World touches in world units; true keeps the touch from panning and zooming. */
	public boolean pTouchDown(float x, float y, int pointer) {
		return false;
	}

	public boolean pTouchDragged(float x, float y, int pointer) {
		return false;
	}

	public boolean pTouchUp(float x, float y, int pointer) {
		return false;
	}

	/** HUD touches in HUD units. */
	public void pHUDTouchDown(float x, float y, int pointer) {
	}

	public void pHUDTouchDragged(float x, float y, int pointer) {
	}

	public void pHUDTouchUp(float x, float y, int pointer) {
	}

	public void pKeyDown(int keycode) {
	}

	public void pKeyUp(int keycode) {
	}

	public void pKeyTyped(char c) {
	}

	@Override
	public void create() {
		initGameSettings();
		camera = new OrthographicCamera();
		camera.setToOrtho(false, Global.scrWidth, Global.scrHeight);
		hud = new OrthographicCamera();
		hud.setToOrtho(false, Global.HUDWidth, Global.HUDHeight);
		hud.update();
		g = new Graphics();
		gestures = new GestureDetector(new GestureDetector.GestureAdapter() {
			@Override
			public boolean pan(float x, float y, float dx, float dy) {
				if (enablePinchZoom) {
					Vector2 c = getCameraPos();
					setCameraPos(c.x - dx * Global.scrWidth / Gdx.graphics.getWidth() * camera.zoom,
							c.y - dy * Global.scrHeight / Gdx.graphics.getHeight() * camera.zoom);
				}
				return true;
			}

			@Override
			public boolean zoom(float initialDistance, float distance) {
				if (enablePinchZoom) {
					if (pinchBase < 0) {
						pinchBase = targetPinchZoom;
					}
					targetPinchZoom = Math.round(pinchBase * distance / initialDistance / pinchStep) * pinchStep;
				}
				return true;
			}

			@Override
			public void pinchStop() {
				pinchBase = -1;
			}
		});
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void render() {
		long wait = Math.max(frameMs, Global.frameDuration) - (System.currentTimeMillis() - frameStart);
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
			}
		}
		frameStart = System.currentTimeMillis();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		placeCamera();
		g.setProjectionMatrix(camera.combined);
		render(g);
		g.setProjectionMatrix(hud.combined);
		renderHUD(g);
	}

	/** Brings the zoom within its bounds and the camera inside the world. */
	void placeCamera() {
		targetPinchZoom = MathUtils.clamp(targetPinchZoom, minPinchZoom, maxPinchZoom);
		camera.zoom = 1 / targetPinchZoom;
		float hw = Global.scrWidth / 2f * camera.zoom, hh = Global.scrHeight / 2f * camera.zoom;
		Vector2 c = getCameraPos();
		setCameraPos(MathUtils.clamp(c.x, hw, Global.scrWidth / minPinchZoom - hw),
				MathUtils.clamp(c.y, hh, Global.scrHeight / minPinchZoom - hh));
		camera.update();
	}

	/** Frames per second at most; a frame also lasts Global.frameDuration ms at least. */
	public void setFps(int fps) {
		frameMs = 1000 / fps;
	}

	/** Turns drag-panning and pinch-zooming on or off. */
	public void setEnablePinchZoom(boolean b) {
		enablePinchZoom = b;
	}

	/** Zoom bounds; a pinch moves the zoom in steps of step. */
	public void setPinchZoomSettings(float min, float max, float step) {
		minPinchZoom = min;
		maxPinchZoom = max;
		pinchStep = step;
	}

	/** Centre of the view in world units. */
	public void setCameraPos(float x, float y) {
		camera.position.set(x, Global.scrHeight - y, 0);
	}

	public Vector2 getCameraPos() {
		return new Vector2(camera.position.x, Global.scrHeight - camera.position.y);
	}

	/** The HUD point over world point (x, y); a new vector each call. */
	public Vector2 convertPt2HUD(float x, float y) {
		Vector2 c = getCameraPos();
		return new Vector2(((x - c.x) / camera.zoom / Global.scrWidth + 0.5f) * Global.HUDWidth,
				((y - c.y) / camera.zoom / Global.scrHeight + 0.5f) * Global.HUDHeight);
	}

	private Vector2 toWorld(int sx, int sy) {
		Vector2 c = getCameraPos();
		return new Vector2(c.x + ((float) sx / Gdx.graphics.getWidth() - 0.5f) * Global.scrWidth * camera.zoom,
				c.y + ((float) sy / Gdx.graphics.getHeight() - 0.5f) * Global.scrHeight * camera.zoom);
	}

	private float hudX(int sx) {
		return (float) sx * Global.HUDWidth / Gdx.graphics.getWidth();
	}

	private float hudY(int sy) {
		return (float) sy * Global.HUDHeight / Gdx.graphics.getHeight();
	}

	@Override
	public boolean touchDown(int sx, int sy, int pointer, int button) {
		pHUDTouchDown(hudX(sx), hudY(sy), pointer);
		Vector2 w = toWorld(sx, sy);
		if (!pTouchDown(w.x, w.y, pointer)) {
			gestures.touchDown(sx, sy, pointer, button);
		}
		return true;
	}

	@Override
	public boolean touchDragged(int sx, int sy, int pointer) {
		pHUDTouchDragged(hudX(sx), hudY(sy), pointer);
		Vector2 w = toWorld(sx, sy);
		if (!pTouchDragged(w.x, w.y, pointer)) {
			gestures.touchDragged(sx, sy, pointer);
		}
		return true;
	}

	@Override
	public boolean touchUp(int sx, int sy, int pointer, int button) {
		pHUDTouchUp(hudX(sx), hudY(sy), pointer);
		Vector2 w = toWorld(sx, sy);
		if (!pTouchUp(w.x, w.y, pointer)) {
			gestures.touchUp(sx, sy, pointer, button);
		}
		return true;
	}

	@Override
	public boolean touchCancelled(int sx, int sy, int pointer, int button) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		pKeyDown(keycode);
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		pKeyUp(keycode);
		return true;
	}

	@Override
	public boolean keyTyped(char c) {
		pKeyTyped(c);
		return true;
	}

	@Override
	public boolean mouseMoved(int sx, int sy) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void dispose() {
	}
}
