/*
 * Wraps the current Graphics for the screens' drawing calls and adds a blended sprite path:
 * setMode and setBlend store factors that drawSprite applies to each pixel. setTarget must receive
 * a Graphics before any draw, because every call goes straight to it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Surface {
	public Graphics graphics;
	public boolean dirty;
	public final int width;
	public final int height;
	// mode 0-255 and light, alpha 0-256 scale the sprites that drawSprite draws.
	private int mode = 255;
	private int light = 256;
	private int alpha = 256;

	public Surface(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	public final void setTarget(final Graphics graphics) {
		this.graphics = graphics;
	}

	public final void setColor(final int argb) {
		this.graphics.setColor(argb);
	}

	public final void fillRect(final int x, final int y, final int w, final int h) {
		this.graphics.fillRect(x, y, w, h);
	}

	public final void fillArc(final int x, final int y, final int w, final int h, final int start, final int arc) {
		this.graphics.fillArc(x, y, w, h, start, arc);
	}

	public final void setClip(final int x, final int y, final int w, final int h) {
		this.graphics.setClip(x, y, w, h);
	}

	/**
	 * Sets the colour t/255 of the way from one ARGB colour to the other.
	 */
	public final void fillGradient(final int from, final int to, final int t) {
		int color = 0;
		// Interpolates each of the four bytes on its own: from 0xFF000000 to 0xFFFFFFFF with t =
		// 128, alpha stays 0xFF and each colour becomes 255*128/255 = 128.
		for (int shift = 0; shift < 32; shift += 8) {
			final int a = from >>> shift & 0xFF;
			color |= (a + ((to >>> shift & 0xFF) - a) * t / 255) << shift;
		}
		this.setColor(color);
	}

	public final void setFont(final BitmapFont font) {
		this.graphics.setFont(font.font);
	}

	public final void drawString(final String s, final int x, final int y, final int anchor) {
		this.graphics.drawString(s, x, y, anchor);
	}

	public final void setMode(final int mode) {
		this.mode = mode;
	}

	public final void setBlend(final int light, final int alpha) {
		this.light = light;
		this.alpha = alpha;
	}

	/**
	 * drawRegion at full mode, light and alpha; otherwise each pixel of the region gets alpha x
	 * mode/255 x alpha/256 and its RGB x light/256.
	 */
	public final void drawSprite(final Image img, final int sx, final int sy, final int w, final int h, final int transform, final int x, final int y, final int anchor) {
		// At the default factors the region is drawn directly, with no pixel copy.
		if (this.mode == 255 && this.light == 256 && this.alpha == 256) {
			this.graphics.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
			return;
		}
		// Otherwise the region is copied into a fresh buffer of w*h ARGB pixels on every call,
		// scaled, and drawn from a new alpha-enabled RGB image.
		final int[] pixels = new int[w * h];
		img.getRGB(pixels, 0, w, sx, sy, w, h);
		for (int i = 0; i < pixels.length; ++i) {
			final int p = pixels[i];
			// White with light 128 gives each channel 255*128 >> 8 = 127; with alpha 128, its
			// alpha becomes 255*255/255*128/256 = 127.
			pixels[i] = ((p >>> 24) * this.mode / 255 * this.alpha / 256) << 24 | ((p >> 16 & 0xFF) * this.light >> 8) << 16 | ((p >> 8 & 0xFF) * this.light >> 8) << 8 | (p & 0xFF) * this.light >> 8;
		}
		this.graphics.drawRegion(Image.createRGBImage(pixels, w, h, true), 0, 0, w, h, transform, x, y, anchor);
	}
}
