/*
 * Message 10240 to close a room slot, sent as the room id, the slot index and the user id (20
 * bytes).
 */
package com.calvitor.fa.application.client.request;

public class RoomTurnOffSlotRequest extends AbstractSlotRequest {
	public RoomTurnOffSlotRequest(long roomID, int slotIndex, long userID) {
		super(roomID, slotIndex, userID);
	}

	@Override
	public int type() {
		return 10240;
	}
}
