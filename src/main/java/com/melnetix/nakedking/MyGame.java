/*
 * Hosts the game as an Android activity built on MMain: it measures the screen, builds the logo,
 * menu and game canvases, and passes key events and lifecycle pauses to whichever canvas curr
 * holds. Game data is kept as blobs in three SQLite tables. The static create, update, delete and
 * select methods reopen the shared static db on each call, so oph must be set before any of them
 * runs; lifecycle callbacks close and drop it, and recreate it on the way back. Spending points
 * goes through the handler: showScoreDialog fills the static Dialog fields and posts message 1.
 * The dialog then spends item 4 or opens the offer wall, and onResume finishes the purchase with
 * ConsumeScore once the queried points reach DialogScore.
 */
package com.melnetix.nakedking;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;

import net.youmi.android.appoffers.YoumiOffersManager;
import net.youmi.android.appoffers.YoumiPointsManager;

public class MyGame extends MMain {
	
	
	/**
	 * Set in onCreate; the handler builds its points dialog on this instance.
	 */
	public static	MyGame		activity1;
	public static	Context     mContext;
	
	public static 	int 	    sound = 0;			//1声音开    0声音关
	
	/**
	 * DialogTitle, DialogMessage and DialogScore are filled by showScoreDialog and read by the
	 * handler's dialog and by ConsumeScore; only the prices 500 and 200 have branches.
	 */
	public static String           DialogTitle = null;                                   //对话框标题 
    public static String           DialogMessage = null;                                 //对话框内容 
    public static int              DialogScore = 0;                                      //对话框携带信息 
    /**
     * Set true when the points dialog sends the player to the offer wall; onResume clears it and
     * calls ConsumeScore once enough points are there.
     */
    public static boolean          ScoreState = false;                                   //消费移动支点状态
    public static boolean          MoneyState = false;                                   //消费游戏币状态
    public static int              OneOldMoney = 0;                                      //第一关无尽模式游戏币check
    public static int              OneNewMoney = 0;                                      //第一关无尽模式游戏币check
	
	/**
	 * All three tables share one layout: an _id key column and a single data blob column.
	 */
	public static final String DB_NAME = "naked.db";
	public static final String DB_DATATABLE = "datatable";
	public static final String DB_OPTTABLE = "opttable";
	public static final String DB_NETTABLE = "nettable";
	public static final int DB_VER = 1;
	/**
	 * DBMODE values pick the table in the static DB methods; any mode other than DBMODE_DATA or
	 * DBMODE_OPT falls through to the net table.
	 */
	public static final int DBMODE_DATA = 0;
	public static final int DBMODE_OPT = 1;
	public static final int DBMODE_NET = 2;
	public static String[] DATA_COLS = new String[] { BaseColumns._ID, "data" };
	public static String[] OPT_COLS = new String[] { BaseColumns._ID, "data" };
	public static String[] NET_COLS = new String[] { BaseColumns._ID, "data" };
	static long startMemory;
	static long totalMemory;
	/**
	 * Reopened by each DB method and closed again before it returns, so between calls it is either
	 * a closed handle or null.
	 */
	static SQLiteDatabase db;
	/**
	 * Null while the activity is paused or stopped; recreated in init, onRestart, onResume and
	 * onActivityResult.
	 */
	static DBOpenHelper oph;
	
	LogoCanvas        logoCanvas;
	MenuCanvas        menuCanvas;
	GameCanvas        gameCanvas;
	
	AlertDialog.Builder builderDialog = null;
	Dialog    dialog = null;
	int OldScore = 0;
	int NewScore = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext=this;
	// 得到当前屏幕的显示信息
		WindowManager wManager = (WindowManager) this
		.getSystemService(Context.WINDOW_SERVICE);

		// Screen size is read once here; init derives the centre and drawing area from scrW and
		// scrH.
		scrH=wManager.getDefaultDisplay().getHeight();

		
		scrW=wManager.getDefaultDisplay().getWidth();
		
		MAX_SND = 4;
		
		// 启动自动地理位置检测，比较耗电
		MobclickAgent.setAutoLocation(false);
		// 开启调试模式,正式发布应用时候注释掉,会在
		// --------友盟api caches------
		// 中输出调试信息，程序员较多的话容易混淆输出信息
		MobclickAgent.setDebugMode(true);
		// 在线配置，有设置步骤
		MobclickAgent.updateOnlineConfig(this);
		YoumiOffersManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET");
		
	
		activity1=this;
        
