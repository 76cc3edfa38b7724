package com.arcade.fruitgame.effects;

import com.app.fruitgame.render.Layer;
import com.arcade.fruitgame.events.TouchEvent;
import com.arcade.fruitgame.render.SpriteRenderer;
import com.arcade.fruitgame.texture.Texture;
import com.zallalio.fruitgame.BufferedSprite;
import com.zallalio.fruitgame.Layout;
import com.zallalio.fruitgame.World;

import java.util.Random;

/**
 * What a slice leaves: the two halves of the object, which fly apart across the blade, fall and
 * spin. A fixed pool; the oldest is reused.
 */
public final class HitEffects extends Layer {
	private static final float GRAVITY = 0.2F;
	private static final float PUSH = 2.0F;
	private final Half[] halves = new Half[16];
	private final Random random = new Random();
	private int nextHalf = 0;

	/** One half of a sliced image: the left or the right half of its texture. */
	private static final class Half extends BufferedSprite {
		float vx;
		float vy;
		float spin;

		/**
		 * Takes the left (side 0) or right (side 1) half of t. The cut edge sits at pos, so the
		 * halves of one object share pos and turn about the cut.
		 */
		void cut(Texture t, int side) {
			this.setFrame(t);
			this.setSize(t.width / 2.0F, t.height);
			this.setAnchor(side == 0 ? -1.0F : 0.0F, -0.5F);
			// u is at the even indexes, corners in UNIT_UV order: (0,0), (0,1), (1,1), (1,0).
			float mid = t.regionWidth / 2.0F;
			int first = side == 0 ? 4 : 0;
			this.texCoordBuffer.put(first, mid);
			this.texCoordBuffer.put(first + 2, mid);
		}
	}

	public HitEffects(World w) {
		super(w);
		for (int i = 0; i < this.halves.length; i++) {
			this.halves[i] = new Half();
			this.halves[i].visible = false;
		}
	}

	public synchronized void emit(TouchEvent e, TouchPoint p) {
		Texture image = this.world.textures.getRegion(e.target.image);
		// The cut runs along the blade: each half's own y axis is turned onto the blade, and the
		// halves move apart at right angles to it.
		double across = Math.toRadians(p.angle + 90.0F);
		float nx = (float) Math.cos(across);
		float ny = (float) Math.sin(across);
		for (int side = 0; side < 2; side++) {
			Half h = this.halves[this.nextHalf];
			this.nextHalf = (this.nextHalf + 1) % this.halves.length;
			float sign = side == 0 ? 1.0F : -1.0F;
			h.cut(image, side);
			h.setPosition(e.getX(), e.getY());
			h.angle = p.angle - 90.0F;
			h.vx = e.vx + sign * PUSH * nx;
			h.vy = e.vy + sign * PUSH * ny;
			h.spin = sign * (3.0F + this.random.nextFloat() * 4.0F);
			h.visible = true;
		}
	}

	public synchronized void update(World w) {
		float dt = w.getDelta();
		float bottom = -Layout.height / 2.0F - 60.0F;
		for (Half h : this.halves) {
			if (h.visible) {
				h.vy -= GRAVITY * dt;
				h.posX += h.vx * dt;
				h.posY += h.vy * dt;
				h.angle += h.spin * dt;
				if (h.posY < bottom) {
					h.visible = false;
				}
			}
		}
	}

	public synchronized void render(SpriteRenderer r) {
		for (Half h : this.halves) {
			h.render(r);
		}
	}

	public synchronized void reset() {
		for (Half h : this.halves) {
			h.visible = false;
		}
	}
}
