package com.renrolia.war;

import javax.microedition.media.Manager;

public final class SoundManager {
	public static boolean busy;
	private static int queued = -1;
	private static boolean muted;
	// Tone n: 0 miss, 1 hit, 2 fleet sunk.
	private static final int[] NOTES = {48, 72, 84};
	private static final int[] MILLIS = {120, 200, 600};

	public static void play(final int tone) {
		if (!SoundManager.muted) {
			SoundManager.queued = tone;
		}
	}

	/**
	 * Plays the queued tone. busy is true while the host plays it.
	 */
	public static void update() {
		final int tone = SoundManager.queued;
		if (tone >= 0) {
			SoundManager.queued = -1;
			SoundManager.busy = true;
			try {
				Manager.playTone(SoundManager.NOTES[tone], SoundManager.MILLIS[tone], 80);
			} catch (Exception ex) {
			}
			SoundManager.busy = false;
		}
	}

	public static void pause() {
		SoundManager.queued = -1;
		SoundManager.muted = true;
	}

	public static void resume() {
		SoundManager.muted = false;
	}
}
