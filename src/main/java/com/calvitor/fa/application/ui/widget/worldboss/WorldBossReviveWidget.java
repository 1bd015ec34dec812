/*
 * Shows a world boss revive control in one of two states: a single fight button, or a
 * skip-cooldown panel holding a button, a crystal icon with the crystal cost, and a live
 * countdown. Callers pick the state and the cooldown seconds through setWorldBossReviveButtonData.
 * While the panel is showing, each update recomputes the remaining seconds from the time elapsed
 * since that call, and switches to the fight state once the count runs out. A click closes the
 * current window, then either queues a world boss PVE request behind a loading wait or asks the
 * world boss manager to revive with crystals.
 */
package com.calvitor.fa.application.ui.widget.worldboss;

import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.handler.GameLoadingResponseHandler;
import com.calvitor.fa.application.client.request.UserPlayWorldBossPVERequest;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.ui.window.WaitingWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.UIUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class WorldBossReviveWidget extends AbstractWidget implements BaseButton.ClickListener {

	public enum ReviveButtonStyle {
		//战斗
		fight,
		//跳过CD时间
		skipCdTime;
	};
	private BitmapButton fightButton = new BitmapButton("ui/leaderboard/result_fight_af","ui/leaderboard/result_fight_bf");
	private BitmapButton cdButton = new BitmapButton("ui/leaderboard/result_fight_a","ui/leaderboard/result_fight_b");
	private Sprite crystal = new Sprite("ui/leaderboard/result_fight_f");
	private TextView skipCrystalNum = new TextView(FontManager.getInstance().getFont("fonts/texturefont/result_fight_n"));
	/**
	 * Container for the whole skip-cooldown state, so one setVisible call shows or hides its four
	 * children together.
	 */
	private ImageView skipCdView;
	private long cdTime;//世界BOSS战中的CD时间
	private long serverCdTime;//服务器端给的CD时间
	private long lastSystemTime;//判断CD时间走了多久用的 重新读系统时间
	private PlainText cdWidget;
	private String cdText;
	/**
	 * Null until the first setWorldBossReviveButtonData call; update only counts down while it is
	 * skipCdTime.
	 */
	public ReviveButtonStyle style;
	
	/**
	 * The widget takes the cdButton size, and skipCdView gets the same size, so the two states
	 * overlap when layoutSelf centres them. Both buttons report to this widget's onButtonClick.
	 */
	public WorldBossReviveWidget(){
		skipCdView = new ImageView(cdButton.getWidth(),cdButton.getHeight());
		cdWidget = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, false, 0xFF105083));
		cdButton.setClickListener(this);
		fightButton.setClickListener(this);
		addChild(fightButton);
		addChild(skipCdView);
		skipCdView.addChild(cdButton);
		skipCdView.addChild(crystal);
		skipCdView.addChild(skipCrystalNum);
		skipCdView.addChild(cdWidget);
		setWidthHeight(cdButton.getWidth(),cdButton.getHeight());
	}
	
	@Override
	public void update(long dt) {
		super.update(dt);
		if(this.style == ReviveButtonStyle.skipCdTime){
			if(cdTime  > 0){
				// The count is derived from the stored start time rather than by subtracting dt,
				// so uneven frames don't add drift. For example, 30 s set and 12500 ms elapsed
				// give (30000 - 12500) / 1000 = 17 with integer division.
				cdTime = (serverCdTime- (RpcClient.getInstance().getCurrTimeMillis() - lastSystemTime))/1000;
				String cdTimeText = UIUtil.formatCdTime(cdTime);
				// The text and its layout are only touched when the formatted string changes, not
				// on every frame.
				if(!cdTimeText.equals(cdText)){
					cdText = UIUtil.formatCdTime(cdTime);
					cdWidget.setText(cdText);
					layouCdWidget();
				}
			}else{
				// Reached on the first frame after the count drops to zero or below, or at once if
				// the cooldown given was zero.
				cdTimeoverRefresh();
			}
		}
	}

	private void cdTimeoverRefresh() {
		choseReviveButtonStyle(ReviveButtonStyle.fight);
	}

	public void setWorldBossReviveButtonData(ReviveButtonStyle style,long cdTime){
		// style must not be null, because the switch in choseReviveButtonStyle would throw a
		// NullPointerException.
		choseReviveButtonStyle(style);
		if(style == ReviveButtonStyle.skipCdTime){
			setCdTime(cdTime);
		}
	}
	
	private void choseReviveButtonStyle(ReviveButtonStyle style){
		switch (style) {
		case fight:
			fightButton.setVisible(true);
			skipCdView.setVisible(false);
			break;
		case skipCdTime:
			fightButton.setVisible(false);
			skipCdView.setVisible(true);
			// The crystal cost depends on the player's current level, so it is read again each
			// time this state is entered.
			int needCanystal = ClientDataManager.getInstance().getWorldBossManager().getSkipBossCdTimeNeedCrystal(UserInfo.getInstance().getLevel());
			skipCrystalNum.setText(needCanystal+"", true);
			// Laid out again here because the new number can change the text width.
			LayoutUtil.layout(skipCrystalNum, AlignType.LEFT_CENTER, crystal, AlignType.RIGHT_CENTER, 5, 0);
			break;
		}
		this.style = style;
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(fightButton,AlignType.CENTER,AlignType.CENTER);
		LayoutUtil.layoutToParent(skipCdView,AlignType.CENTER,AlignType.CENTER);
		LayoutUtil.layoutToParent(cdButton,AlignType.CENTER,AlignType.CENTER);
		LayoutUtil.layoutToParent(crystal,AlignType.LEFT_TOP,AlignType.LEFT_TOP,37,-7);
		LayoutUtil.layout(skipCrystalNum, AlignType.LEFT_CENTER, crystal, AlignType.RIGHT_CENTER, 5, 0);
		layouCdWidget();
	}
	
	protected void layouCdWidget(){
		LayoutUtil.layoutToParent(cdWidget, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM,0,4);
	}
	
	private void setCdTime(long cdTime){
		this.cdTime = cdTime;
		// cdTime is in seconds. The millisecond copy and the client time taken next are the
		// reference points that update counts down from.
		this.serverCdTime = cdTime*1000;
		this.lastSystemTime = RpcClient.getInstance().getCurrTimeMillis();
	}
	

	@Override
	public void onButtonClick(AbstractWidget button) {
		if(button == fightButton){
			// The window is popped before the request is queued, and the waiting window then waits
			// for the game loading response.
			HUB.getCurrWindowManager().popWindow();
			HUB.waitingWindowController.startWaitingForMina(GameLoadingResponseHandler.class, WaitingWindow.WaitingViewType.loading);
			UserPlayWorldBossPVERequest userPlayWorldBossPVERequest = new UserPlayWorldBossPVERequest(UserInfo.getInstance().getUserId());
			RequestResponseManager.getInstance().addRequest(userPlayWorldBossPVERequest);
		}else if(button == cdButton){
			HUB.getCurrWindowManager().popWindow();
			ClientDataManager.getInstance().getWorldBossManager().backToLifeInWorldBossWithCrystal();
		}
	}
}
