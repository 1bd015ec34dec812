/*
 * Round avatar button that stacks a background, a headwear icon and a foreground frame, all
 * centred. The icon stays hidden until setAvatarIconById resolves a texture through ConfigManager
 * from the headwear id and gender. Touches go through a ButtonTouchListener, which subclasses can
 * replace by overriding setOnTouchListener.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class AvatarWidget extends BaseButton {
	private final String HEAD_ICON_BASE_PATH = "ui/equipment/icon/";
	private Sprite headBg;
	private Sprite headIcon;
	private Sprite headFg;

	public AvatarWidget() {

		headBg = new Sprite("ui/friend/head_a");
		headIcon = new Sprite(HEAD_ICON_BASE_PATH + "10002");

		// The negative x scale mirrors the icon horizontally, while both axes shrink to 0.4.
		headIcon.setScale(-0.4f, 0.4f);
		headFg = new Sprite("ui/friend/head_f");

		headIcon.setVisible(false);

		addChild(headBg);
		addChild(headIcon);
		addChild(headFg);

		// The frame sets the button size, so the background and icon are centred within the
		// frame's bounds.
		setWidthHeight(headFg.getWidth(), headFg.getHeight());
		setOnTouchListener();
	}

	public void setAvatarIconById(int headwareId, int gender) {
		int iconId = ConfigManager.getInstance().getHeadwareIconId(headwareId, gender);
		headIcon.setTexture(HUB.textureManager.getTextureByName(HEAD_ICON_BASE_PATH
				+ iconId));
		headIcon.setVisible(true);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(headBg, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil
				.layoutToParent(headIcon, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layoutToParent(headFg, AlignType.CENTER, AlignType.CENTER);
	}
	/**
	 * This is called from the constructor, so an override runs before any subclass fields are
	 * initialised.
	 */
	protected void setOnTouchListener()
	{
		ButtonTouchListener listener = new ButtonTouchListener(this);
		this.addOnTouchListener(listener);
	}

}
