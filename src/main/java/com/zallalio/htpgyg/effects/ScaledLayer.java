/*
 * Layer that holds only a public scale factor, starting at 1.
 */
package com.zallalio.htpgyg.effects;

import com.zallalio.fruitgame.World;
import com.app.fruitgame.render.Layer;

public final class ScaledLayer extends Layer
{
    public float scale = 1.0F;

    public ScaledLayer(World w)
    {
        super(w);
    }
}
