/*
 * Shows a full-screen overlay with a wrapped message on a guide background, in one of three
 * styles. The default style fades and hides itself after a few cycles. The forever style fades
 * until dismissed. The wind style shows a bouncing arrow and hides when the bounce ends. showHint
 * stores the style, lays out for it and starts the matching animation. A touch anywhere on the
 * overlay calls hideHint, which stops the fade and hides the widget.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class HintMessageWidget extends AbstractWidget {

	/**
	 * The backdrop is as large as the scene view, and the widget takes its size, so the overlay
	 * and its touch area cover the whole scene.
	 */
	private ImageView bg = new ImageView(HUB.sceneViewManager.getWidth(),HUB.sceneViewManager.getHeight());
	private HintMsgStyle hintStyle = HintMsgStyle.defauleHint;

	private Sprite hintArrow = new Sprite("ui/guide/bg2");
	private Sprite hintTextBg = new Sprite("ui/guide/bg");
	private PlainText hintText;



	public HintMessageWidget() {
		DrawPrefference plainTextDrawPref = new DrawPrefference();
		plainTextDrawPref.setLineWrap(true);
		// Text wraps at the panel's width less 10, so lines stay inside the text panel.
		plainTextDrawPref.setWrapedWidth(hintTextBg.getWidth()-10);
		plainTextDrawPref.setLineMargin(25);
		hintText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("comic_0", 20, false, 0xffffffff), plainTextDrawPref);
		
		hintArrow.setVisible(false);
		addChild(bg);
		addChild(hintTextBg);
		addChild(hintArrow);		
		addChild(hintText);
		// Starts hidden until showHint is called.
		setVisible(false);
		setWidthHeight(bg.getWidth(), bg.getHeight());
		addOnTouchListener(new BaseTouchListener() {
			@Override
			public boolean onTouchDown(WidgetTouchEvent event,
					AbstractWidget widget) {
				hideHint();
				return true;
			}
		});
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// The default and forever styles share one centred layout. Only the wind style places the
		// arrow, offset (20, -70) from the backdrop's top-left, with the text panel 5 units to the
		// arrow's right.
		switch (hintStyle) {
		case windHint:
			LayoutUtil.layout(hintArrow, AlignType.LEFT_TOP, bg,
					AlignType.LEFT_TOP, 20, -70);
			LayoutUtil.layout(hintTextBg, AlignType.LEFT_TOP, hintArrow,
					AlignType.RIGHT_TOP, 5, 0);
			LayoutUtil.layout(hintText , AlignType.CENTER, hintTextBg , AlignType.CENTER);
			break;
		case defauleHint:
			LayoutUtil.layout(hintTextBg, AlignType.CENTER, bg,
					AlignType.CENTER);
			LayoutUtil.layout(hintText , AlignType.CENTER, hintTextBg , AlignType.CENTER);

			break;
		case foreverHint:
			LayoutUtil.layout(hintTextBg, AlignType.CENTER, bg,
					AlignType.CENTER);
			LayoutUtil.layout(hintText , AlignType.CENTER, hintTextBg , AlignType.CENTER);

			break;
		default:
			break;
		}
	}

	public void showHint(HintMsgStyle style, String message) {
		hintStyle = style;
		hintText.setText(message);
		setVisible(true);
		// Layout runs after the style is stored because layoutSelf picks positions from it.
		layout();

		switch (hintStyle) {
		case windHint:
			hintArrow.setVisible(true);
			// The arrow is flipped vertically and laid out again, so the bounce limits read in
			// startWindHintAnimation come from the position after this second pass.
			hintArrow.setScale(1, -1);
			layout();
			startWindHintAnimation();
			break;
		case defauleHint:
			hintArrow.setVisible(false);
			startDefaultAnimation();
			break;
		case foreverHint:
			hintArrow.setVisible(false);
			startForeverAnimation();
			break;
		default:
			break;
		}
	}

	public void hideHint() {
		// Only tweens aimed at the widget itself, which are the fade animations, are killed here.
		HUB.tweenManager.killTarget(this);	
		setVisible(false);
	}

	private void startDefaultAnimation() {
		HUB.tweenManager.killTarget(this);		
		// Each cycle fades to 0.98 alpha in 1 s and back to 0.2 in 1 s. With 3 repeats after the
		// first pass it runs four cycles, about 8 s, and the END callback then hides the hint.
		buildDefaultAnimation(this, 1,3)
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						if (type == TweenCallback.END) {
							hideHint();
						}
					}
				}).setCallbackTriggers(TweenCallback.ANY)
				.start(HUB.tweenManager);
	}

	private void startForeverAnimation() {
		HUB.tweenManager.killTarget(this);	
		// A repeat count of -1 is the tween engine's infinite value, so this fade keeps cycling
		// until hideHint or a new showHint kills it.
		buildDefaultAnimation(this, 1,-1).start(HUB.tweenManager);
	}

	private Timeline buildDefaultAnimation(SceneNode target, float delay ,int count) {
		return Timeline.createSequence()
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.ALPHA, delay).target(0.98f).ease(Linear.INOUT))
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.ALPHA, delay).target(0.2f).ease(Linear.INOUT))
				.repeat(count, 0);				
	}

	private void startWindHintAnimation() {

		HUB.tweenManager.killTarget(hintArrow);
		// The bounce snaps the arrow to its laid-out y minus 140, then moves it to y minus 70 in 1
		// s and back in 1 s, four cycles in all. When the outer sequence ends, the whole hint is
		// hidden.
		Timeline.createSequence()
				.push(createWindArrowAnimation(hintArrow, 1, 3,
						hintArrow.getPostion().y - 140,
						hintArrow.getPostion().y - 70))
				.setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						if (type == TweenCallback.END) {
							hideHint();
						}
					}
				}).setCallbackTriggers(TweenCallback.ANY)
				.start(HUB.tweenManager);
	}

	/**
	 * As in buildDefaultAnimation, delay is the duration of each leg, not a pause.
	 */
	private Timeline createWindArrowAnimation(SceneNode target, float delay,
			int repeatCount, float from, float to) {
		return Timeline
				.createSequence()
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.POSITION_Y).target(from))
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.POSITION_Y, delay).target(to)
						.ease(Linear.INOUT))
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.POSITION_Y, delay)
						.target(from).ease(Linear.INOUT))
				.repeat(repeatCount, 0);
		
	}
	public static enum HintMsgStyle {

		windHint, defauleHint, foreverHint
	}
}
