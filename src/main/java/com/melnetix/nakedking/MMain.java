/*
 * Abstract Activity base that measures the screen, sets shared layout offsets in MCanvas, and runs
 * a worker thread that switches between MCanvas screens on request. Subclasses supply init,
 * mStartApp and mDestroyApp. onCreate calls init before the worker thread starts and mStartApp
 * after it. setMode stores a requested screen and wakes the worker, which swaps the current and
 * previous screens, initializes the new one, posts it as the content view on the UI thread and
 * then calls its run2. Static helpers load bitmaps and sprites through the context stored in
 * onCreate, read class-path resources, test touches against scaled rectangles and pass purchase
 * results back to the game canvas.
 */
package com.melnetix.nakedking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Random;

public abstract class MMain extends Activity implements Runnable{
	public static boolean cheatMode=false;
	public static final boolean DEBUG = true;
	public abstract void mStartApp();
	public abstract void mDestroyApp();
	public abstract void init();
	public static int GAME_VER = 0;
	public static boolean ON_LINK = false;
	public static byte VER_LITE = 0;
	public static boolean ON_PAID;
	public static byte APP_TYPE = 4;
	public static boolean TWO_STATE = false;
	public static boolean SURVIVAL_STATE = false;
	public static int NET_ID = 0;
	public static int NET_TOT = 0;
	public static int NET_WIN =0;
	public static int NET_LOSE =0;
	public static int MAX_SND = 0;
	public static byte DUNGEON_STAGE;
	public static byte DUNGEON_CLEAR = 0;
	public static boolean VRF_LICENCE = false;
	public final String BP_IP = null;
	public final int BP_Port = 0;
		
	public static int [] unitLv = new int[21];
	public static int [] unitExp = new int[21];
	public static byte [] stageClear= new byte[7];
	public static byte MAP_NO;
	public static int GETCOIN_TIME = 0;
	public static int BEST_TIME = 0;
	public static int HIGH_SCORE = 0;
	public static int BEST_KILL = 0;
	public static int CASTLE_EXP = 0;
	public static byte LEVEL_MODE = 0;
	/**
	 * Set by setMyGame; onActivityResult reads it and changes nothing when it or its gameCanvas is
	 * null.
	 */
	public static MyGame mgame;
	
	/**
	 * Filled in onCreate from the default display; getCrtPix, isTouch and the MCanvas layout
	 * values are derived from them.
	 */
	public static int scrH, scrW;
	/**
	 * Screen currently driven by the worker thread; it is reassigned only in _changeMode.
	 */
	public static MCanvas curr;
	/**
	 * True while no switch is pending. _setMode clears it and run sets it back after applying the
	 * switch, both while holding this object's monitor.
	 */
	private boolean idle;
	/**
	 * Pending request written by _setMode and read by run under the lock; a null value asks
	 * _changeMode to go back to the previous screen.
	 */
	MCanvas mc;
	/**
	 * Screen that was current before the last switch; it is destroyed on each switch but kept so
	 * that a null request can swap back to it.
	 */
	private MCanvas prev;
	private int param;
	public static byte BUILD_STEP = 0;
	/**
	 * Width of one entry in ar_mapData; getMapData copies exactly this many bytes.
	 */
	static final byte MAX_LEN = 7;
	public static byte[] mapData;
	
	/**
	 * Non-null from onCreate until destroyApp; the worker loop exits once it is null, and setMode
	 * and the resource readers dereference it.
	 */
	private static MMain main = null;
	public static MMain activity = null;
	/**
	 * Created in onCreate and cleared in destroyApp; getRandomInt needs it to be non-null.
	 */
	private static Random random;
	public static boolean SIZE_320 = false;
	public static Vibrator vib;
	public static int PHONE_NUM=0;
	static boolean doVib = true;
	
	
	/**
	 * Reused by isTouch and isTouchNoAdt on every call instead of allocating a new rectangle.
	 */
	public static RectF rTou = new RectF();

	
	public MMain(){
		idle = true;
		prev = null;
	}
	
	public static void pause(int time) {}
	static Context mContext; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		WindowManager wManager=(WindowManager) getSystemService(WINDOW_SERVICE);
		
		scrH = wManager.getDefaultDisplay().getHeight();
		scrW = wManager.getDefaultDisplay().getWidth();
		
		// Runs before mContext and main are assigned, so on a first launch the subclass init
		// cannot yet use loadImage, the sprite helpers or setMode.
		init();
		System.gc();
		vib = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		mContext = this;
		main = this;
		activity = this;
		
		MCanvas.midX = scrW/2;
		MCanvas.midY = scrH/2;
		
