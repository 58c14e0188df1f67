package com.melnetix.nakedking;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

public class GameCanvas extends MCanvas {

	byte actNo;// 액트번호

	static final byte[][][] ar_monFrm;
	static final int[][] ar_refXY;
	static final byte[][] ar_monData;
	static final byte[] ar_bossMap;
	static final byte[][] ar_mslData;
	static final int[][] ar_mslMvY;
	static final byte[][] ar_chipData;
	static final byte[][] ar_buildIdx;
	static final byte[][] ar_buildData;
	static final byte[] ar_itemData;

	public GameCanvas(Context context) {
		super(context);
		// These arrays are static, so every new GameCanvas reloads them and replaces the shared
		// copies.
		str_thanks = getResources().getStringArray(R.array.str_thanks);
		str_unitDlg = getResources().getStringArray(R.array.str_unitDlg);
		str_UnitTip = getResources().getStringArray(R.array.str_UnitTip);
		str_mission = getResources().getStringArray(R.array.str_mission);


		str_itemHelp = getResources().getStringArray(R.array.str_itemHelp);
		str_coinHelp = getResources().getStringArray(R.array.str_coinHelp);
		strBossDlg = getResources().getStringArray(R.array.strBossDlg);
		strKingsItem = getResources().getStringArray(R.array.strKingsItem);
		strStageName = getResources().getStringArray(R.array.strStageName);
		str_Tip = getResources().getStringArray(R.array.strTip);
		str_verHelp = getResources().getStringArray(R.array.str_verHelp);

	}

	public static String[] str_verHelp, str_coinHelp, strBossDlg, strStageName,
			strKingsItem;
	public static String[] str_Tip, str_UnitTip, str_itemHelp, str_mission,
			str_thanks, str_unitDlg;
	public static int[] itemTot = new int[6];

	public void setGameMode(byte m) {
		gameMode = m;
	}

	@Override
	public void init(int param) {
		stateCnt = 0;
		if (gameMode == 0) {
			curStage = MMain.MAP_NO;
			level_mode = MMain.LEVEL_MODE;
			Log.d("aaa", "this is GameCanvas.java"+((Integer) 1097).toString() );
		} else if (gameMode == 1) {
			curStage = 0;
			level_mode = 2;
			Log.d("aaa", "this is GameCanvas.java"+((Integer) 1102).toString() );
		} else if (gameMode == 2) {
			// initEnter recomputes this and replaces it with a boss stage on every 25th dungeon.
			curStage = (byte) (100 + (MMain.DUNGEON_STAGE % 20));
			if (MMain.LEVEL_MODE == 0) {
				level_mode = 1;
			} else {
				level_mode = 2;
			}
		} else if (gameMode == 4) {
			// Mode 4 keeps whatever level_mode was already set.
			curStage = 126;
		}
		MMain.LOG("SET INIT ---------------------> " + gameMode + " / stage : "
				+ curStage);
		buildStep = MMain.BUILD_STEP;

		gradeImg = MMain.loadImages(RES.idUi_gd, 0, 12);
		resultBackImg = new Bitmap[3];
		resultBackImg[0] = MMain.loadImage(R.drawable.ui_rui2);
		resultBackImg[1] = MMain.loadImage(R.drawable.ui_su12);
		resultBackImg[2] = MMain.loadImage(R.drawable.ui_su31);
		chipImg = MMain.loadImages(RES.idCp, ar_chipData[0]);
		bloodImg = MMain.loadImages(RES.idCp, ar_chipData[1]);
		blood2Img = MMain.loadImages(RES.idCp, ar_chipData[4]);
		bombChipImg = MMain.loadImages(RES.idCp, ar_chipData[2]);
		iceChipImg = MMain.loadImages(RES.idCp, ar_chipData[3]);

		fireChipImg = MMain.loadImages(RES.idCp, ar_chipData[5]);
		bufImg = MMain.loadImages(RES.idBuf, 0, 6);
		uiImg = MMain.loadImages(RES.idUi_ui, 0, 35);
		item = new Item[6];
		for (int i = 0; i < 6; i++) {
			// ar_itemData holds 3 bytes per item, and the first one is that item's frame count.
			item[i] = new Item(this, MMain.loadImages(RES.idItem[i], 0,
					ar_itemData[i * 3]));
		}
		setSprBuf();
		initEnter();
		MMain.LOG("INIT...........---------------------------------------------->END");
	}

