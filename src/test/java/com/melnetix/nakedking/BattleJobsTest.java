/*
 * Plays eight battle scenarios through GameTest's helpers and reads GameCanvas, MMain and MCanvas
 * fields to check the outcome. Each test calls battle to reach a running fight with the given
 * units. It then taps touch rectangles, swipes or presses keys through the host, and uses waitFor
 * wherever the game's own ticks must catch up before the result can be read.
 */
package com.melnetix.nakedking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;

/** Jobs 19-26: the battle. */
public class BattleJobsTest extends GameTest {

	/** The live partner with this unit id. */
	static Partner partner(GameCanvas g, int id) {
		// Only the first totPartner slots are searched, and empty or dead slots are skipped. A
		// null result therefore means the unit is not on the field yet, which the waitFor lambdas
		// below treat as "keep pumping".
		for (int i = 0; i < g.totPartner; i++) {
			Partner p = g.partner[i];
			if (p != null && p.live && p.id == id) return p;
		}
		return null;
	}

	@Test
	public void job19DeployUnits() {
		GameCanvas g = battle(3, 1);
		assertEquals(1, g.partnerId[1]);
		int food = g.totMyFood;
		// Deploying is checked by the food total dropping, not by an exact cost.
		tapRect(25);
		waitFor("unit 1 out", () -> g.livePartner[1] == 1);
		assertTrue(g.totMyFood < food);
		drawAlone(g); // a battle frame restores no more than it saved
	}

	@Test
	public void job20ArmedItemBuffsNextUnit() {
		GameCanvas g = battle(3, 1);
		// The stock is set to 2 so the armed item's use shows as 2 → 1 below.
		GameCanvas.itemTot[0] = 2;
		tapRect(29);
		assertTrue(g.readyItemSet);
		tapRect(25);
		assertFalse(g.readyItemSet);
		assertEquals(1, GameCanvas.itemTot[0]);
		waitFor("unit 1 out", () -> partner(g, 1) != null);
		Partner p = partner(g, 1);
		// The unbuffed attack is rebuilt from the same tables the game reads. For example, with
		// ar_monData[1][3] = 2 and level 3, atk = 5 + 10 + 3 = 18, so the armed item must give 18
		// + 9 = 27 (integer halving).
		int atk = 5 + GameCanvas.ar_monData[1][3] * 5 + MMain.unitLv[1];
		assertEquals(0, p.bufIdx);
		assertEquals(atk + atk / 2, p.ATK);
	}

	@Test
	public void job21SwipeAndKeysScroll() {
		GameCanvas g = battle(3, 1);
		int home = g.camX;
		// Dragging right to left, from 600 to 300, pulls the camera toward the enemy side.
		host.swipe(600, 200, 300, 200);
		waitFor("camera at the enemy side", () -> g.camX > g.curObserbX);
		assertTrue(g.camX > home);
		int far = g.camX;
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		waitFor("camera back home", () -> g.camX < far);
	}

	@Test
	public void job22MinerLaysMineWhenTapped() {
		GameCanvas g = battle(3, 11);
		tapRect(25);
		waitFor("miner out", () -> partner(g, 11) != null && g.minerId == 11);
		int mines = g.totMine;
		tapRect(72);
		// One tap on rectangle 72 is expected to spend exactly one from the mine counter.
		waitFor("mine laid", () -> g.totMine == mines - 1);
		assertTrue(partner(g, 11).msl[0].live);
	}

	@Test
	public void job22SkyMinerAboveLevel18FillsEveryFreeSlot() {
		// The level is raised before battle so the miner is created with it.
		MMain.unitLv[13] = 19;
		GameCanvas g = battle(3, 13);
		tapRect(25);
		waitFor("miner out", () -> partner(g, 13) != null && g.minerId == 13);
		assertEquals(3, g.totMine);
		tapRect(72);
		// A single tap must bring all three missiles live while the counter falls from 3 to 2
		// only.
		waitFor("bombs dropped", () -> g.totMine == 2);
		Missile[] msl = partner(g, 13).msl;
		assertTrue(msl[0].live && msl[1].live && msl[2].live);
	}

