package com.calvitor.fa.application.scenes;

import com.game.catapult2.R;
import com.calvitor.fa.FaHandler;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.util.AccountUtil;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings, and the account: Bind ties a Facebook account to the user, Switch signs in with
 * another Facebook account. The server answers Login.processFacebookLogin with the account the
 * Facebook account belongs to; when that is not the device's account, the device takes it and
 * logs in again from the cover.
 */
public class SettingScene extends SimpleScene implements BaseButton.ClickListener {
	private BitmapButton bindButton;
	private BitmapButton switchButton;

	public SettingScene() {
		super("SettingWindow");
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}

	@Override
	protected void onSceneLoaded() {
		super.onSceneLoaded();
		if (bindButton == null) {
			Window window = getDefaultWindow();
			bindButton = Window.genTextButton(R.string.button_text_bind, 22);
			switchButton = Window.genTextButton(R.string.button_text_switch, 22);
			bindButton.setClickListener(this);
			switchButton.setClickListener(this);
			window.addChild(bindButton);
			window.addChild(switchButton);
			// Left of the back button, clear of the tab buttons.
			LayoutUtil.layoutToParent(switchButton, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP, -115, -2);
			LayoutUtil.layout(bindButton, AlignType.RIGHT_CENTER, switchButton, AlignType.LEFT_CENTER, -10, 0);
		}
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		final int message = button == bindButton ? FaHandler.MSG_FACEBOOK_LOGIN : FaHandler.MSG_FACEBOOK_SWITCH;
		showNotifyWindowWithCancle(button == bindButton ? R.string.account_attention : R.string.switch_account,
				new Runnable() {
					@Override
					public void run() {
						HUB._handler.sendEmptyMessage(message);
					}
				});
	}

	@Override
	protected boolean handleRpcMessageImpl(RpcClient.RpcCall call) throws JSONException {
		super.handleRpcMessageImpl(call);
		if (call.command.equals("Login.processFacebookLogin")) {
			JSONObject json = (JSONObject) call.result;
			String passport = json.getString("passport");
			if (!passport.equals(SettingPreferences.getPassport())) {
				SettingPreferences.setPassport(passport);
				SettingPreferences.setPassword(json.getString("password"));
				AccountUtil.saveAccount();
				HUB.sceneManager.switchTo(SceneEnum.Cover);
			}
		}
		return true;
	}
}
