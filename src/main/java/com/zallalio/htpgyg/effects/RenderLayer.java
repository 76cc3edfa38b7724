package com.zallalio.htpgyg.effects;

import com.zallalio.fruitgame.BufferedSprite;
import com.zallalio.fruitgame.Layout;
import com.zallalio.fruitgame.World;
import com.app.fruitgame.assets.Texture;
import com.app.fruitgame.render.Layer;
import com.app.fruitgame.render.SpriteRenderer;

public final class RenderLayer extends Layer
{
    private BufferedSprite renderer = null;

    public RenderLayer(World w)
    {
        super(w);
        Texture t = Assets.manager.get(123);
        // Scale the texture to the screen height, but never narrower than the screen.
        float baseX = Layout.screenHeight / t.height * t.width;
        if (baseX < Layout.screenWidth)
        {
            baseX = Layout.screenWidth;
        }
        renderer = new BufferedSprite(t, baseX, Layout.screenHeight);
    }

    public final void draw(SpriteRenderer r)
    {
        renderer.draw(r);
    }
}
