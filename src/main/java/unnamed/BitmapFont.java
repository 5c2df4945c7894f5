/*
 * Wraps a system Font and caches the widths of the printable ASCII characters, so stringWidth sums
 * table entries; Surface.setFont reads the font field to draw with it.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class BitmapFont {
	final Font font;
	// Widths of the characters 32 to 126.
	private final int[] widths = new int[95];

	private BitmapFont(final Font font) {
		this.font = font;
	}

	/**
	 * style and size as Font takes them.
	 */
	public static BitmapFont create(final int style, final int size) {
		return new BitmapFont(Font.getFont(Font.FACE_SYSTEM, style, size));
	}

	/**
	 * Must run before stringWidth, or ASCII characters measure zero.
	 */
	public final void init() {
		for (int i = 0; i < this.widths.length; ++i) {
			this.widths[i] = this.font.charWidth((char) (32 + i));
		}
	}

	public final int stringWidth(final String s) {
		int width = 0;
		for (int i = 0; i < s.length(); ++i) {
			final char c = s.charAt(i);
			// Characters outside 32-126 fall back to the font's own width.
			width += (c >= 32 && c <= 126) ? this.widths[c - 32] : this.font.charWidth(c);
		}
		return width;
	}

	public final int height() {
		return this.font.getHeight();
	}
}
