/*
 * Provides static drawing helpers for images, text, digit-image numbers, timers, rectangles,
 * clips, bars, popups and the king's help box. All of them share one Paint, p, and each call sets
 * the color, alpha, style or text size it needs before drawing. Popup and help text set fontSize
 * for their own text and then put it back.
 */
package com.melnetix.nakedking;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Static drawing helpers on a Canvas. Image anchors: h 0 centre, 1 left, 2 right; v 0 centre,
 * 1 top, 2 bottom. Sizes and coordinates are in px.
 */
public class MDraw {

	/**
	 * p is shared and static, so drawing must stay on one thread, and each helper sets what it
	 * needs first.
	 */
	static Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
	static int fontSize = 20;

	public static void drawImage(Canvas g, int x, int y, Bitmap img) {
		drawImage(g, x, y, img, 1, 1, 255);
	}

	public static void drawImage(Canvas g, int x, int y, Bitmap img, int alpha) {
		drawImage(g, x, y, img, 1, 1, alpha);
	}

	public static void drawImage(Canvas g, int x, int y, Bitmap img, int h, int v) {
		drawImage(g, x, y, img, h, v, 255);
	}

	public static void drawImage(Canvas g, int x, int y, Bitmap img, int h, int v, int alpha) {
		if (img == null)
			return;
		// For example, h 0 with a 40 px wide image at x 100 draws from x 80, and h 2 draws from x
		// 60.
		x -= h == 0 ? img.getWidth() / 2 : h == 2 ? img.getWidth() : 0;
		y -= v == 0 ? img.getHeight() / 2 : v == 2 ? img.getHeight() : 0;
		// The alpha stays on p until the next call sets the color or alpha.
		p.setAlpha(alpha);
		g.drawBitmap(img, x, y, p);
	}

	public static void setFontSize(int size) {
		fontSize = size;
	}

	// align 0 left, 1 right, 2 centre; y is the baseline
	public static void drawString(Canvas g, int x, int y, String s, int color, int align) {
		p.setColor(color);
		p.setTextSize(fontSize);
		p.setTextAlign(align == 1 ? Paint.Align.RIGHT : align == 2 ? Paint.Align.CENTER : Paint.Align.LEFT);
		g.drawText(s, x, y, p);
	}

	// The first count chars of txt, top-left at (x, y), wrapped at width, lines lineStep apart.
	// The font never grows past lineStep, so lines do not overlap.
	public static void drawChar(Canvas g, char[] txt, int count, int x, int y, int width, int lineStep, int color) {
		if (txt == null)
			return;
		p.setColor(color);
		// The text size is capped at lineStep. For example, fontSize 22 with lineStep 20 draws at
		// 20.
		p.setTextSize(Math.min(fontSize, lineStep));
		p.setTextAlign(Paint.Align.LEFT);
		// ascent is negative, so the first baseline lies below y and the glyph tops sit at y.
		float cx = 0, cy = y - p.ascent();
		for (int i = 0; i < count && i < txt.length; i++) {
			float cw = p.measureText(txt, i, 1);
			// The cx > 0 check keeps a character wider than width on the current line, so no empty
			// line is made.
			if (txt[i] == '\n' || (cx > 0 && cx + cw > width)) {
				cx = 0;
				cy += lineStep;
				if (txt[i] == '\n')
					continue;
			}
			g.drawText(txt, i, 1, x + cx, cy, p);
			cx += cw;
		}
	}

	// Digits MCanvas.globalImg[font*10+d], top at y; align 0 centre, 1 left, 2 right; alpha -1 opaque
	public static void drawInt(Canvas g, int x, int y, int value, int font, byte align, int alpha) {
		// The sign is dropped, so -42 draws as 42.
		String s = Integer.toString(Math.abs(value));
		int w = 0;
		for (int i = 0; i < s.length(); i++)
			w += MCanvas.globalImg[font * 10 + s.charAt(i) - '0'].getWidth();
		x -= align == 0 ? w / 2 : align == 2 ? w : 0;
		// Values below 0, other than -1, draw fully transparent.
		int a = alpha == -1 ? 255 : Math.max(alpha, 0);
		for (int i = 0; i < s.length(); i++) {
			Bitmap d = MCanvas.globalImg[font * 10 + s.charAt(i) - '0'];
			drawImage(g, x, y, d, 1, 1, a);
			x += d.getWidth();
		}
	}

