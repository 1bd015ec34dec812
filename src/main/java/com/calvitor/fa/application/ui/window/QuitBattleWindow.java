/*
 * Confirmation dialog shown during a battle, asking whether to leave it, with the same frame,
 * prompt and Yes/No layout as the quit-app dialog. Any button click plays the sound and pops the
 * top window, and only Yes does more. In the teaching-battle step, Yes sends MSG_QUIT_APP_OK
 * through the message manager. Otherwise, a net battle first queues a PlayerQuitBattleRequest
 * carrying the user id and battle id, and then BattleScene.exitBattleImpl(true) runs.
 */
package com.calvitor.fa.application.ui.window;

import com.game.catapult2.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.request.PlayerQuitBattleRequest;
import com.calvitor.fa.application.message.LogicMessages;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * The window listens to both of its buttons, so onButtonClick tells Yes from No by reference.
 */
public class QuitBattleWindow extends JumpOutWindow implements BaseButton.ClickListener {

	private ImageView background;
	private PlainText info;
	private BitmapButton yesButton;
	private BitmapButton noButton;

	public QuitBattleWindow(String name, float width, float height) {
		super(name, width, height);

		setAnchorPoint(0.5f, 0.5f);

		background = new ImageView("ui/both/flee_frame_bg");
		info = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("comic_0", 28, true, 0xff2c1d05));
		info.setText(HUB.activity.getResources().getString(R.string.quit_battle));
		yesButton = genYesButton();
		noButton = genNoButton();

		addChildItems();
	}

	private void addChildItems() {
		addChild(background);
		addChild(info);
		addChild(yesButton);
		addChild(noButton);
		
		// Both buttons share this window as their listener, and the button reference decides the
		// action.
		yesButton.setClickListener(this);
		noButton.setClickListener(this);
	}

	@Override
	protected boolean onKeyBack() {
		// Returns false instead of closing, so the back key does not dismiss this dialog the way
		// it does the quit-app dialog.
		return false;
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();

		background.setWidthHeight(getWidth(), getHeight());
		LayoutUtil.layoutToParent(background, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layout(info, AlignType.CENTER_TOP, background, AlignType.CENTER_TOP, 0, -40);

		// Same layout as the quit-app dialog, except the buttons sit 44 instead of 35 up from the
		// bottom.
		LayoutUtil.layout(yesButton, AlignType.LEFT_BOTTOM, background, AlignType.LEFT_BOTTOM, 70, 44);
		LayoutUtil.layout(noButton, AlignType.RIGHT_BOTTOM, background, AlignType.RIGHT_BOTTOM, -70, 44);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		// The pop happens before the button check, so No only closes the dialog.
		getWindowManager().popWindow();
		
		if (button == yesButton) {
			if (GuideManager.getInstance().inTeachBattleStep()) {
				HUB.messageManager.sendSimpleMessage(4, LogicMessages.MSG_QUIT_APP_OK);
			}
			else {
				// 处理请求
				if (LoadBattleUtil.getInstance().getBattleInfo().isNetBattle()) {
					// The battle id comes from the scene's battle controller, so the quit request
					// names the battle being left.
					long battleId = ((BattleScene) getScene()).getBattleController().getBattleId();
					PlayerQuitBattleRequest req = new PlayerQuitBattleRequest(UserInfo.getInstance().getUserId(), battleId);
					RequestResponseManager.getInstance().addRequest(req);
				}
				((BattleScene) getScene()).exitBattleImpl(true);
			}
		}
	}

}
