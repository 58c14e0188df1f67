/*
 * Drives one player-side unit built on Monster. The constructor reads its ranges, type, group,
 * attack frame and grade from a monData row, and create picks the opening stand or walk state. Run
 * is called each tick: it lets Monster advance the frame, then branches on state (stand, walk,
 * attack, die) and on unitType or id to switch states through initStand, initWalk and initAttack,
 * turn with setDir, launch missiles or heal. Targets come from the GameCanvas queries disChk and
 * rectChk. The unit shares gc.curHitPartner, the tower positions and the food and mine counters
 * with the rest of the game.
 */
package com.melnetix.nakedking;

import android.graphics.Bitmap;

public   class Partner extends Monster {
	
	/**
	 * True on the tick the current animation row reaches its last played frame; Run recomputes it
	 * at its top.
	 */
	boolean endState;
	byte grade;
	/**
	 * Static, so every Partner shares one value and each create call overwrites it for all of
	 * them.
	 */
	static int atkPoint;
	
	public Partner(GameCanvas gamec, Ani ani,byte[][] _npcAttr, Bitmap [] blood,
			byte id, byte [] monData, int iNum) {
		
		this.blood   = new Blood[3];
		this.gc=gamec;
		this.ar_frm=_npcAttr;
		this.ani	=ani;
		this.imgTot=ani.spr.length;

		this.id		=id;
		this.number     = iNum;
		
		this.bufIdx    	= -1;
		invin	   		= false;	
		getBufImg = false;
		
		this.monData	= monData;
		
		// A unit has missiles only when monData[2] is zero or more.
		get_msl= monData[ 2]>=0   ;
		// The number%3 term staggers ranges between units of one kind: with monData[6]=2 and
		// number=4, getAdtVal receives 100+1*2=102.
		range1   = MCanvas.getAdtVal(monData[6]*50+(this.number%3)*2);
		range2   = MCanvas.getAdtVal(monData[7]*50+(this.number%3)*5);
		unitType 	 = monData[10];
		unitGroup 	 = monData[15];
		atkFrm 	 = monData[11];
		grade	 = monData[12];
		
		SIZE		=ani.aniHeight;
		for(int i=0;i<3;i++)
			this.blood[i] = new Blood(blood);

		// Id 0 gets no face image.
		if(this.id!=0)
			 this.faceImg = MMain.loadImage(RES.idMc[this.id]);   // face image
	}

	public void create(int x,int y,byte dir){
		bufIdx    	= -1;
		invin	   		= false;	
		getBufImg = false;
		this.dir_right	 		=true;
		getBufImg = false;
		// Id 0 starts walking in direction 1 facing left, id 17 starts standing, and every other
		// id walks in direction 0.
		if (id == 0) {
			dir_right = false;
			initWalk((byte) 1);
		} else if (id == 17){
			initStand();
		}else {
			initWalk((byte) 0);
		}
		
	
		// Gives a value from -20 to -40 in steps of 5: stateCnt 7 and number 1 give 8%5=3, so
		// -20-15=-35.
		atkPoint = -20-(gc.stateCnt+number)%5*5;
		super.create(x, y, dir);
	}
	
	/**
	 * Only sets the facing and defers to Monster; unlike the other overload it neither resets the
	 * buffer fields nor picks a starting state.
	 */
	public void create(byte dir, int x,int y, boolean dirR){

		this.dir_right	 		=dirR;
		super.create(x,y,dir);
	}
	
	
	public void initDie(){
		// The game is told of the death before Monster's own die setup runs, and invin is cleared
		// only after super.initDie returns.
		gc.setPartnerDie(this.id);
		super.initDie();
		invin=false;	
		if(this.id==11||this.id==13){
			gc.minerId=-1;		
			if(this.id==11){
				for(int i=0;i<3;i++)	msl[i].bombCnt=1;
			}
		}
		// If this unit is the current hit partner it is marked dead at once, so the hitUnit.live
		// checks in Run skip it.
		if(gc.curHitPartner == this)
			gc.curHitPartner.setLive(false);
	}
	
