/*
 * Server-side battle model that replays a player's moves and shots to work out final positions,
 * damage and battle statistics, then reports which players changed. The public init turns config
 * byte arrays into streams, builds the landform and map controller, places players and sets
 * skills, and it must run before any other call. calcPlayerPosition applies a step list through
 * PlayerUpdater, and calcCraterPosition launches a shot and steps time in 20 ms ticks until
 * bullets finish and players settle. Ids of changed players build up in _changedPlayersId and
 * getChangedPlayersStatus drains them. When isSimulation is set, shot, hit and damage statistics
 * are skipped.
 */
package com.calvitor.fa.model;

import com.calvitor.fa.model.config.MapConfig;
import com.calvitor.fa.model.config.WeaponConfig;
import com.calvitor.fa.model.config.csv.IConfigHolder;
import com.calvitor.fa.model.controller.MapModelController;
import com.calvitor.fa.model.damage.BulletDamageInfo;
import com.calvitor.fa.model.damage.DamageInfo;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.util.CalcUtil;
import com.calvitor.fa.util.ReadCommon;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ServerBattleModel extends BattleModel implements PlayerUpdater.StepUpdateCallback, PlayerUpdater.BulletUpdateCallback {

	/**
	 * Per-player statistics; created in initData from the player controller's ids, so the
	 * statistic getters work only after init.
	 */
	private PlayerBattleStatistics _statistics;

	/**
	 * 通知模型被修改的玩家，也是最终需要同步数据的玩家
	 */
	private HashSet<Long> _changedPlayersId;
	
	/**
	 * Reused for every shot; calcCraterPosition overwrites shootInfo and resets the bullets before
	 * each launch.
	 */
	private PlayerUpdater.ShootInfoContainer shootInfoContainer;
	
	/**
	 * Defaults to false. When true, launch counts, hit counts and per-bullet damage statistics are
	 * not recorded, but the item-use counts in beforeStepInfoApply still are.
	 */
	private boolean isSimulation = false;
	
	public ServerBattleModel(){
		super();
		_changedPlayersId = new HashSet<Long>();
		shootInfoContainer = new PlayerUpdater.ShootInfoContainer();
	}
	
	/**
	 * Builds three parallel arrays from weaponConfig, so index i in weaponIds, bulletSteams and
	 * craterStreams always refers to the same weapon.
	 */
	public void init(MapConfig mapConfig, List<Player> players, WeaponConfig[] weaponConfig, IConfigHolder configHolder, LandformMode mode) throws IOException{
		
		int[] weaponIds = new int[weaponConfig.length];
		InputStream[] bulletSteams = new InputStream[weaponConfig.length];
		InputStream[] craterStreams = new InputStream[weaponConfig.length];
		for(int i = 0; i < weaponConfig.length; i++){
			weaponIds[i] = weaponConfig[i]._weaponId;
			bulletSteams[i] = CalcUtil.convertBytesToStream(weaponConfig[i]._bulletData);
			craterStreams[i] = CalcUtil.convertBytesToStream(weaponConfig[i]._craterData);
		}
		init(CalcUtil.convertBytesToStream(mapConfig._transparentData),
				CalcUtil.convertBytesToStream(mapConfig._destoryData),
				players, weaponIds, bulletSteams, craterStreams, configHolder, mode);
	}

	/**
	 * 初始化所有相关数据
	 * @param transparentStream
	 * @param destoryStream
	 * @param players
	 * @param weaponIds
	 * @param bulletSteams
	 * @param craterStreams
	 * @param configHolder
	 * @param mode
	 * @throws IOException
	 */
	private void init(final InputStream transparentStream,
			final InputStream destoryStream, List<Player> players,
			int[] weaponIds, InputStream[] bulletSteams,
			InputStream[] craterStreams, IConfigHolder configHolder,
			LandformMode mode) throws IOException {
			
		initData(transparentStream, destoryStream, players, weaponIds,
				bulletSteams, craterStreams, mode, configHolder);
		
		_playerController.initPlayerPosition(transparentStream);

		setPlayerSkills(configHolder);
	}

	/**
	 * 初始化数据
	 * @param transparentStream
	 * @param destoryStream
	 * @param players
	 * @param weaponIds
	 * @param bulletSteams
	 * @param craterStreams
	 * @param mode
	 * @param configHolder
	 * @throws IOException
	 */
	private void initData(final InputStream transparentStream,
			final InputStream destoryStream, List<Player> players,
			int[] weaponIds, InputStream[] bulletSteams,
			InputStream[] craterStreams, LandformMode mode,
			IConfigHolder configHolder) throws IOException {
		_configHolder = configHolder;
		// The map width and height are the first two ints of transparentStream and must be read
		// before Landform consumes the rest of that stream.
		int width = ReadCommon.readInt(transparentStream);
		int height = ReadCommon.readInt(transparentStream);
		
		Landform landform = new Landform(transparentStream, destoryStream, width);
		transparentStream.close();
		_mapmodelController = new MapModelController(width, height, landform, mode, weaponIds, configHolder, craterStreams);
		// Calls the overridden initData below, which runs the base setup and then creates the
		// statistics.
		initData(players, mode, configHolder, landform);
	}

	@Override
	protected void initData(List<Player> players, LandformMode mode, IConfigHolder configHolder, Landform landform) {
		super.initData(players, mode, configHolder, landform);
		// Must come after the super call, because the statistics are keyed by the ids the player
		// controller holds after the base setup.
		_statistics = new PlayerBattleStatistics(_playerController.getPlayerIds());
	}
	
	public float getPlayerHitRate(long playerId){
		return _statistics.getPlayerHitRate(playerId);
	}
	
	public int getPlayerMadeDamage(long attackerId){
		return _statistics.getPlayerMadeDamage(attackerId);
	}
	
	public PlayerBattleStatistics getStatistics(){
		return _statistics;
	}
	
	@Override
	public void removePlayer(long playerId) {
		// Dropped from the changed set so that a later getChangedPlayersStatus does not look up a
		// player that is no longer in the model.
		_changedPlayersId.remove(playerId);
		super.removePlayer(playerId);
	}

	@Override
	protected void onPlayerRunTimeInfoModified(long id) {
		// Called back by the base model whenever a player's runtime info is modified.
		_changedPlayersId.add(id);
	}
	
	/***
	 * 还原模拟前的数据状态
	 * 
	 */
	public void restoreStateBeforeSimulation(		
			boolean originCombo,
			int originComboNum,
			int originComboSum,
			boolean originSeprate,
			int originBulletNum,
			boolean originPowerup,
			boolean originPowermax,
			boolean originPlane,
			int originCritical,
			long playerId){
		
		// The controller takes the arguments in a different order than this method: the five
		// booleans first, then comboNum, comboSum and bulletNum.
		_playerController.restoreStateBeforeSimulation(originCombo, originSeprate, originPowerup, originPowermax, originPlane, originComboNum, originComboSum, originBulletNum, playerId);
		// The critical value lives on the model itself, not on a player, so it is restored here.
		_critical = originCritical;	
	}
	

	/**
	 * 获得所有被模型修改的玩家状态
	 * @return 玩家状态
	 */
	public List<PlayerStatus> getChangedPlayersStatus() {
		// Snapshots hp, orientation, position and power for each changed id; a second call with no
		// changes in between returns an empty list.
		List<PlayerStatus> result = new ArrayList<PlayerStatus>();
		Iterator<Long> iter = _changedPlayersId.iterator();
		while (iter.hasNext()) {
			long id = iter.next();
			result.add(new PlayerStatus(id, 
					_playerController.getPlayerHpById(id), 
					_playerController.getPlayerOrientById(id), 
					_playerController.getPlayerPositionXById(id),
					_playerController.getPlayerPositionYById(id),
					getPlayerById(id).getPower()));
		}
		// Runs only after the snapshot is built, because it ends the turn: skills, turn damage and
		// the changed set are all cleared.
		resetSkill();
		turnDamageInfo.clear();
		_changedPlayersId.clear();
		return result;
	}
	
	/***
	 * 设置是否为模拟计算，模拟时不统计战斗数据
	 * @param b
	 */
	public void setSimulation(boolean b){
		isSimulation = b;
	}

	/**
	 * 计算生成用户最终的位置信息
	 * @param playerId
	 * @return 玩家状态
	 */
	public PlayerStatus calcPlayerPosition(long playerId,
			PlayerUpdater.StepInfoContainer stepsContainer) {
		// Clearing and then adding the mover means the result always covers this player, even if
		// the steps changed nothing.
		_changedPlayersId.clear();
		_changedPlayersId.add(playerId);
		Player player = getPlayerById(playerId);
		// This model serves as both the step and the bullet callback, so item steps reach
		// beforeStepInfoApply and bullet explosions reach onBulletExplode.
		PlayerUpdater.applyStepInfoList(player, stepsContainer, this, this);
		return new PlayerStatus(playerId, player.getHp(), player.getOrientation(), player.getX(),
				player.getY(), player.getPower());
	}

	/**
	 * 简化过的计算炮弹伤害的过程
	 * @param attackerId
	 * @param pow
	 * @param angle
	 */
	public void calcCraterPosition(long attackerId, float pow, float angle) {
		
		Player attacker = getPlayerById(attackerId);
		// The turn damage record starts empty for every shot and is tied to this attacker.
		turnDamageInfo.clear();
		turnDamageInfo.setAttackerId(attackerId);
		// A launch is counted only in a real, non-simulated turn and only when the attacker is not
		// on a plane.
		if (!isSimulation && !attacker.isOnPlane()){
			_statistics.addLaunchCount(attackerId);
		}
		
		int weaponId = attacker.getWeaponId();
		// The shot's origin is taken from the attacker's position before any tick moves players.
		shootInfoContainer.shootInfo.set(attackerId, pow, angle, attacker.getX(), attacker.getY());
		shootInfoContainer.resetBullets();
		launchBullet(attackerId, attacker.getX(), attacker.getY(), pow, angle, weaponId);
		
		if (attacker.isOnPlane()) {
			attacker.setState(3);
		}
		
		/***
		 * 炸弹爆炸的模拟过程,同时玩家的状态数据也模拟过程中的时间流逝进行了更新
		 */
		while (!shootInfoContainer.isAllBulletDone()) {
			updatePlayers(20L);
			PlayerUpdater.updateBullet(attacker, 20L, shootInfoContainer, this, this);
		}
		
		// The turn totals are filled and applied only after every bullet has finished.
		fillTurnDamageInfo(attacker);
		applyTurnDamageInfo(attacker, turnDamageInfo);
		// A hit is counted once per shot, not per bullet: three bullets that all hit people add
		// one hit.
		if (!isSimulation && turnDamageInfo.isDamagePeople()){
			_statistics.addHitCount(attackerId);
		}
		/***
		 * 玩家最终的状态（包括死亡和游戏结束）数据的更新
		 */
		do {
			// Runs at least one tick, then keeps ticking until every player lies still or is dead,
			// so falls and deaths after the blast are resolved.
			updatePlayers(20L);
		} while (!isAllPlayersLayOrDead());
	}

	@Override
	public void onComboShoot(int[] parabolaIndexes) {
		
	}

	@Override
	public void onAllBulletExploded(Player player) {
		
	}

	/**
	 * 单颗炮弹爆炸时会执行到此处,计算最终的炮弹伤害
	 * @param player
	 */
	@Override
	public void onBulletExplode(Player player, BulletParabola para) {
		
		// Each explosion is resolved on its own, so damage is applied before the next tick moves
		// players.
		calcBulletDamage(player, para);
	}

	
	/**
	 * 计算单颗炮弹的伤害
	 * @param attacker
	 * @param bulletPara
	 * @return 爆炸半径范围内玩家的伤害信息
	 */
	@Override
	public BulletDamageInfo calcBulletDamage(Player attacker, BulletParabola bulletPara){
		// The base model computes the damage; this override applies it and then records
		// statistics.
		BulletDamageInfo bulletDamageInfo = super.calcBulletDamage(attacker, bulletPara);
		applyBulletDamageInfo(attacker, bulletPara, bulletDamageInfo);
		if (!isSimulation){
			statisticBulletDamageInfo(attacker, bulletDamageInfo);
		}
		return bulletDamageInfo;
	}
	
	/**
	 * 统计伤害数据
	 * @param attacker
	 * @param bulletDamageInfo
	 */
	protected void statisticBulletDamageInfo(Player attacker, BulletDamageInfo bulletDamageInfo) {
		List<Player> playerList = getPlayerList();
		List<DamageInfo> damageInfos = bulletDamageInfo.getDamageInfoList();

		for (int i = 0; i<damageInfos.size(); i++) {
			DamageInfo damageInfo = damageInfos.get(i);

			Player defender = getPlayerById(damageInfo.getPlayerId());
			/**如果攻击者非自己,统计*/
			if (attacker.getId()!=defender.getId()) {
				_statistics.addDamageInfo(attacker.getId(), damageInfo.getDamage());
			}
			/**同步玩家数据*/
			_changedPlayersId.add(defender.getId());		
			// For each damage entry that leaves its target at 0 hp or less, every player in the
			// attacker's group gains a defeat count; with a group of two and one kill, both
			// members get +1.
			if (defender.getHp() <= 0) {
				
				for (int j = 0; j< playerList.size(); j++) {
					if (playerList.get(j).getGroup() == attacker.getGroup()) {
						_statistics.addDefeatCount(playerList.get(j).getId());
					}
				}
			}
		}
	}
	
	
	/**
	 * 在使用道具中，增加记数逻辑
	 */
	@Override
	public void beforeStepInfoApply(Player player, StepInfo step) {
		// Only the two item actions are counted; the item slot comes from the step, and types
		// other than 1 and 2 are not counted.
		if (step.type == PlayerActionType.PLAYER_ITEM_ONE || step.type == PlayerActionType.PLAYER_ITEM_TWO) {
			int itemIndex = PlayerUpdater.getItemIndex(step);
			BattleItem[] items = player.getItems();
			int itemType = items[itemIndex].getType();
			if (itemType == 1) {
				_statistics.addUseLifeBottleCount(player.getId());
			}else if (itemType == 2) {
				_statistics.addUsePowerBottleCount(player.getId());
			}
		}
	}

	@Override
	public void afterStepInfoApply(Player player, StepInfo step) {
		
	}

	@Override
	public void onPlaneEnd(Player player, BulletParabola para) {
		
	}

}
