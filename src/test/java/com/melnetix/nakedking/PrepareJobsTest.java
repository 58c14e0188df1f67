/*
 * Covers the preparation before a battle: the boss intro, the unit grid and evolving, the item
 * shop, the offer wall and coin packs, and the start. Each job reaches a GameCanvas state through
 * prepare, shop or the level setters, taps numbered rectangles, and checks partner slots, coin
 * totals, popups and the saved record. Coin packs pass through the PopPurchase view and alert
 * dialogs, whose outcome answerPaidForTest sets in advance. job18 runs a second thread against the
 * tap that starts the battle, to check the order of its set-up.
 */
package com.melnetix.nakedking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.kt.olleh.inapp.KTInAppActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import net.youmi.android.appoffers.YoumiPointsManager;

/** Jobs 12-18: the stage intro, the unit selection, the shops and the start of the battle. */
public class PrepareJobsTest extends GameTest {

	@Test
	public void job12IntroPansToBossWhoTalksUntilTapped() {
		skipLogo();
		MMain.MAP_NO = 9; // a boss stage (GameCanvas.ar_bossMap)
		// Unit slot 0 holds unit 1, as in a new game.
		MMain.ar_getUnit[0] = 1;
		GameCanvas g = game.gameCanvas;
		g.setGameMode((byte) 0);
		MMain.setMode(g, -1);
		waitFor("intro", () -> MMain.curr == g && g.inited && g.gameState == 0);
		assertTrue(g.bossMap);
		// On a boss map the observe point starts past one screen width, and the camera pans until
		// it gets there.
		assertTrue(g.curObserbX > MMain.scrW);
		waitFor("camera at the enemy", () -> g.camX >= g.curObserbX);
		// 1.5 s later the game is still in state 0, with dark text in the speech box. Only a tap
		// ends it.
		host.pump(1500);
		assertEquals("the boss talks until a tap", 0, g.gameState);
		assertTrue("its lines show", darkPixels(330, 40, 620, 145) > 200);
		assertFalse(g.dlgEnd);
		host.tap(400, 200);
		// The tap moves the game to state 1, and the camera comes back within the first screen.
		waitFor("unit selection", () -> g.gameState == 1 && g.pscrYdir == -1);
		assertTrue(g.camX <= MMain.scrW);
	}

	/** Pixels of the screen in the box that are near black (text). */
	int darkPixels(int x1, int y1, int x2, int y2) {
		host.draw();
		int n = 0;
		for (int y = y1; y < y2; y++) {
			for (int x = x1; x < x2; x++) {
				int c = host.screen.getPixel(x, y);
				// A pixel counts when each of its red, green and blue bytes is below 0x40.
				if ((c >> 16 & 0xff) < 0x40 && (c >> 8 & 0xff) < 0x40 && (c & 0xff) < 0x40) n++;
			}
		}
		return n;
	}

	@Test
	public void job13GridInspectsThenAddsAndSlotRemoves() {
		GameCanvas g = prepare(3, 1, 2);
		// The first tap on rect 8 only inspects unit 1.
		tapRect(8);
		assertEquals(1, g.curSelUnit);
		assertEquals(-1, g.partnerId[1]);
		// A second tap on the inspected unit adds it to slot 1.
		tapRect(8);
		assertEquals(1, g.partnerId[1]);
		chooseRect(9);
		assertEquals(2, g.partnerId[2]);
		// Removing slot 1 with rect 19 shifts slot 2 up, empties slot 2, and puts unit 1 back into
		// grid cell 0.
		tapRect(19);
		assertEquals("slot 2 moves up into slot 1", 2, g.partnerId[1]);
		assertEquals(-1, g.partnerId[2]);
		assertEquals("unit 1 is back in the grid", 1, g.getUnitData[0]);
	}

