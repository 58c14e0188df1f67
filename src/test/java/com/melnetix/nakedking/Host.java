/*
 * Hosts MyGame under Robolectric for the job tests. pump is the heartbeat: it sleeps briefly,
 * advances the main looper by the real time that elapsed, starts or finishes any activity launched
 * for a result, and redraws. tap, swipe, key and waitFor all run through pump, so input and game
 * ticks interleave as they would on a device. Input goes to the topmost thing showing (a dialog,
 * else the result activity, else the game) with coordinates shifted into that window. draw keeps a
 * cached game frame and paints overlays over it each time.
 */
package com.melnetix.nakedking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays the host's part for MyGame under Robolectric and no more: it starts the Activity, runs
 * the main looper and its clock in step with real time (the game's own threads and timers run
 * by themselves), draws the current screen as a display would (the game's each time it asks), and delivers
 * taps, swipes and keys to the window on top. An Activity the game starts for a result
 * (PopPurchase) is started over the paused game, and its result is handed back before the game
 * resumes, as Android does; dialogs and smaller windows show centred. Screenshots go to
 * target/shots/NAME.png.
 */
public class Host {
	public static final int W = 800, H = 480;

	final ActivityController<MyGame> controller;
	final MyGame game;
	final Bitmap screen = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
	private final Bitmap gameFrame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
	private View drawnContent;
	ActivityController<? extends Activity> top;
	private ShadowActivity.IntentForResult topIntent;
	/**
	 * clock is the real time up to which the looper has been advanced. lastDraw and lastGameDraw
	 * drive the 50 ms and 1 s redraw rules.
	 */
	private long clock = realMillis(), lastDraw, lastGameDraw;

	public Host() {
		controller = Robolectric.buildActivity(MyGame.class).create();
		game = controller.get();
		// onCreate hands the logo to the game's worker thread, which starts it, and onResume starts
		// MMain.curr too: the two starts share one Timer field, and curr may still be a screen of an
		// earlier run. The host resumes once the worker has switched to this game's logo.
		long end = realMillis() + 30000;
		try {
			while (MMain.curr != game.logoCanvas && realMillis() < end) Thread.sleep(5);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		synchronized (game) { // the worker's switch holds this lock until the logo is started
		}
		controller.start().postCreate(null).resume().visible();
	}

	/** Real wall-clock time; the Robolectric clock that the game reads is moved to follow it. */
	static long realMillis() {
		return Instant.now().toEpochMilli();
	}

	/** Runs the host for ms of real time. */
	public void pump(long ms) {
		long end = realMillis() + ms;
		// The body runs at least once, so pump(0) still does one step.
		do {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			long now = realMillis();
			// Advancing by exactly the real time elapsed keeps posted game messages on the same
			// schedule as the game's own threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
			clock = now;
			switchActivities();
			// The screen is refreshed at least every 50 ms, and sooner when the game view asks.
			if (now - lastDraw >= 50 || gameInvalidated()) draw();
		} while (realMillis() < end);
	}

	/** Pumps until cond holds; false if it did not within timeoutMs. */
	public boolean waitFor(BooleanSupplier cond, long timeoutMs) {
		long end = realMillis() + timeoutMs;
		// The condition is checked before pumping, so one that already holds returns at once. The
		// timeout can be overrun by one 20 ms pump.
		while (!cond.getAsBoolean()) {
			if (realMillis() > end) return false;
			pump(20);
		}
		return true;
	}

	/** Starts an Activity the game asked for, and hands its result back once it finishes. */
	private void switchActivities() {
		if (top == null) {
			topIntent = shadowOf(game).getNextStartedActivityForResult();
			if (topIntent == null) return;
			// The game is paused before the new activity is built, matching the order Android
			// uses.
			controller.pause();
			try {
				Class<? extends Activity> c = Class.forName(topIntent.intent.getComponent().getClassName()).asSubclass(Activity.class);
				// setup carries the activity through create, start and resume in one call.
				top = Robolectric.buildActivity(c, topIntent.intent).setup();
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		} else if (top.get().isFinishing()) {
			ShadowActivity done = shadowOf(top.get());
			// The finished activity is torn down before the game gets its result and resumes.
			top.pause().stop().destroy();
			top = null;
			shadowOf(game).receiveResult(topIntent.intent, done.getResultCode(), done.getResultIntent());
			controller.resume();
		}
	}

	/** The dialog showing on top, if any. */
	Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The list is walked from the end, so the most recently shown dialog wins.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) return shown.get(i);
		}
		return null;
	}

	private static void drawCentred(Canvas g, View v) {
		g.save();
		// For example, a 400×240 window is drawn at (200, 120).
		g.translate((W - v.getWidth()) / 2, (H - v.getHeight()) / 2);
		v.draw(g);
		g.restore();
	}

	private View content() {
		return ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Whether the game's screen is to be drawn again: it asked (it invalidates itself each tick),
	 * or it has not been drawn for a second, as a window that comes back to the front is drawn.
	 */
	private boolean gameInvalidated() {
		View v = content();
		// && binds tighter than ||, so a changed content view always counts. Otherwise the view
		// must be non-null and either invalidated or more than a second stale.
		return v != drawnContent || v != null && (shadowOf(v).wasInvalidated() || realMillis() - lastGameDraw > 1000);
	}

	/**
	 * Draws the screen. As a display does, the game's window is drawn again only when its screen
	 * has asked for it, right after the ask: a screen being switched away or rebuilt on the game's
	 * own threads is not drawn in between (the frame before stays). Dialogs and PopPurchase are
	 * drawn over it.
	 */
	void draw() {
		lastDraw = realMillis();
		if (gameInvalidated()) {
			View v = content();
			// The flag is cleared before drawing, so an invalidate raised while drawing triggers
			// the next redraw.
			if (v != null) shadowOf(v).clearWasInvalidated();
			lastGameDraw = realMillis();
			// Erasing to opaque black keeps nothing of the previous frame where the window paints
			// no pixels.
			gameFrame.eraseColor(0xff000000);
			game.getWindow().getDecorView().draw(new Canvas(gameFrame));
			// A screen just set is drawn again once it has been laid out.
			drawnContent = v != null && v.getWidth() > 0 ? v : null;
		}
		Canvas g = new Canvas(screen);
		// The cached game frame is reused when the game has not asked for a redraw, while overlays
		// are repainted every time.
		g.drawBitmap(gameFrame, 0, 0, null);
		if (top != null) drawCentred(g, top.get().getWindow().getDecorView());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) drawCentred(g, d.getWindow().getDecorView());
		}
	}

	void touch(long down, int action, float x, float y) {
		Dialog d = dialog();
		// The target is chosen in the same order as dispatch: the top dialog, else the result
		// activity, else the game.
		View v = (d != null ? d.getWindow() : (top != null ? top.get() : game).getWindow()).getDecorView();
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
				x - (W - v.getWidth()) / 2, y - (H - v.getHeight()) / 2, 0);
		if (d != null) d.dispatchTouchEvent(e);
		else (top != null ? top.get() : game).dispatchTouchEvent(e);
		e.recycle();
	}

	private void sendKey(KeyEvent e) {
		Dialog d = dialog();
		if (d != null) d.dispatchKeyEvent(e);
		else (top != null ? top.get() : game).dispatchKeyEvent(e);
	}

	public void tap(int x, int y) {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		// The pause between down and up lets the game see the press on its own ticks before the
		// release.
		pump(60);
		touch(down, MotionEvent.ACTION_UP, x, y);
		pump(60);
	}

	public void swipe(int x1, int y1, int x2, int y2) {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 5; i++) {
			pump(20);
			// Five evenly spaced moves are sent: a swipe from 600 to 300 passes x = 540, 480, 420,
			// 360 and 300.
			touch(down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		}
		touch(down, MotionEvent.ACTION_UP, x2, y2);
		pump(60);
	}

	public void key(int code) {
		sendKey(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		pump(60);
		sendKey(new KeyEvent(KeyEvent.ACTION_UP, code));
		pump(60);
	}

	public File shot(String name) throws Exception {
		draw();
		// The path is relative to the working directory, and the parent folders are created as
		// needed.
		File f = new File("target/shots/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** One step a line: tap X Y, swipe X1 Y1 X2 Y2, key CODE, wait MS, shot NAME; # starts a comment. */
	public void run(List<String> lines) throws Exception {
		for (String line : lines) {
			// Anything from # to the end of the line is removed before splitting on whitespace.
			String s = line.replaceAll("#.*", "").trim();
			if (s.isEmpty()) continue;
			System.out.println("[host] " + s);
			String[] a = s.split("\\s+");
			switch (a[0]) {
			case "tap": tap(Integer.parseInt(a[1]), Integer.parseInt(a[2])); break;
			case "swipe": swipe(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])); break;
			case "key": key(Integer.parseInt(a[1])); break;
			case "wait": pump(Long.parseLong(a[1])); break;
			case "shot": System.out.println("[host] saved " + shot(a[1]).getPath()); break;
			default: throw new IllegalArgumentException("unknown step: " + line);
			}
		}
	}

	/** Leaves the game as a host sends it to the background; it is not destroyed, since onDestroy ends the process. */
	public void finish() {
		// When a result activity is on top, the game was already paused by switchActivities, so
		// only that activity is paused here.
		if (top != null) top.pause().stop();
		else controller.pause();
		controller.stop();
	}
}
