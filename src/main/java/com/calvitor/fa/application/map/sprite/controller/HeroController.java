/*
 * Keeps a HeroSprite in step with its Player model and drives it through the HeroState machine.
 * The constructor links the sprite to this controller, builds the charge bar and weapon
 * controllers, then runs initHeroController. Each update first maps the model's dead, beated and
 * state code to a HeroState through syncModelState. switchState then plays the matching animation,
 * shows or hides the charge bar and sets the camera target, and the per-state update work follows.
 * Animation listeners on "attack" and "under_attack" send the hero back to Standby when those
 * animations stop.
 */
package com.calvitor.fa.application.map.sprite.controller;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.ui.widget.SkillLabel;
import com.calvitor.fa.application.ui.window.WorldBossGameMenu;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.flat.SceneNode;

public abstract class HeroController implements IController {
	
	public enum HeroState{
		Standby,
		Move,
		Charging,
		Attack,
		UnderAttack,
		Fall,
		Die,
		OnPlane
	}
	
	/**
	 * Set by active() and cleared by deactive().
	 */
	protected boolean isActive;
	
	/**
	 * Starts at 1.6; deactive() overwrites it with the camera's current zoom.
	 */
	protected float heroZoom = 1.6f;
	
	protected BasePlayStageController stageController;
	//相应的model
	protected Player modelPlayer;
	/**
	 * Fixed at construction; true when the model's id equals the battle controller's own id, and
	 * it gates showing the charge bar.
	 */
	protected final boolean isMySelf;
	protected HeroSprite heroSprite;
	
	protected ChargeBarController chargeBarController;
	protected WeaponController weaponController;
	
	/**
	 * Null until the first switchState, so the first call always applies its new state.
	 */
	protected HeroState localState;
	/** 当前朝向， 1朝右， -1朝左*/
	protected int localDirection;
	
	/**
	 * 最低血量百分比
	 */
	private static final float MIN_CLAMP_HP_PERCENT = 0.08f;
	
	public HeroController(BasePlayStageController stageController,Player modelPlayer,HeroSprite heroSpirte){
		super();
		this.stageController = stageController;
		this.modelPlayer = modelPlayer;
		// Computed once, so resetPlayer checks that the id it depends on has not changed.
		this.isMySelf = modelPlayer.getId() == getBattleController().getMyId();
		this.heroSprite = heroSpirte;
		this.heroSprite.setHeroController(this);
		this.chargeBarController = ChargeBarControllerFactory.getChargeBarController(this,heroSpirte.getChargeBarWidget());
		this.weaponController = new WeaponController(this.stageController,this,this.modelPlayer.getWeaponId());
		initHeroController();
	}
	
	/**
	 * Also run again by resetPlayer, so the listeners, charge bar direction, sprite position and
	 * info widget all take their values from the new model.
	 */
	private void initHeroController(){
		this.initActionsListener();
		this.chargeBarController.initDirection(modelPlayer.getOrientation());
		syncDirectionAndPosition();
		// The HP fraction uses float division, so 50 of 200 gives 0.25 instead of integer 0.
		heroSprite.getPlayerInfoWidget().initValues(modelPlayer.getName(), modelPlayer.getLevel(), modelPlayer.getHp() / (float)modelPlayer.getMaxHp());
	}
	
	public BaseBattleController getBattleController() {
		return stageController.getBattleController();
	}
	
	public HeroSprite getHeroSprite(){
		return heroSprite;
	}
	
	public Player getPlayer(){
		return modelPlayer;
	}
	
	/**
	 * Replaces the model only for the same player id; it then rebuilds the sprite state, forces
	 * Standby and leaves the hero inactive.
	 */
	public void resetPlayer(Player model){
		if(modelPlayer.getId() != model.getId()){
			throw new RuntimeException("can't set the player object with different ID. old player: " + modelPlayer + " new: " + model);
		}
		if(isMySelf && model.getId() != getBattleController().getMyId()){
			throw new RuntimeException("my id is changed.");
		}
		modelPlayer = model;
		initHeroController();
		standby();
		deactive();
	}
	
	public long getModelId(){
		return modelPlayer.getId();
	}
	
	public ChargeBarController getChargeBarController(){
		return chargeBarController;
	}
	public WeaponController getWeaponController(){
		return weaponController;
	}
	
