/*
 * Stand-in for the outside game engine (stubs/): the game only starts it.
 */
package gameengine.core;

public final class Engine {
	/** True once init has run. */
	public static boolean ready = false;

	private Engine() {
	}

	public static void init() {
		ready = true;
	}
}
