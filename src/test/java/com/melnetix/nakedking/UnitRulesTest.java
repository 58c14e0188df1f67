package com.melnetix.nakedking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the game objects rest on (Monster, Partner, Enemy, Building, Missile), in a running battle. */
public class UnitRulesTest extends GameTest {

	/** A battle whose timer is then stopped, so the test alone moves the units, one Run at a time. */
	GameCanvas still(int stage, int... units) {
		GameCanvas g = battle(stage, units);
		g.stop();
		host.pump(200);
		return g;
	}

	/** An enemy sent out as the waves send them, at x. */
	static Enemy enemy(GameCanvas g, int id, int x) {
		g.createEnemy((byte) id, -1, x, CONST.TOWER_Y, (byte) -1);
		for (int i = g.totEnemy - 1; i >= 0; i--) {
			if (g.enemy[i] != null && g.enemy[i].live && g.enemy[i].id == id && g.enemy[i].getX() == x) return g.enemy[i];
		}
		throw new AssertionError("enemy " + id + " not out");
	}

	/** A partner made as a finished cooldown makes it (item -1 none, 0..2), moved to x. */
	static Partner partner(GameCanvas g, int id, int item, int x) {
		g.createPartner((byte) id, (byte) item);
		Partner p = g.partner[g.totPartner - 1];
		assertEquals(id, p.id);
		p.ani.setX(x);
		return p;
	}

	static int lessDef(int dmg, Monster m) {
		return dmg - dmg * m.DEF / 30;
	}

	@Test
	public void hitsLoseDefenceAndTheDyingTakeNoMore() {
		GameCanvas g = still(9, 2);
		int x = g.myTowerX + MCanvas.getAdtVal(200);
		// Enemy 52 (DEF 6) takes 60 - 60 * 6 / 30 = 48.
		Enemy e = enemy(g, 52, x);
		assertEquals(6, e.DEF);
		int hp = e.curHp;
		e.initHit(60, 2);
		assertEquals(48, e.curDmg);
		assertEquals(hp - 48, e.curHp);
		assertTrue(e.onHit);

		int kills = g.totKillUnit;
		e.initHit(hp * 2, 2);
		assertEquals(0, e.curHp);
		assertEquals(7, e.state);
		assertEquals(kills + 1, g.totKillUnit);
		int last = e.curDmg;
		e.initHit(60, 2);
		assertEquals(last, e.curDmg);
		assertEquals(kills + 1, g.totKillUnit);
		// A blow at its place finds nobody, and it leaves after its death frames.
		Partner p = partner(g, 2, -1, x);
		assertFalse(g.rectChk(p, null, 50, 50, (byte) 0, 30));
		for (int i = 0; i < 11; i++) e.Run();
		assertFalse(e.live);

		// A partner (tank 2, DEF 5) dies once, however often it is hit.
		p.initHit(30, 2);
		assertEquals(p.HP - lessDef(30, p), p.curHp);
		int dead = g.totDieUnit, alive = g.livePartner[1];
		p.initHit(p.HP * 2, 2);
		p.initHit(p.HP * 2, 2);
		assertEquals(7, p.state);
		assertEquals(dead + 1, g.totDieUnit);
		assertEquals(alive - 1, g.livePartner[1]);

		// The boss (31 on stage 9) burns for 50 ticks before it dies, and its death wins the battle.
		Enemy boss = g.enemy[0];
		assertTrue(boss.boss);
		boss.initHit(boss.curHp * 2, 2);
		assertEquals(0, boss.curHp);
		assertEquals(1, boss.dieCnt);
		for (int i = 1; i < 25; i++) boss.Run();
		last = boss.curDmg;
		boss.initHit(100, 2);
		assertEquals(last, boss.curDmg);
		for (int i = 25; i < 50; i++) boss.Run();
		assertEquals(2, g.gameState);
		assertTrue(boss.state != 7);
		boss.Run();
		assertEquals(7, boss.state);
		assertEquals(3, g.gameState);
	}

	@Test
	public void partnerStatsComeFromTableLevelAndItem() {
		GameCanvas g = still(3, 4);
		MMain.unitLv[4] = 3;
		byte[] d = GameCanvas.ar_monData[4];
		int hp = 100 + d[0] * 30 + 3 * 10, atk = 5 + d[3] * 5 + 3;
		int x = g.myTowerX + MCanvas.getAdtVal(100);
		Partner plain = partner(g, 4, -1, x);
		assertEquals(hp, plain.HP);
		assertEquals(hp, plain.curHp);
		assertEquals(atk, plain.ATK);
		assertEquals(d[5], plain.DEF);
		assertEquals(Math.max(2, MCanvas.getAdtVal(d[4])), plain.SPEEDX);
		assertEquals(-1, plain.bufIdx);
		assertFalse(plain.invin);

		Partner strong = partner(g, 4, 0, x);
		assertEquals(atk + atk / 2, strong.ATK);
		assertEquals(hp, strong.HP);
		Partner tough = partner(g, 4, 1, x);
		assertEquals(hp + hp / 2, tough.HP);
		assertEquals(hp + hp / 2, tough.curHp);
		assertEquals(atk, tough.ATK);
		assertEquals(1, tough.bufIdx);

		// Item 2: enemy blows do nothing for a while (Monster.INVIN_TIME ticks).
		Partner safe = partner(g, 4, 2, g.myTowerX + MCanvas.getAdtVal(300));
		Enemy e = enemy(g, 22, safe.getX() + 10);
		assertTrue(g.rectChk(e, null, 0, 50, (byte) 1, 40));
		assertEquals(safe.HP, safe.curHp);
		for (int i = 0; i < Monster.INVIN_TIME; i++) safe.Run();
		safe.ani.setX(e.getX() - 10);
		assertTrue(g.rectChk(e, null, 0, 50, (byte) 1, 40));
		assertEquals(safe.HP - lessDef(40, safe), safe.curHp);

		// The fallen comes back from its cooldown with its own stats, not the last item's.
		tough.initHit(tough.curHp * 2, 2);
		for (int i = 0; i < 12 && tough.live; i++) tough.Run();
		assertFalse(tough.live);
		g.createPartner((byte) 4, (byte) -1);
		assertTrue(tough.live);
		assertEquals(hp, tough.HP);
		assertEquals(hp, tough.curHp);
		assertEquals(-1, tough.bufIdx);
		assertTrue(tough.state != 7);
	}

