package com.zallalio.fruitgame;

import com.arcade.fruitgame.render.SpriteRenderer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A white flash over the screen whose opacity is progress (0 to 1).
 */
public final class Gauge extends BufferedSprite {
	public float progress = 0.0F;

	public Gauge(float width, float height) {
		super();
		this.setSize(width, height);
		this.center();
	}

	/** Clamped to 0..1. */
	public void setProgress(float progress) {
		this.progress = Math.max(0.0F, Math.min(1.0F, progress));
	}

	@Override
	public void render(SpriteRenderer r) {
		if (this.visible && this.progress > 0.0F) {
			GL10 gl = r.gl;
			float a = this.progress;
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glColor4f(a, a, a, a);
			// There is no texture to bind, and zoom 1 leaves the colour alone.
			super.render(r);
			gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
	}
}