	public void Run(){
		super.Run();
		Partner hitUnit = gc.curHitPartner;
		// The end is length-2: a row of 6 entries ends at frmIdx 4.
		endState=((ar_frm[this.state].length-2)==this.frmIdx? true:false);
		if(this.state==0){			// stand
			if(endState){		
				if(this.id==5){			// checks behind first, then ahead
					disRange=gc.disChk(this.getX(),(byte)0,this.id,-range2,-range1);
					if(disRange > range1){
						setDir((byte)1);
						initAttack();
					}else{
						setDir((byte)0);
						disRange=gc.disChk(this.getX(),(byte)0,this.id,range1,range2);
						if(disRange > range1){
							if(this.unitType==2)	initStand();
							else initAttack();
						}else if(!ani.unSeen )
							initWalk((byte)0);

					}
				}else if(this.id==17){			
					// An attack chosen here can be replaced below: the hit-partner branch may call
					// initAttack again or switch to walking.
					disRange=gc.disChk(this.getX(),(byte)0,this.id,range1,range2);
					if(disRange > range1)
						initAttack();
					if(hitUnit !=null && hitUnit.live){
						// Within range2 the unit attacks only if the partner is hurt or afraid;
						// farther away it walks toward it, in direction 0 when the partner has the
						// larger x.
						if(Math.abs(hitUnit.getX() - getX())<range2){
							if(hitUnit.curHp<hitUnit.HP)
								initAttack();
							else if(hitUnit.fearFlag)
								initAttack();
						}else{
							if(hitUnit.getX() - getX()>0){
								initWalk((byte)0);
							}else
								initWalk((byte)1);
						}
					}else if(disRange > range1)
						initAttack();
					else
						initStand();
				}else if(this.unitType!=4){

					// Type 4 units skip this branch and only restart the stand animation, and type
					// 2 units never attack from stand; id 19 measures from 20 units past its x.
					int x = this.getX();
					if(this.id == 19)
						x += 20;
						
					disRange=gc.disChk(x,(byte)0,this.id,range1,range2);
					if(disRange	 > range1){
						if(this.unitType!=2)
							initAttack();
					}else if(!ani.unSeen )
						initWalk((byte)0);
				}
				frmIdx=0;			
			}
			
		}else if(this.state== 1){	// walk

			if(this.dir==1){
				if(this.unitType==0){		// food gatherer
					if(gc.gameState ==3){
						setDir((byte)0);				
					}else if(this.getX()<=gc.myTowerX-(CONST.MINE_DIS+30))
						setDir((byte)0);				
				}else if(this.unitType==6){	// supports wounded partners
					if(hitUnit!=null && hitUnit.live && Math.abs(hitUnit.getX() - getX())<range2){
						if(hitUnit.getX() - getX()>0){
							setDir((byte) 0);
						}else
							setDir((byte) 1);
						initAttack();
					}
						
					// disRange is not recomputed in this branch, so it holds whatever the last
					// disChk call stored.
					if(disRange > range1)
						initAttack();
					
				}else if(this.unitType==4){
					if(this.getX()<=gc.myTowerX )	setDir((byte)0);
				}
			}
			else if(this.dir==0){
				if(this.unitType==0){
					if(gc.gameState ==2 && this.getX()>=gc.myTowerX-30){	// delivers food at the tower
						gc.totMyFood  += gc.MY_YIELD;
						gc.popInt =true;
						setDir((byte)1);
					}
				}else if(this.unitType==6){
					// With nothing in reach, the unit stands once past enemyTowerX-range2; a hurt
					// partner within range2 still triggers an attack afterward.
					disRange=gc.disChk(this.getX(),(byte)0,this.id,range1,range2);
					if(disRange > range1)
						initAttack();
					else if(this.getX()>gc.enemyTowerX-range2)
						initStand();
					
					if(gc.curHitPartner !=null && Math.abs(hitUnit.getX() - getX())<range2 
							&& hitUnit.curHp<hitUnit.HP){
						initAttack();
					}
				}else if(this.unitType==4){
					if(this.getX()>=gc.enemyTowerX)	setDir((byte)1);
				}else{
					if(this.id==5){
						disRange=gc.disChk(this.getX(),(byte)0,this.id,-range2,-range1);
						if(disRange > range1){
							// In walk, id 5 starts an attack only while gameState is 2.
							if(gc.gameState==2){
								setDir((byte)1);
								initAttack();
							}
						}else{
							setDir((byte)0);
							disRange=gc.disChk(this.getX(),(byte)0,this.id,range1,range2);
							if(disRange > range1 && gc.gameState==2 ){
								if(this.unitType==2){
									initStand();
								}
								else 
									initAttack();
							}
						}
					}else{
						disRange=gc.disChk(this.getX(),(byte)0,this.id,range1,range2);
						if(disRange > range1){
							if(this.unitType==2){
								initStand();
								
							}
							else 
								initAttack();
						}
					}
					if(this.id==3||this.id==5||this.id==8){			// hide when the check hits
						if(gc.rectChk(this,null,0,50,(byte)4,0)){
							initStand();
							ani.setUnseen(true);
						}
					}
				}
			}
			if(endState)
				frmIdx=0;		
		}else if(this.state == 2){	// attack
			if(endState){
				if(this.unitType==4){	// mine layer
					// Id 11 lays one mine in the first free of three slots and reports it with
					// setNetData. Id 13 lays one in every free slot when its unit level exceeds 18
					// and otherwise reuses slot 0. Either way totMine drops by one per finished
					// attack.
					if(this.id==11){
						for(int i=0;i<3;i++){
							if(!msl[i].live) {
								msl[i].create(this.getX(),this.getY(),true);
								gc.totMine--;
								gc.setNetData(120);
								break;
							}
						}
					}else if(this.id==13){
						if(MMain.unitLv[id]>18){
							for(int i=0;i<3;i++)
								if(!msl[i].live) {
									msl[i].create(this.getX(),MCanvas.adtY,true);
							}
						}else{
							msl[0].create(this.getX(),MCanvas.adtY,true);
						}
						
						eff[1].create(this.getX(),this.getY());
						gc.totMine--;
					}
					// Mine layers keep walking in the same direction after dropping; every other
					// type returns to stand when an attack finishes.
					initWalk(this.dir);
				}else 
					initStand();
			}else{
				if(this.unitType==3){
					// Missiles fire only on frame atkFrm, one per free slot up to totMsl.
					if(this.frmIdx==atkFrm){
						for(int i=0;i<totMsl;i++){
							if(!msl[i].live) {
								// Type 3 missiles spread across x by slot index and start at a
								// random height at or above 0; type 5 missiles are spaced 50
								// apart; type 1 missiles also get a distance of disRange plus
								// getAdtVal(30).
								if(msl[i].type==3)
									msl[i].create(	this.getX()-MCanvas.getAdtVal(100)+MCanvas.getAdtVal(80)*i,
											-MMain.getRandomInt(5)*40,
											this.dir_right);
								else if(msl[i].type==5)
									msl[i].create(	this.getX()+i*50,
											getY(),	
											this.dir_right);
								else
									msl[i].create(	this.getX(),
											getY(),	
											this.dir_right);
								
								if(msl[i].type==1)
									msl[i].setDis(disRange+MCanvas.getAdtVal(30));
							}
						}
					}
				}else if(this.unitType == 6){
					// On every frame after atkFrm, hitUnit is healed by ATK and has its fear
					// cleared; frame 1 only shows the effect above this unit.
					if(this.frmIdx>atkFrm){						
						gc.rectChk(this,null,range2,100,(byte)0, this.curAtk);
						if(hitUnit != null){
							hitUnit.addHP(ATK);
							if(hitUnit.fearFlag)
								hitUnit.setFear(false, (byte) 0);
							if(eff[1].live != true)
								eff[1].create(hitUnit.getX(),hitUnit.getY()-hitUnit.SIZE - 50);
						}
					}else if(this.frmIdx == 1)
						eff[1].create(this.getX(),this.getY()-this.SIZE - 50);					
				}else if(this.unitType==1){//melee
					if(this.frmIdx==atkFrm){
						if(gc.rectChk(this,null, range1,50,(byte)0, this.curAtk)){
							if(this.id == 19){
								// An r below 2 frightens a non-boss enemy whose id is not 46, 52
								// or 55. An r above 8, with a unit level above 0, fires the
								// missiles and uses vibration level 3 instead of 0.
								int r = MMain.getRandomInt(10);
								Enemy hitEnemy = gc.curHitEnemy;
								if(hitEnemy != null && !hitEnemy.boss && 
								   ( hitEnemy.id != 46 && hitEnemy.id != 52 && hitEnemy.id != 55 )
								   && r < 2)
									hitEnemy.setFear(true,(byte) 3);						

								if(r > 8 && MMain.unitLv[id] > 0){
									for(int i=0;i<this.totMsl;i++)
										if(!msl[i].live) 
											msl[i].create(this.getX(),getY(),this.dir_right);
									gc.setVib((byte) 3);
								}else
									gc.setVib((byte) 0);

							}
							// Reached only when rectChk reported a hit; these four ids play sound
							// 16, all others sound 11.
							if(this.id==10||this.id==16||this.id==14||this.id==19)
								GameCanvas.sndPlayer.playSound(16, false);	
							else
								GameCanvas.sndPlayer.playSound(11, false);
						}
					}
				}
			}
		}else if(this.state == 7){	// die
			
			// The unit stays in the die state until dieCnt passes 10, then is removed through
			// setLive(false).
			dieCnt++;
			if(dieCnt>10)	setLive(false);
		}
	}


}
