/*
 * Drives start-up and the main menu through Host on the GameTest fixture. Each job taps numbered
 * rectangles or sends keys, waits through waitFor until the canvas state it expects shows, then
 * checks the static state in MMain and MCanvas and the record MyGame keeps. The helpers build on
 * each other: modes calls save and mainMenu, and levels calls modes. Each leaves the menu idle on
 * the rows it names, with openState back at -1. MMain and MCanvas hold static state, so each job
 * sets the values it relies on before it reaches the menu. job35 finishes the host and builds a
 * new one, so it reads the save back as a restart would.
 */
package com.melnetix.nakedking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import net.youmi.android.appoffers.YoumiPointsManager;

/** Jobs 1-11 and 35: the logo, the title, the main menu and its modes, and the save kept over a restart. */
public class MenuJobsTest extends GameTest {

	@Test
	public void job01LogoThenSoundPrompt() {
		LogoCanvas logo = game.logoCanvas;
		// The logo passes through phases keyed on runCnt: fading in below 8, fully shown, then
		// fading out between 42 and 50. Each wait tests alpha together with the counter, so a
		// phase is caught while it lasts.
		waitFor("logo fading in", () -> logo.alpha > 0 && logo.alpha < 255 && logo.runCnt < 8);
		// Full opacity is judged by the centre pixel (400, 240) reaching the expected colour.
		waitFor("logo shown", () -> host.screen.getPixel(400, 240) == 0xff1e5aa0);
		waitFor("logo fading out", () -> logo.runCnt > 42 && logo.runCnt <= 50 && logo.alpha < 255);
		// Once runCnt passes 60, the prompt sits over black at (400, 100).
		waitFor("sound prompt", () -> logo.runCnt > 60 && host.screen.getPixel(400, 100) == 0xff000000);
		// Rect 89 answers the prompt so that the volume ends at 0, and the menu then opens on its
		// title state.
		tapRect(89);
		assertEquals(0, MCanvas.curVolume);
		waitFor("title", () -> MMain.curr == game.menuCanvas && game.menuCanvas.state == MenuCanvas.MENU_TITLE);
	}

	@Test
	public void job02TitleToMainMenu() {
		MenuCanvas m = mainMenu();
		// mainMenu leaves no sub-state open.
		assertEquals(MenuCanvas.SUB_NONE, m.subState);
		// The down key moves the highlight with the selection, so one tap on row 1 confirms it.
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		// Rect 75 is the row that job06 uses to continue. With no save it raises popup 10, as
		// lockedRowsShowTheirPopups also shows.
		tapRect(75);
		assertPopup(10);
	}

	@Test
	public void job03NewGameAsksOverSaveThenShowsLevels() {
		// A save at stage 5 and a mode left at 2 let the asserts prove two things: a new story
		// resets the mode to 0, and MAP_NO stays 5 until a level is picked.
		save(5);
		game.gameCanvas.setGameMode((byte) 2);
		MenuCanvas m = mainMenu();
		choose(m.selMainState, 0, 74);
		waitFor("mode rows", () -> m.subState == MenuCanvas.SUB_MODE && m.openState == -1);
		// Story mode (rect 5) over an existing save asks first, with popup 1.
		choose(m.selSub1State, 0, 5);
		assertPopup(1);
		// Rect 52 is the yes that goes on to the level rows.
		tapRect(52);
		waitFor("level rows", () -> m.subState == MenuCanvas.SUB_LEVEL && m.openState == -1);
		assertEquals(0, game.gameCanvas.gameMode);
		assertEquals(5, MMain.MAP_NO);
	}

	@Test
	public void job04LevelResetsProgressSavesItAndStartsPrologue() {
		// LEVEL_MODE starts at 0, so the later 2 can only come from choosing row 2 (rect 7).
		MMain.LEVEL_MODE = 0;
		MenuCanvas m = levels(5);
		// A chosen level starts a fresh run: MAP_NO goes back to 0, and only unit slot 0 holds
		// unit 1.
		choose(m.selSub2State, 2, 7);
		waitFor("prologue", () -> m.state == MenuCanvas.MENU_PROLOGUE);
		assertEquals(0, MMain.MAP_NO);
		assertEquals(1, MMain.ar_getUnit[0]);
		assertEquals(0, MMain.ar_getUnit[1]);
		assertEquals(2, MMain.LEVEL_MODE);
		// The run is saved at once: MAP_NO is byte 0 of the record and LEVEL_MODE is byte 3.
		byte[] b = saved();
		assertEquals(0, b[0]);
		assertEquals(2, b[3]);
	}

