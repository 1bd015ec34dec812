/*
 * Pop-up notice showing the R.string.mall_full text with yes and no buttons. The window listens to
 * both buttons itself: yes switches to the Package scene, and no pops the top window from the
 * current window manager. The constructor builds the widgets, adds them and then wires the
 * listeners, in that order.
 */
package com.calvitor.fa.application.ui.window;

import com.game.catapult2.R;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class MallBuyNoticeWindow extends JumpOutWindow implements BaseButton.ClickListener {

	private ImageView bg;
	private PlainText info;
	private BitmapButton sureButton;
	private BitmapButton cancelButton;
	
	/**
	 * initResource has to run before addChildItems and createButtonListeners, because both use the
	 * fields it sets.
	 */
	public MallBuyNoticeWindow(String name, float width, float high) {
		super(name, width, high);
		initResource();
		addChildItems();
		createButtonListeners();
	}
	
	private void initResource() {
		bg = new ImageView("ui/both/flee_frame_bg");
		
		info = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("comic_0", 28, true, 0xFF2C1D05));
		info.setText(HUB.activity.getResources().getString(R.string.mall_full));
		
		sureButton = genYesButton();
		cancelButton = genNoButton();
	}
	
	private void addChildItems() {
		addChild(bg);
		addChild(info);
		addChild(sureButton);
		addChild(cancelButton);
	}
	
	private void createButtonListeners() {
		sureButton.setClickListener(this);
		cancelButton.setClickListener(this);
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		bg.setWidthHeight(getWidth(), getHeight());
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layout(info, AlignType.CENTER_TOP, bg, AlignType.CENTER_TOP, 0, -55);
		LayoutUtil.layout(sureButton, AlignType.LEFT_BOTTOM, bg, AlignType.LEFT_BOTTOM, 50, 44);
		LayoutUtil.layout(cancelButton, AlignType.RIGHT_BOTTOM, bg, AlignType.RIGHT_BOTTOM, -50, 44);
	}
	
	@Override
	public void onButtonClick(AbstractWidget button) {
		if (button == sureButton) {
			HUB.sceneManager.switchTo(SceneEnum.Package);
		} else if (button == cancelButton) {
			HUB.getCurrWindowManager().popWindow();
		}
	}
}
