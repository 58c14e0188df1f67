/*
 * Checks, without playing, that the static tables of GameCanvas, MMain and RES agree for every
 * stage and monster the three modes can reach. stages lists the reachable stages, while enemies,
 * bosses and partners gather the ids each stage or party can create. checkMonster and the test
 * walk those ids against the tables. Each failed check adds a line to bad instead of stopping, so
 * the closing assert reports every failure together.
 */
package com.melnetix.nakedking;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/** GameCanvas's static tables fit every stage and monster the three modes can reach. */
public class TablesTest extends GameTest {
	/** Death spawns in Enemy.initDie/Run: {parent, child, stageNo it needs above (-1 none)}. */
	static final int[][] SPAWNS = {{24, 37, 3}, {27, 22, -1}, {28, 39, 5}, {29, 38, 3}, {50, 29, -1},
			{57, 45, -1}, {58, 59, -1}, {58, 45, -1}};

	/** {mode, stage, DUNGEON_STAGE}: story and survival play 0..99; the dungeon 100 + d % 20, and 120..122 every 25th. */
	static List<int[]> stages() {
		// The story entries also cover survival, which plays the same stages 0..99. Floors d = 24,
		// 49 and 74 give 120, 121 and 122, since d / 25 is 0, 1 and 2.
		List<int[]> l = new ArrayList<>();
		for (int s = 0; s < 100; s++) l.add(new int[] {0, s, 0});
		for (int d = 0; d < 20; d++) l.add(new int[] {2, 100 + d, d});
		for (int d = 24; d < 75; d += 25) l.add(new int[] {2, 120 + d / 25, d});
		return l;
	}

	static byte[] map(int s) {
		// ar_mapData is flat, 7 bytes a stage. In order they are the act, the stage number
		// compared in SPAWNS, the background, the wave row, the reward unit, the building row, and
		// the special row or -1.
		byte[] r = new byte[7];
		System.arraycopy(MMain.ar_mapData, s * 7, r, 0, 7);
		return r;
	}

	/** Enemy ids in a stage's waves (ar_monCrtData: 5 bytes a step, the last 3 offsets from 21). */
	static Set<Integer> waves(byte[] w) {
		Set<Integer> ids = new TreeSet<>();
		// Only complete 5-byte steps are read. Bytes 2..4 are offsets added to 21, so an offset of
		// 3 is enemy 24.
		for (int k = 0; k + 4 < w.length; k += 5) {
			for (int j = 2; j < 5; j++) ids.add(21 + w[k + j]);
		}
		return ids;
	}

	/**
	 * Enemy ids a stage sends through createEnemy, sharing its sprite slots: the gatherer 21, the
	 * waves, the specials and what the dying (its boss too) leave behind.
	 */
	static Set<Integer> enemies(int mode, int s) {
		byte[] m = map(s);
		Set<Integer> ids = waves(MMain.ar_monCrtData[m[3]]);
		ids.add(21);
		if (m[6] != -1) for (byte v : MMain.ar_spcMon[m[6]]) ids.add(21 + v);
		Set<Integer> all = new TreeSet<>(ids);
		all.addAll(bosses(mode, s));
		// Three passes let spawn chains show up. For example, 50 leaves 29, and 29 leaves 38 once
		// the stage number exceeds 3. A boss's children join ids, but the boss itself joins only
		// all.
		for (int n = 0; n < 3; n++) {
			for (int[] d : SPAWNS) {
				if (all.contains(d[0]) && m[1] > d[2]) {
					ids.add(d[1]);
					all.add(d[1]);
				}
			}
		}
		return ids;
	}

	static Set<Integer> bosses(int mode, int s) {
		Set<Integer> b = new TreeSet<>();
		if (mode == 2) {
			// Floors 120 to 122 take bosses 56, 57 and 64 in order; other floors have no boss.
			if (s >= 120) b.add(new int[] {56, 57, 64}[s - 120]);
		} else {
			// ar_bossMap is flat pairs of {stage, boss}.
			for (int i = 0; i + 1 < GameCanvas.ar_bossMap.length; i += 2) {
				if (GameCanvas.ar_bossMap[i] == s) b.add((int) GameCanvas.ar_bossMap[i + 1]);
			}
		}
		return b;
	}

