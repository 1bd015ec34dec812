/*
 * Adapts the battle game menu for a world boss fight: it hides the inherited player avatar list,
 * chat button and pass button, and shows one boss avatar in the pass button's place. The boss
 * avatar takes its data from the non-human players in the list, and callers refresh its health bar
 * and strength buffer through the public methods.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.application.ui.widget.WorldBossAvatarView;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.List;

public class WorldBossGameMenu extends GameMenu{

	private WorldBossAvatarView bossAvatarView;
	
	public WorldBossGameMenu(String name) {
		super(name);
		bossAvatarView = new WorldBossAvatarView();
		
		playerAvatarListView.setVisible(false);
		gameChatButton.setVisible(false);
		passButton.setVisible(false);
		
		addChild(bossAvatarView);
	}
	
	@Override
	protected void initAvatarViewData(List<Player> playerList) {
		Player player;
		for(int i = 0; i < playerList.size(); i++){
			player = playerList.get(i);
			
			// Every non-human player is pushed into the boss view, so with several the last one
			// wins, and with none the view is left unchanged.
			if(player.getPlayerType() != PlayerInfo.TYPE_HUMAN){
				bossAvatarView.setWorldBossAvatarViewData(player);
			}
		}
	}

	@Override
	protected void layoutGameMenuTopView() {
		super.layoutGameMenuTopView();
		// The chat pop-up is moved to 40 below the wind gauge.
		LayoutUtil.layout(gamePopChatWidget, AlignType.LEFT_TOP, _windGageView, AlignType.LEFT_BOTTOM, 0f, -40f);
		
		// The hidden pass button still has a position, and the boss avatar is centred on it to
		// take over its slot.
		LayoutUtil.layout(bossAvatarView, AlignType.CENTER, passButton, AlignType.CENTER);
	}
	
	public void updateAvatarViewHp() {
		bossAvatarView.updatePlayerBlood();
	}
	
	/*增强Buffer显示*/
	public void showPlayerStrengthAttackBuffer(){
		bossAvatarView.showStrengthAttackBuffer();
	}
	
	@Override
	public void resetGameMenu() {
		super.resetGameMenu();
		// The buffer is cleared after the base reset so the boss view starts each game without the
		// strength-attack display.
		bossAvatarView.resetStrengthAttackBuffer();
	}
}
