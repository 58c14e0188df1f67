package com.melnetix.nakedking;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.util.Log;

public class GameCanvas extends MCanvas
{
    public static String[] str_verHelp;
    public static int[] itemTot =new int[6];
    // filled in by the static initializer of the class
    static final byte[][] ar_monData;
    static final byte[] ar_itemData;
    static final byte[] ar_sndData;

    byte actNo;
    boolean battleStart;
    boolean bossMap;
    int boundY;
    int buildCnt;
    int buildExp;
    byte buildState;
    byte buildStep;
    int camX;
    int clearCnt;
    int coinFrm;
    int curBoxIdx;
    int curItemIdx;
    int curObserbX;
    int curSelUnit;
    byte curStage;
    boolean dlgEnd;
    int endExpAdd;
    byte gameMode;
    byte gameState;
    byte[] getUnitData;
    Bitmap imgLite;
    Bitmap[] imgMap;
    byte itemState;
    int liteStep;
    int maxSelUnit;
    int menuSel;
    byte menuState;
    boolean menu_on;
    int mineTime;
    int minerId;
    int myTowerX;
    int nextCnt;
    byte openState;
    Partner[] partner;
    byte pscrYdir;
    int reCnt;
    boolean readyItemSet;
    int rectX;
    int rectY;
    int resultCnt;
    byte resultState;
    boolean return2game;
    boolean runCoin;
    int scrCnt;
    byte scrDir;
    int selBufCnt;
    byte selMon;
    byte selState;
    boolean startUpgrade;
    byte strInfoId;
    int thunderCnt;
    boolean thunderFire;
    int thunderGage;
    int thunderX;
    int totMine;
    int totPartner;
    int totUseItem;
    int upgradeCnt;
    byte upgradeId;
    Paint p = new Paint();
    int vibX = 0, vibY = 0;

    int tempkey =0;

    final int[] coolCnt = new int[40];
    /**
     * Five partner slots; -1 marks an empty one.
     */
    final byte[] partnerId = new byte[5];
    final int[] unitLv = new int[4];
    /**
     * One entry per partner slot, plus one; -1 means no item is tied to that slot.
     */
    final byte[] setItemIdx = { -1, -1, -1, -1, -1, -1 };

    boolean[] bMenu;

