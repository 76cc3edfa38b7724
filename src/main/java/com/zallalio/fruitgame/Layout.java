package com.zallalio.fruitgame;

/**
 * The screen in logical units (320 high, centre origin) and in pixels; FSliceActivity.onCreate
 * sets it from the display, onSurfaceChanged records the surface.
 */
public final class Layout {
	public static int width = 480;
	public static int height = 320;
	public static float scale = 1.0F;
	public static float aspect = 1.5F;
	public static int viewWidth = 480;
	public static int viewHeight = 320;
	public static int pixelWidth = 480;
	public static int pixelHeight = 320;
	public static int surfaceWidth = 480;
	public static int surfaceHeight = 320;

	/** The grace animation's scale, one entry a frame: it swells past full size and settles. */
	public static float[] graceScales = new float[] {
		0.2F, 0.35F, 0.5F, 0.65F, 0.8F, 0.95F, 1.1F, 1.2F, 1.25F, 1.2F, 1.1F, 1.0F, 0.95F, 1.0F
	};
	/** The frame of the item sheet (region 148) that each of the ten pipeline items shows. */
	public static int[] itemStyles = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	/** The fruit kind that each of the ten pipeline items stands for. */
	public static int[] itemTypes = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

	public static void resize(int w, int h) {
		surfaceWidth = w;
		surfaceHeight = h;
	}

	/** True when the surface is not the size of the display that the layout was made for. */
	public static boolean isScaled() {
		return surfaceWidth != pixelWidth || surfaceHeight != pixelHeight;
	}
}
