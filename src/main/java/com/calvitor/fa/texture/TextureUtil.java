package com.calvitor.fa.texture;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL texture work for the texture files. Runs on the GL thread with the GL of the current surface,
 * which the graphics set on every surface creation and change.
 */
public class TextureUtil {

	private static GL10 gl;

	public static void setGL(GL10 gl) {
		TextureUtil.gl = gl;
	}

	public static int nextPowerOfTwo(int value) {
		int p = 1;
		while (p < value) {
			p <<= 1;
		}
		return p;
	}

	/** A new, empty RGBA texture of the given (power of two) size, linear filtered. */
	public static int createTexture(int width, int height) {
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width, height, 0, GL10.GL_RGBA,
				GL10.GL_UNSIGNED_BYTE, null);
		return ids[0];
	}

	/** Copies the bitmap into the texture's upper left corner. */
	public static void uploadBitmap(int id, Bitmap bitmap) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
		GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);
	}

	public static void deleteTexture(int id) {
		gl.glDeleteTextures(1, new int[] { id }, 0);
	}
}
