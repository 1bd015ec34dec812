package com.calvitor.fa.scene;

import com.calvitor.fa.texture.TextureGroup;

/**
 * A view whose textures are loaded while it is in the scene graph.
 */
public interface IResourceBindableView {
	public void bindTextureGroup(TextureGroup g);
}
