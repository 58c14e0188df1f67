/*
 * Runs the game's front-end screens: an animated title, a paper-scroll main menu with mode, level,
 * help and about pages, and two scripted cut-scenes, a prologue and an ending. init loads shared
 * resources and enters either the title or the ending. mRun is the per-frame tick: it advances
 * runCnt, moves the monster sprites and effects, steps the cut-scene acts, and opens or closes the
 * scroll according to openState. mPaint draws from those same fields. Key and touch input both
 * arrive at mKeyPressed, which moves the selection and usually sets openState to 1; when the close
 * finishes, mRun acts on menuSel and subState by opening a page, starting the prologue or
 * switching to the game canvas.
 */
package com.melnetix.nakedking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Relies on inherited members that are used here without being declared: onPopup, popupId,
 * midX/midY, adtX/adtY, ADT_W/ADT_H, getAdtVal, sndPlayer, ma and curVolume.
 */
public class MenuCanvas extends MCanvas {
	/**
	 * TOT_HELP is both the wrap point for help paging and the total shown in the "n / 37" counter;
	 * TOT_ABOUT bounds the about-page index.
	 */
	static final byte TOT_HELP =37, TOT_ABOUT=2;
	/**
	 * Size of the reusable Effect pool. A slot is respawned only when it is not live, and its
	 * spawn x is spaced by (ADT_W-20)/TOT_EFF.
	 */
	static final int TOT_EFF = 30;
	/**
	 * Number of monster actors that walk across the title and main-menu screens.
	 */
	static final int TOT_ANI =6;

	/**
	 * Values of state: title before the menu opens, main menu scroll, prologue cut-scene, ending
	 * cut-scene.
	 */
	static final byte MENU_TITLE = 0, MENU_MAIN = 1, MENU_PROLOGUE=2, MENU_ENDING=3;
	/**
	 * Values of menuSel, in the order the rows are drawn; rows 0..MAX_MENU-1 are reachable by keys
	 * and taps.
	 */
	static final byte SEL_NEWGAME = 0, SEL_LOADGAME=1, SEL_HELP = 2, SEL_ABOUT = 3, SEL_EXIT=4, SEL_MORE=5;
	/**
	 * Values of subState, the page currently shown inside the main-menu scroll.
	 */
	static final byte SUB_NONE = 0, SUB_MODE=1, SUB_LEVEL=2, SUB_HELP=3, SUB_ABOUT=4;
	static final byte MENU_MINIGAME = 4;
	
	/**
	 * Cut-scene steps held in actState: walk-in, first dialog, bars close, bars reopen, second
	 * dialog, exit, and in the ending a final message.
	 */
	static final byte ACT_0 = 0, ACT_1 = 1, ACT_2 = 2, ACT_3 = 3, ACT_4 = 4,ACT_5 = 5,ACT_6 = 6;
	static final byte CUR_TOTHELP = 33;

	static final byte[] ar_menuIdx = {0, 1, 3, 4};
	// face image id for each help page
	static final byte[] ar_faceId = {22, 23, 37, 25, 26, 24, 29, 27, 28, 41, 46, 42, 43, 40, 45, 47, 44, 31, 30, 34, 32, 35,
			33, 36, 51, 49, 50, 52, 53, 54, 55, 56, 57};
	
	/**
	 * Row counts for the main list and for the mode/level pages; init sets them to 5 and 3.
	 */
	int MAX_MENU, MAX_MODE;
	Item item;
	Missile missile;
	byte state,gameState,playState,runState, selState;
	
	Bitmap[] imgTitle,imgBg,imgMode,  imgEtc,imgResult,imgStartCnt, imgDlgBox;
	Bitmap imgSoldier, imgChar, imgCastle, imgCoin;

	Bitmap[] imgGameUi;
	Bitmap  imgCnt,imgLabel,imgFaceBox,imgMiniBack;
	
	Bitmap[] imgGameBox;
	
	
	byte subState;
	/**
	 * curPaperH is the visible scroll height: it grows toward PAPER_SIZE while opening and shrinks
	 * to -PAPER_SIZE/4 while closing. dlgCnt counts revealed dialog characters, dlgStep indexes
	 * the dialog line, runCnt counts frames, and closeCnt grows the black bars.
	 */
	int menuSel, curPaperH, PAPER_SIZE, dlgCnt, dlgStep, runCnt, closeCnt;
	Bitmap[] imgBotton;
	/**
	 * Selected rows on the level and mode pages; ty is the bouncing vertical offset of the title
	 * logo.
	 */
	int levelSel, modeSel,ty;
	
	Missile[] msl;
	Sprite[] sprite;
	Partner[] partner;
	byte actState;
	Bitmap imgBack;

	/**
	 * advCnt is how far the ad image has slid down, capped at getAdtVal(70); helpCnt and aboutCnt
	 * are page indexes.
	 */
	int aboutCnt, advCnt, aniId, aniX, helpCnt, titleCnt, totAni, scrMoveX, pdorY;
	boolean advDown, dirR, popUp;
	/**
	 * openState: 0 means the scroll is opening, 1 means it is closing, -1 means it is idle.
	 */
	byte openState, pscrYdir;
	Ani[] ani;
	Effect[] eff;
	Bitmap[] effImg, bloodImg, imgFace, imgMenuUi;
	Bitmap imgAdv;
	/**
	 * charDlg holds the current cut-scene line that dlgCnt reveals; charMonHelp holds the text of
	 * the current help or about page.
	 */
	char[] charDlg, charMonAbout, charMonHelp;
	byte[] data;
	GameCanvas gc;
	String strVender = "Copyright(c)2011.Example Games. All rights reserved.";

	/**
	 * One flag per row, kept with exactly one true that matches menuSel, modeSel or levelSel. A
	 * tap on a row whose flag is already true confirms it.
	 */
	boolean[] selMainState = {true, false, false, false, false};
	boolean[] selSub1State = {true, false, false};
	/**
	 * The middle level starts flagged, matching levelSel = 1, which is set each time the level
	 * page opens.
	 */
	boolean[] selSub2State = {false, true, false};
	boolean[] selMiniState = {true, false, false, false};
	boolean[] selMiniCharState = {true, false, false};

	String[][] strDialog;
	String[] strHelp, strMonHelp;
	
	/**
	 * Loads all texts once: strDialog[0] holds the prologue lines, strDialog[1] the ending lines,
	 * strHelp the about lines and strMonHelp one text per help page.
	 */
	public MenuCanvas(Context context) {
		super(context);
		String[][] dialogs = {
				getResources().getStringArray(R.array.strDialog_1),
				getResources().getStringArray(R.array.strDialog_2)};
		
		strDialog = dialogs;
		strHelp = getResources().getStringArray(R.array.strHelp);
		strMonHelp = getResources().getStringArray(R.array.strMonHelp);
	}

	/**
	 * type -1 loads saved data and shows the title, preselecting Load game when a saved map
	 * exists. type 0 goes straight to the ending, because initMenuPrologue(1) selects MENU_ENDING.
	 */
	@Override
	public void init(int type) {
		
		menuSel = SEL_NEWGAME;
		
		for (int i=0; i<selMainState.length; i++) selMainState[i]=false;
		selMainState[menuSel]=true;
		

		MAX_MENU = 5;
		MAX_MODE = 3;
		
		if (type == -1) { //title

			// Must run before MAP_NO is read, because MAP_NO == 0 is how the code detects that no
			// game is saved.
			MCanvas.loadGameData();
			if (MMain.MAP_NO == 0) //new game
				initMenuMain(0);
			else
				initMenuMain(1);
			
		} else if (type == 0) {
		
			initMenuPrologue((byte) 1);
		}
		
		// The pool is built in both paths. Each effect cycles through three images via i%3, so for
		// example effect 7 uses effImg[1].
		eff = new Effect[TOT_EFF];	
		effImg = MMain.loadImages(RES.idEf, 14, 3);
		for (int i=0; i<TOT_EFF; i++) 
			eff[i] = new Effect(effImg[i%3], (byte) 7);

		// The ad banner exists only for APP_TYPE 2 or 4; advDown starts it sliding in, and mPaint
		// skips it while imgAdv is null.
		if (MMain.APP_TYPE == 2 || MMain.APP_TYPE == 4) {
			advCnt = 0;
			advDown = true;
			int r = MMain.getRandomInt(RES.idAdv.length);
			imgAdv = MMain.loadImage(RES.idAdv[r]);
		}
		
		// Starts sound 0 with the looping flag set.
		sndPlayer.playSound(0, true);

	}
	
