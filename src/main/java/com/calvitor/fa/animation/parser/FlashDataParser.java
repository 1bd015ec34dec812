/*
 * Turns parsed animation data from FlashAnimCache into SceneNode trees ready to play. ActionData
 * becomes a root node with one Sprite child per node animation, each driven by a looping
 * NodeAnimation inside the root's ParallelAnimation. FrameAnimData becomes one node driven by a
 * looping FrameAnimation. Any other data is treated as a FlashLayerGroup whose layers are built in
 * those two ways and joined under one root. The singleton's resourceDir is shared state: the
 * overloads that take a directory set it first, and getSpriteKey puts it before every image key,
 * so it must be set before building.
 */
package com.calvitor.fa.animation.parser;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.FrameAnimation;
import com.calvitor.fa.animation.KeyFrame;
import com.calvitor.fa.animation.NodeAnimation;
import com.calvitor.fa.animation.ParallelAnimation;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;

public class FlashDataParser
{
	private static FlashDataParser INSTANCE = new FlashDataParser();

	protected String resourceDir = null;

	public static FlashDataParser getInstance()
	{
		return INSTANCE;
	}

	public void setResourceDirectory(String resourceDir)
	{
		this.resourceDir = resourceDir;
	}

	/** 得到动画 */
	public SceneNode getAnimNode(String actionXML, String resourceDir)
	{
		this.resourceDir = resourceDir;

		FlashXMLParser.FlashData data = FlashAnimCache.getInstance()
				.getAnimData(actionXML);

		SceneNode rootNode = null;

		if (data instanceof FlashXMLParser.ActionData)
		{
			rootNode = getNodeAnimNode((FlashXMLParser.ActionData) data);
		}
		else if (data instanceof FlashXMLParser.FrameAnimData)
		{
			rootNode = getFrameAnimNode((FlashXMLParser.FrameAnimData) data);
		}
		else
		{
			// Everything that is neither ActionData nor FrameAnimData is cast to FlashLayerGroup
			// here.
			rootNode = new SceneNode();

			ParallelAnimation rootAnimation = new ParallelAnimation();
			rootNode.setAnimation(rootAnimation);

			FlashXMLParser.FlashLayerGroup root = (FlashXMLParser.FlashLayerGroup) data;

			FlashXMLParser.FlashData layer = null;

			FlashXMLParser.ActionData layerAct = null;
			FlashXMLParser.FrameAnimData layerFrame = null;

			SceneNode node = null;
			BaseAnimation anim = null;

			for (int i = 0, size = root.getLayers().size(); i < size; i++)
			{
				node = null;
				anim = null;

				layer = root.getLayers().get(i);
				if (layer instanceof FlashXMLParser.ActionData)
				{
					layerAct = (FlashXMLParser.ActionData) layer;
					node = getNodeAnimNode(layerAct);
				}
				else if (layer instanceof FlashXMLParser.FrameAnimData)
				{
					layerFrame = (FlashXMLParser.FrameAnimData) layer;
					node = getFrameAnimNode(layerFrame);
				}

				// Layers of any other type give no node and are skipped.
				if (node != null)
				{
					// The layer's animation moves from its own node to the root's
					// ParallelAnimation, so one animation drives every layer together while its
					// targets stay the layer's nodes.
					anim = node.getAnimation();
					node.setAnimation(null);

					rootAnimation.addAnimation(anim);
					rootNode.addChild(node);
				}
			}
		}

		return rootNode;
	}

	/** 创建节点动画 */
	public SceneNode getNodeAnimNode(String filePath, String resourceDir)
	{
		this.resourceDir = resourceDir;
		return getNodeAnimNode(filePath);
	}

	/** 创建节点动画 */
	public SceneNode getNodeAnimNode(FileHandle file, String resourceDir)
	{
		this.resourceDir = resourceDir;
		return getNodeAnimNode(file.getPath());
	}

	/** 创建节点动画 */
	public SceneNode getNodeAnimNode(String filePath)
	{
		FlashXMLParser.FlashData root = FlashAnimCache.getInstance()
				.getAnimData(filePath);
		// The data cached for this path must be ActionData, or the cast fails.
		return getNodeAnimNode((FlashXMLParser.ActionData) root);
	}

