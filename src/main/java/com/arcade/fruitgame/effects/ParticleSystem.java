package com.arcade.fruitgame.effects;

import com.app.fruitgame.render.Layer;
import com.app.fruitgame.util.ObjectList;
import com.arcade.fruitgame.events.TouchEvent;
import com.arcade.fruitgame.render.SpriteRenderer;
import com.fruitslice.fruitgame.resource.FruitKind;
import com.fruitslice.fruitgame.resource.ResourceLoader;
import com.zallalio.fruitgame.BufferedSprite;
import com.zallalio.fruitgame.Layout;
import com.zallalio.fruitgame.World;
import com.zallalio.htpgyg.effects.TrailRenderer;

import java.util.Iterator;

/**
 * The objects in flight: moves them under gravity, slices them with the blade's segments and
 * tells the listener what became of them. The lock of flying also guards the free list.
 */
public final class ParticleSystem extends Layer {
	private static final int CAPACITY = 48;
	/** The blade's segments of this frame, 5 floats each (x0, y0, x1, y1, degrees). */
	private static final float[] segments = new float[32 * 5];
	/** How many of segments are still to be tested; reset() ends the frame's cutting. */
	private static int pending = 0;

	public final ObjectList flying = new ObjectList(CAPACITY);
	/** Set, the blade cuts nothing. */
	public boolean paused = false;
	/** Set, every object is frozen in place. */
	public boolean active = false;
	/** Added to each object's vertical speed every frame, times delta. */
	public float gravity = -0.8F;
	private TouchListener listener = TrailRenderer.INSTANCE;
	private final ObjectList free = new ObjectList(16);
	private final TouchEvent[] frame = new TouchEvent[CAPACITY];
	private final TouchEvent[] fallen = new TouchEvent[CAPACITY];
	private final TouchEvent[] drawn = new TouchEvent[CAPACITY];
	private final FruitKind[] kinds;
	private final BufferedSprite[] sprites;

	public ParticleSystem(World w) {
		super(w);
		kinds = w.resources.kinds;
		sprites = new BufferedSprite[kinds.length];
		for (int i = 0; i < kinds.length; i++) {
			sprites[i] = new BufferedSprite(w.textures.getRegion(kinds[i].image));
		}
	}

	public void register(TouchListener l) {
		listener = l;
	}

	/** Ends the cutting of this frame's blade: the segments not yet tested cut nothing. */
	public static void reset() {
		pending = 0;
	}

	/** A reset object, reused from the removed ones when one waits. */
	public TouchEvent obtain() {
		TouchEvent e;
		synchronized (flying) {
			e = (TouchEvent)free.removeLast();
		}
		if (e == null) {
			e = new TouchEvent();
		}
		e.target = null;
		e.type = 0;
		e.alive = true;
		e.hit = false;
		e.bomb = false;
		e.points = 0;
		e.x = 0.0F;
		e.y = 0.0F;
		e.vx = 0.0F;
		e.vy = 0.0F;
		e.angle = 0.0F;
		e.spin = 0.0F;
		e.delay = 0.0F;
		return e;
	}

	/** Puts e in flight as the kind of its type; refused silently when the air is full. */
	public void launch(TouchEvent e) {
		e.target = kinds[e.type];
		synchronized (flying) {
			flying.add(e);
		}
	}

	public void update(World w) {
		float d = w.getDelta();
		int n = ObjectList.snapshot(flying, frame, flying);
		if (!active) {
			for (int i = 0; i < n; i++) {
				TouchEvent o = frame[i];
				o.x += o.vx * d;
				o.y += o.vy * d;
				o.vy += gravity * d;
				o.angle += o.spin * d;
			}
		}

		// Taken every frame, so strokes made while paused do not cut later.
		pending = w.swipe.take(segments);
		if (!paused) {
			// pending is read again at each step: a cut bomb ends the frame's cutting.
			for (int s = 0; s < pending; s++) {
				int k = s * 5;
				for (int i = 0; i < n && s < pending; i++) {
					TouchEvent o = frame[i];
					if (!o.hit && crosses(o, segments[k], segments[k + 1], segments[k + 2], segments[k + 3])) {
						slice(o, segments[k + 4]);
					}
				}
			}
		}

		float bottom = -Layout.height / 2.0F - 40.0F;
		int out = 0;
		for (int i = 0; i < n; i++) {
			TouchEvent o = frame[i];
			if (o.y < bottom && o.vy < 0.0F && !listener.onFling(o)) {
				synchronized (flying) {
					if (!drop(o)) {
						continue;
					}
				}
				if (!o.hit) {
					o.alive = false;
				}
				fallen[out++] = o;
			}
		}
		for (int i = 0; i < out; i++) {
			listener.onTouchEvent(fallen[i]);
			fallen[i] = null;
		}
	}

	/** True when the segment passes within half the object's image width of its centre. */
	private boolean crosses(TouchEvent o, float x0, float y0, float x1, float y1) {
		float r = world.textures.getRegion(kinds[o.type].image).width / 2.0F;
		float dx = x1 - x0;
		float dy = y1 - y0;
		float len = dx * dx + dy * dy;
		float t = 0.0F;
		if (len > 0.0F) {
			t = ((o.x - x0) * dx + (o.y - y0) * dy) / len;
			t = Math.max(0.0F, Math.min(1.0F, t));
		}
		float ex = x0 + t * dx - o.x;
		float ey = y0 + t * dy - o.y;
		return ex * ex + ey * ey <= r * r;
	}

	private void slice(TouchEvent o, float degrees) {
		o.hit = true;
		// Pipeline cells may have been retyped since launch.
		o.target = kinds[o.type];
		TouchPoint p = new TouchPoint();
		p.x = o.x;
		p.y = o.y;
		p.angle = degrees;
		p.color = o.target.color;
		if (o.type != ResourceLoader.BOMB) {
			world.soundManager.onEvent(o.type % 3);
		}
		listener.onStart(o, p);
	}

	/** Removes o from flying into the free list; false when it was no longer there. Hold the lock. */
	private boolean drop(TouchEvent o) {
		for (Iterator it = flying.iterator(); it.hasNext(); ) {
			if (it.next() == o) {
				it.remove();
				free.add(o);
				return true;
			}
		}
		return false;
	}

	public void render(SpriteRenderer r) {
		int n = ObjectList.snapshot(flying, drawn, flying);
		for (int i = 0; i < n; i++) {
			TouchEvent o = drawn[i];
			if (!o.hit) {
				BufferedSprite s = sprites[o.type];
				s.posX = o.x;
				s.posY = o.y;
				s.angle = o.angle;
				s.render(r);
			}
		}
	}

	/** Drops every object, reporting nothing. */
	public void clear() {
		synchronized (flying) {
			while (flying.size() > 0) {
				free.add(flying.removeLast());
			}
		}
	}
}
