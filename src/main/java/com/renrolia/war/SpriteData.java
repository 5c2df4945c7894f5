package com.renrolia.war;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class SpriteData {
	// 0 title logo, 1 hit mark, 2 "select" and 3 "back" soft-key icons: /0.png to /3.png.
	public static Image[] frames;
	public static boolean introActive;
	public static int introTicks;
	public static int loadedCount;
	public static int totalCount;

	public static void init() {
		SpriteData.totalCount = 4;
		SpriteData.frames = new Image[SpriteData.totalCount];
		SpriteData.introTicks = 0;
		SpriteData.loadedCount = 0;
		SpriteData.introActive = true;
	}

	/**
	 * Loads one frame a call, so the loading screen can show progress between them.
	 */
	public static void loadNext() {
		if (SpriteData.loadedCount < SpriteData.totalCount) {
			try {
				SpriteData.frames[SpriteData.loadedCount] = Image.createImage(new StringBuffer().append("/").append(SpriteData.loadedCount).append(".png").toString());
			} catch (IOException ex) {
			}
			++SpriteData.loadedCount;
		}
		SpriteData.introActive = SpriteData.loadedCount < SpriteData.totalCount;
	}

	public static int frameWidth(final int i) {
		return SpriteData.frames[i].getWidth();
	}

	public static int frameHeight(final int i) {
		return SpriteData.frames[i].getHeight();
	}
}
