/*
 * Runs the lives-based mode on top of BaseScene's shared layers. update first adjusts gravity by
 * elapsed time, then steps by phase: spawning and fruit upkeep while playing, then the bomb trail,
 * the gauge fill and drain, and the ending. onTouchEvent takes a life for each non-bomb event that
 * is no longer alive. While playing, it also leaves a Fruit sprite at the bottom under that
 * event's x. These sprites move between actives and pool, and every access to either list holds
 * the actives lock.
 */
package com.zallalio.fruitgame;

import com.app.fruitgame.util.ObjectList;
import com.arcade.fruitgame.effects.ParticleSystem;
import com.arcade.fruitgame.effects.SceneLifecycle;
import com.arcade.fruitgame.effects.TouchListener;
import com.arcade.fruitgame.effects.TouchPoint;
import com.arcade.fruitgame.render.SpriteRenderer;
import com.arcade.fruitgame.events.TouchEvent;

import java.util.Iterator;

/**
 * Phases: LIFE_PROGRESS moves to GRACE_PERIOD when lives run out. A finishing hit runs
 * TRAIL_BUILDER, TRAIL_DRAWER and LIFE_GAUGE_OUT before GRACE_PERIOD. updateEnding then sets phase
 * 5, which update has no case for.
 */
public final class PlayScene extends BaseScene implements TouchListener, SceneLifecycle {
	private static final int LIFE_PROGRESS = 0;
	private static final int TRAIL_BUILDER = 1;
	private static final int TRAIL_DRAWER = 2;
	private static final int LIFE_GAUGE_OUT = 3;
	private static final int GRACE_PERIOD = 4;
	private static final int TRAIL_START_MESSAGE = 42;
	private LifeCounter lives = null;
	private ObjectList actives = null;
	private ObjectList pool = null;
	private int livesLeft = 3;
	private SliceTrail drawer = null;
	private float[] ribbon = null;
	/**
	 * Sizes the node array and bounds the loop in onHit, so both stay in step.
	 */
	private int rayCount = 10;
	private float maxSpacing = 6.0F;
	private float trailWidth = 200.0F;
	private float trailFade = 0.06F;
	private float trailDrag = 0.004F;
	private float trailSpeed = 60.0F;
	private Gauge bar = null;
	/**
	 * Trail age, in delta units, at which the gauge starts filling.
	 */
	private float barLength = 12.0F;
	/**
	 * Gauge progress per delta unit: filling from 0 to 1 takes 10 units, and draining from 1 to
	 * below 0.3 takes about 7.
	 */
	private float drawSpeed = 0.1F;
	protected float timeSoFar = 0.0F;
	protected boolean spawnState = true;

	public PlayScene(World wrld) {
		super(wrld, 81);
		this.lives = new LifeCounter(wrld.textures.getRegion(130));
		this.lives.setAnchor(-1.0F, -1.0F);
		this.lives.setPosition(Layout.width / 2 - 5, Layout.height / 2 - 10);
		// The trail keeps this same array, which onHit refills on each bomb hit.
		this.ribbon = SliceTrail.initializeNodes(this.rayCount);
		this.drawer = new SliceTrail(this.ribbon);
		this.drawer.speed = this.trailSpeed;
		this.drawer.drag = this.trailDrag;
		this.drawer.fade = this.trailFade;
		this.drawer.width = this.trailWidth;
		this.bar = new Gauge(Layout.width, Layout.height);
		this.actives = new ObjectList(10);
		this.pool = new ObjectList(10);
		this.livesLeft = 3;
	}

	/**
	 * Hides every active fruit and returns it to the pool with its life cleared; used when the
	 * trail finishes and on pause.
	 */
	private void recycleFruits() {
		synchronized (this.actives) {
			Iterator<Fruit> it = this.actives.iterator();

			while (it.hasNext()) {
				Fruit fruit = it.next();
				fruit.visible = false;
				this.pool.add(fruit);
				it.remove();
				fruit.life = 0.0F;
			}
		}
	}

