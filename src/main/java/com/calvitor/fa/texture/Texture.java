package com.calvitor.fa.texture;

/**
 * A named region of a texture file, in the file's pixels with (x, y) its upper left corner. Names
 * carry no extension: "ui/common/white" for ui/common/white.jpg.
 */
public class Texture {

	private final String name;
	private final TextureFile file;
	private final float x, y, width, height;

	public Texture(String name, TextureFile file, float x, float y, float width, float height) {
		this.name = name;
		this.file = file;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public String getName() {
		return name;
	}

	public TextureFile getFile() {
		return file;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/** The texture coordinate of the fraction fx of the width, from the left. */
	public float getU(float fx) {
		return (x + fx * width) / file.getWrappedWidth();
	}

	/** The texture coordinate of the fraction fy of the height, from the bottom. */
	public float getV(float fy) {
		return (y + (1 - fy) * height) / file.getWrappedHeight();
	}

	/** Puts the file on the GPU (at the next updateTextures). */
	public void load() {
		file.load();
	}

	@Override
	public String toString() {
		return "Texture[" + name + "]";
	}
}
