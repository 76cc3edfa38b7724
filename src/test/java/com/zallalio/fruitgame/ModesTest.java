package com.zallalio.fruitgame;

import static org.junit.Assert.*;

import com.arcade.fruitgame.effects.TouchPoint;
import com.arcade.fruitgame.events.TouchEvent;
import com.fruitslice.fruitgame.resource.ResourceLoader;
import com.fruitslice.fruitgame.screen.ResultState;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Zen and task mode, played in a real World through the activity. */
@RunWith(RobolectricTestRunner.class)
public class ModesTest {
	private final GameHost host = new GameHost();
	private final World w = host.world();

	/** Starts the mode whose menu code is given, as its button does. */
	private BaseScene start(int code) {
		w.playEvent(code);
		host.idle();
		return (BaseScene) host.state();
	}

	private int launched = 0;
	private int bombs = 0;

	/**
	 * n frames of the state's logic, each object in flight then marked sliced so that none is lost
	 * (counted as launched, and as a bomb if one); then the messages posted. The shown state's id.
	 */
	private int run(GameState s, int n) {
		for (int i = 0; i < n; i++) {
			s.update(w);
			synchronized (w.particles.flying) {
				for (Object o : w.particles.flying) {
					TouchEvent e = (TouchEvent) o;
					launched += e.hit ? 0 : 1;
					bombs += e.hit || !e.bomb && e.type != ResourceLoader.BOMB ? 0 : 1;
					e.hit = true;
				}
			}
		}
		host.idle();
		return host.state().stateId;
	}

	/** The result screen is shown, for the given mode (as set by the mode's end code). */
	private void assertResult(GameState s, int n, int mode) {
		assertEquals(85, run(s, n));
		assertEquals(mode, ((ResultState) host.state()).getGameMode());
	}

	/** An object in flight of the given kind, as the spawner makes it. */
	private TouchEvent object(int type) {
		TouchEvent e = w.particles.obtain();
		e.type = type;
		e.target = w.resources.kinds[type];
		e.bomb = type == ResourceLoader.BOMB;
		return e;
	}

	@Test
	public void zenRoundEndsWith131AfterSixtySeconds() {
		BaseScene zen = start(82);
		assertEquals(82, zen.stateId);
		w.time += 59000L;
		assertEquals(82, run(zen, 200));
		w.time += 1000L;
		assertResult(zen, 200, 82);
	}

	@Test
	public void taskStageClearedPlaysStageUpAndAsksFiveMore() {
		TaskMode task = (TaskMode) start(79);
		List<Integer> sounds = host.recordSounds();
		for (int stage = 0; stage < 2; stage++) {
			for (int i = 0; i < 10 + 5 * stage; i++) {
				assertEquals(stage, task.getStage());
				task.onStart(object(i % ResourceLoader.FRUITS), new TouchPoint());
			}
			assertEquals(stage + 1, task.getStage());
		}
		assertEquals(2, sounds.stream().filter(s -> s == 18).count());
	}

	@Test
	public void taskRunEndsWith140ByALostFruitOrASlicedBomb() {
		TaskMode task = (TaskMode) start(79);
		TouchEvent sliced = object(0);
		sliced.hit = true;
		task.onTouchEvent(sliced);
		task.onTouchEvent(object(ResourceLoader.BOMB));
		assertEquals(79, run(task, 200));
		TouchEvent lost = object(0);
		lost.alive = false;
		task.onTouchEvent(lost);
		assertResult(task, 200, 79);
		task = (TaskMode) start(79);
		task.onStart(object(ResourceLoader.BOMB), new TouchPoint());
		assertResult(task, 200, 79);
	}

	@Test
	public void taskIntroLaunchesNoBomb() {
		assertTrue(start(79) instanceof TaskModeIntro);
		assertEquals(79, run(host.state(), 1200));
		assertEquals(0, bombs);
		assertTrue(launched > 30);
	}
}
