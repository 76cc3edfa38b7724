/*
 * Sound manager whose methods do nothing. getInstance lazily creates one shared instance under the
 * class lock, and GameSoundManager returns it when sound is off.
 */
package com.zallalio.fruitgame;

public class SoundManagerBase {
	private static SoundManagerBase instance;

	public static SoundManagerBase getInstance() {
		synchronized (SoundManagerBase.class) {
			if (instance == null) {
				instance = new SoundManagerBase();
			}
			return instance;
		}
	}

	public void pause() {
		synchronized (this) {
		}
	}

	public void release() {
	}

	public void flush() {
		synchronized (this) {
		}
	}

	public void onEvent(int i) {
	}

	public void resume() {
		synchronized (this) {
		}
	}
}
