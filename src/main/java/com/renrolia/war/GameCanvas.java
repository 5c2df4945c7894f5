/*
 * Runs the game's fixed-rate loop on its own thread and connects device input and painting to
 * MenuScreen (states below 100) or PlayScreen (100 and above). run applies any state change
 * requested through requestState at the top of the next unpaused iteration, calling the screen's
 * init instead of its update. It then repaints synchronously and measures how many frame periods
 * passed, which becomes tickDelta. Every frame is drawn into a 320x240 back buffer through a
 * Surface and then copied to the canvas, rotated on canvases of other widths. Key and pointer
 * callbacks store state in static fields that the screens read, and hideNotify and showNotify
 * pause and resume the loop while shifting its timers.
 */
package com.renrolia.war;

import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BitmapFont;
import unnamed.MenuScreen;
import unnamed.PlayScreen;
import unnamed.Surface;

public final class GameCanvas extends FullCanvas implements Runnable {
	/**
	 * Current screen state. Only run changes it, copying nextState when a transition is due.
	 */
	public static int state = 0;
	private static int nextState = 0;
	public static int prevState = 0;
	/**
	 * stateTicks grows by tickDelta each frame, so it counts frame periods including skipped ones,
	 * while stateFrames counts loop iterations. Both are reset to 0 on a transition.
	 */
	private static int stateTicks = 0;
	public static int stateFrames = 0;
	/**
	 * Forces a transition even when nextState equals state, so requesting the current state runs
	 * its init again.
	 */
	private static boolean statePending = false;
	public static int fps = 15;
	/**
	 * Set by setFrameRate as 1000 / fps with integer division, so 15 fps gives 66 ms.
	 */
	private static int frameMillis = 66;
	private static long fpsWindowStart;
	private static int fpsCounter;
	public static boolean paused;
	public static boolean stopped = false;
	public static GameCanvas instance = null;
	private static Midlet midlet = null;
	/**
	 * Off-screen 320x240 image that all drawing targets. paint copies it to the real canvas.
	 */
	private static Image backBuffer;
	private static Graphics backGraphics;
	private static int leftSprite = 0;
	private static int rightSprite = 0;
	/**
	 * Fade levels from 0 to 256 for the two side arrows, used as the blend amount in
	 * drawSideArrows.
	 */
	public static int leftSlide = 0;
	public static int rightSlide = 0;
	public static int frameCount = 0;
	/**
	 * Whole frame periods counted at the end of the last iteration, kept between 1 and 5.
	 */
	private static int tickDelta;
	private static long lastFrameTime;
	/**
	 * frameElapsed is the wall time between the starts of consecutive loop iterations, measured
	 * from lastTickTime.
	 */
	public static long lastTickTime;
	public static long frameElapsed;
	private static long pausedTotal;
	private static long pauseStart;
	private static Surface surface;
	private static final BitmapFont font;
	private static boolean customKeys;
	private static final char[] customKeyChars;
	/**
	 * Bit mask of held keys: 0x1 up, 0x2 down, 0x4 left, 0x8 right, 0x10 fire, 0x20 key code -6,
	 * 0x40 key code -7, 0x80 '#', 0x100 '*', 0x400 digit 0, and 0x800 through 0x80000 digits 1 to
	 * 9.
	 */
	private static int keyState;
	public static boolean hasPointer;
	/**
	 * One-slot arrays holding a single pointer, in back-buffer coordinates after any portrait
	 * rotation.
	 */
	public static int[] pointerX;
	public static int[] pointerY;
	public static int[] lastPointerX;
	public static int[] lastPointerY;
	/**
	 * Counts press and drag events since the last release. Below 5, a drag still counts as a tap
	 * in hasPointerInput and checkPointerInRect.
	 */
	private static int[] pointerMoves;
	/**
	 * 0 when the pointer is up, 1 just after a press, 2 while dragging.
	 */
	public static byte[] pointerState;
	private static int lastInputFrame = 0;
	/**
	 * Latched by wasButtonTapped while the pointer is down and reported once after release.
	 */
	public static boolean leftTapped;
	public static boolean rightTapped;
	private static boolean middleTapped;
	private static boolean boardTapped;
	public static boolean vibrationEnabled;
	public static boolean vibrationSupported;
	private static Random random;

