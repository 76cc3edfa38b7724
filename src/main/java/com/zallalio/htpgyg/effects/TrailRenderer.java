package com.zallalio.htpgyg.effects;

import com.zallalio.fruitgame.World;
import com.arcade.fruitgame.effects.SceneLifecycle;
import com.arcade.fruitgame.effects.TouchListener;
import com.arcade.fruitgame.effects.TouchPoint;
import com.arcade.fruitgame.events.TouchEvent;

/**
 * Base trail recorder. onHit and onGesture are empty hooks, and onFling is always false here.
 * INSTANCE shares its count and history with every caller.
 */
public class TrailRenderer
    implements TouchListener, SceneLifecycle
{
    public static final TrailRenderer INSTANCE = new
                                               TrailRenderer();

    protected float lastX = 0.0F;
    protected float lastY = 0.0F;
    // Age of each recorded point; the trail is flushed when full or after 3 units of time.
    protected float[] history = null;
    protected int count = 0;

    /**
     * history is sized from capacity only in the constructor, so changing capacity later does not
     * resize it.
     */
    protected int capacity = 64;

    protected void flush(int n)
    {
        if (n > 1)
        {
            // One point makes no segment, so n of 0 or 1 only resets.
            onGesture(n, lastX, lastY);
        }
        count = 0;
        history[0] = 0.0F;
    }

    public void onGesture(int n, float x, float y)
    {
    }

    @Override
    public void onTouchEvent(TouchEvent event)
    {
    }

    public TrailRenderer()
    {
        history = new float[capacity];
    }

    @Override
    public void onStart(TouchEvent event, TouchPoint point)
    {
        onHit(event, point);

        // The position is stored before any flush, so onGesture receives the newest point.
        lastX = event.getX();
        lastY = event.getY();

        // Flushing before the write keeps history[count] within capacity. After a flush, the new
        // point lands at index 0.
        if (count >= capacity)
        {
            flush(count);
        }

        history[count] = 0.0F;
        count++;
    }

    @Override
    public void updateHold(World w)
    {
        try
        {
            if (count > 0)
            {
                // Only the newest point ages, so the flush happens once more than 3 units pass
                // without a new point.
                history[count - 1] += w.getDelta();
                if (history[count - 1] > 3.0F)
                {
                    flush(count);
                }
            }
        }
        catch (Throwable t)
        {
            // Errors, including those from onGesture, are printed and swallowed. count keeps
            // whatever value it had when the error occurred.
            t.printStackTrace();
        }
    }

    public void onHit(TouchEvent event, TouchPoint point)
    {
    }

    public final void clear()
    {
        count = 0;
        history[0] = 0.0F;
    }

    @Override
    public boolean onFling(TouchEvent event)
    {
        return false;
    }
}
