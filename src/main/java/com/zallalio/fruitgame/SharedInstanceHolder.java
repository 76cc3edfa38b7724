/*
 * Exposes one shared instance, created eagerly, through a public static field.
 */
package com.zallalio.fruitgame;

public final class SharedInstanceHolder extends SharedObject {
	public static SharedInstanceHolder INSTANCE = new SharedInstanceHolder();
}
