package com.calvitor.fa.texture;

import android.graphics.Bitmap;

/**
 * One picture that becomes one GL texture, of the next power-of-two size. Textures name regions of
 * it. It is on the GPU while its load count is above zero; the GL work waits for the GL thread's
 * TextureManager.updateTextures.
 */
public abstract class TextureFile {

	protected final String name;
	protected int width, height;
	private int loadCount;
	private volatile int glId;
	private boolean dirty;

	protected TextureFile(String name, int width, int height) {
		this.name = name;
		this.width = width;
		this.height = height;
	}

	/** The picture to upload; called on the GL thread. */
	protected abstract Bitmap getBitmap();

	/** Called after an upload with the bitmap getBitmap gave. */
	protected void releaseBitmap(Bitmap bitmap) {
	}

	public String getName() {
		return name;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getWrappedWidth() {
		return TextureUtil.nextPowerOfTwo(width);
	}

	public int getWrappedHeight() {
		return TextureUtil.nextPowerOfTwo(height);
	}

	/** The GL texture id, 0 while not on the GPU. */
	public int getGLId() {
		return glId;
	}

	public synchronized void load() {
		if (loadCount++ == 0) {
			TextureManager.getInstance().requestUpdate(this);
		}
	}

	public synchronized void unload() {
		if (--loadCount == 0) {
			TextureManager.getInstance().requestUpdate(this);
		}
	}

	/** The picture changed: upload it again. */
	public synchronized void refresh() {
		dirty = true;
		TextureManager.getInstance().requestUpdate(this);
	}

	/** The GL context was lost with every texture in it. */
	synchronized void invalidate() {
		glId = 0;
		if (loadCount > 0) {
			TextureManager.getInstance().requestUpdate(this);
		}
	}

	/** GL thread: uploads or deletes so the GPU matches the load count. */
	synchronized void update() {
		if (loadCount > 0 && (glId == 0 || dirty)) {
			int id = glId != 0 ? glId : TextureUtil.createTexture(getWrappedWidth(), getWrappedHeight());
			Bitmap bitmap = getBitmap();
			TextureUtil.uploadBitmap(id, bitmap);
			releaseBitmap(bitmap);
			glId = id;
			dirty = false;
		} else if (loadCount == 0 && glId != 0) {
			TextureUtil.deleteTexture(glId);
			glId = 0;
		}
	}

	@Override
	public String toString() {
		return name + " " + width + "x" + height;
	}
}
