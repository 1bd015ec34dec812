/*
 * Runs the rules of a battle by handing work to three controllers: one for players, one for bullet
 * trajectories and one for map models. It also keeps state shared across calls: the critical bit
 * mask, the wind and the damage record for the current turn. A shot usually goes launchBullet,
 * then updateBullet until the bullet collides, then calcBulletDamage to record who is hit and
 * applyBulletDamageInfo to cut the crater and lower hp. Last come fillTurnDamageInfo and
 * applyTurnDamageInfo for the attacker. Skill objects change players directly through the
 * apply*Skill methods.
 */
package com.calvitor.fa.model;

import com.calvitor.fa.model.config.MapModel;
import com.calvitor.fa.model.config.csv.IConfigHolder;
import com.calvitor.fa.model.controller.BulletParabolaController;
import com.calvitor.fa.model.controller.MapModelController;
import com.calvitor.fa.model.controller.PlayerController;
import com.calvitor.fa.model.damage.BulletDamageInfo;
import com.calvitor.fa.model.damage.DamageInfo;
import com.calvitor.fa.model.damage.TurnDamageInfo;
import com.calvitor.fa.model.skill.npc.AddPlayer;
import com.calvitor.fa.model.skill.npc.ChangeDirection;
import com.calvitor.fa.model.skill.npc.DamageDataUnit;
import com.calvitor.fa.model.skill.npc.HealDataUnit;
import com.calvitor.fa.model.skill.npc.PlayerDamage;
import com.calvitor.fa.model.skill.npc.PlayerHeal;
import com.calvitor.fa.model.skill.npc.SetEffect;
import com.calvitor.fa.model.skill.npc.SetEffectDataUnit;
import com.calvitor.fa.model.skill.npc.Teleportation;
import com.calvitor.fa.model.util.CalcUtil;
import com.calvitor.fa.model.util.PlayerUtil;

import java.util.List;
import java.util.Random;

public class BattleModel {
	public static final String SKILLS_TABLE = "cfg_skills";
	public static final String WEAPONS_TABLE = "cfg_weapons"; //武器Id表
	
	public final static String CRATER_TABLE = "cfg_battle_crater"; //子弹炸坑表名
	public final static String BULLET_TABLE = "cfg_battle_bullet"; //子弹模型表名
	public final static String WEAPONS_IMAGE_TABLE = "cfg_weapons_image"; //武器图片表名
	public final static String MOB_INFO_TABLE = "cfg_mob_info"; //玩家NPC表
	
	public final static int COMBO_LAUNCH_INTERVAL = 500; //连续两次发射子弹的发射间隔
	public final static int CHECK_INTERVAL	= 20; //检测时间
	
	public static final int BULLET_MODEL_RADIUS = 25; //子弹模型半径
	
	protected MapModelController _mapmodelController;
	protected PlayerController _playerController;
	protected BulletParabolaController _bulletParabolaController;
	protected IConfigHolder _configHolder;
	
	protected int _critical;
	private int _wind;
	protected TurnDamageInfo turnDamageInfo;
	
	private Random _r;
	
	public enum LandformMode
	{
		DESTORY_LAND_MODE(0),
		CANNOT_DESTORY_LAND_MODE(1);

		private int tag;
		private LandformMode(int value)
		{
			tag = value;
		}
		public int getValue()
		{
			return tag;
		}
		public static LandformMode getLandformModeByValue(int value)
		{
			// Any value other than 1 maps to DESTORY_LAND_MODE, so an unexpected 5 yields
			// destroyable terrain.
			return value == CANNOT_DESTORY_LAND_MODE.getValue() ? CANNOT_DESTORY_LAND_MODE : DESTORY_LAND_MODE;
		}
	}
	
	public enum BattleMode
	{
		PVP_MODE(1),
		PVE_MODE(2);
		
		private int tag;
		private BattleMode(int value)
		{
			tag = value;
		}
		
		public int getValue()
		{
			return tag;
		}
		
		public static BattleMode getBattleModeByValue(int value)
		{
			// Any value other than 2, including 0, yields PVP_MODE.
			return value == PVE_MODE.getValue() ? PVE_MODE : PVP_MODE;
		}
	}
	//未知的值按PLAYER_LAY处理
	public enum PlayerActionType {
        PLAYER_LAY(0),
        
        PLAYER_MOVE_RIGHT(1),
        PLAYER_MOVE_LEFT(-1),
        PLAYER_FALL(2),
        
