/*
 * Base class for the job tests, which walks MyGame from the logo to a running battle and leaves it
 * paused afterwards. start resets the statics, and stop always pauses the game. The navigation
 * helpers chain in a fixed order: skipLogo, then title or prepare, then enter, then fight. Each
 * step waits on the game's own fields before the next tap, so a tap never lands on a screen that
 * has not taken over yet. Touch targets come from RES.rRect scaled by MCanvas.getAdtVal.
 */
package com.melnetix.nakedking;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.youmi.android.appoffers.YoumiPointsManager;

/**
 * Base of the job tests: starts MyGame through Host, drives it by taps and keys as a player
 * does, and leaves it paused afterwards. Static game state outlives a test, so what a test relies
 * on is reset here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {
	/**
	 * Every waitFor gives up after 30 s of real time.
	 */
	static final long T = 30000;
	Host host;
	MyGame game;

	@Before
	public void start() {
		MMain.itemData = new int[6];
		MMain.TWO_STATE = false;
		MyGame.ScoreState = false;
		MCanvas.onPopup = false;
		MCanvas.onHelp = false;
		// Spends whatever the queried balance is, bringing the points to zero for each test.
		YoumiPointsManager.spendPoints(null, YoumiPointsManager.queryPoints(null));
		host = new Host();
		game = host.game;
	}

	@After
	public void stop() {
		host.finish();
	}

	void waitFor(String what, java.util.function.BooleanSupplier cond) {
		// The assertion message is the description, so a timeout names the step that stalled.
		assertTrue(what, host.waitFor(cond, T));
	}

	/** The centre of touch rectangle n on the screen (design units, x1.5 at 800x480). */
	static int[] centre(int n) {
		// A rectangle is x, y, width, height in design units. For example, {100, 50, 40, 20} has
		// its centre at (120, 60), which becomes (180, 90) after the ×1.5 scaling.
		int[] r = RES.rRect[n];
		return new int[] { MCanvas.getAdtVal(r[0] + r[2] / 2), MCanvas.getAdtVal(r[1] + r[3] / 2) };
	}

	/** Taps the centre of touch rectangle n. */
	void tapRect(int n) {
		int[] c = centre(n);
		host.tap(c[0], c[1]);
	}

	/** Taps rectangle n twice: the first tap selects, the second confirms. */
	void chooseRect(int n) {
		tapRect(n);
		tapRect(n);
	}

	/**
	 * The logo, once it has loaded the options and the save, moved on to its sound prompt: the
	 * program leaves the logo only from there, since the switch frees the images its fade draws.
	 */
	void skipLogo() {
		LogoCanvas logo = game.logoCanvas;
		waitFor("logo", () -> MMain.curr == logo && logo.inited && !logo.notPainted);
		// Setting the counter is the only push given; the switch itself is left to the logo's own
		// code.
		logo.runCnt = 61;
	}

	/** The title after the logo (the program's own switch). */
	MenuCanvas title() {
		skipLogo();
		// The -1 argument is passed exactly as the program's own switch passes it.
		MMain.setMode(game.menuCanvas, -1);
		MenuCanvas m = game.menuCanvas;
		waitFor("title", () -> MMain.curr == m && m.inited && m.runCnt > 30);
		return m;
	}

	/** The main menu with its paper open. */
	MenuCanvas mainMenu() {
		MenuCanvas m = title();
		// A tap at the screen centre leaves the title.
		host.tap(400, 240);
		waitFor("main menu", () -> m.state == MenuCanvas.MENU_MAIN && m.openState == -1);
		return m;
	}

	/**
	 * Story stage `stage` with `units` owned (grid boxes 0..), switched to as the menu's
	 * Continue does; returns once the unit selection shows after the intro.
	 */
	GameCanvas prepare(int stage, int... units) {
		skipLogo();
		MMain.MAP_NO = (byte) stage;
		for (int i = 0; i < MMain.ar_getUnit.length; i++) {
			// Boxes past the given units are cleared, so units left over from an earlier test are
			// never owned.
			MMain.ar_getUnit[i] = (byte) (i < units.length ? units[i] : 0);
		}
		// The save is written first so that entering the stage reads this stage and these units.
		MCanvas.saveGameData();
		return enter((byte) 0);
	}

	/** The game screen in mode, switched to as the menu does; returns once the unit selection shows after the intro. */
	GameCanvas enter(byte mode) {
		GameCanvas g = game.gameCanvas;
		g.setGameMode(mode);
		MMain.setMode(g, -1);
		// The intro counts as shown once the camera has reached curObserbX.
		waitFor("intro", () -> MMain.curr == g && g.inited && g.gameState == 0 && g.camX >= g.curObserbX);
		host.tap(400, 200);
		waitFor("unit selection", () -> g.gameState == 1 && g.pscrYdir == -1);
		return g;
	}

	/** prepare, then every owned unit joins the party and the battle starts. */
	GameCanvas battle(int stage, int... units) {
		return fight(prepare(stage, units), units.length);
	}

	/**
	 * The first n owned units join the party and the battle starts; returns a tick after gameState
	 * turns 2, once the game's timer has run the battle.
	 */
	GameCanvas fight(GameCanvas g, int n) {
		for (int i = 0; i < n; i++) {
			// Party grid rectangles start at 8, so unit i is picked by rectangle 8 + i.
			chooseRect(8 + i);
		}
		tapRect(17);
		waitFor("battle or mission", () -> g.gameState == 2 || g.gameState == 11);
		// When gameState 11 shows first, one tap dismisses it.
		if (g.gameState == 11) host.tap(400, 200);
		waitFor("battle", () -> g.gameState == 2);
		int tick = g.stateCnt;
		// Waiting for stateCnt to advance guarantees at least one battle tick has run after the
		// state change.
		waitFor("battle set up", () -> g.stateCnt > tick);
		return g;
	}

	/**
	 * Draws screen v alone on a new canvas, as a window whose only view it is: a restore with no
	 * save of the screen's own behind it throws.
	 */
	static void drawAlone(View v) {
		// The canvas is new and the size is the host's screen, so only the view's own save and
		// restore calls are exercised.
		v.draw(new Canvas(Bitmap.createBitmap(Host.W, Host.H, Bitmap.Config.ARGB_8888)));
	}

	/** Opens the in-game menu (rRect[33]) and waits for its paper to open. */
	void openMenu(GameCanvas g) {
		tapRect(33);
		waitFor("in-game menu", () -> g.menu_on && g.menuState == 0 && g.openState == -1);
	}
}
