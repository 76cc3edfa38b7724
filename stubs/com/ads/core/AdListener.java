/*
 * Stand-in for the outside ad service's listener (stubs/): the activity registers itself as one.
 * The service has no callbacks the game uses.
 */
package com.ads.core;

public interface AdListener {
}
