package com.brivavan.engine;

import com.brivavan.engine.map.sprite.Role;
import com.brivavan.engine.notifier.Notify;
import com.brivavan.j2me.lcdui.Font;

/**
 * Engine-wide state: screen and HUD sizes in game units (y down), fonts, pointer state and flags.
 * Nothing here touches libGDX, so it can be set before the application starts.
 */
public class Global {
    public static int scrWidth, scrHeight, halfScrW, halfScrH;
    public static int HUDWidth, HUDHeight, halfHUDW, halfHUDH;
    /** Real device pixels. */
    public static int devWidth, devHeight;
    /** Milliseconds per logic frame. */
    public static int frameDuration;
    /** Logic frame counter. */
    public static int MAIN_LOOP;

    public static Font font = Sys.font;
    /** The font whose size callers change freely with setTrueTypeSize. */
    public static Font fontFree = new Font(16);
    public static boolean needBoldFont, needItalicFont;

    public static boolean enableSound = true;
    /** The game runs no scripts. */
    public static boolean noneActiveScript = true;
    public static Notify currNotify;
    public static Role walkHero;

    /** World pointer: down, and its current position. */
    public static boolean pointerPressed;
    public static float currX, currY;
    /** HUD pointer: position at press and current position. */
    public static float HUDpressX, HUDpressY, HUDcurrX, HUDcurrY;

    public static void setScreenResolution(int w, int h) {
        scrWidth = w;
        scrHeight = h;
        halfScrW = w / 2;
        halfScrH = h / 2;
    }

    public static void setHUDResolution(int w, int h) {
        HUDWidth = w;
        HUDHeight = h;
        halfHUDW = w / 2;
        halfHUDH = h / 2;
    }

    public static void setDevSize(int w, int h) {
        devWidth = w;
        devHeight = h;
    }

    public static void setFrameDuration(int ms) {
        frameDuration = ms;
    }

    /** Derives every asset root from the given prefix, for example "sogmw/rpg/". */
    public static void setRootSuffix(String s) {
        Sys.spriteRoot = s + "sprite/";
        Sys.soundRoot = s + "sound/";
        Sys.defRoot = s + "def/";
        Sys.particleRoot = s + "particle/";
        Sys.addPngRoot = s + "png/";
        Sys.mapRoot = s + "map/";
        Sys.fontFile = s + "font/font.ttf";
    }

    /** The game keeps all its data in its own def files, so there is no engine data to load. */
    public static void loadBin() {
    }
}
