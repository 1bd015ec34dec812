package com.calvitor.fa.application.map.sprite.controller.monster;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.DelayAnimation;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.sprite.controller.FloatingCombatTextManager;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.NPCBattleController;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.AbstractDamageHealDataUnit;
import com.calvitor.fa.scene.flat.SceneNode;

/**
 * A monster on the map. Its skills are played as timed sequences (delayAnim) of its actions and
 * effects; each sequence commits the skill to the model (npcUseCurrSkillToModel) and then ends it
 * (npcEndCurrSkill) so the next NPC skill effect can play. The skill methods here only turn the
 * camera to the monster; a subclass plays the rest.
 */
public abstract class MonsterController extends HeroController {
	protected DelayAnimation delayAnim;
	/** Folder of this monster's effect XML files. */
	protected String effectDir;
	/**
	 * True: an effect's x offset from its hero follows the hero's facing. False: offsets are taken
	 * as they are.
	 */
	protected boolean effectPositionModify = true;

	public MonsterController(BasePlayStageController stageController, Player player, HeroSprite heroSprite) {
		super(stageController, player, heroSprite);
	}

	/**
	 * Monsters only fight in battles whose controller plays NPC skills.
	 */
	@Override
	public NPCBattleController getBattleController() {
		return (NPCBattleController) super.getBattleController();
	}

	/**
	 * The running skill sequence belongs to the monster and advances with it.
	 */
	@Override
	public void update(long deltaTime) {
		super.update(deltaTime);
		if (delayAnim != null) {
			delayAnim.update(deltaTime / 1000f);
		}
	}

	public void singleAttack(AbstractDamageHealDataUnit[] damages) {
		moveCameraTo(this);
	}

	public void swarmAttack(AbstractDamageHealDataUnit[] damages) {
		moveCameraTo(this);
	}

	public void heal(AbstractDamageHealDataUnit[] heals) {
		moveCameraTo(this);
	}

	public void summon(Player[] players) {
		moveCameraTo(this);
	}

	public void invincible() {
		moveCameraTo(this);
	}

	public void endInvincible() {
		moveCameraTo(this);
	}

	/**
	 * Attack action now; after delay the model takes the damage, the hit effect plays on every
	 * target, which then plays its reaction action (if not null) and shows its loss, and the skill
	 * ends.
	 */
	protected void strike(final AbstractDamageHealDataUnit[] damages, final String hitEffect, final String reaction, float delay) {
		heroSprite.getFlashAnimationSprite().playAction("attack");
		delayAnim = new DelayAnimation();
		delayAnim.delay(delay).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				getBattleController().npcUseCurrSkillToModel();
				for (int i = 0; i < damages.length; i++) {
					AbstractDamageHealDataUnit unit = damages[i];
					HeroController target = stageController.getHeroById(unit.getPlayerId());
					bindEffect(hitEffect, 0, 0, target);
					if (reaction != null) {
						target.getHeroSprite().getFlashAnimationSprite().playAction(reaction);
					}
					target.showCombatText(FloatingCombatTextManager.CombatTextType.GeneralDamage, String.valueOf(unit.getValue()));
				}
				getBattleController().npcEndCurrSkill();
			}
		});
		delayAnim.start();
	}

	/**
	 * Aims the camera at the hero's middle.
	 */
	protected void moveCameraTo(HeroController hero) {
		HeroSprite sprite = hero.getHeroSprite();
		stageController.getViewController().moveCameraTo(sprite.getPostion().x, sprite.getPostion().y + sprite.getHeight() / 2);
	}

	/**
	 * Plays effectDir/name.xml once on the effect layer at (x, y) from the hero's feet.
	 */
	protected SceneNode bindEffect(String name, float x, float y, HeroController hero) {
		SceneNode effect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML(effectDir + name + ".xml", effectDir);
		return bindEffect(effect, x, y, hero);
	}

	/**
	 * Starts the effect on the effect layer at (x, y) from the hero's feet, x mirrored when the
	 * hero faces left and effectPositionModify is set.
	 */
	protected SceneNode bindEffect(SceneNode effect, float x, float y, HeroController hero) {
		float dx = effectPositionModify ? x * hero.getDirection() : x;
		HeroSprite sprite = hero.getHeroSprite();
		effect.setPosition(sprite.getPostion().x + dx, sprite.getPostion().y + y);
		stageController.getPlayStage().getEffectLayer().addChild(effect);
		effect.getAnimation().start();
		return effect;
	}

	/**
	 * Builds each named effect of effectDir once, hidden, on the effect layer, so its animation
	 * and textures are ready before the first skill.
	 */
	protected void preloadEffects(String... names) {
		for (int i = 0; i < names.length; i++) {
			SceneNode effect = SpriteManager.getInstance().createFrameAnimationFromXML(effectDir + names[i] + ".xml", effectDir);
			effect.setVisible(false);
			stageController.getPlayStage().getEffectLayer().addChild(effect);
		}
	}
}