	@Test
	public void job14EvolveAtItsLevelElseTooLow() {
		MMain.unitLv[1] = 8;
		GameCanvas g = prepare(3, 1);
		// ar_unitTree holds a pair per unit: [(id - 1) * 2] is the next unit and [(id - 1) * 2 +
		// 1] the level it needs. For unit 1 that is index 0 and level 9, one above the 8 set
		// first.
		int lv = MMain.ar_unitTree[1], next = MMain.ar_unitTree[0];
		assertEquals(9, lv);
		tapRect(8);
		tapRect(23);
		assertTrue(MCanvas.onPopup);
		assertEquals("level too low", 5, MCanvas.popupId);
		host.tap(400, 200);
		assertFalse(MCanvas.onPopup);
		// Once the level is raised to 9 the evolve runs. Afterwards slot 0 holds the next unit at
		// the same level, and popup 9 shows.
		MMain.unitLv[1] = lv;
		tapRect(23);
		assertTrue(g.startUpgrade);
		waitFor("evolved", () -> !g.startUpgrade && MCanvas.onPopup);
		assertEquals(9, MCanvas.popupId);
		assertEquals(next, MMain.ar_getUnit[0]);
		assertEquals(lv, MMain.unitLv[next]);
		// Slot 0 is reset before the load, so the assert proves the evolve was saved.
		MMain.ar_getUnit[0] = 1;
		MCanvas.loadGameData();
		assertEquals("saved", next, MMain.ar_getUnit[0]);
	}

	/** The shop door from the unit selection (rRect[18]). */
	GameCanvas shop(GameCanvas g) {
		tapRect(18);
		waitFor("shop", () -> g.selState == 2 && g.pscrYdir == -1);
		return g;
	}

	@Test
	public void job15BuyItemForCoinsNotBeforeItsStage() {
		shop(prepare(3, 1));
		GameCanvas.itemTot[4] = 200;
		chooseRect(37);
		assertEquals(1, GameCanvas.itemTot[0]);
		// ar_itemData[1] is item 0's price, taken from the 200 coins.
		assertEquals(200 - GameCanvas.ar_itemData[1], GameCanvas.itemTot[4]);
		// The refused item leaves both its count and the coin total unchanged.
		chooseRect(38); // item 1 needs stage 9
		assertTrue(MCanvas.onPopup);
		assertEquals(3, MCanvas.popupId);
		assertEquals(0, GameCanvas.itemTot[1]);
		assertEquals(200 - GameCanvas.ar_itemData[1], GameCanvas.itemTot[4]);
	}

	@Test
	public void job15ShopBuysOnlyTheChosenItemItCanPay() {
		GameCanvas g = shop(prepare(10, 1));
		GameCanvas.itemTot[4] = 30;
		// 30 coins fall short of 50, so neither the count nor the coins change.
		chooseRect(37); // item 0 costs 50
		assertEquals(0, GameCanvas.itemTot[0]);
		assertEquals(30, GameCanvas.itemTot[4]);
		GameCanvas.itemTot[4] = 100;
		chooseRect(38);
		assertEquals(1, GameCanvas.itemTot[1]);
		// Rect 36 leaves the shop for the unit selection.
		tapRect(36);
		waitFor("units", () -> g.selState == 0 && g.pscrYdir == -1);
		shop(g);
		GameCanvas.itemTot[4] = 100;
		// rectX shows the highlight now on item 1 and the coins untouched.
		tapRect(38); // the shop reopens on item 0: this tap selects item 1
		assertEquals(1, g.rectX);
		assertEquals("nothing bought", 100, GameCanvas.itemTot[4]);
		assertEquals(0, GameCanvas.itemTot[0]);
	}

	@Test
	public void job16OfferWallPointsBecomeCoins() {
		shop(prepare(3, 1));
		int coins = GameCanvas.itemTot[4];
		// Rect 91 opens the offer wall. Awarding 30 points stands for points earned there.
		tapRect(91);
		assertTrue("the wall is asked for", ShadowLog.getLogsForTag("YoumiOffersManager").stream()
				.anyMatch(l -> l.msg.startsWith("showOffers")));
		YoumiPointsManager.awardPointsForTest(30);
		waitFor("points added", () -> GameCanvas.itemTot[4] == coins + 30);
		// The extra 500 ms checks that the points become coins once and are not added again.
		host.pump(500);
		assertEquals("added once", coins + 30, GameCanvas.itemTot[4]);
	}

