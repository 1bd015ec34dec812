package com.calvitor.fa.ui.layout;

import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.scene.flat.FlatNode;

/**
 * Moves a node so that one point of its box meets a point of another box, plus an offset (y up).
 * A box here is the node's size around its anchor at its position, with scale left out: a node
 * flipped by a negative scale is placed as if unflipped.
 */
public class LayoutUtil {

	public static void layout(FlatNode node, AlignType from, FlatNode target, AlignType to) {
		layout(node, from, target, to, 0, 0);
	}

	/**
	 * target may be a sibling, the parent, or any node of the same tree.
	 */
	public static void layout(FlatNode node, AlignType from, FlatNode target, AlignType to, float offsetX,
			float offsetY) {
		Rectangle rect = Rectangle.getTemp();
		FlatNode parent = node.getParent();
		if (target == parent) {
			rect.set(0, 0, target.getWidth(), target.getHeight());
		} else {
			box(target, rect);
			FlatNode targetParent = target.getParent();
			if (targetParent != parent) {
				Vector2f p = Vector2f.getTemp().set(rect.x, rect.y);
				if (targetParent != null) {
					targetParent.convertLocalToWorldSpace(rect.x, rect.y, p);
				}
				toLocal(parent, p);
				rect.x = p.x;
				rect.y = p.y;
				Vector2f.releaseTemp(p);
			}
		}
		place(node, from, rect, to, offsetX, offsetY);
		Rectangle.releaseTemp(rect);
	}

	public static void layoutToParent(FlatNode node, AlignType from, AlignType to) {
		layoutToParent(node, from, to, 0, 0);
	}

	/** Does nothing while the node has no parent. */
	public static void layoutToParent(FlatNode node, AlignType from, AlignType to, float offsetX, float offsetY) {
		FlatNode parent = node.getParent();
		if (parent != null) {
			layout(node, from, parent, to, offsetX, offsetY);
		}
	}

	private static void place(FlatNode node, AlignType from, Rectangle target, AlignType to, float offsetX,
			float offsetY) {
		Rectangle own = box(node, Rectangle.getTemp());
		Vector2f p = target.getVertex(to, Vector2f.getTemp());
		Vector2f v = own.getVertex(from, Vector2f.getTemp());
		node.setPosition(node.getX() + p.x + offsetX - v.x, node.getY() + p.y + offsetY - v.y);
		Vector2f.releaseTemp(v);
		Vector2f.releaseTemp(p);
		Rectangle.releaseTemp(own);
	}

	private static Rectangle box(FlatNode node, Rectangle result) {
		Vector2f a = node.getAnchorPoint();
		return result.set(node.getX() - a.x * node.getWidth(), node.getY() - a.y * node.getHeight(),
				node.getWidth(), node.getHeight());
	}

	/** World space to node's local space; a null node is the world. */
	private static void toLocal(FlatNode node, Vector2f p) {
		if (node != null) {
			toLocal(node.getParent(), p);
			node.convertParentToLocalSpace(p.x, p.y, p);
		}
	}
}
