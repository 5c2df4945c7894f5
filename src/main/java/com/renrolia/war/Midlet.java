/*
 * Boots the game. The first startApp builds one GameCanvas, makes it current and starts its
 * thread; later calls only show the same canvas again. destroyApp sets GameCanvas.stopped, and
 * quitApp follows that with notifyDestroyed.
 */
package com.renrolia.war;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Midlet extends MIDlet {
	public static Midlet instance = null;
	private GameCanvas canvas = null;

	public Midlet() {
		Midlet.instance = this;
	}

	@Override
	protected final void startApp() {
		final boolean first = this.canvas == null;
		if (first) {
			this.canvas = new GameCanvas(this);
		}
		Display.getDisplay(this).setCurrent(this.canvas);
		if (first) {
			new Thread(this.canvas).start();
		}
	}

	@Override
	protected final void pauseApp() {
	}

	@Override
	protected final void destroyApp(final boolean unconditional) {
		GameCanvas.stopped = true;
	}

	public final void quitApp() {
		this.destroyApp(true);
		this.notifyDestroyed();
	}
}
