package com.arcade.fruitgame.texture;

import android.graphics.Bitmap;

/**
 * One image of the atlas: its size in screen units, the part of the GL texture it covers and,
 * for a sheet, the texture coordinates of each frame.
 */
public final class Texture {
	/** The GL texture name, 0 until the image is put into GL. */
	public int id = 0;
	public float width;
	public float height;
	/** The u and v extent of the image in its GL texture. */
	public float regionWidth = 1.0F;
	public float regionHeight = 1.0F;
	/** How many frames the image holds across and down; 1 for a single image. */
	public int frameColumns = 1;
	public int frameRows = 1;
	/** 32 bytes a frame: four native-order uv float pairs in UNIT_UV corner order. */
	public byte[] frameUv;
	public Bitmap bitmap;
}
