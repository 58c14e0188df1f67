/*
 * Runs one battle session of a side-scrolling lane war. Static tables describe monsters, missiles,
 * buildings and stages. init and initEnter build a stage from those tables, mRun advances it each
 * frame, mPaint draws it, and mKeyPressed applies input; onTouchEvent turns touches into the same
 * key codes. gameState sets the flow: 0 pans to the enemy side and back, 1 picks the party and
 * items, 11 shows a mission card, 2 is the battle, 3 ends with NET_WIN set, 6 ends with every
 * partner dying, 4 steps through result pages, 5 and the retry counter reCnt rebuild a stage
 * through destroy2, setSprBuf and initEnter, and 12 shows lite screens. Positions are screen
 * coordinates that scrScreen shifts as the camera moves. Progress is copied to and from MMain
 * static fields, and saveGameData persists it.
 */
package com.melnetix.nakedking;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.content.Context;
import android.util.Log;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import net.youmi.android.appoffers.YoumiPointsManager;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.umeng.analytics.MobclickAgent;
import net.youmi.android.appoffers.YoumiOffersManager;

/**
 * Overrides init, mPaint, mRun, mKeyPressed, mKeyReleased, setTimer and destroy from MCanvas.
 * Names used below but not declared here, such as sndPlayer, globalImg, adtX, ADT_W, midX, onHelp,
 * onPopup and curVolume, are inherited.
 */
public class GameCanvas extends MCanvas
{
	/**
	 * True while the paper menu covers the battle. mRun then only animates the paper and the
	 * castle upgrade, and mKeyPressed routes keys by menuState instead of gameState.
	 */
	boolean menu_on;
	Bitmap	imgOption[];//옵션 텍스트 이미지
	/**
	 * itemState switches the item page between owned items (SEL) and coin packs (BUY). Key 11
	 * moves to BUY only when MMain.ON_PAID is set.
	 */
	static final byte ITEMSTATE_SEL  	= 0;	// 아이템 보유현황
	static final byte ITEMSTATE_BUY   	= 1;	// 아이템 구매

	byte	bgNo, mapType;
	byte	prvState;			// preview 상태

	int curItemIdx;
	Bitmap[] bufImg;						// 이미지 버퍼
	Bitmap imgLite;								// 조명
	Bitmap[] faceImg;						// 얼굴 이미지
	/**
	 * curBoxIdx is the cursor cell. It is rectY*3+rectX on the 3x3 unit grid, indexing
	 * MMain.ar_getUnit and getUnitData. It is rectY*4+rectX on the item row, indexing ar_itemData
	 * triples and itemTot.
	 */
	int curBufIdx,curBoxIdx;							// 이미지 및 박스 버퍼 인덱스
	int	curSel;							// 현재 선택된 유닛
	int	selNo;			// 현재 선택된 유닛 번호
	byte	selVal;			// 현재 선택된 인덱스
	Bitmap imgName = null;							// 이름 png
	int	liteStep;

	Paint p = new Paint();
	Matrix matrix = new Matrix();


	/**
	 * The build menu shows the cost card in SHOW, and in UPGRADE it shows a progress bar while
	 * mRun counts buildCnt up to 100.
	 */
	static final byte BSTATE_SHOW    = 0; // 보이는 상태
	static final byte BSTATE_UPGRADE   = 1; // 업그레이드 상태

	static final byte GETCOIN_INFO = 0;
	static final byte GETCOIN_BAT  = 1;
	static final byte GETCOIN_GET  = 2;
	static final byte GETCOIN_YET  = 3;


	static final byte	MAPSTATE_MAIN		= 0;
	static final byte	MAPSTATE_PRV	= 1;
	static final byte	MAPSTATE_REP	= 2;


	/**
	 * gameMode picks the ar_gameSpeed row and where init takes the stage: 0 from MMain.MAP_NO, 1
	 * stage 0 at level 2, 2 a dungeon floor, 4 the fixed stage 126. The world map sets 3 for
	 * replays.
	 */
	byte	gameMode;	// 게임모드

	int		value = 0;

	/**
	 * Added to every background draw. mPaint fills it from the ar_vib pair for vibCnt, and mRun
	 * overwrites it while the thunder gauge charges.
	 */
	int		vibX=0, vibY=0;			// 화면 흔들림 좌표

	int		totClearStage;	// 클리어 스테이지


	/**
	 * One flag per 3x3 grid cell. The first tap on a cell sets only its flag, and a second tap on
	 * a set cell sends KEYCODE_MENU.
	 */
	boolean	bUnit[] = new boolean[9];	// 유닛
	/**
	 * Tap-twice flags for the item cells. Touches set only the first four entries.
	 */
	boolean bItem[] = new boolean[5];

	public static boolean takeMoney = true;
	/**
	 * Static item counts shared with the rest of the game. Entries 0 to 3 are the battle items and
	 * entry 4 is coins. The array is filled from MMain.itemData in initSelectUnit and copied back
	 * on defeat, retry and saveData.
	 */
	public static int[] itemTot = new int[6];

	boolean	logPaint = false;

	int	tempkey = 0;		// 테스트용 키

	int[] ar_ref;
	boolean	logRun = false;			// 로그인 완료 여부
	/**
	 * Party slots: slot 0 is the gatherer (id 0) and slots 1 to 4 hold chosen unit ids or -1.
	 * Removal shifts later ids left, so filled slots stay packed at the front.
	 */
	final byte	[]partnerId = new byte[5];	// 파트너 아이디
	/**
	 * Live unit count per party slot. createPartner adds one to every slot holding that id,
	 * setPartnerDie takes one away, and the slot button shows the number.
	 */
	final byte	[]livePartner = {-1, -1, -1, -1, -1}; 	// 현재 파트너 여부
	/**
	 * Experience earned in this battle by slots 1 to 4, indexed slot-1. Each spawn adds to it, and
	 * result page 2 or the retry path drain it into unitExp or MMain.unitExp.
	 */
	final int	[]totCrtExp = new int[4];
	/**
	 * Copies of MMain.unitExp and MMain.unitLv for the ids in slots 1 to 4, indexed slot-1.
	 * saveData writes them back only for filled slots.
	 */
	final int	[]unitExp = new int[4];		// 유닛 레벨 경험치
	final int [] unitLv = new int[4];		// 유닛 레벨

	/**
	 * Item queued on each party slot, or -1. createPartner receives it as the cri argument when
	 * the cooldown completes, and mRun then clears it.
	 */
	final byte	[]setItemIdx = {-1, -1, -1, -1, -1, -1};		// 설정한 아이템 인덱스


	// 진행 상태 관련 변수
	byte	gameState, buildState, 	// 건축
	itemState,				// 아이템
	menuState;				// 메뉴
	byte  charState;

	/**
	 * Which three-line group of strBossDlg the entry dialogue shows. createBoss sets it from its
	 * cri argument, so lines bossDlgIdx*3 to bossDlgIdx*3+2 are drawn.
	 */
	int	bossDlgIdx;	// 대화 인덱스
	byte	mapState;


	boolean	battleStart, battleComplete;
	boolean	emergency, dlgEnd, return2game;
	/**
	 * onPurchase makes mRun open the cash popup on the item page. runCoin plays a 15-frame coin
	 * animation after a buy. readyItemSet means the next slot key uses curItemIdx. startUpgrade
	 * blocks input while a unit upgrade fills.
	 */
	boolean	onPurchase, runCoin, readyItemSet, startUpgrade;

	boolean  bossMap, bossDelay;
	/**
	 * onThunder is rolled per battle. The first hit on the player castle then turns it into
	 * thunderGage 1, and thunderFire runs the volley once the gauge reaches 101.
	 */
	boolean	onThunder, thunderFire, qstComplete;
	boolean	doMission, popInt;
	boolean critical;
	/**
	 * Set true when state 3 starts and false in initBattle.
	 */
	public boolean NET_WIN;


	int	strCnt;	// 문자열 인덱스
	/**
	 * Frame counters. enterCnt runs state 0, clearCnt runs the two endings, resultCnt runs the
	 * result pages, and reCnt and nextCnt run the iris for retry and next stage; a value of 0
	 * means the counter is stopped.
	 */
	int	mslBufCnt, scrCnt, pBufCnt, eBufCnt, selBufCnt, dlgCnt, dlgLen, delayCnt, resultCnt, clearCnt;
	int	reCnt, dlgStart, dlgStepCnt, dlgFrmCnt, buyStep, aniCnt, coinFrm, missionCnt;
	byte	coinHelpIdx;
	/**
	 * totEnemy and totPartner are how many entries of enemy[] and partner[] have ever been filled
	 * this stage. Dead units stay in place for reuse, so every loop runs to these counts and
	 * checks live.
	 */
	int totEnemy, totPartner, curGrade;
	int	coinNum, maxMon;

	/**
	 * Counts spawns accepted in the current wave. RunEnemyAI loads the next step once it reaches
	 * maxTotEnemy.
	 */
	int curTotEnemy;    //적 생산계수
	int maxTotEnemy;    //적 생산계수최대값
	/**
	 * missionVal is the target and missionReward the coin bonus of the rolled mission. startTime,
	 * stopTime and pauseTime are whole seconds used by setTimer.
	 */
	int missionVal, missionReward, MON_YIELD,stopTime,startTime;
	/**
	 * Cap on live partners: the mode's ar_gameSpeed base plus 4 per castle step. For example, mode
	 * 0 at buildStep 2 gives 14+8 = 22.
	 */
	int MAX_CRTPARTNER;
	/**
	 * Frames spent in state 0. At 10 mRun starts the camera scrolling toward the enemy.
	 */
	int enterCnt;		//대기실 진입 카운트

	/**
	 * Stage number as a byte: 0 to 99 in the campaign, 100 to 122 for dungeon floors, 126 for mode
	 * 4, and -1 just before a replay of act 0, since the next-stage step adds one.
	 */
	byte		curStage;
	/**
	 * Next read position in buf_crtEnemy. It wraps to 0 after the last entry.
	 */
	int		curCrtEnemy;

	Bitmap[] imgMenuUi, imgBuild;	// 메뉴 UI, 건축물

	/**
	 * Spawn offsets indexed by monster id and scaled with getAdtVal. Partners appear at myTowerX
	 * plus the offset, enemies at enemyTowerX minus it, and bosses at 2*scrW minus it; boss id 30,
	 * for example, appears 100 scaled units inside 2*scrW.
	 */
	static final int[] ar_unitLoc;		// 유닛 위치

	/**
	 * One row per gameMode 0 to 4. Column 0 sets MON_YIELD and MY_YIELD, column 1 is the base of
	 * MAX_CRTPARTNER, and column 2 is COOLCNT_VAL, the per-frame step of the partner cooldowns.
	 * Mode 1's step of 3 fills a 40-frame cooldown in 14 frames.
	 */
	static final int[][]	ar_gameSpeed =  {
		{20, 14, 1},
		{30, 19, 3},
		{30, 19, 3},
		{20, 14, 1},
		{20, 14, 1}
	};		// 게임 배속

	/**
	 * The first four columns are drawn as coin amounts and the last four as prices followed by the
	 * yuan sign. purchaseCoin receives only the pack index 0 to 3 and passes it on to
	 * MMain.setPID.
	 */
	static final int	[][]ar_coinVal;

	/**
	 * Read at id*3 for the sound and id*3+2 for the threshold. createPartner plays the sound when
	 * getRandomInt(10) is below the threshold; partner 5, for example, plays sound 4 below 3.
	 * Picking a unit or finishing an upgrade plays it without the roll.
	 */
	static final byte[] ar_sndData;

	/**
	 * Cooldowns. Indices 0 to 4 are the party slots, and 5 to 39 are enemy ids 21 to 55 at
	 * 5+id-21. A value of 0 means ready. initCreate starts one, mRun adds COOLCNT_VAL or
	 * COOLCNT_VAL2 per frame and spawns once it reaches ar_monData[id][9]*8, and the spawn resets
	 * it to 0.
	 */
	final int		[]coolCnt = new int[40];	// 유닛 쿨타임
	int	COOLCNT_VAL, COOLCNT_VAL2;


	/**
	 * Set through setMain. mRun calls its openCashPopup while a coin purchase is pending.
	 */
	MMain		main;

	// 몬스터 데이터
	static final byte[][]ar_monData;

	// 몬스터 프레임
	static final byte[][][] ar_monFrm;

	// 몬스터 기준의 유닛 위치
	static final int[][] ar_refXY;

	/**
	 * Portrait nudge per unit id, read as an x,y pair at id*2 and scaled with getAdtVal before
	 * being added to grid and slot icons.
	 */
	static final	byte	[]ar_refXY2;

	/**
	 * Per-missile y offsets handed to Missile with the matching ar_mslData row. The same index is
	 * used for both tables everywhere.
	 */
	static final int[][] ar_mslMvY;

	/**
	 * Per-missile rows. Column 5 goes through getChip to choose hit debris, and column 2 is the
	 * damage. createEnemy overwrites column 2 of the shared static row with the enemy's ATK, so
	 * later users of that missile id read that value.
	 */
	static final byte[][] ar_mslData;

	/**
	 * The three id arrays run parallel to sprEBuf, sprMslBuf and sprPBuf. -1 marks an empty cache
	 * slot, and getMonBufSprite and getMslBufSprite search them by id.
	 */
	byte[]	arEBuf; 		// 적 버퍼
	byte[]	arMslBuf;	// 미사일 버퍼
	byte[]	arPBuf; 		// 파트너 버퍼

	/**
	 * Spawn codes recorded by setNetData and getNetData. The code shown only stores them.
	 */
	public byte		netMData;
	public byte		netEData;

	/**
	 * Pairs of boss stage and boss id. The pair's index i becomes the boss dialogue index. The
	 * world map uses entry (act-1)*2 as the stage before an act's first stage; for example act 2
	 * starts after stage 21.
	 */
	static final	byte[]	ar_bossMap;

	static final byte[] ar_battleEnemyId;

	/**
	 * Row per act on the world map. Each entry indexes imgMonFace and is drawn in the strip under
	 * the act name.
	 */
	static final byte [][]ar_stageMon;

	/**
	 * mPaint reads only row 1: during state 3 it adds getAdtVal of the entry at clearCnt to midY,
	 * dropping the reward portrait, and uses 0 once clearCnt runs past the row.
	 */
	static final int[][]	ar_boundY;

	/**
	 * Vertical anchor for the overlays. mPaint resets it to midY every frame before the state 3
	 * drop adjusts it.
	 */
	int	boundY;

	/**
	 * objRefX moves with the camera in scrScreen, and initEnter sets it to 0.
	 */
	byte		objData[];
	int		objRefX;

	/**
	 * highScore is kept in score units; mPaint and the rank page show it times ten.
	 */
	int		bestTime;
	int		bestKill;
	int		highScore;

	/**
	 * Unit id under the cursor, set by lookUnit from MMain.ar_getUnit[curBoxIdx].
	 */
	int	 	curSelUnit;			// 현재 선택한 유닛

	/**
	 * Item strip scroll. Direction 1 steps scrItemX down by 10 and 0 steps it up by 10. Passing 50
	 * wraps the offset and moves curItemIdx through 0 to 4, and the scroll stops when the offset
	 * reaches 0.
	 */
	byte	scrItemDir;			// 아이템 스크롤 방향
	int		scrItemIdx,			// 아이템 스크롤 인덱스
	scrItemX;
	/**
	 * Camera scroll: -1 idle, 1 toward the enemy, 0 back toward the player castle. scrScreen runs
	 * every frame while it is not -1.
	 */
	byte	scrDir;

	/**
	 * Building rows passed whole to Building. Column 0 is the placement type, column 1 the side (1
	 * player, 2 enemy), column 3 the RES.idBld_bld image and column 4 the missile id (-1 for
	 * none). Slot 0 uses row buildStep, so a castle at step 3 takes row 3.
	 */
	static final byte[][]	ar_buildData;

	/**
	 * Layout row chosen by stageData[5]. Each of the seven slots is buildGap apart and -1 leaves
	 * it empty. initEnter treats the last filled slot as the enemy tower.
	 */
	static final byte[][]	ar_buildIdx;

	/**
	 * Triples at i*3: image frame count for Item i, coin price, and the stage the shop requires.
	 * Item 2 costs 90 and needs curStage of at least 15; item 4 has three frames and is drawn as
	 * the coin icon.
	 */
	static final byte[]	ar_itemData;

	/**
	 * Result page: 0 reward, 3 world map, 1 score, 2 experience. The MENU key moves through them
	 * in that order.
	 */
	byte resultState;
	/**
	 * 0 while the mission card shows, 2 success, 3 failure. It is set in initState when results
	 * start.
	 */
	byte missionState;

	Bitmap[] imgMonFace;
	Bitmap selUiImg[];					// 선택한 유닛 이미지
	Bitmap[] uiImg;
	Bitmap[] bgImg = null;

	int curScore;
	/**
	 * Difficulty 0, 1 or 2. It sets starting food in initEnter, scales the score by 0.8 or 1.2,
	 * and scales emgTime.
	 */
	byte level_mode;

	int menuSel;
	byte popupState;

	/**
	 * buildExp is castle experience and must reach 100+50*buildStep for an upgrade. buildGap is
	 * scrW*2/6. buildCnt counts the upgrade bar to 100. lookAniCnt indexes lookUnitFrm.
	 */
	byte	[]buildIdx;		// 건축물 인덱스
	int		buildExp,buildGap, buildCnt,lookAniCnt;
	/**
	 * buildStep is the castle level 0 to 4. Slot 0 of every layout adds it to its ar_buildData
	 * row.
	 */
	byte	buildStep, BLD_STEP;
	int		totBuild;
	/**
	 * Act marks on the world map as x,y pairs per act, scaled with getAdtVal and added to the
	 * centre.
	 */
	static final int[]	ar_stageLoc;

	/**
	 * Row from MMain.getMapData. [0] act, [1] stage in act, [2] background, [3] wave table, [4]
	 * reward unit id (positive) or none, [5] building layout, [6] special monster row or -1.
	 */
	byte []stageData;
	byte	stageNo;
	int bloodCnt;
	int stateCnt;
	/**
	 * Animated stat bar fills on the unit page. Each climbs by one per frame toward the unit's
	 * value and is clamped to its bar maximum.
	 */
	int[] statCnt = new int[3];
	Bitmap[] bombChipImg;
	Bitmap towerImg, mslImg;
	Bitmap[] fireChipImg,iceChipImg;
	int	towerGap;

	/**
	 * Spawn price ar_monData[id][8]*25+75 and grade column for the unit under the cursor.
	 */
	int selUnitMoney;		// 선택한 유닛 비용
	byte selUnitGrade;	// 유닛의 등급

	/**
	 * spendTime is battle seconds minus paused seconds. pauseTime accumulates the time spent in
	 * the in-game menu.
	 */
	int curTime;	// 실제시간
	int pauseTime;			// 잠시 정지 시간
	int spendTime;		// 소모 시간

	/**
	 * thunderGage starts at 1 and gains 5 per press; at exactly 101 the volley fires at thunderX
	 * with thunderCnt pacing it. thunderTime ends the gauge after 150 frames.
	 */
	int thunderX, thunderCnt, thunderGage, thunderTime;
	byte actNo;

	/**
	 * Building indices and current screen x of the two towers. scrScreen moves the x values with
	 * the camera, so they are not fixed world positions.
	 */
	int myTowerId, myTowerX, maxSelUnit, enemyTowerId, enemyTowerX;
	int totMsl, totObj, totItem, totDieUnit, totKillUnit;	// 총 미사일 개수, 방해물
	/**
	 * Partners paid for and still alive. initCreate raises it for ids below 21 and setPartnerDie
	 * lowers it, and chkCreate compares it with MAX_CRTPARTNER.
	 */
	int totLiveUnit;			// 생존한 유닛수
	/**
	 * totMine is the number of digs left for the current miner. totMyFood and totEnemyFood are the
	 * two spending pools checked by initCreate.
	 */
	int totMine, totMyFood, totEnemyFood, totResultMoney, totTimeMoney;

	/**
	 * Nonzero while the tap hint over the mine button shows. mPaint counts it up and clears it
	 * after 50.
	 */
	int handCnt;
	byte	heroDir;			//주인공 방향

	int	MY_YIELD;

	/**
	 * Wave steps. Step 0 is the opening wave from initBattle, and 1 to CRT_MAXSTEP index the
	 * stage's wave table.
	 */
	byte CRT_MAXSTEP, CRT_STEP;
	int missionId;	//미션 아이디
	/**
	 * Open height of the menu paper, getAdtVal(200). mRun grows curPaperH toward it by a fifth per
	 * frame.
	 */
	int PAPER_SIZE;

	/**
	 * Items dropped this stage. createItem stops at 20, and initEnter resets it.
	 */
	int	totCrtItem;
	int	nextCnt;
	byte	coinState;

	/**
	 * mineTime runs 1 to 15 after a dig and blocks another. minerId is the miner unit id in play
	 * or -1. curObserbX is the camera x where scrolling toward the enemy stops.
	 */
	int	strX1,strY1, mineTime, minerId, curObserbX,scaleY, comboCnt, comboY;
	int curPaperH;

	/**
	 * Id the unit under the cursor upgrades into, from MMain.ar_unitTree, or -1.
	 */
	byte  upgradeId;	// 업그레이드 아이템

	Bitmap[] blood2Img;
	Bitmap[] takeImg;
	/**
	 * Effect drawn and run over enemies with dieCnt above 0 on boss maps. createBoss creates it.
	 */
	Effect	dieEff;
	Bitmap[] resultCntImg, resultBackImg, gradeImg, dlgBoxImg;
	Bitmap resultStrImg;
	Bitmap imgScrShot;
	/**
	 * Entity pools for the stage. enemy and partner hold 100 entries each and grow by first null
	 * slot; dead units are reused by id. On boss stages enemy[0] is the boss.
	 */
	Building building[];	// 건축물 리스트
	Blood	chip[];
	Enemy		enemy[];	// 적 리스트
	Partner		partner[];	// 파트너 리스트
	Missile		spcMsl[];	// 유닛 미사일 리스트
	Item		item[];		// 아이템 리스트
	Sprite		sprEBuf[][], sprMslBuf[][], sprPBuf[][]; 	// 스프라이트 오브젝트
	Sprite		sprite[], sprPartner[];			// 스프라이트
	Bitmap[]		partnerImg, chipImg, bloodImg;

	/**
	 * Static text tables loaded from resources by the constructor. They are reassigned each time a
	 * GameCanvas is built.
	 */
	public static String str_unitDlg[], str_UnitTip[], strBossDlg[], str_mission[], strKingsItem[], str_thanks[], str_Tip[], str_itemHelp[], str_coinHelp[], str_verHelp[], strStageName[];


	char[] curDlg = null;
	char[] charUnitTip;
	char[] charThanks;
	char[] charDlg;			// 대화
	char[] charUnitDlg;		// 대화
	String strTip, strMissionVal, strSecond;
	/**
	 * Every animated sprite of the stage, up to totAni. Partners, enemies, missiles and buildings
	 * keep references into it, and sortAni reorders it by y so it draws back to front.
	 */
	Ani ani[];
	/**
	 * Preview on the unit page. lookUnitFrm is a frame list ending in -1 that mPaint plays in a
	 * loop.
	 */
	Ani lookAni;
	int lookBoxW, lookBoxH, lookUnitX, lookUnitY;
	byte[] lookUnitFrm;
	int selBoxW, selBoxH;
	byte selMon, selState;
	byte[] selId = {-1, -1, -1, -1};

	/**
	 * Last partner and enemy hit. mPaint shows their portraits and HP bars in the battle HUD.
	 */
	Partner curHitPartner;	// 공격당한 파트너
	Enemy curHitEnemy;	// 타격한 적
	Monster curMon;

	int pscrX;
	int pscrY;
	/**
	 * pscrYdir drives the selection panel: 3 slides it in, 2 slides it out, -1 leaves it still.
	 */
	byte pscrYdir;

	static final byte[][]	ar_chipData;
	/**
	 * totAni is the ani capacity set to 800 in initEnter; CreateAni adds nothing once aniCnt
	 * reaches it.
	 */
	int 				totChip,totAni,totCombo;
	int					totUseItem;	// 아이템 사용 개수

