/*
 * Writes one value of each kind through DataBasePhone, stores the record, reads it back in order
 * from a new instance on the same directory and name, and checks that delete leaves nothing to
 * read.
 */
package com.brivavan.engine.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;

import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DataBasePhoneTest {

	@Test
	public void recordIsReadBackInOrderAndDeleted() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		// DataBasePhone goes through Gdx.files, so that must first be set to Android files from
		// the Robolectric application.
		Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, false);
		DataBasePhone db = new DataBasePhone("brivavan/zombie war/", "rec");
		db.putShort(70000);
		db.putInt(-5);
		db.putLong(1L << 40);
		db.putFloat(1.5f);
		db.putBool(true);
		db.storeRec();
		DataInputStream in = new DataBasePhone("brivavan/zombie war/", "rec").getDataInputStream();
		// 70000 does not fit in a short, so 70000 - 65536 = 4464 is what comes back.
		assertEquals((short) 70000, in.readShort());
		assertEquals(-5, in.readInt());
		assertEquals(1L << 40, in.readLong());
		assertEquals(1.5f, in.readFloat(), 0);
		assertTrue(in.readBoolean());
		assertEquals(-1, in.read());
		in.close();
		db.delete();
		assertNull(new DataBasePhone("brivavan/zombie war/", "rec").getDataInputStream());
	}
}
