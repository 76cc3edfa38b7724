package com.arcade.fruitgame.spawn;

import com.app.fruitgame.render.Layer;
import com.app.fruitgame.util.ObjectList;
import com.arcade.fruitgame.events.TouchEvent;
import com.fruitslice.fruitgame.resource.ResourceLoader;
import com.zallalio.fruitgame.Layout;
import com.zallalio.fruitgame.World;

import java.util.Iterator;
import java.util.Random;

/**
 * Launches objects into world.particles from below the bottom edge. Each queued object waits its
 * delay in frames; until launch its x is the launch x, its y the peak height and its vx the
 * sideways travel up to the peak. In mode 1 (the pipeline) every object is a cell, kept in the
 * cells list while queued or in flight. The lock of the queue guards it.
 */
public final class FruitSpawner extends Layer {
	/** The ceiling: no object peaks above it. */
	public float baseY = Layout.height / 2.0F;
	private float gravity = -0.8F;
	private float minTop = 10.0F;
	private float maxTop = 140.0F;
	private float spanX = 300.0F;
	private float drift = Layout.width * 0.25F;
	private int mode = 0;
	private final ObjectList queue = new ObjectList(64);
	private final ObjectList cells = new ObjectList(32);
	private final Random random = new Random();

	public FruitSpawner(World w) {
		super(w);
	}

	/** The gravity, the band of peak heights, the launch width and the sideways drift. */
	public void setBounds(float gravity, float minTop, float maxTop, float spanX, float drift) {
		this.gravity = gravity;
		this.minTop = minTop;
		this.maxTop = maxTop;
		this.spanX = spanX;
		this.drift = drift;
	}

