package com.zallalio.fruitgame;

/**
 * Base of the objects that are shared through one static instance.
 */
public class SharedObject {
}
