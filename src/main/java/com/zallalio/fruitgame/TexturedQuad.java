/*
 * Describes one textured rectangle as four vertices drawn as two indexed triangles. bind fills
 * cornerCoords with UVs from the texture region, and setSize fills vertexCoords; each marks the
 * quad dirty. render calls the updateBuffers hook before drawing, so subclasses can push those
 * arrays into their buffers. allocate sizes the byte buffers per quad.
 */
package com.zallalio.fruitgame;

import com.arcade.fruitgame.texture.Texture;
import com.arcade.fruitgame.buffer.Buffers;
import com.arcade.fruitgame.render.SpriteRenderer;

import javax.microedition.khronos.opengles.GL10;

public abstract class TexturedQuad extends DrawableSprite {
	protected static float[] UNIT_UV = new float[] {
		0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F
	};
	/**
	 * Triangles 0-1-3 and 1-2-3 share the 1-3 diagonal and together cover the quad, which is why
	 * indexCount is 6.
	 */
	protected static short[] INDICES = new short[] { 0, 1, 3, 1, 2, 3 };
	protected static float[] UNIT_WEIGHTS = new float[] {
		1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F
	};
	/**
	 * Three floats per vertex; the z entries at indices 2, 5, 8 and 11 are never written and stay
	 * 0.
	 */
	public float[] vertexCoords = null;
	public float[] cornerCoords = null;
	protected float regionWidth = 0.0F;
	protected float regionHeight = 0.0F;

	public TexturedQuad() {
		this.vertexCoords = new float[12];
		this.cornerCoords = new float[8];
		this.indexCount = 6;
	}

	@Override
	public final float getHeight() {
		return this.height;
	}

	/**
	 * regionWidth and regionHeight take the texture's region size. Corners come out as (0,0),
	 * (0,h), (w,h), (w,0), in UNIT_UV order.
	 */
	public final void bind(Texture frame) {
		this.texture = frame;
		this.regionWidth = frame.regionWidth;
		this.regionHeight = frame.regionHeight;
		this.setCornerX(0.0F, this.regionWidth);
		this.setCornerY(0.0F, this.regionHeight);
		this.dirty = true;
	}

	@Override
	public void render(SpriteRenderer r) {
		if (this.visible) {
			// Runs first so a pending size change reaches the vertex data before the pointers are
			// set.
			this.updateBuffers();
			GL10 gl = r.gl;
			// A zoom of 0.5 sets every colour channel, alpha included, to 0.5 for this draw, then
			// restores white.
			boolean tinted = this.zoom != 1.0F;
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

	@Override
	public final float getWidth() {
		return this.width;
	}

	/**
	 * Example with width 64 and height 32: vertices 0 to 3 become (0,32), (0,0), (64,0) and
	 * (64,32). Vertex 0, which bind gives UV (0,0), therefore sits top-left.
	 */
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		this.setVertexX(0.0F, this.width);
		this.setVertexY(this.height, 0.0F);
		this.dirty = true;
	}

	/**
	 * Offsets by half the current size so the quad is centred on pos: a width of 64 gives offsetX
	 * -32.
	 */
	public final void center() {
		this.setAnchor(-0.5F, -0.5F);
	}

	/**
	 * Per quad, 32 bytes hold 8 UV floats, 48 bytes hold 12 position floats and 12 bytes hold 6
	 * short indices; len 3 gives 96, 144 and 36. indexCount is left unchanged.
	 */
	public final void allocate(int len) {
		this.texCoords = Buffers.allocate(len * 32);
		this.vertices = Buffers.allocate(len * 48);
		this.indexBuffer = Buffers.allocate(len * 12);
	}

	public final void allocateDefault() {
		this.texCoords = Buffers.allocate(32);
		this.vertices = Buffers.allocate(48);
		this.indexBuffer = Buffers.allocate(12);
	}

	/**
	 * The offsets are fractions of the current size, so call this after setSize.
	 */
	public void setAnchor(float x, float y) {
		this.offsetX = this.width * x;
		this.offsetY = this.height * y;
	}

	protected final void setCornerX(float u0, float u1) {
		this.cornerCoords[0] = this.cornerCoords[2] = u0;
		this.cornerCoords[4] = this.cornerCoords[6] = u1;
	}

	protected final void setCornerY(float v0, float v1) {
		this.cornerCoords[1] = this.cornerCoords[7] = v0;
		this.cornerCoords[3] = this.cornerCoords[5] = v1;
	}

	protected final void setVertexX(float xMin, float xMax) {
		this.vertexCoords[0] = this.vertexCoords[3] = xMin;
		this.vertexCoords[6] = this.vertexCoords[9] = xMax;
	}

	protected final void setVertexY(float yMax, float yMin) {
		this.vertexCoords[1] = this.vertexCoords[10] = yMax;
		this.vertexCoords[4] = this.vertexCoords[7] = yMin;
	}

	protected void updateBuffers() {
	}
}