	public HeroState getState(){
		return localState;
	}
	
	@Override
	public void update(long deltaTime) {
		// The model state is synced first, so the switch below acts on the state for this frame.
		syncModelState();
		switch(localState){
		case Move:
			syncDirectionAndPosition();
			break;
		case Charging:
			// The bar only advances while the stage reports that charging is under way.
			if(stageController.isCharging()){
				chargeBarController.update(deltaTime);
			}
			break;
		case UnderAttack:
			{
				getHeroSprite().setPosition(modelPlayer.getX(), modelPlayer.getY());
			}
			break;
			case Fall:
			{
				getHeroSprite().setPosition(modelPlayer.getX(), modelPlayer.getY());
			}
			break;
		case OnPlane:
			heroSprite.setPosition(modelPlayer.getX(), modelPlayer.getY());
			// Facing right uses 360 minus the tangent angle and facing left uses 180 minus it; a
			// tangent of 30 gives 330 or 150.
			if(getDirection() == 1) {
				heroSprite.setRotation(360.0f - getBattleController().getTangentAngle(0));
			} else {
				heroSprite.setRotation(180.0f - getBattleController().getTangentAngle(0));
			}
			break;
		}
		// The weapon updates every frame, whatever the state.
		weaponController.update(deltaTime);
	}
	
	/**
	 * Checks are ordered by priority: death, then being beated, then codes 1, 2 and 3. Code 0
	 * returns to Standby only from Move, Die, OnPlane or Fall, so Charging, Attack and UnderAttack
	 * are not cut short by it. Any other code leaves the state unchanged.
	 */
	public void syncModelState(){
		int modelState = modelPlayer.getState();
		if(modelPlayer.isDead()){
			switchState(HeroState.Die);
		}else if(modelPlayer.isBeated()){
			switchState(HeroState.UnderAttack);
		}else if(modelState == 1){
			switchState(HeroState.Move);
		}else if(modelState == 2){
			switchState(HeroState.Fall);
		}else if(modelState == 3){
			switchState(HeroState.OnPlane);
		}else if(modelState == 0 && (localState == HeroState.Move || localState == HeroState.Die
				|| localState == HeroState.OnPlane || localState == HeroState.Fall)){
			switchState(HeroState.Standby);
		}
	}
	
	/**
	 * Does nothing when the state is unchanged. localState is written only at the end, so
	 * getState() still returns the old state inside the handlers.
	 */
	protected void switchState(HeroState newState) {
		if(localState != newState){
			LogUtil.d(this, "player: " , modelPlayer , " oldState: " , localState , " newState: " , newState);
			HeroState oldState = localState;
			syncDirectionAndPosition();
			
			// Subclass hook that runs before the new state's work.
			handleOldState(oldState);
			
			switch(newState){
			case Standby:
				{
					// Leaving the plane restores the default sprite and clears its rotation;
					// otherwise the local player gets the charge bar back after moving, falling or
					// dying.
					if (oldState == HeroState.OnPlane) {
						heroSprite.changeToDefault();
						heroSprite.setRotation(0.0f);
					} else if (isMySelf && (oldState == HeroState.Move || oldState == HeroState.Fall || oldState == HeroState.Die)) {
						chargeBarController.show();
					}
					
					heroSprite.getFlashAnimationSprite().playAction("standby");
				}
				break;
			case Move:
				{
					chargeBarController.hide();
					stageController.getViewController().followTarget(heroSprite);
					heroSprite.getFlashAnimationSprite().playAction("move");
				}
				break;
				
			case Charging:
				{
					// Paused right after starting so that the Attack case can resume it.
					SceneNode currAction = heroSprite.getFlashAnimationSprite().playAction("attack");
					currAction.getAnimation().pause();
					
					Rectangle heroRect = Rectangle.getTemp();
					heroSprite.getRect(heroRect);
					Rectangle screenRect = Rectangle.getTemp();
					stageController.getViewController().getCamera().getVisableRect(screenRect);
					// Follows the hero unless its rect lies strictly within the visible rect's
					// left and right edges.
					if(!(heroRect.getLeft() > screenRect.getLeft() && heroRect.getRight() < screenRect.getRight())) {
						//if the hero is not on the screen,then the camera should follow it
						stageController.getViewController().followTarget(heroSprite);
					}
					// Temporary rectangles come from a shared pool and are returned after use.
					Rectangle.releaseTemp(screenRect);
					Rectangle.releaseTemp(heroRect);
					
					chargeBarController.resetPowerAndAngle();
				}
				break;
				
			case Attack:
				{
					// Resumes the animation paused during Charging; from any other state the
					// attack animation starts fresh.
					if(oldState == HeroState.Charging){
						heroSprite.getFlashAnimationSprite().getCurrActionSprite().getAnimation().resume();
					}else{
						heroSprite.getFlashAnimationSprite().playAction("attack");
					}

				}
				break;
				
			case UnderAttack:
				{
					handleUnderAttack();
				}
				break;
			case Fall:
				{
					chargeBarController.hide();
				}
				break;
			case Die:
				{
					handleDie();
				}
				break;
			case OnPlane:
				{
					chargeBarController.hide();
					heroSprite.changeToPlane();
					stageController.getViewController().followTarget(heroSprite);
				}
			}
			
			localState = newState;
		}
	}
	
