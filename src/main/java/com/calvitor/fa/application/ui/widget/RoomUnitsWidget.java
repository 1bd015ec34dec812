/*
 * Builds a row of three seats indexed 0 to 2 and spreads room data over them by list position. Its
 * size is the seat width times three plus two paddings, recomputed at each layout so a padding set
 * after construction takes effect. Lookup by user id and reset walk every seat in order.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.model.widgetbean.RoomUnitInfo;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.List;

public class RoomUnitsWidget extends AbstractWidget {

    private final int ROOM_UNIT_COUNT = 3;
    private float roomUnitPadding;

    public RoomUnitsWidget() {
        for (int i = 0; i < ROOM_UNIT_COUNT; i++) {
            RoomUnitWidget roomUnitWidget = new RoomUnitWidget(i);
            addChild(roomUnitWidget);
        }
        // The padding is still 0 here, so the first size is just three seat widths; layoutSelf
        // recomputes it.
        float width = getChildren().get(0).getWidth() * ROOM_UNIT_COUNT + roomUnitPadding * 2;
        float height = getChildren().get(0).getHeight();
        setWidthHeight(width, height);
    }

    public void setRoomUnitPadding(float roomUnitPadding) {
        this.roomUnitPadding = roomUnitPadding;
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        // With seats 200 wide and padding 20 this gives 200 × 3 + 20 × 2 = 640.
        float width = getChildren().get(0).getWidth() * ROOM_UNIT_COUNT + roomUnitPadding * 2;
        float height = getChildren().get(0).getHeight();
        setWidthHeight(width, height);
        // The first seat sits at the left edge. Each later seat sits the
        // padding's width to the right of the one before it.
        for (int i = 0; i < getChildren().size(); i++) {
            if (i == 0) {
                LayoutUtil.layoutToParent(getChildren().get(0), AlignType.LEFT_TOP, AlignType.LEFT_TOP, 0, 0);
            } else {
                LayoutUtil.layout(getChildren().get(i), AlignType.LEFT_CENTER, getChildren().get(i - 1), AlignType.RIGHT_CENTER, roomUnitPadding, 0);
            }
        }

    }

    /**
     * Entry i goes to seat i, so the list may hold at most three entries; seats beyond a shorter
     * list keep their old data, and null entries are skipped by the seat widget.
     */
    public void setRoomUnitsWidgetData(List<RoomUnitInfo> roomUnitInfoList) {
        for (int i = 0; i < roomUnitInfoList.size(); i++) {
            RoomUnitInfo roomUnitInfo = roomUnitInfoList.get(i);
            RoomUnitWidget roomUnitWidget = (RoomUnitWidget) getChildren().get(i);
            roomUnitWidget.setRoomUnitWidgetData(roomUnitInfo);
        }
    }
    /**
     * Returns the first seat whose info is set, whose slot is usable and whose user id matches, or
     * null when none match, including after a reset.
     */
    public RoomUnitWidget findRoomUnitByUid(long uId) {
        for (int i = 0; i < getChildren().size(); i++) {
            RoomUnitWidget roomUnitWidget = (RoomUnitWidget) getChildren().get(i);
            RoomUnitButton roomUnitButton = roomUnitWidget.getRoomUnitButton();
            RoomUnitInfo roomUnitInfo = roomUnitButton.getRoomUnitInfo();
            if (roomUnitInfo != null && roomUnitInfo.isRoomSlotCanUse()) {
                if (roomUnitInfo.getRoomSlot().getUserID() == uId) {
                    return roomUnitWidget;
                }
            }

        }
        return null;
    }

    public void resetRoomUnitsWidget() {
        for (int i = 0; i < getChildren().size(); i++) {
            RoomUnitWidget roomUnitWidget = (RoomUnitWidget) getChildren().get(i);
            roomUnitWidget.resetRoomUnitWidget();
        }
    }
}
