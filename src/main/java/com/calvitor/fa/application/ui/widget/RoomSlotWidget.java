/*
 * Lays out one room row: the team unit widget, a "vs" sprite and the enemy unit widget, in that
 * order from left to right. Data and resets are forwarded to both child widgets. layoutSelf
 * spreads the spare width as padding between the team units.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.model.widgetbean.RoomUnitInfo;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.List;

public class RoomSlotWidget extends AbstractWidget {

	private final int LEFT_RIGHT_PADDING = 30;

	private Sprite vsView;
	private RoomEnemyUnitWidget roomEnemyUnitWidget;
	private RoomUnitsWidget roomUnitsWidget;

	public RoomSlotWidget(float w, float h) {
		super();
		vsView = new Sprite("ui/main/room_vs");
		roomEnemyUnitWidget = new RoomEnemyUnitWidget();
		roomUnitsWidget = new RoomUnitsWidget();
		addChild(vsView);
		addChild(roomEnemyUnitWidget);
		addChild(roomUnitsWidget);
		setWidthHeight(w, h);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// Padding is (width − 3 × first unit width − vs width − enemy width − 2 × 30) / 2. With
		// width 800, unit 150, vs 60 and enemy 180, that gives (800 − 450 − 60 − 180 − 60) / 2 =
		// 25. It throws if roomUnitsWidget has no children.
		float roomPadding = (getWidth() - roomUnitsWidget
				.getChildren().get(0).getWidth() * 3 - vsView.getWidth()
				- roomEnemyUnitWidget.getWidth() - LEFT_RIGHT_PADDING * 2) / 2;
		roomUnitsWidget.setRoomUnitPadding(roomPadding);
		// The left offset of 30 equals LEFT_RIGHT_PADDING.
		LayoutUtil.layoutToParent(roomUnitsWidget, AlignType.LEFT_TOP,
				AlignType.LEFT_TOP, 30, -55);
		LayoutUtil.layout(vsView, AlignType.LEFT_CENTER, roomUnitsWidget,
				AlignType.RIGHT_CENTER, 5, -10);
		// The enemy is placed 5 plus the vs width past the unit row's right edge, so it sits just
		// after the vs sprite.
		LayoutUtil.layout(roomEnemyUnitWidget, AlignType.LEFT_CENTER,
				roomUnitsWidget, AlignType.RIGHT_CENTER,
				5 + vsView.getWidth(), 0);
	}

	public void setRoomSlotWidgetData(List<RoomUnitInfo> roomUnitInfoList,
			int mapId) {
		roomEnemyUnitWidget.setEnemyUnitFigureByMapId(mapId);
		roomUnitsWidget.setRoomUnitsWidgetData(roomUnitInfoList);
	}

	public void resetRoomSlot() {
		roomEnemyUnitWidget.resetEnemyUnitFigure();
		roomUnitsWidget.resetRoomUnitsWidget();
	}

	/**
	 * Callers get the inner units widget itself, not a copy.
	 */
	public RoomUnitsWidget getRoomUnitsWidget() {
		return roomUnitsWidget;
	}

}