	@Test
	public void job05PrologueTapsThroughToStoryStage() {
		MenuCanvas m = levels(0);
		choose(m.selSub2State, 1, 6);
		waitFor("first line", () -> m.state == MenuCanvas.MENU_PROLOGUE && m.actState == MenuCanvas.ACT_1);
		drawAlone(m); // its frame restores no more than it saved
		// Two taps on the first line leave dlgStep at 1.
		host.tap(400, 240);
		host.tap(400, 240);
		assertEquals(1, m.dlgStep);
		GameCanvas g = game.gameCanvas;
		// The remaining lines also need taps. The condition keeps tapping while the prologue owns
		// the screen, and stops once the game canvas has taken over and finished init.
		waitFor("story stage", () -> {
			if (MMain.curr == m && m.state == MenuCanvas.MENU_PROLOGUE) host.tap(400, 240);
			return MMain.curr == g && g.inited;
		});
		assertEquals(0, g.gameMode);
		assertEquals(MMain.MAP_NO, g.curStage);
	}

	@Test
	public void job06ContinueStartsSavedStage() {
		// MAP_NO is cleared after the save, so curStage 4 can only come from the saved record. The
		// mode 2 left in GameCanvas must be replaced by story mode 0.
		save(4);
		MMain.MAP_NO = 0;
		game.gameCanvas.setGameMode((byte) 2);
		MenuCanvas m = mainMenu();
		choose(m.selMainState, 1, 75);
		GameCanvas g = game.gameCanvas;
		waitFor("saved stage", () -> MMain.curr == g && g.inited);
		assertEquals(0, g.gameMode);
		assertEquals(4, g.curStage);
	}

	@Test
	public void job07SurvivalBelowStage21PaidWithCoins() {
		// 250 coins go in and the points dialog asks for 200 (DialogScore). That leaves 50, both
		// in memory and in the saved record at coinsAt().
		MMain.itemData[4] = 250;
		MenuCanvas m = modes(5);
		choose(m.selSub1State, 1, 6);
		assertPopup(0);
		confirm(scoreDialog());
		survival();
		assertEquals(50, MMain.itemData[4]);
		assertEquals(50, MCanvas.byte2int(saved(), coinsAt()));
	}

	@Test
	public void job08DungeonAfterConfirmStartsFirstFloor() {
		// DUNGEON_STAGE is 7 so that a 0 at byte 2 of the record shows the dungeon start writing
		// it back. The first floor is stage 100 in mode 2, as TablesTest.stages also lays out.
		MMain.DUNGEON_STAGE = 7;
		MenuCanvas m = modes(100);
		choose(m.selSub1State, 2, 7);
		assertPopup(14);
		tapRect(52);
		GameCanvas g = game.gameCanvas;
		waitFor("dungeon", () -> MMain.curr == g && g.inited);
		assertEquals(2, g.gameMode);
		assertEquals(100, g.curStage);
		assertEquals(0, saved()[2]);
	}

	@Test
	public void job09HelpPagesTurnAndBack() {
		MenuCanvas m = mainMenu();
		choose(m.selMainState, 2, 76);
		waitFor("help", () -> m.subState == MenuCanvas.SUB_HELP && m.openState == -1);
		// From the first page, rect 79 wraps back to the last page, TOT_HELP - 1, whose text is
		// strMonHelp[36].
		tapRect(79);
		assertEquals(MenuCanvas.TOT_HELP - 1, m.helpCnt);
		assertArrayEquals(m.strMonHelp[36].toCharArray(), m.charMonHelp);
		// Each page turn is given 300 ms before the next taps.
		host.pump(300);
		// Two taps on rect 80 turn forward from the last page, past page 0, to page 1, so the
		// pages wrap both ways.
		tapRect(80);
		tapRect(80);
		assertEquals(1, m.helpCnt);
		assertArrayEquals(m.strMonHelp[1].toCharArray(), m.charMonHelp);
		host.pump(300);
		// Rect 78 is the back rectangle, shared with the About page.
		tapRect(78);
		waitFor("main rows", () -> m.subState == MenuCanvas.SUB_NONE && m.openState == -1);
	}

	@Test
	public void job10AboutShowsTextAndBack() {
		MenuCanvas m = mainMenu();
		// No pixel on the main menu has the About text colour, so a later count proves the page
		// drew its text. textPixels samples one pixel in four, so 100 is a low floor.
		assertEquals(0, textPixels());
		choose(m.selMainState, 3, 77);
		waitFor("about", () -> m.subState == MenuCanvas.SUB_ABOUT && m.openState == -1);
		waitFor("about text", () -> textPixels() > 100);
		tapRect(78);
		waitFor("main rows", () -> m.subState == MenuCanvas.SUB_NONE && m.openState == -1);
	}

