package com.zallalio.htpgyg.sprite;

import com.arcade.fruitgame.render.SpriteRenderer;
import com.arcade.fruitgame.texture.Texture;
import com.zallalio.fruitgame.BufferedSprite;

/**
 * An image repeated n times side by side from x = offset, its bottom edge at y = 0; moving offset
 * scrolls it.
 */
public final class ScrollingStrip extends BufferedSprite
{
    private final int count;
    public float offset = 0.0F;

    public ScrollingStrip(Texture texture, int n)
    {
        super(texture);
        this.count = n;
        this.setAnchor(0.0F, 0.0F);
    }

    @Override
    public void render(SpriteRenderer r)
    {
        for (int i = 0; i < this.count; i++)
        {
            this.setPosition(this.offset + i * this.width, 0.0F);
            super.render(r);
        }
    }
}