	public void setSprBuf() {
		mslBufCnt = 0;
		pBufCnt = 0;
		eBufCnt = 0;
		// Missile, partner and enemy sprite buffers hold 15, 5 and 20 slots. In each index array,
		// -1 marks a free slot.
		sprMslBuf = new Sprite[15][];
		arMslBuf = new byte[15];
		for (int i = 0; i < 15; i++) {
			arMslBuf[i] = -1;
		}
		sprPBuf = new Sprite[5][];
		arPBuf = new byte[5];
		for (int i = 0; i < 5; i++) {
			arPBuf[i] = -1;
		}
		sprEBuf = new Sprite[20][];
		arEBuf = new byte[20];
		for (int i = 0; i < 20; i++) {
			arEBuf[i] = -1;
		}
	}

	protected void initEnter() {
		gameState = 0;
		sndPlayer.stop();
		enterCnt = 0;
		maxMon = 0;
		totAni = 0;
		totMsl = 0;
		aniCnt = 0;
		monDieCnt = 0;
		bloodCnt = 0;
		totCombo = 0;
		comboCnt = 0;
		comboStart = false;
		battleComplete = false;
		showKingHelp = false;
		vibCnt = 0;
		clearCnt = 0;
		resultCnt = 0;
		curBattleX = 0;
		totChip = 0;
		objRefX = 0;
		mineTime = 0;
		minerId = -1;
		totCrtItem = 0;
		totUseItem = 0;
		curGrade = 0;
		angryCnt = 0;
		// 난이도별 시작 식량
		if (level_mode == 0) {
			Log.d("aaa", "this is GameCanvas.java1226");
			if (MMain.iswudi) {
				totMyFood = 30000;
			} else {
				totMyFood = 400;
			}
			totEnemyFood = 300;
		} else if (level_mode == 1) {
			Log.d("aaa", "this is GameCanvas.java1237");
			if (MMain.iswudi) {
				totMyFood = 30000;
			} else {
				totMyFood = 350;
			}
			totEnemyFood = 350;
		} else if (level_mode == 2) {
			Log.d("aaa", "this is GameCanvas.java1246");
			if (MMain.iswudi) {
				totMyFood = 30000;
			} else {
				totMyFood = 300;
			}
			totEnemyFood = 400;
		}
		if (gameMode == 2) {
			int dungeon = MMain.DUNGEON_STAGE;
			curStage = (byte) (100 + (dungeon % 20));
			// 25단계마다 보스 던전
			if ((dungeon + 1) % 25 == 0) {
				// Every 25th dungeon is a boss dungeon, cycling through stages 120 to 122: dungeon
				// 24 gives 120, 49 gives 121, 74 gives 122 and 99 gives 120 again. Other dungeons
				// use 100 + dungeon % 20, so dungeon 23 gives 103.
				curStage = (byte) (120 + (((dungeon + 1) / 25 - 1) % 3));
			}
		}
		totEnemy = 0;
		curHitPartner = null;
		curHitEnemy = null;
		for (int i = 0; i < coolCnt.length; i++) {
			coolCnt[i] = 0;
		}
		vibType = -1;
		stageData = MMain.getMapData(curStage);
		actNo = stageData[0];
		stageNo = stageData[1];
		bgNo = stageData[2];
		monCrtData = MMain.ar_monCrtData[stageData[3]];
		// monCrtData holds 4 bytes per creation step.
		CRT_MAXSTEP = (byte) (monCrtData.length / 4);
		totAni = 800;
		ani = new Ani[totAni];
		enemy = new Enemy[100];
		partner = new Partner[100];
		LoadBg();

		// 배경에 따른 특수 미사일
		int sid;
		// Backgrounds 0 and 2 use missile 23, 1 and 3 use 24, and all others use 25.
		if (bgNo == 0 || bgNo == 2) {
			sid = 23;
		} else if (bgNo == 1 || bgNo == 3) {
			sid = 24;
		} else {
			sid = 25;
		}
		spcMsl = new Missile[3];
		for (int i = 0; i < 3; i++) {
			CreateAni(MMain.createSprite(RES.idMsl[sid]), 0, false, false, 0);
			// This uses the entry at aniCnt - 1, so it must run right after CreateAni and before
			// anything else adds to ani.
			spcMsl[i] = new Missile(this, ani[aniCnt - 1], ar_mslData[sid],
					ar_mslMvY[sid], getChip(ar_mslData[sid][5]),
					ar_mslData[sid][2]);
		}

		buildIdx = ar_buildIdx[stageData[5]];
		totBuild = 0;
		// Count the used slots (not -1) so building can be sized exactly. totBuild is then reset
		// and reused as the fill index.
		for (int i = 0; i < buildIdx.length; i++) {
			if (buildIdx[i] != -1) {
				totBuild++;
			}
		}
		building = new Building[totBuild];
		myTowerId = 0;
		// The enemy tower is taken to be the last used slot and the player tower the first.
		enemyTowerId = totBuild - 1;
		MMain.LOG("ENEMY TOWER ID : " + enemyTowerId);
		totBuild = 0;
		// Slots are a third of the screen width apart: with scrW 800, buildGap is 266.
		buildGap = MMain.scrW * 2 / 6;
		int tx = 0;
		for (int i = 0; i < buildIdx.length; i++) {
			if (buildIdx[i] != -1) {
				int id;
				// Only slot 0 is offset by buildStep, so the upgrade step changes the player tower
				// alone.
				if (i == 0) {
					id = buildIdx[i] + buildStep;
				} else {
					id = buildIdx[i];
				}
				byte[] data;
				if (i == 0) {
					data = ar_buildData[id];
				} else {
					data = ar_buildData[id];
				}
				towerImg = MMain.loadImage(RES.idBld_bld[data[3]]);
				if (data[0] == 0) {
					if (data[1] == 1) {
						tx = buildGap * i + CONST.TOWER_X;
						myTowerX = tx;
					} else if (data[1] == 2) {
						// On maps with more than 7 slots, the enemy tower and the observer limit
						// sit at scrW * 2 rather than at the tower's own slot.
						if (buildIdx.length > 7) {
							curObserbX = maxObserbX = MMain.scrW * 2;
							tx = MMain.scrW * 2 + CONST.TOWER_X;
							enemyTowerX = tx;
						} else {
							curObserbX = maxObserbX = buildGap * i;
							tx = buildGap * i - CONST.TOWER_X;
							enemyTowerX = tx;
						}
					}
				} else {
					tx = i * buildGap;
				}
				building[totBuild++] = new Building(this, towerImg, data, tx,
						chipImg, (byte) id);
				// The bitmap is handed to the Building, so the field is cleared before the next
				// slot loads its own.
				towerImg = null;
				int mslId = data[4];
				if (mslId >= 0) {
					sprite = getMslBufSprite((byte) 0, mslId);
					building[totBuild - 1].createMsl(sprite, ar_mslData[mslId],
							ar_mslMvY[mslId], getChip(ar_mslData[mslId][5]));
				}
			}
			tx++;
		}
		camX = MMain.scrW;
		scrDir = -1;
		bossMap = false;
		dlgEnd = true;
		if (gameMode == 2) {
			// Boss dungeons use fixed boss ids here instead of looking them up in ar_bossMap.
			switch (curStage) {
			case 120:
				createBoss((byte) 56, 7);
				break;
			case 121:
				createBoss((byte) 57, 8);
				break;
			case 122:
				createBoss((byte) 64, 9);
				break;
			default:
				break;
			}
		} else if (gameMode != 4) {
			// ar_bossMap : 스테이지, 보스id 쌍
			for (int i = 0; i < ar_bossMap.length / 2; i++) {
				if (ar_bossMap[i * 2] == curStage) {
					bossMap = true;
					createBoss(ar_bossMap[i * 2 + 1], i);
					break;
				}
			}
		}

		byte[] spcMData = null;
		if (stageData[6] != -1) {
			spcMData = MMain.ar_spcMon[stageData[6]];
		}
		if (spcMData != null) {
			int t = spcMData.length;
			// Special monsters are spread evenly between the towers. With towers at 100 and 1700
			// and 3 monsters, g is 400.
			int g = (enemyTowerX - myTowerX) / (t + 1);
			for (int i = 0; i < t; i++) {
				byte md = (byte) (spcMData[i] + 21);
				if (md == 45) {
					createEnemy(md, md - 16,
							enemyTowerX + (i + 1) * g + MMain.getRandomInt(5) * 10,
							adtY, (byte) -1);
				} else if (md == 40) {
					createEnemy(md, md - 16,
							enemyTowerX + (i + 1) * 2000 - MMain.getRandomInt(5) * 10,
							CONST.TOWER_Y + i % 5 * 3, (byte) -1);
				} else {
					createEnemy(md, md - 16,
							myTowerX + (i + 1) * g + MMain.getRandomInt(5) * 10,
							CONST.TOWER_Y + i % 5 * 3, (byte) -1);
				}
			}
		}

		// 미션
		doMission = false;
		int r;
		if (gameMode == 0 && !bossMap) {
			r = MMain.getRandomInt(100);
		} else {
			r = 100;
		}
		// Only stage mode on a non-boss map can roll a mission, about 31 in 100 times. Elsewhere r
		// is 100, so doMission stays false.
		if (r <= 30) {
			doMission = true;
			if (MMain.APP_TYPE == 4) {
				missionId = 2;
			} else {
				// r % 2 + 1 only yields 1 or 2.
				missionId = r % 2 + 1;
			}
			if (missionId == 0) {
				missionVal = r * 10 + 1000;
				missionReward = r / 2 + 10;
			} else if (missionId == 1) {
				// At stage 20 with r 12, the value is 20 / 5 * 15 + 150 + 12 = 222 and the reward
				// is 32. Above 360 the base is replaced by 360, so the value stays at or below
				// 390.
				missionVal = curStage / 5 * 15 + 150;
				if (missionVal > 360) {
					missionVal = r + 360;
				} else {
					missionVal += r;
				}
				missionReward = missionVal / 10 + 10;
			} else if (missionId == 2) {
				// At stage 20 with r 15, the value is 20 + 25 + 5 = 50 and the reward is 20.
				missionVal = curStage + 25 + r % 10;
				missionReward = missionVal / 5 + 10;
			}
		}
		if (charHelp != null) {
			charHelp = null;
		}
		sprite = null;
		System.gc();
	}

