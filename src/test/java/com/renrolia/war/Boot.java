package com.renrolia.war;

import static org.junit.Assert.assertEquals;

import org.microemu.app.Headless;

/**
 * Starts the real Midlet headless, as the host does, and plays the host's part in the tests.
 */
public final class Boot {
	public static void start(final String jad) throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "320", "240", "com.renrolia.war.Midlet", "--propertiesjad", jad});
		Boot.waitFor(4);
	}

	public static void waitFor(final int state) throws InterruptedException {
		for (int i = 0; i < 250 && GameCanvas.state != state; ++i) {
			Thread.sleep(20);
		}
		assertEquals(state, GameCanvas.state);
		Boot.frames(2);
	}

	public static void frames(final int n) throws InterruptedException {
		final int end = GameCanvas.frameCount + n;
		while (GameCanvas.frameCount < end) {
			Thread.sleep(5);
		}
	}

	public static void press(final int keyCode) throws InterruptedException {
		GameCanvas.instance.keyPressed(keyCode);
		GameCanvas.instance.keyReleased(keyCode);
		Boot.frames(2);
	}

	public static void tap(final int x, final int y) throws InterruptedException {
		GameCanvas.instance.pointerPressed(x, y);
		GameCanvas.instance.pointerReleased(x, y);
		Boot.frames(2);
	}
}
