package com.zallalio.fruitgame;

import com.arcade.fruitgame.texture.Texture;
import com.arcade.fruitgame.render.SpriteRenderer;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base class for sprites drawn with OpenGL ES vertex arrays as indexed
 * triangles; subclasses supply the buffers.
 */
public abstract class DrawableSprite extends PositionedSprite {
	protected Texture texture;
	protected int indexCount = 0;
	protected ByteBuffer indexBuffer = null;
	protected ByteBuffer colorBuffer = null;
	protected ByteBuffer texCoords = null;
	protected ByteBuffer vertices = null;
	protected boolean dirty = true;
	public boolean expired = false;

	/**
	 * Transform order: translate by pos with alpha as z, scale uniformly, rotate about z, then
	 * shift by the offset. Scale and rotate are skipped at their identity values.
	 */
	public void render(SpriteRenderer r) {
		if (this.visible) {
			GL10 gl = r.gl;
			boolean tinted = this.zoom != 1.0F;
			// A zoom other than 1 tints all four colour channels with it; opaque white is restored
			// after the draw.
			if (tinted) {
				gl.glColor4f(this.zoom, this.zoom, this.zoom, this.zoom);
			}

			r.bind(this.texture);
			gl.glPushMatrix();
			gl.glTranslatef(this.posX, this.posY, this.alpha);
			if (this.scaleX != 1.0F) {
				gl.glScalef(this.scaleX, this.scaleX, this.scaleX);
			}

			if (this.angle != 0.0F) {
				gl.glRotatef(this.angle, 0.0F, 0.0F, 1.0F);
			}

			gl.glTranslatef(this.offsetX, this.offsetY, 0.0F);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoords);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertices);
			gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
			gl.glPopMatrix();
			if (tinted) {
				gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			}
		}

	}
}