	/**
	 * Empty hook that subclasses can override to clean up the state being left.
	 */
	public void handleOldState(HeroState oldState){
		
	}
	
	/**
	 * The critical flag alone picks the text style, and the damage value is shown as decimal text.
	 */
	public void showDamage(boolean isCritical, int damageValue, BulletController b){
		if(isCritical ){
			showCombatText(FloatingCombatTextManager.CombatTextType.CriticalDamage, damageValue + "");
		}else{
			showCombatText(FloatingCombatTextManager.CombatTextType.GeneralDamage, damageValue + "");
		}
	}
	
	public void showFace(String key){
		this.stageController.getFaceManager().showFace(key, heroSprite);
	}
	
	/**
	 * Each combat message also refreshes the HP display.
	 */
	public void showCombatText(FloatingCombatTextManager.CombatTextType type, String damageValue){
		stageController.getCombatTextManager().showMessage(type, damageValue, heroSprite);
		updatePlayerBlood();
	}
	
	/**
	 * A world boss menu refreshes its own avatar HP; other menus update the avatar list entry. The
	 * sprite's life bar is set in both cases.
	 */
	public void updatePlayerBlood(){
		float hpPercent = clampHpPercent(modelPlayer.getHp() / (float)modelPlayer.getMaxHp());
		if (stageController.getGameMenu() instanceof WorldBossGameMenu) {
			((WorldBossGameMenu)stageController.getGameMenu()).updateAvatarViewHp();
		} else {
			stageController.getGameMenu().getPlayerAvatarListView().updatePlayerHp(modelPlayer.getId(), modelPlayer.getHp(), hpPercent);
		}
		heroSprite.getPlayerInfoWidget().setLifeBarValue(hpPercent);
	}
	
	public static float clampHpPercent(float hpPercent) {
		// Only values strictly between 0 and 0.08 are raised to 0.08, so 0.03 becomes 0.08 while 0
		// and 0.5 stay as they are.
		return hpPercent < MIN_CLAMP_HP_PERCENT && hpPercent > 0f ? MIN_CLAMP_HP_PERCENT : hpPercent;
	}
	
	public float getHeroZoom() {
		return heroZoom;
	}
	
	public void standby(){
		switchState(HeroState.Standby);
	}
	
	public void move(){
		switchState(HeroState.Move);
	}
	
	public void die(){
		switchState(HeroState.Die);
	}
	
	public void charge(){
		switchState(HeroState.Charging);
	}
	
	public void attack(){
		switchState(HeroState.Attack);
	}
	
	public void underAttack(){
		// Another hit during UnderAttack restarts the animation, since switchState would ignore
		// the repeated state.
		if(getState() == HeroState.UnderAttack){
			heroSprite.getFlashAnimationSprite().getCurrActionSprite().getAnimation().reset();
		}else{
			switchState(HeroState.UnderAttack);
		}
	}
	
	public void plane(){
		switchState(HeroState.OnPlane);
	}
	
	public void fall(){
		switchState(HeroState.Fall);
	}
	
	public boolean isActive(){
		return isActive;
	}
	public void active(){
		isActive = true;
		// An UnderAttack animation is left to finish, and its listener then returns to Standby.
		if(getState() != HeroState.UnderAttack){
			switchState(HeroState.Standby);
		}
		heroSprite.changeActiveState(true);
		if(isMySelf){
			chargeBarController.show();
		}
	}
	
