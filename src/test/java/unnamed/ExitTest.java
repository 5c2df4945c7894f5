/*
 * Checks that choosing Exit halts the frame counter and removes the MIDlet from the emulator.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.renrolia.war.Boot;
import com.renrolia.war.GameCanvas;
import com.renrolia.war.Midlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
	@Test
	public void exitEndsTheLoopAndDestroysTheMidlet() throws Exception {
		Boot.start("war.jad");
		assertSame(Midlet.instance, MIDletBridge.getCurrentMIDlet());
		// UP from Play wraps to Exit, item 2, and FIRE chooses it.
		Boot.press(-1);
		assertEquals(2, MenuScreen.selected);
		Boot.press(-5);
		assertTrue(GameCanvas.stopped);
		Thread.sleep(500);
		// Once the loop has had 500 ms to end, the frame count must stay still over a further 300
		// ms.
		final int frames = GameCanvas.frameCount;
		Thread.sleep(300);
		assertEquals(frames, GameCanvas.frameCount);
		assertNotSame(Midlet.instance, MIDletBridge.getCurrentMIDlet());
	}
}
