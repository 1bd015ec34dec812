/*
 * Room slot built from user id, team, state and enabled flag, passed in the parent constructor's
 * order.
 */
package com.calvitor.fa.application.model.widgetbean;

import com.calvitor.fa.application.client.response.room.RoomInfoResponse;

/**
 * 房间槽位数据对象
 */
public class RoomSlot extends RoomInfoResponse.Slot {

    public RoomSlot(long userID, int team, int state, boolean isEnabled){
        super(isEnabled, userID, team, state);
    }


}
