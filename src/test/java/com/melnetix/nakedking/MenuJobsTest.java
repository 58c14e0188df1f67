package com.melnetix.nakedking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 1-11: the logo, the title and the main menu. */
public class MenuJobsTest extends GameTest {

	@Test
	public void job01LogoThenSoundPrompt() {
		LogoCanvas logo = game.logoCanvas;
		waitFor("logo fading in", () -> logo.alpha > 0 && logo.alpha < 255 && logo.runCnt < 8);
		waitFor("logo shown", () -> host.screen.getPixel(400, 240) == 0xff1e5aa0);
		waitFor("logo fading out", () -> logo.runCnt > 42 && logo.runCnt <= 50 && logo.alpha < 255);
		waitFor("sound prompt", () -> logo.runCnt > 60 && host.screen.getPixel(400, 100) == 0xff000000);
		tapRect(89);
		assertEquals(0, MCanvas.curVolume);
		waitFor("title", () -> MMain.curr == game.menuCanvas && game.menuCanvas.state == MenuCanvas.MENU_TITLE);
	}

	@Test
	public void job02TitleToMainMenu() {
		MenuCanvas m = mainMenu();
		assertEquals(MenuCanvas.SUB_NONE, m.subState);
	}
}
