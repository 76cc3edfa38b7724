package com.fruitslice.fruitgame.state;

/**
 * What the screens ask of the activity.
 */
public interface InputListener {
	/** Shows an ad. */
	void onShowAd();

	/** Makes the menu the current state. */
	void onReturnToMenu();
}
