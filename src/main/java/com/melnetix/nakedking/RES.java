package com.melnetix.nakedking;

/**
 * Resource id tables. RES.id<Prefix>[i] is R.drawable.<prefix><i>; every entry is a bitmap in
 * res/drawable-nodpi, drawn at its own pixel size.
 */
public class RES
{
	/** Company logo, centred on the logo screen. */
	public static final int[] idLogo = {
		R.drawable.logo0
	};

	/** 0 "tap to start", 1 title picture behind it, 2 game title. */
	public static final int[] idTitle = {
		R.drawable.title0, R.drawable.title1, R.drawable.title2
	};

	/** Ad banner on the title. */
	public static final int[] idAdv = {
		R.drawable.adv0
	};

	/**
	 * Monster sprites per id (0..20 partners, 21..64 enemies and bosses): 0 stand, 1 walk,
	 * 2 attack, 3 attack2/hit.
	 */
	public static final int[][] idMon_m = {
		{ R.drawable.mon0_0, R.drawable.mon0_1, R.drawable.mon0_2, R.drawable.mon0_3 },
		{ R.drawable.mon1_0, R.drawable.mon1_1, R.drawable.mon1_2, R.drawable.mon1_3 },
		{ R.drawable.mon2_0, R.drawable.mon2_1, R.drawable.mon2_2, R.drawable.mon2_3 },
		{ R.drawable.mon3_0, R.drawable.mon3_1, R.drawable.mon3_2, R.drawable.mon3_3 },
		{ R.drawable.mon4_0, R.drawable.mon4_1, R.drawable.mon4_2, R.drawable.mon4_3 },
		{ R.drawable.mon5_0, R.drawable.mon5_1, R.drawable.mon5_2, R.drawable.mon5_3 },
		{ R.drawable.mon6_0, R.drawable.mon6_1, R.drawable.mon6_2, R.drawable.mon6_3 },
		{ R.drawable.mon7_0, R.drawable.mon7_1, R.drawable.mon7_2, R.drawable.mon7_3 },
		{ R.drawable.mon8_0, R.drawable.mon8_1, R.drawable.mon8_2, R.drawable.mon8_3 },
		{ R.drawable.mon9_0, R.drawable.mon9_1, R.drawable.mon9_2, R.drawable.mon9_3 },
		{ R.drawable.mon10_0, R.drawable.mon10_1, R.drawable.mon10_2, R.drawable.mon10_3 },
		{ R.drawable.mon11_0, R.drawable.mon11_1, R.drawable.mon11_2, R.drawable.mon11_3 },
		{ R.drawable.mon12_0, R.drawable.mon12_1, R.drawable.mon12_2, R.drawable.mon12_3 },
		{ R.drawable.mon13_0, R.drawable.mon13_1, R.drawable.mon13_2, R.drawable.mon13_3 },
		{ R.drawable.mon14_0, R.drawable.mon14_1, R.drawable.mon14_2, R.drawable.mon14_3 },
		{ R.drawable.mon15_0, R.drawable.mon15_1, R.drawable.mon15_2, R.drawable.mon15_3 },
		{ R.drawable.mon16_0, R.drawable.mon16_1, R.drawable.mon16_2, R.drawable.mon16_3 },
		{ R.drawable.mon17_0, R.drawable.mon17_1, R.drawable.mon17_2, R.drawable.mon17_3 },
		{ R.drawable.mon18_0, R.drawable.mon18_1, R.drawable.mon18_2, R.drawable.mon18_3 },
		{ R.drawable.mon19_0, R.drawable.mon19_1, R.drawable.mon19_2, R.drawable.mon19_3 },
		{ R.drawable.mon20_0, R.drawable.mon20_1, R.drawable.mon20_2, R.drawable.mon20_3 },
		{ R.drawable.mon21_0, R.drawable.mon21_1, R.drawable.mon21_2, R.drawable.mon21_3 },
		{ R.drawable.mon22_0, R.drawable.mon22_1, R.drawable.mon22_2, R.drawable.mon22_3 },
		{ R.drawable.mon23_0, R.drawable.mon23_1, R.drawable.mon23_2, R.drawable.mon23_3 },
		{ R.drawable.mon24_0, R.drawable.mon24_1, R.drawable.mon24_2, R.drawable.mon24_3 },
		{ R.drawable.mon25_0, R.drawable.mon25_1, R.drawable.mon25_2, R.drawable.mon25_3 },
		{ R.drawable.mon26_0, R.drawable.mon26_1, R.drawable.mon26_2, R.drawable.mon26_3 },
		{ R.drawable.mon27_0, R.drawable.mon27_1, R.drawable.mon27_2, R.drawable.mon27_3 },
		{ R.drawable.mon28_0, R.drawable.mon28_1, R.drawable.mon28_2, R.drawable.mon28_3 },
		{ R.drawable.mon29_0, R.drawable.mon29_1, R.drawable.mon29_2, R.drawable.mon29_3 },
		{ R.drawable.mon30_0, R.drawable.mon30_1, R.drawable.mon30_2, R.drawable.mon30_3 },
		{ R.drawable.mon31_0, R.drawable.mon31_1, R.drawable.mon31_2, R.drawable.mon31_3 },
		{ R.drawable.mon32_0, R.drawable.mon32_1, R.drawable.mon32_2, R.drawable.mon32_3 },
		{ R.drawable.mon33_0, R.drawable.mon33_1, R.drawable.mon33_2, R.drawable.mon33_3 },
		{ R.drawable.mon34_0, R.drawable.mon34_1, R.drawable.mon34_2, R.drawable.mon34_3 },
		{ R.drawable.mon35_0, R.drawable.mon35_1, R.drawable.mon35_2, R.drawable.mon35_3 },
		{ R.drawable.mon36_0, R.drawable.mon36_1, R.drawable.mon36_2, R.drawable.mon36_3 },
		{ R.drawable.mon37_0, R.drawable.mon37_1, R.drawable.mon37_2, R.drawable.mon37_3 },
		{ R.drawable.mon38_0, R.drawable.mon38_1, R.drawable.mon38_2, R.drawable.mon38_3 },
		{ R.drawable.mon39_0, R.drawable.mon39_1, R.drawable.mon39_2, R.drawable.mon39_3 },
		{ R.drawable.mon40_0, R.drawable.mon40_1, R.drawable.mon40_2, R.drawable.mon40_3 },
		{ R.drawable.mon41_0, R.drawable.mon41_1, R.drawable.mon41_2, R.drawable.mon41_3 },
		{ R.drawable.mon42_0, R.drawable.mon42_1, R.drawable.mon42_2, R.drawable.mon42_3 },
		{ R.drawable.mon43_0, R.drawable.mon43_1, R.drawable.mon43_2, R.drawable.mon43_3 },
		{ R.drawable.mon44_0, R.drawable.mon44_1, R.drawable.mon44_2, R.drawable.mon44_3 },
		{ R.drawable.mon45_0, R.drawable.mon45_1, R.drawable.mon45_2, R.drawable.mon45_3 },
		{ R.drawable.mon46_0, R.drawable.mon46_1, R.drawable.mon46_2, R.drawable.mon46_3 },
		{ R.drawable.mon47_0, R.drawable.mon47_1, R.drawable.mon47_2, R.drawable.mon47_3 },
		{ R.drawable.mon48_0, R.drawable.mon48_1, R.drawable.mon48_2, R.drawable.mon48_3 },
		{ R.drawable.mon49_0, R.drawable.mon49_1, R.drawable.mon49_2, R.drawable.mon49_3 },
		{ R.drawable.mon50_0, R.drawable.mon50_1, R.drawable.mon50_2, R.drawable.mon50_3 },
		{ R.drawable.mon51_0, R.drawable.mon51_1, R.drawable.mon51_2, R.drawable.mon51_3 },
		{ R.drawable.mon52_0, R.drawable.mon52_1, R.drawable.mon52_2, R.drawable.mon52_3 },
		{ R.drawable.mon53_0, R.drawable.mon53_1, R.drawable.mon53_2, R.drawable.mon53_3 },
		{ R.drawable.mon54_0, R.drawable.mon54_1, R.drawable.mon54_2, R.drawable.mon54_3 },
		{ R.drawable.mon55_0, R.drawable.mon55_1, R.drawable.mon55_2, R.drawable.mon55_3 },
		{ R.drawable.mon56_0, R.drawable.mon56_1, R.drawable.mon56_2, R.drawable.mon56_3 },
		{ R.drawable.mon57_0, R.drawable.mon57_1, R.drawable.mon57_2, R.drawable.mon57_3 },
		{ R.drawable.mon58_0, R.drawable.mon58_1, R.drawable.mon58_2, R.drawable.mon58_3 },
		{ R.drawable.mon59_0, R.drawable.mon59_1, R.drawable.mon59_2, R.drawable.mon59_3 },
		{ R.drawable.mon60_0, R.drawable.mon60_1, R.drawable.mon60_2, R.drawable.mon60_3 },
		{ R.drawable.mon61_0, R.drawable.mon61_1, R.drawable.mon61_2, R.drawable.mon61_3 },
		{ R.drawable.mon62_0, R.drawable.mon62_1, R.drawable.mon62_2, R.drawable.mon62_3 },
		{ R.drawable.mon63_0, R.drawable.mon63_1, R.drawable.mon63_2, R.drawable.mon63_3 },
		{ R.drawable.mon64_0, R.drawable.mon64_1, R.drawable.mon64_2, R.drawable.mon64_3 }
	};

