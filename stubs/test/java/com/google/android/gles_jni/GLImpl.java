// Stand-in for Android's com.google.android.gles_jni.GLImpl (test scope): the real class has a native
// initialiser that fails under Robolectric. GL calls go to the Mesa context (com.brivavan.harness.Display).
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
    public GLImpl() {
    }
}