	static {
		// The surface size matches the back buffer created in the constructor.
		surface = new Surface(320, 240);
		(font = BitmapFont.create(Font.STYLE_BOLD, Font.SIZE_SMALL)).init();
		customKeys = false;
		customKeyChars = new char[12];
		final String property;
		// Up to 12 characters are read, in the order 1-9, 0, #, *. Midlet.instance must exist
		// before this class loads.
		if ((property = Midlet.instance.getAppProperty("Custom-QWERTY")) != null) {
			GameCanvas.customKeys = true;
			// A shorter property leaves the remaining slots as the zero char.
			for (int i = 0; i < property.length() && i < GameCanvas.customKeyChars.length; ++i) {
				GameCanvas.customKeyChars[i] = property.charAt(i);
			}
		}
		hasPointer = false;

		pointerX = new int[1];
		pointerY = new int[1];
		lastPointerX = new int[1];
		lastPointerY = new int[1];
		pointerMoves = new int[1];
		pointerState = new byte[1];
		vibrationEnabled = true;
		vibrationSupported = false;
		// Seeded from the clock, so sequences differ from run to run.
		random = new Random(System.currentTimeMillis());
	}

	/**
	 * Fades each bottom-corner arrow in while its argument is not -1 and out while it is -1. The
	 * argument picks sprite 2 + value. Each call moves the fade by 960 / fps, so at 15 fps it
	 * changes by 64 per call and goes from 0 to 256 in 4 calls. It expects one call per frame.
	 */
	public static void drawSideArrows(final Surface surface, final int left, final int right) {
		if (left != -1) {
			leftSprite = 2 + left;
			if (leftSlide < 256 && (leftSlide += 960 / fps) > 256) {
				leftSlide = 256;
			}
		}
		if (right != -1) {
			rightSprite = 2 + right;
			if (rightSlide < 256 && (rightSlide += 960 / fps) > 256) {
				rightSlide = 256;
			}
		}
		// On fade-out the last chosen sprite is kept, so the arrow fades with the look it had.
		if (leftSlide > 0 && left == -1 && (leftSlide -= 960 / fps) < 0) {
			leftSlide = 0;
		}
		if (rightSlide > 0 && right == -1 && (rightSlide -= 960 / fps) < 0) {
			rightSlide = 0;
		}
		surface.setMode(255);
		if (leftSlide > 0) {
			surface.setBlend(256, leftSlide);
			surface.drawSprite(SpriteData.frames[leftSprite], 0, 0, SpriteData.frameWidth(leftSprite), SpriteData.frameHeight(leftSprite), Sprite.TRANS_NONE, 1, 239 - (SpriteData.frameHeight(leftSprite) >> 1), Graphics.LEFT | Graphics.VCENTER);
		}
		if (rightSlide > 0) {
			surface.setBlend(256, rightSlide);
			surface.drawSprite(SpriteData.frames[rightSprite], 0, 0, SpriteData.frameWidth(rightSprite), SpriteData.frameHeight(rightSprite), Sprite.TRANS_NONE, 319, 239 - (SpriteData.frameHeight(rightSprite) >> 1), Graphics.RIGHT | Graphics.VCENTER);
		}
		// Restores full opacity so later drawing on the shared surface is not blended.
		surface.setBlend(256, 256);
	}

	public GameCanvas(final Midlet midlet) {
		GameCanvas.midlet = midlet;
		GameCanvas.hasPointer = false;
		// Pointer input is enabled only when the canvas reports both press and motion events.
		GameCanvas.hasPointer = this.hasPointerEvents();
		GameCanvas.hasPointer = (GameCanvas.hasPointer && this.hasPointerMotionEvents());
		// Sprite data, resources 0 and 1 and the save store are loaded before the back buffer is
		// allocated, with a gc between.
		SpriteData.init();
		ResourceLoader.load(0);
		ResourceLoader.load(1);
		SaveStore.open("AASYSDAT", 1);
		System.gc();
		this.setFullScreenMode(true);
		try {
			GameCanvas.backBuffer = Image.createImage(320, 240);
			GameCanvas.backGraphics = GameCanvas.backBuffer.getGraphics();
			// The surface draws into the back buffer from here on. paint retargets it on every
			// call.
			GameCanvas.surface.setTarget(GameCanvas.backBuffer.getGraphics());
		} catch (Exception ex) {
		}
	}

