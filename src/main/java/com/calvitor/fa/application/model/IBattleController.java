/*
 * Contract for a battle controller: init receives the server id, PvE id, players, map data and
 * landform mode, startTurn starts each round, update advances by elapsed dt, and pass and
 * requestLanchBullet carry player actions.
 */
package com.calvitor.fa.application.model;

import com.calvitor.fa.application.util.MapLoadUtil;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerStatus;

import java.util.List;

public interface IBattleController {
  public void init(long serverId,int pveId, long myPlayerId, long activePlayerId, List<Player> players,MapLoadUtil.MapData mapData,BattleModel.LandformMode landmod);
  public void startTurn(long activePlayerId, int roundCount, List<PlayerStatus> playerStatus, int isCritical,int next_windspeed,long roundPeriod);
  public void update(long dt);
  public void pass();
  public void requestLanchBullet(long playerId, float power, float angle);
}
