/*
 * Builds a textured quad whose position, UV and index data go into buffers derived from the byte
 * buffers that TexturedQuad.render draws. Each constructor allocates storage, fills the indices,
 * picks a texture and size, then centres the quad. Afterwards, updateBuffers copies vertexCoords
 * across whenever setSize or bind has marked the quad dirty.
 */
package com.zallalio.fruitgame;

import com.arcade.fruitgame.texture.Texture;
import com.arcade.fruitgame.buffer.Buffers;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A textured quad that keeps its vertex, texture-coordinate and index data in
 * direct buffers for OpenGL vertex arrays.
 */
public class BufferedSprite extends TexturedQuad {
	protected ShortBuffer indices = null;
	protected FloatBuffer colors = null;
	protected FloatBuffer texCoordBuffer = null;
	protected FloatBuffer vertexBuffer = null;
	protected FloatBuffer spareBuffer = null;

	public BufferedSprite() {
		// Must run before the Buffers calls below, which read the byte buffer fields it allocates:
		// 32, 48 and 12 bytes.
		this.allocateDefault();
		this.vertexBuffer = Buffers.asFloat(this.vertices);
		this.texCoordBuffer = Buffers.asFloat(this.texCoords);
		this.indices = Buffers.asShort(this.indexBuffer);
		this.indices.put(INDICES);
		// put leaves the position at the end; rewinding lets later reads start at element 0.
		this.indices.position(0);
		// With no texture bound, the full 0 to 1 UV square is used and no size is set.
		this.texCoordBuffer.put(UNIT_UV);
		this.texCoordBuffer.position(0);
	}

	public BufferedSprite(TextureLoader atlas, int id) {
		Texture temp = atlas.getRegion(id);
		this.allocateDefault();
		this.vertexBuffer = Buffers.asFloat(this.vertices);
		this.texCoordBuffer = Buffers.asFloat(this.texCoords);
		this.indices = Buffers.asShort(this.indexBuffer);
		this.indices.put(INDICES);
		this.indices.position(0);
		// bind fills cornerCoords from the region size, so it must come before the put below.
		this.bind(temp);
		this.texCoordBuffer.put(this.cornerCoords);
		this.texCoordBuffer.position(0);
		// setSize comes before center because center scales by the current width and height.
		this.setSize(temp.width, temp.height);
		this.center();
	}

	public BufferedSprite(Texture frame) {
		this.allocateDefault();
		this.vertexBuffer = Buffers.asFloat(this.vertices);
		this.texCoordBuffer = Buffers.asFloat(this.texCoords);
		this.indices = Buffers.asShort(this.indexBuffer);
		this.indices.put(INDICES);
		this.indices.position(0);
		this.bind(frame);
		this.texCoordBuffer.put(this.cornerCoords);
		this.texCoordBuffer.position(0);
		this.setSize(frame.width, frame.height);
		this.center();
	}

	public BufferedSprite(Texture frame, float width, float height) {
		this.allocateDefault();
		this.vertexBuffer = Buffers.asFloat(this.vertices);
		this.texCoordBuffer = Buffers.asFloat(this.texCoords);
		this.indices = Buffers.asShort(this.indexBuffer);
		this.indices.put(INDICES);
		this.indices.position(0);
		this.texture = frame;
		this.bind(frame);
		this.texCoordBuffer.put(this.cornerCoords);
		this.texCoordBuffer.position(0);
		// The size comes from the arguments, not the texture, so the region is drawn at that size.
		this.setSize(width, height);
		this.center();
	}

	public BufferedSprite(Texture frame, int num) {
		this.allocateDefault();
		this.vertexBuffer = Buffers.asFloat(this.vertices);
		this.texCoordBuffer = Buffers.asFloat(this.texCoords);
		this.indices = Buffers.asShort(this.indexBuffer);
		this.indices.put(INDICES);
		this.indices.position(0);
		this.texture = frame;
		// copy this frame's 32 bytes of texture coordinates
		this.texCoords.put(this.texture.frameUv, num * 32, 32);
		this.texCoords.position(0);
		// One cell of the sheet: a 256-wide texture with 4 columns gives width 64.
		this.setSize(frame.width / frame.frameColumns, frame.height / frame.frameRows);
		this.center();
	}

	/**
	 * Reuses the existing buffers, so a sprite can switch region without reallocating.
	 */
	public final void setFrame(Texture temp) {
		this.texture = temp;
		this.bind(temp);
		this.texCoordBuffer.put(this.cornerCoords);
		this.texCoordBuffer.position(0);
		this.setSize(temp.width, temp.height);
		this.center();
	}

	@Override
	public final void updateBuffers() {
		// Clearing dirty makes later renders skip the copy until bind or setSize marks the quad
		// again.
		if (this.dirty) {
			this.dirty = false;
			this.vertexBuffer.put(this.vertexCoords);
			this.vertexBuffer.position(0);
		}

	}
}
