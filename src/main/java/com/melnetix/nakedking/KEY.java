package com.melnetix.nakedking;

/**
 * Most values match Android KeyEvent key codes.
 */
public interface KEY 
{
	public static final int MENU_ON = 82;
	/**
	 * Same code as CLR, and CENTER equals MENU_ON, so those names cannot be told apart.
	 */
	public static final int MENU = 4;

	public static final int OK = 23;
	public static final int END = 6;   /** back */
	public static final int CLR = 4;   /** clear(or back) */

	public static final int NUM0 = 7;   /** 0 key */
	public static final int NUM1 = 8;   /** 1 key */
	public static final int NUM2 = 9;   /** 2 key */
	public static final int NUM3 = 10;   /** 3 key */
	public static final int NUM4 = 11;   /** 4 key */
	public static final int NUM5 = 12;   /** 5 key */
	public static final int NUM6 = 13;   /** 6 key */
	public static final int NUM7 = 14;   /** 7 key */
	public static final int NUM8 = 15;   /** 8 key */
	public static final int NUM9 = 16;   /** 9 key */
	public static final int STAR = 17;
	public static final int POUND = 18;

	public static final int VOL_DOWN = 25;
	public static final int VOL_UP = 24;

	/** The key CONST for LEFT(left) */
	public static final int LEFT = 21;

	/** The key CONST for RIGHT(right) */
	public static final int RIGHT = 22;

	/** The key CONST for UP(top) */
	public static final int UP = 19;

	/** The key CONST for DOWN(bottom) */
	public static final int DOWN = 20;

	/** The key CONST for CENTER(for game) */
	public static final int CENTER = 82;

	/** No key */
	public static final int NOTHING = 0;

	/**
	 * Negative, so these can never equal an Android key code.
	 */
	public static final int VUP = -13;
	public static final int VDOWN = -14;

	public static final int mode = NOTHING;
}
