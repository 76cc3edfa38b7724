/*
 * Runs a tap-matching mode in which a panel shows a queue of up to six item entries that scroll
 * left onto fixed slots, while the spawner's tiles take their types from the front of that queue.
 * In phase 0, update calls advanceQueue, which sets the speed tier, adds entries from pendingBatch
 * or the pool, and scrolls through scrollQueue; updateSpawner then times new patterns and retypes
 * cells. Tapping a tile whose type matches the front entry removes that entry, scores and clears
 * settledCount; a miss starts or extends a boost that raises timeScale. Consecutive matches are
 * tracked in count and history, and flush turns a streak of two or more into bonus points. While
 * six entries stay settled, elapsed grows, and past 45 the scene moves to phase 4.
 */
package com.zallalio.fruitgame;

import com.app.fruitgame.util.ObjectList;
import com.arcade.fruitgame.effects.TouchPoint;
import com.arcade.fruitgame.events.TouchEvent;
import com.arcade.fruitgame.render.SpriteRenderer;
import com.zallalio.htpgyg.sprite.ScrollingStrip;
import com.arcade.fruitgame.texture.Texture;

import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class TileScene extends BaseScene {
	/**
	 * Scroll distance per unit of world delta for queue entries and the track; advanceQueue sets
	 * it per time tier and startBoost floors it at 1.
	 */
	private float speedFactor;
	/**
	 * Period of the track offset; the constructor replaces the initial 3.0 with the strip width
	 * minus 8.5.
	 */
	private float wrapDistance;
	/**
	 * Clock time before which updateSpawner returns at once; spawnPattern adds 300 to it while
	 * boosting.
	 */
	protected float nextSpawnTime;
	/**
	 * windowStart and windowEnd bound the span in which spawnPattern gets advanced = true; both
	 * start at 0, so the first updateSpawner call opens a window.
	 */
	protected float windowStart;
	protected float windowEnd;
	/**
	 * Clock time of the next speed-tier checkpoint in advanceQueue; a running boost pulls it
	 * earlier.
	 */
	protected float nextMoveTime;
	/**
	 * Time accumulated while six entries are settled; over 45 ends play, each boost extension adds
	 * 20, and a match or reset clears it.
	 */
	protected float elapsed;
	/**
	 * Length of a first boost in clock units; an extension runs this plus 1000 from the time of
	 * the tap.
	 */
	protected long boostDuration;
	/**
	 * Multiplier on delta in scrollQueue while boosting; set back to 1 when the boost ends.
	 */
	protected float timeScale;
	protected float boostSpeed;
	/**
	 * Clock time after which advanceQueue builds the next same-type batch; it steps from its own
	 * value, not from the current time.
	 */
	protected long nextItemTime;
	protected EntryPool itemPool;
	/**
	 * Batch entries not yet in the queue; taken from index 0 so a batch keeps its order.
	 */
	protected ObjectList pendingBatch;
	/**
	 * On-screen entries with the front at index 0; only the front entry can be matched by a tap.
	 */
	protected ObjectList queue;
	/**
	 * Number of entries clamped on the last scroll; at 6 the queue stops moving until a match or
	 * reset sets it to 0.
	 */
	protected int settledCount;
	protected Random random;
	private float[] slotX;
	protected float slotSpacing;
	/**
	 * One sprite per item style, anchored at (-0.5, 0); an entry's sprite and its Layout.itemTypes
	 * type use the same index.
	 */
	protected BufferedSprite[] itemSprites;
	protected float minX;
	protected float spawnX;
	/**
	 * -1 hides the panel frame; 0 and 1 pick its two tints and alternate every 10 units of
	 * elapsed.
	 */
	protected int blinkPhase;
	private float trackOffsetY;
	private float originX;
	private float originY;
	/**
	 * Panel clip rectangle in layout units as x, y, width, height; scaled to pixels for glScissor.
	 */
	public float[] scissorBase;
	private int scissorX;
	private int scissorY;
	private int scissorW;
	private int scissorH;
	private BufferedSprite panel;
	private ScrollingStrip track;
	private BufferedSprite panelFrame;
	protected boolean boosting;
	protected long boostUntil;

	public TileScene(World world) {
		super(world, 83);
		this.speedFactor = 3.4f;
		this.wrapDistance = 3.0f;
		this.nextSpawnTime = 0f;
		this.windowStart = 0f;
		this.windowEnd = 0f;
		this.nextMoveTime = 0f;
		this.elapsed = 0f;
		this.boostDuration = 1200;
		this.timeScale = 1f;
		this.boostSpeed = 8.5f;
		this.nextItemTime = 0;
		this.itemPool = new EntryPool();
		this.pendingBatch = new ObjectList(16);
		this.queue = new ObjectList(8);
		this.random = new Random();
		Texture panelRegion = this.world.textures.getRegion(114);
		Texture frameRegion = this.world.textures.getRegion(112);
		Texture itemRegion = this.world.textures.getRegion(148);
		Texture stripRegion = this.world.textures.getRegion(113);
		this.slotX = new float[6];
		// Six slots share the panel width less 20; a 260 wide panel gives spacing 40 and slot
		// centres 20, 60, ..., 220.
		this.slotSpacing = (panelRegion.width - 20f) / 6f;
		for(int i = 0; i < 6; ++i) {
			this.slotX[i] = this.slotSpacing * (i + 0.5f);
		}

		this.itemSprites = new BufferedSprite[Layout.itemStyles.length];
		for(int i = 0; i < Layout.itemStyles.length; ++i) {
			BufferedSprite sprite = new BufferedSprite(itemRegion, Layout.itemStyles[i]);
			sprite.setAnchor(-0.5f, 0f);
			this.itemSprites[i] = sprite;
		}

		// minX equals slotX[0], so the front entry rests on the first slot centre; with spacing
		// 40, new entries enter at x 260.
		this.minX = this.slotSpacing * 0.5f;
		this.spawnX = 6.5f * this.slotSpacing;
		// Centres the item sprites vertically within the strip.
		this.trackOffsetY = (stripRegion.height - itemRegion.height) / 2f;
		this.originX = Layout.width / 2 - panelRegion.width - 5f;
		this.originY = Layout.height / 2 - panelRegion.height - 5f;
		// The left edge is inset 8 and the width trimmed by 16, matching the 8 shift applied
		// before the track is drawn in render.
		this.scissorBase = new float[]{8f + (Layout.width - panelRegion.width - 5f), (Layout.height - panelRegion.height - 5f), panelRegion.width - 16f, panelRegion.height};
		this.scissorX = Math.round(this.scissorBase[0] * Layout.scale);
		this.scissorY = Math.round(this.scissorBase[1] * Layout.scale);
		this.scissorW = Math.round(this.scissorBase[2] * Layout.scale);
		this.scissorH = Math.round(this.scissorBase[3] * Layout.scale);
		this.panel = new BufferedSprite(panelRegion);
		this.panel.setAnchor(0f, 0f);
		this.track = new ScrollingStrip(stripRegion, ((int)((panelRegion.width - 16f) / stripRegion.width)) + 2);
		this.wrapDistance = -8.5f + stripRegion.width;
		this.panelFrame = new BufferedSprite(frameRegion);
		// Centres the frame over the panel: a frame 20 wider than the panel is placed at x -10.
		this.panelFrame.setPosition(-((frameRegion.width - panelRegion.width) / 2f), -((frameRegion.height - panelRegion.height) / 2f));
	}

	/**
	 * Sets the first cells of the spawner's cell list to type and clears bomb, for as many cells
	 * as both count and the queue length allow; count 4 with 3 queued entries retypes 3.
	 * ensureCells runs first so at least count cells exist, and the walk holds the list's lock.
	 */
	private void resetItems(int type, int count) {
		this.spawner.ensureCells(count);
		ObjectList list = this.spawner.getCells();
		synchronized(list) {
			Iterator it = list.iterator();
			int limit = this.queue.size();
			int idx;
			for(idx = 0; it.hasNext(); ++idx) {
				TouchEvent cell = (TouchEvent)it.next();
				if(idx >= limit || idx >= count) {
					break;
				}

				cell.type = type;
				cell.bomb = false;
			}
		}
	}

	/**
	 * limit caps how many spawner cells take queue types afterwards: while boosting it is replaced
	 * by a fresh 1 to 2 draw (1 to 3 advanced) and the next spawn is delayed 300; otherwise it
	 * drops to a fresh 2 to 5 draw (2 to 3 advanced) only when that is smaller.
	 */
	private void spawnPattern(int limit, int difficulty, boolean advanced) {
		int count = advanced ? this.random.nextInt(3) + 2 : this.random.nextInt(2) + 2; // 最少2个，高级模式可达4个

		// The pattern size comes from this first draw; the later draws into count only set limit.
		ObjectList element = this.spawner.createPattern(count);
		if(this.boosting) {
			count = advanced ? this.random.nextInt(3) + 1 : this.random.nextInt(2) + 1;
			this.nextSpawnTime += 300f;
			limit = count;
		}
		else {
			count = advanced ? this.random.nextInt(2) + 2 : this.random.nextInt(4) + 2;
			if(count <= limit) {
				limit = count;
			}
		}

		// Difficulties 0 to 3 choose a layout at random; any other value, 4 from updateSpawner,
		// splits advanced patterns into segments.
		switch(difficulty) {
		case 0: {
			int len = element.size();
			switch(len < 3 ? this.random.nextInt(3) : this.random.nextInt(2)) {
			case 0: {
				this.spawner.arrangeCurve(element, 0, len, 8f, 65f);
				break;
			}
			case 1: {
				this.spawner.arrangeRow(element, 0, len, 4f);
				break;
			}
			case 2: {
				this.spawner.arrangeSpread(element, 0, len, 80f);
				break;
			}
			}
			break;
		}
		case 1: {
			int len = element.size();
			// With fewer than 3 cells, a roll below 0.2 waves, below 0.46 curves, from 0.73
			// spreads, and 0.46 to 0.73 falls through to the row layout below; a roll of 0.5 gives
			// a row. With 3 or more cells there is no spread, so every roll from 0.46 gives a row.
			if(len < 3) {
				float roll = this.random.nextFloat();
				if(roll < 0.2f) {
					this.spawner.arrangeWave(element, 0, len, 7f, 0.25f);
					break;

				}

				if(roll < 0.46f) {
					this.spawner.arrangeCurve(element, 0, len, 8f, 55f);
					break;
				} 

				if(!(roll < 0.73f)) {
					this.spawner.arrangeSpread(element, 0, len, 80f);
					break;
				}							
			}
			else {				
				float roll = this.random.nextFloat();
				if(roll < 0.2f) {
					this.spawner.arrangeWave(element, 0, len, 7f, 0.25f);
					break;
				}

				if(roll < 0.46f) {
					this.spawner.arrangeCurve(element, 0, len, 8f, 55f);
					break;
				}	
			}

			this.spawner.arrangeRow(element, 0, len, 4f);
			break;
		}
		case 2: {
			int len = element.size();
			if(len < 3) {
				switch(this.random.nextInt(4)) {
				case 0: {
					this.spawner.arrangeCurve(element, 0, len, 8f, 65f);
					break;
				}
				case 1: {
					this.spawner.arrangeRow(element, 0, len, 4f);
					break;
				}
				case 2: {
					this.spawner.arrangeSpread(element, 0, len, 80f);
					break;
				}
				case 3: {
					this.spawner.arrangeWave(element, 0, len, 7f, 0.5f);
					break;
				}
				}

				break;
			}

			switch(this.random.nextInt(3)) {
			case 0: {
				this.spawner.arrangeCurve(element, 0, len, 8f, 65f);
				break;
			}
			case 1: {
				this.spawner.arrangeRow(element, 0, len, 4f);
				break;
			}
			case 2: {
				this.spawner.arrangeWave(element, 0, len, 7f, 0.5f);
				break;
			}
			}
			break;
		}
		case 3: {
			int len = element.size();
			if(len < 3) {
				switch(this.random.nextInt(4)) {
				case 0: {
					this.spawner.arrangeRow(element, 0, len, 4f);
					break;
				}
				case 1: {
					this.spawner.arrangeCurve(element, 0, len, 8f, 65f);
					break;
				}
				case 2: {
					this.spawner.arrangeSpread(element, 0, len, 80f);
					break;
				}
				case 3: {
					this.spawner.arrangeWave(element, 0, len, 7f, 0.75f);
					break;
				}
				}

				break;
			}

			switch(this.random.nextInt(3)) {
			case 0: {
				this.spawner.arrangeCurve(element, 0, len, 8f, 65f);
				break;
			}
			case 1: {
				this.spawner.arrangeRow(element, 0, len, 4f);
				break;
			}
			case 2: {
				this.spawner.arrangeWave(element, 0, len, 7f, 0.75f);
				break;
			}
			}

			break;
		}
		default: {
			int len = element.size();
			if(!advanced) {
				switch(this.random.nextInt(3)) {
				case 0: {
					this.spawner.arrangeCurve(element, 0, len, 8f, 65f);
					break;
				}
				case 1: {
					this.spawner.arrangeRow(element, 0, len, 4f);
					break;
				}
				case 2: {
					this.spawner.arrangeSpread(element, 0, len, 80f);
					break;
				}
				}
				break;
			}

			// 高级模式下把图案分段排列
			int i = 0;
			// More than 4 remaining takes a row of 4; exactly 4 splits as 3 then 1; 3 or fewer
			// finish in one call. Six cells become 4 then 2, four cells become 3 then 1.
			while(i < len) {
				int remaining = len - i;
				if(remaining > 4) {
					this.spawner.arrangeRow(element, i, 4, 5f);
					i += 4;
				}
				else if(remaining > 3) {
					switch(this.random.nextInt(3)) {
					case 0: {
						this.spawner.arrangeCurve(element, i, 3, 8f, 65f);
						break;
					}
					case 1: {
						this.spawner.arrangeRow(element, i, 3, 4.2f);
						break;
					}
					case 2: {
						this.spawner.arrangeWave(element, i, 3, 5.5f, 0.55f);
						break;
					}
					}

					i += 3;
				}
				else {
					switch(this.random.nextInt(4)) {
					case 0: {
						this.spawner.arrangeRow(element, i, remaining, 4f);
						break;
					}
					case 1: {
						this.spawner.arrangeCurve(element, i, remaining, 8f, 65f);
						break;
					}
					case 2: {
						this.spawner.arrangeSpread(element, i, remaining, 80f);
						break;
					}
					case 3: {
						this.spawner.arrangeWave(element, i, remaining, 7f, 0.6f);
						break;
					}
					}

					break;
				}
			}

			break;
		}
		}

		// The pattern is added before retyping, and the loop walks the spawner's whole cell list
		// from its start, so the first limit cells there take the types of the first queue entries
		// in order.
		this.spawner.addPattern(element);
		ObjectList list = this.spawner.getCells();
		synchronized(list) {
			Iterator iterator = list.iterator();
			int size = this.queue.size();
			int idx;
			for(idx = 0; iterator.hasNext(); ++idx) {
				TouchEvent cell = (TouchEvent)iterator.next();
				if(idx >= size || idx >= limit) {
					break;
				}

				cell.type = ((PoolEntry)this.queue.get(idx)).type;
				cell.bomb = false;
			}
		}
	}

	/**
	 * Rebuilds settledCount from this frame's clamps, so it only grows while the queue is moving,
	 * and the track keeps scrolling even when the queue is stopped.
	 */
	private void scrollQueue(World world) {
		int settled = 0;
		float delta = world.getDelta();
		if(this.boosting) {
			delta *= this.timeScale;
		}

		// Once six entries have settled, the queue stops moving until settledCount is cleared by a
		// matching tap. The track below still scrolls.
		if(this.settledCount < 6) {
			Iterator iterator = this.queue.iterator();
			boolean blocked = false;
			int index = 0;
			while(iterator.hasNext()) {
				PoolEntry entry = (PoolEntry)iterator.next();
				float x = entry.x - this.speedFactor * delta;
				// 首项停在最左端，其后的项停在各自的槽位
				if(blocked) {
					// Once any entry clamps, blocked stays set and every later entry is held at
					// its own slot; nothing behind is clamped while the front entry is still
					// moving. With the front settled, the second at its slot and the third still
					// moving, settledCount is 2. The queue never exceeds six entries, so index
					// stays within slotX.
					if(x < this.slotX[index]) {
						x = this.slotX[index];
						++settled;
						blocked = true;
					}
				}
				else if(x < this.minX) {
					x = this.minX;
					++settled;
					blocked = true;
				}

				entry.x = x;
				++index;
			}

			this.settledCount = settled;
		}

		// With wrapDistance 30, an offset of -29 and a step of 2 gives -31, which wraps to -1.
		float offset = this.track.offset - delta * this.speedFactor;
		if(offset < -this.wrapDistance) {
			offset += this.wrapDistance;
		}

		this.track.offset = offset;
	}

	/**
	 * Counts leading entries that are batched and share the front type; 0 when the queue is empty
	 * or its front entry is loose. Batched A, A, A then loose B gives 3.
	 */
	private int countRun() {
		int run = 0;
		if(this.queue.size() != 0) {
			int type = ((PoolEntry)this.queue.get(0)).type;
			Iterator iterator = this.queue.iterator();
			while(iterator.hasNext()) {
				PoolEntry entry = (PoolEntry)iterator.next();
				if(!entry.batched || entry.type != type) {
					break;
				}

				++run;
			}
		}

		return run;
	}

	// 按时间间隔生成新图案，或重设已有图格的类型
	protected final void updateSpawner() {
		int difficulty;
		int loose = 0;
		// Spawn intervals per tier: after 90000 they run 825 to 1175, after 60000 1100 to 1399,
		// after 30000 1400 to 1899, after 15000 1800 to 2599, otherwise 2000 to 2799; the tier
		// index becomes difficulty.
		long time = this.clock.getElapsed();
		if(time < this.nextSpawnTime) {
			return;
		}

		//随着时间的推移，你可以看到窗口开始的时间缩小
		if(time > 90000) {
			this.nextSpawnTime = time + 1000 + this.random.nextFloat() * 350f-175f;
			difficulty = 4;
		}
		else if(time > 60000) {
			this.nextSpawnTime = time + 1100 + this.random.nextInt(300);
			difficulty = 3;
		}
		else {
			if(time > 30000) {
				this.nextSpawnTime = time + 1400 + this.random.nextInt(500);
				difficulty = 2;
			}
			else {
				if(time > 15000) {
					this.nextSpawnTime = time + 1800 + this.random.nextInt(800);
					difficulty = 1;
				}
				else {
					this.nextSpawnTime = time + 2000 + this.random.nextInt(800);
					difficulty = 0;
				}
			}
		}

		// A new window is placed only after the old one ends. At time 20000 with both draws 0.5,
		// windowEnd is 34000 and windowStart is 34000 - 4500 = 29500.
		if(time > this.windowEnd) {
			if(time > 90000) {
				this.windowEnd = time + 20000 + this.random.nextFloat() * 8000f;
				this.windowStart = this.windowEnd - (this.random.nextFloat() * 2000f + 2000f);
			}
			else if(time > 60000) {
				this.windowEnd = time + 15000 + this.random.nextFloat() * 8000f;
				this.windowStart = this.windowEnd - (3000f + this.random.nextFloat() * 2000f);
			}
			else if(time > 30000) {
				this.windowEnd = time + 10000 + this.random.nextFloat() * 8000f;
				this.windowStart = this.windowEnd - (3000f + this.random.nextFloat() * 2000f);
			}
			else {
				this.windowEnd = time + 10000 + this.random.nextFloat() * 8000f;
				this.windowStart = this.windowEnd - (3500f + this.random.nextFloat() * 2000f);
			}
		}

		boolean advanced = time > this.windowStart && time < this.windowEnd;

		int size = this.queue.size();
		// A batched front followed by loose entries only retypes cells to the batch type; a queue
		// that is batched at both ends retypes only for runs over 3 and otherwise spawns with
		// limit 0 to 2; a loose front spawns with limit equal to the leading loose count plus 0 or
		// 1.
		if(size > 0) {
			PoolEntry first = (PoolEntry)this.queue.get(0);
			if(first.batched) {
				if(!((PoolEntry)this.queue.get(size - 1)).batched) {
					int run = this.countRun();
					this.resetItems(first.type, run);
				}
				else {
					int run = this.countRun();
					if(run > 3) {
						this.resetItems(first.type, run);
					}
					else {
						this.spawnPattern(this.random.nextInt(3), difficulty, advanced);
					}
				}
			}
			else {
				if(this.queue.size() != 0) {
					Iterator iterator = this.queue.iterator();
					while(iterator.hasNext() && !((PoolEntry)iterator.next()).batched) {
						++loose;
					}
				}

				this.spawnPattern(this.random.nextInt(2) + loose, difficulty, advanced);
			}
		}
		else {
			// nextInt(1) is always 0, so an empty queue always passes 2.
			this.spawner.spawnRandom(this.random.nextInt(1) + 2);
		}
	}

	@Override
	protected final void setGravity(float gravity) {
		float center = Layout.height / 2;
		float top = center - 160f;
		float bottom = center - 70f;
		this.spawner.setBounds(gravity, top, bottom, 350f, Layout.width * 0.25f);
		this.spawner.setVelocity(gravity);
	}

	@Override
	protected final void flush(int n) {
		if(n > 1) {
			this.onGesture(n, this.lastX, this.lastY);
		}

		this.count = 0;
		this.history[0] = 0f;
		if(n > 2) {
			this.world.soundManager.onEvent(14);
		}
		else if(n > 1) {
			this.world.soundManager.onEvent(13);
		}
	}

	@Override
	public final void onGesture(int count, float x, float y) {
		if(count > 2) {
			this.effects.spawnText(x, y, 153, 30f);
			this.addScore(10);
		}
		else if(count > 1) {
			this.effects.spawnText(x, y, 120, 24f);
			this.addScore(5);
		}
	}

	@Override
	public void update(World world) {
		this.checkTimeThresholds();
		// The HUD level follows the score only once it passes highScore.
		if(this.score > this.highScore) {
			this.hud.setLevel(this.score);
		}

		switch(this.phase) {
		case 0: {
			this.hud.setScore(this.score);
			this.particles.update(world);
			this.hitEffects.update(world);
			this.spawner.update(world);
			this.combo.update(world);
			this.effects.update(world);
			this.hud.update(world);
			// advanceQueue runs before updateSpawner so new cells copy types from the queue as it
			// stands after this frame's addition.
			this.advanceQueue(world);
			this.updateSpawner();
			if(this.settledCount >= 6) {
				this.elapsed += world.getDelta();
				//队列排满后累计时间，超过45进入状态4
				if(this.elapsed > 45f) {
					this.elapsed = 0f;
					this.phase = 4;
					this.particles.active = true;
				}

				// elapsed 0 to 9.9 gives 0 and 10 to 19.9 gives 1; since a match or reset leaves
				// blinkPhase at -1, the first full-queue frame plays sound 15, as does each later
				// return to 0.
				int blink = (int)(this.elapsed / 10f) & 1;
				if(this.blinkPhase != blink) {
					if(blink == 0) {
						this.world.soundManager.onEvent(15);
					}

					this.blinkPhase = blink;
				}
			}
			break;            
		}
		// Phase 4 keeps effects and the HUD running but no longer moves the queue or spawns.
		case 4: {
			this.hud.setScore(this.score);
			this.particles.update(world);
			this.hitEffects.update(world);
			this.combo.update(world);
			this.effects.update(world);
			this.hud.update(world);
			this.updateEnding(world, 153);
			break;
		}
		}
	}

	@Override
	public void render(SpriteRenderer renderer) {
		this.background.draw(renderer);
		this.hitEffects.render(renderer);
		GL10 gl = renderer.gl;
		gl.glPushMatrix();
		gl.glTranslatef(this.originX, this.originY, 0f);
		gl.glTranslatef(8f, 0f, 0f);
		// The scissor box is in window pixels and is unaffected by the translations.
		gl.glEnable(GL10.GL_SCISSOR_TEST);
		gl.glScissor(this.scissorX, this.scissorY, this.scissorW, this.scissorH);
		this.track.render(renderer);
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		gl.glTranslatef(-8f, 0f, 0f);
		this.panel.render(renderer);
		// With blinkPhase at -1 no frame is drawn, so the frame shows only from the time the queue
		// fills until the next match or reset.
		if(this.blinkPhase == 0) {
			gl.glColor4f(0.7f, 0.7f, 0.7f, 0.7f);
			this.panelFrame.render(renderer);
			// Restores the current GL color to opaque white after the dimmed frame.
			gl.glColor4f(1f, 1f, 1f, 1f);
		}
		else if(this.blinkPhase == 1) {
			gl.glColor4f(0.4f, 0.4f, 0.4f, 0.4f);
			this.panelFrame.render(renderer);
			gl.glColor4f(1f, 1f, 1f, 1f);
		}

		gl.glEnable(GL10.GL_SCISSOR_TEST);
		gl.glScissor(this.scissorX, this.scissorY, this.scissorW, this.scissorH);
		// Entries start 10 in from the panel edge, and six slots span the panel width minus 20, so
		// slots are inset 10 at each side.
		gl.glTranslatef(10f, this.trackOffsetY, 0f);
		Iterator iterator = this.queue.iterator();
		while(iterator.hasNext()) {
			PoolEntry entry = (PoolEntry)iterator.next();
			gl.glPushMatrix();
			// Each entry's push and pop keep one x translation from adding to the next.
			gl.glTranslatef(entry.x, 0f, 0f);
			entry.sprite.render(renderer);
			gl.glPopMatrix();
		}

		gl.glDisable(GL10.GL_SCISSOR_TEST);
		gl.glPopMatrix();
		this.combo.render(renderer);
		this.effects.draw(renderer);
		this.particles.render(renderer);
		this.hud.render(renderer);
		if(this.phase == 4 || this.phase == 5) {
			this.animation.render(renderer);
		}        
	}

	@Override
	public final void onTouchEvent(TouchEvent tile) {
	}

	// 点中队首项目时计分，否则开始或延长加速
	@Override
	public void onStart(TouchEvent tile, TouchPoint point) {
		// The first miss starts a boost of boostDuration; each miss while boosting extends it and
		// adds 20 to elapsed.
		if(!this.matchAndConsume(tile)) {
			if(this.boosting) {
				this.extendBoost();
			}
			else {
				this.boosting = true;
				this.startBoost();
			}
		}
		else {
			// Clearing settledCount lets scrollQueue move the queue again.
			this.settledCount = 0;
			this.elapsed = 0f;
			this.blinkPhase = -1;
			// Points come from the tapped tile's target, not from the removed queue entry.
			this.addScore(tile.target.points);
		}

		this.hud.setScore(this.score);
		this.hitEffects.emit(tile, point);
		this.effects.emit(tile, point);
		// Applies to every tap, match or miss.
		tile.vy = -2.2f;
	}

	@Override
	public final void updateHold(World world) {
		// history[count - 1] is the time since the latest match; once it passes 5 the streak is
		// flushed, so streak taps must come within 5 units of each other. Any throwable is printed
		// and not rethrown.
		try {
			if(this.count > 0) {
				this.history[this.count - 1] += world.getDelta();
				if(this.history[this.count - 1] > 5f) {
					this.flush(this.count);
				}
			}
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
	}

	protected final boolean matchAndConsume(TouchEvent tile) {
		// Recorded before any flush, so a streak bonus text appears at this tap's position.
		this.lastX = tile.getX();
		this.lastY = tile.getY();
		// Flushes first so that count stays below capacity before the timer slot is
		// written.
		if(this.count >= this.capacity) {
			this.flush(this.count);
		}

		if(this.queue.size() > 0 && ((PoolEntry)this.queue.get(0)).type == tile.type) {
			((PoolEntry)this.queue.remove(0)).recycle();
			this.history[this.count] = 0f;
			++this.count;
			return true;
		}

		this.flush(this.count);
		return false;
	}

	@Override
	public void reset() {
		super.reset();
		this.nextSpawnTime = 0f;
		this.windowStart = 0f;
		this.windowEnd = 0f;
		// The same band and gravity setup as setGravity with -0.8, plus baseY at the lower bound.
		float half = Layout.height / 2;
		this.spawner.setBounds(-0.8f, half - 160f, half - 70f, 350f, 0.25f * Layout.width);
		this.spawner.setVelocity(-0.8f);
		this.spawner.baseY = half-70f;
		this.spawner.setMode(1);
		this.settledCount = 0;
		this.elapsed = 0f;
		this.nextMoveTime = 0f;
		this.blinkPhase = -1;
		// Unscaled surfaces keep the pixel box computed in the constructor.
		if(Layout.isScaled()) {
			float scaleX = (float)Layout.surfaceWidth / Layout.width;
			float scaleY = (float)Layout.surfaceHeight / Layout.height;
			// Separate x and y factors replace the uniform Layout.scale when the surface size
			// differs from the layout.
			this.scissorX = Math.round(this.scissorBase[0] * scaleX);
			this.scissorY = Math.round(this.scissorBase[1] * scaleY);
			this.scissorW = Math.round(scaleX * this.scissorBase[2]);
			this.scissorH = Math.round(this.scissorBase[3] * scaleY);
		}

		// Both lists are emptied through their iterators, each entry recycled, so no entry
		// survives into the new round.
		Iterator batchIterator = this.pendingBatch.iterator();
		while(batchIterator.hasNext()) {
			PoolEntry entry = (PoolEntry)batchIterator.next();
			batchIterator.remove();
			entry.recycle();
		}

		//清除任何剩余的列表项
		Iterator queueIterator = this.queue.iterator();
		while(queueIterator.hasNext()) {
			PoolEntry entry = (PoolEntry)queueIterator.next();
			queueIterator.remove();
			entry.recycle();
		}

		// With nextItemTime at 0, the first entry added once clock time exceeds 0 starts a new
		// batch.
		this.boostUntil = 0;
		this.boosting = false;
		this.nextItemTime = 0;
	}

	// 按时间档位设定速度，需要时向队列末尾补充项目，然后滚动队列
	protected final void advanceQueue(World world) {
		long time = this.clock.getElapsed();
		// While boosting, nextMoveTime moves earlier by 50 times (timeScale - 1) per delta unit,
		// so checkpoints come sooner; timeScale 1.7 and delta 1 pull it 35 earlier.
		if(this.boosting) {
			if(time > this.boostUntil) {
				this.boosting = false;
				this.timeScale = 1f;
			}
			else {
				float shift = this.timeScale - 1f;
				shift *= world.getDelta();
				this.nextMoveTime -= 50f * shift;
			}
		}

		// Between checkpoints only scrolling happens, so speed changes only at checkpoints and
		// each checkpoint adds at most one entry.
		if(time < this.nextMoveTime) {
			this.scrollQueue(world);
			return;
		}

		if(time > 120000) {
			this.nextMoveTime = time + 770;
			this.speedFactor = 7.5f;
		}
		else if(time > 90000) {
			this.nextMoveTime = time + 800;
			this.speedFactor = 7f;
		}
		else if(time > 60000) {
			this.nextMoveTime = time + 900;
			this.speedFactor = 6f;
		}
		else if(time > 30000) {
			this.nextMoveTime = time + 1000;
			this.speedFactor = 5f;
		}
		else if(time > 15000L) {
			this.nextMoveTime = time + 1300;
			this.speedFactor = 4f;
		}
		else {
			this.nextMoveTime = time + 1800;
			this.speedFactor = 3f;
		}

		//如果小于6，则将项目（新或旧）添加到末尾
		int len = this.queue.size();
		if(len < 6) {
			//最后一项离出生点太近时不添加 (+slotSpacing)
			if(!(len > 0 && ((PoolEntry)this.queue.get(len - 1)).x
					+ this.slotSpacing > this.spawnX)) {
				// nextItemTime steps by 12 to 15, 15 to 20, 20 to 27 or 28 to 33 thousand, chosen
				// by its own value; from 0 the next batch falls due at 12000 to 15000.
				if(this.clock.getElapsed() > this.nextItemTime) {
					//更新下一个时间
					if(this.nextItemTime > 90000) {
						this.nextItemTime += (this.random.nextInt(6) + 28) * 1000;
					}
					else if(this.nextItemTime > 60000) {
						this.nextItemTime += (this.random.nextInt(8) + 20) * 1000;
					}
					else if(this.nextItemTime > 30000) {
						this.nextItemTime += (this.random.nextInt(6) + 15) * 1000;
					}
					else {
						this.nextItemTime += (this.random.nextInt(4) + 12) * 1000;
					}

					//创建一组新项目
					int groupSize = this.random.nextInt(3) + 4;
					//创建一个新项目类型
					int groupType = this.random.nextInt(10);
					// A batch holds 4 to 6 entries of one type, marked batched. It is cut short
					// once pendingBatch is full.
					for(int n = 0; n < groupSize && !this.pendingBatch.isFull(); ++n) {
						PoolEntry entry = (PoolEntry)this.itemPool.obtain();
						entry.batched = true;
						entry.type = Layout.itemTypes[groupType];
						entry.sprite = this.itemSprites[groupType];
						this.pendingBatch.add(entry);
					}
				}
				//临时新项目类型
				int itemType = this.random.nextInt(10);

				//有待放的项目则取出，否则新建一个
				PoolEntry next;
				// Batch entries are used first, so a batch fills consecutive queue positions that
				// countRun and updateSpawner see as one run.
				if(this.pendingBatch.size() > 0) {
					next = (PoolEntry)this.pendingBatch.remove(0);
				}
				else {
					next = (PoolEntry)this.itemPool.obtain();
					next.sprite = this.itemSprites[itemType];
					next.type = Layout.itemTypes[itemType];
				}

				//设置位置后，将其从（屏幕）右侧放到队列中
				next.x = this.spawnX;
				this.queue.add(next);
			}
		}
		this.scrollQueue(world);
	}

	@Override
	public final void onPause() {
		super.onPause();
		this.hitEffects.reset();
		this.effects.reset();
	}

	/**
	 * The end is reset to now plus boostDuration plus 1000 rather than added to the time left:
	 * 2200 after the tap with the default 1200. With elapsed at 30 one extension reaches 50, past
	 * the limit of 45 that update checks while the queue is full.
	 */
	protected final void extendBoost() {
		this.boostUntil = 1000 + (this.clock.getElapsed() + this.boostDuration);
		this.elapsed += 20f;
	}

	protected final void startBoost() {
		if(this.speedFactor < 1f) {
			this.speedFactor = 1f;
		}

		// With the speed floored at 1, the boosted movement speedFactor * delta * timeScale always
		// equals boostSpeed * delta. At speed 5, timeScale is 1.7 and items still move 8.5 per
		// delta unit.
		this.timeScale = this.boostSpeed / this.speedFactor;
		// A first boost lasts boostDuration, 1200 by default.
		this.boostUntil = this.clock.getElapsed() + this.boostDuration;
	}
}
