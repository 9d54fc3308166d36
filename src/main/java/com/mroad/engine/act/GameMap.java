package com.mroad.engine.act;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The level's tile map: tiles of 16 pixels, 45 columns, as many rows as the level gives, and the
 * view (the top-left corner of the screen in map pixels).
 */
public class GameMap {
	public static final int TILE_SIZE = 16;
	public static final int COLUMNS = 45;

	private static byte[][] tiles = new byte[0][];
	private static int viewX, viewY;
	/** The game's full screen, which the view covers. */
	private static final int viewWidth = 240, viewHeight = 320;
	private static Image tileImage;

	/**
	 * Takes the level's tile rows: the lines that begin with a digit, one digit a tile.
	 */
	public static void load(String[] lines) {
		Vector rows = new Vector();
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].length() > 0 && Character.isDigit(lines[i].charAt(0))) {
				byte[] row = new byte[COLUMNS];
				// Short lines leave the rest of the row as tile 0, and characters past column 45
				// are dropped.
				for (int c = 0; c < COLUMNS && c < lines[i].length(); c++) {
					// Each character gives its code less '0', so only digits give 0 to 9.
					row[c] = (byte) (lines[i].charAt(c) - '0');
				}
				rows.addElement(row);
			}
		}
		tiles = new byte[rows.size()][];
		rows.copyInto(tiles);
		// A new map resets the view to the top-left.
		setView(0, 0);
	}

	/**
	 * The tile type at a map pixel, 1 being solid. Outside the map it throws an exception with no
	 * message, which removes the actor that asked.
	 */
	public static int getTileType(int px, int py) {
		if (px < 0 || py < 0 || px >= getWidth() || py >= getHeight()) {
			throw new ArrayIndexOutOfBoundsException();
		}
		// The bounds check keeps px and py non-negative, so >> 4 equals dividing by 16.
		return tiles[py >> 4][px >> 4];
	}

	public static int toTileIndex(int v) {
		return v >> 4;
	}

	public static int getWidth() {
		return COLUMNS * TILE_SIZE;
	}

	public static int getHeight() {
		return tiles.length * TILE_SIZE;
	}

	public static int getViewX() {
		return viewX;
	}

	public static int getViewY() {
		return viewY;
	}

	/**
	 * Moves the view, kept inside the map.
	 */
	public static void setView(int x, int y) {
		// The 45 columns give 720 pixels of width. A map narrower or shorter than 240x320 pins the
		// view at 0 on that axis.
		viewX = Math.max(0, Math.min(x, getWidth() - viewWidth));
		viewY = Math.max(0, Math.min(y, getHeight() - viewHeight));
	}

	public static void paint(Graphics g) {
		if (tileImage == null) {
			try {
				tileImage = Image.createImage("/tile.png");
			} catch (Exception e) {
				System.out.println("noImage tile " + e);
				return;
			}
		}
		int firstRow = viewY / TILE_SIZE, firstColumn = viewX / TILE_SIZE;
		for (int r = firstRow; r < tiles.length && r * TILE_SIZE < viewY + viewHeight; r++) {
			for (int c = firstColumn; c < COLUMNS && c * TILE_SIZE < viewX + viewWidth; c++) {
				// Only tile type 1 is drawn; every other value shows the background.
				if (tiles[r][c] == 1) {
					g.drawImage(tileImage, c * TILE_SIZE - viewX, r * TILE_SIZE - viewY, Graphics.LEFT | Graphics.TOP);
				}
			}
		}
	}

	/**
	 * The lines of a UTF-8 text resource, or none when it is missing.
	 */
	public static String[] readLines(String name) {
		Vector lines = new Vector();
		try {
			InputStream in = GameMap.class.getResourceAsStream(name);
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			String text = new String(out.toByteArray(), "UTF-8");
			int start = 0;
			while (start < text.length()) {
				int end = text.indexOf('\n', start);
				if (end < 0) {
					end = text.length();
				}
				// Trimming also drops the \r of CRLF line ends, and a final newline adds no empty
				// line.
				lines.addElement(text.substring(start, end).trim());
				start = end + 1;
			}
		} catch (Exception e) {
			// Any failure, a missing resource included, yields no lines.
			System.out.println("noText " + name + " " + e);
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * The words of a line between separators; runs of separators count as one.
	 */
	public static String[] split(String line, char separator) {
		Vector words = new Vector();
		int start = 0;
		for (int i = 0; i <= line.length(); i++) {
			if (i == line.length() || line.charAt(i) == separator) {
				// Empty words are skipped, so an empty line or one of only separators gives no
				// words.
				if (i > start) {
					words.addElement(line.substring(start, i));
				}
				start = i + 1;
			}
		}
		String[] result = new String[words.size()];
		words.copyInto(result);
		return result;
	}
}