        PLAYER_COMBO(10),
        PLAYER_SEPARATE(11),
        PLAYER_POWER_UP(12),
        PLAYER_POWER_MAX(13),
        PLAYER_ITEM_ONE(20),
        PLAYER_ITEM_TWO(21),
        PLAYER_PLANE(30),
        PLAYER_TURN_LEFT(40), //转向左侧
        PLAYER_TURN_RIGHT(41); //转向右侧
        
        private int tag;
        private PlayerActionType(int value) {
            tag = value;
        }

        public int getValue() {
            return tag;
        }

        public static PlayerActionType getPlayerActionTypeByValue(int value)
        {
        	// PLAYER_LAY is never compared because it is the fallback. A new constant needs its
        	// own branch here, or its value decodes to PLAYER_LAY. For example, -1 gives
        	// PLAYER_MOVE_LEFT and 99 gives PLAYER_LAY.
        	return value == PLAYER_MOVE_RIGHT.getValue() ? PLAYER_MOVE_RIGHT : 
        		   value == PLAYER_MOVE_LEFT.getValue() ? PLAYER_MOVE_LEFT : 
        		   value == PLAYER_FALL.getValue() ? PLAYER_FALL :
        		   value == PLAYER_COMBO.getValue() ? PLAYER_COMBO :
        		   value == PLAYER_SEPARATE.getValue() ? PLAYER_SEPARATE :
        		   value == PLAYER_POWER_UP.getValue() ? PLAYER_POWER_UP :
        		   value == PLAYER_POWER_MAX.getValue() ? PLAYER_POWER_MAX :
        		   value == PLAYER_ITEM_ONE.getValue() ? PLAYER_ITEM_ONE :
        		   value == PLAYER_ITEM_TWO.getValue() ? PLAYER_ITEM_TWO :
        		   value == PLAYER_PLANE.getValue() ? PLAYER_PLANE :
        		   value == PLAYER_TURN_LEFT.getValue() ? PLAYER_TURN_LEFT :
        		   value == PLAYER_TURN_RIGHT.getValue() ? PLAYER_TURN_RIGHT : PLAYER_LAY;
        }
    }
	
	/**
	 * Must run before any delegating method, since those use the controllers built here. Both
	 * controllers get the same landform and player list. The config holder goes only to the player
	 * controller and landformMode only to the bullet controller. The turn damage record and the
	 * random source are replaced with fresh ones.
	 */
	protected void initData(List<Player> players, LandformMode landformMode, 
								IConfigHolder configHolder, Landform landform)
	{
		_playerController = new PlayerController(landform, players, configHolder);
		_bulletParabolaController = new BulletParabolaController(landform,players, landformMode); 
		
		turnDamageInfo = new TurnDamageInfo();
		_r = new Random();
	}
	
	public void setPlayerSkills(IConfigHolder configHolder) {
		_playerController.setPlayerSkills(configHolder);
	}
	
	public Player getPlayerById(long id)
	{
		return _playerController.getPlayerById(id);
	}
	
	
	/**
	 * 发射点 = 传入位置 + 人物的发射偏移量
	 * 在飞机上时使用飞机模型作为子弹模型
	 * @param weaponId
	 */
	public int [] launchBullet(long playerId, float offsetX, float offsetY, float pow, float angle, int weaponId)
	{
		// The player must exist, because its launch offsets are read without a null check.
		Player player = getPlayerById(playerId);
		float x = offsetX + player.getLaunchOffsetX();
		float y = offsetY + player.getLaunchOffsetY();
		
		
		// The crater always comes from the weapon; being on the plane swaps only the flying model.
		MapModel craterModel = _mapmodelController.getCraterModel(weaponId);
		MapModel bulletModel;
		
		if(player.isOnPlane()) {
			bulletModel = _mapmodelController.getPlaneModel();
		} else {
			bulletModel = _mapmodelController.getBulletModel(weaponId);
		}
				
		return _bulletParabolaController.launchValidBullet(x, y, pow, angle, player, bulletModel, craterModel);
	}
	
	public BulletParabola getBulletParabola(int id)
	{
		return _bulletParabolaController.getBulletParabola(id);
	}
	
	public boolean isBulletCollision(int id)
	{
		return _bulletParabolaController.isBulletCollision(id);
	}
	
	public boolean isBulletOut(int id)
	{
		return _bulletParabolaController.isBulletOut(id);
	}
	
	public int getWind()
	{
		return _wind;
	}
	
	//设置人物的推移
	public void updatePlayerByStepInfo(Player pl, int interval)
	{
		_playerController.updatePlayerByStepInfo(pl, interval);
	}
	
	//设置所有人物推移
	public void updatePlayers(long interval)
	{
		_playerController.updatePlayers(interval);
	}
	 
	public void updateBullet(long time, int id)
	{
		_bulletParabolaController.updateBullet(time, id);
	}
	
