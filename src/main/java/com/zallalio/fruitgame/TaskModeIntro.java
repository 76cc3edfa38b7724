package com.zallalio.fruitgame;

/**
 * Task mode's first form, played until a run reaches stage 10: the same stages with no bombs.
 */
public final class TaskModeIntro extends TaskMode {
	public TaskModeIntro(World wrld) {
		super(wrld);
	}

	@Override
	protected boolean bombs() {
		return false;
	}
}
