/*
 * Drives the guide battle's boar monsters through NPC damage skills frame by frame and checks what
 * the stage shows: the attack animation, when the hit lands, the HP lost, the target's reel and
 * one damage number per hit hero. A second case first adds a boss to both the battle model and the
 * stage, then checks its swarm leaves no boulder sprite behind.
 */
package com.calvitor.fa.application.map.sprite.controller.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.map.MapFixture;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.NPCBattleController;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.PlayerSkill;
import com.calvitor.fa.model.skill.npc.AddPlayer;
import com.calvitor.fa.model.skill.npc.DamageDataUnit;
import com.calvitor.fa.model.skill.npc.NpcSkillEffect;
import com.calvitor.fa.model.skill.npc.PlayerDamage;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.scene.flat.Sprite;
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

		// Once this turn starts the boar is the active hero, which is confirmed before its skill
		// is queued.
		battle.startTurn(1, 2, null, 0, 0, 15000);
		assertTrue(stage.getActiveHero() instanceof BoarBrotherController);
		List<NpcSkillEffect> effects = new ArrayList<NpcSkillEffect>();
		// One damage unit on my player; the later check against hp - 30 shows 30 is the HP taken.
		effects.add(new PlayerDamage(new DamageDataUnit[] { new DamageDataUnit(me.getId(), 30, 5) }));
		battle.npcInitSkills(0, effects);
		int hp = me.getHp();
		// Counted before the skill, so the new damage number shows up as a difference of one.
		int texts = texts(stage);
		battle.npcUseSkillToView(effects.get(0));
		assertEquals("attack", stage.getActiveHero().getHeroSprite().getFlashAnimationSprite().getCurrActionName());

		int frames = 0;
		// Stops on the first frame the HP changes; the cap of 100 keeps a missed hit from looping
		// forever.
		while (me.getHp() == hp && frames < 100) {
			MapFixture.frame();
			frames++;
		}
		// At 16 ms a frame, 28 to 34 frames is 448 to 544 ms, around the half second the butt
		// takes to land.
		assertTrue(frames >= 28 && frames <= 34);
		assertEquals(hp - 30, me.getHp());
		assertTrue(effects.get(0).isApplied());
		assertEquals("special_under_attack", target.getHeroSprite().getFlashAnimationSprite().getCurrActionName());
		assertEquals(texts + 1, texts(stage));
	}

	/**
	 * The boar boss's swarm drops a boulder on each of two heroes: the skill lands once, each hero
	 * shows one damage number, and no boulder stays on the stage.
	 */
	@Test
	public void aBossSwarmLandsOnceWithOneNumberPerHero() {
		BasePlayStageController stage = MapFixture.guideBattle();
		NPCBattleController battle = (NPCBattleController) stage.getBattleController();
		Player me = battle.getPlayerById(battle.getMyId());
		Player boss = new Player(3, 3000, 1, 120, 140, 6, 1, 5, 4, 3, 1, 2, 0, 0, 0,
				new PlayerSkill(16, 27, 5, 35), new BattleItem[2], 8, "boss", 1, 0.0f);
		boss.setPlayerType(2101);
		boss.setX(1200);
		boss.setY(300);
		// The boss enters the battle model first and then gets a hero on the stage, so model and
		// view both hold it.
		new AddPlayer(new Player[] { boss }).commit(battle.getBattleModel());
		stage.addHero(boss);

		// Started with 3, the first argument the boss Player was built with.
		battle.startTurn(3, 2, null, 0, 0, 15000);
		List<NpcSkillEffect> effects = new ArrayList<NpcSkillEffect>();
		// Two units, on my player and on player 1, so two damage numbers are expected.
		effects.add(new PlayerDamage(new DamageDataUnit[] { new DamageDataUnit(me.getId(), 30, 5),
				new DamageDataUnit(1, 20, 5) }));
		battle.npcInitSkills(1010, effects);
		int texts = texts(stage);
		battle.npcUseSkillToView(effects.get(0));
		// Up to 300 frames, about 4.8 s, for the swarm to apply.
		for (int frames = 0; !effects.get(0).isApplied() && frames < 300; frames++) {
			MapFixture.frame();
		}
		assertTrue(effects.get(0).isApplied());
		assertEquals(texts + 2, texts(stage));
		// A falling-boulder sprite still on the effect layer would mean the swarm left one behind.
		for (FlatNode node : stage.getPlayStage().getEffectLayer().getChildren()) {
			assertFalse(node instanceof Sprite && ((Sprite) node).getTexture() != null
					&& "battlemap/effect/boar/falling".equals(((Sprite) node).getTexture().getName()));
		}
	}

	/** Damage and heal numbers on the effect layer. */
	private static int texts(BasePlayStageController stage) {
		// Only TextView children count; other effect sprites are ignored.
		int count = 0;
		for (FlatNode node : stage.getPlayStage().getEffectLayer().getChildren()) {
			count += node instanceof TextView ? 1 : 0;
		}
		return count;
	}
}