	//设置飞机的最终位置，飞出地图时回到原位置
	public void setPlaneFinalPosition(Player player, float offsetX, float offsetY)
	{
		// Acts only when state is 3 and then sets state to 0, so a second call does nothing. If
		// bullet 0 has left the map, the player returns to the given offsets; otherwise the
		// player's own adjustment is used.
		if(player.getState() == 3)
		{	
			if(isBulletOut(0)) {
				player.setX(offsetX);
				player.setY(offsetY);
			} else {
				player.offPlaneAdjustPosition();
			}
			
			
			player.setState(0);
		}
	}
	
	//按第一颗子弹的位置更新飞机的位置
	public void updatePlanePosition(Player player, int index)
	{
		// Follows the same state-3 test as setPlaneFinalPosition, so tracking stops once that
		// method resets the state to 0.
		if(player.getState() == 3 && index == 0)
		{
			BulletParabola parabola = getBulletParabola(0);
			player.setX(parabola.getX());
			player.setY(parabola.getY());
		}
	}

	
	public boolean isAllPlayersLayOrDead()
	{
		return _playerController.isAllPlayersLayOrDead();
	}
	
	public TurnDamageInfo getEachTurnDamageInfo()
	{
		return turnDamageInfo;
	}
	
	/**
	 * Reads the "crater" column of the weapon's row and converts it to an int.
	 */
	private int getCraterIdByWeaponId(int weaponId){		
		return CalcUtil.getInt(_configHolder.getConfigByKey(WEAPONS_TABLE, weaponId).get("crater"));
	}
	
	/**
	 * Resolves weapon to crater id to crater width and halves in float, so an odd width keeps the
	 * half: 75 gives 37.5.
	 */
	public float getDamageHalfWidth(int weaponId){
		int craterId = getCraterIdByWeaponId(weaponId);
		int width = CalcUtil.getInt(_configHolder.getConfigByKey(CRATER_TABLE, craterId).get("width"));
		return width/2f;
	}
	
	public float getDamageHalfHeight(int weaponId){
		int craterId = getCraterIdByWeaponId(weaponId);
		int height = CalcUtil.getInt(_configHolder.getConfigByKey(CRATER_TABLE, craterId).get("height"));
		return height/2f;
	}
	
	/**
	 * Uses the loaded crater model rather than the config table, and halves with integer division:
	 * width 75 gives 37.
	 */
	public int getDamageRadiusByWeaponId(int weaponId)
	{
		MapModel model = _mapmodelController.getCraterModel(weaponId);
		return model.getWidth() / 2;
	}
	
	//移除人物
	public void removePlayer(long id)
	{
		_playerController.removePlayer(id);
	}

	public boolean hasBullet() {
		return _bulletParabolaController.hasBullet();
	}
	
	/**
	 * Overwrites the whole mask, discarding any bits isCritical has not yet consumed.
	 */
	public int decideCritical(long playerId)
	{
		Player player = getPlayerById(playerId);
		int luck = player.getLuck();
		_critical = CalcUtil.getCriticalValue(luck);
		return _critical;
	}
	
	public int decideWind()
	{
		// Goes through setWind so the bullet controller receives the same value.
		this.setWind(getNextRandomWind());
		return _wind; 
	}
	
	public float getTangentAngle(int index)
	{
		return _bulletParabolaController.getTangentAngle(index);
	}
	
	public int getWidth()
	{
		return _mapmodelController.getWidth();
	}
	
	public int getHeight()
	{
		return _mapmodelController.getHeight();
	}
	
	public List<Player> getPlayerList()
	{
		return _playerController.getPlayerList();
	}
	
	public boolean isBulletParabolaValidate(int id)
	{
		return _bulletParabolaController.isBulletParabolaValidate(id);
	}
	
	public void invalidateBullet(int id)
	{
		_bulletParabolaController.invalidateBullet(id);
	}
	
	public void invalidateAllBullet()
	{
		_bulletParabolaController.invalidateAllBullet();
	}
	
	public void setWind(int wind)
	{
		_wind = wind;
		_bulletParabolaController.setWind(_wind);
	}
	
	private int getNextRandomWind()
	{
		// nextInt(7) yields 0 to 6; subtracting 3 gives an even spread over -3 to 3.
		return _r.nextInt(7) - 3;
	}
	
	//每次取出最低位作为本次是否暴击，其余位留给后续子弹
	public boolean isCritical()
	{
		// Each call consumes one bit. With 5 (binary 101) the calls return true, false, true, then
		// false forever once the mask reaches 0. A negative odd mask has remainder -1 in Java, so
		// it never gives true.
		boolean critical = false;
		if (_critical % 2 == 1)
		{
			_critical = (_critical / 2);
			critical = true;
		}
		else
		{

			_critical = (_critical / 2);
			critical = false;
		}
		
		return critical;
	}
	
