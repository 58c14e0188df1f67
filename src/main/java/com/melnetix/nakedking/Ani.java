/*
 * Holds one sprite animation anchored at a point and draws its current frame, optionally faint and
 * optionally mirrored. Callers move the anchor with setX, setY or moveX, choose the frame with
 * setFrame and the facing with setDir or dirR, then call draw each paint. The frame index and
 * anchor are the only state that draw reads.
 */
package com.melnetix.nakedking;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One animated sprite at a position (x, y is the anchor, e.g. a unit's feet). The frame is set
 * from outside. The art faces left; with mirroring on, dirR draws it facing right.
 */
public class Ani
{
	private static final Paint unSeenPaint = new Paint();
	static
	{
		unSeenPaint.setAlpha(100);
	}

	Sprite[] spr;
	boolean live;
	boolean dirR;
	boolean unSeen; //stealth: drawn faint, skipped by rectChk.
	int aniHeight, rectW;

	private int x, y;
	private int frame;
	private boolean mir;

	/**
	 * add, id and alpha are not used. l is the starting live flag, mir allows mirroring by dirR.
	 */
	public Ani(Sprite[] spr, int add, boolean l, int id, boolean mir, int alpha)
	{
		this.spr = spr;
		live = l;
		this.mir = mir;
		// Both sizes come from the first sprite, so spr must hold at least one sprite.
		aniHeight = spr[0].img.getHeight();
		rectW = spr[0].img.getWidth();
	}

	public Ani(Sprite[] spr, boolean dirR)
	{
		this(spr, 0, true, 0, true, 0);
		this.dirR = dirR;
	}

	/**
	 * Values outside the sprite list (such as -1) keep the current frame.
	 */
	public void setFrame(int f)
	{
		// The current frame never leaves the array, so draw can index spr without a check.
		if(f >= 0 && f < spr.length) frame = f;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public int getX()
	{
		return x;
	}

	public int getY()
	{
		return y;
	}

	public void moveX(int dx)
	{
		x += dx;
	}

	public void setUnseen(boolean b)
	{
		unSeen = b;
	}

	public void setDir(boolean b)
	{
		dirR = b;
	}

	/**
	 * Draws the current frame with its top-left at the anchor plus the sprite's ref offsets,
	 * mirrored about x when facing right.
	 */
	public void draw(Canvas g)
	{
		Sprite s = spr[frame];
		Paint p = unSeen ? unSeenPaint : null;
		if(mir && dirR)
		{
			g.save();
			// Scaling by -1 about (x, y) also flips the refX offset. For example, with refX -20
			// the image spans x-20..x facing left and x..x+20 facing right.
			g.scale(-1, 1, x, y);
			g.drawBitmap(s.img, x + s.refX, y + s.refY, p);
			g.restore();
		}
		else g.drawBitmap(s.img, x + s.refX, y + s.refY, p);
	}
}
