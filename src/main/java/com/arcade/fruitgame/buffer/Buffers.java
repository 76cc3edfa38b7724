/*
 * Allocates buffers outside the Java heap and wraps them as float or short views over the same
 * bytes.
 */
package com.arcade.fruitgame.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Direct, native-order buffers for OpenGL vertex arrays.
 */
public final class Buffers {
	/**
	 * n counts bytes, so four floats need 16.
	 */
	public static ByteBuffer allocate(int n) {
		return ByteBuffer.allocateDirect(n).order(ByteOrder.nativeOrder());
	}

	public static FloatBuffer asFloat(ByteBuffer b) {
		return b.asFloatBuffer();
	}

	public static ShortBuffer asShort(ByteBuffer b) {
		return b.asShortBuffer();
	}
}
