/*
 * Decodes a room's full state. The base class reads the room's id first; then come the room type,
 * the map id, the master's user id and a counted array of slots. Each slot is read as an enable
 * flag through DecodeUtil, followed by a user id, a team and a state. Slot lets callers change
 * only the state.
 */
package com.calvitor.fa.application.client.response.room;

import com.calvitor.fa.application.client.util.DecodeUtil;

import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * The whole state of a room, sent to its members whenever it changes.
 */
public class RoomInfoResponse extends AbstractRoomResponse {
	private int roomType;
	private int mapID;
	private long roomMaster;
	private Slot[] slots;

	@Override
	public void read(int length, IoBuffer in) {
		// This must come first: the room id leads the data, and skipping it would shift every
		// later field.
		super.read(length, in);
		roomType = in.getInt();
		mapID = in.getInt();
		roomMaster = in.getLong();
		// The slot count comes from the wire; zero gives an empty array.
		slots = new Slot[in.getInt()];
		for (int i = 0; i < slots.length; i++) {
			// The flag is read into a local first so it is consumed before userID. Java then
			// evaluates the constructor arguments left to right, so the following reads keep the
			// wire order long, int, int.
			boolean enable = DecodeUtil.readBoolean(in);
			slots[i] = new Slot(enable, in.getLong(), in.getInt(), in.getInt());
		}
	}

	public int getRoomType() {
		return roomType;
	}

	public int getMapID() {
		return mapID;
	}

	public long getRoomMaster() {
		return roomMaster;
	}

	public Slot[] getSlots() {
		return slots;
	}

	@Override
	public String toString() {
		return "RoomInfoResponse{roomID=" + getRoomID() + ",roomType=" + roomType + ",mapID=" + mapID
				+ ",roomMaster=" + roomMaster + ",slots=" + Arrays.toString(slots) + "}";
	}

	/**
	 * One place in the room: enable false when the master closed it, userID -1 when it is empty,
	 * state 1 ready and 0 not ready.
	 */
	public static class Slot {
		private boolean enable;
		private long userID;
		private int team;
		private int state;

		public Slot(boolean enable, long userID, int team, int state) {
			this.enable = enable;
			this.userID = userID;
			this.team = team;
			this.state = state;
		}

		public boolean isEnable() {
			return enable;
		}

		public long getUserID() {
			return userID;
		}

		public int getTeam() {
			return team;
		}

		public int getState() {
			return state;
		}

		/**
		 * The only setter, which lets a slot's ready state be updated in place without a new
		 * RoomInfoResponse.
		 */
		public void setState(int state) {
			this.state = state;
		}

		@Override
		public String toString() {
			return "Slot{enable=" + enable + ",userID=" + userID + ",team=" + team + ",state=" + state + "}";
		}
	}
}
