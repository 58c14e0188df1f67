/*
 * Shows an image centred on a point for a fixed number of ticks; create starts or restarts it, and
 * Run counts it down.
 */
package com.melnetix.nakedking;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A one-shot effect: an image shown centred on (x, y) for n ticks, then it stops.
 */
public class Effect
{
	boolean live;
	Bitmap img;
	int x, y;
	int cnt, n;

	public Effect(Bitmap img, byte n)
	{
		this.img = img;
		this.n = n;
		live = false;
	}

	/**
	 * (Re)starts the effect at (x, y), also while it is still playing.
	 */
	public void create(int x, int y)
	{
		this.x = x;
		this.y = y;
		cnt = 0;
		live = true;
	}

	/**
	 * Does nothing once the effect has stopped.
	 */
	public void Run()
	{
		if(!live) return;
		cnt++;
		// For example, with n 10 the effect is drawn for ten Run calls after create.
		if(cnt >= n) live = false;
	}

	public void draw(Canvas g)
	{
		if(!live) return;
		MDraw.drawImage(g, x, y, img, 0, 0);
	}
}