    public void drawTouchRect(Canvas g)
    {    	
        Paint paint = new Paint();
	    paint.setColor(Color.RED);
	    paint.setAlpha(150);
	    // Only rects 24 to 28 are drawn.
	    for(int i = 24;i<29;i++){
	    	int x = RES.rRect[i][0];
	        // The touch rects are laid out for an 800-wide screen and centred on wider ones: scrW
	        // 960 moves x by 80. The third and fourth values are a width and a height, added to
	        // get the right and bottom edges before scaling.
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

       if (key == 24) {
    	   // curVolume cycles through four steps, 0 to 3, and wraps from 3 back to 0. Key 25 below
    	   // wraps the other way.
    	   curVolume++;
    	   if(curVolume>3)
    		   curVolume = 0;
    	   
    	   int maxVolume = SndPlayer.getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    	   // maxVolume/3 is integer division done before the multiply. With a maximum of 15 the
    	   // steps are 0, 5, 10, 15; with 16 they are still 0, 5, 10, 15.
    	   SndPlayer.getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC,
    			   Math.round(maxVolume/3 * curVolume),
    			   AudioManager.FLAG_SHOW_UI);
   			sndPlayer.playSound( 9, false);
   			return;
		}
		else if (key == 25) {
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

     	// While either counter is above 1, every key except the two volume keys is ignored.
     	if(reCnt>1 || nextCnt>1)
     	{
     			return;
     	}
     	
        if (menu_on)
        {
	        switch (key)
	        {// menu in game press
	        	case 8:
	        		{
	        			// With popup 2 showing, this key leaves for the menu canvas; otherwise it
	        			// sets reCnt to 1.
	        			if (onPopup && (popupId == 2))
	        			{
	        				MMain.setMode(ma.menuCanvas, -1);
	        			}else{
	        				reCnt = 1;
		        		}
	        			// Closing the menu always leaves only the first bMenu entry set.
	        			for(int i =0;i<bMenu.length;i++)
	        				bMenu[i] = false;
	                    bMenu[0] = true;
	                    log_cyl("bMenu[0]=01==", bMenu[0]);
	        			onPopup = false;
	        			menu_on = false;
	        		}
	        	break;
	            case 9:
	            {
	            	if (onPopup && (popupId == 2))
	                {
	                    for(int i =0;i<bMenu.length;i++)
	                    	bMenu[i] = false;
	                    // Only menuSel 0 sets the first entry again; other selections leave all of
	                    // bMenu false.
	                    if (menuSel == 0)
		                    bMenu[0] = true;
	                    log_cyl("bMenu[0]=02==", bMenu[0]);

	                    onPopup = false;

	                    break;
	                }

	                // Sets openState only the first time, while return2game is still false.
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
	 	                	// While a popup is up, only key 82 is handled in this menu.
	 	                	if ((onPopup) && (key != 82))
	                        {
	                            Log.d("qqq","this is GameCanvas.java4560");
	                            break;
	                        }
	 	                	switch (key)
	 	                	{
		                        case 4:
		                        {
		                            openState = 1;
		                            if (!return2game)
		                                return2game = true;

		                        }break;

		                        case 19:
		                        {
		                            // menuSel wraps through 0 to 4; entry 4 asks with popup 2 and
		                            // does not act at once.
		                            if (menuSel == 0)
		                                menuSel = 4;
		                            else
		                                menuSel--;

		                        }break;

		                        case 20:
		                        {
		                            if (menuSel == 4)
		                                menuSel = 0;
		                            else
		                                menuSel++;

		                        }break;

		                        case 82:
		                        {
		                        	Log.d("qqq","this is GameCanvas.java4566");
		                            if (menuSel == 4)
		                            {
		                                if (!onPopup)
		                                    setPopup(2);
		                            }
		                            else
		                            {
		                                // Choosing any entry other than 4 clears return2game
		                                // before openState is set.
		                                if (return2game)
		                                    return2game = false;

		                                openState = 1;
		                            }

		                        }break;
	 	                	}//end switch (key) 
	 	                	break;
	 	                case 1:
	 	                	 if (key == 4)
	                         {
	                             initMenuMain(2);

	                         }
	                         break;
	             
	                     case 3:
	                         if (key == 4)
	                         {
	                        	 // The options are saved before going back to the main menu.
	                        	 saveOptData();
	                             initMenuMain(3);
	                         }
	                         break;

	                     case 5:
	                         if (key == 4)
	                         {
	                             // BACK
	                             if (onPopup)
	                                 onPopup = false;
	                             else
	                                 initMenuMain(0);
	                         }
	                         else if (buildState == 0)
	                         {
	                        	 if (key == 82)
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

		                             if (buildStep < 4)
		                             {
		                            	 // itemTot[4] is the coin balance, as in the item shop
		                            	 // below. The cost grows with buildStep: step 2 needs
		                            	 // 2*300+400 = 1000 coins and 2*50+100 = 200 buildExp.
		                            	 // Steps run 0 to 3.
		                            	 if (itemTot[4] >= ((buildStep * 300) + 400))
		                                {
		                            		 if (buildExp >= ((buildStep * 50) + 100))
		                                    {
		                                        // Only sets the build running; the coins and exp
		                                        // checked above are not taken here.
		                                        buildState = 1;
		                                        buildCnt = 0;
		                                    }
		                                    else
		                                        // not enough exper_p
		                                        setPopup(6);
		                                }else	// not enough money
		                                    setPopup(11);
		                             }
		                         }//end if (key == 82)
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
            	if (key == 82)
	            {
            		Log.d("qqq","this is GameCanvas.java4701");
	                    {
	                        // The clear screen accepts the key only after clearCnt passes 50. Mode
	                        // 1 returns to the menu canvas; other modes go to state 7.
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
            	if (key == 82)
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

	                // Stage 21 shows popup 13 instead.
	                if (curStage == 21)
	                {
	                	setPopup(13);
	                }
	            }
            }
            
            else if (gameState == 4) {
            	if (key == 82)
	            {
            		Log.d("qqq","this is GameCanvas.java4731");
	                    {
	                        // Keys are ignored until resultCnt reaches 20. Each page change resets
	                        // it to 1, so every page has the same wait.
	                        if (resultCnt >= 20)
	                        {
	                            if (resultState == 0)
	                            {
	                                // On a boss map with actNo below 6, an extra result page
	                                // (state 3) with the map images runs before page 1. Pages then
	                                // go 1, 2, and from 2 the state moves to 5.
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
	                                // Leaving the last page waits until endExpAdd reaches
	                                // selBufCnt - 1.
	                                if (endExpAdd >= (selBufCnt - 1))
	                                    initState((byte) 5);
	                            }

	                        }
	                    }
	            }
            }
            
            else if (gameState == 0) {
            	// The dialog ends only after the camera has reached curObserbX.
            	if ((camX >= curObserbX) && (key == 82))
                {
            		Log.d("qqq","this is GameCanvas.java4759");
                   dlgEnd = true;
                }
            }
            
            else if (gameState == 12) {
            	// Any key turns the help page. Page liteStep loads image idUi_ss[liteStep + 2].
            	// After the last page the image is dropped and play returns to the menu canvas.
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
            	if (key == 82)
	            {
            		Log.d("qqq","this is GameCanvas.java4777");
	                    {
	                        initBattle();
	                        setTimer(0);
	                    }

	            }

            }
            
            else if (gameState == 1)
            {
		        // During an upgrade every key is ignored. With a popup up, only key 82 is handled.
		        if (startUpgrade || (onPopup && (key != 82)))
		            return;
		        else if (key == 82)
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
	                    if (MMain.ar_getUnit[curBoxIdx] > 0)
	                    {
	                        if (getUnitData[curBoxIdx] != (byte) - 1)
	                        {
	                            if (selBufCnt <= maxSelUnit)
	                            {
	                                // Slot 0 of partnerId is never filled here; a picked unit goes
	                                // into the first empty slot from 1 to 4. Its grid cell is set
	                                // to -1 to mark it as taken, so it cannot be picked twice.
	                                for (int i = 1; i < partnerId.length; i++)
	                                {
	                                    if (partnerId[i] == -1)
	                                    {
	                                        partnerId[i] = (byte) curSelUnit;
	                                        getUnitData[curBoxIdx] = (byte) - 1;
	                                        selBufCnt++;
	                                        // ar_sndData holds 3 entries per unit, and the first
	                                        // is the pick sound. A negative value means the unit
	                                        // plays no sound.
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
	                    
	                    // ar_itemData holds 3 bytes per item: offset 1 is the price and offset 2
	                    // the stage required. Both are signed bytes, so each lies in -128..127.
	                    // Box 2 reads bytes 7 and 8.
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
	                    		// The bought item is counted at itemTot[curBoxIdx], and the price
	                    		// comes out of the balance kept in itemTot[4].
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
	            }//end if (key == 82)

	            else if (key == 23)
	            {
	                // Battle can start only once selBufCnt is above 1.
	                if (selBufCnt > 1)
	                {
	                    pscrYdir = 2;
	                    battleStart = true;
	                }
	            }

	            else if (key == 4)
	            {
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
	                	// ar_unitTree is read at odd offsets, two per unit: curSelUnit 3 reads
	                	// index 5. The index > 0 check admits only curSelUnit of 1 or more.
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
	                    int id = partnerId[key - 8];
	                    if (id != -1)
	                    {
	                        // Returns the unit to the grid cell whose ar_getUnit matches its id.
	                        // The next up to three slots are then moved one place left, so filled
	                        // slots stay packed from the front.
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

	                                // Keeps selBufCnt in step with the number of picked units,
	                                // which the battle-start key checks.
	                                selBufCnt--;

	                                break;
	                            }
	                        }
	                    }
	                }
	                else if (selState == 2)
	                {
	                    if (itemState == 0)
	                    {
	                        // The coin-pack view opens only when ON_PAID is set. In it, keys 8 to
	                        // 11 choose packs 0 to 3.
	                        if (key == 11)
	                        {
	                            if (MMain.ON_PAID)
	                                itemState = 1;
	                        }
	                    }
	                    else if (itemState == 1)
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
	                    if (key == 22)
	                    {
	                        if (rectX == 2)
	                            rectX = 0;
	                        else
	                            rectX++;
	                    }
	                    else if (key == 21)
	                    {
	                        if (rectX == 0)
	                            rectX = 2;
	                        else
	                            rectX--;
	                    }
	                    else if (key == 19)
	                    {
	                        if (rectY == 0)
	                            rectY = 2;
	                        else
	                            rectY--;
	                    }
	                    else if (key == 20)
	                    {
	                        if (rectY == 2)
	                            rectY = 0;
	                        else
	                            rectY++;
	                    }

	                    // The unit grid is 3 by 3 and wraps at each edge: rectY 2 with rectX 1
	                    // gives box 7.
	                    curBoxIdx = (rectY * 3 + rectX);
	                    sndPlayer.playSound( 9, false);
	                    lookUnit();
	                }
	                else
	                {
	                    if (key == 22)
	                    {
	                        if (rectX == 3)
	                            rectX = 0;
	                        else
	                            rectX++;
	                    }
	                    else if (key == 21)
	                    {
	                        if (rectX == 0)
	                            rectX = 3;
	                        else
	                            rectX--;
	                    }

	                    // The shop row is 4 wide; only rectX moves here, and rectY keeps its last
	                    // value.
	                    curBoxIdx = (rectY * 4 + rectX);
	                    sndPlayer.playSound( 9, false);
	                }//else
	            }//else
            }
            else
            {
	            if (key == 22)
	            {
	                scrDir = 1;
	                scrCnt = 0;
	            }
	            else if (key == 21)
	            {
	                scrDir = 0;
	                scrCnt = 0;
	            }
	            else if (key == 82)
	            {
	            	Log.d("qqq","this is GameCanvas.java5022");
	            	if (minerId != -1)
	                {
	                    if (totMine > 0)
	                    {
	                        for (int i = 0; i < totPartner; i++)
	                        {
	                            // Only the first partner in unit group 5 is used. Its attack
	                            // starts only when mineTime is 0, and mineTime 1 then blocks a
	                            // restart.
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
	                    thunderGage += 5;
	                    // The skill fires only when the gauge lands exactly on 101. Each press
	                    // adds 5, so a gauge of 96 fires on the next press, while one starting at
	                    // a multiple of 5 never equals 101.
	                    if (thunderGage == 101)
	                    {
	                        thunderFire = true;
	                        thunderCnt = 0;
	                        vibX = vibY = 0;
	                        thunderX = myTowerX;
	                    }
	                }

	                // Stops any scrolling started by the left or right keys.
	                scrDir = -1;
	            }
	            else if (key == 4 || key == 82)
	            {
	                // Key 4 opens the in-game menu and sets timer 2.
	                initMenuMain(0);
	                setTimer(2);
	            }
	            else if (key >= 8 && key <= 12)
	            {
	                // release monster
	                selMon = (byte)(key - 8);
	                byte id = partnerId[selMon];
	                if (readyItemSet)
	                {
	                    if (coolCnt[selMon] == 0)
	                    {
	                        if (chkCreate2(id))
	                        {
	                            itemTot[curItemIdx] -= 1;
	                            if (curItemIdx == 3)
	                            {
	                                // Item 3 spawns with ar_monData[id][9]*8-4 instead of 1. A
	                                // value of 2 there gives 12.
	                                initCreate(id, ((ar_monData[id][9] * 8) - 4));

	                            }
	                            else
	                            {
	                            	initCreate(id, 1);

	                                // set item idx
	                            	setItemIdx[selMon] = (byte)curItemIdx;
	                            }

	                            // Encodes unit and item in one value: id 2 with item 1 sends
	                            // 2+30+10 = 42. A release without an item sends the id alone.
	                            setNetData((id) + 30 + (curItemIdx * 10));
	                        }
	                    }
	                    else
	                    {
	                        // While the slot is on cooldown, the item is still used up and tagged
	                        // to the slot, but no unit is created.
	                        if (chkCreate3(id))
	                        {
	                            //--------消耗道具的地方----------
	                            itemTot[curItemIdx] -= 1;
	                            setItemIdx[selMon] = (byte) curItemIdx;
	                        }

	                    }
	                    // The armed item is cleared and totUseItem counted after every release
	                    // attempt, even when no item was used.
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
	                	int numcurItemIdx = curItemIdx;
	                    curItemIdx = key - 13;

	                    // Pressing the key of the item already armed disarms it. Any other item is
	                    // armed only while its stock is above 0. Nothing changes while minerId is
	                    // set.
	                    if (numcurItemIdx == curItemIdx && readyItemSet)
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
	  * Maps the four arrow keys to 0 to 3. Any other key also gives 0, the same as key 22.
	  */
	 public byte getDir(int key)
	    {
	        byte dir = 0;

	        switch (key)
	        {
	            case 22:
	                dir = 0;
	                break;

	            case 21:
	                dir = 1;
	                break;

	            case 19:
	                dir = 2;
	                break;

	            case 20:
	                dir = 3;
	                break;
	        }

	        return dir;
	    }

	@Override
	public void mKeyReleased(int key)
	{
		
	}

	 int dlgStart, dlgLen;
	    char[] charDlg;
	    int dlgFrmCnt;
	    char[] curDlg = null;
	    public char[] getCurDlg()
	    {
	    	curDlg = null;
	        System.gc();
	        dlgLen = dlgFrmCnt = 0;

	        // Scans from dlgStart up to the next '\n'. An '@' only ends the dialog when it is the
	        // first char of a line: the call then returns null and leaves dlgStart unchanged.
	        // Every line must end in '\n', or the scan runs past the array. Example: "Hi\n@" gives
	        // "Hi" with dlgStart 3, then null.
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
	        // Skips the copied line and its '\n', so the next call starts on the following line.
	        dlgStart += dlgLen + 1;

	        return curDlg;
	    }
}
