package com.melnetix.nakedking;
import android.graphics.Bitmap;

public class GameCanvas extends MCanvas{
	Bitmap[] dlgBoxImg;
	Bitmap[] bloodImg;
	Bitmap[] blood2Img;
	Bitmap[] chipImg;
	Bitmap[] bombChipImg;
	Bitmap[] iceChipImg;
	Bitmap[] fireChipImg;
	
	final int[] coolCnt = new int[40];
	
	int aniCnt; int totAni; 
	Ani[] ani;
	
	int camX; //CAMERA X
	int curObserbX;
	int objRefX;
	int scrCnt; // SCREEN SCROLL COUNT
	byte scrDir; //SCREEN SCROLL DIR 0=RIGHT 1=LEFT
	byte CRT_STEP; // 0=EMG 1~CRT_MAXSTEP
	byte CRT_MAXSTEP;
	byte BLD_STEP;
	int curTotEnemy; //CURRENT TOTAL CREATED ENEMY
	int maxTotEnemy; //ENEMIES TO CREATE IN CURRENT STEP
	int curCrtEnemy; //CURRENT INDEX IN buf_crtEnemy
	int totEnemy; //ENEMY SLOT COUNT
	int totEnemyFood;
	int[] buf_crtEnemy;
	Enemy[] enemy;
	
	Sprite sprite[];
	
	int myTowerX;
	int enemyTowerX;
	byte gameState;
	byte gameMode;
	byte selMon;
	byte curStage;
	int handCnt;
	
	//MY UNIT
	int MAX_CRTPARTNER;
	int totLiveUnit; //CURRENT LIVE UNIT COUNT
	int totPartner; //PARTNER COUNT
	Partner[] partner;
	int totMyFood; //MY FOOD
	int minerId;
	static final byte[][] ar_monData;
	static final byte[][][] ar_monFrm;
	static final int[][] ar_refXY;
	final byte[] partnerId = new byte[5];
	final byte[] livePartner = {-1,-1,-1,-1,-1};
	final byte[] setItemIdx = {-1,-1,-1,-1,-1,-1};
	int curItemIdx;
	Item[] item;
	static final byte[][] ar_mslData;
	static final int[][] ar_mslMvY;
	Sprite[][] sprPBuf; //USED PARTNER SPRITE BUFFER
	Sprite[][] sprEBuf; //USED ENEMY SPRITE BUFFER
	byte[] arPBuf; //USED PARTNER SPRITE BUFFER IDS
	byte[] arEBuf; //USED ENEMY SPRITE BUFFER IDS
	int mslBufCnt; //USED MSL BUFFER CNT
	int pBufCnt; //USED PARTNER BUFFER CNT
	int eBufCnt; //USED ENEMY BUFFER CNT
	int totCrtItem; //CREATED ITEM COUNT
	Sprite[][] sprMslBuf; //USED MSL BUFFER
	byte[] arMslBuf; //USED MSL BUFFER
	
