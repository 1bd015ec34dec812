/*
 * Base for pop-up notices about friends. Subclasses set the text, priority and window style.
 * showNotice hands this object to the current scene's slide notify window, along with Runnables
 * that call the handleOk and handleCancel hooks. noticeState moves from NOT_SHOW to SHOWING in
 * showNotice, and to SHOW_OVER in handleOver.
 */
package com.calvitor.fa.application.model.messagenotice;

import com.calvitor.fa.application.scenes.BaseScene;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.base.HUB;

public abstract class AbstractMessageNotice {
	/*
	 * notice window show state
	 */
	public static final int NOTICE_STATE_NOT_SHOW = 1;
	public static final int NOTICE_STATE_SHOWING = 2;
	public static final int NOTICE_STATE_SHOW_OVER = 3;
	
	protected NotifyWindow.NotifyStyle noticeStyle;
	protected String noticeText;
	protected int priority;
	protected int noticeState = NOTICE_STATE_NOT_SHOW;
	
// callback Functions
	protected Runnable okRun;
	protected Runnable cancelRun;
	
	// call backs for sure and cancel button clicks
	protected void handleOk(){}
	/**
	 * Both hooks do nothing here; subclasses override the ones their buttons need.
	 */
	protected void handleCancel(){}
	
	public void handleOver(){
		noticeState = NOTICE_STATE_SHOW_OVER;
	}
	
	
	
	
	/**
	 * A style other than sureAndCancle or sure shows no window, yet the state still becomes
	 * SHOWING.
	 */
	public void showNotice(){
		if(noticeStyle == NotifyWindow.NotifyStyle.sureAndCancle){
			okRun = new Runnable(){
				public void run(){
					handleOk();
				}
			};
			cancelRun = new Runnable(){
				public void run(){
					handleCancel();
				}
			};
			// Assumes the current scene is a BaseScene; any other type throws a
			// ClassCastException.
			BaseScene currentScene = (BaseScene)HUB.sceneManager.getCurrentScene();
			currentScene.showSlideNotifyWindowWithCancle(this, okRun, cancelRun, null);// 显示消息
			
		}else if(noticeStyle == NotifyWindow.NotifyStyle.sure){
			okRun = new Runnable(){
				public void run(){
					handleOk();
				}
			};
			BaseScene currentScene = (BaseScene)HUB.sceneManager.getCurrentScene();
			currentScene.showSlideNotifyWindow(this, okRun);// 显示消息
		}
		noticeState = NOTICE_STATE_SHOWING;
	}
	
	
	
	public int getPriority(){
		return priority;
	}
	
	
	public int getNoticeState() {
		return noticeState;
	}

	public void setNoticeState(int noticeState) {
		this.noticeState = noticeState;
	}

	public String getNoticeText(){
		return noticeText;
	}
}