	public void setCritical(int critical)
	{
		_critical = critical;
	}
	
	public void useItem(long playerId, int itemId)
	{
		Player player = getPlayerById(playerId);
		player.useItem(itemId);
	}

	public void resetSkill()
	{
		_playerController.resetSkill();
	}
	
	public int getCritical()
	{
		return _critical;
	}
	
	public int getBulletParabolaSize()
	{
		return _bulletParabolaController.size();
	}
	
	/**
	 * The snapshot stores the player's flags and counters plus the shared critical mask and wind.
	 * If the player is not found, all flags are false, the three counts are 1, and the current
	 * mask and wind are still kept.
	 */
	public RoundSnapshot getRoundSnapshot(long playerId)
	{
		RoundSnapshot roundSnapshot = null;
		Player player = getPlayerById(playerId);
		if (player == null)
		{
			roundSnapshot = new RoundSnapshot(false, false, false, false, false, 1, 1, 1, _critical, _wind);	
		}
		else
		{
			roundSnapshot = new RoundSnapshot(player.isCombo(), player.isSeprate()
					, player.isPowerUp(), player.isPowerMax(), player.isOnPlane(), player.getCurrentComboNum()
					, player.getComboSum(), player.getBulletNum(), _critical, _wind);	
		}
		
		return roundSnapshot;
	}
	
	/**
	 * Wind is restored through setWind so trajectories use it. The mask is restored raw, so the
	 * remaining critical bits resume from where the snapshot was taken.
	 */
	public void setRoundSnapshot(RoundSnapshot rs, long playerId)
	{
		_playerController.setRoundSnapshot(rs, playerId);
		_critical = rs._critical;
		this.setWind(rs._wind);
	}
	
	//更新人物属性
	public void applyPlayerDamageSkill(PlayerDamage pd)
	{
		// For each unit: lower hp, raise power, then run the hook. Each unit's player must exist,
		// and a player listed twice is processed twice.
		DamageDataUnit[] dus = pd.getPlayerDamages();
		for(int i =0; i < dus.length; i++)
		{
			DamageDataUnit du = dus[i];
			long id = du.getPlayerId();
			int damage = du.getDamage();
			int angerPower = du.getAngryPower();
			
			Player player = getPlayerById(du.getPlayerId());
			player.decreaseHp(damage);
			player.increacePower(angerPower);
			onPlayerRunTimeInfoModified(id);
		}
	}
	
	/**
	 * Each unit's player must exist, because the lookup result is used directly.
	 */
	public void applyPlayerHealSkill(PlayerHeal ph)
	{
		HealDataUnit[] hus = ph.getPlayerHeals();
		for(int i  = 0; i < hus.length; i++)
		{
			HealDataUnit hu = hus[i];
			long id = hu.getPlayerId();
			getPlayerById(id).increaseHp(hu.getValue());
			onPlayerRunTimeInfoModified(id);
		}
	}
	
	public void applySetEffectSkill(SetEffect se)
	{
		SetEffectDataUnit[] seus = se.getSetEffects();
		for(int i = 0; i < seus.length; i++)
		{
			SetEffectDataUnit seu = seus[i];
			long id = seu.getPlayerId();
			getPlayerById(id).setEffect(seu.getEffect(), seu.getFlag());
			onPlayerRunTimeInfoModified(id);
		}
	}
	
	public void applyAddPlayerSkill(AddPlayer ap)
	{
		// Hands the current landform and the stored config holder to the player controller.
		_playerController.addPlayer(ap, getLandform(), _configHolder);
	}

	/**
	 * Only the position changes. Unlike the damage, heal and effect skills, the modification hook
	 * is not called here.
	 */
	public void applyTeleportSkill(Teleportation teleportation)
	{
		Player player = getPlayerById(teleportation.getPlayerId());
		player.setX(teleportation.getX());
		player.setY(teleportation.getY());
	}
	
	public void applyChangeDirectionSkill(ChangeDirection changeDirection)
	{
		getPlayerById(changeDirection.getPlayerId()).setOrientation(changeDirection.getDirection());
	}
	
	//人物信息被技能修改后调用，子类可重写
	protected void onPlayerRunTimeInfoModified(long id)
	{
	}
	
	public LandformMode getLandformMode()
	{
		return _mapmodelController.getLandformMode();
	}
	
	public Landform getLandform() {
		return _mapmodelController.getLandform();
	}
	