	@Test
	public void job11ExitAsksNoStaysYesFinishes() {
		MenuCanvas m = mainMenu();
		// Back asks too, over the highlighted new-game row: a tap beside the dialog's buttons runs
		// no row behind it.
		host.key(KeyEvent.KEYCODE_BACK);
		assertPopup(2);
		host.tap(400, 400);
		host.pump(300);
		assertPopup(2);
		assertEquals(MenuCanvas.SUB_NONE, m.subState);
		assertEquals(-1, m.openState);
		// Rect 53 is the no: it closes popup 2 and the menu stays.
		tapRect(53);
		// The exit row, row 4 (rect 90), raises the same popup 2 that Back does.
		choose(m.selMainState, 4, 90);
		assertPopup(2);
		tapRect(53);
		assertFalse(MCanvas.onPopup);
		assertFalse(game.isFinishing());
		// After the no, rect 90 is already highlighted, so one tap asks again.
		tapRect(90);
		assertPopup(2);
		// Yes (rect 52) finishes the activity.
		tapRect(52);
		assertTrue(game.isFinishing());
	}

	@Test
	public void job35ProgressAndOptionsKeptOverRestart() {
		title();
		// Progress and options are saved by separate calls, and both are checked after the
		// restart.
		MMain.MAP_NO = 9;
		MMain.itemData[4] = 1234;
		MMain.ar_getUnit[3] = 1;
		MMain.unitLv[3] = 4;
		MCanvas.saveGameData();
		MCanvas.curVolume = 1;
		MMain.doVib = false;
		MCanvas.saveOptData();
		// Left while its timer waits for a paint that does not come: the timer waits no more.
		sleep(300);
		host.finish();
		// Threads found in run2 at two looks 300 ms apart are the ones stuck. retainAll keeps only
		// threads seen both times, so a thread that was merely passing through is not counted.
		Set<Thread> waiting = waitingForPaint();
		sleep(300);
		waiting.retainAll(waitingForPaint());
		assertEquals("timers still waiting for a paint", 0, waiting.size());
		// Memory is set to values that differ from the saved ones, so each assert after the
		// restart can pass only through a load.
		MMain.MAP_NO = 0;
		MMain.itemData = new int[6];
		MMain.ar_getUnit[3] = 0;
		MMain.unitLv[3] = 0;
		MCanvas.curVolume = 2;
		MMain.doVib = true;
		// The new Host stands for the restart. game must follow it because the helpers read game.
		host = new Host();
		game = host.game;
		MenuCanvas m = title();
		assertEquals(9, MMain.MAP_NO);
		assertEquals(1234, MMain.itemData[4]);
		assertEquals(1, MMain.ar_getUnit[3]);
		assertEquals(4, MMain.unitLv[3]);
		assertEquals(1, MCanvas.curVolume);
		assertFalse(MMain.doVib);
		// The continue row starts highlighted when a save exists.
		assertTrue(m.selMainState[MenuCanvas.SEL_LOADGAME]);
	}

	// Rules the jobs rest on.

	@Test
	public void survivalOpensWithoutDialogFromStage21() {
		// From stage 21 survival is free: no dialog shows and the 250 coins stay.
		MMain.itemData[4] = 250;
		MenuCanvas m = modes(21);
		choose(m.selSub1State, 1, 6);
		survival();
		assertEquals(null, host.dialog());
		assertEquals(250, MMain.itemData[4]);
	}

	@Test
	public void survivalPaidWithOfferWallPointsOnReturn() {
		MenuCanvas m = modes(5);
		choose(m.selSub1State, 1, 6);
		// With no coins, the confirm sends the player to the offer wall, and ScoreState marks the
		// trip.
		confirm(scoreDialog());
		assertTrue(MyGame.ScoreState);
		assertEquals(m, MMain.curr);
		YoumiPointsManager.awardPointsForTest(250);
		// Pause and resume stand for coming back from the wall. On return, the 200 asked is taken
		// from the 250 points, which leaves 50 points and the coins untouched.
		host.controller.pause();
		host.controller.resume();
		survival();
		assertFalse(MyGame.ScoreState);
		assertEquals(50, YoumiPointsManager.queryPoints(null));
		assertEquals(0, MMain.itemData[4]);
	}

