package com.melnetix.nakedking;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

public class GameCanvas extends MCanvas
{
	boolean menu_on;
	Bitmap	imgOption[];//옵션 텍스트 이미지
	static final byte ITEMSTATE_SEL  	= 0;	// 아이템 보유현황
	static final byte ITEMSTATE_BUY   	= 1;	// 아이템 구매

	byte	bgNo, mapType;
	byte	prvState;			// preview 상태

	int curItemIdx;
	Bitmap[] bufImg;						// 이미지 버퍼
	Bitmap imgLite;								// 조명
	Bitmap[] faceImg;						// 얼굴 이미지
	int curBufIdx,curBoxIdx;							// 이미지 및 박스 버퍼 인덱스
	int	curSel;							// 현재 선택된 유닛
	int	selNo;			// 현재 선택된 유닛 번호
	byte	selVal;			// 현재 선택된 인덱스
	Bitmap imgName = null;							// 이름 png
	int	liteStep;

	/**
	 * One Paint and one Matrix are created with each canvas rather than per call.
	 */
	Paint p = new Paint();
	Matrix matrix = new Matrix();


	static final byte BSTATE_SHOW    = 0; // 보이는 상태
	static final byte BSTATE_UPGRADE   = 1; // 업그레이드 상태

	static final byte GETCOIN_INFO = 0;
	static final byte GETCOIN_BAT  = 1;
	static final byte GETCOIN_GET  = 2;
	static final byte GETCOIN_YET  = 3;


	static final byte	MAPSTATE_MAIN		= 0;
	static final byte	MAPSTATE_PRV	= 1;
	static final byte	MAPSTATE_REP	= 2;


	byte	gameMode;	// 게임모드

	int		value = 0;

	int		vibX=0, vibY=0;			// 화면 흔들림 좌표

	int		totClearStage;	// 클리어 스테이지


	boolean	bUnit[] = new boolean[9];	// 유닛
	boolean bItem[] = new boolean[5];

	/**
	 * Static, so one value is shared by every GameCanvas and outlives any single canvas instance.
	 */
	public static boolean takeMoney = true;
	/**
	 * Static and shared like takeMoney. Its six entries line up in count with setItemIdx.
	 */
	public static int[] itemTot = new int[6];

	boolean	logPaint = false;

	int	tempkey = 0;		// 테스트용 키
	boolean	[]bMenu;		// 팝업창 클릭 체크

	int[] ar_ref;
	boolean	logRun = false;			// 로그인 완료 여부
	/**
	 * final fixes only the array reference. The elements can still be written.
	 */
	final byte	[]partnerId = new byte[5];	// 파트너 아이디
	/**
	 * All five slots start at -1 instead of Java's default 0. The length matches partnerId, so
	 * keep the two arrays the same size.
	 */
	final byte	[]livePartner = {-1, -1, -1, -1, -1}; 	// 현재 파트너 여부
	/**
	 * totCrtExp, unitExp and unitLv are all four long. Resize them together.
	 */
	final int	[]totCrtExp = new int[4];
	final int	[]unitExp = new int[4];		// 유닛 레벨 경험치
	final int [] unitLv = new int[4];		// 유닛 레벨

	/**
	 * Six slots start at -1, the same length as the static itemTot table.
	 */
	final byte	[]setItemIdx = {-1, -1, -1, -1, -1, -1};		// 설정한 아이템 인덱스


	// 진행 상태 관련 변수
	byte	gameState, buildState, 	// 건축
	itemState,				// 아이템
	menuState;				// 메뉴
	byte  charState;

	int	bossDlgIdx;	// 대화 인덱스
	byte	mapState;


	boolean	battleStart, battleComplete;
	boolean	emergency, dlgEnd, return2game;
	boolean	onPurchase, runCoin, readyItemSet, startUpgrade;

	boolean  bossMap, bossDelay;
	boolean	onThunder, thunderFire, qstComplete;
	boolean	doMission, popInt;
	boolean critical;
	public boolean NET_WIN;


