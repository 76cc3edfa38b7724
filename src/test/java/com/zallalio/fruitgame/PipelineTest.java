/*
 * Plays pipeline mode in TileScene, whose queue holds PoolEntry items, stepping scene.update by
 * hand at 25 ms a frame and slicing cells straight through onStart. start chooses between
 * TutorialScreen and TileScene through the stored pipeline best, and it clears the tutorial's
 * static hint flags so that each test sees the hints afresh. The hint state is read by reflection
 * from TutorialScreen's private hintSprites and currentSprite fields.
 */
package com.zallalio.fruitgame;

import static org.junit.Assert.*;

import android.preference.PreferenceManager;

import com.arcade.fruitgame.effects.TouchPoint;
import com.arcade.fruitgame.events.TouchEvent;
import com.zallalio.fruitgame.sprites.Sprite;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pipeline mode (TileScene, id 83) and its tutorial (TutorialScreen). */
@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
	private GameHost host;
	private World world;
	private TileScene scene;
	private List<Integer> sounds;

	/** Starts the pipeline from the menu: the tutorial until the best score reaches 100. */
	private void start(boolean tutorial) {
		// These flags are static, so without this they would stay set from one test to the next.
		TutorialScreen.firstHintShown = false;
		TutorialScreen.secondHintShown = false;
		host = new GameHost();
		world = host.world();
		sounds = host.recordSounds();
		if (!tutorial) {
			// A best of 100 makes the menu open TileScene instead of the tutorial.
			PreferenceManager.getDefaultSharedPreferences(host.activity).edit()
					.putInt("pipeline_highscore", 100).commit();
		}
		host.tap(0.0F, -81.0F);
		scene = (TileScene) host.state();
		assertEquals(tutorial, scene instanceof TutorialScreen);
	}

	private void step(int n) {
		for (int i = 0; i < n; i++) {
			world.delta = 1.0F;
			world.time += 25L;
			scene.update(world);
		}
	}

	/** Runs frames until the queue holds n items, n of them settled when settled is set. */
	private void fill(int n, boolean settled) {
		// Capped at 3000 frames; settledCount counts the items that have come to rest, while queue
		// size counts all items.
		for (int i = 0; i < 3000 && (settled ? scene.settledCount : scene.queue.size()) < n; i++) {
			step(1);
		}
	}

	private int head() {
		return ((PoolEntry) scene.queue.get(0)).type;
	}

	/** Slices a cell, as ParticleSystem does, that matches the queue head or not. */
	private void slice(boolean match) {
		TouchEvent c = world.particles.obtain();
		// (head + 1) % 10 always differs from the head type, so the slice is a miss.
		c.type = match ? head() : (head() + 1) % 10;
		c.target = world.resources.kinds[c.type];
		scene.onStart(c, new TouchPoint());
	}

	private List<Integer> combos() {
		// Sounds 13 and 14 are the two streak-bonus sounds checked below.
		return sounds.stream().filter(s -> s == 13 || s == 14).collect(Collectors.toList());
	}

	private Sprite hint(int i) throws Exception {
		java.lang.reflect.Field f = TutorialScreen.class.getDeclaredField("hintSprites");
		f.setAccessible(true);
		return ((Sprite[]) f.get(scene))[i];
	}

	private boolean shown(int i) throws Exception {
		java.lang.reflect.Field f = TutorialScreen.class.getDeclaredField("currentSprite");
		f.setAccessible(true);
		return f.get(scene) == hint(i) && hint(i).visible;
	}

	@Test
	public void itemsSettleAndAMatchingSliceTakesTheHead() {
		start(false);
		step(1);
		assertEquals(1, scene.queue.size());
		// The first item enters near spawnX and comes to rest at minX.
		assertTrue(((PoolEntry) scene.queue.get(0)).x > scene.spawnX - 10.0F);
		fill(1, true);
		assertEquals(scene.minX, ((PoolEntry) scene.queue.get(0)).x, 1e-4F);
		fill(2, false);
		PoolEntry second = (PoolEntry) scene.queue.get(1);
		// Clears what is in flight so the swipe can hit only the one cell launched.
		world.particles.clear();
		TouchEvent cell = world.particles.obtain();
		cell.type = head();
		world.particles.launch(cell);
		host.swipe(-40.0F, 40.0F, 40.0F, -40.0F);
		step(1);
		assertTrue(cell.hit);
		assertSame(second, scene.queue.get(0));
		assertEquals(1, scene.getScore());
	}

	@Test
	public void streaksScoreABonusWhenIdleOrBrokenByAMiss() {
		start(false);
		fill(5, false);
		slice(true);
		slice(true);
		step(6);
		// Two matches and six idle frames: 2 points plus a bonus of 5, with sound 13; three
		// matches then add 3 plus 10, with sound 14.
		assertEquals(2 + 5, scene.getScore());
		assertEquals(Collections.singletonList(13), combos());
		slice(true);
		slice(true);
		slice(true);
		step(6);
		assertEquals(7 + 3 + 10, scene.getScore());
		assertEquals(Arrays.asList(13, 14), combos());
		fill(3, false);
		slice(true);
		slice(true);
		// A miss ends a run of two at once, scoring its bonus of 5 and playing 13 without idle
		// frames.
		slice(false);
		assertEquals(20 + 2 + 5, scene.getScore());
		assertEquals(Arrays.asList(13, 14, 13), combos());
	}

	@Test
	public void wrongSlicesStartThenExtendABoost() {
		start(false);
		fill(1, false);
		// A wrong slice starts a boost that speeds time up; a second one pushes boostUntil later;
		// 100 frames (2.5 s of world time) later the boost is over and timeScale is back to 1.
		slice(false);
		assertTrue(scene.boosting);
		assertTrue(scene.timeScale > 1.0F);
		long until = scene.boostUntil;
		slice(false);
		assertTrue(scene.boostUntil > until);
		step(100);
		assertFalse(scene.boosting);
		assertEquals(1.0F, scene.timeScale, 0.0F);
	}

	@Test
	public void aFullQueueLeftWaitingEndsTheMode() {
		start(false);
		// Six items at rest fill the queue; the next step plays 15, phase 5 posts message 153, and
		// the result screen (id 85) follows.
		fill(6, true);
		step(1);
		assertTrue(sounds.contains(15));
		for (int i = 0; i < 400 && scene.phase != 5; i++) {
			step(1);
		}
		assertTrue(host.activity.mHandler.hasMessages(153));
		host.idle();
		assertEquals(85, host.state().stateId);
	}

	@Test
	public void tutorialHintsShowOnceEachWithinTheirCooldown() throws Exception {
		start(true);
		// Hint 0 shows at the start, hint 1 once the queue is full, and hint 2 on the first wrong
		// slice.
		assertTrue(shown(0));
		fill(6, true);
		assertTrue(shown(1));
		assertTrue(hint(0).visible);
		slice(false);
		assertTrue(shown(2));
		slice(true);
		// After 60 frames the hints shown earlier have faded out.
		step(60);
		assertFalse(hint(0).visible);
		assertFalse(hint(2).visible);
		// 4 s later, two wrong slices bring no hint and the third does; right after that a wrong
		// slice shows nothing, while 5 s later one does.
		world.time += 4000L;
		slice(false);
		slice(false);
		assertFalse(hint(2).visible);
		slice(false);
		assertTrue(shown(2));
		step(60);
		slice(false);
		assertFalse(hint(2).visible);
		world.time += 5000L;
		slice(false);
		assertTrue(shown(2));
		// reset leaves hint 0 no longer the shown hint.
		scene.reset();
		assertFalse(shown(0));
	}
}
