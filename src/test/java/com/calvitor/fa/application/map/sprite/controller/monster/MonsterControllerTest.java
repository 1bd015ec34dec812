package com.calvitor.fa.application.map.sprite.controller.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.map.MapFixture;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.NPCBattleController;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.DamageDataUnit;
import com.calvitor.fa.model.skill.npc.NpcSkillEffect;
import com.calvitor.fa.model.skill.npc.PlayerDamage;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.ui.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonsterControllerTest {

	/**
	 * The guide's little boar on its turn plays a damage skill: the butt lands half a second in,
	 * the target loses the skill's damage then, reels and shows the loss, and the skill ends.
	 */
	@Test
	public void aMonsterPlaysAnNpcSkillsDamageOnItsTarget() {
		BasePlayStageController stage = MapFixture.guideBattle();
		NPCBattleController battle = (NPCBattleController) stage.getBattleController();
		Player me = battle.getPlayerById(battle.getMyId());
		HeroController target = stage.getHeroById(me.getId());

		battle.startTurn(1, 2, null, 0, 0, 15000);
		assertTrue(stage.getActiveHero() instanceof BoarBrotherController);
		List<NpcSkillEffect> effects = new ArrayList<NpcSkillEffect>();
		effects.add(new PlayerDamage(new DamageDataUnit[] { new DamageDataUnit(me.getId(), 30, 5) }));
		battle.npcInitSkills(0, effects);
		int hp = me.getHp();
		int texts = texts(stage);
		battle.npcUseSkillToView(effects.get(0));
		assertEquals("attack", stage.getActiveHero().getHeroSprite().getFlashAnimationSprite().getCurrActionName());

		int frames = 0;
		while (me.getHp() == hp && frames < 100) {
			MapFixture.frame();
			frames++;
		}
		assertTrue(frames >= 28 && frames <= 34);
		assertEquals(hp - 30, me.getHp());
		assertTrue(effects.get(0).isApplied());
		assertEquals("special_under_attack", target.getHeroSprite().getFlashAnimationSprite().getCurrActionName());
		assertEquals(texts + 1, texts(stage));
	}

	/** Damage and heal numbers on the effect layer. */
	private static int texts(BasePlayStageController stage) {
		int count = 0;
		for (FlatNode node : stage.getPlayStage().getEffectLayer().getChildren()) {
			count += node instanceof TextView ? 1 : 0;
		}
		return count;
	}
}
