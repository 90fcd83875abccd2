package com.brivavan.engine.storage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.DataInputStream;

/**
 * A record kept in the app's own files (Gdx.files.local) as dir + name.
 */
public class DataBasePhone extends DataBase {

	private final FileHandle file;

	public DataBasePhone(String dir, String name) {
		file = Gdx.files.local(dir + name);
	}

	/** Writes everything put so far as the whole record, replacing an older one. */
	public void storeRec() {
		file.writeBytes(bytes.toByteArray(), false);
	}

	/** Removes the record, if there is one. */
	public void delete() {
		file.delete();
	}

	/** The stored record, or null when there is none. */
	public DataInputStream getDataInputStream() {
		return file.exists() ? new DataInputStream(file.read()) : null;
	}
}
