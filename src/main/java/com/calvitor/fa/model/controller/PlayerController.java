/*
 * Owns the battle's player list and applies configuration-driven setup and per-frame updates to
 * it. initPlayers binds each player to the landform and sizes every non-human player from
 * cfg_mob_info, and setPlayerSkills then builds four skills for each player from cfg_skills.
 * Lookups by id scan the list in order and return null on a miss, and the move, stop, position,
 * orientation, HP, restore and snapshot helpers use that result without checking it. The list is
 * kept by reference, so additions and removals made here change the caller's list too.
 */
package com.calvitor.fa.model.controller;

import com.calvitor.fa.model.Landform;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.model.RoundSnapshot;
import com.calvitor.fa.model.config.csv.IConfigHolder;
import com.calvitor.fa.model.skill.Skill;
import com.calvitor.fa.model.skill.npc.AddPlayer;
import com.calvitor.fa.model.util.CalcUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 角色信息控制类
 *
 */
public class PlayerController {
	/**
	 * This is the caller's list object, not a copy; removePlayer and addPlayer change it in place.
	 */
	private List<Player> _playerList;
	
	public PlayerController(Landform landform,List<Player>playerList,IConfigHolder configHolder){
		initPlayers(landform,playerList,configHolder);
	}
	
	public void initPlayers(Landform landform,List<Player>playerList,IConfigHolder configHolder){
		_playerList=playerList;
		for(int i=0;i<_playerList.size();i++){
			Player player=_playerList.get(i);
			player.setLandform(landform);
			// Human players keep whatever width and height they already have.
			if(player.getPlayerType()!=PlayerInfo.TYPE_HUMAN){
				setMonsterSize(configHolder,player);
			}
		}
	}
	
	private void setMonsterSize(IConfigHolder configHolder,Player player){
		// The player type is also the row key into the monster config.
		Map<String,Object>monsterInfo=configHolder.getConfigByKey("cfg_mob_info", player.getPlayerType());
		player.setWidth(CalcUtil.getInt(monsterInfo.get("width")));
		player.setHeight(CalcUtil.getInt(monsterInfo.get("height")));
	}
	
	public void setPlayerSkills(IConfigHolder configHolder){
		for(int i=0;i<_playerList.size();i++){
			Player player=_playerList.get(i);
			player.setComboSkill(getSkillFromConfig(player.getComboSid(),configHolder));
			player.setSeparateSkill(getSkillFromConfig(player.getSeparateSid(),configHolder));
			player.setPowerupSkill(getSkillFromConfig(player.getPowerupSid(),configHolder));
			player.setPowermaxSkill(getSkillFromConfig(player.getPowermaxSid(),configHolder));
		}
	}
	
	/**
	 * A sid of 0 means no skill is configured and yields a default Skill. Otherwise damage is
	 * stored in thousandths, so a configured 1500 becomes 1.5f.
	 */
	private Skill getSkillFromConfig(int sid,IConfigHolder configHolder){
		Skill skill;
		if(sid!=0){
			Map<String,Object>skillInfo=configHolder.getConfigByKey("cfg_skills", sid);
			skill=new Skill(CalcUtil.getInt(skillInfo.get("sid")),
				CalcUtil.getInt(skillInfo.get("level")),
				CalcUtil.getInt(skillInfo.get("needLevel")),
				CalcUtil.getInt(skillInfo.get("needCoin")),
				CalcUtil.getInt(skillInfo.get("type")),
				CalcUtil.getInt(skillInfo.get("sendCount")),
				CalcUtil.getInt(skillInfo.get("rageCost")),
				(float)CalcUtil.getInt(skillInfo.get("damage"))/1000);
		}else{
			// Default skill: every field is zero except the sixth constructor argument, 1, and the
			// seventh, 111.
			skill=new Skill(0,0,0,0,0,1,111,0);
		}
		return skill;
	}
	/**
	 * 初始化人物的位置
	 * @param stream
	 * @throws IOException 
	 */
	public void initPlayerPosition(InputStream stream) throws IOException{
		// Each player corrects its own starting position against the landform it was given in
		// initPlayers.
		for(int i=0;i<_playerList.size();i++){
			Player player=_playerList.get(i);
			player.adjustInitPosition();
		}
	}
	
	public List<Long>getPlayerIds(){
		List<Long>list=new ArrayList<Long>(_playerList.size());
		for(int i=0;i<_playerList.size();i++){
			list.add(_playerList.get(i).getId());
		}
		return list;
	}
	
