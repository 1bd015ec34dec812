package com.calvitor.fa.scene.flat;

import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.math.Vector2f;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A node of the 2D tree. Coordinates are OpenGL style, y up. A node's local space runs from (0, 0)
 * at its lower left corner to (width, height); its anchor point (fractions of its size, (0, 0) by
 * default) sits at its position in the parent's space, and scale and rotation (degrees, clockwise)
 * turn around that anchor.
 */
public abstract class FlatNode {

	protected FlatNode _parent;
	protected ArrayList<FlatNode> _children = new ArrayList<FlatNode>();

	protected Vector2f position = new Vector2f();
	protected Vector2f scale = new Vector2f(1, 1);
	protected Vector2f anchorPoint = new Vector2f();
	protected float _width, _height;
	protected float rotation;
	protected boolean _visible = true;
	private boolean inScene;

	public abstract void draw(GL10 gl);

	/** Updates the children; dt in milliseconds. */
	public void update(long dt) {
		for (int i = 0; i < _children.size(); i++) {
			_children.get(i).update(dt);
		}
	}

	public void addChild(FlatNode child) {
		addChild(child, -1);
	}

	/**
	 * Inserts at index; an index below 0 or past the end appends. A child of another node is taken
	 * from it first.
	 */
	public void addChild(FlatNode child, int index) {
		if (child._parent != null) {
			child._parent.removeChild(child);
		}
		if (index < 0 || index > _children.size()) {
			index = _children.size();
		}
		_children.add(index, child);
		child._parent = this;
		if (inScene) {
			child.onEnter();
		}
	}

	/** Removing a node that is not a child does nothing. */
	public void removeChild(FlatNode child) {
		int index = _children.indexOf(child);
		if (index >= 0) {
			removeChild(index);
		}
	}

	public FlatNode removeChild(int index) {
		FlatNode child = _children.remove(index);
		child._parent = null;
		if (child.inScene) {
			child.onExit();
		}
		return child;
	}

	public void clearChildren() {
		while (!_children.isEmpty()) {
			removeChild(_children.size() - 1);
		}
	}

	/** Moves a child to index in the child list (draw order); past the end means last. */
	public void relocateChild(FlatNode child, int index) {
		if (_children.remove(child)) {
			_children.add(Math.min(Math.max(index, 0), _children.size()), child);
		}
	}

	public ArrayList<FlatNode> getChildren() {
		return _children;
	}

	public int getChildCount() {
		return _children.size();
	}

	public FlatNode getParent() {
		return _parent;
	}

	/**
	 * Called when the node joins a tree that is in the scene, and then for its children. A root
	 * that is itself the scene calls it on itself.
	 */
	protected void onEnter() {
		inScene = true;
		for (int i = 0; i < _children.size(); i++) {
			_children.get(i).onEnter();
		}
	}

	protected void onExit() {
		for (int i = 0; i < _children.size(); i++) {
			_children.get(i).onExit();
		}
		inScene = false;
	}

	public boolean isInScene() {
		return inScene;
	}

	public float getX() {
		return position.x;
	}

	public float getY() {
		return position.y;
	}

	public void setX(float x) {
		position.x = x;
	}

	public void setY(float y) {
		position.y = y;
	}

	public void setPositionX(float x) {
		position.x = x;
	}

	public void setPositionY(float y) {
		position.y = y;
	}

	public void setPosition(float x, float y) {
		position.set(x, y);
	}

	public void setPosition(Vector2f p) {
		position.set(p.x, p.y);
	}

	public Vector2f getPostion() {
		return position;
	}

	public float getWidth() {
		return _width;
	}

	public float getHeight() {
		return _height;
	}

	public void setWidth(float width) {
		_width = width;
	}

	public void setHeight(float height) {
		_height = height;
	}

	public void setWidthHeight(float width, float height) {
		setWidth(width);
		setHeight(height);
	}

	/** Fractions of the size: (0.5, 0.5) is the centre. */
	public void setAnchorPoint(float x, float y) {
		anchorPoint.set(x, y);
	}

	public Vector2f getAnchorPoint() {
		return anchorPoint;
	}

