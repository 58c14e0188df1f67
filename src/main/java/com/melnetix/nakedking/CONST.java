package com.melnetix.nakedking;

/**
 * Battlefield constants in px, from design units through MCanvas.getAdtVal (class init runs
 * after onCreate has set MMain.SIZE_320).
 */
public class CONST
{
	/** Ground line: the y of the units' feet and the castles' bottoms (345 at 800x480). */
	public static final int TOWER_Y = MCanvas.getAdtVal(230);
	/** On-screen x of the player's tower at battle start (75 at 800x480). */
	public static final int TOWER_X = MCanvas.getAdtVal(50);
	/** How far behind its own tower a food gatherer walks before turning back. */
	public static final int MINE_DIS = 30;
}