	public void updatePlayers(long elapseTime){
		for(int i=0;i<_playerList.size();i++){
			_playerList.get(i).update(elapseTime);
		}
	}
	
	public Player getPlayerById(long playerId){
		for(int i=0;i<_playerList.size();i++){
			Player player=_playerList.get(i);
			if(player.getId()==playerId){
				return player;
			}
		}
		return null;
	}
	
	/**
	 * Dead players are ignored, and any living player whose state is not 0 makes this false;
	 * playerMove sets state 1 and playerStop sets 0. An empty list returns true.
	 */
	public boolean isAllPlayersLayOrDead(){
		for(int i=0;i<_playerList.size();i++){
			Player player=_playerList.get(i);
			if(!player.isDead()){
				if(player.getState()!=0){
					return false;
				}
			}
		}
		return true;
	}
	
	public void removePlayer(long playerId){
		for(int i=0;i<_playerList.size();i++){
			if(_playerList.get(i).getId()==playerId){
				// Only the first player with a matching id is removed, and an unknown id leaves
				// the list unchanged.
				_playerList.remove(i);
				break;
			}
		}
	}
	
	public List<Player>getPlayerList(){
		return _playerList;
	}
	
	public void addPlayer(AddPlayer addPlayer,Landform landform,IConfigHolder configHolder){
		Player[]players=addPlayer.getPlayers();
		for(int i=0;i<players.length;i++){
			players[i].setLandform(landform);
			players[i].adjustInitPosition();
			// Added players are sized from the monster config whatever their type, unlike
			// initPlayers, which skips human players.
			setMonsterSize(configHolder,players[i]);
			_playerList.add(players[i]);
		}
	}
	
	public void playerMove(long playerId,int orientation){
		// An unknown id makes getPlayerById return null, and the next line then throws
		// NullPointerException.
		Player player=getPlayerById(playerId);
		player.setOrientation(orientation);
		// Facing and movement direction are both set to the same value, and state 1 marks the
		// player as moving.
		player.setMoveOrientation(orientation);
		player.setState(1);
	}
	
	public void playerStop(long playerId){
		Player player=getPlayerById(playerId);
		player.setState(0);
	}
	
	public float getPlayerPositionXById(long playerId){
		Player player=getPlayerById(playerId);
		return player.getX();
	}
	
	public float getPlayerPositionYById(long playerId){
		Player player=getPlayerById(playerId);
		return player.getY();
	}
	
	public int getPlayerOrientById(long playerId){
		Player player=getPlayerById(playerId);
		return player.getOrientation();
	}
	
	public int getPlayerHpById(long playerId){
		Player player=getPlayerById(playerId);
		return player.getHp();
	}
	
	public void updatePlayerByStepInfo(Player simulationPlayer,int time){
		// Steps the player forward in fixed increments of 20 until the time is used up, so the
		// total can overshoot: 50 runs three steps totalling 60, and 0 or a negative value runs
		// none.
		int timeMax=time;
		int timeStep=20;
		while(timeMax>0){
			simulationPlayer.update(timeStep);
			timeMax-=timeStep;
		}
	}
	
	public void resetSkill(){
		for(int i=0;i<_playerList.size();i++){
			Player player=_playerList.get(i);
			player.resetSkill();
		}
	}
	
	//回滚状态
	public void restoreStateBeforeSimulation(boolean originCombo,boolean originSeprate,
			boolean originPowerup,boolean originPowermax,boolean originPlane,int originComboNum,int originComboSum,int originBulletNum,long playerId){
		Player player=getPlayerById(playerId);
		// Puts back the combo, skill-mode, plane and bullet-count values captured before a
		// simulated shot, so the simulation leaves no trace on the real player.
		player.restoreStateBeforeSimulation(originCombo, originSeprate, originPowerup, originPowermax, originPlane, originComboNum, originComboSum, originBulletNum);
	}
	
	//设置回合快照
	public void setRoundSnapshot(RoundSnapshot roundSnapshot,long playerId){
		Player player=getPlayerById(playerId);
		player.setRoundSnapshot(roundSnapshot);
	}
	
	public void setPlayerList(List<Player>playerList){
		// Swaps in the new list without repeating the landform binding or monster sizing done in
		// initPlayers.
		_playerList=playerList;
	}
}
