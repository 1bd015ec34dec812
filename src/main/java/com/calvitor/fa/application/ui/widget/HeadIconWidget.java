/*
 * Draws a friend's avatar: a headwear icon over an online or offline background, with a foreground
 * frame and an optional new-message flag. Taps are reported to a click listener. online and
 * offline switch the background and the icon tint together. The constructor leaves the widget
 * online with the flag hidden.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Color4f;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class HeadIconWidget extends AbstractWidget {
	/**
	 * May be null; taps are then still accepted but reported to no one.
	 */
	private BaseButton.ClickListener _listener = null;
	private Sprite	_onlineBg;
	private Sprite  _offlineBg;
	private Sprite	_frontground;
	private Sprite  _newFlagIcon;
	private ImageView _headIcon;
	
	/**
	 * One colour object shared by every instance, used by online() as the untinted colour.
	 */
	private static final Color4f  _originColor = new Color4f();
	private class HeadIconTouchListener extends BaseTouchListener {
		public HeadIconTouchListener(AbstractWidget source) {
			super(source);
		}
		
		@Override
		public boolean onTouchDown(WidgetTouchEvent event, AbstractWidget widget) {
			// Accepts every touch down unconditionally; the click is reported only from the up
			// event inside the widget.
			return true;
		}
		
		@Override
		public boolean onTouchUpInside(WidgetTouchEvent event,
				AbstractWidget widget) {
			if (_listener != null) {
				_listener.onButtonClick(eventSource);
			}
			return true;
		}

	}
	public HeadIconWidget(BaseButton.ClickListener listener){
		_listener = listener;
		_onlineBg = new Sprite("ui/friend/head_a");
		_offlineBg = new Sprite("ui/friend/head_b");
		_frontground = new Sprite("ui/friend/head_f");
		_newFlagIcon = new Sprite("ui/message/message_new");
		_headIcon = new ImageView("ui/equipment/icon/"+ ConfigManager.getInstance().getHeadwareIconId(-1, 1));
		
		
		// The negative x scale mirrors the icon horizontally while shrinking it to 40% in both
		// directions.
		_headIcon.setScale(-0.4f,0.4f );
		
		// The widget takes the online background's size, and layoutSelf centres every layer except
		// the flag inside it.
		setWidthHeight(_onlineBg.getWidth(), _onlineBg.getHeight());
		addChild(_onlineBg);
		addChild(_offlineBg);
		addChild(_frontground);
		addChild(_headIcon);
		addChild(_newFlagIcon);		
		hideNewFlag();
		online();
		addOnTouchListener(new HeadIconTouchListener(this));
	}
	
	public void hideNewFlag(){
		_newFlagIcon.setVisible(false);
	}
	
	public void showNewFlag(){
		_newFlagIcon.setVisible(true);
	}
	public void setHeadIcon(int id){
		// Builds the same icon path prefix the constructor uses from the given id and swaps only
		// the texture, keeping the mirrored scale.
		_headIcon.setTexture(HUB.textureManager.getTextureByName("ui/equipment/icon/"+id));		

	}
	
	public void online(){
		_onlineBg.setVisible(true);
		_offlineBg.setVisible(false);
		_headIcon.setColor(_originColor);
	}
	public void offline(){
		_onlineBg.setVisible(false);
		_offlineBg.setVisible(true);
		// The gray tint marks offline; online() restores the shared default colour.
		_headIcon.setColor(Color4f.Gray);
		
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(_onlineBg, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layoutToParent(_offlineBg, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layoutToParent(_frontground, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layoutToParent(_headIcon, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layoutToParent(_newFlagIcon,AlignType.LEFT_TOP,AlignType.LEFT_TOP);
		
	}
}
