package com.app.fruitgame.objects;

import com.arcade.fruitgame.render.SpriteRenderer;
import com.zallalio.fruitgame.BufferedSprite;
import com.zallalio.fruitgame.PositionedSprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * A short flash animation at a slice: frame i draws renderers[flags[i]] scaled by sizes[2 * i],
 * tinted with color. The arrays may be shared by many shots.
 */
public final class Shot extends PositionedSprite {
	private final BufferedSprite[] renderers;
	private final int[] flags;
	private final float[] sizes;
	public int frame = 0;
	public float frameTime = 0.0F;
	/** Frames advanced per delta. */
	public float frameSpeed = 1.0F;
	public boolean finished = false;
	/** The tint, ARGB. */
	public int color = 0xffffffff;

	public Shot(BufferedSprite[] renderers, int[] flags, float[] sizes) {
		this.renderers = renderers;
		this.flags = flags;
		this.sizes = sizes;
	}

	public int frameCount() {
		return this.flags.length;
	}

	public void render(SpriteRenderer r) {
		if (this.visible) {
			GL10 gl = r.gl;
			BufferedSprite s = this.renderers[this.flags[this.frame]];
			s.setPosition(this.posX, this.posY);
			s.scaleX = this.sizes[2 * this.frame];
			float a = (this.color >>> 24) / 255.0F;
			gl.glColor4f(((this.color >> 16) & 255) / 255.0F * a, ((this.color >> 8) & 255) / 255.0F * a,
					(this.color & 255) / 255.0F * a, a);
			s.render(r);
			gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		}
	}
}