	/** Units live and not yet dying: the ones a fallen tower's end sweeps into death. */
	static int standing(Monster[] units, int n) {
		int c = 0;
		for (int i = 0; i < n; i++) if (units[i] != null && units[i].live && units[i].state != 7) c++;
		return c;
	}

	@Test
	public void towersFallingEndTheBattle() {
		GameCanvas g = still(3, 1);
		Building castle = g.building[g.myTowerId], tower = g.building[g.enemyTowerId];
		assertEquals(1, castle.own);
		assertEquals(2, tower.own);
		int x = g.myTowerX + MCanvas.getAdtVal(100);
		Partner p = partner(g, 1, -1, x), dying = partner(g, 1, -1, x);
		dying.initHit(dying.HP * 2, 2);

		// The player's castle holds 4000 + 500 per build step; its fall loses, and every partner
		// still standing dies (the one already dying is not counted twice).
		castle.initHit(4000 + 500 * g.buildStep - 1, 2);
		assertEquals(2, g.gameState);
		int dead = g.totDieUnit + standing(g.partner, g.totPartner);
		castle.initHit(1, 2);
		assertEquals(6, g.gameState);
		assertEquals(7, p.state);
		assertEquals(dead, g.totDieUnit);

		// Back in battle: the enemy tower (ar_buildData row 5, 30 x 100 HP) falls to the win.
		g.gameState = 2;
		Enemy e = enemy(g, 22, g.myTowerX + MCanvas.getAdtVal(300)), gone = enemy(g, 23, e.getX());
		gone.initHit(gone.HP * 2, 2);
		tower.initHit(2999, 2);
		assertEquals(2, g.gameState);
		int kills = g.totKillUnit + standing(g.enemy, g.totEnemy);
		tower.initHit(1, 2);
		assertEquals(3, g.gameState);
		assertTrue(g.NET_WIN);
		assertEquals(7, e.state);
		assertEquals(kills, g.totKillUnit);
		// It stands until its explosion is over; the fallen takes no more blows.
		tower.Run();
		assertTrue(tower.live);
		assertTrue(tower.boomEff.live);
		g.gameState = 2;
		tower.initHit(1, 2);
		assertEquals(2, g.gameState);
	}

	@Test
	public void missilesHitOnlyTheOtherSide() {
		GameCanvas g = still(3, 3);
		int x = g.myTowerX + MCanvas.getAdtVal(100);
		Partner archer = partner(g, 3, -1, x);
		Partner mate = partner(g, 2, -1, x + MCanvas.getAdtVal(60));
		Enemy foe = enemy(g, 23, x + MCanvas.getAdtVal(200));

		// The archer's arrow flies past its mate into the enemy.
		Missile arrow = archer.msl[0];
		arrow.create(archer.getX(), archer.getY(), true);
		fly(arrow);
		assertEquals(mate.HP, mate.curHp);
		assertEquals(foe.HP - lessDef(GameCanvas.ar_mslData[0][2], foe), foe.curHp);

		// An enemy's shot, carrying its ATK, flies past its fellow into the first partner it meets.
		Enemy shooter = enemy(g, 26, x + MCanvas.getAdtVal(300));
		int foeHp = foe.curHp;
		Missile shot = shooter.msl[0];
		shot.create(shooter.getX(), shooter.getY(), false);
		fly(shot);
		assertEquals(foeHp, foe.curHp);
		assertEquals(mate.HP - lessDef(shooter.ATK, mate), mate.curHp);
		assertEquals(archer.HP, archer.curHp);

		// A stone's blast hurts the soldier, but not the ghost (42) beside it, whom only piercing
		// and falling shots reach.
		Partner thrower = partner(g, 5, -1, x);
		Enemy soldier = enemy(g, 23, x + MCanvas.getAdtVal(400)), ghost = enemy(g, 42, soldier.getX());
		Missile stone = thrower.msl[0];
		assertEquals(1, stone.type);
		stone.setDis(0);
		stone.create(soldier.getX(), soldier.getY(), true);
		fly(stone);
		assertTrue(soldier.curHp < soldier.HP);
		assertEquals(ghost.HP, ghost.curHp);
	}

	static void fly(Missile m) {
		for (int i = 0; i < 200 && m.live; i++) m.Run();
		assertFalse("missile still flying", m.live);
	}
}
