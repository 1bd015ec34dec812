package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.map.sprite.ShowManAnimationSprite;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.ui.AbstractWidget;

/**
 * A player's figure in the equipment the player wears, standing at the bottom centre of a fixed
 * box.
 */
public class PackageUserImage extends AbstractWidget {
	private ShowManAnimationSprite figure;

	public PackageUserImage() {
		setWidthHeight(160, 200);
	}

	/** Builds the figure anew from the player's info. */
	public void setUserImage(PlayerInfo playerInfo) {
		if (figure != null) {
			removeChild(figure);
		}
		figure = new ShowManAnimationSprite(playerInfo);
		figure.initDefaultActions();
		figure.playAction("standby");
		figure.setPosition(getWidth() / 2, 0);
		addChild(figure);
	}

	/** The user's own figure, after what the user wears changed. */
	public void updateUserImage() {
		setUserImage(UserInfo.getInstance().getPlayerInfo());
	}
}
