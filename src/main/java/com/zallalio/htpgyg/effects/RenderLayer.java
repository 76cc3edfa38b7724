/*
 * Draws one full-height backdrop sprite built from texture region 123. For example, with a
 * 400-tall, 500-wide texture and an 800-high screen, the width is 1000, and it is kept only if it
 * is not below Layout.width.
 */
package com.zallalio.htpgyg.effects;

import com.zallalio.fruitgame.BufferedSprite;
import com.zallalio.fruitgame.Layout;
import com.zallalio.fruitgame.World;
import com.arcade.fruitgame.texture.Texture;
import com.app.fruitgame.render.Layer;
import com.arcade.fruitgame.render.SpriteRenderer;

public final class RenderLayer extends Layer
{
    private BufferedSprite backdrop = null;

    public RenderLayer(World w)
    {
        super(w);
        Texture t = w.textures.getRegion(123);
        // Scale the texture to the screen height, but never narrower than the screen.
        float baseX = Layout.height / t.height * t.width;
        if (baseX < Layout.width)
        {
            baseX = Layout.width;
        }
        backdrop = new BufferedSprite(t, baseX, Layout.height);
    }

    public final void draw(SpriteRenderer r)
    {
        backdrop.render(r);
    }
}
