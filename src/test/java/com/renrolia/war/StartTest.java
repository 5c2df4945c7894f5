/*
 * Boots the game once in the headless emulator, then checks the startup results and Surface's
 * blended drawing. The first test relies on the boot having reached the menu, so all four sprites,
 * both text groups and the vibration probe are already in place.
 */
package com.renrolia.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Surface;

public class StartTest {
	@BeforeClass
	public static void start() throws Exception {
		Boot.start("war.jad");
	}

	@Test
	public void startLoadsEverythingAndShowsTheMenu() {
		assertFalse(SpriteData.introActive);
		assertEquals(4, SpriteData.loadedCount);
		assertEquals(24, SpriteData.frameWidth(3));
		assertEquals("Play", ResourceLoader.texts[0][0]);
		assertEquals("Paused", ResourceLoader.texts[1][3]);
		assertTrue(GameCanvas.vibrationSupported);
		assertTrue(Boot.out.toString().contains("vibra 1 1"));
	}

	@Test
	public void blendScalesAlphaAndLight() {
		final Image target = Image.createImage(2, 1);
		final Surface surface = new Surface(2, 1);
		surface.setTarget(target.getGraphics());
		surface.setColor(0);
		surface.fillRect(0, 0, 2, 1);
		final Image white = Image.createRGBImage(new int[] {-1, -1}, 2, 1, true);
		// Halving alpha lets white over black mix to about 0x7F, and halving light turns the
		// second pixel grey at 127, both within the tolerance of 2.
		surface.setBlend(256, 128);
		surface.drawSprite(white, 0, 0, 1, 1, 0, 0, 0, 0);
		surface.setBlend(128, 256);
		surface.drawSprite(white, 1, 0, 1, 1, 0, 1, 0, 0);
		final int[] pixels = new int[2];
		target.getRGB(pixels, 0, 2, 0, 0, 2, 1);
		// Half alpha: white half mixed into black. Half light: grey.
		assertEquals(0x7F, pixels[0] & 0xFF, 2);
		assertEquals(0x7F, pixels[1] & 0xFF, 2);
	}
}