	/** In the shop, switches to the coin packs (key 11, the 4 key) and buys pack 0 (rRect[81]); returns the PopPurchase shown. */
	PopPurchase buyPack0() {
		MMain.isCashing = false;
		shop(prepare(3, 1));
		// Key code 11 switches the shop to itemState 1.
		host.key(11);
		assertEquals(1, game.gameCanvas.itemState);
		tapRect(81);
		waitFor("PopPurchase", () -> host.top != null);
		PopPurchase p = (PopPurchase) host.top.get();
		assertEquals("2000金币", ((TextView) p.findViewById(R.id.purchase_article_value)).getText().toString());
		assertEquals(MMain.strAmount[0], ((TextView) p.findViewById(R.id.purchase_amount_value)).getText().toString());
		p.findViewById(R.id.purchase_okay).performClick();
		return p;
	}

	/** The message of the AlertDialog on top, once the purchase answer shows. */
	String answer() {
		// The wait skips the ProgressDialog shown while the order runs, because ProgressDialog is
		// itself an AlertDialog subclass.
		waitFor("answer", () -> host.dialog() instanceof AlertDialog && !(host.dialog() instanceof ProgressDialog));
		Dialog d = host.dialog();
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void job17CoinPackShowsNameAndPriceAndUnpaidError() {
		PopPurchase p = buyPack0();
		// With no paid answer set, the message ends with the no-service error code, and no coins
		// are added.
		assertTrue(answer().endsWith("(" + KTInAppActivity.ERROR_NO_SERVICE + ")"));
		((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		p.findViewById(R.id.purchase_cancel).performClick();
		waitFor("back in the game", () -> host.top == null && !game.gameCanvas.onPurchase);
		assertEquals(0, GameCanvas.itemTot[4]);
	}

	@Test
	public void job17PaidCoinPackIsCreditedAndSaved() {
		// answerPaidForTest makes the order succeed, and its id appears in the message.
		KTInAppActivity.answerPaidForTest("order-1");
		PopPurchase p = buyPack0();
		assertTrue(answer().contains("order-1"));
		((AlertDialog) host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		p.findViewById(R.id.purchase_cancel).performClick();
		waitFor("back in the game", () -> host.top == null && !game.gameCanvas.onPurchase);
		assertEquals(2000, GameCanvas.itemTot[4]);
		// itemData is cleared before the load, so the 2000 must come from the saved record.
		MMain.itemData = new int[6];
		MCanvas.loadGameData();
		assertEquals("saved", 2000, MMain.itemData[4]);
	}

	@Test
	public void job18StartNeedsUnitThenMissionCardThenBattle() throws InterruptedException {
		GameCanvas g = prepare(3, 1);
		// With no partner chosen, the start rect 17 leaves the game in state 1 with the panel
		// settled.
		tapRect(17);
		host.pump(500);
		assertEquals("no unit, no start", 1, g.gameState);
		assertEquals(-1, g.pscrYdir);
		chooseRect(8);
		g.doMission = true; // this map rolled a mission
		g.missionId = 1;
		tapRect(17);
		waitFor("mission card", () -> g.gameState == 11);
		// The card's tap sets the battle up on the UI thread while the game's timer ticks: the timer
		// runs the battle from the moment gameState is 2, so its spawn queue must be there by then.
		AtomicBoolean tapped = new AtomicBoolean(), early = new AtomicBoolean();
		// The watcher spins until the tap returns, flagging any moment the state is 2 while
		// buf_crtEnemy is still null.
		Thread timer = new Thread(() -> {
			while (!tapped.get()) {
				if (g.gameState == 2 && g.buf_crtEnemy == null) early.set(true);
			}
		});
		timer.start();
		host.tap(400, 200);
		tapped.set(true);
		timer.join();
		assertFalse("battle before its set-up", early.get());
		waitFor("battle", () -> g.gameState == 2);
	}
}