	/** Face icon per monster id. */
	public static final int[] idMc = {
		R.drawable.mc0, R.drawable.mc1, R.drawable.mc2, R.drawable.mc3,
		R.drawable.mc4, R.drawable.mc5, R.drawable.mc6, R.drawable.mc7,
		R.drawable.mc8, R.drawable.mc9, R.drawable.mc10, R.drawable.mc11,
		R.drawable.mc12, R.drawable.mc13, R.drawable.mc14, R.drawable.mc15,
		R.drawable.mc16, R.drawable.mc17, R.drawable.mc18, R.drawable.mc19,
		R.drawable.mc20, R.drawable.mc21, R.drawable.mc22, R.drawable.mc23,
		R.drawable.mc24, R.drawable.mc25, R.drawable.mc26, R.drawable.mc27,
		R.drawable.mc28, R.drawable.mc29, R.drawable.mc30, R.drawable.mc31,
		R.drawable.mc32, R.drawable.mc33, R.drawable.mc34, R.drawable.mc35,
		R.drawable.mc36, R.drawable.mc37, R.drawable.mc38, R.drawable.mc39,
		R.drawable.mc40, R.drawable.mc41, R.drawable.mc42, R.drawable.mc43,
		R.drawable.mc44, R.drawable.mc45, R.drawable.mc46, R.drawable.mc47,
		R.drawable.mc48, R.drawable.mc49, R.drawable.mc50, R.drawable.mc51,
		R.drawable.mc52, R.drawable.mc53, R.drawable.mc54, R.drawable.mc55,
		R.drawable.mc56, R.drawable.mc57, R.drawable.mc58, R.drawable.mc59,
		R.drawable.mc60, R.drawable.mc61, R.drawable.mc62, R.drawable.mc63,
		R.drawable.mc64
	};

