package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.ui.BaseButton;

/**
 * A battle action button whose clicks can be shut off for a while (one skill per turn) without
 * changing how it looks, and which can glow to point out a skill never used.
 */
public abstract class ASkillButton extends BaseButton {
	private ClickListener closedListener;

	/** Clicks stop reaching the listener until openClickListen. */
	public void closeClickListen() {
		if (listener != null) {
			closedListener = listener;
			listener = null;
		}
	}

	public void openClickListen() {
		if (closedListener != null) {
			listener = closedListener;
			closedListener = null;
		}
	}

	public abstract void showFirstUseEffect();

	public abstract void hideFirstUseEffect();
}
