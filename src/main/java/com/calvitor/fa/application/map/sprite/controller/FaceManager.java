package com.calvitor.fa.application.map.sprite.controller;

import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.scene.flat.SceneNode;

/**
 * Plays a face (an emotion bubble) once over a fighter's head. Faces are animation XML files in
 * battlemap/face/, named by their file name.
 */
public class FaceManager {
	/** Faces of the side that was not hit. */
	public static final String[] WIN_FACES = { "risus.xml", "laugh.xml" };
	/** Faces of the side that was hit. */
	public static final String[] FAIL_FACES = { "cry.xml", "sweat.xml" };

	private static final String FACE_DIR = "battlemap/face/";

	private BasePlayStageController stageController;

	public FaceManager(BasePlayStageController stageController) {
		this.stageController = stageController;
	}

	public void showFace(String key, SceneNode node) {
		SceneNode face = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML(FACE_DIR + key, FACE_DIR);
		Rectangle box = Rectangle.getTemp();
		node.getBoundingBox(box);
		face.setPosition(node.getX(), box.getTop() + face.getHeight() / 2);
		Rectangle.releaseTemp(box);
		stageController.getPlayStage().getEffectLayer().addChild(face);
		face.getAnimation().start();
	}
}
