// Stand-in for Android's javax.microedition.khronos.egl.EGLContext (test scope): the real one builds
// com.google.android.gles_jni.EGLImpl, whose native initialiser fails under Robolectric. Its EGL10 reports
// one config and success; the pixels come from the Mesa context that com.brivavan.harness.Display makes.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGLDisplay DISPLAY = new EGLDisplay() {};
    private static final EGLContext CONTEXT = new EGLContext() {
        public GL getGL() {
            return new com.google.android.gles_jni.GLImpl();
        }
    };
    /**
     * Android's EGLImpl forwards each call to the native driver; this proxy returns one shared
     * display and context, a new surface object per surface call, and true for unlisted boolean
     * calls.
     */
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, m, a) -> {
                switch (m.getName()) {
                case "eglGetDisplay":
                case "eglGetCurrentDisplay":
                    return DISPLAY;
                case "eglGetCurrentContext":
                case "eglCreateContext":
                    return CONTEXT;
                case "eglChooseConfig":
                    if (a[2] != null && a[3] instanceof Integer && (Integer) a[3] > 0) {
                        ((EGLConfig[]) a[2])[0] = new EGLConfig() {};
                    }
                    ((int[]) a[4])[0] = 1;
                    return true;
                case "eglGetError":
                    return EGL10.EGL_SUCCESS;
                case "eglQueryString":
                    return "";
                case "eglCreateWindowSurface":
                case "eglCreatePbufferSurface":
                case "eglCreatePixmapSurface":
                case "eglGetCurrentSurface":
                    return new EGLSurface() {};
                default:
                    return m.getReturnType() == boolean.class ? true : null;
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
