package com.calvitor.fa.scene.flat;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.texture.Texture;

/**
 * A node showing one texture at the texture's size. A name that finds no texture leaves the sprite
 * empty, sized 0 x 0.
 */
public class Sprite extends SceneNode {

	public Sprite() {
	}

	/** The texture's name carries no extension: "ui/common/white". */
	public Sprite(String textureName) {
		this(HUB.textureManager.getTextureByName(textureName));
	}

	public Sprite(Texture texture) {
		setTexture(texture);
	}

	/** Takes the new texture's size. */
	@Override
	public void setTexture(Texture texture) {
		super.setTexture(texture);
		if (texture != null) {
			setWidthHeight(texture.getWidth(), texture.getHeight());
		}
	}
}
