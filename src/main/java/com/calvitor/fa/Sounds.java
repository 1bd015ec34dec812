/*
 * Defines one SoundType per raw audio resource, all built once when the class initialises.
 * ALL_SOUNDS collects the same objects, so code can iterate over every sound.
 */
package com.calvitor.fa;

import com.game.catapult2.R;
import com.calvitor.sound.SoundType;

public class Sounds
{
	/**
	 * Each constant wraps an R.raw resource id with a boolean flag. The flag is true for every
	 * sound except snd_29, snd_30 and snd_31.
	 */
	public final static SoundType snd_16_1 = new SoundType(R.raw.snd_16_1, true);
	public final static SoundType snd_4 = new SoundType(R.raw.snd_4, true);
	public final static SoundType snd_33 = new SoundType(R.raw.snd_33, true);
	public final static SoundType snd_22 = new SoundType(R.raw.snd_22, true);
	public final static SoundType snd_24 = new SoundType(R.raw.snd_24, true);
	public final static SoundType snd_37 = new SoundType(R.raw.snd_37, true);
	public final static SoundType snd_16_2 = new SoundType(R.raw.snd_16_2, true);
	public final static SoundType snd_15 = new SoundType(R.raw.snd_15, true);
	public final static SoundType snd_18 = new SoundType(R.raw.snd_18, true);
	public final static SoundType snd_13 = new SoundType(R.raw.snd_13, true);
	public final static SoundType snd_8 = new SoundType(R.raw.snd_8, true);
	public final static SoundType snd_6 = new SoundType(R.raw.snd_6, true);
	public final static SoundType snd_38 = new SoundType(R.raw.snd_38, true);
	public final static SoundType snd_11 = new SoundType(R.raw.snd_11, true);
	public final static SoundType snd_19 = new SoundType(R.raw.snd_19, true);
	public final static SoundType snd_9 = new SoundType(R.raw.snd_9, true);
	public final static SoundType snd_5_1 = new SoundType(R.raw.snd_5_1, true);
	public final static SoundType snd_17 = new SoundType(R.raw.snd_17, true);
	public final static SoundType snd_35 = new SoundType(R.raw.snd_35, true);
	public final static SoundType snd_12 = new SoundType(R.raw.snd_12, true);
	public final static SoundType snd_20 = new SoundType(R.raw.snd_20, true);
	public final static SoundType snd_7_1 = new SoundType(R.raw.snd_7_1, true);
	public final static SoundType snd_39 = new SoundType(R.raw.snd_39, true);
	public final static SoundType snd_1 = new SoundType(R.raw.snd_1, true);
	public final static SoundType snd_21 = new SoundType(R.raw.snd_21, true);
	public final static SoundType snd_5_2 = new SoundType(R.raw.snd_5_2, true);
	public final static SoundType snd_3 = new SoundType(R.raw.snd_3, true);
	public final static SoundType snd_36 = new SoundType(R.raw.snd_36, true);
	/**
	 * This is one of only three constants created with false; the others are snd_30 and snd_31.
	 */
	public final static SoundType snd_29 = new SoundType(R.raw.snd_29, false);
	public final static SoundType snd_23 = new SoundType(R.raw.snd_23, true);
	public final static SoundType snd_14_2 = new SoundType(R.raw.snd_14_2, true);
	public final static SoundType snd_30 = new SoundType(R.raw.snd_30, false);
	public final static SoundType snd_32 = new SoundType(R.raw.snd_32, true);
	public final static SoundType snd_28 = new SoundType(R.raw.snd_28, true);
	public final static SoundType snd_2 = new SoundType(R.raw.snd_2, true);
	public final static SoundType snd_27 = new SoundType(R.raw.snd_27, true);
	public final static SoundType snd_7_2 = new SoundType(R.raw.snd_7_2, true);
	public final static SoundType snd_31 = new SoundType(R.raw.snd_31, false);
	public final static SoundType snd_26 = new SoundType(R.raw.snd_26, true);
	public final static SoundType snd_34 = new SoundType(R.raw.snd_34, true);
	public final static SoundType snd_40 = new SoundType(R.raw.snd_40, true);
	public final static SoundType snd_41 = new SoundType(R.raw.snd_41, true);
	public final static SoundType snd_42 = new SoundType(R.raw.snd_42, true);
	public final static SoundType snd_43 = new SoundType(R.raw.snd_43, true);
	public final static SoundType snd_44 = new SoundType(R.raw.snd_44, true);
	public final static SoundType snd_45 = new SoundType(R.raw.snd_45, true);
	public final static SoundType snd_46 = new SoundType(R.raw.snd_46, true);
	
	/**
	 * The array is declared after the constants. Java runs static initialisers in source order, so
	 * every element is already set when the array is built; moving the array above them would fill
	 * it with nulls. It holds all 47 constants in declaration order, and a new sound must be added
	 * here as well as declared above to appear in it. The trailing comma is legal in Java.
	 */
	public static final SoundType[] ALL_SOUNDS = new SoundType[] 
			{
		snd_16_1,snd_4,snd_33,snd_22,snd_24,snd_37,snd_16_2,snd_15,snd_18,snd_13,
		snd_8,snd_6,snd_38,snd_11,snd_19,snd_9,snd_5_1,snd_17,snd_35,snd_12,
		snd_20,snd_7_1,snd_39,snd_1,snd_21,snd_5_2,snd_3,snd_36,snd_29,snd_23,
		snd_14_2,snd_30,snd_32,snd_28,snd_2,snd_27,snd_7_2,snd_31,snd_26,snd_34,
		snd_40,snd_41,snd_42,snd_43,snd_44,snd_45,snd_46,								
	};
}
