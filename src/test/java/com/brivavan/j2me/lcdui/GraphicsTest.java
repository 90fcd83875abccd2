/*
 * Checks where Graphics anchors place an image on an 800x480 screen, and the rule that turns a
 * colour with zero alpha opaque.
 */
package com.brivavan.j2me.lcdui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.brivavan.engine.Global;

public class GraphicsTest {

    /** Where drawImage puts a 20x10 image anchored at (100, 100), as the y-up bottom-left corner. */
    private static float[] corner(int anchor) {
        return new float[] { Graphics.anchorX(100, 20, anchor), Graphics.flipY(Graphics.anchorY(100, 10, anchor), 10) };
    }

    @Test
    public void anchorsPlaceTheBoxAndYCountsDownFromTheTop() {
        Global.setScreenResolution(800, 480);
        assertEquals(100, corner(Graphics.TOP | Graphics.LEFT)[0], 0);
        // With the top edge at y 100, the image's bottom edge is at 110 from the top, so y-up it
        // is 480 - 110 = 370; vertical centring gives 480 - 105 and bottom anchoring 480 - 100.
        assertEquals(370, corner(Graphics.TOP | Graphics.LEFT)[1], 0);
        assertEquals(90, corner(Graphics.HCENTER | Graphics.VCENTER)[0], 0);
        assertEquals(375, corner(Graphics.HCENTER | Graphics.VCENTER)[1], 0);
        assertEquals(80, corner(Graphics.BOTTOM | Graphics.RIGHT)[0], 0);
        assertEquals(380, corner(Graphics.BOTTOM | Graphics.RIGHT)[1], 0);
    }

    @Test
    public void alphaZeroIsOpaqueOtherAlphasStay() {
        // Only an alpha byte of zero is replaced by 0xff.
        assertEquals(0xffffffff, Graphics.opaque(0xffffff));
        assertEquals(0xff000000, Graphics.opaque(0));
        assertEquals(0x88000000, Graphics.opaque(0x88000000));
        assertEquals(0x11ffff00, Graphics.opaque(0x11ffff00));
    }
}
