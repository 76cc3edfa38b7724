package com.app.fruitgame;

import com.arcade.fruitgame.render.SpriteRenderer;
import com.zallalio.fruitgame.BufferedSprite;
import com.zallalio.fruitgame.TextureLoader;
import com.zallalio.fruitgame.World;

import javax.microedition.khronos.opengles.GL10;

/**
 * A splash left by a slice: it grows from scale and fades out over duration seconds, tinted with
 * the juice colour.
 */
public final class Particle extends BufferedSprite {
	public float scale = 1.0F;
	/** Seconds since it started. */
	public float elapsed = 0.0F;
	/** Seconds it lasts. */
	public float duration = 1.0F;
	public boolean finished = false;
	/** The tint, ARGB. */
	public int color = 0xffffffff;
	private float fade = 1.0F;

	public Particle(TextureLoader loader, int id) {
		super(loader, id);
	}

	public void init(TextureLoader loader, int id) {
		this.setFrame(loader.getRegion(id));
	}

	/** Shows frame n of the image: frame n's 32 bytes of uv from the texture's frameUv. */
	public void setFrame(int n) {
		this.texCoords.put(this.texture.frameUv, n * 32, 32);
		this.texCoords.position(0);
	}

	public void update(World w) {
		// One delta is one 25 ms frame.
		this.elapsed += w.getDelta() * 0.025F;
		float t = this.elapsed / this.duration;
		if (t >= 1.0F) {
			this.finished = true;
			this.visible = false;
			return;
		}
		this.scaleX = this.scale * (1.0F + 0.5F * t);
		this.fade = 1.0F - t;
	}

	@Override
	public void render(SpriteRenderer r) {
		if (this.visible) {
			GL10 gl = r.gl;
			float a = this.fade * (this.color >>> 24) / 255.0F;
			// Premultiplied alpha: each colour channel is scaled by the alpha. zoom stays 1, so the
			// draw below keeps this colour.
			gl.glColor4f(((this.color >> 16) & 255) / 255.0F * a, ((this.color >> 8) & 255) / 255.0F * a,
					(this.color & 255) / 255.0F * a, a);
			super.render(r);
			gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		}
	}
}
