/*
 * After the teaching battle, shows the experience gained and the first non-coin reward as an item
 * cell. startWaiting hides the OK button for WAIT_TIME, and update counts that down by each
 * frame's dt, showing the button once the count runs out. The button, and the back key once the
 * button is visible, pop the window and leave the BattleScene.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.ui.widget.PackageRightItemCell;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.BattleReward;
import com.calvitor.fa.scene.Scene;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.List;

/**
 * What the teaching battle gave (experience and a first piece of equipment). Its button shows
 * after a short wait and leaves the battle.
 */
public class GuideNoticeWindow extends JumpOutWindow implements BaseButton.ClickListener {
	/**
	 * Measured in the same units as the dt passed to update.
	 */
	private static final long WAIT_TIME = 1500;

	private ImageView bg = new ImageView("ui/both/flee_frame_bg");
	private Sprite xpIcon = new Sprite("ui/main/xp");
	private PlainText expText;
	private PackageRightItemCell rewardCell = new PackageRightItemCell();
	private BitmapButton okButton;
	/**
	 * Remaining wait; zero or below means no wait is running.
	 */
	private long waitTime;

	public GuideNoticeWindow(String name, float width, float height) {
		super(name, width, height);
		expText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("comic_0", 28, true, 0xff2c1d05));
		okButton = genOkButton();
		okButton.setClickListener(this);
		addChild(bg);
		addChild(xpIcon);
		addChild(expText);
		addChild(rewardCell);
		addChild(okButton);
	}

	/** Shows the experience and the first reward that is goods. */
	public void setInfo(int exp, List<BattleReward> rewards) {
		expText.setText("+" + exp);
		// Cleared first, so rewards without goods leave an empty cell rather than the last one
		// shown.
		rewardCell.clearContent();
		for (int i = 0; i < rewards.size(); i++) {
			// Only the first non-coin reward shows; it goes to BattleEndWindow.rewardItem, which
			// treats any type other than 1 and 2 as a battle item.
			if (rewards.get(i).getType() != 0) {
				rewardCell.setContent(BattleEndWindow.rewardItem(rewards.get(i)), UserInfo.getInstance().getGender());
				break;
			}
		}
		layoutSelf();
	}

	/** The button shows only after WAIT_TIME. */
	public void startWaiting() {
		waitTime = WAIT_TIME;
		okButton.setVisible(false);
	}

	@Override
	public void update(long dt) {
		super.update(dt);
		// Runs only during a wait; with 1500 left and 16 per frame, the button appears on the 94th
		// frame, when the value drops to -4.
		if (waitTime > 0) {
			waitTime -= dt;
			okButton.setVisible(waitTime <= 0);
		}
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		HUB.soundManager.playSound(Sounds.snd_3);
		// The scene is read before the window is popped; the cast assumes a battle scene.
		Scene scene = getScene();
		getWindowManager().popWindow();
		((BattleScene) scene).exitBattle();
	}

	/** The back key waits for the button. */
	@Override
	protected boolean onKeyBack() {
		// Until the button appears, the key is swallowed and does nothing.
		if (okButton.isVisible()) {
			onButtonClick(okButton);
		}
		return true;
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		bg.setWidthHeight(getWidth(), getHeight());
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
		LayoutUtil.layoutToParent(xpIcon, AlignType.LEFT_TOP, AlignType.LEFT_TOP, 60, -60);
		LayoutUtil.layout(expText, AlignType.LEFT_CENTER, xpIcon, AlignType.RIGHT_CENTER, 10, 0);
		LayoutUtil.layoutToParent(rewardCell, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP, -60, -40);
		LayoutUtil.layoutToParent(okButton, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM, 0, 30);
	}
}
