/*
 * Shows a gift package picture with a close button, and treats a touch anywhere else on the window
 * as a purchase. The picture is loaded once in the constructor from a downloaded file whose name
 * comes from the gift package manager. setChargeInfo supplies the charge id that the purchase call
 * sends, so it needs to run before the window can be touched. A touch that qualifies pops the
 * window and then asks HUB.activity to buy on the main thread.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.AssetUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.texture.TextureParser;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class GiftPackageWindow extends JumpOutWindow
	implements BaseButton.ClickListener {

	/**
	 * Sent as-is to buyItemInMainThread; it holds null until setChargeInfo is called.
	 */
	private String _chargeId;

	private ImageView _background; // 礼包背景图
	private BitmapButton _closeButton; // 关闭按钮
	
	/**
	 * 礼包窗口的构造方法，加载背景图和关闭按钮
	 */
	public GiftPackageWindow(String name, float width, float hight) {
		super(name, width, hight);

		// The image file name is read at construction time, so a later change in the manager does
		// not affect an open window.
		String imageFile = ClientDataManager.getInstance().getGiftPackageManager().getGiftPackageImageFile();
		Texture testTexture =
		        TextureParser.parseSimple(HUB.fileManager.FileHandle(
		                imageFile, AssetUtil.getDownloadFileType()));
		_background = new ImageView(testTexture);
		
		
		_closeButton = new BitmapButton("ui/setting/message_reply_close_a",
				"ui/setting/message_reply_close_b"); // 关闭按钮
		_closeButton.setClickListener(this);

		addChild(_background);
		addChild(_closeButton);
		
		// Returning true marks every touch-down as handled, whether or not handleTouchDown starts
		// a purchase.
		addOnTouchListener(new AbstractWidget.BaseTouchListener(){
			@Override
			public boolean onTouchDown(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
				handleTouchDown(event);
				return true;
			}
		});
	}
	
	
	private void handleTouchDown(AbstractWidget.WidgetTouchEvent event){
		System.err.println("the event x y is "+event.currentX+" y "+event.currentY);
		// 点击关闭按钮以外的区域时关闭窗口并发起购买
		if(event.currentX < _background.getWidth() - _closeButton.getWidth()
				|| event.currentY < _background.getHeight() - _closeButton.getHeight() )
		{
			getWindowManager().popWindow();
			// The user id is converted to a string before it is passed together with the charge
			// id.
			HUB.activity.buyItemInMainThread(_chargeId, ""+UserInfo.getInstance().getUserId());
			System.err.println("the charge id is "+_chargeId+" the user id is "+UserInfo.getInstance().getUserId());
		}
	}

	/**
	 * 布局背景和关闭按钮
	 */
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		

		LayoutUtil.layoutToParent(_background, AlignType.CENTER,
				AlignType.CENTER);
		LayoutUtil.layout(_closeButton, AlignType.RIGHT_TOP, _background,
				AlignType.RIGHT_TOP, 2, 2);
	}

	/**
	 * 响应按钮点击事件
	 */
	@Override
	public void onButtonClick(AbstractWidget button) {
		if (button == _closeButton) {
			getWindowManager().popWindow();
		}
	}
	
	
	/**
	 * set charge info
	 * @param chargeId 计费点ID
	 */
	public void setChargeInfo(String chargeId)
	{
		_chargeId = chargeId;
	}

}
