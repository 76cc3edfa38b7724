package com.fruitslice.fruitgame.state;

import com.zallalio.fruitgame.GameState;

/**
 * A state that stands in front of another: the activity follows getParent to find the state
 * beneath it.
 */
public interface LinkedState {
	GameState getParent();
}
