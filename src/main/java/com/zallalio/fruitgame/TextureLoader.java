/*
 * Reads each image under root in the assets, keyed by the number before any underscore, and builds
 * each image's per-frame texture coordinates. getRegion gives images to the screens, and
 * textures() hands them all to whatever puts them into GL or frees them. load must run before
 * getRegion, which throws for any id it did not read.
 */
package com.zallalio.fruitgame;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.arcade.fruitgame.texture.Texture;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Reads the atlas images under root in the assets: "N.png" is region N, "N_F.png" a sheet of F
 * equal frames in one row.
 */
public class TextureLoader {
	protected final Resources resources;
	protected final String root;
	private final Map<Integer, Texture> regions = new HashMap<Integer, Texture>();

	public TextureLoader(Resources resources, String root) {
		this.resources = resources;
		this.root = root;
	}

	public void load() {
		AssetManager am = resources.getAssets();
		try {
			// root is listed without its last character, the separator that open later joins to a
			// file name. For "12_4.png", parts is {"12", "4"}: region 12 with 4 frames. A later
			// file with the same number replaces the earlier one.
			for (String name : am.list(root.substring(0, root.length() - 1))) {
				String[] parts = name.substring(0, name.indexOf('.')).split("_");
				int frames = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
				InputStream in = am.open(root + name);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				regions.put(Integer.parseInt(parts[0]), newTexture(bitmap, frames));
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the images under " + root, e);
		}
	}

	private static Texture newTexture(Bitmap bitmap, int frames) {
		Texture t = new Texture();
		t.bitmap = bitmap;
		t.width = bitmap.getWidth();
		t.height = bitmap.getHeight();
		t.frameColumns = frames;
		// Each frame's uv pairs are (u0,0), (u0,1), (u1,1), (u1,0). With 4 frames, frame 1 spans u
		// 0.25 to 0.5.
		ByteBuffer uv = ByteBuffer.allocate(frames * 32).order(ByteOrder.nativeOrder());
		for (int i = 0; i < frames; i++) {
			float u0 = (float) i / frames, u1 = (float) (i + 1) / frames;
			uv.putFloat(u0).putFloat(0.0F).putFloat(u0).putFloat(1.0F);
			uv.putFloat(u1).putFloat(1.0F).putFloat(u1).putFloat(0.0F);
		}
		t.frameUv = uv.array();
		return t;
	}

	public Texture getRegion(int id) {
		Texture t = regions.get(id);
		if (t == null) {
			throw new IllegalArgumentException("no image " + id + " under " + root);
		}
		return t;
	}

	/**
	 * This is the map's live values view, not a copy; World.dispose walks it to recycle the
	 * bitmaps.
	 */
	public Collection<Texture> textures() {
		return regions.values();
	}

	/** The GL filter the images are drawn with. */
	public int filter() {
		return GL10.GL_NEAREST;
	}
}