	/** Partner ids: the gatherer 0, unit 1 of a new game, stage rewards and their upgrades. */
	static Set<Integer> partners() {
		Set<Integer> ids = new TreeSet<>();
		ids.add(0);
		ids.add(1);
		for (int s = 0; s < 100; s++) if (map(s)[4] > 0) ids.add((int) map(s)[4]);
		// Twenty rounds follow upgrade chains. Each round adds the next unit from ar_unitTree for
		// every id found so far, skipping -1. The copy lets the set grow while it is iterated.
		for (int n = 0; n < 20; n++) {
			for (int id : new ArrayList<>(ids)) {
				if (id > 0 && MMain.ar_unitTree[(id - 1) * 2] >= 0) ids.add((int) MMain.ar_unitTree[(id - 1) * 2]);
			}
		}
		return ids;
	}

	/** The missile a unit fires; partners 8, 12, 13 and 20 fire 32, 29, 30 and 31 (createPartner). */
	static int missile(int id) {
		int m = GameCanvas.ar_monData[id][2];
		// Negative missiles, and all enemies (ids above 20), keep the table value.
		if (m < 0 || id > 20) return m;
		return id == 12 ? 29 : id == 13 ? 30 : id == 20 ? 31 : id == 8 ? 32 : m;
	}

	final List<String> bad = new ArrayList<>();

	void check(boolean ok, String what) {
		if (!ok) bad.add(what);
	}

	boolean missileOk(int m) {
		// -1 means no missile; any other value must index all three missile tables.
		return m == -1 || m >= 0 && m < GameCanvas.ar_mslData.length && m < GameCanvas.ar_mslMvY.length && m < RES.idMsl.length;
	}

	void checkMonster(int id) {
		String u = "monster " + id + ": ";
		// Without a row in every table nothing more can be read, so the checks stop here.
		if (id >= GameCanvas.ar_monData.length || id >= GameCanvas.ar_monFrm.length || id >= GameCanvas.ar_refXY.length
				|| id >= GameCanvas.ar_unitLoc.length || id >= RES.idMon_m.length || id >= RES.idMc.length) {
			bad.add(u + "no row");
			return;
		}
		byte[] d = GameCanvas.ar_monData[id];
		byte[][] frm = GameCanvas.ar_monFrm[id];
		check(d.length >= 16, u + "ar_monData row shorter than 16");
		int spr = d[1];
		// d[1] is the sprite count, and every frame below must index one of the sprites.
		check(spr >= 1 && spr <= RES.idMon_m[id].length, u + "sprite count " + spr + " of " + RES.idMon_m[id].length);
		check(GameCanvas.ar_refXY[id].length >= 2 * spr, u + "ar_refXY has no pair per sprite");
		check(frm.length >= 8, u + "no frame list for the die state 7");
		for (int st = 0; st < frm.length; st++) {
			// Lists 0 to 2 need at least 2 frames, the others at least 1.
			check(frm[st].length >= (st < 3 ? 2 : 1), u + "frame list " + st + " too short");
			for (byte f : frm[st]) check(f >= 0 && f < spr, u + "frame " + f + " in list " + st + " not below " + spr);
		}
		check(d[9] >= 1, u + "cooldown " + d[9]);
		int m = missile(id);
		check(missileOk(m), u + "missile " + m);
		// The hit lands on frame atkFrm of the attack list, before its second-to-last frame ends the attack.
		int type = d[10];
		if (type == 1 || type == 3 || type == 6 || type == 7) {
			// Type 6 allows atkFrm up to 4 from the end, the other types 3: a 7-frame list permits
			// at most 3 or 4.
			check(frm.length > 2 && d[11] <= frm[2].length - (type == 6 ? 4 : 3), u + "attack frame " + d[11] + " never reached");
		}
		// 57 and 64 also attack from list 3.
		if (id == 57 || id == 64) check(frm.length > 3 && d[11] <= frm[3].length - 3, u + "second attack frame never reached");
	}

