/*
 * Empty marker type for the tag an effect request carries.
 */
package com.zallalio.fruitgame;

public interface EffectTag {
}