	@Override
	public final void run() {
		// The static instance is set only when the loop starts, and the loop repaints through it.
		GameCanvas.instance = this;
		GameCanvas.surface.dirty = false;
		GameCanvas.tickDelta = 1;
		GameCanvas.lastFrameTime = System.currentTimeMillis();
		GameCanvas.fpsWindowStart = GameCanvas.lastFrameTime;
		// Display.vibrate(0) reports whether vibration is supported. Otherwise a 1 ms DeviceControl
		// pulse is tried, and it counts as supported if it does not throw.
		GameCanvas.vibrationSupported = Display.getDisplay(GameCanvas.midlet).vibrate(0);
		if (!GameCanvas.vibrationSupported) {
			try {
				DeviceControl.startVibra(1, 1L);
				GameCanvas.vibrationSupported = true;
			} catch (Exception ex) {
			}
			// stopVibra runs whether or not the test pulse threw.
			DeviceControl.stopVibra();
		}
		setFrameRate(15);
		GameCanvas.lastTickTime = System.currentTimeMillis();
		// The first iteration sees statePending and runs the init for state 1.
		requestState(1);
		while (!GameCanvas.stopped) {
			GameCanvas.frameElapsed = System.currentTimeMillis() - GameCanvas.lastTickTime;
			GameCanvas.lastTickTime = System.currentTimeMillis();
			if (!GameCanvas.paused) {
				try {
					// On a transition iteration the screen's init runs and its update does not.
					if (GameCanvas.statePending || GameCanvas.state != GameCanvas.nextState) {
						try {
							GameCanvas.prevState = GameCanvas.state;
							GameCanvas.state = GameCanvas.nextState;
							GameCanvas.stateFrames = (GameCanvas.stateTicks = 0);
							GameCanvas.statePending = false;
							// States below 100 belong to MenuScreen and 100 and above to
							// PlayScreen. The same split is used in paint and handleInput.
							if (GameCanvas.state < 100) {
								MenuScreen.init();
							} else {
								PlayScreen.init();
							}
						} catch (Exception ex) {
						}
						// Resetting the frame clock keeps time spent in init from being counted as
						// lag, which would raise tickDelta as high as 5.
						GameCanvas.lastFrameTime = System.currentTimeMillis();
					} else if (GameCanvas.state < 100) {
						MenuScreen.update();
					} else {
						PlayScreen.update();
					}
					SoundManager.update();
				} catch (Exception ex) {
				}
				GameCanvas.stateTicks += GameCanvas.tickDelta;
				++GameCanvas.stateFrames;
				++GameCanvas.frameCount;
				// serviceRepaints blocks until paint has finished, so drawing is included in the
				// frame timing below.
				GameCanvas.instance.repaint();
				GameCanvas.instance.serviceRepaints();
			}
			// Whole frame periods since lastFrameTime. With frameMillis 66, 150 ms gives 2. A long
			// stall is capped at 5.
			GameCanvas.tickDelta = (int) ((System.currentTimeMillis() - GameCanvas.lastFrameTime) / GameCanvas.frameMillis);
			if (GameCanvas.tickDelta > 5) {
				GameCanvas.tickDelta = 5;
			}
			// If less than one period has passed, the loop yields until one has, then counts it as
			// 1.
			if (GameCanvas.tickDelta == 0) {
				GameCanvas.tickDelta = 1;
				while (System.currentTimeMillis() - GameCanvas.lastFrameTime < GameCanvas.frameMillis) {
					Thread.yield();
				}
			}
			try {
				Thread.sleep(5L);
			} catch (InterruptedException ex) {
			}
			// Advancing by whole periods instead of setting the clock to now carries the remainder
			// forward. From 0 with 150 ms elapsed and a delta of 2, the clock becomes 132, leaving
			// 18 ms toward the next frame.
			GameCanvas.lastFrameTime += GameCanvas.tickDelta * GameCanvas.frameMillis;
			++GameCanvas.fpsCounter;
			// Counter window restarted about once a second.
			if (System.currentTimeMillis() - GameCanvas.fpsWindowStart > 1000L) {
				GameCanvas.fpsWindowStart = System.currentTimeMillis();
				GameCanvas.fpsCounter = 0;
			}
		}
		// Reached only after stopped is set.
		Midlet.instance.quitApp();
	}

