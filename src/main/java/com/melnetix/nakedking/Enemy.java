/*
 * Enemy builds a unit from one row of per-type byte data plus the stage and difficulty held by
 * GameCanvas gc. The constructor fixes HP, ATK, DEF, speed and attack frame, and create() resets
 * the per-spawn state, ranges and opening action chosen by id. Run() is called each tick and first
 * plays out a death countdown; otherwise it branches on state 0 (stand), 1 (walk), 2 (attack) or
 * 3, and it chooses the next action only when the current animation loop ends. initDie() ends the
 * stage for bosses, or spawns a follow-up enemy or rolls an item drop for other units. Several
 * units read gc.curHitEnemy and gc.curHitPartner, so their behaviour depends on what GameCanvas
 * last set there.
 */
package com.melnetix.nakedking;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Enemy extends Monster
{

	/**
	 * Static, so it is shared by all enemies, and each create() overwrites it.
	 */
	static int atkPoint; //대략적인 최대제한 HP.
	/**
	 * Recomputed every Run() tick after super.Run(). It is true when frmIdx sits on the
	 * second-to-last entry of the current state's frame list, and the decision blocks below wait
	 * for it.
	 */
	boolean endState;


	public Enemy(GameCanvas gamec, Ani ao, byte[][] frm, Bitmap[] bd, byte idx, byte[] data, int no)
	{
		blood = new Blood[3];
		gc = gamec;
		//공통
		ar_frm = frm;
		ani = ao;
		imgTot = ao.spr.length;

		//개별
		id = idx;
		number = no;
		monData = data;
		// A value of 1 in monData[13] marks a boss. Ids 31 and 34 are also forced to be bosses on
		// stages 9 and 36.
		boss = monData[13] == 1 ? true : false;

		//fixed or special (override)
		if(id == 31) //카라비스엔 사망시 엔딩루트 실행필요.
		{
			if(gc.curStage == 9) boss = true;
		}
		else if(id == 34) //드래고즈 레어엔 사망시 엔딩루트 실행필요.
		{
			if(gc.curStage == 36) boss = true;
		}

		// Stages elapsed since the type's start stage, monData[12]. For example, curStage 12 with
		// monData[12] 2 gives base 10, so a normal unit with monData[0] 4 gets HP 100 + 120 + 10 =
		// 230.
		int base = gc.curStage - monData[12]; //기본몹은 스테이지가 점점 진화되어도, 필드 내에서 함께 진행되야함.

		if(id == 22) //과자그릇.
		{
			HP = 100 + monData[0] * 30 + base;
			ATK = 5 + monData[3] * 5;
		}
		else
		{
			// Boss HP ignores base and uses a floor per difficulty: level_mode 0 gives 2000, 1
			// gives 3000 and anything else 4000, plus 500 per monData[0] point.
			if(boss) //보스 HP는 난이도별 기본값 + 데이터값.
			{
				if(gc.level_mode == 0)
				{
					HP = 2000 + monData[0] * 500;
				}
				else if(gc.level_mode == 1)
				{
					HP = 3000 + monData[0] * 500;
				}
				else HP = 4000 + monData[0] * 500;
			}
			else HP = 100 + monData[0] * 30 + base;

			// ATK gains 1 for every 5 stages past the start stage, so base 10 adds 2.
			ATK = 5 + monData[3] * 5 + (gc.curStage - monData[12]) / 5; //baseAtk
		}

		// Final scaling uses integer division, which truncates. Outside challenge mode, level_mode
		// 1 turns HP 230 into 230 * 7 / 10 = 161. Challenge mode raises the factor by one for each
		// 25 dungeon stages and subtracts a random amount.
		if(MMain.ON_PAID)
		{
			if(gc.gameMode == 2) //챌린지
			{
				HP = (HP * (8 + (gc.level_mode + MMain.DUNGEON_STAGE / 25) - MMain.getRandomInt(2))) / 10;
				ATK = (ATK * (8 + (gc.level_mode + MMain.DUNGEON_STAGE / 25) - MMain.getRandomInt(2))) / 10;
			}
			else
			{
				HP = (HP * (6 + gc.level_mode)) / 10;
				ATK = (ATK * (7 + gc.level_mode)) / 10;
			}
		}
		else
		{
			HP = (HP * (6 + gc.level_mode)) / 10;
			ATK = (ATK * (6 + gc.level_mode)) / 10;
		}

		curHp = HP;

		unitType = monData[10];
		DEF = monData[5];
		SPEEDX = monData[4]; //스피드.

		// unitType 5 units other than id 43 get a random speed bonus before the speed is scaled by
		// getAdtVal.
		if(unitType == 5 && id != 43) SPEEDX = SPEEDX + MMain.getRandomInt(3);

		SPEEDX = MCanvas.getAdtVal(SPEEDX);
		// When SIZE_320 is off, a scaled speed of 1 is raised to 2.
		if(!MMain.SIZE_320)
		{
			if(SPEEDX == 1) ++SPEEDX;
		}
		// A non-negative monData[2] means the unit has missiles.
		get_msl = monData[2] >= 0 ? true : false;
		atkFrm = monData[11]; //공격 판정 프레임

		SIZE = ani.aniHeight;
		// All three Blood effects are built from the same bitmap array bd.
		for(int i = 0; i < 3; i++) blood[i] = new Blood(bd);

		//etc
		if(id != 21)
			faceImg = MMain.loadImage(RES.idMc[id]);
	}

	/**
	 * Call this on each spawn after construction. It runs super.create() first and then resets the
	 * ranges, fear and hide timers and buffer image state, then picks the opening action by id.
	 */
	public void create(int x, int y, byte stat)
	{
		//공통
		super.create(x, y, stat);

		dir_right = false;
		// range1 is monData[6] * 50 plus (number % 3) * 2, and range2 is monData[7] * 50 plus
		// (number % 3) * 5, so same-type units with different numbers get slightly different
		// ranges. For example, monData[6] 2 with number 5 gives 100 + 4 = 104. Id 44 instead
		// measures from y down to CONST.TOWER_Y less 60, and its range2 is 50 more.
		range1 = id == 44 ? CONST.TOWER_Y - y - 60 : (monData[6] * 50) + number % 3 * 2;
		range2 = id == 44 ? (CONST.TOWER_Y - y - 60) + 50 : (monData[7] * 50) + number % 3 * 5;
		range1 = MCanvas.getAdtVal(range1);
		range2 = MCanvas.getAdtVal(range2);

		fearFlag = false;
		fearCnt = 0;
		hideFlag = false;
		hideCnt = 0;

		getBufImg = false;
		bufIdx = -1;

		//fixed d.
		if(id == 21) //과자그릇.
		{
			// Id 21 starts facing right and walking in direction 0.
			dir_right = true;
			initWalk((byte) 0); //with dir_right.
		}
		else
		{
			if(unitType == 7 || id == 43 || id == 54) //drone or civil(fixed d.)
			{
				initStand();
			}
			else if(id == 44) //니파아
			{
				// Id 44 sometimes switches to direction 0. Otherwise it keeps the direction
				// super.create() left.
				if(MMain.getRandomInt(10) < 5) setDir((byte) 0); //왼쪽시작따로처리.
			}
			else if(id == 33) //디케 에시타
			{
				// Id 33 hides at once with a long timer, and id 53 below hides with a shorter one.
				setHidden(true, 10000); //즉시 발동.
			}
			else if(id == 53) //떡처리
			{
				setHidden(true, 500);
			}
			else if(id == 59) //떡조각용
			{
				initWalk((byte) 0);
			}
			else
			{
				//wave enemy
				if(!boss) initWalk((byte) 1); //walk endless
			}
		}

		// The value runs from 20 to 40 in steps of 5. For example, stateCnt 7 with number 1 gives
		// (8 % 5) * 5 + 20 = 35.
		atkPoint = (20 + ((gc.stateCnt + number) % 5) * 5); //20 ~ 40

		curHp = HP;
	}

	public void initDie()
	{
		//item.
		gc.totKillUnit++;
		// The kill counter is bumped before super.initDie(), so every path that reaches this
		// method counts as a kill, including the off-screen removal in Run().
		super.initDie();

		// Outside mode 2, any boss death switches gc to state 3. In mode 2 only ids 56, 57 and 64
		// do so.
		if(boss)
		{
			if(gc.gameMode == 2) //Dungeon : 랭킹용보스 나오면 스테이지 종료
			{
				if(id == 56 || id == 57 || id == 64)
				{
					gc.initState((byte) 3);
				}
			}
			else
			{
				gc.initState((byte) 3);
			}
		}
		else
		{
			//서브몹 생성.
			if(id == 24) //실버쉘
			{
				// Some ids spawn a follow-up enemy at the death position, and some of those only
				// past a given stageNo.
				if(gc.stageNo > 3)
				{
					gc.createEnemy((byte) 37, 21, getX(), getY(), (byte) -1);
				}
			}
			else if(id == 27) //까마귀
			{
				gc.createEnemy((byte) 22, 6, getX(), getY(), (byte) -1);
			}
			else if(id == 28) //실버오크
			{
				if(gc.stageNo > 5)
				{
					gc.createEnemy((byte) 39, 23, getX(), getY(), (byte) -1);
				}
			}
			else if(id == 29) //실버독
			{
				if(gc.stageNo > 3)
				{
					gc.createEnemy((byte) 38, 22, getX(), getY(), (byte) -1);
				}
			}
			else if(id == 50) //레드썸머커
			{
				gc.createEnemy((byte) 29, 13, getX(), getY(), (byte) -1); //레드꼬마.
			}
			else
			{
				//item drop.
				int t;
				int r;
				// The roll range is 150 on boss maps and in the unpaid build, but 300 on ordinary
				// paid maps, which halves the drop chance there.
				if(gc.bossMap) r = MMain.getRandomInt(150);
				else
				{
					if(MMain.ON_PAID) r = MMain.getRandomInt(300);
					else r = MMain.getRandomInt(150);
				}
				// A roll under 10 drops a type that depends on the stage, and a roll from 10 to 19
				// drops type 4. For example, curStage 12 with r 7 gives t = 7 % 2 = 1, and
				// curStage 2 with r 3 gives type 4.
				if(r < 10)
				{
					if(gc.curStage < 4)
					{
						t = r % 2 == 0 ? 0 : 4;
					}
					else if(gc.curStage < 9) t = 0;
					else if(gc.curStage < 15) t = r % 2;
					else if(gc.curStage < 20) t = r % 3;
					else t = r % 4;

					gc.createItem(t, getX());
				}
				else if(r < 20)
				{
					t = 4;
					gc.createItem(t, getX());
				}

				// Only unitType 5 units that reach this drop branch play sound 23 here.
				if(unitType == 5) GameCanvas.sndPlayer.playSound(23, false);
			}
		}

		// If gc still targets this enemy, it is marked not live right away instead of waiting.
		if(gc.curHitEnemy == this)
		{
			gc.curHitEnemy.setLive(false); //for fast.
		}

		// Game mode 4 does not call setEmgTime.
		if(gc.gameMode != 4)
			gc.setEmgTime();
	}

	public void Run()
	{

		// A positive dieCnt means the unit is dying, so normal control is skipped. Every fifth
		// count emits blood, a flame and a type 4 item, and after 50 counts initDie() runs.
		if(dieCnt > 0)
		{
			dieCnt++;
			if(dieCnt > 50)
			{
				//effect -> initDie
				initDie();
			}
			else if(dieCnt % 5 == 0)
			{
				createBlood(3); //blood effect.

				//dieEff flame 생성.
				int r = MMain.getRandomInt(5);
				// The flame steps across the body in fifths of SIZE. For example, SIZE 100 with r
				// 2 gives x - 33 + 40 = x + 7, and y drifts with stateCount % 5.
				gc.dieEff.create(getX() - SIZE / 3 + (SIZE / 5) * r, getY() + SIZE / 5 - (MCanvas.stateCount % 5 * (SIZE / 5)));

				//2.item effect.
				gc.createItem(4, getX() - SIZE / 4 + (SIZE / 8) * r);
			}
		}
		else
		{
			//controll.
			super.Run();
			endState = (ar_frm[state].length - 2 == frmIdx ? true : false);

			//move
			int ad = 0;

			// Snapshot of gc.curHitEnemy. unitType 6 and id 54 move toward it, and unitType 6 adds
			// ATK to its HP in the attack state.
			Enemy hitUnit = gc.curHitEnemy;

			if(state == 0) //stand
			{
				// Id 57, while standing with runCnt % 700 between 651 and 659, uses its second
				// attack and spawns an id 45 enemy at the enemy tower.
				if(id == 57 && (650 < runCnt % 700) && (runCnt % 700) < 660)
				{
					initAttack2();
					gc.createEnemy((byte) 45, 29, gc.enemyTowerX, MCanvas.adtY, (byte) -1);

				}
				else
				{
					// The stand state only decides its next action when a loop ends, then resets
					// frmIdx so the animation repeats.
					if(endState)
					{
						if(id == 43) ad = MCanvas.ADT_W / 3; //특별거리추가처리.
						disRange = gc.disChk(getX(), (byte) 1, id, range1, range2 + ad);
						// disChk result: when it exceeds range1 during gameState 2, the branch
						// below chooses an action by unitType or id.
						if(disRange > range1) //move
						{
							if(gc.gameState == 2)
							{
								if(unitType == 2)
									initStand();
								else if(unitType == 5)
								{
									if(id == 45) //에레보스
									{
										initAttack();
									}
									else initWalk((byte) 1);
								}
								else if(unitType == 6)
								{
									if(hitUnit != null)
									{
										if(hitUnit.live && hitUnit.id != 58)
										{
											ad = Math.abs(getX() - hitUnit.getX());
											// A unitType 6 unit in reach only acts when the target
											// is damaged or feared; otherwise it keeps standing.
											if(ad < range2) //attack
											{
												if(hitUnit.curHp < hitUnit.HP)
													initAttack();
												else if(hitUnit.fearFlag)
													initAttack();
											}
											else //move
											{
												if(hitUnit.getX() - getX() > 0)
													initWalk((byte) 0);
												else initWalk((byte) 1);
											}
										}
									}
									else initStand();
								}
								else if(id == 64)
								{
									// Id 64 uses its second attack while runCnt % 300 is above
									// 250, and its first attack at other times.
									if((250 < runCnt % 300) && (runCnt % 300) < 300)
									{
										initAttack2();
									}
									else
									{
										initAttack();
									}
								}
								else initAttack();
							}
						}
						else
						{
							// For bosses within range1, some ids re-check with extra reach (200 or
							// 300, scaled) and walk on if that finds something.
							if(boss)
							{
								if(id == 31) //카라비스
								{
									initWalk((byte) 1);
								}
								else if(id == 30 || id == 32 || id == 35) //베르나, 카룬데, 드래고즈
								{
									disRange = gc.disChk(getX(), (byte) 1, id, range1, range2 + MCanvas.getAdtVal(200));
									if(disRange > range1) initWalk((byte) 1);
								}
								else if(id == 56)
								{
									disRange = gc.disChk(getX(), (byte) 1, id, range1, range2 + MCanvas.getAdtVal(300));
									if(disRange > range1) initWalk((byte) 1);
								}
								else if(id == 57)
								{
									disRange = gc.disChk(getX(), (byte) 1, id, range1, range2 + MCanvas.getAdtVal(200));
									if(disRange > range1) initWalk((byte) 1);
								}
								else if(id == 33) //디케에시타 특별처리.
								{
									// Id 33 fires msl[0] whenever spendTime is a multiple of 30 at
									// a loop end.
									if(gc.spendTime % 30 == 0)
									{
										msl[0].create(getX(), getY(), false);
									}
								}
								else if(id == 34)
								{
									if(gc.spendTime > 120)
									{
										initWalk((byte) 1);
									}
								}
							}
							else
							{
								if(id == 45) //에레보스
								{
									if(MMain.getRandomInt(10) < 2)
									{
										initWalk((byte) 1);
									}
								}
								else if(id == 54)
								{
									if(hitUnit != null && hitUnit.live)
									{
										if(Math.abs(getX() - hitUnit.getX()) < range2) //attack
										{
											if(hitUnit.curHp < hitUnit.HP) initAttack();
										}
										else //move
										{
											if(getX() - hitUnit.getX() > 0)
											{
												initWalk((byte) 1);
											}
										}
									}
									else initStand();
								}
								else if(id != 42 && id != 43 && id != 46 && id != 47) //모든 일반몹
								{
									// Ordinary units keep walking only while their animation is
									// not unseen. Ids 42, 43, 46 and 47 stay put.
									if(ani.unSeen == false) //stealth is false
									{
										initWalk((byte) 1);
									}
								}
							}
						}
						frmIdx = 0; //loop
					}
					if(id == 33) //디케에시타 특별처리.
					{
						// A hidden id 33 also fires every 200 state counts, but only if its
						// missile is free.
						if(hideFlag && MCanvas.stateCount % 200 == 0 && msl[0].live == false)
						{
							msl[0].create(getX(), getY(), false);
						}
					}
				}
			}
			else if(state == 1) //walk
			{
				if(dir == 0)
				{
					// unitType 0 units shuttle back and forth. Walking in direction 0, they turn
					// at the tower plus 30 plus MINE_DIS; walking back in direction 1, they turn
					// at the tower plus 30 and add MON_YIELD to totEnemyFood each time.
					if(unitType == 0)
					{
						if(getX() >= gc.enemyTowerX + 30 + CONST.MINE_DIS)
						{
							setDir((byte) 1);
						}
					}
					else if(id == 31 || id == 34 || id == 27 || id == 39 || id == 26)
					{
						// These ids stop and face direction 1 near twice the screen width less
						// 100, or when walkCnt has run out at a loop end.
						if(getX() > MMain.scrW * 2 - 100)
						{
							initStand();
							setDir((byte) 1);
						}
						else if(endState) //animation end
						{
							if(walkCnt <= 0)
							{
								initStand();
								setDir((byte) 1);
							}
						}
					}
					else if(id == 44) //니파아
					{
						// Id 44 passes -range2 as both bounds and attacks once the result reaches
						// range1.
						disRange = gc.disChk(getX(), (byte) 1, id, -range2, -range2);
						if(disRange >= range1) initAttack();
					}
					else if(id == 59)
					{
						disRange = gc.disChk(getX(), (byte) 1, id, 0, 0);
						if(disRange >= range1) initAttack();

					}
				}
				else if(dir == 1)
				{
					if(unitType == 0)
					{
						if(getX() <= gc.enemyTowerX + 30)
						{
							gc.totEnemyFood += gc.MON_YIELD;

							setDir((byte) 0);
						}
					}
					else if(unitType == 7 || id == 45)
					{
						if(walkCnt <= 0) initStand();
					}
					else
					{
						if(id == 59)
							disRange = gc.disChk(getX(), (byte) 1, id, 0, 0);
						else disRange = gc.disChk(getX(), (byte) 1, id, range1, range2);
						// In reach during gameState 2, most units attack. unitType 2 stands
						// instead, and ids 32 and 58 keep walking.
						if(disRange >= range1)
						{
							if(gc.gameState == 2)
							{
								if(unitType == 2)
									initStand();
								else if(unitType == 6)
								{
									if(hitUnit != null)
									{
										if(hitUnit.live && hitUnit.id != 58)
										{
											ad = Math.abs(hitUnit.getX() - getX());
											if(ad < range2) //attack
											{
												if(hitUnit.curHp < hitUnit.HP)
													initAttack();
											}
											else //move
											{
												if(hitUnit.getX() - getX() > 0) initWalk((byte) 0);
												else initWalk((byte) 1);
											}
										}
									}
									else initStand();
								}
								else if(id != 32 && id != 58)
									initAttack();
							}
						}
						else
						{
							// With nothing in reach, a unit whose screen x (getX() plus objRefX)
							// passes 100 left of adtX dies through initDie(), which still counts
							// the kill and rolls a drop.
							if(getX() + gc.objRefX < MCanvas.adtX - 100)
							{
								initDie();
							}
						}

						if(id == 23 || id == 26 || id == 27) //unseen rule.
						{
							// Ids 23, 26 and 27 stop and turn unseen when the type 5 rect check
							// returns true.
							if(gc.rectChk(this, null, 0, 50, (byte) 5, 0))
							{
								initStand();
								ani.setUnseen(true);
							}
						}
					}
				}

				if(endState)
				{
					frmIdx = 0; //loop
					// walkCnt counts completed walk loops down; ids 44, 58 and 59 act once it goes
					// negative.
					walkCnt--;

					if(id == 32) //카룬데 특별처리.
					{
						// Id 32 does a type 3 rect check with 10 damage on each walk loop, then
						// attacks if disChk exceeds range1 and stands otherwise.
						gc.rectChk(this, null, 200, 50, (byte) 3, 10);
						disRange = gc.disChk(getX(), (byte) 1, id, range1, range2);
						if(disRange > range1)
						{
							initAttack();
						}
						else initStand();
					}
					else if(id == 44) //니파아
					{
						if(walkCnt < 0)
						{
							initWalk(dir_right ? (byte) 1 : (byte) 0);
						}
					}
					else if(id == 58)
					{
						if(walkCnt < 0)
						{
							// Id 58 spawns an id 59 enemy just below the tower line and then dies.
							gc.createEnemy((byte) 59, -1, getX(), CONST.TOWER_Y + MCanvas.getAdtVal(20), (byte) -1); //떡조각.
							initDie();
						}
					}
					else if(id == 59 && dir == 0)
					{
						if(walkCnt < 0)
							initStand();
					}
				}
			} //walk

			//attack.
			else if(state == 2)
			{
				if(endState)
				{
					// A unitType 5 unit hits an area with ATK at the end of its attack and then
					// dies.
					if(unitType == 5)
					{
						if(id == 41)
						{
							gc.rectChk(this, null, 50, 50, (byte) 1, ATK);
						}
						else if(id == 59) //떡조각용
						{
							gc.rectChk(this, null, 20, 50, (byte) 3, ATK);
						}
						else
						{
							gc.rectChk(this, null, 50, 50, (byte) 3, ATK);
						}

						initDie();
					}
					else if(unitType == 7)
					{
						initWalk((byte) 1);
					}
					else initStand();
				}
				else
				{
					if(unitType == 3)
					{
						if(frmIdx == atkFrm)
						{
							if(id == 35)
							{
								// Id 35 only launches its free missiles when the close rect check
								// returns false.
								if(gc.rectChk(this, null, 20, 50, (byte) 1, curAtk) == false)
								{
									for(int i = 0; i < totMsl; i++)
									{
										if(msl[i].live == false)
										{
											msl[i].create(getX(), getY(), dir_right);
										}
									}
								}
								gc.setVib((byte) 3);
							}
							else
							{
								//sub missile.
								for(int i = 0; i < totMsl; i++)
								{
									if(msl[i].live == false)
									{
										if(msl[i].type == 13)
										{
											msl[i].create(getX() - MCanvas.getAdtVal(30) * i, getY() + (MMain.getRandomInt(5) * MCanvas.getAdtVal(5)), dir_right);
										}
										else if(msl[i].type == 3)
										{
											msl[i].create(getX() - MCanvas.getAdtVal(100) + MCanvas.getAdtVal(80) * i, -(MMain.getRandomInt(5) * 40), dir_right);
										}
										else if(msl[i].type == 1)
										{
											msl[i].setDis(disRange + MCanvas.getAdtVal(30)); //slightly beyond disRange.
											msl[i].create(getX(), getY(), dir_right);
										}
										else msl[i].create(getX(), getY(), dir_right);
									}
								}
							}
						}
					}
					else if(unitType == 6)
					{

						// This runs on every frame after atkFrm, not just once, so the target
						// gains ATK HP each of those frames.
						if(frmIdx > atkFrm)
						{
							gc.rectChk(this, null, range2, 100, (byte) 1, curAtk);

							if(hitUnit != null && hitUnit.live)
							{
								hitUnit.addHP(ATK);

								if(hitUnit.fearFlag) hitUnit.setFear(false, (byte) 0);

								if(!eff[1].live)
									eff[1].create(hitUnit.getX(), hitUnit.getY() - hitUnit.SIZE - 50);
							}
						}
					}
					else if(unitType == 1)
					{
						if(frmIdx == atkFrm)
						{
							if(id == 30 || id == 32 || id == 33 || id == 35 || id == 56 || id == 57)
							{
								gc.rectChk(this, null, 50, 50, (byte) 3, curAtk);
								gc.setVib((byte) 3);
								GameCanvas.sndPlayer.playSound(17, false);

								if(id == 56)
								{
									// Id 56 adds a missile spread while runCnt % 1000 is between
									// 901 and 949.
									if((900 < runCnt % 1000) && (runCnt % 1000) < 950)
									{
										for(int i = 0; i < totMsl; i++)
										{
											if(msl[i].live == false)
											{
												msl[i].create(getX() - MCanvas.getAdtVal(100) + MCanvas.getAdtVal(80) * i, -(MMain.getRandomInt(5) * 40), dir_right);
											}
										}
									}
								}
								else if(id == 58)
								{
									gc.createEnemy((byte) 45, 29, gc.enemyTowerX, MCanvas.adtY, (byte) -1);
								}
							}
							else if(id == 55)
							{
								//1.주변attack
								gc.rectChk(this, null, range1, 50, (byte) 1, curAtk);
								GameCanvas.sndPlayer.playSound(17, false);
								gc.setVib((byte) 0); //vib.

								//2.파티피어잡기.
								Partner hitPartner = gc.curHitPartner;
								// An id 55 attack can make a partner with id below 17 afraid, at
								// random with getRandomInt(20) < 2.
								if(hitPartner != null && hitPartner.id < 17 && MMain.getRandomInt(20) < 2) hitPartner.setFear(true, (byte) 3);
							}
							else
							{
								if(gc.rectChk(this, null, 0, 50, (byte) 1, curAtk))
								{
									GameCanvas.sndPlayer.playSound(16, false);
								}
							}
						}
					}
					else if(unitType == 7)
					{
						if(frmIdx == atkFrm)
						{
							// unitType 7 hits for five times curAtk.
							gc.rectChk(this, null, 50, 50, (byte) 1, curAtk * 5);
							GameCanvas.sndPlayer.playSound(16, false);
						}
					}
					else if(id == 45) //에레보스
					{
						// Id 45 only gets here if its unitType is none of 3, 6, 1 or 7, and it
						// dies on the first hit that lands.
						if(gc.rectChk(this, null, 20, 0, (byte) 1, curAtk))
						{
							GameCanvas.sndPlayer.playSound(23, false);
							initDie();
						}
					}
				}
			}
			else if(state == 3)
			{
				if(endState)
				{
					initStand();
				}
				else
				{
					if(frmIdx == atkFrm)
					{
						if(id == 57)
						{
							// gX is a tenth of the distance from the player's tower. One or two
							// missiles fire, set by the parity of r, each with range gX * 4 + (r +
							// i) * gX. For example, distance 500 with r 3 gives gX 50 and two
							// missiles at ranges 350 and 400.
							int gX = (getX() - gc.myTowerX) / 10;
							int r = MMain.getRandomInt(5);
							//sub missile.
							for(int i = 0; i < (r % 2) + 1; i++)
							{
								if(msl[i].live == false)
								{
									msl[i].setDis(gX * 4 + (r + i) * gX);
									msl[i].create(getX() - MCanvas.getAdtVal(100), getY() - MCanvas.getAdtVal(50), dir_right);
								}
							}
						}
						else if(id == 64)
						{
							// Id 64 does an area hit and shows eff[1] over the partner gc last
							// recorded as hit.
							gc.rectChk(this, null, range2, 50, (byte) 3, ATK); //범위공격
							Partner hitPartner = gc.curHitPartner;
							if(hitPartner != null && hitPartner.live)
							{
								eff[1].create(hitPartner.getX(), hitPartner.getY() - hitPartner.SIZE - 50);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Draws a red bar, 50 px wide for bosses and 30 px otherwise, filled in proportion to curHp
	 * over HP. It is centred on the unit and sits 10 px above the top of its animation.
	 */
	public void drawHP(Canvas g)
	{
		//HP BAR
		int maxHP = boss ? 50 : 30;
		int cur = MMain.getPercent(maxHP, curHp, HP);
		if(maxHP > 0)
		{
			MDraw.fillRect(g, getX() - (maxHP / 2), getY() - ani.aniHeight - 10, cur, 3, 0xffff0000);
			MDraw.drawRect(g, getX() - (maxHP / 2), getY() - ani.aniHeight - 10, maxHP, 3, 0xff000000);
		}
	}
}
