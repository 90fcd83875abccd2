/*
 * Opens an internal asset by path through the static factory; each read() call opens a new stream
 * over it, which the caller then owns and closes.
 */
package com.brivavan.android.resource;

import java.io.DataInputStream;
import java.io.IOException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

/** A binary asset file read as a big-endian data stream. */
public class CatFileReader {
	private final FileHandle file;

	private CatFileReader(FileHandle file) {
		this.file = file;
	}

	public static CatFileReader read(String path) {
		return new CatFileReader(Gdx.files.internal(path));
	}

	public DataInputStream read() throws IOException {
		try {
			return new DataInputStream(file.read());
		} catch (GdxRuntimeException e) {
			throw new IOException(e);
		}
	}
}
