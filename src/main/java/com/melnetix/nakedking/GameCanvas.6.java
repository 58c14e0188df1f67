package com.melnetix.nakedking;

public class GameCanvas extends MCanvas {

	int stateCnt;
	byte selState;
	int curSelUnit;		//upgrade시 선택한 유닛정보
	byte prvState;

	/**
	 * Per-frame update: advances the menu paper, the enter, location and battle states,
	 * unit creation, missiles, effects, item scrolling, and the stage, retry and mine counters.
	 */
	public void mRun(){
		if(logRun)MMain.LOG("START RUN..............");
		stateCnt++;
		int tt , i, j;
		if (menu_on){
			if(openState == 0){
				// Opening takes 5 frames.
				curPaperH += PAPER_SIZE / 5;
				if (curPaperH >= PAPER_SIZE) {
					curPaperH = PAPER_SIZE;
					openState = -1;
				}
			}
			else if(openState == 1){
				// Closing moves half the paper per frame. For example, PAPER_SIZE 100 goes 100,
				// 50, 0, then clamps at -25.
				curPaperH -= PAPER_SIZE/2;
				if (curPaperH <= - PAPER_SIZE/4 ) {
					curPaperH = - PAPER_SIZE/4;
					openState = -1;
					if (return2game){
						for(i = 0 ; i < bMenu.length ;i++)
							bMenu[i] = false;
						// Returning to the game leaves only the first menu entry selected and
						// restores the state saved before the menu opened.
						bMenu[0] = true;
						log_cyl("bMenu[0]=08==",bMenu[0]);
						menu_on = false;
						gameState = prvState;
						setTimer(3);
						return2game = false;
					}
					else if (menuSel == 0)	initMenuBuild();
					else if (menuSel == 1)	initMenuMap();
					else if (menuSel == 2)	initMenuRank();
					else if (menuSel == 3)	initMenuOption();
				}
			}
			else if(menuState == 5){
				if(buildState == 1){
					buildCnt++;
					if(buildCnt >= 100){
						buildCnt = 0;
						buildState = 0;
						// The cost and exp use buildStep before the increment, so step 0 costs 400
						// and 100 exp. MAX_CRTPARTNER then uses the new step and adds 4 per step.
						itemTot[4] -= 400 + 300 * buildStep;
						buildExp -= 100 + 50 * buildStep;
						buildStep++;
						sndPlayer.playSound(22,false);
						saveData();
						MAX_CRTPARTNER = ar_gameSpeed[gameMode][1] + buildStep * 4;
						building[0].buildUp(MMain.loadImage(RES.idBld_bld[buildStep]));
					}
				}

			}
			setRepaint(this);
		}
		else{
			if(scrDir != -1)scrScreen();
			if(gameState == 0){
				enterCnt ++;
				if(enterCnt == 10)scrDir = 1;
				for(i = 0 ; i < totEnemy ; i++)
					if(enemy[i] != null && enemy[i].live == true)
						enemy[i].Run();
			}
			else if(gameState == 11)missionCnt++;
			else if(gameState == 1){
				if(pscrYdir == 3){
					// pdorY halves toward 0 each frame and stops once it is above -5.
					pdorY += -(pdorY/2);
					if(pdorY > -5){
						pscrYdir = -1;
						sndPlayer.playSound(12,false);
					}
				}
				else if(pscrYdir == 2){
					pdorY -= ADT_H/4;
					// pdorY slides up by a quarter of ADT_H per frame. Once it passes -1.5 ADT_H,
					// it snaps back to -ADT_H.
					if(pdorY <= -(ADT_H*6/4)){
						pdorY = -ADT_H;
						if(battleStart){
							if(doMission)initState((byte)11);
							else {
								initBattle();
								setTimer(0);
							}
						}
						else{
							pscrYdir = 3;
							// This toggles between selection 0 and 2. The grid cursor is saved so
							// it can be restored, and the box index assumes 3 columns.
							if(selState == 0){
								selState = 2;
								rectPX = rectX;
								rectPY = rectY;
								rectX = 0;
								rectY = 0;
								curBoxIdx = 0;
								strInfoId = 4;
								curItemIdx = -1;
								coinState = -1;
								itemState = 0;
							}
							else{
								selState = 0;
								rectX = rectPX;
								rectY = rectPY;
								curBoxIdx = rectY * 3 + rectX;
								strInfoId = 0;
							}
						}
					}
				}
				if(selState == 0){
					if(startUpgrade){
						upgradeCnt++;
						if(upgradeCnt >= 100){
							upgradeCnt = 0;
							startUpgrade = false;
							//유닛업그레이드
							getUnitData[curBoxIdx] = upgradeId;
							MMain.ar_getUnit[curBoxIdx] = upgradeId;
							// The new unit id inherits the level of the unit that was selected for
							// upgrade.
							MMain.unitLv[upgradeId]=MMain.unitLv[curSelUnit];	//lv카피
							if(upgradeId > -1 && ar_sndData[upgradeId*3] >= 0)
								sndPlayer.playSound(ar_sndData[upgradeId*3],false);
							lookUnit();
							saveData();
							setPopup(9);
						}
					}
				}
				else{
					if(runCoin){
						coinFrm++;
						if(coinFrm >= 15){
							runCoin = false;
							coinFrm = 0;
						}
					}
					if(onPurchase){
						try {
							// onPurchase stays set, so the popup call repeats every frame while
							// not cashing. Only an exception clears it.
							if(main!=null && !MMain.isCashing) main.openCashPopup();
						} catch (Exception e) {
							onPurchase=false;
						}
					}
				}
			}
			else if(gameState == 4){
				if(resultState == 2){
					for(i = 1 ; i< partnerId.length ; i++){
						if(partnerId[i] != -1){
							if(totCrtExp[i-1] > 0){
								tt = 1;
								// Exp drains at a fifth of the remaining pool per frame, but at
								// least 1. For example, 23 moves 4, and 5 or less moves 1. Slot 0
								// is skipped, so slots 1 to 4 use arrays indexed i-1.
								if(totCrtExp[i-1] > 5)tt = totCrtExp[i-1] / 5;
								totCrtExp[i-1] -= tt;
								unitExp[i-1] += tt;
								// The level-up threshold comes from the stored level, which this
								// loop never raises. For example, level 2 needs 70.
								if(unitExp[i-1] >= MMain.unitLv[partnerId[i]]*10 + 50){
									unitExp[i-1] = 0;
									unitLv[i-1]++;
								}
							}
							else{
								endExpAdd ++;
							}
						}
					}
				}
			}
			else if(gameState == 2 || gameState == 3 || gameState == 6){
				if(logRun)MMain.LOG("RUN CHK 0");
				boolean crt;
				Missile msl;
				if(gameState == 2){
					setTimer(1);
					crt = false ;
					for(i = 0 ; i< 5 ; i++){
						if(coolCnt[i] > 0){
							crt = true;
							coolCnt[i] += COOLCNT_VAL;
							// A slot's cooldown is done when coolCnt reaches the unit's ar_monData
							// column 9 times 8. For example, a value of 10 needs 80, which takes
							// 80 / COOLCNT_VAL frames. The unit is then created with the item
							// chosen for that slot.
							if(coolCnt[i] >= ar_monData[partnerId[i]][9] * 8){
								coolCnt[i] = 0;
								createPartner(partnerId[i],setItemIdx[i]);
								if(i > 0){
									if(MMain.iswudi){
										if(gameMode == 0 || gameMode == 2)totCrtExp[i-1] += 60;
										else if(gameMode == 4)totCrtExp[i-1] += 100;
										else totCrtExp[i-1] += 30;
									}
									else{
										if(gameMode == 0 || gameMode == 2)totCrtExp[i-1] += 6;
										else if(gameMode == 4)totCrtExp[i-1] += 10;
										else totCrtExp[i-1] += 3;
									}
								}
								// The chosen item applies to one creation only.
								setItemIdx[i] = -1;
							}
						}
					}
					// The tower is flagged while any partner slot is cooling down.
					building[myTowerId].onCrt = crt;



					if(thunderGage > 0){
						thunderTime++;
						// The gauge is cancelled after 150 frames, and the shake is reset.
						if(thunderTime > 150){
							thunderGage = 0;
							vibX = 0;
							vibY = 0;
						}
						else if(thunderFire){
							if(thunderCnt % 5 == 0){
								// Every 5th frame a special missile is launched. The index cycles
								// 0, 1, 2 and each launch lands 30 units further out. Launching
								// stops once thunderCnt passes 50.
								tt = thunderCnt / 5;
								tt %= 3;
								if(spcMsl[tt].live == false)
									spcMsl[tt].create(thunderX+getAdtVal((thunderCnt/5) * 30),-MMain.getRandomInt(5)*20,false);
							}
							if(thunderCnt++ > 50){
								thunderFire = false;
								thunderGage = 0;
							}
						}
						else{
							if(thunderGage > 50){
								// The shake alternates between 0 and 10 each frame, following
								// stateCnt parity.
								vibX = stateCnt % 2 * 10;
								vibY = stateCnt % 2 * 10;
							}
							else{
								vibX = stateCnt % 2 * 5;
								vibY = stateCnt % 2 * 2;
							}

						}
					}



					for(i = 0 ; i < 3 ; i ++){
						msl = spcMsl[i];
						if(msl.live)msl.Run();
						if(msl.eff != null){
							for(j = 0 ; j < msl.totEff ; j++){
								msl.eff[j].Run();
							}
						}
						if(msl.blood != null){
							for(j = 0 ; j < 3 ; j++){
								if(msl.blood[j] != null&&msl.blood[j].live)	msl.blood[j].Run();
							}
						}
					}
				}
				if(logRun)MMain.LOG("RUN CHK 1");
				crt = false;
				if(gameState == 2){
					if(gameMode != 4){
						RunEnemyAI();
						for(i = 5 ; i< 40 ; i++){
							if(coolCnt[i] > 0){
								crt = true;
								// Enemy slots 5 to 39 map to monster ids 21 to 55. For example,
								// slot 5 gives tt 21.
								tt = i + 21 - 5;
								coolCnt[i] += COOLCNT_VAL2;
								// A larger emgTime lowers the threshold, so enemies spawn sooner.
								if(coolCnt[i] >= ar_monData[tt][9] * 8 - emgTime){
									createEnemy((byte)tt,i,enemyTowerX - getAdtVal(ar_unitLoc[tt]),CONST.TOWER_Y+getAdtVal(4)*(totEnemy%5),(byte)-1);
								}
							}
						}
					}
					building[enemyTowerId].onCrt = crt;
				}
				else if(gameState == 3 || gameState == 6){
					clearCnt++;
					if (gameState == 6){
						// Mode 1 returns to the menu at frame 20. Other modes loop a sound at
						// frame 50 and leave at frame 200.
						if (gameMode == 1) {
							if (clearCnt == 20) {
								sndPlayer.playSound(14, false);
								MMain.setMode(ma.menuCanvas,-1);
								return;
							}
						}
						else {
							if (clearCnt == 200) {
								
								sndPlayer.stop();
								MMain.setMode(ma.menuCanvas,-1);
								return;
							}
							else if(clearCnt == 50){
								sndPlayer.playSound(14,true);
							}
						}

					}
					else if(gameState == 3){
						// The result state waits until no popup is open.
						if(clearCnt > 80){
							if(onPopup == false)
								initState((byte)4);
						}
						else if(clearCnt == 10){
							// This is the same exp test as the build cost, so the popup only
							// appears when a build step can be paid.
							if(buildExp >= 100 + 50 * buildStep)
								setPopup(8);
						}
						else if(clearCnt == 50){
							sndPlayer.playSound(15,false);
						}
					}
				}
				if(logRun)MMain.LOG("RUN CHK 3 tot partner : "+totPartner);
				for(i = 0 ; i< totPartner ; i++){
					if(partner != null && partner[i] != null){
						if(partner[i].live)partner[i].Run();
						for(j = 0 ; j < 3 ; j++){
							if(partner[i].blood[j].live)partner[i].blood[j].Run();
						}
						if(partner[i].get_msl){
							try {
								for(int k = 0 ; k < partner[i].totMsl ; k++){
									msl = partner[i].msl[k];
									if(msl != null){
										if(msl.live)msl.Run();
										if(msl.eff != null){
											for(j = 0 ; j < msl.totEff ; j++){
												if(msl.eff[j] != null)	msl.eff[j].Run();
											}
										}
										if(msl.blood != null){
											for(j = 0 ; j < 3 ; j++){
												if(msl.blood[j] != null&&msl.blood[j].live)	msl.blood[j].Run();
											}
										}
									}
								}
							} catch (Exception e) {
								MMain.LOG("MSL EXEP : "+e);
							}
						}

						for(j = 0 ; j < partner[i].totEff ; j++){
							if(partner[i].eff[j] != null){
								if(partner[i].eff[j].live)partner[i].eff[j].Run();

							}
						}
					}
				}
				
				if(logRun)MMain.LOG("RUN CHK 4 tot enemy : "+totEnemy);
				for(i = 0 ; i< totEnemy ; i++){
					if(enemy != null){
						if(enemy[i] != null){
							if(enemy[i].live){
								enemy[i].Run();
								if(bossMap && enemy[i].dieCnt > 0){
									dieEff.Run();
								}
							}
							for(j = 0 ; j < 3 ; j++){
								if(enemy[i].blood[j] != null && enemy[i].blood[j].live)enemy[i].blood[j].Run();
							}
							if(enemy[i].get_msl){
								for(int k = 0 ; k < enemy[i].totMsl ; k++){
									msl = enemy[i].msl[k];
									if(msl != null){
										if(msl.live)msl.Run();
										if(msl.eff != null){
											for(j = 0 ; j < msl.totEff ; j++){
												if(msl.eff[j] != null&&msl.eff[j].live)	msl.eff[j].Run();
											}
										}
									}
									if(msl != null && msl.blood != null){
										for(j = 0 ; j < 3 ; j++){
											if(msl.blood[j] != null&&msl.blood[j].live)	msl.blood[j].Run();
										}
									}
								}
							}
							for(j = 0 ; j < enemy[i].totEff ; j++){
								if(enemy[i].eff[j] != null&&enemy[i].eff[j].live)enemy[i].eff[j].Run();
							}
						}
					}
				}
				if(logRun)MMain.LOG("RUN CHK 5");

				for(i = 0 ; i < 6 ; i++){
					if(item != null&&item[i] != null&&item[i].live)item[i].Run();
				}
				if(logRun)MMain.LOG("RUN CHK 6");

				for(i = 0 ; i < totBuild ; i++){
					if(building != null){
						if(building[i] != null){
							if(building[i].live)building[i].Run();
							if(building[i].fireEff != null&&building[i].fireEff.live)building[i].fireEff.Run();
							if(building[i].boomEff != null&&building[i].boomEff.live)building[i].boomEff.Run();
							for(j = 0 ; j < 6 ; j++){
								if(building[i].chip[j] != null&&building[i].chip[j].live)building[i].chip[j].Run();
							}
							if(building[i].msl != null){
								msl = building[i].msl;
								if(msl != null){
									if(msl.live)msl.Run();
									if(msl.eff != null){
										for(j = 0 ; j < 3 ; j++){
											msl.eff[j].Run();
										}
									}
									if(msl.blood != null){
										for(j = 0 ; j < 3 ; j++){
											if(msl.blood[j].live)msl.blood[j].Run();
										}
									}
								}
							}
						}
					}
				}
				if(scrItemDir == 1){
					scrItemX -= 10;
					if(scrItemX <= -50){
						scrItemX = 50;
						// The item index wraps within 0 to 4 and changes halfway through the
						// slide. The slide stops when scrItemX comes back to 0.
						if(curItemIdx == 4)tt = curItemIdx = 0;
						else tt = ++curItemIdx;
						curItemIdx = tt;
					}
					else if(scrItemX == 0)scrItemDir = -1;
				}
				else if(scrItemDir == 0){
					scrItemX += 10;
					if(scrItemX >= 50){
						scrItemX = -50;
						if(curItemIdx == 0)tt = curItemIdx = 4;
						else tt = --curItemIdx;
						curItemIdx = tt;
					}
					else if(scrItemX == 0)scrItemDir = -1;
				}
				if(vibType != -1){
					vibCnt++;
					// ar_vib entries come in pairs, so a pattern lasts length/2 frames.
					if(vibCnt >= ar_vib[vibType].length/2){
						vibType = -1;
					}
				}
				if(logRun)MMain.LOG("RUN CHK 7");
				sortUnit();
				sortAni();
			}
			if(resultCnt > 0){
				resultCnt++;
			}
			if(nextCnt > 0){
				nextCnt++;
				// The stage advances on frame 11, and the counter resets after 20. Reaching stage
				// 100 returns to the menu.
				if(nextCnt == 11){
					if(MMain.APP_TYPE == 2){
						curStage++;
						saveData();
						if (curStage == 100){
							MMain.setMode(ma.menuCanvas,0);
							return;
						}
						destroy2();
						setSprBuf();
						initEnter();
					}
					else if(MMain.VER_LITE == 3){
						// With VER_LITE 3, stages stop advancing at 36.
						if(curStage >= 36)initLite();
						else{
							curStage++;
							saveData();
							destroy2();
							setSprBuf();
							initEnter();
						}
					}
					else{
						curStage++;
						saveData();
						if (curStage == 100){
							MMain.setMode(ma.menuCanvas,0);
							return;
						}
						destroy2();
						setSprBuf();
						initEnter();
					}
				}
				else if(nextCnt > 20)nextCnt = 0;
			}
			if(reCnt > 0){
				reCnt++;
				if(reCnt >= 12){
					// Items are committed first. Each partner then keeps half the exp gathered
					// this run, so 30 gives 15.
					for(i = 0 ; i< itemTot.length ; i++)MMain.itemData[i] = itemTot[i];
					for(i = 0 ; i< unitExp.length ; i++){
						if(partnerId[i+1] != -1)
							MMain.unitExp[partnerId[i+1]] += totCrtExp[i]/2;;
					}
					saveGameData();
					destroy2();
					setSprBuf();
					initEnter();	//level refresh
					reCnt = 0;
				}
				else if(reCnt == 11){
					sndPlayer.playSound(14,true);
				}
				else if(reCnt == 2)sndPlayer.playSound(8,false);
			}
			if(mineTime > 0){
				mineTime++;
				if(mineTime > 15)mineTime = 0;
			}
			setRepaint(this);
			if(logRun)MMain.LOG("END RUN..............");
		}
	}

