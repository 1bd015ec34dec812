package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.HBoxLayout;
import com.calvitor.fa.ui.widget.scrollview.ScrollParam;
import com.calvitor.fa.ui.widget.scrollview.ScrollView;

/**
 * A scroll view with a bar along its right edge whose thumb shows which part of the container is
 * in view. It starts with a one-column list as its container.
 */
public class ScrollBarView extends ScrollView {

	public static enum ScrollBarType {
		vertical
	}

	/** The track and its thumb. */
	public static class ScrollBar extends SceneNode {
		private Sprite background = new Sprite("ui/common/scrollbar_bg");
		private Sprite thumb = new Sprite("ui/common/scrollbar");

		ScrollBar() {
			addChild(background);
			addChild(thumb);
			setWidthHeight(Math.max(background.getWidth(), thumb.getWidth()), 0);
		}

		public Sprite getThumb() {
			return thumb;
		}

		public void hideBackground() {
			background.setVisible(false);
		}

		/** Fits the bar to the view's height; top is the share of the content above the view. */
		void show(float viewHeight, float contentHeight, float top) {
			setHeight(viewHeight);
			background.setHeight(viewHeight);
			thumb.setVisible(contentHeight > viewHeight);
			float thumbHeight = viewHeight * Math.min(1, viewHeight / contentHeight);
			thumb.setHeight(thumbHeight);
			thumb.setPositionY((viewHeight - thumbHeight) * (1 - top));
		}
	}

	private ScrollBar verticalBar = new ScrollBar();
	private float barMargin;

	/** barMargin is the gap between the bar and the view's right edge. */
	public ScrollBarView(ScrollParam param, ScrollBarType type, int barMargin) {
		super(param);
		this.barMargin = barMargin;
		setContainer(new HBoxLayout(1, 0, 0, 0));
	}

	/** The bar stays over the new container. */
	@Override
	public void setContainer(AbstractWidget container) {
		super.setContainer(container);
		removeChild(verticalBar);
		addChild(verticalBar);
	}

	public ScrollBar getVerticalBar() {
		return verticalBar;
	}

	public void addBoxChild(AbstractWidget child) {
		getContainer().addChild(child);
	}

	/** Empties the container. */
	public void releaseContains() {
		getContainer().clearChildren();
	}

	@Override
	public void update(long dt) {
		super.update(dt);
		AbstractWidget container = getContainer();
		float hidden = container.getHeight() - getHeight();
		float top = hidden > 0 ? (container.getY() + hidden) / hidden : 0;
		verticalBar.setPosition(getWidth() - verticalBar.getWidth() - barMargin, 0);
		verticalBar.show(getHeight(), container.getHeight(), top);
	}
}
