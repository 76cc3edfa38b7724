/*
 * Manages three pooled kinds of short-lived effect: particles, animated shots and Bar texts. Each
 * kind has an active list and a free pool, and the pool is guarded by the active list's lock. emit
 * and spawnText take an object from a pool, or create one, and add it to an active list. update
 * advances every active object each tick and moves finished ones back to their pools, while draw
 * renders whatever is active and reset returns everything at once. update and draw copy a list
 * into a scratch array under its lock, then work on the copy without holding the lock.
 */
package com.zallalio.htpgyg.effects;

import com.zallalio.fruitgame.Bar;
import com.zallalio.fruitgame.BufferedSprite;
import com.app.fruitgame.Particle;
import com.zallalio.fruitgame.World;
import com.app.fruitgame.util.ObjectList;
import com.app.fruitgame.render.Layer;
import com.arcade.fruitgame.render.SpriteRenderer;
import com.arcade.fruitgame.events.TouchEvent;
import com.arcade.fruitgame.effects.TouchPoint;
import com.app.fruitgame.objects.Shot;

import java.util.Iterator;

public final class EffectManager extends Layer
{
    /**
     * Objects move only between an active list and its matching pool, and every such move happens
     * under the active list's lock.
     */
    private ObjectList activeParticles = null;
    private ObjectList particlePool = null;
    /**
     * update fills particleArray and draw fills drawParticleArray, so a draw pass never overwrites
     * the copy an update pass is reading; the same split holds for shots and texts.
     */
    private Particle[] particleArray = null;
    private Particle[] drawParticleArray = null;

    private ObjectList activeShots = null;
    private ObjectList shotPool = null;
    private Shot[] shotArray = null;
    private Shot[] drawShotArray = null;

    private ObjectList activeTexts = null;
    private ObjectList textPool = null;
    private Bar[] textArray = null;
    private Bar[] drawTextArray = null;

    /**
     * Every Shot created by emit receives these same renderers, flags and sizes arrays, so they
     * are shared by all shots.
     */
    private BufferedSprite[] renderers = null;
    private float[] sizes = null;
    private int[] flags = null;

    public EffectManager(World w)
    {
        super(w);
        activeParticles = new ObjectList(20);
        particlePool = new ObjectList(20);
        particleArray = new Particle[20];
        drawParticleArray = new Particle[20];

        activeShots = new ObjectList(20);
        shotPool = new ObjectList(20);
        shotArray = new Shot[20];
        drawShotArray = new Shot[20];

        activeTexts = new ObjectList(8);
        textPool = new ObjectList(8);
        textArray = new Bar[8];
        drawTextArray = new Bar[8];

        flags = new int[] {
                          0, 0, 1, 1, 1
        };

        sizes = new float[] {
                          1.0F, 1.0F, 1.5F, 1.5F, 3.5F, 3.5F, 3.0F, 3.0F,
                          1.5F,
                          1.5F};
        renderers = new BufferedSprite[] {
                          new BufferedSprite(w.textures.getRegion(100)),
                          new BufferedSprite(w.textures.getRegion(99))
        };
    }

    // Copies the active particles into pa and clears the rest; returns the count.
    private int fillParticles(Particle[] pa)
    {
        synchronized (activeParticles)
        {
            int sz = activeParticles.size();
            // When the list is empty, pa is left untouched; this is harmless because callers read
            // only the first sz entries.
            if (sz > 0)
            {
                activeParticles.copyTo(pa);
                for (int i = sz, n = pa.length; i < n; i++)
                {
                    pa[i] = null;
                }
                return sz;
            }
            return 0;
        }
    }

    // Copies the active shots into sa and clears the rest; returns the count.
    private int fillShots(Shot[] sa)
    {
        synchronized (activeShots)
        {
            int sz = activeShots.size();
            if (sz > 0)
            {
                activeShots.copyTo(sa);
                for (int i = sz, n = sa.length; i < n; i++)
                {
                    sa[i] = null;
                }
                return sz;
            }
            return 0;
        }
    }

    /**
     * Empties all three active lists into their pools in one go; texts get radius 0, the same
     * state update treats as expired.
     */
    public final void reset()
    {
        synchronized (activeParticles)
        {
            for (Iterator it = activeParticles.iterator(); it.hasNext(); )
            {
                Particle p = (Particle) it.next();
                it.remove();
                p.finished = true;
                p.visible = false;
                particlePool.add(p);
            }
        }

        synchronized (activeShots)
        {
            for (Iterator it = activeShots.iterator(); it.hasNext(); )
            {
                Shot s = (Shot) it.next();
                s.finished = true;
                s.visible = false;
                it.remove();
                shotPool.add(s);
            }
        }

        synchronized (activeTexts)
        {
            for (Iterator it = activeTexts.iterator(); it.hasNext(); )
            {
                Bar bar = (Bar) it.next();
                bar.radius = 0.0F;
                it.remove();
                textPool.add(bar);
            }
        }
    }

