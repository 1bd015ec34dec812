package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.widget.scrollview.ScrollParam;

import java.util.ArrayList;

/**
 * A scroll bar view that hides the container's children lying wholly outside the view each frame,
 * so long lists draw only what shows.
 */
public class ScrollBarViewWithVisibleCheck extends ScrollBarView {

	public ScrollBarViewWithVisibleCheck(ScrollParam param, ScrollBarType type, int barMargin) {
		super(param, type, barMargin);
	}

	@Override
	public void update(long dt) {
		super.update(dt);
		AbstractWidget container = getContainer();
		ArrayList<FlatNode> children = container.getChildren();
		for (int i = 0; i < children.size(); i++) {
			FlatNode child = children.get(i);
			float bottom = container.getY() + child.getY() - child.getAnchorPoint().y * child.getHeight();
			child.setVisible(bottom < getHeight() && bottom + child.getHeight() > 0);
		}
	}
}