	@Override
	public final void update(World wrld) {
		this.checkTimeThresholds();
		// highScore is not changed here, so this repeats every frame while score stays above it.
		if (this.score > this.highScore) {
			this.hud.setLevel(this.score);
		}

		switch (this.phase) {
			case LIFE_PROGRESS:
				this.hud.setScore(this.score);
				this.particles.update(wrld);
				this.hitEffects.update(wrld);
				this.spawner.update(wrld);
				this.combo.update(wrld);
				this.effects.update(wrld);
				this.hud.update(wrld);
				this.timeSoFar += wrld.getDelta();
				if (this.timeSoFar > 40.0F) {
					// Subtracting keeps the overshoot: a total of 45 leaves 5 toward the next
					// spawn.
					this.timeSoFar -= 40.0F;
					// num is 4 to 6, and each of the four spawn kinds below is equally likely.
					int num = this.random.nextInt(3) + 4;
					switch (this.random.nextInt(4)) {
						case 0:
							this.spawner.spawnFruit(num);
							break;
						case 1:
							this.spawner.spawnBomb(this.random.nextInt(4) + 1);
							break;
						case 2:
							this.spawner.spawnBonus(this.random.nextInt(2) + 1);
							break;
						case 3:
							// Before 30000, a single wave comes only while the combo count is
							// under 4. From 30000 to 60000, one always comes. Past 60000,
							// spawnState turns off and the block below runs in the same call.
							long time = this.clock.getElapsed();
							if (this.spawnState) {
								if (time > 60000L) {
									this.spawnState = false;
								} else if (time > 30000L) {
									this.spawner.spawnWave(1);
								} else if (this.combo.count() < 4) {
									this.spawner.spawnWave(1);
								}
							}

							if (!this.spawnState) {
								// The chance rises with time and caps at 0.7 from 105000; at 90000
								// it is 0.6.
								float chance = Math.min(0.7F, time / 150000.0F);
								if (this.random.nextFloat() < chance) {
									this.spawner.spawnWave(2);
									if (this.combo.count() < 4) {
										this.spawner.spawnWave(1);
									}
								} else {
									// n is 1 from 60000 and 2 from 120000, giving waves of 1, then
									// 1 or 2.
									int n = (int)(time / 60000L);
									n = Math.min(2, n);
									this.spawner.spawnWave(this.random.nextInt(n) + 1);
								}
							}
					}
				}

				synchronized (this.actives) {
					Iterator<Fruit> it = this.actives.iterator();
					while (it.hasNext()) {
						Fruit fruit = it.next();

						// A fruit reaches the pool only after render has hidden it: its life of 10
						// runs down, expired is set, render hides it, and the next pass pools it.
						if (!fruit.visible) {
							this.pool.add(fruit);
							it.remove();
						}

						fruit.life -= wrld.getDelta();
						if (fruit.life <= 0.0F) {
							fruit.expired = true;
						}
					}
				}

				// Besides ending the round, this resets the grace animation and pauses particles
				// before GRACE_PERIOD runs.
				if (this.livesLeft <= 0) {
					this.animation.reset();
					this.phase = GRACE_PERIOD;
					this.particles.paused = true;
				}
				break;
			case TRAIL_BUILDER:
				this.drawer.age += wrld.getDelta();
				if (this.drawer.age >= this.barLength) {
					this.phase = TRAIL_DRAWER;
					this.bar.progress = 0.0F;
				}
				break;
			case TRAIL_DRAWER:
				this.drawer.age += wrld.getDelta();
				float x = this.bar.progress + this.drawSpeed * wrld.getDelta();
				// Once full, the gauge clamps at 1 and the board is cleared of effects, particles
				// and fruits before draining.
				if (x >= 1.0F) {
					x = 1.0F;
					this.bar.setProgress(x);
					this.combo.pause();
					this.hitEffects.reset();
					this.effects.reset();
					this.particles.clear();
					this.recycleFruits();
					this.world.playEvent(40);
					this.phase = LIFE_GAUGE_OUT;
				} else {
					this.bar.setProgress(x);
				}
				break;
			case LIFE_GAUGE_OUT:
				x = this.bar.progress - this.drawSpeed * wrld.getDelta();
				this.bar.setProgress(x);
				// Below 0.3 the grace phase takes over, and it keeps draining the bar.
				if (x < 0.3) {
					this.animation.reset();
					this.phase = GRACE_PERIOD;
					this.particles.paused = true;
				}
				break;
			// The spawner is not updated here; the bar keeps draining while updateEnding with cue
			// 35 ends the scene.
			case GRACE_PERIOD:
				this.hud.setScore(this.score);
				this.particles.update(wrld);
				this.hitEffects.update(wrld);
				this.combo.update(wrld);
				this.effects.update(wrld);
				this.hud.update(wrld);
				x = this.bar.progress - this.drawSpeed * wrld.getDelta();
				this.bar.setProgress(x);
				this.updateEnding(wrld, 35);
		}
	}

