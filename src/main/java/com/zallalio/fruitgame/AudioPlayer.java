/*
 * Plays short sound effects on a background thread, using a fixed pool of queue nodes. Callers
 * post an effect number with onEvent, which fills the node at playHead and advances it. When
 * flagged, run plays the nodes from pendingHead up to playHead, then links them back after
 * pendingTail. loadEffects must run before any effect plays, since run indexes effectIds, and
 * resume must run to start the worker; flush and release stop it. onEvent, resume and flush share
 * the lock on this, while run reads the volatile pointers without it.
 */
package com.zallalio.fruitgame;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.fruitslice.app.R;

import java.io.IOException;

public class AudioPlayer extends SoundManagerBase implements Runnable {

	protected boolean musicPaused;
	protected QueueNode nodes[];
	protected Context appContext;
	protected int effectIds[];
	protected SoundPool soundPool;
	protected MediaPlayer mediaPlayer;
	protected volatile Thread playerThread;
	private boolean stopRequested;
	protected boolean soundEnabled;
	protected volatile QueueNode pendingHead;
	protected volatile QueueNode pendingTail;
	protected volatile QueueNode playHead;
	protected float volume;
	private volatile boolean requestsReady;
	private boolean debugLog;
	protected int maxStreams;
	protected int queueSize;

	public AudioPlayer() {
		musicPaused = false;
		nodes = null;
		effectIds = null;
		soundEnabled = false;
		pendingHead = null;
		pendingTail = null;
		playHead = null;
		volume = 1.0F;
		stopRequested = false;
		requestsReady = false;
		debugLog = false;
		maxStreams = 6;
		queueSize = 12;
		// The pool holds one node more than queueSize, so thirteen with the defaults; the extra
		// node lets playHead stop short of pendingTail.
		nodes = new QueueNode[queueSize + 1];
		for (int i = 0; i <= queueSize; i++) {
			nodes[i] = new QueueNode(i);
		}
		resetQueue();
	}

