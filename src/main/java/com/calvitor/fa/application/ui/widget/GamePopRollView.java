/*
 * Scrolling stack of chat lines. Appending a line first slides the content node up by the new
 * line's height plus padding. Only when that slide ends is the line added and the children
 * re-stacked. The newest line sits at the bottom, up to three lines are stacked above one another,
 * and older ones are hidden. While a slide is running, isPopRollViewStop is false, and any line
 * appended in that time is dropped rather than queued.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * 滚动冒泡
 */
public class GamePopRollView extends AbstractWidget {

	private final int POP_CHAT_PADDING = 5;
	/** 最多显示的聊天条目数 */
	private final int SHOW_POP_COUNT = 3;
	/** 当更新pop item时，rollContent是否已经停止滚动 */
	private boolean isPopRollViewStop = true;
	
	/**
	 * Holds every appended line. Its height grows by one line plus padding per append and never
	 * shrinks here.
	 */
	private SceneNode rollContent;
	
	public GamePopRollView() {
		rollContent = new SceneNode();
		
		addChild(rollContent);
		
		setWidthHeight(300, 50);
	}
	
	public SceneNode getRollContent() {
		return rollContent;
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();

		LayoutUtil.layoutToParent(rollContent, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
	}
	
	/********************************************************************************
	 * 方法名:	appendNewPopWidget
	 * 传入参数: @param newPopItem
	 * 传出参数: 无
	 * 返回值: void
	 ********************************************************************************/
	public void appendNewPopWidget(final GamePopChatItemWidget newPopItem) {
		// When a slide is already running this branch is skipped, and the new item is neither
		// animated nor added.
		if (isPopRollViewStop) {
			isPopRollViewStop = false;
			HUB.tweenManager.killTarget(newPopItem);
			// Moves the content by the item's height plus 5 over 0.3 units. For an item 18 high,
			// that is a 23-unit slide.
			buildPopRollAnimation(rollContent, 0.3f, newPopItem
									.getHeight()
									+ POP_CHAT_PADDING).setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							// The item is attached only after the slide ends, so it appears in the
							// space the slide opened up.
							if (type ==  END) {
								isPopRollViewStop = true;
								addPopChatItemWidget(newPopItem);
							} else if (type == START) {
								isPopRollViewStop = false;
							}
						}
					}).setCallbackTriggers(TweenCallback.ANY).start(HUB.tweenManager);
		}
	}
	
	/********************************************************************************
	 * 方法名:	addPopChatItemWidget
	 * 传入参数: @param newPopItem
	 * 传出参数: 无
	 * 返回值: void
	 ********************************************************************************/
	private void addPopChatItemWidget(GamePopChatItemWidget newPopItem) {
		rollContent.addChild(newPopItem);
		newPopItem.layout();

		// Re-anchoring the content to the view's bottom-left undoes the slide's offset. The rows
		// are then repositioned below, so the new line takes the bottom slot.
		rollContent.setWidthHeight(rollContent.getWidth(), rollContent.getHeight() + newPopItem.getHeight() + POP_CHAT_PADDING);			
		LayoutUtil.layoutToParent(rollContent, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);

		int showItemCount = 0;
		// Walks the children from newest to oldest. With four children, index 3 goes to the
		// bottom, 2 above it, and 1 above that. Index 0 is the fourth counted, so it is hidden.
		for (int i = rollContent.getChildren().size() - 1; i >= 0; i--){
			showItemCount++;
			//最多只能显示SHOW_POP_COUNT个
			if (showItemCount > SHOW_POP_COUNT){
				rollContent.getChild(i).setVisible(false);
			}else{
				if (i == rollContent.getChildren().size() - 1){
					LayoutUtil.layoutToParent(rollContent.getChild(i), AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
				}else{
					// Each older visible line sits on top of the line after it, with
					// POP_CHAT_PADDING between them.
					LayoutUtil.layout(rollContent.getChild(i), AlignType.LEFT_BOTTOM, rollContent.getChild(i + 1), AlignType.LEFT_TOP, 0, POP_CHAT_PADDING);
				}
			}
		}
		
	}
	
	/********************************************************************************
	 * 方法名:	buildPopRollAnimation
	 * 传入参数: @param target
	 * 传入参数: @param duration
	 * 传入参数: @param dy
	 * 传出参数: 无
	 * 返回值: Timeline
	 ********************************************************************************/
	private Timeline buildPopRollAnimation(SceneNode target, float duration, float dy){
		// Builds a one-step linear tween that moves the target's y from its current value to that
		// value plus dy.
		return Timeline.createSequence().push(Tween.to(target, SceneNode.SceneNodeAccessor.POSITION_Y, duration).target(target.getPostion().y + dy).ease(Linear.INOUT));
	}
	
}
