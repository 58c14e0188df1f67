package com.melnetix.nakedking;
import android.graphics.Bitmap;

public class GameCanvas extends MCanvas{
	Bitmap[] iceChipImg,fireChipImg,bufImg;
	
	Bitmap[] imgMenuUi,bombChipImg,chipImg,bloodImg; 
	Bitmap[] resultBackImg, uiImg, partnerImg, selUiImg, takeImg;
	Bitmap imgLite, resultStrImg;
	int totPartner, totEnemy,totAni; 
	Blood[] chip;
	Ani[] ani;
	Missile[] spcMsl;
	
	Partner[] partner;
	Enemy[] enemy; 
	Enemy curHitEnemy;
	Partner curHitPartner;
	byte[] arMslBuf, arPBuf, arEBuf;
	Sprite[][] sprMslBuf, sprPBuf, sprEBuf;
	
	Building[] building; 
	int totBuild ; 
	char[] curDlg = null; 
	
	int curBattleX, comboCnt, totCombo;
	boolean comboStart ;
	Bitmap[] gradeImg,bgImg = null;
	
	/**
	 * Returns the distance from x to the first target this category can engage, or -1. Buildings
	 * are checked first, and a building in reach ends the search. own 0 scans buildings owned 2 or
	 * 3 and then enemies, own 1 scans buildings owned 1 or 3 and then partners, and any other own
	 * returns -1.
	 */
	public int disChk(int x, byte own, byte cat, int addW, int rectW) {
		// returns the distance to the first target found in range, or -1
 
		int ret=-1, myX= x, targetX;
		boolean flg = false;
		if(own == 0) { // search enemy buildings, then enemies
			for(int i=0;i<totBuild;i++) {
				if(building[i].live== false) continue;
				if(building[i].own != 2 && building[i].own != 3) continue;
				// Enemy-side buildings are measured from their left edge, e.g. buildX 300 and
				// buildW 80 give 260. There is no lower bound, so any such edge at or before
				// myX+rectW counts.
				targetX = building[i].buildX- building[i].buildW/2 ; // left side
				// cat 17 never stops at a building and always goes on to the enemy scan.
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
						
					// The enemy must lie between myX+addW and myX+rectW+getAdtVal(30).
					if(!(myX+addW <=targetX && targetX <=myX+rectW+getAdtVal(30) )) continue;
					if(cat == 17 && enemy[i].id == 40) {
						// This distance query also puts id 40 into fear as a side effect.
						enemy[i].setFear(true, (byte) 3) ;  
						ret = Math.abs(targetX -myX );
						return ret;
					}
										
					// Untargetable cases only reset ret and the loop goes on, so -1 comes back
					// unless a later enemy in range qualifies.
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
				// Partner-side buildings are measured from their right edge, mirroring the enemy
				// side.
				targetX = building[i].buildX + building[i].buildW/2 ;
				// cats 40, 44 and 54 never stop at a building.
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
					
					// For partner id 0, only cat 40 returns a distance. Otherwise cat 40 only
					// reaches unhidden ids 11 and 13.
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
	
	
	/**
	 * Damages whatever overlaps the box of m, or of msl when m is null, and reports a hit. own 0
	 * stops at the first enemy. own 2 damages every enemy in reach. own 1 and 3 mirror this
	 * against partners. own 4 and 5 capture flag buildings instead of dealing damage.
	 */
	public boolean rectChk(Monster m, Missile msl, int addW, int addH, byte own, int dmg) { 
		// hit check against enemies, partners and buildings

		boolean ret = false, flg = false; 
		Ani me = null;
		if(m != null) me = m.ani;
		else if(msl != null) me = msl.ani;
		
		// m or msl must be non-null, or me is null here.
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
				// in rectangle 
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
								enemy[i].setHiden(false, 0);
								ret = true;
							}
						}else {
							ret = true; 
						} 
					}	
				}else if(enemy[i].id== 33 ) {
					if(msl!= null && (msl.type== 3 || msl.type== 4 || msl.type== 8 ||msl.type== 11) ) {
						enemy[i].setHiden(false, 0);
					}
					if(enemy[i].hideFlag) {
						// dmg is the parameter itself, so this halving carries into later enemies
						// and buildings in the same call, e.g. 30 becomes 15.
						dmg /= 2; 
					}
					ret = true;
				}else if(enemy[i].id== 25 || enemy[i].id== 29 || enemy[i].id== 38 ) {
					ret = true;
					// dmg is raised by half, e.g. 20 becomes 30, and this also persists for the
					// rest of the call.
					if(msl!=null && msl.type == 1) dmg += (dmg / 2); 
				}else {
					ret = true;
					// A unitType 6 monster returns false here without damage, even if earlier
					// enemies in this call were hit.
					if(m!=null && m.unitType == 6) { 
						return false; 
					}
				}
				
