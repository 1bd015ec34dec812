/*
 * Plays a keyframe animation on a Sprite target by linearly blending position, scale, rotation and
 * alpha between the current keyframe and the next, and setting the anchor from the current
 * keyframe's centre. updateImpl advances the clocks, then moveToNextFrame steps frameIndex past
 * any keyframe boundaries crossed and wraps or stops at the end, then act applies the pose.
 * Keyframes must be added in ascending time, and there must be at least two, because both methods
 * read frameIndex + 1.
 */
package com.calvitor.fa.animation;

import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.scene.flat.Sprite;

import java.util.ArrayList;

/**
 * 挂在可动点上的动画数据
 */
public class NodeAnimation extends SceneNodeAnimation
{
	protected ArrayList<KeyFrame> keyFrames = new ArrayList<KeyFrame>();

	protected int frameIndex;
	protected float frameRunTime;

	String key = null;

	public NodeAnimation(float animDuration, int animRepeat)
	{
		super(animDuration, animRepeat);
	}

	public void addKeyFrame(KeyFrame frame)
	{
		keyFrames.add(frame);
	}

	public KeyFrame getKeyFrame(int index)
	{
		if (index < 0 || index >= keyFrames.size())
		{
			return null;
		}
		return keyFrames.get(index);
	}

	@Override
	public void updateImpl(float elapsedTime)
	{
		totalRunTime += elapsedTime;
		localRunTime += elapsedTime;
		frameRunTime += elapsedTime;

		if (((Sprite) target).getTexture() != null)
		{
			key = ((Sprite) target).getTexture().getName();
		}

		moveToNextFrame();
		act();
	}

	/** 根据本地时间，计算所处该动画的那一帧 */
	protected void setFrameInfoFromLocalTime(float localTime)
	{
		// Picks the segment that holds localTime. With keyframes at 0, 0.5 and 1.0 and localTime
		// 0.7, the first keyframe at or after it is 1.0 at i = 2, giving frameIndex 1 and
		// frameRunTime 0.2. A time past the last keyframe changes nothing.
		int size = keyFrames.size();
		for (int i = 0; i < size; i++)
		{
			KeyFrame frame = keyFrames.get(i);
			if (frame.time >= localTime)
			{
				frameIndex = Math.max(i - 1, 0);
				frameRunTime = localTime - keyFrames.get(frameIndex).time;
				break;
			}
		}
	}

	private boolean moveToNextFrame()
	{
		float keyFrameDuration = getKeyFrame(frameIndex + 1).time
				- getKeyFrame(frameIndex).time;
		while (frameRunTime >= keyFrameDuration)
		{
			frameIndex++;
			frameRunTime -= keyFrameDuration;

			// The last keyframe only ends the final segment, so reaching it wraps to frame 0 and
			// keeps the leftover time in localRunTime. An animRepeat of -1 loops forever;
			// otherwise the wrap that takes repeatTimes above animRepeat stops the animation.
			if (frameIndex >= keyFrames.size() - 1)
			{
				frameIndex = 0;
				repeatTimes++;
				localRunTime = frameRunTime;
				if (animRepeat != -1 && repeatTimes > animRepeat)
				{
					// 超过循环次数，停止
					stop();
					return false;
				}
				moveToNextFrame();
			}
			keyFrameDuration = getKeyFrame(frameIndex + 1).time
					- getKeyFrame(frameIndex).time;
		}
		return true;
	}

	@Override
	public void act()
	{
		KeyFrame curFrame = getKeyFrame(frameIndex);
		KeyFrame nextFrame = getKeyFrame(frameIndex + 1);

		if (((Sprite) target).getTexture() != null)
		{
			// With a texture, the centre's y is flipped against the height: height 100 and centre
			// y 30 give anchor y 0.7.
			target.setAnchorPoint(curFrame.ceneter.x / target.getWidth(),
					(target.getHeight() - curFrame.ceneter.y)
							/ target.getHeight());
		}
		else
		{
			target.setAnchorPoint(curFrame.ceneter.x / target.getWidth(),
					-curFrame.ceneter.y / target.getHeight());
		}

		// Fraction of the current segment elapsed: 0.1 into a 0.5 segment gives 0.2.
		float changeAmnt = frameRunTime / (nextFrame.time - curFrame.time);

		Vector2f tempV = Vector2f.getTemp();

		tempV.interpolate(curFrame.position, nextFrame.position, changeAmnt);
		target.setPosition(tempV);

		tempV.interpolate(curFrame.scale, nextFrame.scale, changeAmnt);
		target.setScale(tempV);

		Vector2f.releaseTemp(tempV);

		float rotation = interpolate(curFrame.rotation, nextFrame.rotation,
				changeAmnt);
		target.setRotation(rotation);

		float alpha = interpolate(curFrame.alpha, nextFrame.alpha, changeAmnt);
		if (alpha == 0)
		{
			target.setVisible(false);
		}
		else
		{
			target.setVisible(true);
			target.setAlpha(alpha);
		}
	}

	@Override
	public void reset()
	{
		super.reset();

		frameIndex = 0;
		frameRunTime = 0;
		// With frameRunTime 0, act applies keyframe 0 exactly, so the target shows its starting
		// pose at once; a disabled animation only hides it.
		if (disabled)
		{
			target.setVisible(false);
		}
		else
		{
			act();
		}
	}

	protected String getDebugKey()
	{
		if (target != null)
		{
			if (target.getTexture() != null)
			{
				return target.getTexture().getName();
			}
		}
		return null;
	}

	protected float interpolate(float start, float fina, float changeAmnt)
	{
		// Linear blend: start 10, fina 20 and changeAmnt 0.25 give 12.5.
		return start * (1 - changeAmnt) + fina * changeAmnt;
	}

	@Override
	public String toString() {
		return "NodeAnimation [keyFrames=" + keyFrames + ", frameIndex="
				+ frameIndex + ", frameRunTime=" + frameRunTime + ", key="
				+ key + ", state=" + state + ", beginTime=" + beginTime
				+ ", animDuration=" + animDuration + ", animRepeat="
				+ animRepeat + ", totalRunTime=" + totalRunTime
				+ ", localRunTime=" + localRunTime + ", repeatTimes="
				+ repeatTimes + ", disabled=" + disabled + "]";
	}
}