	public void deactive(){
		isActive = false;
		// Only Charging is cancelled; other states continue.
		if(getState() == HeroState.Charging){
			switchState(HeroState.Standby);
		}
		heroSprite.changeActiveState(false);
		chargeBarController.hide();
		// Keeps the camera zoom in effect when the turn ends.
		heroZoom = stageController.getViewController().getCurrZoom();
		heroSprite.getSkillWidget().resetSkillLabels();
	}
	
	public void onCameraRoundStart(){
		
	}
	
	public void rotateChargeBar(Vector2f lineStart, Vector2f lineEnd){
		// Drags with less than 0.5 horizontal movement are ignored. Otherwise a drag against the
		// current facing flips orientation on both model and view before rotating the bar; for
		// example, moving from x=10 to x=8 while facing 1 turns the hero to -1.
		if(FastMath.abs(lineEnd.x - lineStart.x) < 0.5f){// 左右移动来确定方向
			return;
		}else{// 在方向确定下来后转动方向
			if((lineEnd.x - lineStart.x) * getDirection() < 0.0f){
				int newDir = -getDirection();
				modelPlayer.setOrientation(newDir);
				setDirection(newDir);
			}
			getChargeBarController().updateRotation(lineStart, lineEnd);
		}
	}
	
	/**
	 * Reads the model's orientation, not localDirection.
	 */
	public int getDirection(){
		return modelPlayer.getOrientation();
	}
	
	/**
	 * update the local direction and notify the charge bar.
	 */
	public void setDirection(int dir){
		localDirection = dir;
		heroSprite.setDirection(dir);
		chargeBarController.onHeroDirectionChanged(dir);
	}
	
	public void syncDirectionAndPosition(){
		// setDirection runs only when the orientation differs, so the charge bar is notified only
		// on real turns, while the position is copied every call.
		if(modelPlayer.getOrientation() != localDirection){
			setDirection(modelPlayer.getOrientation());
		}
		heroSprite.setPosition(modelPlayer.getX(), modelPlayer.getY());
	}
	
	public void useSkill(SkillLabel.SkillType skillType, int skillId) {
		SkillLabel sLabel = getHeroSprite().getSkillWidget().getUseableSkillLabel();
		// No label is usable when all are taken, and the effect and layout still run.
		if (null != sLabel) {
			sLabel.showSkill(skillType, skillId);
		}
		getHeroSprite().showPropEffect();
		getHeroSprite().layoutSkillWidget();
	}
	
	public void usePotion(BattleItem battleItem) {
		// Type 1 shows an AddBlood text and type 2 an AddPow text; other types show only the
		// effect.
		if (battleItem.getType() == 1) {
			 stageController.getCombatTextManager().showMessage(FloatingCombatTextManager.CombatTextType.AddBlood, battleItem.getValue() + "", heroSprite);
		} else if (battleItem.getType() == 2) {
			 stageController.getCombatTextManager().showMessage(FloatingCombatTextManager.CombatTextType.AddPow,  battleItem.getValue() + "", heroSprite);
		}
		getHeroSprite().showPropEffect();
	}
	
	public void usePowMax() {
		heroSprite.showPowerMaxEffect();
	}
	
	protected void initActionsListener(){
		heroSprite.getFlashAnimationSprite().getActionAnimation("attack").setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				// The end of an attack always returns to Standby.
				switchState(HeroState.Standby);
			}
		});
		
		heroSprite.getFlashAnimationSprite().getActionAnimation("under_attack").setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				switchState(HeroState.Standby);
				// The beated flag is cleared, or else the next syncModelState would put the hero
				// back into UnderAttack.
				modelPlayer.resetBeated();
			}
		});
	}
	
	public void initResource(){
		
	}
	
	/** 初始化死亡动作 */
	protected void handleDie() {
		// HP is refreshed before the death animation, the marker is hidden and the charge bar is
		// hidden.
		updatePlayerBlood();
		heroSprite.getFlashAnimationSprite().playAction("death");
		heroSprite.getMarker().setVisible(false);
		chargeBarController.hide();
	}
	
	/** 受攻击动作 */
	protected void handleUnderAttack() {
		// Subclasses can override this hook to change the reaction to hits.
		heroSprite.getFlashAnimationSprite().playAction("under_attack");
	}
	
}
