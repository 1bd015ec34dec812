package com.calvitor.fa.scene.flat;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.texture.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws textured quads with GL10 calls. The projection maps surface pixels, origin at the lower
 * left, y up; the nodes' transforms are kept on a stack here and applied to the quads' corners, so
 * the GL matrix stack is not used. Colours are premultiplied by alpha, as Android's bitmaps are.
 */
public class SimpleRenderer {

	private GL10 gl;
	/** Six floats (see FlatNode.getLocalTransform) and one alpha per level. */
	private float[] matrices = new float[6 * 32];
	private float[] alphas = new float[32];
	private int top;
	private int boundTexture;

	private final float[] corners = new float[8];
	private final float[] uvs = new float[8];
	private final FloatBuffer vertexBuffer = newBuffer(8);
	private final FloatBuffer uvBuffer = newBuffer(8);
	private FloatBuffer fanVertices, fanUvs;

	private static FloatBuffer newBuffer(int floats) {
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/** Sets the GL state the drawing relies on; called whenever the surface is created or resized. */
	public void setDefaultParameter(GL10 gl) {
		this.gl = gl;
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_DITHER);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glClearColor(0, 0, 0, 1);
	}

	/** Starts a frame: identity transform, full alpha, a pixel projection over the whole surface. */
	public void reset() {
		top = 0;
		matrices[0] = matrices[3] = 1;
		matrices[1] = matrices[2] = matrices[4] = matrices[5] = 0;
		alphas[0] = 1;
		boundTexture = 0;
		int w = HUB.graphics.getWidth(), h = HUB.graphics.getHeight();
		gl.glViewport(0, 0, w, h);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, w, 0, h, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/** Enters a node: its local transform and alpha apply until the matching pop. */
	public void push(float[] local, float alpha) {
		if ((top + 2) * 6 > matrices.length) {
			matrices = Arrays.copyOf(matrices, matrices.length * 2);
			alphas = Arrays.copyOf(alphas, alphas.length * 2);
		}
		float[] m = matrices;
		int p = top * 6, q = p + 6;
		m[q] = m[p] * local[0] + m[p + 2] * local[1];
		m[q + 1] = m[p + 1] * local[0] + m[p + 3] * local[1];
		m[q + 2] = m[p] * local[2] + m[p + 2] * local[3];
		m[q + 3] = m[p + 1] * local[2] + m[p + 3] * local[3];
		m[q + 4] = m[p] * local[4] + m[p + 2] * local[5] + m[p + 4];
		m[q + 5] = m[p + 1] * local[4] + m[p + 3] * local[5] + m[p + 5];
		top++;
		alphas[top] = alphas[top - 1] * alpha;
	}

	public void pop() {
		top--;
	}

	/**
	 * Draws a triangle fan of count points (x, y pairs in xy, local space) laid over the texture's
	 * box (0, 0)-(width, height): each point takes the texture at its place in the box.
	 */
	public void drawTextureFan(GL10 gl, Texture t, float[] xy, int count, float r, float g, float b) {
		int id = t.getFile().getGLId();
		float a = alphas[top];
		if (id == 0 || a <= 0 || count < 3) {
			return;
		}
		if (fanVertices == null || fanVertices.capacity() < count * 2) {
			fanVertices = newBuffer(count * 2);
			fanUvs = newBuffer(count * 2);
		}
		fanVertices.clear();
		fanUvs.clear();
		int o = top * 6;
		for (int i = 0; i < count; i++) {
			float px = xy[i * 2], py = xy[i * 2 + 1];
			fanVertices.put(matrices[o] * px + matrices[o + 2] * py + matrices[o + 4]);
			fanVertices.put(matrices[o + 1] * px + matrices[o + 3] * py + matrices[o + 5]);
			fanUvs.put(t.getU(px / t.getWidth()));
			fanUvs.put(t.getV(py / t.getHeight()));
		}
		fanVertices.position(0);
		fanUvs.position(0);
		bind(gl, id, r, g, b, a);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, fanVertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, fanUvs);
		gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, count);
	}

	private void bind(GL10 gl, int id, float r, float g, float b, float a) {
		if (id != boundTexture) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
			boundTexture = id;
		}
		gl.glColor4f(r * a, g * a, b * a, a);
	}

	public void drawTexture(GL10 gl, Texture t, float x, float y, float w, float h, float r, float g, float b) {
		drawTexture(gl, t, x, y, w, h, 0, 0, 1, 1, r, g, b);
	}

	/**
	 * Draws the part of t between the fractions (u0, v0) and (u1, v1) of its size, measured from its
	 * lower left corner, into the local rectangle (x, y, w, h).
	 */
	public void drawTexture(GL10 gl, Texture t, float x, float y, float w, float h, float u0, float v0,
			float u1, float v1, float r, float g, float b) {
		int id = t.getFile().getGLId();
		float a = alphas[top];
		if (id == 0 || a <= 0) {
			return;
		}
		int o = top * 6;
		for (int i = 0; i < 4; i++) {
			float px = (i & 1) == 0 ? x : x + w, py = i < 2 ? y : y + h;
			corners[i * 2] = matrices[o] * px + matrices[o + 2] * py + matrices[o + 4];
			corners[i * 2 + 1] = matrices[o + 1] * px + matrices[o + 3] * py + matrices[o + 5];
			// Bitmap rows run top down, so the texture's v grows downwards.
			uvs[i * 2] = t.getU((i & 1) == 0 ? u0 : u1);
			uvs[i * 2 + 1] = t.getV(i < 2 ? v0 : v1);
		}
		vertexBuffer.put(corners).position(0);
		uvBuffer.put(uvs).position(0);
		bind(gl, id, r, g, b, a);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
