package com.zallalio.fruitgame;

import com.arcade.fruitgame.effects.TouchPoint;
import com.arcade.fruitgame.events.TouchEvent;
import com.arcade.fruitgame.render.SpriteRenderer;

/**
 * Task mode: stages from 0, each asking for 10 + 5 * stage sliced fruit; a cleared stage plays
 * sound 18 and starts the next. One lost fruit or one sliced bomb ends the run: the grace
 * animation plays and updateEnding ends it with 140. The HUD's level slot shows stage + 1.
 */
public class TaskMode extends BaseScene {
	private static final int PLAYING = 0;
	private static final int GRACE_PERIOD = 4;
	private int stage = 0;
	/** Fruit sliced in the current stage. */
	private int sliced = 0;
	private float timeSoFar = 0.0F;

	public TaskMode(World wrld) {
		super(wrld, 79);
	}

	/** Whether bombs are launched among the fruit. */
	protected boolean bombs() {
		return true;
	}

	/** The stage reached, from 0. */
	public final int getStage() {
		return this.stage;
	}

	@Override
	public final void update(World wrld) {
		switch (this.phase) {
			case PLAYING:
				this.updateLayers(wrld, true);
				this.timeSoFar += wrld.getDelta();
				if (this.timeSoFar > 40.0F) {
					this.timeSoFar -= 40.0F;
					// Later stages launch more fruit at once, at most 6.
					this.spawner.spawnFruit(Math.min(6, this.random.nextInt(3) + 2 + this.stage / 2));
					if (this.bombs() && this.random.nextInt(3) == 0) {
						this.spawner.spawnBomb(1);
					}
				}
				break;
			case GRACE_PERIOD:
				this.updateLayers(wrld, false);
				this.updateEnding(wrld, 140);
		}
	}

	@Override
	public final void render(SpriteRenderer rnd) {
		super.render(rnd);
		// Phase 5 (set by updateEnding) draws the same as GRACE_PERIOD.
		if (this.phase == GRACE_PERIOD || this.phase == 5) {
			this.animation.render(rnd);
		}
	}

	/** Ends the run once, with the given sound: the grace animation starts and particles pause. */
	private void endRun(int sound) {
		if (this.phase == PLAYING) {
			this.world.soundManager.onEvent(sound);
			this.animation.reset();
			this.phase = GRACE_PERIOD;
			this.particles.paused = true;
		}
	}

	@Override
	public final void onTouchEvent(TouchEvent fruit) {
		if (!fruit.isBomb() && !fruit.alive && this.phase == PLAYING) {
			this.world.soundManager.onEvent(15);
			this.endRun(16);
		}
	}

	@Override
	public final void onHit(TouchEvent evt, TouchPoint slice) {
		if (this.phase != PLAYING) {
			return;
		}
		if (evt.isBomb()) {
			// The bomb shakes the screen as in the classic mode; the shake runs out by itself.
			this.world.playEvent(42);
			this.endRun(17);
		} else {
			super.onHit(evt, slice);
			if (++this.sliced >= 10 + 5 * this.stage) {
				++this.stage;
				this.sliced = 0;
				this.hud.setLevel(this.stage + 1);
				this.world.soundManager.onEvent(18);
			}
		}
	}

	@Override
	public final void reset() {
		super.reset();
		this.stage = 0;
		this.sliced = 0;
		this.timeSoFar = 0.0F;
		this.hud.setLevel(this.stage + 1);
	}
}
