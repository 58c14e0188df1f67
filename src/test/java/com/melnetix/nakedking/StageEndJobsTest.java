/*
 * Covers the in-game menu pages, the end of a stage, the ending, and the pass sold after stage 21.
 * Battles come from GameTest's battle or fight. towerFalls ends a battle at once through the
 * tower's own hit code, and tapThroughResults steps through the result pages as each one accepts a
 * tap. Each job then checks the game state, the popups, and the record reloaded into cleared
 * memory.
 */
package com.melnetix.nakedking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import net.youmi.android.appoffers.YoumiPointsManager;

/** Jobs 27-34: the in-game menu pages (act map, records, options, quit), winning, losing, the ending and the act-2 pass. */
public class StageEndJobsTest extends GameTest {

	/** Saved bests, as the logo has just loaded them at start; prepare saves them again. */
	void savedBests(int score, int kills) {
		skipLogo();
		MMain.HIGH_SCORE = score;
		MMain.BEST_KILL = kills;
	}

	/** Opens the in-game menu and chooses its row rect; returns once page menuState shows. */
	void openMenuPage(GameCanvas g, int rect, int menuState) {
		openMenu(g);
		chooseRect(rect);
		waitFor("menu page " + menuState, () -> g.menuState == menuState && g.openState == -1);
	}

	/** The enemy tower falls through Building.initHit, as a unit's last blow does. */
	void towerFalls(GameCanvas g) {
		Building t = g.building[g.enemyTowerId];
		assertEquals("enemy tower", 2, t.own);
		g.buildExp = 0; // no "build possible" popup 8 to hold the result
		// A million damage at once takes any tower down, and the win shows as state 3 straight
		// after the call.
		t.initHit(1000000, 0);
		assertEquals(3, g.gameState);
	}

	/** Waits for the result pages and taps each as soon as it takes a tap; returns the pages seen. */
	Set<Integer> tapThroughResults(GameCanvas g) {
		waitFor("result pages", () -> g.gameState == 4);
		Set<Integer> pages = new HashSet<>();
		// The timeout T bounds the loop in real time, so a stuck page fails instead of hanging.
		long end = Host.realMillis() + T;
		while (g.gameState == 4) {
			assertTrue("result pages end", Host.realMillis() < end);
			pages.add((int) g.resultState);
			// A page accepts a tap only once resultCnt reaches 20, so before that the loop just
			// pumps 20 ms.
			if (g.resultCnt >= 20) host.tap(400, 240);
			else host.pump(20);
		}
		return pages;
	}

	/** The pass dialog MyGame.handler shows. */
	AlertDialog passDialog() {
		waitFor("pass dialog", () -> host.dialog() instanceof AlertDialog);
		return (AlertDialog) host.dialog();
	}

	/** Stage 21 is won and a tap at the win shows popup 13 and the pass dialog. */
	AlertDialog winStage21(int coins) {
		GameCanvas g = battle(21, 1);
		// The coins are set in both itemTot and itemData, so whichever one the pass reads holds
		// the amount.
		GameCanvas.itemTot[4] = coins;
		MMain.itemData[4] = coins;
		towerFalls(g);
		host.tap(400, 240);
		assertTrue(MCanvas.onPopup);
		assertEquals(13, MCanvas.popupId);
		return passDialog();
	}

