/*
 * Match start for a room; its data is only the room's id, which the base class reads.
 */
package com.calvitor.fa.application.client.response.room;

public class RoomMatchStartResponse extends AbstractRoomResponse {
}
