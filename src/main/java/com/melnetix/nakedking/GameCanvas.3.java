package com.melnetix.nakedking;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class GameCanvas extends MCanvas {
    /**
     * Rows are indexed by gameMode, so gameMode must be 0..4. Column 0 is the yield for both
     * sides, column 1 is the base partner cap, and column 2 is the cooldown value.
     */
    final static int[][] ar_gameSpeed    = {{ 20, 14, 1 }, { 30, 19, 3 }, 
                                            { 30, 19, 3 }, { 20, 14, 1 }, 
                                            { 20, 14, 1 } };
    public static String[] str_thanks;
    public static String[] str_Tip;
    public static String[] str_UnitTip;
    final static int[]     ar_unitLoc;
    final static byte[][]  ar_monData;
    public static int[] itemTot      = new int[6];
    Ani                lookAni;
    final byte[]       partnerId    = new byte[5];
    final byte[]       livePartner  = { -1, -1, -1, -1, -1 };
    final int[]        totCrtExp    = new int[4];
    final int[]        unitExp      = new int[4];
    final int[]        unitLv       = new int[4];
    final byte[]       setItemIdx   = { -1, -1, -1, -1, -1, -1 };
    
    byte actNo;
    byte curStage;
    byte bgNo;
    boolean bossMap;
    int selStageId;
    byte mapState;
    boolean readyItemSet;
    int resultCnt;
    Bitmap[] faceImg;
    Bitmap[] selUiImg;
    int highScore;
    int curSel;
    int totClearStage;
    Bitmap[] bgImg = null;
    
	int totTimeMoney;
	int totResultMoney;
	int totKillUnit;
	int totUseItem;
	int bestKill;
	int bestTime;
	int worldRanking;
	String strSecond;
	int totEnemy;
	Ani[] ani;
	int totAni;
	int aniCnt;
	Partner[] partner;
	Enemy[] enemy;
	
	int menuSel;	byte prvState;
	byte openState;
	int curPaperH;
	int boundY;
	byte menuState;
	boolean menu_on;
	boolean bMenu[];
	int PAPER_SIZE;
	boolean onThunder;
	boolean thunderFire;
	int thunderGage;
	int thunderTime;
	int thunderCnt;
	int handCnt;
	Bitmap[] imgMenuUi;
	Bitmap[] imgBuild;
	Bitmap imgLite;
	int liteStep;
	int totDieUnit;
	byte buildStep;
	byte buildState;
	int buildCnt;
	int missionVal;

	String strTip;
	int MON_YIELD;
	int MY_YIELD;
	int camX;
	boolean doMission;	byte missionState;
	int missionCnt;
	int missionId;
	Bitmap[] imgOption;

	byte BLD_STEP;
	int COOLCNT_VAL;
	int COOLCNT_VAL2;
	byte CRT_STEP;
	int MAX_CRTPARTNER;
	int buildExp;
	int clearCnt;
	int curScore;
	Bitmap[] dlgBoxImg;
	boolean emergency;
	int emgTime;
	int endExpAdd;
	int enemyTowerX;
	byte gameMode;
	byte gameState;
	Bitmap[] imgMap;
	Bitmap[] imgMonFace;
	byte level_mode;
	int nextCnt;
	Bitmap[] partnerImg;
	int reCnt;
	Bitmap[] resultCntImg;
	byte resultState;
	Bitmap resultStrImg;
	byte scrDir;
	byte scrItemDir;
	int scrItemX;
	int spendTime;
	byte[] stageData;
	Bitmap[] takeImg;
	int totLiveUnit;
	int totPartner;
	Bitmap[] uiImg;
	Matrix matrix = new Matrix();
	int value = 0;

	protected void initBattle() {
	    gameState = 2;
	    MON_YIELD = ar_gameSpeed[gameMode][0];
        MY_YIELD = MON_YIELD;
	    
	    // Each build step raises the cap by 4. For example, mode 1 at buildStep 2 gives 19 + 8 =
	    // 27.
	    MAX_CRTPARTNER = ar_gameSpeed[gameMode][1] + (4 * buildStep);
	    
	    COOLCNT_VAL = ar_gameSpeed[gameMode][2];
        COOLCNT_VAL2 = (gameMode == 0 || gameMode == 3 || gameMode == 4)
            ? 1 : 2;
        

	    if (selUiImg != null) {
	        for (int i = 0; i < selUiImg.length; i++)
	            selUiImg[i] = null;
	    }
	    if (partnerImg != null) {
	        for (int i = 0; i < partnerImg.length; i++)
	            partnerImg[i] = null;
	    }
	    if (dlgBoxImg != null) {
	        for (int i = 0; i < dlgBoxImg.length; i++)
	            dlgBoxImg[i] = null;
	    }
	    if (lookAni != null) lookAni = null;
	    if (imgMap != null) imgMap = null;  
	    if (faceImg != null) {
	        for (int i = 0; i < faceImg.length; i++)
	            faceImg[i] = null;
	    }
	    // The old image references are dropped before the battle images are loaded, so both sets
	    // are not held at once.
	    System.gc();
	    
	    endExpAdd = 0;
	    //set mc
	    if (livePartner != null) {
	        for (int i = 0; i < livePartner.length; i++) 
	            livePartner[i] = 0;
	    }
	    if (totCrtExp != null) {
	        for (int i = 0; i < totCrtExp.length; i++) 
	            totCrtExp[i] = 0;   
	    }
	    if (unitExp != null) {
	        for (int i = 0; i < unitExp.length; i++) {
	            // Unit slot i maps to partnerId[i + 1], because partnerId[0] is not a unit slot
	            // here. A -1 id marks an empty slot, and that slot keeps its previous exp and
	            // level.
	            if (partnerId[i + 1] != -1)
	                unitExp[i] = MMain.unitExp[partnerId[i + 1]];
	        }
	    }
	    if (unitLv != null) {
            for (int i = 0; i < unitLv.length; i++) {
                if (partnerId[i + 1] != -1)
                    unitLv[i] = MMain.unitLv[partnerId[i + 1]];
            }
        }
	    
	    buildExp = MMain.CASTLE_EXP;
	    
	    //load mc
	    int tot = partnerId.length;
        byte[] data = new byte[tot];
	    System.arraycopy(partnerId, 0, data, 0, tot);
	    partnerImg = MMain.loadImages2(RES.idMon_m, data);
	    
	    // This shifts partnerId[1..4] into data[0..3] for the face images; data[4] keeps
	    // partnerId[4] from the first copy, so the last two face slots use the same id.
	    System.arraycopy(partnerId, 1, data, 0, tot - 1);
	    faceImg = MMain.loadImages(RES.idMc, data);
	    
	    totPartner = 0; totLiveUnit = 0; totDieUnit = 0;
	    totKillUnit = 0;
	    CRT_STEP = 0;	BLD_STEP = -1;
	    emgTime = 0;      emergency = false;  readyItemSet = false;
	    int i;
	    for (i = 0; i < setItemIdx.length; i++)
	        setItemIdx[i] = -1;
	    scrItemDir = -1;  scrItemX = 0;

	    onThunder = MMain.getRandomInt(100) < 50;
        thunderFire = false;	thunderGage = 0;
        thunderCnt = 0;	thunderTime = 0;	handCnt = 0;
        NET_WIN = false; 

        createPartner((byte)0, (byte)-1);
        
        int max;
        if (4 + MMain.getRandomInt(3) + curStage / 10 > 15) max = 15;
        else max = 4 + MMain.getRandomInt(3) + curStage / 10;
        
        byte[] idx = new byte[3];
        setCrtBuffer((byte)0, (byte)max, (byte)0, idx);
        // i still holds setItemIdx.length (6) from the reset loop above, so the tower's y offset
        // is 6 % 5 * 4 = 4.
        createEnemy((byte)21, 5, 
                enemyTowerX - getAdtVal(ar_unitLoc[21]),
                CONST.TOWER_Y + (i % 5 * 4), (byte)-1);
        
        if (gameMode == 0) {
            if(bossMap) {
                takeImg = new Bitmap[1];
                takeImg[0] = MMain.loadImage(RES.idKitem[actNo]); 
                boundY = 0;
            } else if(stageData[4] > 0) {
                takeImg = new Bitmap[4];
                takeImg[0] = MMain.loadImage(RES.idMon_m[stageData[4]][0]);
                takeImg[1] = MMain.loadImage(RES.idUi_su[
                                        ar_monData[stageData[4]][12] + 24]);
                takeImg[2] = MMain.loadImage(R.drawable.ui_dlg0);
                
                // The name image is loaded only when stageData[4] - 1 is inside idName; otherwise
                // takeImg[3] stays null.
                if(stageData[4] - 1 < RES.idName.length) 
                    takeImg[3] = MMain.loadImage(RES.idName[stageData[4] - 1]);
                
                int id = 0;
                // Index 0 is skipped when counting owned units. The count picks the thanks and tip
                // text, and an out-of-range count leaves the previous text in place.
                if (MMain.ar_getUnit != null) {
                    for (i = 1; i < MMain.ar_getUnit.length; i++) {
                        if (MMain.ar_getUnit[i] > 0) id++; 
                    }
                }
                if (str_thanks != null && id < str_thanks.length) {
                    charThanks = str_thanks[id].toCharArray();
                }
                if (str_UnitTip != null && id < str_UnitTip.length) {
                    charUnitTip = ("[提示] " + str_UnitTip[id]).toCharArray();
                }
                boundY = 0; 
            }
        }
	}
	char[] charThanks;
	char[] charUnitTip;
	int missionReward;

	public void initLite() {
	    gameState = 12;
        sndPlayer.stop();
        liteStep = 0;
        setKingHelp(4);
        imgLite = MMain.loadImage(R.drawable.ui_ss6);
	}
	protected void initState(byte st) {
		// Re-entering the current state does nothing, so the per-state setup below runs only on a
		// change.
		if (gameState != st) {
			gameState = st;
			if (st == 5) {
				nextCnt = 1;
			} else if (st == 7) {
				reCnt = 1;  showKingHelp  = false;
				onHelp = false;
				onHelpCnt = 0;
				sndPlayer.playSound(8, false);
			} else if (st == 3) {
				NET_WIN = true;
				// On a win, all remaining live enemies are sent into their death routine.
				for (int i = 0; i < totEnemy; i++) {
					if (enemy[i] == null || enemy[i].live == false) continue;
					enemy[i].initDie();
				}
				if (camX < enemyTowerX) scrDir = 0;
				if (gameMode == 0) {
				    if (stageData[4] == -1) {
				        resultStrImg = MMain.loadImage(R.drawable.ui_rui0);
				    }
				} else {
				    if (gameMode == 4) {
				        resultStrImg = MMain.loadImage(R.drawable.ui_rui0);
				    } else {
                        resultStrImg = MMain.loadImage(R.drawable.ui_rui0);
				    }
				}
				// Castle exp grows only while buildStep is below 4, on both a win and a loss.
				if (buildStep < 4) { 
				    buildExp += 10 + MMain.getRandomInt(3);
				}
				resultCnt = 0;
				 boundY = 0;
				 setVib((byte)4);
			} else if (st == 6) {
				for (int i = 0; i < totPartner; i++) {
					if (partner[i] == null || partner[i].live == false) continue;
					partner[i].initDie();
				}
				resultCntImg = MMain.loadImages(RES.idCnt, 0, 5);

				clearCnt = 0;    handCnt = 0;
				boundY = 0;
				onHelp = false;
				onHelpCnt = 0;
				showKingHelp =false;
				setVib((byte)4);

			    // Item counts are copied into MMain before saving, so items used in a lost battle
			    // stay spent.
			    for (int i = 0; i < itemTot.length; i++)
			        MMain.itemData[i] = itemTot[i];
                
			    if (buildStep < 4) {
	                buildExp += 3 + MMain.getRandomInt(3);
	            }
			    saveGameData();
			} else if (st == 4) {
			    if (resultStrImg != null) {
                    resultStrImg = null;
                    System.gc();
                }
			    resultState = 1;
				resultCnt = 1;
				boundY = 0;
				
				if (gameMode == 0) {
	                // Example: clearing in 95 seconds pays (240 - 95) / 10 = 14. Any time of 240
	                // seconds or more pays 0.
	                if (spendTime >= 240) 
	                    totTimeMoney = 0;
	                else
	                    totTimeMoney = (240 - spendTime) / 10;
                } else {
                    totTimeMoney = 10; 
                }
				highScore = MMain.HIGH_SCORE;
				if (spendTime < bestTime)
					bestTime = spendTime;
				if (totKillUnit > bestKill)
					bestKill = totKillUnit;

				// Example: 30 kills, 10 deaths, stage 25 and 2 items give 20 * 55 - 60 = 1040.
				// Level mode 0 scales that to 832, and the floor below raises it to 1000.
				curScore = (((totKillUnit - totDieUnit)
						* (50 + (curStage / 5)))
                        - (totUseItem * 30));

				if (level_mode == 0) {
				    curScore = curScore * 8 / 10;
				} else if (level_mode == 2) {
				    curScore = curScore * 12 / 10;
				}
                
				// With this floor, gameMode 0 always pays between 10 and 50 result money.
				if (curScore < 1000) curScore = 1000;
				if (gameMode == 0) {
				    totResultMoney = ((curScore / 100) > 50) ? 50 : 
				        (curScore / 100);
				} else {
				    totResultMoney = 5 + MMain.getRandomInt(6);
				}
                
				if (doMission) {
				    if (missionId == 0) {
				        // State 2 means the mission was met and 3 means it was not. Score and
				        // kills pass at or above missionVal; time passes at or below it.
				        missionState = (missionVal <= curScore) ? (byte)2 : (byte)3;
				    } else if (missionId == 1) {
	                    missionState = (missionVal < spendTime) ?  (byte)3 : (byte)2;
	                 } else {
	                     missionState = (missionVal > totKillUnit) ? (byte)3 :  (byte)2;
	                 }
				}
				totResultMoney += MMain.iswudi ? missionReward * 10 : missionReward;
				
                addItem((byte)4, totResultMoney);
                
                if (gameMode == 0) {
                    if (stageData[4] > 0) {
                        resultState = 0;
                        resultCnt = 1;
                        // The unit taken from this stage goes into the first zero slot. If no slot
                        // is free, it is not recorded.
                        for (int i = 0; i < MMain.ar_getUnit.length; i++) {
                            if (MMain.ar_getUnit[i] == 0) {
                                MMain.ar_getUnit[i] =  stageData[4];
                                break;
                            }
                        }
                    } else if(bossMap) {
                        resultState = 0;
                        resultCnt = 1;
                        sndPlayer.playSound(22, false);
                    }
                }
			} else if (st == 11) {
			    missionState = 0; missionCnt = 0;
			    boundY = 0;
			    if (missionId == 1) {
			        // missionVal is in seconds and is printed without zero padding, so 125 shows
			        // as "2 : 5".
			        strMissionVal = "时间 " + Integer.toString(missionVal / 60) + " : " + Integer.toString(missionVal % 60);
			    } else if (missionId == 0) {
                    strMissionVal = "得分 " + Integer.toString(missionVal);
                } else {
                    strMissionVal = "杀敌 " + Integer.toString(missionVal);
                }
			    if (MMain.VER_LITE == 3) {
	                strTip = "提示 : " + str_Tip[MMain.getRandomInt(str_Tip.length)];
	            } else {
	                // Unless VER_LITE is 3, the range passed is one shorter, so the last tip is
	                // left out of the draw.
	                strTip = "提示 : " + str_Tip[MMain.getRandomInt(str_Tip.length - 1)];
	            }
			} 
		}
	}

    public void saveData() {
        if (gameMode == 0) {
            MMain.MAP_NO = curStage;
            
            if(bossMap) {
                // A boss clear marks only the first stage entry that is not yet 1.
                for (int i = 0; i < MMain.stageClear.length; i++) {
                    if(MMain.stageClear[i] != 1) {
                        MMain.stageClear[i] = 1;
                        break;
                    }
                }
            }
        } else if (gameMode == 4) {
           
        } else if (gameMode == 2) {
            MMain.DUNGEON_STAGE++;
            // Every 25th dungeon stage also counts one dungeon clear.
            if (MMain.DUNGEON_STAGE % 25 == 0) 
                MMain.DUNGEON_CLEAR++;
        }
        MMain.BUILD_STEP = buildStep;
        MMain.HIGH_SCORE = highScore;
        MMain.BEST_TIME = bestTime;	
        MMain.BEST_KILL = bestKill;
        MMain.CASTLE_EXP = buildExp;
        
        
        for (int i = 0; i < itemTot.length; i++)
            MMain.itemData[i] = itemTot[i];
        
        for (int i = 0; i < unitLv.length; i++) {
            if (partnerId[i + 1] != -1) {
                MMain.unitLv[partnerId[i + 1]] = unitLv[i];
            }
        }
        
        for (int i = 0; i < unitExp.length; i++) {
            if (partnerId[i + 1] != -1) {
                MMain.unitExp[partnerId[i + 1]] = unitExp[i];
            }
        }
        
        saveGameData();
    }
	protected void LoadBg() {
        if (bgImg == null) {
            bgImg = new Bitmap[2];
        }
	    for (int i = 0; i < 2; i++) {
            bgImg[i] = MMain.loadImage(RES.idBg_map[bgNo][i]);
        }
    }
	public void CreateAni(Sprite[] spr, int add, boolean l, boolean mir, int alpha) {
		// Once totAni animations exist, further requests are dropped. The slot index doubles as
		// the animation's id.
		if (aniCnt < totAni) {
			ani[aniCnt] = new Ani(spr, add, l, aniCnt, mir, alpha);
			aniCnt++;
		}
	}
	
	public void initMenuMain(int sel) {
		for (int i = 0; i < bMenu.length; i++) {
			bMenu[i] = false;
		}
		menu_on = true;
		menuState = 0;
		menuSel = sel;

		if (menuSel == 0) bMenu[0] = true;
		log_cyl("bMenu[0]=00==", bMenu[0]);

		openState = 0;
		curPaperH = 0;
		PAPER_SIZE = getAdtVal(200);

		// The current game state is kept so it can be restored when the menu closes.
		prvState = gameState;
		onHelp = false;
		onHelpCnt = 0;
		if (imgMap != null) imgMap = null;
		if (imgOption != null) imgOption = null;
		System.gc();

		// Slots 0..9 hold the game menu images and slots 10..12 hold the menu UI images.
		imgMenuUi = new Bitmap[13];
		for (int i = 0; i < 10; i++) {
			imgMenuUi[i] = MMain.loadImage(RES.idUi_gm[i]);
		}
		for (int i = 0; i < 3; i++) {
		    imgMenuUi[i + 10] = MMain.loadImage(RES.idUi_mui[i]);
		}
		selUiImg = MMain.loadImages(RES.idUi_su, 0, 37);
	}
	
	public void initMenuBuild() {
	    menuState = 5;
        buildState = 0;
        openState = 0;
        buildCnt = 0;
        imgBuild = MMain.loadImages(RES.idUi_bld, 0, 15);
    }
	
	public void initMenuRank() {
		menuState = 1;
		
		bestTime = MMain.BEST_TIME;	
		bestKill = MMain.BEST_KILL;

		openState = 0;
		// Seconds are shown as two digits, so 65 seconds gives "05".
		if (spendTime % 60 == 0) 
		    strSecond = "00";
		else if (spendTime % 60 < 10)
		    strSecond = "0" + Integer.toString(spendTime % 60);
		else
		    strSecond = Integer.toString(spendTime % 60);
		int r = MMain.getRandomInt(10);
        // Example: a high score of 5000 gives 1000000 - 350000 plus a small random amount. A
        // negative result is replaced by 1 + r.
        worldRanking = 1000000 - (MMain.HIGH_SCORE * 70) + MMain.getRandomInt(10);
        if (worldRanking < 0) worldRanking = 1 + r;
	}
	
	public void initMenuMap() {
		menuState = 2;
	    mapState = 0;
		selStageId = 0; curSel = 0;
		
		for (int i = 0; i < MMain.stageClear.length; i++) {
		    if (MMain.stageClear[i] == 1) totClearStage++;
		}
		imgMap = MMain.loadImages(RES.idUi_map, 0, 7);
		imgMonFace = MMain.loadImages(RES.idMc, 22, 35);
		sndPlayer.playSound(0, true);
	}
	public void initMenuOption() {
		menuState = 3;
		openState = 0;
		imgOption = MMain.loadImages(RES.idUi_op, 0, 4);
	}
	
	public void drawRotate(Canvas g, int x, int y) {
        if (uiImg != null) {
            int mx = MMain.scrW / 2 - uiImg[30].getWidth() / 2 + getAdtVal(140);
            int my = MMain.scrH / 2 - uiImg[30].getHeight() / 2;
            int alp = 200;
            value++;
            x += (getAdtVal(40));
            y += (getAdtVal(20));
            // Each frame adds 5 degrees, up to 55, and then wraps to 0. Because the six copies sit
            // 60 degrees apart, the wrap is not visible and the ring appears to spin continuously.
            int cnt = stateCount % 12;
            for (int i = 0; i < 6; i++) {
                // Each copy saves and restores the canvas and resets the matrix, so one rotation
                // does not carry over into the next copy.
                g.save();
                matrix.reset();
                matrix.postRotate(i * 60 + (cnt * 5), x, y);
                g.setMatrix(matrix);
                
                MDraw.drawImage(g, x + getAdtVal(20), y - uiImg[30].getHeight() / 2, uiImg[30], alp);
                g.restore();
            }
        }
        
    }
	
	String strMissionVal;
	public boolean NET_WIN;
}
