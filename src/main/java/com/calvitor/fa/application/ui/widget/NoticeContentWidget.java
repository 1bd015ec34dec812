/*
 * Builds the notice list for the message panel. It makes one lightweight row per notice with
 * attachments from the notice manager, then one per notice passed in, sets the header count and
 * hands the rows to the inherited scroll view. Rows hold only their NoticeInfo and borrow a real
 * MessageItemWidget from messageItemWidgetPool while visible, so full item widgets exist only for
 * shown rows.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.database.tables.TableNotices;
import com.calvitor.fa.application.model.message.NoticeInfo;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NoticeContentWidget extends MessageContentBaseWidget {
    public NoticeContentWidget(float width, float height) {
        super(width, height);
    }

    public void setNoticeContentWidgetTitle(String title) {
        setTitleText(title);
    }

    /**
     * Attachment notices always come first; no duplicates are removed, so a notice present in both
     * lists gets two rows.
     */
    public void setNoticeContentWidgetData(List<NoticeInfo> noticeInfos) {
        List<AbstractWidget> noticeItemWidgets = new ArrayList<AbstractWidget>();
        List<NoticeInfo> noticeWithAttachmentList = ClientDataManager
                .getInstance().getNoticeManager().getNoticeWithAttachments();

        // 得到所有带附件的notice
        for (int i = 0; i < noticeWithAttachmentList.size(); i++) {
            NoticeInfo noticeWithAttachInfo = noticeWithAttachmentList.get(i);
            FakeNoticeItemWidget widget = new FakeNoticeItemWidget();
            widget.setNoticeItemWidgetData(noticeWithAttachInfo);
            noticeItemWidgets.add(widget);
        }

        // 得到所有notice
        for (int i = 0; i < noticeInfos.size(); i++) {
            NoticeInfo noticeInfo = noticeInfos.get(i);
            FakeNoticeItemWidget widget = new FakeNoticeItemWidget();
            widget.setNoticeItemWidgetData(noticeInfo);
            noticeItemWidgets.add(widget);
        }

        // 更新新notice数量
        int noticeWithAttachmentNew = ClientDataManager.getInstance()
                .getNoticeManager().getNoticeWithAttachmentNew();
        // Header value sums the table's new notice count and the manager's new attachment count,
        // e.g. 3 and 2 give "5".
        setTitleValue(String.valueOf(TableNotices.getInstance()
                .queryNewNoticeCount() + noticeWithAttachmentNew));

        setScrollViewData(noticeItemWidgets);
    }

    /**
     * Placeholder row of fixed 680 by 83 size whose visibility drives borrowing and returning the
     * pooled item widget.
     */
    public class FakeNoticeItemWidget extends ImageView implements IListItem {
        private NoticeInfo noticeInfo;
        private MessageItemWidget noticeItemWidget;

        public FakeNoticeItemWidget() {
            super(680.0f, 83.0f);
            // Set through the field so the row starts hidden without touching the pool; the first
            // setVisible(true) then takes the borrow path.
            _visible = false;
        }

        public void setNoticeItemWidgetData(NoticeInfo noticeInfo) {
            this.noticeInfo = noticeInfo;
        }

        @Override
        public void setVisible(boolean v) {
            // Repeated calls with the same value are ignored, so one row never borrows twice.
            if (v != _visible) {
                if (v) {
                    noticeItemWidget = messageItemWidgetPool.getTemp();
                    noticeItemWidget.setNoticeItemData(this.noticeInfo);
                    addChild(noticeItemWidget);
                    noticeItemWidget.layout();
                } else {
                    if (noticeItemWidget != null) {
                        // Selection is cleared before the widget returns to the pool so its next
                        // borrower does not appear selected; this row's selection is lost when
                        // hidden.
                        noticeItemWidget.unselect();
                        removeChild(noticeItemWidget);
                        messageItemWidgetPool.releaseTemp(noticeItemWidget);
                        noticeItemWidget = null;
                    }
                }
                super.setVisible(v);
            }
        }

        @Override
        public void select() {
            // Does nothing while the row is not shown, since noticeItemWidget is then null.
            if (noticeItemWidget != null) {
                noticeItemWidget.select();
            }
        }

        @Override
        public void unselect() {
            if (noticeItemWidget != null) {
                noticeItemWidget.unselect();
            }
        }

        @Override
        public boolean isSelected() {
            // False while hidden, because selection lives only in the borrowed widget.
            return noticeItemWidget != null && noticeItemWidget.isSelected();
        }
    }
}
