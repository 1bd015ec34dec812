/*
 * Shows activity notice images one at a time in a full-screen window, with each image widget
 * carrying its ActivityNotice. New images go in at child index 0, and the last child is the one
 * shown, so notices display in the order they were added. A touch anywhere dismisses the shown
 * notice; when that notice is in progress and the touch falls outside its top-right close area,
 * the scene switches to the matching activity screen. Dismissing the last notice clears and hides
 * the window. Every child must be a NoticeImageWidget because the accessors cast children to it.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.application.activitynotice.ActivityNotice;
import com.calvitor.fa.application.util.AssetUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.texture.TextureParser;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class NoticeImageWindow extends JumpOutWindow {
	
	private class NoticeImageWidget extends ImageView {
		public ActivityNotice notice;
		
		public NoticeImageWidget(Texture texture) {
			super(texture);
		}
	}
	
	/**
	 * The close area is a 90x60 box at the widget's top-right corner; a widget at x=100 with width
	 * 400 has its edge at 500, so a touch at x=450 gives distanceX 50, which is inside.
	 */
	private boolean isTouchInCloseButton(NoticeImageWidget noticeWidget,float x, float y) {
		float rightTopX = noticeWidget.getX() + noticeWidget.getWidth();
		float rightTopY = noticeWidget.getY() + noticeWidget.getHeight();
		float distanceX = rightTopX - x;
		float distanceY = rightTopY - y;

		return distanceX > 0 && distanceX < 90 && distanceY > 0 && distanceY < 60;
	}

	private void handleTouchDown(final AbstractWidget.WidgetTouchEvent event) {
		NoticeImageWidget noticeWidget = getLastNotice();
		if (noticeWidget != null) {
			// The shown notice is removed and finished first; the local reference still lets its
			// type decide where to navigate.
			hideLastNotice();
			if(noticeWidget.notice.isInProgress() && !isTouchInCloseButton(noticeWidget,event.currentX,event.currentY)){
				ActivityNotice.ActivityType activityType = noticeWidget.notice.getType();
				//击中的情况下
				switch (activityType) {
				case CrystalDiscount:
					//跳转到充值界面
					HUB.sceneManager.switchTo(SceneEnum.Charge);
					break;
				case ProductDiscount:
					//跳转到商城界面
					HUB.sceneManager.switchTo(SceneEnum.Mall);
					break;
				case StrengthenDiscount:
					//跳转到强化界面
					HUB.sceneManager.switchTo(SceneEnum.Strengthen);
					break;
				case WorldBossNotice:
					//跳转到世界BOSS界面
					HUB.sceneManager.switchTo(SceneEnum.WorldBoss);
					break;
				default:
					break;
				}
			}
		}		
	}
	
	public NoticeImageWindow(String name, float width, float high) {
		super(name, width, high);

	    // Full screen, so a touch anywhere on screen reaches this window's listener.
	    isFullScreen(true);
		addOnTouchListener(new AbstractWidget.BaseTouchListener() {
			@Override
			public boolean onTouchDown(AbstractWidget.WidgetTouchEvent event,AbstractWidget widget) {
				NoticeImageWindow.this.handleTouchDown(event);
				return true;
			}
		});
	}
	
	private NoticeImageWidget getNoticeWidget(int i) {
		return (NoticeImageWidget)getChild(i);
	}
	
	private NoticeImageWidget getLastNotice() {
		int count = getChildCount();
		return count > 0 ? getNoticeWidget(count - 1) : null;
	}

	private void showLastNotice() {
		NoticeImageWidget widget = getLastNotice();
		if (widget != null) {
			widget.setVisible(true);
		}
	}

	private void hideLastNotice() {
		int lastIndex = getChildCount() - 1;
		NoticeImageWidget widget = (NoticeImageWidget)removeChild(lastIndex);
		widget.notice.onNoticeDone();
		
		// Once no notices remain, the window hides itself.
		if (getChildCount() <= 0) {
			clearChildren();
			hide();
		} else {
			showLastNotice();
		}
	}
	
	private void hideAllNotice() {
		int size = getChildCount();
		for (int i = 0; i < size; i++) {
			getChild(i).setVisible(false);
		}
	}
	
	public boolean isActivityInList(ActivityNotice notice) {
		int size = getChildCount();
		for (int i = 0; i < size; i++) {
			NoticeImageWidget widget = getNoticeWidget(i);
			if (widget.notice == notice) {
				return true;
			}
		}
		return false;
	}

	public void addActivityNotice(String path, ActivityNotice notice) {
		// Everything is hidden first so that after the insert only the last child becomes visible.
		hideAllNotice();
		
		Texture texture = TextureParser.parseSimple(HUB.fileManager.FileHandle(path,AssetUtil.getDownloadFileType()));
		NoticeImageWidget noticeImage = new NoticeImageWidget(texture);
		noticeImage.notice = notice;
		
		noticeImage.setVisible(false);
		// Inserting at index 0 queues the new notice behind those already waiting.
		addChild(noticeImage, 0);
		LayoutUtil.layoutToParent(noticeImage, AlignType.CENTER, AlignType.CENTER);
		
		showLastNotice();
	}
	
	@Override
	protected boolean onKeyBack() {
		// Back dismisses the top notice as a touch in its close area does.
		if (getLastNotice() != null) {
			hideLastNotice();
			return true;
		}
		return super.onKeyBack();
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// The window is resized to its parent on every layout so it keeps covering the whole
		// screen.
		setWidthHeight(getParent().getWidth(), getParent().getHeight());
	}
}
