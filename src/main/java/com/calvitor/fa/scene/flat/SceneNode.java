package com.calvitor.fa.scene.flat;

import aurelienribon.tweenengine.TweenAccessor;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Color4f;
import com.calvitor.fa.texture.Texture;

import javax.microedition.khronos.opengles.GL10;

/**
 * A drawable node: it draws its texture (when it has one) stretched over its size, tinted by its
 * colour, then its children; its alpha also fades its children. Its animation, if any, advances in
 * update.
 */
public class SceneNode extends FlatNode {

	protected Texture texture;
	protected float red = 1, green = 1, blue = 1, alpha = 1;
	protected BaseAnimation animation;

	private final float[] transform = new float[6];

	public Texture getTexture() {
		return texture;
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
	}

	public SceneNode getChild(int index) {
		return (SceneNode) _children.get(index);
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	/** Tints the texture; the colour's alpha is not used, see setAlpha. */
	public void setColor(Color4f color) {
		red = color.r;
		green = color.g;
		blue = color.b;
	}

	public BaseAnimation getAnimation() {
		return animation;
	}

	public void setAnimation(BaseAnimation animation) {
		this.animation = animation;
	}

	/** dt in milliseconds; the animation runs in seconds. */
	@Override
	public void update(long dt) {
		if (animation != null) {
			animation.update(dt / 1000f);
		}
		super.update(dt);
	}

	@Override
	public void draw(GL10 gl) {
		if (!_visible) {
			return;
		}
		HUB.renderer.push(getLocalTransform(transform), alpha);
		drawSelf(gl);
		for (int i = 0; i < _children.size(); i++) {
			_children.get(i).draw(gl);
		}
		HUB.renderer.pop();
	}

	/** Draws this node's own picture in its local space. */
	protected void drawSelf(GL10 gl) {
		if (texture != null) {
			HUB.renderer.drawTexture(gl, texture, 0, 0, _width, _height, red, green, blue);
		}
	}

	/**
	 * Tween types: POSITION_X 1, POSITION_Y 2, POSITION_XY 3, SCALE_XY 6, SCALE 7 (both axes to
	 * one value), ROTATION 8, ALPHA 10.
	 */
	public static class SceneNodeAccessor implements TweenAccessor<SceneNode> {
		public static final int POSITION_X = 1;
		public static final int POSITION_Y = 2;
		public static final int POSITION_XY = 3;
		public static final int SCALE_XY = 6;
		public static final int SCALE = 7;
		public static final int ROTATION = 8;
		public static final int ALPHA = 10;

		@Override
		public int getValues(SceneNode target, int tweenType, float[] returnValues) {
			switch (tweenType) {
			case POSITION_X:
				returnValues[0] = target.getX();
				return 1;
			case POSITION_Y:
				returnValues[0] = target.getY();
				return 1;
			case POSITION_XY:
				returnValues[0] = target.getX();
				returnValues[1] = target.getY();
				return 2;
			case SCALE_XY:
				returnValues[0] = target.scale.x;
				returnValues[1] = target.scale.y;
				return 2;
			case SCALE:
				returnValues[0] = target.scale.x;
				return 1;
			case ROTATION:
				returnValues[0] = target.rotation;
				return 1;
			case ALPHA:
				returnValues[0] = target.alpha;
				return 1;
			default:
				throw new IllegalArgumentException("tween type " + tweenType);
			}
		}

		@Override
		public void setValues(SceneNode target, int tweenType, float[] newValues) {
			switch (tweenType) {
			case POSITION_X:
				target.setPositionX(newValues[0]);
				break;
			case POSITION_Y:
				target.setPositionY(newValues[0]);
				break;
			case POSITION_XY:
				target.setPosition(newValues[0], newValues[1]);
				break;
			case SCALE_XY:
				target.setScale(newValues[0], newValues[1]);
				break;
			case SCALE:
				target.setScale(newValues[0]);
				break;
			case ROTATION:
				target.setRotation(newValues[0]);
				break;
			case ALPHA:
				target.setAlpha(newValues[0]);
				break;
			default:
				throw new IllegalArgumentException("tween type " + tweenType);
			}
		}
	}
}
