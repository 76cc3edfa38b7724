package com.zallalio.fruitgame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import device.StandInGL;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Plays the host's part for FSliceActivity under Robolectric: the GL thread's renderer calls
 * with the GL10 stand-in, touches in screen units, and the main looper's messages.
 */
public final class GameHost {
	public final FSliceActivity activity;
	public final StandInGL device = new StandInGL();

	public GameHost() {
		activity = Robolectric.buildActivity(FSliceActivity.class).setup().get();
		activity.onSurfaceCreated(device.gl, null);
		activity.onSurfaceChanged(device.gl, Layout.pixelWidth, Layout.pixelHeight);
		frames(1);
	}

	public World world() {
		return activity.getWorld();
	}

	/** Puts a sound manager on the world that records each sound event; returns the record. */
	public List<Integer> recordSounds() {
		final List<Integer> sounds = new ArrayList<Integer>();
		world().soundManager = new SoundManagerBase() {
			@Override
			public void onEvent(int i) {
				sounds.add(i);
			}
		};
		return sounds;
	}

	public GameState state() {
		return activity.currentState;
	}

	/** Runs n frames as the GL thread would, each followed by the messages they posted. */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			activity.onDrawFrame(device.gl);
			idle();
		}
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A touch at (x, y) in screen units (centre origin, y up). */
	public void touch(int action, float x, float y) {
		float px = (x + Layout.width / 2.0F) * Layout.surfaceWidth / Layout.width;
		float py = (Layout.height / 2.0F - y) * Layout.surfaceHeight / Layout.height;
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, px, py, 0);
		activity.onTouch(null, e);
		e.recycle();
		idle();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A stroke from (x0, y0) to (x1, y1) in steps of about 20 units. */
	public void swipe(float x0, float y0, float x1, float y1) {
		int steps = Math.max(1, (int) (Math.hypot(x1 - x0, y1 - y0) / 20.0));
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
	}
}
