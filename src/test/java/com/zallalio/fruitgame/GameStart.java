package com.zallalio.fruitgame;

import com.arcade.fruitgame.events.TouchEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the game under Robolectric as its host and plays a short script of touches,
 * printing each state it enters and the score. Run it with
 * mvn test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	private GameHost host;
	private GameState shown;

	@Test
	public void play() {
		host = new GameHost();
		report();
		host.tap(0.0F, 81.0F); // Classic
		for (int second = 1; second <= 12; second++) {
			for (int f = 0; f < 40; f++) {
				host.frames(1);
				sliceOne();
				report();
			}
			if (host.state() instanceof BaseScene) {
				System.out.println("  " + second + " s: score " + ((BaseScene) host.state()).getScore());
			}
		}
		host.tap(-Layout.width / 2.0F + 20.0F, -Layout.height / 2.0F + 20.0F); // the pause corner
		report();
		host.activity.findViewById(com.fruitslice.app.R.id.pauseview_menu).performClick();
		host.frames(1);
		report();
	}

	/** Swipes through the highest object in flight that is not a bomb. */
	private void sliceOne() {
		TouchEvent best = null;
		synchronized (host.world().particles.flying) {
			for (Object o : host.world().particles.flying) {
				TouchEvent e = (TouchEvent) o;
				if (!e.hit && !e.bomb && e.y > -100.0F && (best == null || e.y > best.y)) {
					best = e;
				}
			}
		}
		if (best != null) {
			host.swipe(best.x - 30.0F, best.y + 30.0F, best.x + 30.0F, best.y - 30.0F);
		}
	}

	private void report() {
		GameState s = host.state();
		if (s != shown) {
			shown = s;
			String score = s instanceof BaseScene ? ", score " + ((BaseScene) s).getScore() : "";
			System.out.println("state " + s.stateId + " " + s.getClass().getSimpleName() + score);
		}
	}
}