	@Override
	public final void paint(final Graphics graphics) {
		try {
			// Retargeted on every paint so all drawing lands in the back buffer.
			GameCanvas.surface.setTarget(GameCanvas.backGraphics);
			content:
			{
				// While the intro is active the progress screen replaces screen painting, but the
				// result is still copied to the canvas below.
				if (SpriteData.introActive) {
					// loading screen: progress bar, percentage text and spinner
					++SpriteData.introTicks;
					surface.setMode(255);
					surface.setBlend(256, 256);
					surface.setClip(0, 0, 320, 240);
					int i = 160;
					// On the first tick, 32 gradient columns 5 px wide fill x 0 to 155, and i ends
					// at 32 * 5 = 160. Later ticks start with i = 160 and repaint only from there,
					// so the gradient drawn once stays in the buffer.
					if (SpriteData.introTicks == 1) {
						for (i = 0; i < 32; ++i) {
							surface.fillGradient(-2147460984, -16777216, Math.min(255, i << 3));
							surface.fillRect(i * 5, 158, 5, 45);
						}
						i *= 5;
					}
					surface.setColor(-16777216);
					surface.fillRect(i, 158, 320 - i, 45);
					surface.setColor(-10422024);
					surface.fillRect(0, 158, 320, 1);
					surface.fillRect(0, 202, 320, 1);
					// 30 of 120 loaded gives 90 degrees and then 25 percent. A totalCount of 0
					// throws ArithmeticException, which the outer catch absorbs, so nothing is
					// copied to the canvas on that paint.
					final int degrees = SpriteData.loadedCount * 360 / SpriteData.totalCount;
					final int percent = degrees * 100 / 360;
					final String text = new StringBuffer().append(percent).append("%").toString();
					surface.setFont(GameCanvas.font);
					// The shadow colour alternates every frame. The shadow is drawn 1 px right and
					// down, then white text on top, right-aligned to x = 254.
					surface.setColor((GameCanvas.frameCount % 2 == 0) ? -10422024 : -16754552);
					surface.drawString(text, 254 - GameCanvas.font.stringWidth(text) + 1, 180 - (GameCanvas.font.height() >> 1) - 1 + 1, 0);
					surface.setColor(-1);
					surface.drawString(text, 254 - GameCanvas.font.stringWidth(text), 180 - (GameCanvas.font.height() >> 1) - 1, 0);
					// Converts back from the rounded percent, so 25 percent gives a sweep of 90.
					final int sweep = percent * 360 / 100;
					surface.setColor(-1);
					surface.graphics.drawArc(265, 165, 30, 30, 0, 180);
					surface.graphics.drawArc(265, 165, 30, 30, 180, 180);
					surface.setColor(-16754552);
					surface.fillArc(267, 167, 26, 26, 0, 360);
					surface.setColor(-1);
					// Arc angles run counterclockwise from three o'clock. Starting at 450 - sweep
					// and spanning sweep ends the wedge at twelve o'clock, so it grows clockwise
					// from the top. A sweep of 90 covers three o'clock to twelve.
					surface.fillArc(267, 167, 26, 26, 450 - sweep, sweep);
					surface.setColor(-16777216);
					// Four black 40-degree notches cut the filled disc into segments.
					surface.fillArc(267, 167, 26, 26, 25, 40);
					surface.fillArc(267, 167, 26, 26, 115, 40);
					surface.fillArc(267, 167, 26, 26, 205, 40);
					surface.fillArc(267, 167, 26, 26, 295, 40);
					surface.setColor(-16754552);
					// The inner ring fills the unfinished part from twelve o'clock
					// counterclockwise, then the finished part in white.
					surface.fillArc(271, 171, 18, 18, 90, 360 - sweep);
					surface.setColor(-1);
					surface.fillArc(271, 171, 18, 18, 450 - sweep, sweep);
					surface.setColor(-16777216);
					surface.fillArc(274, 174, 12, 12, 0, 360);
					surface.setColor(-1);
					surface.fillArc(276, 176, 8, 8, 0, 360);
					// Skips screen painting but still reaches the copy to the canvas.
					break content;
				}
				if (GameCanvas.state < 100) {
					MenuScreen.paint(GameCanvas.surface);
				} else {
					PlayScreen.paint(GameCanvas.surface);
				}
			}
			// The back buffer is always 320x240. On any other canvas width it is drawn rotated a
			// quarter turn.
			if (this.getWidth() != 320) {
				graphics.drawRegion(GameCanvas.backBuffer, 0, 0, 320, 240, Sprite.TRANS_ROT90, 0, 0, 0);
			} else {
				graphics.drawRegion(GameCanvas.backBuffer, 0, 0, 320, 240, Sprite.TRANS_NONE, 0, 0, 0);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public final void keyPressed(final int keyCode) {
		// getGameAction can throw for unmapped codes. The action then stays 0 and matches none of
		// the direction branches.
		int gameAction = 0;
		try {
			gameAction = this.getGameAction(keyCode);
		} catch (Exception ex) {
		}
		// The -6 and -7 codes are checked first, so they never reach the digit or direction
		// mapping.
		if (keyCode == -6) {
			GameCanvas.keyState |= 0x20;
		} else if (keyCode == -7) {
			GameCanvas.keyState |= 0x40;
		} else if (GameCanvas.customKeys) {
			// In custom mode a positive code is treated as a character and matched against the
			// configured char or the literal digit or symbol. Game actions are tested only for
			// codes of 0 or below.
			final char lowerCase = Character.toLowerCase((char) keyCode);
			if (keyCode > 0) {
				if (lowerCase == GameCanvas.customKeyChars[0] || lowerCase == '1') {
					GameCanvas.keyState |= 0x800;
				} else if (lowerCase == GameCanvas.customKeyChars[1] || lowerCase == '2') {
					GameCanvas.keyState |= 0x1000;
				} else if (lowerCase == GameCanvas.customKeyChars[2] || lowerCase == '3') {
					GameCanvas.keyState |= 0x2000;
				} else if (lowerCase == GameCanvas.customKeyChars[3] || lowerCase == '4') {
					GameCanvas.keyState |= 0x4000;
				} else if (lowerCase == GameCanvas.customKeyChars[4] || lowerCase == '5') {
					GameCanvas.keyState |= 0x8000;
				} else if (lowerCase == GameCanvas.customKeyChars[5] || lowerCase == '6') {
					GameCanvas.keyState |= 0x10000;
				} else if (lowerCase == GameCanvas.customKeyChars[6] || lowerCase == '7') {
					GameCanvas.keyState |= 0x20000;
				} else if (lowerCase == GameCanvas.customKeyChars[7] || lowerCase == '8') {
					GameCanvas.keyState |= 0x40000;
				} else if (lowerCase == GameCanvas.customKeyChars[8] || lowerCase == '9') {
					GameCanvas.keyState |= 0x80000;
				} else if (lowerCase == GameCanvas.customKeyChars[9] || lowerCase == '0') {
					GameCanvas.keyState |= 0x400;
				} else if (lowerCase == GameCanvas.customKeyChars[10] || lowerCase == '#') {
					GameCanvas.keyState |= 0x80;
				} else if (lowerCase == GameCanvas.customKeyChars[11] || lowerCase == '*') {
					GameCanvas.keyState |= 0x100;
				}
			} else if (gameAction == Canvas.UP) {
				GameCanvas.keyState |= 0x1;
			} else if (gameAction == Canvas.DOWN) {
				GameCanvas.keyState |= 0x2;
			} else if (gameAction == Canvas.LEFT) {
				GameCanvas.keyState |= 0x4;
			} else if (gameAction == Canvas.RIGHT) {
				GameCanvas.keyState |= 0x8;
			} else if (gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5) {
				GameCanvas.keyState |= 0x10;
			}
		} else if (keyCode == Canvas.KEY_NUM0) {
			GameCanvas.keyState |= 0x400;
		} else if (keyCode == Canvas.KEY_NUM1) {
			GameCanvas.keyState |= 0x800;
		} else if (keyCode == Canvas.KEY_NUM2) {
			GameCanvas.keyState |= 0x1000;
		} else if (keyCode == Canvas.KEY_NUM3) {
			GameCanvas.keyState |= 0x2000;
		} else if (keyCode == Canvas.KEY_NUM4) {
			GameCanvas.keyState |= 0x4000;
		} else if (keyCode == Canvas.KEY_NUM5) {
			GameCanvas.keyState |= 0x8000;
		} else if (keyCode == Canvas.KEY_NUM6) {
			GameCanvas.keyState |= 0x10000;
		} else if (keyCode == Canvas.KEY_NUM7) {
			GameCanvas.keyState |= 0x20000;
		} else if (keyCode == Canvas.KEY_NUM8) {
			GameCanvas.keyState |= 0x40000;
		} else if (keyCode == Canvas.KEY_NUM9) {
			GameCanvas.keyState |= 0x80000;
		} else if (gameAction == Canvas.UP) {
			GameCanvas.keyState |= 0x1;
		} else if (gameAction == Canvas.DOWN) {
			GameCanvas.keyState |= 0x2;
		} else if (gameAction == Canvas.LEFT) {
			GameCanvas.keyState |= 0x4;
		} else if (gameAction == Canvas.RIGHT) {
			GameCanvas.keyState |= 0x8;
		} else if (gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5) {
			GameCanvas.keyState |= 0x10;
		}
		// Every press notifies the current screen at once.
		handleInput(false);
	}

	@Override
	public final void keyReleased(final int keyCode) {
		int gameAction = 0;
		try {
			gameAction = this.getGameAction(keyCode);
		} catch (Exception ex) {
		}
		// Soft-key releases return at once. No release calls handleInput.
		if (keyCode == -6) {
			// Each mask is the complement of the bit set on press, for example -33 is ~0x20, so
			// only that key's bit is cleared.
			GameCanvas.keyState &= -33;
			return;
		}
		if (keyCode == -7) {
			GameCanvas.keyState &= -65;
			return;
		}
		// Uses the same decision order as keyPressed, so a release clears exactly the bit its
		// press set.
		if (GameCanvas.customKeys) {
			final char lowerCase = Character.toLowerCase((char) keyCode);
			if (keyCode > 0) {
				if (lowerCase == GameCanvas.customKeyChars[0] || lowerCase == '1') {
					GameCanvas.keyState &= -2049;
				} else if (lowerCase == GameCanvas.customKeyChars[1] || lowerCase == '2') {
					GameCanvas.keyState &= -4097;
				} else if (lowerCase == GameCanvas.customKeyChars[2] || lowerCase == '3') {
					GameCanvas.keyState &= -8193;
				} else if (lowerCase == GameCanvas.customKeyChars[3] || lowerCase == '4') {
					GameCanvas.keyState &= -16385;
				} else if (lowerCase == GameCanvas.customKeyChars[4] || lowerCase == '5') {
					GameCanvas.keyState &= -32769;
				} else if (lowerCase == GameCanvas.customKeyChars[5] || lowerCase == '6') {
					GameCanvas.keyState &= -65537;
				} else if (lowerCase == GameCanvas.customKeyChars[6] || lowerCase == '7') {
					GameCanvas.keyState &= -131073;
				} else if (lowerCase == GameCanvas.customKeyChars[7] || lowerCase == '8') {
					GameCanvas.keyState &= -262145;
				} else if (lowerCase == GameCanvas.customKeyChars[8] || lowerCase == '9') {
					GameCanvas.keyState &= -524289;
				} else if (lowerCase == GameCanvas.customKeyChars[9] || lowerCase == '0') {
					GameCanvas.keyState &= -1025;
				} else if (lowerCase == GameCanvas.customKeyChars[10] || lowerCase == '#') {
					GameCanvas.keyState &= -129;
				} else if (lowerCase == GameCanvas.customKeyChars[11] || lowerCase == '*') {
					GameCanvas.keyState &= -257;
				}
			} else if (gameAction == Canvas.UP) {
				GameCanvas.keyState &= -2;
			} else if (gameAction == Canvas.DOWN) {
				GameCanvas.keyState &= -3;
			} else if (gameAction == Canvas.LEFT) {
				GameCanvas.keyState &= -5;
			} else if (gameAction == Canvas.RIGHT) {
				GameCanvas.keyState &= -9;
			} else if (gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5) {
				GameCanvas.keyState &= -17;
			}
		} else if (keyCode == Canvas.KEY_NUM0) {
			GameCanvas.keyState &= -1025;
		} else if (keyCode == Canvas.KEY_NUM1) {
			GameCanvas.keyState &= -2049;
		} else if (keyCode == Canvas.KEY_NUM2) {
			GameCanvas.keyState &= -4097;
		} else if (keyCode == Canvas.KEY_NUM3) {
			GameCanvas.keyState &= -8193;
		} else if (keyCode == Canvas.KEY_NUM4) {
			GameCanvas.keyState &= -16385;
		} else if (keyCode == Canvas.KEY_NUM5) {
			GameCanvas.keyState &= -32769;
		} else if (keyCode == Canvas.KEY_NUM6) {
			GameCanvas.keyState &= -65537;
		} else if (keyCode == Canvas.KEY_NUM7) {
			GameCanvas.keyState &= -131073;
		} else if (keyCode == Canvas.KEY_NUM8) {
			GameCanvas.keyState &= -262145;
		} else if (keyCode == Canvas.KEY_NUM9) {
			GameCanvas.keyState &= -524289;
		} else if (gameAction == Canvas.UP) {
			GameCanvas.keyState &= -2;
		} else if (gameAction == Canvas.DOWN) {
			GameCanvas.keyState &= -3;
		} else if (gameAction == Canvas.LEFT) {
			GameCanvas.keyState &= -5;
		} else if (gameAction == Canvas.RIGHT) {
			GameCanvas.keyState &= -9;
		} else if (gameAction == Canvas.FIRE && keyCode != Canvas.KEY_NUM5) {
			GameCanvas.keyState &= -17;
		}
	}

	public static void clearInput() {
		// Drops every held key and the pointer state, so nothing pressed before the call is still
		// seen as held.
		GameCanvas.keyState = 0;
		for (int i = 0; i <= 0; ++i) {
			GameCanvas.pointerState[i] = 0;
		}
	}

	/**
	 * bit is a bit index into keyState. With consume set, a held bit is cleared so one press is
	 * reported once. consumeKey(4, true) tests and clears fire (0x10).
	 */
	public static boolean consumeKey(final byte bit, final boolean consume) {
		final boolean held;
		// The XOR runs only when the bit is set, so it always clears it.
		if ((held = (GameCanvas.keyState & 1 << bit) != 0) && consume) {
			GameCanvas.keyState ^= 1 << bit;
		}
		return held;
	}

	/**
	 * Drags call the screen's handleInput at most once per frame. Presses and releases always call
	 * it.
	 */
	private static void handleInput(final boolean dragged) {
		// Two drags within one frame reach the screen once, and later drags wait until run
		// increments frameCount.
		if (GameCanvas.lastInputFrame != GameCanvas.frameCount || !dragged) {
			if (GameCanvas.state < 100) {
				MenuScreen.handleInput();
			} else {
				PlayScreen.handleInput();
			}
			GameCanvas.lastInputFrame = GameCanvas.frameCount;
		}
	}

	@Override
	protected final void pointerPressed(final int x, final int y) {
		GameCanvas.pointerState[0] = 1;
		GameCanvas.pointerX[0] = x;
		GameCanvas.pointerY[0] = y;
		++GameCanvas.pointerMoves[0];
		// On a portrait canvas, (x, y) maps to (y, 240 - x) to match the quarter-turn copy in
		// paint. A touch at (10, 300) becomes (300, 230).
		if (this.getWidth() < this.getHeight()) {
			GameCanvas.pointerX[0] = y;
			GameCanvas.pointerY[0] = 240 - x;
		}
		// Only a press records the last position, so wasButtonTapped compares the press point with
		// the current point.
		GameCanvas.lastPointerX[0] = GameCanvas.pointerX[0];
		GameCanvas.lastPointerY[0] = GameCanvas.pointerY[0];
		handleInput(false);
	}

	@Override
	protected final void pointerDragged(final int x, final int y) {
		GameCanvas.pointerState[0] = 2;
		GameCanvas.pointerX[0] = x;
		GameCanvas.pointerY[0] = y;
		// Each drag raises the count. From 5 on, the drag stops counting as a tap.
		++GameCanvas.pointerMoves[0];
		if (this.getWidth() < this.getHeight()) {
			GameCanvas.pointerX[0] = y;
			GameCanvas.pointerY[0] = 240 - x;
		}
		handleInput(true);
	}

	@Override
	protected final void pointerReleased(final int x, final int y) {
		GameCanvas.pointerState[0] = 0;
		GameCanvas.pointerX[0] = x;
		GameCanvas.pointerY[0] = y;
		// A release resets the count so the next press starts fresh.
		GameCanvas.pointerMoves[0] = 0;
		if (this.getWidth() < this.getHeight()) {
			GameCanvas.pointerX[0] = y;
			GameCanvas.pointerY[0] = 240 - x;
		}
		handleInput(false);
	}

	/**
	 * True while the pointer is pressed or dragging on a device with pointer support. It is false
	 * once released.
	 */
	public static boolean hasPointerInput() {
		for (int i = 0; i <= 0; ++i) {
			if ((GameCanvas.pointerState[i] == 1 || (GameCanvas.pointerState[i] == 2 && GameCanvas.pointerMoves[i] < 5) || GameCanvas.pointerState[i] == 2) && GameCanvas.hasPointer) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Bounds are exclusive: in the rect (0, 0, 100, 50) the point (100, 10) is outside. With drag
	 * set, a long drag also counts. A non-drag hit with consume set marks the pointer up and sets
	 * the move count to 5, so one press cannot hit a second rect.
	 */
	public static boolean checkPointerInRect(final int left, final int top, final int right, final int bottom, final boolean consume, final boolean drag) {
		for (int i = 0; i <= 0; ++i) {
			final boolean inside;
			if ((inside = (((GameCanvas.pointerState[i] == 1 || (GameCanvas.pointerState[i] == 2 && GameCanvas.pointerMoves[i] < 5) || (GameCanvas.pointerState[i] == 2 && drag)) && GameCanvas.hasPointer && GameCanvas.pointerX[i] > left && GameCanvas.pointerX[i] < right && GameCanvas.pointerY[i] > top) && GameCanvas.pointerY[i] < bottom)) && consume && !drag) {
				GameCanvas.pointerState[i] = 0;
				GameCanvas.pointerMoves[i] = 5;
			}
			if (inside) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Works in two phases and needs calls both while the pointer is down and after release. While
	 * down, it latches whether the press point and the current point both lie in the zone: 0 is x
	 * < 40, 1 is x > 280, 2 is 40 < x < 280, all with y > 195, and 3 is the board area from
	 * PlayScreen. After release it returns true once per latched zone and clears that latch.
	 */
	public static boolean wasButtonTapped(final int zone) {
		boolean tapped = false;
		if (hasPointerInput()) {
			if (zone == 2) {
				GameCanvas.middleTapped = (GameCanvas.pointerX[0] > 40 && GameCanvas.pointerX[0] < 280 && GameCanvas.pointerY[0] > 195 && GameCanvas.lastPointerX[0] > 40 && GameCanvas.lastPointerX[0] < 280 && GameCanvas.lastPointerY[0] > 195);
			} else if (zone == 0) {
				GameCanvas.leftTapped = (GameCanvas.pointerX[0] < 40 && GameCanvas.pointerY[0] > 195 && GameCanvas.lastPointerX[0] < 40 && GameCanvas.lastPointerY[0] > 195);
			} else if (zone == 1) {
				GameCanvas.rightTapped = (GameCanvas.pointerX[0] > 280 && GameCanvas.pointerY[0] > 195 && GameCanvas.lastPointerX[0] > 280 && GameCanvas.lastPointerY[0] > 195);
			} else if (zone == 3) {
				GameCanvas.boardTapped = (GameCanvas.pointerX[0] > PlayScreen.boardX && GameCanvas.pointerY[0] > PlayScreen.boardY && GameCanvas.pointerY[0] < PlayScreen.boardY + PlayScreen.boardSize && GameCanvas.lastPointerX[0] > PlayScreen.boardX && GameCanvas.lastPointerY[0] > PlayScreen.boardY && GameCanvas.lastPointerY[0] < PlayScreen.boardY + PlayScreen.boardSize);
			}
		} else if (GameCanvas.pointerState[0] == 0) {
			if (zone == 2 && GameCanvas.middleTapped) {
				GameCanvas.middleTapped = false;
				tapped = true;
			} else if (zone == 0 && GameCanvas.leftTapped) {
				GameCanvas.leftTapped = false;
				tapped = true;
			} else if (zone == 1 && GameCanvas.rightTapped) {
				GameCanvas.rightTapped = false;
				tapped = true;
			} else if (zone == 3 && GameCanvas.boardTapped) {
				GameCanvas.boardTapped = false;
				tapped = true;
			}
		}
		return tapped;
	}

	public static void vibrate(final int millis) {
		try {
			if (GameCanvas.vibrationSupported && GameCanvas.vibrationEnabled) {
				// Starts a pulse at level 50 for the given length. Exceptions from the device are
				// ignored.
				DeviceControl.startVibra(50, millis);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected final void hideNotify() {
		// The pause is entered once. Repeated hide notices do nothing until showNotify resumes.
		if (!GameCanvas.paused) {
			GameCanvas.paused = true;
			GameCanvas.pauseStart = System.currentTimeMillis();
			GameCanvas.frameElapsed = 0L;
			// Waits up to 1.5 s in 150 ms steps while SoundManager reports busy, then pauses
			// sound.
			while (SoundManager.busy && System.currentTimeMillis() - GameCanvas.pauseStart < 1500L) {
				try {
					Thread.sleep(150L);
				} catch (Exception ex) {
				}
			}
			SoundManager.pause();
			// State 4 is re-requested so its init runs again on resume, and state 101 with an
			// active, unfinished game moves to 102.
			if (GameCanvas.state == 4) {
				requestState(4);
			}
			if (GameCanvas.state == 101 && PlayScreen.active && !PlayScreen.over) {
				requestState(102);
			}
		}
	}

	@Override
	protected final void showNotify() {
		if (GameCanvas.paused) {
			GameCanvas.surface.dirty = false;
			GameCanvas.pausedTotal += System.currentTimeMillis() - GameCanvas.pauseStart;
			// Shifting lastTickTime by the pause length keeps the pause out of the next
			// frameElapsed. Resetting lastFrameTime keeps tickDelta from jumping to 5.
			GameCanvas.lastTickTime += System.currentTimeMillis() - GameCanvas.pauseStart;
			GameCanvas.lastFrameTime = System.currentTimeMillis();
			GameCanvas.frameElapsed = 0L;
			SoundManager.resume();
			// Keys held while the canvas was hidden would otherwise stay set, because their
			// releases may never arrive.
			clearInput();
			GameCanvas.paused = false;
		}
	}

	public static int randomInRange(final int min, final int max) {
		// Both ends are inclusive: randomInRange(3, 5) returns 3, 4 or 5.
		return min + Math.abs(GameCanvas.random.nextInt() % (max + 1 - min));
	}

	public static int randomBelow(final int bound) {
		// A negative bound gives a value from -(|bound| - 1) to |bound| - 1, so -4 gives -3 to 3.
		if (bound < 0) {
			return GameCanvas.random.nextInt() % -bound;
		}
		try {
			// Gives 0 to bound - 1. A bound of 0 throws ArithmeticException and returns 0.
			return Math.abs(GameCanvas.random.nextInt()) % bound;
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Only records the request. run applies it at the next unpaused iteration, and the last
	 * request before then wins.
	 */
	public static void requestState(final int nextState) {
		GameCanvas.nextState = nextState;
		GameCanvas.statePending = true;
	}

	public static void setFrameRate(final int fps) {
		GameCanvas.fps = fps;
		// fps must not be 0. drawSideArrows also divides by fps for its fade step.
		GameCanvas.frameMillis = 1000 / GameCanvas.fps;
	}
}