	/** Name of unit id i+1. */
	public static final int[] idName = {
		R.drawable.name0, R.drawable.name1, R.drawable.name2, R.drawable.name3,
		R.drawable.name4, R.drawable.name5, R.drawable.name6, R.drawable.name7,
		R.drawable.name8, R.drawable.name9, R.drawable.name10, R.drawable.name11,
		R.drawable.name12, R.drawable.name13, R.drawable.name14, R.drawable.name15,
		R.drawable.name16, R.drawable.name17, R.drawable.name18, R.drawable.name19
	};

	/** The king's lost item of each act. */
	public static final int[] idKitem = {
		R.drawable.kitem0, R.drawable.kitem1, R.drawable.kitem2, R.drawable.kitem3,
		R.drawable.kitem4, R.drawable.kitem5, R.drawable.kitem6
	};

	/** 0-39 digits (font f, digit d at f*10+d), 40 '/', 41 '>', 42 "Lv", 43 popup box,
	 * 44 king's portrait, 45 king's speech box. */
	public static final int[] idResGlobalImg = {
		R.drawable.gl0, R.drawable.gl1, R.drawable.gl2, R.drawable.gl3,
		R.drawable.gl4, R.drawable.gl5, R.drawable.gl6, R.drawable.gl7,
		R.drawable.gl8, R.drawable.gl9, R.drawable.gl10, R.drawable.gl11,
		R.drawable.gl12, R.drawable.gl13, R.drawable.gl14, R.drawable.gl15,
		R.drawable.gl16, R.drawable.gl17, R.drawable.gl18, R.drawable.gl19,
		R.drawable.gl20, R.drawable.gl21, R.drawable.gl22, R.drawable.gl23,
		R.drawable.gl24, R.drawable.gl25, R.drawable.gl26, R.drawable.gl27,
		R.drawable.gl28, R.drawable.gl29, R.drawable.gl30, R.drawable.gl31,
		R.drawable.gl32, R.drawable.gl33, R.drawable.gl34, R.drawable.gl35,
		R.drawable.gl36, R.drawable.gl37, R.drawable.gl38, R.drawable.gl39,
		R.drawable.gl40, R.drawable.gl41, R.drawable.gl42, R.drawable.gl43,
		R.drawable.gl44, R.drawable.gl45
	};

