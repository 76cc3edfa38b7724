package com.arcade.fruitgame.effects;

import com.zallalio.fruitgame.World;

/**
 * The scene's timers that ComboMeter drives each frame.
 */
public interface SceneLifecycle {
	/** Ages the pending combo run by one frame. */
	void updateHold(World world);
}
