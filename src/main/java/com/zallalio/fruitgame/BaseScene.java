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
	 * so entries must stay ascending, and tiltCycle needs an entry for each index.
	 */
	protected static long[] scoreThresholds = new long[] {
		37500L, 75000L, 150000L, 225000L, 300000L, 375000L, 450000L
	};
	/**
	 * Angle passed to drawHud once elapsed time passes the threshold at the same index.
	 */
	protected static float[] tiltCycle = new float[] { -0.9F, -1.0F, -1.1F, -1.2F, -1.3F, -1.4F, -1.5F };
	private int swipeCount = 0;

	protected RenderLayer background = null;
	protected HitEffects hitEffects = null;
	protected ComboMeter combo = null;
	protected EffectManager effects = null;
	protected ParticleSystem particles = null;
	protected FruitSpawner spawner = null;
	protected HudRenderer hud = null;
	protected int score = 0;
	protected int level = 0;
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

	public BaseScene(World wrld, int music) {
		super(wrld, music);
		this.background = wrld.background;
		this.hitEffects = wrld.hitEffects;
		this.combo = wrld.combo;
		this.effects = wrld.effects;
		this.particles = wrld.particles;
		this.hud = wrld.hud;
		this.spawner = wrld.spawner;
		this.score = 0;
		this.timer = 0.0F;
		this.animation = new AnimatedSprite(wrld.textures.getRegion(163), Layout.frameCount, 1.0F);
		this.clock = new GameClock(wrld);
	}

	protected void drawHud(float angle) {
		float lv = (float)(Layout.height / 2);
		this.spawner.setBounds(angle, lv - 150.0F, lv - 20.0F, 300.0F, (float)Layout.width * 0.25F);
		this.spawner.setVelocity(angle);
	}

	/**
	 * Corner sequence: a colour-0 touch in the corner adds 10, then a colour-1 or colour-3 corner
	 * touch adds 1. A colour-2 touch outside the corner after the first step clears the count.
	 * Once the count passes 10, event 8 plays and later touches are ignored until onEnter or
	 * reset. Example: 0, then 10, then 11 fires.
	 */
	@Override
	public void onTouch(float x, float y, int colorIdx) {
		if (this.swipeCount <= 10) {
			switch (colorIdx) {
				case 0:
					if (x < this.cornerX && y < this.cornerY) {
						this.swipeCount += 10;
					}
					break;
				case 1:
				case 3:
					if (this.swipeCount > 9 && x < this.cornerX && y < this.cornerY) {
						++this.swipeCount;
					}
					break;
				case 2:
					if (this.swipeCount > 9 && (x > this.cornerX || y > this.cornerY)) {
						this.swipeCount = 0;
					}
			}

			if (this.swipeCount > 10) {
				this.world.playEvent(8);
			}
		}
	}

	/**
	 * Gesture types above 3 score 10, type 3 scores 5, and lower types score nothing.
	 */
	@Override
	public void onGesture(int type, float x, float y) {
		if (type > 3) {
			this.effects.spawnText(x, y, 153, 30.0F);
			this.addScore(10);
		} else if (type > 2) {
			this.effects.spawnText(x, y, 120, 24.0F);
			this.addScore(5);
		}
	}

	/**
	 * Advances the animation by delta times duration frames. Past the last frame it waits on
	 * timer: it ends at coolDown (70) whatever the combo, or at coolDownFloor (50) once the combo
	 * count is zero.
	 */
	protected final void checkLevel(World wrld, int cue) {
		float frame = this.animation.speed + wrld.getDelta() * this.animation.duration;
		if (frame > (float)this.animation.frameCount) {
			if (this.timer >= this.coolDown) {
				this.phase = 5;
				this.world.playEvent(cue);
			} else if (this.timer >= this.coolDownFloor && this.combo.count() == 0) {
				this.phase = 5;
				this.world.playEvent(cue);
			}

			this.timer += wrld.getDelta();
		} else {
			this.animation.speed = frame;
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
		this.swipeCount = 0;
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
		evt.depth = -2.2F;
	}

	@Override
	public void reset() {
		this.swipeCount = 0;
		this.particles.paused = false;
		this.particles.active = false;
		this.combo.register(this);
		this.particles.register(this);
		this.clearState();
		this.animation.reset();
		float lv = (float)(Layout.height / 2);
		// The spawner is laid out at -0.8 before baseY is set and it is reset; drawHud repeats the
		// same layout further down.
		this.spawner.setBounds(-0.8F, lv - 150.0F, lv - 20.0F, 300.0F, (float)Layout.width * 0.25F);
		this.spawner.setVelocity(-0.8F);
		this.spawner.baseY = lv;
		this.spawner.reset();
		this.score = 0;
		this.hud.setScore(this.score);
		this.hud.setLevel(this.level);
		this.timer = 0.0F;
		this.phase = 0;
		this.clock.reset();
		this.drawHud(-0.8F);
		// Zero makes the next checkTimeThresholds call scan again against the restarted clock.
		this.nextThreshold = 0L;
	}

	@Override
	public final boolean onFling(TouchEvent evt) {
		return false;
	}

	@Override
	public void onPause() {
		// Clearing timer restarts checkLevel's cool-down after a pause.
		this.timer = 0.0F;
		this.combo.pause();
	}

	public final void setLevel(int val) {
		this.level = val;
	}

	public final int getLevel() {
		return this.level;
	}

	public final int getScore() {
		return this.score;
	}

	/**
	 * Applies only the highest threshold passed, then waits for the next one. Example: elapsed
	 * 160000 applies tiltCycle[2] (-1.1) and waits for 225000. Past 450000, nextThreshold becomes
	 * Long.MAX_VALUE and no further checks run. Below 37500 nothing changes and the scan repeats
	 * on every call.
	 */
	protected final void checkTimeThresholds() {
		long x = this.clock.getElapsed();
		if (x > this.nextThreshold) {
			long[] arr = scoreThresholds;
			int num = arr.length - 1;

			for (int i = num; i >= 0; --i) {
				if (x > arr[i]) {
					this.drawHud(tiltCycle[i]);
					if (i == num) {
						this.nextThreshold = Long.MAX_VALUE;
					} else {
						this.nextThreshold = arr[i + 1];
					}
					break;
				}
			}
		}
	}
}
