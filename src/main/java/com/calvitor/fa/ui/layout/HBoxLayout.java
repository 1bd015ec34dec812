package com.calvitor.fa.ui.layout;

import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.ui.AbstractWidget;

import java.util.ArrayList;

/**
 * Lays its children out in rows of columnCount, left to right and top down, in child order
 * (hidden children keep their place), and sizes itself to fit them: padding around the whole,
 * horizontalSpacing between columns, verticalSpacing between rows (negative overlaps them).
 */
public class HBoxLayout extends AbstractWidget {
	private int columnCount;
	private float padding;
	private float horizontalSpacing;
	private float verticalSpacing;

	public HBoxLayout(int columnCount, float padding, float horizontalSpacing, float verticalSpacing) {
		this.columnCount = columnCount;
		this.padding = padding;
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		ArrayList<FlatNode> children = getChildren();
		int count = children.size();
		float width = 0, height = 0;
		for (int row = 0; row * columnCount < count; row++) {
			float rowWidth = 0, rowHeight = 0;
			for (int i = row * columnCount; i < Math.min(count, (row + 1) * columnCount); i++) {
				rowWidth += children.get(i).getWidth() + (i > row * columnCount ? horizontalSpacing : 0);
				rowHeight = Math.max(rowHeight, children.get(i).getHeight());
			}
			width = Math.max(width, rowWidth);
			height += rowHeight + (row > 0 ? verticalSpacing : 0);
		}
		setWidthHeight(width + 2 * padding, height + 2 * padding);
		float top = getHeight() - padding;
		for (int row = 0; row * columnCount < count; row++) {
			float x = padding, rowHeight = 0;
			for (int i = row * columnCount; i < Math.min(count, (row + 1) * columnCount); i++) {
				FlatNode child = children.get(i);
				LayoutUtil.layoutToParent(child, AlignType.LEFT_TOP, AlignType.LEFT_BOTTOM, x, top);
				x += child.getWidth() + horizontalSpacing;
				rowHeight = Math.max(rowHeight, child.getHeight());
			}
			top -= rowHeight + verticalSpacing;
		}
	}
}
