/*
 * Plays a 6x6 hunt for six hidden ships. init places the fleet at random, handleInput moves a
 * cursor and fires, shoot marks cells and counts hits, update ends the game at six hits, and paint
 * draws the board with a neighbour count on each miss. State 101 is play and 102 is a pause over
 * the same board. active keeps one game alive across both states until the player leaves for the
 * menu.
 */
package unnamed;

import com.renrolia.war.GameCanvas;
import com.renrolia.war.ResourceLoader;
import com.renrolia.war.SoundManager;
import com.renrolia.war.SpriteData;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class PlayScreen {
	// A 6x6 board of 30 px cells, flush with the right edge. Cell i is row i / 6, column i % 6.
	public static int boardX = 140;
	public static int boardY = 10;
	public static int boardSize = 180;
	public static boolean active;
	public static boolean over;
	/**
	 * Both arrays index cells 0-35. shots counts distinct cells fired at, and hits counts those
	 * that held a ship.
	 */
	static final boolean[] ships = new boolean[36];
	static final boolean[] shot = new boolean[36];
	static int cursor;
	static int shots;
	static int hits;

	/**
	 * A new game starts only when none is active, so coming back from the pause keeps it.
	 */
	public static void init() {
		if (PlayScreen.active) {
			return;
		}
		for (int i = 0; i < 36; ++i) {
			PlayScreen.ships[i] = false;
			PlayScreen.shot[i] = false;
		}
		// Draws until six distinct empty cells are taken, so a repeated random cell costs another
		// draw rather than a lost ship.
		for (int placed = 0; placed < 6;) {
			final int cell = GameCanvas.randomBelow(36);
			if (!PlayScreen.ships[cell]) {
				PlayScreen.ships[cell] = true;
				++placed;
			}
		}
		PlayScreen.cursor = 0;
		PlayScreen.shots = 0;
		PlayScreen.hits = 0;
		PlayScreen.over = false;
		PlayScreen.active = true;
	}

	public static void update() {
		// over is set once, so the fleet-sunk tone plays a single time.
		if (PlayScreen.active && !PlayScreen.over && PlayScreen.hits == 6) {
			PlayScreen.over = true;
			SoundManager.play(2);
		}
	}

	/**
	 * A cell is shot once: a second shot there is not counted.
	 */
	static void shoot(final int cell) {
		if (PlayScreen.shot[cell]) {
			return;
		}
		PlayScreen.shot[cell] = true;
		++PlayScreen.shots;
		if (PlayScreen.ships[cell]) {
			++PlayScreen.hits;
			SoundManager.play(1);
			GameCanvas.vibrate(100);
		} else {
			SoundManager.play(0);
		}
	}

	/**
	 * The ships on the up to 8 cells around cell.
	 */
	static int neighbours(final int cell) {
		int count = 0;
		// The bounds test skips rows and columns off the board, so counts never wrap across an
		// edge: cell 5 checks only cells 4, 10 and 11.
		for (int row = cell / 6 - 1; row <= cell / 6 + 1; ++row) {
			for (int col = cell % 6 - 1; col <= cell % 6 + 1; ++col) {
				if (row >= 0 && row < 6 && col >= 0 && col < 6 && row * 6 + col != cell && PlayScreen.ships[row * 6 + col]) {
					++count;
				}
			}
		}
		return count;
	}

	public static void handleInput() {
		if (GameCanvas.state == 102) {
			// While paused, select or the bottom-left zone resumes. The right soft key or zone
			// abandons the game and clears active, so the next Play deals a new fleet.
			if (GameCanvas.consumeKey((byte) 5, true) || GameCanvas.consumeKey((byte) 4, true) || GameCanvas.consumeKey((byte) 15, true) || GameCanvas.wasButtonTapped(0)) {
				GameCanvas.requestState(101);
			} else if (GameCanvas.consumeKey((byte) 6, true) || GameCanvas.wasButtonTapped(1)) {
				PlayScreen.active = false;
				GameCanvas.requestState(4);
			}
		} else if (PlayScreen.over) {
			// After the last hit, any choose input returns to the menu with active cleared.
			if (GameCanvas.consumeKey((byte) 4, true) || GameCanvas.consumeKey((byte) 15, true) || GameCanvas.consumeKey((byte) 5, true) || GameCanvas.wasButtonTapped(0) || GameCanvas.wasButtonTapped(2)) {
				PlayScreen.active = false;
				GameCanvas.requestState(4);
			}
		} else {
			// Each move is ignored at the board's edge: UP needs a cursor of at least 6, and LEFT
			// needs a column above 0.
			if ((GameCanvas.consumeKey((byte) 0, true) || GameCanvas.consumeKey((byte) 12, true)) && PlayScreen.cursor >= 6) {
				PlayScreen.cursor -= 6;
			}
			if ((GameCanvas.consumeKey((byte) 1, true) || GameCanvas.consumeKey((byte) 18, true)) && PlayScreen.cursor < 30) {
				PlayScreen.cursor += 6;
			}
			if ((GameCanvas.consumeKey((byte) 2, true) || GameCanvas.consumeKey((byte) 14, true)) && PlayScreen.cursor % 6 > 0) {
				--PlayScreen.cursor;
			}
			if ((GameCanvas.consumeKey((byte) 3, true) || GameCanvas.consumeKey((byte) 16, true)) && PlayScreen.cursor % 6 < 5) {
				++PlayScreen.cursor;
			}
			// The pressed point chose the cell: wasButtonTapped found it on the board.
			if (GameCanvas.wasButtonTapped(3)) {
				// Maps the press back to a cell. A tap at (155, 25) gives (25-10)/30*6 +
				// (155-140)/30 = 0, and a tap at (200, 100) gives 3*6 + 2 = 20.
				PlayScreen.cursor = (GameCanvas.lastPointerY[0] - PlayScreen.boardY) / 30 * 6 + (GameCanvas.lastPointerX[0] - PlayScreen.boardX) / 30;
				PlayScreen.shoot(PlayScreen.cursor);
			}
			if (GameCanvas.consumeKey((byte) 4, true) || GameCanvas.consumeKey((byte) 15, true) || GameCanvas.wasButtonTapped(2)) {
				PlayScreen.shoot(PlayScreen.cursor);
			}
			if (GameCanvas.consumeKey((byte) 6, true) || GameCanvas.wasButtonTapped(1)) {
				// Pausing leaves active set, so init keeps the fleet when play resumes.
				GameCanvas.requestState(102);
			}
		}
	}

	public static void paint(final Surface surface) {
		surface.setClip(0, 0, 320, 240);
		surface.setColor(0x001830);
		surface.fillRect(0, 0, 320, 240);
		surface.setFont(MenuScreen.font);
		surface.setColor(-1);
		final String[] texts = ResourceLoader.texts[1];
		surface.drawString(new StringBuffer().append(texts[0]).append(" ").append(PlayScreen.shots).toString(), 8, 20, Graphics.TOP | Graphics.LEFT);
		surface.drawString(new StringBuffer().append(texts[1]).append(" ").append(PlayScreen.hits).append("/6").toString(), 8, 50, Graphics.TOP | Graphics.LEFT);
		if (PlayScreen.over) {
			surface.drawString(texts[2], 8, 80, Graphics.TOP | Graphics.LEFT);
		}
		if (GameCanvas.state == 102) {
			surface.drawString(texts[3], 8, 110, Graphics.TOP | Graphics.LEFT);
		}
		for (int cell = 0; cell < 36; ++cell) {
			final int x = PlayScreen.boardX + cell % 6 * 30;
			final int y = PlayScreen.boardY + cell / 6 * 30;
			// Shot cells are drawn darker, and a hit also gets sprite 1 centred in its 30 px cell.
			surface.setColor(PlayScreen.shot[cell] ? 0x0A2A48 : 0x1E64A0);
			surface.fillRect(x + 1, y + 1, 28, 28);
			if (PlayScreen.shot[cell] && PlayScreen.ships[cell]) {
				surface.drawSprite(SpriteData.frames[1], 0, 0, SpriteData.frameWidth(1), SpriteData.frameHeight(1), Sprite.TRANS_NONE, x + 15, y + 15, Graphics.HCENTER | Graphics.VCENTER);
			} else if (PlayScreen.shot[cell]) {
				// A miss shows how many ships stand around it.
				surface.setColor(-1);
				surface.drawString(String.valueOf(PlayScreen.neighbours(cell)), x + 15, y + 7, Graphics.TOP | Graphics.HCENTER);
			}
		}
		// The cursor frame is drawn only while the game is still running.
		if (!PlayScreen.over) {
			surface.setColor(0xFFE040);
			surface.graphics.drawRect(PlayScreen.boardX + PlayScreen.cursor % 6 * 30, PlayScreen.boardY + PlayScreen.cursor / 6 * 30, 29, 29);
		}
		final boolean paused = GameCanvas.state == 102;
		// The left slot is passed 0 only when paused or over, and the right slot 1 only when
		// paused or still playing, matching the soft-key inputs handleInput reads in each case.
		GameCanvas.drawSideArrows(surface, (paused || PlayScreen.over) ? 0 : -1, (paused || !PlayScreen.over) ? 1 : -1);
	}
}