	/**
	 * Maps a raw resource id to an asset path and loads that asset into the pool at priority 1. On
	 * IOException it prints the trace and returns 0.
	 */
	private static int loadSound(Context context, SoundPool soundPool, int sound) {
		String name = "";
		if (sound == R.raw.strawberry)
			name = "sound/strawberry.ogg";
		else if (sound == R.raw.pear)
			name = "sound/pear.ogg";
		else if (sound == R.raw.kiwifriut)
			name = "sound/kiwifriut.ogg";
		else if (sound == R.raw.sd1)
			name = "sound/sd1.ogg";
		else if (sound == R.raw.sd2)
			name = "sound/sd2.ogg";
		else if (sound == R.raw.sd3)
			name = "sound/sd3.ogg";
		else if (sound == R.raw.sd4)
			name = "sound/sd4.ogg";
		else if (sound == R.raw.ywnornal)
			name = "sound/ywnornal.ogg";
		else if (sound == R.raw.sound1)
			name = "sound/sound1.ogg";
		else if (sound == R.raw.sound2)
			name = "sound/sound2.ogg";
		else if (sound == R.raw.sound3)
			name = "sound/sound3.ogg";
		else if (sound == R.raw.shoot)
			name = "sound/shoot.ogg";
		else if (sound == R.raw.buring)
			name = "sound/buring.ogg";
		else if (sound == R.raw.combo)
			name = "sound/combo.ogg";
		else if (sound == R.raw.sound4)
			name = "sound/sound4.ogg";
		else if (sound == R.raw.fruit_fallout)
			name = "sound/fruit_fallout.ogg";
		else if (sound == R.raw.gameover)
			name = "sound/gameover.ogg";
		else if (sound == R.raw.bomb)
			name = "sound/bomb.ogg";
		else if (sound == R.raw.stageup)
			name = "sound/stageup.ogg";
		int ret = 0;
		try {
			ret = soundPool.load(context.getAssets().openFd(name), 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Asks the loop to end and waits up to 100 ms, then interrupts and waits up to 100 ms more, so
	 * a stop blocks for at most about 200 ms.
	 */
	private void stopThread() {
		if (playerThread != null) {
			Thread thread = playerThread;
			stopRequested = true;
			try {
				thread.join(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thread.interrupt();
			try {
				thread.join(100L);
			} catch (InterruptedException e) {
				Log.e("com.zallalio.htpgyg",
						"SoundManager not stop successfully.");
			}
		}
		playerThread = null;
	}

	// Links all nodes into one free list; pending and play heads start at the first node.
	private void resetQueue() {
		for (int i = 0; i < queueSize; i++) {
			nodes[i].next = nodes[i + 1];
		}
		nodes[queueSize].next = null;
		pendingHead = nodes[0];
		playHead = nodes[0];
		pendingTail = nodes[queueSize];
	}

	@Override
	public final void onEvent(int i) {
		synchronized (this) {
			// Effect -1 is ignored. When playHead has reached pendingTail, every free node is in
			// use, so the effect is dropped rather than queued.
			if (i != -1 && playHead != pendingTail) {
				QueueNode next = playHead.next;
				if (next != null) {
					EffectRequest request = playHead.request;
					request.soundId = i;
					request.tag = null;
					playHead = next;
					// This flag tells run() that requests from pendingHead up to playHead are
					// ready; it is set after playHead moves, so run() never reads the old head.
					requestsReady = true;
				}
			}
		}
	}

	public final void loadEffects(Context context, int soundIds[]) {
		appContext = context.getApplicationContext();
		soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
		// Exactly 19 ids are read, so soundIds needs at least 19 entries; the index into this
		// array is the number later passed to onEvent.
		effectIds = new int[19];
		for (int k = 0; k < 19; k++) {
			effectIds[k] = loadSound(context, soundPool, soundIds[k]);
		}
	}

	@Override
	public final void pause() {
		synchronized (this) {
			if (mediaPlayer != null) {
				try {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
				} catch (Exception _ex) {
				}
			}
			musicPaused = false;
		}
	}

	@Override
	public final void release() {
		flush();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		soundPool.release();
	}

	@Override
	public final void resume() {
		synchronized (this) {
			if (playerThread != null) {
				stopThread();
			}
			// The queue is rebuilt before the new thread starts, so requests left by the stopped
			// thread are discarded.
			resetQueue();
			stopRequested = false;
			playerThread = new Thread(this);
			playerThread.start();
		}
	}

	@Override
	public final void flush() {
		synchronized (this) {
			stopThread();
		}
	}

	@Override
	public void run() {
		do {
			if (stopRequested || Thread.interrupted()) {
				break;
			}
			if (requestsReady) {
				requestsReady = false;
				QueueNode first = pendingHead;
				QueueNode end = playHead;
				QueueNode last = null;
				int i = 0;
				for (QueueNode node = first; node != end; node = node.next) {
					last = node;
					EffectRequest request = node.request;
					i++;
					// i is counted before this check, so a batch plays at most maxStreams minus
					// one effects. With 8 queued and maxStreams 6, nodes 1 to 5 play and nodes 6
					// to 8 are skipped but still recycled.
					if (i < maxStreams && request.soundId != -1) {
						int j = soundPool.play(effectIds[request.soundId], volume, volume, 1, 0, 1.0F);
						if (debugLog) {
							Log.d("playEffectSyn", "id:" + String.valueOf(j));
						}
					}
					request.tag = null;
				}

				// Return the played nodes to the end of the free list.
				if (last != null) {
					// last is the last node drained. playHead becomes the new pendingHead.
					last.next = null;
					pendingHead = end;
					pendingTail.next = first;
					pendingTail = last;
				}
				continue;
			}
			// Idle polling: with nothing ready the thread sleeps 10 ms, and an interrupt during
			// the sleep ends the loop.
			try {
				Thread.sleep(10L);
			} catch(InterruptedException ie) {
				ie.printStackTrace();
				break;
			}
		} while(true);
	}
}
