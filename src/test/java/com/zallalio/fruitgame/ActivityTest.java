/*
 * Drives FSliceActivity through GameHost under Robolectric and checks how its Android views, saved
 * preferences and game states fit together. setUp builds a fresh host for each test, and the
 * host's constructor has already created the surface and drawn one frame, so the menu is current
 * when a test begins. The helpers post codes to the World, click views, send back keys or tap in
 * screen units, and each one idles the main looper so that messages the game posted are handled
 * before the asserts run. Preferences are read back through the default SharedPreferences to see
 * what the toggles and the result screen stored.
 */
package com.zallalio.fruitgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ads.core.AdManager;
import com.arcade.fruitgame.texture.Texture;
import com.fruitslice.app.R;
import com.fruitslice.fruitgame.screen.PlayState;
import com.fruitslice.fruitgame.state.PauseState;

import device.StandInGL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

/** FSliceActivity as the game joins it: views, toggles, menu, pause, result, keys, surface, blade. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
	/**
	 * Rebuilt for each test by setUp; the mode-start test also replaces it in the middle of the
	 * test to relaunch with new preferences.
	 */
	private GameHost host;
	private FSliceActivity a;

	@Before
	public void setUp() {
		// Releases the GameSoundManager singleton before the activity is built, so this activity's
		// manager is a new one rather than one left by an earlier test.
		GameSoundManager.releaseInstance();
		host = new GameHost();
		a = host.activity;
	}

	private View view(int id) {
		return a.findViewById(id);
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(a);
	}

	/**
	 * Sends a code through World.playEvent, as the game itself does, then idles the looper so the
	 * activity handles whatever message the code posted before the test looks at the state.
	 */
	private void post(int code) {
		host.world().playEvent(code);
		host.idle();
	}

	private void click(int id) {
		view(id).performClick();
		host.idle();
	}

	/** The back key pressed and released, as the system hands it to the activity. */
	private void back() {
		// Both the down and the up event are dispatched, as a real key press delivers them.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.idle();
	}

	@Test
	public void launchShowsMenuAndOptionsWithPauseHidden() {
		// The GL view wrapper holds exactly one child view.
		assertEquals(1, ((ViewGroup) view(R.id.glview_wrap)).getChildCount());
		assertEquals(View.VISIBLE, view(R.id.option_view).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.music_bt).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.shake_bt).getVisibility());
		// Share is INVISIBLE, not GONE, while pause is GONE.
		assertEquals(View.INVISIBLE, view(R.id.share_bt).getVisibility());
		assertEquals(View.GONE, view(R.id.pauseview).getVisibility());
		assertTrue(host.state() instanceof PlayState);
		// The menu is the PlayState, with state id 80.
		assertEquals(80, host.state().stateId);
	}

	@Test
	public void musicButtonFlipsSoundAndSwapsManager() {
		SoundManagerBase loud = host.world().soundManager;
		assertTrue(loud instanceof GameSoundManager);
		// Turning sound off stores false under "sound" and puts the SoundManagerBase singleton on
		// the world in place of the game sound manager.
		click(R.id.music_bt);
		assertFalse(prefs().getBoolean("sound", true));
		assertSame(SoundManagerBase.getInstance(), host.world().soundManager);
		Button music = (Button) view(R.id.music_bt);
		// With sound off the button shows text and no background.
		assertNull(music.getBackground());
		assertTrue(music.getText().length() > 0);
		click(R.id.music_bt);
		assertTrue(prefs().getBoolean("sound", false));
		// Turning sound on again restores the very same manager instance, not a new one.
		assertSame(loud, host.world().soundManager);
	}

	@Test
	public void shakeButtonGatesTheVibrationOfMessage42() {
		ShadowVibrator vibrator = shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE));
		click(R.id.shake_bt);
		assertFalse(prefs().getBoolean("Shake", true));
		// Message 42 is posted while Shake is false, so no vibration starts.
		post(42);
		assertFalse(vibrator.isVibrating());
		click(R.id.shake_bt);
		assertTrue(prefs().getBoolean("Shake", false));
		post(42);
		assertTrue(vibrator.isVibrating());
		// With Shake on, message 42 vibrates for 580 ms.
		assertEquals(580L, vibrator.getMilliseconds());
	}

	/** Back on the menu, a tap on the button at y starts a mode of the given class. */
	private BaseScene startFromMenu(float y, Class<?> mode) {
		// Returns to the menu first, since the previous call may have left a mode running; a tap
		// at x 0 and the given y hits that mode's button.
		a.switchState(a.playState);
		host.idle();
		host.tap(0.0F, y);
		assertEquals(mode, host.state().getClass());
		return (BaseScene) host.state();
	}

	@Test
	public void menuButtonsStartEachModeWithItsBestAsLevel() {
		// Seeds a best score for each of the three modes; each mode is expected to carry its own
		// key's value as its high score.
		prefs().edit().putInt("class_highscore", 120).putInt("zen_highscore", 30)
				.putInt("pipeline_highscore", 99).commit();
		assertEquals(120, startFromMenu(81.0F, PlayScene.class).getHighScore());
		assertEquals(30, startFromMenu(27.0F, ZenMode.class).getHighScore());
		// With no task_maxstage stored, the task button opens TaskModeIntro.
		startFromMenu(-27.0F, TaskModeIntro.class);
		// A pipeline best of 99 still opens the tutorial, carrying 99; once the best is 100, the
		// same button opens TileScene itself.
		assertEquals(99, startFromMenu(-81.0F, TutorialScreen.class).getHighScore());
		prefs().edit().putInt("pipeline_highscore", 100).commit();
		assertEquals(100, startFromMenu(-81.0F, TileScene.class).getHighScore());
		prefs().edit().putInt("task_maxstage", 10).commit();
		// A new host and activity are built after task_maxstage is stored; with it set, the task
		// button opens TaskMode rather than the intro.
		host = new GameHost();
		a = host.activity;
		startFromMenu(-27.0F, TaskMode.class);
	}

	private void assertPaused() {
		// Paused means the pause overlay is visible and the state is PauseState with id 77.
		assertEquals(View.VISIBLE, view(R.id.pauseview).getVisibility());
		assertTrue(host.state() instanceof PauseState);
		assertEquals(77, host.state().stateId);
	}

	@Test
	public void backKeyOrCornerPausesAndPauseButtonsAct() {
		// Code 81 starts classic; classMode is the scene that resume and retry must return to.
		post(81);
		BaseScene classic = a.classMode;
		back();
		assertPaused();
		click(R.id.pauseview_resume);
		assertSame(classic, host.state());
		assertEquals(View.GONE, view(R.id.pauseview).getVisibility());
		// Screen units have a centre origin with y up, so this taps 20 units inside the
		// bottom-left corner, which also pauses.
		host.tap(-Layout.width / 2.0F + 20.0F, -Layout.height / 2.0F + 20.0F);
		assertPaused();
		// The score is set directly so that retry can be seen to reset it to 0 while keeping the
		// same scene object.
		classic.score = 40;
		click(R.id.pauseview_retry);
		assertSame(classic, host.state());
		assertEquals(0, classic.getScore());
		back();
		click(R.id.pauseview_menu);
		assertSame(a.playState, host.state());
	}

	/** GL draw calls of one frame. */
	private int draws() {
		// The device's counter keeps growing across frames, so the draws of one frame are the
		// difference before and after it.
		int before = host.device.count("glDrawElements");
		host.frames(1);
		return host.device.count("glDrawElements") - before;
	}

	@Test
	public void endOfRoundShowsResultSavesOnlyAHigherScoreAndRetries() {
		// The stored best is 50, so a round ending at 70 beats it.
		prefs().edit().putInt("class_highscore", 50).commit();
		post(81);
		a.classMode.score = 70;
		// Code 35 ends the round: the result screen shows and 70 is saved.
		post(35);
		assertSame(a.resultScreen, host.state());
		assertEquals(70, prefs().getInt("class_highscore", 0));
		// Draw count of the result frame with a new best, kept to compare against a result that is
		// not a new best.
		int withNew = draws();
		// Code 66 retries classic with its score back at 0.
		post(66);
		assertSame(a.classMode, host.state());
		assertEquals(0, a.classMode.getScore());
		a.classMode.score = 70;
		post(35);
		assertEquals(85, host.state().stateId);
		// 70 only equals the stored best, so the preference stays 70 and the result frame makes
		// one draw call fewer than with a new best.
		assertEquals(70, prefs().getInt("class_highscore", 0));
		assertEquals(withNew - 1, draws());
		// A tap straight after the result appears is ignored; once the screen's time is moved 501
		// ms into the past, the same tap retries classic.
		host.tap(-70.0F, -100.0F);
		assertSame(a.resultScreen, host.state());
		a.resultScreen.setTime(System.currentTimeMillis() - 501L);
		host.tap(-70.0F, -100.0F);
		assertSame(a.classMode, host.state());
		assertEquals(0, a.classMode.getScore());
	}

	@Test
	public void backKeyInEachStateAndExitFromMenu() {
		// Code 18 opens a state with id 84; back returns to the menu from it, as it does from the
		// result screen.
		post(18);
		assertEquals(84, host.state().stateId);
		back();
		assertSame(a.playState, host.state());
		post(35);
		assertEquals(85, host.state().stateId);
		back();
		assertSame(a.playState, host.state());
		// In zen (code 82), two back presses still leave the game paused.
		post(82);
		back();
		back();
		assertPaused();
		click(R.id.pauseview_menu);
		// The record of shown ads is cleared so that only what back on the menu triggers is
		// checked: an exit ad, and the activity finishing.
		AdManager.shown.clear();
		back();
		assertEquals(Arrays.asList("showExitAd"), AdManager.shown);
		assertTrue(a.isFinishing());
	}

	@Test
	public void newSurfaceReloadsThroughLoadingAndResizeRescalesTouches() {
		// The surface becomes twice as wide and 1.5 times as tall; a tap at the classic button's
		// screen position still starts classic, so touches follow the new size.
		a.onSurfaceChanged(host.device.gl, Layout.pixelWidth * 2, Layout.pixelHeight * 3 / 2);
		host.tap(0.0F, 81.0F);
		assertSame(a.classMode, host.state());
		StandInGL device = new StandInGL();
		// A surface created on a new GL device sends the game to state 78 to reload; every texture
		// then has a nonzero name, and there is one distinct name per glGenTextures call on that
		// device.
		a.onSurfaceCreated(device.gl, null);
		assertEquals(78, host.state().stateId);
		Set<Integer> names = new HashSet<Integer>();
		for (Texture t : host.world().textures.textures()) {
			names.add(t.id);
		}
		assertFalse(names.contains(0));
		assertEquals(device.count("glGenTextures"), names.size());
		// One frame later the scene that was running, classic, is current again.
		host.frames(1);
		assertSame(a.classMode, host.state());
	}

	@Test
	public void strokesReachTheBladeAndPickSwipeSounds() {
		post(81);
		AudioPlayer sound = (AudioPlayer) host.world().soundManager;
		sound.flush(); // the player thread stops: the sounds picked stay queued in order
		host.touch(MotionEvent.ACTION_DOWN, -100.0F, -100.0F);
		// up 70 (first, long: 8), up 10 (short: ends the run), up 30 (first, short: 7),
		// right 30 (sharp turn: 9), up 80 (sharp turn, long: 10), up 40 (straight: none)
		float[] path = { -100, -30, -100, -20, -100, 10, -70, 10, -70, 90, -70, 130 };
		for (int i = 0; i < path.length; i += 2) {
			host.touch(MotionEvent.ACTION_MOVE, path[i], path[i + 1]);
		}
		host.touch(MotionEvent.ACTION_UP, -70.0F, 130.0F);
		// The blade holds 6 points for this stroke, read into a buffer of 32 slots of 5 floats.
		assertEquals(6, host.world().swipe.take(new float[32 * 5]));
		List<Integer> picked = new ArrayList<Integer>();
		// Walks the queue from pendingHead up to playHead to read the sound ids that were picked,
		// in order.
		for (QueueNode n = sound.pendingHead; n != sound.playHead; n = n.next) {
			picked.add(n.request.soundId);
		}
		assertEquals(Arrays.asList(8, 7, 9, 10), picked);
	}
}