	int	strCnt;	// 문자열 인덱스
	int	mslBufCnt, scrCnt, pBufCnt, eBufCnt, selBufCnt, dlgCnt, dlgLen, delayCnt, resultCnt, clearCnt;
	int	reCnt, dlgStart, dlgStepCnt, dlgFrmCnt, buyStep, aniCnt, coinFrm, missionCnt;
	byte	coinHelpIdx;
	int totEnemy, totPartner, curGrade;
	int	coinNum, maxMon;

	int curTotEnemy;    //적 생산계수
	int maxTotEnemy;    //적 생산계수최대값
	int missionVal, missionReward, MON_YIELD,stopTime,startTime;
	int MAX_CRTPARTNER;
	int enterCnt;		//대기실 진입 카운트

	byte		curStage;
	int		curCrtEnemy;

	Bitmap[] imgMenuUi, imgBuild;	// 메뉴 UI, 건축물

	/**
	 * This is a blank static final, so Java requires it to be assigned exactly once in a static
	 * initializer before use.
	 */
	static final int[] ar_unitLoc;		// 유닛 위치

	/**
	 * Rows 1 and 2 hold {30, 19, 3} and rows 0, 3 and 4 hold {20, 14, 1}. A row index outside 0..4
	 * throws.
	 */
	static final int[][]	ar_gameSpeed =  {
		{20, 14, 1},
		{30, 19, 3},
		{30, 19, 3},
		{20, 14, 1},
		{20, 14, 1}
	};		// 게임 배속

	static final int	[][]ar_coinVal;

	static final byte[] ar_sndData;

	/**
	 * Forty cooldown counters, each starting at 0.
	 */
	final int		[]coolCnt = new int[40];	// 유닛 쿨타임
	int	COOLCNT_VAL, COOLCNT_VAL2;


	MMain		main;

	// 몬스터 데이터
	static final byte[][]ar_monData;

	// 몬스터 프레임
	static final byte[][][] ar_monFrm;

	// 몬스터 기준의 유닛 위치
	static final int[][] ar_refXY;

	static final	byte	[]ar_refXY2;

	static final int[][] ar_mslMvY;

	static final byte[][] ar_mslData;

	byte[]	arEBuf; 		// 적 버퍼
	byte[]	arMslBuf;	// 미사일 버퍼
	byte[]	arPBuf; 		// 파트너 버퍼

	public byte		netMData;
	public byte		netEData;

	static final	byte[]	ar_bossMap;

	static final byte[] ar_battleEnemyId;

	static final byte [][]ar_stageMon;

	static final int[][]	ar_boundY;

	int	boundY;

	byte		objData[];
	int		objRefX;

	int		bestTime;
	int		bestKill;
	int		highScore;

	int	 	curSelUnit;			// 현재 선택한 유닛

	byte	scrItemDir;			// 아이템 스크롤 방향
	int		scrItemIdx,			// 아이템 스크롤 인덱스
	scrItemX;
	byte	scrDir;

	static final byte[][]	ar_buildData;

	static final byte[][]	ar_buildIdx;

	static final byte[]	ar_itemData;

	byte resultState;
	byte missionState;

	Bitmap[] imgMonFace;
	Bitmap selUiImg[];					// 선택한 유닛 이미지
	Bitmap[] uiImg;
	Bitmap[] bgImg = null;

	int curScore;
	byte level_mode;

	int menuSel;
	byte popupState;

	byte	[]buildIdx;		// 건축물 인덱스
	int		buildExp,buildGap, buildCnt,lookAniCnt;
	byte	buildStep, BLD_STEP;
	int		totBuild;
	static final int[]	ar_stageLoc;

	byte []stageData;
	byte	stageNo;
	int bloodCnt;
	int stateCnt;
	int[] statCnt = new int[3];
	Bitmap[] bombChipImg;
	Bitmap towerImg, mslImg;
	Bitmap[] fireChipImg,iceChipImg;
	int	towerGap;

