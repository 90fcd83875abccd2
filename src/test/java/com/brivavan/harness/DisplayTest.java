/*
 * Runs a tiny libGDX activity through the Display harness and checks what a game test relies on:
 * frames advance, a tap lands at the same point in the screenshot, and a key reaches the input
 * processor. Screenshots are read back with ImageIO as ARGB pixels.
 */
package com.brivavan.harness;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.KeyEvent;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.backends.android.AndroidApplication;
import java.io.File;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayTest {
    /** Clears blue (red after BACK) and draws a green square where the screen was last touched. */
    public static class Square extends AndroidApplication {
        /**
         * x starts at -100 so the square is drawn off screen until the first touch.
         */
        int x = -100, y, key;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            initialize(new ApplicationAdapter() {
                SpriteBatch batch;
                Texture green;

                public void create() {
                    batch = new SpriteBatch();
                    Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                    p.setColor(Color.GREEN);
                    p.fill();
                    green = new Texture(p);
                    // The processor only records the touch point and the last key; render reads
                    // them on the next frame.
                    Gdx.input.setInputProcessor(new InputAdapter() {
                        public boolean touchDown(int sx, int sy, int pointer, int button) {
                            x = sx;
                            y = sy;
                            return true;
                        }

                        public boolean keyDown(int keycode) {
                            key = keycode;
                            return true;
                        }
                    });
                }

                public void render() {
                    // The clear is red after BACK and blue otherwise, so d.frame must run before a
                    // screenshot shows the change.
                    Gdx.gl.glClearColor(key == Input.Keys.BACK ? 1 : 0, 0, key == Input.Keys.BACK ? 0 : 1, 1);
                    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                    batch.begin();
                    // Touch y counts down from the top and batch y counts up from the bottom,
                    // hence height - y; the -10 centres the 20-pixel square on the touch.
                    batch.draw(green, x - 10, Gdx.graphics.getHeight() - y - 10, 20, 20);
                    batch.end();
                }
            });
        }
    }

    @Test
    public void drawsWhereTouchedAndTakesBack() throws Exception {
        Display d = Display.start(Square.class);
        d.frame(2);
        d.tap(600, 100);
        d.frame(1);
        File f = File.createTempFile("display", ".png");
        f.deleteOnExit();
        d.screenshot(f);
        BufferedImage img = ImageIO.read(f);
        // The screenshot uses top-down coordinates like the tap, so (600, 100) is the touched
        // point, while 200 pixels lower is still background.
        assertEquals(0xff00ff00, img.getRGB(600, 100));
        assertEquals(0xff0000ff, img.getRGB(600, 300));
        d.key(KeyEvent.KEYCODE_BACK);
        d.frame(1);
        d.screenshot(f);
        assertEquals(0xffff0000, ImageIO.read(f).getRGB(10, 10));
    }
}
