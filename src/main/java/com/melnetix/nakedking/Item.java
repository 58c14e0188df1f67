/*
 * Item is a pooled pickup that create() switches on at a position. Each Run() tick advances the
 * looping frame and moves it vertically by the next movePix step. After the last step the item
 * turns off and credits gc.addItem with its type and a value: 1 normally, and for type 4, 2 in
 * modes 1 and 3 or 5 in other modes. draw() centres the current frame on the item position.
 */
package com.melnetix.nakedking;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Item
{
	static final byte ST_BANG = 0, ST_AIR = 1, ST_ABSORB = 2;

	//public attribute.
	boolean live;
	byte type;
	byte state;
	int itemX, itemY;

	//rand..
	int rand1, rand2, rand3;

	//rect
	int rectW, rectH;
	int rectX, rectY; //rect-pos offSet.

	int shadowX, shadowY;
	int mvX, mvY;

	byte absorbType;
	int maxAir; //y

	//common
	Bitmap image[];
	int curFrm, totFrm, frmCnt, maxFrm;
	boolean dir_right;
	//common obj
	GameCanvas gc;
	int id;

	public Item(GameCanvas g, Bitmap[] img)
	{
		gc = g;
		image = img;
		totFrm = image.length;

		setLive(false);
		frmCnt = 0;
	}

	/**
	 * Run() reads gc, which this constructor does not set.
	 */
	public Item(Bitmap[] img)
	{

		image = img;
		totFrm = image.length;

		setLive(false);
		frmCnt = 0;
	}

	public void create(byte t, int x, int y)
	{
		frmCnt = 0;
		type = t;
		curFrm = 0;
		setLive(true);
		setXY(x, y);
	}

	public void setLive(boolean b)
	{
		live = b;
	}

	public void setXY(int x, int y)
	{
		itemX = x;
		itemY = y;
	}

	public void moveXY(int x, int y)
	{
		itemX += x;
		itemY += y;
	}

	public void moveX(int x)
	{
		itemX += x;
	}

	public void moveY(int y)
	{
		itemY += y;
	}

	/**
	 * Run() applies only the first 13 entries, which sum to zero, so the item rises and falls back
	 * to its start y before it is credited on frmCnt 13.
	 */
	static final int movePix[] = {-50, -35, -20, -10, -5, -2, 0, 2, 5, 10, 20, 35, 50, 50};

	public void Run()
	{
		// The animation frame wraps to 0 after the last bitmap.
		curFrm = (curFrm < totFrm - 1) ? curFrm + 1 : 0;
		if(frmCnt < movePix.length - 1) moveY(movePix[frmCnt]);
		else
		{
			setLive(false);

			int v = 1;
			if(gc.gameMode == 1 || gc.gameMode == 3)
			{
				if(type == 4) v = 2;
			}
			else
			{
				if(type == 4) v = 5;
			}
			gc.addItem(type, v);
		}
		frmCnt++;
	}

	public void draw(Canvas g)
	{
		MDraw.drawImage(g, itemX - (image[curFrm].getWidth() / 2), itemY - (image[curFrm].getHeight() / 2), image[curFrm]);
	}
}