	int selUnitMoney;		// 선택한 유닛 비용
	byte selUnitGrade;	// 유닛의 등급

	int curTime;	// 실제시간
	int pauseTime;			// 잠시 정지 시간
	int spendTime;		// 소모 시간

	int thunderX, thunderCnt, thunderGage, thunderTime;
	byte actNo;

	int myTowerId, myTowerX, maxSelUnit, enemyTowerId, enemyTowerX;
	int totMsl, totObj, totItem, totDieUnit, totKillUnit;	// 총 미사일 개수, 방해물
	int totLiveUnit;			// 생존한 유닛수
	int totMine, totMyFood, totEnemyFood, totResultMoney, totTimeMoney;

	int handCnt;
	byte	heroDir;			//주인공 방향

	int	MY_YIELD;

	byte CRT_MAXSTEP, CRT_STEP;
	int missionId;	//미션 아이디
	int PAPER_SIZE;

	int	totCrtItem;
	int	nextCnt;
	byte	coinState;

	int	strX1,strY1, mineTime, minerId, curObserbX,scaleY, comboCnt, comboY;
	int curPaperH;

	byte  upgradeId;	// 업그레이드 아이템

	Bitmap[] blood2Img;
	Bitmap[] takeImg;
	Effect	dieEff;
	Bitmap[] resultCntImg, resultBackImg, gradeImg, dlgBoxImg;
	Bitmap resultStrImg;
	Bitmap imgScrShot;
	Building building[];	// 건축물 리스트
	Blood	chip[];
	Enemy		enemy[];	// 적 리스트
	Partner		partner[];	// 파트너 리스트
	Missile		spcMsl[];	// 유닛 미사일 리스트
	Item		item[];		// 아이템 리스트
	Sprite		sprEBuf[][], sprMslBuf[][], sprPBuf[][]; 	// 스프라이트 오브젝트
	Sprite		sprite[], sprPartner[];			// 스프라이트
	Bitmap[]		partnerImg, chipImg, bloodImg;

	public static String str_unitDlg[], str_UnitTip[], strBossDlg[], str_mission[], strKingsItem[], str_thanks[], str_Tip[], str_itemHelp[], str_coinHelp[], str_verHelp[], strStageName[];


	char[] curDlg = null;
	char[] charUnitTip;
	char[] charThanks;
	char[] charDlg;			// 대화
	char[] charUnitDlg;		// 대화
	String strTip, strMissionVal, strSecond;
	Ani ani[];
	Ani lookAni;
	int lookBoxW, lookBoxH, lookUnitX, lookUnitY;
	byte[] lookUnitFrm;
	int selBoxW, selBoxH;
	byte selMon, selState;
	/**
	 * Four slots start at -1, like livePartner.
	 */
	byte[] selId = {-1, -1, -1, -1};

	Partner curHitPartner;	// 공격당한 파트너
	Enemy curHitEnemy;	// 타격한 적
	Monster curMon;

	int pscrX;
	int pscrY;
	byte pscrYdir;

	static final byte[][]	ar_chipData;
	int 				totChip,totAni,totCombo;
	int					totUseItem;	// 아이템 사용 개수

	static final byte	[][]	ar_vib;
	int curBattleX;
	int rectX, rectY, rectPX, rectPY;
	int			upgradeCnt;
	int camX;		// 캠 x 위치
	int vibCnt;	// 화면 흔들림
	byte vibType;
	boolean comboStart;		// 콤보 시작 여부
	byte strInfoId;
	int selStageId;	// 스테이지 선택
	int maxObserbX;
	byte [] getUnitData;
	Bitmap[] imgMap;

	int worldRanking, pdorY;
	int angryCnt, emgTime, endExpAdd, monDieCnt, proCnt, randomCnt;
	byte openState, prologueStep;
	byte[] monCrtData;
	int[] buf_crtEnemy = null;
	float dx, ux;

	boolean touchTurn;
}
