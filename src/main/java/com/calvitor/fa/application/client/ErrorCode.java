/*
 * Only constants: the numeric result codes a server reply can carry, grouped in blocks by their
 * thousands digit.
 */
package com.calvitor.fa.application.client;

/**
 * Result codes of the RPC server (errCode). The cfg_errorcode table keys its tip text by the same
 * numbers.
 */
public class ErrorCode {

	/**
	 * Zero is the success code; every other constant here marks a failure.
	 */
	public static final int PHP_OK = 0;

	/**
	 * The 1000s concern the server's state, the session, the request and the client's version.
	 */
	public static final int SERVER_STATE_MAINTAIN = 1001;
	public static final int SESSION_INVALID = 1002;
	public static final int ILLEGAL_REQUEST = 1003;
	public static final int SERVER_WRONG = 1004;
	public static final int CLIENT_VERSION_LOW = 1005;
	public static final int SERVER_ERROR_DATA_FAULT = 1006;

	/**
	 * The 2000s concern coin and crystal amounts.
	 */
	public static final int COIN_CRYSTAL_NEED_MORE = 2001;
	public static final int CRYNUM_NOT_CONSISTENT = 2002;

	/**
	 * The 3000s concern equipment, slots, needed levels, repair and strengthening of items.
	 */
	public static final int EQUIP_ITEM_SLOT_USED_OUT = 3001;
	public static final int SOLT_USED_OUT = 3002;
	public static final int NEEDLEVEL_NOT_REACH = 3003;
	public static final int NO_NEED_TO_REPAIR = 3004;
	public static final int CAN_NOT_REPAIR_ITEM = 3005;
	public static final int NOT_IN_PACK = 3006;
	public static final int EQUIP_WRONG_TYPE_EQUIPMENT = 3007;
	public static final int CANNOT_FETCH = 3008;
	public static final int CAN_NOT_STRENTHEN_ITEM = 3009;

	/**
	 * The 4000s concern skills, the 5000s reward missions and the 6000s the world boss.
	 */
	public static final int SKILL_LEVEL_MAX = 4001;
	public static final int SKILL_UPGREAD_INVALID = 4002;

	public static final int REWARD_MISSION_INVALID = 5001;

	public static final int WORLD_BOSS_NOT_START = 6001;
	public static final int WORLD_BOSS_END = 6002;
	public static final int BOSS_DIED = 6003;
}
