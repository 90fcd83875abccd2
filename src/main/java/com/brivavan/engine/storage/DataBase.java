package com.brivavan.engine.storage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A record being written. Values go out big-endian through a DataOutputStream, so a
 * DataInputStream reads them back in the same order.
 */
public class DataBase {

	protected final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	protected final DataOutputStream out = new DataOutputStream(bytes);

	/** Writes the low 16 bits of v. */
	public void putShort(int v) {
		try {
			out.writeShort(v);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void putInt(int v) {
		try {
			out.writeInt(v);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void putLong(long v) {
		try {
			out.writeLong(v);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void putFloat(float v) {
		try {
			out.writeFloat(v);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void putBool(boolean v) {
		try {
			out.writeBoolean(v);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
