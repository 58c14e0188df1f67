/*
 * LogoCanvas runs the start-up splash screen. init loads the saved options, the logo images and
 * the game data, then registers itself for repainting. Each mRun tick raises runCnt, and mPaint
 * reads runCnt against the first row of time: it fades the logo in, holds it, fades it out, then
 * shows a sound on/off prompt. A tap on either prompt answer sets the volume and calls
 * mKeyPressed, which switches to the menu canvas once runCnt passes 60. The volume keys cycle the
 * level from 0 to 3 at any time, and destroy recycles the logo bitmaps.
 */
package com.melnetix.nakedking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class LogoCanvas extends MCanvas
{
	private Context mContext;

	public LogoCanvas(Context context) {
		super(context);
		mContext = context;
	}

	static final byte STATE_GRADE = 0;
	static final byte STATE_LOGO  = 1;
	static final byte STATE_VERIFY  = 2;
	byte state;
	Bitmap[] logo = null;
	Sprite[] sprite = null;
	
	final int ar_logoX[] = { -90, -150, 90, 150, -30};
	final int ar_moveX[] = { -30,   90, -90, -90, 150 };

	char[] charMsg;

	Monster mon;
	Ani     ani;
	Bitmap[] logoImg;

	int runCnt;

	boolean StrBr;
	int brCnt;
	int brVal;
	byte dokdoStep;
	
	final static byte DRMS_OFF = 0;
	final static byte DRMS_CON = 1;
	final static byte DRMS_VRF = 2;
	final static byte DRMS_FAIL = 3;
	
	int drmCode;
	
	byte drm_state;
	int errorId;
	static final String strErrorMsg[] = { "您没有使用权限。", "请重新试一次。" };

	@Override
	public void init(int param)
	{
		initiate();
		
		// runCnt is reset here so the fade timeline starts again from zero on each init.
		runCnt = 0;
		MCanvas.loadOptData();

		initLogo();

		setRepaint(this);
	}

	Paint sPaint = new Paint(), tPaint = new Paint();

	public void initLogo()
	{
		state = STATE_LOGO;
		logoImg = MMain.loadImages(RES.idLogo);
		loadGameData();
	}

	int alpha = 0;

	/**
	 * Only the first row is read in this class, as {end of fade-in, end of logo, start of
	 * fade-out}.
	 */
	int[][] time = { { 8, 50, 42 }, { 58, 100, 92 }, { 108, 150, 142 } };

	@Override
	public void mKeyPressed(int key)
	{
		if (key == KeyEvent.KEYCODE_VOLUME_UP) {
			MCanvas.curVolume++;
			// Volume up wraps past 3 back to 0, so the level always stays in 0..3.
			if (MCanvas.curVolume > 3) {
				MCanvas.curVolume = 0;
			}
			MCanvas.sndPlayer.setVolume(MCanvas.curVolume);
		} else if (key == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Volume down wraps below 0 to 3.
			MCanvas.curVolume--;
			if (MCanvas.curVolume < 0) {
				MCanvas.curVolume = 3;
			}
			MCanvas.sndPlayer.setVolume(MCanvas.curVolume);
		}else if (state == STATE_LOGO) {
			// The prompt appears once runCnt passes 50, but this needs runCnt above 60. A tap at
			// runCnt 55 sets the volume and stays on this screen.
			if (runCnt > 60) {
				MMain.setMode(ma.menuCanvas, -1);
			}
		} else if (state == STATE_VERIFY) {
			if (drm_state == DRMS_FAIL) {
				ma.finish();
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = true;
		Log.e("onTouch", "notPainted " + notPainted);
		// Touches are handled only when notPainted is false; otherwise true is returned without
		// calling super.
		if(!notPainted){
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				System.out.println("------------------ACTION_DOWN------------------");
				// sound prompt: left answer turns sound on, right answer turns it off
				if(runCnt > time[0][1]){
						if(MMain.isTouch(RES.rRect[88], x, y)){
							MCanvas.curVolume = 2;
							MCanvas.sndPlayer.setVolume(MCanvas.curVolume);
							mKeyPressed(KeyEvent.KEYCODE_MENU);
						}
						else if(MMain.isTouch(RES.rRect[89], x, y)){
							// The unqualified curVolume and sndPlayer are the same static MCanvas
							// fields set in the branch above.
							curVolume = 0;
							sndPlayer.setVolume(curVolume);
							mKeyPressed(KeyEvent.KEYCODE_MENU);
						}
				}
				break;
			case MotionEvent.ACTION_UP:
				System.out.println("------------------ACTION_UP------------------");
				break;
			}
			flag = super.onTouchEvent(event);
		}
		return flag;
	}
	

	@Override
	public void mPaint(Canvas g)
	{
		if (state == STATE_LOGO) {
			tPaint.setAntiAlias(true);
			sPaint.setAntiAlias(true);

			MDraw.fillRect(g, 0, 0, MMain.scrW, MMain.scrH, 0xffffffff);
			// Alpha changes by 32 per paint, starting from 0. The fade-in reaches 255 after 8
			// paints (8 × 32 = 256, clamped). The fade-out starts at runCnt 43, because runCnt 42
			// still matches the hold branch.
			if (runCnt <= time[0][1]) {
				// logo fades in, holds, then fades out
				if (runCnt < time[0][0]) {
					alpha += 32;
					if (alpha > 255) {
						alpha = 255;
					}
					sPaint.setAlpha(alpha);
					g.drawBitmap(logoImg[0], midX - logoImg[0].getWidth()/2, midY- logoImg[0].getHeight()/2, sPaint);
				} else if (runCnt >= time[0][0] && runCnt <= time[0][2]) {
					sPaint.setAlpha(255);
					g.drawBitmap(logoImg[0], midX - logoImg[0].getWidth()/2, midY- logoImg[0].getHeight()/2, sPaint);
				} else if (runCnt >= time[0][2] && runCnt <= time[0][1]) {
					alpha -= 32;
					if (alpha < 0) {
						alpha = 0;
					}
					sPaint.setAlpha(alpha);
					g.drawBitmap(logoImg[0], midX - logoImg[0].getWidth()/2, midY- logoImg[0].getHeight()/2, sPaint);
				}
			}else if(runCnt > time[0][1]){
				MDraw.fillRect(g, 0, 0, MMain.scrW, MMain.scrH, 0xff000000);
				MDraw.setFontSize(36);
				MDraw.drawString(g, MMain.scrW / 2, MMain.scrH / 2, "是否开启声音？", 0xffffffff, 2);
				MDraw.drawString(g, 10, MMain.scrH - 20, "是", 0xffffffff, 0);
				MDraw.drawString(g, MMain.scrW - 10, MMain.scrH - 20, "否", 0xffffffff, 1);
			}
			
			
		} else if (state == STATE_VERIFY) {
			MDraw.fillRect(g, 0, 0, MMain.scrW, MMain.scrH, 0xFF000000);
			if (drm_state == DRMS_FAIL) {
				MDraw.drawImage(g, midX, midY, globalImg[43], 0, 0);
				MDraw.drawChar(g, charMsg, charMsg.length, midX - getAdtVal(70), midY - getAdtVal(30), getAdtVal(140), getAdtVal(20), -11922678);
			}
		}
	}

	@Override
	public void mRun()
	{
		// runCnt stays fixed during verification, so the logo timeline and the 60-tick menu check
		// pause.
		if (state != STATE_VERIFY) {
			runCnt++;
		}
	}

	@Override
	public void destroy()
	{
		if (logoImg != null) {
			for (int i = 0; i < logoImg.length; i++) {
				if (logoImg[i] != null) {
					logoImg[i].recycle();
				}
				// Each slot is set to null after recycling, so a later destroy call skips the
				// recycle step.
				logoImg[i] = null;
			}
		}
		
		System.gc();
	}
}
