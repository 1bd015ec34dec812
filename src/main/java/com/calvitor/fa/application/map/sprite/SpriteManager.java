package com.calvitor.fa.application.map.sprite;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.FrameAnimation;
import com.calvitor.fa.animation.ParallelAnimation;
import com.calvitor.fa.animation.parser.FlashDataParser;
import com.calvitor.fa.application.map.sprite.monster.MonsterAnimationSprite;
import com.calvitor.fa.application.map.sprite.monster.WorldBossAnimationSprite;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.particle.ParticleEmitter;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;

import java.util.Arrays;
import java.util.List;

/**
 * Builds the battle's sprites and effects: frame animations by texture name or from animation
 * XML, the fighters, bullets, explosions, craters, monsters, the bullet trail and the loading
 * effect.
 */
public class SpriteManager {
	private static final String BULLET_DIR = "battlemap/bullet/";
	private static final String EXPLODE_DIR = "battlemap/explode/";
	private static final String CRATER_DIR = "battlemap/crater/";

	private static SpriteManager INSTANCE = new SpriteManager();

	public static SpriteManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Frames named prefix + start to prefix + end, frameTime seconds each, looping or played once.
	 * The node takes the first frame's size and is anchored at its centre.
	 */
	public SceneNode createFrameAnimation(String prefix, int start, int end, float frameTime, boolean loop) {
		FrameAnimation anim = new FrameAnimation(frameTime * (end - start + 1), loop ? -1 : 1);
		Sprite first = new Sprite(prefix + start);
		anim.addKeyFrame(new FrameAnimation.Frame(first, frameTime));
		for (int i = start + 1; i <= end; i++) {
			anim.addKeyFrame(new FrameAnimation.Frame(new Sprite(prefix + i), frameTime));
		}
		SceneNode node = new SceneNode();
		anim.setTarget(node);
		node.setAnimation(anim);
		node.setWidthHeight(first.getWidth(), first.getHeight());
		node.setAnchorPoint(0.5f, 0.5f);
		return node;
	}

	/**
	 * A frame, node or layered animation read from its XML, with textures from resourceDir; not
	 * started.
	 */
	public SceneNode createFrameAnimationFromXML(String xml, String resourceDir) {
		return FlashDataParser.getInstance().getAnimNode(xml, resourceDir);
	}

	/**
	 * Like createFrameAnimationFromXML, but plays once and then takes itself off its parent.
	 */
	public SceneNode createSelfRemoveFrameAnimationFromeXML(String xml, String resourceDir) {
		final SceneNode node = createFrameAnimationFromXML(xml, resourceDir);
		node.getAnimation().setRepeatCount(1);
		node.getAnimation().setAnimationListener(new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				node.getParent().removeChild(node);
			}
		});
		return node;
	}

	/**
	 * The VS loading window's flash.
	 */
	public SceneNode createLoaddingBulletEffect() {
		return createFrameAnimation("ui/vsloadding/vs_effect_", 1, 4, 0.1f, false);
	}

	/**
	 * A man is dressed from its player info; a monster's look comes from its configured image id.
	 * Every default action is loaded.
	 */
	public HeroSprite createPlayerSprite(Player player, int myGroup) {
		FlashAnimationSprite figure;
		if (player.getPlayerType() == PlayerInfo.TYPE_HUMAN) {
			figure = new ManAnimationSprite(player.getPlayerInfo());
		} else {
			figure = createMonsterAnimationSprite(ConfigManager.getInstance().getMonsterImageId(player.getPlayerType()));
		}
		figure.initDefaultActions();
		return new HeroSprite(figure, player, myGroup);
	}

	/**
	 * The figure of monster image id (its folder under battlemap/monster/); actions not loaded.
	 */
	public FlashAnimationSprite createMonsterAnimationSprite(int monsterId) {
		if (monsterId == MonsterAnimationSprite.WORLD_BOSS) {
			return new WorldBossAnimationSprite();
		}
		return new NpcAnimationSprite(monsterId);
	}

	/**
	 * A bullet of this type, its animation running: type 0 of the bullet table is a still
	 * picture, the others an animation XML.
	 */
	public SceneNode getBullet(int bulletType) {
		SceneNode anim;
		if (ConfigManager.getInstance().getBulletAnimType(bulletType) == 0) {
			anim = new Sprite(BULLET_DIR + bulletType);
		} else {
			anim = createFrameAnimationFromXML(BULLET_DIR + bulletType + ".xml", BULLET_DIR);
			anim.getAnimation().start();
		}
		return new BulletSprite(anim);
	}

	/**
	 * The explosion of this type, not started.
	 */
	public SceneNode getBulletExplodeEffect(int explodeType) {
		return createFrameAnimationFromXML(EXPLODE_DIR + explodeType + ".xml", EXPLODE_DIR);
	}

	/**
	 * The two pictures of a crater, centred on the hit: [0] the part blown away, [1] the burnt rim.
	 */
	public Sprite[] createCraterSprites(int craterType) {
		Sprite[] craters = new Sprite[] { new Sprite(CRATER_DIR + craterType + "/destroyalpha"),
				new Sprite(CRATER_DIR + craterType + "/destroycolor") };
		craters[0].setAnchorPoint(0.5f, 0.5f);
		craters[1].setAnchorPoint(0.5f, 0.5f);
		return craters;
	}

	/**
	 * The trail a bullet leaves.
	 */
	public ParticleEmitter creatParticleEmitter() {
		return new ParticleEmitter("battlemap/particle/particleTexture");
	}

	/**
	 * A monster other than the world boss: the common actions plus its skills' own. Only standing,
	 * walking and sprinting loop.
	 */
	private static class NpcAnimationSprite extends MonsterAnimationSprite {
		private static final List<String> LOOPING = Arrays.asList("standby", "move", "sprint");

		NpcAnimationSprite(int monsterId) {
			super(monsterId);
		}

		@Override
		public void initDefaultActions() {
			String[] actions = { "standby", "move", "attack", "under_attack", "death" };
			for (int i = 0; i < actions.length; i++) {
				initAction(actions[i]);
			}
			switch (monsterId) {
			case BOAR_BOSS:
				initAction("summon");
				initAction("before_sprint");
				initAction("sprint");
				initAction("after_sprint");
				break;
			case OGRE:
				initAction("restore_health");
				initAction("jump");
				break;
			case PROPERTY:
				initAction("restore_health");
				initAction("invincible");
				break;
			case SNOWMAN_BOSS:
				initAction("snowslip");
				initAction("summon");
				break;
			case TANK:
				initAction("invincible");
				break;
			}
		}

		@Override
		protected void specialAnimationModify(String action, ParallelAnimation pAni) {
			if (!LOOPING.contains(action)) {
				pAni.setRepeatCount(1);
			}
		}
	}
}
