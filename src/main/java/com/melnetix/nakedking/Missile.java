/*
 * Flies one projectile each Run tick along the path its type picks, and damages units through
 * gc.rectChk when it hits, lands or goes off. create launches it and resets the flight counters,
 * while setDis gives lobs their distance. The flight ends when live and the Ani's live both turn
 * false. Chip particles are thrown from the point of impact when there are chip images.
 */
package com.melnetix.nakedking;

import android.graphics.Bitmap;

/**
 * One shot, bomb or mine, drawn through its Ani. The row of ar_mslData gives type, count, atk,
 * speed, hit width and chip set; ar_mslMvY gives its height along the flight. Types: 0 and 5
 * straight (stop at the first hit), 4 and 8 pierce, 1 and 13 lob (cover the setDis distance and
 * hit all where they land), 3 and 11 fall (hit all where they reach the ground), 2 mine (waits
 * for a touch or the bombCnt fuse).
 */
public class Missile
{
	GameCanvas gc;
	Ani ani;
	boolean live;
	byte type;
	byte own; //rectChk side: 0 hits enemies (default), 1 hits partners.
	Blood[] blood;
	Effect[] eff; //none: the chips are the impact effect.
	int totEff;
	int bombCnt; //mine fuse: goes off when it counts down to 0.

	private int[] mvY;
	private int atk, speed, hitW;
	private int dis, moved, nextHit, step, startY;
	private boolean dirRight;

	public Missile(GameCanvas gc, Ani ani, byte[] data, int[] mvY, Bitmap[] chip, byte atk)
	{
		this.gc = gc;
		this.ani = ani;
		this.mvY = mvY;
		this.atk = atk;
		type = data[0];
		speed = MCanvas.getAdtVal(data[3]);
		hitW = data[4];
		// getChip gives null for a missile without chips.
		if(chip != null)
		{
			// Each missile owns three chips, so a few impacts can show at once.
			blood = new Blood[3];
			for(int i = 0; i < 3; i++) blood[i] = new Blood(chip);
		}
		live = false;
	}

	/**
	 * Launches from (x, y). The distance from setDis is kept: callers set it before or after.
	 */
	public void create(int x, int y, boolean dirRight)
	{
		this.dirRight = dirRight;
		ani.setX(x);
		ani.setY(y);
		ani.dirR = dirRight;
		// create resets the flight counters, so a missile can be fired again once live is false.
		ani.setFrame(0);
		startY = y;
		step = 0;
		moved = 0;
		nextHit = 0;
		bombCnt = 0;
		live = true;
		ani.live = true;
	}

	/**
	 * Distance a lob flies before it lands.
	 */
	public void setDis(int d)
	{
		dis = d;
	}

	public int getY()
	{
		return ani.getY();
	}

	public void Run()
	{
		if(type == 2) //mine
		{
			// While bombCnt is above 0 the mine only counts down. When bombCnt is 0 it waits for a
			// target to touch it.
			if(bombCnt > 0)
			{
				bombCnt--;
				if(bombCnt == 0) blast();
			}
			else if(hit(own + 2))
			{
				chips();
				end();
			}
			return;
		}

		if(type == 3 || type == 11) //falls straight down at its speed
		{
			ani.setY(ani.getY() + speed);
			if(ani.getY() >= CONST.TOWER_Y) blast();
			return;
		}

		// Moves sideways, its height following the mvY curve from the launch height (the last
		// value holds). A lob spreads its distance over the curve, so it lands where the curve
		// ends.
		int n = mvY.length;
		// The per-tick steps add up to exactly dis. For example, dis 100 over 3 steps gives 33, 33
		// and 34.
		if(type == 1 || type == 13) ani.moveX((dirRight ? 1 : -1) * (dis * (step + 1) / n - dis * step / n));
		else ani.moveX(dirRight ? speed : -speed);
		// moved grows by speed even for lobs, but only pierce and straight shots read it.
		moved += speed;
		// The height is relative to startY, and past the curve's end the last value holds.
		ani.setY(startY + MCanvas.getAdtVal(mvY[step < n ? step : n - 1]));
		step++;

		if(type == 1 || type == 13) //lob
		{
			if(step >= n) blast();
		}
		else if(type == 4 || type == 8) //pierce
		{
			// It strikes again only after moving on by its hit box, so each unit is hit about
			// once.
			if(moved >= nextHit)
			{
				// For example, rectW 30 and hitW 10 scaled 1.5 times make the next strike come 60
				// px further on.
				nextHit = moved + ani.rectW + MCanvas.getAdtVal(hitW * 2);
				if(hit(own + 2)) chips();
			}
			if(moved > MMain.scrW) end(); //range: one screen.
		}
		else
		{
			if(hit(own))
			{
				chips();
				end();
			}
			else if(moved > MMain.scrW) end();
		}
	}

	/**
	 * Hits everything of the other side in the box, throws the chips and stops.
	 */
	private void blast()
	{
		hit(own + 2);
		chips();
		end();
	}

	/**
	 * Damages the other side in the hit box: side own for the first one, own + 2 for all.
	 */
	private boolean hit(int side)
	{
		// The hit box comes from hitW and a fixed height of 50 design units; the side value
		// chooses between the first hit only and all hits.
		return gc.rectChk(null, this, hitW, MCanvas.getAdtVal(50), (byte) side, atk);
	}

	private void chips()
	{
		if(blood == null) return;
		for(int i = 0; i < 3; i++)
		{
			// Only chips that are not in flight are restarted.
			if(!blood[i].live) blood[i].create(ani.getX(), ani.getY());
		}
	}

	private void end()
	{
		live = false;
		ani.live = false;
	}
}
