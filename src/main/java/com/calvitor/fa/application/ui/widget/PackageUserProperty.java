/*
 * Shows one row per entry of LABELS: a bold label read from the string resources with a colon,
 * then a plain value text. The values come from setUserProperty, either as four given numbers or
 * as the user's own stats. layoutSelf stacks the rows downward from the top, each ROW_HEIGHT
 * apart, with each value just after its label. The labels, values and numbers arrays share the
 * LABELS order.
 */
package com.calvitor.fa.application.ui.widget;

import com.game.catapult2.R;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * A player's attack, defence, critical and hp, one per row.
 */
public class PackageUserProperty extends AbstractWidget {
	private static final int[] LABELS = { R.string.atk, R.string.def, R.string.crt, R.string.hp };
	private static final float ROW_HEIGHT = 26;

	private PlainText[] values = new PlainText[LABELS.length];
	private PlainText[] labels = new PlainText[LABELS.length];

	public PackageUserProperty() {
		for (int i = 0; i < LABELS.length; i++) {
			labels[i] = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, true, 0xff2c1d05));
			labels[i].setText(HUB.activity.getResources().getString(LABELS[i]) + ":");
			values[i] = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, false, 0xff2c1d05));
			addChild(labels[i]);
			addChild(values[i]);
		}
		setWidthHeight(160, ROW_HEIGHT * LABELS.length);
	}

	/** The user's own values. */
	public void setUserProperty() {
		UserInfo user = UserInfo.getInstance();
		// The user's luck fills the critical row.
		setUserProperty(user.getAttack(), user.getDefence(), user.getLuck(), user.getHp());
	}

	public void setUserProperty(int attack, int defence, int critical, int hp) {
		// The order must match LABELS: attack, defence, critical, hp.
		int[] numbers = { attack, defence, critical, hp };
		for (int i = 0; i < numbers.length; i++) {
			values[i].setText(String.valueOf(numbers[i]));
		}
		// Layout runs again because each value is placed against its label after its text changes.
		layoutSelf();
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		for (int i = 0; i < LABELS.length; i++) {
			// Example: row 2 (critical) has its top 52 below the widget's top.
			LayoutUtil.layoutToParent(labels[i], AlignType.LEFT_TOP, AlignType.LEFT_TOP, 0, -ROW_HEIGHT * i);
			// The value starts 8 right of its label and is centred on it vertically.
			LayoutUtil.layout(values[i], AlignType.LEFT_CENTER, labels[i], AlignType.RIGHT_CENTER, 8, 0);
		}
	}
}
