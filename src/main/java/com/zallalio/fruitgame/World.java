package com.zallalio.fruitgame;

import android.os.Handler;

import com.arcade.fruitgame.effects.ComboMeter;
import com.arcade.fruitgame.effects.HitEffects;
import com.arcade.fruitgame.effects.HudRenderer;
import com.arcade.fruitgame.effects.ParticleSystem;
import com.arcade.fruitgame.spawn.FruitSpawner;
import com.arcade.fruitgame.texture.Texture;
import com.fruitslice.fruitgame.resource.ResourceLoader;
import com.zallalio.htpgyg.effects.EffectManager;
import com.zallalio.htpgyg.effects.RenderLayer;

/**
 * Everything the states share: the images, the fruit kinds, the layers and systems of a round,
 * the blade, the sound and the game time.
 */
public final class World {
	private static World instance = null;

	public final FSliceActivity activity;
	private final Handler handler;
	public final ResourceLoader resources;
	public final TextureLoader textures;
	public final Swipe swipe = new Swipe();
	public SoundManagerBase soundManager = SoundManagerBase.getInstance();
	public final RenderLayer background;
	public final HitEffects hitEffects;
	public final ComboMeter combo;
	public final EffectManager effects;
	public final ParticleSystem particles;
	public final HudRenderer hud;
	public final FruitSpawner spawner;
	/** The frame's length: 1 is one 25 ms frame. */
	public float delta = 1.0F;
	/** Game time in ms, advanced by each updated frame. */
	public long time = 0L;

	public World(FSliceActivity activity, Handler handler, ResourceLoader resources, TextureLoader textures) {
		this.activity = activity;
		this.handler = handler;
		this.resources = resources;
		this.textures = textures;
		background = new RenderLayer(this);
		hitEffects = new HitEffects(this);
		combo = new ComboMeter(this);
		effects = new EffectManager(this);
		particles = new ParticleSystem(this);
		hud = new HudRenderer(this);
		spawner = new FruitSpawner(this);
		instance = this;
	}

	public float getDelta() {
		return delta;
	}

	/** Posts code to the activity's handler, which acts on it on the main thread. */
	public void playEvent(int code) {
		handler.sendEmptyMessage(code);
	}

	/** Frees the images of the last world made. */
	public static void dispose() {
		if (instance != null) {
			for (Texture t : instance.textures.textures()) {
				t.bitmap.recycle();
			}
			instance = null;
		}
	}
}
