/*
 * Moves and draws one short-lived particle. create starts it, each Run call moves it one tick
 * under gravity, and live turns false after LIFE ticks, when it can be created again.
 */
package com.melnetix.nakedking;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * One hit particle (blood, stone chip, bomb, ice or fire shard). It is thrown up from where it
 * was made, falls back and plays its frames once over LIFE ticks.
 */
public class Blood
{
	static final int LIFE = 10;

	boolean live;
	Bitmap[] img;
	int x, y;
	int mvX, mvY;
	int cnt;

	public Blood(Bitmap[] img)
	{
		this.img = img;
		live = false;
	}

	/**
	 * Starts a particle at (x, y) with a random sideways speed and a random upward throw.
	 */
	public void create(int x, int y)
	{
		this.x = x;
		this.y = y;
		mvX = MCanvas.getAdtVal(MMain.getRandomInt(7) - 3);
		mvY = -MCanvas.getAdtVal(3 + MMain.getRandomInt(4));
		cnt = 0;
		live = true;
	}

	public void Run()
	{
		x += mvX;
		y += mvY;
		// mvY starts negative, so the particle rises, slows and then falls back.
		mvY += MCanvas.getAdtVal(1); //gravity
		cnt++;
		if(cnt >= LIFE) live = false;
	}

	/**
	 * Draw only while live. With 3 images, cnt 0-3 shows image 0, 4-6 image 1 and 7-9 image 2; at
	 * cnt LIFE the index would pass the end.
	 */
	public void draw(Canvas g)
	{
		// Centred on x and y, like Item.
		Bitmap b = img[cnt * img.length / LIFE];
		g.drawBitmap(b, x - b.getWidth() / 2, y - b.getHeight() / 2, null);
	}
}
