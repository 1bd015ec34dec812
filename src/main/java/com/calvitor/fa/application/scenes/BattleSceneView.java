/*
 * A battle view that owns one replaceable PlayStage and forwards touches to it when the base view
 * does not handle them.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.application.map.stage.PlayStage;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.scene.Scene;
import com.calvitor.fa.scene.SceneView;

public class BattleSceneView extends SceneView {

	private PlayStage _playStage;
	
	public BattleSceneView(Scene scene) {
		super(scene);
	}
	
	public void resetPlayStage() {
		// The old stage is detached before the new one is added at index 0, so only one stage is a
		// child.
		if (_playStage != null) {
			removeChild(_playStage);
		}
		
		_playStage = new PlayStage();
		addChild(_playStage, 0);
	}
	
	public PlayStage getPlayStage() {
		return _playStage;
	}
	
	@Override
	public boolean handleTouchMessage(GameMessage message) {
		if (super.handleTouchMessage(message)) {
			return true;
		}
		
		// resetPlayStage must have run first, since _playStage starts null.
		return _playStage.handleTouchMessage(message);
	}
}