	final static int[] ar_unitLoc;
	int totBuild,totMine,totDieUnit;
	public static int[] itemTot = new int[6];
	byte[] monCrtData;
	byte level_mode;
	static final byte[] ar_sndData;
	Building[] building;
	Effect dieEff;
	int curBattleX = 0;
	int startTime;
	int stopTime;
	int pauseTime;
	int spendTime;
	int vibCnt;
	int angryCnt;
	byte vibType;
	boolean dlgEnd;
	/**
	 * Moves the camera one step per call, at a twentieth of the screen width, so a full screen
	 * takes about 20 calls. Towers, buildings and animations are shifted the opposite way so they
	 * stay fixed in the world while the view moves.
	 */
	public void scrScreen(){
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
					// In the intro (state 0) the camera turns back toward my side only after the
					// dialog has ended.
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
					// Once the intro scroll has returned to my side, unit selection starts.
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
		int time = (int) System.currentTimeMillis()/1000;
		switch(state){
		case 0:
			startTime= (int) System.currentTimeMillis()/1000;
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
	boolean emergency;
	int emgTime;
	/**
	 * The order of checks decides which help message is shown, and only one is shown. The food
	 * cost is 75+25 per point of column 8 of the unit data, so a value of 2 costs 125.
	 */
	public boolean chkCreate(byte id){//BASE DRAG CREATE	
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
		boolean ok=false;
		// Ids 0, 11 and 13 are refused here. Each refusal of id 0 bumps angryCnt, and the fifth
		// gives help 12 instead of 9.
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
		byte[] mData = ar_monData[id];
		int i,pY;
		// Every partnerId slot holding this id counts the new unit, so duplicates in partnerId are
		// each counted.
		for(i=0;i<livePartner.length;i++){
			if(partnerId[i]==id) livePartner[i]++;
		}
		// A dead partner of the same id is revived before any new object is built, which reuses
		// its sprites and missile.
		for(i=0;i<totPartner;i++){
			if(partner[i]!=null&&!partner[i].live&&partner[i].id==id){
				pY=CONST.TOWER_Y+totPartner%5*3;
				partner[i].create(myTowerX+getAdtVal(ar_unitLoc[id]),pY,(byte) id);
				partner[i].setStat(cri);
				if(id==11||id==13){
					minerId = id;
					partner[i].setHiden(true,id==11?300:600);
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
		// A new partner takes the first empty slot of at most 100. If none is free, nothing is
		// created but the sound below still runs.
		for(i=0;i<100;i++){//max partner count
			if(partner[i]==null){
				sprite = getMonBufSprite((byte)1, id);
				CreateAni(sprite, 0,false,true,0);
				partner[i] = new Partner(this,ani[aniCnt-1],ar_monFrm[id],bloodImg,id,mData,i);	
				pY=CONST.TOWER_Y+totPartner%5*getAdtVal(4);
				partner[i].create(myTowerX+getAdtVal(ar_unitLoc[id]),pY,(byte) id);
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
					partner[i].setHiden(true,id==11?300:600);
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
		// ar_sndData holds 3 bytes per unit: the sound at id*3 and a chance out of 10 at id*3+2.
		// For id 4, the sound is byte 12 and the chance is byte 14.
		int sid = id*3;
		int per = id*3+2;
		if(sid>=0&&MMain.getRandomInt(10)<ar_sndData[per]) sndPlayer.playSound(ar_sndData[sid],false);
		
	}
	public void setPartnerDie(byte id){
		totDieUnit++;
		totLiveUnit--;
		for(int i=0;i<livePartner.length;i++){
			if(partnerId[i]==id) livePartner[i]--;
		}
	}
	public void createEnemy(byte id,int coolId,int sx,int sy,byte type){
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
				enemy[i].create(sx,cy,(byte) id);
				if(coolId>=0&&coolId<coolCnt.length) coolCnt[coolId]=0;
				return;
			}
		}
		for(i=0;i<100;i++){
			if(enemy[i]==null){
				sprite = getMonBufSprite((byte)2, id);
				CreateAni(sprite, 0,false,true,0);
				
				// Ids 40-47, 58 and 59 use the second blood image set.
				if(40<=id&&id<=47||id==58||id==59) enemy[i] = new Enemy(this,ani[aniCnt-1],ar_monFrm[id],blood2Img,id,mData,i);
				else enemy[i] = new Enemy(this,ani[aniCnt-1],ar_monFrm[id],bloodImg,id,mData,i);
					
				enemy[i].setEffect();
				if(mData[2]>=0){
					byte mslId = mData[2];
					byte atkData[] = ar_mslData[mslId];					
					sprite = getMslBufSprite((byte)0, mslId);

					CreateAni(sprite, 0,false,true,0);
					// This writes the enemy's ATK into the shared ar_mslData row, so every later
					// user of this missile id sees that value.
					atkData[2] = (byte) enemy[i].ATK;
					enemy[i].createMsl(sprite,atkData,ar_mslMvY[mslId],getChip(atkData[5]));
				}	
				enemy[i].create(sx,cy,(byte) id);
				if(coolId>=0&&coolId<coolCnt.length) coolCnt[coolId]=0;
				sprite=null;
				System.gc();
				totEnemy++;
				return;
			}	
		}
	}
	/**
	 * The boss always takes slot 0 and is placed from the right edge of the second screen width.
	 */
	public void createBoss(byte id,int cri){		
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
		if(id==53) enemy[cri].setHiden(true,300);
		dlgEnd=false;
		if(cri<=6){
			dlgBoxImg = MMain.loadImages(RES.idUi_dlg,0,2);
			bossDlgIdx = cri;
		}
		dieEff = new Effect(MMain.loadImage(R.drawable.ef5),(byte)5);	

		totEnemy++;
	}
	int bossDlgIdx;
	public void createItem(int type,int loc){
		if(!item[type].live){
			// No more than 20 items are created per game, and a type whose item is still live is
			// not created again.
			if(totCrtItem>=20) return;
			item[type].create((byte) type,loc,CONST.TOWER_Y);
			totCrtItem++;
		}
	}
	public void addItem(byte type,int cnt){
		itemTot[type]+=cnt;	
		MMain.itemData[type]+=cnt;	
		MMain.LOG("ADD DUNGEON MAP ITEM------------------------------");
	}
	
	public Bitmap[] getChip(byte type){//GET BLOCK AniMATION RES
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
	/**
	 * Fills the step's spawn queue with the base count plus a random extra. Types cycle through
	 * the three offsets from a random start. For offsets {0,2,4} with start 1, the queue is
	 * 23,25,21,23...
	 */
	public void setCrtBuffer(byte cri1,byte cri2,byte cnt,byte[] cri3){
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
		int st;
		byte cri3[]=new byte[3];
		if(maxTotEnemy>curTotEnemy){
			// In the emergency step the queue is marked finished and nothing is spawned.
			if(CRT_STEP==0&&emergency){
				curTotEnemy = maxTotEnemy;
			}
			else{
				if(initCreate(buf_crtEnemy[curCrtEnemy],1)){
					curTotEnemy++;
					// The queue index wraps and advances even on failure, so the next type is
					// tried rather than blocking on one.
					curCrtEnemy = curCrtEnemy==(maxTotEnemy-1)?0:curCrtEnemy+1;
				}
				else{
					curCrtEnemy = curCrtEnemy==(maxTotEnemy-1)?0:curCrtEnemy+1;
				}
			}
		}
		else{//CRT_STEP: 0 EMG, 1~nSTAGE
			// Steps cycle 1..CRT_MAXSTEP. Step 0 is never re-entered from here.
			if(CRT_STEP>=CRT_MAXSTEP){
				CRT_STEP = 1;
			}
			else CRT_STEP++;
			
			// monCrtData holds 5 bytes per step: the base count, the random extra and three type
			// offsets. Step 3 starts at byte 10.
			st = (CRT_STEP-1)*5; 
			System.gc();
			System.arraycopy(monCrtData,st+2,cri3,0,3);
			
			setCrtBuffer(CRT_STEP,monCrtData[st],monCrtData[st+1],cri3);
		}	
	}
	public boolean initCreate(int id,int cool){
		boolean ok = false;
		int food;
		int coolId;
		food = (id<21)?totMyFood:totEnemyFood;
		// Enemy ids from 21 use cooldown slots from 5 on, so id 23 uses slot 7. Player units use
		// the selected slot.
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
	public byte netMData;
	public byte netEData;
	public void setNetData(int op1){//ACTION CREATE
		netMData = (byte)op1;
	}
	public void getNetData(byte op1){//RECEIVE CREATE
		netEData = op1;
	}
	//BUFFER=========================================================
	
	public Sprite[] getMslBufSprite(byte type,int id){
		Sprite[]returnSpr=null,buf[];
		byte[] ar;
		int cnt;
		boolean re=false;
		buf = sprMslBuf;
		ar = arMslBuf;
		cnt = mslBufCnt;
		
		// Sprites are cached per id and shared by every unit of that id. A new entry goes in at
		// the current count.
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
		emgTime = MMain.getPercent(70+20*level_mode, curBattleX,enemyTowerX);
	}
	public void setVib(byte t){
		// A new vibration starts only when none is active (-1).
		if(vibType==-1){
			vibType = t;
			vibCnt=0;
		}
	}
	public void sortAni(){
		int i,j;
		Ani dump;
		// Orders animations by ascending Y. Only pairs whose first entry is live are swapped.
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
		int i;
		Partner dump;
		Ani dump2;
		// Each call moves live partners whose column 10 equals 2 one slot toward the front.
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
}
