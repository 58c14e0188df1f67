/*
 * Runs a timer-driven game screen on an Android View and stores game settings and progress.
 * start() schedules a Timer task that calls mRun() and then run2() for each frame. run2() waits
 * for the first real paint, calls mRun0(), drains buffered key events into
 * mKeyPressed/mKeyReleased, posts a repaint and spins until onDraw finishes, then sleeps to pace
 * the frame to timerDelay. Subclasses fill in the empty paint, key, run and state hooks. Static
 * helpers pack options, progress and network values into byte arrays with big-endian ints for the
 * MyGame database; when loading fails they reset defaults and create a new record.
 */
package com.melnetix.nakedking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class MCanvas extends View {

	public static final boolean JAVA_STD_REPAINT = true;
	public static MyGame ma;
	public static boolean curLoop = false;
	public static int midX, midY, refX, refY, stdX, stdY, adtX, adtY, rotX,
			rotY;
	public static int ADT_W, ADT_H; // adaptive W,H value;
	/**
	 * Target length of one frame in milliseconds, used by run2's pacing; setTimer changes it and a
	 * failed loadOptData resets it to 50.
	 */
	public static int timerDelay = 50;
	public static char[] charPopup, charHelp;
	public static int helpId;
	public static boolean onHelp, showKingHelp;
	public static int onHelpCnt;
	public static String sndName;
	private static final boolean KEY_SYNCH = true;
	private static final int KEY_PRESSED = 0, KEY_RELEASED = 1;
	private static final int MAX_KEY_BUFFER = 4;
	/**
	 * Ring buffer of key codes: onKeyDown/onKeyUp write at keyBufferEnd, keyProcess reads from
	 * keyBufferStart, and equal indices mean the buffer is empty.
	 */
	protected static int[] keyBuffer = new int[MAX_KEY_BUFFER];
	protected static int keyBufferStart = 0, keyBufferEnd = 0;
	public static Bitmap[] globalImg;
	protected static int state = 0;
	/**
	 * Counts frames since start() or the last setState(); run2 increments it at the end of each
	 * frame.
	 */
	public static int stateCount = 0;
	public static Thread myThread = null;

	public static int offGKind = 0;

	public static int maxVolume = 5, curVolume = 2;

	public static String[] strPopup;
	public static int popupId;
	public static boolean onPopup;
	public static String[] strKingHelp;

	public static SndPlayer sndPlayer;
	Paint p = new Paint();
	Timer timer;
	TimerTask myTask;
	/**
	 * Volatile because stop() clears it on another thread to end run2's wait for onDraw.
	 */
	protected volatile boolean runThread = true;

	public static final int TIMER_SLEEP = 60;

	public Path mPath = new Path();

	/**
	 * Creates the shared SndPlayer only once across instances and loads the popup and help string
	 * arrays that setPopup and setKingHelp index into.
	 */
	public MCanvas(Context context) {
		super(context);

		if (sndPlayer == null) {
			sndPlayer = new SndPlayer(context);
		}

		strPopup = this.getResources().getStringArray(R.array.popup_messages);
		strKingHelp = this.getResources().getStringArray(R.array.king_help);

	}

	public static void classLoad() {

		globalImg = MMain.loadImages(RES.idResGlobalImg);

	}

	public void init(int topY) {
	}

	public void destroy() {

	}

	/**
	 * 
	 * This method is called when this View is about to be shown.
	 * 
	 */
	public void initiate() {
		sndPlayer.setVolume(curVolume);
	}

	/**
	 * Inclusive bounds of the area waiting to be repainted; beginRepaint resets them to the
	 * inverted box (scrW, scrH, 0, 0) so the next min/max merge takes the first rectangle as is.
	 */
	private int paintX1, paintX2, paintY1, paintY2;
	private boolean needRepaint = false;

	protected synchronized void setRepaint(View view) {
		paintX1 = 0;
		paintY1 = 0;
		paintX2 = MMain.scrW - 1;
		paintY2 = MMain.scrH - 1;

		needRepaint = true;
		view.postInvalidate();
	}

	/**
	 * Grows the pending bounds to cover the rectangle: after a reset on a 320x480 screen, x=10,
	 * y=20, w=30, h=40 gives bounds (10,20)-(39,59).
	 */
	protected synchronized void setRepaint(View view, int x, int y, int w, int h) {
		paintX1 = Math.min(x, paintX1);
		paintY1 = Math.min(y, paintY1);
		paintX2 = Math.max(x + w - 1, paintX2);
		paintY2 = Math.max(y + h - 1, paintY2);

		needRepaint = true;
		view.postInvalidate();
	}

	/**
	 * The sprite's top-left is the drawing position minus its reference point, and its size comes
	 * from its image.
	 */
	protected void setRepaint(View view, int x, int y, Sprite sprite) {
		setRepaint(view, x - sprite.refX, y - sprite.refY, sprite.img.getWidth(),
				sprite.img.getHeight());
	}

	/**
	 * Clears needRepaint and repaintComplete so run2 waits for onDraw, posts an invalidate for the
	 * merged bounds, then resets the bounds for the next frame.
	 */
	protected synchronized void beginRepaint(View view) {

		needRepaint = false;
		repaintComplete = false;

		setRepaint(view, paintX1, paintY1, paintX2 - paintX1 + 1, paintY2 - paintY1 + 1);

		paintX1 = MMain.scrW;
		paintY1 = MMain.scrH;
		paintY2 = paintX2 = 0;

	}

	// Released keys are buffered with an offset of 1000
	private void keyProcess() {

		// Released keys carry a 1000 offset, so any code of 800 or more is treated as a release
		// and pressed codes are taken to be below 800.
		while (keyBufferStart != keyBufferEnd) {
			int curKey = keyBuffer[keyBufferStart];
			keyBufferStart = ((keyBufferStart + 1) % keyBuffer.length);

			if (curKey >= 800) {
				mKeyReleased(curKey - 1000);
			} else {
				mKeyPressed(curKey);
			}
		}
	}

	@Override
	protected void onDraw(Canvas g) {
		realPaint(g);
		// Set after drawing so the timer thread's wait loop in run2 knows this frame is on screen.
		repaintComplete = true;
	}

	/**
	 * Written on the UI thread in onDraw and read on the timer thread, hence volatile.
	 */
	private volatile boolean repaintComplete = true;

	private void realPaint(Canvas g) {

		// Until inited is set the screen is only cleared to black and notPainted stays true, which
		// keeps run2 blocked.
		if (!inited) {
			p.setColor(Color.rgb(0, 0, 0));
			g.drawRect(new RectF(0, 0, MMain.scrW, MMain.scrH), p);
		} else {
			mPaint(g);
			drawPopup(g);
			notPainted = false;
		}
	}

	protected void initBackBuf(int state) {
	}

	/* Override methods */
	protected void mPaint(Canvas g) {
	}

	protected void drawPopup(Canvas g) {
	};

	/**
	 * Body of one frame, run on the Timer thread after mRun().
	 */
	public void run2() {

		if (myThread == null)
			myThread = Thread.currentThread();

		try {
			// Holds the frame until realPaint has drawn an inited screen; notPainted stays false
			// from then until stop().
			while (notPainted == true) {
				Thread.sleep(10);
			}
		} catch (Exception ex) {
		}
		// Key events are buffered only from this point on, after the first real paint.
		disabled = false;
		mRun0();
		stime = System.currentTimeMillis();

		/* Key processing */
		if (KEY_SYNCH) {
			keyProcess();
		}

		if (needRepaint) {
			needRepaint = false;
			beginRepaint(this);
			
			// wait until onDraw has finished, or until stop() ends this screen's drawing
			while (!repaintComplete && runThread) {
				Thread.yield();
			}
		}
		long ntime = System.currentTimeMillis();

		// Time left in this frame: with timerDelay 50, stime 1000 and ntime 1030, deltime is 20,
		// so the thread sleeps 20 ms; a negative value only yields.
		long deltime = timerDelay + stime - ntime;
		try {
			if (deltime > 0) {
				stime = ntime + deltime;
				Thread.sleep(deltime);
			} else {
				stime = ntime;
				Thread.yield();
			}

		} catch (Exception ex) {
			System.out.println(ex);
		}
		stateCount++;
	}

	public void mRun0() {
	}

	static long stime;

	public void mRun() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		Log.i("mCanvas onKeyDown " + this.disabled, keyCode + "");
		if (!this.disabled) {
			// Pressed keys are queued raw and every key is consumed by returning true; nothing is
			// queued while disabled.
			keyBuffer[keyBufferEnd] = keyCode;
			keyBufferEnd = (keyBufferEnd + 1) % keyBuffer.length;
		}

		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		Log.i("mCanvas onKeyUp " + this.disabled, keyCode + "");
		if (!this.disabled) {

			// Release codes are stored with a 1000 offset so keyProcess can tell them apart from
			// presses.
			keyBuffer[keyBufferEnd] = (keyCode + 1000);
			keyBufferEnd = (keyBufferEnd + 1) % keyBuffer.length;

		}

		return true;
	}

	/**
	 * disabled blocks key buffering until run2 passes its paint wait; notPainted is cleared by
	 * realPaint after the first inited draw.
	 */
	public boolean disabled = true, notPainted = true;

	public boolean inited = false;

	protected void mKeyPressed(int keyCode) {
	}

	protected void mKeyReleased(int keyCode) {
	}

	/**
	 * Cancels any earlier task and timer first, so repeated calls leave only one frame loop
	 * running.
	 */
	public void start() {

		runThread = true;
		stateCount = 0;

		if (myTask != null) {
			myTask.cancel();
			myTask = null;

		}

		if (timer != null) {
			timer.cancel();
			timer = null;

		}

		try {

			timer = new Timer();
			myTask = new TimerTask() {
				@Override
				public void run() {
					mRun();
					run2();
				}
			};

			// Timer.schedule with a period runs at a fixed delay, so each frame starts 60 ms after
			// the previous task, including its sleep, returns.
			timer.schedule(myTask, 0, TIMER_SLEEP);
		} catch (NullPointerException e) {
			e.printStackTrace();
			System.out.println("timer::" + timer);
			System.out.println("myTask::" + myTask);
		}

	}

	/**
	 * initState runs while state still holds the old value, so the hook can compare the old state
	 * with s.
	 */
	protected void setState(int s) {

		initState(s);
		stateCount = 0;
		state = s;
	}

	protected void initState(int s) {
	};

	/**
	 * The name and loop flag are recorded even when the volume is 0, in which case nothing plays;
	 * errors from the player are ignored.
	 */
	public static void PlaySound(String name, boolean loop) {

		sndName = name;
		curLoop = loop;
		if (curVolume == 0)
			return;

		byte[] arrayByte = null;
		if (sndPlayer != null) {
			sndPlayer.stop();
		}
		try {
			sndPlayer.play(arrayByte, loop);
		} catch (Exception e) {

		}

	}
	
	public static int getVol(){
		return sndPlayer.getVolume();
	}
	
	
	public static void StopSound() {

		if (sndPlayer != null) {
			sndPlayer.pause();
		}
	}

	public static void restartSound() {

		if (sndPlayer != null) {
			sndPlayer.restart();

		}

	}

	/**
	 * 
	 * Saves the volume, vibration and licence options.
	 * 
	 * @see #loadOptData()
	 */
	public static void saveOptData() {
		saveOptData(true);
	}

	/**
	 * Writes a 3-byte record of volume, vibration flag and licence flag; updated chooses updating
	 * the existing record or creating one, and the database is closed in every case.
	 */
	public static void saveOptData(boolean updated) {

		byte[] stateData = null;
		try {

			if (stateData == null)
				stateData = new byte[3];

			stateData[0] = (byte) curVolume;
			stateData[1] = (byte) (MMain.doVib ? 1 : 0);
			stateData[2] = (byte) (MMain.VRF_LICENCE ? 1 : 0);

			if (updated)
				MyGame.updateDB(MyGame.DBMODE_OPT, stateData, (byte) 0);
			else
				MyGame.createDB(MyGame.DBMODE_OPT, stateData, (byte) 0);

		} catch (Exception ntError) {
			System.out.println(ntError);
		} finally {
			if (MyGame.db != null)
				MyGame.db.close();
		}
	}

	public static void loadOptData() {

		try {

			byte[] stateData = MyGame.selectDB(MyGame.DBMODE_OPT, (byte) 0);

			curVolume = stateData[0];

			MMain.doVib = (stateData[1] == 1);
			MMain.VRF_LICENCE = (stateData[2] == 1);
			MMain.VRF_LICENCE = true;
			sndPlayer.setVolume(curVolume);

		} catch (Exception e) {

			curVolume = 2;
			MMain.doVib = true;
			timerDelay = 50;

			saveOptData(false);
		} finally {
			if (MyGame.db != null)
				MyGame.db.close();
		}
	}

	public static void saveGameData() {
		saveGameData(true);
	}

	public static void saveGameData(boolean updated) {

		byte[] stateData = null;

		// 25 covers five single-byte fields plus five 4-byte ints; each array adds 1 or 4 bytes
		// per entry, e.g. 10 units, 20 stages, and 8 items, 10 levels and 10 exp entries give
		// 10+25+20+32+40+40 = 167.
		int totalSave = MMain.ar_getUnit.length + 25 + MMain.stageClear.length
				+ (MMain.itemData.length * 4) + (MMain.unitLv.length * 4)
				+ (MMain.unitExp.length * 4);

		int index = 0;

		try {

			if (stateData == null)
				stateData = new byte[totalSave];

			// The field order here must match loadGameData exactly, because records carry no tags,
			// only positions.
			stateData[index] = MMain.MAP_NO;
			index++;

			stateData[index] = MMain.BUILD_STEP;// Build Step
			index++;

			stateData[index] = MMain.DUNGEON_STAGE;// DUNGEON_STAGE
			index++;

			stateData[index] = MMain.LEVEL_MODE;// LEVEL_MODE
			index++;

			stateData[index] = MMain.DUNGEON_CLEAR;// DUNGEON_CLEAR
			index++;

			int2byte(stateData, index, MMain.HIGH_SCORE);
			index += 4;

			int2byte(stateData, index, MMain.BEST_TIME);
			index += 4;

			int2byte(stateData, index, MMain.BEST_KILL);
			index += 4;

			int2byte(stateData, index, MMain.CASTLE_EXP);
			index += 4;

			int2byte(stateData, index, MMain.GETCOIN_TIME);
			index += 4;

			for (int i = 0; i < MMain.ar_getUnit.length; i++) {
				stateData[index] = MMain.ar_getUnit[i];
				index++;
			}

			for (int i = 0; i < MMain.stageClear.length; i++) {
				stateData[index] = MMain.stageClear[i];
				index++;
			}

			for (int i = 0; i < MMain.itemData.length; i++) {
				int2byte(stateData, index, MMain.itemData[i]);
				index += 4;
			}

			for (int i = 0; i < MMain.unitLv.length; i++) {
				int2byte(stateData, index, MMain.unitLv[i]);
				index += 4;
			}

			for (int i = 0; i < MMain.unitExp.length; i++) {
				int2byte(stateData, index, MMain.unitExp[i]);
				index += 4;
			}

			if (updated)
				MyGame.updateDB(MyGame.DBMODE_DATA, stateData, (byte) 0);
			else
				MyGame.createDB(MyGame.DBMODE_DATA, stateData, (byte) 0);

		} catch (Exception ntError) {

			MMain.LOG("SAVE DATA EXCEPTION..." + ntError);

		} finally {
			if (MyGame.db != null)
				MyGame.db.close();
		}
	}

	/**
	 * 
	 * Loads the game progress from the database.
	 * 
	 * @see #saveGameData()
	 */
	public static void loadGameData() {

		try {
			int index = 0;

			// Reads fields in the same order and sizes that saveGameData wrote; a short record
			// throws and falls through to the defaults.
			byte[] stateData = MyGame.selectDB(MyGame.DBMODE_DATA, (byte) 0);

			MMain.MAP_NO = stateData[index];
			Log.d("HMX","这是MCanvas.java620MMain.MAP_NO"+MMain.MAP_NO);
			index++;

			MMain.BUILD_STEP = stateData[index];// Build Step
			index++;
			
			MMain.DUNGEON_STAGE = stateData[index];// DUNGEON_STAGE
			index++;
				
			MMain.LEVEL_MODE = stateData[index];// LEVEL_MODE
			index++;

			MMain.DUNGEON_CLEAR = stateData[index];// DUNGEON_CLEAR
			index++;

			MMain.HIGH_SCORE = byte2int(stateData, index);
			index += 4;

			MMain.BEST_TIME = byte2int(stateData, index);
			index += 4;

			MMain.BEST_KILL = byte2int(stateData, index);
			index += 4;

			MMain.CASTLE_EXP = byte2int(stateData, index);
			index += 4;

			MMain.GETCOIN_TIME = byte2int(stateData, index);
			index += 4;

			for (int i = 0; i < MMain.ar_getUnit.length; i++) {
				MMain.ar_getUnit[i] = stateData[index];
				index++;
			}

			for (int i = 0; i < MMain.stageClear.length; i++) {
				MMain.stageClear[i] = stateData[index];
				index++;
			}

			for (int i = 0; i < MMain.itemData.length; i++) {
				MMain.itemData[i] = byte2int(stateData, index);
				index += 4;
			}

			for (int i = 0; i < MMain.unitLv.length; i++) {
				MMain.unitLv[i] = byte2int(stateData, index);
				index += 4;
			}

			for (int i = 0; i < MMain.unitExp.length; i++) {
				MMain.unitExp[i] = byte2int(stateData, index);
				index += 4;
			}
			
		} catch (Exception ed) {
			MMain.LOG("LOAD DATA EXCEPTION.......: " + ed);
			// Resets progress with dataInit, which leaves DUNGEON_STAGE, LEVEL_MODE, GETCOIN_TIME
			// and itemData unchanged, then creates a new record.
			dataInit();
			
			if (MMain.APP_TYPE == 2) {
				MMain.itemData[4] = 500;
			}
			saveGameData(false);
			
		} finally {

			if (MyGame.db != null)
				MyGame.db.close();
		}

	}

	/**
	 * Five 4-byte ints fill bytes 0 to 19 of a 50-byte record; the remaining bytes stay zero.
	 */
	public static void saveNetData(boolean updated) {

		byte[] stateData = null;
		int index = 0;
		try {

			if (stateData == null)
				stateData = new byte[50];

			int2byte(stateData, index, MMain.NET_ID);
			index += 4;

			int2byte(stateData, index, MMain.NET_TOT);
			index += 4;

			int2byte(stateData, index, MMain.NET_WIN);
			index += 4;

			int2byte(stateData, index, MMain.NET_LOSE);
			index += 4;

			int2byte(stateData, index, MMain.PHONE_NUM);
			index += 4;

			if (updated)
				MyGame.updateDB(MyGame.DBMODE_NET, stateData, (byte) 0);
			else
				MyGame.createDB(MyGame.DBMODE_NET, stateData, (byte) 0);

		} catch (Exception ntError) {
			System.out.println(ntError);
		} finally {
			if (MyGame.db != null)
				MyGame.db.close();
		}
	}

	public static void loadNetData() {

		try {
			int index = 0;

			byte[] stateData = MyGame.selectDB(MyGame.DBMODE_NET, (byte) 0);

			MMain.NET_ID = byte2int(stateData, index);
			index += 4;

			MMain.NET_TOT = byte2int(stateData, index);
			index += 4;

			MMain.NET_WIN = byte2int(stateData, index);
			index += 4;

			MMain.NET_LOSE = byte2int(stateData, index);
			index += 4;

			MMain.PHONE_NUM = byte2int(stateData, index);
			index += 4;

		} catch (Exception e) {
			// With no readable record, the network id becomes -1, the phone number is fetched from
			// the game object, and a new record is created.
			MMain.NET_ID = -1;
			MMain.PHONE_NUM = ma.getPhoneNumber();
			saveNetData(false);
		} finally {
			if (MyGame.db != null)
				MyGame.db.close();
		}
	}

	public static void dataInit() {

		MMain.MAP_NO = 0;

		MMain.BUILD_STEP = 0;

		MMain.HIGH_SCORE = 0;

		MMain.BEST_TIME = 0;

		MMain.BEST_KILL = 0;

		MMain.CASTLE_EXP = 0;

		MMain.DUNGEON_CLEAR = 0;

		for (int i = 0; i < MMain.ar_getUnit.length; i++) {

			// Only the first unit starts as obtained.
			if (i == 0) {
				MMain.ar_getUnit[i] = 1;
			} else {
				MMain.ar_getUnit[i] = 0;
			}
		}

		for (int i = 0; i < MMain.stageClear.length; i++) {
			MMain.stageClear[i] = 0;
		}

		for (int i = 0; i < MMain.unitLv.length; i++) {
			MMain.unitLv[i] = 0;

		}

		for (int i = 0; i < MMain.unitExp.length; i++) {
			MMain.unitExp[i] = 0;

		}
	}

	/**
	 * Packs big-endian: 0x01020304 becomes bytes 1, 2, 3, 4, and -1 becomes four bytes of 0xFF.
	 */
	public static void int2byte(byte sb[], int position, int value) {

		sb[position] = (byte) ((value >> 24) & 0xFF);
		sb[position + 1] = (byte) ((value >> 16) & 0xFF);
		sb[position + 2] = (byte) ((value >> 8) & 0xFF);
		sb[position + 3] = (byte) (value & 0xFF);

	}

	public static int byte2int(byte sb[], int position) {

		// Masking with 0xFF stops sign extension, so a stored byte -1 adds 255 rather than setting
		// every higher bit.
		int int32 = ((sb[position] & 0xFF) << 24) | ((sb[position + 1] & 0xFF) << 16)
				| ((sb[position + 2] & 0xFF) << 8) | (sb[position + 3] & 0xFF);

		return int32;

	}

	/**
	 * 
	 * Adaptive value: unchanged in 320 mode, otherwise scaled by 1.5.
	 */
	public static int getAdtVal(int baseVal) {
		// Integer division rounds down: 10 becomes 15 and 7 becomes 10.
		return (MMain.SIZE_320) ? baseVal : baseVal + (baseVal / 2);
	}

	public static void setPopup(int id) {
		onPopup = true;
		popupId = id;
		charPopup = null;
		// Drops the previous text and asks for garbage collection before building the new
		// character array.
		System.gc();
		charPopup = strPopup[id].toCharArray();
	}

	public static void setKingHelp(int id) {

		onHelp = true;
		showKingHelp = true;
		onHelpCnt = 0;
		helpId = id;
		charHelp = null;
		System.gc();
		charHelp = strKingHelp[id].toCharArray();

	}

	public void setTimer(int val) {
		timerDelay = val;
	}

	/**
	 * Sets disabled and notPainted so a later start() again waits for a fresh paint; clearing
	 * runThread also releases run2's wait for onDraw.
	 */
	public void stop() {

		disabled = true;
		notPainted = true;
		runThread = false;

		if (myTask != null) {
			myTask.cancel();
			myTask = null;

		}

		if (timer != null) {
			timer.cancel();
			timer = null;

		}

		sndPlayer.stop();
	}

}