	@Override
	protected void initState(int state) 
	{	
		
	}

	

	///////////////////////////////////////////////////////////////////////////////////////////////////
    // initMenuMain()
	///////////////////////////////////////////////////////////////////////////////////////////////////
	public void initMenuMain(int type) {
		// Resets to the title with the scroll closed (curPaperH 0); it only opens once openState
		// becomes 0 in mKeyPressed.
		state = MENU_TITLE;
		subState = SUB_NONE;
		
		runCnt = 0;
		curPaperH = 0;
		// Full scroll height in pixels: 200 on the small layout, 300 otherwise. All open/close
		// steps and row spacing derive from it.
		PAPER_SIZE = MMain.SIZE_320?200:300;

		imgMode = MMain.loadImages(RES.idUi_mode, 0, 10);

		sprite = MMain.createSprites(RES.idMon_m[aniId], GameCanvas.ar_refXY[aniId], 0,2);
		ani = new Ani[TOT_ANI];
		for (int i=0; i<TOT_ANI; i++) {
			
			// Actor 0 is fixed as monster 22, starts at the center facing left, walks in during
			// the first 30 frames and turns right at frame 50.
			if (i==0)  {
				aniId = 22;
				aniX = midX;// center
				dirR = false;
			}  else {
				aniId = rand = MMain.getRandomInt(20);
				// The other actors get a random id 0..19 and start lined up off the left edge.
				// With w = getAdtVal(40), actor 1 starts at -5w and actor 5 at -w.
				aniX = -getAdtVal(40)*6 + getAdtVal(40)*i;
				dirR = true;
			}
			
			sprite = MMain.createSprites(RES.idMon_m[aniId], GameCanvas.ar_refXY[aniId], 0,2);
			ani[i] = new Ani(sprite,dirR);// store monster characters
			ani[i].setX(aniX);// position x
			ani[i].setY(ADT_H - getAdtVal(50));// position y  
			
			// Drops the sprite reference after each Ani is built so the next iteration's sprite
			// set can be collected.
			sprite=null;
			System.gc();
			
		}
		
		// Loaded only when absent; initMenuPrologue nulls imgTitle, so returning from the ending
		// reloads it.
		if (imgTitle == null)
			imgTitle = MMain.loadImages(RES.idTitle, 0, 3);  
		
		int rand;
		// A fresh game always uses background set 0; otherwise one of five sets is picked at
		// random.
		if (MMain.MAP_NO == 0) {
			rand = 0;
		} else {
			rand = MMain.getRandomInt(5);
		}
		imgBg = new Bitmap[2]; 
		for (int i=0; i<2; i++) {
			imgBg[i] = MMain.loadImage(RES.idBg_map[rand][i]);
		}
		
		if (imgMenuUi == null)
			imgMenuUi = MMain.loadImages(RES.idUi_mui, 0, 17); 

		if (imgBack == null){//button back
			if (MMain.APP_TYPE == 2 || MMain.APP_TYPE == 3)
				imgBack = MMain.loadImage(RES.idUi_ui[33]);
			else 
				imgBack = MMain.loadImage(RES.idUi_ui[34]);
		}
		// type picks the preselected row: 0 is New game, 1 is Load game.
		menuSel = type;
		for (int i=0; i<selMainState.length; i++) selMainState[i]=false;
		selMainState[menuSel]=true;
		
		// Leaves the scroll idle until the title is dismissed.
		openState = -1;
	}
	
	/**
	 * Opens help page 0 and loads the face images. mPaint maps a face id v to imgFace[v-22], so
	 * page 0 (id 22) uses imgFace[0].
	 */
	public void initMenuHelp() 
	{
		subState = SUB_HELP;
		helpCnt = 0;
		charMonHelp = strMonHelp[helpCnt].toCharArray();
		
		imgFace = MMain.loadImages(RES.idMc, 22, 35); 
	}

	/**
	 * Opens the about page at index 0 and loads the first strHelp line into charMonHelp.
	 */
	public void initMenuAbout() 
	{
		subState = SUB_ABOUT;
		helpCnt = 0;
		charMonHelp = strHelp[helpCnt].toCharArray();
	}

	// type 0: prologue, type 1: ending
	public void initMenuPrologue(byte type) 
	{
		// The prologue uses six actors (the leader plus five soldiers); the ending uses two.
		if (type==0) {
			state = MENU_PROLOGUE;
			totAni = 6;
		} else if (type==1) {
			state = MENU_ENDING;
			totAni = 2;
		}
		
		actState =0;
		dlgStep = 0;
		closeCnt = 0;
		
		// Releases the title resources before the cut-scene images are loaded.
		ani = null;
		sprite= null;
		imgTitle = null;
		System.gc();
		
		runCnt = 0;
		imgBg = new Bitmap[2]; 
		for (int i=0; i<2; i++) {
			imgBg[i] = MMain.loadImage(RES.idBg_map[0][i]);
		}
		
		ani = new Ani[totAni];
		if (type==0) {
			sprite = MMain.createSprites(RES.idMon_m[48], GameCanvas.ar_refXY[48], 0,1);
		} else {
			sprite = MMain.createSprites(RES.idMon_m[48], GameCanvas.ar_refXY[48], 0,3);
			imgSoldier = MMain.loadImage(RES.idMon_m[1][1]);
		}
		// Actor 0 is the leader sprite 48, placed a third of the way across on the tower line. The
		// prologue builds it with a frame argument of 1, the ending with 3.
		ani[0] = new Ani(sprite,true);
		ani[0].setFrame(0);
		ani[0].setX(adtX+ADT_W/3);
		ani[0].setY(CONST.TOWER_Y);
		
		// A single soldier sprite set is shared by every remaining actor.
		sprite = MMain.createSprites(RES.idMon_m[1], GameCanvas.ar_refXY[1], 0,2);
		for (int i=1; i<totAni; i++) {
			// Actor 1 stands right of center facing left. The others start off the left edge,
			// spaced by getAdtVal(40): actor 2 is at adtX-2w.
			if (i==1) {
				aniX = midX+ADT_W/4;
				ani[i] = new Ani(sprite,false);
			} else {
				aniX = adtX-getAdtVal(40)*i;
				ani[i] = new Ani(sprite,true);
			}
			
			ani[i].setX(aniX);
			ani[i].setY(CONST.TOWER_Y);
		}
		sprite=null;
		System.gc();

		// The castle and dialog-box images are only drawn during the cut-scenes.
		imgCastle = MMain.loadImage(R.drawable.bld_bld4);
		imgDlgBox = MMain.loadImages(RES.idUi_dlg, 0,2);
	}
	
	
	String strInfo=null;
	int[] raceGrade = new int[3];
	int[] bestNo = new int[3];
	

	///////////////////////////////////////////////////////////////////////////////////////////////////
    // mPaint()
	///////////////////////////////////////////////////////////////////////////////////////////////////

