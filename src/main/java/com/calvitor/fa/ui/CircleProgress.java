package com.calvitor.fa.ui;

import com.calvitor.fa.base.HUB;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shows a pie of its texture swept from twelve o'clock, clockwise or not, through the percent of a
 * full turn.
 */
public class CircleProgress extends TextureProgress {
	private final boolean clockwise;
	/** The fan over the texture's box: centre, start on the top edge, corners passed, end. */
	private final float[] fan = new float[14];
	/** From the texture's box to this node's size. */
	private final float[] stretch = { 1, 0, 0, 1, 0, 0 };
	private int count;

	public CircleProgress(String textureName, boolean clockwise) {
		super(textureName);
		this.clockwise = clockwise;
	}

	@Override
	protected void rebuild(float percent) {
		stretch[0] = _width / texture.getWidth();
		stretch[3] = _height / texture.getHeight();
		float cx = texture.getWidth() / 2, cy = texture.getHeight() / 2;
		float sweep = percent * 360;
		float corner = (float) Math.toDegrees(Math.atan2(cx, cy));
		float[] corners = { corner, 180 - corner, 180 + corner, 360 - corner };
		count = 0;
		addPoint(cx, cy);
		addEdgePoint(0, cx, cy);
		for (int i = 0; i < corners.length && corners[i] < sweep; i++) {
			addEdgePoint(corners[i], cx, cy);
		}
		addEdgePoint(sweep, cx, cy);
	}

	/** The point where the ray from the centre at degrees (from twelve o'clock) leaves the box. */
	private void addEdgePoint(float degrees, float cx, float cy) {
		double a = Math.toRadians(degrees);
		float dx = (float) Math.sin(a), dy = (float) Math.cos(a);
		float t = Math.min(Math.abs(dx) < 1e-6f ? Float.MAX_VALUE : cx / Math.abs(dx),
				Math.abs(dy) < 1e-6f ? Float.MAX_VALUE : cy / Math.abs(dy));
		addPoint(cx + (clockwise ? dx : -dx) * t, cy + dy * t);
	}

	private void addPoint(float x, float y) {
		fan[count * 2] = x;
		fan[count * 2 + 1] = y;
		count++;
	}

	@Override
	protected void drawShape(GL10 gl) {
		HUB.renderer.push(stretch, 1);
		HUB.renderer.drawTextureFan(gl, texture, fan, count, red, green, blue);
		HUB.renderer.pop();
	}
}
