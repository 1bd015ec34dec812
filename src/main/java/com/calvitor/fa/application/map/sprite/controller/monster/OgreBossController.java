/*
 * Drives the ogre boss's battle visuals. Each skill call (heal, single attack, swarm attack or hit
 * reaction) plays a sprite action and a sound, then queues timed steps on a new DelayAnimation
 * stored in the inherited delayAnim field. Those steps bind effects from the ogre folder and tell
 * the battle controller the skill is used with npcUseCurrSkillToModel. They then show floating
 * numbers on the target heroes and close the skill with npcEndCurrSkill. initActionsListener
 * returns the sprite to standby after the heal and jump actions, and initResource builds the
 * hidden effect nodes on the effect layer.
 */
package com.calvitor.fa.application.map.sprite.controller.monster;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.DelayAnimation;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.sprite.controller.FloatingCombatTextManager;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.AbstractDamageHealDataUnit;
import com.calvitor.fa.scene.flat.SceneNode;

public class OgreBossController extends MonsterController {

	public OgreBossController(BasePlayStageController stageController,
			Player player, HeroSprite heroSprite) {
		super(stageController, player, heroSprite);
		// Folder for this boss's effects; initResource passes the same folder to each effect it
		// loads.
		this.effectDir = "battlemap/effect/ogre/";
	}
	