	@Test
	public void job27ActMapReplaysClearedActsOnly() {
		savedBests(77, 12);
		GameCanvas g = battle(3, 1);
		// Only acts 0 and 1 are marked cleared.
		byte[] clear = { 1, 1, 0, 0, 0, 0, 0 };
		System.arraycopy(clear, 0, MMain.stageClear, 0, clear.length);
		openMenuPage(g, 42, 2);
		// After rect 65 and then rect 70, act 2 is chosen, but it is not cleared. A screenshot
		// shows instead of a replay, and the menu stays open in story mode.
		tapRect(65);
		tapRect(70);
		assertEquals(2, g.selStageId);
		assertNotNull("act 2 not cleared: its screenshot shows", g.imgScrShot);
		assertTrue(g.menu_on);
		assertEquals(0, g.gameMode);
		// The first rect 71 closes the screenshot, and the second goes back to the menu.
		tapRect(71);
		assertNull(g.imgScrShot);
		tapRect(71);
		waitFor("menu", () -> g.menuState == 0 && g.openState == -1);
		chooseRect(42);
		waitFor("map again", () -> g.menuState == 2);
		// Two acts cleared: acts 0-3 can be chosen, act 4 not, however often the map opens.
		tapRect(66);
		tapRect(67);
		assertEquals(3, g.selStageId);
		// Act 1 replays from stage 10 in mode 3, which changes neither MAP_NO nor the saved bests.
		tapRect(64);
		tapRect(70);
		waitFor("act 1 replays from stage 10", () -> g.curStage == 10 && g.gameState == 0);
		assertEquals(3, g.gameMode);
		assertFalse(g.menu_on);
		assertEquals("replay keeps the story progress", 3, MMain.MAP_NO);
		assertEquals("replay keeps the saved best score", 77, MMain.HIGH_SCORE);
		assertEquals("replay keeps the saved best kills", 12, MMain.BEST_KILL);
	}

	@Test
	public void job28RecordsShowSavedBests() {
		savedBests(77, 12); // this run has seen no result yet
		GameCanvas g = battle(3, 1);
		openMenuPage(g, 43, 1);
		// The records page shows the bests loaded at start, not the scores of this run.
		assertEquals(77, g.highScore);
		assertEquals(12, g.bestKill);
		host.tap(400, 420);
		waitFor("back to the menu", () -> g.menuState == 0);
		// Leaving through (400, 420) keeps menuSel on row 2.
		assertEquals(2, g.menuSel);
	}

	@Test
	public void job29OptionsChangeAndAreSaved() {
		GameCanvas g = battle(3, 1);
		MCanvas.curVolume = 2;
		MMain.doVib = true;
		openMenuPage(g, 44, 3);
		// Volume steps from 2 to 3, then wraps to 0.
		tapRect(57);
		assertEquals(3, MCanvas.curVolume);
		tapRect(57);
		assertEquals(0, MCanvas.curVolume);
		tapRect(58);
		assertFalse(MMain.doVib);
		host.tap(400, 420);
		waitFor("back to the menu", () -> g.menuState == 0);
		// Memory is reset before loadOptData, so the values must come from what was saved on
		// leaving the page.
		MCanvas.curVolume = 2;
		MMain.doVib = true;
		MCanvas.loadOptData();
		assertEquals(0, MCanvas.curVolume);
		assertFalse(MMain.doVib);
	}

	@Test
	public void job30QuitToTitle() {
		GameCanvas g = battle(3, 1);
		openMenu(g);
		chooseRect(45);
		assertTrue(MCanvas.onPopup);
		assertEquals(2, MCanvas.popupId);
		// Yes on quit popup 2 goes back to the title.
		tapRect(52);
		MenuCanvas m = game.menuCanvas;
		waitFor("title", () -> MMain.curr == m && m.inited && m.state == MenuCanvas.MENU_TITLE);
	}

	@Test
	public void job31WinStageThenNextStage() {
		savedBests(99999, 500); // more than this short win reaches: it must not lower them
		GameCanvas g = battle(3, 1);
		towerFalls(g);
		Set<Integer> pages = tapThroughResults(g);
		assertTrue("score and coins pages " + pages, pages.contains(1) && pages.contains(2));
		assertEquals("the iris closes", 5, g.gameState);
		drawAlone(g);
		waitFor("stage 4 starts", () -> g.curStage == 4 && g.gameState == 0);
		// Memory is cleared before the load. The save must hold MAP_NO 4 with the higher bests
		// unchanged.
		MMain.MAP_NO = 0;
		MMain.HIGH_SCORE = 0;
		MMain.BEST_KILL = 0;
		MCanvas.loadGameData();
		assertEquals(4, MMain.MAP_NO);
		assertEquals(99999, MMain.HIGH_SCORE);
		assertEquals(500, MMain.BEST_KILL);
	}

