package com.zallalio.fruitgame;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The activity's handler on the main thread: each message posted to it goes to the activity's
 * handleMessage.
 */
public final class GameHandler extends Handler {
	private final AbstractFSliceActivity activity;

	public GameHandler(AbstractFSliceActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.handleMessage(msg);
	}
}
