package com.zallalio.fruitgame;

import com.arcade.fruitgame.render.SpriteRenderer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The bomb burst: rays of light from one point. Each node of the ribbon is a ray (2 floats: its
 * delay, its direction in degrees) that starts after its delay, grows toward width and fades.
 */
public final class SliceTrail {
	private static final float THICKNESS = 8.0F;
	/** The ray: a white quad with no texture, its left edge at the start point. */
	private final BufferedSprite ray = new BufferedSprite();
	public float speed = 1.0F;
	public float drag = 0.01F;
	public float fade = 0.05F;
	/** The length a ray grows toward. */
	public float width = 100.0F;
	/** Frames since start; PlayScene advances it. */
	public float age = 0.0F;
	public float[] ribbon;
	public int nodeCount = 0;

	public SliceTrail(float[] ribbon) {
		this.ribbon = ribbon;
	}

	/** Room for n nodes. */
	public static float[] initializeNodes(int n) {
		return new float[2 * n];
	}

	/** Stores node count (its delay, direction angle in degrees); returns the new node count. */
	public static int setPoint(float[] ribbon, int count, float delay, float angle) {
		ribbon[2 * count] = delay;
		ribbon[2 * count + 1] = angle;
		return count + 1;
	}

	public void start(float x, float y) {
		this.ray.setPosition(x, y);
		this.age = 0.0F;
	}

	public void render(SpriteRenderer r) {
		GL10 gl = r.gl;
		gl.glDisable(GL10.GL_TEXTURE_2D);
		for (int i = 0; i < this.nodeCount; i++) {
			float t = this.age - this.ribbon[2 * i];
			if (t <= 0.0F) {
				continue;
			}
			float length = this.width * (1.0F - (float) Math.exp(-this.drag * this.speed * t));
			this.ray.setSize(length, THICKNESS);
			this.ray.setAnchor(0.0F, -0.5F);
			this.ray.angle = this.ribbon[2 * i + 1];
			// zoom tints the white quad, and the draw restores white after.
			this.ray.zoom = (float) Math.exp(-this.fade * t);
			this.ray.render(r);
		}
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
}
