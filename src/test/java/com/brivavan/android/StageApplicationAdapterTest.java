/*
 * Tests the touch routing and camera clamping of StageApplicationAdapter. It uses an anonymous
 * subclass that only records HUD and world touches in calls. The instance initializer loads the
 * libGDX natives and sets an 800 by 480 screen, HUD and camera.
 */
package com.brivavan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.brivavan.engine.Global;
import com.brivavan.j2me.lcdui.Graphics;

public class StageApplicationAdapterTest {
	private final StringBuilder calls = new StringBuilder();
	private final StageApplicationAdapter a = new StageApplicationAdapter() {
		public void initGameSettings() {
		}

		public void render(Graphics g) {
		}

		public void renderHUD(Graphics g) {
		}

		public void pHUDTouchDown(float x, float y, int pointer) {
			calls.append("hud " + x + "," + y + ";");
		}

		public boolean pTouchDown(float x, float y, int pointer) {
			calls.append("world " + x + "," + y + ";");
			return true;
		}
	};

	{
		GdxNativesLoader.load();
		Global.setScreenResolution(800, 480);
		Global.setHUDResolution(800, 480);
		a.camera = new OrthographicCamera(800, 480);
	}

	@Test
	public void hudGetsTheTouchBeforeTheWorld() {
		com.badlogic.gdx.Graphics old = Gdx.graphics;
		// Stubs the window at 1600 by 960: getWidth answers 1600 and every other call answers 960,
		// so screen coordinates are twice the 800 by 480 HUD.
		Gdx.graphics = (com.badlogic.gdx.Graphics) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { com.badlogic.gdx.Graphics.class }, (p, m, args) -> m.getName().equals("getWidth") ? 1600 : 960);
		a.setPinchZoomSettings(1, 2, 0);
		a.targetPinchZoom = 2;
		a.setCameraPos(100, 100);
		a.placeCamera();
		// The touch at the screen's centre (800, 480) must reach the HUD as (400, 240) before it
		// is offered to the world.
		a.touchDown(800, 480, 0, 0);
		Gdx.graphics = old;
		assertEquals("hud 400.0,240.0;world 200.0,120.0;", calls.toString());
	}

	@Test
	public void zoomAndCameraStayInBounds() {
		a.setPinchZoomSettings(0.5f, 1.5f, 0.05f);
		a.targetPinchZoom = 3;
		a.setCameraPos(-100, 5000);
		a.placeCamera();
		// A target zoom of 3 is cut down to the 1.5 maximum.
		assertEquals(1.5f, a.targetPinchZoom, 0);
		// At zoom 1.5 the half view is 400/1.5 by 240/1.5. So the camera placed at (-100, 5000) is
		// pulled in to those distances from x 0 and from y 960.
		assertTrue(a.getCameraPos().epsilonEquals(400 / 1.5f, 960 - 240 / 1.5f, 0.01f));
		a.targetPinchZoom = 0.1f;
		a.placeCamera();
		assertEquals(0.5f, a.targetPinchZoom, 0);
		// At zoom 0.5 the half view is 800 by 480, and the camera ends at (800, 480).
		assertTrue(a.getCameraPos().epsilonEquals(800, 480, 0.01f));
	}
}
