/*
 * Fills the base message panel with one placeholder row per MessageInfo and shows the count of new
 * messages as the title value. Each placeholder is a 680 by 83 image view that starts hidden and
 * stores only its MessageInfo. When it is made visible it borrows a MessageItemWidget from the
 * shared pool, fills it and attaches it. When it is hidden again it detaches that item and returns
 * it. Only placeholders marked visible hold a full item, and select, unselect and isSelected are
 * forwarded to that item.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.model.database.tables.TableMessages;
import com.calvitor.fa.application.model.message.MessageInfo;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ImageView;

import java.util.ArrayList;
import java.util.List;

public class MessageContentWidget extends MessageContentBaseWidget {

	public MessageContentWidget(float width, float height) {
		super(width, height);
	}

	public void setMessageContentWidgetTitle(String title) {
		setTitleText(title);
	}

	public void setMessageContentWidgetData(List<MessageInfo> messageInfos) {
		// The count comes from the messages table, not from the list passed in.
		setTitleValue(String.valueOf(TableMessages.getInstance().queryNewMessageEntriesCount()));

		List<AbstractWidget> messageItemWidgets = new ArrayList<AbstractWidget>();
		for (int i = 0; i < messageInfos.size(); i++) {
			MessageInfo info = messageInfos.get(i);
			FakeMessageItemWidget widget = new FakeMessageItemWidget();
			widget.setMessageItemWidgetData(info);
			messageItemWidgets.add(widget);
		}
		setScrollViewData(messageItemWidgets);
	}

	/**
	 * 实现延时加载的关键
	 */
	public class FakeMessageItemWidget extends ImageView implements IListItem {
		private MessageInfo messageInfo;
		private MessageItemWidget messageItemWidget;

		public FakeMessageItemWidget() {
			super(680, 83);
			// Writing the field directly marks the row hidden without running the override below,
			// so the first setVisible(true) counts as a change and borrows an item.
			_visible = false;
		}

		public void setMessageItemWidgetData(MessageInfo messageInfo) {
			this.messageInfo = messageInfo;
		}

		@Override
		public void setVisible(boolean v) {
			// Only an actual change does any work, so repeated calls with the same value never
			// borrow or release an item twice.
			if (v != _visible) {
				if (v) {
					messageItemWidget = messageItemWidgetPool.getTemp();
					// Each borrowed item is refilled from this row's MessageInfo.
					messageItemWidget.setMessageItemData(messageInfo);
					addChild(messageItemWidget);
					messageItemWidget.layout();
				} else {
					if (messageItemWidget != null) {
						// Selection is cleared before the item goes back to the pool, so the
						// highlight is not carried to the next row that borrows it.
						messageItemWidget.unselect();
						removeChild(messageItemWidget);
						messageItemWidgetPool.releaseTemp(messageItemWidget);
						messageItemWidget = null;
					}
				}
				super.setVisible(v);
			}
		}

		public void select() {
			if (messageItemWidget != null) {
				messageItemWidget.select();
			}
		}

		public void unselect() {
			if (messageItemWidget != null) {
				messageItemWidget.unselect();
			}
		}

		/**
		 * A hidden placeholder holds no item and so reports false.
		 */
		public boolean isSelected() {
			return messageItemWidget != null && messageItemWidget.isSelected();
		}
	}
}
