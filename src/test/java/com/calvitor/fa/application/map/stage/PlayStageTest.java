package com.calvitor.fa.application.map.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.calvitor.fa.application.battleInitializer.BattleInitializerFactory;
import com.calvitor.fa.application.map.MapFixture;
import com.calvitor.fa.application.map.sprite.BulletSprite;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.controller.BulletController;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.map.stage.controller.SinglePlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.ui.window.GameMenu;
import com.calvitor.fa.application.ui.window.GuideGameMenu;
import com.calvitor.fa.application.util.MapLoadUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.BulletParabola;
import com.calvitor.fa.model.Landform;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.PlayerSkill;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.util.TwoDimensionBitSet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayStageTest {

	/**
	 * The guide battle: the stage holds the map's ground and a hero per player; walking and
	 * aiming on the map, then holding and releasing the shoot button, fires a bullet whose sprite
	 * rides the model's parabola.
	 */
	@Test
	public void guideBattleIsDrawnAndItsShotFliesTheModelsParabola() throws Exception {
		BasePlayStageController stage = MapFixture.guideBattle();
		BaseBattleController battle = stage.getBattleController();
		PlayStage playStage = stage.getPlayStage();
		assertEquals(BasePlayStageController.BattleStageState.Battle, stage.getBattleState());

		List<HeroSprite> sprites = new ArrayList<HeroSprite>();
		for (FlatNode node : playStage.getHeroLayer().getChildren()) {
			if (node instanceof HeroSprite) {
				sprites.add((HeroSprite) node);
			}
		}
		assertEquals(2, battle.getPlayerList().size());
		assertEquals(2, sprites.size());
		for (Player player : battle.getPlayerList()) {
			HeroSprite sprite = stage.getHeroById(player.getId()).getHeroSprite();
			assertTrue(sprites.contains(sprite));
			assertEquals(player.getX(), sprite.getX(), 0.01f);
			assertEquals(player.getY(), sprite.getY(), 0.01f);
		}
		assertGroundIsTheModels(playStage, battle.getBattleModel().getLandform());

		// Walk: a touch held right of the hero, out of the bar's reach, until the guide's mark.
		HeroController me = stage.getHeroById(battle.getMyId());
		GuideGameMenu menu = (GuideGameMenu) stage.getGameMenu();
		HeroSprite mine = me.getHeroSprite();
		MapFixture.touch(MotionEvent.ACTION_DOWN, playStage, mine.getX() + 400, mine.getY() + 40);
		for (int i = 0; i < 600 && menu.getGuideStep() == 1; i++) {
			MapFixture.frame();
		}
		MapFixture.touch(MotionEvent.ACTION_UP, playStage, mine.getX() + 400, mine.getY() + 40);
		assertEquals(2, menu.getGuideStep());
		assertTrue(me.getPlayer().getX() > 510);
		assertEquals(me.getPlayer().getX(), mine.getX(), 0.01f);

		// Aim: a drag near the hero turns the bar towards it; 30 degrees up completes the step.
		float cx = mine.getX(), cy = mine.getY() + mine.getHeight() / 2;
		MapFixture.touch(MotionEvent.ACTION_DOWN, playStage, cx + 40, cy + 60);
		MapFixture.touch(MotionEvent.ACTION_MOVE, playStage, cx + 86.6f, cy + 50);
		MapFixture.touch(MotionEvent.ACTION_UP, playStage, cx + 86.6f, cy + 50);
		assertEquals(3, menu.getGuideStep());
		assertEquals(-30, mine.getChargeBarWidget().getChargeBar().getRotation(), 0.01f);

		// Shoot: hold the shoot button for a second, then let go.
		holdShootButton(menu, 60);
		assertEquals(HeroController.HeroState.Attack, me.getState());

		BulletController bullet = me.getWeaponController().getBulletById(0);
		assertNotNull(bullet);
		BulletSprite sprite = bullet.getBulletSprite();
		BulletParabola parabola = battle.getBattleModel().getBulletParabola(0);
		assertSame(parabola, bullet.getBulletParabola());
		assertSame(playStage.getBulletLayer(), sprite.getParent());
		// Each frame the sprite stands where the model's bullet is; the shot climbs as it goes right.
		MapFixture.frame();
		float startX = sprite.getX(), startY = sprite.getY(), topY = startY, lastX = startX;
		int flying = 0;
		while (sprite.getParent() != null && flying < 1000) {
			assertEquals(parabola.getX(), sprite.getX(), 0.01f);
			assertEquals(parabola.getY(), sprite.getY(), 0.01f);
			topY = Math.max(topY, sprite.getY());
			MapFixture.frame();
			flying++;
			assertTrue(parabola.getX() >= lastX);
			lastX = parabola.getX();
		}
		assertTrue(flying > 10);
		assertTrue(lastX > startX + 50);
		assertTrue(topY > startY + 20);
		// It ends at the model's hit, hidden and off the bullet layer.
		assertTrue(parabola.is_isCollision() || parabola.is_isOut());
		assertFalse(sprite.isVisible());
	}

	/**
	 * A battle on map 20001 whose land breaks (the offline battle's stage and controller, two men):
	 * a shot's crater is cut from the drawn ground exactly where the model cut the landform.
	 */
	@Test
	public void aCraterIsCutFromTheGroundWhereTheModelCutIt() throws Exception {
		BattleScene scene = MapFixture.setUp();
		scene.initBattleScene(BattleInitializerFactory.BattleType.SingleBattle);
		BaseBattleController battle = scene.getBattleController();
		List<Player> players = new ArrayList<Player>();
		for (int i = 0; i < 2; i++) {
			Player man = new Player(i + 1, 500, i, 52, 90, 2, 1, 0, 0, 0, 0, 0, 100, 10, 0,
					new PlayerSkill(16, 27, 5, 35), new BattleItem[2], 10, "p" + i, 1, 0.065f);
			man.setX(i == 0 ? 300 : 1200);
			man.setY(600);
			man.setOrientation(i == 0 ? 1 : -1);
			players.add(man);
		}
		battle.init(1, 20001, 1, 1, players, MapLoadUtil.loadMap(20001, players),
				BattleModel.LandformMode.DESTORY_LAND_MODE);
		for (Player player : players) {
			player.adjustInitPosition();
		}
		BasePlayStageController stage = scene.getPlayStageController();
		assertTrue(stage instanceof SinglePlayStageController);
		stage.init();
		battle.startTurn(1, 1, null, 0, 0, 15000);
		HUB.sceneManager.switchTo(SceneEnum.Battle, false);
		for (int i = 0; i < 600 && stage.getBattleState() != BasePlayStageController.BattleStageState.Battle; i++) {
			MapFixture.frame();
		}
		PlayStage playStage = stage.getPlayStage();
		Landform landform = battle.getBattleModel().getLandform();
		TwoDimensionBitSet before = landform.getTransparentSet().clone();

		// A short lob, 60 degrees up.
		HeroSprite mine = stage.getHeroById(1).getHeroSprite();
		float cx = mine.getX(), cy = mine.getY() + mine.getHeight() / 2;
		MapFixture.touch(MotionEvent.ACTION_DOWN, playStage, cx + 50, cy + 86.6f);
		MapFixture.touch(MotionEvent.ACTION_UP, playStage, cx + 50, cy + 86.6f);
		holdShootButton(stage.getGameMenu(), 20);
		BulletParabola parabola = battle.getBattleModel().getBulletParabola(0);
		for (int i = 0; i < 600 && playStage.getDestroyColorLayer().getChildCount() == 0; i++) {
			MapFixture.frame();
		}
		assertTrue(parabola.is_isCollision());
		SceneNode rim = playStage.getDestroyColorLayer().getChild(0);
		assertEquals(parabola.getCollisonX(), rim.getX(), 0.01f);
		assertEquals(parabola.getCollisionY(), rim.getY(), 0.01f);

		int x0 = (int) parabola.getCollisonX(), y0 = (int) parabola.getCollisionY(), cut = 0;
		for (int x = x0 - 90; x <= x0 + 90; x++) {
			for (int y = y0 - 90; y <= y0 + 90; y++) {
				int row = Landform.transY(y, landform.getHeight());
				boolean solid = landform.getTransparentSet().get(row, x);
				assertEquals("at " + x + "," + y, solid, covered(playStage.getChild(0), x, y));
				cut += before.get(row, x) && !solid ? 1 : 0;
			}
		}
		assertTrue(cut > 100);
		assertGroundIsTheModels(playStage, landform);
	}

	/** Holds the battle menu's shoot button down for the frames, then lets it go. */
	static void holdShootButton(GameMenu menu, int frames) throws Exception {
		Field field = GameMenu.class.getDeclaredField("shootButton");
		field.setAccessible(true);
		SceneNode button = (SceneNode) field.get(menu);
		MapFixture.touch(MotionEvent.ACTION_DOWN, button, button.getWidth() / 2, button.getHeight() / 2);
		MapFixture.frames(frames);
		MapFixture.touch(MotionEvent.ACTION_UP, button, button.getWidth() / 2, button.getHeight() / 2);
	}

	/**
	 * On a grid over the map, a point is covered by a ground sprite exactly where the model's
	 * landform is solid.
	 */
	static void assertGroundIsTheModels(PlayStage stage, Landform landform) {
		SceneNode ground = stage.getChild(0);
		int solid = 0;
		for (int x = 1; x < landform.getWidth(); x += 17) {
			for (int y = 1; y < landform.getHeight(); y += 13) {
				boolean model = landform.getTransparentSet().get(Landform.transY(y, landform.getHeight()), x);
				assertEquals("at " + x + "," + y, model, covered(ground, x, y));
				solid += model ? 1 : 0;
			}
		}
		assertTrue(solid > 0);
	}

	/** Whether a child of the layer covers the middle of pixel (x, y). */
	static boolean covered(SceneNode layer, int x, int y) {
		for (FlatNode node : layer.getChildren()) {
			if (node.getX() <= x + 0.5f && x + 0.5f < node.getX() + node.getWidth() && node.getY() <= y + 0.5f
					&& y + 0.5f < node.getY() + node.getHeight()) {
				return true;
			}
		}
		return false;
	}
}
