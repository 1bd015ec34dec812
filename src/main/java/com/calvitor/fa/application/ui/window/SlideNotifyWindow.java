/*
 * A NotifyWindow that slides in from the top. It shows wrapped white text on a nine-patch notice
 * background, with either one OK button or a join and give-up pair, chosen by style. A touch that
 * starts or ends outside the window hides it and runs cancelRunnable if one is set. onExit calls
 * handleOver on the notice given to setMessageNotice without a null check, so a notice should be
 * set before the window exits.
 */
package com.calvitor.fa.application.ui.window;

import com.game.catapult2.R;
import com.calvitor.fa.application.model.messagenotice.AbstractMessageNotice;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class SlideNotifyWindow extends NotifyWindow {

	public SlideNotifyWindow(String name, float width, float height) {
		// Defaults to the single-button sure style.
		this(NotifyStyle.sure, name, width, height);
	}
	
	private AbstractMessageNotice messageNotice;

	public SlideNotifyWindow(NotifyStyle style, String name, float width, float height) {
		super(style, name, width, height,IAnimationView.AnimStyle.SlideIn);
		// initResource assigns the inherited bg, info and button fields, and it runs before the
		// inherited setup steps that follow.
		initResource();
		addChildItems();
		createButtonListeners();
		addTouchListener();
		// Anchor is centered horizontally and set to 0 vertically.
		setAnchorPoint(0.5F, 0);
	}
	
	private void onTouchExit() {
		hide();
		
		if(cancelRunnable != null) {
			cancelRunnable.run();
		}
	}

	private void addTouchListener() {
		// Every callback returns true, consuming the touch. Touches inside leave the window open,
		// and touches that start or end outside dismiss it.
		addOnTouchListener(new BaseTouchListener() {
			
			@Override
			public boolean onTouchDown(WidgetTouchEvent event, AbstractWidget widget) {
				return true;
			}
			
			@Override
			public boolean onTouchUpInside(WidgetTouchEvent event, AbstractWidget widget) {
				return true;
			}
			
			@Override
			public boolean onTouchUpOutside(WidgetTouchEvent event, AbstractWidget widget) {
				onTouchExit();
				return true;
			}
			
			@Override
			public boolean onTouchDownOutSide(WidgetTouchEvent event, AbstractWidget widget) {
				onTouchExit();
				return true;
			}
		});
	}

	@Override
	protected void addChildItems() {
		super.addChildItems();
	}

	private void initResource() {
		bg = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/main/notice_bg"),2);
		((NinePatch)bg).setStretchPadding(15, 15, 15, 25);
		// A wrap width of 380 leaves 30 of the 410 background width for margins.
		bg.setWidth(410);
		//text
		DrawPrefference prefference = new DrawPrefference();
		prefference.setLineWrap(true);
		prefference.setWrapedWidth(380);
		prefference.setLineMargin(30);
		// Text starts empty and is filled in by callers later.
		info = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, true, 0xffffffff),prefference);
		info.setText("");
		//Button
		if(style == NotifyStyle.sure) {
			sureButton = genNoticeOkButton();
		}else if(style == NotifyStyle.sureAndCancle) {
			sureButton = genJoinButton();
			cancelButton = genGiveUpButton();
		}
	}
	
	public void setMessageNotice(AbstractMessageNotice notice){
		this.messageNotice = notice;
	}

	@Override
	protected void onExit() {
		messageNotice.handleOver();
		super.onExit();
	}


	private BitmapButton genNoticeOkButton() {
		PlainText text = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 25, true, 0xffeb6100)); 
		text.setText(HUB.activity.getResources().getString(R.string.button_text_ok));
		return new TextBgButton("ui/main/notice_bg_a", "ui/main/notice_bg_b", text);
	}
	
	private BitmapButton genJoinButton() {
		PlainText text = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 25, true, 0xffeb6100)); 
		text.setText(HUB.activity.getResources().getString(R.string.button_text_join));
		return new TextBgButton("ui/main/notice_bg_a", "ui/main/notice_bg_b", text);
	}
	
	private BitmapButton genGiveUpButton() {
		PlainText text = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 25, true, 0xffeb6100)); 
		text.setText(HUB.activity.getResources().getString(R.string.button_text_giveup));
		return new TextBgButton("ui/main/notice_bg_a", "ui/main/notice_bg_b", text);
	}
	
	@Override
	protected void layoutSelf() {
		// The window is aligned to its parent's top center, and the background to the window's
		// bottom. The single button is centered at the bottom; the two-button style places its
		// buttons 45 inward from each side, both 14 up.
		LayoutUtil.layoutToParent(this, AlignType.CENTER_TOP,AlignType.CENTER_TOP);
		LayoutUtil.layoutToParent(bg, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM);
		LayoutUtil.layout(info, AlignType.CENTER_TOP, bg, AlignType.CENTER_TOP, 0, -8);
		if(style == NotifyStyle.sure) {
			LayoutUtil.layout(sureButton, AlignType.CENTER_BOTTOM, bg, AlignType.CENTER_BOTTOM, 0, 14);
		}else if(style == NotifyStyle.sureAndCancle) {
			LayoutUtil.layout(sureButton, AlignType.LEFT_BOTTOM, bg, AlignType.LEFT_BOTTOM, 45, 14);
			LayoutUtil.layout(cancelButton, AlignType.RIGHT_BOTTOM, bg, AlignType.RIGHT_BOTTOM, -45, 14);
		}
	}


}
