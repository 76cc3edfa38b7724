package com.zallalio.fruitgame;

import android.content.res.Resources;

import javax.microedition.khronos.opengles.GL10;

/**
 * The loader for screens of 480 pixels high or more, where the images are scaled up: they are
 * drawn smoothed.
 */
public class HiResTextureLoader extends TextureLoader {
	public HiResTextureLoader(Resources resources, String root) {
		super(resources, root);
	}

	@Override
	public int filter() {
		return GL10.GL_LINEAR;
	}
}