	@Override
	public final void render(SpriteRenderer rnd) {
		super.render(rnd);
		this.lives.render(rnd);
		synchronized (this.actives) {
			int n = this.actives.size();
			for (int i = 0; i < n; i++) {
				Fruit f = (Fruit)this.actives.get(i);

				f.render(rnd);

				// Hiding after the draw gives an expired fruit one last frame on screen.
				if (f.visible && f.expired) {
					f.visible = false;
				}
			}
		}

		switch (this.phase) {
			case TRAIL_BUILDER:
				this.drawer.render(rnd);
				break;
			case TRAIL_DRAWER:
				this.drawer.render(rnd);
				this.bar.render(rnd);
				break;
			case LIFE_GAUGE_OUT:
				this.bar.render(rnd);
				break;
			case GRACE_PERIOD:
				this.animation.render(rnd);
				this.bar.render(rnd);
				break;
			// Phase 5 draws as GRACE_PERIOD does, so the last frame stays shown.
			case 5:
				this.animation.render(rnd);
				this.bar.render(rnd);
		}
	}

	@Override
	public final void onTouchEvent(TouchEvent event) {
		// A bomb event gets its points zeroed and takes no life; alive non-bomb events change
		// nothing here.
		if (event.isBomb()) {
			FSliceActivity.prepare();
			event.points = 0;
		} else if (!event.alive) {
			--this.livesLeft;
			if (this.phase == LIFE_PROGRESS) {
				this.combo.increment();
				this.world.soundManager.onEvent(15);
				float x = event.getX();
				synchronized (this.actives) {
					// Only a newly made fruit gets scale 0.5 and the bottom-edge y; pooled ones
					// keep those values from their first use.
					Fruit f = this.pool.size() > 0 ? (Fruit)this.pool.poll() : null;

					if (f == null) {
						f = new Fruit(this.world.textures);
						f.scaleX = 0.5F;
						f.posY = -Layout.height / 2 + 16;
					}

					f.posX = x;
					f.expired = false;
					f.visible = true;
					// Lasts 10 delta units before update marks it expired.
					f.life = 10.0F;
					this.actives.add(f);
				}
			}

			// Clamping at 0 keeps later losses from going negative; sound 16 plays only if this
			// loss happened while playing.
			if (this.livesLeft <= 0) {
				this.bar.progress = 0.0F;
				this.livesLeft = 0;
				this.lives.setCount(0);
				if (this.phase == LIFE_PROGRESS) {
					this.world.soundManager.onEvent(16);
				}

				this.phase = GRACE_PERIOD;
			} else {
				this.lives.setCount(this.livesLeft);
			}
		}

	}

	@Override
	public final void onHit(TouchEvent evt, TouchPoint slice) {
		// A bomb launches the trail. Each node's spacing is random up to maxSpacing (6),
		// cut to under 1.8 with a 30% chance. The count setPoint returns becomes nodeCount.
		if (evt.isBomb()) {
			int count = 0;

			this.drawer.start(evt.getX(), evt.getY());

			this.particles.paused = true;
			this.particles.active = true;
			ParticleSystem.reset();

			// Each node's delay is the sum of the earlier spacings: spacings 2 and 5 give delays
			// 0, 2 and 7.
			float delay = 0.0F;
			for (int i = 0; i < this.rayCount; i++) {
				float angle = this.random.nextFloat() * 360.0F;
				float spacing = this.random.nextFloat() * this.maxSpacing;

				if (this.random.nextFloat() < 0.3F) {
					spacing = this.random.nextFloat() * this.maxSpacing * 0.3F;
				}

				count = SliceTrail.setPoint(this.ribbon, count, delay, angle);
				delay += spacing;
			}

			this.drawer.ribbon = this.ribbon;
			this.drawer.nodeCount = count;
			this.drawer.age = 0.0F;
			this.combo.increment();
			this.phase = TRAIL_BUILDER;
			this.world.playEvent(TRAIL_START_MESSAGE);
			this.world.soundManager.onEvent(17);
		} else {
			super.onHit(evt, slice);
		}
	}

	@Override
	public final void reset() {
		super.reset();
		this.livesLeft = 3;
		this.lives.setCount(this.livesLeft);
		this.spawnState = true;
	}

	@Override
	public final void onPause() {
		this.combo.increment();
		super.onPause();
		this.hitEffects.reset();
		this.effects.reset();
		this.recycleFruits();
	}

	@Override
	public final void onResume() {
		super.onResume();
		this.combo.increment();
	}
}
