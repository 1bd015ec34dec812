/*
 * Shows the result of a world boss battle in a pop-up window: the damage dealt, the coin and
 * experience gained, and a multiplier badge when the experience rate is high enough. A caller
 * fills it through setWorldBossBattleEndResult, and layoutSelf chains every piece off the damage
 * icon, so moving that icon moves the whole block. Leaving goes through exitBattle, which pops
 * this window and tells the owning BattleScene to end the battle. A flag cleared at each show
 * animation lets that happen at most once per showing, however many back presses or button clicks
 * arrive.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.ui.widget.BattleEndBgWidget;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.BattleReward;
import com.calvitor.fa.model.PlayerEndInfo;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class WorldBossBattleEndWindow extends JumpOutWindow{

	protected BattleEndBgWidget bgWidget;
	
	private Sprite damagePoint;
	
	private TextView damagePointTextView;
	
	private Sprite reward;
	
	private Sprite xp;
	
	private Sprite coin;
	
	private PlainText xpText;
	
	private PlainText coinText;
	
	private DoubleRewardLabel rewardLabel;
	
	/**
	 * Set by the first exitBattle call and cleared only in onShowAnimationStart, so later calls
	 * while the window is up do nothing.
	 */
	boolean exitFlag;
	
	public WorldBossBattleEndWindow(String name, float w, float h) {
		super(name, w, h);
		
		bgWidget = new BattleEndBgWidget();
		damagePoint = new Sprite("ui/battle/da");
		damagePointTextView = new TextView(FontManager.getInstance().getFont("fonts/texturefont/total_n"));
		
		reward = new Sprite("ui/main/mission_reward");
		
		coin = new Sprite("ui/main/total_coin");
		xp = new Sprite("ui/main/xp");
		
		
		// Coin and experience texts share one style and both come from the font manager's text
		// pool.
		coinText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 22, false, 0xFF2C1D05));
		xpText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 22, false, 0xFF2C1D05));
		
		rewardLabel = new DoubleRewardLabel();
		
		addChild(bgWidget);
		addChild(damagePoint);
		addChild(damagePointTextView);
		addChild(reward);
		addChild(coin);
		addChild(coinText);
		addChild(xp);
		addChild(xpText);
		addChild(rewardLabel);
	}

	
	@Override
	public void onShowAnimationStart(IAnimationView anim) {
		exitFlag = false;
	}
	
	protected void exitBattle(){
		if(!exitFlag){
			// The scene is cast to BattleScene, so this window must only be shown in a BattleScene
			// or the cast throws ClassCastException.
			getWindowManager().popWindow();
			((BattleScene) getScene()).exitBattle();
			exitFlag = true;
		}
	}
	
	public void setWorldBossBattleEndResult(BattleEndWindow.BattleEndType type, int damage, PlayerEndInfo gameEndInfo) {
		
		damagePointTextView.setText(damage + "");
		
		bgWidget.choseBattleEndStyleStage(type);
		
		xpText.setText("+" + gameEndInfo.getBattleExp());
		
		// Only rewards of type 0 set the coin text. If several match, the last one wins; if none
		// match, the coin text keeps whatever it showed before.
		for (int i = 0; i < gameEndInfo.getRewards().size(); i++) {
			BattleReward reward = gameEndInfo.getRewards().get(i);
			if (reward.getType() == 0){
				coinText.setText("+" + reward.getCount());
			}
		}
	
		// Integer division turns the rate into a whole multiplier: 200 gives 2 and shows "x2", 350
		// gives 3, and 150 gives 1, so the badge is hidden.
		int expRate = gameEndInfo.getExpRate()/100;
		if (expRate>1) {
			rewardLabel.setRewardTimes(expRate);
			rewardLabel.setVisible(true);
		} else {
			rewardLabel.setVisible(false);
		}
		
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		
		LayoutUtil.layoutToParent(bgWidget, AlignType.CENTER, AlignType.CENTER);
		// The damage icon is the only piece anchored to the window. The reward row sits 8 below
		// it, and the coin icon, coin text, xp icon and xp text run to the right.
		LayoutUtil.layoutToParent(damagePoint, AlignType.LEFT_TOP, AlignType.LEFT_TOP, 58.0f, -115.0f);
		LayoutUtil.layout(damagePointTextView, AlignType.LEFT_CENTER, damagePoint, AlignType.RIGHT_CENTER, 10.0f, 0f);
		
		LayoutUtil.layout(reward, AlignType.LEFT_TOP, damagePoint, AlignType.LEFT_BOTTOM, 0.0f, -8.0f);
		LayoutUtil.layout(coin, AlignType.LEFT_CENTER, reward, AlignType.RIGHT_CENTER, 10.0f, 0f);
		LayoutUtil.layout(coinText, AlignType.LEFT_CENTER, coin, AlignType.RIGHT_CENTER, 5.0f, 0f);
		
	
		// The xp icon is anchored to the coin icon, not to coinText, so its 70-unit gap does not
		// change with the length of the coin count.
		LayoutUtil.layout(xp, AlignType.LEFT_CENTER, coin, AlignType.RIGHT_CENTER, 70.0f, 0f);
		LayoutUtil.layout(xpText, AlignType.LEFT_CENTER, xp, AlignType.RIGHT_CENTER, 5.0f, 0f);


		// The badge follows xpText, so it moves right as the experience text gets longer.
		LayoutUtil.layout(rewardLabel, AlignType.LEFT_CENTER, xpText, AlignType.RIGHT_CENTER, 10f, 0.0f);
		
	}
	
	class DoubleRewardLabel extends AbstractWidget {
		
		private Sprite bg = new Sprite("ui/battle/result_x");
		private TextView text = new TextView(FontManager.getInstance().getFont("fonts/texturefont/ranking_font"));
		
		/**
		 * Badge showing the experience multiplier over a background sprite. It starts as "x2", and
		 * its size is copied from the sprite so that centring inside the parent lines up.
		 */
		public DoubleRewardLabel() {
			text.setScale(0.8f);
			addChild(bg);
			addChild(text);
			
			text.setText("x2", true);
			
			setWidthHeight(bg.getWidth(), bg.getHeight());
		}
		
		@Override
		protected void layoutSelf() {
			super.layoutSelf();
			LayoutUtil.layoutToParent(bg, AlignType.CENTER, AlignType.CENTER);
			LayoutUtil.layout(text, AlignType.CENTER, bg, AlignType.CENTER);
		}
		
		public void setRewardTimes(int times) {
			text.setText("x" + times, true);
		}
	}

	@Override
	protected boolean onKeyBack() {
		// Back is routed to the same guarded exit and returns true so the key is consumed.
		exitBattle();
		return true;
	}

}
