package com.fruitslice.fruitgame.screen;

import com.arcade.fruitgame.effects.HudRenderer;
import com.arcade.fruitgame.render.SpriteRenderer;
import com.zallalio.fruitgame.BufferedSprite;
import com.zallalio.fruitgame.World;

/**
 * The result of a round (id 85): the score, the previous best, NEW! for a record, and the Retry
 * (posts 66) and Menu (posts 18) buttons.
 */
public final class ResultState extends ButtonScreen {
	/** Touches are ignored this long after the round ended: its last stroke cannot press a button. */
	private static final long GUARD_MS = 500L;
	private static final int[] CODES = new int[] { 66, 18 };
	private final BufferedSprite panel;
	private final BufferedSprite newMark;
	private final BufferedSprite[] digits;
	private boolean newRecord = false;
	private int score = 0;
	private int highScore = 0;
	private int gameMode = 0;
	private long time = 0L;

	public ResultState(World world) {
		super(world, 85, new int[] { 186, 187 }, CODES);
		panel = new BufferedSprite(world.textures.getRegion(185));
		panel.setPosition(0.0F, 30.0F);
		newMark = new BufferedSprite(world.textures.getRegion(188));
		newMark.setPosition(95.0F, 95.0F);
		newMark.angle = -15.0F;
		buttons[0].setPosition(-70.0F, -100.0F);
		buttons[1].setPosition(70.0F, -100.0F);
		digits = HudRenderer.digits(world.textures);
	}

	public void setNewRecord(boolean b) {
		newRecord = b;
	}

	public void setScore(int s) {
		score = s;
	}

	/** The best before this round. */
	public void setHighScore(int s) {
		highScore = s;
	}

	/** The mode the round was played in: Retry starts it again. */
	public void setGameMode(int mode) {
		gameMode = mode;
	}

	public int getGameMode() {
		return gameMode;
	}

	/** When the round ended, in System.currentTimeMillis() time. */
	public void setTime(long t) {
		time = t;
	}

	/** Readies the screen for the values just set. */
	public void prepare() {
		newMark.visible = newRecord;
		release();
	}

	@Override
	public void onTouch(float x, float y, int code) {
		if (System.currentTimeMillis() - time < GUARD_MS) {
			return;
		}
		super.onTouch(x, y, code);
	}

	private void drawCentred(SpriteRenderer r, int value, float y, float scale) {
		float w = Integer.toString(Math.max(0, value)).length() * digits[0].getWidth() * scale;
		HudRenderer.drawNumber(r, digits, value, -w / 2.0F, y, scale);
	}

	@Override
	public void render(SpriteRenderer r) {
		world.background.draw(r);
		panel.render(r);
		drawCentred(r, score, 60.0F, 2.0F);
		drawCentred(r, highScore, 0.0F, 1.0F);
		newMark.render(r);
		renderButtons(r);
	}
}