    public final void draw(SpriteRenderer r)
    {
        int c = fillParticles(drawParticleArray);

        for (int i = 0; i < c; i++)
        {
            drawParticleArray[i].render(r);
        }

        c = fillShots(drawShotArray);
        for (int i = 0; i < c; i++)
        {
            drawShotArray[i].render(r);
        }

        // activeTexts is passed as both the source list and the lock, and c is taken as the number
        // of entries now in drawTextArray.
        c = ObjectList.snapshot(activeTexts,
                                                         drawTextArray,
                                                         activeTexts);
        for (int i = 0; i < c; i++)
        {
            drawTextArray[i].render(r);
        }
    }

    /**
     * Steps run in a fixed order: first advance each copy, then sweep the live lists, so any
     * object marked finished in this pass is pooled in the same call.
     */
    public final void update(World w)
    {
        int c = fillParticles(particleArray);
        for (int i = 0; i < c; i++)
        {
            particleArray[i].update(w);
        }

        c = fillShots(shotArray);
        for (int i = 0; i < c; i++)
        {
            Shot s = shotArray[i];
            if (!s.finished)
            {
                // For example, with frameSpeed 0.5 and a delta of 1, frameTime goes 0.5, 1.0, 1.5
                // and Math.round gives frames 1, 1, 2; if frameCount were 4, frameTime 3.5 rounds
                // to 4, which ends the shot and clamps frame to 3.
                s.frameTime += s.frameSpeed * w.getDelta();
                int frame = Math.round(s.frameTime);
                if (frame >= s.frameCount())
                {
                    s.finished = true;
                    s.visible = false;
                    frame = s.frameCount() - 1;
                }
                s.frame = frame;
            }
        }
        c = ObjectList.snapshot(activeTexts,
                                                         textArray,
                                                         activeTexts);
        // A Bar's radius serves as its remaining lifetime: one spawned with radius 2 under a delta
        // of 0.5 reaches 0 after four updates and is then pooled by the sweep below.
        float dt = w.getDelta();
        for (int i = 0; i < c; i++)
        {
            Bar bar = textArray[i];
            if (bar.radius > 0)
            {
                bar.radius -= dt;
            }
        }

        // A particle stays active until its finished flag is set, and the loop above is the only
        // place here that updates particles.
        synchronized (activeParticles)
        {
            for (Iterator it = activeParticles.iterator(); it.hasNext(); )
            {
                Particle p = (Particle) it.next();
                if (p.finished)
                {
                    it.remove();
                    particlePool.add(p);
                }
            }
        }

        synchronized (activeShots)
        {
            for (Iterator it = activeShots.iterator(); it.hasNext(); )
            {
                Shot s = (Shot) it.next();
                if (s.finished)
                {
                    it.remove();
                    shotPool.add(s);
                }
            }
        }

        synchronized (activeTexts)
        {
            for (Iterator it = activeTexts.iterator(); it.hasNext(); )
            {
                Bar bar = (Bar) it.next();
                if (bar.radius <= 0)
                {
                    it.remove();
                    textPool.add(bar);
                }
            }
        }
    }

    /**
     * type selects the texture region for the text, and radius is how long it lives in the same
     * time units as getDelta.
     */
    public final void spawnText(float px, float py, int type, float radius)
    {
        Bar bar = null;
        // textPool is taken under activeTexts's lock because that lock guards both lists, while a
        // new Bar is built outside it.
        synchronized (activeTexts)
        {
            if (textPool.size() > 0)
            {
                bar = (Bar) textPool.removeLast();
                bar.setFrame(world.textures.getRegion(type));
                bar.radius = radius;
            }
        }
        if (bar == null)
        {
            bar = new Bar(world.textures.getRegion(type));
            bar.radius = radius;
        }
        bar.setPosition(px, py);
        synchronized (activeTexts)
        {
            activeTexts.add(bar);
        }
    }

    /**
     * Each call adds one particle and one shot at the event, both coloured from point. Pooled
     * objects keep their old state, so every field is reset below.
     */
    public final void emit(TouchEvent event, TouchPoint point)
    {
        synchronized (activeParticles)
        {
            Particle p = null;
            if (particlePool.size() > 0)
            {
                p = (Particle) particlePool.removeLast();
                p.init(world.textures,
                        event.target.particleImage);
            }
            if (p == null)
            {
                p = new Particle(world.textures,
                        event.target.particleImage);
            }
            // A reused particle keeps its old fields after init, so they are all set again; the
            // same values apply to a freshly built one.
            p.scale = 1.5F;
            p.setFrame(0);
            p.elapsed = 0.0F;
            p.duration = 0.55F;
            p.finished = false;
            p.visible = true;
            p.color = point.color;
            p.setPosition(event.getX(), event.getY());
            activeParticles.add(p);
        }
        synchronized (activeShots)
        {
            Shot s = null;
            // Pooled shots are not re-initialised apart from the field resets below.
            if (shotPool.size() > 0)
            {
                s = (Shot) shotPool.removeLast();
            }
            if (s == null)
            {
                s =
                        new Shot(renderers,
                                               flags,
                                               sizes);
            }

            s.frame = 0;
            s.frameTime = 0;
            s.frameSpeed = 0.5F;
            s.finished = false;
            s.visible = true;
            s.color = point.color;
            s.setPosition(event.getX(), event.getY());
            activeShots.add(s);
        }
    }
}
