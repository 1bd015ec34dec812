/*
 * A popup where the player chooses gender and name. The male and female buttons set _gender, scale
 * the chosen figure to full size and the other to 0.85, and move a highlight onto it. The name is
 * typed into the activity's input dialog, driven by HUB._handler messages: it is shown over the
 * name box when the show animation ends, refreshed after a random name is picked, and hidden on
 * confirm or back. OK reads and trims the dialog text, stores edit gender and name in UserInfo,
 * and sends a player update RPC while the guide is on or when either value changed.
 */
package com.calvitor.fa.application.ui.window;

import com.game.catapult2.R;
import com.calvitor.fa.FaHandler;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.scenes.BaseScene;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.scenes.SimpleScene;
import com.calvitor.fa.application.ui.widget.layout.GameLayout;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.Random;

public class SelectCharacterWindow extends JumpOutWindow implements BaseButton.ClickListener {
	/**
	 * Ten names; genInitName and genName index them with nextInt(10), which gives 0 to 9, so the
	 * array length and that bound must stay in step.
	 */
	private static final String[] NAME = {"Charles","Dennis","Edward","Harrison","Howard","Jerome","Kenneth","Lance","Lorin","Olive"};
	private String _editName;
	/**
	 * 0 until a choice is made, then 1 after selectMale and 2 after selectFemale.
	 */
	private int _gender;
	/**
	 * Lets the guide-mode defaults run only on the first show of this window instance.
	 */
	private boolean _isShowed = false;
	private Random _random = new Random();

	private ImageView _bg, _titleBg, _title, _highlight;
	private NinePatch _editBg;

	private BitmapButton _refresh,_male,_female,_okButton;
	
	public SelectCharacterWindow(String name, float width, float high) {
		super(name, width, high);
		setAnchorPoint(0.5f, 0.5f);
		_bg = new ImageView("ui/battle/card_bg");
		_titleBg = new ImageView("ui/main/select_title_bg");
		_title = new ImageView("ui/main/select_title");
		_highlight = new ImageView("ui/main/select_highlight");
		
		// The nine-patch is stretched to 404x47. The input dialog is later placed over its screen
		// rectangle.
		_editBg = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/main/name_bg"), 2);
		_editBg.setStretchPadding(20, 15);
		_editBg.setWidthHeight(404, 47);
		
		_refresh = new BitmapButton("ui/main/select_refresh_a","ui/main/select_refresh_b");
		_male = new BitmapButton("ui/main/select_male","ui/main/select_male");
		_male.setAnchorPoint(0.5f, 0.5f);
		_female = new BitmapButton("ui/main/select_female","ui/main/select_female");
		_female.setAnchorPoint(0.5f, 0.5f);
		
		_okButton = genOKButton();
		_okButton.setClickListener(this);
		_male.setClickListener(this);
		_female.setClickListener(this);
		_refresh.setClickListener(this);

		addChildElements();
	}

	private BitmapButton genOKButton() {
		return new TextBgButton("ui/main/select_ok_a", 
								"ui/main/select_ok_b",
								"ui/main/select_ok");
	}

	@Override
	public void onShowAnimationStart(IAnimationView view) {
		super.onShowAnimationStart(view);
		// In guide mode, the first show preselects female and writes a random name as the user's
		// name, and later shows keep whatever was chosen. Outside the guide, gender and name are
		// loaded from UserInfo.
		if (GuideManager.getInstance().getGuideFlag()){
			if (!_isShowed){
				selectFemale();
				genInitName();
				_isShowed = true;
			}
		}
		else{
			if (UserInfo.getInstance().getGender() == Player.GENDER_BOY) {
				selectMale();
			} else {
				selectFemale();
			}
			_editName = UserInfo.getInstance().getName();
			// Sends the same handler message that genInitName and genName send after changing the
			// name.
			HUB._handler.sendEmptyMessage(FaHandler.MSG_SET_NAME_INPUT_DIALOG_RANDOM_NAME);
		}
	}

	@Override
	public void onShowAnimationEnd(IAnimationView view) {
		super.onShowAnimationEnd(view);
		GameLayout gameLayout = ((GameLayout) HUB.activity.getGameLayout());
		// Positioned once the show animation has finished, so the screen rect is taken from
		// _editBg's final place, with offsets 20, 90 and 0.
		HUB._handler.obtainMessage(FaHandler.MSG_SHOW_NAME_INPUT_DIALOG,
				gameLayout.getScreenRect(_editBg,20, 90, 0)).sendToTarget();
	}

	private void selectFemale() {
		// Both selectFemale and selectMale pass true to the OK button's isTouchable before
		// updating the scale and highlight.
		_okButton.isTouchable(true);
		_gender = 2;
		_female.setScale(1.0f);
		_male.setScale(0.85f);
		_highlight.setVisible(true);
		LayoutUtil.layout(_highlight, AlignType.CENTER, _female, AlignType.CENTER);
	}

