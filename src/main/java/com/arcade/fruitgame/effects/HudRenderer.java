package com.arcade.fruitgame.effects;

import com.app.fruitgame.render.Layer;
import com.arcade.fruitgame.render.SpriteRenderer;
import com.arcade.fruitgame.texture.Texture;
import com.zallalio.fruitgame.BufferedSprite;
import com.zallalio.fruitgame.Layout;
import com.zallalio.fruitgame.ScaledSprite;
import com.zallalio.fruitgame.TextureLoader;
import com.zallalio.fruitgame.World;

/**
 * The score panel: the score icon and the score top-left, the best score smaller beneath, and the
 * pause button in the bottom-left corner.
 */
public final class HudRenderer extends Layer {
	/** Frames the score icon swells after a score. */
	private static final float PULSE = 8.0F;
	private final ScaledSprite icon;
	private final BufferedSprite pauseButton;
	private final BufferedSprite[] digits;
	private int score = 0;
	private int best = 0;

	public HudRenderer(World w) {
		super(w);
		this.icon = new ScaledSprite(w.textures);
		// ScaledSprite.render draws the vertex buffer as it stands: fill it once.
		this.icon.updateBuffers();
		this.pauseButton = new BufferedSprite(w.textures.getRegion(151));
		this.digits = digits(w.textures);
	}

	/** The ten digits 0-9 of the digit sheet (region 150). */
	public static BufferedSprite[] digits(TextureLoader t) {
		Texture sheet = t.getRegion(150);
		BufferedSprite[] d = new BufferedSprite[10];
		for (int i = 0; i < d.length; i++) {
			d[i] = new BufferedSprite(sheet, i);
		}
		return d;
	}

	/** Draws value in digits from the left edge x, centred on y. */
	public static void drawNumber(SpriteRenderer r, BufferedSprite[] digits, int value, float x, float y, float scale) {
		String s = Integer.toString(Math.max(0, value));
		float step = digits[0].getWidth() * scale;
		for (int i = 0; i < s.length(); i++) {
			BufferedSprite d = digits[s.charAt(i) - '0'];
			d.scaleX = scale;
			d.setPosition(x + step * (i + 0.5F), y);
			d.render(r);
		}
	}

	public void setScore(int score) {
		this.score = score;
	}

	/** The best score shown beneath the score. */
	public void setLevel(int best) {
		this.best = best;
	}

	/** Starts the score icon's pulse. */
	public void refresh() {
		this.icon.pulseTimer = PULSE;
	}

	public void update(World w) {
		if (this.icon.pulseTimer > 0.0F) {
			this.icon.pulseTimer -= w.getDelta();
		}
	}

	public void render(SpriteRenderer r) {
		float left = -Layout.width / 2.0F;
		float top = Layout.height / 2.0F;
		this.icon.setPosition(left + 22.0F, top - 22.0F);
		this.icon.render(r);
		drawNumber(r, this.digits, this.score, left + 42.0F, top - 22.0F, 1.0F);
		drawNumber(r, this.digits, this.best, left + 42.0F, top - 46.0F, 0.7F);
		// BaseScene's corner zone is the 50 units in from the bottom-left corner.
		this.pauseButton.setPosition(left + 25.0F, -Layout.height / 2.0F + 25.0F);
		this.pauseButton.render(r);
	}
}
