package com.melnetix.nakedking;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.Log;
import net.youmi.android.appoffers.YoumiPointsManager;

/**
 * Game screen that draws every game state (entry, unit selection, battle, results, menus) from its
 * fields, in one mPaint pass per frame.
 */
public class GameCanvas extends MCanvas {

	public static String[] strBossDlg;
	public static String[] strKingsItem;
	public static String[] strStageName;
	public static String[] str_itemHelp;
	public static String[] str_mission;
	public static int[] itemTot = new int[6];
	static final int[] ar_stageLoc;
	static final byte[] ar_refXY2;
	static final byte[][] ar_monData;
	static final byte[][] ar_vib;
	static final byte[] ar_itemData;
	static final int[][] ar_boundY;
	static final int[][] ar_coinVal;
	static final byte[][] ar_stageMon;
	int MAX_CRTPARTNER;
	int PAPER_SIZE;
	byte actNo;
	Ani[] ani;
	int bestKill;
	int bossDlgIdx;
	boolean bossMap;
	int boundY;
	Bitmap[] bufImg;
	int buildCnt;
	int buildExp;
	byte buildState;
	byte buildStep;
	Building[] building;
	int camX;
	char[] charThanks;
	char[] charUnitDlg;
	char[] charUnitTip;
	Blood[] chip;
	int clearCnt;
	int coinFrm;
	int curBoxIdx;
	int curGrade;
	Enemy curHitEnemy;
	Partner curHitPartner;
	int curItemIdx;
	int curObserbX;
	int curPaperH;
	int curScore;
	int curSelUnit;
	byte curStage;
	Effect dieEff;
	Bitmap[] dlgBoxImg;
	int dlgCnt;
	boolean doMission;
	Enemy[] enemy;
	int enemyTowerX;
	int enterCnt;
	Bitmap[] faceImg;
	byte gameMode;
	byte gameState;
	byte[] getUnitData;
	Bitmap[] gradeImg;
	int handCnt;
	int highScore;
	Bitmap[] imgBuild;
	Bitmap imgLite;
	Bitmap[] imgMap;
	Bitmap[] imgMenuUi;
	Bitmap[] imgMonFace;
	Bitmap[] imgOption;
	Bitmap imgScrShot;
	Item[] item;
	byte itemState;
	Ani lookAni;
	int lookAniCnt;
	byte[] lookUnitFrm;
	int lookUnitX;
	int lookUnitY;
	int menuSel;
	byte menuState;
	boolean menu_on;
	int mineTime;
	int minerId;
	int missionId;
	int missionReward;
	byte missionState;
	int missionVal;
	int nextCnt;
	Partner[] partner;
	Bitmap[] partnerImg;
	int pdorY;
	boolean popInt;
	int pscrY;
	int reCnt;
	boolean readyItemSet;
	int rectX;
	Bitmap[] resultBackImg;
	int resultCnt;
	Bitmap[] resultCntImg;
	byte resultState;
	Bitmap resultStrImg;
	boolean return2game;
	int selBufCnt;
	int selStageId;
	byte selState;
	Bitmap[] selUiImg;
	byte selUnitGrade;
	Missile[] spcMsl;
	int spendTime;
	byte[] stageData;
	boolean startUpgrade;
	int stateCnt;
	byte strInfoId;
	String strMissionVal;
	String strTip;
	Bitmap[] takeImg;
	int thunderGage;
	int totAni;
	int totBuild;
	int totClearStage;
	int totEnemy;
	int totKillUnit;
	int totLiveUnit;
	int totMine;
	int totMsl;
	int totMyFood;
	int totPartner;
	int totResultMoney;
	Bitmap[] uiImg;
	int upgradeCnt;
	byte upgradeId;
	int vibCnt;
	byte vibType;
	Paint p = new Paint();
	Matrix matrix = new Matrix();
	Bitmap[] bgImg = null;
	int[] statCnt = new int[3];
	Bitmap imgName = null;
	int vibX = 0;
	int vibY = 0;
	boolean logPaint = false;
	boolean logRun = false;
	/**
	 * Per-slot spawn cooldown counters, read against ar_monData[id][9]*8 when the slot bar is
	 * drawn.
	 */
	final int[] coolCnt = new int[40];
	final byte[] partnerId = new byte[5];
	/**
	 * -1 marks a slot with no live partner count yet.
	 */
	final byte[] livePartner = {-1,-1,-1,-1,-1};
	final int[] unitExp = new int[4];
	final int[] unitLv = new int[4];
	/**
	 * Per-slot item index; -1 means no item is set on that slot, which suppresses the item icon
	 * and the faded portrait.
	 */
	final byte[] setItemIdx = {-1,-1,-1,-1,-1,-1};
	float ux;

	@Override
	protected void mPaint(Canvas g) {
		// Skips the whole frame until the canvas has been painted once.
		if(notPainted) return;

		int cX = 0;
		if(logPaint)
		    MMain.LOG("START PAITNING..............");

		
		//0. Screen shake offset.......................................
		if(vibType!=-1) {
			vibX = ar_vib[vibType][vibCnt*2];
			vibY = ar_vib[vibType][vibCnt*2+1];
		} 

		    
        //1. Background.................................................
		MDraw.fillRect(g, 0, 0, MMain.scrW, MMain.scrH, -16777216);
		
		
		// The branches are tested in order, so the reCnt transition only applies outside states 5
		// and 0, and the state 6 circle only when reCnt is not positive.
		if(gameState==5){	
			if(nextCnt>7)
				MDraw.drawLoadString(g, midX, MMain.scrH-50, nextCnt);
			g.save();
			mPath.reset();
			// Closing iris: radius (10-nextCnt)*30, so nextCnt 0 gives 300 and nextCnt 10 gives 0.
			// The loading text appears only once nextCnt passes 7.
			mPath.addCircle(MMain.scrW/2, MMain.scrH/2, (10-nextCnt)*30, Path.Direction.CW);
			// Region.Op.REPLACE discards the current clip, so everything drawn until the matching
			// restore is limited to the circle.
			g.clipPath(mPath, Region.Op.REPLACE);
		} else if (gameState==0) {
			g.save();
			mPath.reset();
			// Opening iris: the radius grows with enterCnt, 30 pixels per count.
			mPath.addCircle(MMain.scrW/2, MMain.scrH/2, (enterCnt)*30, Path.Direction.CCW);
			g.clipPath(mPath, Region.Op.REPLACE);
		}else if(reCnt>0){
			if(reCnt>7)
				MDraw.drawLoadString(g, midX, MMain.scrH-50, reCnt);
			
			g.save();
			mPath.reset();
			mPath.addCircle(MMain.scrW/2, MMain.scrH/2, (10-reCnt)*30, Path.Direction.CW);
			g.clipPath(mPath, Region.Op.REPLACE);
		}else if(gameState==6){
			if(clearCnt>210)
				MDraw.drawLoadString(g, midX, MMain.scrH-50, clearCnt);

			g.save();
			mPath.reset();
			// Radius 400-clearCnt*2 in layout units shrinks to 0 at clearCnt 200; the loading text
			// starts after 210.
			mPath.addCircle(MMain.scrW/2, MMain.scrH/2, getAdtVal(400-clearCnt*2), Path.Direction.CW);
			g.clipPath(mPath, Region.Op.REPLACE);
		}
		


		// Only shake type 3 moves the ground layer, and it moves it against the shake direction.
		int bg_rx = vibType==3?vibX:0;
		int bg_ry = vibType==3?vibY:0;
		// The far layer scrolls at one fifth of camX for parallax. Two copies 540 layout units
		// apart cover the width.
		if(bgImg!=null)	MDraw.drawImage(g, vibX-camX/5, adtY+vibY+pscrY, bgImg[0], 1, 1);
		if(bgImg!=null)	MDraw.drawImage(g, getAdtVal(540)+vibX-camX/5, adtY+vibY+pscrY, bgImg[0], 1, 1);
		// The near layer scrolls with the full camX. Copies at 270, 810 and 1350 are spaced 540
		// apart and anchored to the bottom of the layout area.
		if(bgImg!=null)	MDraw.drawImage(g, getAdtVal(270)-camX-bg_rx, adtY+ADT_H-bg_ry+pscrY, bgImg[1], 1, 2);
		if(bgImg!=null)	MDraw.drawImage(g, getAdtVal(810)-camX-bg_rx, adtY+ADT_H-bg_ry+pscrY, bgImg[1], 1, 2);
		if(bgImg!=null)	MDraw.drawImage(g, getAdtVal(1350)-camX-bg_rx, adtY+ADT_H-bg_ry+pscrY, bgImg[1], 1, 2);
		
		Missile msl=null;
		
		for(int i=0; i<totBuild; i++){
			if(building!=null && building[i]!=null && building[i].live)
				building[i].draw(g);
			
			for(int j=0; j<6; j++){
				if(building[i]!=null && building[i].chip[j]!=null && building[i].chip[j].live)
					building[i].chip[j].draw(g);
			}
			if(building!=null && building[i]!=null)
				msl = building[i].msl;

			if(msl!=null && msl.blood!=null) {
				for(int j=0; j<3; j++) {
					if(msl.blood[j].live)
						msl.blood[j].draw(g);
				}
			}
		}		
		if(gameState==5|| gameState==0)
			g.restore();
		

		// Top status
		if(gameState==2){
			
			if(menu_on==false){	
				if(uiImg!=null)	MDraw.drawImage(g, 10, adtY+5, uiImg[13], 1, 1);
				
				// popInt shows the food count in the alternate style for exactly one frame, then
				// clears itself.
				if(popInt) {
					MDraw.drawInt(g, getAdtVal(60), adtY+15, totMyFood, 1, (byte)0, -1);
					popInt = false;
				} else {
					MDraw.drawInt(g, getAdtVal(60), adtY+15, totMyFood, 0, (byte)0, -1);
				}
				
				if(uiImg!=null)	MDraw.drawImage(g, 10, adtY+getAdtVal(30), uiImg[31], 1, 1);
				// Live units and the partner cap are drawn around the separator image as
				// "live/max".
				MDraw.drawInt(g, getAdtVal(54), adtY+getAdtVal(40), totLiveUnit, 1, (byte)2, -1);
				MDraw.drawImage(g, getAdtVal(55), adtY+getAdtVal(40), globalImg[40], 1, 1);
				MDraw.drawInt(g, getAdtVal(60), adtY+getAdtVal(40), MAX_CRTPARTNER, 1, (byte)1, -1);
			}
			
			int bw = getAdtVal(120);
			int bh = getAdtVal(36);

			if(curHitPartner!=null && curHitPartner.live) {
				int curHp = curHitPartner.curHp; 
				int maxHp = curHitPartner.HP;

				if(uiImg!=null)	MDraw.drawImage(g, bw+bh/2, adtY+5, uiImg[15], 0, 1);
				if(curHitPartner.faceImg!=null)
					MDraw.drawImage(g, bw+bh/2, adtY+5+bh/2, curHitPartner.faceImg, 0, 0);
				// The bar width is scaled to 26 layout units and reveals uiImg[16] through a clip
				// of that width.
				int drw_len = MMain.getPercent(getAdtVal(26), curHp, maxHp);

				g.save();
				if(drw_len>0){
					MDraw.setClip(g, 5+bw, adtY+5+bh, drw_len, 3);
					if(uiImg!=null)	MDraw.drawImage(g, 5+bw, adtY+5+bh, uiImg[16], 1, 1);
				}
				g.restore();
				MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
				
			}
			if(curHitEnemy!=null && curHitEnemy.live) {
				int curHp = curHitEnemy.curHp; 
				int maxHp = curHitEnemy.HP;
			
				try {
					if(uiImg!=null)	MDraw.drawImage(g, MMain.scrW-bw-bh/2, adtY+5, uiImg[15], 0, 1);
					MDraw.drawImage(g, MMain.scrW-bw-bh/2, adtY+5+bh/2, curHitEnemy.faceImg, 0, 0);
					
					int drw_len = 0;
					
					// Zero hp or a zero max gives an empty bar without calling getPercent.
					if(curHp==0||maxHp==0)
						drw_len = 0;
					else
						drw_len = MMain.getPercent(getAdtVal(26), curHp, maxHp);

					g.save();
					if(drw_len>0){
						MDraw.setClip(g, MMain.scrW-bw-bh+5, adtY+5+bh, drw_len, 3);
						MDraw.drawImage(g, MMain.scrW-bw-bh/2, adtY+5+bh, uiImg[16], 0, 1);
					}					
				} catch (NullPointerException e) {
					e.printStackTrace();
					if(uiImg[15]==null)		System.out.println("uiImg[15] = null");
					if(uiImg[16]==null)		System.out.println("uiImg[16] = null");
				} finally {
					g.restore();
					MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);								
				}
			}
			
		}