		setMyGame(this);
	}

	@Override
	protected void onRestart() {
		if(oph==null){
			oph=new DBOpenHelper(this,DB_NAME,DB_VER);
		}
		super.onRestart();
	}

	@Override
	protected void onResume() {
		if(oph==null){
			oph=new DBOpenHelper(this,DB_NAME,DB_VER);
		}
		// curr restarts drawing and sound; only the game canvas also gets setTimer(3), paired with
		// setTimer(2) in onPause.
		if(curr!=null){
			curr.start();
			curr.restartSound();
			if(curr==gameCanvas)curr.setTimer(3);
		}
		// Back from the offer wall that the points dialog opened: the points pay once they cover it.
		if(ScoreState && YoumiPointsManager.queryPoints(this) >= DialogScore){
			ScoreState = false;
			ConsumeScore();
		}
		
		super.onResume();
	}

	public static void pauseApp(int keyState){		
		
	}
	@Override
	protected void onPause() {
		// The DB is closed and the helper dropped while in the background. onActivityResult,
		// onRestart and onResume recreate the helper before any DB call can need it.
		if(db!=null)db.close();
		if(oph!=null)oph.close();
		db=null;
		oph=null;
		
		if(curr!=null){
			curr.stop();
			curr.StopSound();
			if(curr==gameCanvas)curr.setTimer(2);
		}
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A purchase credit is saved here, before onResume.
		if(oph==null){
			oph=new DBOpenHelper(this,DB_NAME,DB_VER);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		if(db!=null)db.close();
		if(oph!=null)oph.close();
		db=null;
		oph=null;
		
		if(curr!=null){
			curr.stop();
			curr.StopSound();
		}
       	// Ends the whole process, so static state such as db, oph, activity1 and the score fields
       	// does not carry into a later launch.
       	android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
		
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Same teardown as onPause without the timer call; a stop that follows a pause finds db
		// and oph already null and skips the close calls.
		if(db!=null)db.close();
		if(oph!=null)oph.close();
		
		db=null;
		oph=null;
		
		if(curr!=null){
			curr.stop();
			curr.StopSound();
		}
		
		
		super.onStop();

	}

	@Override
	public void mStartApp() {
		setMode(logoCanvas, -1); //splash
	}

	@Override
	public void init() {

		// The centre is half the screen, e.g. 480x800 gives 240,400.
		MCanvas.midX=scrW/2;
        MCanvas.midY=scrH/2;
		// A 320-pixel-high screen uses the whole screen. Otherwise the width is cut to a whole
		// multiple of 240 and centred: scrW 600 gives 600/240*240 = 480 and adtX = (600-480)/2 =
		// 60.
		if(MMain.scrH==320) {
			MMain.SIZE_320=true;
			MCanvas.adtX = 0;
			MCanvas.adtY = 0;
			MCanvas.ADT_W = scrW;
			MCanvas.ADT_H = scrH;
		}
		else {
			MMain.SIZE_320=false;
			MCanvas.ADT_W = scrW/240*240;
			MCanvas.adtX = (scrW-MCanvas.ADT_W)/2;
			MCanvas.adtY = 0;
			MCanvas.ADT_H = scrH;
		}
			
		// The helper is replaced unconditionally, and opening a writable database runs
		// DBOpenHelper.onCreate when the database file does not exist yet.
		oph=new DBOpenHelper(this,DB_NAME,DB_VER);
        if(db!=null)db.close();
        db=null;
		db= oph.getWritableDatabase();
		LogoCanvas.classLoad();
		MenuCanvas.classLoad();
		GameCanvas.classLoad();
		logoCanvas= new LogoCanvas(this);
		menuCanvas = new MenuCanvas(this);
		gameCanvas = new GameCanvas(this);
		gameCanvas.setMain(this);
		MCanvas.ma=this;
	}

	@Override
	public void pauseApp() {
		
	}

	@Override
	public void resumeApp() {
		
	}

	@Override
	public void mDestroyApp() {
		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		Log.i("onKeyDown", "" + keyCode);
		
		// Every key is passed to curr and reported as handled, so the platform's default key
		// handling, Back included, never runs; curr must be set before the first key event.
		curr.mKeyReleased(keyCode);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		Log.i("onKeyUp", "" + keyCode);
		
		// Same forwarding as onKeyUp, for presses.
		curr.mKeyPressed(keyCode);
		return true;
	}

	
	/**
	 * Inserts one row keyed by ID into the table chosen by mode. Like the other DB methods, it
	 * closes any open db, opens a fresh writable one from oph, which must be non-null, and closes
	 * it again.
	 */
	public static void createDB(int mode,byte[] data,byte ID){
		if(db!=null)db.close();
		db=null;
		db=oph.getWritableDatabase();
		ContentValues values=new ContentValues();
		if(mode==DBMODE_DATA){
			values.put(DATA_COLS[0], ID);
			values.put(DATA_COLS[1], data);
			db.insert(DB_DATATABLE, null, values);
		}else if(mode==DBMODE_OPT){
			values.put(OPT_COLS[0], ID);
			values.put(OPT_COLS[1], data);
			db.insert(DB_OPTTABLE, null, values);
		}else {
			values.put(NET_COLS[0], ID);
			values.put(NET_COLS[1], data);
			db.insert(DB_NETTABLE, null, values);
		}
		if(db!=null)db.close();
	}
	/**
	 * Updates in place rather than inserting: when no row matches the where clause nothing is
	 * written, so the table needs a row from createDB first.
	 */
	public static void updateDB(int mode,byte[] data,byte ID){
		if(db!=null)db.close();
		db=null;
		db=oph.getWritableDatabase();
		ContentValues values=new ContentValues();
		if(mode==DBMODE_DATA){
			values.put(DATA_COLS[0], ID);
			values.put(DATA_COLS[1], data);
			db.update(DB_DATATABLE, values, DATA_COLS[0]+"="+0, null);
		}else if(mode==DBMODE_OPT){
			values.put(OPT_COLS[0], ID);
			values.put(OPT_COLS[1], data);
			db.update(DB_OPTTABLE, values, OPT_COLS[0]+"="+0, null);
		}else {
			values.put(NET_COLS[0], ID);
			values.put(NET_COLS[1], data);
			db.update(DB_NETTABLE, values, NET_COLS[0]+"="+0, null);
		}
		if(db!=null)db.close();
	}
	/**
	 * Uses the same where clause as updateDB; db is closed before returning.
	 */
	public static void deleteDB(int mode,byte ID){
		if(db!=null)db.close();
		db=null;
		db=oph.getWritableDatabase();
		if(mode==DBMODE_DATA){
			db.delete(DB_DATATABLE, DATA_COLS[0]+"="+0, null);
		}else if(mode==DBMODE_OPT){
			db.delete(DB_OPTTABLE, OPT_COLS[0]+"="+0, null);
		}else {
			db.delete(DB_NETTABLE, NET_COLS[0]+"="+0, null);
		}
		if(db!=null)db.close();
	}
	/**
	 * Returns the blob of the first row the query yields for the chosen table. On an empty table,
	 * getBlob throws on the unpositioned cursor; the catch swallows it and null is returned, so
	 * callers must handle null.
	 */
	public static byte[] selectDB(int mode,byte ID){
		Cursor c=null;
		byte[] b=(byte[]) null;
		try{
			if(db!=null)db.close();
			db=null;
			db=oph.getWritableDatabase();
		if(mode==DBMODE_DATA){
			c=db.query(false, DB_DATATABLE, null, null, null, null, null, null, null);
			if(c!=null){
				c.moveToFirst();
				b=c.getBlob(c.getColumnIndex(DATA_COLS[1]));
			}
		}else if(mode==DBMODE_OPT){
			c=db.query(true, DB_OPTTABLE, null, null, null, null, null, null, null);
			if(c!=null){
				c.moveToFirst();
				b=c.getBlob(c.getColumnIndex(OPT_COLS[1]));
			}
		}else {
			c=db.query(true, DB_NETTABLE, null, null, null, null, null, null, null);
			if(c!=null){
				c.moveToFirst();
				b=c.getBlob(c.getColumnIndex(NET_COLS[1]));
			}
		}
		}catch(Exception e){
			if(c!=null){
				c.close();
				c=null;
				}
		}finally{
			if(c!=null)c.close();
		}
		if(db!=null)db.close();
		return b;
	}
	
	private String resMsg;

	
	
	/**
	 * The handler is created on the activity's thread, so message 1 builds and shows the dialog
	 * there even when showScoreDialog runs on another thread.
	 */
	public Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {  
            switch (msg.what) {  
	            case 1:  
	            		builderDialog = new AlertDialog.Builder(activity1);
 	                builderDialog.setTitle(DialogTitle);
 	                builderDialog.setMessage(DialogMessage);
 	                builderDialog.setCancelable(false);
 	                builderDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
 	        			      
 	        				public void onClick(DialogInterface dialog, int which) {
 	        					// At 500, the price is paid from item 4 when it holds at least 500
 	        					// (itemTot[4] > 499), and TWO_STATE is set. Otherwise the offer
 	        					// wall opens, and ScoreState lets onResume finish the purchase.
 	        					if(DialogScore == 500){
 	        						if(GameCanvas.itemTot[4]>499){
 	        							dialog.dismiss();
 	        							gameCanvas.addItem((byte)4,-500);
 	        							MCanvas.saveGameData();
 	        							TWO_STATE = true;
 	        						}else{
 	        							ScoreState = true;
 	        							MobclickAgent.onEvent(MyGame.this,"integrate_wall");
 	        							YoumiOffersManager.showOffers(MyGame.this,0);
 	        						}
 	        					}else if(DialogScore == 200){
 	        						// The 200 branch reads MMain.itemData[4] and, with at least
 	        						// 200, starts survival mode at once.
 	        						if(MMain.itemData[4]>199){
 	        							dialog.dismiss();
 	        							gameCanvas.addItem((byte)4,-200);
 	        							MCanvas.saveGameData();
 	        							menuCanvas.Start_SURVIVAL();
 	        						}else{
 	        							ScoreState = true;
 	        							MobclickAgent.onEvent(MyGame.this,"integrate_wall");
 	        							YoumiOffersManager.showOffers(MyGame.this,0);
 	        						}
 	        					}
 	        					OldScore =  YoumiPointsManager.queryPoints(MyGame.this);  //现有移动积分
 	        			    }

 	        		      }).setNeutralButton("取消", new DialogInterface.OnClickListener() {  
 	        					      
 	        				      
 	        					public void onClick(DialogInterface dialog, int whichButton) {  
 	        						// Cancelling at 500 calls initState(6) on the game canvas; at
 	        						// 200 the dialog only closes.
 	        						if(DialogScore == 500){
 	        							dialog.dismiss();
 	        							gameCanvas.initState((byte) 6);
 	        						}else if(DialogScore == 200){
 	        							dialog.dismiss();
 	        						}
 	        					}  
 	        				}).create();
 	               // dialog keeps the shown instance so ConsumeScore can dismiss it later.
 	               dialog =   builderDialog.show();  
 	           
	                break;  
	            }  
	        } 
	};
	

	
	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored: every managed dialog is the same notice showing resMsg, and its
		// button does nothing beyond closing it.
		return new AlertDialog.Builder(this)
		.setTitle("通知")
		.setMessage(resMsg)
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
			
		}).create();
		
	}

	/*
	 * 获取手机号码
	 */
	public int getPhoneNumber() {
		
		TelephonyManager phoneMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		String phone = phoneMgr.getLine1Number();

		// No stored number gives 0. Only the last 9 characters are kept, so any 9 digits fit an
		// int; a non-digit character among them makes Integer.parseInt throw.
		if(phone == null || phone.length() == 0) return 0;
		// For example, the 11-character 12345678901 keeps 345678901.
		if(phone.length() > 9){
			phone = phone.substring(phone.length() - 9);
		}
		return Integer.parseInt(phone);
	}
	
	/**
	 * Sends message 1: the points dialog asking for score, titled by the first line of popup id's
	 * text, with the rest as its message.
	 */
	public void showScoreDialog(int id, int score) {
		// A limit of two keeps any further newlines in the message. Text with no newline gives a
		// one-element array, so title and message are the same string.
		String[] text = MCanvas.strPopup[id].split("\n", 2);
		DialogTitle = text[0];
		DialogMessage = text[text.length - 1];
		DialogScore = score;
		handler.sendEmptyMessage(1);
	}

	/**
	 * 移动积分消费通知
	 */
	public void ConsumeScore() {
		// Spends DialogScore points, then grants the same result as the handler's in-game payment
		// path. dialog must already have been shown by message 1, or dismiss throws.
		YoumiPointsManager.spendPoints(this, DialogScore);
		NewScore =  YoumiPointsManager.queryPoints(this);
		
		if(DialogScore == 500){
			TWO_STATE = true;
			MobclickAgent.onEvent(this,"activate_pass");
			dialog.dismiss();
		}else if(DialogScore == 200){
			dialog.dismiss();
			menuCanvas.Start_SURVIVAL();
		}
	
	}
	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
	}

	/**
	 * onCreate runs the three create statements in order; an SQLException from any of them is
	 * dropped, and the tables after it are not created.
	 */
	class DBOpenHelper extends SQLiteOpenHelper{
		String strDataCreate="CREATE TABLE " + DB_DATATABLE + " (" + 
		 DATA_COLS[0] + " BYTE PRIMERY KEY, " + 
		 DATA_COLS[1] + " BLOB" + ");";
		
		String strOptCreate="CREATE TABLE " + DB_OPTTABLE + " (" + 
		 OPT_COLS[0] + " BYTE PRIMERY KEY, " + 
		 OPT_COLS[1] + " BLOB" + ");";
		
		String strNetCreate="CREATE TABLE " + DB_NETTABLE + " (" + 
		 NET_COLS[0] + " BYTE PRIMERY KEY, " + 
		 NET_COLS[1] + " BLOB" + ");";
		
		
		public DBOpenHelper(Context context, String name,int version) {
			super(context, name, null, version);
			
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			try{
			db.execSQL(strDataCreate);
			db.execSQL(strOptCreate);
			db.execSQL(strNetCreate);
			}catch(SQLException e){
			
			}
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			
			super.onOpen(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops all three tables and recreates them, discarding every saved blob.
			db.execSQL("DROP TABLE " + DB_DATATABLE);
			db.execSQL("DROP TABLE " + DB_OPTTABLE);
			db.execSQL("DROP TABLE " + DB_NETTABLE);
			onCreate(db);
		}
		
		
		
	}


}
