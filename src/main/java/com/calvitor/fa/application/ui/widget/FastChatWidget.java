/*
 * Scrollable quick-chat panel: a 410x300 nine-patch background with a scroll view of the same
 * size, using a vertical bar, laid over it. setFastChatData fills the scroll view with 378x50
 * placeholder rows that hold only their phrase. A placeholder borrows a real FastChatItemWidget
 * from the static pool when it is set visible and returns it when it is hidden, so rendered rows
 * follow visibility rather than list length. One touch listener serves every placeholder and
 * forwards select and unselect to the row it has borrowed.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.util.WidgetPool;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.config.table.Chat;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;
import com.calvitor.fa.ui.widget.scrollview.ScrollParam;
import com.calvitor.fa.ui.widget.scrollview.ScrollView;

import java.util.List;

public class FastChatWidget extends AbstractWidget {
	/**
	 * Static, so every panel instance shares this pool; getTemp and releaseTemp borrow and return
	 * rows, and createInstance tells the pool how to build a new one.
	 */
	static WidgetPool<FastChatItemWidget> fastChatItemWidgetPool = new WidgetPool<FastChatItemWidget>() {

		@Override
		public FastChatItemWidget createInstance() {
			return new FastChatItemWidget();
		}

	};
	private NinePatch bg;
	private ScrollBarViewWithVisibleCheck fastChatScrollView;

	public FastChatWidget() {
		bg = NinePatch.create9P(
				HUB.textureManager.getTextureByName("ui/main/chat_m"),
				0);

		bg.setStretchPadding(4, 4, 4, 4);
		bg.setWidthHeight(410, 300);
		ScrollParam scrollParam = new ScrollParam(ScrollView.FlickableDirection.Auto,
				ScrollView.BoundsBehavior.StopAtBounds, 1400);
		fastChatScrollView = new ScrollBarViewWithVisibleCheck(scrollParam,
				ScrollBarView.ScrollBarType.vertical, 1);
		// The thumb uses the chat_l texture and the bar's background is hidden, so only the thumb
		// is drawn.
		fastChatScrollView
				.getVerticalBar()
				.getThumb()
				.setTexture(
						HUB.textureManager.getTextureByName("ui/main/chat_l"));
		fastChatScrollView.setWidthHeight(bg.getWidth(), bg.getHeight());
		fastChatScrollView.getVerticalBar().hideBackground();
		// Created in the constructor so it exists before setFastChatData attaches it to every row.
		fastChatItemTouchListener = new FastChatItemTouchListener();
		addChild(bg);
		addChild(fastChatScrollView);
		setWidthHeight(bg.getWidth(), bg.getHeight());
	}

	public void setFastChatData(List<Chat> fastChatDatas) {
		fastChatScrollView.releaseContains();
		// An empty list adds no rows but still lays out the scroll view again; a null list throws
		// NullPointerException at size().
		for (int i = 0; i < fastChatDatas.size(); i++) {
			Chat data = fastChatDatas.get(i);
			FackFastChatItemWidget widget = new FackFastChatItemWidget();
			widget.setChatItemValue(data.getChat());
			widget.addOnTouchListener(fastChatItemTouchListener);
			fastChatScrollView.addBoxChild(widget);
			// Each placeholder is laid out as it is added, before the scroll view's own layout
			// pass after the loop.
			widget.layout();
		}
		fastChatScrollView.layout();
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layoutToParent(fastChatScrollView, AlignType.CENTER_TOP,
				AlignType.CENTER_TOP);
	}

	private FastChatItemTouchListener fastChatItemTouchListener;

	/**
	 * Only up-inside selects, so a touch that turns into a scroll posts no phrase, and cancel clears
	 * the highlight. Every touched widget must implement IListItem, or the cast throws
	 * ClassCastException.
	 */
	class FastChatItemTouchListener extends BaseTouchListener {
		@Override
		public boolean onTouchDown(WidgetTouchEvent event, AbstractWidget widget) {
			return true;
		}

		@Override
		public boolean onTouchCancle(WidgetTouchEvent event,
				AbstractWidget abstractWidget) {
			((IListItem) abstractWidget).unselect();
			return true;
		}

		@Override
		public boolean onTouchUpInside(WidgetTouchEvent event,
				AbstractWidget widget) {

			((IListItem) widget).select();
			return true;
		}

	}

	/**
	 * Placeholder with the real row's 378x50 size; it starts invisible, so no pooled widget is
	 * taken until setVisible(true).
	 */
	public class FackFastChatItemWidget extends ImageView implements IListItem {

		private String chatValue;
		private FastChatItemWidget widget;

		public FackFastChatItemWidget() {
			super(378, 50);
			// Sets the field directly rather than calling setVisible, so the override below does
			// not run and no row is borrowed at construction.
			_visible = false;
		}

		public void setChatItemValue(String chaValue) {

			this.chatValue = chaValue;
		}

		@Override
		public void setVisible(boolean visible) {
			// A repeated call with the same value does nothing, so a visible placeholder never
			// borrows a second row.
			if (visible != _visible) {
				if (visible) {
					// The borrowed row gets this placeholder's phrase and a layout every time,
					// because the pooled instance may still hold another phrase.
					widget = fastChatItemWidgetPool.getTemp();
					addChild(widget);
					widget.setFastChatItemData(chatValue);
					widget.layout();
				} else if (widget != null) {
					// Unselects first so the row goes back to the pool with its highlight hidden;
					// a placeholder that was never shown has a null widget and releases nothing.
					widget.unselect();
					removeChild(widget);
					fastChatItemWidgetPool.releaseTemp(widget);
				}
				super.setVisible(visible);
			}
		}

		@Override
		public void select() {
			widget.select();
		}

		@Override
		public void unselect() {
			if (widget != null)
				widget.unselect();
		}

		@Override
		public boolean isSelected() {
			return widget.isSelected();
		}

	}
}