	/** Battle UI. */
	public static final int[] idUi_ui = {
		R.drawable.ui_ui0, R.drawable.ui_ui1, R.drawable.ui_ui2, R.drawable.ui_ui3,
		R.drawable.ui_ui4, R.drawable.ui_ui5, R.drawable.ui_ui6, R.drawable.ui_ui7,
		R.drawable.ui_ui8, R.drawable.ui_ui9, R.drawable.ui_ui10, R.drawable.ui_ui11,
		R.drawable.ui_ui12, R.drawable.ui_ui13, R.drawable.ui_ui14, R.drawable.ui_ui15,
		R.drawable.ui_ui16, R.drawable.ui_ui17, R.drawable.ui_ui18, R.drawable.ui_ui19,
		R.drawable.ui_ui20, R.drawable.ui_ui21, R.drawable.ui_ui22, R.drawable.ui_ui23,
		R.drawable.ui_ui24, R.drawable.ui_ui25, R.drawable.ui_ui26, R.drawable.ui_ui27,
		R.drawable.ui_ui28, R.drawable.ui_ui29, R.drawable.ui_ui30, R.drawable.ui_ui31,
		R.drawable.ui_ui32, R.drawable.ui_ui33, R.drawable.ui_ui34
	};

	/** Unit selection and item shop. */
	public static final int[] idUi_su = {
		R.drawable.ui_su0, R.drawable.ui_su1, R.drawable.ui_su2, R.drawable.ui_su3,
		R.drawable.ui_su4, R.drawable.ui_su5, R.drawable.ui_su6, R.drawable.ui_su7,
		R.drawable.ui_su8, R.drawable.ui_su9, R.drawable.ui_su10, R.drawable.ui_su11,
		R.drawable.ui_su12, R.drawable.ui_su13, R.drawable.ui_su14, R.drawable.ui_su15,
		R.drawable.ui_su16, R.drawable.ui_su17, R.drawable.ui_su18, R.drawable.ui_su19,
		R.drawable.ui_su20, R.drawable.ui_su21, R.drawable.ui_su22, R.drawable.ui_su23,
		R.drawable.ui_su24, R.drawable.ui_su25, R.drawable.ui_su26, R.drawable.ui_su27,
		R.drawable.ui_su28, R.drawable.ui_su29, R.drawable.ui_su30, R.drawable.ui_su31,
		R.drawable.ui_su32, R.drawable.ui_su33, R.drawable.ui_su34, R.drawable.ui_su35,
		R.drawable.ui_su36
	};

