/*
 * Wraps one seat button with a kick button drawn over its bottom-left corner and decides whether
 * the kick button is offered. The kick button shows only when the slot is enabled, occupied, not
 * held by the master, and the local user is the master; on click these rules are checked again
 * against the stored info before a kick request with the player's id is sent.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.RoomManager;
import com.calvitor.fa.application.model.widgetbean.RoomSlot;
import com.calvitor.fa.application.model.widgetbean.RoomUnitInfo;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class RoomUnitWidget extends AbstractWidget implements BaseButton.ClickListener {
    private RoomUnitButton roomUnitButton;
    private BitmapButton kickUserButton;
    private RoomUnitInfo roomUnitInfo;
    private RoomManager roomManager;

    public RoomUnitWidget(int slotIndex) {
        roomManager = ClientDataManager.getInstance().getRoomManager();
        roomUnitButton = new RoomUnitButton(slotIndex);
        kickUserButton = new BitmapButton("ui/main/room_kick_a", "ui/main/room_kick_b");
        kickUserButton.setVisible(false);
        kickUserButton.setClickListener(this);
        addChild(roomUnitButton);
        addChild(kickUserButton);
        // The widget takes the seat button's size, so the row in RoomUnitsWidget spaces seats by
        // it.
        setWidthHeight(roomUnitButton.getWidth(), roomUnitButton.getHeight());
    }

    public void setRoomUnitWidgetData(RoomUnitInfo roomUnitInfo) {
        // A null info is ignored, so the seat keeps whatever it showed before.
        if (roomUnitInfo != null) {
            roomUnitButton.setRoomUnitButtonData(roomUnitInfo);
            RoomSlot slotInfo = roomUnitInfo.getRoomSlot();
            if (slotInfo.isEnable() && (slotInfo.getUserID() != -1) && slotInfo.getUserID() != roomManager.getRoomMasterId() && roomManager.isMyUserRoomMaster()) {
                kickUserButton.setVisible(true);
            } else {
                kickUserButton.setVisible(false);
            }
            this.roomUnitInfo = roomUnitInfo;
        }


    }
    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        LayoutUtil.layoutToParent(roomUnitButton, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
        // Both children anchor at the bottom-left; the kick button is moved 9 right and 3 up.
        LayoutUtil.layoutToParent(kickUserButton, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM, 9, 3);
    }
    public RoomUnitButton getRoomUnitButton() {
        return roomUnitButton;
    }

    @Override
    public void onButtonClick(AbstractWidget button) {
        if (button == kickUserButton) {
            if (roomUnitInfo != null) {
                if (roomManager.isMyUserRoomMaster()) {
                    // Also refuses to kick the local user's own slot, even though the shown button
                    // hides the kick option for the master's slot.
                    if (roomUnitInfo.getRoomSlot().getUserID() != UserInfo.getInstance().getUserId()) {
                        if (roomUnitInfo.isRoomSlotCanUse() && roomUnitInfo.isPlayerInfoReady()) {
                            roomManager.getRoomSendRequestUtil().sendRoomKickUserRequest(roomUnitInfo.getPlayerInfo().getId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops the stored info so a later kick click does nothing until new data arrives.
     */
    public void resetRoomUnitWidget() {
        roomUnitInfo = null;
        kickUserButton.setVisible(false);
        roomUnitButton.resetRoomUnitButton();
    }
}
