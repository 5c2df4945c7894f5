/*
 * Drives the menu with keys and taps in one booted emulator, then checks the selection, the
 * vibration toggle and its saved byte. The tests share state, so each sets MenuScreen.selected
 * before relying on it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrolia.war.Boot;
import com.renrolia.war.GameCanvas;
import com.renrolia.war.SaveStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
	@BeforeClass
	public static void start() throws Exception {
		Boot.start("war.jad");
	}

	@Test
	public void keysMoveTheSelectionAndTheSelectArrowFadesIn() throws Exception {
		Boot.frames(5);
		// The menu passes 0 for the left side and -1 for the right, so after a few frames only
		// leftSlide has risen to 256.
		assertEquals(256, GameCanvas.leftSlide);
		assertEquals(0, GameCanvas.rightSlide);
		MenuScreen.selected = 0;
		// DOWN, 8, UP, 2, 8 (-1 and -2 are UP and DOWN).
		final int[] keys = {-2, '8', -1, '2', '8'};
		// From 0: DOWN gives 1, 8 gives 2, UP gives 1, 2 gives 0 and 8 gives 1.
		final int[] selected = {1, 2, 1, 0, 1};
		for (int i = 0; i < keys.length; ++i) {
			Boot.press(keys[i]);
			assertEquals(selected[i], MenuScreen.selected);
		}
	}

	@Test
	public void fireFiveLeftSoftKeyZonesAndTheRowEachChooseAnItem() throws Exception {
		MenuScreen.selected = 1;
		boolean on = GameCanvas.vibrationEnabled;
		// FIRE, 5 and the left soft key.
		final int[] keys = {-5, '5', -6};
		for (int i = 0; i < keys.length; ++i) {
			Boot.press(keys[i]);
			assertEquals(on = !on, GameCanvas.vibrationEnabled);
		}
		// The bottom-left and bottom-middle zones choose the selection, a row its own item.
		final int[][] taps = {{20, 220}, {160, 220}, {160, 128}};
		for (int i = 0; i < taps.length; ++i) {
			Boot.tap(taps[i][0], taps[i][1]);
			assertEquals(on = !on, GameCanvas.vibrationEnabled);
		}
		// The bottom-right zone is no choose input on the menu, so the setting stays.
		Boot.tap(300, 220);
		assertEquals(on, GameCanvas.vibrationEnabled);
		MenuScreen.selected = 0;
		// A tap on row 1 selects and chooses Vibration even with Play selected, and the state
		// stays 4.
		Boot.tap(160, 128);
		assertEquals(1, MenuScreen.selected);
		assertEquals(4, GameCanvas.state);
	}

	@Test
	public void theVibrationSettingIsSavedAndReadAtTheNextStart() throws Exception {
		MenuScreen.selected = 1;
		if (GameCanvas.vibrationEnabled) {
			Boot.press(-5);
		}
		assertFalse(GameCanvas.vibrationEnabled);
		// Reopening the store rereads record 1, where 1 means off.
		SaveStore.open("AASYSDAT", 1);
		assertEquals(1, SaveStore.data[0]);
		Boot.out.reset();
		Boot.press(-5);
		assertTrue(GameCanvas.vibrationEnabled);
		// Turning vibration back on vibrates for 200 ms, which shows up as the logged line "vibra
		// 50 200".
		assertTrue(Boot.out.toString().contains("vibra 50 200"));
		SaveStore.open("AASYSDAT", 1);
		assertEquals(0, SaveStore.data[0]);
		// The menu's init reads what was left.
		GameCanvas.vibrationEnabled = false;
		GameCanvas.requestState(4);
		Boot.waitFor(4);
		assertTrue(GameCanvas.vibrationEnabled);
	}
}
