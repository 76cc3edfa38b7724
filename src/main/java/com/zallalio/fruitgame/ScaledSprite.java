package com.zallalio.fruitgame;

import com.arcade.fruitgame.render.SpriteRenderer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A sprite whose draw scale is multiplied by {@link #pulseBump} while
 * {@link #pulseTimer} is positive.
 */
public final class ScaledSprite extends BufferedSprite {
	public float scale = 0.0F;
	/** The extra scale bump is applied while this is positive. */
	public float pulseTimer = 0.0F;
	private float pulseBump = 1.0F;

	public ScaledSprite(TextureLoader loader) {
		super(loader, 129);
		this.scale = 3.0F;
		this.pulseTimer = 0.0F;
		this.pulseBump = 1.2F;
	}

	/**
	 * Draws whether or not visible is set, applies no zoom or angle, and does not refresh the
	 * vertex buffer. While pulseTimer is positive, scaleX is multiplied by pulseBump, so 1.0
	 * becomes 1.2. Nothing here counts pulseTimer down.
	 */
	@Override
	public final void render(SpriteRenderer renderer) {
		GL10 gl = renderer.gl;
		renderer.bind(this.texture);
		gl.glPushMatrix();
		gl.glTranslatef(this.posX, this.posY, 0.0F);
		float scale = this.scaleX;
		if (this.pulseTimer > 0.0F) {
			scale *= this.pulseBump;
		}

		if (scale != 1.0F) {
			gl.glScalef(scale, scale, scale);
		}

		gl.glTranslatef(this.offsetX, this.offsetY, 0.0F);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
		gl.glPopMatrix();
	}
}
