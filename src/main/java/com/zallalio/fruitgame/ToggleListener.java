/*
 * Callback that receives the toggled view and its new state after each click.
 */
package com.zallalio.fruitgame;

import android.view.View;

public interface ToggleListener {
	public void onToggle(View v, boolean isPressed);
}
