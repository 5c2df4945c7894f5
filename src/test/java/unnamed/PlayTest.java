package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrolia.war.Boot;
import com.renrolia.war.GameCanvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
	@BeforeClass
	public static void start() throws Exception {
		Boot.start("war.jad");
	}

	// Each test starts from the menu, no game active.
	@Before
	public void toTheMenu() throws Exception {
		PlayScreen.active = false;
		GameCanvas.requestState(4);
		Boot.waitFor(4);
		MenuScreen.selected = 0;
	}

	@Test
	public void playAGameToTheEnd() throws Exception {
		Boot.press(-5);
		Boot.waitFor(101);
		// RIGHT, 8, 4, 2, 6, DOWN, LEFT, UP (-1 to -4 are UP, DOWN, LEFT, RIGHT).
		final int[] keys = {-4, '8', '4', '2', '6', -2, -3, -1};
		final int[] cursor = {1, 7, 6, 0, 1, 7, 6, 0};
		for (int i = 0; i < keys.length; ++i) {
			Boot.press(keys[i]);
			assertEquals(cursor[i], PlayScreen.cursor);
		}
		// FIRE, 5 and the bottom-middle zone shoot the cursor's cell; a click shoots the one clicked.
		Boot.press(-5);
		Boot.press(-2);
		Boot.press('5');
		Boot.press(-2);
		Boot.tap(160, 220);
		assertTrue(PlayScreen.shot[0] && PlayScreen.shot[6] && PlayScreen.shot[12]);
		Boot.out.reset();
		for (int cell = 0; cell < 36; ++cell) {
			if (PlayScreen.hits < 6) {
				Boot.tap(155 + cell % 6 * 30, 25 + cell / 6 * 30);
				assertTrue(PlayScreen.shot[cell]);
			}
		}
		assertTrue(Boot.out.toString().contains("vibra 50 100"));
		Boot.frames(2);
		assertTrue(PlayScreen.over);
		Boot.press(-5);
		Boot.waitFor(4);
		assertFalse(PlayScreen.active);
		Boot.press(-5);
		Boot.waitFor(101);
		assertEquals(0, PlayScreen.shots);
		assertFalse(PlayScreen.over);
	}

	@Test
	public void pauseKeepsTheGame() throws Exception {
		Boot.press(-5);
		Boot.waitFor(101);
		Boot.press('5');
		final boolean[] ships = (boolean[]) PlayScreen.ships.clone();
		// The right soft key pauses and the left soft key continues; the zones do the same.
		Boot.press(-7);
		Boot.waitFor(102);
		Boot.press(-6);
		Boot.waitFor(101);
		Boot.tap(300, 220);
		Boot.waitFor(102);
		Boot.tap(20, 220);
		Boot.waitFor(101);
		assertEquals(1, PlayScreen.shots);
		assertArrayEquals(ships, PlayScreen.ships);
		// Hidden during a game, as on a call, while a tone sounds past 1.5 s: paused, with the keys
		// held before it let go.
		GameCanvas.instance.keyPressed('7');
		Boot.hideAndShow(1700);
		assertFalse(GameCanvas.consumeKey((byte) 17, false));
		Boot.waitFor(102);
		Boot.press(-7);
		Boot.waitFor(4);
		assertFalse(PlayScreen.active);
	}

	@Test
	public void rules() {
		// A new fleet of 6 only when no game is active.
		PlayScreen.init();
		int ships = 0;
		for (int i = 0; i < 36; ++i) {
			ships += PlayScreen.ships[i] ? 1 : 0;
		}
		assertEquals(6, ships);
		PlayScreen.shoot(0);
		PlayScreen.shoot(0);
		assertEquals(1, PlayScreen.shots);
		final boolean[] fleet = (boolean[]) PlayScreen.ships.clone();
		PlayScreen.init();
		assertArrayEquals(fleet, PlayScreen.ships);
		assertEquals(1, PlayScreen.shots);
		// Neighbours: none across the board's edges.
		for (int i = 0; i < 36; ++i) {
			PlayScreen.ships[i] = i == 0 || i == 1 || i == 6 || i == 7 || i == 35;
			PlayScreen.shot[i] = false;
		}
		assertEquals(2, PlayScreen.neighbours(12));
		assertEquals(3, PlayScreen.neighbours(0));
		assertEquals(0, PlayScreen.neighbours(5));
		assertEquals(1, PlayScreen.neighbours(29));
		// Over only after the last ship.
		PlayScreen.hits = 0;
		final int[] fleetCells = {0, 1, 6, 7, 35};
		for (int i = 0; i < fleetCells.length; ++i) {
			PlayScreen.shoot(fleetCells[i]);
		}
		PlayScreen.ships[20] = true;
		PlayScreen.update();
		assertFalse(PlayScreen.over);
		PlayScreen.shoot(20);
		PlayScreen.update();
		assertTrue(PlayScreen.over);
	}
}
