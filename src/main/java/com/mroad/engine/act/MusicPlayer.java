package com.mroad.engine.act;

import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * A packed resource: entries of a name (writeUTF), a length (writeInt) and that many bytes. The
 * menu keeps its images in one pack and closes it once they are made.
 */
public class MusicPlayer {
	private static Hashtable entries;

	public static void loadMusic(String name) {
		// Each load replaces the previous pack, and a name given twice keeps its last entry.
		entries = new Hashtable();
		try {
			DataInputStream in = new DataInputStream(MusicPlayer.class.getResourceAsStream("/" + name));
			try {
				while (true) {
					String entry = in.readUTF();
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					entries.put(entry, data);
				}
			} catch (EOFException end) {
			}
			in.close();
		} catch (Exception e) {
			System.out.println("noPack " + name + " " + e);
		}
	}

	/**
	 * The image of a pack entry, or null, with a printed line, when the pack has no such entry.
	 */
	public static Image loadImage(String name) {
		byte[] data = entries == null ? null : (byte[]) entries.get(name);
		if (data == null) {
			System.out.println("noImage " + name);
			return null;
		}
		return Image.createImage(data, 0, data.length);
	}

	public static void closeResources() {
		// After this, every loadImage returns null until the next loadMusic.
		entries = null;
	}
}