	byte gameState;// 게임상태
	byte gameMode;
	byte level_mode;
	int stateCnt;

	byte stageNo;// 스테이지번호
	byte bgNo, curStage;// 배경번호
	byte[] stageData;
int mineTime;
	int minerId;
	int comboCnt;
	int totCombo;
	int clearCnt;
	boolean comboStart;
	int maxMon;// 몬스터총개수
	int monDieCnt;
	int myTowerX;
	int myTowerId, enemyTowerId;
	int enemyTowerX;
	int totAni;// 애니메이션수
	int totMsl;
	int totChip;
	int totBuild;
int 	bloodCnt;
	int aniCnt;// 진행중인애니수
	int dlgCnt;
	int resultCnt;
	int camX, objRefX;// 카메라x,객체기준x
	int angryCnt;

	char[] charUnitDlg;

	boolean bossMap, dlgEnd;

	int mslBufCnt;
	int eBufCnt;

	byte[] monCrtData;
	byte CRT_MAXSTEP;
	byte pscrYdir, scrDir;
	int curBattleX;
	int pdorY;// 게임시작도어위치
	boolean onPurchase;

	int totEnemy;
	int totEnemyFood, totMyFood;

	boolean touchTurn = false;
	float dx = 0.0F, ux = 0.0F;

