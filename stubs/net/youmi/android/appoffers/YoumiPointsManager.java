package net.youmi.android.appoffers;

import android.content.Context;

/**
 * Stand-in for the Youmi points account, which cannot be had here. It holds the balance in
 * memory, 0 at start. Only a test's own call to awardPointsForTest adds points.
 */
public class YoumiPointsManager {
	private static int points = 0;

	public static synchronized int queryPoints(Context context) {
		return points;
	}

	/** Takes the points only when the balance covers them, and says whether it did. */
	public static synchronized boolean spendPoints(Context context, int amount) {
		if (amount < 0 || amount > points) return false;
		points -= amount;
		return true;
	}

	/** For tests only: what a finished offer would credit. */
	public static synchronized void awardPointsForTest(int amount) {
		points += amount;
	}
}
