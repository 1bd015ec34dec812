/*
 * Holds the signed-in player's state in one shared instance created at class load: a PlayerInfo
 * for stats, identity and equipment, plus experience, coin and crystal kept here, and two maps
 * that track each skill type's current and next-level skill. init must run before any method that
 * delegates to playerInfo, because that field is null until then; among the delegating methods
 * only getUserId checks for null. parseSkillInfo fills the skill maps from JSON, upgradeSkill
 * advances them one level at a time, and checkLevelup turns accumulated experience into levels and
 * max HP. Name and gender edits are staged in their own fields and reach playerInfo only through
 * the apply methods.
 */
package com.calvitor.fa.application.user;

import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.skill.Skill;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	/**
	 * Built when the class loads, so getInstance never returns null.
	 */
	private static final UserInfo _instance = new UserInfo();
	
	/** 最大等级 */
	public static final int MAX_LEVEL = 70;
	/** 升级提高的hp */
	private static final int HP_INCREASE_PER_LEVEL = 70;
	/** 默认用户ID */
	public static final int DEFUALT_USER_ID = -1;

	// user info
	private PlayerInfo playerInfo;
	/**
	 * A running total: gainExp adds to it and checkLevelup compares it with cumulative level
	 * totals without subtracting anything.
	 */
	private volatile int _userExp;
	private volatile int _coin;
	private volatile int _crystal;
	private boolean _nameChanged = false;
	private int _editGender;
	private String _editName;
	/**
	 * Keyed by skill type (1 to 4 in the shown code); a null value means the type is still locked.
	 */
	private HashMap<Integer,Skill> skills = new HashMap<Integer, Skill>();
	/**
	 * Same keys; holds the skill a type reaches on its next upgrade, or null once its current
	 * skill is at that type's top level.
	 */
	private HashMap<Integer,Skill> nextLevelSkills = new HashMap<Integer, Skill>();
			
	private UserInfo() {};
	
	public static UserInfo getInstance() {
		return _instance;
	}
	
	/**
	 * The pvp win count is written into the given PlayerInfo, so the caller's object is modified.
	 */
	public void init(PlayerInfo playerInfo, int exp, int coin, int crystal, int pvpWinCount) {
		this.playerInfo = playerInfo;
		this._userExp = exp;
		this._coin = coin;
		this._crystal = crystal;
		this.playerInfo.setPvpWin(pvpWinCount);
	}
	
	/**
	 * Expects an array "skillinfos" whose objects carry int "id" and "type"; a missing key makes
	 * the JSON getters throw. Each entry overwrites both map values for its type, so a repeated
	 * type keeps the last entry.
	 */
	public void parseSkillInfo(JSONObject jsonData) throws JSONException{
		JSONArray skillinfosConfig = jsonData.getJSONArray("skillinfos");
		for(int i=0;i<skillinfosConfig.length();i++){
			int skillId = skillinfosConfig.getJSONObject(i).getInt("id");
			int type = skillinfosConfig.getJSONObject(i).getInt("type");
			// Locked type: the current slot stays null and the next slot gets the type's first
			// skill, e.g. type 3 gets id 21. For a type outside 1 to 4 the id stays 0 and id 0 is
			// looked up.
			if(skillId == 0){
				//技能id为0代表技能未解锁，初始化时需要设置初始的skill
				if(type == 1){
					skillId = 1;
				} else if(type == 2){
					skillId = 11;
				} else if(type == 3){
					skillId = 21;
				} else if(type == 4){
					skillId = 31;
				}
				Skill nextLevelSkill = ConfigManager.getInstance().getSkillById(skillId);
				skills.put(type, null);
				nextLevelSkills.put(type, nextLevelSkill);
			}else{
				Skill skill = ConfigManager.getInstance().getSkillById(skillId);
				// Top level per type: 10 for types 1 to 3 and 7 for type 4; any other type keeps
				// 0.
				int maxLevelValue = 0;
				if(type == 1){
					maxLevelValue = 10;
				}else if(type == 2){
					maxLevelValue = 10;
				}else if(type == 3){
					maxLevelValue = 10;
				}else if(type == 4){
					maxLevelValue = 7;
				}
				if(skill.getLevel()==maxLevelValue){
					//已经是最大级别
					skills.put(type, skill);
					nextLevelSkills.put(type, null);
				}else{
					// The next level is looked up at the current id plus one, e.g. skill 13 is
					// followed by skill 14.
					Skill nextLevelSkill = ConfigManager.getInstance().getSkillById(skillId+1);
					skills.put(type, skill);
					nextLevelSkills.put(type, nextLevelSkill);
				}
			}
		}
	}
	
	/**
	 * Promotes the stored next-level skill to current. When needDiamond is set, the promoted skill
	 * was the top level, so no next level is stored; otherwise the new next level is found at the
	 * promoted skill's sid plus one.
	 */
	private void upgradeSkill(boolean needDiamond,int skillType){
		skills.put(skillType, nextLevelSkills.get(skillType));
		if(needDiamond){
			nextLevelSkills.put(skillType, null);
		}else{
			nextLevelSkills.put(skillType, ConfigManager.getInstance().getSkillById(skills.get(skillType).getSid()+1));
		}
	}
	
	/**
	 * Expects a non-null next-level entry, since its level is read without a check. Example: type
	 * 4 whose next skill is level 7 sets needDiamond, so afterwards the current skill is level 7
	 * and the next slot is null. Types outside 1 to 4 leave both maps unchanged.
	 */
	public void upgradeSkill(int skillType){
		boolean needDiamond = false;
		Skill _nextLevelSkill = nextLevelSkills.get(skillType);
		switch (skillType) {
		case 1:
			if(_nextLevelSkill.getLevel() == 10){
				needDiamond = true;
			}
			upgradeSkill(needDiamond,skillType);
			break;
		case 2:
			if(_nextLevelSkill.getLevel() == 10){
				needDiamond = true;
			}
			upgradeSkill(needDiamond,skillType);
			break;
		case 3:
			if(_nextLevelSkill.getLevel() == 10){
				needDiamond = true;
			}
			upgradeSkill(needDiamond,skillType);
			break;
		case 4:
			if(_nextLevelSkill.getLevel() == 7){
				needDiamond = true;
			}
			upgradeSkill(needDiamond,skillType);
			break;
		default:
			break;
		}
	}
	
	public Skill getSkill(int skillType){
		return skills.get(skillType);
	}
	
	public Skill getNextLevelSkill(int skillType){
		return nextLevelSkills.get(skillType);
	}
	
	
	public int getBattleScore() {
		return playerInfo.getBattleScore();
	}

	public void setBattleScore(int battleScore) {
		playerInfo.setBattleScore(battleScore);
	}

	/**
	 * A negative argument lowers the score held in playerInfo.
	 */
	public void addBattleScore(int battleScore){
		playerInfo.setBattleScore(playerInfo.getBattleScore() + battleScore);
	}
	
	public boolean isNameChanged() {
	    return _nameChanged;
	}
	
	public void resetNameChangedFlag() {
	    _nameChanged = false;
	}
	
	public void setEditGender(int gender) {
	    _editGender = gender;
	}
	
	public int getEditGender() {
	    return _editGender;
	}
	
	public void setEditName(String name) {
	    _editName = name;
	}
	
	public String getEditName() {
	    return _editName;
	}
	
	/**
	 * apply edit name
	 */
	public void applyEditName() {
	    // Stays true until resetNameChangedFlag is called.
	    _nameChanged = true;
	    setName(_editName);
	}
	
	/**
	 * apply edit gender
	 */
	public void applyEditGender() {
	    // Unlike applyEditName, this sets no change flag.
	    setGender(_editGender);
	}
	
	/**
	 * add one to user's pvp win count.
	 */
	public void addPVPWin() {
        playerInfo.setPvpWin(playerInfo.getPvpWin() + 1);
    }
	
	/**
	 * get user's pvp win count.
	 * 
	 * @return user's pvp win count
	 */
	public int getPVPWin() {
        return playerInfo.getPvpWin();
    }
	
	public void setPVPWin(int win) {
        playerInfo.setPvpWin(win);
    }
	
	public void setPlayerInfo(PlayerInfo info) {
	    playerInfo = info;
	}
	
	/**
     * set equipment 
     * 
     * @param equip 设置的装备
     */
    public void setPlayerInfoEquipment(Equipment equip) {
        playerInfo.setEquipment(equip);
    }
    
    public void removeEquipment(int index) {
        playerInfo.removeEquipment(index);
    }
	
    /**
     * get user attack point.
     * 
     * @return user attack
     */
    public int getAttack() {
        return playerInfo.getAttack();
    }
    
    /**
     * get user defense point.
     * 
     * @return user defense
     */
    public int getDefence() {
        return playerInfo.getDefence();
    }
    
    /**
     * get user critical point.
     * 
     * @return user critical
     */
    public int getLuck() {
        return playerInfo.getLuck();
    }
    
    /**
     * get user id.
     * 
     * @return user id.
     */
	public long getUserId() {
	    // Before init or setPlayerInfo supplies a PlayerInfo, this returns DEFUALT_USER_ID (-1)
	    // instead of failing.
	    return (playerInfo == null) ? DEFUALT_USER_ID : playerInfo.getId();
	}
	
	/**
	 * set user id.
	 * 
	 * @param userId user id.
	 */
	public void setUserId(long userId) {
	    playerInfo.setId(userId);
	}
	
	/**
	 * get user name.
	 * 
	 * @return user name
	 */
	public String getName() {   
	    return playerInfo.getName();
	}

	/**
	 * set user name.
	 * 
	 * @param name user name.
	 */
	public void setName(String name) {
	    playerInfo.setName(name);
	}

	/**
	 * get user gender.
	 * 
	 * @return user gender
	 */
	public int getGender() {
	    return playerInfo.getGender();
	}
	
	/**
	 * set user gender.
	 * 
	 * @param gender user gender
	 */
	public void setGender(int gender) {
	    playerInfo.setGender(gender);
	}
	
	/**
	 * get user level.
	 * 
	 * @return user level
	 */
	public int getLevel() {
	    return playerInfo.getLevel();
	}
	
	/**
	 * set user level.
	 * 
	 * @param level user level.
	 */
	public synchronized void setLevel(int level) {
	    playerInfo.setLevel(level);
	}
	
	/**
	 * get user current experience.
	 * 
	 * @return current experience
	 */
	public int getExp() {
	    return _userExp;
	}
	
	/**
	 * set user experience.
	 * 
	 * @param userExp user experience
	 */
	public void setExp(int userExp) {
	    _userExp = userExp;
	}
    
	/**
	 * get avatar id.
	 * 
	 * @return avatar id.
	 */
	public int getAvatarId() {
	    return playerInfo.getAvatarType();
	}
	
	/**
	 * set avatar id.
	 * 
	 * @param avatarId avatar id
	 */
	public void setAvatarId(int avatarId) {
	    playerInfo.setAvatarType(avatarId);
	}
	
    public int getHp() {
        // Returns the maximum HP, which level-ups and equipment adjust.
        return playerInfo.getMaxHp();
    }

    public void setHp(int hp) {
        playerInfo.setMaxHp(hp);
    }

    public int getCoin() {
        return _coin;
    }

    public void setCoin(int coin) {
        this._coin = coin;
    }
    
    public void addCoin(int coin) {
        // A negative value lowers the balance.
        _coin += coin;
    }

    public int getCrystal() {
        return _crystal;
    }

    public void setCrystal(int crystal) {
        this._crystal = crystal;
    }
    
    public void addCrystal(int crystal) {
        _crystal += crystal;
    }
    
	/**
     * Increase exp.
     * 
     * @param exp
     */
	public void gainExp(int exp) {
	    _userExp += exp;
	}

	/**
     * 检查是否升级，如果升级，更新user的level和hp，并返回true
     * 
     * @return 是否升级
     */
    public boolean checkLevelup() {
        // Experience is compared with the cumulative total for the current level, and the loop
        // keeps counting while it also reaches the totals of the following levels. Example: at
        // level 5 with 2600 exp, if the totals for levels 5, 6 and 7 are 1000, 2500 and 4000,
        // deltaLevel ends at 2, the level becomes 7 and max HP rises by 140.
        int exp = getExp();
        
        if (exp >= ConfigManager.getInstance().getLevelTotalExp(getLevel())) {
        	int deltaLevel = 0;
        	do {
        		++deltaLevel;
        	} while (exp >= ConfigManager.getInstance().getLevelTotalExp(getLevel() + deltaLevel));

        	setLevel(getLevel() + deltaLevel);
        	increaseHPByLevelUp(deltaLevel);
        	
        	// Runs after setLevel, so the package manager receives the new level.
        	ClientDataManager.getInstance().getPackageManager().updateEquipmentNewFlagByUserLevelUp(getLevel());
        	
            return true;
        }

        return false;
    }
    
    private void increaseHPByLevelUp(int increaseLevel){
    	// e.g. gaining 3 levels adds 210 to max HP.
    	increaceHp(increaseLevel*HP_INCREASE_PER_LEVEL);
    }
    
    public void increaceHp(int value){
    	playerInfo.setMaxHp(playerInfo.getMaxHp() + value);
    }
    
    public void decreaceHp(int value){
    	playerInfo.setMaxHp(playerInfo.getMaxHp() - value);
    }
    
    public void increaceAttack(int value){
    	playerInfo.setAttack(playerInfo.getAttack() + value);
    }
    
    public void decreaceAttack(int value){
    	playerInfo.setAttack(playerInfo.getAttack() - value);
    }
    
    public void increaceDefence(int value){
    	playerInfo.setDefence(playerInfo.getDefence() + value);
    }
    
    public void decreaceDefence(int value){
    	playerInfo.setDefence(playerInfo.getDefence() - value);
    }
    
    public void increaceLuck(int value){
    	playerInfo.setLuck(playerInfo.getLuck() + value);
    }
    
    public void decreaceLuck(int value){
    	playerInfo.setLuck(playerInfo.getLuck() - value);
    }

    /**
     * The equipment's critical value feeds luck. Increase and decrease apply the same four values,
     * so an item's bonus is undone only when decrease gets the same values.
     */
    public void increasePropertiesByEquipment(Equipment equip) {
        increaceAttack(equip.getAttack());
        increaceDefence(equip.getDefence());
        increaceLuck(equip.getCritical());
        increaceHp(equip.getHp());
    }
    
    public void decreasePropertiesByEquipment(Equipment equip) {
        decreaceAttack(equip.getAttack());
        decreaceDefence(equip.getDefence());
        decreaceLuck(equip.getCritical());
        decreaceHp(equip.getHp());
    }
    
    public int getEquipedEquipmentsHP() {
    	return playerInfo.getAllEquipmentsHP();
    }

	public PlayerInfo getPlayerInfo() {
		return playerInfo;
	}
	
	public int getGS(){
		return playerInfo.getGS();
	}
}
