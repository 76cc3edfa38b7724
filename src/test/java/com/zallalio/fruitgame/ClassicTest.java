/*
 * Starts classic from the menu on a fresh GameHost and drives PlayScene both through host touches
 * and through direct calls to update. Sounds are recorded by replacing the world's sound manager,
 * and objects are put in flight from the world's particle pool, so each test controls what is on
 * the board.
 */
package com.zallalio.fruitgame;

import static org.junit.Assert.*;

import com.arcade.fruitgame.effects.TouchPoint;
import com.arcade.fruitgame.events.TouchEvent;
import com.fruitslice.fruitgame.screen.ResultState;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The classic mode (PlayScene, id 81) as the activity runs it. */
@RunWith(RobolectricTestRunner.class)
public class ClassicTest {
	private GameHost host;
	private World world;
	private PlayScene scene;
	private List<Integer> sounds;

	@Before
	public void startClassic() {
		host = new GameHost();
		world = host.world();
		sounds = host.recordSounds();
		host.tap(0.0F, 81.0F);
		scene = (PlayScene) host.state();
	}

	private TouchEvent launch(int type, float x, float y, float vy) {
		// Takes a TouchEvent from the pool and launches it; type 10 is flagged as a bomb, which
		// the bomb tests rely on.
		TouchEvent e = world.particles.obtain();
		e.type = type;
		e.bomb = type == 10;
		e.x = x;
		e.y = y;
		e.vy = vy;
		world.particles.launch(e);
		return e;
	}

	/** One 25 ms frame of the scene. */
	private void frame() {
		world.delta = 1.0F;
		world.time += 25L;
		scene.update(world);
	}

	/** Runs frames until the phase is reached. */
	private void runTo(int phase) {
		// Stops after 400 frames, so a phase that is never reached fails the assert instead of
		// looping forever.
		for (int i = 0; i < 400 && scene.phase != phase; i++) {
			frame();
		}
		assertEquals(phase, scene.phase);
	}

	@Test
	public void swipeSlicesAFruitAndScoresItsKind() {
		assertEquals(81, scene.stateId);
		// Type 11 sits at the centre, and the diagonal swipe crosses it; it scores 5 and plays
		// sound 11 % 3 = 2.
		TouchEvent bonus = launch(11, 0.0F, 0.0F, 0.0F);
		host.swipe(-40.0F, 40.0F, 40.0F, -40.0F);
		host.frames(1);
		assertTrue(bonus.hit);
		assertEquals(5, scene.getScore());
		assertTrue(sounds.contains(11 % 3));
	}

	@Test
	public void hitsCloseTogetherScoreAGestureBonus() {
		// Runs of 2, 3 and 4 hits: each hit scores 1 at once, and the run's bonus of 0, 5 or 10
		// arrives only on the combo update after the run.
		int[] runs = { 2, 3, 4 };
		int[] bonus = { 0, 5, 10 };
		for (int r = 0; r < runs.length; r++) {
			int before = scene.getScore();
			for (int i = 0; i < runs[r]; i++) {
				scene.onStart(launch(i, 0.0F, 0.0F, 0.0F), new TouchPoint());
				world.delta = 2.0F;
				world.combo.update(world);
			}
			assertEquals(before + runs[r], scene.getScore());
			world.delta = 2.0F;
			world.combo.update(world);
			assertEquals(before + runs[r] + bonus[r], scene.getScore());
		}
	}

	@Test
	public void thirdLostFruitEndsTheRound() {
		// Three objects fall below the board: a fruit, a bomb and a fruit already hit. Only the
		// unhit fruit counts as lost, so sound 15 plays once and 16 not yet.
		launch(0, 0.0F, -250.0F, -1.0F);
		launch(10, 20.0F, -250.0F, -1.0F);
		launch(1, 40.0F, -250.0F, -1.0F).hit = true;
		frame();
		assertEquals(1, sounds.stream().filter(s -> s == 15).count());
		assertFalse(sounds.contains(16));
		launch(2, 0.0F, -250.0F, -1.0F);
		launch(3, 0.0F, -250.0F, -1.0F);
		// Two more losses make three, which plays 16 and moves to phase 4; phase 5 then hands over
		// to ResultState for mode 81.
		frame();
		assertEquals(3, sounds.stream().filter(s -> s == 15).count());
		assertTrue(sounds.contains(16));
		assertEquals(4, scene.phase);
		runTo(5);
		host.idle();
		assertTrue(host.state() instanceof ResultState);
		assertEquals(81, ((ResultState) host.state()).getGameMode());
	}

	@Test
	public void slicedBombClearsTheBoardAndEndsTheRound() {
		launch(10, 0.0F, 0.0F, 0.0F);
		// The second fruit is at x 150, out of the swipe's reach.
		launch(0, 150.0F, 0.0F, 0.0F);
		host.swipe(-40.0F, 40.0F, 40.0F, -40.0F);
		// Slicing the bomb enters phase 1, plays 17 and posts message 42.
		frame();
		assertEquals(1, scene.phase);
		assertTrue(sounds.contains(17));
		assertTrue(host.activity.mHandler.hasMessages(42));
		host.idle();
		// By phase 3 message 40 is posted and nothing is in flight; phase 5 posts 35, which shows
		// the result screen, id 85.
		runTo(3);
		assertTrue(host.activity.mHandler.hasMessages(40));
		assertEquals(0, world.particles.flying.size());
		runTo(5);
		assertTrue(host.activity.mHandler.hasMessages(35));
		host.idle();
		assertEquals(85, host.state().stateId);
	}

	@Test
	public void gravityRisesAfterTheFirstTimeThreshold() {
		world.delta = 1.0F;
		// 37 s into the round gravity is -0.8; one second more makes it -0.9.
		world.time += 37000L;
		scene.update(world);
		assertEquals(-0.8F, world.particles.gravity, 1e-6F);
		world.time += 1000L;
		scene.update(world);
		assertEquals(-0.9F, world.particles.gravity, 1e-6F);
	}
}
