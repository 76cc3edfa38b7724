package com.zallalio.fruitgame;

import com.arcade.fruitgame.effects.ComboMeter;
import com.zallalio.htpgyg.effects.EffectManager;
import com.arcade.fruitgame.effects.HitEffects;
import com.arcade.fruitgame.effects.HudRenderer;
import com.arcade.fruitgame.effects.ParticleSystem;
import com.zallalio.htpgyg.effects.RenderLayer;
import com.arcade.fruitgame.effects.SceneLifecycle;
import com.arcade.fruitgame.effects.TouchListener;
import com.arcade.fruitgame.effects.TouchPoint;
import com.arcade.fruitgame.timing.GameClock;
import com.arcade.fruitgame.spawn.FruitSpawner;
import com.arcade.fruitgame.render.SpriteRenderer;
import com.arcade.fruitgame.events.TouchEvent;

import java.util.Random;

/**
 * Abstract base for gameplay scenes. Shares the world's effect layers, the
 * input handling and the score bookkeeping; concrete modes supply the update.
 */
public abstract class BaseScene extends GameState implements TouchListener, SceneLifecycle {
	/**
	 * Compared against clock.getElapsed(), not the score. The array is scanned from the top down,
	 * so entries must stay ascending, and gravitySteps needs an entry for each index.
	 */
	protected static long[] timeThresholds = new long[] {
		37500L, 75000L, 150000L, 225000L, 300000L, 375000L, 450000L
	};
	/**
	 * Gravity passed to setGravity once elapsed time passes the threshold at the same index.
	 */
	protected static float[] gravitySteps = new float[] { -0.9F, -1.0F, -1.1F, -1.2F, -1.3F, -1.4F, -1.5F };
	private int cornerSequence = 0;

	protected RenderLayer background = null;
	protected HitEffects hitEffects = null;
	protected ComboMeter combo = null;
	protected EffectManager effects = null;
	protected ParticleSystem particles = null;
	protected FruitSpawner spawner = null;
	protected HudRenderer hud = null;
	protected int score = 0;
	protected int highScore = 0;
	protected int phase = 0;
	protected Random random = new Random();
	protected GameClock clock = null;
	protected AnimatedSprite animation = null;
	protected float coolDown = 70.0F;
	protected float coolDownFloor = 50.0F;
	protected float timer = 0.0F;
	protected long nextThreshold = 0L;
	/**
	 * Corner zone 50 units in from the negative edge of each axis, fixed at construction; a width
	 * of 800 gives -350.
	 */
	private float cornerX = -Layout.width / 2.0F + 50.0F;
	private float cornerY = -Layout.height / 2.0F + 50.0F;

	public BaseScene(World wrld, int id) {
		super(wrld, id);
		this.background = wrld.background;
		this.hitEffects = wrld.hitEffects;
		this.combo = wrld.combo;
		this.effects = wrld.effects;
		this.particles = wrld.particles;
		this.hud = wrld.hud;
		this.spawner = wrld.spawner;
		this.score = 0;
		this.timer = 0.0F;
		this.animation = new AnimatedSprite(wrld.textures.getRegion(163), Layout.graceScales, 1.0F);
		this.clock = new GameClock(wrld);
	}

	protected void setGravity(float gravity) {
		float lv = (float)(Layout.height / 2);
		this.spawner.setBounds(gravity, lv - 150.0F, lv - 20.0F, 300.0F, Layout.width * 0.25F);
		this.spawner.setVelocity(gravity);
	}

	/**
	 * Corner sequence: a down touch (code 0) in the corner adds 10, then an up touch (code 1) or a
	 * code-3 touch in the corner adds 1. A move (code 2) outside the corner after the first step
	 * clears it.
	 * Once the count passes 10, event 8 plays and later touches are ignored until onEnter or
	 * reset. Example: 0, then 10, then 11 fires.
	 */
	@Override
	public void onTouch(float x, float y, int code) {
		if (this.cornerSequence <= 10) {
			switch (code) {
				case 0:
					if (x < this.cornerX && y < this.cornerY) {
						this.cornerSequence += 10;
					}
					break;
				case 1:
				case 3:
					if (this.cornerSequence > 9 && x < this.cornerX && y < this.cornerY) {
						++this.cornerSequence;
					}
					break;
				case 2:
					if (this.cornerSequence > 9 && (x > this.cornerX || y > this.cornerY)) {
						this.cornerSequence = 0;
					}
			}

			if (this.cornerSequence > 10) {
				this.world.playEvent(8);
			}
		}
	}

	/**
	 * Runs of more than 3 hits score 10, a run of 3 scores 5, and shorter runs score nothing.
	 */
	@Override
	public void onGesture(int count, float x, float y) {
		if (count > 3) {
			this.effects.spawnText(x, y, 153, 30.0F);
			this.addScore(10);
		} else if (count > 2) {
			this.effects.spawnText(x, y, 120, 24.0F);
			this.addScore(5);
		}
	}

