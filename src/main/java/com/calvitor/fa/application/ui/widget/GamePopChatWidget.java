/*
 * Floating chat overlay that stacks recent chat lines in a GamePopRollView and briefly shows them.
 * The widget starts hidden. Each appended line is always passed to the roll view, and only when
 * the caller asks for it does the overlay become visible at full opacity. It then holds for a
 * fixed delay and fades out. Any later shown line kills the pending fade and restarts the
 * countdown.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * 游戏冒泡聊天控件
 */
public class GamePopChatWidget extends AbstractWidget {

	/** 滚动显示组件 */
	private GamePopRollView gamePopRollView;
	/** 玩家发言表现时间 */
	private final int POP_CHAT_SHOW_TIME = 10; 
	
	public GamePopChatWidget() {
		gamePopRollView = new GamePopRollView();
		
		addChild(gamePopRollView);
		
		setWidthHeight(300, 50);
		// Hidden until the first line arrives with isShowPopChat set.
		setVisible(false);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		
		LayoutUtil.layoutToParent(gamePopRollView, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
	}
	
	/********************************************************************************
	 * 方法名:	appendNewChatLog
	 * 传入参数: @param userId
	 * 传入参数: @param playerName
	 * 传入参数: @param playerSay
	 * 传入参数: @param isShowPopChat
	 * 传出参数: 无
	 * 返回值: void
	 ********************************************************************************/
	public void appendNewChatLog(long userId, String playerName, String playerSay, boolean isShowPopChat){
		// The roll view may ignore this item if its previous scroll is still running.
		gamePopRollView.appendNewPopWidget(new GamePopChatItemWidget(userId, playerName, playerSay));
		// 显示气泡
		if (isShowPopChat){
			buildPopChatWidgetShortDisplayAnimation(this, POP_CHAT_SHOW_TIME).start(HUB.tweenManager);
		}
	}
	
	/********************************************************************************
	 * 方法名:	buildPopChatWidgetShortDisplayAnimation
	 * 传入参数: @param target
	 * 传入参数: @param delay
	 * 传出参数: 无
	 * 返回值: Timeline
	 ********************************************************************************/
	private Timeline buildPopChatWidgetShortDisplayAnimation(SceneNode target, float delay) {
		// Visibility and alpha are restored first, and all existing tweens on the target are
		// killed. This way a second message arriving mid-fade starts again from fully opaque.
		// After the fade ends the widget stays visible but at alpha 0.
		target.setVisible(true);
		target.setAlpha(1);
		HUB.tweenManager.killTarget(target);
		
		// The sequence waits delay units, then tweens alpha from its current value to 0 over 1
		// unit at a linear rate.
		return Timeline.createSequence().delay(delay).push(Tween.to(target, SceneNode.SceneNodeAccessor.ALPHA, 1).target(0).ease(
				Linear.INOUT));
	}
	
	/********************************************************************************
	 * 方法名:	resetPopChatWidget
	 * 传入参数: 无
	 * 传出参数: 无
	 * 返回值: void
	 ********************************************************************************/
	public void resetPopChatWidget(){
		// Removes the chat lines from the roll content.
		gamePopRollView.getRollContent().clearChildren();
	}
}
