package com.calvitor.fa.texture;

import android.graphics.Bitmap;

/**
 * A blank picture held in memory, to draw into (the text pool's buffer). Call refresh after
 * drawing to upload the change.
 */
public class EmptyTextureFile extends TextureFile {

	private final Bitmap bitmap;

	public EmptyTextureFile(String name, int width, int height) {
		super(name, width, height);
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	public Bitmap getBitmap() {
		return bitmap;
	}
}
