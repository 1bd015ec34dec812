/*
 * A room message that carries only the room's id, which AbstractRoomResponse reads.
 */
package com.calvitor.fa.application.client.response.room;

public class ExitRoomResponse extends AbstractRoomResponse {
}