	@Test
	public void lockedRowsShowTheirPopups() {
		MenuCanvas m = mainMenu();
		// Continue without a save gives popup 10, and the dungeon row before its stage gives popup
		// 0. A tap away from the dialog closes each one.
		choose(m.selMainState, 1, 75);
		assertPopup(10);
		host.tap(400, 400);
		assertFalse(MCanvas.onPopup);
		choose(m.selMainState, 0, 74);
		waitFor("mode rows", () -> m.subState == MenuCanvas.SUB_MODE && m.openState == -1);
		// Popup 0 here has the same id as the survival points ask in job07. The mode rows stay
		// open behind it.
		choose(m.selSub1State, 2, 7);
		assertPopup(0);
		host.tap(400, 400);
		assertFalse(MCanvas.onPopup);
		assertEquals(MenuCanvas.SUB_MODE, m.subState);
	}

	// Helpers.

	static void sleep(long ms) {
		try {
			// An interrupt is rethrown unchecked, so callers need no throws clause.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Threads in the loop of MCanvas.run2 that waits for a paint. */
	static Set<Thread> waitingForPaint() {
		Set<Thread> s = new HashSet<>();
		Thread.getAllStackTraces().forEach((t, st) -> {
			// A thread caught inside Thread.yield has yield as its top frame, so the frame below
			// it is checked instead. This finds run2 either while it yields or while it runs its
			// own code.
			int i = st.length > 0 && st[0].getMethodName().equals("yield") ? 1 : 0;
			if (st.length > i && st[i].getMethodName().equals("run2")) s.add(t);
		});
		return s;
	}

	/** Taps row rectangle n: once when row is already highlighted, else twice (select, confirm). */
	void choose(boolean[] sel, int row, int n) {
		if (!sel[row]) tapRect(n);
		tapRect(n);
	}

	void assertPopup(int id) {
		assertTrue("popup " + id, MCanvas.onPopup);
		assertEquals(id, MCanvas.popupId);
	}

	/** A save at stage mapNo, written once the logo has loaded the (empty) save. */
	void save(int mapNo) {
		skipLogo();
		// MAP_NO is a byte field, so mapNo must fit in a byte; the jobs use values up to 100.
		MMain.MAP_NO = (byte) mapNo;
		MCanvas.saveGameData();
	}

	/** The mode rows of a new game over a save at mapNo (0: none). */
	MenuCanvas modes(int mapNo) {
		save(mapNo);
		MenuCanvas m = mainMenu();
		choose(m.selMainState, 0, 74);
		waitFor("mode rows", () -> m.subState == MenuCanvas.SUB_MODE && m.openState == -1);
		return m;
	}

	/** The level rows of a new story game over a save at mapNo (0: none). */
	MenuCanvas levels(int mapNo) {
		MenuCanvas m = modes(mapNo);
		choose(m.selSub1State, 0, 5);
		// Story mode asks popup 1 only over a save, so the yes tap is needed only then.
		if (mapNo != 0) tapRect(52);
		waitFor("level rows", () -> m.subState == MenuCanvas.SUB_LEVEL && m.openState == -1);
		return m;
	}

	AlertDialog scoreDialog() {
		waitFor("points dialog", () -> host.dialog() != null);
		AlertDialog d = (AlertDialog) host.dialog();
		// Every points dialog in these jobs asks for 200.
		assertEquals(200, MyGame.DialogScore);
		return d;
	}

	/** Taps the dialog's 确定 (its listener runs from the looper). */
	void confirm(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The pump gives the listener 200 ms of looper time before the caller checks its effect.
		host.pump(200);
	}

	GameCanvas survival() {
		GameCanvas g = game.gameCanvas;
		waitFor("survival", () -> MMain.curr == g && g.inited);
		assertEquals(1, g.gameMode);
		assertEquals(0, g.curStage);
		assertFalse("no popup over the game", MCanvas.onPopup);
		return g;
	}

	static byte[] saved() {
		// Record 0 of the data table. As the jobs assert, byte 0 is MAP_NO, byte 2 DUNGEON_STAGE
		// and byte 3 LEVEL_MODE.
		return MyGame.selectDB(MyGame.DBMODE_DATA, (byte) 0);
	}

	/** Offset of the coins (itemData[4]) in the saved record. */
	static int coinsAt() {
		// The layout is 25 leading bytes, one byte per unit slot, one per stage flag, then four
		// 4-byte ints for itemData[0..3]. With 9 slots and 7 flags, that is 25 + 9 + 7 + 16 = 57.
		return 25 + MMain.ar_getUnit.length + MMain.stageClear.length + 4 * 4;
	}

	/** Pixels in the About text colour. */
	int textPixels() {
		int n = 0;
		// Every second pixel on both axes is sampled, a quarter of the screen.
		for (int y = 0; y < Host.H; y += 2) {
			for (int x = 0; x < Host.W; x += 2) {
				if (host.screen.getPixel(x, y) == 0xff7c3801) n++;
			}
		}
		return n;
	}
}
