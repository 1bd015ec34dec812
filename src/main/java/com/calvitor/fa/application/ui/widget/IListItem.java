package com.calvitor.fa.application.ui.widget;

/**
 * A row of a list that can show itself as selected.
 */
public interface IListItem {
	public void select();

	public void unselect();

	public boolean isSelected();
}