	@Override 
	public void mPaint(Canvas g) 
	{
		//backgdound
		if (state == MENU_MAIN || state == MENU_TITLE) {
			
			// A solid fill goes down first so any area the background images leave uncovered is
			// not left blank.
			MDraw.fillRect(g, adtX, adtY, ADT_W, ADT_H, 0xFFBDCF08);
			
			for (int i=0; i<2; i++) {
				if (imgBg != null) MDraw.drawImage(g, midX, adtY, imgBg[0], 0, 1);
				if (imgBg != null) MDraw.drawImage(g, midX, adtY+ADT_H, imgBg[1], 0, 2);
			}
			

			// The shadow logo (imgTitle[1]) appears after frame 5 and jitters by runCnt/5%3
			// pixels.
			if (runCnt > 5) {
				if (imgTitle != null) {
					int x = midX + runCnt/5%3;
					int y = midY +(-getAdtVal(80)) + runCnt/4%3 ;
					MDraw.drawImage(g, x, y+ty/3, imgTitle[1], 0, 1);
				}
			}
			// opening title
			if (runCnt > 10) {
				
				// Scripted drop-in for the logo: it starts half a screen above at frame 11, then
				// bounces through 0, -30, -20, 10. After frame 20 it drifts by 1 per frame,
				// changing direction every 5 frames.
				if (runCnt == 11) ty = -ADT_H/2 ;
				else if (runCnt == 12) ty = 0;
				else if (runCnt == 13) ty = -30;
				else if (runCnt == 14) ty = -20;
				else if (runCnt == 15) ty = 10;
				
				if (runCnt > 20) ty = runCnt%10<5?ty-1:ty+1;
				
				if (imgTitle != null) {
					int x = midX-runCnt/5%3;
					int y = midY-30 - runCnt/4%3;
					MDraw.drawImage(g, x, y+ty, imgTitle[0], 0, 1);						
				}

				if (imgTitle != null) MDraw.drawImage(g, midX, midY-getAdtVal(150)+ty, imgTitle[2], 0, 1);
			}
			// The ad hangs from the top edge, lowered by advCnt.
			if (imgAdv != null) MDraw.drawImage(g, midX, adtY+advCnt, imgAdv, 0, 2);
			
			
			// ani.draw()
			for (int i=0; i<TOT_ANI; i++) { 
				if (ani != null && ani[i]!=null) ani[i].draw(g); //monster
			} 
			
			
			// The scroll is drawn only once the title has been dismissed.
			if (state == MENU_MAIN) {
				
				int PAPER_W; 
				if (MMain.SIZE_320) PAPER_W=180;
				else PAPER_W=270;
				
				// stencil to limite objects
				g.save(); 
				// Clips to the scroll's current height around midY so rows appear as it unrolls.
				// For example, curPaperH 120 reveals 60 px above and 60 px below center.
				MDraw.setClip(g, midX-PAPER_W/2, midY-curPaperH/2, PAPER_W, curPaperH);
				
				if (imgMenuUi != null) MDraw.drawImage(g, midX, midY, imgMenuUi[0], 0, 0);
					
				// main menu buttons
				int startY = PAPER_SIZE/(MAX_MENU+1);
				// Rows are spaced PAPER_SIZE/(MAX_MENU+1): with 300 that is 50, so row i sits at
				// midY-100+50i.
				if (subState == SUB_NONE) {
					
					
					for (int i =0; i<MAX_MENU; i++) {
						int idx;
						// A selected row uses image 3+2i+1 and gets two arrows that bounce inward
						// by runCnt%5. An unselected row uses image 3+2i. The last row switches to
						// images 12/11 when ON_LINK is set.
						if (selMainState[i]) {
							Log.d("baa","this is MenuCanvas.java443");
							if (i==MAX_MENU-1) {
								if (MMain.ON_LINK) 
									idx = 12;
								else
									idx = 3 + i*2 + 1; //  sel
							} else {
								idx = 3 + i*2 + 1; //  sel
							}
							if (imgMenuUi != null) MDraw.drawImage(g, midX, (startY*i)+(midY-PAPER_SIZE/2+startY), imgMenuUi[idx], 0, 0);
							
							if (imgMenuUi != null) MDraw.drawImage(g, midX - PAPER_W/2 + 10 + runCnt%5, (startY*i)+ (midY-PAPER_SIZE/2+startY), imgMenuUi[15], 1, 0);
							if (imgMenuUi != null) MDraw.drawImage(g, midX + PAPER_W/2 - 10 - runCnt%5, (startY*i)+ (midY-PAPER_SIZE/2+startY), imgMenuUi[16], 2, 0);

						} else {
							if (i==MAX_MENU-1) {
								if (MMain.ON_LINK) 
									idx = 11;
								else
									idx = 3 + i*2; 
							} else
								idx = 3 + i*2 ; 
							
							if (imgMenuUi != null) MDraw.drawImage(g, midX, (startY*i)+(midY-PAPER_SIZE/2+startY), imgMenuUi[idx], 0, 0);
						}			
					}
			
				}
				else if (subState == SUB_MODE) 
				{ 
					// Mode rows are spaced PAPER_SIZE/3 around the center; with 300 they sit at
					// midY-100, midY and midY+100.
					startY = PAPER_SIZE/MAX_MODE;
					for (int i =0; i<MAX_MODE; i++) {
					
						if (i==0) {
							if (imgMode != null) MDraw.drawImage(g, midX, midY-startY, imgMode[3], 0, 0);//1st mode
						} else if (i==1) {
							// Unlocked artwork replaces locked artwork at the same thresholds
							// mKeyPressed enforces: mode 2 unlocks at MAP_NO >= 21, mode 3 at
							// MAP_NO > 99.
							if (MMain.MAP_NO >= 21) {
								if (imgMode != null) MDraw.drawImage(g, midX, midY, imgMode[4], 0, 0);//2ns mode
							} else {
								if (imgMode != null) MDraw.drawImage(g, midX, midY, imgMode[1], 0, 0);
							}
						} else if (i==2) {
							if (MMain.MAP_NO > 99) {
								if (imgMode != null) MDraw.drawImage(g, midX, midY+startY, imgMode[5], 0, 0);//3rd mode
							} else {
								if (imgMode != null) MDraw.drawImage(g, midX, midY+startY, imgMode[2], 0, 0);
							}
						}
						
						if (modeSel == i) {
							if (imgMenuUi != null) MDraw.drawImage(g, midX - PAPER_W/2 + 10 + runCnt%5, startY*i + (midY-startY), imgMenuUi[15], 1, 0);
							if (imgMenuUi != null) MDraw.drawImage(g, midX + PAPER_W/2 - 10 - runCnt%5, startY*i + (midY-startY), imgMenuUi[16], 2, 0);
						}				
					
					}
					
				} 
				else if (subState == SUB_LEVEL)
				{ 
					startY = PAPER_SIZE/MAX_MODE;
					for (int i =0; i<MAX_MODE; i++) {
											
						// The three difficulty rows use imgMode[6..8].
						if (imgMode != null) MDraw.drawImage(g, midX, startY*i + (midY-startY), imgMode[i+6], 0, 0);
										
						if (levelSel == i) {
							if (imgMenuUi != null) MDraw.drawImage(g, midX - PAPER_W/2 + 10 + runCnt%5, startY*i + (midY-startY), imgMenuUi[15], 1, 0);
							if (imgMenuUi != null) MDraw.drawImage(g, midX + PAPER_W/2 - 10 - runCnt%5, startY*i + (midY-startY), imgMenuUi[16], 2, 0);
						}				
					}
					
					
				} else if (subState == SUB_HELP) {
					int y;
					y = PAPER_SIZE/(strHelp.length+1);
					MDraw.setFontSize(16);
					// Shows a one-based counter, for example "1 / 37" on page 0.
					MDraw.drawString(g, midX, midY-getAdtVal(80), Integer.toString(helpCnt+1)+' '+'/'+' '+Integer.toString(TOT_HELP), 0xFF000000, 2);
					MDraw.drawImage(g, midX - PAPER_W/2 + getAdtVal(20), midY -getAdtVal(50), imgMenuUi[16], 1, 0);//pic of left
					MDraw.drawImage(g, midX + PAPER_W/2 - getAdtVal(20), midY -getAdtVal(50), imgMenuUi[15], 2, 0);// pic of right
					// Pages 0..31 show a face looked up through ar_faceId minus 22; later pages
					// show a fixed caption in its place.
					if (helpCnt < 32) {
						if (imgFace != null) MDraw.drawImage(g, midX, midY-getAdtVal(50), imgFace[ar_faceId[helpCnt]-21-1], 0, 0);//help picture
					} else {
						MDraw.drawString(g, midX, midY-getAdtVal(50), "\u602a\u7269\u5347\u7ea7", 0xFF000000, 2);
					}
					// Wraps the page text into a box slightly narrower than the scroll.
					MDraw.drawChar(g, charMonHelp, 100, midX - PAPER_W/2 + getAdtVal(20), midY -getAdtVal(40),PAPER_W - (getAdtVal(50)),getAdtVal(30), 0xFF7C3801);
				} else if (subState == SUB_ABOUT) {
					// Draws every strHelp line at once, spaced PAPER_SIZE/(n+1) and centered
					// vertically around midY.
					int y = PAPER_SIZE/(strHelp.length+1);
					MDraw.setFontSize(16);
					Log.e("", "aboutCnt=="+aboutCnt);
					for (int i =0; i<strHelp.length; i++) {
						MDraw.drawString(g, midX, midY-(strHelp.length/2)*y+(i*y), strHelp[i], 0xFF7C3801, 2);
					}
					
				}

				//cancel stencil
				g.restore();
				// Resets the clip to the whole screen so the rollers and back button below are not
				// cut off.
				MDraw.setClip(g,0,0,MMain.scrW, MMain.scrH); 
				
			
				// paper cover upper parts of every buttons
				if (imgMenuUi != null) MDraw.drawImage(g, midX, midY-curPaperH/2, imgMenuUi[1], 0, 2);
				// The top and bottom rollers sit on the clip edges, so they follow curPaperH as it
				// changes.
				if (imgMenuUi != null) MDraw.drawImage(g, midX, midY+curPaperH/2, imgMenuUi[2], 0, 1);
				
				// The back button at top left appears on every sub-page.
				if (subState != SUB_NONE) MDraw.drawImage(g, 10, 10, imgBack, 1, 1);// return button at top left
				
			}

			// effects
			for (int i=0; i<TOT_EFF; i++) { 
				// Only live effects are drawn; idle slots wait for mRun to respawn them.
				if (eff != null && eff[i]!=null) {
					if (eff[i].live) eff[i].draw(g);
				}
			} 
			

			
		} else if (state == MENU_PROLOGUE) {
			
			g.save();
			// backgdound get imgBg
			if (imgBg != null) MDraw.drawImage(g, midX, adtY, imgBg[0], 0, 1);
			if (imgBg != null) MDraw.drawImage(g, midX, adtY+ADT_H, imgBg[1], 0, 2);
						
			// Castles are drawn only in the first three acts (ACT_0 to ACT_2).
			if (actState<3) {
				// castles
				for (int i =0; i<3; i++) {
					MDraw.drawImage(g, adtX + getAdtVal(140)*i, CONST.TOWER_Y, imgCastle, 0, 2);
				}
			}
						
			for (int i=0; i<totAni; i++) { 
				if (ani!=null && ani[i]!=null) ani[i].draw(g);
			}
		
			int sw, sh; 
			if (MMain.SIZE_320) {sw=80; sh=60;} 
			else  {sw=120; sh=90;}
			
			// The dialog box is drawn over the speaker (actor 0 in the first dialog, actor 1 in
			// the second) and reveals dlgCnt characters of charDlg.
			if (actState == ACT_1||actState == ACT_4) {
				int cx = 0;
				if (actState ==ACT_1)// first dialog
					cx = ani[0].getX();
				else// second
					cx = ani[1].getX();
				
				MDraw.drawImage(g, cx, adtY + sh+sw, imgDlgBox[1], 0, 1);
				MDraw.drawImage(g, cx, adtY + sh, imgDlgBox[0], 0, 1);
				// dialog text
				MDraw.drawChar(g, charDlg, dlgCnt, cx-sw+10, (adtY + sh) + sh/4, sw*2-40, sh, 0xFF000000);
				
				
			}
			g.restore();
			// letterbox bars
			MDraw.fillRect(g, 0, 0, MMain.scrW, ADT_H/6, 0xff000000);
			MDraw.fillRect(g, 0, MMain.scrH-ADT_H/4, MMain.scrW, ADT_H/4, 0xff000000);

			// closing bars
			MDraw.fillRect(g, 0, 0, MMain.scrW, ADT_H/6 + closeCnt*(ADT_H/50), 0xff000000);
			MDraw.fillRect(g, 0, MMain.scrH-ADT_H/4 - closeCnt*(ADT_H/50), MMain.scrW, ADT_H/4 + closeCnt*(ADT_H/50), 0xff000000);
					
			// The caption follows the act: one text for ACT_0..2, another for ACT_3..5.
			if (actState >=0 && actState <=2)  {
				MDraw.drawString(g, midX, getAdtVal(25), getResources().getString(R.string.prologue_dlg1), 0xFFFFFFFF, 2);
			} else if (3 <=actState && actState <=5)  { 
				MDraw.drawString(g, midX, getAdtVal(25), getResources().getString(R.string.prologue_dlg2), 0xFFFFFFFF, 2);
			}

			MDraw.drawString(g, MMain.scrW-20, MMain.scrH-getAdtVal(30), getResources().getString(R.string.next_str), 0xFFFBE103, 1);
						
		} else if (state == MENU_ENDING) {
			
			if (imgBg != null) MDraw.drawImage(g, midX, adtY, imgBg[0], 0, 1);
			if (imgBg != null) MDraw.drawImage(g, midX, adtY+ADT_H, imgBg[1], 0, 2);
						
			// From ACT_3 on, the ending shows the rebuilt scene: five castles and ten soldiers.
			if (actState >= 3) {
				// plot castle
				for (int i =0; i<5; i++) {
					MDraw.drawImage(g, adtX + getAdtVal(140)*i, CONST.TOWER_Y, imgCastle, 0, 2);
				}
				
				// plot soldiers
				for (int i =0; i<10; i++) {
					MDraw.drawImage(g, adtX + getAdtVal(40)*i, CONST.TOWER_Y+getAdtVal(5), imgSoldier, 0, 2);
				}
			}  else {
				MDraw.drawImage(g, adtX+ADT_W/4, CONST.TOWER_Y, imgCastle, 2, 2);
			}
			// monster character
			for (int i=0; i<totAni; i++) { 
				// Draws without null checks, relying on initMenuPrologue having filled all totAni
				// entries.
				ani[i].draw(g);
			}

			
			int sw, sh; 
			if (MMain.SIZE_320) {sw=80; sh=60;} 
			else  {sw=120; sh=90;}
			
			if (actState == ACT_1) {
				
				int cx = ani[0].getX();
				
				if (imgDlgBox != null) MDraw.drawImage(g, cx, adtY + sh+sw, imgDlgBox[1], 0, 1);
				if (imgDlgBox != null) MDraw.drawImage(g, cx, adtY + sh, imgDlgBox[0], 0, 1);
				MDraw.drawChar(g, charDlg, dlgCnt, cx-sw+10, (adtY + sh) + sh/4, sw*2-40, sh/3, 0xFF000000);
			}
			
			// closing bars
			MDraw.fillRect(g, 0, 0, MMain.scrW, ADT_H/6 + closeCnt*(ADT_H/50), 0xff000000);
			MDraw.fillRect(g, 0, MMain.scrH-ADT_H/4 - closeCnt*(ADT_H/50), MMain.scrW, ADT_H/4 + closeCnt*(ADT_H/50), 0xff000000);
						
						
			// ACT_4 shows the narration line along the bottom; ACT_6 shows the closing message
			// centered.
			if (actState == 4) {
				MDraw.drawChar(g, charDlg, dlgCnt, ADT_W/3, MMain.scrH -getAdtVal(50), MMain.scrW, sh/3, 0xFFFFFFFF);

				MDraw.drawString(g, MMain.scrW-20, MMain.scrH-getAdtVal(30), getResources().getString(R.string.next_str), 0xFFFBE103, 1);
				
			} else if (actState == 6) {
				MDraw.setFontSize(20);
				MDraw.drawString(g, midX, midY, getResources().getString(R.string.ending_dlg), 0xffffffff, 2);
			}
			
		} 
		// A popup, when present, is drawn over every state.
		if (onPopup) { 
			MDraw.drawPopup(g); 
		}

	}
	
