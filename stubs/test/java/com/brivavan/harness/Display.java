// Stand-in for the device's display and touch screen (test scope): a Mesa EGL pbuffer 800x480 (LWJGL) takes
// the place of the GLSurfaceView's surface, and this class drives an AndroidApplication's frames, touches and
// keys the way GLSurfaceView's thread and the input system would, at 60 frames a second.
package com.brivavan.harness;

import static org.lwjgl.egl.EGL14.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import javax.microedition.khronos.opengles.GL10;
import org.lwjgl.BufferUtils;
import org.lwjgl.PointerBuffer;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.system.Configuration;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

public class Display {
    public static final int WIDTH = 800, HEIGHT = 480;
    private static final long FRAME_NANOS = 1000000000L / 60;
    private static GL20 gl20;

    private final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, m, a) -> {
                if (m.getName().equals("glGetString")) {
                    return GL11.glGetString((Integer) a[0]);
                }
                if (m.getName().equals("glViewport")) {
                    GL11.glViewport((Integer) a[0], (Integer) a[1], (Integer) a[2], (Integer) a[3]);
                }
                return null;
            });
    public final AndroidApplication activity;
    public final View view;
    private final AndroidGraphics graphics;
    private long next;

    /** Creates and starts the activity, then makes its surface: the listener's create() runs. */
    public static Display start(Class<? extends AndroidApplication> activityClass) throws Exception {
        makeContext();
        // The device knows every sound's length; an hour, so that looping music never completes here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        Display d = new Display(Robolectric.buildActivity(activityClass).setup().get());
        // Android's own view frames stop once the activity is laid out: an endless view animation
        // (the splash spinner) would otherwise post its next frame at once, over and over.
        ShadowChoreographer.setPaused(true);
        return d;
    }

    private Display(AndroidApplication activity) throws Exception {
        this.activity = activity;
        graphics = (AndroidGraphics) activity.getGraphics();
        view = graphics.getView();
        graphics.onSurfaceCreated(gl10, null);
        Gdx.gl = Gdx.gl20 = gl20;
        Field f = AndroidGraphics.class.getDeclaredField("gl20");
        f.setAccessible(true);
        f.set(graphics, gl20);
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
    }

    private static void makeContext() throws Exception {
        if (gl20 != null) {
            return;
        }
        long dpy = eglGetDisplay(EGL_DEFAULT_DISPLAY);
        eglInitialize(dpy, new int[1], new int[1]);
        PointerBuffer config = BufferUtils.createPointerBuffer(1);
        eglChooseConfig(dpy, new int[] {EGL_SURFACE_TYPE, EGL_PBUFFER_BIT, EGL_RENDERABLE_TYPE, EGL_OPENGL_BIT,
                EGL_RED_SIZE, 8, EGL_GREEN_SIZE, 8, EGL_BLUE_SIZE, 8, EGL_ALPHA_SIZE, 8, EGL_NONE}, config, new int[1]);
        long surface = eglCreatePbufferSurface(dpy, config.get(0), new int[] {EGL_WIDTH, WIDTH, EGL_HEIGHT, HEIGHT, EGL_NONE});
        eglBindAPI(EGL_OPENGL_API);
        long context = eglCreateContext(dpy, config.get(0), EGL_NO_CONTEXT, new int[] {EGL_NONE});
        if (context == EGL_NO_CONTEXT || !eglMakeCurrent(dpy, surface, surface, context)) {
            throw new IllegalStateException("no EGL context: 0x" + Integer.toHexString(eglGetError()));
        }
        Configuration.OPENGL_EXPLICIT_INIT.set(true);
        GL.create(org.lwjgl.egl.EGL14::eglGetProcAddress);
        GL.createCapabilities();
        Constructor<?> c = Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3GL20").getDeclaredConstructor();
        c.setAccessible(true);
        gl20 = (GL20) c.newInstance();
    }

    /** Draws n frames, 1/60 s apart; the main looper runs what is due meanwhile. */
    public void frame(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1000000, (int) (wait % 1000000));
            }
            next = System.nanoTime() + FRAME_NANOS;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(FRAME_NANOS));
            animate(activity.getWindow().getDecorView());
            graphics.onDrawFrame(gl10);
        }
    }

    /** Steps the running view animations the way drawing the views would (their listeners fire). */
    private static void animate(View v) {
        Animation a = v.getAnimation();
        if (a != null && v.getVisibility() == View.VISIBLE && !a.hasEnded()) {
            if (!a.isInitialized()) {
                a.initialize(v.getWidth(), v.getHeight(), WIDTH, HEIGHT);
            }
            a.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        }
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            animate(((ViewGroup) v).getChildAt(k));
        }
    }

    /** Touches (x, y), screen pixels, y down; one frame between down and up. */
    public void tap(int x, int y) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame(1);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Presses at (x1, y1), moves to (x2, y2) in the given steps, a frame each, and lifts. */
    public void drag(int x1, int y1, int x2, int y2, int steps) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= steps; i++) {
            frame(1);
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
        }
        frame(1);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    private void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Presses and releases an Android key (e.g. KeyEvent.KEYCODE_BACK) through the activity's window. */
    public void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Writes the last drawn frame as a PNG, top row first. */
    public void screenshot(File file) {
        Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, WIDTH, HEIGHT);
        PixmapIO.writePNG(new FileHandle(file), pixmap, 0, true);
        pixmap.dispose();
    }
}
