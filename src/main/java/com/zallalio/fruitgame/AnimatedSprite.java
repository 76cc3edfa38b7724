/*
 * Image sprite holding a frame list and a rate. Construction and reset show the first frame and
 * set position to 1, so frames must not be empty.
 */
package com.zallalio.fruitgame;

import com.arcade.fruitgame.texture.Texture;

public final class AnimatedSprite extends ImageSprite {
	public float frames[];
	public int frameCount;
	public int frameIndex;
	public float rate;
	public float position;

	public AnimatedSprite(Texture texture, float[] frames, float rate) {
		super(texture);
		frameCount = 0;
		frameIndex = 0;
		this.rate = 0.0F;
		position = 1.0F;
		this.frames = frames;
		frameCount = this.frames.length;
		this.rate = rate;
		reset();
	}
	
	public final void reset() {
		frame = frames[0];
		position = 1.0F;
	}
}
