/*
 * Stand-in for the outside game engine (stubs/): the game only starts it.
 */
package gameengine.core;

public final class Engine {
	private Engine() {
	}

	public static void init() {
	}
}
