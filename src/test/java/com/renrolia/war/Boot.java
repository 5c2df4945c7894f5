package com.renrolia.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.microemu.app.Headless;

/**
 * Starts the real Midlet headless, as the host does, and plays the host's part in the tests.
 */
public final class Boot {
	// What the game prints, the vibration motor's lines among it.
	public static final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public static void start(final String jad) throws Exception {
		System.setOut(new PrintStream(Boot.out, true));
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
		for (int i = 0; i < 200 && GameCanvas.frameCount < end; ++i) {
			Thread.sleep(5);
		}
	}

	public static void press(final int keyCode) throws InterruptedException {
		GameCanvas.instance.keyPressed(keyCode);
		GameCanvas.instance.keyReleased(keyCode);
		Boot.frames(2);
	}

	public static void tap(final int x, final int y) throws InterruptedException {
		Boot.touch(true, x, y);
		Boot.touch(false, x, y);
		Boot.frames(2);
	}

	public static void touch(final boolean down, final int x, final int y) {
		if (down) {
			GameCanvas.instance.pointerPressed(x, y);
		} else {
			GameCanvas.instance.pointerReleased(x, y);
		}
	}

	/**
	 * The phone hides the canvas, as on an incoming call, while a tone keeps the sound busy for
	 * toneMillis, and shows it again.
	 */
	public static void hideAndShow(final long toneMillis) throws InterruptedException {
		SoundManager.busy = true;
		final Thread hide = new Thread() {
			public void run() {
				GameCanvas.instance.hideNotify();
			}
		};
		hide.setDaemon(true);
		hide.start();
		Thread.sleep(toneMillis);
		SoundManager.busy = false;
		hide.join(1000);
		assertFalse(hide.isAlive());
		GameCanvas.instance.showNotify();
	}
}
