/*
 * Holds the shared logic for partner and enemy units: stats, the Ani, blood, effects, missiles and
 * a per-tick state machine. Subclasses choose states through the init methods, and Run advances
 * the frame, moves walkers and counts down the fear, hide, curse, invincibility and hit-number
 * timers. initHit applies damage and sends the unit to initDie, or starts a boss's death show.
 * create restarts a unit for a new life using the HP that setStat gave it.
 */
package com.melnetix.nakedking;

import android.graphics.Bitmap;

/**
 * Base of Enemy and Partner. It holds the stats and runs the state machine they build on:
 * 0 stand, 1 walk, 2 attack, 3 second attack, 7 die. Position and facing live in the Ani.
 */
public abstract class Monster
{
	/**
	 * The times are counted in Run ticks.
	 */
	static final int FEAR_TIME = 100, CURSE_TIME = 100, INVIN_TIME = 200;

	//common
	GameCanvas gc;
	Ani ani;
	byte[][] ar_frm; //frame list per state.
	int imgTot;
	Blood[] blood;
	Bitmap faceImg;

	//data
	byte id;
	int number;
	byte[] monData;
	boolean boss;
	int HP, curHp, ATK, curAtk, DEF, SPEEDX;
	byte unitType, unitGroup;
	boolean get_msl;
	int atkFrm;
	int SIZE;
	int range1, range2, disRange;

	//state
	boolean live;
	byte state;
	int frmIdx;
	byte dir; //0 right, 1 left.
	boolean dir_right;
	/**
	 * runCnt counts Run calls since create or initDie.
	 */
	int runCnt, walkCnt, dieCnt;

	//buff and status
	boolean invin, fearFlag, hideFlag, getBufImg;
	int fearCnt, hideCnt, bufIdx;

	//damage number
	boolean onHit;
	int hitCnt, curDmg;

	Missile[] msl;
	int totMsl;
	Effect[] eff; //0 hit, 1 support (heal, mine, curse).
	int totEff;

	private int curseCnt, invinCnt;
	private int shownIdx;
	private byte shownState;

	/**
	 * Starts a life at (x, y). The state and direction are left as the subclass set them; b is
	 * not used.
	 */
	public void create(int x, int y, byte b)
	{
		ani.setX(x);
		ani.setY(y);
		ani.dirR = dir_right;
		ani.setUnseen(false);
		setLive(true);
		// Any other state a subclass set is kept.
		if(state == 7) state = 0; //a revived unit does not start dying.
		frmIdx = 0;
		shownIdx = -1;
		runCnt = 0;
		dieCnt = 0;
		onHit = false;
		hitCnt = 0;
		fearFlag = false;
		fearCnt = 0;
		hideFlag = false;
		hideCnt = 0;
		curseCnt = 0;
		// HP must already be set by setStat or a subclass, or the unit starts with whatever HP
		// holds.
		curHp = HP;
	}

	/**
	 * Partner stats from its monData row, its level and the item (-1 none, 0 ATK, 1 HP, 2
	 * invincible for a while).
	 */
	public void setStat(byte item)
	{
		int lv = MMain.unitLv[id];
		// For example, monData[0] 2 at level 3 gives 100 + 60 + 30 = 190 HP, and item 1 raises it
		// to 285.
		HP = 100 + monData[0] * 30 + lv * 10;
		ATK = 5 + monData[3] * 5 + lv;
		DEF = monData[5];
		SPEEDX = MCanvas.getAdtVal(monData[4]);
		// At the small scale a speed of 1 px is raised to 2.
		if(SPEEDX == 1) ++SPEEDX;

		if(item == 0) ATK += ATK / 2;
		else if(item == 1) HP += HP / 2;
		else if(item == 2)
		{
			invin = true;
			invinCnt = INVIN_TIME;
		}
		curHp = HP;
		curAtk = ATK;
		getBufImg = item >= 0;
		bufIdx = item;
	}

	public void setEffect()
	{
		totEff = 2;
		eff = new Effect[totEff];
		eff[0] = new Effect(MMain.loadImage(RES.idEf[0]), (byte) 5);
		eff[1] = new Effect(MMain.loadImage(RES.idEf[1]), (byte) 10);
	}

	/**
	 * Builds data[1] missiles, each with its own Ani. Ids below 21 are partners and hit enemies.
	 */
	public void createMsl(Sprite[] spr, byte[] data, int[] mvY, Bitmap[] chip)
	{
		totMsl = data[1];
		msl = new Missile[totMsl];
		for(int i = 0; i < totMsl; i++)
		{
			gc.CreateAni(spr, 0, false, true, 0);
			msl[i] = new Missile(gc, gc.ani[gc.aniCnt - 1], data, mvY, chip, data[2]);
			// A unit's missiles are all created with the same side.
			msl[i].own = id < 21 ? (byte) 0 : (byte) 1;
		}
	}

