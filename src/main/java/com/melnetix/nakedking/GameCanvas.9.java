package com.melnetix.nakedking;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;

import com.umeng.analytics.MobclickAgent;

import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

public class GameCanvas extends MCanvas {

	Bitmap[] imgMap;
	Bitmap[] imgMonFace;
	static final byte ar_bossMap[];
	
	MMain main;

	byte gameState;
	byte mapState;
	byte scrDir; // -1: 멈춤
	int vibX = 0, vibY = 0;
	byte selState; // 0: 길드원, 1: 아이템

	boolean bUnit[] = new boolean[9];
	boolean bItem[] = new boolean[5];
	boolean touchTurn;
	int rectX, rectY;
	int thunderGage, thunderX, thunderCnt;
	boolean thunderFire;
	int minerId;
	int mineTime;
	int totMine, totPartner;
	Partner[] partner;
	float dx ,ux;
	int myTowerX;
	int selStageId;
	byte curStage;
	int curBoxIdx;
	
	boolean menu_on;
	byte menuState;
	
	Bitmap imgScrShot;
	
	int totClearStage;
	
	boolean startUpgrade;
	
	boolean bMenu[];
	int menuSel;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed but ignored until the first paint.
		if(notPainted) return true;
		touchTurn = true;
		
		float x = (float) event.getX();
		float y = (float) event.getY();
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The down position is kept so ACTION_UP can measure the swipe distance.
			dx = event.getX();	
			log_cyl("menuState",menuState);
			if(menu_on){
				// These three buttons are checked before the switch only when menuState is not 0.
				// In state 0 they are handled inside the switch, so an open popup takes precedence
				// over them.
				if (MMain.isTouch(RES.rRect[33], x, y) && menuState != 0) {
					log_cyl("RES.rRect[33]",RES.rRect[33]);
					if (!onPopup) {
						saveOptData();
						mKeyPressed(9);
					}
					return true;
				} else if (MMain.isTouch(RES.rRect[34], x, y) && menuState != 0) {
					log_cyl("RES.rRect[34]",RES.rRect[34]);
					if (!onPopup) {
						mKeyPressed(8);
					}
					return true;
				} else if (MMain.isTouch(RES.rRect[78], x, y) && menuState != 0) {
					log_cyl("RES.rRect[78]",RES.rRect[78]);
					if (!onPopup) {
						saveOptData();
						mKeyPressed(4);
					}
					return true;
				}
				switch (menuState) {
				// On this menu page any touch goes back with key 4.
				case 1:
					mKeyPressed(4);
					return true;
					
				case 0:	
					// With a popup open, rect 52 sends 8, rect 53 sends 9, and a touch anywhere
					// else sends 82.
					if (onPopup ) {
						if ( MMain.isTouch(RES.rRect[52], x, y) ) {
							mKeyPressed(8);
						} else if ( MMain.isTouch(RES.rRect[53], x, y) ) {
							mKeyPressed(9);
						}else{
							mKeyPressed(82);
						}
					}else{
						if (MMain.isTouch(RES.rRect[33], x, y)) {
							log_cyl("RES.rRect[33]===",RES.rRect[33]);
							if (!onPopup) {
								saveOptData();
								mKeyPressed(9);
							}
							return true;
						} else if (MMain.isTouch(RES.rRect[34], x, y)) {
							log_cyl("RES.rRect[34]===",RES.rRect[34]);
							if (!onPopup) {
								mKeyPressed(8);
							}
							return true;
						} else if (MMain.isTouch(RES.rRect[78], x, y)) {
							log_cyl("RES.rRect[78]===",RES.rRect[78]);
							if (!onPopup) {
								saveOptData();
								mKeyPressed(4);
							}
							return true;
						}
						// Rects 41 to 45 map to bMenu 0 to 4, so bMenu needs at least five
						// entries. The first tap highlights an entry and a second tap on it
						// confirms with 82.
						if (MMain.isTouch(RES.rRect[41], x, y)) {
							log_cyl("RES.rRect[41]===",RES.rRect[41]);
							log_cyl("bMenu[0]===",bMenu[0]);
							if(bMenu[0]){
								log_cyl("bMenu[0]==KEY.CENTER=",bMenu[0]);
								mKeyPressed(82);
								return true;
							}else{
								for (int i = 0; i < bMenu.length; i++)
									bMenu[i] = false;
								bMenu[0] = true;
							}
							log_cyl("bMenu[0]=09==", bMenu[0]);
							menuSel = 0;
						}else if(MMain.isTouch(RES.rRect[42], x, y)) {
							if(bMenu[1]){
								mKeyPressed(82);
								return true;
							}else{
								for (int i = 0; i < bMenu.length; i++)
									bMenu[i] = false;
								bMenu[1] = true;
							}
							menuSel = 1;
						}else if(MMain.isTouch(RES.rRect[43], x, y)) {
							if(bMenu[2]){
								mKeyPressed(82);
								return true;
							}else{
								for (int i = 0; i < bMenu.length; i++)
									bMenu[i] = false;
								bMenu[2] = true;
							}
							menuSel = 2;
						}else if(MMain.isTouch(RES.rRect[44], x, y)) {
							if(bMenu[3]){
								mKeyPressed(82);
								return true;
							}else{
								for (int i = 0; i < bMenu.length; i++)
									bMenu[i] = false;
								bMenu[3] = true;
							}
							menuSel = 3;
						}else if(MMain.isTouch(RES.rRect[45], x, y)) {
							if(bMenu[4]){
								mKeyPressed(82);
								return true;
							}else{
								for (int i = 0; i < bMenu.length; i++)
									bMenu[i] = false;
								bMenu[4] = true;
							}
							menuSel = 4;
						}
					}
					
					return true;
					
				case 2:
					// Highest selectable stage count: two more than the cleared stages, capped at
					// 7 to match the seven stage buttons. For example, 0 cleared gives 2 (ids 0
					// and 1), 3 cleared gives 5, and 6 or more gives 7.
					int maxStg = (totClearStage > 5) ? 7 : totClearStage + 2;
					if(MMain.isTouch(RES.rRect[63], x, y)){
						if(maxStg > 0) selStageId = 0;
					}
					else if(MMain.isTouch(RES.rRect[64], x, y)){
						if(maxStg > 1) selStageId = 1;
					}
					else if(MMain.isTouch(RES.rRect[65], x, y)){
						if(maxStg > 2) selStageId = 2;
					}
					else if(MMain.isTouch(RES.rRect[66], x, y)){
						if(maxStg > 3) selStageId = 3;
					}
					else if(MMain.isTouch(RES.rRect[67], x, y)){
						if(maxStg > 4) selStageId = 4;
					}
					else if(MMain.isTouch(RES.rRect[68], x, y)){
						if(maxStg > 5) selStageId = 5;
					}
					else if(MMain.isTouch(RES.rRect[69], x, y)){
						if(maxStg > 6) selStageId = 6;
					}
					else if(MMain.isTouch(RES.rRect[70], x, y)){
						// A stageClear value of 0 only shows that stage's screenshot. A value of 1
						// frees the menu bitmaps and starts the game.
						if(MMain.stageClear[selStageId] == 0){
							imgScrShot = MMain.loadImage(RES.idUi_ss[selStageId]);
						}
						else if(MMain.stageClear[selStageId] == 1){
							imgScrShot = null;
							imgMap = null;
							imgMonFace = null;
							System.gc();
	
							menu_on = false;
							setGameMode((byte) 3);
							// Stage 0 uses curStage -1. Any other stage reads the even entries of
							// ar_bossMap, so selStageId 3 reads index 4.
							if(selStageId==0)
								curStage = -1;
							else
								curStage = ar_bossMap[(selStageId-1)*2];
							
							initState((byte) 5);
							
							sndPlayer.stop();
						}						
					}
					else if(MMain.isTouch(RES.rRect[71], x, y)){
						// Back closes an open screenshot first. Only a second press frees the map
						// images and returns to the main menu.
						if(imgScrShot != null){
							imgScrShot = null;
							System.gc();
						} 
						else{
							mapState = 0;
							imgMap = null;
							imgMonFace = null;
							System.gc();
							
							initMenuMain( 1 );
							
							sndPlayer.stop();
						}
					}
					
					return true;
					
				case 3: // option
					if (MMain.isTouch(RES.rRect[57], x, y)) {
						// Volume cycles through 0, 1, 2, 3 and back to 0.
						curVolume++;
						if (curVolume > 3)
							curVolume = 0;
						sndPlayer.setVolume(curVolume);
						// Playback is paused and restarted right after the new volume is set.
						sndPlayer.pause();
						sndPlayer.restart();	
					}else if (MMain.isTouch(RES.rRect[58], x, y)) {
						MMain.doVib = !MMain.doVib;
						if(MMain.doVib) MMain.vibration(50);
					}else{
						// A touch outside both option buttons closes the menu and saves the
						// options.
						mKeyPressed(4);
						saveOptData();
					}
					return true;
					
				case 5: // 정보
					if (MMain.isTouch(RES.rRect[46], x, y)) {
						mKeyPressed(82);
					}
					return true;

				default:
					return true;
				}
			}
			
