package com.calvitor.fa.touch;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.equations.Quad;

import com.calvitor.fa.application.map.stage.VirtualStage;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.camera.VirtualCamera;
import com.calvitor.fa.follow.BungeeFollow;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.scene.flat.FlatNode;

import java.util.ArrayList;

/**
 * Drives a stage's camera: it follows its targets with a spring, zooming out (not below the zoom
 * range) to keep them all in view and back to the stage's zoom for one; it pans to a point, shakes,
 * and keeps the view inside the map. A running camera tween has the camera to itself.
 */
public class ViewController {
	/** Pan speed of moveCameraTo, map units per second. */
	private static final float PAN_SPEED = 900;
	private static final float MIN_PAN_TIME = 0.2f;
	private static final long SHAKE_TIME = 400;
	private static final float SHAKE_AMPLITUDE = 8;
	/** Room kept around the targets when zooming out for them. */
	private static final float FIT_MARGIN = 150;
	/** Share of the zoom gap closed per second. */
	private static final float ZOOM_RATE = 2;

	/**
	 * Tween type on a camera: EYE_XY 3.
	 */
	public static class CameraAccessor implements TweenAccessor<VirtualCamera> {
		public static final int EYE_XY = 3;

		@Override
		public int getValues(VirtualCamera target, int tweenType, float[] returnValues) {
			switch (tweenType) {
			case EYE_XY:
				returnValues[0] = target.getEyeX();
				returnValues[1] = target.getEyeY();
				return 2;
			default:
				throw new IllegalArgumentException("tween type " + tweenType);
			}
		}

		@Override
		public void setValues(VirtualCamera target, int tweenType, float[] newValues) {
			switch (tweenType) {
			case EYE_XY:
				target.setEye(newValues[0], newValues[1]);
				break;
			default:
				throw new IllegalArgumentException("tween type " + tweenType);
			}
		}
	}

	/** Hears zoom changes; does nothing itself. */
	public static class BaseViewControllerListener {
		/** zoomFactor is the new scale over the old one. */
		public void onViewZoom(float zoomFactor, float scale) {
		}
	}

	private VirtualStage stage;
	private float mapWidth, mapHeight;
	private float minZoom, maxZoom;
	/** The camera's scale when the stage was set: the zoom for a single target. */
	private float restZoom;
	private BaseViewControllerListener listener;
	private final ArrayList<FlatNode> targets = new ArrayList<FlatNode>();
	private final BungeeFollow follow = new BungeeFollow();
	private long shakeLeft;
	private float shakeX, shakeY;

	public void setStage(VirtualStage stage) {
		this.stage = stage;
		restZoom = stage.getCamera().getScale();
		targets.clear();
		follow.reset();
	}

	public void setMapSize(float width, float height) {
		mapWidth = width;
		mapHeight = height;
	}

	public void setZoomRange(float min, float max) {
		minZoom = min;
		maxZoom = max;
	}

	public void setListener(BaseViewControllerListener listener) {
		this.listener = listener;
	}

	public VirtualCamera getCamera() {
		return stage.getCamera();
	}

	public float getCurrZoom() {
		return getCamera().getScale();
	}

	/** Follows this node alone. */
	public void followTarget(FlatNode node) {
		targets.clear();
		targets.add(node);
	}

	/** Follows this node too. */
	public void addFollowTargets(FlatNode node) {
		if (!targets.contains(node)) {
			targets.add(node);
		}
	}

	public void resetCameraFollowTarget() {
		targets.clear();
		follow.reset();
	}

	/** Pans to the point (kept inside the map) at PAN_SPEED. */
	public void moveCameraTo(float x, float y) {
		VirtualCamera camera = getCamera();
		HUB.tweenManager.killTarget(camera);
		float tx = clamp(x, camera.getVisibleWidth(), mapWidth);
		float ty = clamp(y, camera.getVisibleHeight(), mapHeight);
		float distance = (float) Math.hypot(tx - camera.getEyeX(), ty - camera.getEyeY());
		Tween.to(camera, CameraAccessor.EYE_XY, Math.max(MIN_PAN_TIME, distance / PAN_SPEED)).target(tx, ty)
				.ease(Quad.INOUT).start(HUB.tweenManager);
	}

	public void shake() {
		shakeLeft = SHAKE_TIME;
	}

	/** dt in milliseconds. */
	public void update(long dt) {
		VirtualCamera camera = getCamera();
		camera.setEye(camera.getEyeX() - shakeX, camera.getEyeY() - shakeY);
		if (!HUB.tweenManager.containsTarget(camera)) {
			if (!targets.isEmpty()) {
				followTargets(camera, dt / 1000f);
			}
			camera.setEye(clamp(camera.getEyeX(), camera.getVisibleWidth(), mapWidth),
					clamp(camera.getEyeY(), camera.getVisibleHeight(), mapHeight));
		}
		shakeX = shakeY = 0;
		if (shakeLeft > 0) {
			shakeLeft -= dt;
			float amplitude = SHAKE_AMPLITUDE * Math.max(0, shakeLeft) / SHAKE_TIME;
			shakeX = (FastMath.nextRandomFloat() * 2 - 1) * amplitude;
			shakeY = (FastMath.nextRandomFloat() * 2 - 1) * amplitude;
			camera.setEye(camera.getEyeX() + shakeX, camera.getEyeY() + shakeY);
		}
	}

	private void followTargets(VirtualCamera camera, float seconds) {
		float l = Float.MAX_VALUE, b = Float.MAX_VALUE, r = -Float.MAX_VALUE, t = -Float.MAX_VALUE;
		for (int i = 0; i < targets.size(); i++) {
			Vector2f p = targets.get(i).getPostion();
			l = Math.min(l, p.x);
			r = Math.max(r, p.x);
			b = Math.min(b, p.y);
			t = Math.max(t, p.y);
		}
		float fit = Math.min(camera.getOrthoBaseWidth() / (r - l + 2 * FIT_MARGIN),
				camera.getOrthoBaseHeight() / (t - b + 2 * FIT_MARGIN));
		float desired = Math.max(minZoom, Math.min(maxZoom, Math.min(restZoom, fit)));
		float old = camera.getScale();
		float scale = old + (desired - old) * Math.min(1, ZOOM_RATE * seconds);
		if (scale != old) {
			camera.setScale(scale);
			if (listener != null) {
				listener.onViewZoom(scale / old, scale);
			}
		}
		Vector2f target = Vector2f.getTemp().set((l + r) / 2, (b + t) / 2);
		Vector2f eye = Vector2f.getTemp().set(camera.getEyeX(), camera.getEyeY());
		follow.follow(targets.get(0), target, eye, seconds, eye);
		camera.setEye(eye.x, eye.y);
		Vector2f.releaseTemp(eye);
		Vector2f.releaseTemp(target);
	}

	/** An eye coordinate that keeps a view this long inside [0, size]. */
	private static float clamp(float eye, float visible, float size) {
		if (visible >= size) {
			return size / 2;
		}
		return Math.max(visible / 2, Math.min(size - visible / 2, eye));
	}
}
