/*
 * Keeps the screen on while shown, points the volume keys at the music stream and creates a
 * GameHandler on this activity in onCreate. Subclasses implement handleMessage, and postMessage
 * queues a bare message code on that handler. The frame timing fields are read and written by the
 * subclass's frame loop.
 */
package com.zallalio.fruitgame;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

public abstract class AbstractFSliceActivity extends Activity {
	/** 前回フレームからの経過時間 */
	public long frameTimeMsec = 0;
	
	/** 前画面表示時刻 */
	public long frameTimeMsecOld = 0;
	
	/** 画面更新間隔 */
	public long frameIntervalMsec = 25;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Window win = getWindow();
		final int flgKeepScreenON = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		win.setFlags(flgKeepScreenON, flgKeepScreenON);
		mHandler = new GameHandler(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	// スレッド間でのハンドラ
	protected Handler mHandler = null;

	abstract protected boolean handleMessage(Message msg);

	/**
	 * mHandler is only created in onCreate, so calling this earlier throws a NullPointerException.
	 * arg1 and arg2 are always 0.
	 */
	public final void postMessage(int messageCode) {
		Message m = mHandler.obtainMessage(messageCode, 0, 0);
		mHandler.sendMessage(m);
	}

}