	// 이미지
	Bitmap[] partnerImg;
	Bitmap[] gradeImg;
	Bitmap[] resultBackImg;

	Bitmap[] selUiImg;

	Bitmap towerImg;
	Bitmap[] bufImg;
	Bitmap[] uiImg;// 게임인터페이스

	int[] statCnt = new int[3];
	// 스프라이트
	Sprite[] sprite;
	Sprite[][] sprMslBuf, sprPBuf, sprEBuf;
	// 애니메이션
	Ani[] ani;
	// 미사일
	Missile[] spcMsl;
	// 적개체
	Enemy[] enemy;
	Bitmap[] chipImg, bloodImg, blood2Img,bombChipImg,iceChipImg,fireChipImg;
	// 아군파트너
	Partner[] partner;
	// 빌딩
	Building[] building;
	byte[] buildIdx;
	byte buildStep;
	int buildGap;
	
	// 아이템
	byte itemState;

	int totUseItem;
    int totCrtItem;

    Item[] item;
	// 캐릭터 파트너 아이디용
	final byte[] partnerId = new byte[5];

	final int[] coolCnt = new int[40];

	Enemy curHitEnemy;
	Partner curHitPartner;
	// 미션
	boolean doMission;
	int missionId, missionVal, missionReward;

	int curGrade;


	int curObserbX, maxObserbX;// 미니맵 관측기 X좌표
	boolean bMenu[] = { true, false, false, false, false, false };

	boolean battleStart, battleComplete;
	boolean startUpgrade;
	int upgradeCnt;

	int curSelUnit, maxSelUnit;
	// 유닛고를때 사용할변수&이미지
	int selUnitMoney;

	byte selUnitGrade;
  byte coinState;
	byte popupState;
	byte strInfoId;
	String strTip;

	byte vibType;
	int vibCnt;// 지진효과용

	int selBoxW, selBoxH;// 선택창 크기
	int rectX, rectY;
	Bitmap imgName = null;

	byte selState;
	byte selId[] = { -1, -1, -1, -1 };

	int selBufCnt;
	byte[] getUnitData;

	int enterCnt;
	int lookUnitX, lookUnitY;
	byte[] lookUnitFrm; 
	Ani lookAni;
	int lookAniCnt;
	int curBoxIdx;

