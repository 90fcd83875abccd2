package com.brivavan.engine;

import com.brivavan.j2me.lcdui.Font;

/**
 * Asset roots, the language and the system font. Plain static state: nothing here touches libGDX,
 * so it can be set before the application starts.
 */
public class Sys {
    /** Filled by Global.setRootSuffix. */
    public static String spriteRoot, soundRoot, defRoot, particleRoot, addPngRoot, mapRoot;
    /** TrueType file every Font reads, also filled by Global.setRootSuffix. */
    public static String fontFile;

    /** 0 = English, 1 = simplified Chinese, 2 = traditional Chinese. */
    public static int lan;
    private static int[] supported = { 0 };

    public static Font font = new Font(16);
    public static int fontHeight = font.getHeight();

    public static void setSupportedLanguage(int... languages) {
        supported = languages;
    }

    public static boolean isSupported(int language) {
        for (int l : supported) {
            if (l == language)
                return true;
        }
        return false;
    }

    /** The first supported language. */
    public static int getDefaultLanguage() {
        return supported[0];
    }

    public static void setLanguage(int language) {
        lan = language;
    }
}
