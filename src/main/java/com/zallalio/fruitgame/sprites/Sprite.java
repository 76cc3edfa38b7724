package com.zallalio.fruitgame.sprites;

import com.zallalio.fruitgame.BufferedSprite;
import com.zallalio.fruitgame.TextureLoader;
import com.zallalio.fruitgame.World;

/**
 * A hint that holds for duration frames, then fades by fadeStep a frame until it is gone. Mode 2
 * stops it where it is.
 */
public final class Sprite extends BufferedSprite {
	public int mode = 0;
	public boolean active = false;
	/** Added to alpha each frame once the hold is over; negative fades out. */
	public float fadeStep = 0.0F;
	/** Frames left to hold before the fade. */
	public float duration = 0.0F;

	public Sprite(TextureLoader loader, int id) {
		super(loader, id);
	}

	public void update(World w) {
		if (!this.active || this.mode == 2) {
			return;
		}
		if (this.duration > 0.0F) {
			this.duration -= w.getDelta();
		} else {
			this.alpha += this.fadeStep * w.getDelta();
			if (this.alpha <= 0.0F) {
				this.alpha = 0.0F;
				this.active = false;
				this.visible = false;
			}
		}
		this.zoom = this.alpha;
	}
}
