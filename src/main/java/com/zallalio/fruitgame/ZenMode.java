package com.zallalio.fruitgame;

import com.arcade.fruitgame.render.SpriteRenderer;

/**
 * Zen mode: a 60 second round with no lives and no bombs. Fruit, bonus fruit and waves are
 * launched as in the classic mode; a fruit that falls out costs nothing (onTouchEvent keeps
 * TrailRenderer's empty body). The HUD's level slot counts down the seconds left. When the time
 * is up the grace animation plays and updateEnding ends the round with 131.
 */
public final class ZenMode extends BaseScene {
	private static final int PLAYING = 0;
	private static final int GRACE_PERIOD = 4;
	/** Length of the round in ms of the scene's clock. */
	private static final long ROUND = 60000L;
	private float timeSoFar = 0.0F;

	public ZenMode(World wrld) {
		super(wrld, 82);
	}

	@Override
	public final void update(World wrld) {
		this.checkTimeThresholds();
		switch (this.phase) {
			case PLAYING:
				this.updateLayers(wrld, true);
				long left = ROUND - this.clock.getElapsed();
				// Whole seconds, rounded up: 0 shows only once the time is up.
				this.hud.setLevel((int)((Math.max(0L, left) + 999L) / 1000L));
				this.timeSoFar += wrld.getDelta();
				if (this.timeSoFar > 40.0F) {
					this.timeSoFar -= 40.0F;
					switch (this.random.nextInt(3)) {
						case 0:
							this.spawner.spawnFruit(this.random.nextInt(3) + 4);
							break;
						case 1:
							this.spawner.spawnBonus(this.random.nextInt(2) + 1);
							break;
						case 2:
							// As in the classic mode's first minute: before 30000 a wave needs a
							// combo count under 4, later one always comes.
							if (this.clock.getElapsed() > 30000L || this.combo.count() < 4) {
								this.spawner.spawnWave(1);
							}
					}
				}

				if (left <= 0L) {
					this.animation.reset();
					this.phase = GRACE_PERIOD;
					this.particles.paused = true;
				}
				break;
			case GRACE_PERIOD:
				this.updateLayers(wrld, false);
				this.updateEnding(wrld, 131);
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

	@Override
	public final void reset() {
		super.reset();
		this.timeSoFar = 0.0F;
		this.hud.setLevel((int)(ROUND / 1000L));
	}
}
