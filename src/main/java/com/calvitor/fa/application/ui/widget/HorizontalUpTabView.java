package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * Tabs whose buttons stand in a row on top of a background, with the contents inside it. The
 * background lies at the view's bottom; the buttons may reach above the view.
 */
public class HorizontalUpTabView extends TabView {
	private SceneNode background;
	private float contentOffsetX, contentOffsetY;
	private float buttonOffsetX, buttonOffsetY;
	private float buttonSpacing;

	/**
	 * The contents hang from the background's top centre, moved by the content offset; the first
	 * button's lower left corner sits at the background's upper left corner moved by the button
	 * offset (a negative y sinks the buttons into the background), the next ones follow
	 * buttonSpacing apart.
	 */
	public HorizontalUpTabView(SceneNode background, float contentOffsetX, float contentOffsetY, float buttonOffsetX,
			float buttonOffsetY, float buttonSpacing) {
		this.background = background;
		this.contentOffsetX = contentOffsetX;
		this.contentOffsetY = contentOffsetY;
		this.buttonOffsetX = buttonOffsetX;
		this.buttonOffsetY = buttonOffsetY;
		this.buttonSpacing = buttonSpacing;
		addChild(background);
		setWidthHeight(background.getWidth(), background.getHeight());
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(background, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM);
		float x = buttonOffsetX;
		for (int i = 0; i < tabs.size(); i++) {
			TabUnit tab = tabs.get(i);
			LayoutUtil.layout(tab.getContent(), AlignType.CENTER_TOP, background, AlignType.CENTER_TOP, contentOffsetX,
					contentOffsetY);
			LayoutUtil.layout(tab.getButton(), AlignType.LEFT_BOTTOM, background, AlignType.LEFT_TOP, x, buttonOffsetY);
			x += tab.getButton().getWidth() + buttonSpacing;
		}
	}
}
