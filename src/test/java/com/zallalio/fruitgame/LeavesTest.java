/*
 * Checks the lower-level parts outside a running round: the AudioPlayer that GameSoundManager
 * builds, MatrixStack transforms, and sprites drawn through SpriteRenderer into a StandInGL device
 * whose GL call counts are compared. Each test builds its own objects, and the atlas helper loads
 * textures from the xuxudata/ folder of the app's resources.
 */
package com.zallalio.fruitgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.arcade.fruitgame.render.SpriteRenderer;
import com.zallalio.htpgyg.math.MathPool;
import com.zallalio.htpgyg.math.MatrixStack;

import device.StandInGL;
import geometry.core.Vector3;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Sound effects, the transform stack and the sprites drawn from the atlas. */
@RunWith(RobolectricTestRunner.class)
public class LeavesTest {
	@Test
	public void soundEffectsPlayOnThePlayerThreadUntilReleased() throws Exception {
		// Released first, so getInstance builds a new player for this activity.
		GameSoundManager.releaseInstance();
		FSliceActivity a = Robolectric.buildActivity(FSliceActivity.class).setup().get();
		AudioPlayer p = (AudioPlayer) GameSoundManager.getInstance(a, true);
		// The player loads 19 effect ids.
		assertEquals(19, p.effectIds.length);
		p.resume();
		p.onEvent(18);
		List<?> plays = ReflectionHelpers.getField(shadowOf(p.soundPool), "playedSounds");
		// The sound plays on the player thread, so the test polls for up to about one second until
		// the SoundPool shadow records it.
		for (int i = 0; i < 100 && plays.isEmpty(); i++) {
			Thread.sleep(10L);
		}
		assertEquals(1, plays.size());
		// With sound off, getInstance returns the SoundManagerBase singleton.
		assertSame(SoundManagerBase.getInstance(), GameSoundManager.getInstance(a, false));
		GameSoundManager.releaseInstance();
		// Release clears playerThread, and the next getInstance builds a different player.
		assertNull(p.playerThread);
		assertNotSame(p, GameSoundManager.getInstance(a, true));
		// Released again, so later tests start without this player.
		GameSoundManager.releaseInstance();
	}

	private static void assertVec(MatrixStack s, double x, double y, double z) {
		// Checks where the x unit vector goes under the current top matrix.
		Vector3 v = s.transform(new Vector3(1.0, 0.0, 0.0));
		assertArrayEquals(new double[] { x, y, z }, new double[] { v.x, v.y, v.z }, 1e-9);
	}

	@Test
	public void matrixStackRotatesAboutAxesAndPopRestores() {
		MathPool.createInstance();
		MatrixStack s = new MatrixStack();
		s.push();
		// Angle in radians about an axis of length 2: x maps to y, so the axis length does not
		// scale the rotation.
		s.rotate(Math.PI / 2.0, new Vector3(0.0, 0.0, 2.0));
		assertVec(s, 0.0, 1.0, 0.0);
		s.push();
		// A later rotation applies after the earlier one: x goes to y, then y to z.
		s.rotate(90.0F, new Vector3(1.0, 0.0, 0.0));
		assertVec(s, 0.0, 0.0, 1.0);
		s.rotate(Math.PI / 2.0, new Vector3(0.0, 1.0, 0.0));
		assertVec(s, 1.0, 0.0, 0.0);
		// Each pop restores the matrix as it was at the matching push.
		s.pop();
		assertVec(s, 0.0, 1.0, 0.0);
		s.pop();
		assertVec(s, 1.0, 0.0, 0.0);
	}

	@Test
	public void matrixStackKeepsItsBaseAndHoldsThirtyTwo() {
		MathPool.createInstance();
		MatrixStack s = new MatrixStack();
		// A pop with nothing pushed keeps the identity base.
		s.pop();
		assertVec(s, 1.0, 0.0, 0.0);
		// 32 pushes fit; the 33rd must throw a RuntimeException.
		for (int i = 0; i < 32; i++) {
			s.push();
		}
		try {
			s.push();
			fail("33rd push");
		} catch (RuntimeException expected) {
		}
	}

	private static TextureLoader atlas() {
		Context c = RuntimeEnvironment.getApplication();
		TextureLoader t = new TextureLoader(c.getResources(), "xuxudata/");
		t.load();
		return t;
	}

	@Test
	public void spritesFromTheAtlasDrawIntoGl() {
		TextureLoader t = atlas();
		StandInGL dev = new StandInGL();
		SpriteRenderer r = new SpriteRenderer(t);
		r.init(dev.gl);
		r.loadTextures();
		BufferedSprite frame = new BufferedSprite(t.getRegion(148), 3);
		AnimatedSprite over = new AnimatedSprite(t.getRegion(163), Layout.graceScales, 1.0F);
		DrawableSprite[] all = { frame, new Bar(t.getRegion(112)), new ScaledSprite(t), new Fruit(t), over };
		// Five sprite kinds render once each: 5 draws, 10 translates, and one more texture bind
		// per sprite than before.
		int binds = dev.count("glBindTexture");
		for (DrawableSprite s : all) {
			s.render(r);
		}
		assertEquals(5, dev.count("glDrawElements"));
		assertEquals(10, dev.count("glTranslatef"));
		assertEquals(binds + 5, dev.count("glBindTexture"));
		// An invisible sprite makes no draw call.
		frame.visible = false;
		frame.render(r);
		assertEquals(5, dev.count("glDrawElements"));
	}

	@Test
	public void spriteTransformsAreSkippedAtIdentity() {
		TextureLoader t = atlas();
		StandInGL dev = new StandInGL();
		SpriteRenderer r = new SpriteRenderer(t);
		r.init(dev.gl);
		BufferedSprite s = new BufferedSprite(t, 122);
		// At identity, render issues no glScalef or glRotatef; after scaleX, angle and zoom
		// change, one of each appears, while glColor4f is called on both renders.
		s.render(r);
		s.scaleX = 2.0F;
		s.angle = 30.0F;
		s.zoom = 0.5F;
		s.render(r);
		assertEquals(1, dev.count("glScalef"));
		assertEquals(1, dev.count("glRotatef"));
		assertEquals(2, dev.count("glColor4f"));
		ScaledSprite score = new ScaledSprite(t);
		// ScaledSprite adds a glScalef only once pulseTimer is nonzero.
		score.render(r);
		score.pulseTimer = 1.0F;
		score.render(r);
		assertEquals(2, dev.count("glScalef"));
	}
}