		if(gameState==0){
			for(int i=0; i<totEnemy; i++){
				if(enemy!=null && enemy[i]!=null && enemy[i].live)
					enemy[i].ani.draw(g);
			}
		} else if(gameState==1){
			if(selUiImg!=null)	MDraw.drawImage(g, adtX, pdorY+adtY, selUiImg[0], 1, 1);
			int ty = getAdtVal(80);
			if(selUiImg!=null)	MDraw.drawImage(g, adtX+20, pdorY+adtY+ADT_H-ty, selUiImg[28], 1, 1);
			
			//골드
			
			if(selState==0)	{
				MDraw.drawImage(g, adtX+getAdtVal(50), pdorY+adtY+getAdtVal(5), item[4].image[stateCount%3], 1, 1);
			}
			else			{
				MDraw.drawImage(g, adtX+getAdtVal(50), pdorY+adtY+getAdtVal(5), item[4].image[coinFrm%3], 1, 1);	
			}

			// While MoneyState is set, points are re-queried from the points manager every frame
			// the selection screen is painted.
			if(MyGame.MoneyState){
				MyGame.OneNewMoney = YoumiPointsManager.queryPoints(MyGame.activity1);
				Log.d("HMX", "1111111111111");
			}
			// Only an increase is credited, and only once: old 100 and new 130 add 30 gold to
			// itemTot[4], then MoneyState is cleared.
			if(MyGame.OneNewMoney > MyGame.OneOldMoney && MyGame.MoneyState){
				MyGame.MoneyState = false;
				itemTot[4] += MyGame.OneNewMoney - MyGame.OneOldMoney;
			}
			
			MDraw.drawInt(g, adtX+getAdtVal(80), pdorY+adtY+getAdtVal(13), itemTot[4], 3, (byte)1, -1);
		
			if(selState==0){
				
				
				int dw = getAdtVal(180);
				ty = getAdtVal(30);
				if(selUiImg!=null)	MDraw.drawImage(g, adtX+dw/2, pdorY+adtY+ty, selUiImg[strInfoId+19], 0, 1);
				
				ty = getAdtVal(45);
				if(selUiImg!=null)	MDraw.drawImage(g, adtX+20, pdorY+adtY+ty, selUiImg[11], 1, 1);
				
				int ih = getAdtVal(80);
				if(selUiImg!=null)	MDraw.drawImage(g, lookUnitX-ih/2, pdorY+lookUnitY-ih+getAdtVal(15), selUiImg[6], 1, 1);
				
		
				if(pdorY>-5){
					int le=getAdtVal(110);
					ty = getAdtVal(70);
					if(lookAni==null){
						dlgCnt++;
						MDraw.drawChar(g, charUnitDlg, dlgCnt, adtX+30, pdorY+adtY+ADT_H-ty-getAdtVal(50), ADT_W/2-60, 20, -9233407);
					} else {
						// lookUnitFrm is a frame list ended by -1. Reaching the marker wraps to
						// frame 0 before it is used, so -1 is never passed to setFrame.
						lookAniCnt++;
						if(lookUnitFrm[lookAniCnt]==-1)
							lookAniCnt=0;
						lookAni.setFrame(lookUnitFrm[lookAniCnt]);
						g.save();
						MDraw.setClip(g, lookUnitX-ih/2+getAdtVal(8), lookUnitY-ih+10+pdorY, ih-getAdtVal(16), ih);
						lookAni.draw(g);
						g.restore();
						MDraw.setClip(g, adtX, adtY, ADT_W, ADT_H);
						MDraw.drawImage(g, lookUnitX, adtY+ty+pdorY-20, imgName, 0, 1);
						MDraw.drawImage(g, lookUnitX+getAdtVal(55)-12, adtY+ty+pdorY-20, globalImg[42], 1, 1);
						MDraw.drawInt(g, lookUnitX+getAdtVal(80), adtY+ty+pdorY-20, MMain.unitLv[curSelUnit]+1, 2, (byte)1, -1);

						if(selUiImg!=null)	MDraw.drawImage(g, midX-25, adtY+ty+pdorY-20, selUiImg[selUnitGrade+24], 2, 1);
						
						le = getAdtVal(110);
						
						dlgCnt++;
						MDraw.drawChar(g, charUnitDlg, dlgCnt, adtX+30, pdorY+adtY+ADT_H-ty-getAdtVal(50), ADT_W/2-60, 20, -9233407);
					
						ty = getAdtVal(175);
						if(selUiImg!=null)	MDraw.drawImage(g, lookUnitX, pdorY+adtY+ty, selUiImg[5], 0, 0);
						
						if(upgradeId != -1){
							
							if(startUpgrade){
								// Upgrade progress runs on a 0..100 scale drawn into 70 layout
								// units.
								int drw_len = MMain.getPercent(getAdtVal(70), upgradeCnt, 100);
								
								if(selUiImg!=null)	MDraw.drawStat(g,  getAdtVal(140), pdorY+adtY+ty, selUiImg[12], selUiImg[15], drw_len);
								if(selUiImg!=null){
									// Alternates the arrow between two x positions, switching
									// every 5 frames of stateCnt.
									if(stateCnt%10>4)
										MDraw.drawImage(g, lookUnitX+40, adtY+ty+pdorY, selUiImg[29], 0, 0);
									else
										MDraw.drawImage(g, lookUnitX+55, adtY+ty+pdorY, selUiImg[29], 0, 0);
								}
								
							} else {
								
								// ar_unitTree holds two values per unit, starting at unit 1: unit
								// 1 reads entries 0 and 1. The second value is the level compared
								// here, shown 1-based below. curSelUnit must be at least 1 on this
								// path.
								if(MMain.unitLv[curSelUnit]>=MMain.ar_unitTree[(curSelUnit-1)*2+1] && selUiImg!=null && stateCnt%2==0)
									MDraw.drawImage(g, lookUnitX, adtY+ty+pdorY, selUiImg[30], 0, 0);
	
								MDraw.drawImage(g, lookUnitX+70, adtY+ty+pdorY-5, globalImg[42], 1, 1);
								MDraw.drawInt(g, lookUnitX+90+getAdtVal(10)+5, adtY+ty+pdorY-5, MMain.ar_unitTree[(curSelUnit-1)*2+1]+1, 2, (byte)1, -1);						
								
								if(selUiImg!=null)	MDraw.drawImage(g, midX-getAdtVal(40), adtY+ty+pdorY, selUiImg[8], 0, 0);
								g.save();
								MDraw.setClip(g, midX-getAdtVal(40)-getAdtVal(30)/2, adtY+ty+pdorY-getAdtVal(30)/2, getAdtVal(30), getAdtVal(30));
								// partnerImg is indexed by unit id minus 1.
								if(partnerImg!=null)	MDraw.drawImage(g, midX-getAdtVal(40), adtY+ty+pdorY, partnerImg[upgradeId-1], 0, 0);
								g.restore();
							}
							MDraw.setClip(g, adtX, adtY, ADT_W, ADT_H);
						}
					}
				}

				dw = getAdtVal(140);
				
				ty = getAdtVal(75);
				int exp = MMain.unitExp[curSelUnit];
				// The experience needed grows by 10 per level, so level 3 needs 130.
				int maxExp = 100+(10*MMain.unitLv[curSelUnit]);
				int drw_len = MMain.getPercent(getAdtVal(70), exp, maxExp);
				if(selUiImg!=null)	MDraw.drawImage(g, adtX+dw-getAdtVal(35), adtY+ty+getAdtVal(60)+pdorY+10, selUiImg[32], 1, 2);
				if(selUiImg!=null)	MDraw.drawStat(g,  adtX+dw, adtY+ty+getAdtVal(60)+pdorY, selUiImg[12], selUiImg[31], drw_len);

				MDraw.drawImage(g, dw+getAdtVal(50), adtY+ty+getAdtVal(45)+pdorY, globalImg[40], 1, 1);
				MDraw.drawInt(g,  dw+getAdtVal(48), adtY+ty+getAdtVal(45)+pdorY, exp, 2, (byte)2, -1);
				MDraw.drawInt(g,  dw+getAdtVal(56), adtY+ty+getAdtVal(45)+pdorY, maxExp, 2, (byte)1, -1);
			
				for(int i=0; i<statCnt.length; i++){
					byte statId = 0;
					int maxStat = 0;
					
					if(i==0){
						statId = 0;
						// Stat bars use fixed maxima: stat 0 is out of 50 when column 10 of the
						// unit row is 2, otherwise out of 20. Stats 3 and 5 are out of 15.
						if(ar_monData[curSelUnit][10]==2)	maxStat = 50;
						else	maxStat = 20;
					} else if(i==1){
						statId = 3;
						maxStat = 15;
					} else if(i==2){
						statId = 5;
						maxStat = 15;
					}
					
					// Each bar climbs one point per frame toward the unit's stat and is clamped to
					// its maximum. Nothing here lowers it.
					if(statCnt[i]<ar_monData[curSelUnit][statId])
						statCnt[i]++;
					if(statCnt[i]>maxStat)
						statCnt[i]=maxStat;
					drw_len = MMain.getPercent(getAdtVal(70), statCnt[i], maxStat);
					if(selUiImg!=null)	MDraw.drawStat(g,  adtX+dw, adtY+ty+pdorY+ty/5*i, selUiImg[12], selUiImg[13+i], drw_len);
					if(selUiImg!=null)	MDraw.drawImage(g, adtX+dw-getAdtVal(35), adtY+ty+pdorY+ty/5*i, selUiImg[16+i], 1, 1);
				}

				// Owned unit grid
				ty = getAdtVal(130);
				int bw = getAdtVal(56);
				int bh = getAdtVal(61);
				int bg = getAdtVal(12);
				int sx=0;
				
				// Narrow (320) layouts shift the grid left and over by one cell plus a gap.
				if(MMain.SIZE_320)	sx = midX-40+bw+bg;
				else				sx = midX;
				
				int sy = adtY+10;
				int wN=3;
				// The grid has three columns: entry i sits in column i%3, row i/3, so i=4 is
				// column 1, row 1.
				for(int i=0; i<MMain.ar_getUnit.length; i++){
					int unitId = MMain.ar_getUnit[i];
					
					if(unitId>0){
						if(uiImg!=null)	MDraw.drawImage(g, sx+(bw+bg)*(i%wN), (bh+bg)*(i/wN)+sy+pdorY, uiImg[6], 1, 1);
						// The spawn price is ar_monData[id][8]*25+75, so a value of 2 gives 125.
						MDraw.drawInt(g, sx+(bw+bg)*(i%wN)+bw/2, (bh+bg)*(i/wN)+sy+pdorY+getAdtVal(5), ar_monData[unitId][8]*25+75, 3, (byte)0, -1);
					} else {
						if(uiImg!=null)	MDraw.drawImage(g, sx+(bw+bg)*(i%wN), (bh+bg)*(i/wN)+sy+pdorY, uiImg[7], 1, 1);
					}

					g.save();
					MDraw.setClip(g, sx+(bw+bg)*(i%wN)+4, (bh+bg)*(i/wN)+sy+pdorY+20, bw-8, bw-10);
					if(unitId>0){
						// A slot whose getUnitData entry is -1 draws its frame but no portrait.
						if(partnerImg!=null && getUnitData[i]!=-1){
							// ar_refXY2 stores an x,y offset pair per unit id, used to centre each
							// portrait in its box.
							int rx = getAdtVal(ar_refXY2[unitId*2]);
							int ry = getAdtVal(ar_refXY2[unitId*2+1]);
							MDraw.drawImage(g, sx+(bw+bg)*(i%wN)+bw/2+rx, (bh+bg)*(i/wN)+sy+pdorY+getAdtVal(18)+ry, partnerImg[unitId-1], 0, 1);
						}
					} else {
						MDraw.drawImage(g, sx+(bw+bg)*(i%wN)+bw/2, (bh+bg)*(i/wN)+sy+pdorY+bw/2+MCanvas.getAdtVal(15), uiImg[2], 0, 0);
					}
					g.restore();
					MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
					
					if(i==curBoxIdx && uiImg!=null){
						MDraw.drawImage(g, sx+(bw+bg)*(i%wN)+bw/2, (bh+bg)*(i/wN)+sy+pdorY+bw/2+MCanvas.getAdtVal(15), uiImg[stateCnt%3+3], 0, 0);
					}
				}

				if(MMain.SIZE_320)	sx = midX-40+bw*2+bg+bg/2;
				else				sx = midX+bw*2+bg+bg/2;
				getAdtVal(39);
				getAdtVal(40);
				
				// Selected party slots
				bw = getAdtVal(56);
				bg = getAdtVal(12);
				
				if(MMain.SIZE_320)	sx = midX-40;
				else				sx = midX-60;
				sy = adtY+20;
				
				// Only party slots 1 to 4 are shown here; slot 0 is not drawn on this screen.
				for(int i=1; i<5; i++){
					if(partnerId[i]>0){
						if(selUiImg!=null)	MDraw.drawImage(g, sx+(bw+bg)*(i-1), adtY+ADT_H-bw-10+pdorY, selUiImg[9], 1, 1);
					
						g.save();
						MDraw.setClip(g, sx+(bw+bg)*(i-1)+4, adtY+ADT_H-bw-10+pdorY+4, bw-8, bw-8);
						if(partnerImg!=null){
							int rx = getAdtVal(ar_refXY2[partnerId[i]*2]);
							int ry = getAdtVal(ar_refXY2[partnerId[i]*2+1]);
							if(!MMain.SIZE_320)
								ry += 10;
							MDraw.drawImage(g, sx+(bw+bg)*(i-1)+bw/2+rx, adtY+ADT_H-bw+pdorY+ry-getAdtVal(10), partnerImg[partnerId[i]-1], 0, 1);
						}
						g.restore();
					} else {
						if(selUiImg!=null)	MDraw.drawImage(g, sx+(bw+bg)*(i-1), adtY+ADT_H-bw-10+pdorY, selUiImg[10], 1, 1);
					}
					MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
				}
				
				MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
				try{
					if(selUiImg!=null){
						if(selBufCnt>1)	MDraw.drawImage(g, adtX+10, adtY+ADT_H-20+pdorY, selUiImg[1], 1, 2);
						else			MDraw.drawImage(g, adtX+10, adtY+ADT_H-20+pdorY, selUiImg[2], 1, 2);
					}

					// The second button is placed to the right of selUiImg[2], with a 30 pixel
					// margin from its width.
					if(selUiImg!=null)	MDraw.drawImage(g, adtX+30+selUiImg[2].getWidth(), adtY+ADT_H-20+pdorY, selUiImg[4], 1, 2);
				}catch (NullPointerException e) {
					e.printStackTrace();
					if(selUiImg[2]==null) System.out.println("selUiImg[2] = null");
					if(selUiImg[4]==null) System.out.println("selUiImg[4] = null");
				}
			} else if(selState==2){	
				ty = getAdtVal(45);
				if(selUiImg!=null)	MDraw.drawImage(g, midX, adtY+ty+pdorY, selUiImg[11], 0, 1);
				
				int aw = getAdtVal(180);
				ty = getAdtVal(30);
				if(selUiImg!=null)	MDraw.drawImage(g, midX, adtY+ty+pdorY, selUiImg[strInfoId+19], 0, 1);

				aw = getAdtVal(40);
				int ah = getAdtVal(20);
				ty = getAdtVal(80);
				if(itemState==0) {
					for(int i=0; i<4; i++){
						aw = getAdtVal(40);
						ah = getAdtVal(20);
						ty = getAdtVal(80);
						if(selUiImg!=null){
							// Four shop items are centred on midX. With aw 40 and ah 20, the
							// centres fall at -90, -30, 30 and 90 from midX.
							if(i==rectX)		MDraw.drawImage(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i+aw/2, adtY+ty+aw/2+pdorY, selUiImg[7], 0, 0);
							else 				MDraw.drawImage(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i+aw/2, adtY+ty+aw/2+pdorY, selUiImg[8], 0, 0);
						}
						if(item!=null)	MDraw.drawImage(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i+aw/2, adtY+ty+aw/2+pdorY, item[i].image[0], 0, 0);
						// ar_itemData has three bytes per item; the second one is drawn above each
						// item.
						MDraw.drawInt(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i+aw/2, adtY+ty-20+pdorY, ar_itemData[i*3+1], 3, (byte)0, -1);
	
						aw = getAdtVal(56);
						ah = getAdtVal(10);
						ty = getAdtVal(80);
						if(selUiImg!=null)	MDraw.drawImage(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i, adtY+ADT_H-aw-10+pdorY, selUiImg[9], 1, 1);
						if(item!=null)	MDraw.drawImage(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i+aw/2, adtY+ADT_H-aw+pdorY, item[i].image[0], 0, 1);
						// Items with a stock draw their slot again with the count; empty slots get
						// the blank frame instead.
						if(itemTot[i]>0){
							if(selUiImg!=null)	MDraw.drawImage(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i, adtY+ADT_H-aw-10+pdorY, selUiImg[9], 1, 1);
							if(item!=null)	MDraw.drawImage(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i+aw/2, adtY+ADT_H-aw+pdorY, item[i].image[0], 0, 1);
							MDraw.drawInt(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i+aw/2, adtY+ADT_H-30+pdorY, itemTot[i], 2, (byte)0, -1);
						}
						else if(selUiImg!=null)	MDraw.drawImage(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i, adtY+ADT_H-aw-10+pdorY, selUiImg[10], 1, 1);
					}
				} 
				ty = getAdtVal(200);
				
				if(itemState==0){
					MDraw.setFontSize(25);
					for(int i=0; i<2; i++)
					MDraw.drawString(g, midX, adtY+ty+pdorY-50+i*30, str_itemHelp[rectX*2+i], -9233407, 2);
				} else if(itemState==1){	
					for(int i=0; i<4; i++){
						// Pack i shows i+1 coins, each 20 pixels apart, with the group centred on
						// the pack position.
						for(int j=0; j<i+1; j++){
							MDraw.drawImage(g, midX-getAdtVal(150)+getAdtVal(100)*i+j*20-i*10, midY-(getAdtVal(70))+pdorY, item[4].image[(stateCount+i)%3], 0, 0);
						}
						
						// Row 0 of ar_coinVal is used for APP_TYPE 2 and row 1 for APP_TYPE 4.
						// Columns 0 to 3 hold coin amounts and columns 4 to 7 hold the price drawn
						// with a currency suffix.
						if(MMain.APP_TYPE==2){
							MDraw.drawInt(g, midX-getAdtVal(150)+getAdtVal(100)*i, midY-(getAdtVal(45))+pdorY, ar_coinVal[0][i], 3, (byte)0, -1);
							MDraw.drawString(g, midX-getAdtVal(150)+getAdtVal(100)*i, midY+pdorY, Integer.toString(ar_coinVal[0][i+4])+"元", -16777216, 2);
						}
						else if(MMain.APP_TYPE==4){
							MDraw.drawInt(g, midX-getAdtVal(150)+getAdtVal(100)*i, midY-(getAdtVal(45))+pdorY, ar_coinVal[1][i], 3, (byte)0, -1);
							MDraw.drawString(g, midX-getAdtVal(150)+getAdtVal(100)*i, midY+pdorY, Integer.toString(ar_coinVal[1][i+4])+"元", -16777216, 2);
						}

						MDraw.drawImage(g, midX-getAdtVal(150)+getAdtVal(100)*i, adtY+getAdtVal(200)+pdorY, selUiImg[36], 0, 0);
					}
				}
				
				if(selUiImg!=null){
					if(selBufCnt>1)	MDraw.drawImage(g, adtX+10, adtY+ADT_H-20+pdorY, selUiImg[1], 1, 2);
					else			MDraw.drawImage(g, adtX+10, adtY+ADT_H-20+pdorY, selUiImg[2], 1, 2);
				}
				
				if(selUiImg!=null)	g.drawBitmap(selUiImg[3], adtX+ADT_W-20-selUiImg[3].getWidth(), adtY+ADT_H-20-selUiImg[3].getHeight()+pdorY, p);
				if(selUiImg!=null)	g.drawBitmap(selUiImg[33], adtX+ADT_W-20-selUiImg[33].getWidth()-280, adtY+ADT_H-20-selUiImg[33].getHeight()+pdorY-100, p);

			}
		} else if(gameState==2||gameState==11||gameState==3||gameState==6){
	
				
			for(int i=0; i<totAni; i++){
				if(ani[i]!=null && ani[i].live)
					ani[i].draw(g);
			}

			// Partner drawing.
			for(int i=0; i<totPartner; i++){
				Partner p = partner[i];
				if(p!=null) {
					for(int j=0; j<3; j++){
						if(p.blood[j]!=null && p.blood[j].live)
							p.blood[j].draw(g);
					}		
					if(p.get_msl) {
						for(int k=0; k<p.totMsl; k++){
							msl = p.msl[k];
							if(msl.blood !=null){
								for(int j=0; j<3; j++){
									if(msl.blood[j]!=null&&msl.blood[j].live) {
										msl.blood[j].draw(g);
									}
								}
							}
						}
					}
					
					if(p!=null && p.live) { 
						if(p.onHit) {
							// Damage numbers rise 4 layout units per hitCnt and fade with alpha
							// 255-hitCnt*25, so hitCnt 10 draws at alpha 5. The style switches
							// after hitCnt 2.
							if(p.hitCnt>2)	{									
								MDraw.drawInt(g, p.getX(), p.getY()-p.SIZE-p.hitCnt*getAdtVal(4), p.curDmg, 1, (byte)0, 255-p.hitCnt*25);
							}
							else {
								MDraw.drawInt(g, p.getX(), p.getY()-p.SIZE-p.hitCnt*getAdtVal(4), partner[i].curDmg, 0, (byte)0, 255-partner[i].hitCnt*25);
							}
						}
						if(p.getBufImg && p.bufIdx>-1){
							try {
								if(bufImg[p.bufIdx]!=null){
									MDraw.drawImage(g, p.getX()-getAdtVal(7), p.getY()-getAdtVal(50), bufImg[p.bufIdx], 150);
									// Buff 5 also shows a health bar: 32 pixels wide on 320
									// layouts, 48 otherwise.
									if(p.bufIdx==5){
										int hp_wh = MMain.SIZE_320?32:48;
										int hp_len = MMain.getPercent(hp_wh, p.curHp, p.HP);
										MDraw.drawStat2(g, p.getX(), p.getY()-p.SIZE-getAdtVal(20), uiImg[0], uiImg[1], hp_len);
									}
								}
							} catch (ArrayIndexOutOfBoundsException e) {
								e.printStackTrace();
								System.out.println("GameCanvas Array error");
								System.out.println("partner Length:"+partner.length+":::errorValue:"+i);
								
							}
						}
					}
				}
			}
			
			// Enemy array draw
			for(int i=0; i<totEnemy; i++){
				Enemy ee = enemy[i];
				if(ee!=null){
			
					for(int j=0; j<3; j++){
						if(ee.blood[j]!=null && ee.blood[j].live)
							ee.blood[j].draw(g);
					}		

					
					if(ee.get_msl){
						for(int k=0; k<ee.totMsl; k++){
							msl = ee.msl[k];
							if(msl.blood !=null){
								for(int j=0; j<3; j++){
									if(msl.blood[j]!=null&&msl.blood[j].live)
										msl.blood[j].draw(g);								
								}
							}
						}
					}

					if(ee!=null && ee.live) { 
						if(ee.onHit) {
							if(ee.hitCnt>2)	MDraw.drawInt(g, ee.getX(), ee.getY()-ee.SIZE-ee.hitCnt*getAdtVal(4), ee.curDmg, 1, (byte)0, 255-ee.hitCnt*25);
							else 				MDraw.drawInt(g, ee.getX(), ee.getY()-ee.SIZE-ee.hitCnt*getAdtVal(4), ee.curDmg, 0, (byte)0, 255-ee.hitCnt*25);
						}	

						if(ee.getBufImg){
							// Enemy buff indices are bounds-checked before use rather than caught.
							if(ee.bufIdx>-1 && ee.bufIdx<bufImg.length && bufImg[ee.bufIdx]!=null)
							MDraw.drawImage(g, ee.getX(), ee.getY()-getAdtVal(50), bufImg[ee.bufIdx], 150);		
						}
						
						if(ee.boss) {
							int eeY = 0;
							// For enemies 36 and 56 the bar sits at half their size above the
							// anchor instead of the full size.
							if(ee.id!=36&&ee.id!=56) {
								eeY = ee.getY()-ee.SIZE;
							} else {
								eeY = ee.getY()-ee.SIZE/2;
							}
							int hp_wh = MMain.SIZE_320?32:48;
							int hp_len = MMain.getPercent(hp_wh, ee.curHp, ee.HP);
							MDraw.drawStat2(g, ee.getX(), eeY-15, uiImg[0], uiImg[1], hp_len);
							MDraw.drawInt(g, ee.getX(), eeY-28, ee.curHp, 2, (byte)0, -1);
						}

						if(bossMap && enemy[i].dieCnt>0 && dieEff!=null) {
							dieEff.draw(g);
						}
					}
				}
			}			

			// Item array draw
			for(int i=0; i<6; i++){
				if(item[i]!=null ){
					if(item[i].live)
				    	item[i].draw(g);
				}
			} 

			for(int i=0; i<3; i++){
				msl = spcMsl[i];
				if(msl!=null){
					if(msl.blood !=null){
						for(int j=0; j<3; j++){
							if(msl.blood[j]!=null&&msl.blood[j].live)
								msl.blood[j].draw(g);
						}
					}
				}
			}	

			//Draw UI......................................................................
			int cw = getAdtVal(56);
			int aw = getAdtVal(5);
			int bx=adtX+5;
			int by=adtY+ADT_H-aw;
			
			if(uiImg!=null){
				// Stage ids above 99 are dungeon floors and draw the dungeon counter instead of
				// the act and stage numbers.
				if(curStage>99)
				{
					Log.d("aaa", "this is GameCanvas.java3243");
					MDraw.drawImage(g, midX-getAdtVal(5), adtY+5, uiImg[19], 2, 1);
					MDraw.drawInt(g, midX, adtY+7, MMain.DUNGEON_CLEAR+1, 0, (byte)1, -1);
					
					// The sub-floor number (DUNGEON_STAGE+1)%25 would read 0 on every 25th floor,
					// so it is hidden there. DUNGEON_STAGE 24 hides it; 25 shows 1.
					if((MMain.DUNGEON_STAGE+1) % 25 != 0)
					{
						MDraw.drawImage(g, midX+getAdtVal(15), adtY+getAdtVal(10), uiImg[18], 1, 0);
						MDraw.drawInt(g, midX+getAdtVal(30), adtY+7, (MMain.DUNGEON_STAGE+1) % 25, 0, (byte)1, -1);
					}
				}
				else{
					MDraw.drawImage(g, midX-getAdtVal(5), adtY+5, uiImg[17], 2, 1);  
					MDraw.drawInt(g, midX, adtY+7, stageData[0]+1, 0, (byte)1, -1);
					Log.d("HMX", "这是GameCanvas.java3318++++++++关卡数是："+stageData[0]+1);
					Log.d("HMX", "这是GameCanvas.java3318---------关卡数是："+stageData[0]);
					MDraw.drawImage(g, midX+getAdtVal(15), adtY+getAdtVal(10), uiImg[18], 1, 0);
					MDraw.drawInt(g, midX+getAdtVal(30), adtY+7, stageData[1]+1, 0, (byte)1, -1);
				}
			}	
			if(doMission){
				
				if(missionId==1){
					// The time left never drops below 0.
					int tt = missionVal-spendTime<0?0:missionVal-spendTime;		
					MDraw.drawTimer(g, midX-getAdtVal(30), adtY+getAdtVal(25), tt, 1, -1, -1);							
				} else if(missionId==2){			
					MDraw.drawImage(g, midX, adtY+getAdtVal(25), globalImg[40], 1, 1);						
					// Kill missions show "kills/target" around the separator image.
					MDraw.drawInt(g, midX-getAdtVal(2), adtY+getAdtVal(25), totKillUnit, 2, (byte)2, -1);
					
					MDraw.drawInt(g, midX+getAdtVal(6), adtY+getAdtVal(25), missionVal, 2, (byte)1, -1);
				}
			}						
			//Partners ID & Draw................................................
			if(gameState!=11){
			
				for(int i=0; i<5; i++){
					if(partnerId[i]>=0){

						MDraw.drawImage(g, bx+(cw+aw)*i, by, uiImg[6], 1, 2);
						
						// The slot price uses the same formula as the selection grid. The cooldown
						// length is column 9 times 8 frames.
						int price = ar_monData[partnerId[i]][8]*25+75;
						int dt = ar_monData[partnerId[i]][9]*8;
						MDraw.drawInt(g, cw/2+bx+(cw+aw)*i, by-uiImg[6].getHeight()+getAdtVal(3), price, 3, (byte)0, -1);

						// The cooldown cover grows upward from the slot bottom, with its height
						// scaled to the slot width minus 2.
						int cH = MMain.getPercent(cw-2, coolCnt[i], dt);
						if(cH>0) {
							
							g.save();
							MDraw.setClip(g, 3+bx+(cw+aw)*i, by-cH-3, cw-6, cH);
							if(uiImg!=null)	MDraw.drawImage(g, cw/2+bx+(cw+aw)*i, by-3, uiImg[10], 0, 2);
							g.restore();
							
						} else if(totMyFood>=price){
							if(uiImg!=null)	MDraw.drawImage(g, cw/2+bx+(cw+aw)*i, by-2, uiImg[22], 0, 2);
						}
						MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
						
						
						int cool = ar_monData[partnerId[i]][9]*8;
						// The flash plays in the last three frames before the cooldown ends.
						// Column 9 = 5 gives 40, flashing on 37 to 39 with the extra image on 38.
						if(cool-4<coolCnt[i] && coolCnt[i]<cool){

							if(uiImg!=null)	MDraw.drawImage(g, cw/2+bx+(cw+aw)*i, by-cw/2, uiImg[12], 0, 0);
							if(uiImg!=null)	{
								if(coolCnt[i]==cool-2)	MDraw.drawImage(g, cw/2+bx+(cw+aw)*i, by-cw/2, uiImg[11], 0, 0);
							}
						}
						
						g.save();
						MDraw.setClip(g, 5+bx+(cw+aw)*i, by-cw+5, cw-10, cw-10);
						if(partnerImg!=null){
							
							int rx = getAdtVal(ar_refXY2[partnerId[i]*2]);
							int ry = getAdtVal(ar_refXY2[partnerId[i]*2+1]);
		
							if(totMyFood>=price) {	
								if(setItemIdx[i]>=0){
									// Slots carrying an item are drawn at alpha 180 with the
									// reference offset. Slots the player cannot afford are drawn
									// at alpha 150.
									MDraw.drawImage(g, (cw+aw)*i+bx+cw/2+rx, by-3-cw+ry+getAdtVal(5), partnerImg[i], 0, 1, 180);
								} else {
									MDraw.drawImage(g, (cw+aw)*i+bx+cw/2, by-3-cw+ry+getAdtVal(5), partnerImg[i], 0, 1);
								}

							} else {
								MDraw.drawImage(g, (cw+aw)*i+bx+cw/2, by-3-cw+ry+getAdtVal(5), partnerImg[i], 0, 1, 150);
							}
						}			
						MDraw.drawInt(g, (cw+aw)*i+bx+cw-getAdtVal(5), by-getAdtVal(15), livePartner[i], 2, (byte)2, -1);
						g.restore();	
						MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
						if(setItemIdx[i]>=0&&bufImg!=null){
							MDraw.drawImage(g, bx+2+(cw+aw)*i+cw/2, by-cw-getAdtVal(20), bufImg[setItemIdx[i]], 0, 0);
						}
					}else{
						if(uiImg!=null)	MDraw.drawImage(g, bx+(cw+aw)*i, by, uiImg[7], 1, 2);
						
						if(uiImg!=null)	MDraw.drawImage(g, (cw+aw)*i+bx+cw/2, by-cw/2, uiImg[2], 0, 0);
						
					}

					
				}
				
				
				int itemCM = 0;
				int fix2 = 0;
				MDraw.setClip(g,0,0,MMain.scrW,MMain.scrH);
				
				cw = getAdtVal(70);
				aw = getAdtVal(50);
				if(uiImg!=null)	MDraw.drawImage(g, adtX+ADT_W-cw, adtY+ADT_H-aw, uiImg[21], 0, 0);
				// The four item buttons form a diamond around (ADT_W-cw, ADT_H-aw): up 25, right
				// 45, down 25 and left 45 layout units for i = 0 to 3.
				for(int i=0;i<4;i++){
					if(i%2 == 0){
						itemCM = cw;
						if(i == 0){
							fix2 = aw+getAdtVal(25);
						}
						else{
							fix2 = aw-getAdtVal(25);
						}
					}else if(i%2 == 1){
						fix2 = aw;
						if(i == 1){
							itemCM = cw+getAdtVal(45);
						}
						else{
							itemCM = cw-getAdtVal(45);
						}
					}
					// While a miner is active the item buttons are not drawn; the miner panel
					// takes their place.
					if(minerId == -1){
						if(readyItemSet){
							if(uiImg!=null){
								if(i==curItemIdx){
									MDraw.drawImage(g, adtX+ADT_W-itemCM, adtY+ADT_H-fix2, uiImg[20], 0, 0);
								}
								else{
									MDraw.drawImage(g, adtX+ADT_W-itemCM, adtY+ADT_H-fix2, uiImg[8], 0, 0);
								}
							}
						}else{
							MDraw.drawImage(g, adtX+ADT_W-itemCM, adtY+ADT_H-fix2, uiImg[8], 0, 0);
						}
						if(itemTot[i]>0 && item!=null){
							MDraw.drawImage(g, adtX+ADT_W-itemCM, adtY+ADT_H-fix2, item[i].image[0], 0, 0);
							MDraw.drawInt(g, adtX+ADT_W-itemCM, adtY+ADT_H-fix2, itemTot[i], 2, (byte)0, -1);
						}
					}
				}
				itemCM = getAdtVal(40);	
				if(MMain.APP_TYPE!=2 && MMain.APP_TYPE!=3 && MMain.APP_TYPE!=4){
					if(menu_on){	
						if(uiImg!=null)	MDraw.drawImage(g, MMain.scrW-5, adtY, uiImg[9], 2, 1);
						if(uiImg!=null)	MDraw.drawImage(g, MMain.scrW-5, adtY+itemCM, uiImg[26], 2, 1);
						MDraw.drawImage(g, 20, getAdtVal(45), item[4].image[stateCnt%3], 0, 1);
						MDraw.drawInt(g, 10, getAdtVal(70), itemTot[4], 3, (byte)1, -1);						
					} else if(uiImg!=null) {
						MDraw.drawImage(g, MMain.scrW-5, adtY, uiImg[14], 2, 1);
					}
				} else if(menu_on){	
					MDraw.drawImage(g, 20, getAdtVal(45), item[4].image[stateCnt%3], 0, 1);
					MDraw.drawInt(g, 10, getAdtVal(70), itemTot[4], 3, (byte)1, -1);						
				} else if(uiImg!=null) {
					if(gameState==3){
						// Blink the build button once enough build exp is collected
						if(buildExp>=buildStep*50+100){
							if(stateCnt/5%2==0)
								MDraw.drawImage(g, MMain.scrW-5, adtY+getAdtVal(10), uiImg[27], 2, 1);
						} else {
							MDraw.drawImage(g, MMain.scrW-5, adtY+getAdtVal(10), uiImg[27], 2, 1);
						}
					} else {
						MDraw.drawImage(g, MMain.scrW-5, adtY+getAdtVal(10), uiImg[27], 2, 1);
					}
				}

			}
			

			if(minerId!=-1){
				if(uiImg!=null){
					if(mineTime==0)	MDraw.drawImage(g, adtX+ADT_W-cw, adtY+ADT_H-aw, uiImg[32], 0, 0);
					else			MDraw.drawImage(g, adtX+ADT_W-cw, adtY+ADT_H-aw, uiImg[32], 0, 0, 100);
				}
				MDraw.drawInt(g, adtX+ADT_W-cw+getAdtVal(4), adtY+ADT_H-aw-getAdtVal(5), totMine, 1, (byte)2, -1);
				MDraw.drawImage(g, adtX+ADT_W-cw+getAdtVal(5), adtY+ADT_H-aw-getAdtVal(5), globalImg[40], 1, 1);
				// Shows 3 for miner 11 or a miner above level 18, otherwise 1.
				int mg=minerId==11?3:(MMain.unitLv[minerId]>18?3:1);
				MDraw.drawInt(g, adtX+ADT_W-cw+getAdtVal(10), adtY+ADT_H-aw-getAdtVal(5), mg, 1, (byte)1, -1);
			}


			
			if(thunderGage>0){
				int th_len = MMain.getPercent(getAdtVal(70), thunderGage, 100);
				if(resultBackImg!=null)	MDraw.drawStat(g, midX-getAdtVal(37), midY-30, resultBackImg[1], resultBackImg[2], th_len);

				if(uiImg!=null)	MDraw.drawImage(g, midX, midY+getAdtVal(30), uiImg[stateCnt%2+24], 0, 2);
				
			}
			
			if(handCnt>0){				
				if(uiImg!=null)	MDraw.drawImage(g, adtX+ADT_W-cw, adtY+ADT_H-aw, uiImg[stateCnt/3%2+24], 0, 0);
				// handCnt advances itself once started and clears after 50 frames.
				handCnt++;
				if(handCnt>50)
					handCnt=0;
			}

			if(menu_on == true){

				if(!return2game) {
					g.save();
					MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
					// -1358954496 is 0xAF000000, a translucent black veil over the game.
					MDraw.fillRect(g, 0, 0, MMain.scrW, MMain.scrH, -1358954496);
				}
				
				if(uiImg!=null)	MDraw.drawImage(g, MMain.scrW-5, adtY+getAdtVal(10), uiImg[28], 2, 1);
				if(uiImg!=null)	MDraw.drawImage(g, MMain.scrW-5, adtY+getAdtVal(37)+getAdtVal(40), uiImg[29], 2, 1);
				MDraw.drawImage(g, 20, getAdtVal(45), item[4].image[stateCnt%3], 0, 1);
				MDraw.drawInt(g, 10, getAdtVal(70), itemTot[4], 3, (byte)1, -1);						
				if(uiImg!=null) {
					if(MMain.APP_TYPE!=2 && MMain.APP_TYPE!=3 && MMain.APP_TYPE!=4)	
						MDraw.drawImage(g, 10, 10, uiImg[34], 1, 1);
					else 
						MDraw.drawImage(g, 10, 10, uiImg[33], 1, 1);
				}
				g.restore();
								
				int pw = getAdtVal(180);
				g.save();
				MDraw.setClip(g, midX-pw/2, midY-curPaperH/2-getAdtVal(30), pw, curPaperH+getAdtVal(60));
				if(imgMenuUi!=null)	MDraw.drawImage(g, midX, midY, imgMenuUi[10], 0, 0);
				g.restore();
									
				// The menu rows are spaced one fifth of the paper height apart.
				int pad = PAPER_SIZE/5;
				if(menuState==0){
					g.save();
					MDraw.setClip(g, midX-pw/2, midY-curPaperH/2, pw, curPaperH);
					for(int i=0; i<5; i++)
						if(imgMenuUi!=null){
							if(menuSel==i)		MDraw.drawImage(g, midX, midY-curPaperH/2+pad*i+20, imgMenuUi[i+5], 0, 0);
							else		        MDraw.drawImage(g, midX, midY-curPaperH/2+pad*i+20, imgMenuUi[i], 0, 0);
						}
						
					g.restore();
				} else if(menuState==5) {	
					if(buildStep!=4){
						for(int j=0; j<2; j++){
							if(imgBuild!=null)	MDraw.drawImage(g, midX-pw/4+pw/2*j, midY-curPaperH/2+30, imgBuild[0], 0, 1);
							if(imgBuild!=null)	MDraw.drawImage(g, midX-pw/4+pw/2*j, midY-curPaperH/2+32, imgBuild[buildStep+1+j], 0, 1);

							// Two build options are shown side by side for buildStep and
							// buildStep+1. buildStep 1 shows 18 and 4500, then 22 and 5000.
							MDraw.drawInt(g, midX-10-pw/4+pw/2*j, midY-curPaperH/2+30+getAdtVal(55), 4*(buildStep+j)+14, 2, (byte)1, -1);
							MDraw.drawInt(g, midX-10-pw/4+pw/2*j, midY-curPaperH/2+30+getAdtVal(72), 500*(buildStep+j)+4000, 2, (byte)1, -1);
							
							if(imgBuild!=null)	MDraw.drawImage(g, midX-pw/4+pw/2*j, midY-curPaperH/2+30-5, imgBuild[buildStep+6+j], 0, 2);
						}
						
						if(buildState==1){
							if(imgBuild!=null && stateCnt%10>4)
								MDraw.drawImage(g, midX, midY-curPaperH/2+getAdtVal(60), imgBuild[11], 0, 0);
							MDraw.drawImage(g, midX, midY-curPaperH/2+getAdtVal(60), imgBuild[11], 0, 0);
							int th_len = MMain.getPercent(getAdtVal(100), buildCnt, 100);
							if(imgBuild!=null)	MDraw.drawImage(g, midX, midY+curPaperH/2-30, imgBuild[12], 0, 1);
							
							if(th_len>0){
								g.save();
								MDraw.setClip(g, midX-getAdtVal(100)/2, midY+curPaperH/2-30+3, th_len, 6);
								if(imgBuild!=null)	MDraw.drawImage(g, midX, midY+curPaperH/2-30+3, imgBuild[14], 0, 1);
								g.restore();
							}
							
							MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
						} else if(buildState==0) {
							if(imgBuild!=null)	MDraw.drawImage(g, midX, midY-curPaperH/2+getAdtVal(60), imgBuild[11], 0, 0);
							// The build bar fills toward 100+50*buildStep experience.
							int th_len = MMain.getPercent(getAdtVal(100), buildExp, 100+(50*buildStep));
							if(imgBuild!=null)	MDraw.drawImage(g, midX, midY+30, imgBuild[12], 0, 1);
							
							if(th_len>0){
								g.save();
								MDraw.setClip(g, midX-getAdtVal(100)/2, midY+30+3, th_len, 6);
								if(imgBuild!=null)	MDraw.drawImage(g, midX, midY+30+3, imgBuild[14], 0, 1);
								g.restore();
							}
							
							MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
							
							if(item!=null)	MDraw.drawImage(g, midX-getAdtVal(20), midY+curPaperH/2-pad*2+35, item[4].image[0], 0, 0);
							// The gold cost is 400+300*buildStep, for example 700 at step 1.
							MDraw.drawInt(g, midX, midY+curPaperH/2-pad*2+30, 400+(300*buildStep), 3, (byte)1, -1);
							
							if(imgBuild!=null)	MDraw.drawImage(g, midX, midY+curPaperH/2-getAdtVal(10), imgBuild[13], 0, 0);
						}
					} else {
						if(imgBuild!=null)	MDraw.drawImage(g, midX, midY-curPaperH/2+30, imgBuild[0], 0, 1);
						if(imgBuild!=null)	MDraw.drawImage(g, midX, midY-curPaperH/2+32, imgBuild[buildStep+1], 0, 1);

						MDraw.drawInt(g, midX-10, midY-curPaperH/2+30+getAdtVal(55), 4*buildStep+14, 2, (byte)1, -1);
						MDraw.drawInt(g, midX-10, midY-curPaperH/2+30+getAdtVal(72), 500*buildStep+4000, 2, (byte)1, -1);
						
						if(imgBuild!=null)	MDraw.drawImage(g, midX, midY-curPaperH/2+30-5, imgBuild[buildStep+6], 0, 2);
					}
					
				} else if(menuState==1) {
					pad = PAPER_SIZE/7;
					MDraw.setFontSize(18);
					MDraw.drawString(g, midX, midY-pad-pad, "最佳成绩", -10608632, 2);
					// Scores are stored divided by 10 and multiplied back for display.
					MDraw.drawString(g, midX-80, midY-pad, "得分 : "+Integer.toString(highScore*10), -6337275, 0);
					MDraw.drawString(g, midX-80, midY, "杀敌 : "+Integer.toString(bestKill), -6337275, 0);
				} else if(menuState==2) {	
					
					MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
					
					if(MMain.SIZE_320){
						MDraw.fillRect(g, midX-100, midY-20, 200, 40, -669058);
						// The progress bar gains 2 pixels per stage (3 on wide layouts), so stage
						// 99 fills 200 or 300 pixels.
						MDraw.fillRect(g, midX-100, midY-20, (curStage+1)*2, 40, -9018019);
						if(stateCnt%10>4)
							MDraw.fillRect(g, midX-100+((curStage+1)*2), midY-20, 2, 40, -8847360);
					} else {
						MDraw.fillRect(g, midX-150, midY-20, 300, 40, -669058);
						MDraw.fillRect(g, midX-150, midY-20, (curStage+1)*3, 40, -9018019);
						if(stateCnt%10>4)
							MDraw.fillRect(g, midX-150+((curStage+1)*3), midY-20, 3, 40, -8847360);
					}
					
					MDraw.drawImage(g, midX, midY, imgMap[0], 0, 0);
					
					// Shows two markers more than the cleared count, up to a cap of 7.
					int tag = totClearStage>5?7:(totClearStage+2);
					for(int i=0; i<tag; i++) {
						if(imgMap!=null){
							if(MMain.stageClear[i] == 0)
								MDraw.drawImage(g, midX+getAdtVal(ar_stageLoc[i*2]), midY+getAdtVal(ar_stageLoc[i*2+1]), imgMap[3], 0, 0);
							else 
								MDraw.drawImage(g, midX+getAdtVal(ar_stageLoc[i*2]), midY+getAdtVal(ar_stageLoc[i*2+1]), imgMap[2], 0, 0);
						}
					}
					

					if(uiImg!=null)	MDraw.drawImage(g, adtX+getAdtVal(50), adtY+ADT_H-getAdtVal(90), uiImg[17], 1, 1);
					
					
					MDraw.drawInt(g, adtX+getAdtVal(120), adtY+ADT_H-getAdtVal(88), selStageId+1, 0, (byte)1, -1);
					MDraw.setFontSize(20);
					MDraw.drawString(g, adtX+getAdtVal(160), adtY+ADT_H-getAdtVal(80), strStageName[selStageId], -11922678, 0);
					
					for(int i=0; i<ar_stageMon[selStageId].length; i++){
						if(uiImg!=null)	MDraw.drawImage(g, adtX+getAdtVal(60)+getAdtVal(50)*i, adtY+ADT_H-getAdtVal(50), uiImg[8], 0, 0);
						if(imgMonFace!=null)	MDraw.drawImage(g, adtX+getAdtVal(60)+getAdtVal(50)*i, adtY+ADT_H-getAdtVal(50), imgMonFace[ar_stageMon[selStageId][i]], 0, 0);
					}
					
					if(imgMap!=null)	{
						if(MMain.stageClear[selStageId] == 0)
							MDraw.drawImage(g, MMain.scrW-getAdtVal(120)-(MMain.SIZE_320?0:(MMain.scrW-800)/2), adtY+ADT_H-getAdtVal(30), imgMap[5], 2, 2);
						else if(MMain.stageClear[selStageId] == 1)
							MDraw.drawImage(g, MMain.scrW-getAdtVal(120)-(MMain.SIZE_320?0:(MMain.scrW-800)/2), adtY+ADT_H-getAdtVal(30), imgMap[4], 2, 2);
					}
					if(imgMap!=null)	MDraw.drawImage(g, MMain.scrW-getAdtVal(40)-(MMain.SIZE_320?0:(MMain.scrW-800)/2), adtY+ADT_H-getAdtVal(30), imgMap[6], 2, 2);
					
					if(imgScrShot!=null)	MDraw.drawImage(g, midX, midY-getAdtVal(45), imgScrShot, 0, 0);
				} else if(menuState==3){
					
					if(imgOption!=null){
						
						pad = PAPER_SIZE/5;
						MDraw.drawImage(g, midX, midY-pad/2-pad, imgOption[0], 0, 0);
						if(curVolume==0)	MDraw.drawImage(g, midX, midY-pad/2, imgOption[3], 0, 0);
						else 	MDraw.drawInt(g, midX, midY-pad/2, curVolume, 0, (byte)0, -1);
						MDraw.drawImage(g, midX, midY+pad/2, imgOption[1], 0, 0);
						if(MMain.doVib)		MDraw.drawImage(g, midX, midY+pad/2+pad, imgOption[2], 0, 0);
						else 				MDraw.drawImage(g, midX, midY+pad/2+pad, imgOption[3], 0, 0);

					}
					
				}	
				
				MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
				if(menuState!=2){
					if(imgMenuUi!=null)	MDraw.drawImage(g, midX, midY-curPaperH/2, imgMenuUi[11], 0, 2);
					MDraw.drawImage(g, midX, midY+curPaperH/2, imgMenuUi[12], 0, 1);
				}
								
			}
			g.restore();
		}
		