	/**
	 * Shake rows of dx,dy pairs. setVib picks a row, mPaint reads pair vibCnt and mRun advances
	 * vibCnt until it reaches half the row length; row 0 has five pairs, so it lasts five frames.
	 */
	static final byte	[][]	ar_vib;
	int rectX, rectY, rectPX, rectPY;
	/**
	 * Unit upgrade progress. It counts to 100 in mRun, and the bar shows it as a percentage.
	 */
	int			upgradeCnt;
	/**
	 * Camera x. initEnter starts it at scrW, and scrScreen keeps it between scrW and just past
	 * curObserbX.
	 */
	int camX;		// 캠 x 위치
	int vibCnt;	// 화면 흔들림
	byte vibType;
	boolean comboStart;		// 콤보 시작 여부
	byte strInfoId;
	/**
	 * Act selected on the world map, 0 to 6. It indexes strStageName, ar_stageMon and
	 * MMain.stageClear.
	 */
	int selStageId;	// 스테이지 선택
	int maxObserbX;
	/**
	 * Copy of the owned unit ids for the grid. An entry becomes -1 while that unit sits in the
	 * party, which hides its portrait and blocks a second pick.
	 */
	byte [] getUnitData;
	Bitmap[] imgMap;

	/**
	 * pdorY is the selection panel's vertical offset. It is -ADT_H when hidden and moves toward 0
	 * as it slides in.
	 */
	int worldRanking, pdorY;
	/**
	 * angryCnt counts item taps on the gatherer. emgTime shortens enemy cooldowns. endExpAdd
	 * counts drained slots on result page 2.
	 */
	int angryCnt, emgTime, endExpAdd, monDieCnt, proCnt, randomCnt;
	/**
	 * openState drives the paper: 0 opening, 1 closing, -1 still.
	 */
	byte openState, prologueStep;
	/**
	 * Wave table row from MMain.ar_monCrtData. RunEnemyAI reads it in 5-byte steps: base count,
	 * random extra, and three ids minus 21.
	 */
	byte[] monCrtData;
	/**
	 * Enemy ids for the current wave, built by setCrtBuffer and read cyclically by RunEnemyAI.
	 */
	int[] buf_crtEnemy = null;