			// In these states any touch anywhere acts as key 82.
			if (gameState == 6) {
				mKeyPressed(82);
			}else if ( gameState == 3) {
				mKeyPressed(82);
			}else if (gameState == 4) {
				mKeyPressed(82);
			} else if ( gameState == 0 ) {
				mKeyPressed(82);
			} else if ( gameState == 12 ) {
				mKeyPressed(82);
			} else if ( gameState == 11 ) {
				mKeyPressed(82);
			} else if ( gameState == 1 ) {
				// 전략준비관련
				if ( startUpgrade )
					return true;
				if (onPopup ) {
					mKeyPressed(82);
					return true;
				}
				if ( selState == 0 ) {
					if ( MMain.isTouch(RES.rRect[17], x, y) ) {
						mKeyPressed(23);
						for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
					} else if ( MMain.isTouch(RES.rRect[18], x, y) ) {
						mKeyPressed(4);
					} else if ( MMain.isTouch(RES.rRect[19], x, y) ) {
						mKeyPressed(9);
					} else if ( MMain.isTouch(RES.rRect[20], x, y) ) {
						mKeyPressed(10);
					} else if ( MMain.isTouch(RES.rRect[21], x, y) ) {
						mKeyPressed(11);
					} else if ( MMain.isTouch(RES.rRect[22], x, y) ) {
						mKeyPressed(12);
					} else if ( MMain.isTouch(RES.rRect[23], x, y) ) {
						mKeyPressed(7);
					} else if ( MMain.isTouch(RES.rRect[8], x, y) ) {
						// Rects 8 to 16 form a 3x3 grid mapped row by row to bUnit 0 to 8, with
						// curBoxIdx = rectX + rectY * 3; for example, rect 13 is (2,1), giving 5.
						// The first tap on a cell selects it, and a second tap on the selected
						// cell sends 82.
						if ( bUnit[0] == false ) {
							for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
							bUnit[0] = true;
							rectX = 0; rectY = 0;
							curBoxIdx = rectX + rectY * 3;
							sndPlayer.playSound(9, false);
							lookUnit();
						} else mKeyPressed(82);
					} else if ( MMain.isTouch(RES.rRect[9], x, y) ) {
						if ( bUnit[1] == false ) {
							for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
							bUnit[1] = true;
							rectX = 1; rectY = 0;
							curBoxIdx = rectX + rectY * 3;
							sndPlayer.playSound(9, false);
							lookUnit();
						} else mKeyPressed(82);
					} else if ( MMain.isTouch(RES.rRect[10], x, y) ) {
						if ( bUnit[2] == false ) {
							for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
							bUnit[2] = true;
							rectX = 2; rectY = 0;
							curBoxIdx = rectX + rectY * 3;
							sndPlayer.playSound(9, false);
							lookUnit();
						} else mKeyPressed(82);
					} else if ( MMain.isTouch(RES.rRect[11], x, y) ) {
						if ( bUnit[3] == false ) {
							for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
							bUnit[3] = true;
							rectX = 0; rectY = 1;
							curBoxIdx = rectX + rectY * 3;
							sndPlayer.playSound(9, false);
							lookUnit();
						} else mKeyPressed(82);
					} else if ( MMain.isTouch(RES.rRect[12], x, y) ) {
						if ( bUnit[4] == false ) {
							for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
							bUnit[4] = true;
							rectX = 1; rectY = 1;
							curBoxIdx = rectX + rectY * 3;
							sndPlayer.playSound(9, false);
							lookUnit();
						} else mKeyPressed(82);
					} else if ( MMain.isTouch(RES.rRect[13], x, y) ) {
						if ( bUnit[5] == false ) {
							for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
							bUnit[5] = true;
							rectX = 2; rectY = 1;
							curBoxIdx = rectX + rectY * 3;
							sndPlayer.playSound(9, false);
							lookUnit();
						} else mKeyPressed(82);
					} else if ( MMain.isTouch(RES.rRect[14], x, y) ) {
						if ( bUnit[6] == false ) {
							for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
							bUnit[6] = true;
							rectX = 0; rectY = 2;
							curBoxIdx = rectX + rectY * 3;
							sndPlayer.playSound(9, false);
							lookUnit();
						} else mKeyPressed(82);
					} else if ( MMain.isTouch(RES.rRect[15], x, y) ) {
						if ( bUnit[7] == false ) {
							for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
							bUnit[7] = true;
							rectX = 1; rectY = 2;
							curBoxIdx = rectX + rectY * 3;
							sndPlayer.playSound(9, false);
							lookUnit();
						} else mKeyPressed(82);
					} else if ( MMain.isTouch(RES.rRect[16], x, y) ) {
						if ( bUnit[8] == false ) {
							for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
							bUnit[8] = true;
							rectX = 2; rectY = 2;
							curBoxIdx = rectX + rectY * 3;
							sndPlayer.playSound(9, false);
							lookUnit();
						} else mKeyPressed(82);
					}
				} else { // item
					if ( MMain.isTouch(RES.rRect[35], x, y) ) {
						mKeyPressed(23);
					} else if ( MMain.isTouch(RES.rRect[91], x, y) ) {
						// Old and new points come from the same query, so their difference starts
						// at zero when the offer wall opens.
						MyGame.MoneyState = true;
						MobclickAgent.onEvent(MyGame.activity1, "integrate_wall");
						MyGame.OneOldMoney = YoumiPointsManager.queryPoints(MyGame.activity1);
						MyGame.OneNewMoney = YoumiPointsManager.queryPoints(MyGame.activity1);
						YoumiOffersManager.showOffers(MyGame.activity1, 0);
					} else if ( MMain.isTouch(RES.rRect[36], x, y) ) {
						mKeyPressed(4);
					} else if ( MMain.isTouch(RES.rRect[37], x, y) ) {
						// Item slots form a row of four with curBoxIdx = rectX + rectY * 4. rectY
						// is not set here and keeps its last value.
						if ( bItem[0] == false ) {
							for(int i=0; i<bItem.length; i++) bItem[i] = false;
							bItem[0] = true;
							rectX = 0;
							curBoxIdx = rectX + rectY * 4;
							sndPlayer.playSound(9, false);
						} else mKeyPressed(82);
					} else if ( MMain.isTouch(RES.rRect[38], x, y) ) {
						if ( bItem[1] == false ) {
							for(int i=0; i<bItem.length; i++) bItem[i] = false;
							bItem[1] = true;
							rectX = 1;
							curBoxIdx = rectX + rectY * 4;
							sndPlayer.playSound(9, false);
						} else mKeyPressed(82);
					} else if ( MMain.isTouch(RES.rRect[39], x, y) ) {
						if ( bItem[2] == false ) {
							for(int i=0; i<bItem.length; i++) bItem[i] = false;
							bItem[2] = true;
							rectX = 2;
							curBoxIdx = rectX + rectY * 4;
							sndPlayer.playSound(9, false);
						} else mKeyPressed(82);
					} else if ( MMain.isTouch(RES.rRect[40], x, y) ) {
						if ( bItem[3] == false ) {
							for(int i=0; i<bItem.length; i++) bItem[i] = false;
							bItem[3] = true;
							rectX = 3;
							curBoxIdx = rectX + rectY * 4;
							sndPlayer.playSound(9, false);
						} else mKeyPressed(82);
					} else if ( MMain.isTouch(RES.rRect[81], x, y) ) {
						mKeyPressed(8);
					} else if ( MMain.isTouch(RES.rRect[82], x, y) ) {
						mKeyPressed(9);
					} else if ( MMain.isTouch(RES.rRect[83], x, y) ) {
						mKeyPressed(10);
					}
				}
			} else {
				//스킬
				if ( MMain.isTouch(RES.rRect[24], x, y) ) {
					mKeyPressed(8);
				} else if ( MMain.isTouch(RES.rRect[25], x, y) ) {
					mKeyPressed(9);
				} else if ( MMain.isTouch(RES.rRect[26], x, y) ) {
					mKeyPressed(10);
				} else if ( MMain.isTouch(RES.rRect[27], x, y) ) {
					mKeyPressed(11);
				} else if ( MMain.isTouch(RES.rRect[28], x, y) ) {
					mKeyPressed(12);
				} else if ( MMain.isTouch(RES.rRect[33], x, y) ) {
					mKeyPressed(4);
				} else if (thunderGage > 0) {
					thunderGage += 5;
					if (thunderGage ==101) {
						thunderFire = true;
						thunderCnt = 0;
						vibX = vibY = 0;
						thunderX = myTowerX;
					}
					scrDir = -1;
				} else if (scrDir!=-1) {
					scrDir = -1; // stop
				}

				// 골드 채굴
				if ( minerId != -1 ) {
					if (MMain.isTouch(RES.rRect[72], x, y)) {
						if ( totMine > 0 ) {
							// 채굴 가능한 광부 세팅
							try{
								// At most one miner starts per tap: the first partner of unitGroup
								// 5, and only while mineTime is 0. Setting mineTime to 1 blocks
								// further miners until it is cleared.
								for(int j=0; j<totPartner; j++) {
									if ( partner != null && partner[j] != null
											&& (partner[j].unitGroup == 5) && (mineTime == 0) ) {
										mineTime = 1;
										partner[j].initAttack();
										break;
									}
								}
							} catch (NullPointerException e) {
								e.printStackTrace();
							}

							scrDir = -1; // stop
						}
					}
				} else {
					//카메라
					if ( MMain.isTouch(RES.rRect[29], x, y) ) {
						mKeyPressed(13);
					} else if ( MMain.isTouch(RES.rRect[30], x, y) ) {
						mKeyPressed(14);
					}
					else if ( MMain.isTouch(RES.rRect[31], x, y) ) {
						mKeyPressed(15);
					}
					else if ( MMain.isTouch(RES.rRect[32], x, y) ) {
						mKeyPressed(16);
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			ux = (float) event.getX();
			if (gameState == 2 ) {
				// A drag counts as a swipe only in gameState 2, when it moves more than 20 px
				// horizontally and ends inside rect 73. A rightward drag (dx < ux) sends 21 and a
				// leftward drag sends 22.
				if ( Math.abs(dx - ux) > 20 ) {
					if ( MMain.isTouch(RES.rRect[73], x, y) ) {
						if ( dx < ux ) {
							mKeyPressed(21);
						} else if ( dx > ux ) {
							mKeyPressed(22);
						}
					}
				}
			}

		}
		// Branches that return early skip this line, so touchTurn is only cleared when the end is
		// reached.
		touchTurn = false;
		return true;
	}
	public void setMain(MMain mm){
		main = mm;
	}
	/**
	 * The value must be non-null, because toString is called on it.
	 */
	public void log_cyl(final String msg, final Object value){
		Log.d("mayue",msg+"=========="+value.toString());
	}
}
