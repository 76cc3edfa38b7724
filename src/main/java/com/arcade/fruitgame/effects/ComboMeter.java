package com.arcade.fruitgame.effects;

import com.app.fruitgame.render.Layer;
import com.arcade.fruitgame.render.SpriteRenderer;
import com.zallalio.fruitgame.BufferedSprite;
import com.zallalio.fruitgame.Layout;
import com.zallalio.fruitgame.World;
import com.zallalio.htpgyg.effects.TrailRenderer;

/**
 * The miss flashes: each increment lights a red flash over the screen that dies out in about 40
 * frames. It also drives the registered scene's combo timer each frame.
 */
public final class ComboMeter extends Layer {
	private static final float FLASH_LIFE = 40.0F;
	/** How strong a fresh flash is drawn. */
	private static final float STRENGTH = 0.5F;
	private final float[] flashes = new float[8];
	private final BufferedSprite flash;
	private SceneLifecycle listener = TrailRenderer.INSTANCE;

	public ComboMeter(World w) {
		super(w);
		this.flash = new BufferedSprite(w.textures.getRegion(152));
	}

	public void register(SceneLifecycle l) {
		this.listener = l;
	}

	public void update(World w) {
		this.listener.updateHold(w);
		synchronized (this.flashes) {
			for (int i = 0; i < this.flashes.length; i++) {
				if (this.flashes[i] > 0.0F) {
					this.flashes[i] -= w.getDelta();
				}
			}
		}
	}

	/** Lights a flash in a free slot, or relights the one nearest its end when none is free. */
	public void increment() {
		synchronized (this.flashes) {
			int slot = 0;
			for (int i = 1; i < this.flashes.length; i++) {
				if (this.flashes[i] < this.flashes[slot]) {
					slot = i;
				}
			}
			this.flashes[slot] = FLASH_LIFE;
		}
	}

	/** How many flashes are still lit. */
	public int count() {
		int n = 0;
		synchronized (this.flashes) {
			for (float f : this.flashes) {
				if (f > 0.0F) {
					n++;
				}
			}
		}
		return n;
	}

	public void pause() {
		synchronized (this.flashes) {
			for (int i = 0; i < this.flashes.length; i++) {
				this.flashes[i] = 0.0F;
			}
		}
	}

	public void render(SpriteRenderer r) {
		float newest = 0.0F;
		synchronized (this.flashes) {
			for (float f : this.flashes) {
				newest = Math.max(newest, f);
			}
		}
		if (newest > 0.0F) {
			// The disc is scaled past the screen's diagonal so that it covers every corner.
			float diagonal = (float) Math.hypot(Layout.width, Layout.height);
			this.flash.setPosition(0.0F, 0.0F);
			this.flash.scaleX = diagonal / this.flash.getWidth();
			this.flash.zoom = STRENGTH * newest / FLASH_LIFE;
			this.flash.render(r);
		}
	}
}
