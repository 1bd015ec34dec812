/*
 * Base class for sprites that own one child node per named action, each built from Flash animation
 * data and driven by a ParallelAnimation. Subclasses supply the XML file, the resource directory
 * and per-action tweaks. initAction builds a node and registers it, and playAction hides all
 * children and starts the chosen one. addAction fills the actionSprites map and the child list
 * together.
 */
package com.calvitor.fa.application.map.sprite;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.ParallelAnimation;
import com.calvitor.fa.animation.SceneNodeAnimation;
import com.calvitor.fa.animation.parser.FlashDataParser;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.scene.flat.SceneNode;

import java.util.HashMap;
import java.util.Map;

public abstract class FlashAnimationSprite extends SceneNode {

	/**
	 * Maps an action name to its node; for a name not yet registered, getActionNode returns null
	 * and getActionAnimation throws.
	 */
	protected Map<String, SceneNode> actionSprites = new HashMap<String, SceneNode>();
	protected SceneNode currActionSprite;
	protected String currActionName;

	public synchronized void initAction(final String action,
			BaseAnimation.IAnimationListener listener) {
		FlashDataParser parser = FlashDataParser.getInstance();
		SceneNode player = parser.getNodeAnimNode(getXmlFile(action).getPath(),
				getResourceDir(action));
		addAction(player, action, listener);
	}

	protected void addAction(SceneNode player, final String action,
			BaseAnimation.IAnimationListener listener) {
		ParallelAnimation pAni = null;
		// A repeat registration keeps the first node and its tweaks, drops the newly parsed node,
		// and only replaces the listener.
		if (actionSprites.containsKey(action)) {
			player = getActionNode(action);
			pAni = getActionAnimation(action);
		} else {
			pAni = (ParallelAnimation) player.getAnimation();
			specialAnimationModify(action, pAni);
			actionSprites.put(action, player);
			addChild(player);
		}
		pAni.setAnimationListener(listener);
	}

	protected abstract FileHandle getXmlFile(String action);

	protected abstract String getResourceDir(String action);

	protected abstract void specialAnimationModify(String action,
			ParallelAnimation pAni);

	public abstract void initDefaultActions();

	/**
	 * Registers the action with no listener; for an action already registered, this sets its
	 * listener to null.
	 */
	public void initAction(String action) {
		this.initAction(action, null);
	}

	/**
	 * 得到动画
	 */
	public ParallelAnimation getActionAnimation(String action) {
		return (ParallelAnimation) actionSprites.get(action).getAnimation();
	}

	/**
	 * 得到动画节点
	 */
	public SceneNode getActionNode(String action) {
		return actionSprites.get(action);
	}

	public void showActionLayer(String action, int index) {
		SceneNode node = getActionNode(action);
		ParallelAnimation pa = getActionAnimation(action);
		// The sub-animation at this index must target the child at the same index; if not, a
		// RuntimeException is thrown.
		if (((SceneNodeAnimation) pa.getAnimation(index)).getTarget() != node
				.getChild(index)) {
			throw new RuntimeException(
					"Index is wrong, can't get the equal animation and node.");
		}
		pa.getAnimation(index).enable();
		node.getChild(index).setVisible(true);
	}

	public void hideActionLayer(String action, int index) {
		SceneNode node = getActionNode(action);
		ParallelAnimation pa = getActionAnimation(action);
		if (((SceneNodeAnimation) pa.getAnimation(index)).getTarget() != node
				.getChild(index)) {
			throw new RuntimeException(
					"Index is wrong, can't get the equal animation and node.");
		}
		pa.getAnimation(index).disable();
		node.getChild(index).setVisible(false);
	}

	public String getCurrActionName() {
		return currActionName;
	}

	public SceneNode getCurrActionSprite() {
		return currActionSprite;
	}

	/**
	 * Hides all actions and starts the animation of the given one.
	 * 
	 * @param ac
	 */
	public synchronized SceneNode playAction(String ac) {
		LogUtil.d(this, "Play action: ", ac, " old action: ", currActionName);
		currActionName = ac;
		hideAllActions();
		// The action must already have been registered through initAction, because the node found
		// here is used without a null check.
		currActionSprite = getActionNode(ac);
		currActionSprite.setVisible(true);
		currActionSprite.getAnimation().start();
		return currActionSprite;
	}

	private void hideAllActions() {
		SceneNode subSprite = null;
		int size = this.getChildCount();
		// Walks every child, so each child needs an animation.
		for (int i = 0; i < size; i++) {
			subSprite = this.getChild(i);
			subSprite.setVisible(false);
			subSprite.getAnimation().stopWidthOutCallback();
		}
	}
	
}
