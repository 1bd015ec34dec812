/*
 * Integer codes 1 to 6 for room kinds; the first three are PVP variants, the last three PVE.
 */
package com.calvitor.fa.model;

public class RoomType {
	public static final int PVP_QUICK = 1;
	public static final int PVP_RANDOM = 2;
	public static final int PVP_CHALLENGE = 3;
	public static final int PVE_BOSS = 4;
	public static final int PVE_NORMAL = 5;
	public static final int PVE_WORLDBOSS = 6;
}