		// A 320-pixel-high screen uses the whole display with no offset. Otherwise the width is
		// rounded down to a multiple of 240 and centered horizontally, e.g. scrW 800 gives ADT_W
		// 3*240=720 and adtX (800-720)/2=40.
		if(scrH==320)
		{
			SIZE_320=true;
			MCanvas.adtX=0;
			MCanvas.adtY=0;
			MCanvas.ADT_W = scrW;
			MCanvas.ADT_H = scrH;
		}
		else
		{
			SIZE_320=false;
			MCanvas.ADT_W = (scrW/240)*240;
			MCanvas.adtX = (scrW-MCanvas.ADT_W)/2;
			MCanvas.adtY = 0;
			MCanvas.ADT_H = scrH;
		}
		
		ON_LINK = false;
		// When VER_LITE is non-zero, ON_PAID is left as it was (false unless set elsewhere).
		if(VER_LITE==0) {
			ON_PAID = true;
		}
		
		MCanvas.classLoad();
		
		random = new Random();
		// Fills mapData with the entry for MAP_NO, which is 0 unless it was set before onCreate.
		getMapData(MAP_NO);
		
		// The worker is started before mStartApp, so a setMode call from mStartApp is not lost:
		// run checks idle under the lock before waiting.
		Thread th = new Thread(this);		// THREAD START
		th.start();
		mStartApp();
	}
	@Override
	protected void onStart(){
		super.onStart();
	}
	public void pauseApp() {}
	public void resumeApp() {}
	
	
	/**
	 * Clears main under the lock and notifies, so a worker blocked in run wakes, sees null and
	 * leaves its loop.
	 */
	public void destroyApp(boolean unconditional) {
		mDestroyApp();
		random = null;
		synchronized (this) {
			main = null;
			notify();
		}
		MCanvas.ma = null;
		System.gc();
	}
	
	public void exit() {
		destroyApp(true);
	}
	/**
	 * Worker loop. It sleeps until _setMode clears idle, then applies the switch under the lock.
	 * run2() is called outside the lock, so setMode can be called while it runs. destroyApp wakes
	 * it, and it ends once main is null.
	 */
	public void run() {
		while(main!=null){
			synchronized (this) {
				try { while (idle && main!=null) wait(); }
				catch (Exception ex) {}
				if(main==null) break;
				_changeMode(mc, param);
				idle = true;
			}
			// The loop returns to waiting for the next request only after run2 returns.
			curr.run2();
		}
	}
	/**
	 * Static entry point for screen switches; passing null returns to the previous screen with
	 * argument -1 (see _changeMode).
	 */
	public static void setMode(MCanvas mode, int arg) {
		main._setMode(mode, arg);
	}
	private synchronized void _setMode(MCanvas mode, int arg) {
		// The outgoing screen is stopped on the caller's thread before the request is stored;
		// _changeMode later stops it again as prev.
		if(curr != null) curr.stop();
		
		// A second call before the worker wakes overwrites mc and param, so only the latest
		// request is applied.
		mc = mode;
		param = arg;
		idle = false;
		notify();
	}
	/**
	 * With a new mode, the old curr becomes prev; with null, curr and prev are swapped and arg
	 * becomes -1. Example: with A current, setMode(B) makes B current and destroys A;
	 * setMode(null) then makes A current and destroys B, and since A.inited was cleared,
	 * A.init(-1) runs.
	 */
	private void _changeMode(MCanvas mode, int arg) {
		if(mode == null){
			MCanvas t = curr;
			curr = prev;
			prev = t;
			
			arg = -1;
		}else{
			prev = curr;
			curr = mode;
		}
		if(prev != null){
			prev.inited = false;
			prev.stop();
			prev.destroy();
			System.gc();
		}
		
		// Every outgoing screen has inited cleared above, so a screen that becomes current again
		// is always re-initialized.
		if(!curr.inited){
			
			curr.init(arg);
			curr.inited = true;
		}
		
		// setContentView must run on the UI thread. It is posted from a short-lived thread and
		// reads curr only when it executes, so curr.start() below may run before the view is
		// attached.
		Thread th = new Thread(new Runnable(){
			public void run() {
				MMain.this.runOnUiThread(new Runnable(){

					public void run() {
						 main.setContentView(curr);
					}
					
				});
			}}
		);	th.start();
		
		
		if(curr != null) curr.start();
	}
	/**
	 * Copies row st of the flat table, bytes st*MAX_LEN up to st*MAX_LEN+6; e.g. st=2 copies
	 * indices 14 to 20. The returned array is the same object stored in mapData, and a row outside
	 * the table makes arraycopy throw.
	 */
	public static byte[] getMapData(byte st) {
		mapData = null;
		System.gc();
		mapData  = new byte[MAX_LEN];
		System.arraycopy(ar_mapData, st*MAX_LEN, mapData, 0, MAX_LEN);
		return mapData;
	}
	/**
	 * Result lies in 0..range-1, e.g. range 5 gives 0 to 4; a range of zero throws
	 * ArithmeticException.
	 */
	public static int getRandomInt(int range){
		return Math.abs(random.nextInt())%range;
	}
	/**
	 * Returns null when getDrawable throws or the drawable is not a BitmapDrawable, since both
	 * failures are caught before bd is used.
	 */
	public static Bitmap loadImage(int file){
		Bitmap bitmap=null;
		BitmapDrawable bd;
		try {
			bd = (BitmapDrawable)mContext.getResources().getDrawable(file);
		}catch (Exception e) {
			return bitmap;
		}
		bitmap = bd.getBitmap();
		return bitmap;
	}
	
	/**
	 * ar holds indices into file, and a negative entry leaves a null slot, e.g. ar {2,-1,0} gives
	 * {file[2], null, file[0]}. Any failure discards the whole result and returns null.
	 */
	public static Bitmap[] loadImages(int[] file, byte[] ar){
		int tot = ar.length;
		Bitmap[] image = new Bitmap[tot];
							
		for(int i=0; i<tot; i++){
			try{
				if(ar[i]>=0){
					BitmapDrawable bd = (BitmapDrawable)mContext.getResources().getDrawable(file[ar[i]]);
					image[i] = bd.getBitmap();
				}else{
					image[i] = null;
				}
			}catch(Exception e){
				System.out.println("loadImages(int[] file, byte[] ar) excep !!!");
				return image = null;
			}
		}
		return image;
	}			
	/**
	 * Loads cnt consecutive ids starting at file[no]; any failure returns null.
	 */
	public static Bitmap[] loadImages(int[] file, int no, int cnt){
		
		Bitmap[] image = new Bitmap[cnt];

		for(int i=0; i<cnt; i++){
			try{
				BitmapDrawable bd = (BitmapDrawable)mContext.getResources().getDrawable(file[no+i]);
				image[i] = bd.getBitmap();
				
			}catch(Exception e){
				System.out.println("loadImages excep !!!");
				return image = null;
			}
		}
		return image;
	}
	
	/**
	 * Loads one bitmap per id in file; any failure returns null.
	 */
	public static Bitmap[] loadImages(int[] file){
		int tot = file.length;
		Bitmap[] image = new Bitmap[tot];
							
		for(int i=0; i<tot; i++){
			try{
				BitmapDrawable bd = (BitmapDrawable)mContext.getResources().getDrawable(file[i]);
				image[i] = bd.getBitmap();
				
			}catch(Exception e){
				System.out.println("loadImages(int[] file) excep !!!");
				return image = null;
			}
		}
		return image;
	}
	
	/**
	 * Uses only column 0 of rows no to no+tot-1.
	 */
	public static Bitmap[] loadImages2(int[][] file, int no, int tot){
		Bitmap[] image = new Bitmap[tot];

		for(int i=0; i<tot; i++){
			try{
				BitmapDrawable bd = (BitmapDrawable)mContext.getResources().getDrawable(file[no+i][0]);
				image[i] = bd.getBitmap();
				
			}catch(Exception e){
				System.out.println("loadImages2(int[][] file, int no, int tot) excep 1 !!!");
				return image = null;
			}
		}
		return image;
	}
	
	/**
	 * Same as the byte-index overload, but looks up column 0 of the selected row.
	 */
	public static Bitmap[] loadImages2(int[][] file, byte[] ar){
		int tot = ar.length;
		Bitmap[] image = new Bitmap[tot];

		for(int i=0; i<tot; i++){
			try{
				if(ar[i]>=0){
					BitmapDrawable bd = (BitmapDrawable)mContext.getResources().getDrawable(file[ar[i]][0]);
					image[i] = bd.getBitmap();
				}else{
					image[i] = null;
				}
				
			}catch(Exception e){
				System.out.println("loadImages2(int[][] file, byte ar[]) excep 2 !!!");
				return image = null;
			}
		}
		return image;
	}
	/**
	 * Passes minus half the width and height as the sprite offsets. On failure the only slot stays
	 * null instead of the array being null.
	 */
	public static Sprite[] createSprite(int file){
		Sprite[] spr = new Sprite[1];
		try{
			BitmapDrawable bd = (BitmapDrawable)mContext.getResources().getDrawable(file);
			Bitmap img = bd.getBitmap();
			spr[0] = new Sprite(img, -(img.getWidth()/2), -(img.getHeight()/2));
	
		}catch(Exception e){
			System.out.println("createSprite(int file) exception!!!");
		}
		return spr;
	}
	
	/**
	 * Resource ids are consecutive from file, and ar_ref holds one offset pair per sprite at 2i
	 * and 2i+1, each passed through MCanvas.getAdtVal; e.g. cnt 3 uses ids file to file+2 and six
	 * ar_ref values. A failure stops the loop, keeping earlier sprites and leaving later slots
	 * null.
	 */
	public static Sprite[] createSprites(int file, int[] ar_ref, byte cnt){
		
		Bitmap[] image = new Bitmap[cnt];
		Sprite[] spr = new Sprite[cnt];
		
		for(int i=0; i<cnt; i++){
			try{
				BitmapDrawable bd = (BitmapDrawable)mContext.getResources().getDrawable(file+i);
				image[i] = bd.getBitmap();
				spr[i] = new Sprite(image[i], MCanvas.getAdtVal(ar_ref[i*2]), MCanvas.getAdtVal(ar_ref[i*2+1]));
	
			}catch(Exception e){
				System.out.println("createSprites(int file, int ar_ref[], byte cnt) excep !!!");
				break;
			}
		}
		return spr;
	}
	/**
	 * Ids start at file+start, but ar_ref pairs are still indexed from 0.
	 */
	public static Sprite[] createSprites(int file, int[] ar_ref, byte start, byte tot){
		
		Bitmap[] image = new Bitmap[tot];
		Sprite[] spr = new Sprite[tot];
		
		for(int i=0; i<tot; i++){
			try{
				BitmapDrawable bd = (BitmapDrawable)mContext.getResources().getDrawable(file+i+start);
				image[i] = bd.getBitmap();
				spr[i] = new Sprite(image[i], MCanvas.getAdtVal(ar_ref[i*2]), MCanvas.getAdtVal(ar_ref[i*2+1]));
	
			}catch(Exception e){
				System.out.println("createSprites(int file, int ar_ref[], byte start, byte tot ) 3 excep !!!");
				break;
			}
		}
		return spr;
	}
	
	public static Sprite[] createSprites(int[] file, int[] ar_ref, byte cnt){
		Bitmap[] image = new Bitmap[cnt];
		Sprite[] spr = new Sprite[cnt];
		
		for(int i=0; i<cnt; i++){
			try{
				BitmapDrawable bd = (BitmapDrawable)mContext.getResources().getDrawable(file[i]);
				image[i] = bd.getBitmap();
				spr[i] = new Sprite(image[i], MCanvas.getAdtVal(ar_ref[i*2]), MCanvas.getAdtVal(ar_ref[i*2+1]));
			}catch(Exception e){
				System.out.println("createSprites(int[] file, int ar_ref[], byte cnt) excep !!!");
				break;
			}
		}
		return spr;
	}
	/**
	 * file is read from index start, while ar_ref pairs are read from index 0.
	 */
	public static Sprite[] createSprites(int[] file, int[] ar_ref, int start, int tot){
		Bitmap[] image = new Bitmap[tot];
		Sprite[] spr = new Sprite[tot];
		
		for(int i=0; i<tot; i++){
			try{
				BitmapDrawable bd = (BitmapDrawable)mContext.getResources().getDrawable(file[i+start]);
				image[i] = bd.getBitmap();
				spr[i] = new Sprite(image[i], MCanvas.getAdtVal(ar_ref[i*2]), MCanvas.getAdtVal(ar_ref[i*2+1]));
			}catch(Exception e){
				System.out.println("createSprites(int[] file, int ar_ref[], int start, int tot) 5 excep !!!");
				break;
			}
		}
		return spr;
	}
	/**
	 * A null ar_ref gives every sprite zero offsets.
	 */
	public static Sprite[] createSprites2(int[] file, int[] ar_ref, byte tot){
		
		Bitmap[] image = new Bitmap[tot];
		Sprite[] spr = new Sprite[tot];
		
		for(int i=0; i<tot; i++){
			try{
				BitmapDrawable bd = (BitmapDrawable)mContext.getResources().getDrawable(file[i]);
				image[i] = bd.getBitmap();
				if(ar_ref!=null)
					spr[i] = new Sprite(image[i], MCanvas.getAdtVal(ar_ref[i*2]), MCanvas.getAdtVal(ar_ref[i*2+1]));
				else
					spr[i] = new Sprite(image[i], 0,0);
						
			}catch(Exception e){
				System.out.println("createSprites2(int file, int ar_ref[], byte tot ) 6 excep !!!");
				break;
			}
		}
		return spr;
	}
	
	public static Sprite[] createSprite2(int file){
		Sprite[] spr = new Sprite[1];
		try{
			BitmapDrawable bd = (BitmapDrawable)mContext.getResources().getDrawable(file);
			Bitmap img = bd.getBitmap();
			// Same centering as createSprite, with the vertical offset lowered by a further
			// getAdtVal(20).
			spr[0] = new Sprite(img, -(img.getWidth()/2), -(img.getHeight()/2)-MCanvas.getAdtVal(20));
	
		}catch(Exception e){
			System.out.println("createSprite2 exception!!!");
		}
		return spr;
	}	
	
	
	/**
	 * Only requests garbage collection; title is not used.
	 */
	public static void printMemory(String title){
		System.gc();
	}
	
	/**
	 * Scales a value laid out for a 320-pixel height, multiplying before dividing; e.g. scrH 480
	 * and val 10 give 4800/320 = 15.
	 */
	public static int getCrtPix(int val){
		return scrH*val/320;
	}
	/**
	 * Cancels any running vibration before starting the new one; does nothing when doVib is false
	 * or no vibrator service was found.
	 */
	public static void vibration(int time) {
		if (doVib&&vib!=null) {
			vib.cancel();
			vib.vibrate(time);
		}
	}
	
	/**
	 * The returned array is the buffer, not a trimmed copy: for 10 available bytes it is 11 long,
	 * the read stops at -1 with readSize 10, and the last byte stays 0. If the resource is
	 * missing, in.available throws before allocation and null is returned; a later failure returns
	 * the partly filled buffer.
	 */
	public static byte[] getFileToBytes(String filename){
		/*
		 * 4096씩 늘려 가면서 데이터를 읽어 들입니다.
		 * 이렇게 할 경우 반복문을 도는 회수가 줄어듭니다.
		 */
		byte[] data = null;
		final char growSize = 4096;
		try{
			/*
			 * 리소스를 읽어 들입니다.
			 */
			Class<?> cls = main.getClass();
			InputStream in = cls.getResourceAsStream(filename);
			
			/*
			 * 스트림에서 읽어 들일수 있는 데이터의 크기를 구합니다.
			 */
			int read = in.available();
			
			/*
			 * 참고로 readSize 는 실제 읽어 들인 cnt 입니다.
			 */
			int readSize = 0;
			
			/*
			 * 처음엔 읽어 들일수 있는 데이터의 크기보다 1 큰 배열을 만듭니다.
			 */
			data = new byte[read+1];
			
			while(true){
				/*
				 * 데이터를 읽습니다.
				 * 값이 -1 이 나오면 스트림의 끝입니다.
				 */
				read = in.read(data, readSize, data.length-readSize);
				if(read == -1){
					/*
					 * 리소스 스트림을 닫습니다.
					 */
					in.close();
					return data;
				}
				
				readSize += read;
				
				// Growing only when full keeps one spare slot in the usual case; an 11-byte buffer
				// filled exactly becomes 4107 bytes long.
				if(readSize == data.length){
					/*
					 * 배열이 가득 찼으면 크기를 키운후 계속 읽습니다.
					 */
					byte[] grow = new byte[data.length+growSize];
					System.arraycopy(data, 0, grow, 0, readSize);
					data = grow;
				}
			}
		}catch(Exception e){
			System.out.println(e);
		}
		
		return data;
	}
	/**
	 * Returns a fixed 500-char array whose unread slots stay at char 0. A longer file overflows
	 * the index, which is caught, leaving the first 500 chars. Decoding uses InputStreamReader's
	 * default charset.
	 */
	public static char[] loadChar(String filename) {
		/**
		 * 초기 가비지컬렉터를 호출한다.
		 */
		System.gc();
				
		char[] chars = new char[500];
		Reader reader = null;
		/**
		 * 파일 로드
		 */
		try{
			Class<?> cls = main.getClass();
			InputStream in = cls.getResourceAsStream(filename);
			reader = new InputStreamReader(in);
			int cnt = 0;
			int temp;
			while((temp = reader.read()) != -1) {
				/**
				 * 한 글자씩 읽는다.
				 */
				chars[cnt] = (char)temp;
				cnt++;
			}
		}catch(Exception e){
		}finally{
			try{ if(reader != null) reader.close(); }catch(Exception e){}
		}
		
		return chars;
	}
	
	/**
	 * position is {x, y, width, height} before scaling. On other screens x is shifted by
	 * (scrW-800)/2 before getAdtVal; on 320-high screens both x edges are shifted by |800-scrW|/2
	 * after it. Each call also logs the four values.
	 */
	public static boolean isTouch(int[] position, float x, float y) {
		
		int _x = position[0];
		Log.e("", position[0]+", "+position[1]+", "+position[2]+", "+position[3]);
		if(!SIZE_320)
			_x+=(scrW-800)/2;
		
		int _y = position[1];
		int _w, _h;
		_w = _x + position[2]; 
		_h = _y + position[3];
		
		_x = MCanvas.getAdtVal(_x);
		_y = MCanvas.getAdtVal(_y);
		_w = MCanvas.getAdtVal(_w);
		_h = MCanvas.getAdtVal(_h);
		if(SIZE_320){
			_x-=Math.abs(800-scrW)/2;
			_w-=Math.abs(800-scrW)/2;
		}
		
		// RectF.contains counts the left and top edges but not the right and bottom ones, and is
		// false for an empty rectangle.
		rTou.set(_x, _y, _w, _h);
		return rTou.contains(x, y);
	}
	
	/**
	 * Same test with position used as raw screen pixels, with no offset or scaling.
	 */
	public static boolean isTouchNoAdt(int[] position, float x, float y) {
		
		int _x = position[0];
		int _y = position[1];
		int _w, _h;
		_w = _x + position[2]; 
		_h = _y + position[3];
		
		rTou.set(_x, _y, _w, _h);
		return rTou.contains(x, y);
	}
	/**
	 * Multiplies before dividing, so 30*50/200 gives 1500/200 = 7 after truncation; b of zero
	 * throws.
	 */
	public static int getPercent(int s, int c, int b){
		return s*c/b;
	}
	static Runtime rt = Runtime.getRuntime(); 
	/**
	 * Draws free and total heap bytes at (100, 0) in opaque black.
	 */
	public static void printMemory(Canvas g){
		MDraw.drawString(g, 100, 0,rt.freeMemory()+"/"+rt.totalMemory(),0xff000000,0);
	}
	public static void LOG(int n){
		System.out.println("LOG CHECK ["+n+"]");
	}
	public static void LOG(String str){
		System.out.println(str);
	}
	
	
	public static String pidName;
	public static String coinName;
	public static String amount;
	/**
	 * id indexes three parallel four-entry arrays; an id outside 0..3 throws after ID_ITEM is
	 * already set. onActivityResult later reads ID_ITEM to choose the amount to credit.
	 */
	public static void setPID(byte id){
		
		ID_ITEM = id;
		pidName = strItemName[id];
		coinName = strCoinName[id];
		amount = strAmount[id];
	}
	
	
	
	static byte ID_ITEM;
	static final String[] strItemName = {"coin2000","coin7000","coin15000","coin30000"};
	
	static final String[] strCoinName = {"2000金币","7000金币","15000金币","30000金币"};
	static final String[] strAmount = {"1000元", "3000元", "6000元", "10000元"};

	public static boolean isCashing = false;
	/**
	 * isCashing is set inside the posted runnable and cleared in onActivityResult; request code
	 * 100 matches the case handled there.
	 */
	public void openCashPopup(){

		if(!isCashing) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					isCashing = true;
					startActivityForResult(new Intent(MMain.this, PopPurchase.class), 100);
				}
			});
		}
	}
	public void ShowToast(Context context, String msg){
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public void setMyGame(MyGame m){
		mgame = m;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 100 :
			
			if(resultCode == 1){
				if(mgame!=null && mgame.gameCanvas!=null){
					// An ID_ITEM outside 0..3 credits nothing, yet the data is still saved and the
					// flags cleared.
					switch(MMain.ID_ITEM){
					case 0 :
						mgame.gameCanvas.addItem((byte)4, 2000);		// 캐시를 등록한다.
						break;
					case 1 :
						mgame.gameCanvas.addItem((byte)4, 7000);		// 캐시를 등록한다.
						break;
					case 2 :
						mgame.gameCanvas.addItem((byte)4, 15000);		// 캐시를 등록한다.
						break;
					case 3 :
						mgame.gameCanvas.addItem((byte)4, 30000);		// 캐시를 등록한다.
						break;
					}
					MCanvas.saveGameData();
					mgame.gameCanvas.onPurchase = false;		// 구매진행을 중지한다.
					isCashing = false;
				}
			}else{
				
				if(mgame!=null && mgame.gameCanvas!=null){
					mgame.gameCanvas.onPurchase = false;		// 구매진행을 중지한다.
					isCashing = false;
					mgame.gameCanvas.coinState = -1;
				}
			}
			
			break;
		}
	}
	
	
	/**
	 * Rows are 5, 10 or 15 bytes long, always a multiple of five.
	 */
	final static byte[][] ar_monCrtData ={
		{10,0,1,1,1},
		{10,0,1,1,2},
		{3,0,1,1,2,2,0,2,16,1},
		{3,0,1,2,16,2,0,1,2,2},
		{10,0,30,30,2},
		{3,2,30,30,2,2,2,5,30,2},
		{3,2,30,2,2,3,2,5,1,30,2,2,16,20,5},
		{3,2,30,5,16,3,2,16,20,2,2,2,1,5,30},
		{2,2,4,5,16,1,1,22,22,22},
		{3,2,4,5,16,4,2,22,17,5},
		{3,2,4,5,3,3,2,16,5,2,2,1,22,5,4},
		{4,2,4,5,3,2,2,16,17,22,2,1,4,5,3},
		{3,2,5,28,1},
		{3,2,5,28,1,3,2,5,28,16},
		{4,2,5,28,4,2,2,3,5,16},
		{4,2,5,28,4,2,2,3,2,4,2,2,24,16,17},
		{3,2,8,4,5},
		{3,2,8,4,5,2,2,8,5,32},
		{3,2,8,4,6,2,2,8,16,32,2,2,5,6,17},
		{4,2,8,4,6,3,2,3,16,17,2,2,5,6,32},
		{3,2,7,7,6,3,2,24,5,5},
		{3,2,7,7,6,3,2,24,17,32},
		{3,2,7,6,7,2,2,3,24,32,2,2,19,6,24},
		{4,3,7,6,7,2,2,17,19,33,2,2,3,6,8},
		{3,2,6,6,7,1,0,23,23,32},
		{3,2,6,6,31,2,2,23,3,3},
		{3,2,6,7,7,3,3,23,31,5,3,1,3,7,33},
		{3,2,6,6,29,3,3,3,3,8,3,0,33,8,8},
		{5,2,6,7,29,5,3,23,7,5,1,0,10,32,33},
		{5,2,6,7,29,5,3,7,7,31,2,1,10,32,33},
		{3,2,8,8,28,3,3,3,6,28},
		{3,2,7,8,28,3,3,3,5,28},
		{3,2,5,7,7,3,3,5,6,31},
		{3,2,7,8,31,3,3,3,29,32},
		{3,2,28,28,31,3,3,7,8,33},
		{3,2,28,29,32,3,3,6,28,34},
		{3,2,28,29,32,3,3,16,29,34},
		{3,2,28,29,32,3,3,6,28,34},
		{3,2,28,29,32,3,3,16,29,34},
		{3,2,32,32,33},
	};
		
	// MAX_LEN bytes per map
	public static byte[] ar_mapData={
		0,0,0,0,3,0,-1,
		0,1,0,1,-1,0,-1,
		0,2,0,1,-1,1,-1,
		0,3,0,2,2,1,-1,
		0,4,0,2,-1,2,-1,
		0,5,0,2,-1,2,-1,
		0,6,0,3,-1,3,-1,
		0,7,0,3,5,3,-1,
		0,8,0,3,-1,3,-1,
		0,9,0,2,-1,28,-1,
		1,0,1,4,-1,5,-1,
		1,1,1,5,-1,5,-1,
		1,2,1,5,-1,6,-1,
		1,3,1,5,-1,6,-1,
		1,4,1,5,11,7,-1,
		1,5,1,7,-1,7,0,
		1,6,1,7,-1,8,0,
		1,7,1,7,-1,8,1,
		1,8,1,7,-1,9,1,
		1,9,1,6,4,9,1,
		1,10,1,6,-1,8,2,
		1,11,1,6,-1,29,2,
		2,0,2,8,-1,10,3,
		2,1,2,8,-1,10,3,
		2,2,2,9,-1,10,3,
		2,3,2,9,-1,11,4,
		2,4,2,9,-1,11,4,
		2,5,2,10,-1,11,4,
		2,6,2,10,17,12,5,
		2,7,2,10,-1,12,6,
		2,8,2,10,-1,12,5,
		2,9,2,10,-1,13,6,
		2,10,2,11,-1,13,6,
		2,11,2,11,-1,13,5,
		2,12,2,11,-1,14,6,
		2,13,2,11,18,14,7,
		2,14,2,8,-1,30,7,
		3,0,3,12,-1,15,24,
		3,1,3,12,-1,17,24,
		3,2,3,13,-1,15,27,
		3,3,3,13,-1,16,28,
		3,4,3,13,-1,17,25,
		3,5,3,14,-1,18,26,
		3,6,3,14,-1,15,30,
		3,7,3,14,-1,18,28,
		3,8,3,14,-1,20,26,
		3,9,3,15,-1,19,29,
		3,10,3,15,19,18,30,
		3,11,3,15,-1,20,29,
		3,12,3,15,-1,19,26,
		3,13,3,15,-1,20,30,
		3,14,3,15,-1,31,25,
		4,0,1,16,-1,7,8,
		4,1,1,16,-1,7,1,
		4,2,1,16,-1,7,8,
		4,3,1,17,-1,7,14,
		4,4,1,17,-1,8,13,
		4,5,1,17,-1,8,14,
		4,6,1,17,-1,7,15,
		4,7,1,18,-1,8,2,
		4,8,1,18,-1,9,1,
		4,9,1,18,-1,9,2,
		4,10,1,18,-1,34,2,
		4,11,1,19,-1,7,1,
		4,12,1,19,-1,35,2,
		4,13,1,19,-1,35,14,
		4,14,1,16,-1,29,1,
		5,0,3,20,-1,18,1,
		5,1,3,21,-1,17,8,
		5,2,3,21,-1,18,2,
		5,3,3,21,-1,17,9,
		5,4,3,21,-1,18,2,
		5,5,3,22,-1,18,9,
		5,6,3,22,-1,17,2,
		5,7,3,22,-1,18,9,
		5,8,3,22,-1,18,2,
		5,9,3,23,-1,19,24,
		5,10,3,23,-1,20,24,
		5,11,3,22,-1,18,1,
		5,12,3,23,-1,20,25,
		5,13,3,21,-1,36,26,
		5,14,3,22,-1,32,24,
		6,0,4,25,-1,21,-1,
		6,1,4,25,-1,22,19,
		6,2,4,25,-1,23,-1,
		6,3,4,26,-1,21,8,
		6,4,4,26,-1,22,21,
		6,5,4,26,-1,23,19,
		6,6,4,26,-1,22,2,
		6,7,4,27,-1,21,10,
		6,8,4,27,-1,24,-1,
		6,9,4,27,-1,23,8,
		6,10,4,27,-1,22,21,
		6,11,4,28,-1,21,10,
		6,12,4,28,-1,22,22,
		6,13,4,28,-1,23,23,
		6,14,4,29,-1,24,16,
		6,15,4,29,-1,25,22,
		6,16,4,29,-1,25,37,
		6,17,4,33,-1,33,38,
		7,0,5,30,-1,23,31,
		7,1,5,30,-1,23,32,
		7,2,5,31,-1,24,33,
		7,3,5,31,-1,24,31,
		7,4,5,32,-1,25,33,
		7,5,5,32,-1,21,32,
		7,6,5,33,-1,22,34,
		7,7,5,33,-1,23,35,
		7,8,5,34,-1,24,32,
		7,9,5,34,-1,22,33,
		7,10,5,35,-1,21,31,
		7,11,5,35,-1,36,35,
		7,12,5,36,-1,36,36,
		7,13,5,36,-1,37,37,
		7,14,5,37,-1,25,33,
		7,15,5,37,-1,21,32,
		7,16,5,37,-1,22,34,
		7,17,5,38,-1,23,35,
		7,18,5,38,-1,24,32,
		7,19,5,38,-1,22,33,
		7,19,5,0,-1,33,-1,
		7,59,5,39,-1,33,-1,
		7,99,5,30,-1,33,-1,
		7,29,5,30,-1,33,-1,
		7,59,5,31,-1,33,-1,
		7,99,5,31,-1,33,-1,
		7,0,5,-1,-1,33,-1
	};

	public static int[] itemData = new int[6];
	
	public static byte [] ar_getUnit = {1,0,0,0,0,0,0,0,0};
	/**
	 * Rows differ in length, from one to seven entries.
	 */
	public static byte [][] ar_spcMon ={
		{25},
		{25,25},
		{25,25,25},
		{22,22},
		{25,22,25},
		{22,22,25,22},
		{25,25,22,25},
		{25,22,25,22,25},
		{25,32},
		{26,19},
		{26,26,32},
		{26,26,26},
		{26,26,26,26},
		{21},
		{21,21},
		{25,21,21},
		{25,25,21,32},
		{25,25,25,25,32},
		{19},
		{23,23},
		{23,21,21},
		{25,25,23,23},
		{21,19,25,19},
		{23,23,23,23,32},
		{24,24,19},
		{24,33,24},
		{24,24,33,32},
		{25,25,24,19},
		{24,25,24,19},
		{25,24,25,19},
		{25,25,25,25},
		{23,21,21,23},
		{25,25,32},
		{32,21,21},
		{29,26,26},
		{32,16},
		{16,23,16},
		{32,21,21,21},
		{23,23,23,23,23,23,23}
	};
	public static byte[] ar_unitTree ={
				7,9,9,
				7,8,9,
				10,4,6,
				4,12,14,16,17,
				-1,-1,15,15,14,
				12,13,7,
				-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,
				20,4,
				-1,-1,-1,-1
	};
	public static boolean doPrologue;		// 프롤로그 유무::true:보기::false:안보기

}
