/*
 * Keeps one combatant's battle-time state on top of a PlayerInfo that holds its lasting stats,
 * equipment and skill ids. A caller attaches a Landform, places the player and then calls update
 * with elapsed time. The state field picks the step: LAY checks for a fall, WALK moves across the
 * terrain's grid of set and clear cells, and FALL drops under constant gravity. Landing restores
 * the state held before the fall. Battle logic changes hp, rage power, items and skill flags
 * through the other methods, and the snapshot methods roll the skill flags and counters back after
 * simulation runs.
 */
package com.calvitor.fa.model;

import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.equipment.Weapon;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.PlayerSkill;
import com.calvitor.fa.model.skill.Skill;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Player {

	/**
	 * Orientation values that walk and getLaunchOffsetX compare against; setOrientToDes treats 0
	 * as no orientation given.
	 */
	public static final int LEFT = -1;
	public static final int RIGHT = 1;
	/**
	 * Gravity used by fall: each update moves y by speedY*dt - G*dt*dt/2 and lowers speedY by
	 * G*dt, so from rest with dt 20 y drops by 0.1 and speedY becomes -0.01.
	 */
	public static final float G = 0.0005f;
	/**
	 * Movement states dispatched by updateUnit; ON_PLANE has no case there, so update does not
	 * move a player in that state.
	 */
	public static final int FALL = 2;
	public static final int WALK = 1;
	public static final int LAY = 0;
	public static final int ON_PLANE = 3;
	public static final int GROUP_LEFT = 0;
	public static final int GROUP_RIGHT = 1;
	public static final int ANGLE_CHECK_REGION = 20;
	public static final int COLLISIONOFFSETX = 5;
	public static final int COLLISIONOFFSETY = 0;
	/**
	 * Pixels walk may climb (human players only) or step down in one update; other player types
	 * climb up to 500, see setMaxUpPixel.
	 */
	public static final int MAX_UP_PIXEL = 4;
	public static final int MAX_DOWN_PIXEL = 4;
	/**
	 * Upper bound of _power, enforced only by increacePower.
	 */
	public static final int MAX_POWER = 110;
	
	
	public static final int GENDER_BOY = 1;
	public static final int GENDER_GIRL = 2;
	
	/**
	 * Lasting stats, equipment and skill ids; many getters forward to it, and the PlayerInfo
	 * constructor keeps the caller's instance.
	 */
	private PlayerInfo data;
	
	private float _x, _y;
	private float _destinationX, _destinationY;
	private int _destinyOrient;
	private int _orientation;
	private int _moveOrientation;
	private int _state;
	/**
	 * State restored when a fall lands; walk stores the walking state here before falling, so the
	 * player keeps walking after landing.
	 */
	private int _lastStateBeforeFall;
	/**
	 * Runtime hp, kept apart from the max hp in data; decreaseHp and increaseHp clamp it, setHp
	 * stores any value.
	 */
	private int hp;
	private Landform _landform;
	private int _group;
	/**
	 * True between setDestination and clearDestination; clearDestination also sets the coordinates
	 * to -1, which onDestination reads as no target.
	 */
	public boolean _hasDestination;
	private boolean _isBeated;

	private int _power;

	private BattleItem[] _items;

	private float _angle;

	private float _speedY = 0;
	
	/**
	 * Position held before the latest setX/setY while ON_PLANE; offPlaneAdjustPosition traces from
	 * here towards the current position.
	 */
	private float _onPlaneLastX;
	private float _onPlaneLastY;
	
	/**
	 * Effect states read through getEffect(1) and getEffect(2); the player counts as invincible
	 * only when the first equals 11, and initRuntimeData starts it at 10.
	 */
	private int _invincibleState;
	private int _dotState;
	
	//use for getting some infomation
	private Skill _comboSkill, _separateSkill, _powerupSkill, _powermaxSkill;
	/**
	 * Climb limit for judgeUp and judgeBlock, derived from the player type; setPlayerType
	 * refreshes it.
	 */
	private int _maxUpPixel;
	/**
	 * When false, fall and judgeFall do nothing and adjustInitPosition leaves y alone, so the
	 * player holds its height.
	 */
	private boolean _canFall = true;
	
	/**
	 * Flags set by setCombo, setSeprate, setPowerUp, setPowerMax and usePlane; resetSkill clears
	 * all five.
	 */
	private boolean _isCombo, _isSeprate, _isPowerUp, _isPowerMax, _isPlane;
	private int _currentComboNum; // combo round counter
	private int _comboSum; // combo counter
	private int _bulletNum; // bullet counter
	
	private PlayerBuff buff;
	
	
	/**
	 * Builds PlayerInfo from raw stats with player type 0, then installs each equipment in list
	 * order through setEquipment; runtime hp starts at the max hp computed from that data.
	 */
	public Player(long id, int exp, int level, String name,
			int gender, int group, int width, int height,
			int avatarType, int rawMaxHp, int rawAttack, int rawDefence,
			int rawLuck, PlayerSkill skill, List<Equipment> equipments,
			BattleItem[] items, float speedX) {
		data = new PlayerInfo(id, name, gender, 0, avatarType,
				level, exp, width, height,  rawMaxHp, rawAttack, rawDefence,
				rawLuck, skill, speedX);
		for (int i = 0; i < equipments.size(); i++) {
			data.setEquipment(equipments.get(i));
		}
		// runtime hp starts at the max hp
		initRuntimeData(data.getMaxHp(), group, items);
	}

	/**
	 * Same as the constructor above with experience fixed at 0.
	 */
	public Player(long id, int level, String name,
			int gender, int group, int width, int height,
			int avatarType, int rawMaxHp, int rawAttack, int rawDefence,
			int rawLuck, PlayerSkill skill, List<Equipment> equipments,
			BattleItem[] items, float speedX) {
		data = new PlayerInfo(id, name, gender, 0, avatarType,
				level, 0, width, height,  rawMaxHp, rawAttack, rawDefence,
				rawLuck, skill, speedX);
		for (int i = 0; i < equipments.size(); i++) {
			data.setEquipment(equipments.get(i));
		}
		// runtime hp starts at the max hp
		initRuntimeData(data.getMaxHp(), group, items);
	}

	/**
	 * Builds equipment from ids alone: each slot gets an Equipment or Weapon carrying just the id
	 * and a per-slot code as its fifteenth argument (1 weapon, 2 cloth, 3 glasses, 4 wing, 5
	 * headware, 6 ring). Weapon, headware and cloth fall back to fixed ids when the id is 0 or
	 * less; glasses, wing and ring are then skipped. maxHp goes into PlayerInfo while hp becomes
	 * the runtime hp, so a damaged player can be rebuilt.
	 */
	public Player(long id, int hp, int maxHp, int group, int width, int height,
			int avatarType, int weaponId, int glassesId,
			int wingId, int headwareId, 
			int clothId, int ringId, int attack, int defence, int luck,
			PlayerSkill skill, BattleItem[] items, int level, String name,
			int gender, float speedX) {
		data = new PlayerInfo(id, name, gender, 0, avatarType,
				level, 0, width, height, speedX, maxHp, attack, defence, luck, skill);
		if (weaponId > 0)
			data.setEquipment(new Weapon(weaponId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0));
		else
			data.setEquipment(new Weapon(73, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0));
		
		if(glassesId > 0)
			data.setEquipment(new Equipment(glassesId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 3, 0, 0, 0, 0, 0));
		
		if(wingId > 0)
			data.setEquipment(new Equipment(wingId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 4, 0, 0, 0, 0, 0));
		
		if(headwareId > 0)
			data.setEquipment(new Equipment(headwareId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 5, 0, 0, 0, 0, 0));
		else
			data.setEquipment(new Equipment(92, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 5, 0, 0, 0, 0, 0));
		
		if(clothId > 0)
			data.setEquipment(new Equipment(clothId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 2, 0, 0, 0, 0, 0));
		else
			data.setEquipment(new Equipment(91, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 2, 0, 0, 0, 0, 0));
		
		if(ringId > 0)
			data.setEquipment(new Equipment(ringId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 6, 0, 0, 0, 0, 0));
		
		initRuntimeData(hp, group, items);
	}

	/**
	 * Same as the constructor above, except hp serves both as max hp in PlayerInfo and as runtime
	 * hp, so the player starts full.
	 */
	public Player(long id, int hp, int group, int width, int height,
			int avatarType, int weaponId, int glassesId,
			int wingId, int headwareId, 
			int clothId, int ringId, int attack, int defence, int luck,
			PlayerSkill skill, BattleItem[] items, int level, String name,
			int gender, float speedX) {
		data = new PlayerInfo(id, name, gender, 0, avatarType,
				level, 0, width, height, speedX, hp, attack, defence, luck, skill);
		if (weaponId > 0)
			data.setEquipment(new Weapon(weaponId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0));
		else
			data.setEquipment(new Weapon(73, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0));
		
		if(glassesId > 0)
			data.setEquipment(new Equipment(glassesId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 3, 0, 0, 0, 0, 0));
		
		if(wingId > 0)
			data.setEquipment(new Equipment(wingId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 4, 0, 0, 0, 0, 0));
		
		if(headwareId > 0)
			data.setEquipment(new Equipment(headwareId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 5, 0, 0, 0, 0, 0));
		else
			data.setEquipment(new Equipment(92, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 5, 0, 0, 0, 0, 0));
		
		if(clothId > 0)
			data.setEquipment(new Equipment(clothId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 2, 0, 0, 0, 0, 0));
		else
			data.setEquipment(new Equipment(91, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 2, 0, 0, 0, 0, 0));
		
		if(ringId > 0)
			data.setEquipment(new Equipment(ringId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 6, 0, 0, 0, 0, 0));
		
		initRuntimeData(hp, group, items);
		
	}
	
	/**
	 * Shares info but copies its item array into a new one, so useItem clearing a slot leaves
	 * info's array unchanged; the item objects themselves are shared.
	 */
	public Player(PlayerInfo info,int group) {
		data = info;

		BattleItem[] srcItems = info.getBattleItems();
		BattleItem[] destItems = new BattleItem[srcItems.length];
		for (int i = 0; i < srcItems.length; i++){
			destItems[i] = srcItems[i];
		}
		initRuntimeData(data.getMaxHp(), group, destItems);
	}
	
	/**
	 * Non-human types get 500, which also makes judgeBlock check a far taller column of cells.
	 */
	private void setMaxUpPixel(){
		if(getPlayerType() == PlayerInfo.TYPE_HUMAN){
			_maxUpPixel = MAX_UP_PIXEL;
		}else{
			_maxUpPixel = 500;
		}
		}
	
	/**
	 * Resets all battle-time state. It reads the player type through setMaxUpPixel, so data must
	 * be assigned first. The four skill objects are not set here, and the skill canUse, use and
	 * get methods dereference them, so setComboSkill and its siblings must run before any of
	 * those.
	 */
	private void initRuntimeData(int hp, int group, BattleItem[] items) {
		this.hp = hp;
		_group = group;
		_state = LAY;
		_lastStateBeforeFall = LAY;
		clearDestination();
		_isBeated = false;
		_items = items;
		_power = 0;
		_invincibleState = 10;
		_dotState = 20;
		buff = new PlayerBuff();
		setMaxUpPixel();
		resetSkill();
	}

	/**
	 * Entry point for per-frame movement; dt is the elapsed time that walk and fall multiply
	 * speeds by.
	 */
	public void update(long dt) {
		updateUnit(dt);
	}
	
	/**
	 * Nothing moves once hp is 0 or less; the LAY, WALK and FALL branches read the landform, so
	 * setLandform must come before update.
	 */
	private void updateUnit(long dt){
		if (hp > 0) {
			switch (_state) {
			case LAY:
				if (judgeFall(_x)) {
					_state = FALL;
					_lastStateBeforeFall = LAY;
				}
				break;
			case WALK:
				walk(dt, getSpeedX());
				break;
			case FALL:
				fall(dt);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Checks every landform row between the row of the old y and the row of the new y at column x;
	 * the first set cell crossed becomes the landing row, speed resets and the pre-fall state
	 * returns. Dropping fully below 0 (y + height < 0) sets hp to 0.
	 */
	private void fall(long dt) {
		if (_canFall) {
			// _speedY starts at 0 and only decreases, so dy lies below _y; with dt 20 and _speedY
			// -0.01, dy = _y - 0.2 - 0.1 = _y - 0.3.
			float dy = _y + _speedY * dt - dt * G * dt / 2;
			int yLandformFrom = Landform.transY(_y, _landform.getHeight());
			int yLandformTo = Landform.transY(dy, _landform.getHeight());
			// When transY(dy) is not greater than transY(_y) no rows are checked and the player
			// just moves to dy.
			for (int i = yLandformFrom; i < yLandformTo; i++)
				if (_landform.getTransparentSet().get(i, (int) _x)) {
					_y = Landform.transY(i, _landform.getHeight());
					_speedY = 0;
					_state = _lastStateBeforeFall;
					return;
				}
			_y = dy;
			_speedY -= dt * G;

			if(_y + getHeight() < 0)
				setHp(0);
	
		}
	}

	/**
	 * Computes the next x from speed and direction, clamped so half the width stays inside the
	 * landform; with width 40 on a landform 1000 wide, x stays within 20..980. getWidth()/2 is
	 * integer division.
	 */
	private void walk(long dt, float speedX) {
		float dx = _x;
		if (_moveOrientation == LEFT) {
			dx -= dt * speedX;
			if (dx <= getWidth() / 2)
				dx = getWidth()/2;
		} else if (_moveOrientation == RIGHT) {
			dx += dt * speedX;
			if (dx >= _landform.getWidth() - getWidth()/2)
				dx = _landform.getWidth() - getWidth()/2;
		}

		// Edge and block checks run first. judgeFall, judgeUp and judgeDown may change _y as a
		// side effect and are tried in that order, each skipped once an earlier one succeeds.
		// Every branch that gets past the first two checks ends with _x = dx.
		if (!judgeEdge(dx) && !judgeBlock(dx))
			if (judgeFall(dx)) {
				_x = dx;
				_lastStateBeforeFall = _state;
				_state = FALL;
			} else if (!judgeUp(dx)) {
				if (!judgeDown(dx)) {
					_x = dx;
				} else
					_x = dx;
			} else
				_x = dx; // up
	}

	/**
	 * Acts only when the cell one pixel above the feet is set: it scans upward up to _maxUpPixel
	 * for the first clear cell and raises _y to just below it. With set cells at y+1 and y+2 and a
	 * clear one at y+3, i is 3 and _y rises by 2. If every scanned cell is set it returns false
	 * and leaves _y unchanged.
	 */
	private boolean judgeUp(float dx) {
		boolean result = false;
		if (_landform
				.getTransparentSet()
				.get(Landform
						.transY(_y + 1, _landform.getHeight()),
						(int) dx))
			for (int i = 1 + COLLISIONOFFSETY; i <= _maxUpPixel; i++) {
				int yLandform = Landform.transY(_y + i, _landform.getHeight());
				if (!_landform.getTransparentSet().get(yLandform, (int) dx)) {
					_y += (i - 1) - COLLISIONOFFSETY;
					return true;
				}
			}

		return result;
	}

	/**
	 * Acts only when the cell at the feet is clear: it scans up to MAX_DOWN_PIXEL below for the
	 * first set cell and lowers _y by that distance, so with y-1 clear and y-2 set _y drops by 2.
	 * It returns false and changes nothing if no set cell is found.
	 */
	private boolean judgeDown(float dx) {
		boolean result = false;
		if (!_landform.getTransparentSet().get(
				Landform.transY(_y + COLLISIONOFFSETY, _landform.getHeight()),
				(int) dx))
			for (int i = 1 + COLLISIONOFFSETY; i <= MAX_DOWN_PIXEL; i++) {
				int yLandform = Landform.transY(_y - i, _landform.getHeight());
				if (_landform.getTransparentSet().get(yLandform, (int) dx)) {
					_y -= i - COLLISIONOFFSETY;
					return true;
				}
			}
		return result;
	}

	/**
	 * Blocked only when every cell in column dx, from the feet row through the row at _y +
	 * _maxUpPixel + 1, is set; one clear cell lets the move through so judgeUp can climb. The loop
	 * counts the row index down from fromY to toY.
	 */
	private boolean judgeBlock(float dx) {
		int fromY = Landform.transY(_y + COLLISIONOFFSETY,
				_landform.getHeight());
		int toY = Landform.transY(_y + _maxUpPixel + 1.0f, _landform.getHeight());
		for (int i = fromY; i >= toY; i--) {
			if (!_landform.getTransparentSet().get(i, (int) dx))
				return false;
		}
		return true;
	}

	/**
	 * Looks for any set cell in column dx from the feet down to MAX_DOWN_PIXEL + 1 below. If one
	 * exists, _y snaps to the first set row reached by raising the row index from the feet, and
	 * the method returns false. With no set cell there it returns true. When _canFall is false it
	 * always returns false.
	 */
	private boolean judgeFall(float dx) {
		boolean result = false;
		if (_canFall) {
		int fromY = Landform.transY(_y + COLLISIONOFFSETY,
				_landform.getHeight());
		int toY = Landform.transY(_y - MAX_DOWN_PIXEL - 1.0f + COLLISIONOFFSETY,
				_landform.getHeight());
		if (_landform.getTransparentSet().get(fromY, toY, (int) dx, (int) (dx + 1)).cardinality() != 0) {
			int newY = Landform.transY(_y + COLLISIONOFFSETY,
					_landform.getHeight());
			// move up to the first transparent row
			while (!_landform.getTransparentSet().get(newY, (int) dx))
				newY++;
			_y = Landform.transY(newY + COLLISIONOFFSETY,
					_landform.getHeight());
			return false;
		} else 
			result = true;
		}
		return result;
	}

	/**
	 * Returns true and snaps _x to the boundary once dx reaches the left or right limit in the
	 * move direction; walk clamps dx to those limits first, so any move that hits an edge stops
	 * here.
	 */
	private boolean judgeEdge(float dx) {
		boolean result = true;
		if(_moveOrientation == LEFT && dx <= getWidth()/2){
			_x = getWidth()/2;
		}else if(_moveOrientation == RIGHT && dx >= _landform.getWidth() - getWidth()/2){
			_x = _landform.getWidth() - getWidth()/2;
		}else{
			result = false;
		}
		return result;
	}

	public float getX() {
		return _x;
	}

	public float getY() {
		return _y;
	}

	public int getOrientation() {
		return _orientation;
	}

	public void setOrientation(int orientation) {
		_orientation = orientation;
	}

	public int getState() {
		return _state;
	}

	/**
	 * Also records state as the one to return to after a fall, while setLastStateBeforeFall
	 * changes only that value.
	 */
	public void setState(int state) {
		_state = state;
		_lastStateBeforeFall = state;
	}

	public void setLastStateBeforeFall(int state) {
		_lastStateBeforeFall = state;
	}

	public void setSpeedX(float speedX) {
		data.setSpeedX(speedX);
	}

	public PlayerInfo getPlayerInfo() {
		return data;
	}

	public int getHp() {
		return hp;
	}

	public void setHp(int hp) {
		this.hp = hp;
	}
	
	/**
	 * Clamps at 0: hp 30 hit for 50 ends at 0.
	 */
	public void decreaseHp(int damage) {
		hp -= damage;
		if(hp < 0)
			setHp(0);
	}
	/**
	 * Clamps to max hp: hp 90 healed by 30 with max 100 ends at 100.
	 */
	public void increaseHp(int hp){
		setHp(getHp() + hp);
		if(getHp() > data.getMaxHp())
			setHp(data.getMaxHp());
	}

	public long getId() {
		return data.getId();
	}

	public int getMoveOrientation() {
		return _moveOrientation;
	}

	public void setMoveOrientation(int moveOrientation) {
		_moveOrientation = moveOrientation;
	}

	public int getHeight() {
		return data.getHeight();
	}

	public int getWidth() {

		return data.getWidth();
	}
	public void setHeight(int height){
		data.setHeight(height);
	}

	public void setWidth(int width){
		data.setWidth(width);
	}
	
	public int getComboSid() {
		return this.data.getSkill().getComboSid();
	}

	public int getPowerupSid() {
		return this.data.getSkill().getPowerupSid();
	}

	public int getPowermaxSid() {
		return this.data.getSkill().getPowermaxSid();
	}

	public int getSeparateSid() {
		return this.data.getSkill().getSeparateSid();
	}
	
	public Collection<Equipment> getEquipments() {
		return data.getEquipments();
	}

	public BattleItem[] getItems() {
		return _items;
	}

	public void setLandform(Landform landform) {
		_landform = landform;
	}

	public void setDestination(float destinationX, float destinationY,
			int destinyOrient) {
		_destinationX = destinationX;
		_destinationY = destinationY;
		_destinyOrient = destinyOrient;
		_hasDestination = true;
	}

	public void clearDestination() {
		_destinationX = -1;
		_destinationY = -1;
		_destinyOrient = 0;
		_hasDestination = false;
	}

	/**
	 * A stored orientation of 0 means none was given, so the current orientation is kept.
	 */
	public void setOrientToDes() {
		if (_destinyOrient != 0)
			_orientation = _destinyOrient;
	}

	/**
	 * Launch point relative to x is half the width, negated when facing LEFT; width 40 gives -20
	 * or 20, and float division makes width 41 give 20.5.
	 */
	public float getLaunchOffsetX() {
		return _orientation == LEFT ? -data.getWidth() / 2f
				: data.getWidth() / 2f;
	}

	public float getLaunchOffsetY() {
		return data.getHeight() / 2f;
	}

	public int getWeaponId() {
		return data.getWeaponId();
	}

	public int getGroup() {
		return _group;
	}

	public int getAvatarType() {
		return data.getAvatarType();
	}

	public int getMaxHp() {
		return data.getMaxHp();
	}

	public void setMaxHp(int maxHp) {
		data.setMaxHp(maxHp);
	}

	public float getDestinationX() {
		return _destinationX;
	}

	public float getDestinationY() {
		return _destinationY;
	}

	public void setDestinyOrient(int destinyOrient) {
		_destinyOrient = destinyOrient;
	}

	public int getDestinyOrient() {
		return _destinyOrient;
	}

	/**
	 * A destination x below 0, including the -1 left by clearDestination, counts as no target and
	 * the position is kept.
	 */
	public void onDestination() {
		if (_destinationX >= 0) {
			_x = _destinationX;
			_y = _destinationY;
		}
	}

	/**
	 * Only in ON_PLANE is the old position saved before it is overwritten, so
	 * offPlaneAdjustPosition can trace back from it.
	 */
	public void setX(float x) {
		if(_state == ON_PLANE){
			_onPlaneLastX = _x;
		}
			_x = x;
	}

	public void setY(float y) {
		if(_state == ON_PLANE){
			_onPlaneLastY = _y;
		}
		_y = y;
	}

	/**
	 * Zero or negative hp counts as dead, matching the hp check in updateUnit.
	 */
	public boolean isDead() {
		return getHp() <= 0;
	}

	public boolean isBeated() {
		return _isBeated;
	}
	
	public void resetBeated() {
		_isBeated = false;
	}
	
	public void setBeated(boolean isBeated) {
		_isBeated = isBeated;
	}

	public int getAttack() {
		return data.getAttack();
	}

	public int getDefence() {
		return data.getDefence();
	}

	public int getLuck() {
		return data.getLuck();
	}

	/**
	 * These two keep power within 0..MAX_POWER; setPower and the skill use methods do not clamp.
	 */
	public void increacePower(int p) {
		_power += p;
		if (_power > MAX_POWER)
			_power = MAX_POWER;
	}

	public void decreacePower(int p) {
		_power -= p;
		if (_power < 0)
			_power = 0;
	}

	public int getPower() {
		return _power;
	}

	public void setPower(int power) {
		_power = power;
	}

	/**
	 * The slot becomes null after use, so each item is used once and the caller must pass an
	 * in-range index whose slot is still filled.
	 */
	public void useItem(int index) {
		_items[index].use(this);
		_items[index] = null;
	}

	/**
	 * Deducts the rage cost without clamping; the setCombo family calls these only after the
	 * matching canUse check, so power stays at 0 or above on that path.
	 */
	public void useCombo() {
		_power -= _comboSkill.getRageCost();
	}

	public void useSeprate() {
		_power -= _separateSkill.getRageCost();
	}

	public void usePowerUp() {
		_power -= _powerupSkill.getRageCost();
	}

	public void usePowerMax() {
		_power -= _powermaxSkill.getRageCost();
	}

	/**
	 * A skill with sid 0 is never usable, whatever the power; otherwise power must reach its rage
	 * cost, so power 60 allows a cost of 60 but not 61.
	 */
	public boolean canUseCombo() {
		return _comboSkill.getSid() == 0?false:_power >= _comboSkill.getRageCost();
	}

	public boolean canUseSeprate() {
		return _separateSkill.getSid() == 0?false:_power >= _separateSkill.getRageCost();
	}

	public boolean canUsePowerUp() {
		return _powerupSkill.getSid() == 0?false:_power >= _powerupSkill.getRageCost();
	}

	public boolean canUsePowerMax() {
		return _powermaxSkill.getSid() == 0?false:_power >= _powermaxSkill.getRageCost();
	}

	public int getComboNum() {
		return _comboSkill.getSendCount();
	}

	public int getSeprateNum() {
		return _separateSkill.getSendCount();
	}

	public int getPowerupRageCost() {
		return _powerupSkill.getRageCost();
	}

	public int getPowermaxRageCost() {
		return _powermaxSkill.getRageCost();
	}

	public int getComboRageCost() {
		return _comboSkill.getRageCost();
	}

	public int getSeprateRageCost() {
		return _separateSkill.getRageCost();
	}

	public float getPowerupDamagePercent() {
		return _powerupSkill.getDamagePercent();
	}

	public float getPowermaxDamagePercent() {
		return _powermaxSkill.getDamagePercent();
	}

	public float getComboDamagePercent() {
		return _comboSkill.getDamagePercent();
	}

	public float getSeprateDamagePercent() {
		return _separateSkill.getDamagePercent();
	}
	
	public Skill getComboSkill() {
		return _comboSkill;
	}

	public Skill getSeparateSkill() {
		return _separateSkill;
	}

	public Skill getPowerupSkill() {
		return _powerupSkill;
	}

	public Skill getPowermaxSkill() {
		return _powermaxSkill;
	}

	/**
	 * Acts only when the cell in the row before the feet row is set: it steps the row index back
	 * while that holds, then puts _y at the last row reached, lifting the player out of set cells
	 * over its feet.
	 */
	private void adjustY() {
		int newY = Landform.transY(_y + COLLISIONOFFSETY, _landform.getHeight());
		if (_landform.getTransparentSet().get(newY-1, (int) _x)) {
			newY--;
			while (_landform.getTransparentSet().get(newY-1, (int) _x)) {
				newY--;
			}
			_y = Landform.transY(newY, _landform.getHeight());
		}
	}

	/**
	 * At the left or right limit x is clamped and only y adjusted. Otherwise it starts at the last
	 * recorded on-plane position and steps towards the current one until the cell at row newY-1 is
	 * clear or the current x is reached, then calls adjustY.
	 */
	public void offPlaneAdjustPosition() {
		if(_x <= getWidth()/2){
			_x = getWidth()/2;
			adjustY();
		}else if(_x >= _landform.getWidth() - getWidth()/2){
			_x = _landform.getWidth() - getWidth()/2;
			adjustY();
		}else{
			float old_x = _x;
			float old_y = _y;
			_x = _onPlaneLastX;
			_y = _onPlaneLastY;
			float tempX = _onPlaneLastX;
			float tempY = _onPlaneLastY;
			int newY = Landform.transY(tempY + COLLISIONOFFSETY,
					_landform.getHeight());
			// step from the last on-plane position towards the current one
			while (!_landform.getTransparentSet().get(newY-1, (int) tempX)) {
				_x = tempX;
				_y = tempY;
				if((old_x >= _onPlaneLastX && _x >= old_x) || (old_x <= _onPlaneLastX && _x <= old_x)){
					_x = old_x;
					_y = old_y;
					break;
				}
				if(Math.abs(old_x -_onPlaneLastX) > Math.abs(old_y - _onPlaneLastY)){
					tempX += (old_x -_onPlaneLastX)/Math.abs(old_x -_onPlaneLastX);
					tempY += (old_y - _onPlaneLastY)/Math.abs(old_x -_onPlaneLastX);
				}else{
					tempX += (old_x - _onPlaneLastX)/Math.abs(old_y -_onPlaneLastY);
					tempY += (old_y - _onPlaneLastY)/Math.abs(old_y -_onPlaneLastY);
				}
				newY = Landform.transY(tempY + COLLISIONOFFSETY,
						_landform.getHeight());
			}
			adjustY();
		}
	}

	/**
	 * Settles a newly placed player onto the terrain when falls are allowed. If the feet cell and
	 * the cell in the row before are both set, the row index drops until the row before is clear.
	 * If the feet cell is clear, the index rises until a set cell is found. Either scan that runs
	 * past the landform throws ArrayIndexOutOfBoundsException carrying toString. A set feet cell
	 * with a clear row before it is left as is.
	 */
	public void adjustInitPosition() {
		if (_canFall) {
		int newY = Landform.transY(_y + COLLISIONOFFSETY,
				_landform.getHeight());
		if (_landform.getTransparentSet().get(newY-1, (int) _x)
				&& _landform.getTransparentSet().get(newY, (int) _x)) {
			do {
				if(!_landform.getTransparentSet().get(newY-1, (int) _x)){
					_y = Landform.transY(newY + COLLISIONOFFSETY,
							_landform.getHeight());
					return;
				}
			}while(--newY >= 0);
			throw new ArrayIndexOutOfBoundsException(this.toString());
		} else {
			if (!_landform.getTransparentSet().get(newY, (int) _x)) {
				do {
					if (_landform.getTransparentSet().get(newY, (int) _x)) {
						_y = Landform.transY(newY + COLLISIONOFFSETY,
								_landform.getHeight());
						return;
					}
				}while(++newY <= _landform.getHeight());
				throw new ArrayIndexOutOfBoundsException(this.toString());
			}
		}
		}
	}

	public float getAngle() {
		return _angle;
	}

	public int getLevel() {
		return data.getLevel();
	}

	public String getName() {
		return data.getName();
	}

	public int getPlayerType() {
		return data.getPlayerType();
	}

	/**
	 * The climb limit depends on the type, so it is recomputed.
	 */
	public void setPlayerType(int type)
	{
		data.setPlayerType(type);
		setMaxUpPixel();
	}
	
	public boolean isInvincible() {
		return (_invincibleState == 11);
	}
	
	/**
	 * Effect id 1 reads the invincible state and 2 the dot state; any other id returns -1, and
	 * setEffect ignores it.
	 */
	public int getEffect(int effect){
		if(effect == 1)
			return _invincibleState;
		if(effect == 2)
			return _dotState;
		return -1;
	}
	
	public void setEffect(int effect,int state){
		if(effect == 1)
			_invincibleState = state;
		if(effect == 2)
			_dotState = state;
	}

	public void setComboSkill(Skill comboSkill) {
		_comboSkill = comboSkill;
	}

	public void setSeparateSkill(Skill separateSkill) {
		_separateSkill = separateSkill;
	}

	public void setPowerupSkill(Skill powerupSkill) {
		_powerupSkill = powerupSkill;
	}

	public void setPowermaxSkill(Skill powermaxSkill) {
		_powermaxSkill = powermaxSkill;
	}
	
	public int getGender() {
		return data.getGender();
	}
	
	public void setGender(int gender) {
		data.setGender(gender);
	}
	
	public int getGlassesId() {
		return data.getGlassesId();
	}
	
	public int getWingId() {
		return data.getWingId();
	}
	
	public int getHeadwareId() {
		return data.getHeadwareId();
	}
	
	public int getClothId() {
		return data.getClothId();
	}
	
	public int getRingId() {
		return data.getRingId();
	}
	
	public float getSpeedX() {
		return data.getSpeedX();
	}
	
	public void setCanFall(boolean canFall) {
		_canFall = canFall;
	}
	

	//############# state handle function start ################
	public boolean isCombo() {
		return _isCombo;
	}

	public boolean isSeprate() {
		return _isSeprate;
	}

	public boolean isPowerUp() {
		return _isPowerUp;
	}

	public boolean isPowerMax() {
		return _isPowerMax;
	}
	
	public boolean isOnPlane() {
		return _isPlane;
	}

	/**
	 * Starts a combo only if affordable: pays the rage cost and sets both the remaining round
	 * count and the total to the skill's send count, which oneComboRoundOver then counts down.
	 */
	public void setCombo() {
		if (canUseCombo()) {
			_isCombo = true;
			useCombo();
			_currentComboNum = _comboSum = getComboNum();
		}
	}

	/**
	 * Pays the rage cost and sets the bullet count to the skill's send count; resetSkill puts it
	 * back to 1.
	 */
	public void setSeprate() {
		if (canUseSeprate()) {
			_isSeprate = true;
			useSeprate();
			_bulletNum = getSeprateNum();
		}
	}

	public void setPowerUp() {
		if (canUsePowerUp()) {
			_isPowerUp = true;
			usePowerUp();
		}
	}

	public void setPowerMax() {
		if (canUsePowerMax()) {
			_isPowerMax = true;
			usePowerMax();
		}
	}

	/**
	 * Clears all five flags but leaves the combo round count and combo total as they are.
	 */
	public void resetSkill() {
		_isCombo = false;
		_isPowerUp = false;
		_isPowerMax = false;
		_isSeprate = false;
		_isPlane = false;
		_bulletNum = 1;
	}
	
	/**
	 * Plane use cancels every active skill flag first, so only the plane flag stays set.
	 */
	public void usePlane() {
		resetSkill();
		_isPlane = true;
	}

	// ############// state handle function end ################
	
	public void oneComboRoundOver() {
		// No lower bound is applied to the count.
		--_currentComboNum;
	}
	
	//############ for simulation ##########
	public void restoreStateBeforeSimulation(boolean oCombo, boolean oSeprate,
			boolean oPowerup, boolean oPowermax,boolean oOnPlane, int oComboNum, int oComboSum, int oBulletNum) {
		// Restores the same eight fields that setRoundSnapshot copies; power, hp and position are
		// not among them.
		_isCombo = oCombo;
		_isSeprate = oSeprate;
		_isPowerUp = oPowerup;
		_isPowerMax = oPowermax;
		_isPlane = oOnPlane;
		_currentComboNum = oComboNum;
		_comboSum = oComboSum;
		_bulletNum = oBulletNum;
	}
	
	/**
	 * The snapshot's _comboNum goes into the current combo round count.
	 */
	public void setRoundSnapshot(RoundSnapshot rs) {
		_isCombo = rs._isCombo;
		_isSeprate = rs._isSeprate;
		_isPowerUp = rs._isPowerUp;
		_isPowerMax = rs._isPowerMax;
		_isPlane = rs._isPlane;
		_currentComboNum = rs._comboNum;
		_comboSum = rs._comboSum;
		_bulletNum = rs._bulletNum;
	}
	public int getCurrentComboNum(){
		return _currentComboNum;
	}

	public int getComboSum() {
		return _comboSum;
	}

	public int getBulletNum() {
		return _bulletNum;
	}

	public PlayerBuff getPlayerBuff()
	{
		return buff;
	}

	/**
	 * Lists every runtime field plus data; adjustInitPosition uses it as its exception message.
	 */
	@Override
	public String toString() {
		return "Player [id=" + data.getId() + "hp=" + hp + ", _x=" + _x
				+ ", _y=" + _y + ", _destinationX=" + _destinationX
				+ ", _destinationY=" + _destinationY + ", _destinyOrient="
				+ _destinyOrient + ", _orientation=" + _orientation
				+ ", _moveOrientation=" + _moveOrientation + ", _state="
				+ _state + ", _lastStateBeforeFall=" + _lastStateBeforeFall
				+ ", _landform=" + _landform
				+ ", _group=" + _group
				+ ", _hasDestination=" + _hasDestination + ", _isBeated="
				+ _isBeated + ", _power=" + _power + ", _items="
				+ Arrays.toString(_items) + ", _angle=" + _angle
				+ ", _onPlaneLastX=" + _onPlaneLastX + ", _onPlaneLastY="
				+ _onPlaneLastY + ", data=" + data + ", _invincibleState="
				+ _invincibleState + ", _dotState=" + _dotState
				+ ", _comboSkill=" + _comboSkill + ", _separateSkill="
				+ _separateSkill + ", _powerupSkill=" + _powerupSkill
				+ ", _powermaxSkill=" + _powermaxSkill + ", _maxUpPixel="
				+ _maxUpPixel + ", _canFall=" + _canFall + ", _isCombo="
				+ _isCombo + ", _isSeprate=" + _isSeprate + ", _isPowerUp="
				+ _isPowerUp + ", _isPowerMax=" + _isPowerMax + ", _isPlane="
				+ _isPlane + ", _currentComboNum=" + _currentComboNum
				+ ", _comboSum=" + _comboSum + ", _bulletNum=" + _bulletNum
				+ ", buff=" + buff + "]";
	}
}
