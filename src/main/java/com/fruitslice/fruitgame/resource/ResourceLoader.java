package com.fruitslice.fruitgame.resource;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.fruitslice.app.R;

/**
 * The kinds of flying objects, read from res/values/fruits.xml.
 */
public final class ResourceLoader {
	/** How many kinds are fruit; the bomb and the bonus fruit follow them. */
	public static final int FRUITS = 10;
	public static final int BOMB = 10;
	public static final int BONUS = 11;
	public FruitKind[] kinds;

	public void load(Resources res) {
		int[] images = res.getIntArray(R.array.kind_images);
		int[] particles = res.getIntArray(R.array.kind_particles);
		int[] points = res.getIntArray(R.array.kind_points);
		TypedArray colors = res.obtainTypedArray(R.array.kind_colors);
		kinds = new FruitKind[images.length];
		for (int i = 0; i < kinds.length; i++) {
			FruitKind k = new FruitKind();
			k.image = images[i];
			k.particleImage = particles[i];
			k.points = points[i];
			k.color = colors.getColor(i, 0xffffffff);
			kinds[i] = k;
		}
		colors.recycle();
	}
}
