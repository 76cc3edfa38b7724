/*
 * Holds the placement and look that sprites share: position, offset, size, horizontal scale,
 * angle, zoom, alpha and visibility, kept in fields that callers or subclasses set directly. A new
 * sprite starts with alpha 0, zoom 1 and visible true, while width and height stay 0 until a
 * subclass sets them.
 */
package com.zallalio.fruitgame;

public abstract class PositionedSprite {

    public float alpha = 0F;

    public float posX = 0F;
    public float posY = 0F;

    protected float offsetX = 0F;
    protected float offsetY = 0F;

    protected float width = 0F;
    protected float height = 0F;

    public float scaleX = 1F;
    public float angle = 0F;
    public float zoom = 1F;

    public boolean visible = true;

    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    /**
     * setOffset is final; subclasses may override setPosition but not setOffset.
     */
    public final void setOffset(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

}
