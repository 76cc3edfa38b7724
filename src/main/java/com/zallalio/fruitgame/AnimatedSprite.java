package com.zallalio.fruitgame;

import com.arcade.fruitgame.texture.Texture;

public final class AnimatedSprite extends ImageSprite {
	public float frames[];
	public int frameCount;
	public int frameIndex;
	public float duration;
	public float speed;

	public AnimatedSprite(Texture texture, float[] frames, float duration) {
		super(texture);
		frameCount = 0;
		frameIndex = 0;
		this.duration = 0.0F;
		speed = 1.0F;
		this.frames = frames;
		frameCount = this.frames.length;
		this.duration = duration;
		reset();
	}
	
	public final void reset() {
		// frames needs at least one entry; an empty array throws here.
		frame = frames[0];
		speed = 1.0F;
	}
}