	byte arPBuf[], arMslBuf[], arEBuf[];
	int curBufIdx, pBufCnt;
	
	protected void initSelectUnit() {
		MMain.LOG("INIT SELECT UNIT----------->");
		gameState = 1;
		selState = 0;
		coinState = -1;
		itemState = 0;
		strInfoId = 0;
		pdorY = -ADT_H;
		pscrYdir = 3;
		battleStart = false;
		startUpgrade = false;
		popupState = -1;
		curSelUnit = 0;
		lookAniCnt = 0;
		upgradeCnt = 0;
		rectX = rectY = 0;
		selBufCnt = 1;
		curBufIdx = 0;
		selBoxW = ADT_W * 5 / 6;
		selBoxH = ADT_H * 7 / 8;
		lookUnitX = (adtX) + ADT_W / 8;
		lookUnitY = getAdtVal(140);
		partnerId[0] = 0;
		// Slot 0 always holds partner 0. The other slots start empty at -1.
		for (int i = 1; i < partnerId.length; i++) {
			partnerId[i] = -1;
		}
		for (int i = 0; i < selId.length; i++) {
			selId[i] = -1;
		}

		getUnitData = null;
		System.gc();
		int t = 0;
		for (int i = 0; i < MMain.ar_getUnit.length; i++) {
			if (MMain.ar_getUnit[i] > 0) {
				t++;
			}
		}

		// Copies the first t entries, so it assumes every positive entry in ar_getUnit comes
		// before any non-positive one.
		getUnitData = new byte[t];
		System.arraycopy(MMain.ar_getUnit, 0, getUnitData, 0, t);
		partnerImg = null;
		System.gc();
		partnerImg = MMain.loadImages2(RES.idMon_m, 1, 20);
		selUiImg = MMain
				.loadImages(RES.idUi_su, 0, 37);
		maxSelUnit = 4;

		for (int i = 0; i < itemTot.length; i++) {
			itemTot[i] = MMain.itemData[i];

		}
		lookUnit();
	}

	public void lookUnit() {
		int cnt = 0;
		dlgCnt = 0;
		byte id = MMain.ar_getUnit[curBoxIdx];
		curSelUnit = id;
		upgradeId = -1;
		try {
			// An id of 0 or below is an empty box. It shows entry 20 of str_unitDlg and has no
			// animation.
			if (id > 0) {
				upgradeId = MMain.ar_unitTree[(id - 1) * 2];
				lookUnitFrm = null;
				imgName = null;
				sprite = null;
				lookAni = null;
				System.gc();
				for (int i = 0; i < statCnt.length; i++) {
					statCnt[i] = 0;
				}
				lookUnitFrm = new byte[100];
				for (int i = 0; i < lookUnitFrm.length; i++) {
					lookUnitFrm[i] = -1;
				}
				// 1번 프레임 목록을 4회 반복한 뒤 0번, 2번 목록을 이어 붙인다
				byte[] frm = ar_monFrm[id][1];
				// The repeated list plus lists 0 and 2 must fit in 100 slots. Unused slots stay
				// -1.
				for (int i = 0; i < frm.length * 4; i++) {
					lookUnitFrm[cnt++] = frm[i % frm.length];
				}
				frm = ar_monFrm[id][0];
				for (int i = 0; i < frm.length; i++) {
					lookUnitFrm[cnt++] = frm[i];
				}
				frm = ar_monFrm[id][2];
				if (frm[0] != -1) {
					for (int i = 0; i < frm.length; i++) {
						lookUnitFrm[cnt++] = frm[i];
					}
				}
				charUnitDlg = str_unitDlg[id - 1].toCharArray();
				imgName = MMain.loadImage(RES.idName[id - 1]);
				lookAniCnt = 0;
				sprite = MMain.createSprites(RES.idMon_m[id], ar_refXY[id],
						ar_monData[id][1]);
				lookAni = new Ani(sprite, 0, true, 0, false, 0);
				lookAni.setX(lookUnitX - getAdtVal(10));
				lookAni.setY(lookUnitY);
			} else {
				lookAni = null;
				charUnitDlg = str_unitDlg[20].toCharArray();
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		selUnitGrade = ar_monData[id][12];
		// A grade-8 byte of 3 gives a price of 3 * 25 + 75 = 150.
		selUnitMoney = ar_monData[id][8] * 25 + 75;
	}

	public void purchaseCoin(byte id) {
		// While onPurchase is set, later calls do nothing, and this method never clears it.
		if (!onPurchase) {
			MMain.setPID(id);
			onPurchase = true;
		}
	}

	byte upgradeId;// 업그레이드가능유닛id

}