        		if(ret) {
        			this.enemy[i].initHit(dmg, 2); 
        			this.curHitEnemy = enemy[i];

        			this.curBattleX =targetX ;
        			if(msl!= null) {
        				// Types 4, 1, 11 and 8 pierce. flg stays false, so buildings behind are
        				// still checked. flg reflects only the last enemy hit.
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
			}
			if(!flg) { // for building
				for(int i=0;i<totBuild;i++) {
					if(building[i].live == false)continue;
					if( building[i].own != 2 &&building[i].own != 3 ) continue;
					
					int targetX = building[i].buildX ;
					int targetW = building[i].buildW ; 
					boolean hit = false; 
					
					if(msl != null){ 
						// Types 3 and 11 must also reach the building's height: msl.getY() must
						// exceed CONST.TOWER_Y minus buildH.
						if( msl.type!= 3 && msl.type!= 11) {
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
		    			// Multipliers compound with earlier changes to dmg. For example, 10 from a
		    			// unitGroup 4 monster becomes 20. 10 from a type 4 missile against a
		    			// building of type other than 0 becomes 30.
		    			if(m != null && m.unitGroup ==4) dmg *= 2;
		    			if(msl!=null) {
		    				if( msl.type == 4) { 
    	            			if(building[i].type != 0 ) {
    	            				dmg *= 3;
    	            			} 
    	            		}else if( msl.type== 8 && building[i].type != 0 ) {
    	            			dmg *= 2; 
	            			}		    				
		    			}
		        		building[i].initHit(dmg, 2);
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
        			// A monster with id 40 damages only partner id 0. It breaks with flg set and
        			// ret false, so no building is checked.
        			if(m.id== 40) {
        				if(this.partner[i].id==0) {
        					this.partner[i].initHit(dmg, 2);
        					flg = true;
        					break;
        				}
        			}else if(m.id== 54) {
        				// id 54 sets flg without damage, which skips the building scan.
        				ret = false;
        				flg = true;
        			}else if(m.id== 64) {
        				ret = true;
        				flg = true; 
        				this.partner[i].initHit(dmg, 1);
	        			this.partner[i].setCurse(true, (byte) 5);
        			}else if(this.partner[i].id != 0 ) {
        				// unitType 7 kills outright and breaks without setting flg, so partner
        				// buildings are still checked.
        				if(m.unitType== 7  ) {
        					ret = true;
        					this.partner[i].initDie();
        					break;
        				} 
        				
        				ret = true;
        				// Invincible or hidden partners still take a hit, but with 0 damage.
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
        				// A hidden partner is revealed and damaged only by type 3. Other missiles
        				// leave it untouched but still report a hit.
        				if(msl.type== 3) {
        					partner[i].setHiden(false, 0);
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
		        		// A monster with id 40 that reaches a partner building returns false
		        		// without damaging it.
		        		if(m.id== 40) {
		        			return false;
		        		}
		        		if(m.unitGroup ==4) {
		        			dmg *= 3;
		        		}
		        	}
		        	building[i].initHit(dmg, 2);
	        		ret = true; 
	        		if(own == 1) return ret;
		        	
				}
			}			
			return ret;
		}else if(own == 4) { // take a flag building for the partner side
			for(int i=0;i<totBuild;i++) { 
				// Only type 3 buildings owned 0 or already 1 can be taken. Each capture adds to
				// totLimit, and at 3 the building can no longer change hands.
				if(building[i].type != 3) continue;
				if(building[i].own != 0 && building[i].own != 1) continue; 
				
				int targetX = building[i].buildX ;
				int targetW =  building[i].buildW  ; 
	
    			if(!(myX+ myW/2+getAdtVal(addW) >= targetX- targetW/2 && targetW/2+targetX>= myX- myW/2-getAdtVal(addW) ) ) continue;
    			if(building[i].live == false) continue;
    			if(building[i].totLimit>=3) continue;
    			
    			ret = true;
    			// The capturer is moved to the building's centre.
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
 
	/**
	 * own 1 clears the unseen flag on living partners. Any other value clears it on living
	 * enemies.
	 */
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
 

	/**
	 * The first call starts a run and resets comboCnt. totCombo is never reset here, so it keeps
	 * counting across runs.
	 */
	public void addCombo() { 
		if(comboStart== false) {
			comboStart = true;
			comboCnt = 0;
		}
		totCombo += 1; 
		
	}
	
	/**
	 * Recycles bitmaps but leaves the array slots set. The finally block runs destroy2 even if a
	 * recycle throws.
	 */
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
	
	/**
	 * Relies on partner, enemy, building and ani holding at least totPartner, totEnemy, totBuild
	 * and totAni slots. Any exception is printed and cleanup stops there.
	 */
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
 
	
}