	/**
	 * Rebuilds the player controller from the new list and points the bullet controller at the
	 * same list, so hit tests see the new players. Skills are then reassigned.
	 */
	public void reloadPlayerList(List<Player> players, IConfigHolder holder)
	{
		_playerController.initPlayers(getLandform(), players, holder);
		_bulletParabolaController.setPlayerList(players);
		setPlayerSkills(holder);
	}
	
	public BulletDamageInfo calcBulletDamage(Player player, BulletParabola bulletPara) {
		
		// The bullet's id, current position and collision position form the new record. It is
		// added to the turn record before being filled.
		BulletDamageInfo newBulletDamageInfo = new BulletDamageInfo(bulletPara.getId(), bulletPara.getX(), bulletPara.getY(), bulletPara.getCollisonX(), bulletPara.getCollisionY());
		turnDamageInfo.addBulletDamageInfo(newBulletDamageInfo);
		
		// Filling consumes one critical bit, so each bullet processed takes the next bit of the
		// mask.
		fillBulltDamage(newBulletDamageInfo, player);
		
		return newBulletDamageInfo;
	}
	
	public void fillBulltDamage(BulletDamageInfo bulletDamageInfo, Player player) {
		
		float x = bulletDamageInfo.getBulletCollisionPosition().x;
		float y = bulletDamageInfo.getBulletCollisionPosition().y;
		
		// One critical decision is shared by every player this bullet hits.
		boolean critical = this.isCritical();//获取是否暴击
		float width = this.getDamageHalfWidth(player.getWeaponId());//获取爆炸覆盖范围
		float height = this.getDamageHalfHeight(player.getWeaponId());
		
		// Every listed player is tested against the box around the collision point, including the
		// attacker. damageEnemy becomes true if any hit player belongs to a different group.
		for(int i = 0; i < getPlayerList().size(); i++){
			Player player1 = getPlayerList().get(i);
			if (PlayerUtil.isPlayerDamaged(player1, x, y, width, height)) {
				DamageInfo damageInfo;
				damageInfo = PlayerUtil.getDamageInfo(player, player1, critical);//计算伤害详细信息
				bulletDamageInfo.addDamageInfo(damageInfo);
				
				if (player.getGroup() != player1.getGroup())
					bulletDamageInfo.setDamageEnemy(true);
			}
		}
	}
	
	public void applyBulletDamageInfo(Player player, BulletParabola bulletPara, BulletDamageInfo bulletDamageInfo) {
		
		//--------------------------地形--------------------------------
		MapModel crater = bulletPara.getCrater();
		// The position is shifted by half the crater size. For a 60 by 40 crater at collision
		// (100, 200), destoryLandform receives (70, 220).
		float x = bulletDamageInfo.getBulletCollisionPosition().x - crater.getWidth() /2f;
		float y = bulletDamageInfo.getBulletCollisionPosition().y + crater.getHeight()/2f;
		_mapmodelController.destoryLandform(crater, x, y);
		
		
		//-----------------------------人物------------------------------
		List<DamageInfo> damageInfos = bulletDamageInfo.getDamageInfoList();
		// Players come from the stored damage list, so calcBulletDamage must have filled it first.
		for (int i = 0; i < damageInfos.size(); i++) {
			DamageInfo damageInfo = damageInfos.get(i);
			Player defender = getPlayerById(damageInfo.getPlayerId());
			defender.decreaseHp(damageInfo.getDamage());
			defender.increacePower(damageInfo.getAngryPower());
			
			// Survivors are flagged as beaten; dead defenders have the flag reset instead.
			if (!defender.isDead()) {
				defender.setBeated(true);
			}else{
				defender.resetBeated();
			}
		}
		
	}
	
	/**
	 * Reads the accumulated turn record, so it should run after all of the turn's bullets have
	 * been recorded.
	 */
	public void fillTurnDamageInfo(Player player) {
		turnDamageInfo.setAttackerId(player.getId());
		
		// The attacker's power gain is computed from the whole turn's record, not from a single
		// bullet.
		int attackerIncreacePower = PlayerUtil.cacluAttackerAngryPower(this.turnDamageInfo, player);
		turnDamageInfo.setAngryPower(attackerIncreacePower);
		
		//记录攻方当前血量
		turnDamageInfo.setHp(player.getHp());
	}
	
	/**
	 * Only power changes, and it comes from the passed record rather than the turnDamageInfo
	 * field.
	 */
	public void applyTurnDamageInfo(Player player, TurnDamageInfo turnDamageInfo) {
		
		player.increacePower(turnDamageInfo.getAngryPower());//攻方增加怒气
	}
}
