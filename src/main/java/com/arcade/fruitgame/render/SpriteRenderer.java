package com.arcade.fruitgame.render;

import android.opengl.GLUtils;

import com.arcade.fruitgame.texture.Texture;
import com.zallalio.fruitgame.TextureLoader;
import com.zallalio.fruitgame.World;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the GL of the surface, puts the atlas into it, binds textures for the sprites and shakes
 * the frame.
 */
public final class SpriteRenderer {
	public GL10 gl;
	private final TextureLoader loader;
	private final Random random = new Random();
	private int bound = -1;
	private float shake = 0.0F;

	public SpriteRenderer(TextureLoader loader) {
		this.loader = loader;
	}

	/** Sets the GL state the sprites draw with: premultiplied alpha, vertex and uv arrays. */
	public void init(GL10 gl) {
		this.gl = gl;
		bound = -1;
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
	}

	public static void resize(GL10 gl, int w, int h) {
		gl.glViewport(0, 0, w, h);
	}

	/** Puts every image of the atlas into GL, each as its own texture. */
	public void loadTextures() {
		int[] name = new int[1];
		int filter = loader.filter();
		for (Texture t : loader.textures()) {
			gl.glGenTextures(1, name, 0);
			t.id = name[0];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, t.id);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, t.bitmap, 0);
		}
		bound = -1;
	}

	/** Shakes the whole frame while the shake set by setShake lasts, one step a 25 ms frame. */
	public void beginFrame(World world) {
		if (shake > 0.0F) {
			gl.glTranslatef(random.nextFloat() * 8.0F - 4.0F, random.nextFloat() * 8.0F - 4.0F, 0.0F);
			shake -= world.getDelta();
		}
	}

	public void bind(Texture t) {
		if (t != null && t.id != bound) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, t.id);
			bound = t.id;
		}
	}

	/** n frames of shake; 0 stops it. */
	public void setShake(int n) {
		shake = n;
	}
}
