/*
 * Turns a view into a two-state button. Each click flips the pressed state, swaps the background
 * between the on and off asset images, then notifies the listener with the new state. setPressed
 * changes the state and image without notifying the listener.
 */
package com.zallalio.fruitgame;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class ToggleButton implements View.OnClickListener {
	private boolean pressed;
	private View view;
	private int onBackground;
	private int offBackground;
	private ToggleListener listener;

	public ToggleButton(View view, int onBackground, int offBackground, ToggleListener listener) {
		pressed = false;
		this.view = view;
		this.onBackground = onBackground;
		this.offBackground = offBackground;
		this.listener = listener;
		// Registering here replaces any click listener the view already had.
		this.view.setOnClickListener(this);
	}
	
	private void updateBackground() {
		if(pressed) {
			setBackgroundFromAsset(view, onBackground);
		} else {
			setBackgroundFromAsset(view, offBackground);
		}
	}

	/**
	 * On a RuntimeException the view keeps its current background.
	 */
	private static void setBackgroundFromAsset(View view, int resourceId) {
		try {
			Drawable d = Drawable.createFromStream(FSliceActivity.openAssetStream(
					FSliceActivity.currentActivity.getAssets(),
					FSliceActivity.getImagePath(resourceId)), null);
			view.setBackgroundDrawable(d);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public final void setPressed(boolean pressed) {
		this.pressed = pressed;
		updateBackground();
	}

	@Override
	public final void onClick(View v) {
		pressed = !pressed;
		updateBackground();
		// The listener runs after the background is swapped, so it sees the view already showing
		// the new state.
		listener.onToggle(view, pressed);
	}
}