	@Test
	public void job23ThunderStrikesAfterCastleHit() {
		GameCanvas g = battle(3, 1);
		g.onThunder = true;
		// The battle is frozen while the menu is open, so an enemy is safely placed at the castle.
		openMenu(g);
		// The enemy is placed a scaled 40 design units from the castle, so it is already at the
		// tower when play resumes.
		g.createEnemy((byte) 22, -1, g.myTowerX + MCanvas.getAdtVal(40), CONST.TOWER_Y, (byte) -1);
		Enemy e = g.enemy[g.totEnemy - 1];
		assertEquals(22, e.id);
		// Rectangle 33 also closes the menu, which restarts the frozen battle.
		tapRect(33);
		waitFor("castle hit starts the gauge", () -> g.thunderGage == 1);
		assertEquals(6, MCanvas.helpId);
		int hp = e.curHp;
		// Twenty taps at (600, 150) are sent back to back; thunderFire is asserted right after
		// them, before any further wait.
		for (int i = 0; i < 20; i++) host.tap(600, 150);
		assertTrue(g.thunderFire);
		waitFor("thunder strikes the enemy", () -> e.curHp < hp);
	}

	@Test
	public void job24MenuPausesAndResumes() {
		GameCanvas g = battle(3, 1);
		tapRect(25);
		openMenu(g);
		int cool = g.coolCnt[1];
		assertTrue(cool > 0);
		// 700 ms of real time with the menu open must leave the cooldown unchanged, which proves
		// the battle timer is paused.
		host.pump(700);
		assertEquals(cool, g.coolCnt[1]);
		tapRect(33);
		waitFor("resumed", () -> !g.menu_on && g.gameState == 2);
		waitFor("unit 1 out", () -> g.livePartner[1] == 1);
		openMenu(g);
		// Back: the paper closes over the next ticks, and those frames draw no veil.
		int[] back = centre(78);
		// Only ACTION_DOWN is sent, so the state is read between the press and its release.
		host.touch(SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, back[0], back[1]);
		assertTrue(g.menu_on && g.return2game);
		drawAlone(g);
		waitFor("closed by back", () -> !g.menu_on && g.gameState == 2);
	}

	@Test
	public void job25RestartKeepsItemsAndHalfExp() {
		GameCanvas g = battle(3, 1);
		GameCanvas.itemTot[0] = 3;
		int exp = MMain.unitExp[1];
		tapRect(25);
		waitFor("unit 1 out", () -> g.livePartner[1] == 1);
		openMenu(g);
		// The experience gathered is read before the restart resets it.
		int gathered = g.totCrtExp[0];
		tapRect(34);
		waitFor("stage starts again", () -> g.gameState == 0);
		assertEquals(3, MMain.itemData[0]);
		// Only half the gathered experience is kept, rounded down: 7 gathered adds 3.
		assertEquals(exp + gathered / 2, MMain.unitExp[1]);
	}

	@Test
	public void job26BuildCastle() {
		// These statics outlive the test, so they are set here before battle loads them.
		MMain.BUILD_STEP = 0;
		MMain.CASTLE_EXP = 99;
		MMain.itemData[4] = 399;
		GameCanvas g = battle(3, 1);
		openMenu(g);
		chooseRect(41);
		waitFor("build page", () -> g.menuState == 5 && g.openState == -1);
		tapRect(46);
		assertEquals(11, MCanvas.popupId);
		tapRect(46);
		assertFalse(MCanvas.onPopup);
		GameCanvas.itemTot[4] = 500;
		// With 500 stocked, the build is expected to leave 100.
		tapRect(46);
		assertEquals(6, MCanvas.popupId);
		tapRect(46);
		g.buildExp = 120;
		tapRect(46);
		waitFor("built", () -> g.MAX_CRTPARTNER == GameCanvas.ar_gameSpeed[0][1] + 4);
		assertEquals(1, g.buildStep);
		assertEquals(100, GameCanvas.itemTot[4]);
		assertEquals(20, MMain.CASTLE_EXP);
		assertEquals(1, MMain.BUILD_STEP);
	}
}
