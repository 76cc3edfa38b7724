package com.zallalio.fruitgame;

import android.app.Activity;
import android.content.Context;

import com.fruitslice.app.R;

public class GameSoundManager extends AudioPlayer {
	private static volatile SoundManagerBase instance = null;

	private GameSoundManager(Context context) {
		// The array order sets each event index; for example, onEvent(15) queues fruit_fallout.
		// loadEffects reads exactly 19 entries.
		loadEffects(context, new int[] {
				R.raw.strawberry, R.raw.pear, R.raw.kiwifriut, R.raw.sd1,
				R.raw.sd2, R.raw.sd3, R.raw.sd4, R.raw.ywnornal,
				R.raw.sound1, R.raw.sound2, R.raw.sound3, R.raw.shoot,
				R.raw.buring, R.raw.combo, R.raw.sound4,
				R.raw.fruit_fallout, R.raw.gameover, R.raw.bomb,
				R.raw.stageup
		});
	}

	/**
	 * When soundOn is false, this returns the base instance and never creates this manager.
	 */
	public static SoundManagerBase getInstance(Activity activity, boolean soundOn) {
		if (soundOn) {
			synchronized (GameSoundManager.class) {
				if (instance == null) {
					instance = new GameSoundManager(activity);
				}
				return instance;
			}
		} else {
			return getInstance();
		}
	}

	public static void releaseInstance() {
		synchronized (GameSoundManager.class) {
			if (instance != null) {
				instance.release();
			}
			// Cleared even if it was already null, so the next call with soundOn true builds a new
			// manager.
			instance = null;
		}
	}
}