		boundY = midY;
		if(gameState==3){
			if(stageData[4]>0){
				if(gameMode==0){
					int t = enemyTowerX;
					// An off-screen tower position is pulled back to 80 from the layout's right
					// edge.
					if(t>MMain.scrW)	t = adtX+ADT_W-80;
					
					// Per-frame drop offsets come from ar_boundY[1]. Once the table runs out,
					// boundY becomes 0.
					if(clearCnt<ar_boundY[1].length)	
						boundY += getAdtVal(ar_boundY[1][clearCnt]);
					else
						boundY = 0;
				
					if(takeImg!=null && clearCnt>10)
						drawRotate(g, t-takeImg[0].getWidth()-takeImg[0].getWidth()/2, CONST.TOWER_Y+20+boundY-takeImg[0].getHeight());
					if(takeImg!=null)	MDraw.drawImage(g, t, CONST.TOWER_Y+20+boundY, takeImg[0], 0, 2);
		
					if(takeImg!=null && clearCnt>20){
						MDraw.drawImage(g, midX, midY, takeImg[2], 1, 2);
						int tw = takeImg[2].getWidth();
						int th = takeImg[2].getHeight();
						int pout = 30;
						MDraw.drawChar(g, charThanks, clearCnt-20, midX+getAdtVal(pout), midY-th+th/6, tw-getAdtVal(60), th/5, -16777216);
					}
				} else {
					MDraw.drawImage(g, midX, boundY, resultStrImg, 0, 2);
				}
			} else {
				MDraw.drawImage(g, midX, boundY, resultStrImg, 0, 2);
			}
		}
		else if (gameState==4){
			g.save();
			MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
			MDraw.fillRect(g, 0, 0, MMain.scrW, MMain.scrH, -1358954496);
			
			int pad = 10;
			int rw = getAdtVal(100);
			
			g.save();
			if(resultCnt<6){
				matrix.reset();
				// The result panel zooms in about the centre from scale 0 to 1.0 over the first
				// six frames, 0.2 per frame.
				matrix.postScale(resultCnt%11*0.2f, resultCnt%11*0.2f, midX, midY);
				g.setMatrix(matrix);
			}
			
			if(resultBackImg!=null)	MDraw.drawImage(g, midX, boundY, resultBackImg[0], 0, 0);

			if(resultState==0){
				if(takeImg!=null){
					if(bossMap){
						
						drawRotate(g, midX-takeImg[0].getWidth()-takeImg[0].getWidth()/2, boundY+rw/4);
						
						MDraw.setFontSize(22);
						MDraw.drawString(g, midX, boundY-rw/3-10, "找到了国王的 "+strKingsItem[actNo], -11922678, 2);

						MDraw.drawImage(g, midX, boundY+rw/4, takeImg[0], 0, 1);
						MDraw.drawImage(g, midX, boundY-rw/3+30, globalImg[40], 1, 1);
						MDraw.drawInt(g, midX-5, boundY-rw/3+30, actNo+1, 2, (byte)2, -1);
						MDraw.drawInt(g, midX+10, boundY-rw/3+30, 7, 2, (byte)1, -1);
						
					} else {					
						rw = getAdtVal(80);
						MDraw.setFontSize(25);
						if(stateCount%10>4) {
							MDraw.drawString(g, midX, boundY-rw, "获得了新的兵种！！！", -11922678, 2);								
						}
						if(takeImg!=null && takeImg[0]!=null)	MDraw.drawImage(g, midX-rw/2, boundY-rw/2, takeImg[0], 0, 1);
						
						if(takeImg!=null && takeImg[3]!=null)	MDraw.drawImage(g, midX, boundY-rw/2, takeImg[3], 1, 2);						
						if(takeImg!=null && takeImg[1]!=null)	MDraw.drawImage(g, midX, boundY-rw/2+getAdtVal(20), takeImg[1], 1, 1);
						if(charUnitTip != null)
							MDraw.drawChar(g, charUnitTip, charUnitTip.length, midX-MCanvas.getAdtVal(80), boundY+rw/3, MCanvas.getAdtVal(160), 20, -5018876);
						if(takeImg!=null && takeImg[0]!=null)	drawRotate(g, midX-rw/2-takeImg[0].getWidth()-takeImg[0].getWidth()/2, boundY-rw/2);
						
					}
				}
			}
			else if(resultState==1){
				if(resultCnt>pad){
					// The score counts up 100 per frame after a 10-frame delay: resultCnt 15 shows
					// 500, capped at curScore.
					int curN = (resultCnt-pad)*100<curScore?(resultCnt-pad)*100:curScore;
					MDraw.setFontSize(25);
					MDraw.drawString(g, midX-rw/2, midY-rw/4*2, "得分  "+Integer.toString(curN*10), -5018876, 0);
					
					if(MMain.APP_TYPE!=4){
						MDraw.drawString(g, midX-rw/2, midY-rw/4*1, "时间  ", -10608632, 0);
						MDraw.drawTimer(g, midX-rw/2+getAdtVal(50), midY-rw/4*1, spendTime, 0, -10608632, 0);						
					}

					if(curN==curScore){
						// highScore is updated here only once the count-up reaches curScore.
						if(curScore>highScore)
							highScore = curScore;
						if(highScore==curScore){
							if(stateCnt%10>4) 
								MDraw.drawString(g, midX-rw/2-15, midY-rw/4*3, "最高得分  "+Integer.toString(highScore*10), -5036796, 0);
						} else {
							MDraw.drawString(g, midX-rw/2-15, midY-rw/4*3, "最高得分  "+Integer.toString(highScore*10), -5036796, 0);
						}
					} else {
						MDraw.drawString(g, midX-rw/2-15, midY-rw/4*3, "最高得分  "+Integer.toString(highScore*10), -5036796, 0);
					}
				}
	
				if(resultCnt>pad*2){
					// Kills count up one per frame, starting 20 frames in.
					int curN = resultCnt-pad*2>totKillUnit?totKillUnit:resultCnt-pad*2;
					MDraw.drawString(g, midX-rw/2, midY, "杀敌 : "+Integer.toString(curN), -6337275, 0);	
				}

				if(!doMission){				
					// Grade (curScore-1000)/1000 is clamped to 0..11, so 4500 gives 3. curGrade
					// climbs one step every other frame and drops straight down when above the
					// target.
					int gd = ((curScore-1000)/1000);
					if(gd<0)
						gd = 0;
					else if(gd>11)
						gd=11;
					if(resultCnt%2==0){
						if(curGrade>=gd)
							curGrade=gd;
						else
							curGrade++;
					}
					int gx = getAdtVal(30);
					for(int i=0; i<12; i++) {
						if(gradeImg!=null){
							// Twelve grade icons are laid out in two rows of six; the current one
							// is drawn opaque and the rest at alpha 120.
							if(curGrade==i)		MDraw.drawImage(g, midX-gx*2-gx/2+(i%6)*gx, midY+rw/4*2+(i/6)*gx, gradeImg[i], 0, 0);
							else 				MDraw.drawImage(g, midX-gx*2-gx/2+(i%6)*gx, midY+rw/4*2+(i/6)*gx, gradeImg[i], 0, 0, 120);
						}
					}										
				} else {		
					// The mission outcome appears 30 frames in.
					if(resultCnt>pad*3){
						if(missionState==2){
							MDraw.setFontSize(28);						
							if(stateCnt%10>4)
								MDraw.drawString(g, midX, midY+rw/4*2, "任务完成！！！", -13873239, 2);
							
							MDraw.setFontSize(25);
							MDraw.drawString(g, midX, midY+rw/4*3-10, "奖金 : "+Integer.toString(missionReward), -4230652, 2);
						} else if(missionState==3){
							MDraw.setFontSize(28);
							MDraw.drawString(g, midX, midY+rw/4*3, "任务失败……", -9344933, 2);
						}						
					}
				}						
			}
			else if(resultState==2){		
				// Row height splits 2*rw over selBufCnt+1 rows, plus 5.
				int ph = rw*2/(selBufCnt+1)+5;
				MDraw.drawImage(g, midX-rw, midY-rw+ph/2, item[4].image[stateCnt%3], 0, 0);
				int pc = 0;
				if(resultCnt>totResultMoney)		pc = totResultMoney;
				else								pc = resultCnt;

				MDraw.drawInt(g, midX-rw+getAdtVal(50), midY-rw+ph/2-7, pc, 3, (byte)2, -1);
				MDraw.drawImage(g, midX-rw+getAdtVal(60), midY-rw+ph/2, globalImg[41], 0, 0);
				// The base total counts up with the reward, so it ends at itemTot[4]. With 500
				// held and 120 earned, resultCnt 50 shows 430.
				MDraw.drawInt(g, midX-rw+getAdtVal(70), midY-rw+ph/2-7, (itemTot[4]-totResultMoney)+pc, 3, (byte)1, -1);
				
				for(int i=0; i<4; i++){
					if(uiImg!=null &&  faceImg[i]!=null)	MDraw.drawImage(g, midX-rw+getAdtVal(15), midY-rw+ph/2+(i+1)*ph-5, uiImg[23], 0, 1);
					
					g.save();
					MDraw.setClip(g, midX-rw, midY-rw+ph/2+(i+1)*ph, getAdtVal(30), getAdtVal(25));
					if(faceImg[i]!=null)	MDraw.drawImage(g, midX-rw+getAdtVal(15), midY-rw+ph/2+(i+1)*ph, faceImg[i], 0, 1);
					g.restore();
					MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
					
					if(partnerId[i+1]>=0) {
						int th_len = MMain.getPercent(getAdtVal(70), unitExp[i], MMain.unitLv[partnerId[i+1]]*10+50);
						if(resultBackImg!=null)	MDraw.drawStat(g,  midX-rw+getAdtVal(40), midY-rw+ph/2+(i+1)*ph-10+getAdtVal(20), resultBackImg[1], resultBackImg[2], th_len);
						MDraw.drawImage(g, midX-rw+getAdtVal(120), midY-rw+ph/2+(i+1)*ph-12+getAdtVal(20), globalImg[42], 1, 1);
						MDraw.drawInt(g, midX-rw+getAdtVal(140)+8, midY-rw+ph/2+(i+1)*ph-10+getAdtVal(20), unitLv[i]+1, 2, (byte)1, -1);
					}
				}
			}
			else if(resultState==3){
				if(imgMap!=null && imgMap[0]!=null)	MDraw.drawImage(g, midX, midY, imgMap[0], 0, 0);
				
				// Markers are drawn for every act up to actNo+1; the newest one blinks every 5
				// frames.
				int t = actNo+2;
				for(int i=0; i<t; i++) {
					if(imgMap!=null){
						if(i!=t-1)		MDraw.drawImage(g, midX+getAdtVal(ar_stageLoc[i*2]), midY+getAdtVal(ar_stageLoc[i*2+1]), imgMap[2], 0, 0);
						else {
							if(stateCount/5%2==0)	MDraw.drawImage(g, midX+getAdtVal(ar_stageLoc[i*2]), midY+getAdtVal(ar_stageLoc[i*2+1]), imgMap[3], 0, 0);
						}
					}
				}				
				MDraw.drawString(g, midX, adtY+ADT_H-getAdtVal(70), String.format(getResources().getString(R.string.found_item), strStageName[actNo+1]), -11922678, 2);
			}
			g.restore();
		}		
		else if (gameState==6){
			if(clearCnt<200) {
				if(clearCnt>50) {
					// Countdown image index (clearCnt-50)/30 runs 0..4 for clearCnt 50..199. Each
					// image is hidden for the last 2 frames of its 30.
					int pad = ((clearCnt-50)/30);
					if(clearCnt%30<28)
					if(resultCntImg!=null)	MDraw.drawImage(g, midX, midY-getAdtVal(20), resultCntImg[pad], 0, 2);

					if(uiImg!=null)	MDraw.drawImage(g, midX, midY, uiImg[29], 0, 1);

				} else {
					if(resultStrImg!=null)	MDraw.drawImage(g, midX, boundY, resultStrImg, 0, 2);
				}
			}
		}
		else if (gameState==5){
			g.restore();
		}
		else if (gameState==12){
			if(imgLite!=null)	MDraw.drawImage(g, midX, midY, imgLite, 0, 0);
			MDraw.drawString(g, midX, adtY+ADT_H-5, "2011.Northwind Studio & Contoso", -1, 2);
		}
		else if (gameState==0){
			int vy = 0;
			// The stage header slides down from 20 pixels above its place over the first 20
			// frames.
			if(enterCnt>20)	vy = 0;
			else		vy = enterCnt-20;
			if(curStage>99)
			{
				Log.d("aaa", "this is GameCanvas.java4285");
				MDraw.drawImage(g, midX-getAdtVal(5), adtY+5+vy, uiImg[19], 2, 1);
				MDraw.drawInt(g, midX, adtY+7+vy, MMain.DUNGEON_CLEAR+1, 0, (byte)1, -1);
				
				if((MMain.DUNGEON_STAGE+1) % 25 != 0)
				{
					MDraw.drawImage(g, midX+getAdtVal(15), adtY+getAdtVal(10)+vy, uiImg[18], 1, 0);
					MDraw.drawInt(g, midX+getAdtVal(30), adtY+7+vy, (MMain.DUNGEON_STAGE+1) % 25, 0, (byte)1, -1);
				}
			}
			else{
				MDraw.drawImage(g, midX-getAdtVal(5), adtY+5+vy, uiImg[17], 2, 1);  
				MDraw.drawInt(g, midX, adtY+7+vy, stageData[0]+1, 0, (byte)1, -1);
				MDraw.drawImage(g, midX+getAdtVal(15), adtY+getAdtVal(10)+vy, uiImg[18], 1, 0);
				MDraw.drawInt(g, midX+getAdtVal(30), adtY+7+vy, stageData[1]+1, 0, (byte)1, -1);
			}
			
			// Boss map entry dialogue
			if(bossMap && dlgBoxImg!=null) {
				// The boss dialogue appears once the camera reaches curObserbX and shows three
				// lines per dialogue index.
				if(camX>=curObserbX) {
					MDraw.drawImage(g, midX+getAdtVal(50), adtY+30, dlgBoxImg[0], 0, 1);
					
					MDraw.setFontSize(22);		
					
					for(int i=0; i<3; i++) {
						MDraw.drawString(g, midX+getAdtVal(50), adtY+30+dlgBoxImg[0].getHeight()/2-15+getAdtVal(20)*i, strBossDlg[bossDlgIdx*3+i], -16777216, 2);
					}
				}
			}
			
		}else  if(gameState==11){
			boundY = midY;
						
			if(resultBackImg!=null)	MDraw.drawImage(g, midX, boundY, resultBackImg[0], 0, 0);
			MDraw.setFontSize(28);		
			// cX stays 0 in this method, so these offsets reduce to fixed layout values.
			MDraw.drawString(g, midX, boundY-cX/3-getAdtVal(50), "<任务>", -11922678, 2);

			//Info print.............
			MDraw.setFontSize(24);
			MDraw.drawString(g, midX, boundY-cX/3-getAdtVal(30), str_mission[missionId], -16777216, 2);
			
			MDraw.setFontSize(22);		
			
			if(stateCnt%10>4)
				MDraw.drawString(g, midX, boundY, strMissionVal, -16777216, 2);	

			MDraw.drawString(g, midX, boundY+cX/3+getAdtVal(25), "奖金 : "+Integer.toString(missionReward), -16777216, 2);
			
			//foot print ........
			MDraw.drawString(g, midX, MMain.scrH-20, strTip, -4013374, 2);
			
		}
		
	    //popup draw.............................................
	    if(onPopup) {
	    	MDraw.drawPopup(g);
	    }
	    
	    // Help function---------------------------------------------------------------------    
	    if(onHelp) {
	    	int helpX = 0;
	    	if(gameState != 12)	{
			    // The help panel slides in from half a screen left on count 0, sits 50 units left
			    // on count 1, and rests from 2 to 24. On count 25 it moves right and closes, and a
			    // thunder charge then opens help 6. On state 12 it stays put and is not closed
			    // here.
			    if(onHelpCnt == 25) {
					helpX = ADT_W/2;
					onHelp=false;
					if(thunderGage>0 && !onHelp) {
						setKingHelp(6);
					}
			    }
			    else if(onHelpCnt < 1) {
			    	helpX = -ADT_W/2;
			    } else if (onHelpCnt < 2) {
			    	helpX = getAdtVal(-50);
			    } else if(onHelpCnt < 25) {
			    	helpX = 0;
			    }
		    }
	    	MDraw.drawKingHelp(g, midX+helpX, adtY+30);
	    	onHelpCnt++;
	    }		
		
		
	    if(logRun)
	    	MMain.LOG("END PAITNING..............");
	}

}
