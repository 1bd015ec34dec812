package com.calvitor.sound;

/**
 * A raw sound resource: a short effect (played through a sound pool) or, when isEffect is false,
 * background music (streamed, looping).
 */
public class SoundType {

	public final int resId;
	public final boolean isEffect;

	public SoundType(int resId, boolean isEffect) {
		this.resId = resId;
		this.isEffect = isEffect;
	}
}