	@Test
	public void tablesFitEveryReachableStageAndMonster() {
		// Missiles: one row each in ar_mslData, ar_mslMvY and RES.idMsl.
		check(GameCanvas.ar_mslData.length == GameCanvas.ar_mslMvY.length && GameCanvas.ar_mslData.length == RES.idMsl.length,
				"missile tables differ in length");
		for (int m = 0; m < GameCanvas.ar_mslData.length; m++) {
			byte[] r = GameCanvas.ar_mslData[m];
			// A row needs at least 6 bytes, a count of 1 or more, and a chip set from -1 to 4.
			check(r.length >= 6 && r[1] >= 1 && r[5] >= -1 && r[5] <= 4, "missile " + m + ": row, count or chip set");
			check(m >= GameCanvas.ar_mslMvY.length || GameCanvas.ar_mslMvY[m].length >= 1, "missile " + m + ": no flight curve");
		}
		check(GameCanvas.ar_monData.length == RES.idMon_m.length && GameCanvas.ar_monFrm.length == RES.idMon_m.length
				&& GameCanvas.ar_refXY.length == RES.idMon_m.length && RES.idMc.length == RES.idMon_m.length,
				"monster tables differ in length");
		check(GameCanvas.ar_refXY[48].length >= 6, "menu ending needs 3 pairs in ar_refXY[48]");

		// Partners: sounds -1 or 0..23, a chance out of 10, portrait pair, grade icon 24..27.
		Set<Integer> partners = partners();
		for (int p : partners) {
			checkMonster(p);
			if (p >= GameCanvas.ar_monData.length) continue;
			// ar_sndData holds 3 bytes a partner: [0] the sound and [2] its chance out of 10.
			check(p * 3 + 2 < GameCanvas.ar_sndData.length, "partner " + p + ": no sound row");
			if (p * 3 + 2 < GameCanvas.ar_sndData.length) {
				int snd = GameCanvas.ar_sndData[p * 3], per = GameCanvas.ar_sndData[p * 3 + 2];
				check(snd == -1 || snd >= 0 && snd <= 23, "partner " + p + ": sound " + snd);
				check(per >= 0 && per <= 10, "partner " + p + ": sound chance " + per);
			}
			check(p * 2 + 1 < GameCanvas.ar_refXY2.length, "partner " + p + ": no portrait pair");
			// Grade 0 to 3 picks icon 24 + grade.
			int g = GameCanvas.ar_monData[p][12];
			check(g >= 0 && g <= 3 && 24 + g < RES.idUi_su.length, "partner " + p + ": grade " + g);
		}
		// The miners lay three mines (msl[0..2]); 57 fires two.
		check(missile(11) >= 0 && GameCanvas.ar_mslData[missile(11)][1] >= 3, "miner 11 needs 3 missiles");
		check(missile(13) >= 0 && GameCanvas.ar_mslData[missile(13)][1] >= 3, "miner 13 needs 3 missiles");
		check(missile(57) >= 0 && GameCanvas.ar_mslData[missile(57)][1] >= 2, "57 needs 2 missiles");

		// Bosses: each pair's stage is the last of act i, and the boss is flagged (31 and 34 are made bosses on 9 and 36).
		check(GameCanvas.ar_bossMap.length >= 14, "ar_bossMap needs 7 pairs");
		check(GameCanvas.strBossDlg.length >= 3 * (GameCanvas.ar_bossMap.length / 2), "strBossDlg: 3 lines per boss");
		for (int i = 0; i + 1 < GameCanvas.ar_bossMap.length; i += 2) {
			int s = GameCanvas.ar_bossMap[i], b = GameCanvas.ar_bossMap[i + 1], act = i / 2;
			// The stage must belong to act i, and the next stage must belong to another act,
			// unless the stage is 99, the last.
			check(s >= 0 && s < 100 && map(s)[0] == act && (s == 99 || map(s + 1)[0] != act), "ar_bossMap stage " + s + " is not the end of act " + act);
			check(b < GameCanvas.ar_monData.length && (GameCanvas.ar_monData[b][13] == 1 || b == 31 && s == 9 || b == 34 && s == 36),
					"boss " + b + " not flagged");
		}
		for (int b : new int[] {56, 57, 64}) check(GameCanvas.ar_monData[b][13] == 1, "dungeon boss " + b + " not flagged");

		Set<Integer> monsters = new TreeSet<>();
		for (int[] st : stages()) {
			int mode = st[0], s = st[1];
			String at = "stage " + s + ": ";
			byte[] m = map(s);
			// A bad index would make the later checks throw, so the stage is skipped as soon as
			// bad grows.
			int was = bad.size();
			check(m[2] >= 0 && m[2] < RES.idBg_map.length, at + "background " + m[2]);
			check(m[3] >= 0 && m[3] < MMain.ar_monCrtData.length, at + "wave row " + m[3]);
			check(m[5] >= 0 && m[5] < GameCanvas.ar_buildIdx.length, at + "building row " + m[5]);
			check(m[6] >= -1 && m[6] < MMain.ar_spcMon.length, at + "special row " + m[6]);
			if (bad.size() > was) continue;
			if (mode == 0 && !bosses(0, s).isEmpty()) check(m[0] < RES.idKitem.length, at + "no king's item for act " + m[0]);
			if (mode == 0 && m[4] > 0) check(m[4] <= 20 && m[4] - 1 < RES.idName.length, at + "reward " + m[4]);
			// Waves: 5 bytes a step, which initEnter counts as length / 4; cooldown slot id - 16 of 40.
			byte[] w = MMain.ar_monCrtData[m[3]];
			// Together with length % 5 == 0, this holds for 0, 5, 10 and 15 bytes. 20 bytes fail,
			// since they give 5 against 4.
			check(w.length % 5 == 0 && w.length / 4 == w.length / 5, at + "wave row length " + w.length);
			// Enemy 55 takes slot 39, the last of 40.
			for (int id : waves(w)) check(id <= 55, at + "wave enemy " + id + " has no cooldown slot");
			// Enemy sprites share 20 buffer slots (a boss loads its own); missiles 15, with room for a party's 4.
			Set<Integer> ids = enemies(mode, s), boss = bosses(mode, s), msls = new TreeSet<>();
			check(ids.size() <= 20, at + ids.size() + " enemy sprite sets");
			Set<Integer> here = new TreeSet<>(ids);
			here.addAll(boss);
			monsters.addAll(here);
			// The missiles of every enemy and boss here count toward the 15 sets.
			for (int id : here) if (id < GameCanvas.ar_monData.length && missile(id) >= 0) msls.add(missile(id));
			// Enemy HP 100 + 30 * [0] + stage - [12] stays positive after the 6/10 of the easy level.
			for (int id : ids) {
				if (id < GameCanvas.ar_monData.length && !boss.contains(id)) {
					byte[] d = GameCanvas.ar_monData[id];
					// With [0] at 0, stage 0 and [12] at 99, HP is 1, and 1 * 6 / 10 is 0, so that
					// enemy would fail.
					check((100 + 30 * d[0] + s - d[12]) * 6 / 10 >= 1, at + "enemy " + id + " starts dead");
				}
			}
			// Buildings: slot 0 the castle at every build step, the last used slot the enemy tower.
			byte[] bi = GameCanvas.ar_buildIdx[m[5]];
			int last = -1;
			// Unused slots hold -1. Slot 0 covers five rows, one per build step; every other slot
			// covers one.
			for (int i = 0; i < bi.length; i++) {
				if (bi[i] == -1) continue;
				last = bi[i];
				for (int step = 0; step < (i == 0 ? 5 : 1); step++) {
					int r = bi[i] + step;
					if (r >= GameCanvas.ar_buildData.length) {
						bad.add(at + "no building row " + r);
						continue;
					}
					byte[] d = GameCanvas.ar_buildData[r];
					check(d.length >= 6 && d[3] >= 0 && d[3] < RES.idBld_bld.length && missileOk(d[4]) && (d[4] < 0 || d[5] >= 1),
							at + "building row " + r);
					if (i == 0) check(d[0] == 0 && d[1] == 1, at + "slot 0 row " + r + " is not the castle");
					if (d.length > 4 && d[4] >= 0) msls.add((int) d[4]);
				}
			}
			check(bi.length > 0 && bi[0] != -1, at + "no castle");
			if (last >= 0 && last < GameCanvas.ar_buildData.length) {
				byte[] d = GameCanvas.ar_buildData[last];
				// d[1] is 1 for the castle and 2 for the enemy tower.
				check(d[0] == 0 && d[1] == 2 && d[2] > 0, at + "last slot " + last + " is not a standing enemy tower");
			}
			// The king's thunder (by background) loads its own sprite.
			check(missileOk(m[2] == 0 || m[2] == 2 ? 23 : m[2] == 1 || m[2] == 3 ? 24 : 25), at + "no thunder missile");
			// 4 of the 15 sets are kept for the party's missiles.
			check(msls.size() + 4 <= 15, at + msls.size() + " missile sprite sets leave no room for a party");
		}
		for (int id : monsters) checkMonster(id);

		// Smaller tables read by the screens.
		check(GameCanvas.ar_unitLoc.length >= GameCanvas.ar_monData.length, "ar_unitLoc short");
		check(GameCanvas.ar_coinVal.length == 2 && GameCanvas.ar_coinVal[0].length == 8 && GameCanvas.ar_coinVal[1].length == 8, "ar_coinVal not [2][8]");
		check(GameCanvas.ar_itemData.length >= 18 && RES.idItem.length >= 6, "ar_itemData short");
		// ar_itemData holds 3 entries an item, and [i * 3] is its frame count. Item 4 needs at
		// least 3 frames.
		for (int i = 0; i < 6 && i < RES.idItem.length && i * 3 < GameCanvas.ar_itemData.length; i++) {
			int n = GameCanvas.ar_itemData[i * 3];
			check(n >= (i == 4 ? 3 : 1) && n <= RES.idItem[i].length, "item " + i + " frames " + n);
		}
		check(GameCanvas.ar_chipData.length >= 6, "ar_chipData needs 6 sets");
		for (byte[] r : GameCanvas.ar_chipData) for (byte c : r) check(c < RES.idCp.length, "chip " + c);
		check(GameCanvas.ar_stageMon.length >= 7, "ar_stageMon needs 7 acts");
		// A map face f from 0 to 34 uses sprite f + 22.
		for (byte[] r : GameCanvas.ar_stageMon) for (byte f : r) check(f >= 0 && f < 35 && f + 22 < RES.idMc.length, "map face " + f);
		check(GameCanvas.ar_stageLoc.length >= 14, "ar_stageLoc needs 7 pairs");
		check(GameCanvas.ar_boundY.length >= 2, "ar_boundY needs row 1");
		check(GameCanvas.ar_vib.length >= 5, "ar_vib needs 5 rows");
		for (int v : new int[] {0, 3, 4}) {
			check(v < GameCanvas.ar_vib.length && GameCanvas.ar_vib[v].length >= 2 && GameCanvas.ar_vib[v].length % 2 == 0, "shake " + v);
		}
		check(RES.idBld_bld.length >= 5, "no castle image per build step");
		// The message joins every failure with newlines.
		assertTrue(String.join("\n", bad), bad.isEmpty());
	}
}
