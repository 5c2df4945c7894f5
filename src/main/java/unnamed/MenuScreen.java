/*
 * Runs the loading step and the main menu. In state 1, update loads one sprite per call and asks
 * for state 4 once all are in. handleInput moves among three items and chooses one, and paint
 * draws them. The Vibration item flips GameCanvas.vibrationEnabled and stores it in
 * SaveStore.data[0], which init reads back whenever the menu starts.
 */
package unnamed;

import com.renrolia.war.GameCanvas;
import com.renrolia.war.ResourceLoader;
import com.renrolia.war.SaveStore;
import com.renrolia.war.SpriteData;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class MenuScreen {
	static final BitmapFont font = BitmapFont.create(Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	// The menu items: 0 Play, 1 Vibration, 2 Exit.
	static int selected = 0;

	public static void init() {
		GameCanvas.vibrationEnabled = SaveStore.data[0] != 1;
	}

	/**
	 * State 1 loads one sprite a frame, then asks for the main menu.
	 */
	public static void update() {
		if (GameCanvas.state == 1) {
			SpriteData.loadNext();
			if (!SpriteData.introActive) {
				GameCanvas.requestState(4);
			}
		}
	}

	public static void handleInput() {
		if (GameCanvas.state != 4) {
			return;
		}
		if (GameCanvas.consumeKey((byte) 0, true) || GameCanvas.consumeKey((byte) 12, true)) {
			// Adding 2 mod 3 steps up with wrap-around, so from 0 it gives 2.
			MenuScreen.selected = (MenuScreen.selected + 2) % 3;
		}
		if (GameCanvas.consumeKey((byte) 1, true) || GameCanvas.consumeKey((byte) 18, true)) {
			MenuScreen.selected = (MenuScreen.selected + 1) % 3;
		}
		boolean chosen = GameCanvas.consumeKey((byte) 4, true) || GameCanvas.consumeKey((byte) 15, true) || GameCanvas.consumeKey((byte) 5, true) || GameCanvas.wasButtonTapped(0) || GameCanvas.wasButtonTapped(2);
		// A tap on an item's row chooses that item.
		for (int i = 0; i < 3; ++i) {
			// Rows are 40 px apart: row 1 spans y 110 to 146, so a tap at (160, 128) chooses
			// Vibration whatever was selected.
			if (GameCanvas.checkPointerInRect(60, 70 + i * 40, 260, 106 + i * 40, true, false)) {
				MenuScreen.selected = i;
				chosen = true;
			}
		}
		if (!chosen) {
			return;
		}
		if (MenuScreen.selected == 0) {
			GameCanvas.requestState(101);
		} else if (MenuScreen.selected == 1) {
			GameCanvas.vibrationEnabled = !GameCanvas.vibrationEnabled;
			// Stored as 1 for off and 0 for on, so a fresh zeroed record means vibration on.
			SaveStore.data[0] = (byte) (GameCanvas.vibrationEnabled ? 0 : 1);
			SaveStore.save();
			// vibrate does nothing while vibration is off.
			GameCanvas.vibrate(200);
		} else {
			GameCanvas.stopped = true;
		}
	}

	public static void paint(final Surface surface) {
		if (GameCanvas.state != 4) {
			return;
		}
		surface.setClip(0, 0, 320, 240);
		surface.setColor(0x001830);
		surface.fillRect(0, 0, 320, 240);
		surface.drawSprite(SpriteData.frames[0], 0, 0, SpriteData.frameWidth(0), SpriteData.frameHeight(0), Sprite.TRANS_NONE, 160, 16, Graphics.TOP | Graphics.HCENTER);
		surface.setFont(MenuScreen.font);
		for (int i = 0; i < 3; ++i) {
			if (i == MenuScreen.selected) {
				surface.setColor(0x2060A0);
				surface.fillRect(60, 71 + i * 40, 200, 35);
			}
			surface.setColor(-1);
			surface.drawString(ResourceLoader.texts[0][i == 1 ? (GameCanvas.vibrationEnabled ? 1 : 2) : (i == 0 ? 0 : 3)], 160, 80 + i * 40, Graphics.TOP | Graphics.HCENTER);
		}
		GameCanvas.drawSideArrows(surface, 0, -1);
	}
}