	public void setVelocity(float gravity) {
		this.gravity = gravity;
		world.particles.gravity = gravity;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** The cells in flight and queued, oldest first; callers lock it. */
	public ObjectList getCells() {
		return cells;
	}

	public void reset() {
		empty(queue);
		empty(cells);
		world.particles.clear();
		mode = 0;
	}

	public void update(World w) {
		float d = w.getDelta();
		synchronized (queue) {
			for (Iterator it = queue.iterator(); it.hasNext(); ) {
				TouchEvent e = (TouchEvent)it.next();
				e.delay -= d;
				if (e.delay <= 0.0F) {
					it.remove();
					fire(e);
				}
			}
		}
		synchronized (cells) {
			for (Iterator it = cells.iterator(); it.hasNext(); ) {
				TouchEvent c = (TouchEvent)it.next();
				if (c.hit || !(contains(queue, c) || contains(world.particles.flying, c))) {
					it.remove();
				}
			}
		}
	}

	private static void empty(ObjectList list) {
		synchronized (list) {
			while (list.size() > 0) {
				list.removeLast();
			}
		}
	}

	private static boolean contains(ObjectList list, Object o) {
		synchronized (list) {
			for (int i = 0, n = list.size(); i < n; i++) {
				if (list.get(i) == o) {
					return true;
				}
			}
			return false;
		}
	}

	/** Turns the queued peak and travel into speeds and puts e in flight. */
	private void fire(TouchEvent e) {
		float y0 = -Layout.height / 2.0F - 30.0F;
		float h = Math.max(Math.min(e.y, baseY) - y0, 1.0F);
		float g = Math.max(-gravity, 0.01F);
		// Stepped as y += v, then v += gravity, the peak is v * v / 2g + v / 2 above the start.
		float v = (-g + (float)Math.sqrt(g * g + 8.0F * g * h)) / 2.0F;
		e.vx = e.vx * g / v;
		e.y = y0;
		e.vy = v;
		e.spin = (random.nextFloat() - 0.5F) * 8.0F;
		world.particles.launch(e);
		world.soundManager.onEvent(e.type == ResourceLoader.BOMB ? 12 : 11);
	}

	/** Queues e; a cell also joins the cells list. */
	private void queue(TouchEvent e, boolean cell) {
		boolean queued;
		synchronized (queue) {
			queued = queue.add(e);
		}
		if (queued && cell) {
			synchronized (cells) {
				cells.add(e);
			}
		}
	}

	private float randomTop() {
		return minTop + random.nextFloat() * (maxTop - minTop);
	}

	/** A random spot: x within the span, a peak in the band, drifting towards the centre. */
	private TouchEvent place(TouchEvent e, float delay) {
		e.x = (random.nextFloat() - 0.5F) * spanX;
		e.y = randomTop();
		// Half the drift by the peak, so at most drift over the flight.
		e.vx = (e.x > 0.0F ? -0.5F : 0.5F) * drift * random.nextFloat();
		e.delay = delay;
		return e;
	}

	private TouchEvent create(int type, boolean bomb) {
		TouchEvent e = world.particles.obtain();
		e.type = type;
		e.bomb = bomb;
		return e;
	}

	private TouchEvent newCell() {
		return create(Layout.itemTypes[random.nextInt(Layout.itemTypes.length)], false);
	}

	public void spawnFruit(int n) {
		spawn(-1, n);
	}

	public void spawnBomb(int n) {
		spawn(ResourceLoader.BOMB, n);
	}

	public void spawnBonus(int n) {
		spawn(ResourceLoader.BONUS, n);
	}

	/** n objects of type (-1: random fruit), about 6 frames apart. */
	private void spawn(int type, int n) {
		for (int i = 0; i < n; i++) {
			int t = type < 0 ? random.nextInt(ResourceLoader.FRUITS) : type;
			queue(place(create(t, t == ResourceLoader.BOMB), i * 6.0F), mode == 1);
		}
	}

	/** n waves, 20 frames apart: 3 to 5 fruit fanning together from one side. */
	public void spawnWave(int n) {
		for (int w = 0; w < n; w++) {
			int count = random.nextInt(3) + 3;
			float side = random.nextBoolean() ? 1.0F : -1.0F;
			for (int k = 0; k < count; k++) {
				float f = (k + 1.0F) / count;
				TouchEvent e = create(random.nextInt(ResourceLoader.FRUITS), false);
				e.x = side * spanX / 2.0F;
				e.y = minTop + (maxTop - minTop) * (1.0F - f * 0.7F);
				e.vx = -side * drift * 0.5F * f;
				e.delay = w * 20.0F;
				queue(e, mode == 1);
			}
		}
	}

	/** Queues random cells until at least n exist. */
	public void ensureCells(int n) {
		int missing;
		synchronized (cells) {
			missing = Math.min(n, 32) - cells.size();
		}
		for (int i = 0; i < missing; i++) {
			queue(place(newCell(), i * 6.0F), true);
		}
	}

	/** count fresh cells of random types, not yet queued. */
	public ObjectList createPattern(int count) {
		ObjectList p = new ObjectList(count);
		for (int i = 0; i < count; i++) {
			p.add(place(newCell(), 0.0F));
		}
		return p;
	}

	/** Lays len cells out left to right, 60 apart at most, launched spacing frames apart. */
	private void lineUp(ObjectList p, int start, int len, float spacing) {
		float gap = Math.min(60.0F, spanX / Math.max(len, 1));
		float x = -spanX / 2.0F + gap / 2.0F + random.nextFloat() * (spanX - gap * len);
		for (int i = 0; i < len; i++) {
			TouchEvent e = (TouchEvent)p.get(start + i);
			e.x = x + i * gap;
			e.vx = 0.0F;
			e.delay = i * spacing;
		}
	}

	/** Peaks on an arc height high, launched spacing frames apart. */
	public void arrangeCurve(ObjectList p, int start, int len, float spacing, float height) {
		lineUp(p, start, len, spacing);
		float low = Math.max(minTop, maxTop - height);
		for (int i = 0; i < len; i++) {
			((TouchEvent)p.get(start + i)).y = low + height * (float)Math.sin(Math.PI * (i + 0.5) / len);
		}
	}

	/** One peak height, launched spacing frames apart from left to right. */
	public void arrangeRow(ObjectList p, int start, int len, float spacing) {
		lineUp(p, start, len, spacing);
		float top = randomTop();
		for (int i = 0; i < len; i++) {
			((TouchEvent)p.get(start + i)).y = top;
		}
	}

	/** All at once from one point, fanning over width. */
	public void arrangeSpread(ObjectList p, int start, int len, float width) {
		float x = (random.nextFloat() - 0.5F) * (spanX - width);
		float top = randomTop();
		for (int i = 0; i < len; i++) {
			TouchEvent e = (TouchEvent)p.get(start + i);
			e.x = x;
			e.y = top;
			e.vx = len > 1 ? width * ((float)i / (len - 1) - 0.5F) : 0.0F;
			e.delay = 0.0F;
		}
	}

	/** Peaks along a sine swinging amplitude of the band, launched spacing frames apart. */
	public void arrangeWave(ObjectList p, int start, int len, float spacing, float amplitude) {
		lineUp(p, start, len, spacing);
		float mid = (minTop + maxTop) / 2.0F;
		float a = amplitude * (maxTop - minTop) / 2.0F;
		double phase = random.nextBoolean() ? 0.0 : Math.PI;
		for (int i = 0; i < len; i++) {
			((TouchEvent)p.get(start + i)).y = mid + a * (float)Math.sin(phase + i * Math.PI / 2.0);
		}
	}

	/** Queues the pattern's cells and appends them to the cells list at once. */
	public void addPattern(ObjectList p) {
		synchronized (cells) {
			for (int i = 0, n = p.size(); i < n; i++) {
				queue((TouchEvent)p.get(i), true);
			}
		}
	}

	/** n random cells at random spots. */
	public void spawnRandom(int n) {
		for (int i = 0; i < n; i++) {
			queue(place(newCell(), i * 6.0F + random.nextInt(4)), true);
		}
	}
}
