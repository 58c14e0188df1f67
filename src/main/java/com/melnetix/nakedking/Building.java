/*
 * Runs one building: its HP, its burning and explosion effects, its chip particles and an optional
 * turret missile. Run fires at targets in range, and initHit applies damage and handles the fall.
 * When a building falls, initHit opens a shelter or ends the battle through gc.initState. After
 * its explosion ends, Run clears live. The player's castle takes its HP from gc.buildStep, so
 * buildUp must be called again after that step changes.
 */
package com.melnetix.nakedking;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A castle, tower or shelter standing on CONST.TOWER_Y, centred on buildX. The ar_buildData row
 * gives type, own, HP/100, image, missile and fire rate. When the enemy tower falls the battle is
 * won; when the player's castle falls it is lost.
 */
public class Building
{
	GameCanvas gc;
	boolean live;
	boolean onCrt; //a unit is being made here.
	byte type; //0 castle or tower, 3 shelter.
	byte own; //0 neutral, 1 player, 2 enemy, 3 both.
	int buildX, buildW, buildH;
	int totLimit; //times captured.
	Blood[] chip;
	Missile msl;
	Effect fireEff, boomEff;

	private Bitmap img;
	private int HP, curHp;
	private int fireRate, fireCnt;

	public Building(GameCanvas gc, Bitmap img, byte[] data, int x, Bitmap[] chipImg, byte id)
	{
		this.gc = gc;
		this.img = img;
		type = data[0];
		own = data[1];
		buildX = x;
		buildW = img.getWidth();
		buildH = img.getHeight();
		fireRate = data[5];

		// The player's castle grows with the build step; the others take HP from the row.
		if(type == 0 && own == 1) HP = castleHP();
		else HP = data[2] * 100;
		// A building starts at full HP.
		curHp = HP;

		chip = new Blood[6];
		// Six chips share chipImg, so a few hits can be in flight at once.
		for(int i = 0; i < 6; i++) chip[i] = new Blood(chipImg);
		fireEff = new Effect(MMain.loadImage(RES.idEf[5]), (byte) 10);
		boomEff = new Effect(MMain.loadImage(RES.idEf[2]), (byte) 15);
		live = true;
	}

	/**
	 * Turret missile. Its side is set from own when it fires (shelters change hands).
	 */
	public void createMsl(Sprite[] spr, byte[] data, int[] mvY, Bitmap[] chip)
	{
		gc.CreateAni(spr, 0, false, true, 0);
		// This relies on CreateAni having put the new Ani last, at aniCnt - 1, so the call order
		// matters.
		msl = new Missile(gc, gc.ani[gc.aniCnt - 1], data, mvY, chip, data[2]);
	}

	/**
	 * The player's castle after a build step: new image and HP 4000 + 500 per step.
	 */
	public void buildUp(Bitmap img)
	{
		this.img = img;
		buildW = img.getWidth();
		buildH = img.getHeight();
		int hp = castleHP();
		// The damage already taken is kept. For example, HP 4500 and curHp 3000 with a new max of
		// 5000 give curHp 3500.
		curHp += hp - HP;
		HP = hp;
	}

	private int castleHP()
	{
		return 4000 + 500 * gc.buildStep;
	}

	public void moveX(int dx)
	{
		buildX += dx;
		fireEff.x += dx;
		boomEff.x += dx;
	}

	/**
	 * A fallen building stays until its explosion ends. Below a third of its HP it burns. A
	 * player or enemy building with a missile fires at the other side in range, only in battle.
	 */
	public void Run()
	{
		if(curHp <= 0)
		{
			// Until the explosion ends, a fallen building stays live but does nothing else.
			if(!boomEff.live) live = false;
			return;
		}

		// For example, HP 5000 burns below 1666. The flame is restarted each time it stops, so it
		// keeps burning.
		if(curHp < HP / 3 && !fireEff.live) fireEff.create(buildX, CONST.TOWER_Y - buildH * 2 / 3);

		if(msl != null && !msl.live && gc.gameState == 2 && (own == 1 || own == 2))
		{
			// fireCnt keeps counting while no target is in range, so the turret fires as soon as
			// one comes in.
			fireCnt++;
			if(fireCnt >= fireRate)
			{
				// own 1 looks right for enemies (disChk 0), own 2 looks left for partners (1).
				byte side = own == 1 ? (byte) 0 : (byte) 1;
				int d = gc.disChk(buildX, side, (byte) -1, 0, MCanvas.getAdtVal(200));
				if(d >= 0)
				{
					fireCnt = 0;
					msl.own = side;
					msl.setDis(d);
					// The missile starts a quarter of the way up the building and flies right for
					// the player, left for the enemy.
					msl.create(buildX, CONST.TOWER_Y - buildH / 4, own == 1);
				}
			}
		}
	}

	/**
	 * Takes dmg and throws a chip. At 0 HP it explodes; a shelter lets its units out, and a
	 * tower ends the battle: the enemy's is won (state 3), the player's is lost (state 6).
	 */
	public void initHit(int dmg, int kind)
	{
		// A fallen building ignores further hits, so the fall runs only once.
		if(curHp <= 0) return;

		curHp -= dmg;
		for(int i = 0; i < 6; i++)
		{
			// Only the first free chip is thrown. If all six are in flight, no chip is thrown.
			if(!chip[i].live)
			{
				chip[i].create(buildX, CONST.TOWER_Y - buildH / 2);
				break;
			}
		}

		if(curHp <= 0)
		{
			curHp = 0;
			// create restarts chips that are still flying, so all six burst together.
			for(int i = 0; i < 6; i++) chip[i].create(buildX, CONST.TOWER_Y - buildH / 2);
			fireEff.live = false;
			boomEff.create(buildX, CONST.TOWER_Y - buildH / 2);

			// A tower ends the battle only while gameState is 2.
			if(type == 3) gc.setUnitSeen(own);
			if(type == 0 && gc.gameState == 2)
			{
				if(own == 2) gc.initState((byte) 3);
				else if(own == 1) gc.initState((byte) 6);
			}
		}
	}

	/**
	 * Drawn bottom-centred on (buildX, TOWER_Y) until it falls, with its fire and explosion.
	 */
	public void draw(Canvas g)
	{
		if(curHp > 0) MDraw.drawImage(g, buildX, CONST.TOWER_Y, img, 0, 2);
		fireEff.draw(g);
		boomEff.draw(g);
	}

	/**
	 * Drops references only: chipImg is shared and freed by GameCanvas.
	 */
	public void destroy()
	{
		img = null;
		msl = null;
		chip = null;
		fireEff = null;
		boomEff = null;
	}
}