	// seconds as M:SS; mode 0 as text (drawString), otherwise digits of font mode, left from x, top y
	public static void drawTimer(Canvas g, int x, int y, int sec, int mode, int color, int align) {
		// For example, 125 seconds gives "2:05".
		String s = sec / 60 + (sec % 60 < 10 ? ":0" : ":") + sec % 60;
		if (mode == 0) {
			drawString(g, x, y, s, color, align);
			return;
		}
		int h = MCanvas.globalImg[mode * 10].getHeight();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == ':') {
				// no ':' glyph: text of the digits' height
				p.setColor(color);
				p.setTextSize(h);
				p.setTextAlign(Paint.Align.LEFT);
				// The colon's baseline sits at four fifths of the digit height, so it lines up
				// with the digit images drawn from top y.
				g.drawText(":", x, y + h * 4 / 5, p);
				x += (int) p.measureText(":");
			} else {
				Bitmap d = MCanvas.globalImg[mode * 10 + c - '0'];
				drawImage(g, x, y, d);
				x += d.getWidth();
			}
		}
	}

	public static void fillRect(Canvas g, int x, int y, int w, int h, int color) {
		p.setColor(color);
		g.drawRect(x, y, x + w, y + h, p);
	}

	// 1 px outline
	public static void drawRect(Canvas g, int x, int y, int w, int h, int color) {
		p.setColor(color);
		// Style goes back to FILL afterwards, because fillRect and the text helpers draw with the
		// same Paint.
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(1);
		g.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, p);
		p.setStyle(Paint.Style.FILL);
	}

	// Intersects the clip with the rect. A rect covering the whole screen is the callers' reset: it
	// does nothing, since they restore() their own save() before it (REPLACE is refused on SDK 28+).
	public static void setClip(Canvas g, int x, int y, int w, int h) {
		if (x <= 0 && y <= 0 && x + w >= MMain.scrW && y + h >= MMain.scrH)
			return;
		g.clipRect(x, y, x + w, y + h);
	}

	// back at (x, y) top-left, then the first len px of bar over it
	public static void drawStat(Canvas g, int x, int y, Bitmap back, Bitmap bar, int len) {
		drawImage(g, x, y, back);
		g.save();
		// The clip width len sets how much of the bar shows. For example, len 30 shows the first
		// 30 px.
		g.clipRect(x, y, x + len, MMain.scrH);
		drawImage(g, x, y, bar);
		g.restore();
	}

	// as drawStat, centred on x
	public static void drawStat2(Canvas g, int x, int y, Bitmap back, Bitmap bar, int len) {
		drawStat(g, x - back.getWidth() / 2, y, back, bar, len);
	}

	public static void drawLoadString(Canvas g, int x, int y, int cnt) {
		// cnt % 4 gives 0 to 3 dots, cycling as cnt grows.
		drawString(g, x, y, "载入中" + "...".substring(0, cnt % 4), 0xFFFFFFFF, 2);
	}

	// MCanvas.charPopup in the box globalImg[43] at the centre; the asking popups (1, 2, 12, 14) get
	// yes/no buttons where RES.rRect[52]/[53] are touched (the mapping of MMain.isTouch).
	public static void drawPopup(Canvas g) {
		int midX = MCanvas.midX, midY = MCanvas.midY;
		drawImage(g, midX, midY, MCanvas.globalImg[43], 0, 0);
		// fontSize is saved and restored because drawChar and drawString read the shared static.
		int s = fontSize;
		fontSize = 22;
		char[] t = MCanvas.charPopup;
		if (t != null)
			drawChar(g, t, t.length, midX - MCanvas.getAdtVal(70), midY - MCanvas.getAdtVal(30),
					MCanvas.getAdtVal(140), MCanvas.getAdtVal(20), 0xFF4A130A);
		int id = MCanvas.popupId;
		if (id == 1 || id == 2 || id == 12 || id == 14) {
			// On screens other than the 320 size, the 800-unit layout is shifted by dx to centre
			// it.
			int dx = MMain.SIZE_320 ? 0 : (MMain.scrW - 800) / 2;
			for (int k = 0; k < 2; k++) {
				int[] r = RES.rRect[52 + k];
				int l = MCanvas.getAdtVal(r[0] + dx), tp = MCanvas.getAdtVal(r[1]);
				// Width and height are taken from both scaled corners, so the drawn edges land on
				// the scaled corner points.
				int w = MCanvas.getAdtVal(r[0] + dx + r[2]) - l, h = MCanvas.getAdtVal(r[1] + r[3]) - tp;
				fillRect(g, l, tp, w, h, 0xFF731C01);
				// The baseline sits a third of the font size below the button's middle, which
				// roughly centres the text vertically.
				drawString(g, l + w / 2, tp + h / 2 + fontSize / 3, k == 0 ? "是" : "否", 0xFFFFFFFF, 2);
			}
		}
		fontSize = s;
	}

	// The king's portrait globalImg[44] and speech box globalImg[45] side by side, centred on x,
	// top at y, with MCanvas.charHelp wrapped in the box.
	public static void drawKingHelp(Canvas g, int x, int y) {
		Bitmap face = MCanvas.globalImg[44], box = MCanvas.globalImg[45];
		// l is the box's left edge. For example, with a face 100 px wide, a box 300 px wide and x
		// 400, l is 300 and the face is drawn from 200.
		int l = x - (face.getWidth() + box.getWidth()) / 2 + face.getWidth();
		drawImage(g, l - face.getWidth(), y, face);
		drawImage(g, l, y, box);
		int s = fontSize;
		fontSize = 20;
		char[] t = MCanvas.charHelp;
		if (t != null)
			drawChar(g, t, t.length, l + 20, y + 10, box.getWidth() - 40, 26, 0xFF4A130A);
		fontSize = s;
	}
}
