/*
 * Pairs a room slot with the player data loaded for it. The player data may be missing until it
 * has been fetched and set.
 */
package com.calvitor.fa.application.model.widgetbean;

import com.calvitor.fa.model.PlayerInfo;

/**
 * 房间位置信息
 */
public class RoomUnitInfo {

    private RoomSlot roomSlot;
    private PlayerInfo playerInfo;

    /**
     * Leaves playerInfo null, so isPlayerInfoReady returns false until setPlayerInfo is called.
     */
    public RoomUnitInfo(RoomSlot roomSlot){
       this.roomSlot = roomSlot;
    }

    public RoomUnitInfo(RoomSlot roomSlot, PlayerInfo playerInfo){
        this.roomSlot = roomSlot;
        this.playerInfo = playerInfo;
    }

    public RoomSlot getRoomSlot() {
        return roomSlot;
    }

    public void setRoomSlot(RoomSlot roomSlot) {
        this.roomSlot = roomSlot;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public void setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    //判断是否有加载到角色信息
    public boolean isPlayerInfoReady(){
        return playerInfo != null;
    }

    //判断是否可使用
    public boolean isRoomSlotCanUse(){
        // A slot whose user id is -1 counts as not usable; any other id, including 0, counts as
        // usable. roomSlot must not be null here.
        return roomSlot.getUserID() != -1L;
    }

}
