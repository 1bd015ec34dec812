package com.calvitor.fa.ui;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.texture.Texture;

/**
 * A widget showing a texture stretched over its size; without one it is an empty, touchable box.
 */
public class ImageView extends AbstractWidget {

	public ImageView(String textureName) {
		this(HUB.textureManager.getTextureByName(textureName));
	}

	public ImageView(Texture texture) {
		setTexture(texture);
	}

	public ImageView(float width, float height) {
		setWidthHeight(width, height);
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
