package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.TabButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs, each a button and a content, of which one shows at a time; its button shows pressed. A
 * subclass places the buttons and contents.
 */
public abstract class TabView extends AbstractWidget implements BaseButton.ClickListener {

	public static interface TabChangeListener {
		public void onTabChange(String tagName);
	}

	/** One tab, named by its tag. */
	public class TabUnit {
		private final String tag;
		private TabButton button;
		private AbstractWidget content;

		public TabUnit(String tag) {
			this.tag = tag;
		}

		public TabUnit setButton(TabButton button) {
			this.button = button;
			return this;
		}

		public TabUnit setContent(AbstractWidget content) {
			this.content = content;
			return this;
		}

		public TabButton getButton() {
			return button;
		}

		public AbstractWidget getContent() {
			return content;
		}
	}

	protected List<TabUnit> tabs = new ArrayList<TabUnit>();
	private String currentTab;
	private TabChangeListener tabChangeListener;

	/** The tab's button and content join the view; the content stays hidden until its tab shows. */
	public void addTab(TabUnit tab) {
		tabs.add(tab);
		tab.content.setVisible(false);
		addChild(tab.content);
		addChild(tab.button);
		tab.button.setClickListener(this);
	}

	public void setTabChangeListener(TabChangeListener listener) {
		tabChangeListener = listener;
	}

	public TabUnit getTabUnitByTag(String tag) {
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).tag.equals(tag)) {
				return tabs.get(i);
			}
		}
		return null;
	}

	/** The tag of the tab showing, or null before one is shown. */
	public String getCurrentTab() {
		return currentTab;
	}

	/** Shows the tab of that tag and tells the listener. */
	public void showSelectTab(String tag) {
		currentTab = tag;
		for (int i = 0; i < tabs.size(); i++) {
			TabUnit tab = tabs.get(i);
			boolean selected = tab.tag.equals(tag);
			tab.content.setVisible(selected);
			tab.button.switchState(selected ? WidgetState.PRESSED : WidgetState.DEFAULT);
		}
		if (tabChangeListener != null) {
			tabChangeListener.onTabChange(tag);
		}
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).button == button && !tabs.get(i).tag.equals(currentTab)) {
				showSelectTab(tabs.get(i).tag);
			}
		}
	}
}
