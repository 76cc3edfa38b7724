/*
 * One queued effect: the sound number to play and an optional tag.
 */
package com.zallalio.fruitgame;

public final class EffectRequest {
	public int soundId;
	public EffectTag tag;

	protected EffectRequest() {
		soundId = 0;
		tag = null;
	}
}
