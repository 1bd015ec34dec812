package com.calvitor.fa.texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calvitor.fa.file.FileHandle;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image file (png, jpg). Only its size is read when parsed; the pixels are decoded on the GL
 * thread for each upload and freed after it.
 */
public class ImageTextureFile extends TextureFile {

	private final FileHandle file;

	public ImageTextureFile(FileHandle file) {
		super(file.getPath(), 0, 0);
		this.file = file;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(options);
		width = options.outWidth;
		height = options.outHeight;
	}

	private Bitmap decode(BitmapFactory.Options options) {
		InputStream in = file.read();
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	protected Bitmap getBitmap() {
		return decode(null);
	}

	@Override
	protected void releaseBitmap(Bitmap bitmap) {
		bitmap.recycle();
	}
}