	public static int []itemTot = new int[6];
	static final int [][]ar_gameSpeed = {	{20,14,1},{30,19,3},{30,19,3},{20,14,1},{20,14,1}
	};
	static final byte[][] ar_monData;
	static final byte[][] ar_vib;
	static final byte[] ar_sndData;
	static final int[] ar_unitLoc;
	int COOLCNT_VAL,COOLCNT_VAL2;
	int MAX_CRTPARTNER;
	int PAPER_SIZE;
	boolean battleStart;
	boolean bossMap;
	int buildCnt;
	int buildExp;
	byte buildState;
	byte buildStep;
	Building[] building;
	int clearCnt;
	int coinFrm;
	byte coinState;
	int curBoxIdx;
	int curItemIdx;
	int curPaperH;
	byte curStage;
	Effect dieEff;
	boolean doMission;
	int emgTime;
	int endExpAdd;
	Enemy[] enemy;
	int enemyTowerId;
	int enemyTowerX;
	int enterCnt;
	byte gameMode;
	byte gameState;
	byte[] getUnitData;
	Item[] item;
	byte itemState;
	MMain main;
	int menuSel;
	byte menuState;
	boolean menu_on;
	int mineTime;
	int missionCnt;
	int myTowerId;
	int nextCnt;
	boolean onPurchase;
	byte openState;
	Partner[] partner;
	int pdorY;
	byte pscrYdir;
	int reCnt;
	int rectPX;
	int rectPY;
	int rectX;
	int rectY;
	int resultCnt;
	byte resultState;
	boolean return2game;
	boolean runCoin;
	byte scrDir;
	byte scrItemDir;
	int scrItemX;
	Missile[] spcMsl;
	boolean startUpgrade;
	byte strInfoId;
	int thunderCnt;
	boolean thunderFire;
	int thunderGage;
	int thunderTime;
	int thunderX;
	int totBuild;
	int totEnemy;
	int totPartner;
	int upgradeCnt;
	byte upgradeId;
	int vibCnt;
	byte vibType;
	int vibX = 0,vibY = 0;
	boolean logRun = false;
	/**
	 * Slots 0 to 4 are partners and slots 5 to 39 are enemies.
	 */
	final int[] coolCnt = new int[40];
	final byte[] partnerId = new byte[5];
	final int[] totCrtExp = new int[4];
	final int[] unitExp = new int[4];
	final int[] unitLv = new int[4];
	/**
	 * Only indices 0 to 4 are read by the creation loop. -1 means no item.
	 */
	final byte[] setItemIdx = {-1, -1, -1, -1, -1, -1};
	boolean[] bMenu;

}
