/*
 * Room entry; its data is only the room's id, which AbstractRoomResponse reads.
 */
package com.calvitor.fa.application.client.response.room;

public class UserEnterRoomResponse extends AbstractRoomResponse {
}