	/** In-game menu rows build, map, rank, option, exit: 0-4 normal, 5-9 selected. */
	public static final int[] idUi_gm = {
		R.drawable.ui_gm0, R.drawable.ui_gm1, R.drawable.ui_gm2, R.drawable.ui_gm3,
		R.drawable.ui_gm4, R.drawable.ui_gm5, R.drawable.ui_gm6, R.drawable.ui_gm7,
		R.drawable.ui_gm8, R.drawable.ui_gm9
	};

	/** Paper, top and bottom roll, main menu rows (3+2i normal, 4+2i selected), 13-14 unused,
	 * 15 right arrow, 16 left arrow. */
	public static final int[] idUi_mui = {
		R.drawable.ui_mui0, R.drawable.ui_mui1, R.drawable.ui_mui2, R.drawable.ui_mui3,
		R.drawable.ui_mui4, R.drawable.ui_mui5, R.drawable.ui_mui6, R.drawable.ui_mui7,
		R.drawable.ui_mui8, R.drawable.ui_mui9, R.drawable.ui_mui10, R.drawable.ui_mui11,
		R.drawable.ui_mui12, R.drawable.ui_mui13, R.drawable.ui_mui14, R.drawable.ui_mui15,
		R.drawable.ui_mui16
	};

	/** Build page: card, castle per step, step labels, arrow, bar back, build button, bar fill. */
	public static final int[] idUi_bld = {
		R.drawable.ui_bld0, R.drawable.ui_bld1, R.drawable.ui_bld2, R.drawable.ui_bld3,
		R.drawable.ui_bld4, R.drawable.ui_bld5, R.drawable.ui_bld6, R.drawable.ui_bld7,
		R.drawable.ui_bld8, R.drawable.ui_bld9, R.drawable.ui_bld10, R.drawable.ui_bld11,
		R.drawable.ui_bld12, R.drawable.ui_bld13, R.drawable.ui_bld14
	};

	/** Map, unused, cleared marker, open marker, play, view, back. */
	public static final int[] idUi_map = {
		R.drawable.ui_map0, R.drawable.ui_map1, R.drawable.ui_map2, R.drawable.ui_map3,
		R.drawable.ui_map4, R.drawable.ui_map5, R.drawable.ui_map6
	};

	/** Options: volume, vibration, on, off. */
	public static final int[] idUi_op = {
		R.drawable.ui_op0, R.drawable.ui_op1, R.drawable.ui_op2, R.drawable.ui_op3
	};

	/** Result grades. */
	public static final int[] idUi_gd = {
		R.drawable.ui_gd0, R.drawable.ui_gd1, R.drawable.ui_gd2, R.drawable.ui_gd3,
		R.drawable.ui_gd4, R.drawable.ui_gd5, R.drawable.ui_gd6, R.drawable.ui_gd7,
		R.drawable.ui_gd8, R.drawable.ui_gd9, R.drawable.ui_gd10, R.drawable.ui_gd11
	};

	/** Area pictures (and the lite pages from index 2). */
	public static final int[] idUi_ss = {
		R.drawable.ui_ss0, R.drawable.ui_ss1, R.drawable.ui_ss2, R.drawable.ui_ss3,
		R.drawable.ui_ss4, R.drawable.ui_ss5, R.drawable.ui_ss6
	};

