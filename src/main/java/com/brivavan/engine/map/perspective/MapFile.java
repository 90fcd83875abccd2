package com.brivavan.engine.map.perspective;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The map file PMap.loadMap reads from Sys.mapRoot + name, big-endian (DataOutputStream):
 * <pre>
 * short  tiles across (cols)
 * short  tiles down (rows)
 * byte   pass[rows][cols], row by row; 0 = free (walk and build), anything else blocked
 * UTF    background image file under Sys.mapRoot, drawn over the whole map ("" = none)
 * byte   weather type (0 none, 1 rain, 2 snow, 3 fog, 4 steam)
 * byte   weather level
 * byte   weather wind (signed)
 * </pre>
 * A tile is PMap.tileWH pixels square.
 */
public class MapFile {
	public byte[][] pass;
	public String bg = "";
	public int weather, weatherLevel, weatherWind;

	public static MapFile read(DataInputStream in) throws IOException {
		MapFile f = new MapFile();
		int cols = in.readShort();
		int rows = in.readShort();
		f.pass = new byte[rows][cols];
		for (int i = 0; i < rows; i++) {
			in.readFully(f.pass[i]);
		}
		f.bg = in.readUTF();
		f.weather = in.readByte();
		f.weatherLevel = in.readByte();
		f.weatherWind = in.readByte();
		return f;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeShort(pass[0].length);
		out.writeShort(pass.length);
		for (byte[] row : pass) {
			out.write(row);
		}
		out.writeUTF(bg);
		out.writeByte(weather);
		out.writeByte(weatherLevel);
		out.writeByte(weatherWind);
	}
}