	public Vector2f getScale() {
		return scale;
	}

	public void setScale(float s) {
		scale.set(s, s);
	}

	public void setScale(float sx, float sy) {
		scale.set(sx, sy);
	}

	public void setScale(Vector2f s) {
		scale.set(s.x, s.y);
	}

	public void setScaleX(float sx) {
		scale.x = sx;
	}

	public void setScaleY(float sy) {
		scale.y = sy;
	}

	public float getRotation() {
		return rotation;
	}

	/** Degrees, clockwise. */
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public boolean isVisible() {
		return _visible;
	}

	public void setVisible(boolean visible) {
		_visible = visible;
	}

	/**
	 * The affine transform from local to parent space as {a, b, c, d, tx, ty}: x' = a*x + c*y + tx,
	 * y' = b*x + d*y + ty.
	 */
	public float[] getLocalTransform(float[] m) {
		double r = Math.toRadians(rotation);
		float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
		float ox = anchorPoint.x * _width, oy = anchorPoint.y * _height;
		m[0] = cos * scale.x;
		m[1] = -sin * scale.x;
		m[2] = sin * scale.y;
		m[3] = cos * scale.y;
		m[4] = position.x - (m[0] * ox + m[2] * oy);
		m[5] = position.y - (m[1] * ox + m[3] * oy);
		return m;
	}

	/** The transform from local space to the space of the tree's root's parent. */
	public float[] getWorldTransform(float[] m) {
		getLocalTransform(m);
		float[] p = new float[6];
		for (FlatNode n = _parent; n != null; n = n._parent) {
			n.getLocalTransform(p);
			multiply(p, m, m);
		}
		return m;
	}

	/** result = a * b (b applied first); result may be a or b. */
	public static void multiply(float[] a, float[] b, float[] result) {
		float r0 = a[0] * b[0] + a[2] * b[1];
		float r1 = a[1] * b[0] + a[3] * b[1];
		float r2 = a[0] * b[2] + a[2] * b[3];
		float r3 = a[1] * b[2] + a[3] * b[3];
		float r4 = a[0] * b[4] + a[2] * b[5] + a[4];
		float r5 = a[1] * b[4] + a[3] * b[5] + a[5];
		result[0] = r0;
		result[1] = r1;
		result[2] = r2;
		result[3] = r3;
		result[4] = r4;
		result[5] = r5;
	}

	public Vector2f convertParentToLocalSpace(float x, float y, Vector2f result) {
		return invert(getLocalTransform(new float[6]), x, y, result);
	}

	public Vector2f convertLocalToWorldSpace(float x, float y, Vector2f result) {
		float[] m = getWorldTransform(new float[6]);
		result.set(m[0] * x + m[2] * y + m[4], m[1] * x + m[3] * y + m[5]);
		return result;
	}

	private static Vector2f invert(float[] m, float x, float y, Vector2f result) {
		float det = m[0] * m[3] - m[2] * m[1];
		float dx = x - m[4], dy = y - m[5];
		result.set((m[3] * dx - m[2] * dy) / det, (m[0] * dy - m[1] * dx) / det);
		return result;
	}

	/** The box around this node in its parent's space. */
	public Rectangle getBoundingBox(Rectangle result) {
		return bounds(getLocalTransform(new float[6]), result);
	}

	/** The box around this node in the space of the tree's root's parent. */
	public Rectangle getWorldBoundingBox(Rectangle result) {
		return bounds(getWorldTransform(new float[6]), result);
	}

	private Rectangle bounds(float[] m, Rectangle result) {
		float l = Float.MAX_VALUE, b = Float.MAX_VALUE, r = -Float.MAX_VALUE, t = -Float.MAX_VALUE;
		for (int i = 0; i < 4; i++) {
			float x = (i & 1) == 0 ? 0 : _width, y = i < 2 ? 0 : _height;
			float px = m[0] * x + m[2] * y + m[4], py = m[1] * x + m[3] * y + m[5];
			l = Math.min(l, px);
			r = Math.max(r, px);
			b = Math.min(b, py);
			t = Math.max(t, py);
		}
		result.setFromVertices(l, b, r, t);
		return result;
	}
}