	/**
	 * Advances the animation by delta times rate frames. Past the last frame it waits on
	 * timer: it ends at coolDown (70) whatever the combo, or at coolDownFloor (50) once the combo
	 * count is zero.
	 */
	protected final void updateEnding(World wrld, int endEvent) {
		float frame = this.animation.position + wrld.getDelta() * this.animation.rate;
		if (frame > this.animation.frameCount) {
			if (this.timer >= this.coolDown) {
				this.phase = 5;
				this.world.playEvent(endEvent);
			} else if (this.timer >= this.coolDownFloor && this.combo.count() == 0) {
				this.phase = 5;
				this.world.playEvent(endEvent);
			}

			this.timer += wrld.getDelta();
		} else {
			this.animation.position = frame;
			// The check above keeps frame at most frameCount, so the index is at most frameCount -
			// 1.
			this.animation.scaleX = this.animation.frames[(int)(frame - 1.0F)];
		}
	}

	@Override
	public void render(SpriteRenderer rnd) {
		// Layers are painted in this order, each after the one before, with the HUD last.
		this.background.draw(rnd);
		this.hitEffects.render(rnd);
		this.combo.render(rnd);
		this.effects.draw(rnd);
		this.particles.render(rnd);
		this.hud.render(rnd);
	}

	@Override
	public final void onEnter() {
		super.onEnter();
		// Registers this scene with both systems and restarts the corner sequence.
		this.particles.register(this);
		this.combo.register(this);
		this.cornerSequence = 0;
	}

	/** One frame of the round's layers, as the modes run them; the spawner only while spawning. */
	protected final void updateLayers(World wrld, boolean spawning) {
		this.hud.setScore(this.score);
		this.particles.update(wrld);
		this.hitEffects.update(wrld);
		if (spawning) {
			this.spawner.update(wrld);
		}
		this.combo.update(wrld);
		this.effects.update(wrld);
		this.hud.update(wrld);
	}

	protected final void addScore(int amt) {
		this.score += amt;
		this.hud.refresh();
	}

	@Override
	public void onHit(TouchEvent evt, TouchPoint pnt) {
		this.addScore(evt.target.points);
		this.hud.setScore(this.score);
		this.hitEffects.emit(evt, pnt);
		this.effects.emit(evt, pnt);
		// Set only after both emitters have received the event.
		evt.vy = -2.2F;
	}

	@Override
	public void reset() {
		this.cornerSequence = 0;
		this.particles.paused = false;
		this.particles.active = false;
		this.combo.register(this);
		this.particles.register(this);
		this.clearState();
		this.animation.reset();
		float lv = (float)(Layout.height / 2);
		// The spawner is laid out at -0.8 before baseY is set and it is reset; setGravity repeats
		// the same layout further down.
		this.spawner.setBounds(-0.8F, lv - 150.0F, lv - 20.0F, 300.0F, Layout.width * 0.25F);
		this.spawner.setVelocity(-0.8F);
		this.spawner.baseY = lv;
		this.spawner.reset();
		this.score = 0;
		this.hud.setScore(this.score);
		this.hud.setLevel(this.highScore);
		this.timer = 0.0F;
		this.phase = 0;
		this.clock.reset();
		this.setGravity(-0.8F);
		// Zero makes the next checkTimeThresholds call scan again against the restarted clock.
		this.nextThreshold = 0L;
	}

	@Override
	public final boolean onFling(TouchEvent evt) {
		return false;
	}

	@Override
	public void onPause() {
		// Clearing timer restarts updateEnding's cool-down after a pause.
		this.timer = 0.0F;
		this.combo.pause();
	}

	public final void setHighScore(int val) {
		this.highScore = val;
	}

	public final int getHighScore() {
		return this.highScore;
	}

	public final int getScore() {
		return this.score;
	}

	/**
	 * Applies only the highest threshold passed, then waits for the next one. Example: elapsed
	 * 160000 applies gravitySteps[2] (-1.1) and waits for 225000. Past 450000, nextThreshold
	 * becomes Long.MAX_VALUE and no further checks run. Below 37500 nothing changes and the scan
	 * repeats on every call.
	 */
	protected final void checkTimeThresholds() {
		long elapsed = this.clock.getElapsed();
		if (elapsed > this.nextThreshold) {
			int last = timeThresholds.length - 1;

			for (int i = last; i >= 0; --i) {
				if (elapsed > timeThresholds[i]) {
					this.setGravity(gravitySteps[i]);
					if (i == last) {
						this.nextThreshold = Long.MAX_VALUE;
					} else {
						this.nextThreshold = timeThresholds[i + 1];
					}
					break;
				}
			}
		}
	}
}