	@Override
	protected void initActionsListener() {
		super.initActionsListener();
		// The heal plays restore_health and the swarm attack plays jump, and these listeners
		// switch back to standby when either action stops.
		heroSprite.getFlashAnimationSprite().getActionAnimation("restore_health").setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				heroSprite.getFlashAnimationSprite().playAction("standby");
			}
		});
		heroSprite.getFlashAnimationSprite().getActionAnimation("jump").setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				heroSprite.getFlashAnimationSprite().playAction("standby");
			}
		});
	}
	
	public void underAttack() {
		super.underAttack();
		// Adds the ogre's own hit effect after the base reaction, at offset -106, -160 from this
		// controller.
		bindEffect("under_attack", -106, -160, this);
	}
	
	public void heal(final AbstractDamageHealDataUnit[] healData) {
		super.heal(healData);
		heroSprite.getFlashAnimationSprite().playAction("restore_health");
		HUB.soundManager.playSound(Sounds.snd_33);
		// A new DelayAnimation replaces whatever delayAnim held; the three steps below are added
		// in call order and run only after start().
		delayAnim = new DelayAnimation();
		delayAnim.delay(0.33f).setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				// The glow is raised to half the model's height minus 136; for example, a height
				// of 300 gives 150 - 136 = 14.
				bindEffect("restore_health", 0, modelPlayer.getHeight() / 2f - 136, OgreBossController.this);
			}
		});
		delayAnim.delay(0.2f).setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				// The skill is reported to the battle model before the healed amounts appear, one
				// AddBlood text per entry; an empty healData shows no text but the skill is still
				// reported.
				getBattleController().npcUseCurrSkillToModel();//NPC释放技能
				for (int i=0 ; i<healData.length; i++) {
					AbstractDamageHealDataUnit data = healData[i];
					HeroController controller = stageController.getHeroById(data.getPlayerId());
					controller.showCombatText(FloatingCombatTextManager.CombatTextType.AddBlood, data.getValue()+"");
				}
			}
		});
		delayAnim.delay(0.15f).setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				// The skill is closed in its own step after the 0.2 step that showed the heal
				// numbers.
				getBattleController().npcEndCurrSkill();//NPC技能结束释放
			}
		});
		delayAnim.start();
	}
	
	public void singleAttack(final AbstractDamageHealDataUnit[] damageData) {
		super.singleAttack(damageData);
		heroSprite.getFlashAnimationSprite().playAction("attack");
		HUB.soundManager.playSound(Sounds.snd_34);
		// Only damageData[0] is read here, so the array must hold at least one entry. The target's
		// x is captured now, so the impact uses where the hero stood when the attack began.
		HeroController target = stageController.getHeroById(damageData[0].getPlayerId());
		
		// The start point is half the sprite width plus 30 from the boss's x, scaled by
		// getDirection; for example, x 500, width 200 and direction 1 give 500 + 130 = 630.
		final float sourceX=getPlayer().getX() + (heroSprite.getWidth()/2f + 30) * getDirection();
		final float targetX=target.getPlayer().getX();
		
		delayAnim = new DelayAnimation();
		delayAnim.delay(0.6f).setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				SceneNode effect = bindEffect("attack_1", 16, -111, OgreBossController.this);
				// The bound effect is moved onto the ground: getLandformX gives the terrain's
				// upper y at sourceX, and 73 is subtracted from that.
				effect.setPosition(sourceX,getLandformX(sourceX)-73);
			}
		});
				
		delayAnim.delay(0.3f).setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				SceneNode effect = bindEffect("attack_3", 16, -111, OgreBossController.this);
				// The impact sits at the captured target x, 139 above the ground line there, with
				// its repeat count set to 3.
				effect.setPosition(targetX,getLandformX(targetX)-139);
				effect.getAnimation().setRepeatCount(3);
			}
		});
		delayAnim.delay(0.2f).setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				// Damage is reported and shown in this step, and npcEndCurrSkill waits for one
				// more 0.6 step after it.
				getBattleController().npcUseCurrSkillToModel();//NPC释放技能
				AbstractDamageHealDataUnit data = damageData[0];
				HeroController controller = stageController.getHeroById(data.getPlayerId());
				controller.showCombatText(FloatingCombatTextManager.CombatTextType.GeneralDamage, data.getValue()+"");
			}
		});
		delayAnim.delay(0.6f).setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			@Override
			public void onStop() {
				getBattleController().npcEndCurrSkill();//NPC技能结束释放
			}
		});
		delayAnim.start();
	}
	
	public void swarmAttack(final AbstractDamageHealDataUnit[] damageData) {
		super.swarmAttack(damageData);
		heroSprite.getFlashAnimationSprite().playAction("jump");
		HUB.soundManager.playSound(Sounds.snd_35);
		// The ground effect is bound at once; the damage waits for the 0.2 delay and the swarm
		// animation added after it.
		bindEffect("jump_1", 0, -76, this);
		delayAnim = new DelayAnimation();
		delayAnim.delay(0.2f);
		// act runs on each advance of this animation, and each call can drop at most one jump_2
		// rock.
		BaseAnimation swarmAttack = new BaseAnimation(3.5f, 1){
			@Override
			public void act(float advance) {
				// spawn a falling-rock effect at a random spot about 5% of the frames
				if(FastMath.random()<0.95f){
					return;
				}
				// The x is random across the map width and the y is the terrain height at that x;
				// with anchor (0.5, 0) the rock is placed 60 above that ground point.
				float x=FastMath.random()*stageController.getPlayStage().getMapWidth();
				float y=getLandformX(x);
				// Each rock is a new node built from the jump_2 file, added directly to the effect
				// layer and started at once, without bindEffect.
				SceneNode jump2=SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/ogre/jump_2.xml","battlemap/effect/ogre/");
				jump2.setAnchorPoint(0.5f, 0);
				jump2.setPosition(x, y-60);
				stageController.getPlayStage().getEffectLayer().addChild(jump2);
				jump2.getAnimation().start();
			}
		};
		swarmAttack.setAnimationListener(new BaseAnimation.BaseAnimationListener(){
			// The listener uses onStart, so every damage number appears and the skill ends as soon
			// as the swarm animation begins, while rocks keep falling during the rest of it.
			public void onStart(){
				getBattleController().npcUseCurrSkillToModel();	//NPC 释放技能
				for(int i=0;i<damageData.length;i++){
					AbstractDamageHealDataUnit data = damageData[i];
					HeroController controller = stageController.getHeroById(data.getPlayerId());
					controller.showCombatText(FloatingCombatTextManager.CombatTextType.GeneralDamage, data.getValue()+"");
				}
				getBattleController().npcEndCurrSkill();	//NPC 技能结束释放
			}
		});
		delayAnim.addAnimation(swarmAttack);
		delayAnim.start();
	}

	/**
	 * Returns the y of the terrain's upper edge at the given x, as the battle controller computes
	 * it; callers subtract a lift for each effect.
	 */
	private float getLandformX(float x){
		return getBattleController().getLandformUpsidePointYByX(x);
	}
	
	public void initResource() {
		// Builds one hidden node for each ogre effect from the ogre folder and adds it to the
		// effect layer; these names match the ones passed to bindEffect and the jump_2 rocks.
		SceneNode underAttackEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/ogre/under_attack.xml","battlemap/effect/ogre/");
		underAttackEffect.setVisible(false);
		this.stageController.getPlayStage().getEffectLayer().addChild(underAttackEffect);
		
		SceneNode jump1Effect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/ogre/jump_1.xml","battlemap/effect/ogre/");
		jump1Effect.setVisible(false);
		this.stageController.getPlayStage().getEffectLayer().addChild(jump1Effect);
		
		SceneNode jump2Effect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/ogre/jump_2.xml","battlemap/effect/ogre/");
		jump2Effect.setVisible(false);
		this.stageController.getPlayStage().getEffectLayer().addChild(jump2Effect);
		
		SceneNode healEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/ogre/restore_health.xml","battlemap/effect/ogre/");
		healEffect.setVisible(false);
		this.stageController.getPlayStage().getEffectLayer().addChild(healEffect);
		
		SceneNode attack1Effect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/ogre/attack_1.xml","battlemap/effect/ogre/");
		SceneNode attack3Effect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/ogre/attack_3.xml","battlemap/effect/ogre/");
		attack1Effect.setVisible(false);
		attack3Effect.setVisible(false);
		this.stageController.getPlayStage().getEffectLayer().addChild(attack1Effect);
		this.stageController.getPlayStage().getEffectLayer().addChild(attack3Effect);
	}

}
