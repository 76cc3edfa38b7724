/*
 * Tutorial level that runs the usual scene update and draws one hint sprite over it. The first
 * hint shows on reset, the second once settledCount reaches 6, and the third after unmatched
 * touches, each behind a 5-second cooldown. Static flags, never cleared here, let the first two
 * hints show only once across all instances. A matched touch restarts the settle count and its
 * timer, and that timer drives the switch to phase 4.
 */
package com.zallalio.fruitgame;

import com.arcade.fruitgame.effects.TouchPoint;
import com.arcade.fruitgame.texture.Texture;
import com.arcade.fruitgame.render.SpriteRenderer;
import com.arcade.fruitgame.events.TouchEvent;
import com.zallalio.fruitgame.sprites.Sprite;

public final class TutorialScreen extends TileScene {
	public static boolean firstHintShown = false;
	public static boolean secondHintShown = false;
	/**
	 * While this is true, update re-arms the first hint every frame so it never fades; the first
	 * matched touch clears it.
	 */
	private boolean firstHintActive=true;

	private Sprite hintSprites[];
	private Sprite currentSprite;
	private long lastShownTimes[];
	private int missCount=0;
	private boolean secondHintPending=true, firstMiss=true;

	public TutorialScreen(World world) {
		super(world);
		Texture texture = world.textures.getRegion(114);
		float x = (float)(Layout.width / 2) - texture.width - 5F;
		float y = (float)(Layout.height / 2) - texture.height/2.0F - 5F;
		hintSprites = new Sprite[3];
		hintSprites[0] = new Sprite(world.textures, 125);
		hintSprites[0].setOffset(-95F, -63F);
		hintSprites[0].setPosition(x, y);
		x = 0.5F*Layout.width - 5F;
		y = (float)(Layout.height / 2) - texture.height - 5F;
		hintSprites[1] = new Sprite(world.textures, 126);
		hintSprites[1].setAnchor(-1F, -1F);
		hintSprites[1].setPosition(x, y);
		hintSprites[2] = new Sprite(world.textures, 127);
		hintSprites[2].setAnchor(-1F, -0.9F);
		hintSprites[2].setPosition(x, y);
		lastShownTimes = new long[3];
		for(int i = 0; i < 3; i++) {
			// -5000 lets each hint pass its cooldown at clock time 0, since 0 - 5000 is not below
			// -5000.
			lastShownTimes[i] = -5000L;
		}

		firstHintActive = true;
		currentSprite = hintSprites[0];
	}

	public static void prepareSprite(Sprite sprite) {
		sprite.alpha = 1.0F;
		sprite.visible = true;
		sprite.mode = 0;
		sprite.active = true;
		sprite.fadeStep = -0.08F;
		sprite.duration = 35F;
	}
	
	// A hint may be shown again only after 5 seconds have passed since it was last shown.
	private boolean cooldownElapsed(int index) {
		long time = clock.getElapsed();
		// Checking and stamping happen in one step: a true result records the time. For example,
		// after a showing at 3000 ms, the next check passes only at 8000 ms or later.
		if(time - 5000L < lastShownTimes[index]) {
			return false;
		} else {
			lastShownTimes[index] = time;
			return true;
		}
	}

	@Override
	public final void update(World world) {
		checkTimeThresholds();
		if(score > highScore) {
			hud.setLevel(score);
		}
		switch(phase) {
		case 0:
			hud.setScore(score);
			particles.update(world);
			hitEffects.update(world);
			spawner.update(world);
			combo.update(world);
			effects.update(world);
			hud.update(world);
			advanceQueue(world);
			updateSpawner();
			if(settledCount >= 6) {
				// secondHintPending makes this block run once per count-up. It is cleared even
				// when the cooldown or the static flag blocks the hint.
				if(secondHintPending) {
					secondHintPending = false;
					if(cooldownElapsed(1) && !secondHintShown) {
						secondHintShown = true;
						prepareSprite(hintSprites[1]);
						currentSprite = hintSprites[1];
					}
				}
				elapsed += world.getDelta();
				// 45 seconds after the count reaches six, the level moves to phase 4 and stops the
				// particles.
				if(elapsed > 45F) {
					phase = 4;
					particles.paused = true;
				}
				// Alternates every 10 seconds; the cue sounds on each return to 0.
				int cycle = (int)(elapsed / 10F) & 1;
				// After a matched touch blinkPhase is -1, so the first pass here at cycle 0 also
				// sounds effect 15.
				if(blinkPhase != cycle) {
					if(cycle == 0) {
						world.soundManager.onEvent(15);
					}
				}
				blinkPhase = cycle;
			}
			break;

		case 4:
			hud.setScore(score);
			particles.update(world);
			hitEffects.update(world);
			combo.update(world);
			effects.update(world);
			hud.update(world);
			updateEnding(world, 153);
			break;
		}

		for(int i = 0; i < hintSprites.length; i++) {
			hintSprites[i].update(world);
		}

		if(firstHintActive) {
			prepareSprite(hintSprites[0]);
		}
	}

	@Override
	public final void render(SpriteRenderer renderer) {
		super.render(renderer);
		Sprite sprite = currentSprite;
		// currentSprite is null after a reset that finds the first hint already shown.
		if(sprite != null && sprite.visible) {
			sprite.render(renderer);
		}
	}

	@Override
	public final void onStart(TouchEvent event, TouchPoint point) {
		if(matchAndConsume(event)) {
			settledCount = 0;
			elapsed = 0.0F;
			blinkPhase = -1;
			secondHintPending = true;
			hintSprites[1].visible = false;
			hintSprites[1].mode = 2;
			firstHintActive = false;
			addScore(event.target.points);
			missCount = 0;
		} else {
			missCount++;
			if(boosting) {
				extendBoost();
			} else {
				boosting = true;
				startBoost();
			}
			// firstMiss lets the very first unmatched touch show the hint. After that it takes
			// three or more unmatched touches in a row, since a match resets missCount.
			if(missCount >= 3 || firstMiss) {
				if(cooldownElapsed(2)) {
					prepareSprite(hintSprites[2]);
					currentSprite = hintSprites[2];
				}
			}
			firstMiss = false;
		}
		hud.setScore(score);
		hitEffects.emit(event, point);
		effects.emit(event, point);
		event.vy = -2.2F;
	}

	@Override
	public final void reset() {
		super.reset();

		for(int j = 0; j < 3; j++) {
			lastShownTimes[j] = -5000L;
		}

		firstHintActive = true;
		missCount = 0;
		firstMiss = true;
		secondHintPending = true;
		if(!firstHintShown){
			if(cooldownElapsed(0)){
				firstHintShown = true;
				prepareSprite(hintSprites[0]);
				currentSprite = hintSprites[0];
			}
		} else {
			currentSprite = null;
		}
	}
}