	/**
	 * Outlines the main-menu hit rectangles in translucent red, converting them to screen units
	 * with getAdtVal.
	 */
	public void drawTouchRect(Canvas g) {
		
		Paint paint = new Paint();
		
		paint.setColor(0xFFFF0000);
		paint.setAlpha(170);

		for (int i=74; i<79; i++) { 
			
			// Jumps from 78 to 90, after which i++ ends the loop, so rectangles 74..77 and 90 are
			// drawn.
			if (i==78) i=90;// exit button uses rect 90
			int x1 = RES.rRect[i][0]; // left
			int y1 = RES.rRect[i][1]; // top
			int x2 = x1 + RES.rRect[i][2]; // right
			int y2 = y1 + RES.rRect[i][3]; // bottom 
			
			x1 = getAdtVal(x1); 
			y1 = getAdtVal(y1);
			x2 = getAdtVal(x2);
			y2 = getAdtVal(y2);
			g.drawRect(new RectF(x1,y1,x2,y2), paint);

			
		}  
	}

	
	@Override
	public void mKeyPressed(int keyCode) { 
		
		// volume control
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) 	{
			// Volume cycles through levels 0..3 and wraps. The stream is set to (max/3)·level, so
			// with a max of 15 the steps are 0, 5, 10 and 15.
			curVolume ++;
			if (curVolume > 3) curVolume = 0;
			
			int maxVol = SndPlayer.getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
			SndPlayer.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, Math.round((maxVol / 3) * curVolume), AudioManager.FLAG_SHOW_UI);
			sndPlayer.setVolume(curVolume); 
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) 	{
			curVolume --;
			if (curVolume < 0) curVolume = 3;
			
			int maxVol = SndPlayer.getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
			SndPlayer.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, Math.round((maxVol / 3) * curVolume), AudioManager.FLAG_SHOW_UI);
			sndPlayer.setVolume(curVolume);
		} else {
 
			// A key not consumed by an open popup other than the exit popup (2) falls through to the
			// per-state handling below.
			if (onPopup) {
				// Popup 2 is the exit confirmation: key 8 finishes the activity and key 9 closes
				// the popup. Codes 8 and 9 are what onTouchEvent sends for the popup's two
				// buttons.
				if (MCanvas.popupId == 2 ){
					if (keyCode == 8) {
						stop();
						((Activity) MMain.mContext).finish();//exit procedure
					} else if (keyCode == 9) {onPopup = false;return;} //cansel exit procedure
					return; // any other key stays with the exit dialog
				} else if (MCanvas.popupId == 12  ){
					if (keyCode == 8) { 
						
						if (MMain.itemData[4] >= 2000) { // at least 2000 coins
							
							MMain.itemData[4] -= 2000;
							MMain.itemData[5]=1;// purchased
							saveGameData();

							setPopup(14);
							
							return;
						} else { //lack of gold coins
							setPopup(11);
							return;
						}
					} else if (keyCode == 9) {
						onPopup = false;
						return; 
					}
				} else {
					if (keyCode == 8) {

						// Confirming popup 1 or 14 closes the scroll, and mRun then carries out
						// the pending mode choice.
						if (MCanvas.popupId == 1 || MCanvas.popupId == 14) {
							openState=1;
							onPopup = false;
							return;
						}
						
					} else if (keyCode == 9) {
	
						if (MCanvas.popupId == 1 || MCanvas.popupId == 14){
							onPopup = false;
							return;
						}
						
					} else if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) { // Back button 
						onPopup = false;
						return;
					}
				}
			}
			
			// The title ignores input for its first 30 frames; after that, MENU opens the scroll
			// and retracts the ad.
			if (state == MENU_TITLE) {
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (runCnt > 30) {
						state = MENU_MAIN;
						openState = 0; //MAIN MENU
						advDown = false;
					}
				} 
				
			} else if (state == MENU_MAIN) {
	
				if (subState == SUB_NONE) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (!onPopup)
							setPopup(2);
						break;
					case KeyEvent.KEYCODE_DPAD_UP:
						// Selection wraps around: up from row 0 goes to row 4, down from row 4
						// goes to row 0.
						menuSel = menuSel==0?MAX_MENU-1:menuSel-1;
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						menuSel = menuSel==MAX_MENU-1?0:menuSel+1;
						break;					
					case KeyEvent.KEYCODE_MENU:
						// Load game with no saved map (MAP_NO 0) shows popup 10 instead of closing
						// the scroll.
						if (menuSel == SEL_LOADGAME)  {
							if (MMain.MAP_NO == 0) setPopup(10); // no saved game						
							else openState = 1;// close the paper scroll
							
						} else if (menuSel == SEL_EXIT)  {
							
							if (!onPopup)
								setPopup(2); //pop exit selection dialog
							
						} else 
							openState = 1;
						break;
					} 
					// The row a tap confirms follows the keys' selection, as a tap sets both.
					for (int j=0; j<selMainState.length; j++) selMainState[j] = (j==menuSel);
					
				} else if (subState == SUB_MODE) 
				{
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						subState=SUB_NONE;
						break;
					case KeyEvent.KEYCODE_DPAD_UP:
						modeSel = modeSel==0?MAX_MODE-1:modeSel-1;
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						modeSel = modeSel==MAX_MODE-1?0:modeSel+1;
						break;					
					case KeyEvent.KEYCODE_MENU:
						
						// Mode 0 goes straight to the level page when there is no saved map;
						// otherwise popup 1 must be confirmed first.
						if (modeSel == 0) {
							if (MMain.MAP_NO == 0)// no game data
								openState = 1; //go to level selection
							else
								setPopup(1);
								
						}  else if (modeSel == 1) {
							
							// Mode 1 needs MAP_NO >= 21; below that it shows popup 0 and calls the
							// score dialog.
							if (MMain.MAP_NO >= 21) {
								openState = 1;
							} else {
								setPopup(0);
								ma.showScoreDialog(0, 200);
							}
								
						}  else if (modeSel == 2) {
											
							
							// Mode 2 needs MAP_NO > 99. The lite build also needs the purchase
							// flag itemData[5], and without it offers the purchase in popup 12.
							if (MMain.VER_LITE == 0) { //normal version
								if (MMain.MAP_NO > 99) {
									setPopup(14);
								}  else {
									setPopup(0);
								}
							} else { //lite version
								
								if (MMain.MAP_NO > 99) {
									if (MMain.itemData[5] != 0) 
										setPopup(14);
									else
										setPopup(12);
								}  else {
									setPopup(0);
								}
							} 
						}
						break;
					} 					
					for (int j=0; j<selSub1State.length; j++) selSub1State[j] = (j==modeSel);
				} else if (subState == SUB_LEVEL) 
				{
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						subState=SUB_MODE;
						break;
					case KeyEvent.KEYCODE_DPAD_UP:
						// Wraps within the three levels 0..2.
						levelSel = levelSel==0?2:(byte)(levelSel-1);
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						levelSel = levelSel==2?0:(byte)(levelSel+1);
						break;
					case KeyEvent.KEYCODE_MENU:
						// Confirming a level resets game data, stores LEVEL_MODE and saves before
						// closing. The close then starts the prologue through mRun.
						if (onPopup) {
							onPopup = false;
							
						} else {
									
							dataInit();
							MMain.LEVEL_MODE  = (byte)levelSel;
							saveGameData();
							openState = 1;
						}
						break;
					} 					
					for (int j=0; j<selSub2State.length; j++) selSub2State[j] = (j==levelSel);
				}  else if (subState == SUB_HELP || subState == SUB_ABOUT ) {
					// Help paging wraps: right from page 36 goes to 0, left from page 0 goes to
					// 36.
					if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { 
						if (subState == SUB_HELP) {
							helpCnt = helpCnt==TOT_HELP-1?0:helpCnt+1;
							if (helpCnt < TOT_HELP)
								charMonHelp = strMonHelp[helpCnt].toCharArray();
						} else {
							if (aboutCnt < TOT_ABOUT-1)
								charMonAbout = strHelp[aboutCnt].toCharArray();
						}
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { 
						if (subState == SUB_HELP) {
							helpCnt = helpCnt==0?TOT_HELP-1:helpCnt-1;
							if (helpCnt < TOT_HELP)
								charMonHelp = strMonHelp[helpCnt].toCharArray();
						} else {
							if (aboutCnt < TOT_ABOUT-1)
								charMonAbout = strHelp[aboutCnt].toCharArray();
						}
					} else if (keyCode == KeyEvent.KEYCODE_BACK){
						// Closes the scroll; because menuSel is still Help or About, mRun then
						// returns subState to SUB_NONE and reopens the scroll.
						openState = 1;
					}
				}
	
			} else if (state == MENU_PROLOGUE) {
				
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (actState == ACT_1|| actState == ACT_4) {// dialog box
						int max = 0;
						
						if (actState ==ACT_1) max = 5;
						else max = strDialog[0].length-1;
								
						// turn around
						if (dlgStep == 0) ani[0].dirR = false;
						else if (dlgStep == 2) ani[0].dirR = true;
						
						// A press has one of three effects. If the text is still typing, it
						// reveals the whole line. If the line is complete, it loads the next line.
						// If the last line is complete, it advances actState. For example, with a
						// 20-character line at dlgCnt 8, the first press sets dlgCnt to 20 and the
						// second loads the next line.
						if (dlgStep == max) {
							if (dlgCnt >= charDlg.length) {
								charDlg = null;
								System.gc();
								actState++;
								dlgStep++;
								closeCnt = 0;
							}
						} else if (dlgCnt >= charDlg.length) {
							dlgStep++;
							dlgCnt = 0;
							charDlg = null;
							System.gc();
							charDlg = strDialog[0][dlgStep].toCharArray();
						} else {
	
							dlgCnt = charDlg.length;
						}
					}
				}
			} else if (state == MENU_ENDING) {
				
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (actState == ACT_1 || actState == ACT_4) {
						
						int max = 0;
						if (actState ==ACT_1) max = 3;
						else max = strDialog[1].length-1;
						
		
						if (dlgStep == max) {
							if (dlgCnt >= charDlg.length) {
								charDlg = null;
								System.gc();
								actState++; 
								// Resets runCnt so the 20-frame wait before a restart is counted
								// from the end of the narration.
								runCnt = 0;
								closeCnt = 0;
							}
						} else if (dlgCnt >= charDlg.length) {
	
							dlgStep++;
							dlgCnt = 0;
							charDlg = null;
							System.gc();
							charDlg = strDialog[1][dlgStep].toCharArray();
						} else {
							dlgCnt = charDlg.length;
						}
					} else if (actState == ACT_6) { //regame
	
						// Twenty frames into ACT_6, a press returns to the main menu with Load
						// game preselected and shows popup 15.
						if (runCnt > 20) {
							
							imgCastle = null;
							System.gc();
							
							initMenuMain(1);
							setPopup(15);
						}
					}
				}
			}
			
			
		}
		

	}

	@Override
	public void mKeyReleased(int keyCode) { 
	
		
	} 
	
	/**
	 * True only while onTouchEvent is dispatching a tap.
	 */
	boolean touchTurn = false;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		
		// Taps are ignored until the first frame has been painted.
		if (notPainted) return true;
		
		touchTurn = true;

		float x = event.getX();
		float y = event.getY();
		
		int i=0;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			if (onPopup) { 
				// With a popup open, rect 52 sends key 8, rect 53 sends key 9, and a tap anywhere
				// else sends MENU, which mKeyPressed then handles according to popupId.
				if (MMain.isTouch(RES.rRect[52], x, y)) { mKeyPressed(8); return true;}
				else if (MMain.isTouch(RES.rRect[53], x, y)) { mKeyPressed(9); return true;}
				else { mKeyPressed(KeyEvent.KEYCODE_MENU); return true;}
				
			} else {
			
				// On the title screen any tap acts as MENU.
				if (state==MENU_TITLE)  {
					mKeyPressed(KeyEvent.KEYCODE_MENU);
	
				} else if (state == MENU_MAIN)  {
					
					if (subState == SUB_NONE) {
						// Each pass checks the exit rect (90) first, then row i's rect at 74+i.
						// The first tap on a row selects it and a second tap confirms it.
						for(i=0;i<MAX_MENU;i++)
						{
							if(MMain.isTouch(RES.rRect[90], x, y))
							{
								// Setting i to SEL_EXIT (4) also ends the loop after this pass.
								i=SEL_EXIT;
								if (!selMainState[i]) {
									Log.d("qqq", "this is MenuCanvas.java1283");
									menuSel = i;
								
									for (int j=0; j<selMainState.length; j++) selMainState[j]=false;
									selMainState[i]=true;
								} else {
									mKeyPressed(KeyEvent.KEYCODE_MENU);
								}
								
							}
							else if(MMain.isTouch(RES.rRect[i+74], x, y))
							{ 
						
								if (i!=SEL_EXIT) {
									if (selMainState[i]==false ) {
										menuSel = i;
										for (int j=0; j<selMainState.length; j++) selMainState[j]=false;
										
										selMainState[i]=true;
									} else {
										mKeyPressed(KeyEvent.KEYCODE_MENU);
									}
								}
							}
						}
					}
					 else if (subState == SUB_HELP) {

						// On the help and about pages, rect 79 pages left, rect 80 pages right and
						// rect 78 goes back.
						if (MMain.isTouch(RES.rRect[79], x, y))
							mKeyPressed(KeyEvent.KEYCODE_DPAD_LEFT);
						else if (MMain.isTouch(RES.rRect[80], x, y))
							mKeyPressed(KeyEvent.KEYCODE_DPAD_RIGHT);
						else if (MMain.isTouch(RES.rRect[78], x, y))
							mKeyPressed(KeyEvent.KEYCODE_BACK);
					} else if (subState == SUB_ABOUT) {

						if (MMain.isTouch(RES.rRect[79], x, y))
							mKeyPressed(KeyEvent.KEYCODE_DPAD_LEFT);
						else if (MMain.isTouch(RES.rRect[80], x, y))
							mKeyPressed(KeyEvent.KEYCODE_DPAD_RIGHT);
						else if (MMain.isTouch(RES.rRect[78], x, y))
							mKeyPressed(KeyEvent.KEYCODE_BACK);
					} else if (subState == SUB_MODE ) {
						// Rects 5, 6 and 7 are the three rows, with the same select-then-confirm
						// behavior as the main list; rect 78 is back.
						if (MMain.isTouch(RES.rRect[5], x, y)) {// button1
							if (selSub1State[0]==false ) {
								modeSel = 0;
								for (int j=0; j<selSub1State.length; j++) selSub1State[j]=false;
								selSub1State[0]=true;
							} else {
								mKeyPressed(KeyEvent.KEYCODE_MENU);
							}
						}
						else if (MMain.isTouch(RES.rRect[6], x, y)){
							if (selSub1State[1]==false ) {
								modeSel = 1;
								for (int j=0; j<selSub1State.length; j++) selSub1State[j]=false;
								selSub1State[1]=true;
							} else {
								mKeyPressed(KeyEvent.KEYCODE_MENU);
							}
						}
						else if (MMain.isTouch(RES.rRect[7], x, y)){
							if (selSub1State[2]==false ) {
								modeSel = 2;
								for (int j=0; j<selSub1State.length; j++) selSub1State[j]=false;
								selSub1State[2]=true;
							} else {
								mKeyPressed(KeyEvent.KEYCODE_MENU);
							}
						}
						else if (MMain.isTouch(RES.rRect[78], x, y)){
							mKeyPressed(KeyEvent.KEYCODE_BACK);
						}
					} else if (subState == SUB_LEVEL) {
						
						if (MMain.isTouch(RES.rRect[5], x, y)) {// button1
							if (selSub2State[0]==false ) {
								levelSel = 0;
								for (int j=0; j<selSub2State.length; j++) selSub2State[j]=false;
								selSub2State[0]=true;
							} else {
								mKeyPressed(KeyEvent.KEYCODE_MENU);
							}
						}
						else if (MMain.isTouch(RES.rRect[6], x, y)){
							if (selSub2State[1]==false ) {
								levelSel = 1;
								for (int j=0; j<selSub2State.length; j++) selSub2State[j]=false;
								selSub2State[1]=true;
							} else {
								mKeyPressed(KeyEvent.KEYCODE_MENU);
							}
						}
						else if (MMain.isTouch(RES.rRect[7], x, y)){
							if (selSub2State[2]==false ) {
								levelSel = 2;
								for (int j=0; j<selSub2State.length; j++) selSub2State[j]=false;
								selSub2State[2]=true;
							} else {
								mKeyPressed(KeyEvent.KEYCODE_MENU);
							}
						}
						else if (MMain.isTouch(RES.rRect[78], x, y)){
							mKeyPressed(KeyEvent.KEYCODE_BACK);
						}
					}
				} else if (state == MENU_PROLOGUE)  {
				
					// During cut-scenes any tap acts as MENU and advances the dialog.
					mKeyPressed(KeyEvent.KEYCODE_MENU); 
	
				} else if (state == MENU_ENDING)  {
				
					mKeyPressed(KeyEvent.KEYCODE_MENU); 
	
				}
			}
			
		} 
	
		// Every touch event is reported as consumed, but only ACTION_DOWN triggers anything.
		touchTurn = false;
		return true;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
    // mRun()
	///////////////////////////////////////////////////////////////////////////////////////////////////

	int rand;
	
	@Override
	public void mRun() {
	
		runCnt++; 
		
		if (state == MENU_MAIN || state==MENU_TITLE ) { 
			// Title timeline: before frame 30, actor 0 walks left 2 scaled px per frame. At frame
			// 30 it stops on frame 1, and at frame 50 it turns right. After that, every actor
			// patrols and reverses half a screen beyond either edge.
			if (runCnt > 50) 
			{
				for (int i=0; i<TOT_ANI; i++) {
					if (ani != null && ani[i]!=null) {
						if (ani[i].dirR) {
							ani[i].moveX(getAdtVal(4+0));
							if (ani[i].getX() > adtX+ADT_W+ADT_W/2)
								ani[i].dirR = false;
						}  else {
							ani[i].moveX(getAdtVal(-4-0));
							if (ani[i].getX() < adtX-ADT_W/2)
								ani[i].dirR = true;
						}
						
						// Alternates between two walking frames every tick.
						ani[i].setFrame(runCnt%2);
					}
				}
			} else if (runCnt == 50) {
				if (ani != null && ani[0]!=null) ani[0].dirR = true;
				titleCnt = 1;
			} else if (runCnt == 30) {
				if (ani != null && ani[0]!=null) ani[0].setFrame(1);
			} else if (runCnt < 30) {
				if (ani != null && ani[0]!=null) {
					ani[0].moveX(getAdtVal(-2-0));
					ani[0].setFrame(runCnt/2%2);
				}
			}
			
			// random effects
			if (runCnt%2 == 0) {
				int r = MMain.getRandomInt(TOT_EFF);
				
				if (eff != null && eff[r]!=null) {
					if (eff[r].live == false) 
						eff[r].create( ((ADT_W-20)/TOT_EFF)*r,  ADT_H/3+runCnt%8 * getAdtVal(20));
						
				}
			}
			 
			for (int i=0; i<TOT_EFF; i++) { 
				if (eff != null && eff[i]!=null) {
					if (eff[i].live) eff[i].Run();
				}
			} 
			
			// The ad slides down 5 px per frame up to getAdtVal(70), and back up 10 px per frame
			// to 0 once advDown is cleared.
			if (advDown) {
				advCnt = advCnt>=MCanvas.getAdtVal(70)? MCanvas.getAdtVal(70): advCnt+5;
			} else {
				advCnt = advCnt<=0? 0:advCnt-10;
			}
		
		} else if (state == MENU_PROLOGUE) { 
			
			switch (actState) {
			case ACT_0:
				
				// ACT_0: actor 1 walks left for 20 frames, then the first dialog line (dlgStep 0)
				// begins.
				if (runCnt < 20) {
					ani[1].setFrame(runCnt%2);
					ani[1].moveX(-getAdtVal(0+5));
				} else {
					actState = ACT_1;
					charDlg = strDialog[0][dlgStep].toCharArray();
				}
				
				break;
			case ACT_1:

				// Reveals one more character per frame; mKeyPressed moves the act on.
				dlgCnt++;

				break;
			case ACT_2:

				// ACT_2: the bars close as closeCnt rises while actor 1 walks off to the right.
				// After 21 frames the scene resets: the leader moves off-screen, the soldiers line
				// up at midX-40i facing right, and runCnt restarts.
				closeCnt++;
				
				ani[1].setFrame(runCnt/2%2);
				ani[1].moveX(3+0); 
				ani[1].dirR = true;
				
				if (closeCnt > 20) {
					actState = ACT_3;
					
					runCnt = 0;
					ani[0].setX(-500);
					
					for (int i=1; i<totAni; i++) {
						ani[i].setX(midX-i*40);
						ani[i].setDir(true);
					}
				}
				
				break;
			case ACT_3:
				
				// ACT_3: the bars reopen as closeCnt falls. Soldiers walk right until frame 40,
				// actor 1 turns left at frame 45, and after frame 50 the second dialog resumes at
				// the dlgStep the key handler left.
				closeCnt--;
				if (runCnt > 50) {
					actState = ACT_4;
					dlgCnt = 0;
					charDlg = strDialog[0][dlgStep].toCharArray();
				} else {
					if (runCnt == 45) {
						ani[1].dirR = false;
					}  else if (runCnt < 40)  
						for (int i=1; i<totAni; i++) {
							ani[i].setFrame(runCnt/2%2);
							ani[i].moveX(3+0);
						}
				}
				break;
			case ACT_4:

				dlgCnt++;

				break;
			case ACT_5:

				// ACT_5: the soldiers march right. Once actor 1 passes midX+ADT_W/3, the map
				// MAP_NO is loaded and control switches to the game canvas.
				closeCnt++;
				
				ani[1].dirR = true;
				for (int i=1; i<totAni; i++) {
					ani[i].setFrame(runCnt/2%2);
					ani[i].moveX(3+0);
				}
				
				if (ani[1].getX() > midX+ADT_W/3) {
					imgDlgBox = null;
					System.gc();
					MMain.getMapData(MMain.MAP_NO);
					MMain.setMode(ma.gameCanvas, -1);
				}

				break;
			default:
					
				break;
			}
		} else if (state == MENU_ENDING) {
			
			switch (actState) {
			case ACT_0:
					
				if (runCnt < 20) {
					ani[1].setFrame(runCnt/2%2);
					ani[1].moveX(-getAdtVal(0+5));
				} else {
					actState = ACT_1;
					
					charDlg = strDialog[1][dlgStep].toCharArray();
				}
				
				break;
			case ACT_1:

				dlgCnt++;

				break;
			case ACT_2:

				// ACT_2: the leader walks left while the bars close. After 21 steps it is placed
				// just off the right edge, lower down, and actor 1 is parked far off-screen.
				closeCnt++;
				
				ani[0].setFrame(runCnt/2%2);
				ani[0].moveX(-3+0); 
				ani[0].dirR = false;
				
				if (closeCnt > 20) {
					actState = ACT_3;
					
					ani[0].setX(MMain.scrW+10);
					ani[0].setY(CONST.TOWER_Y+getAdtVal(50));
					
					ani[1].setX(-1000);
				}
				
				break;
			case ACT_3:
				
				closeCnt--;
				
				if (closeCnt < 0) {
					actState = ACT_4;
					runCnt = 0;
					
					
					dlgCnt = 0;
					dlgStep = 4;
					charDlg = strDialog[1][dlgStep].toCharArray();
				}
				
				
				break;
			case ACT_4:

				// ACT_4: the leader keeps walking left while the narration types out.
				ani[0].setFrame(runCnt/2%2);
				ani[0].moveX(getAdtVal(-2));
				dlgCnt++;

				break;
			case ACT_5:
			case ACT_6:

				// ACT_5 and ACT_6 keep the leader walking and close the bars; after 20 steps the
				// final message (ACT_6) shows.
				ani[0].setFrame(runCnt/2%2);
				ani[0].moveX(getAdtVal(-2));
				
				closeCnt++;
				if (closeCnt > 20) {
					actState = ACT_6;
				}
				
				break;
			default:
					
				break;
			}
		}
		
		
		// window scroll
		if (openState == 0)  {
			// Opening adds PAPER_SIZE/5 per frame; with 300 that is 60 px, so the scroll is fully
			// open after 5 frames.
			curPaperH += PAPER_SIZE/5;
			if (curPaperH >= PAPER_SIZE) {
				curPaperH = PAPER_SIZE;
				openState= -1;
			}
		} else if (openState == 1) {
			// Closing removes PAPER_SIZE/2 per frame: with 300 it goes 300, 150, 0, -150 and is
			// clamped to -75. The action waiting on the close runs only at that point.
			curPaperH -= PAPER_SIZE/2; 
			
			
			
			if (curPaperH <= - PAPER_SIZE/4) {
				curPaperH = - PAPER_SIZE/4;
				openState= -1;
				
				switch (menuSel) {
				case SEL_NEWGAME:
					// New game moves through the pages in order. From the list it opens the mode
					// page. Mode 0 opens the level page with the middle level preselected. Modes 1
					// and 2 start play directly. A confirmed level starts the prologue.
					if (subState == SUB_NONE){
						subState = SUB_MODE;
						openState = 0;
					} else if (subState == SUB_MODE){
						if (modeSel == 0) {
							
							// level selection
							subState = SUB_LEVEL;
							openState = 0;
							levelSel = 1;
							for (int j=0; j<selSub2State.length; j++) selSub2State[j] = (j==levelSel);
							
							ma.gameCanvas.setGameMode((byte) 0);
							
						}  else if (modeSel == 1) {
						
							ma.gameCanvas.setGameMode((byte) 1);
							MMain.setMode(ma.gameCanvas, -1);
							
						}  else if (modeSel == 2) {
							
							
							// Dungeon mode resets the dungeon's stage and clear progress and saves
							// before play starts.
							MMain.DUNGEON_STAGE = 0;
							MMain.DUNGEON_CLEAR = 0;
							saveGameData();
							ma.gameCanvas.setGameMode((byte) 2);
							MMain.setMode(ma.gameCanvas, -1);
						}
					} else if (subState == SUB_LEVEL){
					
						initMenuPrologue((byte) 0);
					}
					break;
				case SEL_LOADGAME: 
					
					// Load game keeps the scroll fully out of view while switching. A dungeon save
					// (MAP_NO > 99) in the lite build without the purchase falls back to the
					// campaign at map 99.
					curPaperH = -1000; 
					if (MMain.MAP_NO > 99) { //dungeon
						if (MMain.VER_LITE == 0) {
							ma.gameCanvas.setGameMode((byte) 2);
							MMain.setMode(ma.gameCanvas, -1);
								
						} else {
							if (MMain.itemData[5] == 0) {
								MMain.MAP_NO = 99;
								ma.gameCanvas.setGameMode((byte) 0);
								MMain.setMode(ma.gameCanvas, -1);
								
							} else {
								ma.gameCanvas.setGameMode((byte) 2);
								MMain.setMode(ma.gameCanvas, -1);
								
							}
							
						}
					}  else {
						ma.gameCanvas.setGameMode((byte) 0);
						MMain.setMode(ma.gameCanvas, -1);
						
					}
					
					break;
				case SEL_HELP:
					
					// The same close toggles the page: leaving it returns to the list, otherwise
					// it opens the page, and either way the scroll reopens.
					if (subState == SUB_HELP){
						subState=SUB_NONE;
					} else {
						initMenuHelp();
					} 
					openState = 0;
					break;
				case SEL_ABOUT:
					
					if (subState == SUB_ABOUT){
						subState=SUB_NONE;
					} else {
						initMenuAbout();
					} 
					
					openState = 0;
					break;
				case SEL_MORE:
					
					
					// Shows a platform AlertDialog with a single button whose handler does
					// nothing, so clicking it only dismisses the dialog.
					AlertDialog dialog = new AlertDialog.Builder(MMain.activity)
				    .setTitle("asdfasdfasf")
				    .setMessage("ffffffffff")
				    .setPositiveButton("asd", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        }
				    })
				    
				    .create();
				
				dialog.show();
				Log.d("sss", "this is MenuCanvas.java1735");
					
					break; 
				}
			}
		}
	
		// Requests a redraw at the end of every tick.
		setRepaint(this);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
    // destroy()
	///////////////////////////////////////////////////////////////////////////////////////////////////	
	@Override
	public void destroy() {
	
		// Drops actor, sprite and effect references and recycles the bitmaps this screen owns.
		// Each array entry is nulled after recycling, so the repeated passes over imgTitle and
		// imgDlgBox find nothing left to recycle.
		int i=0;
		
		if (ani != null) {
			for (i=0; i<ani.length; i++) { 
				if (ani[i]!=null) {
					
					ani[i] = null;
				}
			}
		}
		
		if (sprite != null) {
			for (i=0; i<sprite.length; i++) { 
				if (sprite[i]!=null) {
				
					sprite[i] = null;
				}
			}
		}
	
		if (imgTitle != null) {
			for (i=0; i<imgTitle.length; i++) { 
				if (imgTitle[i]!=null) { 
					imgTitle[i].recycle(); 
				}
				imgTitle[i] = null;	
			}
		}
		
		if (imgCastle != null) {
			
			// Recycled here, but the field is only cleared further down, after the backgrounds.
			imgCastle.recycle();
			
		}

		if (imgDlgBox != null) {
			
			for (i=0; i<imgDlgBox.length; i++) { 
				if (imgDlgBox[i]!=null) { 
					imgDlgBox[i].recycle(); 
				}
				imgDlgBox[i] = null;	
			}			
		}		
		
		if (imgTitle != null) {
			for (i=0; i<imgTitle.length; i++) { 
				if (imgTitle[i]!=null) { 
					imgTitle[i].recycle(); 
				}
				imgTitle[i] = null;	
			}
		}
		
		
		if (imgBg != null) {
			for (i=0; i<imgBg.length; i++) { 
				if (imgBg[i]!=null) { 
					imgBg[i].recycle();
				}
				imgBg[i] = null;	
			}
		}
		imgCastle = null;
		
		if (imgDlgBox != null) {
			
			for (i=0; i<imgDlgBox.length; i++) { 
				if (imgDlgBox[i]!=null) { 
					imgDlgBox[i].recycle(); 
				}
				imgDlgBox[i] = null;	
			}			
		}	
		
		
		if (eff != null) { 

				for (i = 0; i < eff.length; i++) { 
					if (eff[i] != null) { 
						eff[i] = null;
					}
				} 
			} 
		if (imgLabel != null)  { 
			 
			imgLabel = null;
		}
		
		System.gc();
	}
	
	/**
	 * Builds an intent that opens a fixed external app's main activity on a product view for
	 * strProductID. It returns null when there is no package manager, when that app has no launch
	 * intent, or when the lookup throws.
	 */
	private static Intent requestCollaboration(Context context,String strProductID) {
	    Intent intent = null;
	    PackageManager pm = context.getPackageManager();


	    if (pm == null) {
	        return null;
	    }

	    try {
	         intent = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");
	    } catch (Exception e) {
	    }

	    if (intent == null) {
	        return null;
	    }

	    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040"); //  PackageName,
	                                                    // Main Activity Class Name
	    intent.setAction("COLLAB_ACTION");

	    // The URI extra is passed as bytes, for example "PRODUCT_VIEW/123/0" for product id 123.
	    intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + strProductID + "/0").getBytes());
	    intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");

	    return intent;

	}
	
	
	/**
	 * Closes any popup and starts the scroll close; mRun then acts on the current menuSel,
	 * subState and modeSel.
	 */
	public void Start_SURVIVAL()
	{
		onPopup = false;
		openState=1;
		
		
	}

	
	
	
}
