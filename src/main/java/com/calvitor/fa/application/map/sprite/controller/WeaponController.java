/*
 * Manages one hero's weapon. It holds the bullet, crater and explosion types read from config for
 * a weapon id, plus the list of live BulletControllers. shoot either runs the hero's plane move or
 * fires a combo of bullets, and in both cases points the camera. launchBullet builds each bullet
 * from the battle model's parabola. addBullet attaches a bullet's effects and sprite to the stage
 * layers. update advances every bullet each frame and drops dead ones through removeBullet.
 */
package com.calvitor.fa.application.map.sprite.controller;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.map.sprite.BulletSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.BulletParabola;
import com.calvitor.fa.particle.ParticleEmitter;
import com.calvitor.fa.scene.flat.SceneNode;

import java.util.ArrayList;
import java.util.List;

public class WeaponController implements IController {
	// 对象类型
	protected int weaponId;
	protected HeroController hero;
	protected int bulletType;
	protected int craterType;
	protected int explodeType;
	
	// 子弹列表,在combo的情况下会有多个炮弹，使在完成发射过程中可以赠加弹体
	protected List<BulletController> bulletList = new ArrayList<BulletController>();
	// 控制器
	protected BasePlayStageController stageController;
	
	public WeaponController(BasePlayStageController controller, HeroController hero, int id) {
		this.stageController = controller;
		this.hero = hero;
		this.initWeapon(id);
	}

	public void initWeapon(int id) {
		weaponId = id;
		bulletType = ConfigManager.getInstance().getBulletTypeByWeaponId(weaponId);
		craterType = ConfigManager.getInstance().getCraterTypeByWeaponId(weaponId);
		explodeType = ConfigManager.getInstance().getExplodeTypeByWeaponId(weaponId);
		
		// Re-initialising with a new id discards any bullets still in flight. The loop runs
		// backwards because removeBullet shrinks bulletList.
		for (int i = bulletList.size() - 1; i >= 0; i--) {
			BulletController bullet = bulletList.get(i);
			removeBullet(bullet);
		}
		bulletList.clear();
	}
	
	private BaseBattleController getBattleController(){
		return stageController.getBattleController();
	}
	
	public void shoot(int[] bulletIndexes){
		if(getBattleController().isUsePlane()){
			hero.plane();
			stageController.getViewController().resetCameraFollowTarget();
			stageController.getViewController().followTarget(hero.getHeroSprite());
		}else{
			comboShoot(bulletIndexes);
			stageController.getViewController().resetCameraFollowTarget();
			int index = 0;
			// The camera follows the middle entry of bulletList: with 5 bullets the index is 5/2 =
			// 2, and with 1 or 2 bullets it is 0. bulletList must not be empty here, or get
			// throws.
			if(bulletList.size()>2){
				index = bulletList.size()/2;
			}
			BulletController bullet = bulletList.get(index);
			stageController.getViewController().addFollowTargets(bullet.getBulletSprite());
		}
	}
	
	public void comboShoot(int[] parabolaIndex) {
		hero.attack();
		int parabolaCount = parabolaIndex.length;
		for (int i = 0; i < parabolaCount; i++) {
			// Indexes the battle controller rejects are skipped, so fewer bullets than indexes may
			// be launched.
			if(getBattleController().isBulletParabolaValid(parabolaIndex[i])){
				launchBullet(parabolaIndex[i]);
			}
		}
	}
	
	protected void launchBullet(int bulletIndex) {
		HUB.soundManager.playSound(Sounds.snd_13);
		BulletSprite bulletSprite = (BulletSprite) SpriteManager.getInstance()
				.getBullet(bulletType);
		BulletParabola parabola =  getBattleController().getBattleModel().getBulletParabola(bulletIndex);
		BulletController.BulletOrientation orientation;
		// A direction of -1 fires left; any other value, including 0, fires right.
		if(hero.getDirection() == -1){
			orientation = BulletController.BulletOrientation.Left;
		}else{
			orientation = BulletController.BulletOrientation.Right;
		}
		BulletController bullet = new BulletController(stageController, this, bulletSprite,
				parabola, explodeType, craterType, orientation);
		addBullet(bullet);
	}
	
	/**
	 * Linear search that returns the first bullet with a matching id, or null if none matches.
	 */
	public BulletController getBulletById(int id){
		int size = bulletList.size();
		BulletController bullet;
		for (int i = 0; i < size; i++) {
			bullet =bulletList.get(i);
			if(bullet.getBulletId()==id){
				return bullet;
			}
		}
		return null;
	}


	@Override
	public void update(long dt) {
		// Backward iteration keeps removeBullet's list removal from skipping the next bullet.
		for (int i = bulletList.size() - 1; i >= 0; i--) {
			BulletController bullet = bulletList.get(i);
			bullet.update(dt);
			if(bullet.isDead()){
				removeBullet(bullet);
			}
		}
	}

	protected void addBullet(BulletController bullet) {
		// The bullet holds the stage controller only while it is in bulletList; removeBullet sets
		// the field back to null.
		bullet.stageController = stageController;
		bulletList.add(bullet);
		//inject power max effect
		if(getBattleController().isUsedPowerMax()){
			SceneNode effect = SpriteManager.getInstance().createFrameAnimationFromXML("battlemap/effect/movement/ball.xml", "battlemap/effect/movement/");
			bullet.getBulletSprite().addChild(effect);
			effect.setAnchorPoint(0.5f, 0.5f);
			effect.setPosition(bullet.getBulletSprite().getWidth()/2.0f, bullet.getBulletSprite().getHeight()/2.0f);
			effect.getAnimation().start();
		}
		// inject particle effect
		ParticleEmitter emitter = SpriteManager.getInstance()
				.creatParticleEmitter();
		bullet.emitter = emitter;
		// The emitter sits on the particle layer, not under the bullet, so it is bound to the
		// bullet sprite in order to follow it.
		emitter.bindNode = bullet.getBulletSprite();
		stageController.getPlayStage().getParticleLayer().addChild(emitter);

		stageController.getPlayStage().getBulletLayer()
				.addChild(bullet.getBulletSprite());
	}

	protected void removeBullet(BulletController bullet) {
		bullet.stageController = null;
		bulletList.remove(bullet);

		// remove particle emitter
		bullet.emitter.isEmitter = false;
		
		bullet.getBulletSprite().setVisible(false);
		// remove bullet from map
		stageController.getPlayStage().getBulletLayer()
				.removeChild(bullet.getBulletSprite());
	}
}
