/*
 * Builds a panel with a hidden title label, a hidden value label, a divider sprite and a
 * vertically scrolling list below the divider. Subclasses call setTitleText and setTitleValue to
 * fill and reveal the labels. They then pass finished row widgets to setScrollViewData, which
 * empties the scroll view, attaches one shared touch listener to each row and lays the rows out.
 * layoutSelf places the title at the top left, the value to the title's right, the divider near
 * the top and the scroll view just under the divider.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.util.WidgetPool;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;
import com.calvitor.fa.ui.widget.scrollview.ScrollParam;
import com.calvitor.fa.ui.widget.scrollview.ScrollView;

import java.util.List;

public class MessageContentBaseWidget extends AbstractWidget {

	/**
	 * Static, so one pool of MessageItemWidget objects is shared by every instance of this class
	 * and its subclasses; createInstance is how the pool gets new items.
	 */
	static WidgetPool<MessageItemWidget> messageItemWidgetPool = new WidgetPool<MessageItemWidget>() {

		@Override
		public MessageItemWidget createInstance() {
			return new MessageItemWidget();
		}
	};

	protected ScrollBarViewWithVisibleCheck messageScrollView;
	protected PlainText titleText;
	protected PlainText titleValue;
	private Sprite line;

	protected ItemTouchListener itemListener;

	public MessageContentBaseWidget(float width, float height) {
		ScrollParam param = new ScrollParam(ScrollView.FlickableDirection.Auto, ScrollView.BoundsBehavior.StopAtBounds, 1400);
		// The viewport is fixed at 700 by 330 whatever width and height the constructor receives.
		messageScrollView = new ScrollBarViewWithVisibleCheck(param, ScrollBarView.ScrollBarType.vertical, 1);
		messageScrollView.setWidthHeight(700, 330);
		messageScrollView.getVerticalBar().hideBackground();

		// Both labels start hidden, so a panel whose title is never set draws none; the setters
		// below make them visible.
		titleText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 23, true, -7241894));
		titleText.setVisible(false);

		titleValue = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 23, true, -7241894));
		titleValue.setVisible(false);

		line = new Sprite("ui/message/message_line");
		// One listener object serves every row added through setScrollViewData.
		itemListener = new ItemTouchListener();

		addChild(titleText);
		addChild(titleValue);
		addChild(line);
		addChild(messageScrollView);
		setWidthHeight(width, height);
	}

	protected void setTitleText(String text) {
		titleText.setText(text);
		titleText.setVisible(true);
	}

	protected void setTitleValue(String text) {
		// The value is wrapped in bracket marks, so 5 is shown as 【 5 】.
		titleValue.setText("【 " + text + " 】");
		titleValue.setVisible(true);
	}

	protected void setScrollViewData(List<AbstractWidget> widgets) {
		// Old rows are released first, so each call replaces the list instead of adding to it; an
		// empty list leaves the scroll view empty.
		messageScrollView.releaseContains();
		for (int i = 0; i < widgets.size(); i++) {
			AbstractWidget widget = widgets.get(i);
			// The listener casts its widget to IListItem, so each widget passed here must
			// implement that interface or a touch throws ClassCastException.
			widget.addOnTouchListener(itemListener);
			messageScrollView.addBoxChild(widget);
			widget.layout();
		}
		// Each row is laid out inside the loop, and the scroll view is laid out once after every
		// row has been added.
		messageScrollView.layout();
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(titleText, AlignType.LEFT_TOP, AlignType.LEFT_TOP, 40, -15);
		LayoutUtil.layout(titleValue, AlignType.LEFT_CENTER, titleText, AlignType.RIGHT_CENTER, 10, 0);
		LayoutUtil.layoutToParent(line, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 0, -50);
		LayoutUtil.layout(messageScrollView, AlignType.CENTER_TOP, line, AlignType.CENTER_BOTTOM, 0, -3);
	}

	public ScrollBarViewWithVisibleCheck getScrollView() {
		return messageScrollView;
	}

	/**
	 * Touch down and touch up inside both select the row, while a cancelled touch unselects it;
	 * each handler returns true.
	 */
	private class ItemTouchListener extends BaseTouchListener {
		@Override
		public boolean onTouchDown(WidgetTouchEvent event, AbstractWidget widget) {
			((IListItem)widget).select();
			return true;
		}
		@Override
		public boolean onTouchCancle(WidgetTouchEvent event, AbstractWidget widget) {
			((IListItem)widget).unselect();
			return true;
		}

		@Override
		public boolean onTouchUpInside(WidgetTouchEvent event, AbstractWidget widget) {
			((IListItem)widget).select();
			return true;
		}
	}
}