	/** Speech bubble and its tail. */
	public static final int[] idUi_dlg = {
		R.drawable.ui_dlg0, R.drawable.ui_dlg1
	};

	/** Game modes (1-2 locked, 3-5 open) and levels (6-8); 0 and 9 unused. */
	public static final int[] idUi_mode = {
		R.drawable.ui_mode0, R.drawable.ui_mode1, R.drawable.ui_mode2, R.drawable.ui_mode3,
		R.drawable.ui_mode4, R.drawable.ui_mode5, R.drawable.ui_mode6, R.drawable.ui_mode7,
		R.drawable.ui_mode8, R.drawable.ui_mode9
	};

	/** Background per map: [0] far layer (top-anchored), [1] ground layer (bottom-anchored). */
	public static final int[][] idBg_map = {
		{ R.drawable.bg_map0_0, R.drawable.bg_map0_1 },
		{ R.drawable.bg_map1_0, R.drawable.bg_map1_1 },
		{ R.drawable.bg_map2_0, R.drawable.bg_map2_1 },
		{ R.drawable.bg_map3_0, R.drawable.bg_map3_1 },
		{ R.drawable.bg_map4_0, R.drawable.bg_map4_1 },
		{ R.drawable.bg_map5_0, R.drawable.bg_map5_1 }
	};

	/** Particles: chip, blood, bomb, ice, blood2, fire. */
	public static final int[] idCp = {
		R.drawable.cp0, R.drawable.cp1, R.drawable.cp2, R.drawable.cp3,
		R.drawable.cp4, R.drawable.cp5
	};

	/** Buff icons over units. */
	public static final int[] idBuf = {
		R.drawable.buf0, R.drawable.buf1, R.drawable.buf2, R.drawable.buf3,
		R.drawable.buf4, R.drawable.buf5
	};

	/** Item frames: 0-3 shop items, 4 coin, 5 unlock flag. */
	public static final int[][] idItem = {
		{ R.drawable.item0_0 },
		{ R.drawable.item1_0 },
		{ R.drawable.item2_0 },
		{ R.drawable.item3_0 },
		{ R.drawable.item4_0, R.drawable.item4_1, R.drawable.item4_2 },
		{ R.drawable.item5_0 }
	};

	/** Missiles. */
	public static final int[] idMsl = {
		R.drawable.msl0, R.drawable.msl1, R.drawable.msl2, R.drawable.msl3,
		R.drawable.msl4, R.drawable.msl5, R.drawable.msl6, R.drawable.msl7,
		R.drawable.msl8, R.drawable.msl9, R.drawable.msl10, R.drawable.msl11,
		R.drawable.msl12, R.drawable.msl13, R.drawable.msl14, R.drawable.msl15,
		R.drawable.msl16, R.drawable.msl17, R.drawable.msl18, R.drawable.msl19,
		R.drawable.msl20, R.drawable.msl21, R.drawable.msl22, R.drawable.msl23,
		R.drawable.msl24, R.drawable.msl25, R.drawable.msl26, R.drawable.msl27,
		R.drawable.msl28, R.drawable.msl29, R.drawable.msl30, R.drawable.msl31,
		R.drawable.msl32
	};

	/** 0-4 the player's castle per build step, 5-7 enemy towers, 8 shelter, 9 turret. */
	public static final int[] idBld_bld = {
		R.drawable.bld_bld0, R.drawable.bld_bld1, R.drawable.bld_bld2, R.drawable.bld_bld3,
		R.drawable.bld_bld4, R.drawable.bld_bld5, R.drawable.bld_bld6, R.drawable.bld_bld7,
		R.drawable.bld_bld8, R.drawable.bld_bld9
	};

	/** Defeat countdown 5..1. */
	public static final int[] idCnt = {
		R.drawable.cnt0, R.drawable.cnt1, R.drawable.cnt2, R.drawable.cnt3,
		R.drawable.cnt4
	};