	/** 创建节点动画 */
	public SceneNode getNodeAnimNode(FlashXMLParser.ActionData actionData)
	{
		ParallelAnimation rootAnimation = new ParallelAnimation();

		SceneNode rootNode = new SceneNode();
		rootNode.setAnimation(rootAnimation);

		NodeAnimation anim = null;
		Sprite sprite = null;

		FlashXMLParser.NodeAnimData animData = null;
		FlashXMLParser.NodeAnimKeyFrameData keyFrameData = null;

		KeyFrame frame = null;

		String spriteKey = null;

		for (int i = 0, size = actionData.nodeAnims.size(); i < size; i++)
		{
			animData = actionData.nodeAnims.get(i);
			// A repeat of -1 makes the NodeAnimation loop without end; its duration comes from the
			// parsed data.
			anim = new NodeAnimation(animData.duration, -1);

			spriteKey = getSpriteKey(animData.imgKey);

			if (spriteKey != null)
			{
				sprite = new Sprite(spriteKey);
			}
			else
			{
				sprite = new Sprite();

				sprite.setVisible(false);
				anim.disable();
			}

			rootNode.addChild(sprite);

			anim.setTarget(sprite);

			for (int j = 0, size1 = animData.keyFrames.size(); j < size1; j++)
			{

				keyFrameData = animData.keyFrames.get(j);
				// Keyframes are appended in file order, and NodeAnimation expects their times to
				// ascend.
				frame = new KeyFrame(keyFrameData.time, keyFrameData.positionX,
						keyFrameData.positionY, keyFrameData.scaleX,
						keyFrameData.scaleY, keyFrameData.centerX,
						keyFrameData.centerY, keyFrameData.rotation,
						keyFrameData.alpha);

				anim.addKeyFrame(frame);
			}

			// Adding the animation to the group sets its parent and recomputes the group's
			// duration.
			rootAnimation.addAnimation(anim);
		}
		return rootNode;
	}

	/** 创建帧动画 */
	public SceneNode getFrameAnimNode(String filePath, String resourceDir)
	{
		this.resourceDir = resourceDir;
		return getFrameAnimNode(filePath);
	}

	/** 创建帧动画 */
	public SceneNode getFrameAnimNode(FileHandle file, String resourceDir)
	{
		this.resourceDir = resourceDir;
		return getFrameAnimNode(file.getPath());
	}

	/** 创建帧动画 */
	public SceneNode getFrameAnimNode(String filePath)
	{
		FlashXMLParser.FlashData root = FlashAnimCache.getInstance()
				.getAnimData(filePath);
		return getFrameAnimNode((FlashXMLParser.FrameAnimData) root);
	}

	/** 创建帧动画节点 */
	public SceneNode getFrameAnimNode(FlashXMLParser.FrameAnimData animData)
	{
		FrameAnimation anim = new FrameAnimation(animData.duration, -1);
		FlashXMLParser.FrameData data = null;

		String imgKey = null;
		FrameAnimation.Frame frame = null;

		for (int i = 0, size = animData.frames.size(); i < size; i++)
		{
			data = animData.frames.get(i);
			imgKey = getSpriteKey(data.key);

			// Each frame gets its own Sprite, built from the resolved image key.
			frame = new FrameAnimation.Frame(new Sprite(imgKey), data.duration);

			anim.addKeyFrame(frame);
		}

		SceneNode node = new SceneNode();
		node.setScale(animData.scaleX, animData.scaleY);

		anim.setTarget(node);
		node.setAnimation(anim);
		// Node size comes from the first frame, so the data needs at least one frame or get(0)
		// throws.
		node.setWidthHeight(animData.frames.get(0).width,
				animData.frames.get(0).height);
		node.setAnchorPoint(0.5f, 0.5f);

		return node;
	}

	/** 得到图片key：资源目录加上去掉扩展名的文件名 */
	protected String getSpriteKey(String key)
	{
		// Example: key a/b/head.png with resourceDir res/ takes head.png, strips it to head and
		// returns res/head.
		String[] splits = key.split("/");
		String textureName = getTextureName(splits[splits.length - 1]);
		return resourceDir + textureName;
	}

	public static String getTextureName(String filePath)
	{
		// Cuts at the first dot, so head.v2.png gives head; a name with no dot is returned whole.
		int pos = filePath.indexOf(".");
		if (pos != -1)
		{
			return filePath.substring(0, pos);
		}
		return filePath;
	}
}
