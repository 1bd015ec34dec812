/*
 * Map layer that can hold a guide arrow sprite and move it up and down on each frame update.
 */
package com.calvitor.fa.application.map.layer;

import com.calvitor.fa.scene.flat.Layer;
import com.calvitor.fa.scene.flat.Sprite;

public class HeroLayer extends Layer {

	private Sprite _arrow;
	private float _guideArrowVectory = -30;

	// bounces the guide arrow between y = 470 and y = 500
	@Override
	public void update(long interval) {
		if (_arrow != null && _arrow.isVisible()) {
			// The velocity is in units per second, so at -30 with a 100 ms interval the arrow
			// moves by -3.
			float posY = _arrow.getY() + _guideArrowVectory * interval / 1000;
			if (posY > 500) {
				posY = 500;
				_guideArrowVectory = -30;
			} else if (posY < 470) {
				posY = 470;
				_guideArrowVectory = 30;
			}
			_arrow.setPositionY(posY);
		}
		super.update(interval);
	}

	public void addGuideArrow() {
		_arrow = new Sprite("ui/guide/bg2");
		this.addChild(_arrow);
		// Centres the arrow on x = 540 and starts it at y = 500.
		_arrow.setPosition(540 - _arrow.getWidth() / 2, 500);
	}

	public void hideGuideArrow() {
		_arrow.setVisible(false);
	}
}
