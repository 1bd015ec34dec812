/*
 * Builds a fixed floating battle text: a label picture followed by an amount in a texture font.
 * AddBlood takes the hp digits and every other type takes the power digits. The text, size and
 * layout are all set in the constructor, and nothing in this class changes them later.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.map.sprite.controller.FloatingCombatTextManager;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * The floating text of a potion used in battle: its label picture, then the amount in the hp or
 * power digits.
 */
public class FloatPotionWidget extends SceneNode {

	public FloatPotionWidget(String labelTexture, FloatingCombatTextManager.CombatTextType type, String msg) {
		Sprite label = new Sprite(labelTexture);
		TextView amount = new TextView(FontManager.getInstance().getFont(
				type == FloatingCombatTextManager.CombatTextType.AddBlood ? "fonts/texturefont/font_bloon"
						: "fonts/texturefont/font_pow"));
		amount.setText(msg);
		addChild(label);
		addChild(amount);
		// The width adds both pieces because they stand side by side with no gap. The height is
		// the taller piece, so both can be centred on one line.
		setWidthHeight(label.getWidth() + amount.getWidth(), Math.max(label.getHeight(), amount.getHeight()));
		LayoutUtil.layoutToParent(label, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER);
		LayoutUtil.layout(amount, AlignType.LEFT_CENTER, label, AlignType.RIGHT_CENTER);
	}
}