	static {
		// 유닛 위치 : x from its own tower (enemies: from the enemy tower; bosses: from 2*scrW), by monster id
		ar_unitLoc = new int[]{
			0,20,30,10,20,10,10,20,10,30,	// 0~9
			20,10,0,10,20,30,20,10,10,20,	// 10~19
			10,0,20,20,30,20,10,20,20,20,	// 20~29
			100,80,100,100,100,100,100,20,20,10,	// 30~39
			20,20,20,20,10,20,20,10,20,10,	// 40~49
			10,10,20,20,20,20,100,100,20,20,	// 50~59
			20,10,20,10,100,	// 60~64
		};

		// coin packs {coins x4, price x4}, row 0 for APP_TYPE 2, row 1 for APP_TYPE 4
		ar_coinVal = new int[][]{
			{2000,7000,15000,30000, 1000,3000,6000,10000},
			{2000,7000,15000,30000, 1000,3000,6000,10000}
		};

		// partner 0~20 : {sound, -, chance of 10 on spawn}
		ar_sndData = new byte[]{
			-1,0,0, 18,0,3, 19,0,3, 20,0,3, 21,0,3, 4,0,3, 4,0,4,	// 0~6
			18,0,4, 20,0,4, 19,0,4, 21,0,4, 5,0,5, 4,0,5, 5,0,5,	// 7~13
			21,0,5, 19,0,5, 18,0,5, 6,0,5, 7,0,4, 10,0,5, 7,0,5,	// 14~20
		};

		// 몬스터 데이터 : HP,spr,msl,ATK,speed,DEF,range1,range2,cost,cool,type,atkFrm,grade(partner)/base stage(enemy),boss,-,group
		ar_monData = new byte[][]{
			{2,4,-1,0,3,0,0,0,0,3,0,1,0,0,0,0},	// 0 gatherer
			{5,4,-1,2,2,2,0,0,0,3,1,3,0,0,0,1},	// 1 melee
			{18,4,-1,1,1,5,0,1,1,4,2,3,0,0,0,2},	// 2 tank
			{3,4,0,3,2,1,0,4,1,4,3,3,0,0,0,3},	// 3 archer
			{6,4,-1,4,4,2,0,0,2,5,1,2,0,0,0,1},	// 4 rider
			{4,4,1,4,2,1,0,5,3,5,3,4,0,0,0,3},	// 5 thrower
			{6,4,2,6,1,2,0,6,4,6,3,4,1,0,0,3},	// 6 catapult
			{9,4,-1,5,2,4,0,0,2,4,1,3,1,0,0,1},	// 7 knight
			{5,4,32,6,3,2,0,5,3,5,3,3,1,0,0,3},	// 8 ranger (msl 32)
			{30,4,-1,2,1,8,0,1,2,6,2,3,1,0,0,2},	// 9 heavy tank
			{9,4,-1,7,2,3,0,0,3,6,1,3,1,0,0,4},	// 10 siege
			{4,4,3,5,3,1,0,1,3,8,4,1,1,0,0,5},	// 11 miner
			{8,4,29,10,1,3,0,7,6,8,3,4,3,0,0,3},	// 12 trebuchet (msl 29)
			{6,4,30,8,3,2,0,1,5,10,4,1,2,0,0,5},	// 13 bomb miner (msl 30)
			{13,4,-1,11,2,5,0,0,5,8,1,3,2,0,0,4},	// 14 heavy siege
			{45,4,-1,3,1,12,0,1,4,8,2,3,2,0,0,2},	// 15 fortress
			{16,4,-1,12,3,8,0,0,6,7,1,3,3,0,0,1},	// 16 champion
			{5,4,-1,4,2,2,0,3,3,7,6,2,1,0,0,1},	// 17 healer
			{6,4,4,6,2,2,0,6,4,6,3,3,1,0,0,3},	// 18 longbow
			{14,4,5,10,3,5,0,0,6,8,1,3,2,0,0,1},	// 19 berserker
			{9,4,31,9,2,3,0,7,6,8,3,3,3,0,0,3},	// 20 sniper (msl 31)
			{0,4,-1,0,2,0,0,0,0,2,0,1,0,0,0,0},	// 21 enemy gatherer
			{1,4,-1,1,2,0,0,0,0,3,1,3,0,0,0,0},	// 22
			{2,4,-1,1,2,1,0,0,0,3,1,3,1,0,0,0},	// 23
			{7,4,-1,2,1,5,0,1,2,5,2,3,22,0,0,0},	// 24 tank, drops 37
			{4,4,-1,3,2,2,0,0,1,4,1,3,22,0,0,0},	// 25
			{2,4,11,2,2,1,0,4,1,4,3,3,10,0,0,0},	// 26
			{4,4,-1,4,4,2,0,0,1,4,1,2,52,0,0,0},	// 27 drops 22
			{9,4,-1,6,2,5,0,0,3,5,1,3,67,0,0,0},	// 28 drops 39
			{5,4,-1,5,4,2,0,0,2,4,1,2,52,0,0,0},	// 29 drops 38
			{2,4,-1,4,1,3,0,2,5,10,1,5,21,1,0,0},	// 30 boss act 1
			{1,4,-1,4,2,2,0,0,4,8,1,5,9,0,0,0},	// 31 boss act 0 (boss on stage 9 only)
			{6,4,-1,7,2,5,0,2,6,10,1,5,51,1,0,0},	// 32 boss act 3
			{10,4,17,8,1,6,0,2,7,10,1,5,81,1,0,0},	// 33 boss act 5
			{4,4,-1,6,1,4,0,2,6,10,1,5,36,1,0,0},	// 34 boss act 2
			{8,4,18,8,2,6,0,5,7,10,3,4,66,1,0,0},	// 35 boss act 4
			{16,4,19,10,2,8,0,5,8,10,3,4,99,1,0,0},	// 36 boss act 6
			{0,4,-1,1,3,0,0,0,0,2,1,2,3,0,0,0},	// 37
			{3,4,-1,3,3,1,0,0,1,3,1,2,24,0,0,0},	// 38
			{6,4,22,5,2,3,0,5,3,5,3,4,67,0,0,0},	// 39
			{4,4,-1,3,3,2,0,0,2,5,1,3,37,0,0,0},	// 40 thief
			{2,4,-1,6,3,0,0,1,1,4,5,3,15,0,0,0},	// 41 bomber
			{6,4,-1,4,1,6,0,0,3,5,1,3,52,0,0,0},	// 42 armoured
			{3,4,-1,8,3,0,0,1,2,6,5,3,22,0,0,0},	// 43 lurker bomber
			{5,4,15,5,3,1,0,3,3,5,3,4,82,0,0,0},	// 44 flyer
			{3,4,-1,7,3,0,0,1,2,5,5,3,37,0,0,0},	// 45 flying bomber
			{4,4,-1,3,2,3,0,0,1,4,1,3,15,0,0,0},	// 46 ambusher
			{7,4,16,5,2,4,0,5,4,6,3,3,70,0,0,0},	// 47 ghost
			{3,4,-1,3,2,2,0,0,1,4,1,3,40,0,0,0},	// 48 menu only
			{5,4,13,4,2,2,0,4,3,5,3,3,37,0,0,0},	// 49
			{8,4,14,6,2,3,0,5,4,6,3,3,89,0,0,0},	// 50 drops 29
			{3,4,12,3,2,1,0,5,2,5,3,4,10,0,0,0},	// 51
			{12,4,-1,7,2,6,0,0,5,6,1,3,82,0,0,0},	// 52
			{6,4,-1,4,2,3,0,0,3,5,1,3,42,0,0,0},	// 53 hider
			{5,4,-1,3,2,2,0,3,3,6,6,2,41,0,0,0},	// 54 healer
			{14,4,-1,8,2,7,1,1,6,7,1,3,100,0,0,0},	// 55 stomper
			{12,4,20,9,2,7,0,2,7,10,1,5,100,1,0,0},	// 56 dungeon boss
			{14,4,21,9,2,8,0,2,7,10,1,5,100,1,0,0},	// 57 dungeon boss
			{8,4,-1,5,2,4,0,0,4,5,1,3,100,0,0,0},	// 58 unused
			{2,4,-1,5,3,0,0,1,1,3,5,3,100,0,0,0},	// 59 unused
			{8,4,-1,6,2,4,0,0,4,5,1,3,100,0,0,0},	// 60 unused
			{6,4,26,5,2,3,0,5,4,5,3,3,100,0,0,0},	// 61 unused
			{9,4,-1,7,3,4,0,0,5,6,1,2,100,0,0,0},	// 62 unused
			{10,4,27,6,1,5,0,6,5,6,3,4,100,0,0,0},	// 63 unused
			{16,4,-1,10,2,8,0,3,8,10,1,5,100,1,0,0},	// 64 dungeon boss
		};

		// 몬스터 프레임 : sprite lists per state 0 stand, 1 walk, 2 attack, 3 attack2, 4 hit, 5, 6, 7 die
		ar_monFrm = new byte[][][]{
			{{0,0,0,0}, {1,1,0,0}, {0,0,0,0}, {0,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 0
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 1
			{{0,0,0,0,0,0,0,0}, {1,1,1,1,0,0,0,0}, {0,3,3,3,3,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 2
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,0,2,2,2,2,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 3
			{{0,0,0,0}, {1,1,0,0}, {0,2,2,2,0,0}, {3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 4
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,0,2,2,2,3,3,0,0}, {3,3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 5
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,0,2,2,2,3,3,0,0}, {3,3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 6
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 7
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,0,2,2,2,2,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 8
			{{0,0,0,0,0,0,0,0}, {1,1,1,1,0,0,0,0}, {0,3,3,3,3,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 9
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 10
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,0,0}, {3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 11
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,0,2,2,2,3,3,0,0}, {3,3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 12
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,0,0}, {3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 13
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 14
			{{0,0,0,0,0,0,0,0}, {1,1,1,1,0,0,0,0}, {0,3,3,3,3,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 15
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 16
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,2,0,0}, {3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 17
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,0,2,2,2,2,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 18
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 19
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,0,2,2,2,2,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 20
			{{0,0,0,0}, {1,1,0,0}, {0,0,0,0}, {0,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 21
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 22
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 23
			{{0,0,0,0,0,0,0,0}, {1,1,1,1,0,0,0,0}, {0,3,3,3,3,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 24
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 25
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,0,2,2,2,2,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 26
			{{0,0,0,0}, {1,1,0,0}, {0,2,2,2,0,0}, {3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 27
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 28
			{{0,0,0,0}, {1,1,0,0}, {0,2,2,2,0,0}, {3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 29
			{{0,0,0,0,0,0,0,0}, {1,1,1,1,0,0,0,0}, {0,0,2,2,2,2,3,3,0,0}, {0,3,3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3,3,3}},	// 30
			{{0,0,0,0,0,0,0,0}, {1,1,1,1,0,0,0,0}, {0,0,2,2,2,2,3,3,0,0}, {0,3,3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3,3,3}},	// 31
			{{0,0,0,0,0,0,0,0}, {1,1,1,1,0,0,0,0}, {0,0,2,2,2,2,3,3,0,0}, {0,3,3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3,3,3}},	// 32
			{{0,0,0,0,0,0,0,0}, {1,1,1,1,0,0,0,0}, {0,0,2,2,2,2,3,3,0,0}, {0,3,3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3,3,3}},	// 33
			{{0,0,0,0,0,0,0,0}, {1,1,1,1,0,0,0,0}, {0,0,2,2,2,2,3,3,0,0}, {0,3,3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3,3,3}},	// 34
			{{0,0,0,0,0,0,0,0}, {1,1,1,1,0,0,0,0}, {0,0,2,2,2,2,2,0,0}, {0,3,3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3,3,3}},	// 35
			{{0,0,0,0,0,0,0,0}, {1,1,1,1,0,0,0,0}, {0,0,2,2,2,2,2,0,0}, {0,3,3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3,3,3}},	// 36
			{{0,0,0,0}, {1,1,0,0}, {0,2,2,2,0,0}, {3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 37
			{{0,0,0,0}, {1,1,0,0}, {0,2,2,2,0,0}, {3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 38
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,0,2,2,2,3,3,0,0}, {3,3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 39
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 40
			{{0,0,0,0}, {1,1,0,0}, {0,2,2,3,3,3,0,0}, {3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3}},	// 41
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 42
			{{0,0,0,0}, {1,1,0,0}, {0,2,2,3,3,3,0,0}, {3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3}},	// 43
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,0,2,2,2,3,3,0,0}, {3,3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 44
			{{0,0,0,0}, {1,1,0,0}, {0,2,2,3,3,3,0,0}, {3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3}},	// 45
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 46
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,0,2,2,2,2,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 47
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 48
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,0,2,2,2,2,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 49
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,0,2,2,2,2,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 50
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,0,2,2,2,3,3,0,0}, {3,3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 51
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 52
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 53
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,2,0,0}, {3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 54
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 55
			{{0,0,0,0,0,0,0,0}, {1,1,1,1,0,0,0,0}, {0,0,2,2,2,2,3,3,0,0}, {0,3,3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3,3,3}},	// 56
			{{0,0,0,0,0,0,0,0}, {1,1,1,1,0,0,0,0}, {0,0,2,2,2,2,3,3,0,0}, {0,3,3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3,3,3}},	// 57
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 58
			{{0,0,0,0}, {1,1,0,0}, {0,2,2,3,3,3,0,0}, {3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3}},	// 59
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,2,2,2,2,0,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 60
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,0,2,2,2,2,0,0}, {3,3,3,3,3,0,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 61
			{{0,0,0,0}, {1,1,0,0}, {0,2,2,2,0,0}, {3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 62
			{{0,0,0,0,0,0}, {1,1,1,0,0,0}, {0,0,2,2,2,3,3,0,0}, {3,3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3}},	// 63
			{{0,0,0,0,0,0,0,0}, {1,1,1,1,0,0,0,0}, {0,0,2,2,2,2,3,3,0,0}, {0,3,3,3,3,3,3,0,0}, {3,3,0,0}, {0,0}, {0,0}, {3,3,3,3,3,3,3,3}},	// 64
		};

		// sprite ref x,y per sprite (feet at bottom centre); big bosses 30~36, 56, 57, 64
		ar_refXY = new int[][]{
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 0
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 1
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 2
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 3
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 4
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 5
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 6
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 7
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 8
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 9
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 10
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 11
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 12
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 13
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 14
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 15
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 16
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 17
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 18
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 19
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 20
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 21
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 22
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 23
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 24
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 25
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 26
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 27
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 28
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 29
			{-32,-84,-32,-84,-32,-84,-32,-84},	// 30
			{-32,-84,-32,-84,-32,-84,-32,-84},	// 31
			{-32,-84,-32,-84,-32,-84,-32,-84},	// 32
			{-32,-84,-32,-84,-32,-84,-32,-84},	// 33
			{-32,-84,-32,-84,-32,-84,-32,-84},	// 34
			{-32,-84,-32,-84,-32,-84,-32,-84},	// 35
			{-32,-84,-32,-84,-32,-84,-32,-84},	// 36
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 37
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 38
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 39
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 40
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 41
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 42
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 43
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 44
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 45
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 46
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 47
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 48
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 49
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 50
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 51
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 52
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 53
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 54
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 55
			{-32,-84,-32,-84,-32,-84,-32,-84},	// 56
			{-32,-84,-32,-84,-32,-84,-32,-84},	// 57
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 58
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 59
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 60
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 61
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 62
			{-16,-42,-16,-42,-16,-42,-16,-42},	// 63
			{-32,-84,-32,-84,-32,-84,-32,-84},	// 64
		};

		// portrait offset x,y per partner 0~20
		ar_refXY2 = new byte[]{
			0,0, 0,0, 0,-2, 0,0, -2,0, 0,0, -2,-2,	// 0~6
			0,0, 0,0, 0,-2, -2,0, 0,2, -2,-2, 0,2,	// 7~13
			-2,0, 0,-4, 0,-2, 0,0, 0,0, 0,-2, 0,0,	// 14~20
		};

		// missile : type, count, atk, speed, hitW, chip (-1 none, 0 blood, 1 chip, 2 bomb, 3 ice, 4 fire)
		ar_mslData = new byte[][]{
			{0,1,20,8,10,0},	// 0 arrow (3)
			{1,1,25,9,20,1},	// 1 stone (5)
			{1,1,35,8,25,1},	// 2 boulder (6)
			{2,3,40,0,30,2},	// 3 mine (11)
			{0,2,20,9,10,0},	// 4 arrows (18)
			{4,1,40,7,15,1},	// 5 shock wave (19)
			{0,1,20,8,10,0},	// 6 castle arrow
			{0,1,15,7,10,0},	// 7 tower arrow
			{0,1,25,6,15,1},	// 8 tower stone
			{0,1,30,6,15,4},	// 9 tower fire
			{0,1,20,8,10,0},	// 10 turret bolt
			{0,1,10,7,10,0},	// 11 arrow (26)
			{1,1,15,9,20,1},	// 12 stone (51)
			{0,1,20,6,15,4},	// 13 fire ball (49)
			{0,2,25,6,15,3},	// 14 ice shard (50)
			{1,1,25,10,25,2},	// 15 bomb (44)
			{8,1,25,7,15,3},	// 16 ghost bolt (47)
			{0,1,30,6,15,3},	// 17 ice (33)
			{0,3,35,7,20,4},	// 18 flame (35)
			{8,2,40,8,20,4},	// 19 bolt (36)
			{3,3,40,12,25,2},	// 20 meteor (56)
			{13,2,40,12,30,2},	// 21 volley (57)
			{1,1,25,8,25,2},	// 22 rock (39)
			{3,1,50,14,30,4},	// 23 thunder, bg 0/2
			{3,1,70,14,30,3},	// 24 thunder, bg 1/3
			{3,1,100,14,35,2},	// 25 thunder, other bg
			{0,1,20,7,10,0},	// 26 arrow (61)
			{1,1,30,9,25,2},	// 27 rock (63)
			{0,1,30,7,15,4},	// 28 fire arrow
			{1,1,55,8,35,2},	// 29 big stone (12)
			{11,3,45,12,20,2},	// 30 sky bomb (13)
			{5,3,30,9,10,0},	// 31 triple arrow (20)
			{8,1,35,10,10,0},	// 32 piercing arrow (8)
		};

		// missile y offset per tick, the last one is kept (falling types 3, 11 use speed instead)
		ar_mslMvY = new int[][]{
			{-16},	// 0
			{0,-6,-12,-18,-22,-26,-30,-33,-36,-38,-39,-40,-40,-40,-39,-38,-36,-33,-30,-26,-22,-18,-12,-6,0},	// 1
			{0,-8,-16,-23,-29,-35,-40,-45,-49,-52,-55,-57,-59,-60,-60,-60,-59,-57,-55,-52,-49,-45,-40,-35,-29,-23,-16,-8,0},	// 2
			{0},	// 3
			{-16},	// 4
			{0},	// 5
			{0,4,8,12,16,20,24},	// 6
			{0,4,8,12,16,20,24},	// 7
			{0,4,8,12,16,20,24},	// 8
			{0,4,8,12,16,20,24},	// 9
			{0,4,8,12,16,20,24},	// 10
			{-16},	// 11
			{0,-6,-12,-18,-22,-26,-30,-33,-36,-38,-39,-40,-40,-40,-39,-38,-36,-33,-30,-26,-22,-18,-12,-6,0},	// 12
			{-16},	// 13
			{-16},	// 14
			{0,0,1,3,5,8,11,15,20,25,31,37,44,52,60,69,78,88,99,110,122,135,148,162,176},	// 15
			{-16},	// 16
			{-16},	// 17
			{-16},	// 18
			{-16},	// 19
			{0},	// 20
			{0,-4,-8,-11,-14,-17,-19,-21,-22,-23,-23,-23,-23,-23,-21,-20,-18,-16,-13,-10,-7,-3,1,6,11,17,23,29,35,43,50},	// 21
			{0,-8,-16,-23,-29,-35,-40,-45,-49,-52,-55,-57,-59,-60,-60,-60,-59,-57,-55,-52,-49,-45,-40,-35,-29,-23,-16,-8,0},	// 22
			{0},	// 23
			{0},	// 24
			{0},	// 25
			{-16},	// 26
			{0,-6,-12,-18,-22,-26,-30,-33,-36,-38,-39,-40,-40,-40,-39,-38,-36,-33,-30,-26,-22,-18,-12,-6,0},	// 27
			{-16},	// 28
			{0,-8,-16,-23,-29,-35,-40,-45,-49,-52,-55,-57,-59,-60,-60,-60,-59,-57,-55,-52,-49,-45,-40,-35,-29,-23,-16,-8,0},	// 29
			{0},	// 30
			{-16},	// 31
			{-16},	// 32
		};

		// 스테이지, 보스id : the last stage of each act
		ar_bossMap = new byte[]{9,31, 21,30, 36,34, 51,32, 66,35, 81,33, 99,36};

		// not read anywhere
		ar_battleEnemyId = new byte[]{};

		// faces shown on the world map per act, monster id - 22
		ar_stageMon = new byte[][]{
			{0,1,15,9},
			{0,4,19,24,29,15,1,8},
			{1,2,3,4,16,21,24,12},
			{18,23,27,31,32,2,3,10},
			{5,7,20,31,3,2,24,13},
			{6,17,25,11,18,23,32,7},
			{22,28,30,14,9,25,20,6},
		};

		// new unit drop on the win screen, y per frame (row 1)
		ar_boundY = new int[][]{
			{-300,-260,-220,-180,-160},
			{-320,-318,-313,-305,-294,-280,-263,-243,-220,-194,-166,-160,-168,-174,-178,-180,-178,-174,-168,-160,-163,-165,-166,-165,-163,-160,-161,-160}
		};

		// 건축물 : type(0 tower, 1 other, 3 shelter), own, hp/100, img, msl, fire rate
		ar_buildData = new byte[][]{
			{0,1,40,0,-1,0},	// 0 my castle, step 0
			{0,1,45,1,-1,0},	// 1 step 1
			{0,1,50,2,6,30},	// 2 step 2
			{0,1,55,3,6,25},	// 3 step 3
			{0,1,60,4,6,20},	// 4 step 4
			{0,2,30,5,-1,0},	// 5 enemy tower, act 0
			{0,2,40,5,7,40},	// 6 act 1
			{0,2,50,6,7,35},	// 7 act 2
			{0,2,60,6,8,35},	// 8 act 3
			{0,2,70,7,8,30},	// 9 act 4
			{0,2,80,7,9,30},	// 10 act 5
			{0,2,100,7,9,25},	// 11 act 6, dungeon
			{0,2,120,7,9,20},	// 12 last boss
			{3,0,20,8,-1,0},	// 13 shelter
			{1,2,15,9,10,40},	// 14 enemy turret
			{1,2,25,9,10,30},	// 15 enemy turret, strong
		};

		// 건축물 인덱스 : slot 0 my castle (+buildStep), last slot the enemy tower
		ar_buildIdx = new byte[][]{
			{0,-1,-1,-1,-1,-1,5},	// 0
			{0,-1,-1,13,-1,-1,5},	// 1
			{0,-1,13,-1,-1,-1,5},	// 2
			{0,-1,13,-1,13,-1,5},	// 3
			{0,-1,-1,-1,-1,-1,5},	// 4
			{0,-1,-1,13,-1,-1,6},	// 5
			{0,-1,13,-1,-1,14,6},	// 6
			{0,-1,13,-1,13,-1,6},	// 7
			{0,-1,-1,13,-1,14,6},	// 8
			{0,13,-1,-1,14,-1,6},	// 9
			{0,-1,-1,13,-1,-1,7},	// 10
			{0,-1,13,-1,-1,14,7},	// 11
			{0,-1,13,-1,13,-1,7},	// 12
			{0,13,-1,-1,14,-1,7},	// 13
			{0,-1,13,14,-1,14,7},	// 14
			{0,-1,-1,13,-1,14,8},	// 15
			{0,-1,13,-1,14,-1,8},	// 16
			{0,13,-1,13,-1,14,8},	// 17
			{0,-1,14,13,-1,15,8},	// 18
			{0,13,-1,-1,15,-1,8},	// 19
			{0,-1,13,-1,15,14,8},	// 20
			{0,-1,-1,13,-1,15,11},	// 21
			{0,-1,13,-1,15,-1,11},	// 22
			{0,13,-1,14,-1,15,11},	// 23
			{0,-1,15,13,-1,15,11},	// 24
			{0,13,-1,15,-1,15,11},	// 25
			{0,-1,13,-1,-1,14,9},	// 26
			{0,13,-1,-1,15,-1,10},	// 27
			{0,-1,-1,-1,-1,-1,6},	// 28
			{0,-1,-1,13,-1,-1,8},	// 29
			{0,-1,13,-1,-1,-1,8},	// 30
			{0,-1,-1,13,-1,15,9},	// 31
			{0,-1,13,-1,15,-1,11},	// 32
			{0,-1,-1,-1,-1,-1,12},	// 33
			{0,13,-1,13,-1,13,9},	// 34
			{0,-1,14,-1,14,-1,9},	// 35
			{0,13,13,-1,15,-1,10},	// 36
			{0,-1,15,13,15,-1,11},	// 37
		};

		// item : frames, price, stage
		ar_itemData = new byte[]{
			1,50,0, 1,70,9, 1,90,15, 1,120,20, 3,0,0, 1,0,0
		};

		// act marks on the world map, x,y from the centre
		ar_stageLoc = new int[]{-150,-60, -90,20, -30,-70, 30,10, 90,-60, 150,30, 0,80};

		// chip, blood, bomb, ice, blood2, fire : RES.idCp frames
		ar_chipData = new byte[][]{
			{0,0,0,0},
			{1,1,1,1},
			{5,2,2,2},
			{3,3,3,3},
			{4,4,4,4},
			{5,5,5,2},
		};

		// 화면 흔들림 : dx,dy per frame
		ar_vib = new byte[][]{
			{3,2,-3,-2,2,1,-2,-1,0,0},
			{5,3,-5,-3,3,2,-3,-2,0,0},
			{0,5,0,-5,0,3,0,-3,0,0},
			{8,4,-8,-4,6,3,-6,-3,4,2,-4,-2,2,1,0,0},
			{10,6,-10,-6,9,5,-9,-5,8,4,-8,-4,6,3,-6,-3,5,2,-5,-2,3,1,-3,-1,2,1,-2,-1,1,0,-1,0,0,0},
		};
	}





	/**
	 * Loads every text table used by the screens into the static string arrays, so they exist
	 * before init or any paint.
	 */
	public GameCanvas(Context context) {
		super(context);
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


	/**
	 * Must be called before init, which reads gameMode to pick the stage and difficulty.
	 */
	public void setGameMode(byte m) {
		gameMode = m;
	}

	@Override
	public void init(int param) {
		stateCnt = 0;
		if (gameMode == 0) {
			curStage = MMain.MAP_NO;
			level_mode = MMain.LEVEL_MODE;
			Log.d("aaa", "this is GameCanvas.java1097");
		} else if (gameMode == 1) {
			curStage = 0;
			level_mode = 2;
			Log.d("aaa", "this is GameCanvas.java1102");
		} else if (gameMode == 2) {
			// Dungeon floors cycle through stages 100 to 119; DUNGEON_STAGE 47 gives 107.
			// initEnter repeats this and also picks the boss floors.
			curStage = (byte) (100 + (MMain.DUNGEON_STAGE % 20));
			if (MMain.LEVEL_MODE == 0) {
				level_mode = 1;
			} else {
				level_mode = 2;
			}
		} else if (gameMode == 4) {
			// Mode 4 uses a fixed stage and keeps the previous level_mode.
			curStage = 126;
		}
		MMain.LOG("SET INIT ---------------------> " + gameMode + " / stage : "
				+ curStage);
		buildStep = MMain.BUILD_STEP;
		buildExp = MMain.CASTLE_EXP;
		highScore = MMain.HIGH_SCORE;
		bestKill = MMain.BEST_KILL;

		// Twelve grade badges, matching the twelve grades the score page can show.
		gradeImg = MMain.loadImages(RES.idUi_gd, 0, 12);
		resultBackImg = new Bitmap[3];
		resultBackImg[0] = MMain.loadImage(R.drawable.ui_rui2);
		resultBackImg[1] = MMain.loadImage(R.drawable.ui_su12);
		resultBackImg[2] = MMain.loadImage(R.drawable.ui_su31);
		// Debris and blood sets built from the ar_chipData rows. getChip hands these arrays to
		// missiles by the code in ar_mslData column 5.
		chipImg = MMain.loadImages(RES.idCp, ar_chipData[0]);
		bloodImg = MMain.loadImages(RES.idCp, ar_chipData[1]);
		blood2Img = MMain.loadImages(RES.idCp, ar_chipData[4]);
		bombChipImg = MMain.loadImages(RES.idCp, ar_chipData[2]);
		iceChipImg = MMain.loadImages(RES.idCp, ar_chipData[3]);

		fireChipImg = MMain.loadImages(RES.idCp, ar_chipData[5]);
		bufImg = MMain.loadImages(RES.idBuf, 0, 6);
		uiImg = MMain.loadImages(RES.idUi_ui, 0, 35);
		// Item i gets ar_itemData[i*3] frames; the coin item 4 gets three, which the HUD cycles.
		item = new Item[6];
		for (int i = 0; i < 6; i++) {
			item[i] = new Item(this, MMain.loadImages(RES.idItem[i], 0,
					ar_itemData[i * 3]));
		}
		setSprBuf();
		initEnter();
		MMain.LOG("INIT...........---------------------------------------------->END");
	}

	public void setSprBuf() {
		// Starts empty sprite caches for up to 15 missile ids, 5 partner ids and 20 enemy ids per
		// stage. destroy2 nulls these arrays, so this must run again before the next initEnter.
		mslBufCnt = 0;
		pBufCnt = 0;
		eBufCnt = 0;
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
		// Builds one stage. It resets counters, sets food by difficulty, resolves dungeon and boss
		// floors, reads stageData, creates the special missiles and the buildings, places a boss
		// and pre-placed monsters, and rolls a mission. It sets gameState to 0 so the entry scroll
		// runs next.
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
			if (MMain.cheatMode) {
				totMyFood = 30000;
			} else {
				totMyFood = 400;
			}
			totEnemyFood = 300;
		} else if (level_mode == 1) {
			Log.d("aaa", "this is GameCanvas.java1237");
			if (MMain.cheatMode) {
				totMyFood = 30000;
			} else {
				totMyFood = 350;
			}
			totEnemyFood = 350;
		} else if (level_mode == 2) {
			Log.d("aaa", "this is GameCanvas.java1246");
			if (MMain.cheatMode) {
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
		// The stage table decides act, background, wave table, reward and layout. CRT_MAXSTEP is
		// derived from the wave table length.
		stageData = MMain.getMapData(curStage);
		actNo = stageData[0];
		stageNo = stageData[1];
		bgNo = stageData[2];
		monCrtData = MMain.ar_monCrtData[stageData[3]];
		CRT_MAXSTEP = (byte) (monCrtData.length / 4);
		totAni = 800;
		// Arrays for this stage; CreateAni stops adding once 800 animations exist.
		ani = new Ani[totAni];
		enemy = new Enemy[100];
		partner = new Partner[100];
		LoadBg();

		// 배경에 따른 특수 미사일
		int sid;
		// Each background gets its own thunder missile row, 23, 24 or 25.
		if (bgNo == 0 || bgNo == 2) {
			sid = 23;
		} else if (bgNo == 1 || bgNo == 3) {
			sid = 24;
		} else {
			sid = 25;
		}
		spcMsl = new Missile[3];
		// Three thunder missiles. Each CreateAni appends one Ani, which the following Missile
		// takes as ani[aniCnt-1]; mRun fires them in rotation while the gauge is spent.
		for (int i = 0; i < 3; i++) {
			CreateAni(MMain.createSprite(RES.idMsl[sid]), 0, false, false, 0);
			spcMsl[i] = new Missile(this, ani[aniCnt - 1], ar_mslData[sid],
					ar_mslMvY[sid], getChip(ar_mslData[sid][5]),
					ar_mslData[sid][2]);
		}

		buildIdx = ar_buildIdx[stageData[5]];
		totBuild = 0;
		// The first pass only counts filled slots, so building[] is sized exactly and its last
		// entry is the enemy tower.
		for (int i = 0; i < buildIdx.length; i++) {
			if (buildIdx[i] != -1) {
				totBuild++;
			}
		}
		building = new Building[totBuild];
		myTowerId = 0;
		enemyTowerId = totBuild - 1;
		MMain.LOG("ENEMY TOWER ID : " + enemyTowerId);
		totBuild = 0;
		// Slots sit a sixth of two screen widths apart. With scrW 800, buildGap is 266, so slot 6
		// is at 1596.
		buildGap = MMain.scrW * 2 / 6;
		int tx = 0;
		for (int i = 0; i < buildIdx.length; i++) {
			if (buildIdx[i] != -1) {
				int id;
				if (i == 0) {
					// The castle row is offset by buildStep, so an upgraded castle starts with its
					// upgraded image and missile.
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
						// The player tower sits TOWER_X right of its slot.
						tx = buildGap * i + CONST.TOWER_X;
						myTowerX = tx;
					} else if (data[1] == 2) {
						// The enemy tower sits TOWER_X left of its slot, and its slot x becomes
						// the scroll limit curObserbX. A layout longer than seven slots would put
						// it at 2*scrW instead.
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
					// Other buildings sit at their slot x.
					tx = i * buildGap;
				}
				building[totBuild++] = new Building(this, towerImg, data, tx,
						chipImg, (byte) id);
				towerImg = null;
				int mslId = data[4];
				// A building with a missile id gets that missile from the shared cache, with its
				// own trajectory and debris.
				if (mslId >= 0) {
					sprite = getMslBufSprite((byte) 0, mslId);
					building[totBuild - 1].createMsl(sprite, ar_mslData[mslId],
							ar_mslMvY[mslId], getChip(ar_mslData[mslId][5]));
				}
			}
			tx++;
		}
		// The camera starts at scrW, which is also the lower bound scrScreen returns to before
		// opening the selection screen.
		camX = MMain.scrW;
		scrDir = -1;
		bossMap = false;
		dlgEnd = true;
		if (gameMode == 2) {
			// Boss floors use dungeon bosses 56, 57 and 64. Their dialogue indices 7 to 9 exceed
			// createBoss's limit of 6, so no dialogue box is loaded for them.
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
		// Pre-placed monsters: each entry plus 21 is an enemy id, and md-16 is its coolCnt slot
		// (5+md-21). They are spread evenly between the towers; for a 1500-pixel gap and two
		// monsters the spacing g is 500. Id 45 starts past the enemy tower and id 40 far beyond
		// it.
		if (stageData[6] != -1) {
			spcMData = MMain.ar_spcMon[stageData[6]];
		}
		if (spcMData != null) {
			int t = spcMData.length;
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
		// Missions are rolled only in the campaign on non-boss maps; the other paths set r to 100,
		// which never passes.
		if (gameMode == 0 && !bossMap) {
			r = MMain.getRandomInt(100);
		} else {
			r = 100;
		}
		if (r <= 30) {
			doMission = true;
			if (MMain.APP_TYPE == 4) {
				missionId = 2;
			} else {
				// r%2+1 gives 1 (time limit) for odd r and 2 (kill count) for even r.
				missionId = r % 2 + 1;
			}
			if (missionId == 0) {
				missionVal = r * 10 + 1000;
				missionReward = r / 2 + 10;
			} else if (missionId == 1) {
				// Time limit: curStage 12 and r 20 give 12/5*15+150+20 = 200 seconds, and a reward
				// of 200/10+10 = 30. From stage 75 the base exceeds 360, so the limit becomes
				// r+360.
				missionVal = curStage / 5 * 15 + 150;
				if (missionVal > 360) {
					missionVal = r + 360;
				} else {
					missionVal += r;
				}
				missionReward = missionVal / 10 + 10;
			} else if (missionId == 2) {
				// Kill target: curStage 12 and r 20 give 12+25+0 = 37 kills, and a reward of
				// 37/5+10 = 17.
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








	boolean touchTurn = false;
	float dx = 0.0F, ux = 0.0F;

	// 이미지



	// 스프라이트
	// 애니메이션
	// 미사일
	// 적개체
	// 아군파트너
	// 빌딩
	
	// 아이템


	// 캐릭터 파트너 아이디용


	// 미션



	boolean bMenu[] = { true, false, false, false, false, false };


	// 유닛고를때 사용할변수&이미지







	
	protected void initSelectUnit() {
		// Opens the party screen (state 1). Slot 0 is fixed to the gatherer and slots 1 to 4 are
		// cleared. The panel starts a full height above the screen and mRun slides it in.
		MMain.LOG("INIT SELECT UNIT----------->");
		gameState = 1;
		selState = 0;
		coinState = -1;
		itemState = ITEMSTATE_SEL;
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
		for (int i = 1; i < partnerId.length; i++) {
			partnerId[i] = -1;
		}
		for (int i = 0; i < selId.length; i++) {
			selId[i] = -1;
		}

		getUnitData = null;
		System.gc();
		// getUnitData copies the first t entries of MMain.ar_getUnit, where t counts owned units,
		// so owned ids are expected at the front of that array.
		int t = 0;
		for (int i = 0; i < MMain.ar_getUnit.length; i++) {
			if (MMain.ar_getUnit[i] > 0) {
				t++;
			}
		}

		getUnitData = new byte[t];
		System.arraycopy(MMain.ar_getUnit, 0, getUnitData, 0, t);
		partnerImg = null;
		System.gc();
		// Portraits indexed by id-1, as the grid reads partnerImg[unitId-1].
		partnerImg = MMain.loadImages2(RES.idMon_m, 1, 20);
		selUiImg = MMain
				.loadImages(RES.idUi_su, 0, 37);
		// selBufCnt starts at 1 for the gatherer and picks are accepted while it is at most 4,
		// which allows four chosen units.
		maxSelUnit = 4;

		for (int i = 0; i < itemTot.length; i++) {
			itemTot[i] = MMain.itemData[i];

		}
		lookUnit();
	}

	public void lookUnit() {
		// Rebuilds the preview for the cell at curBoxIdx. It takes the unit's upgrade id,
		// dialogue, name and sprites. The frame list is the walk list four times, then stand, then
		// attack, ending in -1; for unit 1 that is 24+6+8 = 38 frames. An empty cell shows
		// dialogue 20 and no animation.
		int cnt = 0;
		dlgCnt = 0;
		byte id = MMain.ar_getUnit[curBoxIdx];
		curSelUnit = id;
		upgradeId = -1;
		try {
			if (id > 0) {
				// MMain.ar_unitTree holds pairs per unit: the target id at (id-1)*2 and the
				// required level at (id-1)*2+1.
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
		// Spawn price: cost column 3 gives 3*25+75 = 150 food. An empty cell reads row 0, giving
		// 75.
		selUnitMoney = ar_monData[id][8] * 25 + 75;
	}

	public void purchaseCoin(byte id) {
		// Records the pack once. mRun keeps calling main.openCashPopup while onPurchase is set and
		// MMain.isCashing is false, and clears it if that call throws.
		if (!onPurchase) {
			MMain.setPID(id);
			onPurchase = true;
		}
	}


    
    
	



	protected void initBattle() {
	    // Starts the battle (state 2). It applies per-mode tuning, frees selection images, loads
	    // the party's battle images, resets battle counters, queues the opening wave of gatherers,
	    // and prepares reward images. setTimer(0) is expected right after, as both callers do.
	    MON_YIELD = ar_gameSpeed[gameMode][0];
        MY_YIELD = MON_YIELD;
	    
	    MAX_CRTPARTNER = ar_gameSpeed[gameMode][1] + (4 * buildStep);
	    
	    COOLCNT_VAL = ar_gameSpeed[gameMode][2];
        // Enemy cooldown step per frame: 1 in modes 0, 3 and 4, otherwise 2.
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
	            // Slot i+1 maps to entry i, since slot 0 is the gatherer and earns no experience.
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
	    // partnerImg[i] is now the portrait of party slot i, which the HUD slot buttons use.
	    // faceImg takes the ids of slots 1 to 4 for the result page.
	    partnerImg = MMain.loadImages2(RES.idMon_m, data);
	    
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

	    // Half the battles arm the thunder gauge, which rectChk starts on the first hit to the
	    // player castle.
	    onThunder = MMain.getRandomInt(100) < 50;
        thunderFire = false;	thunderGage = 0;
        thunderCnt = 0;	thunderTime = 0;	handCnt = 0;
        NET_WIN = false; 

        // The gatherer spawns free at the start; createPartner does not go through initCreate, so
        // no food is spent.
        createPartner((byte)0, (byte)-1);
        
        // Opening wave size: 4 plus a random term plus curStage/10, capped at 15. All three
        // entries of idx are 0, so the whole wave is enemy gatherers (id 21).
        int max = 4 + MMain.getRandomInt(3) + curStage / 10;
        if (max > 15) max = 15;
        
        byte[] idx = new byte[3];
        setCrtBuffer((byte)0, (byte)max, (byte)0, idx);
        // One enemy gatherer is placed immediately in its coolCnt slot 5. Here i is 6, left over
        // from the loop over setItemIdx, so the y offset is 6%5*4 = 4.
        createEnemy((byte)21, 5, 
                enemyTowerX - getAdtVal(ar_unitLoc[21]),
                CONST.TOWER_Y + (i % 5 * 4), (byte)-1);
        
        if (gameMode == 0) {
            // A boss map rewards the act's king item. A stage whose stageData[4] names a unit
            // loads its portrait, grade badge, dialogue box and name for the drop animation and
            // reward page.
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
                
                if(stageData[4] - 1 < RES.idName.length) 
                    takeImg[3] = MMain.loadImage(RES.idName[stageData[4] - 1]);
                
                int id = 0;
                if (MMain.ar_getUnit != null) {
                    // Counting owned units from index 1 picks which thanks line and tip to show;
                    // three owned units beyond the first select entry 3.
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
        gameState = 2;
	}

	public void initLite() {
	    // Lite end screens (state 12). Each key then loads the next str_verHelp text and image
	    // until they run out, and then returns to the menu canvas.
	    gameState = 12;
        sndPlayer.stop();
        liteStep = 0;
        setKingHelp(4);
        imgLite = MMain.loadImage(R.drawable.ui_ss6);
	}
	protected void initState(byte st) {
		// Enters a state once and does its setup. Asking for the current state does nothing.
		if (gameState != st) {
			gameState = st;
			if (st == 5) {
				// Starts the next-stage iris. mRun advances nextCnt and loads the next stage at
				// 11.
				nextCnt = 1;
			} else if (st == 7) {
				// State 7 only starts the retry counter. mRun plays sound 8 at 2 and music at 11,
				// and rebuilds the same stage at 12.
				reCnt = 1;  showKingHelp  = false;
				onHelp = false;
				onHelpCnt = 0;
				sndPlayer.playSound(8, false);
			} else if (st == 3) {
				NET_WIN = true;
				// On a win, all remaining live enemies not already dying are sent into their death routine.
				for (int i = 0; i < totEnemy; i++) {
					if (enemy[i] == null || enemy[i].live == false || enemy[i].state == 7) continue;
					enemy[i].initDie();
				}
				// If the camera is not past the enemy tower it scrolls back toward the player
				// castle.
				if (camX < enemyTowerX) scrDir = 0;
				if (gameMode == 0) {
				    // The banner image is loaded only when no unit drop is shown, matching the
				    // state 3 paint branch that draws takeImg instead.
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
				// A win adds 10 plus a random term to castle experience until the castle is fully
				// built.
				if (buildStep < 4) { 
				    buildExp += 10 + MMain.getRandomInt(3);
				}
				resultCnt = 0;
				 boundY = 0;
				 setVib((byte)4);
			} else if (st == 6) {
				// All live partners die. The five countdown images load, items are copied back to
				// MMain, castle experience grows a little, and progress is saved.
				for (int i = 0; i < totPartner; i++) {
					if (partner[i] == null || partner[i].live == false || partner[i].state == 7) continue;
					partner[i].initDie();
				}
				resultCntImg = MMain.loadImages(RES.idCnt, 0, 5);

				clearCnt = 0;    handCnt = 0;
				boundY = 0;
				onHelp = false;
				onHelpCnt = 0;
				showKingHelp =false;
				setVib((byte)4);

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
				
				// Time bonus in the campaign: 200 seconds gives (240-200)/10 = 4, and 240 seconds
				// or more gives 0. Other modes get 10.
				if (gameMode == 0) {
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

				// Score: 40 kills, 10 losses, curStage 20 and 2 items give 30*54-60 = 1560. Level
				// 0 makes that 1248 and level 2 makes it 1872, with a floor of 1000.
				curScore = (((totKillUnit - totDieUnit)
						* (50 + (curStage / 5)))
                        - (totUseItem * 30));

				if (level_mode == 0) {
				    curScore = curScore * 8 / 10;
				} else if (level_mode == 2) {
				    curScore = curScore * 12 / 10;
				}
                
				if (curScore < 1000) curScore = 1000;
				if (gameMode == 0) {
				    // Campaign coins are score/100 capped at 50, so 1560 gives 15. Other modes get
				    // 5 plus a random term.
				    totResultMoney = ((curScore / 100) > 50) ? 50 : 
				        (curScore / 100);
				} else {
				    totResultMoney = 5 + MMain.getRandomInt(6);
				}
                
				if (doMission) {
				    if (missionId == 0) {
				        // Success for mission 1 means spendTime at or under the limit, and for
				        // mission 2 at least missionVal kills.
				        missionState = (missionVal <= curScore) ? (byte)2 : (byte)3;
				    } else if (missionId == 1) {
	                    missionState = (missionVal < spendTime) ?  (byte)3 : (byte)2;
	                 } else {
	                     missionState = (missionVal > totKillUnit) ? (byte)3 :  (byte)2;
	                 }
				}
				totResultMoney += MMain.cheatMode ? missionReward * 10 : missionReward;
				
                // addItem raises both itemTot and MMain.itemData, so page 2 counts up from
                // itemTot[4] minus the earnings.
                addItem((byte)4, totResultMoney);
                
                if (gameMode == 0) {
                    if (stageData[4] > 0) {
                        resultState = 0;
                        resultCnt = 1;
                        // The reward unit goes into the first empty owned slot, and the results
                        // open on page 0 to show it. A boss map also opens on page 0 with a
                        // fanfare.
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
			    // Mission card text. A 200-second limit shows as minutes and seconds, 3 : 20.
			    if (missionId == 1) {
			        strMissionVal = "时间 " + Integer.toString(missionVal / 60) + " : " + Integer.toString(missionVal % 60);
			    } else if (missionId == 0) {
                    strMissionVal = "得分 " + Integer.toString(missionVal);
                } else {
                    strMissionVal = "杀敌 " + Integer.toString(missionVal);
                }
			    // VER_LITE 3 may pick any tip; other builds leave out the last one.
			    if (MMain.VER_LITE == 3) {
	                strTip = "提示 : " + str_Tip[MMain.getRandomInt(str_Tip.length)];
	            } else {
	                strTip = "提示 : " + str_Tip[MMain.getRandomInt(str_Tip.length - 1)];
	            }
			} 
		}
	}

    public void saveData() {
        // Writes progress into MMain and persists it. In the campaign it stores the stage and, on
        // a boss map, marks the first uncleared act. In a dungeon it counts the floor and, every
        // 25th floor, a dungeon clear. Unit level and experience are written only for filled
        // slots.
        if (gameMode == 0) {
            MMain.MAP_NO = curStage;
            
            if(bossMap) {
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
        // The two layers of the stage background: [0] scrolls at a fifth of the camera speed and
        // [1] at full speed. The array is kept across stages, and only its entries are replaced.
        if (bgImg == null) {
            bgImg = new Bitmap[2];
        }
	    for (int i = 0; i < 2; i++) {
            bgImg[i] = MMain.loadImage(RES.idBg_map[bgNo][i]);
        }
    }
	public void CreateAni(Sprite[] spr, int add, boolean l, boolean mir, int alpha) {
		// Appends an Ani that knows its own index. When the list is full nothing is added, so a
		// caller reading ani[aniCnt-1] gets the previous entry.
		if (aniCnt < totAni) {
			ani[aniCnt] = new Ani(spr, add, l, aniCnt, mir, alpha);
			aniCnt++;
		}
	}
	
	public void initMenuMain(int sel) {
		// Opens the paper menu on entry sel. prvState keeps the state to restore when the menu
		// closes, and the paper grows from 0 in mRun. imgMenuUi[i] and [i+5] are the plain and
		// highlighted labels of entry i, and 10 to 12 are the paper and its two edges.
		for (int i = 0; i < bMenu.length; i++) {
			bMenu[i] = false;
		}
		menu_on = true;
		menuState = 0;
		menuSel = sel;

		// Only entry 0 starts highlighted, so any other entry needs one tap to highlight before a
		// tap confirms it.
		if (menuSel == 0) bMenu[0] = true;
		log_cyl("bMenu[0]=00==", bMenu[0]);

		openState = 0;
		curPaperH = 0;
		PAPER_SIZE = getAdtVal(200);

		prvState = gameState;
		onHelp = false;
		onHelpCnt = 0;
		if (imgMap != null) imgMap = null;
		if (imgOption != null) imgOption = null;
		System.gc();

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
	    // Build page: cost cards for the current and next castle step, and the upgrade bar.
	    menuState = 5;
        buildState = BSTATE_SHOW;
        openState = 0;
        buildCnt = 0;
        imgBuild = MMain.loadImages(RES.idUi_bld, 0, 15);
    }
	
	public void initMenuRank() {
		menuState = 1;
		
		bestTime = MMain.BEST_TIME;	
		bestKill = MMain.BEST_KILL;

		openState = 0;
		// Pads seconds to two digits, so 65 seconds gives "05".
		if (spendTime % 60 == 0) 
		    strSecond = "00";
		else if (spendTime % 60 < 10)
		    strSecond = "0" + Integer.toString(spendTime % 60);
		else
		    strSecond = Integer.toString(spendTime % 60);
		int r = MMain.getRandomInt(10);
        // Rank estimate from the high score; a negative result is replaced by a small positive
        // number.
        worldRanking = 1000000 - (MMain.HIGH_SCORE * 70) + MMain.getRandomInt(10);
        if (worldRanking < 0) worldRanking = 1 + r;
	}
	
	public void initMenuMap() {
		// World map page. It counts cleared acts, which decides how many act marks appear, and
		// loops the map music.
		menuState = 2;
	    mapState = MAPSTATE_MAIN;
		selStageId = 0; curSel = 0;
		
		totClearStage = 0;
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
        // Spins six copies of uiImg[30] around (x+40, y+20) in scaled units, 60 degrees apart. The
        // extra angle steps 5 degrees per frame over 12 frames, reaching 55, so the pattern
        // repeats seamlessly. Each copy is wrapped in save and restore so the rotation does not
        // stay on the canvas.
        if (uiImg != null) {
            int mx = MMain.scrW / 2 - uiImg[30].getWidth() / 2 + getAdtVal(140);
            int my = MMain.scrH / 2 - uiImg[30].getHeight() / 2;
            int alp = 200;
            value++;
            x += (getAdtVal(40));
            y += (getAdtVal(20));
            int cnt = stateCount % 12;
            for (int i = 0; i < 6; i++) {
                g.save();
                matrix.reset();
                matrix.postRotate(i * 60 + (cnt * 5), x, y);
                g.setMatrix(matrix);
                
                MDraw.drawImage(g, x + getAdtVal(20), y - uiImg[30].getHeight() / 2, uiImg[30], alp);
                g.restore();
            }
        }
        
    }




	@Override
	protected void mPaint(Canvas g) {
		if(notPainted) return;

		int cX = 0;
		if(logPaint)
		    MMain.LOG("START PAITNING..............");

		
		//0. Screen shake offset.......................................
		if(vibType!=-1) {
			// The shake offset for this frame is pair vibCnt of the active row.
			vibX = ar_vib[vibType][vibCnt*2];
			vibY = ar_vib[vibType][vibCnt*2+1];
		} 

		    
        //1. Background.................................................
		MDraw.fillRect(g, 0, 0, MMain.scrW, MMain.scrH, -16777216);
		
		
		// The next-stage iris shrinks by 30 pixels a step: nextCnt 1 gives radius 270 and 10 gives
		// 0. Loading text appears from 8.
		if(gameState==5){	
			if(nextCnt>7)
				MDraw.drawLoadString(g, midX, MMain.scrH-50, nextCnt);
			g.save();
			mPath.reset();
			mPath.addCircle(MMain.scrW/2, MMain.scrH/2, (10-nextCnt)*30, Path.Direction.CW);
			g.clipPath(mPath, Region.Op.REPLACE);
		} else if (gameState==0) {
			g.save();
			mPath.reset();
			// The entry iris grows by 30 pixels per enterCnt.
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
			// The state 6 circle shrinks by two scaled units per frame and closes at clearCnt 200,
			// when mRun leaves for the menu.
			mPath.addCircle(MMain.scrW/2, MMain.scrH/2, getAdtVal(400-clearCnt*2), Path.Direction.CW);
			g.clipPath(mPath, Region.Op.REPLACE);
		}
		


		// Only shake row 3 moves the near layer, and in the opposite direction.
		int bg_rx = vibType==3?vibX:0;
		int bg_ry = vibType==3?vibY:0;
		// Far layer: two tiles 540 scaled units apart, moving at camX/5. The near layer tiles sit
		// 540 apart from 270 and move with camX.
		if(bgImg!=null)	MDraw.drawImage(g, vibX-camX/5, adtY+vibY+pscrY, bgImg[0], 1, 1);
		if(bgImg!=null)	MDraw.drawImage(g, getAdtVal(540)+vibX-camX/5, adtY+vibY+pscrY, bgImg[0], 1, 1);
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
		if(gameState==0)
			g.restore();
		

		// Top status
		if(gameState==2){
			
			if(menu_on==false){	
				if(uiImg!=null)	MDraw.drawImage(g, 10, adtY+5, uiImg[13], 1, 1);
				
				// popInt makes the food number draw once in style 1 and then fall back, giving a
				// one-frame flash.
				if(popInt) {
					MDraw.drawInt(g, getAdtVal(60), adtY+15, totMyFood, 1, (byte)0, -1);
					popInt = false;
				} else {
					MDraw.drawInt(g, getAdtVal(60), adtY+15, totMyFood, 0, (byte)0, -1);
				}
				
				if(uiImg!=null)	MDraw.drawImage(g, 10, adtY+getAdtVal(30), uiImg[31], 1, 1);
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
				// HP bar of 26 scaled units, shortened in proportion to the hit partner's
				// remaining HP.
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
					
					// Skips the ratio when either HP value is 0.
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
			// During the entry scroll only pre-placed enemies and the boss are drawn, straight
			// from enemy[].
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

			// While the points wall is open the balance is polled each frame. Once it exceeds the
			// value recorded when the wall opened, the difference is added to coins and polling
			// stops.
			if(MyGame.MoneyState){
				MyGame.OneNewMoney = YoumiPointsManager.queryPoints(MyGame.activity1);
				Log.d("HMX", "1111111111111");
			}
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
				
		
				// The unit detail is drawn only once the panel has settled.
				if(pdorY>-5){
					int le=getAdtVal(110);
					ty = getAdtVal(70);
					if(lookAni==null){
						dlgCnt++;
						MDraw.drawChar(g, charUnitDlg, dlgCnt, adtX+30, pdorY+adtY+ADT_H-ty-getAdtVal(50), ADT_W/2-60, 20, -9233407);
					} else {
						lookAniCnt++;
						// Plays the preview list and restarts at the -1 terminator.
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
								int drw_len = MMain.getPercent(getAdtVal(70), upgradeCnt, 100);
								
								if(selUiImg!=null)	MDraw.drawStat(g,  getAdtVal(140), pdorY+adtY+ty, selUiImg[12], selUiImg[15], drw_len);
								if(selUiImg!=null){
									if(stateCnt%10>4)
										MDraw.drawImage(g, lookUnitX+40, adtY+ty+pdorY, selUiImg[29], 0, 0);
									else
										MDraw.drawImage(g, lookUnitX+55, adtY+ty+pdorY, selUiImg[29], 0, 0);
								}
								
							} else {
								
								// The upgrade arrow blinks on even frames once the unit's level
								// meets the required level in ar_unitTree.
								if(MMain.unitLv[curSelUnit]>=MMain.ar_unitTree[(curSelUnit-1)*2+1] && selUiImg!=null && stateCnt%2==0)
									MDraw.drawImage(g, lookUnitX, adtY+ty+pdorY, selUiImg[30], 0, 0);
	
								MDraw.drawImage(g, lookUnitX+70, adtY+ty+pdorY-5, globalImg[42], 1, 1);
								MDraw.drawInt(g, lookUnitX+90+getAdtVal(10)+5, adtY+ty+pdorY-5, MMain.ar_unitTree[(curSelUnit-1)*2+1]+1, 2, (byte)1, -1);						
								
								if(selUiImg!=null)	MDraw.drawImage(g, midX-getAdtVal(40), adtY+ty+pdorY, selUiImg[8], 0, 0);
								g.save();
								MDraw.setClip(g, midX-getAdtVal(40)-getAdtVal(30)/2, adtY+ty+pdorY-getAdtVal(30)/2, getAdtVal(30), getAdtVal(30));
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
				// Experience bar maximum is 100+10*level, so level 3 needs 130.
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
					
					// Bars for HP (cap 50 for type 2 units, else 20), ATK (column 3, cap 15) and
					// DEF (column 5, cap 15). Unit 9 with HP 30 and type 2 fills 30 of 50.
					if(i==0){
						statId = 0;
						if(ar_monData[curSelUnit][10]==2)	maxStat = 50;
						else	maxStat = 20;
					} else if(i==1){
						statId = 3;
						maxStat = 15;
					} else if(i==2){
						statId = 5;
						maxStat = 15;
					}
					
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
				
				if(MMain.SIZE_320)	sx = midX-40+bw+bg;
				else				sx = midX;
				
				int sy = adtY+10;
				int wN=3;
				// Grid three cells wide: index i sits in column i%3 and row i/3, and owned cells
				// show the price cost*25+75.
				for(int i=0; i<MMain.ar_getUnit.length; i++){
					int unitId = MMain.ar_getUnit[i];
					
					if(unitId>0){
						if(uiImg!=null)	MDraw.drawImage(g, sx+(bw+bg)*(i%wN), (bh+bg)*(i/wN)+sy+pdorY, uiImg[6], 1, 1);
						MDraw.drawInt(g, sx+(bw+bg)*(i%wN)+bw/2, (bh+bg)*(i/wN)+sy+pdorY+getAdtVal(5), ar_monData[unitId][8]*25+75, 3, (byte)0, -1);
					} else {
						if(uiImg!=null)	MDraw.drawImage(g, sx+(bw+bg)*(i%wN), (bh+bg)*(i/wN)+sy+pdorY, uiImg[7], 1, 1);
					}

					g.save();
					MDraw.setClip(g, sx+(bw+bg)*(i%wN)+4, (bh+bg)*(i/wN)+sy+pdorY+20, bw-8, bw-10);
					if(unitId>0){
						// A unit already placed in the party has getUnitData -1, and its portrait
						// is left out of the grid.
						if(partnerImg!=null && getUnitData[i]!=-1){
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
				
				// Party slots 1 to 4 only; the gatherer in slot 0 is not drawn here.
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
						// The start button lights up once at least one unit has been chosen.
						if(selBufCnt>1)	MDraw.drawImage(g, adtX+10, adtY+ADT_H-20+pdorY, selUiImg[1], 1, 2);
						else			MDraw.drawImage(g, adtX+10, adtY+ADT_H-20+pdorY, selUiImg[2], 1, 2);
					}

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
				if(itemState == ITEMSTATE_SEL) {
					// Item page: four cells with prices above and owned counts below, the cursor
					// cell highlighted by rectX.
					for(int i=0; i<4; i++){
						aw = getAdtVal(40);
						ah = getAdtVal(20);
						ty = getAdtVal(80);
						if(selUiImg!=null){
							if(i==rectX)		MDraw.drawImage(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i+aw/2, adtY+ty+aw/2+pdorY, selUiImg[7], 0, 0);
							else 				MDraw.drawImage(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i+aw/2, adtY+ty+aw/2+pdorY, selUiImg[8], 0, 0);
						}
						if(item!=null)	MDraw.drawImage(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i+aw/2, adtY+ty+aw/2+pdorY, item[i].image[0], 0, 0);
						MDraw.drawInt(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i+aw/2, adtY+ty-20+pdorY, ar_itemData[i*3+1], 3, (byte)0, -1);
	
						aw = getAdtVal(56);
						ah = getAdtVal(10);
						ty = getAdtVal(80);
						if(selUiImg!=null)	MDraw.drawImage(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i, adtY+ADT_H-aw-10+pdorY, selUiImg[9], 1, 1);
						if(item!=null)	MDraw.drawImage(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i+aw/2, adtY+ADT_H-aw+pdorY, item[i].image[0], 0, 1);
						if(itemTot[i]>0){
							if(selUiImg!=null)	MDraw.drawImage(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i, adtY+ADT_H-aw-10+pdorY, selUiImg[9], 1, 1);
							if(item!=null)	MDraw.drawImage(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i+aw/2, adtY+ADT_H-aw+pdorY, item[i].image[0], 0, 1);
							MDraw.drawInt(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i+aw/2, adtY+ADT_H-30+pdorY, itemTot[i], 2, (byte)0, -1);
						}
						else if(selUiImg!=null)	MDraw.drawImage(g, midX+ah/2-(aw+ah)*2+(aw+ah)*i, adtY+ADT_H-aw-10+pdorY, selUiImg[10], 1, 1);
					}
				} 
				ty = getAdtVal(200);
				
				if(itemState == ITEMSTATE_SEL){
					MDraw.setFontSize(25);
					// Two help lines per item, at rectX*2 and rectX*2+1.
					for(int i=0; i<2; i++)
					MDraw.drawString(g, midX, adtY+ty+pdorY-50+i*30, str_itemHelp[rectX*2+i], -9233407, 2);
				} else if(itemState == ITEMSTATE_BUY){	
					// Pack i shows i+1 coin icons, its coin amount and its price.
					for(int i=0; i<4; i++){
						for(int j=0; j<i+1; j++){
							MDraw.drawImage(g, midX-getAdtVal(150)+getAdtVal(100)*i+j*20-i*10, midY-(getAdtVal(70))+pdorY, item[4].image[(stateCount+i)%3], 0, 0);
						}
						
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
	
				
			// Draws every live animation; sortAni has put them in y order so lower units cover
			// higher ones.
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
					
					// Damage numbers rise with hitCnt and fade by 25 alpha per step. The style
					// switches after two steps.
					if(p!=null && p.live) { 
						if(p.onHit) {
							if(p.hitCnt>2)	{									
								MDraw.drawInt(g, p.getX(), p.getY()-p.SIZE-p.hitCnt*getAdtVal(4), p.curDmg, 1, (byte)0, 255-p.hitCnt*25);
							}
							else {
								MDraw.drawInt(g, p.getX(), p.getY()-p.SIZE-p.hitCnt*getAdtVal(4), partner[i].curDmg, 0, (byte)0, 255-partner[i].hitCnt*25);
							}
						}
						// Buff icon over the partner. Buff 5 also shows an HP bar.
						if(p.getBufImg && p.bufIdx>-1){
							try {
								if(bufImg[p.bufIdx]!=null){
									MDraw.drawImage(g, p.getX()-getAdtVal(7), p.getY()-getAdtVal(50), bufImg[p.bufIdx], 150);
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
							if(ee.bufIdx>-1 && ee.bufIdx<bufImg.length && bufImg[ee.bufIdx]!=null)
							MDraw.drawImage(g, ee.getX(), ee.getY()-getAdtVal(50), bufImg[ee.bufIdx], 150);		
						}
						
						// Boss HP bar and number. For ids 36 and 56 the bar sits at half height.
						if(ee.boss) {
							int eeY = 0;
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
				// Dungeon floors show the clear count and the floor within 25, with the floor
				// hidden on boss floors. Campaign stages show act and stage, both counted from 1.
				if(curStage>99)
				{
					Log.d("aaa", "this is GameCanvas.java3243");
					MDraw.drawImage(g, midX-getAdtVal(5), adtY+5, uiImg[19], 2, 1);
					MDraw.drawInt(g, midX, adtY+7, MMain.DUNGEON_CLEAR+1, 0, (byte)1, -1);
					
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
					// Remaining mission time, never below 0.
					int tt = missionVal-spendTime<0?0:missionVal-spendTime;		
					MDraw.drawTimer(g, midX-getAdtVal(30), adtY+getAdtVal(25), tt, 1, -1, -1);							
				} else if(missionId==2){			
					MDraw.drawImage(g, midX, adtY+getAdtVal(25), globalImg[40], 1, 1);						
					MDraw.drawInt(g, midX-getAdtVal(2), adtY+getAdtVal(25), totKillUnit, 2, (byte)2, -1);
					
					MDraw.drawInt(g, midX+getAdtVal(6), adtY+getAdtVal(25), missionVal, 2, (byte)1, -1);
				}
			}						
			//Partners ID & Draw................................................
			if(gameState!=11){
			
				// Slot buttons: price, a cooldown cover that shrinks as coolCnt grows, a ready
				// glow when food covers the price, the portrait, the live count and any queued
				// item icon.
				for(int i=0; i<5; i++){
					if(partnerId[i]>=0){

						MDraw.drawImage(g, bx+(cw+aw)*i, by, uiImg[6], 1, 2);
						
						int price = ar_monData[partnerId[i]][8]*25+75;
						int dt = ar_monData[partnerId[i]][9]*8;
						MDraw.drawInt(g, cw/2+bx+(cw+aw)*i, by-uiImg[6].getHeight()+getAdtVal(3), price, 3, (byte)0, -1);

						// Cover height is coolCnt against the cooldown, scaled to the button
						// height cw-2.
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
						// A flash while coolCnt is within four steps of the cooldown. uiImg[11]
						// shows only when it equals cool-2, which a step larger than 1 can skip.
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
								// A queued item draws the portrait at alpha 180; a slot that
								// cannot be afforded draws it at 150.
								if(setItemIdx[i]>=0){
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
				// Four item buttons around uiImg[21]. itemCM is the distance from the right edge
				// and fix2 from the bottom, so item 0 is above, 1 left, 2 below and 3 right.
				if(uiImg!=null)	MDraw.drawImage(g, adtX+ADT_W-cw, adtY+ADT_H-aw, uiImg[21], 0, 0);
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
					// While a miner is in play the item buttons give way to the mine button.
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
			

			// Mine button with digs left and the yield per dig: 3 for unit 11, 3 for higher-level
			// units of other ids, else 1. It is dimmed while mineTime runs.
			if(minerId!=-1){
				if(uiImg!=null){
					if(mineTime==0)	MDraw.drawImage(g, adtX+ADT_W-cw, adtY+ADT_H-aw, uiImg[32], 0, 0);
					else			MDraw.drawImage(g, adtX+ADT_W-cw, adtY+ADT_H-aw, uiImg[32], 0, 0, 100);
				}
				MDraw.drawInt(g, adtX+ADT_W-cw+getAdtVal(4), adtY+ADT_H-aw-getAdtVal(5), totMine, 1, (byte)2, -1);
				MDraw.drawImage(g, adtX+ADT_W-cw+getAdtVal(5), adtY+ADT_H-aw-getAdtVal(5), globalImg[40], 1, 1);
				int mg=minerId==11?3:(MMain.unitLv[minerId]>18?3:1);
				MDraw.drawInt(g, adtX+ADT_W-cw+getAdtVal(10), adtY+ADT_H-aw-getAdtVal(5), mg, 1, (byte)1, -1);
			}


			
			// Thunder gauge bar out of 100, with the tap hand blinking below.
			if(thunderGage>0){
				int th_len = MMain.getPercent(getAdtVal(70), thunderGage, 100);
				if(resultBackImg!=null)	MDraw.drawStat(g, midX-getAdtVal(37), midY-30, resultBackImg[1], resultBackImg[2], th_len);

				if(uiImg!=null)	MDraw.drawImage(g, midX, midY+getAdtVal(30), uiImg[stateCnt%2+24], 0, 2);
				
			}
			
			if(handCnt>0){				
				if(uiImg!=null)	MDraw.drawImage(g, adtX+ADT_W-cw, adtY+ADT_H-aw, uiImg[stateCnt/3%2+24], 0, 0);
				handCnt++;
				if(handCnt>50)
					handCnt=0;
			}

			if(menu_on == true){

				// The screen is dimmed unless the menu is closing back to the game.
				if(!return2game) {
					g.save();
					MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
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
				if(!return2game) g.restore();
								
				int pw = getAdtVal(180);
				g.save();
				// The paper is clipped to curPaperH, so it unrolls as mRun grows it.
				MDraw.setClip(g, midX-pw/2, midY-curPaperH/2-getAdtVal(30), pw, curPaperH+getAdtVal(60));
				if(imgMenuUi!=null)	MDraw.drawImage(g, midX, midY, imgMenuUi[10], 0, 0);
				g.restore();
									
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
					// Below the last castle step, both the current and the next step are shown
					// side by side. The first number, 4*step+14, matches the mode 0 unit cap.
					if(buildStep!=4){
						for(int j=0; j<2; j++){
							if(imgBuild!=null)	MDraw.drawImage(g, midX-pw/4+pw/2*j, midY-curPaperH/2+30, imgBuild[0], 0, 1);
							if(imgBuild!=null)	MDraw.drawImage(g, midX-pw/4+pw/2*j, midY-curPaperH/2+32, imgBuild[buildStep+1+j], 0, 1);

							MDraw.drawInt(g, midX-10-pw/4+pw/2*j, midY-curPaperH/2+30+getAdtVal(55), 4*(buildStep+j)+14, 2, (byte)1, -1);
							MDraw.drawInt(g, midX-10-pw/4+pw/2*j, midY-curPaperH/2+30+getAdtVal(72), 500*(buildStep+j)+4000, 2, (byte)1, -1);
							
							if(imgBuild!=null)	MDraw.drawImage(g, midX-pw/4+pw/2*j, midY-curPaperH/2+30-5, imgBuild[buildStep+6+j], 0, 2);
						}
						
						if(buildState == BSTATE_UPGRADE){
							if(imgBuild!=null && stateCnt%10>4)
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
						} else if(buildState == BSTATE_SHOW) {
							if(imgBuild!=null)	MDraw.drawImage(g, midX, midY-curPaperH/2+getAdtVal(60), imgBuild[11], 0, 0);
							// The bar fills toward 100+50*buildStep experience, and the cost shown
							// is 400+300*buildStep coins. Step 1 needs 150 experience and 700
							// coins.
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
					// Stored scores are shown times ten.
					MDraw.drawString(g, midX, midY-pad-pad, "最佳成绩", -10608632, 2);
					MDraw.drawString(g, midX-80, midY-pad, "得分 : "+Integer.toString(highScore*10), -6337275, 0);
					MDraw.drawString(g, midX-80, midY, "杀敌 : "+Integer.toString(bestKill), -6337275, 0);
				} else if(menuState==2) {	
					
					MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
					
					// Campaign progress bar, 2 or 3 pixels per stage; stage 49 fills 100 of 200.
					if(MMain.SIZE_320){
						MDraw.fillRect(g, midX-100, midY-20, 200, 40, -669058);
						MDraw.fillRect(g, midX-100, midY-20, (curStage+1)*2, 40, -9018019);
						if(stateCnt%10>4)
							MDraw.fillRect(g, midX-100+((curStage+1)*2), midY-20, 2, 40, -8847360);
					} else {
						MDraw.fillRect(g, midX-150, midY-20, 300, 40, -669058);
						MDraw.fillRect(g, midX-150, midY-20, (curStage+1)*3, 40, -9018019);
						if(stateCnt%10>4)
							MDraw.fillRect(g, midX-150+((curStage+1)*3), midY-20, 3, 40, -8847360);
					}
					
					if(imgMap!=null)	MDraw.drawImage(g, midX, midY, imgMap[0], 0, 0);
					
					// Marks shown are the cleared acts plus two, at most seven; two cleared acts
					// show four marks.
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
						// Volume 0 shows the off image; other values show their number.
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
			// Only the reload iris and the state 6 circle saved above.
			if(reCnt>0 || gameState==6) g.restore();
		}
		
		boundY = midY;
		// State 3 with a reward unit drops its portrait along ar_boundY row 1. The rotating glow
		// starts after 10 frames, and after 20 the thanks dialogue types out one character per
		// frame.
		if(gameState==3){
			if(stageData[4]>0){
				if(gameMode==0){
					int t = enemyTowerX;
					// Keeps the drop on screen when the enemy tower is off the right edge.
					if(t>MMain.scrW)	t = adtX+ADT_W-80;
					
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
			// The result card pops in: resultCnt 1 to 5 scales it 0.2 to 1.0 about the centre.
			if(resultCnt<6){
				matrix.reset();
				matrix.postScale(resultCnt%11*0.2f, resultCnt%11*0.2f, midX, midY);
				g.setMatrix(matrix);
			}
			
			if(resultBackImg!=null)	MDraw.drawImage(g, midX, boundY, resultBackImg[0], 0, 0);

			if(resultState==0){
				if(takeImg!=null){
					// The boss reward shows the act's king item and the count of acts done out of
					// 7.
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
					// Score counts up 100 per frame after a 10-frame pause. Once it reaches
					// curScore a new high score is stored and blinks.
					int curN = (resultCnt-pad)*100<curScore?(resultCnt-pad)*100:curScore;
					MDraw.setFontSize(25);
					MDraw.drawString(g, midX-rw/2, midY-rw/4*2, "得分  "+Integer.toString(curN*10), -5018876, 0);
					
					if(MMain.APP_TYPE!=4){
						MDraw.drawString(g, midX-rw/2, midY-rw/4*1, "时间  ", -10608632, 0);
						MDraw.drawTimer(g, midX-rw/2+getAdtVal(50), midY-rw/4*1, spendTime, 0, -10608632, 0);						
					}

					if(curN==curScore){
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
					int curN = resultCnt-pad*2>totKillUnit?totKillUnit:resultCnt-pad*2;
					MDraw.drawString(g, midX-rw/2, midY, "杀敌 : "+Integer.toString(curN), -6337275, 0);	
				}

				if(!doMission){				
					// Grade is (score-1000)/1000 clamped to 0..11, so 4500 gives 3. curGrade
					// climbs toward it every other frame.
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
							if(curGrade==i)		MDraw.drawImage(g, midX-gx*2-gx/2+(i%6)*gx, midY+rw/4*2+(i/6)*gx, gradeImg[i], 0, 0);
							else 				MDraw.drawImage(g, midX-gx*2-gx/2+(i%6)*gx, midY+rw/4*2+(i/6)*gx, gradeImg[i], 0, 0, 120);
						}
					}										
				} else {		
					// Mission outcome after 30 frames: success blinks a banner and shows the
					// reward, failure shows a plain line.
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
				// Row height divides the page among the coins row and the chosen units. Coins
				// count up from the old balance by resultCnt.
				int ph = rw*2/(selBufCnt+1)+5;
				MDraw.drawImage(g, midX-rw, midY-rw+ph/2, item[4].image[stateCnt%3], 0, 0);
				int pc = 0;
				if(resultCnt>totResultMoney)		pc = totResultMoney;
				else								pc = resultCnt;

				MDraw.drawInt(g, midX-rw+getAdtVal(50), midY-rw+ph/2-7, pc, 3, (byte)2, -1);
				MDraw.drawImage(g, midX-rw+getAdtVal(60), midY-rw+ph/2, globalImg[41], 0, 0);
				MDraw.drawInt(g, midX-rw+getAdtVal(70), midY-rw+ph/2-7, (itemTot[4]-totResultMoney)+pc, 3, (byte)1, -1);
				
				for(int i=0; i<4; i++){
					if(uiImg!=null &&  faceImg[i]!=null)	MDraw.drawImage(g, midX-rw+getAdtVal(15), midY-rw+ph/2+(i+1)*ph-5, uiImg[23], 0, 1);
					
					g.save();
					MDraw.setClip(g, midX-rw, midY-rw+ph/2+(i+1)*ph, getAdtVal(30), getAdtVal(25));
					if(faceImg[i]!=null)	MDraw.drawImage(g, midX-rw+getAdtVal(15), midY-rw+ph/2+(i+1)*ph, faceImg[i], 0, 1);
					g.restore();
					MDraw.setClip(g, 0, 0, MMain.scrW, MMain.scrH);
					
					if(partnerId[i+1]>=0) {
						// The experience bar uses the same threshold as mRun: level*10+50.
						int th_len = MMain.getPercent(getAdtVal(70), unitExp[i], MMain.unitLv[partnerId[i+1]]*10+50);
						if(resultBackImg!=null)	MDraw.drawStat(g,  midX-rw+getAdtVal(40), midY-rw+ph/2+(i+1)*ph-10+getAdtVal(20), resultBackImg[1], resultBackImg[2], th_len);
						MDraw.drawImage(g, midX-rw+getAdtVal(120), midY-rw+ph/2+(i+1)*ph-12+getAdtVal(20), globalImg[42], 1, 1);
						MDraw.drawInt(g, midX-rw+getAdtVal(140)+8, midY-rw+ph/2+(i+1)*ph-10+getAdtVal(20), unitLv[i]+1, 2, (byte)1, -1);
					}
				}
			}
			else if(resultState==3){
				if(imgMap!=null && imgMap[0]!=null)	MDraw.drawImage(g, midX, midY, imgMap[0], 0, 0);
				
				// All acts up to the current one are drawn cleared, and the next act (actNo+1)
				// blinks. The caption names that act.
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
					// From clearCnt 50 to 199 the five countdown images step every 30 frames,
					// (clearCnt-50)/30 giving 0 to 4. Each hides for the last two frames of its
					// span, which makes it blink.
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
			// The stage label slides in over the first 20 frames, from 19 pixels up to 0.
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
			    // The help box slides in from the left on frame 0, stops at -50 on frame 1, holds
			    // centred through 24, and on 25 leaves and clears onHelp. An active thunder gauge
			    // then brings up help 6 again.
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


    // filled in by the static initializer of the class





    public void drawTouchRect(Canvas g)
    {    	
        // Outlines hit rects 24 to 28 for checking layout. They are centred on screens wider than
        // 800 like the real hit test, then scaled; RectF takes right and bottom edges, so w and h
        // are computed as edges.
        Paint paint = new Paint();
	    paint.setColor(Color.RED);
	    paint.setAlpha(150);
	    for(int i = 24;i<29;i++){
	    	int x = RES.rRect[i][0];
	        if (!MMain.SIZE_320) {
	        	x = x + (MMain.scrW - 800) / 2;
	        }
	        int y = RES.rRect[i][1];
	        int w = x + RES.rRect[i][2];
	        int h = y + RES.rRect[i][3];
	        x = getAdtVal(x);
	        y = getAdtVal(y);
	        w = getAdtVal(w);
	        h = getAdtVal(h);
	        g.drawRect(new RectF(x,y,w,h), paint);
	    }
    }

	@Override
	public void mKeyPressed(int key)
	{
		tempkey = key;

     if(notPainted)
     	return;

       if (key == KeyEvent.KEYCODE_VOLUME_UP) {
    	   // curVolume cycles through four steps, 0 to 3, and wraps from 3 back to 0.
    	   // KEYCODE_VOLUME_DOWN below wraps the other way.
    	   curVolume++;
    	   if(curVolume>3)
    		   curVolume = 0;
    	   
    	   // The volume is set in quarters of the stream maximum. With a maximum of 15,
    	   // maxVolume/3 is 5, so step 2 sets 10; the division is on integers, so Math.round has
    	   // nothing to round.
    	   int maxVolume = SndPlayer.getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    	   SndPlayer.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC,
    			   Math.round(maxVolume/3 * curVolume),
    			   AudioManager.FLAG_SHOW_UI);
   			sndPlayer.playSound( 9, false);
   			return;
		}
		else if (key == KeyEvent.KEYCODE_VOLUME_DOWN) {
			curVolume--;
    	   if(curVolume<0)
    		   curVolume = 3;
			   int maxVolume = SndPlayer.getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			   SndPlayer.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC,
				   Math.round(maxVolume/3 * curVolume),
				   AudioManager.FLAG_SHOW_UI);
			sndPlayer.playSound( 9, false);
			return;
		}

     	if(reCnt>1 || nextCnt>1)
     	{
     			return;
     	}
     	
        if (menu_on)
        {
	        switch (key)
	        {// menu in game press
	        	// Code 8 in the menu restarts the stage through reCnt, unless quit popup 2 is up,
	        	// which leaves for the menu canvas.
	        	case 8:
	        		{
	        			if (onPopup && (popupId == 2))
	        			{
	        				MMain.setMode(ma.menuCanvas, -1);
	        			}else{
	        				reCnt = 1;
		        		}
	        			for(int i =0;i<bMenu.length;i++)
	        				bMenu[i] = false;
	                    bMenu[0] = true;
	                    log_cyl("bMenu[0]=01==", bMenu[0]);
	        			onPopup = false;
	        			menu_on = false;
	        		}
	        	break;
	            // Code 9 cancels quit popup 2, or else closes the paper and returns to the game
	            // when mRun finishes closing it.
	            case 9:
	            {
	            	if (onPopup && (popupId == 2))
	                {
	                    for(int i =0;i<bMenu.length;i++)
	                    	bMenu[i] = false;
	                    if (menuSel == 0)
		                    bMenu[0] = true;
	                    log_cyl("bMenu[0]=02==", bMenu[0]);

	                    onPopup = false;

	                    break;
	                }

	                if (!return2game)
	                {
	                    openState = 1;
	                    return2game = true;
	                }
	            }break;
	            default:
				{
	            	 switch (menuState)
	 	            {
	 	                case 0:
	 	                	// While a popup is up, only KEYCODE_MENU is handled in this menu.
	 	                	if ((onPopup) && (key != KeyEvent.KEYCODE_MENU))
	                        {
	                            Log.d("qqq","this is GameCanvas.java4560");
	                            break;
	                        }
	 	                	switch (key)
	 	                	{
		                        case KeyEvent.KEYCODE_BACK:
		                        {
		                            openState = 1;
		                            if (!return2game)
		                                return2game = true;

		                        }break;

		                        case KeyEvent.KEYCODE_DPAD_UP:
		                        {
		                            if (menuSel == 0)
		                                menuSel = 4;
		                            else
		                                menuSel--;

		                        }break;

		                        case KeyEvent.KEYCODE_DPAD_DOWN:
		                        {
		                            if (menuSel == 4)
		                                menuSel = 0;
		                            else
		                                menuSel++;

		                        }break;

		                        // MENU confirms the entry. Entry 4 asks to quit with popup 2. Any
		                        // other entry closes the paper without returning, so mRun opens
		                        // the chosen sub-page once the paper has closed.
		                        case KeyEvent.KEYCODE_MENU:
		                        {
		                        	Log.d("qqq","this is GameCanvas.java4566");
		                            if (menuSel == 4)
		                            {
		                                if (!onPopup)
		                                    setPopup(2);
		                            }
		                            else
		                            {
		                                if (return2game)
		                                    return2game = false;

		                                openState = 1;
		                            }

		                        }break;
	 	                	}//end switch (key) 
	 	                	break;
	 	                case 1:
	 	                	 if (key == KeyEvent.KEYCODE_BACK)
	                         {
	                             initMenuMain(2);

	                         }
	                         break;
	             
	                     case 3:
	                         if (key == KeyEvent.KEYCODE_BACK)
	                         {
	                        	 saveOptData();
	                             initMenuMain(3);
	                         }
	                         break;

	                     case 5:
	                         if (key == KeyEvent.KEYCODE_BACK)
	                         {
	                             // BACK
	                             if (onPopup)
	                                 onPopup = false;
	                             else
	                                 initMenuMain(0);
	                         }
	                         else if (buildState == BSTATE_SHOW)
	                         {
	                        	 if (key == KeyEvent.KEYCODE_MENU)
		                         {
		                        	 Log.d("qqq","this is GameCanvas.java4605");
		                             if (onPopup)
		                             {
		                                 // reset bMenu[0] to true
		                                 for(int i =0;i<bMenu.length;i++)
					                    	bMenu[i] = false;
					                    bMenu[0] = true;
					                    log_cyl("bMenu[0]=03==", bMenu[0]);
		                                 onPopup = false;

		                                 break;
		                             }

		                             // Confirming an upgrade needs 400+300*step coins and
		                             // 100+50*step experience. At step 2 that is 1000 coins and
		                             // 200 experience. mRun deducts both only when the bar
		                             // completes.
		                             if (buildStep < 4)
		                             {
		                            	 if (itemTot[4] >= ((buildStep * 300) + 400))
		                                {
		                            		 if (buildExp >= ((buildStep * 50) + 100))
		                                    {
		                                        buildState = BSTATE_UPGRADE;
		                                        buildCnt = 0;
		                                    }
		                                    else
		                                        // not enough exper_p
		                                        setPopup(6);
		                                }else	// not enough money
		                                    setPopup(11);
		                             }
		                         }//end if (key == KeyEvent.KEYCODE_MENU)
	                         }
	                     	break;
	                     
	
		            }
			       }//end default:

	        }
        }
        /*-------state procedureIn Game---------*/
        else 
        {
	        
            if (gameState == 6) {
            	if (key == KeyEvent.KEYCODE_MENU)
	            {
            		Log.d("qqq","this is GameCanvas.java4701");
	                    {
	                        // After 50 frames, MENU in mode 1 leaves for the menu canvas; other
	                        // modes retry the stage through state 7.
	                        if (clearCnt > 50)
	                        {
	                            if (gameMode == 1) {
	                                MMain.setMode(ma.menuCanvas, -1);
	                            }else
	                                initState((byte) 7);
	                        }
	                    }
	            }
            }
            
            else if (gameState == 3) {
            	if (key == KeyEvent.KEYCODE_MENU)
	            {
            		Log.d("qqq","this is GameCanvas.java4715");
	                if (onPopup)
	                {
	                    // reset bMenu[0] to true
	                    for(int i =0;i<bMenu.length;i++)
	                    	bMenu[i] = false;                    
	                    bMenu[0] = true;
	                    log_cyl("bMenu[0]=04==", bMenu[0]);

	                    onPopup = false;
	                    return;
	                }

	                // Stage 21 shows popup 13 and, until the pass is paid, the points dialog.
	                if (curStage == 21)
	                {
	                	setPopup(13);
	                	if (!MMain.TWO_STATE) ma.showScoreDialog(13, 500);
	                }
	            }
            }
            
            else if (gameState == 4) {
            	if (key == KeyEvent.KEYCODE_MENU)
	            {
            		Log.d("qqq","this is GameCanvas.java4731");
	                    {
	                        // After 20 frames each MENU advances a page. Page 0 goes to the world
	                        // map for bosses of acts 0 to 5 or else to the score page, the map
	                        // goes to score, and score goes to experience. The experience page
	                        // starts the next stage once endExpAdd, counting drained slots frame
	                        // by frame, reaches selBufCnt-1.
	                        if (resultCnt >= 20)
	                        {
	                            if (resultState == 0)
	                            {
	                                if (bossMap && (actNo < 6))
	                                {
	                                    resultState = 3;
	                                    imgMap = MMain.loadImages(RES.idUi_map, 0, 4);

	                                }
	                                else
	                                    resultState = 1;

	                                resultCnt = 1;
	                                boundY = 0;

	                            }
	                            else if (resultState == 3)
	                            {
	                                resultState = 1;
	                                resultCnt = 1;
	                                boundY = 0;

	                            }
	                            else if (resultState == 1)
	                            {
	                                resultState = 2;
	                                resultCnt = 1;
	                                boundY = 0;
	                            }
	                            else
	                            {
	                                if (endExpAdd >= (selBufCnt - 1))
	                                    initState((byte) 5);
	                            }

	                        }
	                    }
	            }
            }
            
            else if (gameState == 0) {
            	// Dismissing the boss dialogue sets dlgEnd, which lets scrScreen turn the camera
            	// back.
            	if ((camX >= curObserbX) && (key == KeyEvent.KEYCODE_MENU))
                {
            		Log.d("qqq","this is GameCanvas.java4759");
                   dlgEnd = true;
                }
            }
            
            else if (gameState == 12) {
            	// Each key shows the next lite help text and image (from RES.idUi_ss index 2 up).
            	// After the last one it frees the image and returns to the menu canvas.
            	if (liteStep < str_verHelp.length)
	            {
	                int id=2;
	            	charHelp = str_verHelp[liteStep].toCharArray();
	                
	                imgLite = MMain.loadImage(RES.idUi_ss[id+liteStep]);
	                liteStep++;
	            }
	            else
	            {
	                imgLite = null;
	                System.gc();
	                onHelp = false;
	                MMain.setMode(ma.menuCanvas, -1);
	            }
             
            }
            
            else if (gameState == 11) {
            	if (key == KeyEvent.KEYCODE_MENU)
	            {
            		Log.d("qqq","this is GameCanvas.java4777");
	                    {
	                        // Starts the battle from the mission card and resets the clock.
	                        initBattle();
	                        setTimer(0);
	                    }

	            }

            }
            
            else if (gameState == 1)
            {
		        // During an upgrade every key is ignored. With a popup up, only KEYCODE_MENU is handled.
		        if (startUpgrade || (onPopup && (key != KeyEvent.KEYCODE_MENU)))
		            return;
		        else if (key == KeyEvent.KEYCODE_MENU)
	            {
		        	Log.d("qqq","this is GameCanvas.java4791");
	                if (selState == 0)
	                {
	                    
	                    if (onPopup)
	                    {
	                        // reset bMenu[0] to true
	                        for(int i =0;i<bMenu.length;i++)
		                    	bMenu[i] = false;
		                    bMenu[0] = true;
		                    log_cyl("bMenu[0]=05==", bMenu[0]);
	                        onPopup = false;
	                        

	                        return ;
	                    }
	                    
	                    Log.e("", "curBoxIdx=="+curBoxIdx);
	                    // Picking a unit needs an owned cell, not already placed, and room in the
	                    // party. It fills the first empty slot, hides the cell, and plays the
	                    // unit's voice. strInfoId 1 then enables starting, and 3 reports an
	                    // invalid pick.
	                    if (MMain.ar_getUnit[curBoxIdx] > 0)
	                    {
	                        if (getUnitData[curBoxIdx] != (byte) - 1)
	                        {
	                            if (selBufCnt <= maxSelUnit)
	                            {
	                                for (int i = 1; i < partnerId.length; i++)
	                                {
	                                    if (partnerId[i] == -1)
	                                    {
	                                        partnerId[i] = (byte) curSelUnit;
	                                        getUnitData[curBoxIdx] = (byte) - 1;
	                                        selBufCnt++;
	                                        int snd = ar_sndData[curSelUnit * 3];
	                                        if (snd >= 0)
	                                        {
	                                            sndPlayer.playSound(snd ,false);
	                                        }
	                                        break;
	                                    }
	                                }

	                                if (selBufCnt > 1)
	                                {
	                                    strInfoId = 1;
	                                }
	                            }
	                        }
	                        else
	                        {
	                            strInfoId = 3;
	                        }
	                    }
	                    else
	                    {
	                        strInfoId = 3;
	                    }
	                }//end if (selState == 0)
	                else if (selState == 2)
	                {
	                    if (onPopup)
	                    {
	                        // reset bMenu[0] to true
	                    	for(int i =0;i<bMenu.length;i++)
		                    	bMenu[i] = false;
		                    bMenu[0] = true;
		                    log_cyl("bMenu[0]=06==", bMenu[0]);
	                        onPopup = false;
	                        return;
	                    }
	                    
	                    // Buying needs curStage at least the item's stage (popup 3 otherwise) and
	                    // enough coins (message 2 otherwise). A purchase adds one item, deducts
	                    // the price and starts the coin animation.
	                    int p = ar_itemData[curBoxIdx * 3 + 1];
	                    int t = ar_itemData[curBoxIdx * 3 + 2];
	                    int m = itemTot[4];
	                    
	                    Log.d("eee","this is GameCanvas.java4862-----"+m);
	                    Log.d("eee","this is GameCanvas.java4863-----"+curStage);
	                    Log.d("eee","this is GameCanvas.java4864-----"+t);
	                    
	                    // select item to buy
	                    if (curStage < t)
	                    {
	                    	// must reach stage x to buy this item
	                        setPopup(3);
	                        Log.d("eee","this is GameCanvas.java4867-----"+m);
	                        Log.d("eee","this is GameCanvas.java4867======="+p);
	                        
	                    }
	                    else 
	                    {
	                    	// check money
	                    	if (m >= p)
	                        {	                                
	                    		itemTot[curBoxIdx] += 1;
	                    		itemTot[4] = m - p;
	                    		
	                    		Log.d("eee","this is GameCanvas.java4871====="+itemTot[4]);
	                    		runCoin = true;
	                    		coinFrm = 0;
	                    		curItemIdx = curBoxIdx;
	                    		sndPlayer.playSound( 13, false);	
	                        }else	// not enough money
                            {
                                strInfoId = 2;
                            }
	                    }

	                }//else if (selState == 2)
	            }//end if (key == KeyEvent.KEYCODE_MENU)

	            else if (key == KeyEvent.KEYCODE_DPAD_CENTER)
	            {
	                // Start needs at least one chosen unit. The panel slides out and mRun then
	                // shows the mission card or starts the battle.
	                if (selBufCnt > 1)
	                {
	                    pscrYdir = 2;
	                    battleStart = true;
	                }
	            }

	            else if (key == KeyEvent.KEYCODE_BACK)
	            {
	            	// BACK also slides the panel out, but with battleStart false mRun switches
	            	// between the unit page and the item page instead.
	            	pscrYdir = 2;
	            	if (onPopup)
	                {
	                    // reset bMenu[0] to true
	            		for(int i =0;i<bMenu.length;i++)
	                    	bMenu[i] = false;
	                    bMenu[0] = true;
	                    log_cyl("bMenu[0]=07==", bMenu[0]);
	                    onPopup = false;
	                    

	                    return ;
	                }
	            }

	            else if (key == 7)
	            {
	                // upgrade partner
	                if (selState == 0 && upgradeId != (byte) - 1 && getUnitData[curBoxIdx] != (byte) - 1){
	                	// Upgrading needs the unit's level to reach the required level stored
	                	// after its upgrade target in ar_unitTree; otherwise popup 5 explains.
	                	int index=(curSelUnit-1)*2+1;
	                	
	                	if(index>0)
	                	{
	                		if (MMain.unitLv[curSelUnit] >= MMain.ar_unitTree[index])
		                    {
		                        upgradeCnt = 0;
		                        startUpgrade = true;		                       
		                    }
		                    else
		                        setPopup(5);
	                	}
	                }
	                
	            }
	           
	            //取出英雄
	            else if (key >= 8 && key <= 12)
	            {
	                if (selState == 0)
	                {
	                    // Removing slot key-8 returns its unit to the grid and shifts later slots
	                    // left. From [0,5,7,9,-1], key 9 gives [0,7,9,-1,-1].
	                    int id = partnerId[key - 8];
	                    if (id != -1)
	                    {
	                        for (int i = 0; i < getUnitData.length; i++)
	                        {
	                            if (id == MMain.ar_getUnit[i])
	                            {
	                                getUnitData[i] = (byte) id;
	                                partnerId[key - 8] = -1;

	                                if ((key - 8 + 1) < partnerId.length)
	                                {
	                                    if (partnerId[key - 8 + 1] != -1)
	                                    {
	                                        partnerId[key - 8] = partnerId[key - 8 + 1];
	                                        partnerId[key - 8 + 1] = -1;
	                                    }

	                                    if ((key - 8 + 2) < partnerId.length)
	                                    {
	                                        if (partnerId[key - 8 + 2] != -1)
	                                        {
	                                            partnerId[key - 8 + 1] = partnerId[key - 8 + 2];
	                                            partnerId[key - 8 + 2] = -1;
	                                        }

	                                        if ((key - 8 + 3) < partnerId.length)
	                                        {
	                                            if (partnerId[key - 8 + 3] != (byte) - 1)
	                                            {
	                                                partnerId[key - 8 + 2] = partnerId[key - 8 + 3];
	                                                partnerId[key - 8 + 3] = -1;
	                                            }
	                                        }
	                                    }
	                                }

	                                selBufCnt--;

	                                break;
	                            }
	                        }
	                    }
	                }
	                else if (selState == 2)
	                {
	                    if (itemState == ITEMSTATE_SEL)
	                    {
	                        // Key 11 opens the coin shop, and there keys 8 to 11 buy packs 0 to 3,
	                        // both only when MMain.ON_PAID is set.
	                        if (key == 11)
	                        {
	                            if (MMain.ON_PAID)
	                                itemState = ITEMSTATE_BUY;
	                        }
	                    }
	                    else if (itemState == ITEMSTATE_BUY)
	                    {
	                        // purchase coin
	                        if (key == 8)
	                        {
	                            if (MMain.ON_PAID)
	                                purchaseCoin((byte)0);
	                        }
	                        else if (key == 9)
	                        {
	                            if (MMain.ON_PAID)
	                                purchaseCoin((byte)1);
	                        }
	                        else if (key == 10)
	                        {
	                            if (MMain.ON_PAID)
	                                purchaseCoin((byte)2);
	                        }
	                        else if (key == 11)
	                        {
	                            if (MMain.ON_PAID)
	                                purchaseCoin((byte)3);
	                        }
	                    }
	                }

	            }
	            else
	            {
	                // select mode
	                if (selState == 0)
	                {	
	                    // Arrows wrap on the 3x3 grid and refresh the preview. On the item page
	                    // only the column moves, across four cells.
	                    if (key == KeyEvent.KEYCODE_DPAD_RIGHT)
	                    {
	                        if (rectX == 2)
	                            rectX = 0;
	                        else
	                            rectX++;
	                    }
	                    else if (key == KeyEvent.KEYCODE_DPAD_LEFT)
	                    {
	                        if (rectX == 0)
	                            rectX = 2;
	                        else
	                            rectX--;
	                    }
	                    else if (key == KeyEvent.KEYCODE_DPAD_UP)
	                    {
	                        if (rectY == 0)
	                            rectY = 2;
	                        else
	                            rectY--;
	                    }
	                    else if (key == KeyEvent.KEYCODE_DPAD_DOWN)
	                    {
	                        if (rectY == 2)
	                            rectY = 0;
	                        else
	                            rectY++;
	                    }

	                    curBoxIdx = (rectY * 3 + rectX);
	                    sndPlayer.playSound( 9, false);
	                    lookUnit();
	                }
	                else
	                {
	                    if (key == KeyEvent.KEYCODE_DPAD_RIGHT)
	                    {
	                        if (rectX == 3)
	                            rectX = 0;
	                        else
	                            rectX++;
	                    }
	                    else if (key == KeyEvent.KEYCODE_DPAD_LEFT)
	                    {
	                        if (rectX == 0)
	                            rectX = 3;
	                        else
	                            rectX--;
	                    }

	                    curBoxIdx = (rectY * 4 + rectX);
	                    sndPlayer.playSound( 9, false);
	                }//else
	            }//else
            }
            else
            {
	            // Battle input. Arrows start the camera scrolling and MENU digs and charges the
	            // thunder gauge. Codes 8 to 12 spawn from slots 0 to 4 and 13 to 16 ready items 0
	            // to 3.
	            if (key == KeyEvent.KEYCODE_DPAD_RIGHT)
	            {
	                scrDir = 1;
	                scrCnt = 0;
	            }
	            else if (key == KeyEvent.KEYCODE_DPAD_LEFT)
	            {
	                scrDir = 0;
	                scrCnt = 0;
	            }
	            else if (key == KeyEvent.KEYCODE_MENU)
	            {
	            	Log.d("qqq","this is GameCanvas.java5022");
	            	// A dig makes the first miner (unit group 5) attack and locks further digs for
	            	// the 15 frames mineTime runs.
	            	if (minerId != -1)
	                {
	                    if (totMine > 0)
	                    {
	                        for (int i = 0; i < totPartner; i++)
	                        {
	                            if (partner[i].unitGroup == 5)
	                            {
	                                if (mineTime == 0)
	                                {
	                                    mineTime = 1;
	                                    partner[i].initAttack();
	                                }

	                                break;
	                            }
	                        }
	                    }
	                }

	                // set magic skill
	                if (thunderGage > 0)
	                {
	                    // The gauge starts at 1 and each press adds 5, so the twentieth press
	                    // reaches exactly 101 and fires from the player castle.
	                    thunderGage += 5;
	                    if (thunderGage == 101)
	                    {
	                        thunderFire = true;
	                        thunderCnt = 0;
	                        vibX = vibY = 0;
	                        thunderX = myTowerX;
	                    }
	                }

	                scrDir = -1;
	            }
	            else if (key == KeyEvent.KEYCODE_BACK || key == KeyEvent.KEYCODE_MENU)
	            {
	                // KEYCODE_BACK opens the in-game menu and sets timer 2.
	                initMenuMain(0);
	                setTimer(2);
	            }
	            else if (key >= 8 && key <= 12)
	            {
	                // release monster
	                selMon = (byte)(key - 8);
	                byte id = partnerId[selMon];
	                // With an item readied and the slot ready, the unit is paid for and spawned
	                // with the item. Item 3 starts the cooldown four steps short of full, so the
	                // unit appears almost at once. Other items wait a full cooldown and are queued
	                // on the slot. The recorded code is id+30+item*10, so unit 5 with item 2 gives
	                // 55.
	                if (readyItemSet)
	                {
	                    if (coolCnt[selMon] == 0)
	                    {
	                        if (chkCreate2(id))
	                        {
	                            itemTot[curItemIdx] -= 1;
	                            if (curItemIdx == 3)
	                            {
	                                initCreate(id, ((ar_monData[id][9] * 8) - 4));

	                            }
	                            else
	                            {
	                            	initCreate(id, 1);

	                                // set item idx
	                            	setItemIdx[selMon] = (byte)curItemIdx;
	                            }

	                            setNetData((id) + 30 + (curItemIdx * 10));
	                        }
	                    }
	                    else
	                    {
	                        // If the slot is still cooling, the readied item is attached to the
	                        // pending spawn without a second payment.
	                        if (chkCreate3(id))
	                        {
	                            //--------消耗道具的地方----------
	                            itemTot[curItemIdx] -= 1;
	                            setItemIdx[selMon] = (byte) curItemIdx;
	                        }

	                    }
	                    readyItemSet = false;
	                    totUseItem += 1;
	                }
	                else if (chkCreate(id))
		            {
		                initCreate(id, 1);
		                setNetData(id);
		            }
	            }
	            else if (key >= 13 && key <= 16)
	            {
	                Log.e("", "minerId==" + minerId);
	                if (minerId == -1)
	                {
	                	// Pressing the readied item again clears it. Otherwise readiness follows
	                	// whether any of that item is left.
	                	int prevItemIdx = curItemIdx;
	                    curItemIdx = key - 13;

	                    if (prevItemIdx == curItemIdx && readyItemSet)
	                        readyItemSet = false;
	                    else
	                    {
	                        readyItemSet = false;

	                        if (itemTot[curItemIdx] > 0)
	                            readyItemSet = true;
	                    }
	                }
	            }

            }//else
        }//else
	}

	 /**
	  * Maps the four arrow keys to 0 to 3. Any other key also gives 0, the same as KEYCODE_DPAD_RIGHT.
	  */
	 public byte getDir(int key)
	    {
	        byte dir = 0;

	        switch (key)
	        {
	            case KeyEvent.KEYCODE_DPAD_RIGHT:
	                dir = 0;
	                break;

	            case KeyEvent.KEYCODE_DPAD_LEFT:
	                dir = 1;
	                break;

	            case KeyEvent.KEYCODE_DPAD_UP:
	                dir = 2;
	                break;

	            case KeyEvent.KEYCODE_DPAD_DOWN:
	                dir = 3;
	                break;
	        }

	        return dir;
	    }

	@Override
	public void mKeyReleased(int key)
	{
		
	}

	    public char[] getCurDlg()
	    {
	    	curDlg = null;
	        System.gc();
	        dlgLen = dlgFrmCnt = 0;

	        while ((charDlg[dlgStart + dlgLen] != '\n'))
	        {
	            if (charDlg[dlgStart] == '@')
	            {
	                // end pointer
                    return null;

	            }else
	                dlgLen++;
	        }

	        curDlg = new char[dlgLen];
	        System.arraycopy(charDlg, dlgStart, curDlg, 0, dlgLen);
	        dlgStart += dlgLen + 1;

	        return curDlg;
	    }




	/**
	 * Per-frame update: advances the menu paper, the enter, location and battle states,
	 * unit creation, missiles, effects, item scrolling, and the stage, retry and mine counters.
	 */
	public void mRun(){
		if(logRun)MMain.LOG("START RUN..............");
		stateCnt++;
		int tt , i, j;
		if (menu_on){
			// The paper opens by a fifth of its size per frame, five frames in all. Closing takes
			// half per frame down to -PAPER_SIZE/4, three frames from fully open.
			if(openState == 0){
				curPaperH += PAPER_SIZE / 5;
				if (curPaperH >= PAPER_SIZE) {
					curPaperH = PAPER_SIZE;
					openState = -1;
				}
			}
			else if(openState == 1){
				curPaperH -= PAPER_SIZE/2;
				if (curPaperH <= - PAPER_SIZE/4 ) {
					curPaperH = - PAPER_SIZE/4;
					openState = -1;
					// Closing back to the game restores the saved state and adds the paused
					// seconds through setTimer(3). Otherwise the entry in menuSel opens its page.
					if (return2game){
						for(i = 0 ; i < bMenu.length ;i++)
							bMenu[i] = false;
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
				// After 100 frames the castle upgrade takes its coins and experience, raises
				// buildStep and the unit cap, saves, and swaps the castle image.
				if(buildState == BSTATE_UPGRADE){
					buildCnt++;
					if(buildCnt >= 100){
						buildCnt = 0;
						buildState = BSTATE_SHOW;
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
				// Ten frames into the stage the camera starts toward the enemy, while pre-placed
				// enemies and the boss already run.
				if(enterCnt == 10)scrDir = 1;
				for(i = 0 ; i < totEnemy ; i++)
					if(enemy[i] != null && enemy[i].live == true)
						enemy[i].Run();
			}
			else if(gameState == 11)missionCnt++;
			else if(gameState == 1){
				if(pscrYdir == 3){
					// The panel halves its distance each frame. From -480 it passes -240, -120,
					// -60, -30, -15 and -8 to -4, stopping after seven frames with a sound.
					pdorY += -(pdorY/2);
					if(pdorY > -5){
						pscrYdir = -1;
						sndPlayer.playSound(12,false);
					}
				}
				else if(pscrYdir == 2){
					// Sliding out moves a quarter height per frame until 1.5 heights up. Then the
					// battle starts, or the page toggles and the grid cursor is saved or restored.
					pdorY -= ADT_H/4;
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
								itemState = ITEMSTATE_SEL;
								for(int k=0; k<bItem.length; k++) bItem[k] = false;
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
						// After 100 frames the cell becomes the upgraded unit in both getUnitData
						// and MMain.ar_getUnit, at the old unit's level. The preview refreshes,
						// progress is saved and popup 9 confirms.
						upgradeCnt++;
						if(upgradeCnt >= 100){
							upgradeCnt = 0;
							startUpgrade = false;
							//유닛업그레이드
							getUnitData[curBoxIdx] = upgradeId;
							MMain.ar_getUnit[curBoxIdx] = upgradeId;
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
							if(main!=null && !MMain.isCashing) main.openCashPopup();
						} catch (Exception e) {
							onPurchase=false;
						}
					}
				}
			}
			else if(gameState == 4){
				if(resultState == 2){
					// Each frame a slot drains 1 experience, or a fifth of the rest above 5: 60,
					// 48, 39 and so on. Reaching MMain's level*10+50 raises the slot level and
					// drops the surplus.
					for(i = 1 ; i< partnerId.length ; i++){
						if(partnerId[i] != -1){
							if(totCrtExp[i-1] > 0){
								tt = 1;
								if(totCrtExp[i-1] > 5)tt = totCrtExp[i-1] / 5;
								totCrtExp[i-1] -= tt;
								unitExp[i-1] += tt;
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
					// Keeps spendTime current every battle frame.
					setTimer(1);
					crt = false ;
					for(i = 0 ; i< 5 ; i++){
						if(coolCnt[i] > 0){
							crt = true;
							coolCnt[i] += COOLCNT_VAL;
							// A slot spawns when coolCnt reaches cool*8. Unit 5 (cool 5) needs 40
							// frames at step 1 or 14 at step 3. Slots 1 to 4 earn 6 experience per
							// spawn in modes 0 and 2, 10 in mode 4 and 3 otherwise, ten times as
							// much in cheat mode.
							if(coolCnt[i] >= ar_monData[partnerId[i]][9] * 8){
								coolCnt[i] = 0;
								createPartner(partnerId[i],setItemIdx[i]);
								if(i > 0){
									if(MMain.cheatMode){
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
								setItemIdx[i] = -1;
							}
						}
					}
					building[myTowerId].onCrt = crt;



					// The gauge lapses after 150 frames. While firing, a thunder missile goes out
					// every fifth frame, cycling 0 to 2 and stepping 30 scaled units right, until
					// thunderCnt passes 50. While charging the screen shakes, harder above 50.
					if(thunderGage > 0){
						thunderTime++;
						if(thunderTime > 150){
							thunderGage = 0;
							vibX = 0;
							vibY = 0;
						}
						else if(thunderFire){
							if(thunderCnt % 5 == 0){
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
						// Enemy cooldown slots 5 to 39 hold ids 21 to 55. emgTime lowers the spawn
						// threshold, and createEnemy resets the slot when it places the unit.
						for(i = 5 ; i< 40 ; i++){
							if(coolCnt[i] > 0){
								crt = true;
								tt = i + 21 - 5;
								coolCnt[i] += COOLCNT_VAL2;
								if(coolCnt[i] >= ar_monData[tt][9] * 8 - emgTime){
									createEnemy((byte)tt,i,enemyTowerX - getAdtVal(ar_unitLoc[tt]),CONST.TOWER_Y+getAdtVal(4)*(totEnemy%5),(byte)-1);
								}
							}
						}
					}
					building[enemyTowerId].onCrt = crt;
				}
				else if(gameState == 3 || gameState == 6){
					// Endings count clearCnt. Mode 1 leaves for the menu after 20 frames of state
					// 6, other modes after 200 with music from 50. A win asks about a castle
					// upgrade at 10, plays a sound at 50 and opens the results after 80 unless a
					// popup is up.
					clearCnt++;
					if (gameState == 6){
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
						if(clearCnt > 80){
							if(onPopup == false)
								initState((byte)4);
						}
						else if(clearCnt == 10){
							if(buildExp >= 100 + 50 * buildStep)
								setPopup(8);
						}
						else if(clearCnt == 50){
							sndPlayer.playSound(15,false);
						}
					}
				}
				if(logRun)MMain.LOG("RUN CHK 3 tot partner : "+totPartner);
				// Updates each partner, its blood, missiles, their effects and its own effects.
				// Missile errors are logged so one bad missile does not stop the frame.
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
						if(curItemIdx == 4)curItemIdx = 0;
						else ++curItemIdx;
					}
					else if(scrItemX == 0)scrItemDir = -1;
				}
				else if(scrItemDir == 0){
					scrItemX += 10;
					if(scrItemX >= 50){
						scrItemX = -50;
						if(curItemIdx == 0)curItemIdx = 4;
						else --curItemIdx;
					}
					else if(scrItemX == 0)scrItemDir = -1;
				}
				if(vibType != -1){
					// Advances the shake one pair per frame and stops at the end of its row.
					vibCnt++;
					if(vibCnt >= ar_vib[vibType].length/2){
						vibType = -1;
					}
				}
				if(logRun)MMain.LOG("RUN CHK 7");
				// sortUnit changes update and hit-test order. sortAni changes draw order.
				sortUnit();
				sortAni();
			}
			if(resultCnt > 0){
				resultCnt++;
			}
			if(nextCnt > 0){
				nextCnt++;
				// At 11 the next stage is loaded. In the APP_TYPE 2 and default paths curStage 100
				// returns to the menu canvas. VER_LITE 3 shows the lite screens after stage 36.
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
				// The retry saves items, adds half of this battle's earned experience straight to
				// the saved values (25 gives 12), and rebuilds the same stage.
				if(reCnt >= 12){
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



	
	
	
	
	
	
	//MY UNIT
	
	int curBattleX = 0;
	public void scrScreen(){
		// Pans the camera by moving everything else. Every building, every animation and both
		// tower x values shift by the opposite of spd. The speed is scrW/20 in battle, ADT_W/20 on
		// entry, and 0 elsewhere. With scrW 800, scrolling from camX 800 toward a limit of 1596
		// takes 20 frames and stops at 1600.
		int spd = 0;
		int i;
		if(gameState==2){
			spd = MMain.scrW/20;
			scrCnt++;
		}
		else if(gameState==0){
			spd = ADT_W/20;
		}
		if(scrDir==1){//ENEMY
			if(spd>=0){
				if(camX<=curObserbX){
					camX+=spd;
					myTowerX-=spd;
					enemyTowerX-=spd;
					
					objRefX+=spd;
					for(i=0;i<totBuild;i++){
						if(building[i].live) building[i].moveX(-spd);
					}	
					for(i=0;i<totAni;i++){
						if(ani[i]!=null&&ani[i].live) ani[i].moveX(-spd);
					}	
				}
				else{
					// On entry, reaching the limit turns back only after the boss dialogue is
					// dismissed. Arriving home opens the selection screen.
					if(gameState==0&&dlgEnd) scrDir=0;
				}			
			}
			else scrDir=-1;
		}
		else if(scrDir==0){//MY
			if(spd>=0){
				if(MMain.scrW<=camX){
					camX-=spd;
					myTowerX+=spd;
					enemyTowerX+=spd;
					
					objRefX-=spd;
					
					for(i=0;i<totBuild;i++){
						if(building[i].live) building[i].moveX(+spd);
					}		
					for(i=0;i<totAni;i++){
						if(ani[i]!=null&&ani[i].live) ani[i].moveX(+spd);
					}	
				}
				else{
					if(gameState==0){
						initSelectUnit();
					}
				}
			}
			else scrDir=-1;
		}
	}
	@Override
	public void setTimer(int state){
		int time = (int) (System.currentTimeMillis()/1000);
		switch(state){
		case 0:
			startTime= (int) (System.currentTimeMillis()/1000);
			spendTime= 0;
			pauseTime=0;
			stopTime=0;
			break;
		case 1:
			spendTime = time-startTime -pauseTime;			
			break;
		case 2:
			stopTime = time;			
			break;
		case 3:
			pauseTime += (time-stopTime);
		}
	}
	public boolean chkCreate(byte id){//BASE DRAG CREATE	
		// Checks a spawn in order: empty slot, unit cap, slot cooldown, food of 75+25*cost (125
		// for cost 2), and a miner already out. Each failure shows its king help unless help is
		// already up; an empty slot fails silently.
		boolean ok=false;
		if(id<0){
		}	
		else if(totLiveUnit>=MAX_CRTPARTNER){
			if(!onHelp) setKingHelp(10);					
		}
		else if(coolCnt[selMon]>0){
			if(!onHelp) setKingHelp(7);
		}	
		else if(totMyFood<(75+25*ar_monData[id][8])){
			if(!onHelp) setKingHelp(8);
		}	
		else if((id==11||id==13)&&minerId!=-1){
			if(!onHelp) setKingHelp(7);
		}	
		else ok=true;
		return ok;
	}
	public boolean chkCreate2(byte id){//CALL2
		// Items cannot go on the gatherer or the miners. Tapping the gatherer five times with an
		// item shows help 12. A slot that already has a queued item refuses silently, otherwise
		// the normal checks apply.
		boolean ok=false;
		if(id==0||id==11||id==13){
			if(!onHelp){
				if(id==0) angryCnt++;
				if(angryCnt==5) setKingHelp(12);
				else setKingHelp(9);
			}
		}
		else if(setItemIdx[selMon]>=0){}
		else ok=chkCreate(id);
		return ok;
	}
	public boolean chkCreate3(byte id){//CALL3 DROP BLOCK
		// Attaching an item to a cooling slot checks the cap and the unit kind. It refuses
		// silently for a slot that already has an item, for item 3 and in mode 4, and spends no
		// food.
		boolean ok=false;
		if(totLiveUnit>=MAX_CRTPARTNER){
			if(!onHelp) setKingHelp(10);					
		}
		else if(id==0||id==11||id==13){
			if(!onHelp) setKingHelp(9);
		}
		else if(setItemIdx[selMon]>=0) {}	
		else if(curItemIdx==3||gameMode==4) {}
		else ok=true;
		return ok;
	}
	
	public void createPartner(byte id,byte cri){		
		// Spawns a partner of id, reusing a dead Partner of the same id before filling the first
		// null entry. Miners (11, 13) are hidden on spawn and set minerId and the dig count. Ids
		// 12, 13, 20 and 8 replace their missile with rows 29 to 32. The spawn voice plays with
		// the chance in ar_sndData.
		byte[] mData = ar_monData[id];
		int i,pY;
		for(i=0;i<livePartner.length;i++){
			if(partnerId[i]==id) livePartner[i]++;
		}
		for(i=0;i<totPartner;i++){
			if(partner[i]!=null&&!partner[i].live&&partner[i].id==id){
				pY=CONST.TOWER_Y+totPartner%5*3;
				partner[i].create(myTowerX+getAdtVal(ar_unitLoc[id]),pY,id);
				partner[i].setStat(cri);
				if(id==11||id==13){
					minerId = id;
					partner[i].setHidden(true,id==11?300:600);
					if(curStage==15){
						setKingHelp(5);
						handCnt = 1;
					}
					if(id==11) totMine=3;
					else{
						if(MMain.unitLv[id]>18){
							totMine=3;
						}
						else totMine=1;
					}
				}
				return;
			}
		}
		for(i=0;i<100;i++){//max partner count
			if(partner[i]==null){
				sprite = getMonBufSprite((byte)1, id);
				CreateAni(sprite, 0,false,true,0);
				partner[i] = new Partner(this,ani[aniCnt-1],ar_monFrm[id],bloodImg,id,mData,i);	
				pY=CONST.TOWER_Y+totPartner%5*getAdtVal(4);
				partner[i].create(myTowerX+getAdtVal(ar_unitLoc[id]),pY,id);
				partner[i].setStat(cri);
				partner[i].setEffect();	
				if(mData[2]>=0){
					byte mslId = mData[2];
					if(id==12) mslId = 29;
					else if(id==13) mslId = 30;
					else if(id==20) mslId = 31;
					else if(id==8) mslId = 32;
					byte atkData[] = ar_mslData[mslId];
					sprite = getMslBufSprite((byte)0, mslId);
					partner[i].createMsl(sprite,atkData,ar_mslMvY[mslId],getChip(atkData[5]));
				}
				if(id==11||id==13){
					minerId = id;
					partner[i].setHidden(true,id==11?300:600);
					if(curStage==15){
						setKingHelp(5);
						handCnt = 1;
					}
					if(id==11) totMine=3;
					else{
						if(MMain.unitLv[id]>18){
							totMine=3;
						}
						else totMine=1;
					}
				}
				sprite=null;
				System.gc();
				totPartner++;
				break;
			}	
		}
		int sid = id*3;
		int per = id*3+2;
		if(sid>=0&&MMain.getRandomInt(10)<ar_sndData[per]) sndPlayer.playSound(ar_sndData[sid],false);
		
	}
	public void setPartnerDie(byte id){
		// Counterpart of the count kept by createPartner and initCreate: one more loss, one fewer
		// live unit, and one fewer on the matching slot.
		totDieUnit++;
		totLiveUnit--;
		for(int i=0;i<livePartner.length;i++){
			if(partnerId[i]==id) livePartner[i]--;
		}
	}
	public void createEnemy(byte id,int coolId,int sx,int sy,byte type){
		// Spawns an enemy, reusing a dead one of the same id. Flyers 44 and 45 ignore sy and take
		// a height in the top band. Ids 40 to 47, 58 and 59 bleed with blood2Img. When all 100
		// entries are used nothing is spawned and the cooldown is not reset.
		byte[] mData = ar_monData[id];
		int i,cy;
		cy=sy;
		if(id==44){
			cy=getAdtVal(50)+MMain.getRandomInt(3)*10;
		}
		else if(id==45){
			cy=adtY;
		}
		for(i=0;i<totEnemy;i++){
			if(enemy[i]!=null&&!enemy[i].live&&enemy[i].id==id){
				enemy[i].create(sx,cy,id);
				if(coolId>=0&&coolId<coolCnt.length) coolCnt[coolId]=0;
				return;
			}
		}
		for(i=0;i<100;i++){
			if(enemy[i]==null){
				sprite = getMonBufSprite((byte)2, id);
				CreateAni(sprite, 0,false,true,0);
				
				if(40<=id&&id<=47||id==58||id==59) enemy[i] = new Enemy(this,ani[aniCnt-1],ar_monFrm[id],blood2Img,id,mData,i);
				else enemy[i] = new Enemy(this,ani[aniCnt-1],ar_monFrm[id],bloodImg,id,mData,i);
					
				enemy[i].setEffect();
				if(mData[2]>=0){
					byte mslId = mData[2];
					byte atkData[] = ar_mslData[mslId];					
					sprite = getMslBufSprite((byte)0, mslId);

					CreateAni(sprite, 0,false,true,0);
					// The missile row is shared and static, so this enemy's attack is written into
					// it before the missile is built.
					atkData[2] = (byte) enemy[i].ATK;
					enemy[i].createMsl(sprite,atkData,ar_mslMvY[mslId],getChip(atkData[5]));
				}	
				enemy[i].create(sx,cy,id);
				if(coolId>=0&&coolId<coolCnt.length) coolCnt[coolId]=0;
				sprite=null;
				System.gc();
				totEnemy++;
				return;
			}	
		}
	}
	public void createBoss(byte id,int cri){		
		// Places the boss in enemy[0], so it must run before any other enemy is created, as
		// initEnter does. It starts near 2*scrW, and dlgEnd holds the entry camera at the far end
		// until the dialogue is dismissed. Dialogue images load only for indices 0 to 6, and unit
		// 53 starts hidden.
		byte[] mData = ar_monData[id];
		sprite = MMain.createSprites(RES.idMon_m[id],ar_refXY[id],mData[1]);
		CreateAni(sprite, 0,false,true,0);	
		enemy[0] = new Enemy(this,ani[aniCnt-1],ar_monFrm[id],bloodImg,id,mData,cri);			
		
		if(mData[2]>=0){
			byte mslId = mData[2];
			byte atkData[] = ar_mslData[mslId];					
			sprite = getMslBufSprite((byte)0, mslId);		
			CreateAni(sprite, 0,false,true,1);
			enemy[0].createMsl(sprite,atkData,ar_mslMvY[mslId],getChip(atkData[5]));
		}
		enemy[0].create(2*MMain.scrW-getAdtVal(ar_unitLoc[id]), CONST.TOWER_Y+20, id);
		enemy[0].setEffect();	
		if(id==53) enemy[0].setHidden(true,300);
		dlgEnd=false;
		if(cri<=6){
			dlgBoxImg = MMain.loadImages(RES.idUi_dlg,0,2);
			bossDlgIdx = cri;
		}
		dieEff = new Effect(MMain.loadImage(R.drawable.ef5),(byte)5);	

		totEnemy++;
	}
	public void createItem(int type,int loc){
		// One live drop per item type, and at most 20 drops per stage.
		if(!item[type].live){
			if(totCrtItem>=20) return;
			item[type].create((byte) type,loc,CONST.TOWER_Y);
			totCrtItem++;
		}
	}
	public void addItem(byte type,int cnt){
		// Keeps the session count and MMain's saved count moving together.
		itemTot[type]+=cnt;	
		MMain.itemData[type]+=cnt;	
		MMain.LOG("ADD DUNGEON MAP ITEM------------------------------");
	}
	
	public Bitmap[] getChip(byte type){//GET BLOCK AniMATION RES
		// Maps the debris code from ar_mslData column 5 to a bitmap set. -1 and unknown codes give
		// null.
		Bitmap[] img = null;
		switch(type){
		case -1:
			break;
		case 0:
			img = bloodImg;
			break;
		case 1:
			img = chipImg;
			break;
		case 2:
			img = bombChipImg;
			break;
		case 3:
			img = iceChipImg;
			break;
		case 4:
			img = fireChipImg;
			break;
		}
		return img;
	}
	public void setCrtBuffer(byte cri1,byte cri2,byte cnt,byte[] cri3){
		// Fills the wave buffer with ids 21 plus cri3, rotated from a random start. With cri3
		// {1,4,2}, start 1 and size 4 it gives 25, 23, 22, 25. A cnt above 1 adds a random number
		// of extra spawns to the size cri2.
		int i,temp;
		CRT_STEP = cri1;
		BLD_STEP = -1;
		
		curTotEnemy=0;
		curCrtEnemy=0;		
		buf_crtEnemy = null;
		System.gc();
		maxTotEnemy=cri2;
		if(cnt>1) maxTotEnemy+=MMain.getRandomInt(cnt);
		
		buf_crtEnemy = new int[maxTotEnemy];
		temp = MMain.getRandomInt(3);
		for(i=0;i<buf_crtEnemy.length;i++){
			buf_crtEnemy[i] = 21+cri3[(i+temp)%3];
			System.out.print("["+buf_crtEnemy[i]+"]");
		}
	}
	public void RunEnemyAI(){//CREATE ENEMY BY CONTROLLER STRATEGY
		// Enemy commander. It queues the current buffer entry through initCreate, which spends
		// food and starts that id's cooldown; mRun places the enemy later. The read position
		// always advances cyclically, but the wave counts only paid entries. A finished wave loads
		// the next step from monCrtData, and step 2 reads bytes 5 to 9. Step 0 ends at once when
		// emergency is set.
		int st;
		byte cri3[]=new byte[3];
		if(maxTotEnemy>curTotEnemy){
			if(CRT_STEP==0&&emergency){
				curTotEnemy = maxTotEnemy;
			}
			else{
				if(initCreate(buf_crtEnemy[curCrtEnemy],1)){
					curTotEnemy++;
					curCrtEnemy = curCrtEnemy==(maxTotEnemy-1)?0:curCrtEnemy+1;
				}
				else{
					curCrtEnemy = curCrtEnemy==(maxTotEnemy-1)?0:curCrtEnemy+1;
				}
			}
		}
		else{//CRT_STEP: 0 EMG, 1~nSTAGE
			if(CRT_STEP>=CRT_MAXSTEP){
				CRT_STEP = 1;
			}
			else CRT_STEP++;
			
			st = (CRT_STEP-1)*5; 
			System.gc();
			System.arraycopy(monCrtData,st+2,cri3,0,3);
			
			setCrtBuffer(CRT_STEP,monCrtData[st],monCrtData[st+1],cri3);
		}	
	}
	public boolean initCreate(int id,int cool){
		// Pays for a spawn and starts its cooldown. Ids below 21 use the player's food and slot
		// selMon, others the enemy food and slot 5+id-21; enemy 25 uses slot 9. It returns false,
		// changing nothing, when food is short or the slot is still cooling. Unit 4 with 400 food
		// leaves 275.
		boolean ok = false;
		int food;
		int coolId;
		food = (id<21)?totMyFood:totEnemyFood;
		coolId = (id<21)?selMon:(5+id-21);
		if(food>=(75+25*ar_monData[id][8])&&coolCnt[coolId]==0){
			coolCnt[coolId]=cool;
			food -= 75+25*ar_monData[id][8];			
			if(id<21) totMyFood=food;
			else totEnemyFood=food;
			
			if(id<21)	totLiveUnit++;			
			ok=true;
		}
		return ok;
	}
	//InGame receive====================================================================
	public void setNetData(int op1){//ACTION CREATE
		netMData = (byte)op1;
	}
	public void getNetData(byte op1){//RECEIVE CREATE
		netEData = op1;
	}
	//BUFFER=========================================================
	
	public Sprite[] getMslBufSprite(byte type,int id){
		// Returns the cached sprite set for a missile id, or creates and caches it. The scan
		// includes the first unused slot, whose -1 cannot match an id. type is not used.
		Sprite[]returnSpr=null,buf[];
		byte[] ar;
		int cnt;
		boolean re=false;
		buf = sprMslBuf;
		ar = arMslBuf;
		cnt = mslBufCnt;
		
		for(int i=0;i<cnt+1;i++){
			if(ar[i]==id){
				returnSpr = buf[i];
				re=true;
				break;
			}
		}
		if(!re) {
			returnSpr = MMain.createSprite(RES.idMsl[id]);
			buf[cnt] = returnSpr;
			ar[cnt] = (byte) id;
			mslBufCnt++;			
		}
		return returnSpr;
	}
	
	public Sprite[] getMonBufSprite(byte type,int id){
		// Same cache as getMslBufSprite for unit sprites: type 1 is the partner cache of 5 ids,
		// type 2 the enemy cache of 20.
		Sprite[]returnSpr=null,buf[]=null;
		byte[] ar=null;
		int cnt=0;
		boolean re=false;
		if(type==1){
			buf = sprPBuf;
			ar = arPBuf;
			cnt = pBufCnt;
		}
		else if(type==2){
			buf = sprEBuf;
			ar = arEBuf;
			cnt = eBufCnt;
		}
		for(int i=0;i<cnt+1;i++){
			if(ar[i]==id){
				returnSpr = buf[i];
				re=true;
				break;
			}
		}
		if(!re) {
			returnSpr = MMain.createSprites(RES.idMon_m[id],ar_refXY[id],ar_monData[id][1]);
			buf[cnt] = returnSpr;
			ar[cnt] = (byte) id;
			if(type==1) pBufCnt++;
			else if(type==2) eBufCnt++;
		}
		return returnSpr;
	}
	public void setEmgTime(){
		// Scales how far the last enemy hit lies toward the enemy tower into 0 to 70, 90 or 110 by
		// difficulty. mRun subtracts the result from enemy cooldowns, so pushing deeper makes the
		// enemy spawn faster.
		emgTime = MMain.getPercent(70+20*level_mode, curBattleX,enemyTowerX);
	}
	public void setVib(byte t){
		// A new shake is ignored while one is running.
		if(vibType==-1){
			vibType = t;
			vibCnt=0;
		}
	}
	public void sortAni(){
		// Exchange sort of the live prefix by y, so smaller y is drawn first. An entry is compared
		// only while it is live.
		int i,j;
		Ani dump;
		for(i=0;i<aniCnt-1;i++){
			for(j=i+1;j<aniCnt;j++){
				if(ani[i].live&&ani[i].getY()>ani[j].getY()){
					dump=ani[i];
					ani[i]=ani[j];
					ani[j]=dump;
				}
			}
		}
	}
	public void sortUnit(){
		// A live type 2 partner is swapped one place toward the front, and the next step sees it
		// again, so one call carries it to index 0. Each Partner keeps its own Ani. rectChk stops
		// at the first partner hit for own 1, so these units are found first.
		int i;
		Partner dump;
		Ani dump2;
		for(i=totPartner-1;i>0;i--){
			if(partner[i]!=null&&partner[i].live&&partner[i].monData[10]==2){
				dump = partner[i];
				dump2 = dump.ani;
				partner[i] = partner[i-1];
				partner[i].ani = partner[i-1].ani;
				partner[i-1] = dump;
				partner[i-1].ani = dump2;
			}
		}
		
	}


	
	
	
	
	
	public int disChk(int x, byte own, byte cat, int addW, int rectW) {
		// returns the distance to the first target found in range, or -1
 
		int ret=-1, myX= x, targetX;
		boolean flg = false;
		if(own == 0) { // search enemy buildings, then enemies
			for(int i=0;i<totBuild;i++) {
				if(building[i].live== false) continue;
				if(building[i].own != 2 && building[i].own != 3) continue;
				targetX = building[i].buildX- building[i].buildW/2 ; // left side
				if(targetX<=myX +rectW &&  cat != 17 ) { 
					ret = Math.abs(targetX -myX );
					flg = true;
					break;
				}
			}
			if(flg == false) {
				for(int i=0;i<totEnemy;i++) {
					if(enemy[i]==null) continue;
					if(enemy[i].live== false ) continue;
					if(enemy[i].id== 21 ) continue;
					targetX = enemy[i].getX() ;
						
					if(!(myX+addW <=targetX && targetX <=myX+rectW+getAdtVal(30) )) continue;
					if(cat == 17 && enemy[i].id == 40) {
						enemy[i].setFear(true, (byte) 3) ;  
						ret = Math.abs(targetX -myX );
						return ret;
					}
										
					// Units 42 and 47 are never picked by range. Unit 46 is picked only in state
					// 1. Flyers 44 and 45 are picked only by units 18 and 20. Unit 43 is picked
					// only by 5, 6 and 12. Unit 53 is picked when not hidden, and when hidden only
					// by 18 and 20.
					if(enemy[i].id== 42 || enemy[i].id== 47 ) {
						ret = -1;
					}else if(enemy[i].id== 46) {
						if(enemy[i].state == 1 ) {
							ret = Math.abs(targetX -myX );
							return ret;
						}
						ret = -1;
					}else if(enemy[i].id== 44 || enemy[i].id== 45) {
						if(cat == 18 || cat == 20 ) {
							ret = Math.abs(targetX -myX );
							return ret;
						}
						ret = -1;
					}else if(enemy[i].id== 43) {
						if(cat == 5 || cat == 6 || cat == 12 ) {
							ret = Math.abs(targetX -myX );
							return ret;
						}
						ret = -1;
					}else if(enemy[i].id== 53) { 
						if( enemy[i].hideFlag== false ) {
							ret = Math.abs(targetX -myX );
							return ret;
						}
						// hidden state
						if(cat== 18 ||cat== 20 ) {
							ret = Math.abs(targetX -myX );
							return ret;
						}
						ret = -1;
					}else {
						// can hit
						if( cat != 17 ) {
							ret = Math.abs(targetX -myX );
							return ret;
						}
						ret = -1;
					}
				}
			}
			
		}else if(own == 1) { // search partner buildings, then partners
			for(int i=0;i<totBuild;i++) { 
				if(building[i].live== false) continue;
				if(building[i].own != 1 && building[i].own != 3) continue;
				targetX = building[i].buildX + building[i].buildW/2 ;
				if(myX-rectW<=targetX  && cat != 40 && cat != 44 && cat != 54) {
					ret = Math.abs(targetX -myX );
					flg = true;
					break;
				}
			} 
			if(flg == false) {
				for(int i=0;i<totPartner;i++) {
					if(partner[i]==null) continue;
					if(partner[i].live== false)continue;
					targetX = partner[i].getX();
					if(!(myX-rectW-getAdtVal(30)<=targetX && targetX<= myX-addW)) continue;
					
					// The gatherer is picked only by unit 40. Miners are picked only when not
					// hidden. Units 51, 25 and 52 skip type 2 partners. Units 42, 46 and 47 skip
					// hidden miners. Unit 53 picks only 17, 18 and 20.
					if(partner[i].id== 0) {
						if(cat == 40) {
							ret = Math.abs(targetX -myX );
							return ret;
						}
					}else if(partner[i].id== 11 || partner[i].id== 13) {
						if(partner[i].hideFlag== false) {
							ret = Math.abs(targetX -myX );
							return ret;
						}
						ret = -1;
					}else if(cat == 51 || cat == 25 || cat == 52) {
						if(partner[i].unitType != 2) {
							ret = Math.abs(targetX -myX );
							return ret;
						}
					}else if(cat == 42 || cat == 46 || cat == 47) {
						if(partner[i].unitGroup != 5 || partner[i].hideFlag== false) {
							ret = Math.abs(targetX -myX );
							return ret;
						}
					}else if(cat == 53) {
						if(partner[i].id== 17 || partner[i].id== 18 || partner[i].id== 20) {
							ret = Math.abs(targetX -myX );
							return ret;
						}
					}else if(cat != 40) {
						// can hit
						ret = Math.abs(targetX -myX );
						return ret;
					}
				}				
			}

			
		}
		return ret;
	}			
	
	
	public boolean rectChk(Monster m, Missile msl, int addW, int addH, byte own, int dmg) { 
		// hit check against enemies, partners and buildings

		boolean ret = false, flg = false; 
		Ani me = null;
		if(m != null) me = m.ani;
		else if(msl != null) me = msl.ani;
		
		int myX = me.getX() ;
		int myY = me.getY();
		int myW = me.rectW ;
		if(own == 0 || own == 2 ) { // find enemy, then building
			for(int i=0;i<this.totEnemy;i++) {
				if(this.enemy[i] == null) continue;
				if(this.enemy[i].live ==false) continue; 
				if(enemy[i].id==21) continue;
				if(enemy[i].ani.unSeen) continue;
				
				int targetX = this.enemy[i].getX() ;
				int targetY = this.enemy[i].getY() ;
				int targetW = this.enemy[i].ani.rectW ;
				
				if(!(myX+myW/2+getAdtVal(addW) >= targetX-targetW/2-getAdtVal(30) && targetX >= myX-getAdtVal(addW) ) ) continue;
				if(! (myY - addH <targetY  && targetY < myY + addH)) continue; 
				// in rectangle; ret is decided again for this enemy, and an earlier hit is kept in hitBefore
				boolean hitBefore = ret;
				// Each enemy decides ret on its own. The earlier outcome is kept in hitBefore and
				// merged back at the end of the iteration.
				ret = false;
				if(enemy[i].id== 42 || enemy[i].id== 47 ) {
					if(msl!= null && (msl.type==4 ||msl.type==11||msl.type==8 )) {
						ret = true;						
					}
				}else if(enemy[i].id== 46 ) {
					if(	enemy[i].state == 0 ){
						if(msl!=null && (msl.type==4 ||msl.type==11 ||msl.type==8 )) ret = true;        				
					}else {
						ret = true;
					}
				}else if(enemy[i].id== 45 ) {
					if(	msl!=null ) ret = true;
				}else if(enemy[i].id== 43 ) {
					if( msl!=null && msl.type==1  ) ret = true;
				}else if(enemy[i].id==40 ) {
					if(	m!=null && m.unitType==6 ){
						enemy[i].setFear(true, (byte) 3) ;
						ret = true;       				
					}
				}else if(enemy[i].id== 53 ) {
					if(m!=null ){
						if(enemy[i].hideFlag== false ) { // no hide
							ret = true;
						}
					}else { // hit missile
						if(enemy[i].hideFlag== true) {
							if(msl.type==4 || msl.type==8 || msl.type==3 || msl.type==11) {
								enemy[i].setHidden(false, 0);
								ret = true;
							}
						}else {
							ret = true; 
						} 
					}	
				}else if(enemy[i].id== 33 ) {
					if(msl!= null && (msl.type== 3 || msl.type== 4 || msl.type== 8 ||msl.type== 11) ) {
						enemy[i].setHidden(false, 0);
					}
					if(enemy[i].hideFlag) {
						// A hidden unit 33 takes half: 20 becomes 10.
						dmg /= 2; 
					}
					ret = true;
				}else if(enemy[i].id== 25 || enemy[i].id== 29 || enemy[i].id== 38 ) {
					ret = true;
					// Units 25, 29 and 38 take half again from type 1 missiles: 20 becomes 30.
					if(msl!=null && msl.type == 1) dmg += (dmg / 2); 
				}else {
					ret = true;
					if(m!=null && m.unitType == 6) { 
						return false; 
					}
				}
				
        		if(ret) {
        			this.enemy[i].initHit(dmg, 2); 
        			this.curHitEnemy = enemy[i];

        			this.curBattleX =targetX ;
        			if(msl!= null) {
        				// A stopping missile sets flg, which skips the building pass. Piercing
        				// types leave it clear.
        				if(msl.type!= 4 && msl.type!= 1 && msl.type!= 11 && msl.type!= 8) {
        					flg = true;
        				}else {
        					flg = false; // penetrate
        				}
        			}else {
        				flg = true;
        			}
        			
        			if(own == 0) break;
        		}	
        		ret |= hitBefore;
			}
			if(!flg) { // for building
				for(int i=0;i<totBuild;i++) {
					if(building[i].live == false)continue;
					if( building[i].own != 2 &&building[i].own != 3 ) continue;
					
					int targetX = building[i].buildX ;
					int targetW = building[i].buildW ; 
					boolean hit = false; 
					
					if(msl != null){ 
						if( msl.type!= 3 && msl.type!= 11) {
							// Falling types 3 and 11 hit a building only once below its top,
							// TOWER_Y minus its height.
							if(myX+ myW/2+getAdtVal(addW) >= targetX- targetW/2 && targetW/2+targetX>= myX- myW/2-getAdtVal(addW) ) {        						
								hit = true;
							}
						}else if(myX+ myW/2+getAdtVal(addW) >= targetX- targetW/2 && targetW/2+targetX>= myX- myW/2-getAdtVal(addW)
								&& msl.getY()  > CONST.TOWER_Y-building[i].buildH) {
							hit = true;
						}
					}
					if(m != null && myX+ myW/2+getAdtVal(addW) >= targetX- targetW/2 && targetW/2+targetX>= myX- myW/2-getAdtVal(addW)) {
						hit = true;
					}

		        	if(!hit) {
		        		continue;
		        	}else {
		    			// Multipliers apply to this building's own copy of dmg. For example, 10 from
		    			// a unitGroup 4 monster becomes 20. 10 from a type 4 missile against a
		    			// building of type other than 0 becomes 30.
		    			int bDmg = dmg;
		    			if(m != null && m.unitGroup ==4) bDmg *= 2;
		    			if(msl!=null) {
		    				if( msl.type == 4) { 
    	            			if(building[i].type != 0 ) {
    	            				bDmg *= 3;
    	            			} 
    	            		}else if( msl.type== 8 && building[i].type != 0 ) {
    	            			bDmg *= 2; 
	            			}		    				
		    			}
		        		building[i].initHit(bDmg, 2);
		        		ret = true; 
		        		if(own == 0) return ret;
		        	}
				}
			}			
		}else if(own == 1 || own == 3) { // find partner, then building
			for(int i=0;i<this.totPartner;i++) {
				if(this.partner[i] == null) continue;
				if(this.partner[i].live ==false) continue;
				if(this.partner[i].ani.unSeen ) continue;
				
				int targetX = this.partner[i].getX() ;
				int targetY = this.partner[i].getY() ;
				int targetW = this.partner[i].ani.rectW;
				
        		if( !(targetW/2+targetX>= myX-myW/2-getAdtVal(addW)-getAdtVal(30) && myX+getAdtVal(addW)>= targetX) ) continue;
        		if( !(myY - addH <targetY  && targetY < myY + addH)) continue;
        		
        		if(m!=null) {
        			// Unit 40 damages only the gatherer. Unit 54 stops without damage. Unit 64
        			// damages and curses. Invincible or hidden partners take 0 from a monster.
        			if(m.id== 40) {
        				if(this.partner[i].id==0) {
        					this.partner[i].initHit(dmg, 2);
        					flg = true;
        					break;
        				}
        			}else if(m.id== 54) {
        				ret = false;
        				flg = true;
        			}else if(m.id== 64) {
        				ret = true;
        				flg = true; 
        				this.partner[i].initHit(dmg, 1);
	        			this.partner[i].setCurse(true, (byte) 5);
        			}else if(this.partner[i].id != 0 ) {
        				if(m.unitType== 7  ) {
        					ret = true;
        					this.partner[i].initDie();
        					break;
        				} 
        				
        				ret = true;
        				if(this.partner[i].invin == true ||this.partner[i].hideFlag== true ) {
        					this.partner[i].initHit(0, 2);
        				}else {
        					this.partner[i].initHit(dmg, 2);
        				}
        				flg = true;
        				curHitPartner = partner[i];
        				
        				if(own == 1) break;
        			}
        		}else if(this.partner[i].id != 0 ) {
					ret = true;
					if(this.partner[i].invin == true ) {
	        			this.partner[i].initHit(0, 2);
	        		}else if(this.partner[i].hideFlag== true ) {  
        				// A hidden partner is hurt by a missile only of type 3, which also reveals
        				// it; other missiles stop there without damage.
        				if(msl.type== 3) {
        					partner[i].setHidden(false, 0);
        					this.partner[i].initHit(dmg, 2);
        				}    					
        			}else {
        				this.partner[i].initHit(dmg, 2);
        			}
					flg = true;
					curHitPartner = partner[i];
					
					if(own == 1) break;
        		} 				
			}
			if(!flg) { // hit building
				for(int i=0;i<totBuild;i++) {
					if(building[i].live == false) continue;
					if( building[i].own != 1 &&building[i].own != 3 ) continue;
					int targetX = building[i].buildX ;
					int targetW =  building[i].buildW  ; 
					
					boolean hit = false;
					
        			if(m != null && myX+ myW/2+getAdtVal(addW) >= targetX- targetW/2 && targetW/2+targetX>= myX- myW/2-getAdtVal(addW) ) {  
        				hit = true;
        			}
        			if(msl != null) {
        				if( msl.type == 3) { 
        					if(myX+ myW/2+getAdtVal(addW) >= targetX- targetW/2 && targetW/2+targetX>= myX- myW/2-getAdtVal(addW) &&  
        							msl.getY()  > CONST.TOWER_Y-building[i].buildH) {
        						hit = true;
        					}        					  
        				}else if(myX+ myW/2+getAdtVal(addW) >= targetX- targetW/2 && targetW/2+targetX>= myX- myW/2-getAdtVal(addW) ) {
        					hit = true;
        				} 
        			}
		        	if(!hit) continue;
		        	
		        	if(m != null) {
		        		if(m.id== 40) {
		        			return false;
		        		}
		        		// Group 4 monsters triple their damage against player buildings.
		        		if(m.unitGroup ==4) {
		        			dmg *= 3;
		        		}
		        	}
		        	building[i].initHit(dmg, 2);
		        	// In a thundering battle the castle's first hit starts the king's gauge.
		        	if (onThunder && i == myTowerId) {
		        		onThunder = false;
		        		thunderGage = 1;
		        		setKingHelp(6);
		        	}
	        		ret = true; 
	        		if(own == 1) return ret;
		        	
				}
			}			
			return ret;
		}else if(own == 4) { // take a flag building for the partner side
			for(int i=0;i<totBuild;i++) { 
				if(building[i].type != 3) continue;
				if(building[i].own != 0 && building[i].own != 1) continue; 
				
				int targetX = building[i].buildX ;
				int targetW =  building[i].buildW  ; 
	
    			if(!(myX+ myW/2+getAdtVal(addW) >= targetX- targetW/2 && targetW/2+targetX>= myX- myW/2-getAdtVal(addW) ) ) continue;
    			if(building[i].live == false) continue;
    			// A shelter takes at most three captures. The capturing unit snaps to the
    			// shelter's x.
    			if(building[i].totLimit>=3) continue;
    			
    			ret = true;
    			me.setX(targetX);
				building[i].own = 1 ;
				building[i].totLimit += 1;
    			return ret;
			}
		}else if(own == 5) { // take a flag building for the enemy side
			for(int i=0;i<totBuild;i++) { 
				if(building[i].type != 3) continue;
				if(building[i].own != 0 && building[i].own != 2) continue; 
				
				int targetX = building[i].buildX ;
				int targetW =  building[i].buildW  ;  
				
    			if(!(myX+ myW/2+getAdtVal(addW) >= targetX- targetW/2 && targetW/2+targetX>= myX- myW/2-getAdtVal(addW) ) ) continue;
    			if( building[i].live == false) continue;
    			if(building[i].totLimit>=3) continue;
    			
    			ret = true;
    			me.setX(targetX);
				building[i].own = 2 ; 
				building[i].totLimit += 1;
    			return ret;
			}
		}
		
		return ret;
	}
 
	public void setUnitSeen(byte own) { 
		
		if(own == 1) {
			for(int i=0;i<totPartner;i++) {
				if(partner[i] == null) continue;
				if(partner[i].live==false)continue;
				
				partner[i].ani.setUnseen(false);
			}
		}else {
			for(int i=0;i<totEnemy;i++) {
				if(enemy[i] == null) continue;
				if(enemy[i].live==false)continue;
				
				enemy[i].ani.setUnseen(false);
			}
			
		}
		
	}
 

	public void addCombo() { 
		// The first call starts a combo and resets comboCnt. Every call counts one more combo hit.
		if(comboStart== false) {
			comboStart = true;
			comboCnt = 0;
		}
		totCombo += 1; 
		
	}
	
	@Override
	public void destroy() {
		try {
			if(gradeImg != null) {
				for(int i=0;i<gradeImg.length;i++) {
					if(gradeImg[i]!=null) gradeImg[i].recycle();
				}
			}
			if(resultBackImg != null) {
				for(int i=0;i<resultBackImg.length;i++) {
					if(resultBackImg[i]!=null) resultBackImg[i].recycle();
				}
			}			
			if(chipImg!=null) {			
				for(int i=0;i<chipImg.length;i++) {
					if(chipImg[i]!=null) chipImg[i].recycle();
				}
			} 
			if(bloodImg!=null) { 
				for(int i=0;i<bloodImg.length;i++) {
					if(bloodImg[i]!=null) bloodImg[i].recycle();
				}
			}
			
			if(bombChipImg != null) {	 		
				for(int i=0;i<bombChipImg.length;i++) {
					if(bombChipImg[i]!=null) bombChipImg[i].recycle();
				}
			}
			if(iceChipImg != null) {	 		
				for(int i=0;i<iceChipImg.length;i++) {
					if(iceChipImg[i]!=null) iceChipImg[i].recycle();
				}
			} 
			if(fireChipImg != null) {	 		
				for(int i=0;i<fireChipImg.length;i++) {
					if(fireChipImg[i]!=null) fireChipImg[i].recycle();
				}
			}
			
			if(bufImg != null) {	 		
				for(int i=0;i<bufImg.length;i++) {
					if(bufImg[i]!=null) bufImg[i].recycle();
				}
			}			
			if(uiImg != null) {	 		
				for(int i=0;i<uiImg.length;i++) {
					if(uiImg[i]!=null) uiImg[i].recycle();
				}
			}
			if(imgLite !=null) {
				imgLite.recycle();
			}
			System.gc();
		}catch(Exception e) { e.printStackTrace(); 		
		}finally {
			System.gc();
			destroy2();
		}		
	}	
	
	public void destroy2() {

		curDlg = null; 
		chip = null; 
		try {
			if(partnerImg != null) {
				for(int i=0;i<partnerImg.length;i++) {
					if(partnerImg[i]!=null) {
						partnerImg[i].recycle();
					}
					partnerImg[i] = null;
				}
			}
			if(selUiImg != null) {
				for(int i=0;i<selUiImg.length;i++) {
					if(selUiImg[i]!=null) selUiImg[i].recycle();
					selUiImg[i] = null;
				}
			}
			if(imgMenuUi != null) {
				for(int i=0;i<imgMenuUi.length;i++) {
					if(imgMenuUi[i]!=null) imgMenuUi[i].recycle();
					imgMenuUi[i] = null;
				}
			}
			if(resultStrImg != null) {				
				resultStrImg.recycle();					 
			}
			if(takeImg != null) {
				for(int i=0;i<takeImg.length;i++) {
					if(takeImg[i]!=null) takeImg[i].recycle();
					takeImg[i] = null;
				}
			}
			if(bgImg != null) {
				for(int i=0;i<bgImg.length;i++) {
					if(bgImg[i]!=null) bgImg[i].recycle();
					bgImg[i] = null;
				}
			}
			if(spcMsl != null) {
				for(int i=0;i<3;i++) {
					spcMsl[i] = null;
				}
				spcMsl = null;
			} 
			for(int i=0;i<totAni;i++) {
				ani[i] = null;
			}
			for(int i=0;i<totPartner;i++) {
				if(partner[i]!=null) partner[i].destroy();
				partner[i] = null;
			}
			
			
			for(int i=0;i<totEnemy;i++) {
				if(enemy[i]!=null) enemy[i].destroy(); 
				enemy[i] = null;
			}
			
			for(int i=0;i<totBuild;i++) {
				if(building[i]!=null) building[i].destroy();
				building[i] = null;
			}
			sprMslBuf = null;
			arMslBuf = null;
			sprPBuf = null;
			arPBuf = null;
			sprEBuf = null;
			arEBuf = null;
			
			
			System.gc();
		}catch(Exception e) { e.printStackTrace(); 		
		}finally {
			System.gc();
		}
	}



	


	
	
	
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(notPainted) return true;
		touchTurn = true;
		
		float x = event.getX();
		float y = event.getY();
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dx = event.getX();	
			log_cyl("menuState",menuState);
			if(menu_on){
				// On sub-pages, rect 33 closes the menu, rect 34 restarts and rect 78 goes back.
				// The options are saved first where the page has changed them.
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
						mKeyPressed(KeyEvent.KEYCODE_BACK);
					}
					return true;
				}
				switch (menuState) {
				// On this menu page any touch goes back with KEYCODE_BACK.
				case 1:
					mKeyPressed(KeyEvent.KEYCODE_BACK);
					return true;
					
				case 0:	
					// With a popup open, rect 52 sends 8, rect 53 sends 9, and a touch anywhere
					// else sends KEYCODE_MENU.
					if (onPopup ) {
						if ( MMain.isTouch(RES.rRect[52], x, y) ) {
							mKeyPressed(8);
						} else if ( MMain.isTouch(RES.rRect[53], x, y) ) {
							mKeyPressed(9);
						}else{
							mKeyPressed(KeyEvent.KEYCODE_MENU);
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
								mKeyPressed(KeyEvent.KEYCODE_BACK);
							}
							return true;
						}
						// Rects 41 to 45 map to bMenu 0 to 4, so bMenu needs at least five
						// entries. The first tap highlights an entry and a second tap on it
						// confirms with KEYCODE_MENU.
						if (MMain.isTouch(RES.rRect[41], x, y)) {
							log_cyl("RES.rRect[41]===",RES.rRect[41]);
							log_cyl("bMenu[0]===",bMenu[0]);
							if(bMenu[0]){
								log_cyl("bMenu[0]==KEY.CENTER=",bMenu[0]);
								mKeyPressed(KeyEvent.KEYCODE_MENU);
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
								mKeyPressed(KeyEvent.KEYCODE_MENU);
								return true;
							}else{
								for (int i = 0; i < bMenu.length; i++)
									bMenu[i] = false;
								bMenu[1] = true;
							}
							menuSel = 1;
						}else if(MMain.isTouch(RES.rRect[43], x, y)) {
							if(bMenu[2]){
								mKeyPressed(KeyEvent.KEYCODE_MENU);
								return true;
							}else{
								for (int i = 0; i < bMenu.length; i++)
									bMenu[i] = false;
								bMenu[2] = true;
							}
							menuSel = 2;
						}else if(MMain.isTouch(RES.rRect[44], x, y)) {
							if(bMenu[3]){
								mKeyPressed(KeyEvent.KEYCODE_MENU);
								return true;
							}else{
								for (int i = 0; i < bMenu.length; i++)
									bMenu[i] = false;
								bMenu[3] = true;
							}
							menuSel = 3;
						}else if(MMain.isTouch(RES.rRect[45], x, y)) {
							if(bMenu[4]){
								mKeyPressed(KeyEvent.KEYCODE_MENU);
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
					// Act buttons work only for acts shown on the map, using the same count as
					// mPaint.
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
						// An uncleared act shows its preview image. A cleared act is replayed in
						// mode 3 from the stage before its first stage: act 0 from -1, act 2 from
						// stage 21, since the next-stage step adds one.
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
							if(selStageId==0)
								curStage = -1;
							else
								curStage = ar_bossMap[(selStageId-1)*2];
							
							initState((byte) 5);
							
							sndPlayer.stop();
						}						
					}
					else if(MMain.isTouch(RES.rRect[71], x, y)){
						// Rect 71 closes the preview, or leaves the map for the main menu with the
						// map entry highlighted.
						if(imgScrShot != null){
							imgScrShot = null;
							System.gc();
						} 
						else{
							mapState = MAPSTATE_MAIN;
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
						// Cycles the volume through 0 to 3 and restarts playback so the change is
						// heard. Vibration toggles with a 50 millisecond buzz when switched on.
						curVolume++;
						if (curVolume > 3)
							curVolume = 0;
						sndPlayer.setVolume(curVolume);
						sndPlayer.pause();
						sndPlayer.restart();	
					}else if (MMain.isTouch(RES.rRect[58], x, y)) {
						MMain.doVib = !MMain.doVib;
						if(MMain.doVib) MMain.vibration(50);
					}else{
						mKeyPressed(KeyEvent.KEYCODE_BACK);
						saveOptData();
					}
					return true;
					
				case 5: // 정보
					if (MMain.isTouch(RES.rRect[46], x, y)) {
						mKeyPressed(KeyEvent.KEYCODE_MENU);
					}
					return true;

				default:
					return true;
				}
			}
			
			// In these states any touch anywhere acts as KEYCODE_MENU.
			if (gameState == 6) {
				mKeyPressed(KeyEvent.KEYCODE_MENU);
			}else if ( gameState == 3) {
				mKeyPressed(KeyEvent.KEYCODE_MENU);
			}else if (gameState == 4) {
				mKeyPressed(KeyEvent.KEYCODE_MENU);
			} else if ( gameState == 0 ) {
				mKeyPressed(KeyEvent.KEYCODE_MENU);
			} else if ( gameState == 12 ) {
				mKeyPressed(KeyEvent.KEYCODE_MENU);
			} else if ( gameState == 11 ) {
				mKeyPressed(KeyEvent.KEYCODE_MENU);
			} else if ( gameState == 1 ) {
				// 전략준비관련
				if ( startUpgrade )
					return true;
				if (onPopup ) {
					mKeyPressed(KeyEvent.KEYCODE_MENU);
					return true;
				}
				// Rect 17 starts the battle, rect 18 goes back, rects 19 to 22 remove party slots
				// 1 to 4 (codes 9 to 12), and rect 23 upgrades.
				if ( selState == 0 ) {
					if ( MMain.isTouch(RES.rRect[17], x, y) ) {
						mKeyPressed(KeyEvent.KEYCODE_DPAD_CENTER);
						for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
					} else if ( MMain.isTouch(RES.rRect[18], x, y) ) {
						mKeyPressed(KeyEvent.KEYCODE_BACK);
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
						// cell sends KEYCODE_MENU.
						if ( bUnit[0] == false ) {
							for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
							bUnit[0] = true;
							rectX = 0; rectY = 0;
							curBoxIdx = rectX + rectY * 3;
							sndPlayer.playSound(9, false);
							lookUnit();
						} else mKeyPressed(KeyEvent.KEYCODE_MENU);
					} else if ( MMain.isTouch(RES.rRect[9], x, y) ) {
						if ( bUnit[1] == false ) {
							for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
							bUnit[1] = true;
							rectX = 1; rectY = 0;
							curBoxIdx = rectX + rectY * 3;
							sndPlayer.playSound(9, false);
							lookUnit();
						} else mKeyPressed(KeyEvent.KEYCODE_MENU);
					} else if ( MMain.isTouch(RES.rRect[10], x, y) ) {
						if ( bUnit[2] == false ) {
							for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
							bUnit[2] = true;
							rectX = 2; rectY = 0;
							curBoxIdx = rectX + rectY * 3;
							sndPlayer.playSound(9, false);
							lookUnit();
						} else mKeyPressed(KeyEvent.KEYCODE_MENU);
					} else if ( MMain.isTouch(RES.rRect[11], x, y) ) {
						if ( bUnit[3] == false ) {
							for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
							bUnit[3] = true;
							rectX = 0; rectY = 1;
							curBoxIdx = rectX + rectY * 3;
							sndPlayer.playSound(9, false);
							lookUnit();
						} else mKeyPressed(KeyEvent.KEYCODE_MENU);
					} else if ( MMain.isTouch(RES.rRect[12], x, y) ) {
						if ( bUnit[4] == false ) {
							for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
							bUnit[4] = true;
							rectX = 1; rectY = 1;
							curBoxIdx = rectX + rectY * 3;
							sndPlayer.playSound(9, false);
							lookUnit();
						} else mKeyPressed(KeyEvent.KEYCODE_MENU);
					} else if ( MMain.isTouch(RES.rRect[13], x, y) ) {
						if ( bUnit[5] == false ) {
							for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
							bUnit[5] = true;
							rectX = 2; rectY = 1;
							curBoxIdx = rectX + rectY * 3;
							sndPlayer.playSound(9, false);
							lookUnit();
						} else mKeyPressed(KeyEvent.KEYCODE_MENU);
					} else if ( MMain.isTouch(RES.rRect[14], x, y) ) {
						if ( bUnit[6] == false ) {
							for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
							bUnit[6] = true;
							rectX = 0; rectY = 2;
							curBoxIdx = rectX + rectY * 3;
							sndPlayer.playSound(9, false);
							lookUnit();
						} else mKeyPressed(KeyEvent.KEYCODE_MENU);
					} else if ( MMain.isTouch(RES.rRect[15], x, y) ) {
						if ( bUnit[7] == false ) {
							for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
							bUnit[7] = true;
							rectX = 1; rectY = 2;
							curBoxIdx = rectX + rectY * 3;
							sndPlayer.playSound(9, false);
							lookUnit();
						} else mKeyPressed(KeyEvent.KEYCODE_MENU);
					} else if ( MMain.isTouch(RES.rRect[16], x, y) ) {
						if ( bUnit[8] == false ) {
							for(int i=0; i<bUnit.length; i++) bUnit[i] = false;
							bUnit[8] = true;
							rectX = 2; rectY = 2;
							curBoxIdx = rectX + rectY * 3;
							sndPlayer.playSound(9, false);
							lookUnit();
						} else mKeyPressed(KeyEvent.KEYCODE_MENU);
					}
				} else { // item
					if ( MMain.isTouch(RES.rRect[35], x, y) ) {
						mKeyPressed(KeyEvent.KEYCODE_DPAD_CENTER);
					} else if ( MMain.isTouch(RES.rRect[91], x, y) ) {
						MyGame.MoneyState = true;
						MobclickAgent.onEvent(MyGame.activity1, "integrate_wall");
						MyGame.OneOldMoney = YoumiPointsManager.queryPoints(MyGame.activity1);
						MyGame.OneNewMoney = YoumiPointsManager.queryPoints(MyGame.activity1);
						YoumiOffersManager.showOffers(MyGame.activity1, 0);
					} else if ( MMain.isTouch(RES.rRect[36], x, y) ) {
						mKeyPressed(KeyEvent.KEYCODE_BACK);
					} else if ( MMain.isTouch(RES.rRect[37], x, y) ) {
						if ( bItem[0] == false ) {
							for(int i=0; i<bItem.length; i++) bItem[i] = false;
							bItem[0] = true;
							rectX = 0;
							curBoxIdx = rectX + rectY * 4;
							sndPlayer.playSound(9, false);
						} else mKeyPressed(KeyEvent.KEYCODE_MENU);
					} else if ( MMain.isTouch(RES.rRect[38], x, y) ) {
						if ( bItem[1] == false ) {
							for(int i=0; i<bItem.length; i++) bItem[i] = false;
							bItem[1] = true;
							rectX = 1;
							curBoxIdx = rectX + rectY * 4;
							sndPlayer.playSound(9, false);
						} else mKeyPressed(KeyEvent.KEYCODE_MENU);
					} else if ( MMain.isTouch(RES.rRect[39], x, y) ) {
						if ( bItem[2] == false ) {
							for(int i=0; i<bItem.length; i++) bItem[i] = false;
							bItem[2] = true;
							rectX = 2;
							curBoxIdx = rectX + rectY * 4;
							sndPlayer.playSound(9, false);
						} else mKeyPressed(KeyEvent.KEYCODE_MENU);
					} else if ( MMain.isTouch(RES.rRect[40], x, y) ) {
						if ( bItem[3] == false ) {
							for(int i=0; i<bItem.length; i++) bItem[i] = false;
							bItem[3] = true;
							rectX = 3;
							curBoxIdx = rectX + rectY * 4;
							sndPlayer.playSound(9, false);
						} else mKeyPressed(KeyEvent.KEYCODE_MENU);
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
					mKeyPressed(KeyEvent.KEYCODE_BACK);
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
					// While a miner is out, rect 72 digs. Otherwise rects 29 to 32 ready items 0
					// to 3.
					if (MMain.isTouch(RES.rRect[72], x, y)) {
						if ( totMine > 0 ) {
							// 채굴 가능한 광부 세팅
							try{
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
			ux = event.getX();
			if (gameState == 2 ) {
				if ( Math.abs(dx - ux) > 20 ) {
					if ( MMain.isTouch(RES.rRect[73], x, y) ) {
						// Dragging right sends DPAD_LEFT, panning toward the player castle, and
						// dragging left pans toward the enemy.
						if ( dx < ux ) {
							mKeyPressed(KeyEvent.KEYCODE_DPAD_LEFT);
						} else if ( dx > ux ) {
							mKeyPressed(KeyEvent.KEYCODE_DPAD_RIGHT);
						}
					}
				}
			}

		}
		touchTurn = false;
		return true;
	}
	public void setMain(MMain mm){
		// Needed before a coin purchase: mRun calls main.openCashPopup.
		main = mm;
	}
	public void log_cyl(final String msg, final Object value){
		// value must not be null, since toString is called on it.
		Log.d("mayue",msg+"=========="+value.toString());
	}
}
