/*
 * Message 10230 to open a room slot, sent as the room id, the slot index and the user id (20
 * bytes).
 */
package com.calvitor.fa.application.client.request;

public class RoomTurnOnSlotRequest extends AbstractSlotRequest {
	public RoomTurnOnSlotRequest(long roomID, int slotIndex, long userID) {
		super(roomID, slotIndex, userID);
	}

	@Override
	public int type() {
		return 10230;
	}
}