	@Test
	public void job32LoseStageThenRetry() {
		GameCanvas g = battle(3, 1);
		// The player's own tower falling gives state 6. A tap counts only once clearCnt passes 50,
		// and then the same stage restarts with MAP_NO kept at 3.
		g.building[g.myTowerId].initHit(1000000, 0);
		assertEquals(6, g.gameState);
		host.tap(400, 240);
		assertEquals("a tap before the countdown is ignored", 6, g.gameState);
		waitFor("countdown", () -> g.clearCnt > 50);
		host.tap(400, 240);
		waitFor("stage 3 restarts", () -> g.gameState == 0 && g.reCnt == 0);
		assertEquals(3, g.curStage);
		assertEquals(3, MMain.MAP_NO);
	}

	@Test
	public void job32LossInMode1ReturnsToMenu() {
		skipLogo();
		MMain.ar_getUnit[0] = 1;
		// In mode 1 a loss goes straight back to the title, with no tap.
		GameCanvas g = fight(enter((byte) 1), 1);
		g.building[g.myTowerId].initHit(1000000, 0);
		assertEquals(6, g.gameState);
		MenuCanvas m = game.menuCanvas;
		waitFor("title", () -> MMain.curr == m && m.inited && m.state == MenuCanvas.MENU_TITLE);
	}

	@Test
	public void job33EndingAfterLastStage() {
		// Winning stage 99 opens the ending with MAP_NO at 100. Taps through the ending lead to
		// the title with popup 15.
		GameCanvas g = battle(99, 1);
		towerFalls(g);
		tapThroughResults(g);
		MenuCanvas m = game.menuCanvas;
		waitFor("ending", () -> MMain.curr == m && m.inited && m.state == MenuCanvas.MENU_ENDING);
		assertEquals(100, MMain.MAP_NO);
		waitFor("title with popup 15", () -> {
			if (m.state == MenuCanvas.MENU_ENDING) host.tap(400, 240);
			return m.state == MenuCanvas.MENU_TITLE && MCanvas.onPopup && MCanvas.popupId == 15;
		});
	}

	@Test
	public void job34PassPaidWithCoins() {
		// 600 coins pay the pass: TWO_STATE is set, and the 100 left are also saved.
		AlertDialog d = winStage21(600);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump(100);
		assertTrue(MMain.TWO_STATE);
		assertEquals(100, GameCanvas.itemTot[4]);
		MMain.itemData[4] = 0;
		MCanvas.loadGameData();
		assertEquals("coins saved", 100, MMain.itemData[4]);
	}

	@Test
	public void job34PassPaidWithOfferPoints() {
		// 100 coins are short, so the yes goes to the offer wall instead. The 500 points awarded
		// while the activity is stopped pay the pass on restart and leave 0 points.
		AlertDialog d = winStage21(100);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump(100);
		assertFalse(MMain.TWO_STATE);
		assertTrue("off to the offer wall", MyGame.ScoreState);
		assertEquals(100, GameCanvas.itemTot[4]);
		host.controller.pause().stop();
		YoumiPointsManager.awardPointsForTest(500);
		host.controller.restart().resume();
		host.pump(100);
		assertTrue(MMain.TWO_STATE);
		assertFalse(MyGame.ScoreState);
		assertEquals(0, YoumiPointsManager.queryPoints(null));
	}

	@Test
	public void job34PassCancelledLosesStage() {
		AlertDialog d = winStage21(600);
		// The neutral button refuses the pass: the coins stay, and the stage ends as a loss in
		// state 6.
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		host.pump(100);
		assertFalse(MMain.TWO_STATE);
		assertEquals(600, GameCanvas.itemTot[4]);
		assertEquals(6, game.gameCanvas.gameState);
	}
}
