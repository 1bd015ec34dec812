/*
 * Decodes the data for entering the battle loading screen: the load-ready timeout, battle ID,
 * battle mode, landform, map template ID and the player list, read in that order and returned by
 * the getters afterwards.
 */
package com.calvitor.fa.application.client.response.battle;

import com.calvitor.fa.application.client.util.PlayerUtil;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.Player;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
  * <b>GameLoadingResponse</b></br> 
  * <b>Description -描述: 进入战斗Loading界面的协议数据</b></br> 
  */
public class GameLoadingResponse extends AbstractBattleResponse {
	
	private long loadReadyTimeout;//loadReady超时时间
	private long battleID;//战场ID
	private BattleModel.BattleMode battleMode;//战斗模式
	private BattleModel.LandformMode landformMode;//地图类型
	private int mapID;//地图模板ID
	private int playerCount;//玩家数量
	private List<Player> players = new ArrayList<Player>();//参战玩家列表

	/**
	 * @return 返回 loadReadyTimeout
	 */
	public long getLoadReadyTimeout() {
		return loadReadyTimeout;
	}
	
	/**
	 * @return 返回 battleID
	 */
	@Override
	public long getBattleID() {
		return battleID;
	}

	/**
	 * @return 返回 battleMode
	 */
	public BattleModel.BattleMode getBattleMode() {
		return battleMode;
	}

	/**
	 * @return 返回 landformMode
	 */
	public BattleModel.LandformMode getLandformMode() {
		return landformMode;
	}

	/**
	 * @return 返回 mapID
	 */
	public int getMapID() {
		return mapID;
	}

	/**
	 * @return 返回 playerCount
	 */
	public int getPlayerCount() {
		return playerCount;
	}
	
	/**
	 * @return 返回 players
	 */
	public List<Player> getPlayers() {
		// Returns the list that read appended to, not a copy.
		return players;
	}

	@Override
	public void read(int length, IoBuffer in) {
		loadReadyTimeout = in.getLong();
		battleID = in.getLong();
		// Battle mode comes before landform here, the reverse of ResumeBattleResponse, and the
		// lookup methods on BattleModel turn each int into its enum.
		battleMode = BattleModel.BattleMode.getBattleModeByValue(in.getInt());
		landformMode = BattleModel.LandformMode.getLandformModeByValue(in.getInt());
		mapID = in.getInt();
		
		// The count is stored as sent and also drives the loop, so after one read on a new object
		// it equals players.size(). A negative value runs no loop, and playerCount keeps that
		// negative value.
		playerCount = in.getInt();
		for(int i=0; i<playerCount; i++) {
			players.add(PlayerUtil.readBuffer(in));
		}
	}

	@Override
	public String toString() {
		return "GameLoadingResponse {" +
				"loadReadyTimeout="+loadReadyTimeout +
				",battleID=" + battleID + 
				",battleMode=" + battleMode + 
				",landformMode=" + landformMode + 
				",mapID=" + mapID + 
				",playerCount=" + playerCount + 
				",players=" + players  +
				"}";
	}

}
