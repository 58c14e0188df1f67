package com.melnetix.nakedking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 19-26: the battle. */
public class BattleJobsTest extends GameTest {

	@Test
	public void job19DeployUnits() {
		GameCanvas g = battle(3, 1);
		assertEquals(1, g.partnerId[1]);
		int food = g.totMyFood;
		tapRect(25);
		waitFor("unit 1 out", () -> g.livePartner[1] == 1);
		assertTrue(g.totMyFood < food);
	}
}
