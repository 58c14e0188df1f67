/*
 * Checks that MCanvas writes progress to the data record and options to the option record through
 * MyGame, and reads them back. The state is set, saved, scrambled by forget, loaded, and compared
 * as one string. Missing records load as a new game that is also written. An evolve before the
 * first battle keeps the castle experience in the save.
 */
package com.melnetix.nakedking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Progress and options saved and loaded through MyGame's SQLite helpers (MCanvas save/load). */
public class SaveTest extends GameTest {

	/** Everything the two records hold, as one line. */
	static String saved() {
		// The string form compares every field at once, so a failing assert prints each value
		// before and after.
		return Arrays.asList(MMain.MAP_NO, MMain.BUILD_STEP, MMain.DUNGEON_STAGE, MMain.LEVEL_MODE, MMain.DUNGEON_CLEAR,
				MMain.HIGH_SCORE, MMain.BEST_TIME, MMain.BEST_KILL, MMain.CASTLE_EXP, MMain.GETCOIN_TIME,
				Arrays.toString(MMain.ar_getUnit), Arrays.toString(MMain.stageClear), Arrays.toString(MMain.itemData),
				Arrays.toString(MMain.unitLv), Arrays.toString(MMain.unitExp), MCanvas.curVolume, MMain.doVib).toString();
	}

	/** What dataInit leaves out is put back by hand, since static state outlives the test. */
	@After
	public void forget() {
		MCanvas.dataInit();
		MMain.DUNGEON_STAGE = 0;
		MMain.LEVEL_MODE = 0;
		MMain.GETCOIN_TIME = 0;
		// Volume 2 and vibration on are the option values a missing record loads as.
		MCanvas.curVolume = 2;
		MMain.doVib = true;
	}

	@Test
	public void progressAndOptionsComeBackAsSaved() {
		skipLogo();
		MMain.MAP_NO = 37;
		MMain.BUILD_STEP = 3;
		MMain.DUNGEON_STAGE = 49;
		MMain.LEVEL_MODE = 2;
		MMain.DUNGEON_CLEAR = 1;
		MMain.HIGH_SCORE = 123456;
		MMain.BEST_TIME = 301;
		MMain.BEST_KILL = 99;
		MMain.CASTLE_EXP = 1000;
		MMain.GETCOIN_TIME = 70000;
		byte[] units = {1, 4, 11, 20, 7, 0, 0, 0, 0};
		System.arraycopy(units, 0, MMain.ar_getUnit, 0, units.length);
		MMain.stageClear[0] = MMain.stageClear[2] = 1;
		MMain.itemData = new int[] {3, 0, 5, 0, 123456, 1};
		MMain.unitLv[4] = 7;
		MMain.unitLv[20] = 19;
		MMain.unitExp[11] = 321;
		MCanvas.curVolume = 3;
		MMain.doVib = false;
		String before = saved();
		MCanvas.saveGameData();
		MCanvas.saveOptData();

		forget();
		// A fresh itemData makes the coins and items come only from the load.
		MMain.itemData = new int[6];
		// The scramble must change the string, or the final equality would prove nothing.
		assertNotEquals(before, saved());
		MCanvas.loadGameData();
		MCanvas.loadOptData();
		assertEquals(before, saved());
	}

	@Test
	public void missingRecordsStartANewGameAndWriteIt() {
		skipLogo();
		// With both records deleted, a load must overwrite each value set beforehand with a new
		// game.
		MyGame.deleteDB(MyGame.DBMODE_DATA, (byte) 0);
		MyGame.deleteDB(MyGame.DBMODE_OPT, (byte) 0);
		MMain.MAP_NO = 37;
		MMain.ar_getUnit[1] = 4;
		MMain.stageClear[2] = 1;
		MMain.unitLv[4] = 7;
		MCanvas.curVolume = 3;
		MMain.doVib = false;
		MCanvas.loadGameData();
		MCanvas.loadOptData();
		assertEquals(0, MMain.MAP_NO);
		// A new game holds unit 1 in slot 0 of 9 slots, and none of the 7 stage flags is set.
		assertArrayEquals(new byte[] {1, 0, 0, 0, 0, 0, 0, 0, 0}, MMain.ar_getUnit);
		assertArrayEquals(new byte[7], MMain.stageClear);
		assertEquals(0, MMain.unitLv[4]);
		assertEquals(2, MCanvas.curVolume);
		assertEquals(true, MMain.doVib);

		// The new game was written: a later save updates it, and a load finds the update.
		MMain.MAP_NO = 5;
		MCanvas.curVolume = 1;
		MCanvas.saveGameData();
		MCanvas.saveOptData();
		MMain.MAP_NO = 0;
		MCanvas.curVolume = 3;
		MCanvas.loadGameData();
		MCanvas.loadOptData();
		assertEquals(5, MMain.MAP_NO);
		assertEquals(1, MCanvas.curVolume);
	}

	@Test
	public void evolvingBeforeTheFirstBattleKeepsTheCastleExperience() {
		skipLogo();
		MMain.CASTLE_EXP = 150;
		MMain.MAP_NO = 3;
		MMain.ar_getUnit[0] = 1;
		// Unit 1 gets exactly the level its evolve needs.
		MMain.unitLv[1] = MMain.ar_unitTree[1];
		MCanvas.saveGameData();
		GameCanvas g = enter((byte) 0);
		tapRect(8);
		tapRect(23); // LV UP: the evolve saves through GameCanvas.saveData
		waitFor("evolved", () -> !g.startUpgrade && MCanvas.onPopup && MCanvas.popupId == 9);
		assertEquals(MMain.ar_unitTree[0], MMain.ar_getUnit[0]);
		assertEquals(150, MMain.CASTLE_EXP);
		// CASTLE_EXP is cleared before the load, so 150 must come from the evolve's save.
		MMain.CASTLE_EXP = 0;
		MCanvas.loadGameData();
		assertEquals("saved", 150, MMain.CASTLE_EXP);
	}
}