	/** Effects: 5 boss flame, 14-16 title sparkles. */
	public static final int[] idEf = {
		R.drawable.ef0, R.drawable.ef1, R.drawable.ef2, R.drawable.ef3,
		R.drawable.ef4, R.drawable.ef5, R.drawable.ef6, R.drawable.ef7,
		R.drawable.ef8, R.drawable.ef9, R.drawable.ef10, R.drawable.ef11,
		R.drawable.ef12, R.drawable.ef13, R.drawable.ef14, R.drawable.ef15,
		R.drawable.ef16
	};

	/** Touch rectangles {x, y, w, h} in 800x480 design units (MMain.isTouch: px = 1.5 * unit). */
	public static final int[][] rRect = {
		{ 0, 0, 0, 0 },	// 0 unused
		{ 0, 0, 0, 0 },	// 1 unused
		{ 0, 0, 0, 0 },	// 2 unused
		{ 0, 0, 0, 0 },	// 3 unused
		{ 0, 0, 0, 0 },	// 4 unused
		{ 214, 79, 106, 29 },	// 5 mode/level row 0
		{ 214, 146, 106, 29 },	// 6 mode/level row 1
		{ 214, 212, 106, 29 },	// 7 mode/level row 2
		{ 267, 7, 56, 66 },	// 8 unit grid cell 0
		{ 335, 7, 56, 66 },	// 9 unit grid cell 1
		{ 403, 7, 56, 66 },	// 10 unit grid cell 2
		{ 267, 80, 56, 66 },	// 11 unit grid cell 3
		{ 335, 80, 56, 66 },	// 12 unit grid cell 4
		{ 403, 80, 56, 66 },	// 13 unit grid cell 5
		{ 267, 152, 56, 67 },	// 14 unit grid cell 6
		{ 335, 152, 56, 67 },	// 15 unit grid cell 7
		{ 403, 152, 56, 67 },	// 16 unit grid cell 8
		{ 34, 274, 86, 33 },	// 17 START selUiImg[1/2]
		{ 134, 274, 86, 33 },	// 18 SHOP selUiImg[4]
		{ 227, 258, 56, 55 },	// 19 party slot 1
		{ 295, 258, 56, 55 },	// 20 party slot 2
		{ 363, 258, 56, 55 },	// 21 party slot 3
		{ 431, 258, 56, 55 },	// 22 party slot 4
		{ 68, 162, 37, 26 },	// 23 LV UP selUiImg[5]
		{ 30, 249, 56, 66 },	// 24 battle slot 0 uiImg[6]
		{ 91, 249, 56, 66 },	// 25 battle slot 1 uiImg[6]
		{ 152, 249, 55, 66 },	// 26 battle slot 2 uiImg[6]
		{ 212, 249, 56, 66 },	// 27 battle slot 3 uiImg[6]
		{ 273, 249, 56, 66 },	// 28 battle slot 4 uiImg[6]
		{ 417, 226, 40, 39 },	// 29 item button 0 uiImg[8]
		{ 372, 250, 40, 40 },	// 30 item button 1 uiImg[8]
		{ 417, 275, 40, 40 },	// 31 item button 2 uiImg[8]
		{ 462, 250, 39, 40 },	// 32 item button 3 uiImg[8]
		{ 477, 10, 53, 33 },	// 33 menu / resume uiImg[27/28]
		{ 477, 77, 53, 33 },	// 34 retry uiImg[29]
		{ 34, 274, 86, 33 },	// 35 shop START
		{ 407, 274, 86, 33 },	// 36 shop UNITS selUiImg[3]
		{ 157, 80, 40, 40 },	// 37 shop item 0 selUiImg[7/8]
		{ 217, 80, 40, 40 },	// 38 shop item 1 selUiImg[7/8]
		{ 277, 80, 40, 40 },	// 39 shop item 2 selUiImg[7/8]
		{ 337, 80, 40, 40 },	// 40 shop item 3 selUiImg[7/8]
		{ 194, 60, 146, 27 },	// 41 game menu row 0
		{ 194, 100, 146, 27 },	// 42 game menu row 1
		{ 194, 140, 146, 27 },	// 43 game menu row 2
		{ 194, 180, 146, 27 },	// 44 game menu row 3
		{ 194, 220, 146, 27 },	// 45 game menu row 4
		{ 227, 240, 80, 20 },	// 46 BUILD imgBuild[13]
		{ 0, 0, 0, 0 },	// 47 unused
		{ 0, 0, 0, 0 },	// 48 unused
		{ 0, 0, 0, 0 },	// 49 unused
		{ 0, 0, 0, 0 },	// 50 unused
		{ 0, 0, 0, 0 },	// 51 unused
		{ 197, 185, 60, 30 },	// 52 popup yes (MDraw.drawPopup)
		{ 277, 185, 60, 30 },	// 53 popup no
		{ 0, 0, 0, 0 },	// 54 unused
		{ 0, 0, 0, 0 },	// 55 unused
		{ 0, 0, 0, 0 },	// 56 unused
		{ 214, 87, 106, 66 },	// 57 option volume (label and value)
		{ 214, 167, 106, 65 },	// 58 option vibration (label and value)
		{ 0, 0, 0, 0 },	// 59 unused
		{ 0, 0, 0, 0 },	// 60 unused
		{ 0, 0, 0, 0 },	// 61 unused
		{ 0, 0, 0, 0 },	// 62 unused
		{ 97, 80, 40, 40 },	// 63 map act 0 marker
		{ 157, 160, 40, 40 },	// 64 map act 1 marker
		{ 217, 70, 40, 40 },	// 65 map act 2 marker
		{ 277, 150, 40, 40 },	// 66 map act 3 marker
		{ 337, 80, 40, 40 },	// 67 map act 4 marker
		{ 397, 170, 40, 40 },	// 68 map act 5 marker
		{ 247, 220, 40, 40 },	// 69 map act 6 marker
		{ 347, 261, 66, 29 },	// 70 map PLAY/VIEW imgMap[4/5]
		{ 427, 261, 66, 29 },	// 71 map BACK imgMap[6]
		{ 407, 240, 60, 60 },	// 72 MINE uiImg[32]
		{ 0, 40, 533, 208 },	// 73 battlefield swipe
		{ 214, 80, 106, 27 },	// 74 main menu row 0
		{ 214, 114, 106, 26 },	// 75 main menu row 1
		{ 214, 147, 106, 26 },	// 76 main menu row 2
		{ 214, 180, 106, 27 },	// 77 main menu row 3
		{ 7, 7, 53, 33 },	// 78 BACK uiImg[33/34]
		{ 197, 97, 26, 26 },	// 79 help/about previous imgMenuUi[16]
		{ 310, 97, 27, 26 },	// 80 help/about next imgMenuUi[15]
		{ 87, 188, 60, 24 },	// 81 coin pack 0 BUY selUiImg[36]
		{ 187, 188, 60, 24 },	// 82 coin pack 1 BUY selUiImg[36]
		{ 287, 188, 60, 24 },	// 83 coin pack 2 BUY selUiImg[36]
		{ 0, 0, 0, 0 },	// 84 unused
		{ 0, 0, 0, 0 },	// 85 unused
		{ 0, 0, 0, 0 },	// 86 unused
		{ 0, 0, 0, 0 },	// 87 unused
		{ 0, 270, 60, 50 },	// 88 sound prompt yes
		{ 474, 270, 59, 50 },	// 89 sound prompt no
		{ 214, 214, 106, 26 },	// 90 main menu row 4 (exit)
		{ 200, 214, 107, 26 }	// 91 FREE GOLD selUiImg[33]
	};
}
