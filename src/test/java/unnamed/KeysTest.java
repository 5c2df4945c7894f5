package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrolia.war.Boot;
import com.renrolia.war.GameCanvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GameCanvas's input, with a JAD whose Custom-QWERTY letters qwertyuiopas stand for 1-9, 0, # and *.
 */
public class KeysTest {
	@BeforeClass
	public static void start() throws Exception {
		Boot.start("src/test/resources/qwerty.jad");
	}

	@Test
	public void everyKeySetsItsBitOncePerPress() throws Exception {
		// State 0 has no screen that reads the keys.
		GameCanvas.requestState(0);
		Boot.waitFor(0);
		// Number keys, soft keys, game actions UP DOWN LEFT RIGHT FIRE, and letters of either case.
		final int[] keys = {'0', '1', '5', '9', -6, -7, -1, -2, -3, -4, -5, 'q', 'T', 'o', 'p', 'a', 'S'};
		final int[] bits = {10, 11, 15, 19, 5, 6, 0, 1, 2, 3, 4, 11, 15, 19, 10, 7, 8};
		for (int i = 0; i < keys.length; ++i) {
			GameCanvas.instance.keyPressed(keys[i]);
			assertTrue(GameCanvas.consumeKey((byte) bits[i], false));
			assertTrue(GameCanvas.consumeKey((byte) bits[i], true));
			assertFalse(GameCanvas.consumeKey((byte) bits[i], true));
			GameCanvas.instance.keyPressed(keys[i]);
			GameCanvas.instance.keyReleased(keys[i]);
			assertFalse(GameCanvas.consumeKey((byte) bits[i], false));
		}
	}

	@Test
	public void zonesAndRectsFireOncePerTap() throws Exception {
		GameCanvas.requestState(0);
		Boot.waitFor(0);
		// Bottom-left, bottom-right, bottom-middle and the board; each tap is judged by all four.
		final int[][] taps = {{20, 220}, {300, 220}, {160, 220}, {200, 100}};
		for (int zone = 0; zone < taps.length; ++zone) {
			Boot.touch(true, taps[zone][0], taps[zone][1]);
			for (int n = 0; n < 4; ++n) {
				assertFalse(GameCanvas.wasButtonTapped(n));
			}
			Boot.touch(false, taps[zone][0], taps[zone][1]);
			for (int n = 0; n < 4; ++n) {
				assertEquals(n == zone, GameCanvas.wasButtonTapped(n));
				assertFalse(GameCanvas.wasButtonTapped(n));
			}
		}
		Boot.touch(true, 100, 100);
		assertTrue(GameCanvas.checkPointerInRect(90, 90, 110, 110, true, false));
		assertFalse(GameCanvas.checkPointerInRect(90, 90, 110, 110, true, false));
		Boot.touch(false, 100, 100);
	}

	@Test
	public void aLetterShootsLikeItsNumber() throws Exception {
		PlayScreen.active = false;
		GameCanvas.requestState(101);
		Boot.waitFor(101);
		Boot.press('t');
		assertEquals(1, PlayScreen.shots);
		assertTrue(PlayScreen.shot[0]);
	}
}