	private void selectMale() {
		_okButton.isTouchable(true);
		_gender = 1;
		_male.setScale(1.0f);
		_female.setScale(0.85f);
		_highlight.setVisible(true);
		LayoutUtil.layout(_highlight, AlignType.CENTER, _male, AlignType.CENTER);
	}
	
	private void addChildElements() {
		addChild(_bg);
		addChild(_titleBg);
		addChild(_title);
		addChild(_male);
		addChild(_female);
		addChild(_highlight);
		addChild(_okButton);
		addChild(_editBg);
		addChild(_refresh);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(_bg, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layout(_titleBg, AlignType.CENTER_TOP, _bg, AlignType.CENTER_TOP);
		LayoutUtil.layout(_title, AlignType.CENTER, _titleBg, AlignType.CENTER, 0, 7);
		LayoutUtil.layout(_okButton, AlignType.CENTER_BOTTOM, _bg, AlignType.CENTER_BOTTOM, 0, 30);
		LayoutUtil.layout(_male, AlignType.CENTER, _bg, AlignType.RIGHT_CENTER, -180, 50);
		LayoutUtil.layout(_female, AlignType.CENTER, _bg, AlignType.LEFT_CENTER, 180, 50);
		LayoutUtil.layout(_editBg, AlignType.CENTER_BOTTOM, _okButton, AlignType.CENTER_TOP, 0, 20);
		LayoutUtil.layout(_refresh, AlignType.RIGHT_CENTER, _editBg, AlignType.RIGHT_CENTER,-5, 0);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		// The click sound plays for every button, including an OK that is then rejected.
		HUB.soundManager.playSound(Sounds.snd_3);
		if (button == _okButton) {
			// The name comes from the input dialog's text, not from _editName, so anything typed
			// there overrides the random pick.
			_editName = HUB.activity.getMessageInputDialog().getName();
			_editName = _editName.trim();
			// An empty or all-space name pops the window and shows a notice only when the current
			// scene is a ProfileScene. In any other scene nothing happens and the window stays
			// open.
			if (_editName.length() == 0) {
				if (HUB.sceneManager.getCurrentScene() instanceof ProfileScene) {
					HUB.getCurrWindowManager().popWindow();
					HUB._handler.sendEmptyMessage(FaHandler.MSG_HIDE_NAME_INPUT_DIALOG);
					((SimpleScene) HUB.sceneManager.getCurrentScene())
							.showNotifyWindow(R.string.name_cannot_empty, null);
				}
				return;
			}
			HUB.getCurrWindowManager().popWindow();
			HUB._handler.sendEmptyMessage(FaHandler.MSG_HIDE_NAME_INPUT_DIALOG);
			UserInfo info = UserInfo.getInstance();
			info.setEditGender(_gender);
			info.setEditName(_editName);
			
			// During the guide the RPC is always sent. Otherwise it goes only on a change: for
			// example, the same gender and the same name as UserInfo send nothing, though the edit
			// values are still stored.
			if ((GuideManager.getInstance().getGuideFlag()) || 
				(_gender != info.getGender()||(!_editName.equals(info.getName())))) {
				RpcClient.getInstance().batchUpdatePlayer(info.getUserId(), _gender, _editName);
				// The waiting window is keyed by the RPC method name.
				HUB.waitingWindowController.startWaitingForRpc("Player.updatePlayerName");
			}
		} else if (button == _male) {
			selectMale();
		} else if (button == _female) {
			selectFemale();
		} else if(button == _refresh){
			genName();
		}
	}
	
	private void genInitName() {
		// The first pick is written with setName, while a refresh pick in genName goes through
		// setEditName.
		_editName = NAME[_random.nextInt(10)];
		UserInfo.getInstance().setName(_editName);
		HUB._handler.sendEmptyMessage(FaHandler.MSG_SET_NAME_INPUT_DIALOG_RANDOM_NAME);
	}
	
	private void genName() {
		_editName = NAME[_random.nextInt(10)];
		UserInfo.getInstance().setEditName(_editName);
		HUB._handler.sendEmptyMessage(FaHandler.MSG_SET_NAME_INPUT_DIALOG_RANDOM_NAME);
	}
	
	public String getEditName() {
		return _editName;
	}

	@Override
	protected boolean onKeyBack() {
		// During the guide, back closes the whole scene. Otherwise the name dialog is hidden
		// before the default back handling runs.
		if (GuideManager.getInstance().getGuideFlag()){
			((BaseScene)getScene()).killMyself();
			return true;
		}
		else
			HUB._handler.sendEmptyMessage(FaHandler.MSG_HIDE_NAME_INPUT_DIALOG);
			return super.onKeyBack();
	}

}