	public void Run()
	{
		runCnt++;

		// An afraid unit does not attack.
		if(fearFlag && (state == 2 || state == 3)) initStand();

		// A frame index just set (by an init or a loop reset) is shown first; otherwise it
		// steps on, wrapping at the end of the list.
		byte[] frm = ar_frm[state];
		// For example, after initAttack sets frmIdx to 0 while shownIdx is 3, frame 0 shows this
		// tick and frame 1 the next. shownIdx -1 after create forces the first frame.
		if(frmIdx == shownIdx && state == shownState) frmIdx = (frmIdx + 1) % frm.length;
		ani.setFrame(frm[frmIdx]);
		// These record what was shown, so the next tick knows whether to step on.
		shownIdx = frmIdx;
		shownState = state;

		// Walking moves the unit, except in the intro (gameState 0), where units only animate.
		ani.dirR = dir_right;
		if(state == 1 && gc.gameState != 0) ani.moveX(dir == 0 ? SPEEDX : -SPEEDX);

		if(onHit)
		{
			hitCnt++;
			if(hitCnt >= 10) onHit = false;
		}

		//timers
		if(fearFlag && --fearCnt <= 0) setFear(false, (byte) 0);
		if(hideFlag && --hideCnt <= 0) setHidden(false, 0);
		if(curseCnt > 0)
		{
			curseCnt--;
			// curseCnt takes the values 99 down to 0, so there are ten ticks. For example, HP 190
			// loses 4 each time.
			if(curseCnt % 10 == 0) initHit(HP / 50 + 1, 1);
			if(curseCnt == 0) setCurse(false, (byte) 0);
		}
		if(invin && --invinCnt <= 0)
		{
			invin = false;
			getBufImg = false;
			bufIdx = -1;
		}

		// Enemies (ids 21 and up) leave 10 ticks after dying. Partners do this in Partner.Run.
		if(state == 7 && id >= 21 && runCnt > 10) setLive(false);
	}

	/**
	 * Damage less DEF/30 of it. At 0 HP a boss starts its death show (dieCnt, Enemy.Run), others
	 * die. kind 2 is a blow and bleeds; kind 1 (curse) does not. A dying unit takes no hits.
	 */
	public void initHit(int dmg, int kind)
	{
		if(state == 7 || dieCnt > 0) return;

		// For example, dmg 30 with DEF 6 loses 6, so 24 is taken. DEF 30 takes nothing.
		int d = dmg - dmg * DEF / 30;
		curHp -= d;
		curDmg = d;
		onHit = true;
		hitCnt = 0;
		if(kind == 2 && d > 0)
		{
			createBlood(1);
			eff[0].create(getX(), getY() - SIZE / 2);
		}

		if(curHp <= 0)
		{
			curHp = 0;
			// A boss with a death effect waits in dieCnt and takes no more hits while it does.
			if(boss && gc.dieEff != null) dieCnt = 1;
			else initDie();
		}
	}

	/**
	 * Starts dying (state 7). The unit stays live until its die frames are done; it is marked
	 * unseen so rectChk no longer hits it.
	 */
	public void initDie()
	{
		// Calling initDie again does not restart the die frames.
		if(state == 7) return;
		state = 7;
		frmIdx = 0;
		dieCnt = 0;
		runCnt = 0;
		// For enemies, runCnt reset here makes Run clear live on the 11th tick after death.
		ani.setUnseen(true);
	}

	public void setLive(boolean b)
	{
		live = b;
		ani.live = b;
	}

	public int getX()
	{
		return ani.getX();
	}

	public int getY()
	{
		return ani.getY();
	}

	public void initStand()
	{
		state = 0;
		frmIdx = 0;
	}

	/**
	 * Walks in direction d for a few frame loops (walkCnt).
	 */
	public void initWalk(byte d)
	{
		state = 1;
		frmIdx = 0;
		setDir(d);
		// walkCnt is left for subclasses to count down.
		walkCnt = 5 + MMain.getRandomInt(5);
	}

	public void initAttack()
	{
		state = 2;
		frmIdx = 0;
		// Each attack resets curAtk to the base ATK.
		curAtk = ATK;
	}

	public void initAttack2()
	{
		state = 3;
		frmIdx = 0;
		curAtk = ATK;
	}

	public void setDir(byte d)
	{
		dir = d;
		dir_right = d == 0;
		ani.dirR = dir_right;
	}

	public void setHidden(boolean b, int cnt)
	{
		hideFlag = b;
		hideCnt = cnt;
	}

	public void setFear(boolean b, byte icon)
	{
		fearFlag = b;
		fearCnt = b ? FEAR_TIME : 0;
		getBufImg = b;
		bufIdx = b ? icon : -1;
	}

	/**
	 * A cursed unit loses HP/50+1 every 10 ticks for CURSE_TIME ticks.
	 */
	public void setCurse(boolean b, byte icon)
	{
		// Setting a curse again restarts the full CURSE_TIME.
		curseCnt = b ? CURSE_TIME : 0;
		getBufImg = b;
		bufIdx = b ? icon : -1;
	}

	public void addHP(int v)
	{
		curHp += v;
		// Healing is capped at HP.
		if(curHp > HP) curHp = HP;
	}

	/**
	 * Throws up to n free blood drops from the middle of the body.
	 */
	public void createBlood(int n)
	{
		for(int i = 0; i < 3 && n > 0; i++)
		{
			// blood must hold at least three drops. Drops still in flight are skipped, so fewer
			// than n may be thrown.
			if(!blood[i].live)
			{
				blood[i].create(getX(), getY() - SIZE / 2);
				n--;
			}
		}
	}

	/**
	 * Drops references only: sprites and images are shared and freed by GameCanvas.
	 */
	public void destroy()
	{
		ani = null;
		msl = null;
		eff = null;
		blood = null;
		faceImg = null;
	}
}
