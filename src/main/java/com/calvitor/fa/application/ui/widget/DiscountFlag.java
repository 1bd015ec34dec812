package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * The corner flag of an offer: the share taken off a price ("20% OFF") or the share added to a
 * charge ("+20%").
 */
public class DiscountFlag extends AbstractWidget {
	private Sprite bg = new Sprite("ui/main/off_bg");
	private PlainText label;
	private PlainText value;

	public DiscountFlag() {
		label = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 12, false, 0xffffffff));
		value = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 16, true, 0xffffffff));
		label.setRotation(-8);
		value.setRotation(-8);
		addChild(bg);
		addChild(label);
		addChild(value);
		setWidthHeight(bg.getWidth(), bg.getHeight());
	}

	/** rate is the percentage still paid (ActivityManager's product rate): 80 shows "20%" off. */
	public void setDiscount(int rate) {
		label.setText("OFF");
		value.setText((100 - rate) + "%");
		layoutSelf();
	}

	/** extra is the percentage added to a charge: 20 shows "+20%". */
	public void setExtra(int extra) {
		label.setText("EXTRA");
		value.setText("+" + extra + "%");
		layoutSelf();
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(bg, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layout(label, AlignType.LEFT_BOTTOM, bg, AlignType.LEFT_BOTTOM, 15, 7);
		LayoutUtil.layout(value, AlignType.LEFT_BOTTOM, bg, AlignType.LEFT_BOTTOM, 10, 20);
	}
}
